/*
 * Checks the washer's notifications screen against the seeded backend. The test signs in, follows
 * the notification tile and waits for two bound rows, newest first, and checks that the older row
 * carries some detail text. Tapping that row opens NotificationDetailNew showing the same title
 * and the full description.
 */
package com.solnolin.washer;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.solnolin.App;
import com.solnolin.R;
import com.solnolin.host.Device;
import com.solnolin.widget.NotificationDetailNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J13: the washer's notifications, newest first; a row opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class NotificationForWasherTest {

    @Before
    public void setUp() {
        App.backend();
        Steps.freshDevice();
    }

    @Test
    public void listAndOneOpened() {
        Activity list = App.tapAndFollow(App.signIn(App.WASHER), R.id.notification);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Waits for both the adapter count and the laid-out children, since getChildAt only
        // reaches views already bound.
        Device.waitFor(() -> rows.getAdapter().getItemCount() == 2 && rows.getChildCount() == 2);
        assertEquals("New Others Wash Subscribed", App.text(rows.getChildAt(0).findViewById(R.id.tvName)));
        assertEquals("Slot reminder", App.text(rows.getChildAt(1).findViewById(R.id.tvName)));
        assertTrue(App.text(rows.getChildAt(1).findViewById(R.id.tvNotDetail)).length() > 0);

        // The click listener sits on the row's linearLayout, so that view is the one tapped.
        rows.getChildAt(1).findViewById(R.id.linearLayout).performClick();
        Activity detail = App.awaitNext(list);
        assertTrue(detail instanceof NotificationDetailNew);
        assertEquals("Slot reminder", App.text(detail.findViewById(R.id.notificationTitle)));
        assertEquals("Please finish the 06:00 AM - 08:00 AM washes on time.", App.text(detail.findViewById(R.id.description)));
    }
}
