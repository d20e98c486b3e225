/*
 * Groups a list of GeneralPlanPlanRequirement rows with one GeneralStudyPlanPlanInfo record,
 * exposed through plain getters and setters. toString includes both, using each element's own
 * toString, and prints null for either part that was never set.
 */
package com.jallevan.aqu.Utils.GeneralStudyPlan;

import java.util.ArrayList;

public class GeneralPlanPlanMessage {
    ArrayList<GeneralPlanPlanRequirement> requirements;
    GeneralStudyPlanPlanInfo plan_info;

    @Override
    public String toString() {
        return "GeneralPlanPlanMessage{" +
                "requirements=" + requirements +
                ", plan_info=" + plan_info +
                '}';
    }

    public ArrayList<GeneralPlanPlanRequirement> getRequirements() {
        return requirements;
    }

    public void setRequirements(ArrayList<GeneralPlanPlanRequirement> requirements) {
        this.requirements = requirements;
    }

    public GeneralStudyPlanPlanInfo getPlan_info() {
        return plan_info;
    }

    public void setPlan_info(GeneralStudyPlanPlanInfo plan_info) {
        this.plan_info = plan_info;
    }
}
