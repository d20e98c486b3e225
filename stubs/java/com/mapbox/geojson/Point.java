/*
 * Stand-in for Mapbox's com.mapbox.geojson.Point (mapbox-sdk-geojson, not served by any registry
 * here): a longitude/latitude pair, with the members the app calls.
 */
package com.mapbox.geojson;

/** A position on the map, longitude first as in GeoJSON. */
public class Point {

    private final double longitude;
    private final double latitude;

    private Point(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public static Point fromLngLat(double longitude, double latitude) {
        return new Point(longitude, latitude);
    }

    public double longitude() {
        return longitude;
    }

    public double latitude() {
        return latitude;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Point && ((Point) o).longitude == longitude && ((Point) o).latitude == latitude;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(longitude) * 31 + Double.hashCode(latitude);
    }

    @Override
    public String toString() {
        return "Point{" + longitude + ", " + latitude + "}";
    }
}
