/*
 * Holds one survey section: its name and the ordered list of Groups under it, with plain getters
 * and setters and a toString that prints both.
 */
package com.jallevan.aqu.Utils.SocialSurvey;

import java.util.ArrayList;

public class Section {

    String section_name;
    /**
     * The setter stores the caller's list itself, so later changes to that list show here.
     */
    ArrayList<Group> subgroups;

    @Override
    public String toString() {
        return "Section{" +
                "section_name='" + section_name + '\'' +
                ", subgroups=" + subgroups +
                '}';
    }

    public String getSection_name() {
        return section_name;
    }

    public void setSection_name(String section_name) {
        this.section_name = section_name;
    }

    public ArrayList<Group> getSubgroups() {
        return subgroups;
    }

    public void setSubgroups(ArrayList<Group> subgroups) {
        this.subgroups = subgroups;
    }
}
