/*
 * Holds a department number and description; toString returns the description, so text built from
 * toString shows it rather than the number.
 */
package com.jallevan.aqu.Utils.GeneralStudyPlan;

public class GeneralPlanDepartment {
    String DEPT_NO;
    String DESCR;

    @Override
    public String toString() {
        return DESCR;
    }

    public String getDEPT_NO() {
        return DEPT_NO;
    }

    public void setDEPT_NO(String DEPT_NO) {
        this.DEPT_NO = DEPT_NO;
    }

    public String getDESCR() {
        return DESCR;
    }

    public void setDESCR(String DESCR) {
        this.DESCR = DESCR;
    }
}
