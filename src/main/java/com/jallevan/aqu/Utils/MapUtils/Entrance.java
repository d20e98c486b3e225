/*
 * Data model for a campus entrance: a number, a name, longitude and latitude as strings, and a
 * list of image strings. It can also hold the Mapbox PointAnnotation drawn for it, so a marker and
 * its entrance can be linked. Fields are package-private, so classes in this package may read them
 * without the getters.
 */
package com.jallevan.aqu.Utils.MapUtils;

import com.mapbox.maps.plugin.annotation.generated.PointAnnotation;

import java.util.ArrayList;

public class Entrance {
    String entrance_no;
    String entrance_name;
    String entrance_longtitude;
    String entrance_latitude;
    /**
     * Stored and returned by reference, with no copy made.
     */
    ArrayList<String> entrance_images;
    /**
     * Not set by either constructor and not printed by toString; it is null until
     * setPointAnnotation is called.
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
        // The image list is printed under the key "images", not "entrance_images".
        return "Entrance{" +
                "entrance_no='" + entrance_no + '\'' +
                ", entrance_name='" + entrance_name + '\'' +
                ", entrance_longtitude='" + entrance_longtitude + '\'' +
                ", entrance_latitude='" + entrance_latitude + '\'' +
                ", images=" + entrance_images +
                '}';
    }

    public String getEntrance_no() {
        return entrance_no;
    }

    public void setEntrance_no(String entrance_no) {
        this.entrance_no = entrance_no;
    }

    public String getEntrance_name() {
        return entrance_name;
    }

    public void setEntrance_name(String entrance_name) {
        this.entrance_name = entrance_name;
    }

    public String getEntrance_longtitude() {
        return entrance_longtitude;
    }

    public void setEntrance_longtitude(String entrance_longtitude) {
        this.entrance_longtitude = entrance_longtitude;
    }

    public String getEntrance_latitude() {
        return entrance_latitude;
    }

    public void setEntrance_latitude(String entrance_latitude) {
        this.entrance_latitude = entrance_latitude;
    }

    public ArrayList<String> getEntrance_images() {
        return entrance_images;
    }

    public void setEntrance_images(ArrayList<String> entrance_images) {
        this.entrance_images = entrance_images;
    }

    public Entrance() {
    }

    /**
     * Sets every field except pointAnnotation, which stays null.
     */
    public Entrance(String entrance_no, String entrance_name, String entrance_longtitude, String entrance_latitude, ArrayList<String> entrance_images) {
        this.entrance_no = entrance_no;
        this.entrance_name = entrance_name;
        this.entrance_longtitude = entrance_longtitude;
        this.entrance_latitude = entrance_latitude;
        this.entrance_images = entrance_images;
    }
}
