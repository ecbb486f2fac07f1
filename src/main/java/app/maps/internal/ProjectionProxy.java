package app.maps.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.aidl.BaseProxy;
import com.google.android.aidl.Codecs;
import com.google.android.gms.maps.model.VisibleRegion;

public final class ProjectionProxy extends BaseProxy implements ProjectionProvider {

    public ProjectionProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IProjectionDelegate");
    }

    @Override
    public final VisibleRegion getVisibleRegion() throws RemoteException {
        // Code 3 sends no arguments. The reply is recycled once the VisibleRegion has been read, so
        // it must not be touched afterwards.
        Parcel transact = transactAndReadException(3, obtainAndWriteInterfaceToken());
        VisibleRegion projection = Codecs.createParcelable(transact, VisibleRegion.CREATOR);
        transact.recycle();
        return projection;
    }
}
