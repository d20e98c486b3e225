/*
 * Mutable holder for one recommended map node: its number, name, floor, building, longitude and
 * latitude as text, an optional list of image strings, and a Mapbox point annotation. Constructors
 * fill the descriptive fields, setters change any of them later, and toString prints everything
 * except the annotation.
 */
package com.jallevan.aqu.Utils.MapUtils;

import com.mapbox.maps.plugin.annotation.generated.PointAnnotation;

import java.util.ArrayList;

//定义推荐结点对象
public class Shortcut {
    /**
     * Package-private and set by no constructor, so it stays null until setPointAnnotation is
     * called.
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
        // Each text field is wrapped in single quotes and a null one prints as null, while the
        // image list uses its own toString; the annotation is left out.
        return "Shortcut{" +
                "shortcut_no='" + shortcut_no + '\'' +
                ", shortcut_name='" + shortcut_name + '\'' +
                ", floor_no='" + floor_no + '\'' +
                ", building_no='" + building_no + '\'' +
                ", shortcut_longtitude='" + shortcut_longtitude + '\'' +
                ", shortcut_latitude='" + shortcut_latitude + '\'' +
                ", shortcut_images=" + shortcut_images +
                '}';
    }

    public ArrayList<String> getShortcut_images() {
        // Hands back the stored list reference itself, so a caller's changes to it are seen by
        // this object.
        return shortcut_images;
    }

    public void setShortcut_images(ArrayList<String> shortcut_images) {
        this.shortcut_images = shortcut_images;
    }

    /**
     * Keeps the passed list reference as is, with no copy.
     */
    public Shortcut(String shortcut_no, String shortcut_name, String floor_no, String building_no, String shortcut_longtitude, String shortcut_latitude, ArrayList<String> shortcut_images) {
        this.shortcut_no = shortcut_no;
        this.shortcut_name = shortcut_name;
        this.floor_no = floor_no;
        this.building_no = building_no;
        this.shortcut_longtitude = shortcut_longtitude;
        this.shortcut_latitude = shortcut_latitude;
        this.shortcut_images = shortcut_images;
    }

    private ArrayList<String> shortcut_images;

    /**
     * Leaves every field null, for callers that fill the object through setters.
     */
    public Shortcut() {

    }

    /**
     * Leaves shortcut_images null, so getShortcut_images returns null unless setShortcut_images is
     * called.
     */
    public Shortcut(String shortcut_no, String shortcut_name, String floor_no, String building_no,
                    String shortcut_longtitude, String shortcut_latitude) {
        this.shortcut_no = shortcut_no;
        this.shortcut_name = shortcut_name;
        this.floor_no = floor_no;
        this.building_no = building_no;
        this.shortcut_longtitude = shortcut_longtitude;
        this.shortcut_latitude = shortcut_latitude;
    }

    public String getShortcut_no() {
        return shortcut_no;
    }

    public void setShortcut_no(String shortcut_no) {
        this.shortcut_no = shortcut_no;
    }

    //推荐结点编号
    private String shortcut_no;

    //推荐结点名字
    private String shortcut_name;

    public String getShortcut_name() {
        return shortcut_name;
    }

    public void setShortcut_name(String shortcut_name) {
        this.shortcut_name = shortcut_name;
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

    //该推荐结点所在楼层编号
    private String floor_no;

    //推荐结点所在的楼栋
    private String building_no;

    //推荐结点所在经度
    private String shortcut_longtitude;

    /**
     * Coordinates are kept as the given text and never parsed here, so callers must convert them
     * to numbers themselves.
     */
    public String getShortcut_longtitude() {
        return shortcut_longtitude;
    }

    public void setShortcut_longtitude(String shortcut_longtitude) {
        this.shortcut_longtitude = shortcut_longtitude;
    }

    public String getShortcut_latitude() {
        return shortcut_latitude;
    }

    public void setShortcut_latitude(String shortcut_latitude) {
        this.shortcut_latitude = shortcut_latitude;
    }

    //推荐结点所在纬度
    private String shortcut_latitude;

}
