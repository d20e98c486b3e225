/*
 * Data model for a college located on a floor of a building. It carries its building and campus by
 * number and also by name. Only the four-argument constructor's fields are printed by toString.
 */
package com.jallevan.aqu.Utils.MapUtils;

public class College {
    private String college_no;
    private String college_name;
    private String floor_no;
    private String building_no;

    /**
     * building_name, campus_name and campus_no are set only through their setters; neither
     * constructor fills them.
     */
    public String getBuilding_name() {
        return building_name;
    }

    public void setBuilding_name(String building_name) {
        this.building_name = building_name;
    }

    public String getCampus_name() {
        return campus_name;
    }

    public void setCampus_name(String campus_name) {
        this.campus_name = campus_name;
    }

    private String building_name;
    private String campus_name;
    private String campus_no;

    public String getCampus_no() {
        return campus_no;
    }

    public void setCampus_no(String campus_no) {
        this.campus_no = campus_no;
    }

    public College() {
    }

    /**
     * Sets the college number, name, floor and building number, and leaves building_name,
     * campus_name and campus_no null.
     */
    public College(String college_no, String college_name, String floor_no, String building_no) {
        this.college_no = college_no;
        this.college_name = college_name;
        this.floor_no = floor_no;
        this.building_no = building_no;
    }

    public String getCollege_no() {
        return college_no;
    }

    public void setCollege_no(String college_no) {
        this.college_no = college_no;
    }

    public String getCollege_name() {
        return college_name;
    }

    public void setCollege_name(String college_name) {
        this.college_name = college_name;
    }

    public String getFloor_no() {
        return floor_no;
    }

    public void setFloor_no(String floor_no) {
        this.floor_no = floor_no;
    }

    public String getBuilding_no() {
        return building_no;
    }

    public void setBuilding_no(String building_no) {
        this.building_no = building_no;
    }

    /**
     * Leaves out building_name, campus_name and campus_no, so two colleges that differ only in
     * those fields print the same.
     */
    @Override
    public String toString() {
        return "College{" +
                "college_no='" + college_no + '\'' +
                ", college_name='" + college_name + '\'' +
                ", floor_no='" + floor_no + '\'' +
                ", building_no='" + building_no + '\'' +
                '}';
    }
}
