package com.solnolin.supervisor.customers;

import android.app.Activity;
import android.app.DialogFragment;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.solnolin.App;
import com.solnolin.R;
import com.solnolin.host.Device;
import com.solnolin.supervisor.activity.Customers_sup;
import com.solnolin.supervisor.dialog.ShowCarInfo;
import com.solnolin.supervisor.dialog.ShowTimeSlotDialog;
import com.solnolin.supervisor.dialog.ShowWasherCarInfo;
import com.solnolin.supervisor.dialog.ShowWasherCarInfoLatest;
import com.solnolin.supervisor.dialog.ShowWasherCarInfoSupervisor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import static com.solnolin.supervisor.customers.Screens.awaitNames;
import static com.solnolin.supervisor.customers.Screens.checked;
import static com.solnolin.supervisor.customers.Screens.choices;
import static com.solnolin.supervisor.customers.Screens.names;
import static com.solnolin.supervisor.customers.Screens.pickAndSubmit;
import static com.solnolin.supervisor.customers.Screens.row;
import static com.solnolin.supervisor.customers.Screens.search;
import static com.solnolin.supervisor.customers.Screens.shown;
import static com.solnolin.supervisor.customers.Screens.tap;
import static com.solnolin.supervisor.customers.Screens.text;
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
        TabLayout tabs = screen.findViewById(R.id.tablayout);
        assertEquals("Unassigned", tabs.getTabAt(0).getText());
        assertEquals("Assigned", tabs.getTabAt(1).getText());

        awaitNames(screen, R.id.lst_daily_unassigned, "Pooja Nair");
        awaitNames(screen, R.id.lst_weekly_unassigned, "Karan Singh");
        awaitNames(screen, R.id.lst_monthly_unassigned, "Karan Singh");
        awaitNames(screen, R.id.lst_daily_assigned, "Amit Joshi", "Sneha Iyer");
        awaitNames(screen, R.id.lst_weekly_assigned, "Neha Kulkarni", "Vikram Rao", "Amit Joshi");
        awaitNames(screen, R.id.lst_monthly_assigned, "Rohan Mehta");

        View pooja = row(screen, R.id.lst_daily_unassigned, "Pooja Nair");
        assertEquals("MH12AB1006", text(pooja, R.id.tvCarModel));
        assertEquals("Kia-Seltos", text(pooja, R.id.tvModelNew));
        assertEquals("Slot - 06:00 AM - 08:00 AM", text(pooja, R.id.tvSlot));
        assertTrue(shown(pooja, R.id.changeSlot));
        assertFalse(shown(pooja, R.id.assignSupervisor));
        assertEquals("Ramesh Yadav", text(row(screen, R.id.lst_daily_assigned, "Amit Joshi"), R.id.tvModelNew));

        screen.findViewById(R.id.back_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void searchMatchesNameOrCarNumber() {
        Activity screen = Screens.customers(App.SUPERVISOR);
        int list = R.id.lst_weekly_assigned;
        awaitNames(screen, list, "Neha Kulkarni", "Vikram Rao", "Amit Joshi");
        search(screen, list, "ab1008");
        awaitNames(screen, list, "Amit Joshi");
        search(screen, list, "NEHA");
        awaitNames(screen, list, "Neha Kulkarni");
        search(screen, list, "");
        awaitNames(screen, list, "Neha Kulkarni", "Vikram Rao", "Amit Joshi");
    }

    @Test
    public void carInfoShowsTheCarAndItsOwner() {
        Activity screen = Screens.customers(App.SUPERVISOR);
        awaitNames(screen, R.id.lst_daily_unassigned, "Pooja Nair");
        DialogFragment info = tap(screen, R.id.lst_daily_unassigned, "Pooja Nair", R.id.retake, ShowCarInfo.class);
        View v = info.getView();
        App.awaitText(v.findViewById(R.id.username), "Name : Pooja Nair");
        assertEquals("Mobile : 9811100006", text(v, R.id.mobile));
        assertEquals("Vehicle no : MH12AB1006", text(v, R.id.vehicleno));
        assertEquals("Parking no : P-32", text(v, R.id.parkingno));
        assertEquals("Society : Green Park", text(v, R.id.society));
        assertEquals("Area : Baner", text(v, R.id.area));
        assertEquals("City : Pune", text(v, R.id.city));
    }

    @Test
    public void changingTheSlotSavesItAndTheRowShowsIt() {
        Activity screen = Screens.customers(App.SUPERVISOR);
        int list = R.id.lst_monthly_unassigned;
        awaitNames(screen, list, "Karan Singh");
        DialogFragment slots = tap(screen, list, "Karan Singh", R.id.changeSlot, ShowTimeSlotDialog.class);
        assertEquals(Arrays.asList("06:00 AM - 08:00 AM", "08:00 AM - 10:00 AM", "10:00 AM - 12:00 PM", "04:00 PM - 06:00 PM"),
                choices(slots));
        assertEquals("08:00 AM - 10:00 AM", checked(slots));

        pickAndSubmit(slots, "04:00 PM - 06:00 PM");
        Device.waitFor(() -> text(row(screen, list, "Karan Singh"), R.id.tvSlot).equals("Slot - 04:00 PM - 06:00 PM"));
        // the picked slot is kept: the dialog opened again has it checked
        assertEquals("04:00 PM - 06:00 PM", checked(waitChoices(tap(screen, list, "Karan Singh", R.id.changeSlot, ShowTimeSlotDialog.class))));
    }

    @Test
    public void assigningAWasherMovesTheCustomerToTheAssignedList() {
        Activity screen = Screens.customers(App.SUPERVISOR);
        awaitNames(screen, R.id.lst_daily_unassigned, "Pooja Nair");
        awaitNames(screen, R.id.lst_daily_assigned, "Amit Joshi", "Sneha Iyer");
        DialogFragment assign = tap(screen, R.id.lst_daily_unassigned, "Pooja Nair", R.id.assign, ShowWasherCarInfoLatest.class);
        assertEquals(Arrays.asList("Ramesh Yadav", "Vijay Shinde", "Mahesh Pawar"), choices(assign));
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        assertEquals("Body wash date: " + today, text(assign.getView(), R.id.bodyWashDate));

        assign.getView().findViewById(R.id.submit).performClick();
        assertEquals("Please select", ShadowToast.getTextOfLatestToast());
        assertTrue(assign.isAdded());

        pickAndSubmit(assign, "Vijay Shinde");
        awaitNames(screen, R.id.lst_daily_assigned, "Amit Joshi", "Sneha Iyer", "Pooja Nair");
        assertEquals("Vijay Shinde", text(row(screen, R.id.lst_daily_assigned, "Pooja Nair"), R.id.tvModelNew));
        Device.waitFor(() -> screen.findViewById(R.id.lst_daily_unassigned).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, Screens.page(screen, R.id.lst_daily_unassigned).findViewById(R.id.noRecordFound).getVisibility());

        // from the assigned list the washer can be changed: the one he has now is not offered
        DialogFragment change = tap(screen, R.id.lst_daily_assigned, "Pooja Nair", R.id.assign, ShowWasherCarInfoLatest.class);
        assertEquals(Arrays.asList("Ramesh Yadav", "Mahesh Pawar"), choices(change));
    }

    @Test
    public void weeklyAssignmentReloadsTheWeeklyListsThroughShowWasherCarInfo() {
        Activity screen = Screens.customers(App.SUPERVISOR);
        awaitNames(screen, R.id.lst_weekly_unassigned, "Karan Singh");
        DialogFragment assign = tap(screen, R.id.lst_weekly_unassigned, "Karan Singh", R.id.assign, ShowWasherCarInfo.class);
        assertFalse(assign instanceof ShowWasherCarInfoLatest);
        pickAndSubmit(assign, "Ramesh Yadav");
        awaitNames(screen, R.id.lst_weekly_assigned, "Neha Kulkarni", "Vikram Rao", "Amit Joshi", "Karan Singh");
        Device.waitFor(() -> names(screen, R.id.lst_weekly_unassigned).isEmpty());
    }

    @Test
    public void managerAssignsASupervisor() {
        Activity screen = Screens.customers(App.MANAGER);
        int list = R.id.lst_daily_unassigned;
        awaitNames(screen, list, "Pooja Nair");
        View pooja = row(screen, list, "Pooja Nair");
        assertTrue(shown(pooja, R.id.assignSupervisor));
        assertFalse(shown(pooja, R.id.slotLayout));

        DialogFragment assign = tap(screen, list, "Pooja Nair", R.id.assignSupervisor, ShowWasherCarInfoSupervisor.class);
        assertEquals(Arrays.asList("Suresh Patil", "Anil Deshmukh"), choices(assign));
        pickAndSubmit(assign, "Anil Deshmukh");

        // the car is now Anil's: its washers are offered
        awaitNames(screen, list, "Pooja Nair");
        DialogFragment washers = tap(screen, list, "Pooja Nair", R.id.assign, ShowWasherCarInfoLatest.class);
        assertEquals(Arrays.asList("Sunil Jadhav"), choices(washers));
    }

    private static DialogFragment waitChoices(DialogFragment dialog) {
        choices(dialog);
        return dialog;
    }
}
