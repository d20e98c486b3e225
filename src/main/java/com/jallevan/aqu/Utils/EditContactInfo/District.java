package com.jallevan.aqu.Utils.EditContactInfo;

/**
 * A district the student may live in; its name is what the drop-down shows.
 */
public class District {

    String district_id;
    String district_name;

    public String getDistrict_id() {
        return district_id;
    }

    public String getDistrict_name() {
        return district_name;
    }

    @Override
    public String toString() {
        return district_name;
    }
}
