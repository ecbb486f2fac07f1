package app.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import mapmodel.Projection;

/**
 * Binder interface that returns a Projection. The call may throw RemoteException.
 */
public interface ProjectionProvider extends IInterface {

    Projection getProjectionDelegate() throws RemoteException;
}
