/*
 * Collects small helpers for the camera screens: converting dp to pixels from display metrics
 * copied once at class load, API-level checks, naming new capture files in the app's pictures
 * folder, and posting work to the main thread through one shared Handler.
 */
package com.solnolin.camera;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.solnolin.ApplicationLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Screen sizes, API-level checks, new capture files and posting to the UI thread for the camera
 * and gallery screens.
 */
public class AndroidUtilities {

    public static DisplayMetrics displayMetrics = new DisplayMetrics();

    /**
     * Bound to the main looper, so anything posted here runs on the UI thread, whichever thread
     * posts it.
     */
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    static {
        // Falls back to system resources when the application context is not set yet; the metrics
        // are copied once and not refreshed later.
        Context context = ApplicationLoader.applicationContext;
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        displayMetrics.setTo(resources.getDisplayMetrics());
    }

    public static int dp(float value) {
        if (value == 0) {
            return 0;
        }
        // Rounds up, so small values never vanish: at density 2.75, dp(4) gives ceil(11.0) = 11
        // and dp(1) gives ceil(2.75) = 3.
        return (int) Math.ceil(displayMetrics.density * value);
    }

    public static boolean isAndroid5() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAndroid6() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** A new, not yet existing JPEG file in the app's pictures folder. */
    public static File generatePicturePath() {
        return newFile("IMG_", ".jpg");
    }

    /** A new, not yet existing MP4 file in the app's pictures folder. */
    public static File generateVideoPath() {
        return newFile("VID_", ".mp4");
    }

    private static File newFile(String prefix, String extension) {
        Context context = ApplicationLoader.applicationContext;
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            // Without external storage, falls back to a pictures folder in internal app storage.
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        String name = prefix + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        File file = new File(dir, name + extension);
        // Two files asked for in the same millisecond share a stamp, so a counter is added
        // (IMG_stamp.jpg, then IMG_stamp_1.jpg) until a free name is found.
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, name + "_" + i + extension);
        }
        return file;
    }

    public static void runOnUIThread(Runnable runnable) {
        runOnUIThread(runnable, 0);
    }

    public static void runOnUIThread(Runnable runnable, long delay) {
        if (runnable == null) {
            return;
        }
        // A zero delay still queues the runnable behind pending messages rather than running it at
        // once, even when called on the UI thread.
        if (delay == 0) {
            uiHandler.post(runnable);
        } else {
            uiHandler.postDelayed(runnable, delay);
        }
    }

    public static void cancelRunOnUIThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        uiHandler.removeCallbacks(runnable);
    }
}
