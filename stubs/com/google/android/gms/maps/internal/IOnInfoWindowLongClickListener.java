/*
 * Stand-in for the Maps SDK's IOnInfoWindowLongClickListener: the binder interface of an info-
 * window long-click listener (app.maps.internal.InfoWindowLongClickStub is its stub).
 */
package com.google.android.gms.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.internal.IMarkerDelegate;

public interface IOnInfoWindowLongClickListener extends IInterface {

    void onInfoWindowLongClick(IMarkerDelegate marker) throws RemoteException;
}
