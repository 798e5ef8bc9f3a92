package com.solnolin.sales;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.solnolin.main.NotificationCenter;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the check-in tests share: the device's position, and a fresh NotificationCenter per test. */
final class Spot {
    static final double LAT = 18.5204;
    static final double LNG = 73.8567;

    private Spot() {
    }

    /** Records every post of the ids, in order. */
    static List<Integer> listen(int... ids) {
        List<Integer> posted = new ArrayList<>();
        for (int id : ids) {
            NotificationCenter.getInstance().addObserver((NotificationCenter.NotificationCenterDelegate) (n, args) -> posted.add(n), id);
        }
        return posted;
    }

    static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Grants the location permission and gives the device a last known position. */
    static void known() {
        grantLocation();
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, here());
    }

    static Location here() {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(LAT);
        l.setLongitude(LNG);
        l.setTime(System.currentTimeMillis());
        return l;
    }
}
