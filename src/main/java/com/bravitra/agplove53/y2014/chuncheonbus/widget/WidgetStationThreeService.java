/*
 * Supplies the rows for WidgetStationThree's list: each call returns a new
 * StationRemoteViewsFactory on the application context, built from the bound intent.
 */
package com.bravitra.agplove53.y2014.chuncheonbus.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import app.widget.StationRemoteViewsFactory;

public class WidgetStationThreeService extends RemoteViewsService {
    @Override
    public final RemoteViewsService.RemoteViewsFactory onGetViewFactory(final Intent intent) {
        return new StationRemoteViewsFactory(this.getApplicationContext(), intent);
    }
}
