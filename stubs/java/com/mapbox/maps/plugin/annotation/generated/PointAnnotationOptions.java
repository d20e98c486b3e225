/*
 * Stand-in for Mapbox Maps v10's com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions
 * (not served by any registry here): what a new marker is made from.
 */
package com.mapbox.maps.plugin.annotation.generated;

import com.mapbox.geojson.Point;

/** A marker's point and icon name, set in a chain. */
public class PointAnnotationOptions {

    Point point;
    String iconImage;

    public PointAnnotationOptions withPoint(Point point) {
        this.point = point;
        return this;
    }

    public PointAnnotationOptions withIconImage(String iconImage) {
        this.iconImage = iconImage;
        return this;
    }
}
