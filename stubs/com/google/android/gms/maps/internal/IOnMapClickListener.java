/*
 * Stand-in for the Maps SDK's IOnMapClickListener: the binder interface of a map-click listener
 * (app.maps.internal.MapClickStub is its stub).
 */
package com.google.android.gms.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

public interface IOnMapClickListener extends IInterface {

    void onMapClick(LatLng latLng) throws RemoteException;
}
