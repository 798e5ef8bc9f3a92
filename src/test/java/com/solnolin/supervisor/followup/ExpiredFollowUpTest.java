/*
 * Robolectric tests of the supervisor's expired-subscriptions screen, opened from the home's
 * subscription tile. Its view pager holds the expired list on page 0 and the follow-up list on
 * page 1. open signs in, follows the tile and waits for the one expired row, and close then
 * destroys every activity kept by Pages.opened. The tests check what each tab lists, that
 * not-interested empties only the expired tab, and that the follow-up dialog validates its fields
 * and moves the subscription across. They also check that calling needs the phone permission;
 * answerPermission and dials play the system's part of that.
 */
package com.solnolin.supervisor.followup;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solnolin.App;
import com.solnolin.R;
import com.solnolin.host.Device;
import com.solnolin.supervisor.activity.MySupervisorExpired;
import com.solnolin.supervisor.dialog.FollowUpDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 11 job 1: the supervisor's expired subscriptions (typeId 1) and those under follow-up
 * (typeId 2), from the home's subscription tile. Seed: 309 (Neha Kulkarni) has expired, 310 (Sneha
 * Iyer) is under follow-up.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpiredFollowUpTest {

    private final Pages pages = new Pages();
    private Activity screen;
    private RecyclerView expired;

    @Before
    public void open() {
        App.backend();
        Activity home = pages.opened(App.signIn(App.SUPERVISOR));
        screen = pages.opened(App.tapAndFollow(home, R.id.subscriptionFrame));
        assertTrue(screen instanceof MySupervisorExpired);
        // open waits for page 0's single row, so every test starts with the expired list loaded.
        expired = Pages.awaitRows(App.page(screen, R.id.viewpager, 0), 1);
    }

    @After
    public void close() {
        pages.closeAll();
    }

    @Test
    public void eachTabListsItsOwnAndNotInterestedDropsTheRow() {
        assertEquals("Neha Kulkarni", App.text(App.row(expired, 0).findViewById(R.id.tvUserName)));
        assertEquals("Kwid MH12AB1009", App.text(App.row(expired, 0).findViewById(R.id.tvCarNumber)));
        assertTrue(App.text(App.row(expired, 0).findViewById(R.id.tvDate)).startsWith("Expired on  :"));
        RecyclerView follow = Pages.awaitRows(App.page(screen, R.id.viewpager, 1), 1);
        assertEquals("Sneha Iyer", App.text(App.row(follow, 0).findViewById(R.id.tvUserName)));
        assertEquals("Customer asked to call back after the holidays.", App.text(App.row(follow, 0).findViewById(R.id.followDescription)));

        App.row(expired, 0).findViewById(R.id.tvNotInterest).performClick();
        // Once the expired page shows its empty state, the follow-up list is checked to prove the
        // action left the other tab untouched.
        Pages.awaitEmpty(App.page(screen, R.id.viewpager, 0));
        Device.idle();
        assertEquals("the follow-up tab keeps its row", 1, follow.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, follow.getVisibility());
    }

    @Test
    public void followUpMovesTheSubscriptionToTheFollowUpTab() {
        App.row(expired, 0).findViewById(R.id.followUp).performClick();
        Device.idle();
        // The dialog is looked up by the tag that its class's toString gives; Device.idle above
        // first lets the fragment be added.
        FollowUpDialog dialog = (FollowUpDialog) screen.getFragmentManager().findFragmentByTag(FollowUpDialog.class.toString());
        View form = dialog.getView();

        // Submitting an empty form must stop at the description. Once a description is typed it
        // must stop at the date, so each toast names the first missing field.
        form.findViewById(R.id.submit).performClick();
        assertEquals("Please enter description", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.description)).setText("Wants the monthly plan after Diwali");
        form.findViewById(R.id.submit).performClick();
        assertEquals("Please select next follow up date", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.nextDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 10 appears as 11 in the field's dd/MM/yyyy
        // text checked below.
        picker.updateDate(2030, 10, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertEquals("05/11/2030", ((TextView) form.findViewById(R.id.nextDate)).getText().toString());
        form.findViewById(R.id.submit).performClick();

        // After submit the expired page empties and the follow-up page grows from one row to two,
        // with the moved subscription in row 0.
        Pages.awaitEmpty(App.page(screen, R.id.viewpager, 0));
        RecyclerView follow = Pages.awaitRows(App.page(screen, R.id.viewpager, 1), 2);
        assertEquals("Neha Kulkarni", App.text(App.row(follow, 0).findViewById(R.id.tvUserName)));
        assertEquals("Follow Up Date :05/11/2030", App.text(App.row(follow, 0).findViewById(R.id.followUpDate)));
        assertEquals("Wants the monthly plan after Diwali", App.text(App.row(follow, 0).findViewById(R.id.followDescription)));
        // isRemoving accepts a dialog whose removal is still under way when the check runs.
        assertTrue("the dialog closed", dialog.isRemoving() || !dialog.isAdded());
    }

    @Test
    public void callAsksForThePhonePermissionThenDialsTheCustomer() {
        App.row(expired, 0).findViewById(R.id.call).performClick();
        // A denied answer must bring the permission toast and start no dial intent.
        answerPermission(PackageManager.PERMISSION_DENIED);
        assertEquals("Please give contact permission", ShadowToast.getTextOfLatestToast());
        assertTrue(dials().isEmpty());

        App.row(expired, 0).findViewById(R.id.call).performClick();
        answerPermission(PackageManager.PERMISSION_GRANTED);
        assertEquals(Collections.singletonList("tel:9811100002"), dials());

        // Once allowed, a tap dials at once, and once only: only the page on screen answers it.
        App.row(expired, 0).findViewById(R.id.call).performClick();
        assertEquals(Collections.singletonList("tel:9811100002"), dials());
        ((TabLayout) screen.findViewById(R.id.tablayout)).getTabAt(1).select();
        // Selecting the second tab makes it the page on screen, so the tap on its row must dial
        // that row's number and nothing else.
        Device.idle();
        RecyclerView follow = Pages.awaitRows(App.page(screen, R.id.viewpager, 1), 1);
        App.row(follow, 0).findViewById(R.id.call).performClick();
        assertEquals(Collections.singletonList("tel:9811100004"), dials());
    }

    /** The user answers the system's permission screen that the app opened for CALL_PHONE. */
    private void answerPermission(int answer) {
        // started drains the queue of started activities up to the permission request, and that
        // intent is the one answered below.
        Intent request = started("android.content.pm.action.REQUEST_PERMISSIONS");
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CALL_PHONE, asked[0]);
        // Only a granted answer grants the permission in the shadow application. The result intent
        // carries the answer either way, in the extras the system's permission screen uses.
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(screen.getApplication()).grantPermissions(asked);
        }
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{answer}));
        Device.idle();
    }

    /** The numbers the app has opened the dialer for since the last look. */
    private List<String> dials() {
        // Drains every activity started since the last call and keeps only ACTION_DIAL data as
        // strings. Other intents are dropped, so a second call made at once returns an empty list.
        List<String> numbers = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(screen.getApplication()).getNextStartedActivity()) != null) {
            if (Intent.ACTION_DIAL.equals(next.getAction())) {
                numbers.add(next.getData().toString());
            }
        }
        return numbers;
    }

    private Intent started(String action) {
        Intent next;
        // Intents ahead of the match are taken off the queue and lost; null comes back when none
        // has the action.
        while ((next = shadowOf(screen.getApplication()).getNextStartedActivity()) != null) {
            if (action.equals(next.getAction())) {
                return next;
            }
        }
        return null;
    }
}
