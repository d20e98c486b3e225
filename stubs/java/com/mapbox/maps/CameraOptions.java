/*
 * Stand-in for Mapbox Maps v10's com.mapbox.maps.CameraOptions (not served by any registry
 * here): a camera target built with CameraOptions.Builder.
 */
package com.mapbox.maps;

import com.mapbox.geojson.Point;

/** Where to move the camera; null fields are left as they are. */
public class CameraOptions {

    private final Point center;
    private final Double zoom;

    private CameraOptions(Point center, Double zoom) {
        this.center = center;
        this.zoom = zoom;
    }

    public Point getCenter() {
        return center;
    }

    public Double getZoom() {
        return zoom;
    }

    /** Builds CameraOptions from a centre and a zoom. */
    public static class Builder {
        private Point center;
        private Double zoom;

        public Builder center(Point center) {
            this.center = center;
            return this;
        }

        public Builder zoom(Double zoom) {
            this.zoom = zoom;
            return this;
        }

        public CameraOptions build() {
            return new CameraOptions(center, zoom);
        }
    }
}
