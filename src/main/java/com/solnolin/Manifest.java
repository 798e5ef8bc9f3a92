/*
 * Holds the permission name string used for C2D messages as a constant.
 */
package com.solnolin;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.solnolin.permission.C2D_MESSAGE";
    }
}
