/*
 * Holds one college record: its number, its name and the id of the degree it belongs to. It is
 * Serializable so that a whole instance can be put into an Intent as the "college" extra.
 */
package com.jallevan.aqu.Utils.AdmissionSystems.AdmissionGate;

import java.io.Serializable;

public class College implements Serializable {
    String COLG_NO;
    String COLG_NAME;
    /**
     * Stays unset until a college row is tapped; CollegesAdapter then copies in the hosting
     * screen's degree id.
     */
    String degree_id;

    @Override
    public String toString() {
        return "College{" +
                "college_id='" + COLG_NO + '\'' +
                ", college_name='" + COLG_NAME + '\'' +
                ", degree_id='" + degree_id + '\'' +
                '}';
    }

    public String getDegree_id() {
        return degree_id;
    }

    public void setDegree_id(String degree_id) {
        this.degree_id = degree_id;
    }

    public String getCOLG_NO() {
        return COLG_NO;
    }

    public void setCOLG_NO(String COLG_NO) {
        this.COLG_NO = COLG_NO;
    }

    public String getCOLG_NAME() {
        return COLG_NAME;
    }

    public void setCOLG_NAME(String COLG_NAME) {
        this.COLG_NAME = COLG_NAME;
    }
}
