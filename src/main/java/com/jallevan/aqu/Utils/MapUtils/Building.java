/*
 * Data model for one campus building, as plain strings: its number, name, centre coordinates, door
 * coordinates, campus number and description, plus a list of image strings. It can also hold the
 * Mapbox PointAnnotation drawn for it, so map code can go from a building to its marker and back.
 * Coordinates stay strings and must be parsed before use.
 */
package com.jallevan.aqu.Utils.MapUtils;

import com.mapbox.maps.plugin.annotation.generated.PointAnnotation;

import java.util.ArrayList;

public class Building {
    private String building_no;
    private String building_name;
    private String building_longtitude;
    private String building_latitude;
    private String door_longtitude;
    private String door_latitude;
    private String campus_no;
    private String building_description;
    /**
     * Returned and stored by reference, with no copy made.
     */
    ArrayList<String> images;
    /**
     * Not set by either constructor and left out of toString; it is null until setPointAnnotation
     * is called.
     */
    PointAnnotation pointAnnotation;

    public PointAnnotation getPointAnnotation() {
        return pointAnnotation;
    }

    public void setPointAnnotation(PointAnnotation pointAnnotation) {
        this.pointAnnotation = pointAnnotation;
    }

    @Override
    public String toString() {
        return "Building{" +
                "building_no='" + building_no + '\'' +
                ", building_name='" + building_name + '\'' +
                ", building_longtitude='" + building_longtitude + '\'' +
                ", building_latitude='" + building_latitude + '\'' +
                ", door_longtitude='" + door_longtitude + '\'' +
                ", door_latitude='" + door_latitude + '\'' +
                ", campus_no='" + campus_no + '\'' +
                ", building_description='" + building_description + '\'' +
                ", images=" + images +
                '}';
    }

    /**
     * The seven-argument constructor does not set the door coordinates; they stay null until their
     * setters are called.
     */
    public String getDoor_longtitude() {
        return door_longtitude;
    }

    public void setDoor_longtitude(String door_longtitude) {
        this.door_longtitude = door_longtitude;
    }

    public String getDoor_latitude() {
        return door_latitude;
    }

    public void setDoor_latitude(String door_latitude) {
        this.door_latitude = door_latitude;
    }

    /**
     * Sets every field except the door coordinates and pointAnnotation, which stay null.
     */
    public Building(String building_no, String building_name, String building_longtitude, String building_latitude, String campus_no, String building_description, ArrayList<String> images) {
        this.building_no = building_no;
        this.building_name = building_name;
        this.building_longtitude = building_longtitude;
        this.building_latitude = building_latitude;
        this.campus_no = campus_no;
        this.building_description = building_description;
        this.images = images;
    }

    /**
     * Leaves every field null; values arrive later through the setters.
     */
    public Building() {
    }

    public String getBuilding_description() {
        return building_description;
    }

    public void setBuilding_description(String building_description) {
        this.building_description = building_description;
    }

    /**
     * Returns the stored list itself, so changes made by a caller change this building's images.
     */
    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public String getBuilding_no() {
        return building_no;
    }

    public void setBuilding_no(String building_no) {
        this.building_no = building_no;
    }

    public String getBuilding_name() {
        return building_name;
    }

    public void setBuilding_name(String building_name) {
        this.building_name = building_name;
    }

    public String getBuilding_longtitude() {
        return building_longtitude;
    }

    public void setBuilding_longtitude(String building_longtitude) {
        this.building_longtitude = building_longtitude;
    }

    public String getBuilding_latitude() {
        return building_latitude;
    }

    public void setBuilding_latitude(String building_latitude) {
        this.building_latitude = building_latitude;
    }

    public String getCampus_no() {
        return campus_no;
    }

    public void setCampus_no(String campus_no) {
        this.campus_no = campus_no;
    }
}
