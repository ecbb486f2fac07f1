/*
 * Declares the calls of a remote map fragment, passing contexts as IObjectWrapper handles and
 * state as Bundles; onCreateView returns its result wrapped the same way.
 */
package app.maps.internal;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.internal.IOnMapReadyCallback;

/**
 * The methods mirror fragment lifecycle callbacks. The map arrives asynchronously: getMapAsync's
 * callback receives the map delegate.
 */
public interface MapFragmentDelegate extends IInterface {

    IObjectWrapper onCreateView(IObjectWrapper contextWrapper, IObjectWrapper otherContextWrapper, Bundle bundle) throws RemoteException;

    void onInflate(IObjectWrapper contextWrapper, GoogleMapOptions googleMapOptions, Bundle bundle) throws RemoteException;

    void onCreate() throws RemoteException;

    void onInitialize(Bundle bundle) throws RemoteException;

    void onSaveInstanceState(Bundle bundle) throws RemoteException;

    void onStart() throws RemoteException;

    void onResume() throws RemoteException;

    void onPause() throws RemoteException;

    void onStop() throws RemoteException;

    void onDestroy() throws RemoteException;

    void onLowMemory() throws RemoteException;

    /**
     * The callback is an IOnMapReadyCallback binder, the interface that MapReadyCallbackStub
     * answers; that stub wraps the delivered MapDelegate in a MapReady.
     */
    void getMapAsync(IOnMapReadyCallback onMapReadyListener) throws RemoteException;
}
