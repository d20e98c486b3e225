package com.jallevan.aqu.Utils.AdvisingPlan;

import com.jallevan.aqu.Utils.GeneralResponse;

import java.util.ArrayList;

/**
 * Reply of advising_plan: the student's plan as one entry per academic year.
 */
public class AdvisingPlanResponse extends GeneralResponse {

    ArrayList<AdvisingPlanMessage> message;

    public ArrayList<AdvisingPlanMessage> getMessage() {
        return message;
    }
}
