/*
 * Supplies the rows for WidgetStationStackView's list: each call returns a new
 * StationStackViewFactory on the application context, built from the bound intent.
 */
package com.bravitra.agplove53.y2014.chuncheonbus.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import app.widget.StationStackViewFactory;

public class WidgetStationStackViewService extends RemoteViewsService {
    @Override
    public final RemoteViewsService.RemoteViewsFactory onGetViewFactory(final Intent intent) {
        return new StationStackViewFactory(this.getApplicationContext(), intent);
    }
}
