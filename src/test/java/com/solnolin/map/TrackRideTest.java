/*
 * Signs in as the washer, opens the incomplete washes and, from the first row, taps Call and then
 * Navigate to reach TrackRideActivity. It checks the customer marker, then feeds two GPS fixes
 * through Robolectric's location manager shadow. The backend must record each fix for id 104, with
 * subscription 301 and isStart first 1, then 0. The test also checks that the washer marker
 * follows the fixes.
 */
package com.solnolin.map;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solnolin.App;
import com.solnolin.R;
import com.solnolin.backend.Backend;
import com.solnolin.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 6: from a row of the washer's incomplete washes (Call, then Navigate) to the ride to that
 * customer; the device's position fixes reach the stand-in through InsertWasherLocation and the map
 * shows the washer there, beside the customer.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackRideTest {

    /**
     * The first fix. The second adds 0.0002 degrees of latitude, roughly 0.0002 × 111 km ≈ 22 m
     * north.
     */
    private static final double LAT = 18.5570;
    private static final double LNG = 73.7850;

    @Before
    public void setUp() {
        // Starts each test from the backend's seed state and forgets screens earlier tests left
        // registered.
        App.backend();
        Application app = RuntimeEnvironment.getApplication();
        // CALL_PHONE covers the Call tap, and ACCESS_FINE_LOCATION lets the ride screen receive
        // the simulated fixes.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void positionFixesReachTheServerAndTheMap() {
        Activity home = App.signIn(App.WASHER);
        Activity list = App.tapAndFollow(home, R.id.incomplete);
        RecyclerView rows = list.findViewById(R.id.lst_incomplete);
        // The rows fill in after the list loads, so the test waits for a first child before
        // reading it.
        Device.waitFor(() -> rows.getChildCount() > 0);
        View amit = rows.getChildAt(0);
        assertEquals("Amit Joshi", ((TextView) amit.findViewById(R.id.name)).getText().toString());
        amit.findViewById(R.id.tvCall).performClick();
        // Takes the dialer's intent off Robolectric's queue of started activities, so the wait
        // below follows the navigation intent instead.
        shadowOf(list).getNextStartedActivity(); // the dialer
        amit.findViewById(R.id.tvNavigate).performClick();
        Activity ride = App.awaitNext(list);
        assertTrue(ride instanceof TrackRideActivity);

        MapView map = ride.findViewById(R.id.mapView);
        Device.waitFor(() -> !map.getMarkers().isEmpty());
        // The first marker is expected at the customer's fixed coordinates.
        assertEquals("the customer", new LatLng(18.5590, 73.7868), map.getMarkers().get(0).getPosition());

        LocationManager device = (LocationManager) ride.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(device).simulateLocation(fix(LAT, LNG));
        Device.waitFor(() -> Backend.locations(104).size() == 1);
        Map<String, Object> first = Backend.locations(104).get(0);
        assertEquals(301, first.get("userSubsriptionid"));
        // Coordinates are expected as strings: String.valueOf(18.557) gives "18.557".
        assertEquals(String.valueOf(LAT), first.get("latitude"));
        assertEquals(String.valueOf(LNG), first.get("longitude"));
        assertEquals("the first fix starts the ride", 1, first.get("isStart"));
        assertEquals(new LatLng(LAT, LNG), washer(map));

        // 4 s and about 22 m further on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        shadowOf(device).simulateLocation(fix(LAT + 0.0002, LNG));
        Device.waitFor(() -> Backend.locations(104).size() == 2);
        assertEquals(0, Backend.locations(104).get(1).get("isStart"));
        // The marker is read only after 1.5 s more of main-looper time. The 1e-7 tolerance absorbs
        // floating-point error in LAT + 0.0002.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("the marker has moved to the new fix", LAT + 0.0002, washer(map).latitude, 1e-7);
    }

    /**
     * Builds a GPS fix with 5 m accuracy, stamped with the current wall-clock time and
     * Robolectric's elapsed-realtime clock.
     */
    private static Location fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    /**
     * Finds the washer's marker by its "Washer" title; the error reports how many markers the map
     * had instead.
     */
    private static LatLng washer(MapView map) {
        List<MarkerOptions> markers = map.getMarkers();
        for (MarkerOptions m : markers) {
            if ("Washer".equals(m.getTitle())) {
                return m.getPosition();
            }
        }
        throw new AssertionError("no washer marker among " + markers.size());
    }
}
