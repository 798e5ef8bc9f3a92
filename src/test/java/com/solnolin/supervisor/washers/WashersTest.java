/*
 * Drives the supervisor's washer screens from end to end under Robolectric. Each test signs in as
 * the supervisor, opens the washers list and works through its two pages (available and absent for
 * a date), the details dialog, one washer's complete and incomplete washes, and the change-washer
 * dialog. The helpers chain together: washers() yields the list activity, open() follows a count
 * tap to the washes screen, and pickDate() drives the date picker and checks the label. rows() and
 * incomplete() wait until a page's RecyclerView reaches an expected row count before anything
 * reads its rows.
 */
package com.solnolin.supervisor.washers;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.solnolin.App;
import com.solnolin.R;
import com.solnolin.backend.Backend;
import com.solnolin.host.Device;
import com.solnolin.supervisor.activity.Washer_list_superviser;
import com.solnolin.supervisor.activity.Washers_details_sup;
import com.solnolin.supervisor.dialog.ShowCarInfo;
import com.solnolin.supervisor.dialog.ShowWasherCarInfoNew;
import com.solnolin.supervisor.dialog.ShowWasherInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The supervisor's washers (issue 9): available and absent by date, a washer's details, one
 * washer's washes, an incomplete wash's interior date and handing it to another washer.
 * Seed, today: supervisor 102 has Ramesh (104: daily 2, subscribed 2), Vijay (105) and Mahesh (106).
 */
@RunWith(RobolectricTestRunner.class)
public class WashersTest {

    /**
     * Built with the same pattern the date labels show (two-digit day, two-digit month, four-digit
     * year), so it can be compared to a label's text directly.
     */
    private static final String TODAY = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));

    @Before
    public void setUp() {
        // Runs before every test, ahead of any sign-in or screen.
        App.backend();
    }

    @Test
    public void availableAndAbsentWashersWithSearch() {
        Activity list = washers();
        View available = App.page(list, R.id.viewpager, 0);
        // Waiting for all three rows first means the search below starts from the full list.
        RecyclerView rows = rows(available, 3);
        assertEquals(TODAY, App.text(available.findViewById(R.id.date)));
        assertEquals("Ramesh Yadav", App.text(App.row(rows, 0).findViewById(R.id.washer_name)));
        assertEquals("2", App.text(App.row(rows, 0).findViewById(R.id.dailyCount)));
        assertEquals("2", App.text(App.row(rows, 0).findViewById(R.id.subscribedCount)));
        assertEquals("Vijay Shinde", App.text(App.row(rows, 1).findViewById(R.id.washer_name)));

        FloatingSearchView search = available.findViewById(R.id.floating_search_view);
        search.setSearchFocused(true);
        // Upper-case input still matches one washer, so the filter ignores case: three rows narrow
        // to one.
        search.setSearchText("VIJ");
        Device.idle();
        assertEquals(1, rows.getAdapter().getItemCount());
        // Clearing the text must bring back all three rows.
        search.setSearchText("");
        Device.idle();
        assertEquals(3, rows.getAdapter().getItemCount());

        // nobody is absent today; Vijay was yesterday
        View absent = App.page(list, R.id.viewpager, 1);
        // Waits until today's empty result is shown, so the date change below does not race the
        // first load of this page.
        Device.waitFor(() -> absent.findViewById(R.id.noRecordFound).getVisibility() == View.VISIBLE);
        // Moving the absent page to yesterday turns its empty state into one row.
        pickDate(absent, LocalDate.now().minusDays(1));
        RecyclerView absentRows = rows(absent, 1);
        assertEquals("Vijay Shinde", App.text(App.row(absentRows, 0).findViewById(R.id.washer_name)));
    }

    @Test
    public void markedAbsentLeavesTheAvailableListForThatDateOnly() {
        Activity list = washers();
        View available = App.page(list, R.id.viewpager, 0);
        View absent = App.page(list, R.id.viewpager, 1);
        RecyclerView rows = rows(available, 3);
        // Marks the second washer absent; the assertions below show both pages react to it.
        App.row(rows, 1).findViewById(R.id.absent).performClick();

        // both lists observe markAbsent
        Device.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // Lets the shrunken list rebind, so position 1 now holds the washer who was third.
        Device.idle();
        assertEquals("Mahesh Pawar", App.text(App.row(rows, 1).findViewById(R.id.washer_name)));
        RecyclerView absentRows = rows(absent, 1);
        assertEquals("Vijay Shinde", App.text(App.row(absentRows, 0).findViewById(R.id.washer_name)));

        // Only the available page's date changes here; the absent page keeps its own date.
        pickDate(available, LocalDate.now().plusDays(1));
        // Returns the same RecyclerView as rows, so the old reference stays valid. Three rows
        // again for tomorrow show the absence is tied to the day it was marked.
        rows(available, 3);
        assertEquals("Vijay Shinde", App.text(App.row(rows, 1).findViewById(R.id.washer_name)));
    }

    @Test
    public void washerDetailsAndDialingTheWasher() {
        Activity list = washers();
        RecyclerView rows = rows(App.page(list, R.id.viewpager, 0), 3);
        App.row(rows, 0).findViewById(R.id.details).performClick();
        Device.idle();
        // The dialog is found by the tag ShowWasherInfo.class.toString(), so the lookup only works
        // if the dialog is shown under that exact tag.
        ShowWasherInfo info = (ShowWasherInfo) list.getFragmentManager().findFragmentByTag(ShowWasherInfo.class.toString());
        View popup = info.getView();
        App.awaitText(popup.findViewById(R.id.fullname), "Ramesh Yadav");
        assertEquals("Baner", App.text(popup.findViewById(R.id.area)));
        assertEquals("Green Park", App.text(popup.findViewById(R.id.society)));

        // no CALL_PHONE yet: it is asked for; refused gives a toast, granted dials the washer
        popup.findViewById(R.id.detalis_unassigend).performClick();
        // With CALL_PHONE not yet granted, the tap starts the system permission request, which
        // Robolectric records as the next started activity.
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        String[] asked = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Manifest.permission.CALL_PHONE, asked[0]);
        // The request code is 0, and the test hands the result straight to the dialog: a denial
        // must give only a toast and no dial.
        info.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please give contact permission", ShadowToast.getTextOfLatestToast());
        // The same callback with a grant must now start the dial intent for the washer's number.
        info.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + App.WASHER, dial.getDataString());

        // a rotation: the system keeps the screen's state and builds it again, the dialog too
        Bundle state = new Bundle();
        // Saving the state and then building a fresh activity from that bundle stands for a
        // rotation; the dialog fragment must come back under the same tag and load its content
        // again.
        new Instrumentation().callActivityOnSaveInstanceState(list, state);
        Activity rotated = Robolectric.buildActivity(Washer_list_superviser.class, list.getIntent()).setup(state).get();
        View again = rotated.getFragmentManager().findFragmentByTag(ShowWasherInfo.class.toString()).getView();
        App.awaitText(again.findViewById(R.id.fullname), "Ramesh Yadav");
    }

    @Test
    public void oneWashersDailyAndSubscribedWashes() {
        Activity list = washers();
        RecyclerView rows = rows(App.page(list, R.id.viewpager, 0), 3);
        Activity daily = open(list, App.row(rows, 0), R.id.dailyLayout);
        assertEquals("Ramesh Yadav", App.text(daily.getWindow().getDecorView().findViewById(R.id.text_toolbar)));
        // Tab 0 of the washes screen is the completed list.
        assertEquals("Complete", String.valueOf(((TabLayout) daily.findViewById(R.id.tablayout)).getTabAt(0).getText()));

        View complete = App.page(daily, R.id.viewpager, 0);
        assertEquals(TODAY, App.text(complete.findViewById(R.id.date)));
        RecyclerView done = rows(complete, 1);
        assertEquals("MH12AB1004", App.text(App.row(done, 0).findViewById(R.id.tvCarModel)));
        // The completed wash's photo strip holds three images.
        assertEquals(3, ((RecyclerView) App.row(done, 0).findViewById(R.id.image_recy_view_first)).getAdapter().getItemCount());
        RecyclerView open = incomplete(daily, 1);
        assertEquals("Amit Joshi", App.text(App.row(open, 0).findViewById(R.id.name)));
        // Retake on an open wash opens the ShowCarInfo dialog for that car.
        App.row(open, 0).findViewById(R.id.retake).performClick();
        Device.idle();
        ShowCarInfo car = (ShowCarInfo) daily.getFragmentManager().findFragmentByTag(ShowCarInfo.class.toString());
        App.awaitText(car.getView().findViewById(R.id.vehicleno), "MH12AB1001");

        // the subscribed count: the weekly and the monthly wash, none done yet
        Activity subscribed = open(list, App.row(rows, 0), R.id.subscribedLayout);
        // The subscribed view's completed page has no rows, so it shows the empty marker.
        View none = App.page(subscribed, R.id.viewpager, 0);
        Device.waitFor(() -> none.findViewById(R.id.noRecordFound).getVisibility() == View.VISIBLE);
        // The subscribed count of 2 becomes the two incomplete rows checked below.
        RecyclerView others = incomplete(subscribed, 2);
        assertEquals("MH12AB1002", App.text(App.row(others, 0).findViewById(R.id.tvCarModel)));
        assertEquals("MH12AB1003", App.text(App.row(others, 1).findViewById(R.id.tvCarModel)));
    }

    @Test
    public void interiorDateMovesAndTheTabReloads() {
        Activity list = washers();
        Activity daily = open(list, App.row(rows(App.page(list, R.id.viewpager, 0), 3), 0), R.id.dailyLayout);
        RecyclerView open = incomplete(daily, 1);
        // Assigning the interior rewrites the row's service label to the interior on today's date.
        App.row(open, 0).findViewById(R.id.assignInterior).performClick();
        App.awaitText(App.row(open, 0).findViewById(R.id.tvServiceName), "Interior on " + TODAY);
    }

    @Test
    public void handingAWashToAnotherWasher() {
        Activity list = washers();
        RecyclerView rows = rows(App.page(list, R.id.viewpager, 0), 3);
        Activity daily = open(list, App.row(rows, 0), R.id.dailyLayout);
        RecyclerView open = incomplete(daily, 1);
        View openPage = App.page(daily, R.id.viewpager, 1);
        // on the day picked, those free that day are offered: in two days Vijay is away
        pickDate(openPage, LocalDate.now().plusDays(2));
        // A wash for that day replaces the first open row, which shows the incomplete tab follows
        // the picked date.
        Device.waitFor(() -> "Sneha Iyer".equals(App.text(App.row(open, 0).findViewById(R.id.name))));
        DialogFragment later = changeWasher(daily, open);
        RadioGroup offered = later.getView().findViewById(R.id.options);
        Device.waitFor(() -> offered.getChildCount() > 0);
        // Of the other two washers, only one is free two days ahead, so a single option appears.
        assertEquals(1, offered.getChildCount());
        assertEquals("Mahesh Pawar", App.text(offered.getChildAt(0)));
        // Closes the dialog and goes back to today, so the handover below uses today's wash.
        later.dismiss();
        pickDate(openPage, LocalDate.now());
        Device.waitFor(() -> "Amit Joshi".equals(App.text(App.row(open, 0).findViewById(R.id.name))));

        DialogFragment change = changeWasher(daily, open);
        RadioGroup options = change.getView().findViewById(R.id.options);
        // the supervisor's washers free that day, other than Ramesh himself
        Device.waitFor(() -> options.getChildCount() == 2);
        assertEquals("Vijay Shinde", String.valueOf(((TextView) options.getChildAt(0)).getText()));
        // Submitting with nothing picked must only toast and leave the dialog open.
        change.getView().findViewById(R.id.submit).performClick();
        assertEquals("Please select", ShadowToast.getTextOfLatestToast());

        options.getChildAt(0).performClick();
        change.getView().findViewById(R.id.submit).performClick();
        // refreshs reloads the incomplete tab, assignMemberDaily the washer list behind
        Device.waitFor(() -> openPage.findViewById(R.id.noRecordFound).getVisibility() == View.VISIBLE);
        // The first washer's daily count was 2; handing one wash over leaves 1, and the second
        // washer goes up to 1.
        Device.waitFor(() -> "1".equals(App.text(App.row(rows, 1).findViewById(R.id.dailyCount))));
        assertEquals("1", App.text(App.row(rows, 0).findViewById(R.id.dailyCount)));
        // Passes whether the dialog was dismissed or its Dialog was already released.
        assertTrue(change.getDialog() == null || !change.getDialog().isShowing());
    }

    /** Issue 22: a reload the server answers with an error leaves no spinner nor progress. */
    @Test
    public void aServerErrorLeavesNoSpinnerNorProgress() {
        Activity list = washers();
        View absent = App.page(list, R.id.viewpager, 1);
        // Lets the absent page finish its first load before the backend starts failing.
        Device.waitFor(() -> absent.findViewById(R.id.noRecordFound).getVisibility() == View.VISIBLE);
        Activity daily = open(list, App.row(rows(App.page(list, R.id.viewpager, 0), 3), 0), R.id.dailyLayout);
        RecyclerView done = rows(App.page(daily, R.id.viewpager, 0), 1);
        RecyclerView open = incomplete(daily, 1);
        // From here on, every list reload gets an error. Each of the three lists is then pulled to
        // refresh, and no spinner or progress may remain.
        Backend.failing(true);
        App.pullEachUntilStopped(absent.findViewById(R.id.lst_complate_washerlist), done, open);
    }

    // ---- helpers ----

    /** Signs in as the supervisor and opens the washers tile. */
    private static Activity washers() {
        Activity list = App.tapAndFollow(App.signIn(App.SUPERVISOR), R.id.washerFrame);
        assertTrue(list instanceof Washer_list_superviser);
        return list;
    }

    /** Taps a count of a washer row and follows to that washer's washes. */
    private static Activity open(Activity list, View row, int count) {
        row.findViewById(count).performClick();
        Activity washes = App.awaitNext(list);
        assertTrue(washes instanceof Washers_details_sup);
        return washes;
    }

    /** Taps Change Washer on the first open wash; returns the dialog it opens. */
    private static DialogFragment changeWasher(Activity washes, RecyclerView open) {
        App.row(open, 0).findViewById(R.id.assign).performClick();
        Device.idle();
        // Relies on the dialog being shown with its class's toString() as the tag.
        return (DialogFragment) washes.getFragmentManager().findFragmentByTag(ShowWasherCarInfoNew.class.toString());
    }

    /** The Incomplete tab's list once it holds that many rows. */
    private static RecyclerView incomplete(Activity washes, int count) {
        ((TabLayout) washes.findViewById(R.id.tablayout)).getTabAt(1).select();
        RecyclerView list = App.page(washes, R.id.viewpager, 1).findViewById(R.id.lst_unassigned);
        // Needs both the count and visibility, so rows are not read from a list that is filled but
        // still hidden.
        Device.waitFor(() -> list.getAdapter().getItemCount() == count && list.getVisibility() == View.VISIBLE);
        Device.idle();
        return list;
    }

    /** A list page's rows once it shows that many. */
    private static RecyclerView rows(View page, int count) {
        RecyclerView list = page.findViewById(R.id.lst_complate_washerlist);
        // Same double condition as in incomplete(), for the list pages.
        Device.waitFor(() -> list.getAdapter().getItemCount() == count && list.getVisibility() == View.VISIBLE);
        Device.idle();
        return list;
    }

    /** Opens the page's date picker and sets the date. */
    private static void pickDate(View page, LocalDate day) {
        page.findViewById(R.id.date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0 but LocalDate from 1, so March (3) is passed as 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        // Checks the label against the same pattern as TODAY, which proves the pick reached the
        // page.
        assertEquals(day.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), App.text(page.findViewById(R.id.date)));
    }
}
