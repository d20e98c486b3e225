package com.jallevan.aqu.Utils.MapUtils;

import com.mapbox.geojson.Point;

/**
 * A card of the map's card list: the place's name, a second line (its floor or description) and
 * where it is, so a tap on the card can move the camera there.
 */
public class IndividualLocation {

    private final String name;
    private final String details;
    private final Point location;

    public IndividualLocation(String name, String details, Point location) {
        this.name = name;
        this.details = details;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    /** The card's second line. */
    public String getDetails() {
        return details;
    }

    public Point getLocation() {
        return location;
    }
}
