/*
 * Tests the washer's completed-washes list under Robolectric. completed() signs in, keeps the home
 * activity in a field and follows the complete tile to the list. The tests then cover the photo
 * strip and full-screen viewer, search, changing the day, refreshing with the backend stopped,
 * reassigning a wash back to incomplete, and retaking a photo. photos() returns -1 instead of
 * failing while a row is not laid out, so it can be polled inside Device.waitFor.
 */
package com.solnolin.washer;

import android.app.Activity;
import android.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.solnolin.App;
import com.solnolin.R;
import com.solnolin.backend.Backend;
import com.solnolin.host.Device;
import com.solnolin.widget.ImageInLarge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J9–J11: the washer's completed washes of a day, reassigning one, retaking its photo.
 * Seed (washer 104): today Sneha Iyer's wash 504, completed with 3 photos; yesterday Amit Joshi's 508.
 */
@RunWith(RobolectricTestRunner.class)
public class CompleteWashTest {

    private static final int LIST = R.id.lst_complete;

    /**
     * Kept so the reassign test can check the home screen's counts after the list has changed.
     */
    private Activity home;

    @Before
    public void setUp() {
        App.backend();
        Steps.freshDevice();
    }

    private Activity completed() {
        home = App.signIn(App.WASHER);
        Activity list = App.tapAndFollow(home, R.id.complete);
        App.awaitNames(list, LIST, "Sneha Iyer");
        return list;
    }

    /** The photos in Sneha Iyer's strip (-1 while her row is not laid out). */
    private static int photos(Activity list) {
        try {
            RecyclerView strip = App.row(list, LIST, "Sneha Iyer").findViewById(R.id.image_recy_view_first);
            // A strip with no adapter counts as 0, so it is kept apart from -1, which means the
            // row is not shown yet.
            return strip.getAdapter() == null ? 0 : strip.getAdapter().getItemCount();
        } catch (AssertionError notShownYet) {
            return -1;
        }
    }

    @Test
    public void listForADayWithPhotosAndSearch() {
        Activity list = completed();
        assertEquals(3, photos(list));
        // a photo of the strip opens them all full screen, a page each; close returns
        RecyclerView strip = App.row(list, LIST, "Sneha Iyer").findViewById(R.id.image_recy_view_first);
        // Tapping the second photo must still open a pager over all three.
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.common_image_view).performClick();
        Activity large = App.awaitNext(list);
        assertTrue(large instanceof ImageInLarge);
        assertEquals(3, ((ViewPager) large.findViewById(R.id.pager)).getAdapter().getCount());
        large.findViewById(R.id.closeButton).performClick();
        assertTrue(large.isFinishing());
        FloatingSearchView search = list.findViewById(R.id.floating_search_view);
        search.setSearchFocused(true);
        // No row on today's list matches, so no names are expected.
        search.setSearchText("amit");
        App.awaitNames(list, LIST);
        search.setSearchText("");
        App.awaitNames(list, LIST, "Sneha Iyer");

        Calendar yesterday = Calendar.getInstance();
        // Calendar.add rolls across month and year ends, so the first of a month goes back to the
        // last day of the previous one.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        Steps.pickDate(list, yesterday);
        App.awaitNames(list, LIST, "Amit Joshi");
    }

    /** Pull-to-refresh while the network is down: the spinner stops with the progress. */
    @Test
    public void refreshWithTheNetworkDownStopsTheSpinner() {
        Activity list = completed();
        Backend.stop();
        try {
            SwipeRefreshLayout swipe = Steps.pull(list);
            Device.waitFor(() -> !swipe.isRefreshing() && !App.progressShows());
        } finally {
            // Restarts the backend even if the wait fails.
            Backend.start();
        }
    }

    @Test
    public void viewerClosedAtOnce() {
        Activity list = completed();
        Steps.closeViewerAtOnce(App.row(list, LIST, "Sneha Iyer").findViewById(R.id.image_recy_view_first), ImageInLarge.class);
    }

    @Test
    public void reassignSendsTheCarBackToTheIncompleteList() {
        Activity list = completed();
        App.row(list, LIST, "Sneha Iyer").findViewById(R.id.assign).performClick();
        Device.idle();
        // The confirmation dialog is tagged with the empty string.
        DialogFragment ask = (DialogFragment) list.getFragmentManager().findFragmentByTag("");
        assertEquals("Are you sure want to reassign this car", App.text(ask.getView().findViewById(R.id.message)));
        ask.getView().findViewById(R.id.okButton).performClick();

        Device.waitFor(() -> list.findViewById(R.id.noRecordFound).getVisibility() == View.VISIBLE);
        // The status goes from 3 (completed) to 0.
        assertEquals(0, Backend.washStatus(504));
        assertNull("OK closes the question", list.getFragmentManager().findFragmentByTag(""));
        App.awaitText(home.findViewById(R.id.completeCount), "0");
        // With the completed wash moved back, the counts read 0 complete and 4 incomplete; the
        // four names are checked below.
        App.awaitText(home.findViewById(R.id.incompleteCount), "4");
        // Finishing the list first makes the next followed activity the incomplete list.
        list.finish();
        Activity incomplete = App.tapAndFollow(home, R.id.incomplete);
        App.awaitNames(incomplete, R.id.lst_incomplete, "Amit Joshi", "Sneha Iyer", "Neha Kulkarni", "Rohan Mehta");
    }

    @Test
    public void retakeAddsAPhoto() {
        Activity list = completed();
        Activity camera = Steps.tapRow(list, LIST, "Sneha Iyer", R.id.retake);
        Activity detail = Steps.shoot(camera);
        assertTrue(detail instanceof CompleteWashDetail);
        detail.findViewById(R.id.retake).performClick();

        Device.waitFor(detail::isFinishing);
        // A retake adds a fourth image, from 3 to 4, and leaves the status at 3.
        assertEquals(4, Backend.washImages(504).size());
        assertEquals("still completed", 3, Backend.washStatus(504));
        // The list behind must show the new photo once the detail screen closes.
        Device.waitFor(() -> photos(list) == 4);
    }
}
