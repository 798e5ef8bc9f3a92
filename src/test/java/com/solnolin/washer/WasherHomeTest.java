/*
 * Tests the washer's home against the seeded backend. The first test checks the service started at
 * sign-in, the header, the counts and the cards. It then taps each tile and reads the started
 * intent's class from the shadow application, without launching those screens. The cash-washer
 * test follows the payment card and recreates Payment_washer to count its fragments. The error
 * test opens every screen that calls the server, switches the backend to failing, then triggers
 * each call.
 */
package com.solnolin.washer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.solnolin.App;
import com.solnolin.R;
import com.solnolin.backend.Backend;
import com.solnolin.host.Device;
import com.solnolin.service.ImageSync;
import com.solnolin.supervisor.activity.CheckInActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: the washer's home — its counts, cards, tiles, reloads and Back. */
@RunWith(RobolectricTestRunner.class)
public class WasherHomeTest {

    @Before
    public void setUp() {
        App.backend();
        Steps.freshDevice();
    }

    @Test
    public void homeShowsTheDayAndItsTilesOpenEachScreen() {
        Activity home = App.signIn(App.WASHER);
        assertTrue(home instanceof Washer_home_main);
        Application app = RuntimeEnvironment.getApplication();
        // Signing in starts ImageSync, so the next started service is that one.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ImageSync.class.getName(), service.getComponent().getClassName());

        assertEquals("Ramesh Yadav", App.text(home.findViewById(R.id.text_toolbar)));
        App.awaitText(home.findViewById(R.id.incompleteCount), "3");
        assertEquals("120", App.text(home.findViewById(R.id.targetScore)));
        assertEquals("500", App.text(home.findViewById(R.id.bonusWashes)));
        assertEquals("1", App.text(home.findViewById(R.id.completeCount)));
        assertEquals("1", App.text(home.findViewById(R.id.otherCount)));
        assertEquals("one other wash waits", View.VISIBLE, home.findViewById(R.id.otherCardView).getVisibility());
        // A cash washer, signed in below, sees this card instead.
        assertEquals("no payments for a washer (role 2)", View.GONE, home.findViewById(R.id.paymentCardView).getVisibility());

        // Tiles and screens are paired by index, so both arrays must keep the same length and
        // order.
        int[] tiles = {R.id.incomplete, R.id.complete, R.id.otherWashLayout, R.id.checkLayout, R.id.notification};
        Class<?>[] screens = {IncompleteWash.class, CompleteWash.class, OtherWash.class, CheckInActivity.class, NotificationForWasher.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each tap's intent is read
            // before the next tap.
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void cashWasherSeesThePaymentCard() {
        Activity home = App.signIn(App.CASH_WASHER);
        // The cash washer's seed holds a single incomplete wash.
        App.awaitText(home.findViewById(R.id.incompleteCount), "1");
        assertEquals(View.VISIBLE, home.findViewById(R.id.paymentCardView).getVisibility());
        home.findViewById(R.id.paymentLayout).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Payment_washer.class.getName(), opened.getComponent().getClassName());

        // Turned (recreated): the pager shows the restored pages, none added over them.
        ActivityController<Payment_washer> payment = Robolectric.buildActivity(Payment_washer.class, opened).setup();
        payment.recreate();
        Device.idle();
        // Two fragments after recreate, with none duplicated.
        assertEquals(2, payment.get().getSupportFragmentManager().getFragments().size());
    }

    /** The server answers every call with an error: no washer screen stays loading or refreshing. */
    @Test
    public void serverErrorsLeaveNoScreenLoading() {
        Activity home = App.signIn(App.WASHER);
        Activity incomplete = App.tapAndFollow(home, R.id.incomplete);
        App.awaitNames(incomplete, R.id.lst_incomplete, "Amit Joshi", "Neha Kulkarni", "Rohan Mehta");
        Activity unavailable = Steps.shoot(Steps.tapRow(incomplete, R.id.lst_incomplete, "Neha Kulkarni", R.id.tvUnavailable));
        Activity complete = App.tapAndFollow(home, R.id.complete);
        App.awaitNames(complete, R.id.lst_complete, "Sneha Iyer");
        Activity retake = Steps.shoot(Steps.tapRow(complete, R.id.lst_complete, "Sneha Iyer", R.id.retake));
        Activity others = App.tapAndFollow(home, R.id.otherWashLayout);
        App.awaitNames(others, R.id.lst_incomplete, "Neha Kulkarni");

        // Every screen is opened while the server still answers, so only the refresh and submit
        // calls below meet errors.
        Backend.failing(true);
        List<SwipeRefreshLayout> pulled = Arrays.asList(Steps.pull(incomplete), Steps.pull(complete), Steps.pull(others));
        unavailable.findViewById(R.id.complete).performClick();
        retake.findViewById(R.id.retake).performClick();
        Activity notifications = App.tapAndFollow(home, R.id.notification);
        assertTrue(notifications instanceof NotificationForWasher);
        // Waits until no progress dialog shows and none of the three pulled layouts is refreshing.
        Device.waitFor(() -> !App.progressShows() && pulled.stream().noneMatch(SwipeRefreshLayout::isRefreshing));
        assertFalse("the photo stays to send again", unavailable.isFinishing() || retake.isFinishing());
    }

    @Test
    public void backAsksBeforeExit() {
        App.backAsksBeforeExit(App.signIn(App.WASHER));
    }
}
