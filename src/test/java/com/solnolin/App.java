package com.solnolin;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solnolin.backend.Backend;
import com.solnolin.host.Device;
import com.solnolin.main.NotificationCenter;
import com.solnolin.widget.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the job tests share: the stand-in backend, the app's start and a sign-in through its screens. */
public final class App {

    public static final String SUPERVISOR = "9000000001";
    public static final String MANAGER = "9000000003";
    public static final String WASHER = "9000000002";
    public static final String CASH_WASHER = "9000000012";
    public static final String SALES = "9000020005";

    private App() {
    }

    /** The stand-in backend, running with its seed state, and an app as fresh as a new process. */
    public static void backend() {
        Backend.start();
        Backend.reset();
        forgetScreens();
    }

    /**
     * Forgets the screens tests leave open (Robolectric never destroys them): the app-wide
     * NotificationCenter outlives a test, and they would still answer what a later test posts.
     */
    public static void forgetScreens() {
        try {
            Field instance = NotificationCenter.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Launches the app from its launcher icon; returns the screen it lands on. */
    public static Activity start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        return Device.launch(launcher);
    }

    /** Signs in through Login and OtpScreen with the OTP the backend sent to the number; returns the home screen. */
    public static Activity signIn(String mobile) {
        Activity login = start();
        ((TextView) login.findViewById(R.id.input_email)).setText(mobile);
        Activity otp = tapAndFollow(login, R.id.fbutton);
        ((TextView) otp.findViewById(R.id.pinview)).setText(Backend.loginOtp(mobile));
        return tapAndFollow(otp, R.id.fbutton);
    }

    /** Taps a view, waits until the app starts another screen and follows to it. */
    public static Activity tapAndFollow(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return awaitNext(screen);
    }

    /** Waits until the app starts another screen and follows to it. */
    public static Activity awaitNext(Activity screen) {
        Device.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Device.follow(screen);
    }

    /** Back on a home asks before exit: "No" keeps the home, "Yes" closes it. */
    public static void backAsksBeforeExit(Activity home) {
        home.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to Exit?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.idle();
        assertFalse(ask.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertTrue(home.isFinishing());
    }

    /** Whether a progress indicator shows. */
    public static boolean progressShows() {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof ProgressDialog && shown.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The spinner's settle animation ends in View.draw, which Robolectric does not run; its end
     * calls the refresh listener the screen set, so that is called here as it would be.
     */
    public static void settles(SwipeRefreshLayout swipe) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Pulls the list down: the spinner shows and the screen's refresh listener runs. */
    public static SwipeRefreshLayout pull(SwipeRefreshLayout swipe) {
        swipe.setRefreshing(true);
        settles(swipe);
        return swipe;
    }

    /** Pulls each list (a child of its SwipeRefreshLayout) in turn and waits until its spinner and the progress indicator have stopped. */
    public static void pullEachUntilStopped(View... lists) {
        for (View list : lists) {
            SwipeRefreshLayout swipe = pull((SwipeRefreshLayout) list.getParent());
            try {
                Device.waitFor(() -> !swipe.isRefreshing() && !progressShows());
            } catch (AssertionError e) {
                throw new AssertionError("still loading after a pull on " + list.getResources().getResourceEntryName(list.getId()), e);
            }
        }
    }

    /** Waits until the view shows the text. */
    public static void awaitText(View view, String text) {
        Device.waitFor(() -> text(view).contains(text));
    }

    /** What a TextView shows. */
    public static String text(View view) {
        return String.valueOf(((TextView) view).getText());
    }

    /** The view of the page at that position of the screen's pager with that id. */
    public static View page(Activity screen, int pager, int position) {
        ViewPager pages = screen.findViewById(pager);
        return ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(position).getView();
    }

    /** The list's row at that position, scrolled into view; null if it is not laid out. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The row of that customer, scrolled into view. */
    public static View row(Activity screen, int list, String name) {
        RecyclerView rows = screen.findViewById(list);
        for (int p = 0; p < rows.getAdapter().getItemCount(); p++) {
            View row = row(rows, p);
            if (row != null && name.equals(text(row.findViewById(R.id.name)))) {
                return row;
            }
        }
        throw new AssertionError("no row of " + name + " in " + names(screen, list));
    }

    /**
     * The customer names a list shows (none while it is hidden behind "No record found"), scrolling
     * through it as the user would: a screen may hold only a row or two.
     */
    public static List<String> names(Activity screen, int list) {
        List<String> out = new ArrayList<>();
        RecyclerView rows = screen.findViewById(list);
        if (rows == null || rows.getVisibility() != View.VISIBLE || rows.getAdapter() == null) {
            return out;
        }
        for (int p = 0; p < rows.getAdapter().getItemCount(); p++) {
            View row = row(rows, p);
            // null while the list is between a change of its data and the next layout
            out.add(row == null ? null : text(row.findViewById(R.id.name)));
        }
        return out;
    }

    /** Waits until the list shows exactly these names, in order. */
    public static void awaitNames(Activity screen, int list, String... names) {
        List<String> expected = Arrays.asList(names);
        try {
            Device.waitFor(() -> names(screen, list).equals(expected));
        } catch (AssertionError e) {
            throw new AssertionError("expected " + expected + " but the list shows " + names(screen, list), e);
        }
    }
}
