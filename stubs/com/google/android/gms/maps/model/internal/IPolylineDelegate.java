/*
 * Stand-in for the Maps SDK's IPolylineDelegate: the binder handle of a polyline drawn on the map, as
 * app.maps.internal.MapDelegate returns it.
 */
package com.google.android.gms.maps.model.internal;

import android.os.IInterface;

public interface IPolylineDelegate extends IInterface {
}
