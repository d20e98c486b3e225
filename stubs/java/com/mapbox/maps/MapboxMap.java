/*
 * Stand-in for Mapbox Maps v10's com.mapbox.maps.MapboxMap (not served by any registry here): it
 * keeps the camera it is given and hands back a Style on which marker images are registered.
 */
package com.mapbox.maps;

/** The map's camera and style, kept in memory. */
public class MapboxMap {

    private Style style;
    private CameraState cameraState = new CameraState(null, 0.0);

    /** Loads the style at once (nothing is fetched) and calls back on the caller's thread. */
    public void loadStyleUri(String styleUri, Style.OnStyleLoaded onStyleLoaded) {
        style = new Style(styleUri);
        onStyleLoaded.onStyleLoaded(style);
    }

    /** Moves the camera to the options' centre and zoom (a null one keeps the current value). */
    public void setCamera(CameraOptions options) {
        cameraState = new CameraState(
                options.getCenter() != null ? options.getCenter() : cameraState.getCenter(),
                options.getZoom() != null ? options.getZoom() : cameraState.getZoom());
    }

    public CameraState getCameraState() {
        return cameraState;
    }

    /** The loaded style, or null before loadStyleUri. */
    public Style getStyle() {
        return style;
    }
}
