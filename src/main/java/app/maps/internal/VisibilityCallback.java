/*
 * Binder interface with separate show and hide calls, each of which may throw RemoteException.
 */
package app.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

public interface VisibilityCallback extends IInterface {

    void onShow() throws RemoteException;

    void onHide() throws RemoteException;
}
