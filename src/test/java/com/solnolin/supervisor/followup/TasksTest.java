/*
 * Robolectric tests of the supervisor's task screen, opened from the home's task tile. Its view
 * pager lists open tasks on page 0 and the task history on page 1. open installs the camera
 * support, signs in, follows the tile and waits for the two open tasks. A task is changed by
 * opening its TaskDetail, checking a status, typing a discussion, taking a photo through
 * CameraActivity and submitting. The tests then check the lists, the server's stored tasks and how
 * server errors are handled. Every screen, the camera included, goes through Pages.opened so close
 * destroys it.
 */
package com.solnolin.supervisor.followup;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.solnolin.App;
import com.solnolin.R;
import com.solnolin.backend.Backend;
import com.solnolin.camera.CameraActivity;
import com.solnolin.camera.TestSupport;
import com.solnolin.host.Device;
import com.solnolin.main.ApiUtils;
import com.solnolin.model.DataTask;
import com.solnolin.supervisor.activity.MyTask;
import com.solnolin.supervisor.activity.TaskDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Issue 11 job 2: the supervisor's tasks (typeId 1) and their history (typeId 2), from the home's
 * task tile. Seed for 102: 601 "Inspect Green Park washes" (newest) and 602 open, 603 completed.
 */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    private final Pages pages = new Pages();
    private Activity screen;
    private RecyclerView tasks;

    @Before
    public void open() {
        App.backend();
        // The device's back camera and the grants the camera screen needs.
        TestSupport.backCameraAndGrants();

        Activity home = pages.opened(App.signIn(App.SUPERVISOR));
        screen = pages.opened(App.tapAndFollow(home, R.id.taskFrame));
        assertTrue(screen instanceof MyTask);
        // Row 0 is the newest open task, and the tests open that one through openTask(0).
        tasks = Pages.awaitRows(App.page(screen, R.id.viewpager, 0), 2);
    }

    @After
    public void close() {
        pages.closeAll();
    }

    @Test
    public void completingATaskWithAPhotoMovesItToTheHistory() {
        // History starts with one completed task.
        RecyclerView history = Pages.awaitRows(App.page(screen, R.id.viewpager, 1), 1);
        assertEquals("Distribute new cloths", App.text(App.row(history, 0).findViewById(R.id.tvUserName)));
        assertEquals("Completed", App.text(App.row(history, 0).findViewById(R.id.tvDate)));
        assertEquals("Inspect Green Park washes", App.text(App.row(tasks, 0).findViewById(R.id.tvUserName)));

        TaskDetail detail = (TaskDetail) pages.opened(openTask(0));
        ((RadioGroup) detail.findViewById(R.id.radioGroup)).check(R.id.completed);
        ((EditText) detail.findViewById(R.id.discussion)).setText("All washes were fine");
        takePhoto(detail);
        detail.findViewById(R.id.complete).performClick();
        // Submitting with the completed status must finish the detail screen.
        Device.waitFor(detail::isFinishing);

        // The open list drops to one row, with the other open task moving up to row 0. History
        // grows to two rows, with the newly completed task first.
        Pages.awaitRows(App.page(screen, R.id.viewpager, 0), 1);
        assertEquals("Meet Silver Oaks committee", App.text(App.row(tasks, 0).findViewById(R.id.tvUserName)));
        ((TabLayout) screen.findViewById(R.id.tablayout)).getTabAt(1).select();
        Pages.awaitRows(App.page(screen, R.id.viewpager, 1), 2);
        assertEquals("Inspect Green Park washes", App.text(App.row(history, 0).findViewById(R.id.tvUserName)));
        assertEquals("Completed", App.text(App.row(history, 0).findViewById(R.id.tvDate)));
    }

    /** A status other than "Completed" sends 1: the pending task stays open, now in progress. */
    @Test
    public void inProgressKeepsTheTaskOpen() throws Exception {
        TaskDetail detail = (TaskDetail) pages.opened(openTask(0));
        ((RadioGroup) detail.findViewById(R.id.radioGroup)).check(R.id.inProgress);
        ((EditText) detail.findViewById(R.id.discussion)).setText("Committee meets again next week");
        takePhoto(detail);
        detail.findViewById(R.id.complete).performClick();
        Device.waitFor(detail::isFinishing);

        // Queries the API directly rather than the screen. typeId 1 must still return both open
        // tasks, the first now in progress, and typeId 2 must still return the single history
        // task.
        List<DataTask> open = ApiUtils.getAPIService().GetTasksByEmployees("102", 1).execute().body().getData();
        assertEquals(2, open.size());
        assertEquals("Inspect Green Park washes", open.get(0).getTaskname());
        assertEquals("In progress", open.get(0).getTaskStatusName());
        assertEquals(1, ApiUtils.getAPIService().GetTasksByEmployees("102", 2).execute().body().getData().size());
    }

    /** The server fails the update: the progress goes, the user is told and the task stays to send again. */
    @Test
    public void aServerErrorLeavesTheTaskToSendAgain() {
        TaskDetail detail = (TaskDetail) pages.opened(openTask(0));
        ((RadioGroup) detail.findViewById(R.id.radioGroup)).check(R.id.completed);
        ((EditText) detail.findViewById(R.id.discussion)).setText("All washes were fine");
        takePhoto(detail);
        // Failing is switched on only after the photo is taken, so only the update request meets
        // the error.
        Backend.failing(true);
        detail.findViewById(R.id.complete).performClick();
        Device.waitFor(() -> !App.progressShows());
        assertEquals("Internal Server Error", ShadowToast.getTextOfLatestToast());
        // The detail stays open so the same task can be sent again.
        assertFalse(detail.isFinishing());
    }

    /** A list the server answers with an error leaves no progress indicator. */
    @Test
    public void aServerErrorLeavesNoProgress() {
        Pages.awaitRows(App.page(screen, R.id.viewpager, 1), 1);
        Backend.failing(true);
        TabLayout tabs = screen.findViewById(R.id.tablayout);
        // Tab 1 is selected first because page 0 is already showing. Each selection must start a
        // load that shows progress and then clears it despite the error.
        for (int tab : new int[]{1, 0}) {
            tabs.getTabAt(tab).select();
            assertTrue(App.progressShows());
            Device.waitFor(() -> !App.progressShows());
        }
    }

    private Activity openTask(int row) {
        // A row's linearLayout is its tap target.
        App.row(tasks, row).findViewById(R.id.linearLayout).performClick();
        Activity detail = App.awaitNext(screen);
        assertTrue(detail instanceof TaskDetail);
        return detail;
    }

    /** TaskDetail's add-photo cell opens the camera; a shutter tap hands the picture back to the task. */
    private void takePhoto(TaskDetail detail) {
        RecyclerView strip = detail.findViewById(R.id.imageRecyclerView);
        Device.idle();
        // Row 0 of the image strip is the add-photo cell.
        App.row(strip, 0).findViewById(R.id.ivImage).performClick();
        CameraActivity camera = (CameraActivity) pages.opened(App.awaitNext(detail));
        View shutter = camera.findViewById(R.id.shutterCell);
        // The shutter is tapped only once it is visible.
        Device.waitFor(() -> shutter.getVisibility() == View.VISIBLE);
        shutter.performClick();
        // Two items in the strip means the picture came back and sits beside the add-photo cell;
        // the camera must already be finishing by then.
        Device.waitFor(() -> strip.getAdapter().getItemCount() == 2);
        assertTrue(camera.isFinishing());
    }
}
