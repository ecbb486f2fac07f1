/*
 * A dialog-button handler that stops the GoogleMapView's current metro-line task, if one exists.
 * It clears the view's reference to that task so a later request starts fresh.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.content.DialogInterface;

public final class GoogleMapDialogCancelListener implements DialogInterface.OnClickListener {

    public final GoogleMapView.MetroLineTask holder;

    public GoogleMapDialogCancelListener(GoogleMapView.MetroLineTask holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (holder.mapView.metroLineTask != null) {
            holder.mapView.metroLineTask.cancel();
            // Clearing the field lets a null check elsewhere see that no task is running.
            holder.mapView.metroLineTask = null;
        }
    }
}
