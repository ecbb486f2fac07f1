/*
 * Backs the scrolling list of a home-screen widget that shows live bus arrivals for one saved
 * station. The widget host calls onCreate, then onDataSetChanged, which starts a LoadRoutesTask
 * that reads the widget's saved station from PrefStore and fetches its routes. The task's progress
 * codes drive a loading or message overlay on the shared remoteViews, and onPostExecute stores the
 * list in routes before asking the host to refresh. The host then reads getCount and getViewAt to
 * build one row per route, and the skipReload flag keeps that refresh from starting another load.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;


import androidx.core.content.ContextCompat;


import app.util.PrefStore;
import app.util.AppUtils;


import model.RouteInfo;


import com.bravitra.agplove53.y2014.chuncheonbus.R;
import com.bravitra.agplove53.y2014.chuncheonbus.widget.WidgetStationThree;
import com.bravitra.agplove53.y2014.chuncheonbus.widget.WidgetStationThreeService;

import task.BackgroundTask;

import api.ApiException;

import app.bus.route.BusRouteLoader;

import java.util.ArrayList;

/**
 * 버스 노선 도착정보
 */
public final class StationRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    public static final int IDLE = 0;

    /**
     * Held so the background task and row builder can load resources and stored preferences
     * outside an activity.
     */
    public final Context context;
    /**
     * Stays 0 when the launching intent has no id; AppWidgetManager.INVALID_APPWIDGET_ID is also
     * 0, so such a factory never pushes its final update.
     */
    public int appWidgetId = 0;
    /**
     * At most one load runs at a time; a new load cancels the previous one before replacing it.
     */
    public LoadRoutesTask loadTask;
    /**
     * Both are set in onCreate, so no load may start before it; remoteViews is the whole widget
     * layout, reused by every progress and final update.
     */
    public AppWidgetManager appWidgetManager;
    public RemoteViews remoteViews;
    /**
     * Null until a load succeeds and again after any failed load, which makes getCount report 0
     * and getViewAt return null.
     */
    public ArrayList<RouteInfo> routes;
    /**
     * Set once a load finishes so that the onDataSetChanged call caused by its own notify is
     * swallowed instead of starting another fetch.
     */
    public boolean skipReload;

    /**
     * Long station and destination names keep this many characters plus "..".
     */
    public final int maxNameLength = 9;

    public StationRemoteViewsFactory(Context context, Intent intent) {
        this.context = context;

        // The service must put the widget id under this key, because the id picks both the saved
        // station and the widget to update.
        if (intent.hasExtra("appWidgetId"))
            appWidgetId = intent.getIntExtra("appWidgetId", 0);
    }

    @Override
    public void onCreate() {
        // Starting empty keeps the list blank until the first load completes.
        routes = null;

        appWidgetManager = AppWidgetManager.getInstance(context);
        remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.activity_widget_station_three);
    }

    @Override
    public void onDestroy() {
        // Cancelling stops a pending result from updating a widget whose factory the host has torn
        // down.
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the host shows the empty view set in onPostExecute.
        return (routes == null) ? 0 : routes.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // Guards against the host asking for a row after routes was cleared by a reload.
        if (routes == null || position < 0 || position >= routes.size())
            return null;

        final RouteInfo info = routes.get(position);


        final RemoteViews v = new RemoteViews(context.getPackageName(),
                R.layout.adapter_widget_station_three_other);

        v.setTextViewText(R.id.tvRouteNumber, info.routeNumber);
        // The hex string comes from the route type, so each route type gets its own number colour.
        int color = Color.parseColor(AppUtils.getRouteColorHex(info.routeType));
        v.setInt(R.id.tvRouteNumber, "setTextColor", color);
        v.setTextViewText(R.id.tvRouteNumberSub, info.routeNumberSub);

        // Each route carries two arrival slots, for the first and second bus, and both are
        // rendered by the same rules below.
        String cn1 =  TextUtils.isEmpty(info.arrivalStatus1) ? "" : info.arrivalStatus1;
        String cn2 =  TextUtils.isEmpty(info.arrivalStatus2) ? "" : info.arrivalStatus2;
        String cn1Status = "";
        String cn1RemainTime = "";
        String cn1Position = "";
        String cn1StationName = "";
        String cn1Message = "";
        String cn1RemainSeat = "";
        String cn1Congestion = "";
        String cn1RouteCategory = "";

        String cn2Status = "";
        String cn2RemainTime = "";
        String cn2Position = "";
        String cn2StationName = "";
        String cn2Message = "";
        String cn2RemainSeat = "";
        String cn2Congestion = "";
        String cn2RouteCategory = "";

        String cn1IsLastBus = "";
        String cn2IsLastBus = "";

        // A missing or "EMPTY" state shows only the no-info text. START, TURN and END show a
        // waiting or finished message with an optional bracketed note. Any other state is treated
        // as a bus on the road and fills in the position and time fields.
        if (TextUtils.isEmpty(cn1) || "EMPTY" .equals(cn1)) {
            cn1Status = context.getResources().getString(R.string.msg_arrive_no_info);
        } else if ("START" .equals(cn1)) {
            cn1Status = (TextUtils.isEmpty(info.currentStationName1) ? "" : "[ " + info.currentStationName1 + " ] ") + context.getString(R.string.msg_route_start_stand_by);
            if (!TextUtils.isEmpty(info.message1))
                cn1Message = "[ " + info.message1 + " ]";
        } else if ("TURN" .equals(cn1)) {
            cn1Status = (TextUtils.isEmpty(info.currentStationName1) ? "" : "[ " + info.currentStationName1 + " ] ") + context.getString(R.string.msg_route_turn_waiting);
            if (!TextUtils.isEmpty(info.message1))
                cn1Message = "[ " + info.message1 + " ]";
        } else if ("END" .equals(cn1)) {
            cn1Status = context.getResources().getString(R.string.msg_route_end);
            if (!TextUtils.isEmpty(info.message1))
                cn1Message = "[ " + info.message1 + " ]";
        } else {
            // Only this branch fills the time text, so seat and congestion tags further down
            // appear only for buses on the road.
            String station = info.currentStationName1;
            String replaceCurrentStationName = "[ ";
            if (!TextUtils.isEmpty(station)) {
                // A name longer than 10 characters is cut to its first 9 plus "..", so an
                // 11-character name comes out as 9 characters followed by "..".
                replaceCurrentStationName += station.length() > 10 ?
                        station.substring(0, maxNameLength) + ".." : station;
            }
            cn1StationName = replaceCurrentStationName;
            // The " | " separator is added only when both a station name and a stop count exist,
            // giving text such as "[ Name | 3" + the before-stops suffix + " ]". If the count is
            // missing, the bracket just closes with " ]".
            String s = ((TextUtils.isEmpty(station) || TextUtils.isEmpty(info.remainStationCount1)) ? "" : " | ");
            cn1Position = TextUtils.isEmpty(info.remainStationCount1) ? " ]" : new StringBuilder(s).append(info.remainStationCount1)
                    .append(context.getResources().getString(R.string.msg_place_before)).append(" ]").toString();

            // Region 001 turns the time into a formatted duration through AppUtils, 003 shows the
            // raw value, and every other region, 002 included, appends the minute suffix.
            switch (info.cityCode) {
                case "001":
                    cn1RemainTime = " " + AppUtils.formatSecondsDuration(info.arrivalTime1);
                    break;
                case "002":
                    cn1RemainTime = " " + info.arrivalTime1 + context.getResources().getString(R.string.msg_minute);
                    break;
                case "003":
                    cn1RemainTime = " " + info.arrivalTime1;
                    break;
                default:
                    cn1RemainTime = " " + info.arrivalTime1 + context.getResources().getString(R.string.msg_minute);
                    break;
            }
        }
        // The second bus goes through the same state cases as the first, using the slot-2 fields.
        if (TextUtils.isEmpty(cn2) || "EMPTY" .equals(cn2)) {
            cn2Status = context.getResources().getString(R.string.msg_arrive_no_info);
        } else if ("START" .equals(cn2)) {
            String sName = TextUtils.isEmpty(info.currentStationName2)
                    ? "" : "[ " + info.currentStationName2 + " ] ";
            cn2Status = sName + context.getString(R.string.msg_route_start_stand_by);
            if (!TextUtils.isEmpty(info.message2))
                cn2Message = "[ " + info.message2 + " ]";
        } else if ("TURN" .equals(cn2)) {
            String sName = TextUtils.isEmpty(info.currentStationName2)
                    ? "" : "[ " + info.currentStationName2 + " ] ";
            cn2Status = sName + context.getString(R.string.msg_route_turn_waiting);
            if (!TextUtils.isEmpty(info.message2))
                cn2Message = "[ " + info.message2 + " ]";
        } else if ("END" .equals(cn2)) {
            cn2Status = context.getString(R.string.msg_route_end);
            if (!TextUtils.isEmpty(info.message2))
                cn2Message = "[ " + info.message2 + " ]";
        } else {
            String station = info.currentStationName2;
            String replaceCurrentStationName = "[ ";
            if (!TextUtils.isEmpty(station)) {
                replaceCurrentStationName += station.length() > 10 ?
                        station.substring(0, maxNameLength) + ".." : station;
            }
            cn2StationName = replaceCurrentStationName;
            String s = (TextUtils.isEmpty(station) || TextUtils.isEmpty(info.remainStationCount2)) ? "" : " | ";
            cn2Position = TextUtils.isEmpty(info.remainStationCount2) ? " ]" : new StringBuilder(s).append(info.remainStationCount2)
                    .append(context.getResources().getString(R.string.msg_place_before)).append(" ]").toString();

            switch (info.cityCode) {
                case "001":
                    cn2RemainTime = " " + AppUtils.formatSecondsDuration(info.arrivalTime2);
                    break;
                case "002":
                    cn2RemainTime = " " + info.arrivalTime2 + context.getResources().getString(R.string.msg_minute);
                    break;
                case "003":
                    cn2RemainTime = " " + info.arrivalTime2;
                    break;
                default:
                    cn2RemainTime = " " + info.arrivalTime2 + context.getResources().getString(R.string.msg_minute);
                    break;
            }
        }

        // Only the value "1" marks the last bus of the day.
        cn1IsLastBus = "1" .equals(info.isLast1) ? "[ " + context.getString(R.string.msg_last_route) + " ] "
                : "";

        cn2IsLastBus = "1" .equals(info.isLast2) ? "[ " + context.getString(R.string.msg_last_route) + " ] "
                : "";

        // Bus type "1" gets the low-floor tag and "4" gets the double-decker tag; any other type
        // adds nothing.
        cn1RouteCategory = "1" .equals(info.busType1) ?
                "[ " + context.getString(R.string.msg_low_floor) + " ] "
                : ("4" .equals(info.busType1) ? "[ 2층 ] " : "");

        cn2RouteCategory = "1" .equals(info.busType2) ?
                "[ " + context.getString(R.string.msg_low_floor) + " ] "
                : ("4" .equals(info.busType2) ? "[ 2층 ] " : "");

        //최대 탑승가능 인원
        if (!TextUtils.isEmpty(info.remainSeat1)) {
            // "-1" means no seat count. The empty-time check hides seats for buses that are
            // waiting or finished, e.g. a START bus has no time text and so gets no seat tag.
            if (!info.remainSeat1.equals("-1") && !TextUtils.isEmpty(cn1RemainTime)) {
                cn1RemainSeat = "[" + info.remainSeat1
                        + AppUtils.getSeatStatusText(context, info.cityCode) + "] ";
            }
        }
        if (!TextUtils.isEmpty(info.remainSeat2)) {
            if (!info.remainSeat2.equals("-1") && !TextUtils.isEmpty(cn2RemainTime)) {
                cn2RemainSeat = "[" + info.remainSeat2
                        + AppUtils.getSeatStatusText(context, info.cityCode) + "] ";
            }
        }

        //혼잡도
        if (!TextUtils.isEmpty(info.congestion1)) {
            // Both "0" and "-1" are treated as unknown congestion, and a region text mapping that
            // returns empty also suppresses the tag.
            if (!info.congestion1.equals("0") && !info.congestion1.equals("-1") && !TextUtils.isEmpty(cn1RemainTime)) {

                String result = AppUtils.getCongestionText(info.cityCode, info.congestion1);
                if (!TextUtils.isEmpty(result))
                    cn1Congestion = "[ " + result + " ] ";
            }
        }
        if (!TextUtils.isEmpty(info.congestion2)) {
            if (!info.congestion2.equals("0") && !info.congestion2.equals("-1") && !TextUtils.isEmpty(cn2RemainTime)) {
                String result = AppUtils.getCongestionText(info.cityCode, info.congestion2);
                if (!TextUtils.isEmpty(result))
                    cn2Congestion = "[ " + result + " ] ";
            }
        }

        /*************** 예상도착정보 01 ***************/
        v.setTextViewText(R.id.tvCurrentArrivalTime1, cn1RemainTime);
        v.setTextViewText(R.id.tvCurrentPosition1, cn1Position);
        v.setTextViewText(R.id.tvCurrentStationName1, cn1StationName);
        v.setTextViewText(R.id.tvRemainSeat1, cn1RemainSeat);
        v.setTextViewText(R.id.tvCongestion1, cn1Congestion);
        v.setTextViewText(R.id.tvRouteCategory1, cn1RouteCategory);
        v.setTextViewText(R.id.tvIsLast1, cn1IsLastBus);
        v.setTextViewText(R.id.tvCurrentStatus1, cn1Status);
        v.setTextViewText(R.id.tvMessage1, cn1Message);

        /*************** 예상도착정보 02 ***************/
        v.setTextViewText(R.id.tvCurrentArrivalTime2, cn2RemainTime);
        v.setTextViewText(R.id.tvCurrentPosition2, cn2Position);
        v.setTextViewText(R.id.tvCurrentStationName2, cn2StationName);
        v.setTextViewText(R.id.tvRemainSeat2, cn2RemainSeat);
        v.setTextViewText(R.id.tvCongestion2, cn2Congestion);
        v.setTextViewText(R.id.tvRouteCategory2, cn2RouteCategory);
        v.setTextViewText(R.id.tvIsLast2, cn2IsLastBus);
        v.setTextViewText(R.id.tvCurrentStatus2, cn2Status);
        v.setTextViewText(R.id.tvMessage2, cn2Message);

        /*************** 방향 ***************/
        String destName = info.destinationName;
        // A destination over 10 characters is cut to 9 plus "..", and in that case the direction
        // suffix is not added; shorter names get a space and the direction word.
        if (TextUtils.isEmpty(destName)) {
            destName = "";
        } else {
            destName = destName.length() > 10
                    ? destName.substring(0, maxNameLength) + ".."
                    : "" + destName + " " + context.getString(R.string.msg_direction);
        }

        v.setTextViewText(R.id.tvRouteDestName, destName);

        // Hiding an empty destination frees its row space instead of leaving a blank line.
        if (TextUtils.isEmpty(destName)) {
            v.setViewVisibility(R.id.tvRouteDestName, View.GONE);
        } else {
            v.setViewVisibility(R.id.tvRouteDestName, View.VISIBLE);
        }

        // These optional fields start hidden on every row; only the start-to-end range below may
        // show one again.
        v.setViewVisibility(R.id.tvNextStationName, View.GONE);
        v.setViewVisibility(R.id.tvStartLastStationName, View.GONE);
        v.setViewVisibility(R.id.tvInterval, View.GONE);
        v.setViewVisibility(R.id.tvDrivingTime, View.GONE);

        // Outside regions 001 to 003, the route span shows as "[ start ~ end ]", with either side
        // dropped when it is empty; if both are empty the text is cleared and the view stays
        // hidden.
        switch (info.cityCode) {
            case "001":
            case "002":
            case "003":
                break;
            default:
                String s1 = TextUtils.isEmpty(info.startStationName) ? "" : info.startStationName + " ";
                String s2 = TextUtils.isEmpty(info.lastStationName) ? "" : "~ " + info.lastStationName;
                String result = s1 + s2;

                if (TextUtils.isEmpty(s1) && TextUtils.isEmpty(s2)) {
                    v.setTextViewText(R.id.tvStartLastStationName, "");
                } else {
                    v.setTextViewText(R.id.tvStartLastStationName, "[ " + result + " ]");
                    v.setViewVisibility(R.id.tvStartLastStationName, View.VISIBLE);
                }
                break;
        }

        /*************** 도착 상태에 따른 색상 변경 ***************/
        v.setInt(R.id.tvCurrentStatus1,
                "setTextColor",
                ContextCompat.getColor(context, "OK".equals(cn1) ? R.color.black : R.color.textGray));
        // A status line is black only when its raw state is exactly "OK", so states such as START,
        // END or EMPTY show in gray.
        v.setInt(R.id.tvCurrentStatus2,
                "setTextColor",
                ContextCompat.getColor(context, "OK".equals(cn2) ? R.color.black : R.color.textGray));

        /*************** 2번째 줄 사용유무 ***************/
        switch (info.cityCode) {
            // In region 001 the second line is hidden when both slots share the same non-OK state,
            // e.g. both "EMPTY", so the same message is not shown twice.
            case "001":
                if (!"OK".equals(cn1) && cn1.equals(cn2))
                    v.setViewVisibility(R.id.LLInfo02, View.GONE);
                else
                    v.setViewVisibility(R.id.LLInfo02, View.VISIBLE);
                break;
            // In region 002 the second line is hidden only when both states are empty; every other
            // region always hides it.
            case "002":
                if (TextUtils.isEmpty(cn1) && TextUtils.isEmpty(cn2))
                    v.setViewVisibility(R.id.LLInfo02, View.GONE);
                else
                    v.setViewVisibility(R.id.LLInfo02, View.VISIBLE);
                break;
            default:
                v.setViewVisibility(R.id.LLInfo02, View.GONE);
                break;
        }

        /*************** 리스트 항목 클릭 시 전달할 정보 ***************/
        final Intent fillInIntent = new Intent();
        // 여기서 현재 페이지 정보 넘기기
        final Bundle extras = new Bundle();
        // The fill-in intent is merged with the list's template PendingIntent from onPostExecute,
        // so a tapped row sends the widget id and the tapped RouteInfo to the widget provider.
        extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        extras.putParcelable("VO", info);
        fillInIntent.putExtra("bundle", extras);
        v.setOnClickFillInIntent(R.id.RLBody, fillInIntent);

        return v;
    }


    /**
     * Returning null lets the host use its default loading row.
     */
    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    /**
     * Every row uses the same layout, so one view type is enough.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }


    /**
     * The position is the id, which stays valid only while routes is not replaced between calls.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * The host calls this on creation and whenever the list data is reported changed, including by
     * this class's own notify in onPostExecute.
     */
    @Override
    public void onDataSetChanged() {
        // Swallows the one refresh caused by a just-finished load; without this the widget would
        // fetch again after every fetch.
        if (skipReload) {
            skipReload = false;
            return;
        }

        // Clearing the list before the restriction check means a restricted device shows the empty
        // view instead of stale arrivals.
        routes = null;

        // With background data restricted, no load is started; the settings intent needs
        // FLAG_ACTIVITY_NEW_TASK because the context here is not an activity.
        if (AppUtils.isBackgroundRestricted(context)) {
            // background data is restricted: open the settings screen
            new Handler(Looper.getMainLooper()).postDelayed(new PanelSavingModeRunnable(this), 10);

            Intent intent =
                    new Intent(android.provider.Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS,
                            Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // Cancelling first keeps an older, slower load from overwriting the newer result.
            if (loadTask != null) {
                loadTask.cancel();
                loadTask = null;
            }

            loadTask = new LoadRoutesTask();
            // No parameters are needed, since the task reads the station from preferences by the
            // widget id.
            loadTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[0]);
        }
    }

    /**
     * Its progress codes are "1" loading, "2" results present, "3" error with a message in the
     * second element, and "4" loaded but empty; onProgressUpdate maps each code to overlay state.
     */
    public final class LoadRoutesTask extends BackgroundTask<String, String, ArrayList<RouteInfo>> {
        /**
         * Any failure is kept here so onPostExecute can set routes to null instead of using the
         * empty fallback list.
         */
        public Exception error;

        @Override
        public ArrayList<RouteInfo> doInBackground(String[] params) {
            // Shows the spinner before any storage or network work begins.
            publishProgress(new String[]{"1"});

            ArrayList<RouteInfo> res;

            try {
                // The widget's configuration is a RouteInfo saved under "widget_pref_" plus the
                // id; without one the load fails through the ApiException path with that code.
                RouteInfo data = (RouteInfo) PrefStore.get(context,
                        "widget_pref_" + appWidgetId);
                // Thrown here so that a missing configuration reaches the same error display as a
                // failed fetch.
                if (data == null)
                    throw new ApiException("1100");

                switch (data.cityCode) {
                    // these region codes load no arrival list
                    case "001":
                    case "002":
                    case "003":
                        res = new ArrayList<>();
                        break;
                    default:
                        res = BusRouteLoader.fetchArrivals(context, data.stationId);
                        // The loader gives one bus per route, under these names.
                        for (RouteInfo r : res) { r.routeNumber = r.routeName; r.arrivalStatus1 = r.busState; r.arrivalTime1 = r.arrivalTime;
                            r.remainStationCount1 = r.leftStations; r.currentStationName1 = r.currentStationName; r.destinationName = r.finalStation; }
                        break;
                }

                // An empty result is not an error; it shows the no-arrival message while the list
                // stays empty.
                if (res.size() == 0)
                    publishProgress(new String[]{"4"});
                else
                    publishProgress(new String[]{"2"});
            } catch (Exception e) {
                // Any exception ends in an empty list and code "3", so the host always gets a
                // result.
                error = e;
                res = new ArrayList<>();
                e.printStackTrace();
                String msg = context.getString(R.string.msg_data_try_again_later);
                // Only ApiException codes are turned into specific text by MessageUtils; other
                // failures show the generic retry message.
                if (e instanceof ApiException) {
                    msg = MessageUtils.getErrorMessage(e.getMessage());
                }
                publishProgress(new String[]{"3", msg});
            }

            return res;
        }

        @Override
        public void onPostExecute(ArrayList<RouteInfo> result) {
            // Set before the notify below, so that the onDataSetChanged it triggers returns at
            // once and keeps the list just stored.
            skipReload = true;
            // On error the list is dropped, so getCount is 0 and the empty view shows the error
            // text set by progress code "3".
            routes = (error != null ? null : result);
            // While the list has no rows, tvMessage is shown in its place.
            remoteViews.setEmptyView(R.id.list, R.id.tvMessage);
            Intent svcIntent = new Intent(context, WidgetStationThreeService.class);
            // Putting the intent's own URI into its data makes the adapter intent unique per
            // widget id, so the system does not share one factory between widgets.
            svcIntent.putExtra("appWidgetId", appWidgetId).setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
            remoteViews.setRemoteAdapter(R.id.list, svcIntent);

            Intent intent = new Intent(context, WidgetStationThree.class);
            intent.setAction("example.busdev.y2014.chuncheonbus.widget.ACTION_LIST3");
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            // All three broadcasts use the widget id as request code but differ by action and
            // data, so FLAG_UPDATE_CURRENT replaces only the matching one. FLAG_MUTABLE is needed
            // because row fill-in intents merge extras into this template.
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    appWidgetId, intent,
                    PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setPendingIntentTemplate(R.id.list, pendingIntent);

            Intent intentReload = new Intent(context, WidgetStationThree.class);
            intentReload.setAction("example.busdev.y2014.chuncheonbus.widget.ACTION_RELOAD3");
            intentReload.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            intentReload.setData(Uri.parse(intentReload.toUri(Intent.URI_INTENT_SCHEME)));
            final PendingIntent pendingIntentReload = PendingIntent.getBroadcast(context,
                    appWidgetId, intentReload,
                    PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            // The reload button sends the RELOAD3 action to the widget provider for this widget
            // id.
            remoteViews.setOnClickPendingIntent(R.id.ibReRoad, pendingIntentReload);

            Intent intentStart = new Intent(context, WidgetStationThree.class);
            intentStart.setAction("example.busdev.y2014.chuncheonbus.widget.ACTION_START3");
            intentStart.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            intentStart.setData(Uri.parse(intentStart.toUri(Intent.URI_INTENT_SCHEME)));
            final PendingIntent pendingIntentStart = PendingIntent.getBroadcast(context,
                    appWidgetId, intentStart,
                    PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            // Tapping the station title sends the START3 action for this widget id.
            remoteViews.setOnClickPendingIntent(R.id.tvStationTitle, pendingIntentStart);

            // The saved configuration is read again to style the header; a missing entry shows the
            // widget error text instead.
            RouteInfo item = (RouteInfo) PrefStore.get(context,
                    "widget_pref_" + appWidgetId);
            if (item != null) {
                String title = "";
                String regionName;
                String stationNumber;

                // Colours that fail the hex check fall back to "#00ffffff", whose zero alpha
                // leaves the header and list transparent.
                int bgColor = Color.parseColor(AppUtils.isHexColor(item.titleColor) ? item.titleColor : "#00ffffff");
                int listBgColor = Color.parseColor(AppUtils.isHexColor(item.contentColor) ? item.contentColor : "#00ffffff");

                remoteViews.setInt(R.id.ibReRoad, "setBackgroundColor", bgColor);
                remoteViews.setInt(R.id.tvStationTitle, "setBackgroundColor", bgColor);
                remoteViews.setInt(R.id.list, "setBackgroundColor", listBgColor);

                if (!TextUtils.isEmpty(item.stationName))
                    title = item.stationName;

                regionName = AppUtils.getRegionName(item.cityCode);

                stationNumber = (TextUtils.isEmpty(item.stationNumber)) ? "" : item.stationNumber;

                // The title reads station name, then the region name and station number in
                // brackets; empty parts collapse, e.g. no number gives "Name[Region]".
                remoteViews.setTextViewText(R.id.tvStationTitle,
                        title + "[" + regionName + stationNumber + "]");
            } else {
                // With no saved station the header keeps its previous look and only the message
                // line reports the error.
                remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
                remoteViews.setTextViewText(R.id.tvMessage, context.getString(R.string.widget_error));
            }

            // The notify makes the host call onDataSetChanged and then rebuild rows from routes;
            // the update pushes the header, colours and click intents.
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.list);
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            }
        }

        @Override
        public void onProgressUpdate(String[] params) {
            // The first element is the state code; only "3" reads a second element, which holds
            // the text to show.
            switch (params[0]) {
                case "1":
                    remoteViews.setViewVisibility(R.id.pbLoading,
                            View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.tvMessage,
                            View.VISIBLE);
                    remoteViews.setTextViewText(R.id.tvMessage,
                            context.getString(R.string.msg_dataing));
                    break;
                case "2":
                    remoteViews.setViewVisibility(R.id.pbLoading,
                            View.GONE);
                    remoteViews.setViewVisibility(R.id.tvMessage,
                            View.GONE);
                    remoteViews.setTextViewText(R.id.tvMessage, "");
                    break;
                case "3":
                    remoteViews.setViewVisibility(R.id.pbLoading, View.GONE);
                    remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.tvMessage, params[1]);
                    break;
                case "4":
                    remoteViews.setViewVisibility(R.id.pbLoading, View.GONE);
                    remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.tvMessage, context.getString(R.string.msg_station_route_no_arrval));
                    break;
                default:
                    break;
            }

            // Every progress step pushes the whole layout, so the spinner and message change while
            // the fetch is still running.
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }

        /**
         * A cancelled load asks for the error state with an empty message, which hides the spinner
         * but leaves the message line blank.
         */
        @Override
        public void onCancelled() {
            publishProgress(new String[]{"3", ""});
        }

        @Override
        public void onPreExecute() {
        }
    }
}
