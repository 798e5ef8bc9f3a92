/*
 * Small helpers: whether a network connection is up, hiding the soft keyboard, and reading the
 * device's Android id.
 */
package com.solnolin.main;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solnolin.ApplicationLoader;

public class Util {

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null and so false; a network that is only connecting also gives
        // false.
        return info != null && info.isConnected();
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Any view in the window whose keyboard should close will do, as only its window token
            // is used.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The device's Android id, sent with the OTP check. */
    public static String deviceId() {
        // Needs ApplicationLoader.applicationContext to be set before it is called.
        return Settings.Secure.getString(ApplicationLoader.applicationContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
