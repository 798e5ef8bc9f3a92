/*
 * Follows photos from the offline path to sync. Signing in starts ImageSync, and the test keeps
 * that intent; then it cuts the network. The start screen and the finish screen each save their
 * photos to offline_images rather than sending them. After the network is back, the kept intent is
 * used to run ImageSync by hand, which must empty offline_images and bring both washes to the
 * state an online submit gives. Last, the list and the home must reload.
 */
package com.solnolin.washer;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.solnolin.App;
import com.solnolin.R;
import com.solnolin.backend.Backend;
import com.solnolin.host.Device;
import com.solnolin.service.ImageSync;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Photos taken while the device is offline stay in offline_images; once online, ImageSync (which
 * the washer's home starts) sends each as its screen would have: the start photo of Neha
 * Kulkarni's wash 502, the finish (Completed, three photos) of Rohan Mehta's wash 503.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflinePhotoSyncTest {

    private static final int LIST = R.id.lst_incomplete;

    @Before
    public void setUp() {
        App.backend();
        Steps.freshDevice();
    }

    @Test
    public void photosTakenOfflineArriveOnceOnline() {
        Activity home = App.signIn(App.WASHER);
        // The intent is kept for later, because Robolectric records a started service without
        // running it.
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ImageSync.class.getName(), sync.getComponent().getClassName());
        Activity list = App.tapAndFollow(home, R.id.incomplete);
        App.awaitNames(list, LIST, "Amit Joshi", "Neha Kulkarni", "Rohan Mehta");
        assertEquals("nothing kept yet", 0, Steps.savedRows());
        // The network is cut before any photo is taken.
        Steps.online(false);

        Activity start = Steps.shoot(Steps.tapRow(list, LIST, "Neha Kulkarni", R.id.tvAlert));
        start.findViewById(R.id.complete).performClick();
        // The start photo becomes one saved row, and the screen stays open; the test closes it to
        // go on.
        Device.waitFor(() -> Steps.savedRows() == 1);
        assertFalse("offline, the screen stays", start.isFinishing());
        start.finish();

        Activity detail = Steps.shoot(Steps.tapRow(list, LIST, "Rohan Mehta", R.id.tvAlert));
        detail.findViewById(R.id.rbCompleted).performClick();
        RecyclerView photos = detail.findViewById(R.id.imageRecyclerView);
        // Two more photos, as in the online finish; here the cell count goes from 2 to 3, then 4.
        for (int cells = 3; cells <= 4; cells++) {
            App.row(photos, photos.getAdapter().getItemCount() - 1).findViewById(R.id.ivImage).performClick();
            Steps.shootAndReturn(App.awaitNext(detail));
            int expected = cells;
            Device.waitFor(() -> photos.getAdapter().getItemCount() == expected);
        }
        RecyclerView services = detail.findViewById(R.id.recyclerView);
        // The services must load before the submit.
        Device.waitFor(() -> services.getAdapter() != null);
        detail.findViewById(R.id.complete).performClick();
        Device.waitFor(detail::isFinishing);
        // Unlike the start screen, the finish screen closes even offline, and its photos make a
        // second saved row.
        Device.waitFor(() -> Steps.savedRows() == 2);
        // The backend still holds the seeded states: 502 at 1 and 503 at 5.
        assertEquals("nothing sent yet", 1, Backend.washStatus(502));
        assertEquals(5, Backend.washStatus(503));

        Steps.online(true);
        // Runs the service once with the kept intent, using start id 1.
        Robolectric.buildService(ImageSync.class, sync).create().startCommand(0, 1);
        // Each saved row is deleted once sent, so the count falls to 0.
        Device.waitFor(() -> Steps.savedRows() == 0);
        assertEquals(5, Backend.washStatus(502));
        assertEquals(1, Backend.washImages(502).size());
        assertEquals(3, Backend.washStatus(503));
        assertEquals("the photo at the start and three more", 4, Backend.washImages(503).size());
        // alertStatus and completeWash: the list and the home load again
        App.awaitNames(list, LIST, "Amit Joshi", "Neha Kulkarni");
        Steps.awaitRowText(list, LIST, "Neha Kulkarni", R.id.tvAlert, "Finish");
        App.awaitText(home.findViewById(R.id.completeCount), "2");
    }
}
