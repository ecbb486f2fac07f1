/*
 * Client-side binder proxy. Each method writes the interface token, then its arguments in a fixed
 * order, sends a transaction with its own code, rethrows any remote exception and unwraps the
 * reply's strong binder into an IObjectWrapper. The remote side reads arguments in the same order,
 * so reordering the writes corrupts the call without any compile error.
 */
package app.maps.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.aidl.BaseProxy;
import com.google.android.aidl.Codecs;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactoryProxy extends BaseProxy implements CameraUpdateFactoryApi {

    public CameraUpdateFactoryProxy(IBinder iBinder) {
        // The descriptor written as the interface token must match the one the remote stub
        // expects.
        super(iBinder, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
    }

    @Override
    public final IObjectWrapper newLatLng(LatLng latLng) throws RemoteException {
        Parcel obtainParcel = obtainAndWriteInterfaceToken();
        Codecs.writeParcelable(obtainParcel, latLng);
        Parcel reply = transactAndReadException(8, obtainParcel);
        // A null binder in the reply gives a null result from asInterface.
        IObjectWrapper update = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        // The reply is recycled only after the binder has been read, and must not be read after
        // this.
        reply.recycle();
        return update;
    }

    @Override
    public final IObjectWrapper newLatLngZoom(LatLng latLng, float f) throws RemoteException {
        Parcel obtainParcel = obtainAndWriteInterfaceToken();
        Codecs.writeParcelable(obtainParcel, latLng);
        // The zoom float follows the LatLng, matching the order in which the remote side reads
        // them.
        obtainParcel.writeFloat(f);
        Parcel reply = transactAndReadException(9, obtainParcel);
        IObjectWrapper update = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return update;
    }

    @Override
    public final IObjectWrapper newLatLngBounds(LatLngBounds latLngBounds, int padding) throws RemoteException {
        Parcel obtainParcel = obtainAndWriteInterfaceToken();
        Codecs.writeParcelable(obtainParcel, latLngBounds);
        obtainParcel.writeInt(padding);
        Parcel reply = transactAndReadException(10, obtainParcel);
        IObjectWrapper update = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return update;
    }

    @Override
    public final IObjectWrapper newLatLngBoundsWithSize(LatLngBounds latLngBounds, int width, int height) throws RemoteException {
        Parcel obtainParcel = obtainAndWriteInterfaceToken();
        Codecs.writeParcelable(obtainParcel, latLngBounds);
        obtainParcel.writeInt(width);
        obtainParcel.writeInt(height);
        // The trailing constant int after width and height is part of the parcel layout for code
        // 11 and must stay in that position.
        obtainParcel.writeInt(10);
        Parcel reply = transactAndReadException(11, obtainParcel);
        IObjectWrapper update = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return update;
    }

    @Override
    public final IObjectWrapper zoomTo(float zoom) throws RemoteException {
        Parcel obtainParcel = obtainAndWriteInterfaceToken();
        obtainParcel.writeFloat(zoom);
        // The codes are 4 zoomTo, 8 newLatLng, 9 newLatLngZoom, 10 bounds with padding and 11 bounds
        // with size. Changing any of them misroutes the call.
        Parcel reply = transactAndReadException(4, obtainParcel);
        IObjectWrapper update = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return update;
    }
}
