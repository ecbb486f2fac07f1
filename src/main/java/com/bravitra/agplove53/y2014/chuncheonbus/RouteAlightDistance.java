/*
 * Shows a bus route's stops with the alighting distance measured from a chosen stop, using the
 * RouteInfo passed in the "VO" intent extra. onCreate builds the list and buttons, then calls
 * loadRoute, which starts a RouteLoadTask. The task publishes progress codes ("1" loading, "2"
 * done, "3" message) to drive the spinner and message view, and hands the stop list to the adapter
 * in onPostExecute. loadingFlag and loadTask together let onPause cancel an unfinished load and
 * onResume start it again. The screen also sets up a banner ad and a one-time help snackbar.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import app.bus.route.BusApi;
import app.bus.route.BusRouteLoader;
import app.bus.route.RouteCodeThree;
import app.bus.route.RouteCodeTwo;
import ads.AdState;
import api.ApiException;
import app.listener.RouteAlightDistanceAdsInitListener;
import app.listener.RouteAlightDistanceAdListener;
import app.listener.RouteAlightLayoutListener;
import message.MessageUtils;
import model.RouteInfo;
import app.station.RouteListAdapter2;
import base.BaseActivity;
import task.BackgroundTask;
import app.util.AppUtils;
import app.util.DividerDecoration;
import app.util.LocaleContextWrapper;

import com.google.android.gms.ads.AdView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import java.util.ArrayList;

/**
 * One onClick handles every button by comparing view ids, and onRefresh handles the swipe gesture.
 */
public class RouteAlightDistance extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Static, so a single Toast is shared by every instance of this activity, and each onCreate
     * replaces it with a new empty one.
     */
    public static Toast lastToast;
    /**
     * Replaced by the "VO" extra in onCreate; if that extra is missing it stays empty and the
     * routeId check closes the screen.
     */
    public RouteInfo routeVo = new RouteInfo();
    /**
     * Holds the chosen stop; it stays a blank RouteInfo unless routeVo.stationVo is non-empty.
     */
    public RouteInfo targetVo = new RouteInfo();

    /**
     * Used once, by the first load that returns stops, to scroll to that stop; onPostExecute then
     * clears it.
     */
    public String targetStopId = "";
    /**
     * Unlike targetStopId this is never cleared, so every reload measures distances from the same
     * stop.
     */
    public String selectedStopId = "";
    /**
     * Set by loadRoute and cleared only in onPostExecute, so it stays true when onPause cancels a
     * load before it finishes.
     */
    public boolean loadingFlag = false;
    public FrameLayout adContainer;
    public AdView adView;

    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public RouteListAdapter2 adapter;
    public ProgressBar progressBar;
    public TextView messageView;
    public TextView titleView;
    public FloatingActionButton refreshFab;
    public FloatingActionButton helpFab;
    public RelativeLayout titleLayout;

    /**
     * At most one load is tracked; loadRoute, onPause and onDestroy cancel it and set it to null.
     */
    public RouteLoadTask loadTask;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so the layout is inflated with the chosen
        // theme.
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_alight_distance);

        lastToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);

        if (getIntent().hasExtra("VO")) {
            routeVo = getIntent().getParcelableExtra("VO");
            if (!AppUtils.isEmpty(routeVo.stationVo)) targetVo = routeVo.stationVo;
        }


        // Every load path reads routeVo.routeId, so the screen closes without one; the return
        // skips the rest of the setup.
        if (TextUtils.isEmpty(routeVo.routeId)) {
            Toast.makeText(this, "확인 메시지, _vo 값이 없다. 화면 닫음", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        swipeRefresh = findViewById(R.id.refresh_layout);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark, android.R.color.holo_red_dark);
        swipeRefresh.setOnRefreshListener(this);

        recyclerView = findViewById(R.id.rvBodyList);
        recyclerView.setHasFixedSize(true); // 리사이클러뷰 기존성능 강화
        layoutManager = new LinearLayoutManager(this); // 레이아웃 매니져 설정
        recyclerView.setLayoutManager(layoutManager);
        // Starts with an empty list; onPostExecute fills it with the loaded stops.
        adapter = new RouteListAdapter2(this, new ArrayList<RouteInfo>(), routeVo, null, 2);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter); // 리사이클러뷰에 어댑터 연결

        Drawable divider = ContextCompat.getDrawable(this, R.drawable.recyclerview_divider_item_decoration);
        DividerDecoration dividerItemDecoration = new DividerDecoration(divider, 1);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // This parses as dy > 0 || (dy < 0 && shown): any downward scroll hides both
                // buttons, and an upward scroll hides them only if they are showing. The buttons
                // are assigned later in onCreate, but scroll events arrive only after onCreate has
                // finished.
                if (dy > 0 || dy < 0 && refreshFab.isShown()) {
                    refreshFab.hide();
                    helpFab.hide();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Both buttons come back as soon as scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    refreshFab.show();
                    helpFab.show();
                }
            }
        });

        progressBar = findViewById(R.id.pbLoading);
        messageView = findViewById(R.id.tvMessage);

        titleView = findViewById(R.id.actvTitle);

        refreshFab = findViewById(R.id.fabRefresh);
        refreshFab.setOnClickListener(this);
        helpFab = findViewById(R.id.fabHelp);
        helpFab.setOnClickListener(this);

        AppCompatImageButton btnBefore = findViewById(R.id.btnBefore);
        btnBefore.setOnClickListener(this);

        AppCompatImageButton btnShortCut = findViewById(R.id.btnShortCut);
        btnShortCut.setOnClickListener(this);

        AppCompatImageButton btnMap = findViewById(R.id.btnMap);
        btnMap.setOnClickListener(this);

        AppCompatImageButton btnRemoveFavorite = findViewById(R.id.btnRemoveFavorite);
        btnRemoveFavorite.setOnClickListener(this);
        AppCompatImageButton btnAddFavorite = findViewById(R.id.btnAddFavorite);
        btnAddFavorite.setOnClickListener(this);

        AppCompatImageButton btnRefresh = findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(this);

        // Empty fallbacks keep the text "null" out of the title when a field is missing.
        String region = !TextUtils.isEmpty(routeVo.region) ? routeVo.region : "";
        String busType = !TextUtils.isEmpty(routeVo.routeType) ? routeVo.routeType : "";
        String routeName = !TextUtils.isEmpty(routeVo.routeNumber) ? routeVo.routeNumber : "";

        titleView.setText("[ " + AppUtils.getRegionName(region) + AppUtils.getBusTypeName(busType)
                + " " + routeName + " ] " + getString(R.string.routeAlightDistance));

        // Both stop ids start as the target station id; only targetStopId is later cleared.
        targetStopId = !TextUtils.isEmpty(targetVo.stationId) ? targetVo.stationId : "";
        if (!TextUtils.isEmpty(targetVo.extra1)) {
        }
        if (!TextUtils.isEmpty(targetVo.extra2)) {
        }

        selectedStopId = !TextUtils.isEmpty(targetVo.stationId) ? targetVo.stationId : "";

        // The views the task's callbacks touch (messageView, progressBar, swipeRefresh, adapter)
        // are all assigned above this call.
        loadRoute();

        titleLayout = findViewById(R.id.RLTitle);
        // The stored theme defaults to "white"; with any other theme the title bar takes the
        // primary color and white text.
        if (!"white".equals(getSharedPreferences("app_pref", MODE_PRIVATE).getString("S_APP_THEME", "white"))) {
            titleLayout.setBackgroundColor(AppUtils.getPrimaryColor(this));
            titleView.setTextColor(ContextCompat.getColor(this, R.color.white));
        }

        // Clearing the shared flag stops later instances from calling MobileAds.initialize again
        // unless something sets the flag back.
        if (AdState.initPending) {
            MobileAds.initialize(this, new RouteAlightDistanceAdsInitListener());
            AdState.initPending = false;
        }
        adContainer = findViewById(R.id.ads);
        // Create an ad.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_ad_unit_id));
        // The ad view is created in code, and the container is emptied first so it holds only this
        // one view.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        // Register the AdListener to receive events.
        adView.setAdListener(new RouteAlightDistanceAdListener());

        adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new RouteAlightLayoutListener(this));

        // The preference is written false only when the snackbar action is tapped, so a snackbar
        // that simply times out appears again on the next visit.
        if (getSharedPreferences("app_pref", MODE_PRIVATE)
                .getBoolean("RouteAlightDistance_SnackBar", true)) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(android.R.id.content), R.string.msg_alight_distance_help, Snackbar.LENGTH_LONG);

            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.snackbar_container_margin_use);
            ViewGroup view = (ViewGroup) snackbar.getView();
            view.setBackground(drawable);
            TextView textView = view.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            // The action view is colored before setAction; the same view shows the action text
            // afterwards.
            View actionView = ((SnackbarContentLayout) view.getChildAt(0)).getActionView();
            ((TextView) actionView).setTextColor(Color.YELLOW);
            snackbar.setAction(getString(R.string.msg_detail_view), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getSharedPreferences("app_pref", MODE_PRIVATE)
                                    .edit().putBoolean("RouteAlightDistance_SnackBar", false).apply();

                            // The flag is saved before the dialog opens, so the snackbar will not
                            // return even if the dialog is dismissed right away.
                            showHelpDialog();
                        }
                    });
            snackbar.show();
            snackbar.show();
        }
    }

    /**
     * Builds the help dialog each time it is called; the snackbar action and the help button both
     * open it.
     */
    public final void showHelpDialog() {
        AlertDialog.Builder msgBuilder = new AlertDialog.Builder(RouteAlightDistance.this);
        msgBuilder.setTitle(getString(R.string.msg_help_title));
        msgBuilder.setMessage(R.string.msg_alight_distance_help);
        msgBuilder.setPositiveButton(getString(R.string.msg_close), new CloseHelpListener());
        AlertDialog dialog = msgBuilder.create();
        dialog.show();
        // The message TextView can only be found after show(), because the dialog builds its
        // content when it is shown.
        TextView msgTx = dialog.findViewById(android.R.id.message);
        msgTx.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    }

    @Override
    public final void onDestroy() {
        // The ad is released before super.onDestroy, and any running load is cancelled after it so
        // no callback reaches the finished screen.
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();

        if (loadTask != null) loadTask.cancel();
        loadTask = null;
    }

    @Override
    public final void onPause() {
        // Pauses the ad while the screen is hidden; onResume resumes it.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();

        // onResume restarts a load that was cut off here.
        if (loadTask != null) loadTask.cancel();
        loadTask = null;
    }

    @Override
    public final void attachBaseContext(Context base) {
        // Wraps the context before the activity uses it, so getString and the layouts use the
        // app's chosen locale.
        super.attachBaseContext(LocaleContextWrapper.wrap(base, AppUtils.getAppLocale(base)));
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btnBefore) {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP removes the activities above an existing MainActivity and
            // reuses that instance instead of creating a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
        } else if (i == R.id.btnMap) {
            Intent intent = new Intent(this, GoogleMapView.class);
            intent.putExtra("CALL_TYPE", "ROUTE");
            // The cast selects the Parcelable overload of putExtra.
            intent.putExtra("VO", (Parcelable) routeVo);
            startActivity(intent);
            overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
        } else if (i == R.id.btnRefresh
                || i == R.id.fabRefresh) {
            // Toolbar refresh, the refresh button and the swipe (onRefresh) all reload through the
            // same path.
            loadRoute();
        } else if (i == R.id.fabHelp) {
            showHelpDialog();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }

        // When onResume follows onCreate, loadTask is already set, so no second load starts. When
        // a load was cancelled in onPause, loadingFlag is still true and loadTask is null, so the
        // load starts again.
        if (loadingFlag && loadTask == null) loadRoute();
    }

    /**
     * Cancels any running task before starting a new one, so two loads never feed the same adapter
     * at once.
     */
    public final void loadRoute() {
        if (null != loadTask) {
            loadTask.cancel();
            loadTask = null;
        }
        loadTask = new RouteLoadTask();
        loadingFlag = true;
        loadTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[0]);
    }

    @Override
    public final void onRefresh() {
        loadRoute();
    }

    public final class RouteLoadTask extends BackgroundTask {
        public final RouteAlightDistance activity = RouteAlightDistance.this;
        @Override
        public final void onPreExecute() {
            // Starts in the finished state; doInBackground then publishes "1".
            publishProgress("2");
        }

        @Override
        public final Object doInBackground(Object... objects) {
            // Shows the spinner and the loading text as soon as work begins.
            publishProgress("1");

            ArrayList<RouteInfo> arrayList = null;
            try {
                String region = routeVo.region;
                // Region codes "001", "002" and "003" produce an empty list, which then shows the
                // no-data message; every other region loads stops through BusRouteLoader.
                switch (region) {
                    case "001":
                        String at = routeVo.routeId;
                        int division = BusApi.division;
                        arrayList = new ArrayList<>();
                        break;
                    case "002":
                        String at2 = routeVo.routeId;
                        int division2 = RouteCodeTwo.division;
                        arrayList = new ArrayList<>();
                        break;
                    case "003":
                        String at3 = routeVo.routeId;
                        int division3 = RouteCodeThree.division;
                        arrayList = new ArrayList<>();
                        break;
                    default: {
                        String routeId = routeVo.routeId;
                        String busType = routeVo.busType;
                        // The chosen stop: selectedStopId keeps it after targetStopId is cleared.
                        String selectedStopId2 = selectedStopId;
                        // JSON loading is tried first and XML is the fallback. If both fail,
                        // ApiException("2004") reaches the outer catch, which turns that code into
                        // a message through MessageUtils.
                        try {
                            arrayList = BusRouteLoader.loadRouteStopsJsonWithDistance(RouteAlightDistance.this, routeId, busType, selectedStopId2);
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                arrayList = BusRouteLoader.loadRouteStopsXmlWithDistance(RouteAlightDistance.this, routeId, busType, selectedStopId2);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                throw new ApiException("2004");
                            }
                        }
                        break;
                    }
                }

                // "2" hides the message view, so it must be published before "3"; because updates
                // are delivered in order, a later "3" makes the message visible again.
                publishProgress("2");

                // arrayList is non-null here on every path, because each switch branch either
                // assigns it or throws.
                if (arrayList.size() == 0) {
                    publishProgress("3", getString(R.string.msg_no_data));
                }
            } catch (Exception e) {
                // Returning an empty list instead of null lets onPostExecute clear the adapter
                // safely after a failure.
                arrayList = new ArrayList<>();
                publishProgress("2"); // finish loading

                e.printStackTrace();

                // This general message is used unless the failure is an ApiException, whose
                // message is passed to MessageUtils as a code.
                String errorMessage = getString(R.string.msg_data_delayed) + "\n"
                        + getString(R.string.msg_data_try_again_later);
                if (e instanceof ApiException) {
                    errorMessage = MessageUtils.getErrorMessage(e.getMessage());
                }
                try {
                    final String msg = errorMessage;
                    // The error appears both as a toast, posted to the UI thread, and in the
                    // message view through "3" below.
                    RouteAlightDistance.this.runOnUiThread(new AlightDistanceToastRunnable(RouteLoadTask.this, msg));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                publishProgress("3", errorMessage);
            }
            return arrayList;
        }

        @Override
        public final void onProgressUpdate(Object[] progress) {
            // Updates arriving after the activity starts finishing are dropped, so no views are
            // touched.
            if (isFinishing()) {
                return;
            }

            String printType = (String) progress[0];
            String message;

            // Unknown codes are ignored; "4" hides the message, but this task never publishes it.
            switch (printType) {
                case "1": // start load
                    messageView.setText(R.string.msg_dataing);
                    messageView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(true);

                    break;
                case "2": // finish load
                    messageView.setText("");
                    messageView.setVisibility(View.GONE);
                    if (progressBar != null) {
                        if (progressBar.getVisibility() == View.VISIBLE)
                            progressBar.setVisibility(View.GONE);
                    }
                    swipeRefresh.setRefreshing(false);
                    break;
                case "3": // error message
                    // "3" always arrives with the message text as a second argument.
                    message = (String) progress[1];
                    messageView.setText(message);
                    messageView.setVisibility(View.VISIBLE);

                    break;
                case "4":
                    messageView.setText("");
                    messageView.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public final void onPostExecute(Object listObj) {
            // The flag is cleared before the finishing check, so a finished load never makes
            // onResume reload.
            loadingFlag = false;
            if (isFinishing()) {
                return;
            }

            // The cast holds because doInBackground always returns an ArrayList<RouteInfo>.
            ArrayList<RouteInfo> items = (ArrayList<RouteInfo>) listObj;
            adapter.setItems(items);

            // Only the first load that returns stops can scroll; targetStopId is cleared even when
            // the stop is not found, so later refreshes keep the user's scroll position.
            if (items.size() > 0) {
                if (!TextUtils.isEmpty(targetStopId)) {

                    int itemIndex = -1;

                    for (int i = 0, 나 = items.size(); i < 나; i++) {
                        if (targetStopId.equals(items.get(i).stationId)) {
                            itemIndex = i;
                            break;
                        }
                    }

                    if (itemIndex != -1) {
                        int height = recyclerView.getMeasuredHeight();
                        // For example, with the target at index 10 and a list 800 px tall, item 10
                        // is placed 200 px below the top. If the list has not been measured yet
                        // (height 0), the scroll is skipped.
                        if (height != 0) layoutManager.scrollToPositionWithOffset(itemIndex, height / 4);
                    }
                    targetStopId = "";
                }
            }
        }

        @Override
        public final void onCancelled() {

        }
    }
}
