package com.jallevan.aqu.Utils.GeneralStudyPlan;

import com.jallevan.aqu.Utils.GeneralResponse;

import java.util.ArrayList;

/**
 * Reply of general_study_plan_colleges: the colleges of the catalogue.
 */
public class GeneralPlanCollegesResponse extends GeneralResponse {

    ArrayList<GeneralPlanCollege> message;

    public ArrayList<GeneralPlanCollege> getMessage() {
        return message;
    }
}
