/*
 * Holds one academic year's courses as two PlanCourse lists, one for the first term and one for
 * the second. No constructor sets them, so both stay null until their setters run. The getters
 * return the stored lists themselves rather than copies.
 */
package com.jallevan.aqu.Utils.AdvisingPlan;

import java.util.ArrayList;

public class Terms {

    ArrayList<PlanCourse> first_term;
    ArrayList<PlanCourse> second_term;

    @Override
    public String toString() {
        // A null list prints as null, and an empty one prints as [].
        return "Term{" +
                "first_term=" + first_term +
                ", second_term=" + second_term +
                '}';
    }

    public ArrayList<PlanCourse> getFirst_term() {
        return first_term;
    }

    public void setFirst_term(ArrayList<PlanCourse> first_term) {
        this.first_term = first_term;
    }

    public ArrayList<PlanCourse> getSecond_term() {
        return second_term;
    }

    public void setSecond_term(ArrayList<PlanCourse> second_term) {
        this.second_term = second_term;
    }
}
