package com.jallevan.aqu.Utils.Offered_Courses;

import com.bignerdranch.expandablerecyclerview.Model.ParentObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A parent row of the offered-courses list: "no - name", the section line and the status; its
 * child rows are the section's details.
 */
public class TitleParent implements ParentObject {
    private List<Object> childObjectList = new ArrayList<>();
    private String title;
    private String courseDetails = "";
    private String status = "";

    public TitleParent(String title) {
        this.title = title;
    }

    public TitleParent(String title, String courseDetails, String status) {
        this.title = title;
        this.courseDetails = courseDetails;
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public String getCourseDetails() {
        return courseDetails;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public List<Object> getChildObjectList() {
        return childObjectList;
    }

    @Override
    public void setChildObjectList(List<Object> list) {
        childObjectList = list;
    }
}
