/*
 * Supplies the bookmark widget's list with a BookmarkRemoteViewsFactory built from the application
 * context and the adapter intent that carries the widget id.
 */
package com.bravitra.agplove53.y2014.chuncheonbus.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import app.widget.BookmarkRemoteViewsFactory;

public class WidgetBookMarkService extends RemoteViewsService {
    @Override
    public final RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new BookmarkRemoteViewsFactory(this.getApplicationContext(), intent);
    }
}
