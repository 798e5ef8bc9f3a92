/*
 * Drives the washer's incomplete-wash list through Robolectric against the test backend. Each test
 * signs in as the washer, follows the home's incomplete tile and waits for the three seeded
 * customers. It then taps one row's action and checks both the screen and what the backend
 * recorded. Start, Unavailable and Finish go through the camera screen first, and its shot opens
 * the matching follow-up screen. The Finish path also adds photos from the strip and unticks a
 * service. Before each test, setUp calls App.backend and gives the device a back camera with the
 * grants the camera asks for.
 */
package com.solnolin.washer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.solnolin.App;
import com.solnolin.R;
import com.solnolin.backend.Backend;
import com.solnolin.camera.CameraActivity;
import com.solnolin.host.Device;
import com.solnolin.main.ApiUtils;
import com.solnolin.model.DataDailyList;
import com.solnolin.widget.ImageInLargeNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J3–J8: the washer's incomplete washes of a day, and each row's action: Alert, Start and
 * Unavailable with a photo, Finish with outcome, services and photos, Call.
 * Seed (washer 104, today): Amit Joshi's wash 501 pending, Neha Kulkarni's 502 alerted, Rohan
 * Mehta's 503 started (one photo, services 1, 2 and 4).
 */
@RunWith(RobolectricTestRunner.class)
public class IncompleteWashTest {

    /**
     * Every row lookup here passes this id together with a customer's name.
     */
    private static final int LIST = R.id.lst_incomplete;

    /**
     * Set by incomplete(), so that helper must run first; the Unavailable and Finish tests read
     * this screen's completeCount after a row leaves the list.
     */
    private Activity home;

    @Before
    public void setUp() {
        App.backend();
        Steps.freshDevice();
    }

    /**
     * Signs in and follows the incomplete tile, then waits until the three seeded rows show, so
     * each test starts from the loaded list.
     */
    private Activity incomplete() {
        home = App.signIn(App.WASHER);
        Activity list = App.tapAndFollow(home, R.id.incomplete);
        App.awaitNames(list, LIST, "Amit Joshi", "Neha Kulkarni", "Rohan Mehta");
        return list;
    }

    @Test
    public void listForADayWithSearchAndTheRowsActions() {
        Activity list = incomplete();
        // The header date starts on today, formatted dd/MM/yyyy.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date()), App.text(list.findViewById(R.id.dateTv)));
        // The action label follows each wash's state: Amit's pending wash shows Alert without
        // Unavailable, Neha's alerted one shows Start with Unavailable, and Rohan's started one
        // shows Finish.
        assertEquals("Alert", App.text(App.row(list, LIST, "Amit Joshi").findViewById(R.id.tvAlert)));
        assertEquals(View.GONE, App.row(list, LIST, "Amit Joshi").findViewById(R.id.tvUnavailable).getVisibility());
        assertEquals("Start", App.text(App.row(list, LIST, "Neha Kulkarni").findViewById(R.id.tvAlert)));
        assertEquals(View.VISIBLE, App.row(list, LIST, "Neha Kulkarni").findViewById(R.id.tvUnavailable).getVisibility());
        assertEquals("Finish", App.text(App.row(list, LIST, "Rohan Mehta").findViewById(R.id.tvAlert)));

        FloatingSearchView search = list.findViewById(R.id.floating_search_view);
        // The text is typed only after focus; "neha" still finds Neha Kulkarni, so the match
        // ignores case.
        search.setSearchFocused(true);
        search.setSearchText("neha");
        App.awaitNames(list, LIST, "Neha Kulkarni");
        // Clearing the text must bring back all three rows, not keep the filtered one.
        search.setSearchText("");
        App.awaitNames(list, LIST, "Amit Joshi", "Neha Kulkarni", "Rohan Mehta");

        // Yesterday's only wash is done: nothing left to do that day.
        Calendar yesterday = Calendar.getInstance();
        // Calendar.add also rolls the month and year, so this still reaches yesterday on the first
        // of a month.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        Steps.pickDate(list, yesterday);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(yesterday.getTime()), App.text(list.findViewById(R.id.dateTv)));
        // The empty-state view shows once the reload ends, and the list itself is hidden.
        Device.waitFor(() -> list.findViewById(R.id.noRecordFound).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(LIST).getVisibility());
    }

    @Test
    public void alertTellsTheCustomerAndTheRowOffersStart() {
        Activity list = incomplete();
        // Alerting Amit's pending wash 501 opens no new screen: the same row relabels to Start and
        // the backend stores status 1.
        App.row(list, LIST, "Amit Joshi").findViewById(R.id.tvAlert).performClick();
        Steps.awaitRowText(list, LIST, "Amit Joshi", R.id.tvAlert, "Start");
        assertEquals(1, Backend.washStatus(501));
    }

    @Test
    public void startWithAPhoto() {
        Activity list = incomplete();
        // Start on the alerted row opens the camera first; the shot leads on to
        // IncompleteCameraStart.
        Activity camera = Steps.tapRow(list, LIST, "Neha Kulkarni", R.id.tvAlert);
        assertTrue(camera instanceof CameraActivity);
        Activity start = Steps.shoot(camera);
        assertTrue(start instanceof IncompleteCameraStart);
        start.findViewById(R.id.complete).performClick();

        // The screen finishes once the submit goes through. Then wash 502 holds status 5 and one
        // image, the row shows Finish, and no photo is kept in offline_images.
        Device.waitFor(start::isFinishing);
        assertEquals(5, Backend.washStatus(502));
        assertEquals(1, Backend.washImages(502).size());
        Steps.awaitRowText(list, LIST, "Neha Kulkarni", R.id.tvAlert, "Finish");
        Device.waitFor(() -> Steps.savedRows() == 0);
    }

    @Test
    public void unavailableWithAPhoto() {
        Activity list = incomplete();
        // Unavailable takes the same camera route but lands on IncompleteCameraUnavailable.
        Activity camera = Steps.tapRow(list, LIST, "Neha Kulkarni", R.id.tvUnavailable);
        Activity unavailable = Steps.shoot(camera);
        assertTrue(unavailable instanceof IncompleteCameraUnavailable);
        unavailable.findViewById(R.id.complete).performClick();

        Device.waitFor(unavailable::isFinishing);
        assertEquals(4, Backend.washStatus(502));
        assertEquals(1, Backend.washImages(502).size());
        // Neha's row leaves the list, and the home's completed count goes from the seeded 1 to 2.
        App.awaitNames(list, LIST, "Amit Joshi", "Rohan Mehta");
        App.awaitText(home.findViewById(R.id.completeCount), "2");
    }

    @Test
    public void finishWithOutcomeServicesAndThreePhotos() throws Exception {
        Activity list = incomplete();
        Activity camera = Steps.tapRow(list, LIST, "Rohan Mehta", R.id.tvAlert);
        Activity detail = Steps.shoot(camera);
        assertTrue(detail instanceof IncompleteWashDetail);

        // Choosing Completed shows the services list, which must bind four rows before it is read.
        detail.findViewById(R.id.rbCompleted).performClick();
        RecyclerView services = detail.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, services.getVisibility());
        Device.waitFor(() -> services.getAdapter() != null && services.getChildCount() == 4);
        List<String> ticked = new ArrayList<>();
        // Each row's box is read before any click, so ticked records the pre-ticked subscription
        // services (ids 1, 2 and 4). Interior vacuum is then unticked, so the backend should keep
        // only 1 and 4.
        for (int i = 0; i < services.getChildCount(); i++) {
            View row = services.getChildAt(i);
            if (((CheckBox) row.findViewById(R.id.checkbox)).isChecked()) {
                ticked.add(App.text(row.findViewById(R.id.title)));
            }
            if ("Interior vacuum".equals(App.text(row.findViewById(R.id.title)))) {
                row.findViewById(R.id.checkbox).performClick();
            }
        }
        assertEquals("the subscription's services", Arrays.asList("Exterior wash", "Interior vacuum", "Dashboard cleaning"), ticked);

        RecyclerView photos = detail.findViewById(R.id.imageRecyclerView);
        // The strip starts with the photo just taken plus the add cell, 2 cells in all. Each pass
        // taps the last cell, shoots and returns, and waits for one more cell: 3, then 4, leaving
        // three photos on the screen.
        for (int shown = 2; shown <= 3; shown++) {
            // the strip's last cell adds a photo
            App.row(photos, photos.getAdapter().getItemCount() - 1).findViewById(R.id.ivImage).performClick();
            Steps.shootAndReturn(App.awaitNext(detail));
            int cells = shown + 1;
            Device.waitFor(() -> photos.getAdapter().getItemCount() == cells);
        }
        detail.findViewById(R.id.complete).performClick();

        Device.waitFor(detail::isFinishing);
        // Finishing sets status 3 and stores the three new photos beside the one from the start.
        assertEquals(3, Backend.washStatus(503));
        assertEquals("the photo at the start and three more", 4, Backend.washImages(503).size());
        List<Integer> done = new ArrayList<>();
        // Reads the services back through the app's own API client with a blocking call, keeping
        // the ids marked selected.
        for (DataDailyList s : ApiUtils.getAPIService().GetServiceByWashid(503).execute().body().getData()) {
            if (s.getIsSelected()) {
                done.add(s.getId());
            }
        }
        assertEquals(Arrays.asList(1, 4), done);
        // Rohan's row leaves the list, and the home count reaches 2.
        App.awaitNames(list, LIST, "Amit Joshi", "Neha Kulkarni");
        App.awaitText(home.findViewById(R.id.completeCount), "2");
        Device.waitFor(() -> Steps.savedRows() == 0);
    }

    @Test
    public void servicesViewerClosedAtOnce() {
        Activity list = incomplete();
        // Opening the viewer from Rohan's services strip and closing it at once must not let its
        // planned loads run on the destroyed screen.
        Steps.closeViewerAtOnce(App.row(list, LIST, "Rohan Mehta").findViewById(R.id.servicesRecyclerView), ImageInLargeNew.class);
    }

    /** Call asks for the phone grant first: denied gives a toast; granted dials the customer; the row then offers Navigate. */
    @Test
    public void callDialsTheCustomerOnceAllowed() {
        Activity list = incomplete();
        View amit = App.row(list, LIST, "Amit Joshi");
        // The first tap only requests CALL_PHONE; the shadow records both the request and the
        // prompt.
        amit.findViewById(R.id.tvCall).performClick();
        Device.idle();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(list).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(list).getNextStartedActivity(); // the system's permission prompt
        // The row swaps Call for Navigate at once, before any answer to the grant.
        assertEquals(View.GONE, amit.findViewById(R.id.tvCall).getVisibility());
        assertEquals(View.VISIBLE, amit.findViewById(R.id.tvNavigate).getVisibility());

        String[] asked = {Manifest.permission.CALL_PHONE};
        // The result is fed by hand with request code 0; a denial only toasts and starts nothing.
        list.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please give contact permission", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(list).getNextStartedActivity());

        // The grant is set on the application as well as in the result passed below, so the two
        // agree.
        shadowOf(list.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        list.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries Amit's number as a tel: URI.
        assertEquals("tel:9811100001", dial.getData().toString());

        // Amit's row, bound again to the one row a search leaves, offers Call for Neha.
        FloatingSearchView search = list.findViewById(R.id.floating_search_view);
        search.setSearchFocused(true);
        search.setSearchText("neha");
        App.awaitNames(list, LIST, "Neha Kulkarni");
        assertEquals(View.VISIBLE, App.row(list, LIST, "Neha Kulkarni").findViewById(R.id.tvCall).getVisibility());
    }
}
