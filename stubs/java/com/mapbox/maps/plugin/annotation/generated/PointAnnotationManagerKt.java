/*
 * Stand-in for Mapbox Maps v10's
 * com.mapbox.maps.plugin.annotation.generated.PointAnnotationManagerKt (the Kotlin extension
 * AnnotationPlugin.createPointAnnotationManager(), not served by any registry here).
 */
package com.mapbox.maps.plugin.annotation.generated;

import com.mapbox.maps.plugin.annotation.AnnotationPlugin;

/** Makes the marker manager of a map's annotation plugin. */
public final class PointAnnotationManagerKt {

    private PointAnnotationManagerKt() {
    }

    public static PointAnnotationManager createPointAnnotationManager(AnnotationPlugin plugin) {
        PointAnnotationManager manager = new PointAnnotationManager();
        plugin.record(manager);
        return manager;
    }
}
