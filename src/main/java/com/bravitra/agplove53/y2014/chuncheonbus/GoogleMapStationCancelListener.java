/*
 * A dialog-button handler that cancels the GoogleMapView's running route task, if any. It then
 * nulls the view's field so no stale task reference remains.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.content.DialogInterface;

public final class GoogleMapStationCancelListener implements DialogInterface.OnClickListener {

    public final GoogleMapView.RouteTask holder;

    public GoogleMapStationCancelListener(GoogleMapView.RouteTask holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (holder.mapView.routeTask != null) {
            holder.mapView.routeTask.cancel();
            holder.mapView.routeTask = null;
        }
    }
}
