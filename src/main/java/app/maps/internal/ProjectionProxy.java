package app.maps.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import binder.ParcelUtils;
import binder.ProxyBase;
import mapmodel.Projection;

public final class ProjectionProxy extends ProxyBase implements ProjectionProvider {

    public ProjectionProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IProjectionDelegate");
    }

    @Override
    public final Projection getProjectionDelegate() throws RemoteException {
        // Code 3 sends no arguments. The reply is recycled once the Projection has been read, so
        // it must not be touched afterwards.
        Parcel transact = transact(obtainParcel(), 3);
        Projection projection = (Projection) ParcelUtils.readParcelable(transact, Projection.CREATOR);
        transact.recycle();
        return projection;
    }
}
