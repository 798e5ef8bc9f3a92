/*
 * Covers sign-in and entry routing. A fresh start opens Login and saves the logo URL. Signing in
 * as a role opens that role's home and saves its role and id, so a later start goes straight
 * there. Other tests cover the mobile-number checks, the OTP screen's wrong-code and resend paths,
 * a server failure at each step, logout, and notification taps routed through MainActivity. The
 * started helper scans the shadow application's queue of started activities for a given screen
 * class.
 */
package com.solnolin.widget;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.solnolin.App;
import com.solnolin.R;
import com.solnolin.backend.Backend;
import com.solnolin.host.Device;
import com.solnolin.main.SharedHelper;
import com.solnolin.supervisor.activity.Superviser_home_main;
import com.solnolin.washer.OtherWash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() {
        App.backend();
    }

    @Test
    public void freshInstallLandsOnLoginAndKeepsTheLogo() {
        Activity screen = App.start();
        assertTrue(screen instanceof Login);
        // The logo key is filled in after a reply from the server, so the test waits for it; the
        // URL must point at the test backend.
        Device.waitFor(() -> !SharedHelper.getKey(screen, "logo").isEmpty());
        assertTrue(SharedHelper.getKey(screen, "logo").startsWith(Backend.baseUrl()));
    }

    @Test
    public void signInOpensTheRolesHomeAndTheNextStartGoesThere() {
        Activity home = App.signIn(App.SUPERVISOR);
        assertTrue(home instanceof Superviser_home_main);
        // The supervisor signs in with roleId 1 and id 102.
        assertEquals("1", SharedHelper.getKey(home, "roleId"));
        assertEquals("102", SharedHelper.getKey(home, "id"));
        // A new start with the saved session skips Login.
        assertTrue(App.start() instanceof Superviser_home_main);
    }

    @Test
    public void numberChecksAndAnUnknownNumber() {
        Activity login = App.start();
        TextView mobile = login.findViewById(R.id.input_email);
        // An empty number toasts first. Five digits then fail the length check. Last, a ten-digit
        // number the backend does not know gets an alert and no next screen.
        login.findViewById(R.id.fbutton).performClick();
        assertEquals("Please Enter Valid Mobile Number", ShadowToast.getTextOfLatestToast());
        mobile.setText("90000");
        login.findViewById(R.id.fbutton).performClick();
        assertEquals("Mobile number should be 10 number", ShadowToast.getTextOfLatestToast());
        mobile.setText("9111111111");
        login.findViewById(R.id.fbutton).performClick();
        Device.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertNull(shadowOf(login.getApplication()).getNextStartedActivity());
    }

    @Test
    public void wrongOtpStaysAndResendSendsAnother() {
        Activity login = App.start();
        ((TextView) login.findViewById(R.id.input_email)).setText(App.WASHER);
        Activity otp = App.tapAndFollow(login, R.id.fbutton);
        assertTrue(otp instanceof OtpScreen);
        // The OTP is neither in the intent nor in the saved keys, so the screen cannot check the
        // code locally.
        assertFalse("the OTP is for the phone alone", otp.getIntent().hasExtra("otp"));
        assertEquals("", SharedHelper.getKey(otp, "otp"));
        otp.findViewById(R.id.fbutton).performClick();
        assertEquals("Please enter otp", ShadowToast.getTextOfLatestToast());

        String first = Backend.loginOtp(App.WASHER);
        // Picks a code that surely differs from the backend's: if that code is 1234, 4321 is used
        // instead.
        String wrong = first.equals("1234") ? "4321" : "1234";
        ((TextView) otp.findViewById(R.id.pinview)).setText(wrong);
        otp.findViewById(R.id.fbutton).performClick();
        // Waits for the toast from the server's reply, which differs from the empty-code toast.
        Device.waitFor(() -> ShadowToast.getLatestToast() != null && !"Please enter otp".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(otp.getApplication()).getNextStartedActivity());
        // A wrong code saves no token.
        assertEquals("", SharedHelper.getKey(otp, "token"));

        TextView resend = otp.findViewById(R.id.txt_resend);
        resend.performClick();
        // After resend the label returns to the OTP message, the new code never shows in a toast,
        // and the countdown starts again.
        App.awaitText(resend, otp.getString(R.string.otp_messge));
        assertNotEquals(Backend.loginOtp(App.WASHER), ShadowToast.getTextOfLatestToast());
        assertTrue(((TextView) otp.findViewById(R.id.txt_signin)).getText().toString().startsWith("seconds remaining"));
    }

    @Test
    public void aServerErrorLeavesEachStepUsable() {
        Activity login = App.start();
        ((TextView) login.findViewById(R.id.input_email)).setText(App.WASHER);
        // The backend fails at each step, and each step must close its progress dialog.
        Backend.failing(true);
        login.findViewById(R.id.fbutton).performClick();
        Device.waitFor(() -> !App.progressShows());

        Backend.failing(false);
        Activity otp = App.tapAndFollow(login, R.id.fbutton);
        Backend.failing(true);
        otp.findViewById(R.id.txt_resend).performClick();
        Device.waitFor(() -> !App.progressShows());
        ((TextView) otp.findViewById(R.id.pinview)).setText(Backend.loginOtp(App.WASHER));
        otp.findViewById(R.id.fbutton).performClick();
        Device.waitFor(() -> !App.progressShows());
        // A failed verify leaves the OTP screen open for a retry.
        assertFalse(otp.isFinishing());
    }

    @Test
    public void logoutReturnsToLogin() {
        Activity home = App.signIn(App.WASHER);
        Activity next = App.tapAndFollow(home, R.id.logout);
        assertEquals("", SharedHelper.getKey(next, "token"));
        // Logout empties the token and lands on Login; roleId then reads 5, not the washer's 2.
        assertEquals("5", SharedHelper.getKey(next, "roleId"));
        assertTrue(next instanceof Login);
    }

    @Test
    public void tappedNotificationOpensItsScreen() {
        // The washer's roleId 2 is saved first, so MainActivity starts in a signed-in state.
        SharedHelper.putKey(RuntimeEnvironment.getApplication(), "roleId", "2");
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("title", "Wash done").putExtra("body", "Your car is clean");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        // A title with no special route opens NotificationDetailNew; the "New Others Wash
        // Subscribed" title below opens OtherWash.
        Device.waitFor(() -> started(main, NotificationDetailNew.class));
        // one tapped while the app is open arrives through onNewIntent
        main.onNewIntent(new Intent(main, MainActivity.class)
                .putExtra("title", "New Others Wash Subscribed").putExtra("body", "A wash"));
        Device.waitFor(() -> started(main, OtherWash.class));
    }

    /**
     * Pops started intents until one names the screen. Intents passed over are dropped, and an
     * empty queue returns false, so waitFor asks again on later intents.
     */
    private static boolean started(Activity main, Class<?> screen) {
        Intent next;
        while ((next = shadowOf(main.getApplication()).getNextStartedActivity()) != null) {
            if (screen.getName().equals(next.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }
}
