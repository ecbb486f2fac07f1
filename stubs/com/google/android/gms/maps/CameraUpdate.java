/*
 * Stand-in for the Maps SDK's CameraUpdate: a camera move made by CameraUpdateFactory (a new target,
 * a new zoom, or bounds to fit) that the stand-in GoogleMap applies to its camera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;
    final LatLngBounds bounds;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }
}
