package com.solnolin.washer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.solnolin.App;
import com.solnolin.R;
import com.solnolin.service.ImageSync;
import com.solnolin.supervisor.activity.CheckInActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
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
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ImageSync.class.getName(), service.getComponent().getClassName());

        assertEquals("Ramesh Yadav", App.text(home.findViewById(R.id.text_toolbar)));
        App.awaitText(home.findViewById(R.id.incompleteCount), "3");
        assertEquals("120", App.text(home.findViewById(R.id.targetScore)));
        assertEquals("500", App.text(home.findViewById(R.id.bonusWashes)));
        assertEquals("1", App.text(home.findViewById(R.id.completeCount)));
        assertEquals("1", App.text(home.findViewById(R.id.otherCount)));
        assertEquals("one other wash waits", View.VISIBLE, home.findViewById(R.id.otherCardView).getVisibility());
        assertEquals("no payments for a washer (role 2)", View.GONE, home.findViewById(R.id.paymentCardView).getVisibility());

        int[] tiles = {R.id.incomplete, R.id.complete, R.id.otherWashLayout, R.id.checkLayout, R.id.notification};
        Class<?>[] screens = {IncompleteWash.class, CompleteWash.class, OtherWash.class, CheckInActivity.class, NotificationForWasher.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void cashWasherSeesThePaymentCard() {
        Activity home = App.signIn(App.CASH_WASHER);
        App.awaitText(home.findViewById(R.id.incompleteCount), "1");
        assertEquals(View.VISIBLE, home.findViewById(R.id.paymentCardView).getVisibility());
        Activity payment = App.tapAndFollow(home, R.id.paymentLayout);
        assertTrue(payment instanceof Payment_washer);
    }

    @Test
    public void backAsksBeforeExit() {
        App.backAsksBeforeExit(App.signIn(App.WASHER));
    }
}
