/*
 * A dialog-button handler that cancels the ListStationRoute screen's running route task, if any.
 * It nulls the screen's field so a later request starts fresh.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.content.DialogInterface;

public final class ListRouteCancelListener implements DialogInterface.OnClickListener {

    public final ListStationRoute.RouteTask holder;

    public ListRouteCancelListener(ListStationRoute.RouteTask holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (holder.listStationRoute.routeTask != null) {
            holder.listStationRoute.routeTask.cancel();
            holder.listStationRoute.routeTask = null;
        }
    }
}
