/*
 * Stand-in for the Maps SDK's ICircleDelegate: the binder handle of a circle drawn on the map, as
 * app.maps.internal.MapDelegate returns it.
 */
package com.google.android.gms.maps.model.internal;

import android.os.IInterface;

public interface ICircleDelegate extends IInterface {
}
