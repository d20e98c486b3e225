/*
 * Holds one specialization's number and name, plus the name of the college it belongs to. It is
 * Serializable so SpecializationAdapter can send it to the details screen as the "specialization"
 * extra.
 */
package com.jallevan.aqu.Utils.AdmissionSystems.AdmissionGate;

import java.io.Serializable;

public class Specialization implements Serializable {
    String SPEC_NO;
    String SPEC_NAME;
    /**
     * Filled in only when a row is tapped, copied from the hosting screen's college; toString
     * leaves it out.
     */
    String college_name;

    public String getCollege_name() {
        return college_name;
    }

    public void setCollege_name(String college_name) {
        this.college_name = college_name;
    }

    @Override
    public String toString() {
        return "Specialization{" +
                "specialization_id='" + SPEC_NO + '\'' +
                ", specialization_name='" + SPEC_NAME + '\'' +
                '}';
    }

    public String getSPEC_NO() {
        return SPEC_NO;
    }

    public void setSPEC_NO(String SPEC_NO) {
        this.SPEC_NO = SPEC_NO;
    }

    public String getSPEC_NAME() {
        return SPEC_NAME;
    }

    public void setSPEC_NAME(String SPEC_NAME) {
        this.SPEC_NAME = SPEC_NAME;
    }
}
