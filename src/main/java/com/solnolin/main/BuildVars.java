/*
 * Holds app-wide build flags, the version string and the logging tag as static fields.
 */
package com.solnolin.main;

public class BuildVars {

    public static boolean DEBUG_VERSION = false;
    public static final boolean LOGS_ENABLED = true;
    public static String BUILD_VERSION_STRING = "1.0";
    public static String LOG_TAG = "car_wash";
}
