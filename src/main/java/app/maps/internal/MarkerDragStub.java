/*
 * Receives marker drag events over binder, unwrapping the marker binder and calling
 * onMarkerDragStart, onMarkerDrag or onMarkerDragEnd by transaction code. The handlers return
 * nothing, so every handled code replies with only the no-exception header.
 */
package app.maps.internal;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.aidl.BaseStub;
import com.google.android.aidl.Codecs;
import com.google.android.gms.maps.internal.IOnMarkerDragListener;
import com.google.android.gms.maps.model.internal.IMarkerDelegate;

public abstract class MarkerDragStub extends BaseStub implements IOnMarkerDragListener {

    public MarkerDragStub() {
        super("com.google.android.gms.maps.internal.IOnMarkerDragListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel parcel2) throws RemoteException {
        // Codes 1, 2 and 3 are drag start, drag and drag end; any other code returns false.
        if (code != 1) {
            if (code != 2) {
                if (code != 3) {
                    return false;
                }
                // Each branch reads the marker and checks for leftover data before calling its
                // handler, so a malformed parcel is rejected before any handler runs.
                IMarkerDelegate handle = IMarkerDelegate.Stub.asInterface(parcel.readStrongBinder());
                Codecs.enforceNoDataAvail(parcel);
                onMarkerDragEnd(handle);
            } else {
                IMarkerDelegate handle = IMarkerDelegate.Stub.asInterface(parcel.readStrongBinder());
                Codecs.enforceNoDataAvail(parcel);
                onMarkerDrag(handle);
            }
        } else {
            IMarkerDelegate handle = IMarkerDelegate.Stub.asInterface(parcel.readStrongBinder());
            Codecs.enforceNoDataAvail(parcel);
            onMarkerDragStart(handle);
        }
        // Shared by all three branches; an unknown code has already returned and writes no reply.
        parcel2.writeNoException();
        return true;
    }
}
