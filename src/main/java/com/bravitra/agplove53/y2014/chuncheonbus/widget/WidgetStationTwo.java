/*
 * Drives a home-screen bus arrival widget for one saved station and route. Broadcasts enter
 * onReceive, which stores the context, manager, widget ID and a fresh RemoteViews in instance
 * fields, then acts on the action: delete the saved setting, reload, request an arrival alarm, or
 * open the arrival screen. reload starts a RouteLoadTask that fetches arrivals off the main
 * thread, shows loading, success or error stages, and passes the list to updateWidget.
 * updateWidget reads the RouteInfo saved under "widget_pref_" plus the widget ID, wires click
 * intents back to this provider, draws the first arrival and then handles any pending alarm
 * request. Every method relies on onReceive having filled the shared fields first.
 */
package com.bravitra.agplove53.y2014.chuncheonbus.widget;

import message.MessageUtils;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;


import app.util.AppUtils;
import app.util.PrefStore;

import app.bus.route.BusApi;
import app.bus.route.BusRouteLoader;
import app.bus.route.RouteCodeThree;
import app.bus.route.RouteCodeTwo;

import model.RouteInfo;
import task.BackgroundTask;
import api.ApiException;

import com.bravitra.agplove53.y2014.chuncheonbus.R;
import com.bravitra.agplove53.y2014.chuncheonbus.StationReal;
import com.bravitra.agplove53.y2014.chuncheonbus.StationRealDialog;

import java.util.ArrayList;

public class WidgetStationTwo extends AppWidgetProvider {

    /**
     * Set at the top of each onReceive; reload, updateWidget and the task callbacks all read it,
     * so they must run after onReceive on this instance.
     */
    public Context context;
    public AppWidgetManager appWidgetManager;
    /**
     * One RemoteViews shared by updateWidget and the task's progress stages; each push sends
     * whatever actions have built up on it since onReceive created it.
     */
    public RemoteViews views;

    /**
     * Zero means no ID has been received, and updateWidget returns at once for it; if an intent
     * lacks the extra, the previous value is kept.
     */
    public int widgetId = 0; // 위젯 ID

    /**
     * Holds the running load so a later reload can cancel it before starting another.
     */
    public RouteLoadTask loadTask;  // 정류장 API 읽기 클래스

    /**
     * Static, so a repeated no-alarm message reuses the one toast with setText instead of building
     * a new toast each time.
     */
    public static Toast toast;

    /**
     * Set by the alarm action before reload; cleared by updateWidget when a non-null list arrives,
     * or by onPostExecute after a failed load.
     */
    public boolean alarmPending = false;  // 알람 버튼 처리용

    @Override
    public final void onReceive(Context context, Intent intent) {

        this.context = context;
        // Starting from a new RemoteViews means views holds only the actions set while handling
        // this broadcast.
        views = new RemoteViews(context.getPackageName(), R.layout.activity_widget_station_two);

        appWidgetManager = AppWidgetManager.getInstance(context);

        // Example: a reload click carries the ID that updateWidget put in its intent, say 42, so
        // the preference key becomes widget_pref_42.
        if(intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
            widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        }

        String action = intent.getAction();

        // Standard update broadcasts carry an ID array rather than EXTRA_APPWIDGET_ID; the empty
        // update and options branches leave those actions to super.onReceive, which sends them on
        // to onUpdate and onAppWidgetOptionsChanged.
        if(widgetId == 0) {

        } else if(AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {

        } else if(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED.equals(action)) {

        } else if(AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {

            // 위젯 설정 삭제
            PrefStore.remove(context, "widget_pref_" + widgetId);

        } else if("example.busdev.y2014.chuncheonbus.widget.ACTION_RELOAD2".equals(action)) {

            // Sent by a click on the widget body, which updateWidget wires to RLMain.
            reload();

        } else if("example.busdev.y2014.chuncheonbus.widget.ACTION_ALARM2".equals(action)) {

            // 알람 버튼 처리용
            alarmPending = true;
            // The flag has to be set before reload because it is only read once the load finishes
            // and updateWidget runs with the list.
            reload();

        } else if("example.busdev.y2014.chuncheonbus.widget.ACTION_START2".equals(action)) {

            // Sent by a click on the station name; the saved setting is read again here instead of
            // being carried in the intent.
            RouteInfo go = (RouteInfo) PrefStore.get(this.context, "widget_pref_" + widgetId);
            // With no saved setting, updateWidget takes its error branch, shows the widget error
            // text and pushes the views.
            if (go == null) {

                // 정보가 없는 경우 위젯 데이터 새로고침 처리하도록 방지 처리
                updateWidget(this.context, appWidgetManager, widgetId, new ArrayList<RouteInfo>());

            } else {

                // 버스정류장 도착 정보
                Intent intentStart = new Intent(this.context, StationReal.class);

                intentStart.setAction(Intent.ACTION_MAIN);
                // NEW_TASK is needed to start an activity from a non-activity context such as this
                // receiver's; CLEAR_TOP closes any activities above an existing StationReal in
                // that task.
                intentStart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentStart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // The cast picks the Parcelable overload of putExtra, so the whole saved RouteInfo
                // is handed to the screen.
                intentStart.putExtra("VO", (Parcelable) go);

                this.context.startActivity(intentStart);

            }

        }

        // Runs after the custom handling for every action, so the standard widget actions still
        // reach the lifecycle callbacks.
        super.onReceive(context, intent);

    }

    /**
     * 위젯 재로딩 처리
     */
    public final void reload() {

        // 백그라운드 데이터가 사용 제한된 경우 처리
        if(AppUtils.isBackgroundRestricted(context)) {

            // With background data restricted, the message is posted to the main looper 10 ms
            // later, the system settings page for that restriction is opened, and no load starts.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    Toast.makeText(context, R.string.msg_data_saving_mode, Toast.LENGTH_SHORT).show();
                    views.setViewVisibility(R.id.tvMessage, View.VISIBLE);
                    views.setTextViewText(R.id.tvMessage, context.getString(R.string.msg_data_saving_mode));
                    // A partial update merges only the message change into the widget and keeps
                    // its existing click handlers and text.
                    appWidgetManager.partiallyUpdateAppWidget(widgetId, views);

                }
            }, 10);

            // The package: URI points the settings page at this app's own entry.
            Intent intentSetting = new Intent(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
            intentSetting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentSetting);

            return;

        }

        // Any earlier task is cancelled and dropped first, so the field always refers to the
        // newest load.
        if(loadTask != null) {

            loadTask.cancel();
            loadTask = null;

        }

        loadTask = new RouteLoadTask();
        // doInBackground ignores its params, so an empty array is passed.
        loadTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[0]);

    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // N is not read afterwards.
        final int N = appWidgetIds.length;

        for(int appWidgetId : appWidgetIds) {

            // A null list makes updateWidget draw the header and touch hint and push a full
            // update, leaving arrival lines empty and the alarm flag alone.
            updateWidget(context, appWidgetManager, appWidgetId, null);

        }

    }

    @Override
    public final void onAppWidgetOptionsChanged(Context context,
                                          AppWidgetManager appWidgetManager, int appWidgetId,
                                          Bundle newOptions) {

        // Only forwards to the base class; resizing does not redraw or reload.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

    }

    @Override
    public final void onEnabled(Context context) {

    }

    @Override
    public final void onDisabled(Context context) {

    }

    /**
     * 위젯 정보 표시
     */
    public final void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, ArrayList<RouteInfo> kindList) {

        // kindList chooses the result: null gives header and touch hint only; empty gives the
        // no-arrival text; non-empty shows its first item. Only a non-null list reaches the alarm
        // handling.
        if(appWidgetId == 0) {
            return;
        }

        // 위젯 설정
        RouteInfo go = (RouteInfo) PrefStore.get(context, "widget_pref_" + appWidgetId);

        String name = "";

        // Without a setting or route, no click handlers are set and the error text shows; the full
        // update at the end still runs.
        if (go == null || go.routeVo == null) {

            // 빈 값으로 초기화
            views.setTextViewText(R.id.tvRouteTime, "");
            views.setTextViewText(R.id.tvRoutePlace, "");
            views.setViewVisibility(R.id.tvMessage, View.VISIBLE);
            views.setTextViewText(R.id.tvMessage, this.context.getString(R.string.widget_error));
            views.setViewVisibility(R.id.pbLoading, View.GONE);

        } else {

            // 위젯 새로고침
            Intent intentReload = new Intent(context, WidgetStationTwo.class);
            intentReload.setAction("example.busdev.y2014.chuncheonbus.widget.ACTION_RELOAD2");
            intentReload.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Using the intent's own URI form as its data makes each widget's intent distinct
            // under Intent.filterEquals, so PendingIntents for different widgets or actions are
            // not merged into one.
            intentReload.setData(Uri.parse(intentReload.toUri(Intent.URI_INTENT_SCHEME)));
            // The widget ID as request code keeps widgets apart; FLAG_UPDATE_CURRENT refreshes the
            // extras of a matching PendingIntent, and FLAG_MUTABLE states mutability as Android 12
            // and later require.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intentReload
                    , PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            views.setOnClickPendingIntent(R.id.RLMain, pendingIntent);

            // 버스정류장 도착 알람
            Intent intentAlarm = new Intent(context, WidgetStationTwo.class);
            intentAlarm.setAction("example.busdev.y2014.chuncheonbus.widget.ACTION_ALARM2");
            intentAlarm.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            intentAlarm.setData(Uri.parse(intentAlarm.toUri(Intent.URI_INTENT_SCHEME)));
            PendingIntent pendingIntentAlarm = PendingIntent.getBroadcast(context, appWidgetId, intentAlarm
                    , PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            // The alarm button goes back through onReceive so the arrival status can be reloaded
            // before a dialog is opened.
            views.setOnClickPendingIntent(R.id.ibAlarm, pendingIntentAlarm);

            // 정류장 도착 정보 화면 실행
            Intent intentStart2 = new Intent(context, WidgetStationTwo.class);
            intentStart2.setAction("example.busdev.y2014.chuncheonbus.widget.ACTION_START2");
            intentStart2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            intentStart2.setData(Uri.parse(intentStart2.toUri(Intent.URI_INTENT_SCHEME)));
            PendingIntent pendingIntentStart2 = PendingIntent.getBroadcast(context, appWidgetId, intentStart2
                    , PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            // Opening the arrival screen goes through a broadcast so onReceive can read the saved
            // setting at click time.
            views.setOnClickPendingIntent(R.id.tvStationName, pendingIntentStart2);

            // 배경 색상 정보 표시
            int intBgColor;
            // The title color is used only for the station name, and the content color for the
            // other four views.
            if(AppUtils.isHexColor(go.titleColor)) {
                intBgColor = Color.parseColor(go.titleColor);
            } else {
                // The fallback has zero alpha, so an invalid saved color leaves the background
                // transparent.
                intBgColor = Color.parseColor("#00ffffff");
            }
            int intBgColor2;
            if(AppUtils.isHexColor(go.contentColor)) {
                intBgColor2 = Color.parseColor(go.contentColor);
            } else {
                intBgColor2 = Color.parseColor("#00ffffff");
            }
            views.setInt(R.id.tvStationName, "setBackgroundColor", intBgColor);
            views.setInt(R.id.tvRouteNumber, "setBackgroundColor", intBgColor2);
            views.setInt(R.id.tvRoutePlace, "setBackgroundColor", intBgColor2);
            views.setInt(R.id.tvRouteTime, "setBackgroundColor", intBgColor2);
            views.setInt(R.id.ibAlarm, "setBackgroundColor", intBgColor2);

            // 지역 정보
            String area = AppUtils.getRegionName(go.kindCode);
            String busTypeName = "";
            if (TextUtils.isEmpty(go.routeVo.busTypeCode)) {
                busTypeName = "";
            } else {
                busTypeName = AppUtils.getBusTypeName(go.routeVo.busTypeCode);
            }

            // 버스 번호
            String number = "";
            if (TextUtils.isEmpty(go.routeVo.routeNumber)) {
                number = "";
            } else {
                number = go.routeVo.routeNumber;
            }

            // 정류장 명칭
            String stationName = "";
            if (TextUtils.isEmpty(go.stationName)) {
                stationName = "";
            } else {
                stationName = go.stationName;
            }

            // 접두어 처리
            String stationPrefix = "";
            if (TextUtils.isEmpty(go.stationPrefix)) {
                stationPrefix = "";
            } else {
                stationPrefix = go.stationPrefix;
            }

            // With prefix P, area R and station S the header reads P[RS]; empty parts drop out, so
            // no prefix gives [RS].
            name = stationPrefix + "[" + area + stationName + "]";
            views.setTextViewText(R.id.tvStationName, name);

            // Example: route 15 with area R and bus type T reads 15 [RT].
            String strRouteNo = number + " [" + area + busTypeName + "]";
            views.setTextViewText(R.id.tvRouteNumber, strRouteNo);

            // 터치 안내 메시지
            views.setTextViewText(R.id.tvRouteTime, context.getString(R.string.msg_touch));
            views.setTextViewText(R.id.tvRoutePlace, "");

            String strRoutePlace = "";

            // 배차 정보 설정
            if (kindList != null) {

                if (kindList.size() > 0) {

                    String arrivalStatus = "";
                    String stationsBefore = "";
                    String nextStation = "";
                    String stationsRestAllTime = "";
                    String nextTimeInfo = "";
                    String note = "";

                    // Only the first item is shown, even when the list holds more.
                    RouteInfo item = kindList.get(0);

                    // 도착 정보
                    if (TextUtils.isEmpty(item.arrivalStatus)) {
                        arrivalStatus = "";
                    } else {
                        arrivalStatus = item.arrivalStatus;
                    }

                    // 현재 도착 정보 없는 경우, 운행 상태 안내
                    if ("OK".equals(arrivalStatus)) {

                        // 남은 정류장 수
                        if (TextUtils.isEmpty(item.stationsBefore)) {
                            stationsBefore = "";
                        } else {
                            // Example: stationsBefore 3 gives 3 followed by the msg_place_before
                            // text.
                            stationsBefore = item.stationsBefore + this.context.getString(R.string.msg_place_before);
                        }

                        // 다음 정류장 정보
                        if (TextUtils.isEmpty(item.nextStation)) {
                            nextStation = "";
                        } else {
                            nextStation = item.nextStation;
                        }

                        // 도착 소요 시간 정보
                        if (TextUtils.isEmpty(item.arrivalSeconds)) {
                            stationsRestAllTime = "";
                        } else {
                            stationsRestAllTime = item.arrivalSeconds;
                        }

                        if (TextUtils.isEmpty(stationsRestAllTime)) {
                            stationsRestAllTime = "";
                            nextTimeInfo = "";
                        } else {

                            // The item's own kind code picks the time format: 001 passes the value
                            // to AppUtils.formatSecondsDuration, 003 shows it as is, and 002 and
                            // any other code add the minute text, so 002 with 5 reads 5 plus
                            // msg_minute.
                            switch (item.kindCode) {
                                case "001":

                                    nextTimeInfo = AppUtils.formatSecondsDuration(stationsRestAllTime);
                                    break;

                                case "002":

                                    if (TextUtils.isEmpty(stationsRestAllTime)) {
                                        nextTimeInfo = "";
                                    } else {
                                        nextTimeInfo = stationsRestAllTime + this.context.getString(R.string.msg_minute);
                                    }
                                    break;

                                case "003":

                                    if (TextUtils.isEmpty(stationsRestAllTime)) {
                                        nextTimeInfo = "";
                                    } else {
                                        nextTimeInfo = stationsRestAllTime;
                                    }
                                    break;

                                default:

                                    // 기타 버스 타입
                                    if (TextUtils.isEmpty(stationsRestAllTime)) {
                                        nextTimeInfo = "";
                                    } else {
                                        nextTimeInfo = stationsRestAllTime + this.context.getString(R.string.msg_minute);
                                    }
                                    break;
                            }

                        }

                    } else {

                        // A status other than OK that is not EMPTY, START, TURN or END leaves the
                        // time line empty.
                        if (TextUtils.isEmpty(arrivalStatus) || "EMPTY".equals(arrivalStatus)) {
                            nextTimeInfo = this.context.getString(R.string.msg_arrive_no_info);
                        } else if ("START".equals(arrivalStatus)) {
                            nextTimeInfo = this.context.getString(R.string.msg_route_start_stand_by);
                        } else if ("TURN".equals(arrivalStatus)) {
                            nextTimeInfo = this.context.getString(R.string.msg_route_turn_waiting);
                        } else if ("END".equals(arrivalStatus)) {
                            nextTimeInfo = this.context.getString(R.string.msg_route_end);
                        }

                        if (TextUtils.isEmpty(item.note)) {
                            note = "";
                        } else {
                            // The note goes on its own line in brackets, so note N becomes a
                            // newline and then [ N ].
                            note = "\n[ " + item.note + " ]";
                        }

                    }

                    // 잔여 좌석 정보
                    if (TextUtils.isEmpty(item.remainingSeats)) {
                    } else {

                        switch(item.remainingSeats) {

                            case "-1":
                                break;

                            default:

                                TextUtils.isEmpty(item.seatInfo);

                        }

                    }

                    // 혼잡도 표시
                    String strCongestion = "";
                    if (TextUtils.isEmpty(item.congestionLevel)) {
                    } else {

                        // Levels 0 and -1 give no text; other levels are mapped through
                        // AppUtils.getCongestionText, and only when seat info is present.
                        switch(item.congestionLevel) {

                            case "0":
                            case "-1":
                                break;

                            default:

                                if (TextUtils.isEmpty(item.seatInfo)) {
                                } else {
                                    String congestionName = AppUtils.getCongestionText(item.kindCode, item.congestionLevel);
                                    if (!TextUtils.isEmpty(congestionName)) {
                                        strCongestion = congestionName;
                                    }
                                }

                        }

                    }

                    // 막차 운행 알림
                    String lastRoute = "";
                    if ("1".equals(item.isLastRoute)) {
                        lastRoute = this.context.getResources().getString(R.string.msg_last_route);
                    }

                    // 저상버스 표시
                    String lastSpecial = "";
                    if ("1".equals(item.lowFloorCode)) {
                        lastSpecial = this.context.getResources().getString(R.string.msg_low_floor);
                    } else if ("4".equals(item.lowFloorCode)) {
                    }

                    views.setTextViewText(R.id.tvRouteTime, nextTimeInfo);
                    // At most one part is non-empty, since stationsBefore is set only for OK and
                    // note only for other statuses.
                    strRoutePlace = stationsBefore + note;

                } else {
                    // An empty list replaces the touch hint with the no-arrival text and title.
                    views.setTextViewText(R.id.tvRouteTime, this.context.getResources().getString(R.string.msg_arrive_info));
                    strRoutePlace = this.context.getResources().getString(R.string.msg_no_title);
                }

                views.setTextViewText(R.id.tvRoutePlace, strRoutePlace);

                // A full update replaces the whole widget with views, including the click handlers
                // set above.
                appWidgetManager.updateAppWidget(appWidgetId, views);

                // 도착 알람 요청 처리
                if (alarmPending) {

                    // Cleared before acting, so one alarm click leads to at most one toast or
                    // dialog.
                    alarmPending = false;

                    // An alarm needs a first item with status OK; otherwise the shared toast
                    // reports that no alarm can be set.
                    if ((kindList.size() == 0) || (!"OK".equals(kindList.get(0).arrivalStatus))) {

                        if (toast == null) {
                            toast = Toast.makeText(this.context, R.string.msg_station_route_no_alarm, Toast.LENGTH_SHORT);
                        } else {
                            toast.setText(R.string.msg_station_route_no_alarm);
                        }
                        toast.show();

                    } else {

                        // 도착 알람 설정
                        Intent intent = new Intent(this.context, StationRealDialog.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("S_ALARM_CALL_CLASS", "ACTIVITY");
                        intent.putExtra("S_ALARM_CALL_TYPE", "ONE");
                        intent.putExtra("S_SCHEDULE_YN", "N");
                        intent.putExtra("S_ARRIVAL_YN", "N");
                        // The saved setting, not the fetched item, is passed to the dialog as VO.
                        intent.putExtra("VO", (Parcelable) go);
                        this.context.startActivity(intent);

                    }

                }

                // Returning here skips the full update at the end, which would only push the same
                // views again.
                return;

            }

        }

        // Reached for a missing setting or a null list.
        appWidgetManager.updateAppWidget(appWidgetId, views);

    }

    /**
     * 정류장 정보 배경 처리용 클래스
     */
    public final class RouteLoadTask extends BackgroundTask<String, String, ArrayList<RouteInfo>> {

        /**
         * Set only when doInBackground catches an exception; onPostExecute checks it to decide
         * between skipping and rendering.
         */
        public Exception error;

        @Override
        public final void onPreExecute() {

        }

        @Override
        public final ArrayList<RouteInfo> doInBackground(String... params) {

            // Stages go to onProgressUpdate: 1 for loading, 2 for success, 3 for error with a
            // message as the second value.
            publishProgress("1");

            ArrayList<RouteInfo> list = new ArrayList<RouteInfo>();

            try {

                // A missing setting makes go.routeVo throw here, and the catch turns that into the
                // error stage.
                RouteInfo go = (RouteInfo) PrefStore.get(context, "widget_pref_" + widgetId);

                RouteInfo busRoute = go.routeVo;
                String kindCode = go.kindCode;

                // 종류 코드별 도착 정보 읽기 (001~003은 별도 조회 없이 빈 목록)
                switch (kindCode) {

                    case "001": {
                        String routeId = busRoute.routeId;
                        int status = BusApi.status;
                        list = new ArrayList<RouteInfo>();
                        break;
                    }

                    case "002": {
                        String routeId = busRoute.routeId;
                        int status = RouteCodeTwo.status;
                        list = new ArrayList<RouteInfo>();
                        break;
                    }

                    case "003": {
                        String routeId = busRoute.routeId;
                        int status = RouteCodeThree.status;
                        list = new ArrayList<RouteInfo>();
                        break;
                    }

                    default:

                        // Any other kind code fetches arrivals for the saved station and route.
                        list = BusRouteLoader.fetchRouteArrivals(context, go.stationId, busRoute.routeId);
                        // The loader gives the state, stops left, minutes and message under these names.
                        for (RouteInfo r : list) { r.arrivalStatus = r.busState; r.stationsBefore = r.leftStations; r.arrivalSeconds = r.arrivalTime; r.note = r.stateMessage; }
                        break;
                }

                // Published only when nothing was thrown above, so stages 2 and 3 never both
                // follow one load.
                publishProgress("2");

            } catch (Exception e) {

                error = e;

                // onPostExecute gets an empty list after a failure, but ignores it because error
                // is set.
                list = new ArrayList<RouteInfo>();

                e.printStackTrace();

                String message = context.getString(R.string.msg_data_try_again_later);

                // ApiException messages are turned into display text by MessageUtils; any other
                // exception keeps the generic retry text.
                if (e instanceof ApiException) {
                    message = MessageUtils.getErrorMessage(e.getMessage());
                }

                publishProgress("3", message);

            }

            return list;
        }

        @Override
        public final void onProgressUpdate(String... params) {

            // params[0] is the stage label sent by doInBackground or onCancelled.
            switch (params[0]) {

                case "1": // 로딩 처리중

                    views.setViewVisibility(R.id.tvRouteNumber, View.VISIBLE);
                    views.setTextViewText(R.id.tvRouteTime, "");
                    views.setTextViewText(R.id.tvRoutePlace, "");
                    views.setViewVisibility(R.id.pbLoading, View.VISIBLE);
                    views.setViewVisibility(R.id.tvMessage, View.VISIBLE);
                    views.setTextViewText(R.id.tvMessage, context.getString(R.string.msg_dataing));
                    break;

                case "2": // 정상 처리 완료됨

                    views.setViewVisibility(R.id.pbLoading, View.GONE);
                    views.setViewVisibility(R.id.tvMessage, View.GONE);
                    views.setTextViewText(R.id.tvMessage, "");
                    break;

                case "3": // 오류 발생

                    // The error stage hides the route number and spinner and shows params[1] in
                    // the message view.
                    views.setViewVisibility(R.id.tvRouteNumber, View.INVISIBLE);
                    views.setViewVisibility(R.id.pbLoading, View.GONE);
                    views.setViewVisibility(R.id.tvMessage, View.VISIBLE);

                    views.setTextViewText(R.id.tvMessage, params[1]);
                    break;

            }

            // Every stage merges the whole shared views object into the widget, including changes
            // made earlier by updateWidget().
            appWidgetManager.partiallyUpdateAppWidget(widgetId, views);

        }

        /**
         * After an error the widget keeps the error stage and any alarm request is dropped;
         * otherwise updateWidget draws the data and handles the alarm.
         */
        @Override
        public final void onPostExecute(ArrayList<RouteInfo> data) {

            // 오류 발생 시 알람 요청 해제
            if (error != null) {

                if (alarmPending) {
                    alarmPending = false;
                }

            } else {
                updateWidget(context, appWidgetManager, widgetId, data);

            }

        }

        @Override
        public final void onCancelled() {

            // Cancellation reuses the error stage with an empty message, which hides the spinner
            // and route number.
            publishProgress("3", "");

        }

    }

}
