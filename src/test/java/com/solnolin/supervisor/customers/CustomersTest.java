/*
 * These tests cover the customers screen reached by a supervisor or a manager. It shows six lists,
 * split by period and by whether a washer is assigned, in two tab groups. The tests open it
 * through Screens.customers, wait for the seeded names with App.awaitNames, and tap row buttons
 * that open DialogFragments. In each dialog, Screens helpers read the choices, read the checked
 * one, or pick a choice and submit. Later rows and lists are checked to see that the change was
 * kept. Other tests force the backend to fail or stop, and rebuild the screen from saved state.
 */
package com.solnolin.supervisor.customers;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Instrumentation;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solnolin.App;
import com.solnolin.R;
import com.solnolin.backend.Backend;
import com.solnolin.host.Device;
import com.solnolin.supervisor.activity.Customers_sup;
import com.solnolin.supervisor.dialog.ShowCarInfo;
import com.solnolin.supervisor.dialog.ShowTimeSlotDialog;
import com.solnolin.supervisor.dialog.ShowWasherCarInfoLatest;
import com.solnolin.supervisor.dialog.ShowWasherCarInfoSupervisor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import static com.solnolin.supervisor.customers.Screens.checked;
import static com.solnolin.supervisor.customers.Screens.choices;
import static com.solnolin.supervisor.customers.Screens.pickAndSubmit;
import static com.solnolin.supervisor.customers.Screens.search;
import static com.solnolin.supervisor.customers.Screens.shown;
import static com.solnolin.supervisor.customers.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The supervisor's customers (issue 8): the lists by period without and with a washer, search, and
 * the row dialogs. Seed, today, supervisor 102: daily Pooja Nair (Kia Seltos, 06:00 slot) has no
 * washer, Amit Joshi and Sneha Iyer have Ramesh; weekly Karan Singh (MH12AB1011) has none, Neha
 * Kulkarni, Vikram Rao and Amit Joshi (MH12AB1008) have one; monthly Karan Singh has none, Rohan
 * Mehta has one. His washers: Ramesh Yadav, Vijay Shinde, Mahesh Pawar; supervisor 103's: Sunil Jadhav.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // a tall screen, so every row of a list is laid out
public class CustomersTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one starts from App.backend().
        App.backend();
    }

    @After
    public void tearDown() {
        App.forgetScreens();
    }

    @Test
    public void customerTileOpensTheListsByPeriod() {
        Activity screen = Screens.customers(App.SUPERVISOR);
        assertTrue(screen instanceof Customers_sup);
        // The first two tabs are labelled Unassigned and Assigned.
        TabLayout tabs = screen.findViewById(R.id.tablayout);
        assertEquals("Unassigned", tabs.getTabAt(0).getText());
        assertEquals("Assigned", tabs.getTabAt(1).getText());

        // Waits for each of the six lists to show exactly its seeded names.
        App.awaitNames(screen, R.id.lst_daily_unassigned, "Pooja Nair");
        App.awaitNames(screen, R.id.lst_weekly_unassigned, "Karan Singh");
        App.awaitNames(screen, R.id.lst_monthly_unassigned, "Karan Singh");
        App.awaitNames(screen, R.id.lst_daily_assigned, "Amit Joshi", "Sneha Iyer");
        App.awaitNames(screen, R.id.lst_weekly_assigned, "Neha Kulkarni", "Vikram Rao", "Amit Joshi");
        App.awaitNames(screen, R.id.lst_monthly_assigned, "Rohan Mehta");

        View pooja = App.row(screen, R.id.lst_daily_unassigned, "Pooja Nair");
        assertEquals("MH12AB1006", App.text(pooja.findViewById(R.id.tvCarModel)));
        assertEquals("Kia-Seltos", App.text(pooja.findViewById(R.id.tvModelNew)));
        assertEquals("Slot - 06:00 AM - 08:00 AM", App.text(pooja.findViewById(R.id.tvSlot)));
        // A supervisor can change the slot of an unassigned row but does not get the
        // assign-supervisor button.
        assertTrue(shown(pooja, R.id.changeSlot));
        assertFalse(shown(pooja, R.id.assignSupervisor));
        // In an assigned row tvModelNew shows the washer's name, while in an unassigned row it
        // shows the car model.
        assertEquals("Ramesh Yadav", App.text(App.row(screen, R.id.lst_daily_assigned, "Amit Joshi").findViewById(R.id.tvModelNew)));

        screen.findViewById(R.id.back_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void searchMatchesNameOrCarNumber() {
        Activity screen = Screens.customers(App.SUPERVISOR);
        int list = R.id.lst_weekly_assigned;
        // Page 1 of the assigned pager holds the weekly list, and its search box is used here.
        View weekly = App.page(screen, R.id.viewpager_packege_assign, 1);
        App.awaitNames(screen, list, "Neha Kulkarni", "Vikram Rao", "Amit Joshi");
        // Matching ignores case: lower-case "ab1008" finds the car MH12AB1008.
        search(weekly, "ab1008");
        App.awaitNames(screen, list, "Amit Joshi");
        search(weekly, "NEHA");
        App.awaitNames(screen, list, "Neha Kulkarni");
        // An empty query brings back every row of the list.
        search(weekly, "");
        App.awaitNames(screen, list, "Neha Kulkarni", "Vikram Rao", "Amit Joshi");
    }

    @Test
    public void carInfoShowsTheCarAndItsOwner() {
        Activity screen = Screens.customers(App.SUPERVISOR);
        App.awaitNames(screen, R.id.lst_daily_unassigned, "Pooja Nair");
        // The row's retake button opens the car-info dialog.
        DialogFragment info = tap(screen, R.id.lst_daily_unassigned, "Pooja Nair", R.id.retake, ShowCarInfo.class);
        View v = info.getView();
        // Waits for the first field to fill before reading the others. Each field reads "Label :
        // value".
        App.awaitText(v.findViewById(R.id.username), "Name : Pooja Nair");
        assertEquals("Mobile : 9811100006", App.text(v.findViewById(R.id.mobile)));
        assertEquals("Vehicle no : MH12AB1006", App.text(v.findViewById(R.id.vehicleno)));
        assertEquals("Parking no : P-32", App.text(v.findViewById(R.id.parkingno)));
        assertEquals("Society : Green Park", App.text(v.findViewById(R.id.society)));
        assertEquals("Area : Baner", App.text(v.findViewById(R.id.area)));
        assertEquals("City : Pune", App.text(v.findViewById(R.id.city)));
    }

    @Test
    public void changingTheSlotSavesItAndTheRowShowsIt() {
        Activity screen = Screens.customers(App.SUPERVISOR);
        int list = R.id.lst_monthly_unassigned;
        App.awaitNames(screen, list, "Karan Singh");
        DialogFragment slots = tap(screen, list, "Karan Singh", R.id.changeSlot, ShowTimeSlotDialog.class);
        // Four slots are offered, and the customer's current slot is the one checked.
        assertEquals(Arrays.asList("06:00 AM - 08:00 AM", "08:00 AM - 10:00 AM", "10:00 AM - 12:00 PM", "04:00 PM - 06:00 PM"),
                choices(slots));
        assertEquals("08:00 AM - 10:00 AM", checked(slots));

        pickAndSubmit(slots, "04:00 PM - 06:00 PM");
        // The row shows the new slot once the change is saved and the list has reloaded.
        Device.waitFor(() -> App.text(App.row(screen, list, "Karan Singh").findViewById(R.id.tvSlot)).equals("Slot - 04:00 PM - 06:00 PM"));
        // the picked slot is kept: the dialog opened again has it checked
        assertEquals("04:00 PM - 06:00 PM", checked(waitChoices(tap(screen, list, "Karan Singh", R.id.changeSlot, ShowTimeSlotDialog.class))));

        // a rotation: the system keeps the screen's state and builds it again, the dialog too,
        // which loads and sends the slot as before (its notice reloads the first screen's list too)
        Bundle state = new Bundle();
        // Saves the first screen's state and builds a second one from the same intent and state.
        // The dialog is found again by the tag ShowTimeSlotDialog.class.toString().
        new Instrumentation().callActivityOnSaveInstanceState(screen, state);
        Activity rotated = Robolectric.buildActivity(Customers_sup.class, screen.getIntent()).setup(state).get();
        slots = (DialogFragment) rotated.getFragmentManager().findFragmentByTag(ShowTimeSlotDialog.class.toString());
        assertEquals("04:00 PM - 06:00 PM", checked(waitChoices(slots)));
        pickAndSubmit(slots, "06:00 AM - 08:00 AM");
        // The check reads the first screen's row, which reloads on the notice the rebuilt dialog
        // sends.
        Device.waitFor(() -> App.text(App.row(screen, list, "Karan Singh").findViewById(R.id.tvSlot)).equals("Slot - 06:00 AM - 08:00 AM"));
    }

    @Test
    public void assigningAWasherMovesTheCustomerToTheAssignedList() {
        Activity screen = Screens.customers(App.SUPERVISOR);
        App.awaitNames(screen, R.id.lst_daily_unassigned, "Pooja Nair");
        App.awaitNames(screen, R.id.lst_daily_assigned, "Amit Joshi", "Sneha Iyer");
        DialogFragment assign = tap(screen, R.id.lst_daily_unassigned, "Pooja Nair", R.id.assign, ShowWasherCarInfoLatest.class);
        // The supervisor's three washers are offered, in this order.
        assertEquals(Arrays.asList("Ramesh Yadav", "Vijay Shinde", "Mahesh Pawar"), choices(assign));
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        // The body-wash date shown in the dialog is today's date in dd/MM/yyyy form.
        assertEquals("Body wash date: " + today, App.text(assign.getView().findViewById(R.id.bodyWashDate)));

        assign.getView().findViewById(R.id.submit).performClick();
        // Submitting with no washer picked only shows a toast and leaves the dialog added.
        assertEquals("Please select", ShadowToast.getTextOfLatestToast());
        assertTrue(assign.isAdded());

        pickAndSubmit(assign, "Vijay Shinde");
        // The customer is added at the end of the assigned list.
        App.awaitNames(screen, R.id.lst_daily_assigned, "Amit Joshi", "Sneha Iyer", "Pooja Nair");
        assertEquals("Vijay Shinde", App.text(App.row(screen, R.id.lst_daily_assigned, "Pooja Nair").findViewById(R.id.tvModelNew)));
        // With its only row gone, the unassigned daily list is hidden, and page 0 shows its
        // noRecordFound view.
        Device.waitFor(() -> screen.findViewById(R.id.lst_daily_unassigned).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, App.page(screen, R.id.viewpager_packege, 0).findViewById(R.id.noRecordFound).getVisibility());

        // from the assigned list the washer can be changed: the one he has now is not offered
        DialogFragment change = tap(screen, R.id.lst_daily_assigned, "Pooja Nair", R.id.assign, ShowWasherCarInfoLatest.class);
        // Of the three washers, the current one is left out, so two are offered.
        assertEquals(Arrays.asList("Ramesh Yadav", "Mahesh Pawar"), choices(change));
    }

    @Test
    public void managerAssignsASupervisor() {
        Activity screen = Screens.customers(App.MANAGER);
        int list = R.id.lst_daily_unassigned;
        App.awaitNames(screen, list, "Pooja Nair");
        View pooja = App.row(screen, list, "Pooja Nair");
        // For a manager, the assign-supervisor button is shown and the slot layout is hidden, the
        // reverse of the supervisor's row.
        assertTrue(shown(pooja, R.id.assignSupervisor));
        assertFalse(shown(pooja, R.id.slotLayout));

        DialogFragment assign = tap(screen, list, "Pooja Nair", R.id.assignSupervisor, ShowWasherCarInfoSupervisor.class);
        // The dialog offers the two supervisors the manager can choose from.
        assertEquals(Arrays.asList("Suresh Patil", "Anil Deshmukh"), choices(assign));
        pickAndSubmit(assign, "Anil Deshmukh");

        // the car is now Anil's: its washers are offered
        App.awaitNames(screen, list, "Pooja Nair");
        DialogFragment washers = tap(screen, list, "Pooja Nair", R.id.assign, ShowWasherCarInfoLatest.class);
        // After the move, the washer dialog offers only the new supervisor's single washer.
        assertEquals(Arrays.asList("Sunil Jadhav"), choices(washers));
    }

    /** Issue 22: a reload the server answers with an error, or that cannot reach it, leaves no spinner nor progress. */
    @Test
    public void aFailedReloadLeavesNoSpinnerNorProgress() {
        Activity screen = Screens.customers(App.SUPERVISOR);
        int[] ids = {R.id.lst_daily_unassigned, R.id.lst_weekly_unassigned, R.id.lst_monthly_unassigned,
                R.id.lst_daily_assigned, R.id.lst_weekly_assigned, R.id.lst_monthly_assigned};
        RecyclerView[] lists = new RecyclerView[ids.length];
        for (int i = 0; i < ids.length; i++) {
            RecyclerView list = lists[i] = screen.findViewById(ids[i]);
            // Each list must hold rows first, so that a reload has something to clear.
            Device.waitFor(() -> list.getAdapter().getItemCount() > 0);
        }
        // While Backend fails, the server answers with errors.
        Backend.failing(true);
        App.pullEachUntilStopped(lists);
        Backend.failing(false);
        // Stopping Backend makes the server unreachable, which is the second kind of failure
        // checked.
        Backend.stop();
        try {
            App.pullEachUntilStopped(lists);
        } finally {
            // finally restarts Backend even if an assertion fails, so it is left running.
            Backend.start();
        }
    }

    /**
     * Rebuilt from its saved state (after a rotation), the screen shows its lists again, with no page
     * added over them, also with a Weekly or Monthly tab showing.
     */
    @Test
    public void aRebuiltScreenShowsItsListsAgain() {
        Activity screen = Screens.customers(App.SUPERVISOR);
        App.awaitNames(screen, R.id.lst_daily_unassigned, "Pooja Nair");
        ((ViewPager) screen.findViewById(R.id.viewpager_packege)).setCurrentItem(1);
        ((ViewPager) screen.findViewById(R.id.viewpager_packege_assign)).setCurrentItem(2);
        Bundle state = new Bundle();
        new Instrumentation().callActivityOnSaveInstanceState(screen, state);
        FragmentActivity rebuilt = Robolectric.buildActivity(Customers_sup.class, screen.getIntent()).setup(state).get();
        // Exactly two fragments after restore means no extra page was added over the restored
        // ones.
        assertEquals(2, rebuilt.getSupportFragmentManager().getFragments().size());
        App.awaitNames(rebuilt, R.id.lst_daily_unassigned, "Pooja Nair");
        App.awaitNames(rebuilt, R.id.lst_weekly_unassigned, "Karan Singh");
        App.awaitNames(rebuilt, R.id.lst_monthly_assigned, "Rohan Mehta");
    }

    /**
     * Calls choices on the dialog and discards the list, then returns the same dialog so that
     * checked can be chained onto it.
     */
    private static DialogFragment waitChoices(DialogFragment dialog) {
        choices(dialog);
        return dialog;
    }
}
