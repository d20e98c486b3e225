/*
 * Wraps one SPEC_YYT value, which toString returns unchanged as the display text.
 */
package com.jallevan.aqu.Utils.GeneralStudyPlan;

public class GeneralPlanPlanIdItem {
    String SPEC_YYT;

    @Override
    public String toString() {
        return SPEC_YYT;
    }

    public String getSPEC_YYT() {
        return SPEC_YYT;
    }

    public void setSPEC_YYT(String SPEC_YYT) {
        this.SPEC_YYT = SPEC_YYT;
    }
}
