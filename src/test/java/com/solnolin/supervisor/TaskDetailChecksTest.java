/*
 * These tests open TaskDetail with a DataTask extra and no backend, then press Complete on
 * incomplete input. Each test sets some of the status, the discussion and the photos, clicks
 * Complete and idles the main looper. assertRefused then expects a given toast, no dialog of any
 * kind and a screen that is still open. The photo test posts imageCaptureSupervisor with a small
 * PNG as the captured picture, then removes it from the image strip. open builds a fresh screen
 * before each test, and close takes it down after.
 */
package com.solnolin.supervisor;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.solnolin.R;
import com.solnolin.main.NotificationCenter;
import com.solnolin.model.DataTask;
import com.solnolin.supervisor.activity.TaskDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * TaskDetail's checks before Tasks/UpdateTask: a missing status, discussion or photo each gives
 * its toast, and nothing is sent (no progress shown, the screen stays open). No backend needed.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailChecksTest {

    /**
     * Kept so that close can run the rest of this screen's lifecycle.
     */
    private ActivityController<TaskDetail> controller;
    private TaskDetail screen;

    @Before
    public void open() {
        // The task passed in as the "bean" extra, with the fields the screen displays.
        DataTask task = new DataTask();
        task.setId(7);
        task.setTaskname("Visit society");
        task.setTaskdescription("Meet the secretary");
        task.setTimeCalculate("2 days ago");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskDetail.class).putExtra("bean", task);
        // setup() runs create, start and resume, so the screen is live before each test.
        controller = Robolectric.buildActivity(TaskDetail.class, intent).setup();
        screen = controller.get();
    }

    @After
    public void close() {
        // Also drops TaskDetail's observer from the app-wide NotificationCenter.
        controller.pause().stop().destroy();
    }

    @Test
    public void noStatus() {
        discussion("Done with the secretary");
        // The discussion is filled but no status radio button is checked.
        complete();
        assertRefused("Please select reason");
    }

    @Test
    public void noDiscussion() {
        status(R.id.completed);
        complete();
        assertRefused("Please write some discussion");
    }

    @Test
    public void noPhoto() {
        status(R.id.completed);
        discussion("Done with the secretary");
        complete();
        assertRefused("Please upload image");
    }

    @Test
    public void photoTakenThenRemoved() throws Exception {
        status(R.id.inProgress);
        discussion("Half done");
        // What the camera posts after a picture is taken for a supervisor.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.imageCaptureSupervisor, picture());
        // TaskDetail refreshes the strip one second later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        RecyclerView strip = screen.findViewById(R.id.imageRecyclerView);
        // The strip always ends with an add cell, so one picture gives 2 items.
        assertEquals("the picture and the add cell", 2, strip.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = strip.findViewHolderForAdapterPosition(0);
        // Null here would mean the cell was never laid out, and the tap below would then fail.
        assertNotNull("the picture's cell is laid out", first);
        first.itemView.findViewById(R.id.removeButton).performClick();
        // Idling lets the removal reach the adapter before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("only the add cell is left", 1, strip.getAdapter().getItemCount());
        complete();
        // The expected message here differs from the one noPhoto expects.
        assertRefused("Please upload minimum 1 image");
    }

    private void status(int radioButtonId) {
        ((RadioGroup) screen.findViewById(R.id.radioGroup)).check(radioButtonId);
    }

    private void discussion(String text) {
        ((EditText) screen.findViewById(R.id.discussion)).setText(text);
    }

    private void complete() {
        ((Button) screen.findViewById(R.id.complete)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertRefused(String toast) {
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // getLatestDialog is null only if no dialog was shown during the test, so a progress
        // dialog would make it non-null.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNull("no upload started (no progress shown)", progress);
        assertFalse("the screen stays open", screen.isFinishing());
    }

    private static File picture() throws Exception {
        // Deleted when the JVM exits, so test runs leave no files behind.
        File file = File.createTempFile("task", ".png");
        file.deleteOnExit();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
