/*
 * Stand-in for Google's map renderer (play-services-maps), which cannot run here: the only maps build
 * served is an AndroidX one whose MapView fails without AndroidX. Only the factory method the app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
