package app.maps.internal;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

import map.OnMapReadyListener;
import wrapper.ContextWrapper;
import wrapper.ObjectWrapper;

/**
 * The methods mirror fragment lifecycle callbacks. The map arrives asynchronously: getMapAsync's
 * listener receives a MapReady wrapping the map delegate.
 */
public interface MapFragmentDelegate extends IInterface {

    ObjectWrapper onCreateView(ContextWrapper contextWrapper, ContextWrapper otherContextWrapper, Bundle bundle) throws RemoteException;

    void onInflate(ContextWrapper contextWrapper, GoogleMapOptions googleMapOptions, Bundle bundle) throws RemoteException;

    void onCreate() throws RemoteException;

    void onInitialize(Bundle bundle) throws RemoteException;

    void onSaveInstanceState(Bundle bundle) throws RemoteException;

    void onStart() throws RemoteException;

    void onResume() throws RemoteException;

    void onPause() throws RemoteException;

    void onStop() throws RemoteException;

    void onDestroy() throws RemoteException;

    void onLowMemory() throws RemoteException;

    void getMapAsync(OnMapReadyListener onMapReadyListener) throws RemoteException;
}
