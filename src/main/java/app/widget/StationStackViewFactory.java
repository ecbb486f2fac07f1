/*
 * Feeds a home-screen stack widget with bus arrival rows for one saved station, and redraws the
 * widget frame around them. When the list host asks for fresh data, onDataSetChanged starts a
 * StationLoadTask. The task reads the saved route for this widget id from PrefStore, fetches
 * arrivals in the background, and reports loading, done, error or empty states through
 * onProgressUpdate. onPostExecute stores the rows in routes and rebinds the adapter, click
 * templates and colours on the shared remoteViews. getViewAt then builds one row per route from
 * routes. The skipNextReload flag ties the load to the refresh it triggers.
 */
package app.widget;

import message.MessageUtils;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;


import app.util.AppUtils;
import app.util.PrefStore;

import androidx.core.content.ContextCompat;



import model.RouteInfo;

import com.bravitra.agplove53.y2014.chuncheonbus.R;
import com.bravitra.agplove53.y2014.chuncheonbus.widget.WidgetStationStackView;
import com.bravitra.agplove53.y2014.chuncheonbus.widget.WidgetStationStackViewService;

import task.BackgroundTask;

import api.ApiException;

import app.bus.route.BusRouteLoader;

import java.util.ArrayList;

public final class StationStackViewFactory
        implements RemoteViewsService.RemoteViewsFactory {
    public static final int NO_STATE = 0;
    public final Context context;
    /**
     * Stays 0 when the starting intent carries no widget id extra. It keys the saved preference,
     * the request codes and every widget update.
     */
    public int appWidgetId;
    public AppWidgetManager appWidgetManager;
    /**
     * The widget's outer layout, built once in onCreate. Both task callbacks mutate it and push it
     * with updateAppWidget, so later calls keep the changes made by earlier ones.
     */
    public RemoteViews remoteViews;
    /**
     * Null until a load succeeds, and reset to null on each reload or error, which makes getCount
     * report 0 so the empty view shows.
     */
    public ArrayList<RouteInfo> routes;
    public StationLoadTask loadTask;
    /**
     * Set by onPostExecute so that the onDataSetChanged call caused by its own
     * notifyAppWidgetViewDataChanged keeps the new rows instead of starting another load.
     */
    public boolean skipNextReload;
    /**
     * Cut length for long names. The cut only applies above 10 characters, so a 10-character name
     * stays whole while an 11-character one becomes 9 characters plus "..".
     */
    public final int maxNameLength = 9;

    public StationStackViewFactory(Context context,
                                   Intent intent) {
        this.appWidgetId = 0;
        this.context = context;
        if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID))
            this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
    }

    @Override
    public int getCount() {
        return this.routes == null ? 0 : this.routes.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // Out-of-range or missing data returns null, which the list host treats like a row it
        // cannot build.
        if (this.routes == null || position < 0 || position >= this.routes.size())
            return null;

        RouteInfo route = this.routes.get(position);

        RemoteViews row = new RemoteViews(this.context.getPackageName(), R.layout.adapter_widget_station_stackview_other);
        row.setTextViewText(R.id.tvRouteNumber, route.routeNumber);
        row.setInt(R.id.tvRouteNumber, "setTextColor", Color.parseColor(AppUtils.getRouteColorHex(route.routeType)));
        row.setTextViewText(R.id.tvRouteNumberSub, route.routeNumberSub);

        // A null or empty state becomes "", so the checks below and the LLInfo02 visibility test
        // can compare the keys without null checks.
        String item1Key = TextUtils.isEmpty(route.arrivalState1) == false ? route.arrivalState1 : "";
        String item2Key = TextUtils.isEmpty(route.arrivalState2) == false ? route.arrivalState2 : "";

        String item1Sub = "";
        String item1Position = "";
        String item1ArriveTime = "";
        String item1CurrentStatus = "";
        String item1State = "";

        // An empty or "EMPTY" key shows the no-info message. "START", "TURN" and "END" show a
        // status line and an optional bracketed message. Any other key is a live arrival with
        // station, position and time.
        if (item1Key.isEmpty() == false && "EMPTY".equals(item1Key) == false) {
            if ("START".equals(item1Key)) {
                item1CurrentStatus = (TextUtils.isEmpty(route.currentStationName1) == false ? "[ " + route.currentStationName1 + " ] " : "") + this.context.getString(R.string.msg_route_start_stand_by);
                item1State = TextUtils.isEmpty(route.message1) == false ? "[ " + route.message1 + " ]" : "";
            } else if ("TURN".equals(item1Key)) {
                item1CurrentStatus = ((TextUtils.isEmpty(route.currentStationName1) == false) ? "[ " + route.currentStationName1 + " ] " : "") + this.context.getString(R.string.msg_route_turn_waiting);
                item1State = TextUtils.isEmpty(route.message1) == false ? "[ " + route.message1 + " ]" : "";
            } else if ("END".equals(item1Key)) {
                item1CurrentStatus = this.context.getResources().getString(R.string.msg_route_end);
                item1State = TextUtils.isEmpty(route.message1) == false ? "[ " + route.message1 + " ]" : "";
            } else {
                // For example, a current station name of 21 characters becomes "[ " plus its first
                // 9 characters plus "..". With no name the slot opens with a bare "[ " so that the
                // position text can close it.
                item1Sub = (TextUtils.isEmpty(route.currentStationName1) == false ? "[ " + ((route.currentStationName1.length() > 10) ? route.currentStationName1.substring(0, this.maxNameLength) + ".." : route.currentStationName1) : "[ ");
                // The " | " separator appears only when both a station name and a
                // remaining-station count exist.
                String item1SubSub = (TextUtils.isEmpty(route.currentStationName1) == false) && (TextUtils.isEmpty(route.remainStation1) == false) ? " | " : "";
                // With remainStation1 "3" and a station name present, this yields " | 3" followed
                // by the before-text and " ]". Without a count it only closes the bracket.
                item1Position = (TextUtils.isEmpty(route.remainStation1) == false) ? item1SubSub + route.remainStation1 + this.context.getResources().getString(R.string.msg_place_before) + " ]" : " ]";
                // The provider code chooses the time format. 001 passes the value through
                // formatSecondsDuration, 003 shows the raw value, and 002 and any other code
                // append the minute string.
                switch (route.providerCode) {
                    case "001":
                        item1ArriveTime = " " + AppUtils.formatSecondsDuration(route.arrivalTime1);
                        break;

                    case "002":
                        item1ArriveTime = " " + route.arrivalTime1 + this.context.getResources().getString(R.string.msg_minute);
                        break;

                    case "003":
                        item1ArriveTime = " " + route.arrivalTime1;
                        break;

                    default:
                        item1ArriveTime = " " + route.arrivalTime1 + this.context.getResources().getString(R.string.msg_minute);
                        break;
                }
            }
        } else {
            item1CurrentStatus = this.context.getResources().getString(R.string.msg_arrive_no_info);
        }

        String item2Sub = "";
        String item2Position = "";
        String item2ArriveTime = "";
        String item2CurrentStatus = "";
        String item2State = "";

        // Mirrors the first slot's branches exactly, using the slot-2 fields.
        if (item2Key.isEmpty() == false && "EMPTY".equals(item2Key) == false) {
            if ("START".equals(item2Key)) {
                item2CurrentStatus = (TextUtils.isEmpty(route.currentStationName2) == false ? "[ " + route.currentStationName2 + " ] " : "") + this.context.getString(R.string.msg_route_start_stand_by);
                item2State = TextUtils.isEmpty(route.message2) == false ? "[ " + route.message2 + " ]" : "";
            } else if ("TURN".equals(item2Key)) {
                item2CurrentStatus = ((TextUtils.isEmpty(route.currentStationName2) == false) ? "[ " + route.currentStationName2 + " ] " : "") + this.context.getString(R.string.msg_route_turn_waiting);
                item2State = TextUtils.isEmpty(route.message2) == false ? "[ " + route.message2 + " ]" : "";
            } else if ("END".equals(item2Key)) {
                item2CurrentStatus = this.context.getResources().getString(R.string.msg_route_end);
                item2State = TextUtils.isEmpty(route.message2) == false ? "[ " + route.message2 + " ]" : "";
            } else {
                item2Sub = (TextUtils.isEmpty(route.currentStationName2) == false ? "[ " + ((route.currentStationName2.length() > 10) ? route.currentStationName2.substring(0, this.maxNameLength) + ".." : route.currentStationName2) : "[ ");
                String item2SubSub = (TextUtils.isEmpty(route.currentStationName2) == false) && (TextUtils.isEmpty(route.remainStation2) == false) ? " | " : "";
                item2Position = (TextUtils.isEmpty(route.remainStation2) == false) ? item2SubSub + route.remainStation2 + this.context.getResources().getString(R.string.msg_place_before) + " ]" : " ]";
                switch (route.providerCode) {
                    case "001":
                        item2ArriveTime = " " + AppUtils.formatSecondsDuration(route.arrivalTime2);
                        break;

                    case "002":
                        item2ArriveTime = " " + route.arrivalTime2 + this.context.getResources().getString(R.string.msg_minute);
                        break;

                    case "003":
                        item2ArriveTime = " " + route.arrivalTime2;
                        break;

                    default:
                        item2ArriveTime = " " + route.arrivalTime2 + this.context.getResources().getString(R.string.msg_minute);
                        break;
                }
            }
        } else {
            item2CurrentStatus = this.context.getResources().getString(R.string.msg_arrive_no_info);
        }

        // A value of "1" marks the last run and adds a bracketed label. Any other value, including
        // null, adds nothing.
        String lastMsg1st = (("1".equals(route.isLast1)) ? "[ " + this.context.getString(R.string.msg_last_route) + " ] " : "");
        String lastMsg2nd = (("1".equals(route.isLast2)) ? "[ " + this.context.getString(R.string.msg_last_route) + " ] " : "");
        // Bus type "1" adds the low-floor label and "4" adds a fixed literal label. All other
        // types show nothing.
        String lowFloor1st = (("1".equals(route.busType1)) ? "[ " + this.context.getString(R.string.msg_low_floor) + " ] " : (("4".equals(route.busType1) ? "[ 2층 ] " : "")));
        String lowFloor2nd = (("1".equals(route.busType2)) ? "[ " + this.context.getString(R.string.msg_low_floor) + " ] " : (("4".equals(route.busType2)) ? "[ 2층 ] " : ""));
        // The seat count appears only for live arrivals, because only that branch sets the arrival
        // time. A value of "-1" is hidden.
        String item1RemainPerson = (TextUtils.isEmpty(route.remainSeat1) == false) ? ((route.remainSeat1.equals("-1") == false) && (TextUtils.isEmpty(item1ArriveTime) == false) ? "[" + route.remainSeat1 + "] " : "") : "";
        String item2RemainPerson = (TextUtils.isEmpty(route.remainSeat2) == false) ? ((route.remainSeat2.equals("-1") == false) && (TextUtils.isEmpty(item2ArriveTime) == false) ? "[" + route.remainSeat2 + "] " : "") : "";
        String item1Congestion = "";
        // Congestion values "0" and "-1" are skipped, as are non-live slots. Text comes from
        // getCongestionText for this provider, and an empty result also shows nothing.
        if ((TextUtils.isEmpty(route.congestion1) == false) && (route.congestion1.equals("0") == false) && (route.congestion1.equals("-1") == false) && (TextUtils.isEmpty(item1ArriveTime) == false)) {
            String congestionText = AppUtils.getCongestionText(route.providerCode, route.congestion1);
            if (TextUtils.isEmpty(congestionText) == false)
                item1Congestion = "[ " + congestionText + " ] ";
        }
        String item2Congestion = "";
        if ((TextUtils.isEmpty(route.congestion2) == false) && (route.congestion2.equals("0") == false) && (route.congestion2.equals("-1") == false) && (TextUtils.isEmpty(item2ArriveTime) == false)) {
            String congestionText = AppUtils.getCongestionText(route.providerCode, route.congestion2);
            if (TextUtils.isEmpty(congestionText) == false)
                item2Congestion = "[ " + congestionText + " ] ";
        }

        row.setTextViewText(R.id.tvCurrentArrivalTime1, item1ArriveTime);
        row.setTextViewText(R.id.tvCurrentPosition1, item1Position);
        row.setTextViewText(R.id.tvCurrentStationName1, item1Sub);
        row.setTextViewText(R.id.tvRemainSeat1, item1RemainPerson);
        row.setTextViewText(R.id.tvCongestion1, item1Congestion);
        row.setTextViewText(R.id.tvRouteCategory1, lowFloor1st);
        row.setTextViewText(R.id.tvIsLast1, lastMsg1st);
        row.setTextViewText(R.id.tvCurrentStatus1, item1CurrentStatus);
        row.setTextViewText(R.id.tvMessage1, item1State);

        row.setTextViewText(R.id.tvCurrentArrivalTime2, item2ArriveTime);
        row.setTextViewText(R.id.tvCurrentPosition2, item2Position);
        row.setTextViewText(R.id.tvCurrentStationName2, item2Sub);
        row.setTextViewText(R.id.tvRemainSeat2, item2RemainPerson);
        row.setTextViewText(R.id.tvCongestion2, item2Congestion);
        row.setTextViewText(R.id.tvRouteCategory2, lowFloor2nd);
        row.setTextViewText(R.id.tvIsLast2, lastMsg2nd);
        row.setTextViewText(R.id.tvCurrentStatus2, item2CurrentStatus);
        row.setTextViewText(R.id.tvMessage2, item2State);

        String dest = "";
        if (TextUtils.isEmpty(route.destName) == false) {
            // By operator precedence, a name over 10 characters is only truncated and gets no
            // direction suffix. A shorter name gets a space and the direction string appended.
            dest += route.destName.length() > 10 ? route.destName.substring(0, this.maxNameLength) + ".." : route.destName + " " + this.context.getResources().getString(R.string.msg_direction);
        }
        row.setTextViewText(R.id.tvRouteDestName, dest);
        // Hiding the view when dest is empty removes the gap an empty text line would leave.
        if (TextUtils.isEmpty(dest))
            row.setViewVisibility(R.id.tvRouteDestName, View.GONE);
        else
            row.setViewVisibility(R.id.tvRouteDestName, View.VISIBLE);
        // These four fields of the shared row layout are always hidden in this widget.
        row.setViewVisibility(R.id.tvNextStationName, View.GONE);
        row.setViewVisibility(R.id.tvStartLastStationName, View.GONE);
        row.setViewVisibility(R.id.tvInterval, View.GONE);
        row.setViewVisibility(R.id.tvDrivingTime, View.GONE);

        // Only a key of exactly "OK" gets black status text. Every other state, including the
        // empty one, is grey.
        row.setInt(R.id.tvCurrentStatus1, "setTextColor", ContextCompat.getColor(this.context, ("OK".equals(item1Key) ? R.color.black : R.color.textGray)));
        row.setInt(R.id.tvCurrentStatus2, "setTextColor", ContextCompat.getColor(this.context, ("OK".equals(item2Key) ? R.color.black : R.color.textGray)));
        // Decides whether the second arrival slot is shown. For 001 it is hidden when both keys
        // match and are not "OK", for example both "END". For 002 it is shown if either key is
        // non-empty. For any other provider it is always hidden.
        switch (route.providerCode) {
            case "001":
                if (("OK".equals(item1Key) == false) && (item1Key.equals(item2Key))) {
                    row.setViewVisibility(R.id.LLInfo02, View.GONE);
                } else {
                    row.setViewVisibility(R.id.LLInfo02, View.VISIBLE);
                }
                break;

            case "002":
                if (TextUtils.isEmpty(item1Key) == false || TextUtils.isEmpty(item2Key) == false)
                    row.setViewVisibility(R.id.LLInfo02, View.VISIBLE);
                else
                    row.setViewVisibility(R.id.LLInfo02, View.GONE);

                break;

            default:
                row.setViewVisibility(R.id.LLInfo02, View.GONE);
                break;
        }

        // The fill-in intent is merged into the PendingIntent template set in onPostExecute when
        // RLBody is tapped. It carries the widget id and the tapped route under "VO", wrapped in a
        // bundle under "bundle".
        Bundle extras = new Bundle();
        extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, this.appWidgetId);
        extras.putParcelable("VO", route);
        Intent fillInIntent = new Intent();
        fillInIntent.putExtra("bundle", extras);
        row.setOnClickFillInIntent(R.id.RLBody, fillInIntent);
        return row;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onCreate() {
        // Starts empty so the list stays blank until the first load finishes.
        this.routes = null;
        this.appWidgetManager = AppWidgetManager.getInstance(this.context);
        this.remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.activity_widget_station_stackview);
    }

    @Override
    public void onDataSetChanged() {
        // The flag is consumed once. Only the refresh that follows a finished load is skipped, and
        // the next host-driven refresh loads again.
        if (this.skipNextReload) {
            this.skipNextReload = false;
        } else {
            this.routes = null;
            // When background data is restricted, no load is started. A WidgetSavingModeRunnable
            // is posted to the main thread after 10 ms, and the system screen for exempting this
            // package from background data restrictions is opened. NEW_TASK is needed because the
            // context is not an activity.
            if (AppUtils.isBackgroundRestricted(this.context)) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new WidgetSavingModeRunnable(this), 10L);
                Intent intent = new Intent(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS, Uri.parse("package:" + this.context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(intent);
            } else {
                // Any task still running is cancelled first, so an older result cannot overwrite a
                // newer one.
                if (this.loadTask != null) {
                    this.loadTask.cancel();
                    this.loadTask = null;
                }
                this.loadTask = new StationLoadTask();
                this.loadTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[0]);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling here keeps a running task from publishing into a factory the host has
        // discarded.
        if (this.loadTask != null) {
            this.loadTask.cancel();
            this.loadTask = null;
        }
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host use its default loading view while rows are built.
        return null;
    }

    /**
     * Runs one load cycle. Progress is published as string arrays whose first element is the
     * state: "1" loading, "2" done, "3" error with a message in the second element, and "4" no
     * arrivals.
     */
    public final class StationLoadTask extends BackgroundTask {
        /**
         * Non-null after a failed fetch, which makes onPostExecute discard the returned list.
         */
        public Exception error;

        @Override
        public void onCancelled() {
            // Cancellation is shown as an error state with an empty message.
            publishProgress(new String[]{"3", ""});
        }

        @Override
        public Object doInBackground(Object[] parameters) {
            String[] params = (String[]) parameters;
            // Shows the spinner and the loading message before any work starts.
            publishProgress(new String[]{"1"});

            ArrayList<RouteInfo> routes = new ArrayList<>();
            try {
                // The saved route is stored per widget under "widget_pref_" plus the id. If it is
                // missing, the method throws an ApiException with code "1100", which the catch
                // below turns into a user message.
                RouteInfo route = (RouteInfo) PrefStore.get(StationStackViewFactory.this.context, "widget_pref_" + appWidgetId);
                if (route == null)
                    throw new ApiException("1100");

                switch (route.providerCode) {
                    case "001":
                        routes = new ArrayList<>();
                        break;

                    case "002":
                        routes = new ArrayList<>();
                        break;

                    case "003":
                        routes = new ArrayList<>();
                        break;

                    default:
                        // Fetches arrivals by the saved station's id.
                        routes = BusRouteLoader.fetchArrivals(StationStackViewFactory.this.context, route.stationId);
                        // The loader gives one bus per route, under these names.
                        for (RouteInfo r : routes) { r.routeNumber = r.routeName; r.arrivalState1 = r.busState; r.arrivalTime1 = r.arrivalTime;
                            // getViewAt reads only the slot-1 fields and routeNumber and destName,
                            // so without these copies the rows would show no arrival data.
                            r.remainStation1 = r.leftStations; r.currentStationName1 = r.currentStationName; r.destName = r.finalStation; }
                        break;
                }
                // An empty list is not an error: it publishes "4", and the list stays empty so the
                // no-arrival message shows.
                if (routes.size() == 0)
                    publishProgress(new String[]{"4"});
                else publishProgress(new String[]{"2"});
            } catch (Exception e) {
                // Any exception ends in an empty result. ApiException messages are error codes
                // resolved through MessageUtils, and all other failures use the generic try-again
                // text.
                error = e;
                routes = new ArrayList<>();
                e.printStackTrace();
                String msg = StationStackViewFactory.this.context.getString(R.string.msg_data_try_again_later);
                if (e instanceof ApiException)
                    msg = MessageUtils.getErrorMessage(e.getMessage());

                publishProgress(new String[]{"3", msg});
            }
            return routes;
        }

        @Override
        public void onPostExecute(Object obj) {
            ArrayList<RouteInfo> routes = (ArrayList<RouteInfo>) obj;

            // Must be set before notifyAppWidgetViewDataChanged below, because that call triggers
            // onDataSetChanged again.
            skipNextReload = true;
            StationStackViewFactory.this.routes = error != null ? null : routes;

            // With routes null or empty, getCount is 0 and the host shows tvMessage in place of
            // the list.
            remoteViews.setEmptyView(R.id.list, R.id.tvMessage);

            Intent listIntent = new Intent(StationStackViewFactory.this.context, WidgetStationStackViewService.class);
            // 일련번호를 Intent에 첨부
            listIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId).setData(Uri.parse(listIntent.toUri(Intent.URI_INTENT_SCHEME)));
            // Setting the intent's data to its own URI form makes the intent distinct per widget
            // id, so each widget binds its own factory. Intent equality ignores extras but
            // compares data.
            remoteViews.setRemoteAdapter(R.id.list, listIntent);

            // 리스트 아이템을 클릭했을 때 동작하는 모듈을 알려줌
            Intent clickIntentTemplate = new Intent(StationStackViewFactory.this.context, WidgetStationStackView.class);
            // The same data trick is applied here, along with the widget id as request code, so
            // PendingIntents of different widgets are not merged. FLAG_UPDATE_CURRENT refreshes
            // the extras of an existing one.
            clickIntentTemplate.setAction("example.busdev.y2014.chuncheonbus.widget.ACTION_LIST4");
            clickIntentTemplate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            clickIntentTemplate.setData(Uri.parse(clickIntentTemplate.toUri(Intent.URI_INTENT_SCHEME)));
            // The template has to be mutable so that each row's fill-in intent can be merged into
            // it.
            PendingIntent clickPendingIntentTemplate = PendingIntent.getBroadcast(StationStackViewFactory.this.context, appWidgetId, clickIntentTemplate, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            remoteViews.setPendingIntentTemplate(R.id.list, clickPendingIntentTemplate);

            Intent restart = new Intent(StationStackViewFactory.this.context, WidgetStationStackView.class);
            // The reload button broadcasts this action to the widget provider for this widget id.
            restart.setAction("example.busdev.y2014.chuncheonbus.widget.ACTION_RELOAD4");
            restart.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            restart.setData(Uri.parse(restart.toUri(Intent.URI_INTENT_SCHEME)));
            PendingIntent reStartClickIntentTemplate = PendingIntent.getBroadcast(context, appWidgetId, restart, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.ibReRoad, reStartClickIntentTemplate);

            Intent refresh = new Intent(context, WidgetStationStackView.class);
            // Tapping the station title broadcasts a separate action, built the same way.
            refresh.setAction("example.busdev.y2014.chuncheonbus.widget.ACTION_START4");
            refresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            refresh.setData(Uri.parse(refresh.toUri(Intent.URI_INTENT_SCHEME)));
            PendingIntent refreshClickIntentTemplate = PendingIntent.getBroadcast(context, appWidgetId, refresh, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.tvStationTitle, refreshClickIntentTemplate);

            // The preference is read again here on the main thread to style the frame, independent
            // of whether the fetch succeeded.
            RouteInfo route = (RouteInfo) PrefStore.get(context, "widget_pref_" + appWidgetId);

            if (route != null) {
                // Colours that fail the hex check fall back to "#00ffffff", whose zero alpha makes
                // the background fully transparent.
                int titleColor = (AppUtils.isHexColor(route.titleColor) == true ? Color.parseColor(route.titleColor) : Color.parseColor("#00ffffff"));
                int bgColor = Color.parseColor((AppUtils.isHexColor(route.contentColor) == true ? route.contentColor : "#00ffffff"));
                remoteViews.setInt(R.id.ibReRoad, "setBackgroundColor", titleColor);
                remoteViews.setInt(R.id.tvStationTitle, "setBackgroundColor", titleColor);
                remoteViews.setInt(R.id.list, "setBackgroundColor", bgColor);
                // For example, name "Main St", region text "R" and number "123" produce the title
                // "Main St[R123]". A missing name or number is left out, but the brackets stay.
                remoteViews.setTextViewText(R.id.tvStationTitle, (TextUtils.isEmpty(route.stationName) == false ? route.stationName : "") + "[" + AppUtils.getRegionName(route.providerCode) + (TextUtils.isEmpty(route.stationNumber) == false ? route.stationNumber : "") + "]");
            } else {
                // Without a saved route the frame cannot be styled, so the widget error text is
                // shown.
                remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
                remoteViews.setTextViewText(R.id.tvMessage, context.getString(R.string.widget_error));
            }

            // Skips pushing to the host when the id is the platform's invalid id. The default of 0
            // is never that value, so the update still goes out.
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.list);
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            }
        }

        @Override
        public void onProgressUpdate(Object[] parameters) {

            String[] params = (String[]) parameters;
            // Each state change is pushed immediately with updateAppWidget, so the spinner and
            // messages appear while the fetch is still running.
            switch (params[0]) {
                case "1": // 시작
                    remoteViews.setViewVisibility(R.id.pbLoading, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.tvMessage, context.getString(R.string.msg_dataing));
                    break;

                case "2": // 완료
                    remoteViews.setViewVisibility(R.id.pbLoading, View.GONE);
                    remoteViews.setViewVisibility(R.id.tvMessage, View.GONE);
                    remoteViews.setTextViewText(R.id.tvMessage, "");
                    break;

                case "3": // 에러
                    remoteViews.setViewVisibility(R.id.pbLoading, View.GONE);
                    remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
                    // The message is the second element, which is empty when the task was
                    // cancelled.
                    remoteViews.setTextViewText(R.id.tvMessage, params[1]);
                    break;

                case "4":
                    remoteViews.setViewVisibility(R.id.pbLoading, View.GONE);
                    remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
                    // Only "4" reaches this message, which is published when a fetch succeeds but
                    // returns no routes.
                    remoteViews.setTextViewText(R.id.tvMessage, context.getString(R.string.msg_station_route_no_arrval));
                    break;
            }
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }

        @Override
        public void onPreExecute() {

        }
    }
}
