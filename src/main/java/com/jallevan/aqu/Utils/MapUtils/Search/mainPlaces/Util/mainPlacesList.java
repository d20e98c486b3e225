package com.jallevan.aqu.Utils.MapUtils.Search.mainPlaces.Util;

/**
 * A row of the map search's places list: its name (description), its number (id), icon and
 * type (MapConstants.SEARCH_ACTIVITY_MAIN_PLACE_TYPE_*: college, department or shortcut).
 */
public class mainPlacesList {

    private String description;
    private String id;
    private int imgId;
    private String mainPlaceType;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public String getMainPlaceType() {
        return mainPlaceType;
    }

    public void setMainPlaceType(String mainPlaceType) {
        this.mainPlaceType = mainPlaceType;
    }
}
