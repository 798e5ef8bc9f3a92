/*
 * Signs in as the washer, waits for the other-wash count, opens the pool from its card and takes
 * the one seeded wash with its Alert button. It then waits for the pool's empty state and the
 * home's other card to hide. It checks that the incomplete count rose from the seeded 3 to 4. Neha
 * Kulkarni must now appear twice in the incomplete list: once for her own wash and once for the
 * taken one.
 */
package com.solnolin.washer;

import android.app.Activity;
import android.view.View;

import com.solnolin.App;
import com.solnolin.R;
import com.solnolin.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** J12: the pool of "other" washes; taking one puts it in this washer's list (seed: Neha Kulkarni's one-time wash 509). */
@RunWith(RobolectricTestRunner.class)
public class OtherWashTest {

    @Before
    public void setUp() {
        App.backend();
        Steps.freshDevice();
    }

    @Test
    public void takingAnOtherWashMakesItThisWashers() {
        Activity home = App.signIn(App.WASHER);
        // The pool's count must have loaded on the home before its card is opened.
        App.awaitText(home.findViewById(R.id.otherCount), "1");
        Activity others = App.tapAndFollow(home, R.id.otherWashLayout);
        App.awaitNames(others, R.id.lst_incomplete, "Neha Kulkarni");
        View row = App.row(others, R.id.lst_incomplete, "Neha Kulkarni");
        assertEquals("MH12AB1009", App.text(row.findViewById(R.id.tvCarNumber)));
        row.findViewById(R.id.tvAlert).performClick();

        // otherStatus: the pool and the home both load again
        Device.waitFor(() -> others.findViewById(R.id.noRecordFound).getVisibility() == View.VISIBLE);
        Device.waitFor(() -> home.findViewById(R.id.otherCardView).getVisibility() == View.GONE);
        assertEquals("4", App.text(home.findViewById(R.id.incompleteCount)));
        // The pool screen is closed before the home's incomplete tile is followed.
        others.finish();
        Activity incomplete = App.tapAndFollow(home, R.id.incomplete);
        App.awaitNames(incomplete, R.id.lst_incomplete, "Amit Joshi", "Neha Kulkarni", "Rohan Mehta", "Neha Kulkarni");
    }
}
