/*
 * Stand-in for the Maps SDK's IOnMapLongClickListener: the binder interface of a map long-click
 * listener (a type app.maps.internal.MapDelegate names).
 */
package com.google.android.gms.maps.internal;

import android.os.IInterface;

public interface IOnMapLongClickListener extends IInterface {
}
