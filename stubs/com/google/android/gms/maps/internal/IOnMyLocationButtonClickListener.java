/*
 * Stand-in for the Maps SDK's IOnMyLocationButtonClickListener: the binder interface of a my-
 * location-button listener (app.maps.internal.MyLocationButtonClickStub is its stub).
 */
package com.google.android.gms.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

public interface IOnMyLocationButtonClickListener extends IInterface {

    boolean onMyLocationButtonClick() throws RemoteException;
}
