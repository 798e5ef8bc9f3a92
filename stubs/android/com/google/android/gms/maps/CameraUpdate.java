/*
 * Stand-in for Google's map renderer (play-services-maps), which cannot run here: the only maps build
 * served is an AndroidX one whose MapView fails without AndroidX. A camera move as CameraUpdateFactory
 * makes it: where the map is centred and at which zoom.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
