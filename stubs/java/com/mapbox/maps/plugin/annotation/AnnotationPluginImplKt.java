/*
 * Stand-in for Mapbox Maps v10's com.mapbox.maps.plugin.annotation.AnnotationPluginImplKt (the
 * Kotlin extension getter MapView.annotations, not served by any registry here).
 */
package com.mapbox.maps.plugin.annotation;

import com.mapbox.maps.MapView;

import java.util.Map;
import java.util.WeakHashMap;

/** Hands out the one AnnotationPlugin of each MapView. */
public final class AnnotationPluginImplKt {

    private static final Map<MapView, AnnotationPlugin> PLUGINS = new WeakHashMap<>();

    private AnnotationPluginImplKt() {
    }

    public static synchronized AnnotationPlugin getAnnotations(MapView mapView) {
        AnnotationPlugin plugin = PLUGINS.get(mapView);
        if (plugin == null) {
            plugin = new AnnotationPlugin();
            PLUGINS.put(mapView, plugin);
        }
        return plugin;
    }
}
