package com.jallevan.aqu.Utils.PrivateStudyPlan;

import com.jallevan.aqu.Utils.GeneralResponse;

import java.util.ArrayList;

/**
 * Reply of private_study_plan_courses: the courses of one group with the student's status in each.
 */
public class PrivatePlanRequirementsResponse extends GeneralResponse {

    ArrayList<PrivatePlanRequirement> message;

    public ArrayList<PrivatePlanRequirement> getMessage() {
        return message;
    }
}
