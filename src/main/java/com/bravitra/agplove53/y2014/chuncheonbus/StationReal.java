/*
 * Shows one bus stop and its arrivals. The stop comes either from a parcelable "VO" extra or, for
 * a home-screen shortcut, from a TransitDatabase lookup, and the activity finishes when no stop ID
 * results. A Timer is restarted in onResume, on swipe-refresh and by both refresh buttons; each
 * tick starts StationRouteTask, which loads arrivals into the RecyclerView adapter, and
 * ReloadCountdownTask, which drives the countdown bar until the next tick. FavoriteCheckTask
 * decides which bookmark button is visible, and the bookmark dialogs flip that choice after
 * writing UserDatabase. StationAlightTask looks up the stop's coordinates before opening the map
 * or the alight-alarm screen, and onPause shares the activity's monitor with every reload tick.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.station.RouteListAdapter3;
import ads.AdState;
import api.ApiException;
import base.BaseActivity;
import app.db.TransitDatabase;
import app.db.UserDatabase;
import decoration.HeaderDecoration;
import app.listener.LocationAgreeListener;
import app.listener.LocationAgreeWebListener;
import app.listener.NegativeDialogListener;
import app.listener.StationRealAdsInitListener;
import app.listener.ShortcutCreateListener;
import app.listener.StationRealAdListener;
import app.listener.StationRealLayoutListener;
import message.MessageUtils;
import model.RouteInfo;
import app.bus.route.BusRouteLoader;
import task.BackgroundTask;
import app.util.AppUtils;
import app.util.DividerDecoration;
import app.util.LocaleContextWrapper;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * StationReal class.
 * 정류정보 처리
 */
public class StationReal extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener
{
    public AppCompatButton alightButton;

    public AppCompatImageButton addFavoriteButton;
    public AppCompatImageButton removeFavoriteButton;

    public TextView stationNameView;
    public TextView regionView;
    public TextView stationQrView;
    public TextView stationAreaView;
    public TextView stationTypeView;
    public TextView routeDestView;
    public TextView messageView;
    public TextView countView;

    public ProgressBar loadingBar;
    public ProgressBar countProgressBar;

    public FloatingActionButton refreshFab;

    public RecyclerView bodyList;
    public SwipeRefreshLayout refreshLayout;
    public RouteListAdapter3 adapter;
    public HeaderDecoration headerDecoration;
    public LinearLayoutManager layoutManager;

    /**
     * Stop being shown. Every label, bookmark key, coordinate lookup and arrival fetch reads its
     * region and ID fields, so it must hold a non-empty stationId once onCreate passes its check.
     */
    public RouteInfo station = new RouteInfo();
    /**
     * Stop or route the user came from, taken from the VO's fromStation. Its routeId seeds
     * scrollTarget, so the list scrolls to that route after the first load.
     */
    public RouteInfo previous = new RouteInfo();
    /**
     * Cleared by StationRouteTask.onPostExecute after the first load that returns items, so later
     * reloads keep the user's own scroll position.
     */
    public String scrollTarget = "";        // 이동대상 id 값
    public String targetStationId = "";
    public boolean pendingFlag = false;

    /**
     * Shared toast that the bookmark dialogs reuse through setText, so a new message replaces the
     * current one instead of queuing behind it. Because it is static, every instance writes the
     * same field.
     */
    public static Toast toast;

    /**
     * Timer that drives the periodic reloads; startAutoReload replaces it and stopTimers nulls it.
     */
    public Timer reloadTimer;
    /**
     * Current periodic task. A tick whose TimerTask is no longer this field returns without doing
     * anything.
     */
    public TimerTask reloadTask;

    public FavoriteCheckTask favoriteCheckTask;
    /**
     * Latest arrival load. Each tick cancels it before starting another, so only one load is
     * tracked at a time.
     */
    public StationRouteTask routeLoadTask;
    /**
     * Latest coordinate lookup; startStationTask replaces it on each call.
     */
    public StationAlightTask alightTask;

    /**
     * Countdown for the running interval; it is restarted on every tick and cancelled by
     * stopTimers.
     */
    public ReloadCountdownTask reloadCountTask;

    public RelativeLayout titleLayout;
    public TextView titleView;

    public AdView adView;

    public FrameLayout adContainer;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // Called ahead of super.onCreate and setContentView, so it runs before any view of the
        // layout is inflated.
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_real);

        // Created here so that the bookmark handlers can reuse it through setText.
        toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);

        // The flag is cleared right after initializing, so MobileAds.initialize runs once until
        // something sets the flag again.
        if (AdState.initPending)
        {
            MobileAds.initialize(this, new StationRealAdsInitListener());
            AdState.initPending = false;
        }

        adContainer = findViewById(R.id.ads);
        // A fresh AdView is made for each activity and becomes the container's only child, because
        // removeAllViews drops any earlier child first.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_ad_unit_id));
        adContainer.removeAllViews();
        adContainer.addView(adView);
        adView.setAdListener(new StationRealAdListener());
        adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new StationRealLayoutListener(this));

        // 데이터 초기화
        if (getIntent().hasExtra("VO")) {
            // The VO extra carries the whole stop. A non-empty fromStation becomes previous, which
            // later supplies the scroll target.
            station = getIntent().getParcelableExtra("VO");
            if (!AppUtils.isEmpty(station.fromStation)) {
                this.previous = station.fromStation;
            }
        }
        else if (getIntent().hasExtra("SHORTCUT"))
        {
            // A shortcut launch carries only the region and the IDs, each defaulting to an empty
            // string, so the stop is read back from TransitDatabase. An empty stationId means no
            // stop was found, so the shortcut error is shown and the activity ends.
            String region = getIntent().getExtras().getString("REGION", "");
            String stationId = getIntent().getExtras().getString("STATION_ID", "");
            String stationIdSub = getIntent().getExtras().getString("STATION_ID_SUB", "");
            station = TransitDatabase.getInstance(this).getStation(1, region, stationId, stationIdSub);
            if (TextUtils.isEmpty(station.stationId))
            {
                final String message = getString(R.string.shortcut_error);
                AppUtils.showToast(StationReal.this, message);

                finish();
                return;
            }
        }

        // TextUtils.isEmpty treats null and empty alike, so this also covers an intent with
        // neither extra, which leaves station as a new RouteInfo.
        if (TextUtils.isEmpty(station.stationId))
        {
            final String message = getString(R.string.msg_unknown_error);
            AppUtils.showToast(StationReal.this, message);

            finish();
            return;
        }

        // 새로고침 레이아웃
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_blue_dark, android.R.color.holo_red_dark);
        refreshLayout.setOnRefreshListener(this);

        bodyList = findViewById(R.id.rvBodyList);
        bodyList.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        bodyList.setLayoutManager(layoutManager);

        // Starts with an empty list; StationRouteTask.onPostExecute fills it through setItems on
        // each reload.
        adapter = new RouteListAdapter3(this, new ArrayList<RouteInfo>(), station, 1);
        // Must be set before setAdapter, because RecyclerView rejects the change once the adapter
        // has observers.
        adapter.setHasStableIds(true);
        bodyList.setAdapter(adapter);

        // Only onChanged is overridden, so the header cache is dropped on whole-data notifications
        // and not on item-range ones. headerDecoration is assigned a few lines below, before any
        // reload can change the data.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver()
        {
            @Override
            public void onChanged()
            {
                headerDecoration.invalidateHeaders();
            }
        });
        // Divider decoration
        final Drawable divider = ContextCompat.getDrawable(this, R.drawable.recyclerview_divider_item_decoration);
        DividerDecoration decoration = new DividerDecoration(divider, 1);
        // Item decoration
        bodyList.addItemDecoration(decoration);
        headerDecoration = new HeaderDecoration(adapter);
        bodyList.addItemDecoration(headerDecoration);

        // Scroll listener
        bodyList.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                // The FAB reappears once scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    refreshFab.show();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                // && binds tighter than ||, so any downward scroll (dy > 0) hides the FAB, while
                // an upward one hides it only if it is shown.
                if (dy > 0 ||dy<0 && refreshFab.isShown())
                {
                    refreshFab.hide();
                }
            }
        });
        // 정류소 정보
        this.messageView = findViewById(R.id.tvMessage);
        this.countView = findViewById(R.id.tvCount);
        this.stationNameView = findViewById(R.id.tvStationName);
        TextView stationNameSubView = findViewById(R.id.tvStationNameSub);
        TextView stationInfoView = findViewById(R.id.tvStationInfo);
        this.regionView = findViewById(R.id.tvRegion);
        this.stationQrView = findViewById(R.id.tvStationQr);
        this.stationAreaView = findViewById(R.id.tvStationArea);
        this.stationTypeView = findViewById(R.id.tvStationType);
        this.routeDestView = findViewById(R.id.tvRouteDestName);

        this.alightButton = findViewById(R.id.btnAlight);
        final Drawable img = ContextCompat.getDrawable(this, R.drawable.ic_timer_white_18dp);
        alightButton.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
        alightButton.setText(getString(R.string.msg_alight) + getString(R.string.msg_alarm));
        alightButton.setOnClickListener(StationReal.this);

        // Missing parts become empty strings, so the header reads "[ region" and "stopNo ]". Area
        // and lane type follow after a space only when present.
        final String regionKr = AppUtils.getRegionName(TextUtils.isEmpty(station.region) ? "" : station.region + "");
        final String stationNo = TextUtils.isEmpty(station.stationQr) ? "" : station.stationQr;
        final String subInfo2 = TextUtils.isEmpty(station.stationArea) ? "" : " " + station.stationArea;
        final String subInfo3 = TextUtils.isEmpty(station.stationType) ? "" : " " + AppUtils.getLaneTypeName(station.stationType);

        stationNameView.setText(station.stationName);

        regionView.setText("[ " + regionKr);
        stationQrView.setText(stationNo + " ]");
        stationAreaView.setText(subInfo2);
        stationTypeView.setText(subInfo3);
        routeDestView.setText("");


        this.loadingBar = findViewById(R.id.pbLoading);
        this.countProgressBar = findViewById(R.id.pdCount);

        refreshFab = findViewById(R.id.fabRefresh);
        refreshFab.setOnClickListener(this);

        AppCompatImageButton beforeButton = findViewById(R.id.btnBefore);
        beforeButton.setOnClickListener(this);
        AppCompatImageButton shortCutButton = findViewById(R.id.btnShortCut);
        shortCutButton.setOnClickListener(this);

        AppCompatImageButton placeButton = findViewById(R.id.btnPlace);
        placeButton.setOnClickListener(this);
        AppCompatImageButton refreshButton = findViewById(R.id.btnRefresh);
        refreshButton.setOnClickListener(this);

        removeFavoriteButton = findViewById(R.id.btnRemoveFavorite);
        removeFavoriteButton.setOnClickListener(this);

        addFavoriteButton = findViewById(R.id.btnAddFavorite);
        addFavoriteButton.setOnClickListener(this);

        // Both take previous.routeId, or an empty string when there is no earlier route; an empty
        // scrollTarget turns off the scroll after loading.
        this.scrollTarget = TextUtils.isEmpty(previous.routeId) ? "" : previous.routeId;
        this.targetStationId = TextUtils.isEmpty(previous.routeId) ? "" : previous.routeId;

        this.titleLayout = findViewById(R.id.RLTitle);
        this.titleView = findViewById(R.id.actvTitle);

        SharedPreferences sharedPref = getSharedPreferences("app_pref", Context.MODE_PRIVATE);
        String theme = sharedPref.getString("S_APP_THEME", "white");
        // Any theme other than the default "white" gets a title bar in the primary color with
        // white text.
        if (!"white".equals(theme))
        {
            titleLayout.setBackgroundColor(AppUtils.getPrimaryColor(this));
            titleView.setTextColor(ContextCompat.getColor(this, R.color.white));
        }

        // Cancels any earlier check before starting the one that picks which bookmark button
        // shows.
        if (this.favoriteCheckTask != null)
        {
            this.favoriteCheckTask.cancel();
            this.favoriteCheckTask = null;
        }
        this.favoriteCheckTask = new FavoriteCheckTask();
        this.favoriteCheckTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[0]);

        // 새로운 기능 안내 Snack-Bar
        sharedPref = getSharedPreferences("app_pref", Context.MODE_PRIVATE);
        // The hint appears on every onCreate until the user taps its close action; letting it time
        // out does not store the flag.
        if (sharedPref.getBoolean("StationReal_SnackBar", true))
        {
            Snackbar snackbar = Snackbar.make(this.findViewById(android.R.id.content), R.string.msg_stationreal_notice, Snackbar.LENGTH_LONG);
            Drawable dr = ContextCompat.getDrawable(this, R.drawable.snackbar_container_margin_use);
            View vi = snackbar.getView();
            vi.setBackground(dr);

            TextView textView = vi.findViewById(R.id.snackbar_text);
            textView.setTextColor(0xffffffff);
            textView = vi.findViewById(R.id.snackbar_action);
            textView.setTextColor(0xffffff00);
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            snackbar.setAction(getString(R.string.msg_close), new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    SharedPreferences sharedPref = StationReal.this.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor ed = sharedPref.edit();
                    ed.putBoolean("StationReal_SnackBar", false);
                    // The next onCreate reads false and skips the snackbar.
                    ed.apply();
                }
            });
            snackbar.show();
        }
    }  // onCreate


    @Override
    public final void onDestroy()
    {
        // The ad view is destroyed before super.onDestroy. After that, the favorite check, the
        // arrival load and the reload timers are cancelled.
        if (adView != null)
        {
            adView.destroy();
        }

        super.onDestroy();

        if (this.favoriteCheckTask != null)
        {
            this.favoriteCheckTask.cancel();
            this.favoriteCheckTask = null;
        }

        if (this.routeLoadTask != null)
        {
            this.routeLoadTask.cancel();
            this.routeLoadTask = null;
        }

        stopTimers();
    }


    @Override
    public final void onPause()
    {
        // Pausing stops reloads entirely; onResume restarts them with a fresh timer.
        if (adView != null)
        {
            adView.pause();
        }

        super.onPause();

        if (this.favoriteCheckTask != null)
        {
            this.favoriteCheckTask.cancel();
            this.favoriteCheckTask = null;
        }

        // Holds the activity's monitor, the same lock every reload tick takes, so a tick cannot
        // start a new StationRouteTask between this cancel and stopTimers. Once stopTimers nulls
        // reloadTask, a tick waiting on the lock finds its task stale and returns.
        synchronized (this)
        {
            if (this.routeLoadTask != null)
            {
                this.routeLoadTask.cancel();
                this.routeLoadTask = null;
            }
            stopTimers();
        }
    }


    @Override
    public final void attachBaseContext(Context newBase)
    {
        // The activity's base context is wrapped with the app's chosen locale, so resource strings
        // come in that locale.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, AppUtils.getAppLocale(newBase)));
    }


    @Override
    public final void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);    // 전환효과
    }


    @Override
    public final void onResume()
    {
        super.onResume();

        if (adView != null)
        {
            adView.resume();
        }

        // Clears any leftover timer before starting a new one, so resuming never leaves two timers
        // firing.
        stopTimers();
        startAutoReload();
    }


    /**
     * Restarts the reload cycle by replacing the TimerTask and the Timer. The first tick runs
     * after 100 ms and then every S_AUTO_RELOAD_TIME seconds; with the default "60" the period is
     * 60 × 1000 = 60000 ms. Each tick cancels and replaces both the arrival load and the
     * countdown.
     */
    public final void startAutoReload()
    {
        if (this.reloadTask != null)
        {
            this.reloadTask.cancel();
            this.reloadTask = null;
        }

        this.reloadTask = new TimerTask()
        {
            @Override
            public void run()
            {
                // Ticks run on the Timer's own thread and lock the activity, the same monitor
                // onPause takes.
                synchronized (StationReal.this)
                {
                    // A tick from a task that has since been replaced or cleared does nothing,
                    // because cancel alone may not stop a run that is already under way.
                    if (reloadTask != this)
                    {
                        return;
                    }
                    // 자료 reload
                    if (routeLoadTask != null)
                    {
                        routeLoadTask.cancel();
                        routeLoadTask = null;
                    }
                    routeLoadTask = new StationRouteTask();
                    routeLoadTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[0]);

                    if (reloadCountTask != null)
                    {
                        reloadCountTask.cancel();
                        reloadCountTask = null;
                    }
                    reloadCountTask = new ReloadCountdownTask();
                    reloadCountTask.executeOnExecutor(BackgroundTask.EXECUTOR, new Integer[0]);
                }
            }
        }; // TimerTask

        if (reloadTimer != null)
        {
            reloadTimer.cancel();
        }
        reloadTimer = new Timer();
        // 시간은 초단위로 입력
        SharedPreferences sharedPref = getSharedPreferences("app_pref", Context.MODE_PRIVATE);
        // The preference stores seconds as a string; parseInt throws on a value that is not
        // numeric.
        int intervalTime = Integer.parseInt(sharedPref.getString("S_AUTO_RELOAD_TIME", "60"));
        reloadTimer.schedule(reloadTask, 100, intervalTime * 1000);

    }


    /**
     * Cancels and purges the timer and cancels the pending tick and the countdown. It leaves
     * routeLoadTask alone; onPause and onDestroy cancel that separately.
     */
    public final void stopTimers()
    {
        if (reloadTimer != null)
        {
            reloadTimer.cancel();
            reloadTimer.purge();
            reloadTimer = null;
        }
        if (this.reloadTask != null)
        {
            this.reloadTask.cancel();
            this.reloadTask = null;
        }
        if (this.reloadCountTask != null)
        {
            this.reloadCountTask.cancel();
            this.reloadCountTask = null;
        }
    }


    /**
     * Type 1 leads to the map and type 2 to the alight-alarm screen, once StationAlightTask has
     * read the stop's coordinates. A newer request cancels the older one.
     */
    public final void startStationTask(final int type)
    {
        if (this.alightTask != null)
        {
            this.alightTask.cancel();
            this.alightTask = null;
        }
        this.alightTask = new StationAlightTask();
        this.alightTask.executeOnExecutor(BackgroundTask.EXECUTOR, new Integer[]{type});
    }


    @Override
    public final void onRefresh()
    {
        // Swipe-to-refresh restarts the cycle, so a load runs within 100 ms and the countdown
        // starts over; step "2" of StationRouteTask turns the spinner off.
        startAutoReload();
    }


    @Override
    public void onClick(View view)
    {
        final String resourceName = getResources().getResourceName(view.getId());

        String label = "";
        final String region = AppUtils.getRegionName(TextUtils.isEmpty(station.region) ? "" : station.region + "");
        final String stationQr = TextUtils.isEmpty(station.stationQr) ? "" : station.stationQr;
        final String stationName = TextUtils.isEmpty(station.stationName) ? "" : " " + station.stationName;
        final String stationArea = TextUtils.isEmpty(station.stationArea) ? "" : " / " + station.stationArea;
        final String stationType = TextUtils.isEmpty(station.stationType) ? "" : " / " + AppUtils.getLaneTypeName(station.stationType);
        // Default name for bookmarks and shortcuts, such as "[RegionStopNo] Name / Area / Type".
        // Region and stop number are joined without a space, and each empty part is dropped
        // together with its separator.
        label = "[" + region + stationQr + "]" + stationName + stationArea + stationType;

        AlertDialog.Builder dialog;
        AlertDialog dialogCreate;
        TextView msgTextView;
        switch (view.getId())
        {
            case R.id.btnAlight:
                final SharedPreferences sharedPref = getSharedPreferences("app_pref", Context.MODE_PRIVATE);
                // If location use was already agreed, the alarm flow starts at once; otherwise a
                // consent dialog that cannot be cancelled is shown first.
                if (sharedPref.getBoolean("B_LOCATION_USE", false))
                {
                    startStationTask(2);
                }
                else
                {
                    View layout = View.inflate(this, R.layout.custom_location_agree_layout, null);
                    final CheckBox checkBox1 = layout.findViewById(R.id.cbAgree);
                    final CheckBox checkBox2 = layout.findViewById(R.id.cbAgreeUp14);
                    final View button = layout.findViewById(R.id.btnDetail);
                    button.setOnClickListener(new LocationAgreeWebListener(this));

                    dialog = new AlertDialog.Builder(this);
                    dialog.setTitle(getString(R.string.msg_gps_title));
                    dialog.setView(layout);
                    dialog.setCancelable(false);
                    // Both buttons are created without listeners; the dialog and both checkboxes
                    // are handed to LocationAgreeListener when the dialog is shown.
                    dialog.setPositiveButton(getString(R.string.msg_gps_agree), null);
                    dialog.setNegativeButton(getString(R.string.msg_gps_not_agree), null);
                    dialogCreate = dialog.create();
                    dialogCreate.setOnShowListener(new LocationAgreeListener(this, dialogCreate, checkBox1, checkBox2));
                    dialogCreate.show();
                }
            break;
            case R.id.btnPlace:
                startStationTask(1);
            break;
            case R.id.btnBefore:
                Intent i = new Intent(StationReal.this, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity in the task and
                // closes the activities above it, instead of stacking a new one.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);    // 전환효과
            break;
            case R.id.btnRefresh:
            case R.id.fabRefresh:
                // 자료 reload
                startAutoReload();
            break;
            case R.id.btnRemoveFavorite:
                // 즐겨찾기 제거
                dialog = new AlertDialog.Builder(this);
                String msg3 = getString(R.string.msg_bookmark_remove);
                dialog.setMessage(msg3);
                dialog.setPositiveButton(getString(R.string.msg_remove), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The bookmark key is the region, the "stationId" type and stationId
                        // joined to stationIdSub; for example "123" and "A" give "123A".
                        // FavoriteCheckTask and the add dialog build the same joined ID.
                        boolean isOk = UserDatabase.getInstance(StationReal.this).deleteBookmark(station.region, "stationId", station.stationId + station.stationIdSub);
                        // The buttons follow the result: success swaps to Add, while failure keeps
                        // Remove visible.
                        if (isOk)
                        {
                            if (toast == null)
                            {
                                toast = Toast.makeText(getApplicationContext(), R.string.msg_bookmark_remove_ok, Toast.LENGTH_SHORT);
                            }
                            else
                            {
                                toast.setText(R.string.msg_bookmark_remove_ok);
                            }
                            toast.show();

                            removeFavoriteButton.setVisibility(View.GONE);
                            addFavoriteButton.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            if (toast == null)
                            {
                                toast = Toast.makeText(getApplicationContext(), R.string.msg_error, Toast.LENGTH_SHORT);
                            }
                            else
                            {
                                toast.setText(R.string.msg_error);
                            }
                            toast.show();

                            removeFavoriteButton.setVisibility(View.VISIBLE);
                            addFavoriteButton.setVisibility(View.GONE);
                        }
                    }
                });
                dialog.setNegativeButton(getString(R.string.cancel), new CancelRemoveListener());
                dialogCreate = dialog.create();
                dialogCreate.show();
                // Looked up after show(), once the dialog's content is in place. Size unit 1 is
                // TypedValue.COMPLEX_UNIT_DIP, giving 14dp like the input fields.
                msgTextView = dialogCreate.findViewById(android.R.id.message);
                msgTextView.setTextSize(1, 14);
            break;
            case R.id.btnAddFavorite:
                // 즐겨찾기 추가
                dialog = new AlertDialog.Builder(this);
                dialog.setMessage(getString(R.string.msg_bookmark_insert));
                // The input is prefilled with the label and also uses it as its hint, so clearing
                // the text falls back to the label when saving.
                final EditText input = new EditText(this);
                input.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                input.setText(label);
                input.setHint(label);
                input.setTextColor(ContextCompat.getColor(this, R.color.pink));
                input.setHintTextColor(ContextCompat.getColor(this, R.color.gray));
                dialog.setView(input);

                dialog.setPositiveButton(getString(R.string.msg_insert), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        final String input1 = input.getText().toString();
                        final String input2 = TextUtils.isEmpty(input1) ? input.getHint().toString() : input1;
                        // A station bookmark carries an empty route.
                        station.route = new RouteInfo();
                        // saveBookmark's return value is not read, so the success toast and the
                        // button swap follow every save.
                        UserDatabase.getInstance(StationReal.this).saveBookmark("stationId", station.stationId + station.stationIdSub, input2, station, Boolean.FALSE);

                        if (toast == null)
                        {
                            toast = Toast.makeText(getApplicationContext(), R.string.msg_bookmark_insert_ok, Toast.LENGTH_SHORT);
                        }
                        else
                        {
                            toast.setText(R.string.msg_bookmark_insert_ok);
                        }
                        toast.show();

                        removeFavoriteButton.setVisibility(View.VISIBLE);
                        addFavoriteButton.setVisibility(View.GONE);
                    }
                });
                dialog.setNegativeButton(getString(R.string.cancel), new CancelDialogListener());
                dialogCreate = dialog.create();
                // Clearing these flags lets the EditText take focus, and SOFT_INPUT_STATE_VISIBLE
                // then brings up the keyboard when the dialog opens.
                dialogCreate.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialogCreate.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                dialogCreate.show();
                msgTextView = dialogCreate.findViewById(android.R.id.message);
                msgTextView.setTextSize(1, 14);
            break;
            case R.id.btnShortCut:
                // 바로가기 추가
                dialog = new AlertDialog.Builder(this);
                dialog.setMessage(getString(R.string.msg_shortcut_insert));
                final EditText inputTwo = new EditText(this);
                inputTwo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                inputTwo.setText(label);
                inputTwo.setHint(label);
                inputTwo.setTextColor(ContextCompat.getColor(this, R.color.pink));
                inputTwo.setHintTextColor(ContextCompat.getColor(this, R.color.gray));
                dialog.setView(inputTwo);
                // The listener receives this activity and the input field holding the entered
                // name.
                dialog.setPositiveButton(getString(R.string.msg_insert), new ShortcutCreateListener(this, inputTwo));
                dialog.setNegativeButton(getString(R.string.cancel), new NegativeDialogListener());
                dialogCreate = dialog.create();
                dialogCreate.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialogCreate.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                dialogCreate.show();
                msgTextView = dialogCreate.findViewById(android.R.id.message);
                msgTextView.setTextSize(1, 14);
            break;
            default:
            break;
        }
    }

    // 새로고침
    public final class ReloadCountdownTask extends BackgroundTask
    {
        /**
         * Length of one reload interval in seconds. onPreExecute reads it from the same preference
         * the timer uses, so the bar and the timer agree.
         */
        public int reloadSeconds = 60;


        @Override
        public final void onPreExecute()
        {
            SharedPreferences sharedPref = getSharedPreferences("app_pref", Context.MODE_PRIVATE);
            this.reloadSeconds = Integer.parseInt(sharedPref.getString("S_AUTO_RELOAD_TIME", "60"));
        }


        @Override
        public final Object doInBackground(Object[] input)
        {
            // Resets the bar and the count to the full interval at the start; the loop then
            // publishes 0 again before its first sleep.
            publishProgress(new Integer[]{0});
            int loopSec = 0;
            // One step per second, with loopSec running from 0 to reloadSeconds - 1. A cancel is
            // noticed at the next second and returns false.
            while (loopSec < this.reloadSeconds)
            {
                if (isCancelled())
                {
                    return false;
                }
                publishProgress(new Integer[]{loopSec});
                SystemClock.sleep(1000L);
                loopSec++;
            }
            return true;
        }


        @Override
        public final void onProgressUpdate(Object[] input)
        {
            // Integer math maps the second onto 0..100. With 60 s, second 30 gives 3000 / 59 = 50
            // and second 59 gives 5900 / 59 = 100; the trailing * 100 / 100 leaves the value
            // unchanged.
            final int currSecDegree = (Integer) input[0] * 100 / (this.reloadSeconds - 1) * 100 / 100; // 프로그레스바 0~100
            // The isFinishing and null checks keep late updates off a closing activity.
            if (!isFinishing() && countProgressBar != null)
            {
                countProgressBar.setProgress(currSecDegree);
            }
            // Shows the seconds left: 60 - 0 = 60 at the start, down to 60 - 59 = 1 in the last
            // second.
            String text = String.valueOf(this.reloadSeconds - (Integer) input[0]);
            if (!isFinishing() && countView != null)
            {
                countView.setText(text);
            }
        }


        @Override
        public final void onPostExecute(Object input)
        {
        }


        @Override
        public final void onCancelled()
        {
        }
    }


    // 즐겨찾기 등록여부 확인
    public final class FavoriteCheckTask extends BackgroundTask
    {


        @Override
        public final void onPreExecute()
        {
        }



        @Override
        public final void onProgressUpdate(Object[] input)
        {
        }


        @Override
        public final Object doInBackground(Object[] input)
        {
            UserDatabase dao = UserDatabase.getInstance(StationReal.this);
            // hasBookmark's result becomes the task result, which onPostExecute casts back to
            // Boolean.
            return dao.hasBookmark(station.region, "stationId", station.stationId + station.stationIdSub);
        }


        @Override
        public final void onPostExecute(Object input)
        {
            // A stored bookmark shows Remove and hides Add, otherwise the reverse, so exactly one
            // of the two buttons is visible after the check.
            if((Boolean) input)
            {
                removeFavoriteButton.setVisibility(View.VISIBLE);
                addFavoriteButton.setVisibility(View.GONE);
            }
            else
            {
                removeFavoriteButton.setVisibility(View.GONE);
                addFavoriteButton.setVisibility(View.VISIBLE);
            }
        }


        @Override
        public final void onCancelled()
        {
        }
    }


    // 노선정보  가져오기
    public final class StationRouteTask extends BackgroundTask
    {
        public final StationReal activity = StationReal.this;
        @Override
        public final void onPreExecute()
        {

        }


        @Override
        public final Object doInBackground(Object[] input)
        {
            String result = "";
            // Step "1" shows the loading message, the loading bar and the refresh spinner.
            publishProgress(new String[]{"1"});
            ArrayList<RouteInfo> list = null;
            try
            {
                // Regions "001", "002" and "003" give an empty list without a fetch, and any other
                // region goes to BusRouteLoader. A null region makes the switch throw, which lands
                // in the catch.
                switch (station.region)
                {
                    case "001":
                        list = new ArrayList<>();
                        break;
                    case "002":
                        list = new ArrayList<>();
                        break;
                    case "003":
                        list = new ArrayList<>();
                        break;
                    default:
                        list = BusRouteLoader.fetchArrivals(StationReal.this, station.stationId);
                }
                publishProgress(new String[]{"2"});
                // An empty result keeps the list empty. Step "2" hides the loader, then step "3"
                // shows the no-arrival message.
                if (list.size() == 0)
                {
                    result = getString(R.string.msg_station_route_no_arrval);
                    publishProgress(new String[]{"3", result});
                }
            }
            catch (Exception e)
            {
                // On any failure the loader is hidden and the list becomes empty, so onPostExecute
                // clears the adapter. The message goes both to a toast and to messageView, and an
                // ApiException gets its own text from MessageUtils.
                publishProgress(new String[]{"2"});
                list = new ArrayList();
                e.printStackTrace();
                result = getString(R.string.msg_data_delayed) + "\n" + getString(R.string.msg_data_try_again_later);
                if (e instanceof ApiException)
                {
                    result = MessageUtils.getErrorMessage(e.getMessage());
                }

                try
                {
                    // StationToastRunnable is posted to the UI thread with this task and the
                    // message.
                    runOnUiThread(new StationToastRunnable(StationRouteTask.this, result));
                }
                catch (Exception ee)
                {
                    ee.printStackTrace();
                }
                publishProgress(new String[]{"3", result});
            }
            // Never null: every branch assigns a list, and if size() throws on a null from the
            // loader, the catch replaces it.
            return list;
        }

        @Override
        public final void onProgressUpdate(Object[] input)
        {
            // Updates that arrive after finish are dropped.
            if (isFinishing())
            {
                return;
            }

            // input[0] : step
            switch ((String) input[0])
            {
                case "1":
                    messageView.setText(R.string.msg_dataing);
                    messageView.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.VISIBLE);
                    refreshLayout.setRefreshing(true);
                    break;
                case "2":
                    messageView.setText("");
                    messageView.setVisibility(View.GONE);
                    if (loadingBar != null && loadingBar.getVisibility() == View.VISIBLE)
                    {
                        loadingBar.setVisibility(View.GONE);
                    }
                    refreshLayout.setRefreshing(false);
                    break;
                // Step "3" carries the message text in input[1].
                case "3":
                    messageView.setText((String) input[1]);
                    messageView.setVisibility(View.VISIBLE);
                    break;
            }
        }

        @Override
        public final void onPostExecute(Object input)
        {
            // data load
            if (StationReal.this.isFinishing())
            {
                return;
            }

            // Replaces the adapter's items even when the list is empty, so a failed load empties
            // the list on screen.
            adapter.setItems((ArrayList<RouteInfo>) input);

            // Scrolling happens once, only when there is a target and at least one item.
            // scrollTarget is cleared afterwards whether or not the route was found.
            if (((ArrayList<RouteInfo>) input).size() > 0 && !TextUtils.isEmpty(scrollTarget))
            {
                int currPos = -1;

                for (int i=0;i< ((ArrayList<RouteInfo>) input).size(); i++)
                {
                    if (scrollTarget.equals(((ArrayList<RouteInfo>) input).get(i).routeId))
                    {
                        currPos = i;
                        break;
                    }
                }

                if (currPos != -1)
                {
                    // currPos 라인의 1/4 지점으로 위치시킴
                    if (bodyList.getMeasuredHeight() != 0)
                    {
                        // For example, a list 800 px tall puts the route's top 200 px below the
                        // list top. A height of 0 means the list is not yet measured, so the
                        // scroll is skipped.
                        layoutManager.scrollToPositionWithOffset(currPos, bodyList.getMeasuredHeight() / 4 );
                    }
                }

                scrollTarget = "";
            }
        }

        @Override
        public final void onCancelled()
        {
            // Sends step "2", the step that hides the loading bar and the spinner.
            publishProgress(new String[]{"2"});
        }
    }  // 노선정보 가져오기

    // 정류소 좌표 조회 후 지도 또는 하차알림 화면으로 이동
    public final class StationAlightTask extends BackgroundTask
    {
        /**
         * Request kind from startStationTask: 1 for the map, 2 for the alight alarm.
         */
        public int type = 0;

        @Override
        public final void onPreExecute()
        {
        }

        @Override
        public final Object doInBackground(Object[] input)
        {
            // Only input[0] is used; the lookup matches the stop by region, stationId and
            // stationIdSub.
            this.type = (int) input[0];
            ArrayList<RouteInfo> results = TransitDatabase.getInstance(StationReal.this).searchStations(7, "", station.region, station.stationId, station.stationIdSub);
            return results;
        }

        @Override
        public final void onProgressUpdate(Object[] input)
        {
        }

        @Override
        public final void onPostExecute(Object input)
        {
            Intent intent = null;

            // Only the first match is used.
            if (((ArrayList<RouteInfo>) input).size() > 0)
            {
                final double lat = ((ArrayList<RouteInfo>) input).get(0).latX;
                final double lng = ((ArrayList<RouteInfo>) input).get(0).longY;
                // A coordinate of exactly 0 on either axis counts as missing and shows the no-info
                // snackbar instead of navigating.
                if (lat == 0 || lng == 0)
                {
                    final String message = getString(R.string.msg_station_no_info);
                    AppUtils.showSnackbar(StationReal.this, message, true, 2);
                    return;
                }

                if (this.type == 1)
                {
                    intent = new Intent(StationReal.this, GoogleMapView.class);
                    intent.putExtra("CALL_TYPE", "STATION");
                    intent.putExtra("VO", (Parcelable) ((ArrayList<RouteInfo>) input).get(0));
                }
                else if (this.type == 2)
                {
                    // For the alarm, the stop's own position becomes the target point.
                    RouteInfo alightInfo = ((ArrayList<RouteInfo>) input).get(0);
                    alightInfo.targetLatitude = alightInfo.latX;
                    alightInfo.targetLongitude = alightInfo.longY;
                    intent = new Intent(StationReal.this, StationAlightDialog.class);
                    intent.putExtra("ALIGHT_CALL_CLASS", "ACTIVITY");
                    intent.putExtra("ALIGHT_TYPE", 0);
                    intent.putExtra("VO", (Parcelable) alightInfo);
                }

                startActivity(intent);

                // Passing 0, 0 turns off the transition animation.
                overridePendingTransition(0, 0);    // 전환효과
            }
            else
            {
                // When no stored row exists for the stop, the same no-info snackbar appears.
                AppUtils.showSnackbar(StationReal.this, getString(R.string.msg_station_no_info), true, 2);
            }
        }

        @Override
        public final void onCancelled()
        {
        }
    }
} // StationReal class
