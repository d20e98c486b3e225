/*
 * Stand-in for Mapbox Maps v10's com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager
 * (not served by any registry here): it keeps the markers on the map and the click listeners, so
 * that tests can read the markers and tap one through getClickListeners().
 */
package com.mapbox.maps.plugin.annotation.generated;

import java.util.ArrayList;
import java.util.List;

/** The markers of one map, in the order they were made. */
public class PointAnnotationManager {

    private final List<PointAnnotation> annotations = new ArrayList<>();
    private final List<OnPointAnnotationClickListener> clickListeners = new ArrayList<>();

    PointAnnotationManager() {
    }

    public PointAnnotation create(PointAnnotationOptions options) {
        PointAnnotation annotation = new PointAnnotation(options.point, options.iconImage);
        annotations.add(annotation);
        return annotation;
    }

    public void deleteAll() {
        annotations.clear();
    }

    public List<PointAnnotation> getAnnotations() {
        return annotations;
    }

    public boolean addClickListener(OnPointAnnotationClickListener listener) {
        return clickListeners.add(listener);
    }

    public List<OnPointAnnotationClickListener> getClickListeners() {
        return clickListeners;
    }
}
