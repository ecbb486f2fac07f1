/*
 * Declares the map operations a client invokes over binder. Adding a marker, polyline or circle
 * returns a delegate for the new object, and camera changes take the IObjectWrapper produced by
 * CameraUpdateFactoryApi. getProjection and getUiSettings return further binder interfaces. The
 * listener setters register callback binders, such as the stubs in this package, which the map
 * then calls back.
 */
package app.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.internal.IOnInfoWindowClickListener;
import com.google.android.gms.maps.internal.IOnInfoWindowLongClickListener;
import com.google.android.gms.maps.internal.IOnMapClickListener;
import com.google.android.gms.maps.internal.IOnMapLongClickListener;
import com.google.android.gms.maps.internal.IOnMarkerClickListener;
import com.google.android.gms.maps.internal.IOnMarkerDragListener;
import com.google.android.gms.maps.internal.IOnMyLocationButtonClickListener;
import com.google.android.gms.maps.internal.IOnMyLocationChangeListener;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.internal.ICircleDelegate;
import com.google.android.gms.maps.model.internal.IMarkerDelegate;
import com.google.android.gms.maps.model.internal.IPolylineDelegate;

/**
 * Binder interface to the map. Every call may fail with RemoteException.
 */
public interface MapDelegate extends IInterface {

    /**
     * Returns an IMarkerDelegate for the new marker, the same handle type that the marker listener
     * stubs receive.
     */
    IMarkerDelegate addMarker(MarkerOptions markerOptions) throws RemoteException;

    IPolylineDelegate addPolyline(PolylineOptions polylineOptions) throws RemoteException;

    ICircleDelegate addCircle(CircleOptions circleOptions) throws RemoteException;

    /**
     * Takes a camera update wrapper from CameraUpdateFactoryApi, the same kind of argument
     * animateCamera takes.
     */
    void moveCamera(IObjectWrapper cameraUpdate) throws RemoteException;

    void animateCamera(IObjectWrapper cameraUpdate) throws RemoteException;

    void clear() throws RemoteException;

    void setMapType(int i) throws RemoteException;

    VisibilityCallback getUiSettings() throws RemoteException;

    /**
     * Returns the camera position by value as a parcelable rather than as a binder handle.
     */
    CameraPosition getCameraPosition() throws RemoteException;

    /**
     * The returned ProjectionProvider supplies the visible region through a further binder call.
     */
    ProjectionProvider getProjection() throws RemoteException;

    void setOnCameraChangeListener(IOnMarkerDragListener onMarkerDragListener) throws RemoteException;

    /**
     * MapClickStub implements this listener interface, so a subclass of it can be passed here.
     */
    void setOnMapClickListener(IOnMapClickListener onMapClickListener) throws RemoteException;

    void setOnMapLongClickListener(IOnMapLongClickListener onMapLongClickListener) throws RemoteException;

    void setOnMarkerClickListener(IOnMarkerClickListener onMarkerClickListener) throws RemoteException;

    void setOnInfoWindowClickListener(IOnInfoWindowClickListener onInfoWindowClickListener) throws RemoteException;

    void setOnMyLocationButtonClickListener(IOnMyLocationButtonClickListener onMyLocationButtonClickListener) throws RemoteException;

    void setOnMyLocationChangeListener(IOnMyLocationChangeListener onMyLocationChangeListener) throws RemoteException;

    void setOnInfoWindowLongClickListener(IOnInfoWindowLongClickListener onInfoWindowLongClickListener) throws RemoteException;

    void recycle() throws RemoteException;
}
