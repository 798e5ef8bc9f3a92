/*
 * Robolectric tests of the payment screens. The supervisor's Payment_superviser has three tabs:
 * cash collection, cash in hand and earnings. A cash washer's Payment_washer has two tabs. The
 * helpers open the supervisor's screen, wait for the cash list to hold a given number of rows,
 * notify the first row's customer and open CollectCashInfo for it, and tick the hand-to-manager
 * box until an OTP exists. Backend is read for the OTPs the app had the server create, so a test
 * can type the right one, or through wrong a different one, and then check the amounts.
 */
package com.solnolin.supervisor.payments;

import android.app.Activity;
import android.app.Instrumentation;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.solnolin.App;
import com.solnolin.R;
import com.solnolin.backend.Backend;
import com.solnolin.host.Device;
import com.solnolin.model.DataSupervisorList;
import com.solnolin.supervisor.activity.CollectCashInfo;
import com.solnolin.supervisor.activity.Payment_superviser;
import com.solnolin.supervisor.dialog.ShowCarInfo;
import com.solnolin.washer.Payment_washer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Payments: cash collection, collecting a customer's cash, handing the cash over, earnings (issue 10). */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {

    /**
     * Used to read this supervisor's handover OTP from Backend.
     */
    private static final int SUPERVISOR_ID = 102;

    @Before
    public void setUp() {
        App.backend();
    }

    @Test
    public void supervisorPaymentsShowCashDueCashInHandAndEarnings() {
        Activity pay = supervisorPayments();
        TabLayout tabs = pay.findViewById(R.id.tablayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Earnings", String.valueOf(tabs.getTabAt(2).getText()));
        // the cash customers of his own washers (not those of the washer who collects himself)
        RecyclerView list = cashList(pay, 3);
        assertEquals("Amit Joshi", App.text(App.row(list, 0).findViewById(R.id.tvAddress)));

        // Page 1 shows the cash in hand, 1500. Page 2 shows earnings, 2350.5, once its tab is
        // selected.
        App.awaitText(App.page(pay, R.id.viewpager, 1).findViewById(R.id.totalAMount), "\u20B9 1500");
        tabs.getTabAt(2).select();
        App.awaitText(App.page(pay, R.id.viewpager, 2).findViewById(R.id.totalAMount), "\u20B9 2350.5");
    }

    @Test
    public void cashWasherPaymentsShowHisCustomerAndNothingToHandOver() {
        Activity home = App.signIn(App.CASH_WASHER);
        Activity pay = App.tapAndFollow(home, R.id.paymentLayout);
        assertTrue(pay instanceof Payment_washer);
        assertEquals(2, ((TabLayout) pay.findViewById(R.id.tablayout)).getTabCount());
        RecyclerView list = cashList(pay, 1);
        assertEquals("Silver Oaks", App.text(App.row(list, 0).findViewById(R.id.tvCarModel)));

        ((TabLayout) pay.findViewById(R.id.tablayout)).getTabAt(1).select();
        View total = App.page(pay, R.id.viewpager, 1);
        // The washer has nothing to hand over, so his total is 0.
        App.awaitText(total.findViewById(R.id.totalAMount), "\u20B9 0");
        // with no cash in hand the box does not stay checked and no handover OTP is asked for
        CheckBox box = total.findViewById(R.id.check_manger);
        // Clicking the box with 0 in hand must leave it unchecked, keep the OTP field hidden and
        // create no handover OTP.
        box.performClick();
        Device.idle();
        assertFalse(box.isChecked());
        assertEquals(View.GONE, total.findViewById(R.id.firstPinView).getVisibility());
        assertNull(Backend.handoverOtp(106));
    }

    @Test
    public void cashCollectionSearchesNotifiesAndShowsTheCar() {
        Activity pay = supervisorPayments();
        RecyclerView list = cashList(pay, 3);
        FloatingSearchView search = pay.findViewById(R.id.floating_search_view);
        search.setSearchFocused(true);
        // A car-number search narrows the three rows to one, and clearing the text brings all
        // three back.
        search.setSearchText("MH12AB1006");
        Device.idle();
        assertEquals(1, list.getAdapter().getItemCount());
        search.setSearchText("");
        Device.idle();
        assertEquals(3, list.getAdapter().getItemCount());

        App.row(list, 0).findViewById(R.id.notify).performClick();
        // The notify tap counts as done once the server holds an OTP for subscription 301, the
        // first row's.
        Device.waitFor(() -> Backend.customerOtp(301) != null);

        App.row(list, 0).findViewById(R.id.details).performClick();
        Device.idle();
        // The car info dialog is found by its class tag and must show the first row's vehicle
        // number.
        ShowCarInfo info = (ShowCarInfo) pay.getFragmentManager().findFragmentByTag(ShowCarInfo.class.toString());
        assertNotNull(info);
        App.awaitText(info.getView().findViewById(R.id.vehicleno), "MH12AB1001");
    }

    @Test
    public void collectingCashTakesTheRowOffAndAddsToCashInHand() {
        Activity pay = supervisorPayments();
        RecyclerView list = cashList(pay, 3);
        Activity collect = collectFirstRow(list, pay);
        // The subscription id in the "bean" extra picks out the customer OTP to type.
        int sub = ((DataSupervisorList) collect.getIntent().getSerializableExtra("bean")).getUserSubscriptionId();
        assertEquals("\u20B9 600", App.text(collect.findViewById(R.id.tvAmount)));

        ((TextView) collect.findViewById(R.id.otp)).setText(Backend.customerOtp(sub));
        collect.findViewById(R.id.submit).performClick();
        Device.waitFor(collect::isFinishing);
        // The collected row leaves the list, so 3 rows become 2. The 600 shown is added to the
        // cash in hand: 1500 + 600 = 2100.
        Device.waitFor(() -> list.getAdapter().getItemCount() == 2);

        ((TabLayout) pay.findViewById(R.id.tablayout)).getTabAt(1).select();
        App.awaitText(App.page(pay, R.id.viewpager, 1).findViewById(R.id.totalAMount), "\u20B9 2100");
    }

    @Test
    public void wrongCustomerOtpCollectsNothing() {
        Activity pay = supervisorPayments();
        RecyclerView list = cashList(pay, 3);
        Activity collect = collectFirstRow(list, pay);
        int sub = ((DataSupervisorList) collect.getIntent().getSerializableExtra("bean")).getUserSubscriptionId();

        ((TextView) collect.findViewById(R.id.otp)).setText(wrong(Backend.customerOtp(sub)));
        collect.findViewById(R.id.submit).performClick();
        // A wrong OTP must bring a toast, keep the screen open, leave the OTP stored and keep all
        // three rows listed.
        Device.waitFor(() -> "The OTP is wrong.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(collect.isFinishing());
        assertNotNull(Backend.customerOtp(sub));
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void handingCashToTheManagerWithHisOtpLeavesNothingInHand() {
        View total = totalCashAskedForOtp();
        ((TextView) total.findViewById(R.id.firstPinView)).setText(Backend.handoverOtp(SUPERVISOR_ID));
        total.findViewById(R.id.submit).performClick();
        // The right OTP must empty the cash in hand, untick the box and hide the OTP field again.
        App.awaitText(total.findViewById(R.id.totalAMount), "\u20B9 0");
        assertFalse(((CheckBox) total.findViewById(R.id.check_manger)).isChecked());
        assertEquals(View.GONE, total.findViewById(R.id.firstPinView).getVisibility());
    }

    @Test
    public void wrongHandoverOtpKeepsTheCash() {
        View total = totalCashAskedForOtp();
        ((TextView) total.findViewById(R.id.firstPinView)).setText(wrong(Backend.handoverOtp(SUPERVISOR_ID)));
        total.findViewById(R.id.submit).performClick();
        Device.waitFor(() -> "The OTP is wrong.".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong handover OTP must leave both the 1500 and its OTP in place.
        assertEquals("\u20B9 1500", App.text(total.findViewById(R.id.totalAMount)));
        assertNotNull(Backend.handoverOtp(SUPERVISOR_ID));
    }

    /** Issue 22: a reload the server answers with an error leaves no spinner nor progress. */
    @Test
    public void aServerErrorLeavesNoSpinnerNorProgress() {
        RecyclerView list = cashList(supervisorPayments(), 3);
        Backend.failing(true);
        // failing is turned on before the pulls, so every reload gets an error answer.
        App.pullEachUntilStopped(list);
    }

    /** Issue 22: a handover that cannot reach the server is told, and so is an answer that comes after the screen is left. */
    @Test
    public void handoverFailuresAreTold() {
        View total = totalCashAskedForOtp();
        TextView pin = total.findViewById(R.id.firstPinView);
        pin.setText(Backend.handoverOtp(SUPERVISOR_ID));
        // With the server stopped the submit cannot connect, and the toast must name
        // ConnectException. finally restarts the server whatever happens.
        Backend.stop();
        try {
            total.findViewById(R.id.submit).performClick();
            Device.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("ConnectException"));
        } finally {
            Backend.start();
        }
        // The failed handover must leave the 1500 untouched.
        assertEquals("\u20B9 1500", App.text(total.findViewById(R.id.totalAMount)));

        pin.setText(wrong(Backend.handoverOtp(SUPERVISOR_ID)));
        total.findViewById(R.id.submit).performClick();
        // The screen is destroyed right after a wrong OTP is submitted, so the answer arrives
        // after the screen is gone and must still show its toast.
        new Instrumentation().callActivityOnDestroy((Activity) total.getContext());
        Device.waitFor(() -> "The OTP is wrong.".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- helpers ----

    private static Activity supervisorPayments() {
        Activity pay = App.tapAndFollow(App.signIn(App.SUPERVISOR), R.id.paymentFrame);
        assertTrue(pay instanceof Payment_superviser);
        return pay;
    }

    /** The Total Cash tab once the cash in hand shows, after ticking "pay cash to manager" (which asks for the OTP). */
    private static View totalCashAskedForOtp() {
        Activity pay = supervisorPayments();
        ((TabLayout) pay.findViewById(R.id.tablayout)).getTabAt(1).select();
        View total = App.page(pay, R.id.viewpager, 1);
        App.awaitText(total.findViewById(R.id.totalAMount), "\u20B9 1500");
        total.findViewById(R.id.check_manger).performClick();
        // Ticking the box must make the server create a handover OTP. The test waits for that OTP,
        // then expects the OTP field to be visible.
        Device.waitFor(() -> Backend.handoverOtp(SUPERVISOR_ID) != null);
        assertEquals(View.VISIBLE, total.findViewById(R.id.firstPinView).getVisibility());
        return total;
    }

    /** Notifies the first row's customer (subscription 301, who gets an OTP) and opens CollectCashInfo from its collect button. */
    private static Activity collectFirstRow(RecyclerView list, Activity pay) {
        // The customer is notified first, and the collect button is used only once that customer's
        // OTP exists.
        App.row(list, 0).findViewById(R.id.notify).performClick();
        Device.waitFor(() -> Backend.customerOtp(301) != null);
        App.row(list, 0).findViewById(R.id.collect_cash).performClick();
        Activity collect = App.awaitNext(pay);
        assertTrue(collect instanceof CollectCashInfo);
        return collect;
    }

    /** The cash list of the first page once it holds that many rows. */
    private static RecyclerView cashList(Activity pay, int rows) {
        RecyclerView list = App.page(pay, R.id.viewpager, 0).findViewById(R.id.lst_cash_collection_superviser);
        // Waits for the exact row count, then idles so the rows are bound before tests read them.
        Device.waitFor(() -> list.getAdapter().getItemCount() == rows);
        Device.idle();
        return list;
    }

    private static String wrong(String otp) {
        // Returns an OTP that always differs from the given one: "1234", or "4321" when the given
        // one is "1234". The given OTP must not be null.
        return otp.equals("1234") ? "4321" : "1234";
    }
}
