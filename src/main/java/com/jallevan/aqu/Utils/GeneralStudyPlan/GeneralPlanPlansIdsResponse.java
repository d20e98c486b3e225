package com.jallevan.aqu.Utils.GeneralStudyPlan;

import com.jallevan.aqu.Utils.GeneralResponse;

import java.util.ArrayList;

/**
 * Reply of general_study_plan_plans_list: the plan versions of one department.
 */
public class GeneralPlanPlansIdsResponse extends GeneralResponse {

    ArrayList<GeneralPlanPlanIdItem> message;

    public ArrayList<GeneralPlanPlanIdItem> getMessage() {
        return message;
    }
}
