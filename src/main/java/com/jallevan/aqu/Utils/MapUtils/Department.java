/*
 * Data model for a department: a number, a name and the college number it belongs to, all as
 * strings.
 */
package com.jallevan.aqu.Utils.MapUtils;

public class Department {
    private String department_no;
    private String department_name;
    private String college_no;

    public Department() {
    }

    /**
     * Sets all three fields; the no-argument constructor leaves them null for the setters to fill.
     */
    public Department(String department_no, String department_name, String college_no) {
        this.department_no = department_no;
        this.department_name = department_name;
        this.college_no = college_no;
    }

    public String getDepartment_no() {
        return department_no;
    }

    public void setDepartment_no(String department_no) {
        this.department_no = department_no;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }


    public String getCollege_no() {
        return college_no;
    }

    public void setCollege_no(String college_no) {
        this.college_no = college_no;
    }

    /**
     * Prints every field, so the output covers the whole state of the object.
     */
    @Override
    public String toString() {
        return "Department{" +
                "department_no='" + department_no + '\'' +
                ", department_name='" + department_name + '\'' +
                ", college_no='" + college_no + '\'' +
                '}';
    }
}
