/*
 * Stand-in for Mapbox Maps v10's com.mapbox.maps.plugin.annotation.AnnotationPlugin (not served by
 * any registry here): the annotation plugin of one MapView. It records the marker managers made on
 * it, so that tests can reach a map's markers from its view.
 */
package com.mapbox.maps.plugin.annotation;

import java.util.ArrayList;
import java.util.List;

/** The annotation plugin of a MapView; see AnnotationPluginImplKt.getAnnotations. */
public class AnnotationPlugin {

    private final List<Object> managers = new ArrayList<>();

    AnnotationPlugin() {
    }

    /** Called by the managers' factories. */
    public void record(Object manager) {
        managers.add(manager);
    }

    /** The managers made on this plugin, oldest first. */
    public List<Object> getManagers() {
        return managers;
    }
}
