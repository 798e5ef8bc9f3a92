/*
 * These Robolectric tests drive check-in and check-out through the app's real screens and then
 * read what Backend stored. Spot supplies the device position and records NotificationCenter
 * posts. A supervisor with a last known position is checked in as soon as NewActivity opens. A
 * washer with no last known position is checked in only when a location fix arrives. A supervisor
 * checks out from the CheckInActivity list. After each check-in, settle gives the reload time to
 * finish, and the test then confirms that no further screen was started.
 */
package com.solnolin.sales;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solnolin.App;
import com.solnolin.R;
import com.solnolin.backend.Backend;
import com.solnolin.host.Device;
import com.solnolin.main.NotificationCenter;
import com.solnolin.supervisor.activity.CheckInActivity;
import com.solnolin.supervisor.activity.NewActivity;
import com.solnolin.supervisor.activity.Superviser_home_main;
import com.solnolin.washer.Washer_home_main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checking in and out (NewActivity) from the homes and from one's own check-in list (CheckInActivity). */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one starts from App.backend() before any Backend records
        // are read.
        App.backend();
    }

    @Test
    public void supervisorNotCheckedInIsCheckedInFromTheHome() {
        // Grants location and sets a last known GPS position, so NewActivity has a position at
        // once and need not wait for a fix.
        Spot.known();
        // Registered before sign-in so that posts made during the check-in are captured, in the
        // order they happen.
        List<Integer> posted = Spot.listen(NotificationCenter.refreshApiNew, NotificationCenter.refreshApi);
        Activity screen = App.signIn("9000000011");
        // The check-in screen may be the first screen shown or may follow the home; either way,
        // screen ends as the NewActivity.
        if (!(screen instanceof NewActivity)) {
            assertTrue(screen instanceof Superviser_home_main);
            screen = App.awaitNext(screen);
        }
        Activity checkIn = screen;
        assertTrue(checkIn instanceof NewActivity);
        // Finishing marks the check-in as done; the backend record is read only after that.
        Device.waitFor(checkIn::isFinishing);

        // only() fails unless exactly one record exists. The coordinates are stored as strings, so
        // 18.5204 must equal "18.5204".
        Map<String, Object> saved = only(Backend.checkins(103));
        assertEquals(1, saved.get("Status"));
        assertEquals(String.valueOf(Spot.LAT), saved.get("Latitude"));
        assertEquals(String.valueOf(Spot.LNG), saved.get("longitude"));
        // Both ids are posted exactly once and in this order, refreshApiNew before refreshApi.
        assertEquals(Arrays.asList(NotificationCenter.refreshApiNew, NotificationCenter.refreshApi), posted);
        // the home reloads on refreshApi and, checked in now, does not ask again
        settle();
        // No activity queued after settle means the reloaded home did not open NewActivity again.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void washerNotCheckedInIsCheckedInAtTheFirstFix() {
        // Permission only, with no last known location, unlike Spot.known().
        Spot.grantLocation(); // no last known position: NewActivity waits for one
        Activity screen = App.signIn("9000000022");
        if (!(screen instanceof NewActivity)) {
            assertTrue(screen instanceof Washer_home_main);
            screen = App.awaitNext(screen);
        }
        Activity checkIn = screen;
        assertTrue(checkIn instanceof NewActivity);
        // Before any fix arrives, nothing has been saved.
        assertTrue(Backend.checkins(105).isEmpty());

        // Delivers the fix NewActivity is waiting for, which triggers the check-in.
        shadowOf(Spot.locationManager()).simulateLocation(Spot.here());
        Device.waitFor(checkIn::isFinishing);
        assertEquals(String.valueOf(Spot.LAT), only(Backend.checkins(105)).get("Latitude"));
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void ownCheckInsForTheDayAndCheckOutFromThem() {
        Spot.known();
        Activity home = App.signIn(App.SUPERVISOR);
        Activity list = App.tapAndFollow(home, R.id.checkFrame);
        assertTrue(list instanceof CheckInActivity);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Waits for the day's single check-in row to load.
        Device.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // Without this idle the row may not be laid out yet, and findViewHolderForAdapterPosition
        // would return null.
        Device.idle();
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Green Park, Baner, Pune", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.tvAddDetail).getVisibility()); // the lead link is for sales only

        // The checkOut button on the list opens NewActivity again for the check-out.
        Activity checkOut = App.tapAndFollow(list, R.id.checkOut);
        assertTrue(checkOut instanceof NewActivity);
        Device.waitFor(checkOut::isFinishing);
        // The check-out is stored as a second record with Status 2, at index 1 after the check-in.
        assertEquals(2, Backend.checkins(102).get(1).get("Status"));
        // the list reloads on refreshApiNew
        Device.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // Reloading refreshes the list in place and keeps it open.
        assertFalse(list.isFinishing());
    }

    /**
     * Asserts exactly one element and returns it, so an empty or duplicated record fails the test
     * here.
     */
    private static Map<String, Object> only(List<Map<String, Object>> list) {
        assertEquals(1, list.size());
        return list.get(0);
    }

    /** Lets a reload the app started reach the backend and come back. */
    private static void settle() {
        // Runs on the wall clock for about 1500 ms. Each pass idles the Device and moves the main
        // looper forward 50 ms, so delayed reloads get to run before the assertions.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            Device.idle();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }
}
