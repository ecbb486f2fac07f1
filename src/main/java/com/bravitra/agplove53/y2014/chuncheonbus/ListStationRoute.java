/*
 * Lets the user pick a station and then one of its routes, either as a plain list or, when started
 * with a widget id, to set up a home-screen widget. Station history loads at start and whenever
 * the search box is cleared, and a keyword search replaces it otherwise. Picking a station runs a
 * route lookup whose result fills the second list. Three background tasks do the loading, and each
 * task field holds the latest task of its kind; starting a history load or a search cancels both
 * of those, so a late result cannot overwrite a newer one. In widget mode updateWidget builds the
 * widget's RemoteViews for the matching provider class, saves the choice under a per-widget
 * preference key, returns RESULT_OK and opens the color settings screen.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import app.station.RouteListAdapter3;
import app.station.StationListAdapter2;
import ads.AdState;
import api.ApiException;
import base.BaseActivity;
import app.db.TransitDatabase;
import app.db.UserDatabase;
import decoration.HeaderDecoration;
import app.listener.CancelDialogListener;
import app.listener.ListRouteLayoutListener;
import app.listener.ListStationRouteCallback;
import app.listener.ListStationRouteAdsInitListener;
import app.listener.RegionFilterClickListener;
import message.MessageUtils;
import model.RouteInfo;
import app.bus.route.BusRouteLoader;
import task.BackgroundTask;
import app.util.AppUtils;
import app.util.DividerDecoration;
import app.util.LocaleContextWrapper;
import app.util.PrefStore;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bravitra.agplove53.y2014.chuncheonbus.widget.WidgetStationOne;
import com.bravitra.agplove53.y2014.chuncheonbus.widget.WidgetStationSettingColor;
import com.bravitra.agplove53.y2014.chuncheonbus.widget.WidgetStationStackView;
import com.bravitra.agplove53.y2014.chuncheonbus.widget.WidgetStationStackViewService;
import com.bravitra.agplove53.y2014.chuncheonbus.widget.WidgetStationThree;
import com.bravitra.agplove53.y2014.chuncheonbus.widget.WidgetStationThreeService;
import com.bravitra.agplove53.y2014.chuncheonbus.widget.WidgetStationTwo;

import java.util.ArrayList;

/**
 * Registered as the click listener for the back button, the my-around button and the region
 * button; onClick only has cases for the back button and the region button.
 */
public class ListStationRoute extends BaseActivity implements View.OnClickListener {
    public static final int D = 0;

    /**
     * Copy of the last list delivered by StationTask or SearchTask. Each result replaces it with a
     * new ArrayList, so it is a separate list from the one handed to stationAdapter.
     */
    public ArrayList<RouteInfo> stations = new ArrayList<>();
    /**
     * Stays 0 in plain list mode; in widget mode it also serves as the request code of every
     * PendingIntent and as the suffix of the saved preference key.
     */
    public int widgetId = 0;
    /**
     * Provider class name of the widget being configured. It stays empty in list mode, so every
     * contains() check against a widget class name is false there.
     */
    public String widgetClassName = "";
    /**
     * Passed to both adapters when they are built, so onCreate sets it before it creates them.
     */
    public int listType = 2;
    public StationListAdapter2 stationAdapter;
    /**
     * Header decoration of the station list. Both adapters' observers invalidate it, so a route
     * list change also redraws the station headers.
     */
    public HeaderDecoration stationScrollListener;
    public LinearLayoutManager stationLayoutManager;
    public RouteListAdapter3 routeAdapter;
    public RecyclerView stationListView;
    public RecyclerView routeListView;
    public RelativeLayout titleLayout;
    public TextView titleView;
    public EditText searchEdit;
    public FloatingActionButton regionFab;
    public TextView stationMessageView, routeMessageView;
    public AppCompatImageButton beforeButton, myAroundButton;
    /**
     * Index that is pre-checked in the region dialog. Every history or search result calls
     * showFilterLabel with reset true, which puts it back to 0.
     */
    public int selectedRegion = 0;

    public FrameLayout adContainer;
    public AdView adView;

    // 역에서 정보 받아오기
    public StationTask stationTask;
    // 검색 역에서 정보 받아오기
    public SearchTask searchTask;
    // 노선 정보 받아오기
    public RouteTask routeTask;


    public boolean loaded = false;

    /**
     * Last station picked, starting as an empty RouteInfo. updateWidget reads its name, region and
     * code for the widget text, and in the One and Two branches it also stores the chosen route in
     * its routeVo before saving it.
     */
    public RouteInfo selectedStation = new RouteInfo();

    /**
     * Sets up the mode, both lists, the search box, the title colors and the ad view, then starts
     * the first history load. The field assignments before each adapter is built are needed
     * because the adapters and decorations capture them when they are created.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Apply theme before super.onCreate().
        AppUtils.applyTheme(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_station_route);

        Toast.makeText(this, "", Toast.LENGTH_SHORT);

        // 2: normal list, 3: widget configuration
        listType = 2;
        // Widget mode is chosen only when the intent carries an app widget id; the provider's
        // class name then decides which widget layout updateWidget builds.
        if (getIntent().hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
            widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);

            AppWidgetManager wm = AppWidgetManager.getInstance(this);
            AppWidgetProviderInfo info = wm.getAppWidgetInfo(widgetId);
            widgetClassName = info.provider.getClassName();
            listType = 3;
        }

        // These two widget kinds skip the route step. For them updateWidget saves the RouteInfo it
        // is given directly, without a route lookup, so the route list is hidden.
        if (widgetClassName.contains("WidgetStationThree") || widgetClassName.contains(
                "WidgetStationStackView")) {
            // 위젯이 표시형태일 경우 노선을 표시하지 않는다.
            View routeLayout = findViewById(R.id.LLRoute);
            routeLayout.setVisibility(View.GONE);
        }

        stationListView = (RecyclerView) findViewById(R.id.rvBodyStationList);
        stationListView.setHasFixedSize(true);

        // 1: vertical
        stationLayoutManager = new LinearLayoutManager(this);
        stationListView.setLayoutManager(stationLayoutManager);
        // Starts empty. StationTask and SearchTask fill it through setItems in onPostExecute.
        stationAdapter = new StationListAdapter2(this, new ArrayList<RouteInfo>(), listType);
        stationAdapter.setHasStableIds(true);

        stationListView.setAdapter(stationAdapter);
        // The observer reads stationScrollListener, which is assigned only a few lines below, so
        // onChanged must not fire before that assignment.
        stationAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public final void onChanged() {
                // notifyDataSetChanged
                stationScrollListener.invalidateHeaders();
            }
        });

        // The header decoration takes its header data from the adapter, so it is built after the
        // adapter exists and is reset by the observer above whenever the items change.
        stationScrollListener = new HeaderDecoration(stationAdapter);
        stationListView.addItemDecoration(stationScrollListener);

        Drawable dividerDrawable = ContextCompat.getDrawable(ListStationRoute.this,
                R.drawable.recyclerview_divider_item_decoration);
        DividerDecoration dividerItemDecoration = new DividerDecoration(dividerDrawable, 1);
        stationListView.addItemDecoration(dividerItemDecoration);


        routeListView = (RecyclerView) findViewById(R.id.rvBodyRouteList);
        routeListView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        routeListView.setLayoutManager(linearLayoutManager2);
        // Starts with an empty list and an empty RouteInfo. RouteTask.onPostExecute replaces the
        // items once a station is picked.
        routeAdapter = new RouteListAdapter3(this, new ArrayList<RouteInfo>(), new RouteInfo(),
                listType);
        routeAdapter.setHasStableIds(true);

        routeListView.setAdapter(routeAdapter);
        // Declared final so the anonymous observer below can invalidate it.
        final HeaderDecoration userdefHeaderItemDecoration = new HeaderDecoration(routeAdapter);
        // Route list changes invalidate the route list's own header decoration and also the
        // station list's, so both lists refresh their headers together.
        routeAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public final void onChanged() {
                // notifyDataSetChanged
                userdefHeaderItemDecoration.invalidateHeaders();
                stationScrollListener.invalidateHeaders();
            }
        });

        Drawable userdefDivider = ContextCompat.getDrawable(ListStationRoute.this,
                R.drawable.recyclerview_divider_item_decoration);
        DividerDecoration userdefItemDecoration = new DividerDecoration(userdefDivider, 1);
        routeListView.addItemDecoration(userdefItemDecoration);

        // Added after the divider. RecyclerView draws item decorations in the order they are
        // added, so the headers are drawn over the dividers.
        routeListView.addItemDecoration(userdefHeaderItemDecoration);

        stationMessageView = (TextView) findViewById(R.id.tvStationMessage);
        routeMessageView = (TextView) findViewById(R.id.tvRouteMessage);

        beforeButton = (AppCompatImageButton) findViewById(R.id.btnBefore);
        myAroundButton = (AppCompatImageButton) findViewById(R.id.btnMyAround);

        beforeButton.setOnClickListener(this);
        myAroundButton.setOnClickListener(this);


        searchEdit = (EditText) findViewById(R.id.edSearch);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Every edit first clears the route list, because the listed routes belong to a
            // station that may no longer be shown. It then reloads history for an empty box or
            // runs a keyword search for anything else.
            @Override
            public void afterTextChanged(Editable s) {
                routeAdapter.setItems(new ArrayList<RouteInfo>());
                if (TextUtils.isEmpty(s.toString())) {
                    // Passes false so the keyboard stays open while the user is still typing.
                    loadStations(false);
                } else {
                    searchStations(s.toString());
                }
            }
        });
        // Reruns the search on the Search key only when the box has text. Returning true consumes
        // every editor action, including Search on an empty box.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            getResources().getResourceName(v.getId());
            if (actionId == EditorInfo.IME_ACTION_SEARCH &&
                    !TextUtils.isEmpty(v.getText().toString())) {
                routeAdapter.setItems(new ArrayList<RouteInfo>());
                searchStations(v.getText().toString());
            }
            return true;
        });


        // The first history load hides the keyboard. Its result later resets the region filter and
        // either scrolls to the top or focuses the search box.
        loadStations(true);


        titleLayout = (RelativeLayout) findViewById(R.id.RLTitle);
        titleView = (TextView) findViewById(R.id.actvTitle);

        regionFab = (FloatingActionButton) findViewById(R.id.fabRegionArea);
        regionFab.setOnClickListener(this);
        // Draws the filter text onto the region button and resets selectedRegion to 0.
        showFilterLabel(getString(R.string.msg_filter), true);

        // 테마에 따라 타이틀바 색상과 글자색상 변경
        SharedPreferences tempShared = getSharedPreferences("app_pref", MODE_PRIVATE);
        // A missing preference counts as "white". Any other theme value gives the title bar the
        // primary color, white title text and gray search text and hint.
        if(!"white".equals(tempShared.getString("S_APP_THEME", "white"))) {
            titleLayout.setBackgroundColor(AppUtils.getPrimaryColor(this));
            titleView.setTextColor(ContextCompat.getColor(this, R.color.white));
            searchEdit.setTextColor(
                    ContextCompat.getColor(this, R.color.gray));
            searchEdit.setHintTextColor(
                    ContextCompat.getColor(this, R.color.gray));
        }


        // This block runs only while AdState.initPending is true, and clears the flag, so it does
        // not run again on later creates until the flag is set again.
        if (AdState.initPending) {
            // Runs only while the shared flag is set, and clears it afterwards, so the ads SDK is
            // initialized once until something sets the flag again.
            MobileAds.initialize(this, new ListStationRouteAdsInitListener());
            AdState.initPending = false;
        }

        adContainer = (FrameLayout) findViewById(R.id.ads);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_ad_unit_id));
        // Removes any earlier child first, so the container holds exactly this one AdView.
        adContainer.removeAllViews();
        adContainer.addView(adView);

        adView.setAdListener(new ListStationRouteCallback());

        // The layout listener receives the activity and is called once the container has been laid
        // out.
        adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ListRouteLayoutListener(this));
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's chosen locale. It happens here, before any
        // resource lookup, so strings and layouts resolve in that language.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, AppUtils.getAppLocale(newBase)));
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation with the app's slide-out transition. finish() is
        // followed by the same call elsewhere in this class.
        overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
    }

    /**
     * Cancels both the pending search and the history load before starting a new history load, so
     * an older result cannot replace the list after this one. StationTask reads no parameters,
     * which is why it gets an empty array.
     */
    public final void loadStations(boolean collapse) {
        if(collapse) AppUtils.hideKeyboard(this);

        if (searchTask != null) {
            searchTask.cancel();
            searchTask = null;
        }

        if (stationTask != null) {
            stationTask.cancel();
            stationTask = null;
        }

        stationTask = new StationTask();
        stationTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[0]);
    }

    /**
     * Mirror of loadStations: cancels both list tasks, then passes the keyword to SearchTask as
     * params[0]. It does not touch the keyboard.
     */
    public final void searchStations(String keyword) {
        if (stationTask != null) {
            stationTask.cancel();
            stationTask = null;
        }

        if (searchTask != null) {
            searchTask.cancel();
            searchTask = null;
        }

        searchTask = new SearchTask();
        searchTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[]{keyword});
    }

    /**
     * Records the station for updateWidget and restarts the route lookup. Only the previous
     * RouteTask is cancelled; station list tasks keep running.
     */
    public final void selectStation(RouteInfo selected) {
        selectedStation = selected;

        if (routeTask != null) {
            routeTask.cancel();
            routeTask = null;
        }

        routeTask = new RouteTask();
        routeTask.executeOnExecutor(BackgroundTask.EXECUTOR, new RouteInfo[]{selected});
    }

    /**
     * update widget With Route
     *
     * @param route user selected route
     */
    public final void updateWidget(RouteInfo route, boolean isOneStop) {
        RemoteViews remoteViews = null;

        if (widgetClassName.contains("WidgetStationOne")) {
            if (isOneStop) {
                remoteViews = new RemoteViews(getPackageName(), R.layout.activity_widget_station_one);
                Intent intentL = new Intent(this, WidgetStationOne.class);
                intentL.setAction("example.busdev.y2014.chuncheonbus.widget.ACTION_RELOAD1");
                // The intent URI, which includes the extras, is set as the data. PendingIntent
                // matching ignores extras, but data takes part, so this keeps each widget's
                // PendingIntent distinct even though the request code is the only other
                // difference.
                intentL.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId).setData(Uri.parse(intentL.toUri(Intent.URI_INTENT_SCHEME)));
                PendingIntent pendingIntentL = PendingIntent.getBroadcast(this, widgetId, intentL,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.RLMain, pendingIntentL);

                Intent intentA = new Intent(this, WidgetStationOne.class);
                intentA.setAction("example.busdev.y2014.chuncheonbus.widget.ACTION_ALARM1");
                intentA.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId).setData(Uri.parse(intentA.toUri(Intent.URI_INTENT_SCHEME)));
                PendingIntent pendingIntentA = PendingIntent.getBroadcast(this, widgetId, intentA,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.ibAlarm, pendingIntentA);

                Intent intentS = new Intent(this, WidgetStationOne.class);
                intentS.setAction("example.busdev.y2014.chuncheonbus.widget.ACTION_START1");
                intentS.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId).setData(Uri.parse(intentS.toUri(Intent.URI_INTENT_SCHEME)));
                PendingIntent pendingIntentS = PendingIntent.getBroadcast(this, widgetId, intentS,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.tvStationName, pendingIntentS);

                // Worked example: stationName "A", region name "R", station code "123", route
                // number "12" and bus type name "B" give "A[R123]" and "12 [RB]". An empty code or
                // bus type adds nothing, so the text never contains "null" for those parts.
                String regionName = AppUtils.getRegionName(selectedStation.regionCode);
                String stationCode = TextUtils.isEmpty(selectedStation.stationCode) ? "" :
                        selectedStation.stationCode;
                String busType = TextUtils.isEmpty(route.busTypeCode) ? "" :
                        AppUtils.getBusTypeName(route.busTypeCode);

                StringBuilder sbStation = new StringBuilder();
                sbStation.append(selectedStation.stationName).append("[").append(regionName)
                        .append(stationCode).append("]");
                remoteViews.setTextViewText(R.id.tvStationName, sbStation.toString());

                StringBuilder sbRoute = new StringBuilder();
                sbRoute.append(route.routeNumber).append(" [").append(regionName).append(busType).append("]");
                remoteViews.setTextViewText(R.id.tvRouteNumber, sbRoute.toString());


                // The time line shows the touch prompt and the place line is blanked; later real
                // data depends on the widget's own refresh.
                remoteViews.setTextViewText(R.id.tvRouteTime, getString(R.string.msg_touch));
                remoteViews.setTextViewText(R.id.tvRoutePlace, "");

                // Save the selected station together with its route.
                selectedStation.routeVo = route;
                // Key example: widget id 42 gives "widget_pref_42". The saved station carries the
                // route in routeVo.
                PrefStore.save(this, selectedStation, "widget_pref_" + widgetId);
            } else {
                selectedStation = route;
                selectStation(route);
                return;
            }

        } else if (widgetClassName.contains("WidgetStationTwo")) {
            // Same steps as the One branch, with the Two layout, the Two provider class and its
            // own action names.
            if (isOneStop) {
                remoteViews = new RemoteViews(getPackageName(), R.layout.activity_widget_station_two);
                Intent intentL = new Intent(this, WidgetStationTwo.class);
                intentL.setAction("example.busdev.y2014.chuncheonbus.widget.ACTION_RELOAD2");
                intentL.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId).setData(Uri.parse(intentL.toUri(Intent.URI_INTENT_SCHEME)));
                PendingIntent pendingIntentL = PendingIntent.getBroadcast(this, widgetId, intentL,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.RLMain, pendingIntentL);

                Intent intentA = new Intent(this, WidgetStationTwo.class);
                intentA.setAction("example.busdev.y2014.chuncheonbus.widget.ACTION_ALARM2");
                intentA.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId).setData(Uri.parse(intentA.toUri(Intent.URI_INTENT_SCHEME)));
                PendingIntent pendingIntentA = PendingIntent.getBroadcast(this, widgetId, intentA,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.ibAlarm, pendingIntentA);

                Intent intentS = new Intent(this, WidgetStationTwo.class);
                intentS.setAction("example.busdev.y2014.chuncheonbus.widget.ACTION_START2");
                intentS.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId).setData(Uri.parse(intentS.toUri(Intent.URI_INTENT_SCHEME)));
                PendingIntent pendingIntentS = PendingIntent.getBroadcast(this, widgetId, intentS,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.tvStationName, pendingIntentS);

                String regionName = AppUtils.getRegionName(selectedStation.regionCode);
                String stationCode = TextUtils.isEmpty(selectedStation.stationCode) ? "" :
                        selectedStation.stationCode;
                String busType = TextUtils.isEmpty(route.busTypeCode) ? "" :
                        AppUtils.getBusTypeName(route.busTypeCode);

                StringBuilder sbStation = new StringBuilder();
                sbStation.append(selectedStation.stationName).append("[").append(regionName)
                        .append(stationCode).append("]");
                remoteViews.setTextViewText(R.id.tvStationName, sbStation.toString());

                StringBuilder sbRoute = new StringBuilder();
                sbRoute.append(route.routeNumber).append(" [").append(regionName).append(busType).append("]");
                remoteViews.setTextViewText(R.id.tvRouteNumber, sbRoute.toString());


                remoteViews.setTextViewText(R.id.tvRouteTime, getString(R.string.msg_touch));
                remoteViews.setTextViewText(R.id.tvRoutePlace, "");

                // Save the selected station together with its route.
                selectedStation.routeVo = route;
                PrefStore.save(this, selectedStation, "widget_pref_" + widgetId);
            } else {
                selectedStation = route;
                selectStation(route);
                return;
            }

        } else if (widgetClassName.contains("WidgetStationThree")) {
            // List-based widget: the empty view shows tvMessage while the list has no rows, and
            // the rows come from the remote adapter service bound to this widget id.
            remoteViews = new RemoteViews(getPackageName(), R.layout.activity_widget_station_three);
            remoteViews.setEmptyView(R.id.list, R.id.tvMessage);

            Intent service = new Intent(this, WidgetStationThreeService.class);
            service.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId).setData(Uri.parse(service.toUri(Intent.URI_INTENT_SCHEME)));
            remoteViews.setRemoteAdapter(R.id.list, service);

            Intent intentL = new Intent(this, WidgetStationThree.class);
            intentL.setAction("example.busdev.y2014.chuncheonbus.widget.ACTION_LIST3");
            intentL.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId).setData(Uri.parse(intentL.toUri(Intent.URI_INTENT_SCHEME)));
            PendingIntent pendingIntentL = PendingIntent.getBroadcast(this, widgetId, intentL,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            // A list row cannot hold its own click intent, so one template PendingIntent is set on
            // the list and each row's fill-in intent completes it.
            remoteViews.setPendingIntentTemplate(R.id.list, pendingIntentL);

            Intent intentR = new Intent(this, WidgetStationThree.class);
            intentR.setAction("example.busdev.y2014.chuncheonbus.widget.ACTION_RELOAD3");
            intentR.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId).setData(Uri.parse(intentR.toUri(Intent.URI_INTENT_SCHEME)));
            PendingIntent pendingIntentR = PendingIntent.getBroadcast(this, widgetId, intentR,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.ibReRoad, pendingIntentR);


            Intent intentS = new Intent(this, WidgetStationThree.class);
            intentS.setAction("example.busdev.y2014.chuncheonbus.widget.ACTION_START3");
            intentS.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId).setData(Uri.parse(intentS.toUri(Intent.URI_INTENT_SCHEME)));
            PendingIntent pendingIntentS = PendingIntent.getBroadcast(this, widgetId, intentS,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.tvStationTitle, pendingIntentS);

            // Save the selected station for this widget.
            PrefStore.save(this, route, "widget_pref_" + widgetId);

        } else if (widgetClassName.contains("WidgetStationStackView")) {
            // Same steps as the Three branch, with the StackView layout, service, provider class
            // and action names.
            remoteViews = new RemoteViews(getPackageName(), R.layout.activity_widget_station_stackview);
            remoteViews.setEmptyView(R.id.list, R.id.tvMessage);

            Intent service = new Intent(this, WidgetStationStackViewService.class);
            service.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId).setData(Uri.parse(service.toUri(Intent.URI_INTENT_SCHEME)));
            remoteViews.setRemoteAdapter(R.id.list, service);

            Intent intentL = new Intent(this, WidgetStationStackView.class);
            intentL.setAction("example.busdev.y2014.chuncheonbus.widget.ACTION_LIST4");
            intentL.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId).setData(Uri.parse(intentL.toUri(Intent.URI_INTENT_SCHEME)));
            PendingIntent pendingIntentL = PendingIntent.getBroadcast(this, widgetId, intentL,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            remoteViews.setPendingIntentTemplate(R.id.list, pendingIntentL);

            Intent intentR = new Intent(this, WidgetStationStackView.class);
            intentR.setAction("example.busdev.y2014.chuncheonbus.widget.ACTION_RELOAD4");
            intentR.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId).setData(Uri.parse(intentR.toUri(Intent.URI_INTENT_SCHEME)));
            PendingIntent pendingIntentR = PendingIntent.getBroadcast(this, widgetId, intentR,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.ibReRoad, pendingIntentR);


            Intent intentS = new Intent(this, WidgetStationStackView.class);
            intentS.setAction("example.busdev.y2014.chuncheonbus.widget.ACTION_START4");
            intentS.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId).setData(Uri.parse(intentS.toUri(Intent.URI_INTENT_SCHEME)));
            PendingIntent pendingIntentS = PendingIntent.getBroadcast(this, widgetId, intentS,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.tvStationTitle, pendingIntentS);

            // Save the selected station for this widget.
            PrefStore.save(this, route, "widget_pref_" + widgetId);
        }

        // Pushes the views built above to this widget only.
        AppWidgetManager.getInstance(this).updateAppWidget(widgetId, remoteViews);

        // RESULT_OK with the widget id tells the widget host that configuration succeeded. Without
        // it the host treats the setup as cancelled and does not keep the widget.
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, resultValue);

        // Opens the color settings screen for the same widget id, then closes this screen with the
        // slide-out transition.
        Intent settingStationIntent = new Intent(this, WidgetStationSettingColor.class);
        settingStationIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        startActivity(settingStationIntent);

        finish();

        overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
    }

    @Override
    public void onClick(View v) {
        getResources().getResourceName(v.getId());

        // Only the back and region buttons have cases; any other view that routes its clicks here
        // does nothing.
        switch (v.getId()) {
            case R.id.btnBefore:
                finish();
                overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
                break;
            case R.id.fabRegionArea:
                // 지역설정
                AlertDialog.Builder builderRegionArea = new AlertDialog.Builder(this);
                builderRegionArea.setTitle(R.string.msg_area_select);
                // The dialog cannot be dismissed by tapping outside, so it closes only through the
                // cancel button or through whatever RegionFilterClickListener does with a choice.
                // selectedRegion decides which item starts checked.
                builderRegionArea.setCancelable(false);
                builderRegionArea.setSingleChoiceItems(R.array.regionarea, selectedRegion,
                        new RegionFilterClickListener(this));
                builderRegionArea.setNegativeButton(getString(R.string.cancel), new CancelDialogListener());

                AlertDialog alertDialogArea = builderRegionArea.create();
                alertDialogArea.show();
                break;
        }
    }

    /**
     * Renders the text into a bitmap and uses it as the region button's icon. CENTER with no
     * bounds adjustment keeps the bitmap unscaled, and show() brings the button back if it was
     * hidden. With reset true the dialog opens on the first item next time.
     */
    public final void showFilterLabel(String text, boolean reset) {
        if(reset) selectedRegion = 0;
        Bitmap bitmap = AppUtils.textToBitmap(text);
        regionFab.setImageBitmap(bitmap);
        regionFab.setScaleType(ImageView.ScaleType.CENTER);
        regionFab.setAdjustViewBounds(false);
        regionFab.show();
    }

    /**
     * Progress values are {code, text}: "1" shows the loading text, "2" hides the message, and "3"
     * shows a message such as no data. The same codes are used by SearchTask and RouteTask.
     */
    public final class StationTask extends BackgroundTask {
        @Override
        public final void onPreExecute() {
            publishProgress(new String[]{"2", ""});
        }

        @Override
        public final Object doInBackground(Object[] params) {
            publishProgress(new String[]{"1", getString(R.string.msg_dataing)});

            ArrayList<RouteInfo> stationList = null;

            // Reads the user's saved station history. The size check below needs a non-null list
            // because nothing here catches a failure.
            stationList = UserDatabase.getInstance(ListStationRoute.this)
                    .getStationHistory(2);

            // Hides the loading text first, so "3" can then make the no-data message visible
            // again.
            publishProgress(new String[]{"2", ""});
            if (stationList.size() == 0) {
                publishProgress(new String[]{"3",
                        getString(R.string.msg_no_data)});
            }

            return stationList;
        }

        @Override
        public final void onProgressUpdate(Object[] values) {
            String[] categories = (String[]) values;

            // Once the activity is finishing, progress updates no longer touch its views.
            if (isFinishing()) {
                return;
            }

            switch (categories[0]) {
                case "1":
                    stationMessageView.setText(categories[1]);
                    stationMessageView.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    stationMessageView.setText(categories[1]);
                    stationMessageView.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    stationMessageView.setText(categories[1]);
                    stationMessageView.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public final void onCancelled() {
        }

        @Override
        public final void onPostExecute(Object result) {
            ArrayList<RouteInfo> stationList = (ArrayList<RouteInfo>) result;

            // Each new list resets the region filter label and index to 0.
            showFilterLabel(getString(R.string.msg_filter), true);

            stations = new ArrayList<>(stationList);
            stationAdapter.setItems(stationList);

            // A non-empty history scrolls back to the top, and an empty one moves focus to the
            // search box so the user can start typing.
            if (stationList.size() > 0) {
                stationLayoutManager.scrollToPosition(0);
            } else {
                searchEdit.requestFocus();
            }
        }

    }

    public final class SearchTask extends BackgroundTask {
        @Override
        public final void onPreExecute() {
            publishProgress(new String[]{"2", ""});
        }

        @Override
        public final Object doInBackground(Object[] params) {
            String[] keyword = (String[]) params;
            publishProgress(new String[]{"1", getString(R.string.msg_dataing)});

            ArrayList<RouteInfo> stationList = null;

            try {
                // Any exception from the station search becomes an empty list, so the user sees
                // the no-data message instead of the task failing.
                stationList = TransitDatabase.getInstance(ListStationRoute.this)
                        .searchStations(3, keyword[0], "", "", "");

            } catch (Exception e) {
                stationList = new ArrayList<>();
                e.printStackTrace();
            }

            publishProgress(new String[]{"2", ""});
            if (stationList.size() == 0) {
                publishProgress(new String[]{"3",
                        getString(R.string.msg_no_data)});
            }

            return stationList;
        }

        @Override
        public final void onProgressUpdate(Object[] values) {
            String[] categories = (String[]) values;

            if (isFinishing()) {
                return;
            }

            switch (categories[0]) {
                case "1":
                    stationMessageView.setText(categories[1]);
                    stationMessageView.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    stationMessageView.setText(categories[1]);
                    stationMessageView.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    stationMessageView.setText(categories[1]);
                    stationMessageView.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public final void onCancelled() {
        }

        @Override
        public final void onPostExecute(Object result) {
            ArrayList<RouteInfo> stationList = (ArrayList<RouteInfo>) result;

            showFilterLabel(getString(R.string.msg_filter), true);

            // Unlike StationTask, it neither scrolls nor moves focus, so the user's typing
            // position is kept.
            stations = new ArrayList<>(stationList);
            stationAdapter.setItems(stationList);
        }

    }

    /**
     * Adds a progress dialog to the common progress protocol: code "1" opens it and code "2"
     * closes it, along with the route message line.
     */
    public final class RouteTask extends BackgroundTask {
        public final ListStationRoute listStationRoute = ListStationRoute.this;
        // Progress Dialog
        public AlertDialog dialog;

        // Progress Dialog layout
        public RelativeLayout progressLayout;
        public ProgressBar progressBar;
        public TextView progressTitle;

        @Override
        public final void onPreExecute() {
            routeMessageView.setText("");
            routeMessageView.setVisibility(View.VISIBLE);
            // Publishes "2" at once, which hides the route message line again; a fresh task has no
            // dialog yet, so nothing is dismissed.
            publishProgress(new String[]{"2", ""});
        }

        @Override
        public final Object doInBackground(Object[] params) {
            RouteInfo[] selectedArray = (RouteInfo[]) params;
            ArrayList<RouteInfo> list = null;

            publishProgress(new String[]{"1", getString(R.string.msg_dataing)});

            try {
                RouteInfo selected = selectedArray[0];
                // For region codes "001", "002" and "003" no lookup is made and the empty list
                // leads to the no-data message. Every other region fetches arrivals by stationId.
                switch (selected.regionCode) {
                    case "001":
                        // No route list is loaded for this region.
                        list = new ArrayList<>();
                        break;
                    case "002":
                        list = new ArrayList<>();
                        break;
                    case "003":
                        list = new ArrayList<>();
                        break;
                    default:
                        list = BusRouteLoader.fetchArrivals(ListStationRoute.this, selected.stationId);
                        break;
                }

                publishProgress(new String[]{"2", ""});
                if (list.size() == 0) {
                    publishProgress(new String[]{"3", getString(R.string.msg_no_data)});
                }
            } catch (Exception e) {
                // Sends "2" before "3" so the dialog is dismissed and the message is first hidden,
                // then shown with the error text. An ApiException's message goes through
                // MessageUtils; any other failure shows the generic retry text.
                publishProgress(new String[]{"2", ""});
                list = new ArrayList<>();
                e.printStackTrace();
                String message = getString(R.string.msg_data_try_again_later);
                if (e instanceof ApiException) {
                    message = MessageUtils.getErrorMessage(e.getMessage());
                }
                publishProgress(new String[]{"3", message});
            }

            // Always a list, empty after an error, so onPostExecute can pass it straight to the
            // adapter and clear old routes.
            return list;
        }

        @Override
        public final void onProgressUpdate(Object[] values) {
            String[] categories = (String[]) values;

            if (isFinishing()) {
                return;
            }

            switch (categories[0]) {
                case "1":
                    routeMessageView.setText(categories[1]);
                    routeMessageView.setVisibility(View.VISIBLE);

                    // A new non-cancelable dialog is built each time "1" arrives. The detailed
                    // progress block is hidden and the bar spins indeterminately in red, so only
                    // the title and the cancel button are seen.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ListStationRoute.this);
                    LayoutInflater inflater = getLayoutInflater();
                    View view = inflater.inflate(R.layout.progressbar_style_horizontal, null);

                    progressTitle = (TextView) view.findViewById(R.id.tvTitle);
                    progressLayout = (RelativeLayout) view.findViewById(R.id.RLMain);
                    progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
                    TextView tvPercent = (TextView) view.findViewById(R.id.tvPercent);
                    TextView tvCur = (TextView) view.findViewById(R.id.tvCurrent);
                    TextView tvTot = (TextView) view.findViewById(R.id.tvTotal);

                    progressTitle.setText(getString(R.string.msg_searching));
                    progressBar.setIndeterminate(true);

                    progressLayout.setVisibility(View.GONE);
                    // ProgressBar 틴트 설정
                    progressBar.setProgressTintList(ColorStateList.valueOf(Color.RED));
                    progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.RED));

                    builder.setView(view);
                    builder.setCancelable(false);

                    builder.setPositiveButton(android.R.string.cancel, new ListRouteCancelListener(this));
                    dialog = builder.create();
                    dialog.show();
                    break;
                case "3":
                    routeMessageView.setText(categories[1]);
                    routeMessageView.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    routeMessageView.setText(categories[1]);
                    routeMessageView.setVisibility(View.GONE);

                    // dialog is null when "2" arrives before any "1", as in onPreExecute, and
                    // dismissing while the activity finishes is skipped.
                    if (!isFinishing() && dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
            }
        }

        @Override
        public final void onCancelled() {
        }

        @Override
        public final void onPostExecute(Object result) {
            ArrayList<RouteInfo> routeList = (ArrayList<RouteInfo>) result;
            // An empty result clears the route list, so a failed or empty lookup leaves no routes
            // from the previous station.
            routeAdapter.setItems(routeList);

        }

    }

    @Override
    public final void onDestroy() {
        // The ad view is released before the activity's own teardown.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        if (adView != null) {
            // The ad is paused before super.onPause and resumed after super.onResume, so it runs
            // only while the activity is in the foreground.
            adView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the app. */
    @Override
    public final void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
