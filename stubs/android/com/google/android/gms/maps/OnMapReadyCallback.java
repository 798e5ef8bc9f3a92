/*
 * Stand-in for Google's map renderer (play-services-maps), which cannot run here: the only maps build
 * served is an AndroidX one whose MapView fails without AndroidX. This file keeps the same name and
 * the one member the app calls; the model classes (LatLng, MarkerOptions) stay Google's own.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
