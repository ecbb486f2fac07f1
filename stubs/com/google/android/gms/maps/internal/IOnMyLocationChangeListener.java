/*
 * Stand-in for the Maps SDK's IOnMyLocationChangeListener: the binder interface of a my-location-
 * change listener (a type app.maps.internal.MapDelegate names).
 */
package com.google.android.gms.maps.internal;

import android.os.IInterface;

public interface IOnMyLocationChangeListener extends IInterface {
}
