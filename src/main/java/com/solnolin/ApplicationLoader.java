package com.solnolin;

import android.app.Application;
import android.content.Context;

/**
 * The application class named in the manifest. It keeps the application context where code
 * without a Context of its own (photo viewers, permission checks, Util.deviceId) can reach it.
 */
public class ApplicationLoader extends Application {

    public static volatile Context applicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
    }
}
