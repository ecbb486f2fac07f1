/*
 * Shows one metro route's station list and reloads it on a repeating timer, with favourite,
 * shortcut, map and navigation controls. onCreate reads the route from the "VO" intent extra and
 * fills any missing colour and endpoint fields from TransitDatabase. It then wires the views and
 * starts FavoriteCheckTask, which picks the add or remove bookmark button, and MenuListTask, which
 * fills the horizontal menu. onResume restarts a Timer that, every S_AUTO_RELOAD_TIME seconds,
 * replaces the ArrivalLoadTask feeding StationAdapter and the CountdownTask showing time to the
 * next reload. The timer, reloadTask and countdownTask are guarded by the activity's monitor,
 * which onPause, stopReloadTimer, startReloadTimer and each timer run synchronize on.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import message.MessageUtils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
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

import app.db.TransitDatabase;
import app.db.UserDatabase;
import app.listener.MetroRouteAdLayoutListener;
import app.listener.MetroRouteAdListener;
import app.listener.MetroRouteAdsInitListener;
import app.station.MenuAdapter;
import app.station.RefreshListRunnable;
import app.station.StationAdapter;
import app.util.AppUtils;
import app.util.LocaleContextWrapper;

import ads.AdState;
import base.BaseActivity;
import model.RouteInfo;
import task.BackgroundTask;
import api.ApiException;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MetroRouteReal extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Static, so one instance is shared by every MetroRouteReal; the bookmark dialogs reuse it
     * through setText and recreate it only if it is null.
     */
    public static Toast toast;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public StationAdapter listAdapter;
    public LinearLayoutManager layoutManager;
    public TextView messageView;

    public TextView countView;
    public TextView routeNumberView;

    public TextView downInView;
    public TextView upOutView;
    public ProgressBar loadingBar;
    public ProgressBar countProgressBar;

    public FloatingActionButton refreshFab;
    public AppCompatImageButton addFavoriteButton;
    public AppCompatImageButton removeFavoriteButton;

    public RelativeLayout titleLayout;
    public TextView titleView;

    public MenuAdapter menuAdapter;

    /**
     * Route being shown; replaced by the intent's "VO" parcel when present, otherwise it stays an
     * empty RouteInfo.
     */
    public RouteInfo route = new RouteInfo();
    /**
     * Holds the station to jump to; it is taken from route.initialRoute only when AppUtils.isEmpty
     * says that route is non-empty.
     */
    public RouteInfo initialRoute = new RouteInfo();

    public Timer reloadTimer;
    /**
     * Only the task stored here may act when it fires; its run() compares itself to this field and
     * returns if it has been replaced or cleared.
     */
    public TimerTask reloadTask;
    /**
     * One-shot scroll target, set in onCreate and cleared by ArrivalLoadTask after the first
     * non-empty result, whether or not a match was found.
     */
    public String scrollTargetId = "";
    /**
     * Same value as scrollTargetId, but never cleared, so the "been here" button can scroll to the
     * station after every reload.
     */
    public String initialRouteId = "";

    /**
     * Each task field is cancelled and nulled before it is reassigned, so it only ever refers to
     * the latest task of its kind.
     */
    public ArrivalLoadTask arrivalTask;
    public FavoriteCheckTask favoriteTask;
    public CountdownTask countdownTask;
    public MenuListTask menuTask;

    public boolean snackBarShown = false;

    public AdView adView;
    public FrameLayout adContainer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so any theme it sets is already in place
        // when the layout is inflated.
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metro_route_real);
        // Created with empty text so later code can change only the message with setText and show
        // the same Toast.
        toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);

        // "VO" carries the route as a Parcelable; btnMap passes it on to the map screen under the
        // same key.
        if (getIntent().hasExtra("VO")) {
            route = getIntent().getParcelableExtra("VO");

            // A route with no color is filled from TransitDatabase by region and route id (the
            // line colour is kept in routeTemp); each field falls back to "" so later concatenation and color parsing never
            // see null.
            if (TextUtils.isEmpty(route.colorHex)) {

                RouteInfo info = TransitDatabase.getInstance(this)
                        .getRoute(route.region, route.routeId, route.routeIdSub);

                route.colorHex = TextUtils.isEmpty(info.routeTemp) ? "" : info.routeTemp;
                route.originName = TextUtils.isEmpty(info.startStation) ? "" : info.startStation;
                route.destinationName =
                        TextUtils.isEmpty(info.lastStation) ? "" : info.lastStation;
                route.routeSummary = TextUtils.isEmpty(info.routeSummary) ? "" : info.routeSummary;
            }

            // Replaced only when the nested route is non-empty per AppUtils.isEmpty; otherwise
            // the empty default stays.
            if (!AppUtils.isEmpty(route.initialRoute)) {
                initialRoute = route.initialRoute;
            }
        }

        refreshLayout = findViewById(R.id.refresh_layout);
        // The pull-to-refresh spinner cycles through these four colours; pulling calls onRefresh,
        // which restarts the reload timer.
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_green_dark, android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark, android.R.color.holo_red_dark);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.rvBodyList);
        recyclerView.setHasFixedSize(true);
        // use a linear layout manager
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // specify an adapter
        listAdapter = new StationAdapter(this, new ArrayList<RouteInfo>());
        listAdapter.setHasStableIds(true);
        recyclerView.setAdapter(listAdapter);
        // The refresh button hides while the list scrolls and reappears when scrolling stops.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    refreshFab.show();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A downward scroll (dy > 0) always hides it, while an upward scroll hides it only
                // if it is showing; dy == 0 leaves it alone.
                if (dy > 0 || (dy < 0 && refreshFab.isShown())) {
                    refreshFab.hide();
                }
            }
        });

        messageView = findViewById(R.id.tvMessage);
        countView = findViewById(R.id.tvCount);
        routeNumberView = findViewById(R.id.tvRouteNumber);
        (findViewById(R.id.btnLineMap)).setOnClickListener(this);

        // colorHex is stored without '#', so "FF0000" becomes "#FF0000"; an empty value falls back
        // to black. Color.parseColor throws IllegalArgumentException for anything that is not a
        // valid hex colour, so a non-empty colorHex must be 6 or 8 hex digits.
        String colorHex = "#000000";
        if (TextUtils.isEmpty(route.colorHex) == false) {
            colorHex = "#" + route.colorHex;
        }

        int textColor = Color.parseColor(colorHex);

        // Title form with spaces, e.g. routeNumber "7" shows "[ 7 ]"; the dialogs in onClick use
        // "[7]" without spaces.
        routeNumberView.setText("[ " + route.routeNumber + " ]");
        routeNumberView.setTextColor(textColor);

        loadingBar = findViewById(R.id.pbLoading);
        countProgressBar = findViewById(R.id.pdCount);
        (findViewById(R.id.fabTop)).setOnClickListener(this);
        (findViewById(R.id.fabBeenhere)).setOnClickListener(this);
        (findViewById(R.id.fabBottom)).setOnClickListener(this);

        refreshFab = findViewById(R.id.fabRefresh);
        refreshFab.setOnClickListener(this);

        (findViewById(R.id.btnBefore)).setOnClickListener(this);
        (findViewById(R.id.btnShortCut)).setOnClickListener(this);
        (findViewById(R.id.btnMap)).setOnClickListener(this);

        removeFavoriteButton = findViewById(R.id.btnRemoveFavorite);
        removeFavoriteButton.setOnClickListener(this);
        addFavoriteButton = findViewById(R.id.btnAddFavorite);
        addFavoriteButton.setOnClickListener(this);

        (findViewById(R.id.btnRefresh)).setOnClickListener(this);

        downInView = (TextView) findViewById(R.id.tvDownIn);
        upOutView = (TextView) findViewById(R.id.tvUpOut);
        // Line "1002" labels its two directions inner/outer ("내선"/"외선"); all others
        // use down/up ("하행"/"상행").
        if ("1002".equals(route.routeId)) {
            downInView.setText("내선");
            upOutView.setText("외선");
        } else {
            downInView.setText("하행");
            upOutView.setText("상행");
        }

        // An empty initialRoute leaves both targets as "", which turns off the initial scroll and
        // the "been here" button.
        scrollTargetId = TextUtils.isEmpty(initialRoute.routeId) ? "" : initialRoute.routeId;

        if (TextUtils.isEmpty(initialRoute.secondaryId) == false) {
            String secondaryId = initialRoute.secondaryId;
        }

        if (TextUtils.isEmpty(initialRoute.tertiaryId) == false) {
            String tertiaryId = initialRoute.tertiaryId;
        }

        initialRouteId = TextUtils.isEmpty(initialRoute.routeId) ? "" : initialRoute.routeId;

        if (favoriteTask != null) {
            favoriteTask.cancel();
            favoriteTask = null;
        }

        // Looks up the bookmark off the main path through BackgroundTask.EXECUTOR; its
        // onPostExecute shows exactly one of the add or remove buttons.
        favoriteTask = new FavoriteCheckTask();
        favoriteTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[]{});

        // Horizontal strip backed by menuAdapter; it starts empty and MenuListTask fills it with
        // TransitDatabase results.
        RecyclerView menuListView = (RecyclerView) findViewById(R.id.rvMenuList);
        menuListView.setHasFixedSize(true);
        menuListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        menuAdapter = new MenuAdapter(this, new ArrayList<RouteInfo>());
        menuAdapter.setHasStableIds(true);
        menuListView.setAdapter(menuAdapter);

        if (menuTask != null) {
            menuTask.cancel();
            menuTask = null;
        }
        menuTask = new MenuListTask();
        menuTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[]{});


        titleLayout = (RelativeLayout) findViewById(R.id.RLTitle);
        titleView = (TextView) findViewById(R.id.actvTitle);
        {
            // S_APP_THEME defaults to "white"; any other value paints the title bar in the app's
            // primary colour with white text, while "white" keeps the layout's colours.
            SharedPreferences pref = getSharedPreferences("app_pref", MODE_PRIVATE);
            String theme = pref.getString("S_APP_THEME", "white");

            if ("white".equals(theme) == false) {
                titleLayout.setBackgroundColor(AppUtils.getPrimaryColor(this));
                titleView.setTextColor(ContextCompat.getColor(this, R.color.white));
            }

        }

        // Process-wide flag; clearing it right after the call makes later instances skip
        // MobileAds.initialize unless something sets the flag again.
        if (AdState.initPending) {
            MobileAds.initialize(this, new MetroRouteAdsInitListener());
            AdState.initPending = false;
        }

        adContainer = findViewById(R.id.ads);

        // The AdView is built in code with the unit id from resources, and the container is
        // emptied first so it holds only this view.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_ad_unit_id));
        adContainer.removeAllViews();
        adContainer.addView(adView);

        adView.setAdListener(new MetroRouteAdListener());
        // The listener gets the activity and is called on global layout passes of the container's
        // view tree.
        adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new MetroRouteAdLayoutListener(this));

    }

    @Override
    public final void onDestroy() {
        // The ad is destroyed before super.onDestroy. The arrival task and the timer are then
        // stopped so no timer thread or task outlives the activity.
        if (adView != null) { adView.destroy(); }
        super.onDestroy();
        if (arrivalTask != null) {
            arrivalTask.cancel();
            arrivalTask = null;
        }
        stopReloadTimer();
    }

    @Override
    public final void onPause() {
        if (adView != null) { adView.pause(); }
        super.onPause();
        // Uses the same monitor as the timer's run(), so a run firing during pause either finishes
        // before this block or sees reloadTask null afterwards and returns without starting new
        // tasks.
        synchronized (this) {
            if (arrivalTask != null) {
                arrivalTask.cancel();
                arrivalTask = null;
            }
            stopReloadTimer();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (adView != null) { adView.resume(); }

        // The delay notice appears only while AppUtils.isMorningRush is true and the stored flag
        // is still true, which is its default.
        if (AppUtils.isMorningRush()) {

            SharedPreferences pref = getSharedPreferences("app_pref", MODE_PRIVATE);
            boolean prefValue = pref.getBoolean("MetroRouteReal_SnackBar", true);

            if (prefValue) {
                // LENGTH_INDEFINITE keeps the notice on screen until the user presses its action.
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.msg_metro_delay, Snackbar.LENGTH_INDEFINITE);
                snackbar.getView().setBackground(ContextCompat.getDrawable(this, R.drawable.snackbar_container_margin_use));
                ((TextView)snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
                TextView actionTextView = snackbar.getView().findViewById(R.id.snackbar_action);
                actionTextView.setTextColor(Color.YELLOW);
                Typeface currentTypeface = actionTextView.getTypeface();
                actionTextView.setTypeface(currentTypeface, Typeface.BOLD);
                // Pressing Close stores false under the same key, so the notice is never shown
                // again for this install's preferences.
                snackbar.setAction(getString(R.string.msg_close), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences pref = getSharedPreferences("app_pref", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("MetroRouteReal_SnackBar", false);
                        editor.apply();
                    }
                });
                snackbar.show();
            }

        }

        // Stopping first clears the old timer, task and countdown before a fresh start.
        stopReloadTimer();
        // Schedules the first reload 100 ms later, so every return to the screen fetches fresh
        // data almost at once.
        startReloadTimer();
    }

    /**
     * Synchronized on the activity, like startReloadTimer and the timer's run(). It cancels the
     * Timer, so nothing more is scheduled, and purges it to drop the cancelled tasks. It also
     * cancels the countdown, but not arrivalTask, which onPause and onDestroy cancel themselves.
     */
    public final synchronized void stopReloadTimer() {
        if (reloadTimer != null) {
            reloadTimer.cancel();
            reloadTimer.purge();
            reloadTimer = null;
        }

        if (reloadTask != null) {
            reloadTask.cancel();
            reloadTask = null;
        }

        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // Context is wrapped with the app's chosen locale before it is attached, so every resource
        // and string lookup made by this activity uses that language.
        String language = AppUtils.getAppLocale(newBase);
        Context wrappedContext = LocaleContextWrapper.wrap(newBase, language);
        super.attachBaseContext(wrappedContext);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed, so it sets the exit animation for the finishing
        // activity.
        overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
    }

    @Override
    public final void onRefresh() {
        // No separate stop is needed: startReloadTimer cancels the previous task and timer itself,
        // and the next run replaces the countdown.
        startReloadTimer();
    }

    /**
     * The order matters. The old task is cancelled and replaced before the old timer is cancelled,
     * and the new Timer starts only after that. Because the method holds the activity monitor
     * throughout, a run from the old timer that is already waiting fails the identity check once
     * it gets the lock.
     */
    public final synchronized void startReloadTimer() {

        if (reloadTask != null) {
            reloadTask.cancel();
            reloadTask = null;
        }

        // Runs on the Timer's own thread, not the UI thread, and only starts background tasks; any
        // view changes happen through those tasks.
        reloadTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (MetroRouteReal.this) {
                    // Stale runs from a replaced or stopped timer end here, so only the current
                    // timer can start loads.
                    if (reloadTask != this) {
                        return;
                    }
                    if (arrivalTask != null) {
                        arrivalTask.cancel();
                        arrivalTask = null;
                    }
                    // The previous load is cancelled first, so a slow response cannot overlap the
                    // next reload.
                    arrivalTask = new ArrivalLoadTask();
                    arrivalTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[]{});

                    if (countdownTask != null) {
                        countdownTask.cancel();
                        countdownTask = null;
                    }
                    // Restarted on every reload so the countdown lines up with the timer period.
                    countdownTask = new CountdownTask();
                    countdownTask.executeOnExecutor(BackgroundTask.EXECUTOR, new Integer[]{});
                }
            }
        };

        if (reloadTimer != null) {
            reloadTimer.cancel();
        }
        reloadTimer = new Timer();
        // First run after 100 ms, then once per period. For example, S_AUTO_RELOAD_TIME "30" gives
        // 1000 * 30 = 30000 ms. Integer.parseInt throws NumberFormatException on text that isn't a
        // number, and Timer.schedule rejects a period that isn't positive, so the preference must
        // hold a positive integer string.
        reloadTimer.schedule(reloadTask, 100,
                1000 * Integer.parseInt(getSharedPreferences("app_pref", MODE_PRIVATE)
                        .getString("S_AUTO_RELOAD_TIME", "60")));
    }

    @Override
    public void onClick(View v) {
        // Bracketed label without spaces, e.g. "[7]"; it is the default text and the hint of the
        // bookmark and shortcut inputs.
        String routeNumber = "[" + route.routeNumber + "]";
        switch (v.getId()) {
            case R.id.fabRefresh:
            case R.id.btnRefresh:
                startReloadTimer();
                break;
            case R.id.fabTop:
                // Skipped on an empty list, where position 0 does not exist; fabBottom uses size -
                // 1 under the same guard.
                if (listAdapter.items.size() > 0) {
                    layoutManager.scrollToPosition(0);
                }
                break;
            case R.id.fabBottom:
                if (listAdapter.items.size() > 0) {
                    layoutManager.scrollToPosition(listAdapter.items.size() - 1);
                }
                break;
            // Finds the first list item whose routeId equals initialRouteId and places it a
            // quarter of the list height from the top. For example, a measured height of 800 puts
            // it 200 px down. A height of 0, before layout, or no match leaves the scroll position
            // alone, and any exception is printed and swallowed.
            case R.id.fabBeenhere:
                try {
                    if (TextUtils.isEmpty(initialRouteId) == false) {
                        int selectedIndex = -1;
                        for (int i = 0; i < listAdapter.items.size(); i++) {
                            if (initialRouteId.equals(listAdapter.items.get(i).routeId)) {
                                selectedIndex = i;
                                break;
                            }
                        }
                        if (selectedIndex != -1) {
                            int height = recyclerView.getMeasuredHeight();
                            if (height != 0) {
                                layoutManager.scrollToPositionWithOffset(selectedIndex, (int) (height / 4));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Confirms before deleting the bookmark. The key is routeId followed by routeIdSub,
            // e.g. "A" + "1" = "A1", the same key that saveBookmark and hasBookmark use. On
            // success the buttons swap to show add; on failure an error toast appears and remove
            // stays visible.
            case R.id.btnRemoveFavorite:
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.msg_bookmark_remove));
                builder.setPositiveButton(getString(R.string.msg_remove),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                boolean removed = UserDatabase.getInstance(MetroRouteReal.this)
                                        .deleteBookmark(route.region, "routeId", route.routeId + route.routeIdSub);
                                if (removed) {
                                    if (toast == null) {
                                        toast = Toast.makeText(getApplicationContext(),
                                                R.string.msg_bookmark_remove_ok, Toast.LENGTH_SHORT);
                                    } else {
                                        toast.setText(R.string.msg_bookmark_remove_ok);
                                    }
                                    toast.show();
                                    removeFavoriteButton.setVisibility(View.GONE);
                                    addFavoriteButton.setVisibility(View.VISIBLE);
                                } else {
                                    if (toast == null) {
                                        toast = Toast.makeText(getApplicationContext(),
                                                R.string.msg_error, Toast.LENGTH_SHORT);
                                    } else {
                                        toast.setText(R.string.msg_error);
                                    }
                                    toast.show();
                                    removeFavoriteButton.setVisibility(View.VISIBLE);
                                    addFavoriteButton.setVisibility(View.GONE);
                                }
                            }
                        });

                builder.setNegativeButton(getString(R.string.cancel), new RemoveFavoriteCancelListener());

                AlertDialog dialog = builder.create();
                dialog.show();
                // Looked up after show(), because before that the dialog's content view, and so
                // its message TextView, has not been created.
                TextView message = (TextView) dialog.findViewById(android.R.id.message);
                message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                break;
            // Prompts for a label prefilled with "[7]"-style text; if the user clears the field,
            // the hint, which holds the same text, is used instead.
            case R.id.btnAddFavorite:
                final EditText input = new EditText(this);
                input.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                input.setText(routeNumber);
                input.setHint(routeNumber);
                input.setTextColor(ContextCompat.getColor(this, R.color.pink));
                input.setHintTextColor(ContextCompat.getColor(this, R.color.gray));

                AlertDialog.Builder builderAdd =
                        new AlertDialog.Builder(this);
                builderAdd.setMessage(getString(R.string.msg_bookmark_insert));
                builderAdd.setView(input);

                builderAdd.setPositiveButton(
                        getString(R.string.msg_insert), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                String bookmarkLabel = input.getText().toString();
                                if (TextUtils.isEmpty(bookmarkLabel)) {
                                    bookmarkLabel = input.getHint().toString();
                                }
                                // The saved record wraps the full route plus its region; it is
                                // stored under the same "routeId" key that the remove dialog
                                // deletes.
                                RouteInfo store = new RouteInfo();
                                store.region = route.region;
                                store.route = route;

                                UserDatabase.getInstance(MetroRouteReal.this)
                                        .saveBookmark("routeId",
                                                route.routeId + route.routeIdSub,
                                                bookmarkLabel, store, false);

                                if (toast == null) {
                                    toast = Toast.makeText(getApplicationContext(),
                                            R.string.msg_bookmark_insert_ok, Toast.LENGTH_SHORT);
                                } else {
                                    toast.setText(R.string.msg_bookmark_insert_ok);
                                }
                                toast.show();
                                removeFavoriteButton.setVisibility(View.VISIBLE);
                                addFavoriteButton.setVisibility(View.GONE);
                            }
                        });

                builderAdd.setNegativeButton(getString(R.string.cancel), new AddFavoriteCancelListener());

                AlertDialog dialogAdd = builderAdd.create();
                // Clearing these flags lets the dialog window take focus and input-method focus,
                // so the keyboard can open for the EditText; SOFT_INPUT_STATE_VISIBLE asks for it
                // to show when the dialog opens.
                dialogAdd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialogAdd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                dialogAdd.show();
                TextView messageAdd = (TextView) dialogAdd.findViewById(android.R.id.message);
                messageAdd.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                break;
            case R.id.btnShortCut:
                // Same labelled-input dialog setup as adding a bookmark, including the fallback to
                // the hint when the field is left empty.
                final EditText shortcutInput = new EditText(this);
                shortcutInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                shortcutInput.setText(routeNumber);
                shortcutInput.setHint(routeNumber);
                shortcutInput.setTextColor(ContextCompat.getColor(this, R.color.pink));
                shortcutInput.setHintTextColor(ContextCompat.getColor(this, R.color.gray));

                AlertDialog.Builder builderShortcut =
                        new AlertDialog.Builder(this);
                builderShortcut.setMessage(getString(R.string.msg_shortcut_insert));
                builderShortcut.setView(shortcutInput);

                builderShortcut.setPositiveButton(
                        getString(R.string.msg_insert), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                String shortcutLabel = shortcutInput.getText().toString();
                                if (TextUtils.isEmpty(shortcutLabel)) {
                                    shortcutLabel = shortcutInput.getHint().toString();
                                }
                                Intent intent = new Intent(getApplicationContext(), MetroRouteReal.class);
                                intent.setAction(Intent.ACTION_MAIN);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            }
                        });

                builderShortcut.setNegativeButton(getString(R.string.cancel), new ShortCutCancelListener());

                AlertDialog dialogShortcut = builderShortcut.create();
                dialogShortcut.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialogShortcut.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                dialogShortcut.show();
                TextView messageShortcut = (TextView) dialogShortcut.findViewById(android.R.id.message);
                messageShortcut.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                break;
            case R.id.btnBefore:
                // CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity in the task and
                // finishes the activities above it, this one included, rather than stacking a new
                // copy.
                Intent intent = new Intent(MetroRouteReal.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
                break;
            case R.id.btnLineMap:
                Intent intent1 = new Intent(MetroRouteReal.this, WebBrowser.class);
                // WebBrowser chooses its page from the "TYPE" extra; this screen sends
                // "MetroLineMap".
                intent1.putExtra("TYPE", "MetroLineMap");
                startActivity(intent1);
                overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
                break;
            case R.id.btnMap:
                Intent intent2 = new Intent(MetroRouteReal.this, GoogleMapView.class);
                intent2.putExtra("CALL_TYPE", "METRO_ROUTE");
                // The cast picks the Parcelable overload of putExtra, matching how this activity
                // itself reads "VO" with getParcelableExtra.
                intent2.putExtra("VO", (Parcelable) route);
                startActivity(intent2);
                overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
                break;
        }
    }

    /**
     * Loads the station list for one reload. doInBackground reports progress codes: "1" means
     * loading started, "2" means indicators off, "3" shows the message in the second element, and
     * "4" clears the message. It always returns an ArrayList, empty on failure, which
     * onPostExecute hands to the adapter.
     */
    public final class ArrivalLoadTask extends BackgroundTask {
        public final MetroRouteReal activity = MetroRouteReal.this;
        @Override
        public final void onPreExecute() {
        }

        @Override
        public final Object doInBackground(Object[] params) {
            // Code "1" shows the loading text, the progress bar and the refresh spinner before any
            // work starts.
            publishProgress(new String[]{"1"});
            ArrayList<RouteInfo> items;
            try {
                switch (route.region) {
                    default:
                        items = new ArrayList<RouteInfo>();
                        break;
                    case "000":
                        String cityCode = route.region;
                        items = new ArrayList<RouteInfo>();
                        break;
                }

                publishProgress(new String[]{"2"});

                // An empty result is reported with the no-arrivals message instead of leaving a
                // blank list with no explanation.
                if (items.size() == 0) {
                    publishProgress(new String[]{"3", getString(R.string.msg_station_route_no_arrval)});
                }
            } catch (Exception e) {
                publishProgress(new String[]{"2"});
                items = new ArrayList<RouteInfo>();
                e.printStackTrace();
                String msg = getString(R.string.msg_data_delayed) + "\n" + getString(R.string.msg_data_try_again_later);
                if (e instanceof ApiException) {
                    msg = MessageUtils.getErrorMessage(e.getMessage());
                }
                try {
                    final String toastMsg = msg;
                    // Toasts must be shown from the UI thread, so the runnable is posted with
                    // runOnUiThread; any failure to post is only printed.
                    runOnUiThread(new MetroRouteToastRunnable(this, toastMsg));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                publishProgress(new String[]{"3", msg});
            }
            return items;
        }

        @Override
        public final void onCancelled() {
            // Publishes code "2", the same indicator reset used by a finished load, so a cancelled
            // reload does not leave the spinner or bar showing.
            publishProgress(new String[]{"2"});
        }

        @Override
        public final void onPostExecute(Object resultObject) {
            @SuppressWarnings("unchecked")
            ArrayList<RouteInfo> result = (ArrayList<RouteInfo>) resultObject;
            // Skips all view work once the activity is finishing, because the adapter and views
            // are being torn down.
            if (isFinishing()) {
                return;
            }
            listAdapter.updateItems(result);

            // Runs the one-shot scroll to the entry station. For example, with the target at index
            // 12 and a list height of 800, item 12 is placed 200 px from the top. The target is
            // then cleared even without a match, so later reloads keep the user's position.
            if (result.size() > 0 &&
                    TextUtils.isEmpty(scrollTargetId) == false) {
                int selectedIndex = -1;
                for (int i = 0; i < result.size(); i++) {
                    if (scrollTargetId.equals(result.get(i).routeId)) {
                        selectedIndex = i;
                        break;
                    }
                }
                if (selectedIndex != -1) {
                    int height = recyclerView.getMeasuredHeight();
                    if (height != 0) {
                        layoutManager.scrollToPositionWithOffset(selectedIndex, (int) (height / 4));
                    }
                }
                scrollTargetId = "";
            }
        }

        @Override
        public final void onProgressUpdate(Object[] params) {
            String[] progress = (String[]) params;
            // Progress that arrives after finish is dropped for the same reason as in
            // onPostExecute.
            if (isFinishing()) {
                return;
            }
            switch (progress[0]) {
                case "1":
                    messageView.setText(R.string.msg_dataing);
                    messageView.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.VISIBLE);
                    refreshLayout.setRefreshing(true);
                    break;
                case "2":
                    messageView.setText("");
                    messageView.setVisibility(View.GONE);
                    if (loadingBar != null) {
                        if (loadingBar.getVisibility() == View.VISIBLE) {
                            loadingBar.setVisibility(View.GONE);
                        }
                    }
                    refreshLayout.setRefreshing(false);
                    break;
                case "3":
                    // Code "3" requires a second element holding the text to show; codes "1", "2"
                    // and "4" use only the first.
                    messageView.setText(progress[1]);
                    messageView.setVisibility(View.VISIBLE);
                    break;
                case "4":
                    messageView.setText("");
                    messageView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Sets the bookmark buttons from a single UserDatabase.hasBookmark lookup using the same
     * region and key as the add and remove dialogs.
     */
    public final class FavoriteCheckTask extends BackgroundTask {
        @Override
        public final void onPreExecute() {
        }

        @Override
        public final Object doInBackground(Object[] params) {
            return UserDatabase.getInstance(MetroRouteReal.this)
                    .hasBookmark(route.region, "routeId", route.routeId + route.routeIdSub);
        }

        @Override
        public final void onCancelled() {
        }

        @Override
        public final void onPostExecute(Object resultObject) {
            Boolean result = (Boolean) resultObject;
            // Shows exactly one of the two buttons: remove when the bookmark exists, add when it
            // does not.
            if (result) {
                removeFavoriteButton.setVisibility(View.VISIBLE);
                addFavoriteButton.setVisibility(View.GONE);
            } else {
                removeFavoriteButton.setVisibility(View.GONE);
                addFavoriteButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public final void onProgressUpdate(Object[] params) {
        }
    }

    /**
     * Counts down one reload period, updating the progress bar and the remaining-seconds text once
     * a second.
     */
    public final class CountdownTask extends BackgroundTask {

        public int reloadSeconds = 60;

        @Override
        public final void onPreExecute() {
            // Reads the same preference and default as the timer period, so the countdown lasts as
            // long as the gap between reloads.
            reloadSeconds = Integer.parseInt(getSharedPreferences("app_pref", MODE_PRIVATE)
                    .getString("S_AUTO_RELOAD_TIME", "60"));
        }

        @Override
        public final Object doInBackground(Object[] params) {
            publishProgress(new Integer[]{0});
            // Publishes 0 up to reloadSeconds - 1 with a 1-second sleep between them; cancellation
            // is checked before each tick, so a replaced countdown stops within about a second and
            // returns FALSE.
            for (int i = 0; i < reloadSeconds; i++) {
                if (isCancelled()) {
                    return Boolean.FALSE;
                }
                publishProgress(new Integer[]{i});
                SystemClock.sleep(1000);
            }
            return Boolean.TRUE;
        }

        @Override
        public final void onProgressUpdate(Object[] params) {
            Integer[] progress = (Integer[]) params;
            int value = progress[0];
            // Integer percentage of the way through the period. With reloadSeconds 60, tick 30
            // gives 3000 / 59 = 50, and tick 59 gives 5900 / 59 = 100.
            int progressPercent = ((value * 100) / (reloadSeconds - 1)) * 100 / 100;

            if (!isFinishing() && countProgressBar != null) {
                countProgressBar.setProgress(progressPercent);
            }

            // Seconds left to the next reload: tick 0 of 60 shows "60" and the last tick shows
            // "1".
            String remainingTime = String.valueOf(reloadSeconds - progress[0]);

            if (!isFinishing() && countView != null) {
                countView.setText(remainingTime);
            }
        }

        @Override
        public final void onCancelled() {
        }

        @Override
        public final void onPostExecute(Object resultObject) {
            Boolean running = (Boolean) resultObject;
            if (running) {
                // Finished
            } else {
                // Canceled
            }
        }
    }

    /**
     * Fills the horizontal menu from TransitDatabase.findRoutes, called with an empty string and
     * 3.
     */
    public final class MenuListTask extends BackgroundTask {
        @Override
        public final void onPreExecute() {
        }

        @Override
        public final Object doInBackground(Object[] params) {
            return TransitDatabase.getInstance(MetroRouteReal.this)
                    .findRoutes("", 3);
        }

        @Override
        public final void onCancelled() {
        }

        /**
         * The adapter's context is cast to BaseActivity to post the refresh; it works here because
         * onCreate builds MenuAdapter with this activity.
         */
        @Override
        public final void onPostExecute(Object resultObject) {
            @SuppressWarnings("unchecked")
            ArrayList<RouteInfo> dbArrayList = (ArrayList<RouteInfo>) resultObject;
            ((BaseActivity) menuAdapter.context).runOnUiThread(new RefreshListRunnable(menuAdapter, dbArrayList));
        }

        @Override
        public final void onProgressUpdate(Object[] params) {
        }
    }
}
