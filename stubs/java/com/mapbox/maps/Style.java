/*
 * Stand-in for Mapbox Maps v10's com.mapbox.maps.Style (not served by any registry here): the
 * loaded style, which keeps the marker images registered by name.
 */
package com.mapbox.maps;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/** A map style and its images. */
public class Style {

    public static final String MAPBOX_STREETS = "mapbox://styles/mapbox/streets-v11";

    private final String styleUri;
    private final Map<String, Bitmap> images = new HashMap<>();

    Style(String styleUri) {
        this.styleUri = styleUri;
    }

    public void addImage(String imageId, Bitmap bitmap) {
        images.put(imageId, bitmap);
    }

    /** Called once the style is ready. */
    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }
}
