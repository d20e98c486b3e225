/*
 * Holds one scientific degree as an id and a description. It is Serializable so that a tapped
 * degree can be put into an Intent as the "degree" extra.
 */
package com.jallevan.aqu.Utils.AdmissionSystems.AdmissionGate;

import java.io.Serializable;

public class ScientificDegree implements Serializable {
    String DEGREE_ID;
    String DEGREE_DESC;

    @Override
    public String toString() {
        return "ScientificDegree{" +
                "degree_id='" + DEGREE_ID + '\'' +
                ", degree='" + DEGREE_DESC + '\'' +
                '}';
    }

    public String getDEGREE_ID() {
        return DEGREE_ID;
    }

    public void setDEGREE_ID(String DEGREE_ID) {
        this.DEGREE_ID = DEGREE_ID;
    }

    public String getDEGREE_DESC() {
        return DEGREE_DESC;
    }

    public void setDEGREE_DESC(String DEGREE_DESC) {
        this.DEGREE_DESC = DEGREE_DESC;
    }
}
