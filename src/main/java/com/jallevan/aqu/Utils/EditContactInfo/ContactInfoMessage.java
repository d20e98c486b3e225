/*
 * Bundles one PersonalContactInfo, a list of District objects and an int index, exposing each
 * through a plain getter and setter and printing all three in toString.
 */
package com.jallevan.aqu.Utils.EditContactInfo;

import java.util.ArrayList;

public class ContactInfoMessage {

    PersonalContactInfo contact_info ;
    ArrayList<District> districts;

    /**
     * Never checked against districts: a primitive left unset reads 0, and no bound is enforced,
     * so -1 or a value past the list's end is stored as given.
     */
    int selected_district_index;

    @Override
    public String toString() {
        return "ContactInfoMessage{" +
                "contact_info=" + contact_info +
                ", districts=" + districts +
                ", selected_district_index=" + selected_district_index +
                '}';
    }

    public PersonalContactInfo getContact_info() {
        return contact_info;
    }

    public void setContact_info(PersonalContactInfo contact_info) {
        this.contact_info = contact_info;
    }

    public ArrayList<District> getDistricts() {
        return districts;
    }

    public void setDistricts(ArrayList<District> districts) {
        this.districts = districts;
    }

    public int getSelected_district_index() {
        return selected_district_index;
    }

    public void setSelected_district_index(int selected_district_index) {
        this.selected_district_index = selected_district_index;
    }
}
