package com.jallevan.aqu.Utils.MapUtils.Search.mainPlaces.Util;

/** A category tile of the map search (colleges, departments, important places): name and icon. */
public class mainPlacesModel {

    private String name;
    private int image_drawable;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImage_drawable() {
        return image_drawable;
    }

    public void setImage_drawable(int image_drawable) {
        this.image_drawable = image_drawable;
    }
}
