/*
 * Robolectric tests of the supervisor home screen, each driving it through the shared App helpers
 * after a fresh sign-in. The supervisor's home must load its counts, show the payment tile and
 * start one screen per tile, while the manager's home hides that tile. Pull-to-refresh must fetch
 * the count again, and its spinner must stop both when the server answers with an error and when
 * it cannot be reached. setUp prepares the backend before each test and tearDown drops the screens
 * afterwards, so no test sees another's screens.
 */
package com.solnolin.supervisor.customers;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solnolin.App;
import com.solnolin.R;
import com.solnolin.backend.Backend;
import com.solnolin.host.Device;
import com.solnolin.supervisor.activity.CheckInActivity;
import com.solnolin.supervisor.activity.Customers_sup;
import com.solnolin.supervisor.activity.MySupervisorExpired;
import com.solnolin.supervisor.activity.MyTask;
import com.solnolin.supervisor.activity.NotificationForSupervisor;
import com.solnolin.supervisor.activity.Payment_superviser;
import com.solnolin.supervisor.activity.Superviser_home_main;
import com.solnolin.supervisor.activity.Washer_list_superviser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The supervisor's home (issue 8). Seed, today: supervisor 102 has 9 running daily/weekly/monthly
 * subscriptions and 3 customers paying him cash; his manager 101 sees 10 customers.
 */
@RunWith(RobolectricTestRunner.class)
public class SupervisorHomeTest {

    @Before
    public void setUp() {
        App.backend();
    }

    @After
    public void tearDown() {
        App.forgetScreens();
    }

    @Test
    public void homeShowsNameCountsAndOpensEachScreen() {
        Activity home = App.signIn(App.SUPERVISOR);
        assertTrue(home instanceof Superviser_home_main);
        assertEquals("Suresh Patil", App.text(home.findViewById(R.id.text_toolbar)));
        // The supervisor count is waited for because it arrives after the screen opens; the
        // payment count and tile are then asserted without waiting.
        App.awaitText(home.findViewById(R.id.supervisorCount), "9");
        assertEquals("3", App.text(home.findViewById(R.id.paymentCount)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.paymentFrame).getVisibility());

        // tiles and screens are parallel arrays: the tile at index i must start the activity class
        // at index i, so an edit to one needs the same edit to the other.
        int[] tiles = {R.id.customerFrame, R.id.washerFrame, R.id.paymentFrame, R.id.checkFrame,
                R.id.subscriptionFrame, R.id.taskFrame, R.id.notification};
        Class<?>[] screens = {Customers_sup.class, Washer_list_superviser.class, Payment_superviser.class,
                CheckInActivity.class, MySupervisorExpired.class, MyTask.class, NotificationForSupervisor.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            // Each click starts one activity, and getNextStartedActivity takes it off the shadow
            // application's queue, so each pass reads its own tile's intent and not an earlier
            // one.
            assertEquals(screens[i].getName(),
                    shadowOf(home.getApplication()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void managerSeesNoPaymentTile() {
        Activity home = App.signIn(App.MANAGER);
        assertTrue(home instanceof Superviser_home_main);
        // The manager's count is 10 against the supervisor's 9, and the payment tile must be GONE
        // rather than merely invisible.
        App.awaitText(home.findViewById(R.id.supervisorCount), "10");
        assertEquals(View.GONE, home.findViewById(R.id.paymentFrame).getVisibility());
    }

    @Test
    public void pullToRefreshFetchesTheCountsAgain() {
        Activity home = App.signIn(App.SUPERVISOR);
        TextView count = home.findViewById(R.id.supervisorCount);
        App.awaitText(count, "9");

        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeRefresh);
        // Blanking the count first makes the later wait for "9" prove that the refresh fetched it
        // again, instead of finding the text left by the first load.
        count.setText("");
        pull(swipe);
        // The pull alone must start the refresh indicator, before the fetch has settled.
        assertTrue(swipe.isRefreshing());
        App.settles(swipe);
        // The refresh counts as done only when both hold: the count is back and the spinner has
        // stopped.
        Device.waitFor(() -> "9".contentEquals(count.getText()) && !swipe.isRefreshing());
    }

    @Test
    public void pullToRefreshStopsWhenTheFetchFails() {
        Activity home = App.signIn(App.SUPERVISOR);
        App.awaitText(home.findViewById(R.id.supervisorCount), "9");
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeRefresh);

        Backend.failing(true); // the server answers with an error
        pull(swipe);
        App.settles(swipe);
        // An error answer must still clear the refresh spinner and any progress indicator.
        Device.waitFor(() -> !swipe.isRefreshing() && !App.progressShows());

        Backend.stop(); // no network
        // Backend.start sits in finally so the server is restored even when an assertion fails,
        // and later tests still have one.
        try {
            pull(swipe);
            assertTrue(swipe.isRefreshing());
            App.settles(swipe);
            Device.waitFor(() -> !swipe.isRefreshing() && !App.progressShows());
        } finally {
            Backend.start();
        }
    }

    @Test
    public void backAsksBeforeExit() {
        App.backAsksBeforeExit(App.signIn(App.SUPERVISOR));
    }

    /** A finger pulling the page down well past the refresh distance. */
    private static void pull(View swipe) {
        // The gesture goes down at y 10, then 25 moves from y 20 to 980 in steps of 40, then up at
        // y 1000. Each event's time is t plus its y, so the gesture spans 1000 ms. x stays at the
        // view's horizontal middle.
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 20; y <= 1000; y += 40) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 1000, 0));
    }
}
