/*
 * Stand-in for the Maps SDK's IOnMarkerDragListener: the binder interface of a marker-drag listener
 * (app.maps.internal.MarkerDragStub is its stub).
 */
package com.google.android.gms.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.internal.IMarkerDelegate;

public interface IOnMarkerDragListener extends IInterface {

    void onMarkerDragStart(IMarkerDelegate marker) throws RemoteException;

    void onMarkerDrag(IMarkerDelegate marker) throws RemoteException;

    void onMarkerDragEnd(IMarkerDelegate marker) throws RemoteException;
}
