/*
 * Shows live data for one bus route as swipeable pages with a title indicator, plus a button bar
 * for the vehicle map, a home shortcut, refresh, adding or removing a bookmark, and going back.
 * onCreate takes the route either as a parcelable "VO" extra or by looking up region and ids from
 * a "SHORTCUT" intent in TransitDatabase, and closes the screen if no route id results. Bookmarks
 * are stored in UserDatabase under the column "routeId" with the key routeId + routeIdSub.
 * BookmarkStateTask reads that key off the main thread to pick which bookmark button to show, and
 * the dialogs swap the same two buttons after a save or delete. An AdView is built in onCreate and
 * paused, resumed and destroyed alongside the activity.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.bravitra.agplove53.y2014.chuncheonbus.view.ViewPagerFixed;
import com.viewpagerindicator.TitlePageIndicator;

import base.BaseActivity;
import androidx.core.content.ContextCompat;
import app.db.TransitDatabase;
import app.db.UserDatabase;
import app.bookmark.RouteRealtimeFragment;
import app.listener.DismissDialogListener;
import app.listener.EmptyActionCallback;
import app.listener.RouteRealAdLayoutListener;
import app.listener.RouteRealAdListener;
import app.listener.RouteShortcutListener;
import model.RouteInfo;
import pager.RoutePagerAdapter;
import ads.AdState;
import task.BackgroundTask;
import app.util.AppUtils;
import app.util.LocaleContextWrapper;

public class RouteRealMain extends BaseActivity implements View.OnClickListener {

    /**
     * Shared by every instance so that a new message replaces the one on screen instead of queuing
     * behind it. onCreate rebinds it using the application context.
     */
    public static Toast lastToast = null;

    /**
     * Built in onCreate around the resolved route, so it must not be created before the route is
     * known.
     */
    public RoutePagerAdapter pagerAdapter;
    /**
     * Its view id is part of the tag the refresh button uses to find the first page's fragment.
     */
    public ViewPagerFixed viewPager;

    public RelativeLayout titleLayout;
    public TextView titleView;
    /**
     * Paired with removeFavoriteButton: every place that sets visibility shows one of the two and
     * sets the other to GONE.
     */
    public AppCompatImageButton addFavoriteButton;
    public AppCompatImageButton removeFavoriteButton;

    /**
     * Starts as an empty RouteInfo; if onCreate finds neither "VO" nor "SHORTCUT" in the intent,
     * this empty value fails the routeId check and the screen closes.
     */
    public RouteInfo route = new RouteInfo();

    /**
     * Holds the running bookmark lookup so lifecycle methods can cancel it; set to null each time
     * it is cancelled.
     */
    public BookmarkStateTask bookmarkTask;

    public AdView adView;
    public FrameLayout adContainer;

    public boolean adInitialized = false;

    @Override
    public void onClick(View view) {
        final Resources res = getResources();
        String act = res.getResourceName(view.getId());
        // Region name, bus type name and number build the default label shared by the shortcut and
        // bookmark dialogs, e.g. "[" + region + type + "] 7 / A".
        String na = AppUtils.getRegionName(route.region);
        String ty = AppUtils.getBusTypeName(route.routeType);
        String nm = route.routeNumber;
        // The sub number is appended only when present. For example, routeNumber "7" with
        // routeNumberSub "A" gives "7 / A", and with an empty routeNumberSub just "7".
        String sb = TextUtils.isEmpty(route.routeNumberSub) ? "" : " / " + route.routeNumberSub;
        Intent intent;
        final Activity activity = this;

        // Each branch returns on its own, so no case falls through into the next.
        switch (view.getId()) {
            // 0.1. 실시간차량위치
            case R.id.btnMap:
                intent = new Intent(activity, GoogleMapView.class);
                // "VO" is the same key onCreate reads, so the map screen receives the whole route
                // rather than ids to look up again.
                intent.putExtra("CALL_TYPE", "ROUTE");
                intent.putExtra("VO", (Parcelable) route);
                startActivity(intent);
                // Called right after startActivity so the transition applies to this launch.
                overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
                return;

            // 0.2. 바로가기
            case R.id.btnShortCut:
                AlertDialog.Builder dl = new AlertDialog.Builder(this);
                dl.setMessage(getString(R.string.msg_shortcut_insert));
                final EditText name = new EditText(this);
                name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                // The label fills both text and hint; the hint shows again if the user clears the
                // field.
                final String fn = "[" + na + ty + "] " + nm + sb;
                name.setText(fn);
                name.setHint(fn);
                name.setTextColor(ContextCompat.getColor(this, R.color.pink));
                name.setHintTextColor(ContextCompat.getColor(this, R.color.gray));
                dl.setView(name);
                // The listener gets the EditText so it can read the edited name when the user
                // confirms.
                dl.setPositiveButton(
                        getString(R.string.msg_insert),
                        new RouteShortcutListener(this, name)
                );
                dl.setNegativeButton(
                        getString(R.string.cancel),
                        new DismissDialogListener()
                );

                AlertDialog alert = dl.create();
                // Dialogs block focus and the input method by default; clearing both flags lets
                // the EditText take focus and bring up the keyboard, and the soft input mode opens
                // the keyboard as soon as the dialog appears.
                alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                alert.show();
                // The message view exists only after show(), so its text size can be changed only
                // at this point.
                TextView textView = (TextView)alert.findViewById(android.R.id.message);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                return;

            // 0.3. 실시간 새로고침
            case R.id.btnRefresh:
                // Finds the page at position 0 by the tag form "android:switcher:<pager
                // id>:<position>" and treats it as the realtime fragment whose auto reload is
                // restarted.
                RouteRealtimeFragment f = (RouteRealtimeFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + 0);
                f.startAutoReload();
                return;

            // 0.4. 즐겨찾기 삭제
            case R.id.btnRemoveFavorite:
                AlertDialog.Builder db = new AlertDialog.Builder(this);
                db.setMessage(getString(R.string.msg_bookmark_remove));
                db.setPositiveButton(
                        getString(R.string.msg_remove),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The key is the string join of routeId and routeIdSub, e.g. "100"
                                // and "1" give "1001"; it must match the key used by hasBookmark
                                // and saveBookmark.
                                boolean success = UserDatabase.getInstance(activity).deleteBookmark(
                                        route.region,
                                        "routeId",
                                        route.routeId + route.routeIdSub
                                );

                                // On success the add button returns; on failure the remove button
                                // stays, since the bookmark is assumed to still exist.
                                if (success) {
                                    // Reusing the shared toast with setText replaces a message
                                    // already on screen instead of stacking a second one.
                                    if (lastToast == null) {
                                        lastToast = Toast.makeText(activity.getApplicationContext(), R.string.msg_bookmark_remove_ok, Toast.LENGTH_SHORT);
                                    } else {
                                        lastToast.setText(R.string.msg_bookmark_remove_ok);
                                    }
                                    lastToast.show();

                                    removeFavoriteButton.setVisibility(View.GONE);
                                    addFavoriteButton.setVisibility(View.VISIBLE);
                                } else {
                                    if (lastToast == null) {
                                        lastToast = Toast.makeText(activity.getApplicationContext(), R.string.msg_error, Toast.LENGTH_SHORT);
                                    } else {
                                        lastToast.setText(R.string.msg_error);
                                    }
                                    lastToast.show();

                                    removeFavoriteButton.setVisibility(View.VISIBLE);
                                    addFavoriteButton.setVisibility(View.GONE);
                                }
                            }
                        }
                );
                db.setNegativeButton(
                        getString(R.string.cancel),
                        new RemoveFavoriteCancelListener()
                );

                AlertDialog da = db.create();
                da.show();
                TextView tvm = (TextView)da.findViewById(android.R.id.message);
                tvm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                return;

            // 0.5. 즐겨찾기 등록
            case R.id.btnAddFavorite:
                AlertDialog.Builder da2 = new AlertDialog.Builder(this);
                da2.setMessage(getString(R.string.msg_bookmark_insert));
                final EditText name2 = new EditText(this);
                name2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                final String fn2 = "[" + na + ty + "] " + nm + sb;
                name2.setText(fn2);
                name2.setHint(fn2);
                name2.setTextColor(ContextCompat.getColor(this, R.color.pink));
                name2.setHintTextColor(ContextCompat.getColor(this, R.color.gray));
                da2.setView(name2);
                da2.setPositiveButton(
                        getString(R.string.msg_insert),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                String bookmarkName = name2.getText().toString();
                                // An empty entry falls back to the hint, which holds the default
                                // label, so a bookmark always gets a name.
                                if (TextUtils.isEmpty(bookmarkName)) {
                                    bookmarkName = name2.getHint().toString();
                                }

                                // Only region is set on the wrapper; the full route travels in
                                // route, which saveBookmark reads.
                                RouteInfo bookmarkRoute = new RouteInfo();
                                bookmarkRoute.region = route.region;
                                bookmarkRoute.route = route;

                                UserDatabase.getInstance(activity).saveBookmark(
                                        "routeId",
                                        route.routeId + route.routeIdSub,
                                        bookmarkName,
                                        bookmarkRoute,
                                        Boolean.FALSE
                                );

                                // Same toast reuse as in the delete branch, here with the insert
                                // message.
                                if (lastToast == null) {
                                    lastToast = Toast.makeText(activity.getApplicationContext(), R.string.msg_bookmark_insert_ok, Toast.LENGTH_SHORT);
                                } else {
                                    lastToast.setText(R.string.msg_bookmark_insert_ok);
                                }
                                lastToast.show();

                                // After saving, the remove button is shown so a second tap deletes
                                // rather than adds again.
                                removeFavoriteButton.setVisibility(View.VISIBLE);
                                addFavoriteButton.setVisibility(View.GONE);
                            }
                        }
                );
                da2.setNegativeButton(
                        getString(R.string.cancel),
                        new AddFavoriteCancelListener()
                );

                AlertDialog db2 = da2.create();
                // Same focus and keyboard setup as the shortcut dialog, needed for the same
                // EditText input.
                db2.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                db2.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                db2.show();
                TextView tvm2 = (TextView)db2.findViewById(android.R.id.message);
                tvm2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                return;

            // 0.6. 이전으로
            case R.id.btnBefore:
                intent = new Intent(activity, MainActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task is brought
                // forward with everything above it removed, and it receives the intent instead of
                // a new instance being made.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
                return;

            default:
                return;
        }
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public final void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView so the inflated views pick up the
        // theme.
        AppUtils.applyTheme(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_real_main);

        // Rebinds the shared toast to the application context, so it does not keep the context
        // of any activity instance.
        lastToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);

        // One-shot call guarded by AdState.initPending. Clearing the flag means only the first
        // screen created after it is set makes the call.
        if (AdState.initPending) {
            MobileAds.initialize(this, new EmptyActionCallback());
            AdState.initPending = false;
        }

        adContainer = (FrameLayout) findViewById(R.id.ads);
        // The AdView is created in code; removeAllViews first leaves it as the container's only
        // child.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_ad_unit_id));
        adContainer.removeAllViews();
        adContainer.addView(adView);
        adView.setAdListener(new RouteRealAdListener());
        adContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new RouteRealAdLayoutListener(this)
        );

        // "VO" is checked first, so an intent carrying both extras uses the parcelable route and
        // skips the database lookup.
        if (getIntent().hasExtra("VO")) {
            route = getIntent().getParcelableExtra("VO");
        } else if (getIntent().hasExtra("SHORTCUT")) {
            // Missing extras default to "", which the lookup receives unchanged.
            String region = getIntent().getExtras().getString("REGION", "");
            String routeId =  getIntent().getExtras().getString("ROUTE_ID", "");
            String routeIdSub =  getIntent().getExtras().getString("ROUTE_ID_SUB", "");
            route = TransitDatabase.getInstance(this).getRoute(region, routeId, routeIdSub);
            // A lookup with no match still returns an object, so the empty routeId is the miss
            // signal; return stops onCreate from building views for a closing screen.
            if (TextUtils.isEmpty(route.routeId)) {
                AppUtils.showToast(this, getString(R.string.shortcut_error));
                finish();
                return;
            }
        }

        // Catches both an intent without either extra and a parcelable route with no id.
        if (TextUtils.isEmpty(route.routeId)) {
            AppUtils.showToast(this, getString(R.string.msg_unknown_error));
            finish();
            return;
        }

        pagerAdapter = new RoutePagerAdapter(getSupportFragmentManager(), this, route);
        viewPager = (ViewPagerFixed) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);

        TitlePageIndicator titleIndicator = (TitlePageIndicator)findViewById(R.id.indicator);
        titleIndicator.setViewPager(viewPager);
        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for
        // text it cannot parse.
        titleIndicator.setSelectedColor(Color.parseColor(AppUtils.getRouteColorHex(route.routeType)));

        final AppCompatImageButton btnMap = (AppCompatImageButton) findViewById(R.id.btnMap);
        btnMap.setOnClickListener(this);
        final AppCompatImageButton btnBefore = (AppCompatImageButton) findViewById(R.id.btnBefore);
        btnBefore.setOnClickListener(this);
        final AppCompatImageButton btnShortCut = (AppCompatImageButton) findViewById(R.id.btnShortCut);
        btnShortCut.setOnClickListener(this);
        final AppCompatImageButton btnRefresh = (AppCompatImageButton) findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(this);
        removeFavoriteButton = (AppCompatImageButton) findViewById(R.id.btnRemoveFavorite);
        removeFavoriteButton.setOnClickListener(this);
        addFavoriteButton = (AppCompatImageButton) findViewById(R.id.btnAddFavorite);
        addFavoriteButton.setOnClickListener(this);

        titleLayout = (RelativeLayout)findViewById(R.id.RLTitle);
        titleView = (TextView)findViewById(R.id.actvTitle);

        // "white" is both the default and the only value that keeps the layout's own title colors;
        // any other stored theme paints the title bar with the primary color and white text.
        String theme = getSharedPreferences(
                "app_pref",
                Activity.MODE_PRIVATE
        ).getString("S_APP_THEME", "white");

        if (!"white".equals(theme)) {
            titleLayout.setBackgroundColor(AppUtils.getPrimaryColor(this));
            titleView.setTextColor(ContextCompat.getColor(this, R.color.white));
        }

        // Cancels any lookup still held in the field before replacing it, so two tasks never write
        // to the buttons.
        if (bookmarkTask != null) {
            bookmarkTask.cancel();
            bookmarkTask = null;
        }
        bookmarkTask = new BookmarkStateTask();
        // The empty array is only the parameter list; doInBackground reads the route field
        // instead.
        bookmarkTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[0]);
    }

    @Override
    public final void attachBaseContext(Context base) {
        // Wrapping the base context with the app's chosen locale makes the resources this activity
        // loads use that language.
        super.attachBaseContext(LocaleContextWrapper.wrap(base, AppUtils.getAppLocale(base)));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // onCreate can return before the route check passes, but the AdView is already created by
        // then, so the null check only guards calls made before onCreate.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public final void onPause() {
        // The ad is paused before super.onPause, mirroring resume after super.onResume.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        // The lookup goes on while the screen is only hidden; closing the screen stops it.
        if (isFinishing() && bookmarkTask != null) {
            bookmarkTask.cancel();
            bookmarkTask = null;
        }
    }

    @Override
    public final void onDestroy() {
        if (adView != null) {
            // Destroyed before super.onDestroy so the ad releases its resources while the activity
            // is still intact.
            adView.destroy();
        }
        super.onDestroy();
        // Covers the case where onPause ran without isFinishing being true, so a lookup never
        // outlives the activity.
        if (bookmarkTask != null) {
            bookmarkTask.cancel();
            bookmarkTask = null;
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Uses the same reverse slide as the back button in the title bar.
        overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
    }

    /**
     * Runs the bookmark check on BackgroundTask.EXECUTOR and applies the answer to the two
     * bookmark buttons once it finishes.
     */
    public final class BookmarkStateTask extends BackgroundTask {

        @Override
        public final void onPreExecute() {
            // START
        }

        @Override
        public final Object doInBackground(Object[] objects) {
            // Reads route from the outer activity, so it sees whatever route onCreate set before
            // starting the task.
            return UserDatabase.getInstance(RouteRealMain.this).hasBookmark(
                    route.region,
                    "routeId",
                    route.routeId + route.routeIdSub
            );
        }

        @Override
        public final void onProgressUpdate(Object[] values) {
            // RUNNING
        }

        @Override
        @SuppressWarnings("ConstantConditions")
        public final void onPostExecute(Object result) {
            // The cast unboxes the Boolean returned by doInBackground.
            boolean hasBookmark = (Boolean)result;

            // Shows remove for a stored bookmark and add otherwise, matching the dialogs' own
            // swaps.
            if (hasBookmark) {
                removeFavoriteButton.setVisibility(View.VISIBLE);
                addFavoriteButton.setVisibility(View.GONE);
            } else {
                removeFavoriteButton.setVisibility(View.GONE);
                addFavoriteButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public final void onCancelled() {
        }
    }

}
