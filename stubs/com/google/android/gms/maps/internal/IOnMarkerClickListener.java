/*
 * Stand-in for the Maps SDK's IOnMarkerClickListener: the binder interface of a marker-click
 * listener (app.maps.internal.MarkerClickStub is its stub).
 */
package com.google.android.gms.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.internal.IMarkerDelegate;

public interface IOnMarkerClickListener extends IInterface {

    boolean onMarkerClick(IMarkerDelegate marker) throws RemoteException;
}
