package com.solnolin.washer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solnolin.R;
import com.solnolin.backend.Backend;
import com.solnolin.host.Device;
import com.solnolin.main.NotificationCenter;
import com.solnolin.main.SharedHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The checks IncompleteWashDetail makes before it saves and uploads a finished wash: no outcome
 * chosen, fewer than 3 photos, "Completed" without a service. Each gives its toast, and nothing is
 * saved in offline_images or sent (the wash stays started on the stand-in, the screen stays open).
 * The screen asks the stand-in for the wash's services when it opens, so the stand-in runs.
 */
@RunWith(RobolectricTestRunner.class)
public class IncompleteWashDetailChecksTest {

    /** Seeded: washer 104's wash of today, started (WashStatus 5), one photo; services 1, 2 and 4. */
    private static final int STARTED_WASH = 503;

    private ActivityController<IncompleteWashDetail> controller;
    private IncompleteWashDetail screen;

    @BeforeClass
    public static void standIn() {
        Backend.start();
    }

    @Before
    public void open() throws Exception {
        Backend.reset();
        Context app = RuntimeEnvironment.getApplication();
        // A washer signed in before (what OtpScreen stores).
        SharedHelper.putKey(app, "token", Backend.signIn("9000000002"));
        SharedHelper.putKey(app, "id", "104");
        SharedHelper.putKey(app, "name", "Ramesh Yadav");
        SharedHelper.putKey(app, "roleId", "2");
        // What the camera hands over after the "Finish" photo.
        Intent intent = new Intent(app, IncompleteWashDetail.class)
                .putExtra("imagePath", photo("finish1"))
                .putExtra("washId", STARTED_WASH);
        controller = Robolectric.buildActivity(IncompleteWashDetail.class, intent).setup();
        screen = controller.get();
    }

    @After
    public void close() {
        // Also drops the screen's observers from the app-wide NotificationCenter.
        controller.pause().stop().destroy();
    }

    @Test
    public void noOutcomeChosen() throws Exception {
        addPhoto("finish2");
        addPhoto("finish3");
        complete();
        assertRefused("Please choose a wash");
    }

    @Test
    public void completedWithFewerThanThreePhotos() throws Exception {
        choose("Completed");
        addPhoto("finish2");
        complete();
        assertRefused("Please upload 3 image for a wash");
    }

    @Test
    public void otherOutcomeWithFewerThanThreePhotos() throws Exception {
        chooseOther();
        addPhoto("finish2");
        complete();
        assertRefused("Please upload 3 image for a wash");
    }

    @Test
    public void completedWithoutAService() throws Exception {
        choose("Completed");
        RecyclerView services = screen.findViewById(R.id.recyclerView);
        assertEquals("Completed shows the wash's services", View.VISIBLE, services.getVisibility());
        Device.waitFor(() -> services.getAdapter() != null
                && services.getAdapter().getItemCount() > 0
                && services.getChildCount() == services.getAdapter().getItemCount());
        // The washer unticks every service the list shows ticked.
        for (int i = 0; i < services.getChildCount(); i++) {
            CheckBox box = services.getChildAt(i).findViewById(R.id.checkbox);
            if (box.isChecked()) {
                box.performClick();
            }
        }
        addPhoto("finish2");
        addPhoto("finish3");
        complete();
        assertRefused("Please select a service");
    }

    /** The camera's first photo is not on the device: Complete asks for the photos. */
    @Test
    public void firstPhotoMissing() throws Exception {
        controller.pause().stop().destroy();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IncompleteWashDetail.class)
                .putExtra("imagePath", new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png"))
                .putExtra("washId", STARTED_WASH);
        controller = Robolectric.buildActivity(IncompleteWashDetail.class, intent).setup();
        screen = controller.get();
        choose("Completed");
        complete();
        assertRefused("Please upload 3 image for a wash");
    }

    // ---- steps ----

    private void choose(String outcome) {
        RadioGroup group = screen.findViewById(R.id.radioGroup);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (button.getText().toString().equalsIgnoreCase(outcome)) {
                button.performClick();
                return;
            }
        }
        fail("no outcome " + outcome);
    }

    /** Any outcome other than "Completed" (the wash was not done). */
    private void chooseOther() {
        RadioGroup group = screen.findViewById(R.id.radioGroup);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (!button.getText().toString().equalsIgnoreCase("Completed")) {
                button.performClick();
                return;
            }
        }
        fail("no outcome other than Completed");
    }

    /** What the camera posts when the washer adds a photo from the strip's add cell. */
    private void addPhoto(String name) throws Exception {
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.imageCapture, photo(name));
        // The strip is refreshed one second later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    private void complete() {
        ((Button) screen.findViewById(R.id.complete)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertRefused(String toast) throws Exception {
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // Give a save, had one started, time to run on its worker thread.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("nothing saved for later", 0, Steps.savedRows());
        assertEquals("the wash is still started", 5, Backend.washStatus(STARTED_WASH));
        assertEquals("no photo sent", 1, Backend.washImages(STARTED_WASH).size());
        assertFalse("the screen stays open", screen.isFinishing());
    }

    private static File photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
