package app.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Binder interface that returns the visible region. The call may throw RemoteException.
 */
public interface ProjectionProvider extends IInterface {

    VisibleRegion getVisibleRegion() throws RemoteException;
}
