/*
 * Stand-in for Mapbox Maps v10's com.mapbox.maps.plugin.annotation.generated.PointAnnotation (not
 * served by any registry here): one marker, a point and the name of its icon image. Plain fields
 * only, since Gson walks this type when it reads the app's map data (Building, Facility...).
 */
package com.mapbox.maps.plugin.annotation.generated;

import com.mapbox.geojson.Point;

/** A marker on the map, made by PointAnnotationManager.create. */
public class PointAnnotation {

    private final Point point;
    private final String iconImage;

    PointAnnotation(Point point, String iconImage) {
        this.point = point;
        this.iconImage = iconImage;
    }

    public Point getPoint() {
        return point;
    }

    public String getIconImage() {
        return iconImage;
    }
}
