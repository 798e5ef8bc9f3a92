/*
 * These tests cover the sales home and the lead form reached from a sales check-in row. Each test
 * signs in as App.SALES. leadForm opens the check-in list for yesterday, follows the first row's
 * link and waits until both spinners are filled. pickDate works through the DatePickerDialog and
 * checks the date label the screen shows. fill sets field text directly. The tests check what
 * Backend stored, the toasts shown, and which NotificationCenter posts were made.
 */
package com.solnolin.sales;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.solnolin.App;
import com.solnolin.R;
import com.solnolin.backend.Backend;
import com.solnolin.host.Device;
import com.solnolin.main.NotificationCenter;
import com.solnolin.main.SharedHelper;
import com.solnolin.widget.Login;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The sales home, and recording a lead from one of the sales check-ins for a date. */
@RunWith(RobolectricTestRunner.class)
public class SalesTest {
    /**
     * Two-digit day and month with a four-digit year, the form used by both the date labels and
     * the lead's NextFollowupdate.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    @Before
    public void setUp() {
        // Runs before every test, so each one starts from App.backend().
        App.backend();
    }

    @Test
    public void salesHomeShowsTheNameAndLogsOut() {
        Activity home = App.signIn(App.SALES);
        assertTrue(home instanceof Sales_home_main);
        // Sign-in stores the roleId key; the value is compared as it stands.
        assertEquals("20005", SharedHelper.getKey(home, "roleId"));
        // Starting the app again goes straight to the sales home, which shows the sign-in was
        // kept.
        assertTrue(App.start() instanceof Sales_home_main); // the next start goes there too
        assertEquals("Priya Sharma", App.text(home.findViewById(R.id.text_toolbar)));

        Activity next = App.tapAndFollow(home, R.id.logout);
        assertTrue(next instanceof Login);
        // After logout the stored token reads as an empty string, and the Login screen is shown.
        assertEquals("", SharedHelper.getKey(next, "token"));
    }

    @Test
    public void backAsksBeforeExit() {
        // The shared helper checks the back-press behaviour on the sales home.
        App.backAsksBeforeExit(App.signIn(App.SALES));
    }

    @Test
    public void leadIsRecordedFromACheckInRow() {
        Activity form = leadForm();
        // Listening starts after the form is open, so only posts caused by saving are recorded.
        List<Integer> posted = Spot.listen(NotificationCenter.refresh);
        Spinner roles = form.findViewById(R.id.contactPosition);
        assertEquals(View.GONE, form.findViewById(R.id.others).getVisibility());
        // The Others field is hidden until the fourth role, at index 3, is chosen.
        roles.setSelection(3); // "Others"
        Device.idle();
        assertEquals(View.VISIBLE, form.findViewById(R.id.others).getVisibility());
        ((Spinner) form.findViewById(R.id.buildingType)).setSelection(1);
        // Idling lets the selection listeners run before the fields are filled.
        Device.idle();

        fill(form, R.id.contactName, "Mr Joshi");
        fill(form, R.id.others, "Treasurer");
        fill(form, R.id.contactNumber, "9822000000");
        fill(form, R.id.buildingName, "Sunshine Towers");
        fill(form, R.id.buildingAddress, "Aundh, Pune");
        fill(form, R.id.noFlats, "120");
        fill(form, R.id.noCars, "80");
        fill(form, R.id.discussion, "Wants a demo");
        LocalDate next = LocalDate.now().plusDays(3);
        pickDate(form, R.id.nextDate, next);
        form.findViewById(R.id.fbutton).performClick();
        Device.waitFor(form::isFinishing);

        Map<String, Object> lead = Backend.leads().get(0);
        // toString() is used because the stored value is compared as text, whatever type Backend
        // keeps for it.
        assertEquals("107", lead.get("Managerid").toString());
        assertEquals("Sunshine Towers", lead.get("Society"));
        // Both spinner choices are sent one above their index: role index 3 gives "4", and
        // building type index 1 gives "2".
        assertEquals("4", lead.get("Role"));
        assertEquals("Treasurer", lead.get("Others"));
        assertEquals("2", lead.get("SocietyType"));
        assertEquals("80", lead.get("Noofcars"));
        assertEquals(next.format(DAY), lead.get("NextFollowupdate"));
        // refresh is posted exactly once for the saved lead.
        assertEquals(Collections.singletonList(NotificationCenter.refresh), posted); // the check-in list reloads on it
    }

    @Test
    public void leadFormChecksEachFieldInTurn() {
        Activity form = leadForm();
        // Each step holds the toast expected next and the value to fill, before clicking, into the
        // field the previous step complained about. Step 0 fills nothing, and the last step leaves
        // the date empty.
        String[][] steps = {
                {"Please enter contact name", null},
                {"Please enter contact number", "Mr Joshi"},
                {"Please enter building name", "9822000000"},
                {"Please enter building address", "Sunshine Towers"},
                {"Please enter total number of flats", "Aundh, Pune"},
                {"Please enter total number of cars", "120"},
                {"Please enter discussion type", "80"},
                {"Please enter next meeting date", "Wants a demo"},
        };
        // fields[i] pairs with steps[i][1]. The 0 at index 0 means nothing is filled before the
        // first click.
        int[] fields = {0, R.id.contactName, R.id.contactNumber, R.id.buildingName, R.id.buildingAddress,
                R.id.noFlats, R.id.noCars, R.id.discussion};
        for (int i = 0; i < steps.length; i++) {
            if (fields[i] != 0) fill(form, fields[i], steps[i][1]);
            form.findViewById(R.id.fbutton).performClick();
            assertEquals(steps[i][0], ShadowToast.getTextOfLatestToast());
        }
        // Every click was refused, so no lead was saved and the form is still open.
        assertTrue(Backend.leads().isEmpty());
        assertFalse(form.isFinishing());
    }

    @Test
    public void checkInListLetsGoOfItsProgressOnAServerError() {
        Activity list = App.tapAndFollow(App.signIn(App.SALES), R.id.checkFrame);
        // Waits until the first load's progress is gone, so that the later wait covers only the
        // failing reload.
        Device.waitFor(() -> !App.progressShows());
        Backend.failing(true);
        // Changing the date triggers a reload, and the server now answers it with an error.
        pickDate(list, R.id.date, LocalDate.now().minusDays(1));
        Device.waitFor(() -> !App.progressShows());
    }

    /** Signs in as sales, opens yesterday's check-ins and follows the first row's link; returns the form with both lists in. */
    private static Activity leadForm() {
        // Yesterday is picked because that is the date whose sales check-ins give two rows here.
        Activity list = App.tapAndFollow(App.signIn(App.SALES), R.id.checkFrame);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        pickDate(list, R.id.date, LocalDate.now().minusDays(1));
        // Waits for the list to become visible and hold two rows before any row is touched.
        Device.waitFor(() -> rows.getVisibility() == View.VISIBLE && rows.getAdapter().getItemCount() == 2);
        Device.idle();
        // The tvAddDetail link is visible in sales rows, unlike the supervisor row in CheckInTest.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvAddDetail).performClick();
        Activity form = App.awaitNext(list);
        assertTrue(form instanceof AddDetailActivity);
        Spinner roles = form.findViewById(R.id.contactPosition);
        Spinner types = form.findViewById(R.id.buildingType);
        // Both spinner adapters are set only after loading, so the checks below wait for them.
        Device.waitFor(() -> roles.getAdapter() != null && types.getAdapter() != null);
        Device.idle();
        assertEquals(4, roles.getAdapter().getCount());
        // The default building type must already be selected before any choice is made.
        assertEquals("Residential society", ((TextView) types.getSelectedView()).getText().toString());
        return form;
    }

    private static void pickDate(Activity screen, int id, LocalDate day) {
        screen.findViewById(id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run from 0 to 11, while LocalDate months run from 1 to 12, so March
        // (3) is passed as 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        // Confirms that the screen's label now shows the picked day in DAY form.
        assertEquals(day.format(DAY), App.text(screen.findViewById(id)));
    }

    /**
     * Sets the text directly, so any text watchers on the field run but no key events are sent.
     */
    private static void fill(Activity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }
}
