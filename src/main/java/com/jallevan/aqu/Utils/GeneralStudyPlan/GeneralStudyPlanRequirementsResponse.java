package com.jallevan.aqu.Utils.GeneralStudyPlan;

import com.jallevan.aqu.Utils.GeneralResponse;

import java.util.ArrayList;

/**
 * Reply of general_study_plan_required_courses: the courses of one requirement.
 */
public class GeneralStudyPlanRequirementsResponse extends GeneralResponse {

    ArrayList<GeneralPlanRequirement> message;

    public ArrayList<GeneralPlanRequirement> getMessage() {
        return message;
    }
}
