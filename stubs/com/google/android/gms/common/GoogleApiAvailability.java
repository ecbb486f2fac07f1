/*
 * Stand-in for Play services base's GoogleApiAvailability: the stand-ins play the part of Google Play
 * services, so they are reported available (ConnectionResult.SUCCESS = 0).
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }
}
