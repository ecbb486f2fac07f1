/*
 * Drives a home-screen bookmark widget: updateWidget builds one widget instance's views, with a
 * list filled by WidgetBookMarkService and with header buttons and list rows wired to broadcasts
 * back to this provider. Per-widget settings are a RouteInfo kept in PrefStore under
 * "widget_pref_" plus the widget id. They are read when drawing and when the title is tapped, and
 * removed when the widget is deleted. onReceive handles the custom reload, list-click and start
 * actions itself, then always passes the intent to the base class so standard update broadcasts
 * reach onUpdate.
 */
package com.bravitra.agplove53.y2014.chuncheonbus.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.RemoteViews;

import model.RouteInfo;
import app.util.AppUtils;
import app.util.PrefStore;

import com.bravitra.agplove53.y2014.chuncheonbus.MainActivity;
import com.bravitra.agplove53.y2014.chuncheonbus.MetroRouteReal;
import com.bravitra.agplove53.y2014.chuncheonbus.MetroStationReal;
import com.bravitra.agplove53.y2014.chuncheonbus.R;
import com.bravitra.agplove53.y2014.chuncheonbus.RouteRealMain;
import com.bravitra.agplove53.y2014.chuncheonbus.StationReal;
import com.bravitra.agplove53.y2014.chuncheonbus.StationRealOnlyMain;

/**
 * Implementation of App Widget functionality.
 */
public class WidgetBookMark extends AppWidgetProvider {
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.activity_widget_bookmark);
        views.setEmptyView(R.id.list, R.id.tvMessage);

        // The adapter intent carries the widget id to the list's factory.
        Intent adapter = new Intent(context, WidgetBookMarkService.class);
        adapter.putExtra("appWidgetId", appWidgetId);
        // Setting the data to the intent's own URI form makes intents for different widget ids
        // unequal under Intent.filterEquals, so the system does not reuse one widget's adapter or
        // pending intent for another.
        adapter.setData(Uri.parse(adapter.toUri(Intent.URI_INTENT_SCHEME)));

        views.setRemoteAdapter(R.id.list, adapter);

        Intent clickList = new Intent(context, WidgetBookMark.class);
        clickList.setAction("example.busdev.y2014.chuncheonbus.widget.ACTION_LIST5");
        clickList.putExtra("appWidgetId", appWidgetId);
        clickList.setData(Uri.parse(clickList.toUri(Intent.URI_INTENT_SCHEME)));
        // The widget id as request code keeps each widget's pending intent separate; FLAG_MUTABLE
        // lets each list row's fill-in intent add extras to this template.
        PendingIntent clickListPending = PendingIntent.getBroadcast(context, appWidgetId, clickList,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        views.setPendingIntentTemplate(R.id.list, clickListPending);

        Intent reload = new Intent(context, WidgetBookMark.class);
        reload.setAction("example.busdev.y2014.chuncheonbus.widget.ACTION_RELOAD5");
        reload.putExtra("appWidgetId", appWidgetId);
        reload.setData(Uri.parse(reload.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent reloadPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, reload,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        views.setOnClickPendingIntent(R.id.ibReRoad, reloadPendingIntent);

        Intent clickStart = new Intent(context, WidgetBookMark.class);
        clickStart.setAction("example.busdev.y2014.chuncheonbus.widget.ACTION_START5");
        clickStart.putExtra("appWidgetId", appWidgetId);
        clickStart.setData(Uri.parse(clickStart.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent clickStartPending = PendingIntent.getBroadcast(context, appWidgetId, clickStart,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        views.setOnClickPendingIntent(R.id.tvStationTitle, clickStartPending);

        // Missing settings leave the default look and show the error text in the message view
        // instead.
        RouteInfo vo = (RouteInfo) PrefStore.get(context, "widget_pref_" + appWidgetId);
        if (vo != null) {
            // Colours fall back to fully transparent white when the stored value fails
            // AppUtils.isHexColor.
            int btnColor = Color.parseColor("#00ffffff");
            if (AppUtils.isHexColor(vo.titleColor)) {
                btnColor = Color.parseColor(vo.titleColor);
            }
            int listBgColor = Color.parseColor("#00ffffff");
            if (AppUtils.isHexColor(vo.contentColor)) {
                listBgColor = Color.parseColor(vo.contentColor);
            }
            views.setInt(R.id.ibReRoad, "setBackgroundColor", btnColor);
            views.setInt(R.id.tvStationTitle, "setBackgroundColor", btnColor);
            views.setInt(R.id.list, "setBackgroundColor", listBgColor);
            views.setTextViewText(R.id.tvStationTitle, context.getString(R.string.app_name) + " "
                    + context.getString(R.string.bookmark));
        } else {
            views.setViewVisibility(R.id.tvMessage, View.VISIBLE);
            views.setTextViewText(R.id.tvMessage, context.getString(R.string.widget_error));
        }
        // An id of 0 skips the push, matching the 0 that onReceive uses for a missing id.
        if (appWidgetId != 0)
            appWidgetManager.updateAppWidget(appWidgetId, views);
    }

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The key "appWidgetId" is the value of AppWidgetManager.EXTRA_APPWIDGET_ID, so system
		// broadcasts such as the delete action supply the id too.
		int appWidgetId = 0;
		if (intent.hasExtra("appWidgetId")) {
			appWidgetId = intent.getIntExtra("appWidgetId", 0);
		}
		String action = intent.getAction();
		// Update and options-changed broadcasts skip this block and are left to the base class.
		if (appWidgetId != 0
				&& !AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)
				&& !AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED.equals(action)
                ) {
			if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
                PrefStore.remove(context, "widget_pref_" + appWidgetId);
            } else if ("example.busdev.y2014.chuncheonbus.widget.ACTION_RELOAD5".equals(action)) {
                AppWidgetManager mgr = AppWidgetManager.getInstance(context);
                // Only the list data is refreshed: this widget's list factory is told to reload,
                // and the header stays as drawn.
                mgr.notifyAppWidgetViewDataChanged(appWidgetId, R.id.list);
            } else if ("example.busdev.y2014.chuncheonbus.widget.ACTION_LIST5".equals(action)) {
				// Without a "bundle" extra, a list click does nothing besides the base-class call.
				if (intent.hasExtra("bundle")) {
					Bundle bundle = intent.getBundleExtra("bundle");
					int widgetId = bundle.getInt("appWidgetId", -1);

					RouteInfo vo = bundle.getParcelable("VO");
					RouteInfo linkedVO = vo != null ? vo.route : null;
					// An empty bookmark redraws the widget instead of opening a screen; super is
					// called before the early return so the base class still sees the intent.
					if (AppUtils.isEmpty(vo)) {
						AppWidgetManager mgr = AppWidgetManager.getInstance(context);
						updateWidget(context, mgr, appWidgetId);
                        super.onReceive(context, intent);
						return;
					}

					Intent nextIntent = null;
					// saveType picks the screen: a route bookmark opens its linked route,
					// vo.route, and region "000" selects the Metro screens for routes and
					// stations.
					if ("routeId".equals(vo.saveType)) {
						if ("000".equals(vo.region)) {
							nextIntent = new Intent(context, MetroRouteReal.class);
						} else {
							nextIntent = new Intent(context, RouteRealMain.class);
						}
						if (AppUtils.isEmpty(linkedVO)) {
							AppWidgetManager mgr = AppWidgetManager.getInstance(context);
							updateWidget(context, mgr, appWidgetId);
							super.onReceive(context, intent);
							return;
						}
						nextIntent.putExtra("VO", (Parcelable) linkedVO);
					} else if ("stationId".equals(vo.saveType)) {
						if ("000".equals(vo.region)) {
							nextIntent = new Intent(context, MetroStationReal.class);
						} else {
							nextIntent = new Intent(context, StationReal.class);
						}
						nextIntent.putExtra("VO", (Parcelable) vo);
					} else if ("routeId_stationId".equals(vo.saveType)) {
						nextIntent = new Intent(context, StationRealOnlyMain.class);
						// The combined bookmark opens StationRealOnlyMain with its stationId
						// blanked first.
						vo.stationId = "";
						nextIntent.putExtra("VO", (Parcelable) vo);
					}
					if (nextIntent != null) {
						nextIntent.setAction(Intent.ACTION_MAIN);
						// NEW_TASK is needed because a broadcast receiver has no activity to start
						// from; CLEAR_TOP drops screens above an existing copy of the target.
						nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(nextIntent);
					} else {
						// An unknown saveType also redraws the widget.
						AppWidgetManager mgr = AppWidgetManager.getInstance(context);
						updateWidget(context, mgr, appWidgetId);
					}
				}
			} else if ("example.busdev.y2014.chuncheonbus.widget.ACTION_START5".equals(action)) {
				// Tapping the title opens MainActivity only when settings exist; otherwise the
				// widget is redrawn with its error message.
				RouteInfo vo = (RouteInfo) PrefStore.get(context, "widget_pref_" + appWidgetId);
				if (vo == null) {
					AppWidgetManager mgr = AppWidgetManager.getInstance(context);
					updateWidget(context, mgr, appWidgetId);
				} else {
					Intent nextIntent = new Intent(context, MainActivity.class);
					nextIntent.setAction(Intent.ACTION_MAIN);
					nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(nextIntent);
				}
			}
		}
		// The base class dispatches update, delete, enable and disable broadcasts to the matching
		// callbacks.
		super.onReceive(context, intent);
	}

	@Override
	public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId,
			Bundle newOptions) {
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
	}

	@Override
	public final void onDisabled(Context context) {
		super.onDisabled(context);
	}

	@Override
	public final void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id is redrawn from its stored settings.
        for (int appWidgetId : appWidgetIds) {
			updateWidget(context, appWidgetManager, appWidgetId);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
