package com.jallevan.aqu.Utils.GeneralStudyPlan;

import com.jallevan.aqu.Utils.GeneralResponse;

import java.util.ArrayList;

/**
 * Reply of general_study_plan_college_departments: the departments of one college.
 */
public class GeneralPlanDepartmentsResponse extends GeneralResponse {

    ArrayList<GeneralPlanDepartment> message;

    public ArrayList<GeneralPlanDepartment> getMessage() {
        return message;
    }
}
