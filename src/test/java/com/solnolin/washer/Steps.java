package com.solnolin.washer;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solnolin.App;
import com.solnolin.R;
import com.solnolin.camera.TestSupport;
import com.solnolin.host.Device;
import com.solnolin.model.imagedatabse.Database;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

/** The washer's steps the job tests here share: the device's camera and network, the saved photos and the wash lists. */
final class Steps {

    private Steps() {
    }

    /** Before each test: gives the device one back camera and the grants the camera asks for. */
    static void freshDevice() {
        TestSupport.backCameraAndGrants();
    }

    /** On the camera screen: waits for the preview, taps the shutter, follows to the screen the photo goes to. */
    static Activity shoot(Activity camera) {
        View shutter = camera.findViewById(R.id.shutterCell);
        Device.waitFor(() -> shutter.getVisibility() == View.VISIBLE);
        shutter.performClick();
        return App.awaitNext(camera);
    }

    /** On the camera screen opened for one more photo: shoots; the photo goes back to the screen below. */
    static void shootAndReturn(Activity camera) {
        View shutter = camera.findViewById(R.id.shutterCell);
        Device.waitFor(() -> shutter.getVisibility() == View.VISIBLE);
        shutter.performClick();
        Device.waitFor(camera::isFinishing);
    }

    /** The device's network: on or off. */
    static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = on
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** The photos kept on the device for later (rows of offline_images). */
    static int savedRows() {
        SQLiteDatabase db = new Database(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM offline_images", null)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }

    // ---- the wash lists ----

    /** Waits until that customer's row shows the text in the view. */
    static void awaitRowText(Activity screen, int list, String name, int id, String text) {
        Device.waitFor(() -> {
            try {
                return text.equals(App.text(App.row(screen, list, name).findViewById(id)));
            } catch (AssertionError notShownYet) {
                return false;
            }
        });
    }

    /** Taps the list's date and picks that day. */
    static void pickDate(Activity screen, Calendar day) {
        screen.findViewById(R.id.dateTv).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
    }

    /**
     * Taps the strip's first picture and closes the viewer it opens at once, before its pictures
     * load; the system then destroys it, and the next seconds run: the loads it had planned must not.
     */
    static void closeViewerAtOnce(RecyclerView strip, Class<? extends Activity> viewer) {
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.common_image_view).performClick();
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(viewer, shown).setup();
        screen.get().findViewById(R.id.closeButton).performClick();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Pulls the screen's list down. */
    static SwipeRefreshLayout pull(Activity screen) {
        return App.pull(screen.findViewById(R.id.swipeRefresh));
    }

    /** Taps a view of a customer's row and follows to the screen it opens. */
    static Activity tapRow(Activity screen, int list, String name, int button) {
        App.row(screen, list, name).findViewById(button).performClick();
        return App.awaitNext(screen);
    }
}
