/*
 * Supplies rows for a home-screen collection widget listing the user's saved bookmarks, and also
 * drives the widget's frame: status message, list adapter, click handlers and colors.
 * onDataSetChanged starts a background load from the user database. The load task writes status
 * into the shared frame RemoteViews as it goes, then stores the result in bookmarks and sets
 * dataLoaded before asking the widget manager to refresh the list. That refresh calls
 * onDataSetChanged again, which only clears the flag, so the load doesn't repeat; getCount and
 * getViewAt then read the stored list.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;


import app.db.UserDatabase;
import app.util.AppUtils;
import app.util.PrefStore;

import androidx.core.content.ContextCompat;

import model.RouteInfo;

import com.bravitra.agplove53.y2014.chuncheonbus.R;
import com.bravitra.agplove53.y2014.chuncheonbus.widget.WidgetBookMark;
import com.bravitra.agplove53.y2014.chuncheonbus.widget.WidgetBookMarkService;

import task.BackgroundTask;

import api.ApiException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class BookmarkRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    public final Context context;

    /**
     * Stays 0 unless the creating intent carries a widget id; while it is 0 the finished load
     * pushes nothing to the widget.
     */
    public int appWidgetId = 0;
    /**
     * Null until a load completes without error; getCount treats null as an empty list.
     */
    public ArrayList<RouteInfo> bookmarks;

    /**
     * At most one load is kept here; starting a new one or destroying the factory cancels it
     * first.
     */
    public BookmarkLoadTask loadTask;
    public AppWidgetManager appWidgetManager;

    /**
     * Frame views for the whole widget, built once in onCreate and then changed and pushed by the
     * load task.
     */
    public RemoteViews remoteViews;
    /**
     * Set by a finished load so the next onDataSetChanged, caused by that load's own notify call,
     * keeps the result instead of starting another load.
     */
    public boolean dataLoaded;

    public static final int DEFAULT_STATE = 0;

    public BookmarkRemoteViewsFactory(Context context, Intent intent) {
        this.context = context;

        if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
    }

    @Override
    public void onCreate() {
        bookmarks = null;
        appWidgetManager = AppWidgetManager.getInstance(context);
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.activity_widget_bookmark);
    }

    @Override
    public void onDataSetChanged() {
        if (dataLoaded) {
            dataLoaded = false;
        } else {
            // Clearing the list first makes getCount report zero rows while the new load runs.
            bookmarks = null;

            // A previous load still held here is cancelled and dropped before its replacement
            // starts.
            if (loadTask != null) {
                loadTask.cancel();
                loadTask = null;
            }

            loadTask = new BookmarkLoadTask();
            // The empty string is the order-by argument handed to getBookmarks.
            loadTask.executeOnExecutor(BackgroundTask.EXECUTOR, "");
        }
    }

    @Override
    public void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
    }

    @Override
    public int getCount() {
        return bookmarks == null ? 0 : bookmarks.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // The list can be cleared by onDataSetChanged between calls, so position is checked
        // against the current list rather than trusted.
        if (bookmarks == null
                || position < 0
                || position >= bookmarks.size()) {
            return null;
        }

        RouteInfo data = bookmarks.get(position);
        RemoteViews entryViews = new RemoteViews(context.getPackageName(), R.layout.adapter_widget_bookmark);

        RouteInfo station = data.route;

        // Each optional field becomes an empty string when missing, and the ones meant to follow
        // another part get a ' / ' prefix only when present, so they can be appended without
        // further checks.
        String regionCode = TextUtils.isEmpty(data.region) ? "" : data.region;
        String regionName = AppUtils.getRegionName(regionCode);
        String cityName = TextUtils.isEmpty(data.stationQr) ? "" : data.stationQr;
        String routeName = TextUtils.isEmpty(data.stationName) ? "" : data.stationName;
        String preStationName = TextUtils.isEmpty(data.stationName) ? "" : " / " + data.stationName;
        String nextStationName = TextUtils.isEmpty(data.stationArea) ? "" : " / " + data.stationArea;
        String regionAreaName = TextUtils.isEmpty(data.laneType) ? "" : " / ".concat(AppUtils.getLaneTypeName(data.laneType));

        String stationName = TextUtils.isEmpty(station.routeNumber) ? "" : station.routeNumber;
        String clsName = TextUtils.isEmpty(station.routeType) ? "" : station.routeType;
        // The bus type label is looked up only when a route type exists.
        String driveDirection = TextUtils.isEmpty(clsName) ? "" : AppUtils.getBusTypeName(clsName);
        String driveType = TextUtils.isEmpty(station.routeDirection) ? "" : " / " + station.routeDirection;

        entryViews.setTextViewText(R.id.tvViewName, data.viewName);

        // The save type picks the key text and the color strip: routeId and stationId each split
        // on region 000, and any other type falls to the orange branch.
        if ("routeId".equals(data.saveType)) {
            switch (regionCode) {
                // Region 000 shows just the bracketed route number; other regions show region name
                // and bus type in brackets, then the number and direction, e.g. '[' + regionName +
                // busType + '] ' + number + ' / ' + direction.
                case "000":
                    entryViews.setTextViewText(R.id.tvSaveKey, "[" + stationName + "]");
                    entryViews.setInt(R.id.tvTypeColor, "setBackgroundColor",
                            ContextCompat.getColor(context, R.color.brown500));
                    break;
                default:
                    entryViews.setTextViewText(R.id.tvSaveKey,
                            new StringBuilder("[").append(regionName).append(driveDirection).append("] ").append(stationName).append(driveType).toString());
                    entryViews.setInt(R.id.tvTypeColor, "setBackgroundColor",
                    ContextCompat.getColor(context, R.color.blue));
                    break;
            }

            // The name's text color is the hex string AppUtils derives from the route type.
            int brownColor = Color.parseColor(AppUtils.getRouteColorHex(clsName));
            entryViews.setInt(R.id.tvViewName, "setTextColor", brownColor);
        } else if ("stationId".equals(data.saveType)) {
            switch (regionCode) {
                case "000":
                    // In region 000 the bracket holds the route-number label for the lane type, if
                    // any, followed by stationQr; the station name follows.
                    entryViews.setTextViewText(R.id.tvSaveKey, "[" + (TextUtils.isEmpty(data.laneType) ? "" : AppUtils.getRouteNumberLabel(data.laneType)) + cityName + "] " + routeName);
                    entryViews.setInt(R.id.tvTypeColor, "setBackgroundColor",
                            ContextCompat.getColor(context, R.color.bluegray500));
                    break;
                default:
                    entryViews.setTextViewText(R.id.tvSaveKey,
                            new StringBuilder("[").append(regionName).append(cityName).append("] ").append(routeName).append(nextStationName).append(regionAreaName).toString());
                    entryViews.setInt(R.id.tvTypeColor, "setBackgroundColor",
                            ContextCompat.getColor(context, R.color.green500));
                    break;
            }

            int brownColor = ContextCompat.getColor(context, R.color.black);
            entryViews.setInt(R.id.tvViewName, "setTextColor", brownColor);

        } else {
            // The orange strip and black name apply to any other save type, but the key text is
            // set only for routeId_stationId.
            if ("routeId_stationId".equals(data.saveType)) {
                entryViews.setTextViewText(R.id.tvSaveKey,
                        new StringBuilder("[").append(regionName).append(cityName).append("] ").append(stationName).append(preStationName).append(nextStationName).append(regionAreaName).toString());
            }
            entryViews.setInt(R.id.tvTypeColor, "setBackgroundColor",
                    ContextCompat.getColor(context, R.color.orange500));
            int brownColor = ContextCompat.getColor(context, R.color.black);
            entryViews.setInt(R.id.tvViewName, "setTextColor", brownColor);
        }

        // regSelectDate is the fallback label; it is replaced only when regDate parses and lies 0
        // to 3 days before today.
        String daysAgoText = data.regSelectDate;
        String datetime = data.regDate;

        try {
            DateFormat inputDf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss",
                    java.util.Locale.KOREA);
            DateFormat outDf = new SimpleDateFormat("yyyyMMdd", java.util.Locale.KOREA);
            // Both timestamps are reduced to yyyyMMdd so daysBetween compares calendar days, not
            // hours.
            String dateString = outDf.format(inputDf.parse(datetime));
            String todayString = outDf.format(new Date());
            long daysAgo = AppUtils.daysBetween(dateString, todayString);

            // Registered yesterday gives 1 and the yesterday string; 2 gives '2' followed by the
            // day-ago string; any other count keeps regSelectDate.
            switch ((int) daysAgo) {
                case 0:
                    daysAgoText = context.getResources().getString(R.string.msg_today);
                    break;
                case 1:
                    daysAgoText = context.getResources().getString(R.string.msg_yesterday);
                    break;
                case 2:
                    daysAgoText = 2 + context.getResources().getString(R.string.msg_day_ago);
                    break;
                case 3:
                    daysAgoText = 3 + context.getResources().getString(R.string.msg_day_ago);
                    break;
            }
        } catch (Exception ignore) {
        }

        // Date label on the first line, registered time on the second.
        entryViews.setTextViewText(R.id.tvDate, new StringBuilder(daysAgoText).append("\n").append(data.regSelectTime).toString());

        // The host merges this fill-in intent into the list's PendingIntent template set in
        // onPostExecute, so a tap broadcasts the list action carrying this row's RouteInfo under
        // 'VO' inside the 'bundle' extra.
        Intent fillInIntent = new Intent();
        Bundle extras = new Bundle();
        extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        extras.putParcelable("VO", data);
        fillInIntent.putExtra("bundle", extras);
        entryViews.setOnClickFillInIntent(R.id.RLBody, fillInIntent);

        return (entryViews);
    }

    /**
     * This allows for the use of a custom loading view which appears between loading and the
     * actual views. Typically you would want to return a placeholder view (ex. an empty view)
     * in case the template instance takes too long to inflate. The default loading experience
     * is the header of the template if specified, or an empty view.
     *
     * @return The RemoteViews representing the desired loading view. Returning null specifies
     * the default loading view.
     */
    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Every row uses the same layout, so one view type suffices.
        return (1);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id.
        return (i);
    }

    @Override
    public boolean hasStableIds() {
        return (true);
    }

    /**
     * Loads bookmarks off the main thread, reports status codes through onProgressUpdate, and on
     * completion rebuilds and pushes the whole widget frame.
     */
    public final class BookmarkLoadTask extends BackgroundTask<String, String, ArrayList<RouteInfo>> {
        /**
         * Set when the load throws; onPostExecute then stores null instead of the empty fallback
         * list.
         */
        public Exception error;

        @Override
        public final ArrayList<RouteInfo> doInBackground(String... args) {
            String orderBy = args[0];

            // Code 1 makes the spinner and loading message visible before the database is read.
            publishProgress("1");

            ArrayList<RouteInfo> lt;

            try {
                lt = UserDatabase.getInstance(context).getBookmarks(orderBy);

                // An empty result reports code 4 (no-bookmarks message); otherwise code 2 hides
                // the spinner and message.
                if (lt.size()==0){
                    publishProgress("4");
                } else{
                    publishProgress("2");
                }
            } catch (Exception e) {
                error = e;
                lt = new ArrayList<>();
                e.printStackTrace();

                String message = context.getString(R.string.msg_data_try_again_later);

                // An ApiException's message is mapped through MessageUtils; any other failure
                // shows the generic try-again string.
                if (error instanceof ApiException) {
                    message = MessageUtils.getErrorMessage(error.getMessage());
                }

                // Code 3 carries the text to display as its second value.
                publishProgress("3", message);
            }
            return lt;
        }

        // "1" loading, "2" loaded, "3" error with message, "4" no bookmarks
        @Override
        public final void onProgressUpdate(String... values) {
            String messageType = values[0];

            switch (messageType) {
                case "1":
                    remoteViews.setViewVisibility(R.id.pbLoading, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.tvMessage, context.getString(R.string.msg_dataing));
                    break;
                case "2":
                    remoteViews.setViewVisibility(R.id.pbLoading, View.GONE);
                    remoteViews.setViewVisibility(R.id.tvMessage, View.GONE);
                    remoteViews.setTextViewText(R.id.tvMessage, "");
                    break;
                case "3":
                    remoteViews.setViewVisibility(R.id.pbLoading, View.GONE);
                    remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.tvMessage, values[1]);
                    break;
                case "4":
                    remoteViews.setViewVisibility(R.id.pbLoading, View.GONE);
                    remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.tvMessage, context.getString(R.string.msg_bookmark_no));
                    break;
            }

            // Each status update pushes the full frame to the widget at once.
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }

        @Override
        public final void onPostExecute(ArrayList<RouteInfo> aVoid) {
            // Set before the notify call below so the onDataSetChanged it causes keeps this result
            // instead of reloading.
            dataLoaded = true;
            bookmarks = error == null ? aVoid : null;

            // 데이터 없을때 보여줌
            remoteViews.setEmptyView(R.id.list, R.id.tvMessage);

            // 인텐트 설정
            Intent svcIntent = new Intent(context, WidgetBookMarkService.class);
            // Writing the intent into its own data URI puts the widget id into the intent's
            // identity, so each widget gets its own adapter instead of sharing one.
            svcIntent.putExtra("appWidgetId", appWidgetId).setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
            remoteViews.setRemoteAdapter(R.id.list, svcIntent);

            // 팬딩 인텐트 at 리스트 뷰
            Intent clickIntent = new Intent(context, WidgetBookMark.class);
            clickIntent.setAction("example.busdev.y2014.chuncheonbus.widget.ACTION_LIST5");
            clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            clickIntent.setData(Uri.parse(clickIntent.toUri(Intent.URI_INTENT_SCHEME)));
            // Request code and data URI both carry the widget id, so each widget keeps its own
            // PendingIntent and FLAG_UPDATE_CURRENT refreshes only that widget's extras;
            // FLAG_MUTABLE lets row fill-in intents be merged into this template.
            PendingIntent clickPI = PendingIntent.getBroadcast(context, appWidgetId, clickIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            remoteViews.setPendingIntentTemplate(R.id.list, clickPI);

            // 팬딩 인텐트 at 버튼
            Intent clickIntent2 = new Intent(context, WidgetBookMark.class);
            clickIntent2.setAction("example.busdev.y2014.chuncheonbus.widget.ACTION_RELOAD5");
            clickIntent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            clickIntent2.setData(Uri.parse(clickIntent2.toUri(Intent.URI_INTENT_SCHEME)));
            // Same per-widget pattern, here sending the reload action from the reload button.
            PendingIntent clickPI2 = PendingIntent.getBroadcast(context, appWidgetId, clickIntent2,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.ibReRoad, clickPI2);

            // 팬딩 인텐트 at 타이틀
            Intent clickIntent3 = new Intent(context, WidgetBookMark.class);
            clickIntent3.setAction("example.busdev.y2014.chuncheonbus.widget.ACTION_START5");
            clickIntent3.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            clickIntent3.setData(Uri.parse(clickIntent3.toUri(Intent.URI_INTENT_SCHEME)));
            // Same per-widget pattern, here sending the start action from the title.
            PendingIntent clickPI3 = PendingIntent.getBroadcast(context, appWidgetId, clickIntent3,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.tvStationTitle, clickPI3);

            // Per-widget settings are stored under 'widget_pref_' plus the id; without them colors
            // and title are not set and an error message is shown instead.
            RouteInfo saved = (RouteInfo) PrefStore.get(context, "widget_pref_" + appWidgetId);

            // Transparent by default. Saved colors replace it only when AppUtils.isHexColor accepts
            // them, because parseColor throws on bad input.
            int backgroundColor = Color.parseColor("#00ffffff");
            int listBackgroundColor = Color.parseColor("#00ffffff");

            if (saved != null) {
                if (AppUtils.isHexColor(saved.titleColor)) {
                    backgroundColor = Color.parseColor(saved.titleColor);
                }

                if (AppUtils.isHexColor(saved.contentColor)) {
                    listBackgroundColor = Color.parseColor(saved.contentColor);
                }

                // Title color is shared by the reload button and the title; the list uses the
                // content color.
                remoteViews.setInt(R.id.ibReRoad, "setBackgroundColor", backgroundColor);
                remoteViews.setInt(R.id.tvStationTitle, "setBackgroundColor", backgroundColor);
                remoteViews.setInt(R.id.list, "setBackgroundColor", listBackgroundColor);

                remoteViews.setTextViewText(R.id.tvStationTitle, context.getString(R.string.app_name) + " " + context.getString(R.string.bookmark));
            } else {
                remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
                remoteViews.setTextViewText(R.id.tvMessage, context.getString(R.string.widget_error));
            }

            // With widget id 0 neither the list refresh nor the frame update is sent.
            if (appWidgetId != 0) {
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.list);
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            }
        }

        @Override
        public final void onCancelled() {
            // A cancelled load reports code 3 with an empty message, which hides the spinner and
            // shows a blank message line.
            publishProgress("3", "");
            int state = DEFAULT_STATE;
        }

        @Override
        public final void onPreExecute() {
        }
    }
}
