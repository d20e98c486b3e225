/*
 * Groups the list of problem types with an AllowedFileTypes holder, which keeps file extensions
 * and MIME types as two separate string lists. toString nests the inner object's text, so printing
 * the message shows each problem type's description and both lists.
 */
package com.jallevan.aqu.Utils.CallCenter;

import java.util.ArrayList;

public class ProblemTypesMessage {
    ArrayList<ProblemType> problem_types;
    AllowedFileTypes allowed_file_types;

    @Override
    public String toString() {
        return "ProblemTypesMessage{" +
                "problem_types=" + problem_types +
                ", allowed_file_types=" + allowed_file_types +
                '}';
    }

    public ArrayList<ProblemType> getProblem_types() {
        return problem_types;
    }

    public void setProblem_types(ArrayList<ProblemType> problem_types) {
        this.problem_types = problem_types;
    }

    public AllowedFileTypes getAllowed_file_types() {
        return allowed_file_types;
    }

    public void setAllowed_file_types(AllowedFileTypes allowed_file_types) {
        this.allowed_file_types = allowed_file_types;
    }

    /**
     * AllowedFileTypes is an inner class without static, so each instance belongs to an enclosing
     * ProblemTypesMessage, and code outside must create it as outer.new AllowedFileTypes().
     */
    public class AllowedFileTypes {
         /**
          * The two lists are independent, and no code here pairs them by index.
          */
         ArrayList<String> extensions;
        ArrayList<String> mimes;

        @Override
        public String toString() {
            return "AllowedFileTypes{" +
                    "extensions=" + extensions +
                    ", mimes=" + mimes +
                    '}';
        }

        public ArrayList<String> getExtensions() {
            return extensions;
        }

        public void setExtensions(ArrayList<String> extensions) {
            this.extensions = extensions;
        }

        public ArrayList<String> getMimes() {
            return mimes;
        }

        public void setMimes(ArrayList<String> mimes) {
            this.mimes = mimes;
        }

    }
}
