/*
 * Holds the app's permission name strings as constants that code can refer to.
 */
package com.evtabex.saiservices.servicing;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.example.gcm.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.evtabex.saiservices.servicing.permission.MAPS_RECEIVE";
    }
}
