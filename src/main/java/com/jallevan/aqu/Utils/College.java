package com.jallevan.aqu.Utils;

/**
 * A college of the offered-courses browser (JSON keys college_id, college_name). toString gives
 * the name, which the college spinner shows.
 */
public class College {
    private String college_id;
    private String college_name;

    public College(String college_id, String college_name) {
        this.college_id = college_id;
        this.college_name = college_name;
    }

    public String getCollege_id() {
        return college_id;
    }

    public String getCollege_name() {
        return college_name;
    }

    @Override
    public String toString() {
        return college_name;
    }
}
