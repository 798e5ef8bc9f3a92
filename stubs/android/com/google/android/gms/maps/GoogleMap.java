/*
 * Stand-in for Google's map renderer (play-services-maps), which cannot run here: the only maps build
 * served is an AndroidX one whose MapView fails without AndroidX. It keeps the markers and the camera
 * target the app gives it and has its MapView draw them; it draws no map tiles.
 * Google's addMarker returns a model.Marker, which cannot be made without the renderer's internal
 * delegate: here it returns nothing, so the app uses it only as a statement (clear, then add again).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private final MapView view;
    final List<MarkerOptions> markers = new ArrayList<>();
    LatLng cameraTarget;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        view.invalidate();
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    /** Centres the drawing on the update's target; the zoom is not drawn (all markers are framed). */
    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        view.invalidate();
    }
}
