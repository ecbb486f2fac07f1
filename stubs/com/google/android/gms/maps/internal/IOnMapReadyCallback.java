/*
 * Stand-in for the Maps SDK's IOnMapReadyCallback: the binder interface of a map-ready callback
 * (app.maps.internal.MapReadyCallbackStub is its stub).
 */
package com.google.android.gms.maps.internal;

import android.os.IInterface;

public interface IOnMapReadyCallback extends IInterface {
}
