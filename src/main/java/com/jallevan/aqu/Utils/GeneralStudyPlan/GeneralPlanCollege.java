/*
 * Holds a college code and description; toString returns the description, so text built from
 * toString shows it rather than the code.
 */
package com.jallevan.aqu.Utils.GeneralStudyPlan;

public class GeneralPlanCollege {
    String CODE;
    String DESCR;

    @Override
    public String toString() {
        return DESCR;
    }

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public String getDESCR() {
        return DESCR;
    }

    public void setDESCR(String DESCR) {
        this.DESCR = DESCR;
    }
}
