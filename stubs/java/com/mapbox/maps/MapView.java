/*
 * Stand-in for Mapbox Maps v10's com.mapbox.maps.MapView (the renderer is not served by any
 * registry here): a plain View that draws nothing of the map and records what the app asks of it
 * (its style, camera and markers, see MapboxMap and PointAnnotationManager) so that the app's
 * code runs and tests can read and tap it.
 */
package com.mapbox.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The map view: one MapboxMap, plus the markers of its annotation plugin. */
public class MapView extends View {

    private final MapboxMap mapboxMap = new MapboxMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapboxMap getMapboxMap() {
        return mapboxMap;
    }
}
