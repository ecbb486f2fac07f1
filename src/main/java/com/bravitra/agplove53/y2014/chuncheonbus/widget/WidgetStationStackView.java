/*
 * Runs a home-screen widget that shows one saved station's title bar above a list filled by
 * WidgetStationStackViewService, and routes the widget's taps back to itself as broadcasts.
 * updateWidget builds the RemoteViews: it attaches the list adapter and wires list rows, the
 * reload button and the title to ACTION_LIST4, ACTION_RELOAD4 and ACTION_START4. It then colors
 * and labels the header from the RouteInfo stored under "widget_pref_<widgetId>". onUpdate redraws
 * each id, and onReceive handles deletion and the three custom actions before passing every intent
 * to the base class.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.bravitra.agplove53.y2014.chuncheonbus.R;
import com.bravitra.agplove53.y2014.chuncheonbus.RouteRealMain;
import com.bravitra.agplove53.y2014.chuncheonbus.StationReal;

import model.RouteInfo;

import app.util.AppUtils;
import app.util.PrefStore;

public class WidgetStationStackView extends AppWidgetProvider {

    /**
     * onReceive also calls this when a tapped widget has no stored RouteInfo, which redraws the
     * widget in its error state.
     */
    public static void updateWidget(final Context context, final AppWidgetManager appWidgetManager,
            final int appWidgetId) {
        // 업데이트 될 RemoteViews
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.activity_widget_station_stackview);
        // 빈 리스트시 보여질 뷰 설정
        views.setEmptyView(R.id.list, R.id.tvMessage);
        // WidgetStationStackViewService 실행하여 리스트 구성
        Intent intent = new Intent(context, WidgetStationStackViewService.class);
        // Setting the intent's own URI as data keeps each widget id's intent distinct, because
        // extras are ignored when Android compares intents.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId).setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        views.setRemoteAdapter(R.id.list, intent);

        // 아이템의 클릭을 위한 처리
        intent = new Intent(context, WidgetStationStackView.class);
        intent.setAction("example.busdev.y2014.chuncheonbus.widget.ACTION_LIST4");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        // The widget id as request code gives each widget its own template; each row's data
        // arrives later as fill-in extras merged into it.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        views.setPendingIntentTemplate(R.id.list, pendingIntent);

        // reload 리스트
        intent = new Intent(context, WidgetStationStackView.class);
        intent.setAction("example.busdev.y2014.chuncheonbus.widget.ACTION_RELOAD4");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId).setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        views.setOnClickPendingIntent(R.id.ibReRoad,
                PendingIntent.getBroadcast(context, appWidgetId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
        intent = new Intent(context, WidgetStationStackView.class);
        intent.setAction("example.busdev.y2014.chuncheonbus.widget.ACTION_START4");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId).setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        views.setOnClickPendingIntent(R.id.tvStationTitle,
                PendingIntent.getBroadcast(context, appWidgetId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
        // A null result means nothing is stored for this widget, and that selects the
        // error-message branch.
        final RouteInfo vo = (RouteInfo) PrefStore.get(context, "widget_pref_" + appWidgetId);
        if (vo != null) {
            // Fully transparent white is the fallback; a stored string that fails isHexColor is
            // never passed to Color.parseColor.
            int titleColor = Color.parseColor("#00ffffff");
            if (AppUtils.isHexColor(vo.titleColor)) {
                titleColor = Color.parseColor(vo.titleColor);
            }
            int contentColor = Color.parseColor("#00ffffff");
            if (AppUtils.isHexColor(vo.contentColor)) {
                contentColor = Color.parseColor(vo.contentColor);
            }
            // setInt calls setBackgroundColor on the remote views by name: the reload button and
            // the title share the title color, and the list takes the content color.
            views.setInt(R.id.ibReRoad, "setBackgroundColor", titleColor);
            views.setInt(R.id.tvStationTitle, "setBackgroundColor", titleColor);
            views.setInt(R.id.list, "setBackgroundColor", contentColor);
            // Builds name[region note] with empty parts dropped; for stationName "Central", a
            // region name "X" and an empty note it gives "Central[X]".
            final String msg =
                    (TextUtils.isEmpty(vo.stationName) ? "" : vo.stationName) + "["
                            + AppUtils.getRegionName(vo.regionCode)
                            + (TextUtils.isEmpty(vo.stationNote) ? "" : vo.stationNote) + "]";
            views.setTextViewText(R.id.tvStationTitle, msg);
        } else {
            // Forces the message view visible with the error text; otherwise setEmptyView shows it
            // only while the list is empty.
            views.setViewVisibility(R.id.tvMessage, View.VISIBLE);
            views.setTextViewText(R.id.tvMessage, context.getString(R.string.widget_error));
        }
        // Views built for an invalid id are dropped instead of being pushed to the manager.
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    @Override
    public final void onAppWidgetOptionsChanged(final Context context, final AppWidgetManager appWidgetManager,
            final int appWidgetId, final Bundle newOptions) {
        // onAppWidgetOptionsChanged, onDisabled and onEnabled only delegate to AppWidgetProvider.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public final void onDisabled(final Context context) {
        super.onDisabled(context);
    }

    @Override
    public final void onEnabled(final Context context) {
        super.onEnabled(context);
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        Bundle b = null;
        RouteInfo vo = null;
        int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        // An intent without the extra keeps the invalid id and lands in the first branch below.
        if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        }
        final String action = intent.getAction();
        // Standard update and options broadcasts, and any intent without a usable id, need no work
        // here; super.onReceive dispatches them to onUpdate and the other callbacks.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID
                || AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)
                || AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED.equals(action)) {
            // left to the base class
        } else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
            // Drops this widget's stored RouteInfo; super.onReceive still runs afterwards.
            PrefStore.remove(context, "widget_pref_" + appWidgetId);
        } else if ("example.busdev.y2014.chuncheonbus.widget.ACTION_RELOAD4".equals(action)) {
            // Makes the host ask the list's RemoteViewsFactory to reload its data, refreshing the
            // rows without rebuilding the RemoteViews.
            AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetId, R.id.list);
        } else if ("example.busdev.y2014.chuncheonbus.widget.ACTION_LIST4".equals(action)) {
            // The "bundle" extra is not in the template built in updateWidget, so it can only come
            // from the tapped row's fill-in intent.
            if (intent.hasExtra("bundle")) {
                b = intent.getBundleExtra("bundle");
                b.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                vo = b.getParcelable("VO");
                if (!AppUtils.isEmpty(vo)) {
                    if (TextUtils.isEmpty(vo.routeName)) {
                        Toast.makeText(context, R.string.msg_route_info_no, Toast.LENGTH_SHORT).show();
                    } else {
                        final Intent startIntent = new Intent(context, RouteRealMain.class);
                        startIntent.setAction(Intent.ACTION_MAIN);
                        // NEW_TASK is needed because a receiver's context is not an activity;
                        // CLEAR_TOP clears anything above an existing RouteRealMain in that task.
                        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        final RouteInfo itemInfo = (RouteInfo) PrefStore.get(context, "widget_pref_" + appWidgetId);
                        if (itemInfo == null) {
                            // 북마크되어 있지 않은 경우.
                            updateWidget(context, AppWidgetManager.getInstance(context), appWidgetId);
                        } else {
                            // The tapped row's RouteInfo carries the widget's stored record into
                            // RouteRealMain as savedInfo.
                            vo.savedInfo = itemInfo;
                            startIntent.putExtra("VO", (Parcelable) vo);
                            context.startActivity(startIntent);
                        }
                    }
                }
            }
        } else if ("example.busdev.y2014.chuncheonbus.widget.ACTION_START4".equals(action)) {
            // A title tap opens StationReal with the stored record itself, or redraws the widget
            // in its error state when none is stored.
            final RouteInfo itemInfo = (RouteInfo) PrefStore.get(context, "widget_pref_" + appWidgetId);
            if (itemInfo == null) {
                // 북마크되어 있지 않은 경우.
                updateWidget(context, AppWidgetManager.getInstance(context), appWidgetId);
            } else {
                // 북마크가 되어 있는 경우
                final Intent startIntent = new Intent(context, StationReal.class);
                startIntent.setAction(Intent.ACTION_MAIN);
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startIntent.putExtra("VO", (Parcelable) itemInfo);
                context.startActivity(startIntent);
            }
        }
        // Runs for every intent, so the base class still routes standard widget broadcasts to the
        // overridden callbacks.
        super.onReceive(context, intent);
    }

    @Override
    public final void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        final int N = appWidgetIds.length;
        // Each id is redrawn on its own; an empty array changes nothing.
        for (final int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
