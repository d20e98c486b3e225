/*
 * Data model for a facility inside a building, such as a cafeteria or shop. It records the floor
 * and building number, description, coordinates as strings and a list of image strings. It can
 * also hold the Mapbox PointAnnotation drawn for it. Integer constants name the facility kinds,
 * while the facility's own type field is a string.
 */
package com.jallevan.aqu.Utils.MapUtils;

import com.mapbox.maps.plugin.annotation.generated.PointAnnotation;

import java.util.ArrayList;

public class Facility {

    private String facility_no;
    private String facility_name;
    /**
     * Held as a String while the kind constants below are ints, so a caller must convert one side
     * before comparing, for example Integer.parseInt(type) == CAFETERIA.
     */
    private String facility_type;
    private String floor_no;
    private String building_no;
    private String facility_description;
    private String facility_longtitude;
    private String facility_latitude;
    private ArrayList<String> facility_images;


    /**
     * Kind codes 1 to 4; no code is 0, so an int field left at its default would match none of
     * them.
     */
    public static final int CAFETERIA = 1;
    public static final int BEVERAGE = 2;
    public static final int SHOP = 3;
    public static final int STATIONARY = 4;
    /**
     * Not set by any constructor and not printed by toString; it is null until setPointAnnotation
     * is called.
     */
    PointAnnotation pointAnnotation;

    public PointAnnotation getPointAnnotation() {
        return pointAnnotation;
    }

    public void setPointAnnotation(PointAnnotation pointAnnotation) {
        this.pointAnnotation = pointAnnotation;
    }

    public Facility() {
    }

    /**
     * Prints every field except pointAnnotation.
     */
    @Override
    public String toString() {
        return "Facility{" +
                "facility_no='" + facility_no + '\'' +
                ", facility_name='" + facility_name + '\'' +
                ", facility_type='" + facility_type + '\'' +
                ", floor_no='" + floor_no + '\'' +
                ", building_no='" + building_no + '\'' +
                ", facility_description='" + facility_description + '\'' +
                ", facility_longtitude='" + facility_longtitude + '\'' +
                ", facility_latitude='" + facility_latitude + '\'' +
                ", facility_images=" + facility_images +
                '}';
    }

    public String getFacility_description() {
        return facility_description;
    }

    public void setFacility_description(String facility_description) {
        this.facility_description = facility_description;
    }

    /**
     * Nine-argument form that also sets the description. It differs from the eight-argument form
     * by one String in the middle, so a call with the arguments in the wrong order still compiles.
     */
    public Facility(String facility_no, String facility_name, String facility_type, String floor_no, String building_no, String facility_description, String facility_longtitude, String facility_latitude, ArrayList<String> facility_images) {
        this.facility_no = facility_no;
        this.facility_name = facility_name;
        this.facility_type = facility_type;
        this.floor_no = floor_no;
        this.building_no = building_no;
        this.facility_description = facility_description;
        this.facility_longtitude = facility_longtitude;
        this.facility_latitude = facility_latitude;
        this.facility_images = facility_images;
    }

    /**
     * Returns the stored list itself, so changes made by a caller change this facility's images.
     */
    public ArrayList<String> getFacility_images() {
        return facility_images;
    }

    public void setFacility_images(ArrayList<String> facility_images) {
        this.facility_images = facility_images;
    }

    /**
     * Eight-argument form that skips the description, which stays null until
     * setFacility_description is called.
     */
    public Facility(String facility_no, String facility_name, String facility_type, String floor_no, String building_no, String facility_longtitude, String facility_latitude, ArrayList<String> facility_images) {
        this.facility_no = facility_no;
        this.facility_name = facility_name;
        this.facility_type = facility_type;
        this.floor_no = floor_no;
        this.building_no = building_no;
        this.facility_longtitude = facility_longtitude;
        this.facility_latitude = facility_latitude;
        this.facility_images = facility_images;
    }

    public String getFacility_no() {
        return facility_no;
    }

    public void setFacility_no(String facility_no) {
        this.facility_no = facility_no;
    }

    public String getFacility_name() {
        return facility_name;
    }

    public void setFacility_name(String facility_name) {
        this.facility_name = facility_name;
    }

    public String getFacility_type() {
        return facility_type;
    }

    public void setFacility_type(String facility_type) {
        this.facility_type = facility_type;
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

    public String getFacility_longtitude() {
        return facility_longtitude;
    }

    public void setFacility_longtitude(String facility_longtitude) {
        this.facility_longtitude = facility_longtitude;
    }

    public String getFacility_latitude() {
        return facility_latitude;
    }

    public void setFacility_latitude(String facility_latitude) {
        this.facility_latitude = facility_latitude;
    }
}
