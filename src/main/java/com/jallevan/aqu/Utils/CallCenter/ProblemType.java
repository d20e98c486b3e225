/*
 * Pairs a problem type code with its description. toString returns only the description, so
 * printing a ProblemType, or a list of them, shows the description text, or null when it is unset.
 */
package com.jallevan.aqu.Utils.CallCenter;

public class ProblemType {
    private String PROBLEM_TYPE, PROBLEM_TYPE_DESC;

    @Override
    public String toString() {
        return  PROBLEM_TYPE_DESC ;

    }

    public String getPROBLEM_TYPE() {
        return PROBLEM_TYPE;
    }

    public String getPROBLEM_TYPE_DESC() {
        return PROBLEM_TYPE_DESC;
    }

    public void setPROBLEM_TYPE(String PROBLEM_TYPE) {
        this.PROBLEM_TYPE = PROBLEM_TYPE;
    }

    public void setPROBLEM_TYPE_DESC(String PROBLEM_TYPE_DESC) {
        this.PROBLEM_TYPE_DESC = PROBLEM_TYPE_DESC;
    }
}
