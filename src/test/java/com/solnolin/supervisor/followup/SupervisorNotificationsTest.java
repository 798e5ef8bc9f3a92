/*
 * Robolectric test that the bell on the supervisor home lists only that supervisor's
 * notifications, and that tapping a row opens its detail screen. Every activity the test opens
 * goes through Pages.opened, so close destroys them all afterwards.
 */
package com.solnolin.supervisor.followup;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solnolin.App;
import com.solnolin.R;
import com.solnolin.host.Device;
import com.solnolin.supervisor.activity.NotificationForSupervisor;
import com.solnolin.widget.NotificationDetailNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 11 job 3: the bell of the supervisor's home lists the supervisor's own notifications; a row opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class SupervisorNotificationsTest {

    private final Pages pages = new Pages();

    @Before
    public void setUp() {
        App.backend();
    }

    @After
    public void close() {
        pages.closeAll();
    }

    @Test
    public void bellListsTheSupervisorsNotificationsAndARowOpensIt() {
        Activity home = pages.opened(App.signIn(App.SUPERVISOR));
        Activity screen = pages.opened(App.tapAndFollow(home, R.id.notification));
        assertTrue(screen instanceof NotificationForSupervisor);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The test waits for any row first and then idles, so the list has finished binding before
        // its exact count is checked. The count of 1 shows that other employees' notifications are
        // left out.
        Device.waitFor(() -> list.getAdapter().getItemCount() > 0);
        Device.idle();
        assertEquals("only supervisor 102's own", 1, list.getAdapter().getItemCount());
        assertEquals("Cash collection", App.text(App.row(list, 0).findViewById(R.id.tvName)));

        App.row(list, 0).findViewById(R.id.linearLayout).performClick();
        // awaitNext gives the activity that the row's tap started, and the detail must show that
        // notification's title and description.
        Activity detail = pages.opened(App.awaitNext(screen));
        assertTrue(detail instanceof NotificationDetailNew);
        assertEquals("Cash collection", ((TextView) detail.findViewById(R.id.notificationTitle)).getText().toString());
        assertEquals("Three customers in your area pay in cash this month.",
                ((TextView) detail.findViewById(R.id.description)).getText().toString());
    }
}
