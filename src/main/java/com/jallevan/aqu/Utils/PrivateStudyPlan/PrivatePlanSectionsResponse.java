package com.jallevan.aqu.Utils.PrivateStudyPlan;

import com.jallevan.aqu.Utils.GeneralResponse;

import java.util.ArrayList;

/**
 * Reply of private_study_plan: the requirement groups of the student's own plan.
 */
public class PrivatePlanSectionsResponse extends GeneralResponse {

    ArrayList<PrivatePlanSection> message;

    public ArrayList<PrivatePlanSection> getMessage() {
        return message;
    }
}
