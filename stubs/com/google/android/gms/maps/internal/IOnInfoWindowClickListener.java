/*
 * Stand-in for the Maps SDK's IOnInfoWindowClickListener: the binder interface of an info-window
 * click listener (app.maps.internal.InfoWindowClickStub is its stub).
 */
package com.google.android.gms.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.internal.IMarkerDelegate;

public interface IOnInfoWindowClickListener extends IInterface {

    void onInfoWindowClick(IMarkerDelegate marker) throws RemoteException;
}
