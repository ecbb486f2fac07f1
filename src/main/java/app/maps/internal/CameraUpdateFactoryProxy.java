package app.maps.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.appcompat.widget.b1_2;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import binder.ParcelUtils;
import binder.ProxyBase;
import wrapper.ObjectWrapper;

/**
 * Client side of the camera-update factory. Each method writes its arguments in order and then
 * transacts with a fixed code that the remote side dispatches on.
 */
public final class CameraUpdateFactoryProxy extends ProxyBase implements CameraUpdateFactoryApi {

    public CameraUpdateFactoryProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
    }

    @Override
    public final ObjectWrapper newLatLng(LatLng latLng) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        ParcelUtils.writeParcelable(obtainParcel, latLng);
        return b1_2.a(transact(obtainParcel, 8));
    }

    @Override
    public final ObjectWrapper newLatLngZoom(LatLng latLng, float f) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        ParcelUtils.writeParcelable(obtainParcel, latLng);
        obtainParcel.writeFloat(f);
        return b1_2.a(transact(obtainParcel, 9));
    }

    @Override
    public final ObjectWrapper newLatLngBoundsWithSize(LatLngBounds latLngBounds, int i) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        ParcelUtils.writeParcelable(obtainParcel, latLngBounds);
        obtainParcel.writeInt(i);
        return b1_2.a(transact(obtainParcel, 10));
    }

    @Override
    public final ObjectWrapper newLatLngBoundsWithPadding(LatLngBounds latLngBounds, int i, int j) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        ParcelUtils.writeParcelable(obtainParcel, latLngBounds);
        obtainParcel.writeInt(i);
        obtainParcel.writeInt(j);
        obtainParcel.writeInt(10);
        return b1_2.a(transact(obtainParcel, 11));
    }

    @Override
    public final ObjectWrapper zoomBy(float f) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        obtainParcel.writeFloat(f);
        // The codes are 4 zoomBy, 8 newLatLng, 9 newLatLngZoom, 10 bounds with size and 11 bounds
        // with padding. Changing any of them misroutes the call.
        return b1_2.a(transact(obtainParcel, 4));
    }
}
