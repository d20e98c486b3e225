/*
 * Holds one course entry as number, sequence and name strings. CoursesAdapter shows CRS_NO and
 * CRS_NAME but not CRS_SEQ, which toString still prints. Unset fields print as null.
 */
package com.jallevan.aqu.Utils.GeneralStudyPlan;

public class GeneralPlanRequirement {
    String CRS_NO;
    String CRS_SEQ;
    String CRS_NAME;

    @Override
    public String toString() {
        return "GeneralPlanRequirement{" +
                "CRS_NO='" + CRS_NO + '\'' +
                ", CRS_SEQ='" + CRS_SEQ + '\'' +
                ", CRS_NAME='" + CRS_NAME + '\'' +
                '}';
    }

    public String getCRS_NO() {
        return CRS_NO;
    }

    public void setCRS_NO(String CRS_NO) {
        this.CRS_NO = CRS_NO;
    }

    public String getCRS_SEQ() {
        return CRS_SEQ;
    }

    public void setCRS_SEQ(String CRS_SEQ) {
        this.CRS_SEQ = CRS_SEQ;
    }

    public String getCRS_NAME() {
        return CRS_NAME;
    }

    public void setCRS_NAME(String CRS_NAME) {
        this.CRS_NAME = CRS_NAME;
    }
}
