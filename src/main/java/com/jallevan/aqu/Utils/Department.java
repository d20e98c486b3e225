package com.jallevan.aqu.Utils;

/**
 * A department of a college in the offered-courses browser (JSON keys department_id,
 * department_name, college_id). toString gives the name, which the department spinner shows.
 */
public class Department {
    private String department_id;
    private String department_name;
    private String college_id;

    public Department(String department_id, String department_name, String college_id) {
        this.department_id = department_id;
        this.department_name = department_name;
        this.college_id = college_id;
    }

    public String getDepartment_id() {
        return department_id;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public String getCollege_id() {
        return college_id;
    }

    @Override
    public String toString() {
        return department_name;
    }
}
