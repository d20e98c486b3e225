package com.jallevan.aqu.Utils.GeneralStudyPlan;

import com.jallevan.aqu.Utils.GeneralResponse;

/**
 * Reply of general_study_plan: one plan's requirements and hour figures.
 */
public class GeneralPlanPlanResponse extends GeneralResponse {

    GeneralPlanPlanMessage message;

    public GeneralPlanPlanMessage getMessage() {
        return message;
    }
}
