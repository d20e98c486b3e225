/*
 * Stand-in for Mapbox Maps v10's
 * com.mapbox.maps.plugin.annotation.generated.OnPointAnnotationClickListener (not served by any
 * registry here).
 */
package com.mapbox.maps.plugin.annotation.generated;

/** Told when a marker is tapped; true means the tap is handled. */
public interface OnPointAnnotationClickListener {
    boolean onAnnotationClick(PointAnnotation annotation);
}
