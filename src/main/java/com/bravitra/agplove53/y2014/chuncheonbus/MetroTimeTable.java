/*
 * Shows the departure timetable for one metro station, with the station in the header and a day
 * type for weekday, Saturday or Sunday/holiday. onCreate picks a starting day label from the
 * current date and time, builds the list and header, and starts TimeTableLoader through
 * showNoticeAndLoad. The loader reports its stages to the UI thread through publishProgress codes
 * and hands its list to the adapter in onPostExecute. The day buttons change the label and start a
 * new load. loadTask holds at most one running loader; pause and destroy cancel it, and onResume
 * restarts one that a pause interrupted. A banner ad is set up after the first load starts.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdState;
import base.BaseActivity;
import api.ApiException;
import app.listener.MetroTimeTableAdListener;
import app.listener.MetroTimeTableLayoutListener;
import app.listener.MetroTimeTableAdsInitListener;
import message.MessageUtils;
import model.RouteInfo;
import app.station.MetroTimeTableAdapter;
import task.BackgroundTask;
import app.util.AppUtils;
import app.util.DayType;
import app.util.DividerDecoration;
import app.util.LocaleContextWrapper;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MetroTimeTable extends BaseActivity implements View.OnClickListener {
    public static final int ZERO = 0;

    public TextView messageView;
    public ProgressBar loadingBar;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public MetroTimeTableAdapter adapter;

    public TimeTableLoader loadTask;
    /**
     * Set only when onPause cancels a running loader, so onResume restarts just that interrupted
     * load and not one that had already finished.
     */
    private boolean loadPending = false;

    /**
     * Always of the form " [label] " once onCreate has run, so it sits between routeName and the
     * timetable string in the header.
     */
    public String dayLabel = "";
    public String routeName = "";
    public RouteInfo routeInfo = new RouteInfo();

    public TextView titleView;

    /**
     * The delay snackbar appears only when AppUtils.isMorningRush() is true and the user has never
     * pressed its close action. That action stores false under "MetroTimeTable_SnackBar", which
     * hides the snackbar for good.
     */
    public final void showNoticeAndLoad() {
        if (AppUtils.isMorningRush()) {
            SharedPreferences sharedPref = getSharedPreferences("app_pref", Context.MODE_PRIVATE);
            boolean showSnackBar = sharedPref.getBoolean("MetroTimeTable_SnackBar", true);
            if (showSnackBar) {
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.msg_metro_delay, Snackbar.LENGTH_INDEFINITE);
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.snackbar_container_margin_use);
                View snackbarView = snackbar.getView();
                snackbarView.setBackground(drawable);
                TextView messageView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                messageView.setTextColor(Color.WHITE);
                TextView tvAction = (TextView) snackbarView.findViewById(R.id.snackbar_action);
                tvAction.setTextColor(Color.YELLOW);
                tvAction.setTypeface(tvAction.getTypeface(), Typeface.BOLD);
                snackbar.setAction(getString(R.string.msg_close), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SharedPreferences sharedPref = getSharedPreferences("app_pref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putBoolean("MetroTimeTable_SnackBar", false);
                        editor.apply();
                    }
                });
                snackbar.show();
            }
        }

        // Cancelling the previous loader first keeps a single load running, so an older result
        // cannot arrive after a newer one.
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        loadTask = new TimeTableLoader();
        loadTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[0]);
    }

    public final void refreshTitle() {
        // Same format as the title built in onCreate, e.g. "[station] line [day] timetable".
        // It reloads because the day label has changed.
        String title = "[" + routeInfo.stationName + "] " + routeName + dayLabel + getString(R.string.routeTimeTable);
        titleView.setText(title);
        showNoticeAndLoad();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metro_time_table);
        Toast.makeText(this, "", Toast.LENGTH_SHORT);

        // Without a "VO" extra, routeInfo stays the empty RouteInfo built at the field, and the
        // header and loader read its fields as they are.
        if (getIntent().hasExtra("VO")) {
            Parcelable parcel = getIntent().getParcelableExtra("VO");
            routeInfo = (RouteInfo) parcel;
        }

        // Day codes are "0" weekday, "1" Saturday, "2" Sunday, "3" holiday and "4" verification
        // error. A DayType value outside the cases, or any exception, leaves "0".
        String whatDay = "0";
        try {
            Date dateToday = new Date();
            // "kk" gives the hour as 01 to 24, so the midnight hour formats as "24". At 00:30, for
            // example, the previous day's yyyyMMdd is passed to DayType.of, so that hour still
            // belongs to the day before.
            SimpleDateFormat out24 = new SimpleDateFormat("kk", Locale.KOREA);
            String date24Str = out24.format(dateToday);

            String date;
            if ("24".equals(date24Str)) {
                SimpleDateFormat out = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, -1);
                date = out.format(cal.getTime());
            } else {
                SimpleDateFormat out = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
                date = out.format(dateToday);
            }

            String weekDay = DayType.of(date);
            switch (weekDay) {
            case "WEEK":
                whatDay = "0";
                break;
            case "SATUR":
                whatDay = "1";
                break;
            case "SUN":
                whatDay = "2";
                break;
            case "HOLI":
                whatDay = "3";
                break;
            case "ERROR_VERIFY":
            case "ERROR_WEEK":
                whatDay = "4";
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            whatDay = "0";
        }

        // Only code "3" sets the holiday label. Every other code, including the error code "4",
        // takes the label from the calendar weekday, with 00:00 to 00:59 counting as the day before.
        if ("3".equals(whatDay)) {
            dayLabel = " [" + getString(R.string.msg_holiDay) + "] ";
        } else {
            Calendar cal = Calendar.getInstance();
            // Applies the same rule as the "24" check above: from 00:00 to 00:59 the weekday is
            // taken from the day before.
            if (cal.get(Calendar.HOUR_OF_DAY) == 0) {
                cal.add(Calendar.DATE, -1);
            }
            switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                dayLabel = " [" + getString(R.string.msg_holiDay) + "] ";
                break;
            case Calendar.MONDAY:
            case Calendar.TUESDAY:
            case Calendar.WEDNESDAY:
            case Calendar.THURSDAY:
            case Calendar.FRIDAY:
                dayLabel = " [" + getString(R.string.msg_weekDay) + "] ";
                break;
            case Calendar.SATURDAY:
                dayLabel = " [" + getString(R.string.msg_saturDay) + "] ";
                break;
            }
        }

        recyclerView = (RecyclerView) findViewById(R.id.rvBodyList);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        ArrayList<RouteInfo> dataList = new ArrayList<RouteInfo>();
        adapter = new MetroTimeTableAdapter(this, dataList);
        // RecyclerView rejects a change to stable ids once the adapter has observers, so this must
        // come before setAdapter.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        Drawable mDivider = ContextCompat.getDrawable(this,
                R.drawable.recyclerview_divider_item_decoration_metro_time_table);
        DividerDecoration itemDecoration = new DividerDecoration(mDivider, 0);
        recyclerView.addItemDecoration(itemDecoration);

        titleView = (TextView) findViewById(R.id.actvTitle);
        messageView = (TextView) findViewById(R.id.tvMessage);
        loadingBar = (ProgressBar) findViewById(R.id.pbLoading);

        findViewById(R.id.btnWeekDay).setOnClickListener(this);
        findViewById(R.id.btnSaturDay).setOnClickListener(this);
        findViewById(R.id.btnHoliDay).setOnClickListener(this);
        final AppCompatImageButton btnBefore = (AppCompatImageButton) findViewById(R.id.btnBefore);
        btnBefore.setOnClickListener(this);
        final AppCompatImageButton btnShortCut = (AppCompatImageButton) findViewById(R.id.btnShortCut);
        btnShortCut.setOnClickListener(this);

        // routeName is empty when stationType is empty, and the header then reads "[station]
        // [day] ...".
        routeName = TextUtils.isEmpty(routeInfo.stationType) ? "" : AppUtils.getRouteNumberLabel(routeInfo.stationType);
        String title = "[" + routeInfo.stationName + "] " + routeName + dayLabel + getString(R.string.routeTimeTable);
        titleView.setText(title);
        // The first load starts here, before the header colour and the ad are set up.
        showNoticeAndLoad();

        relativeTitle = (RelativeLayout) findViewById(R.id.RLTitle);
        titleView = (TextView) findViewById(R.id.actvTitle);

        // The "white" theme is the default and keeps the layout's header colours. Any other stored
        // theme paints the header in the primary colour with white text.
        String theme = getSharedPreferences("app_pref", Context.MODE_PRIVATE).getString("S_APP_THEME", "white");
        if (!"white".equals(theme)) {
            int headerBgColor = AppUtils.getPrimaryColor(this);
            relativeTitle.setBackgroundColor(headerBgColor);
            titleView.setTextColor(ContextCompat.getColor(this, R.color.white));
        }

        // AdState.initPending is a static flag shared across the process. Clearing it means
        // MobileAds.initialize runs once, not on every visit to this screen.
        if (AdState.initPending) {
            MobileAds.initialize(this, new MetroTimeTableAdsInitListener());
            AdState.initPending = false;
        }
        adContainer = (FrameLayout) findViewById(R.id.ads);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_ad_unit_id));
        // Clearing the container first means only this activity's AdView is inside it.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        adView.setAdListener(new MetroTimeTableAdListener());
        ViewTreeObserver viewTreeObserver = adContainer.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new MetroTimeTableLayoutListener(this));
    }

    @Override
    public final void onDestroy() {
        // The AdView is released before super.onDestroy, and any running loader is cancelled after
        // it.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        // Loading is cancelled on pause and on destroy. The table is loaded again through
        // showNoticeAndLoad, or on resume when a pause cancelled a running load.
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
    }

    @Override
    public final void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        // Only a loader that is still running is cancelled and marked for restart. A finished one
        // has already set loadTask to null in onPostExecute.
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
            loadPending = true;
        }
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        String appLocale = AppUtils.getAppLocale(newBase);
        Context context = LocaleContextWrapper.wrap(newBase, appLocale);
        super.attachBaseContext(context);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
    }

    @Override
    public void onClick(View v) {
        // Each day button replaces dayLabel first, because refreshTitle builds the header from it
        // and then reloads.
        switch (v.getId()) {
        case R.id.btnWeekDay:// 평일
            dayLabel = " [" + getString(R.string.msg_weekDay) + "] ";
            refreshTitle();
            break;
        case R.id.btnSaturDay:// 토요일
            dayLabel = " [" + getString(R.string.msg_saturDay) + "] ";
            refreshTitle();
            break;
        case R.id.btnHoliDay:// 일요일/공휴일
            dayLabel = " [" + getString(R.string.msg_holiDay) + "] ";
            refreshTitle();
            break;
        case R.id.btnBefore:
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front, finishing
            // the activities above it, this one included, without creating a new instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
            break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // Clears the flag before starting the loader, so a later pause marks a restart only if
        // this new load is still running.
        if (loadPending) {
            loadPending = false;
            loadTask = new TimeTableLoader();
            loadTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[0]);
        }
    }

    /** AdMob View */
    public AdView adView;
    public FrameLayout adContainer;
    public RelativeLayout relativeTitle;
    public boolean adLoaded = false;

    /**
     * Progress codes: "1" empties the list and shows the loading text and spinner, "2" hides the
     * message and spinner, and "3" shows the text in element 1. A normal run publishes "1" then
     * "2", plus "3" when the list is empty.
     */
    public final class TimeTableLoader extends BackgroundTask {

        @Override
        public final void onPreExecute() {
        }

        @Override
        public final Object doInBackground(Object[] params) {
            String[] sub = (String[]) params;

            final MetroTimeTable thisInstance = MetroTimeTable.this;

            publishProgress(new String[]{"1" /* sub noti id */});

            ArrayList<RouteInfo> dataList;
            try {
                String stationId = thisInstance.routeInfo.stationId;
                // Both branches give an empty list, so the "3" no-data message below follows on
                // this path.
                switch (stationId) {
                case "000":
                    dataList = new ArrayList<>();
                    break;
                default:
                    dataList = new ArrayList<>();
                    break;
                }

                publishProgress(new String[]{"2" /* sub noti id */});

                if (dataList.size() == 0) {
                    String noHour = thisInstance.getString(R.string.msg_no_data);
                    publishProgress(new String[]{"3" /* sub noti id */, noHour});
                }
            } catch (Exception e) {
                publishProgress(new String[]{"2" /* sub noti id */});
                dataList = new ArrayList<>();
                e.printStackTrace();

                String message = thisInstance.getString(R.string.msg_data_delayed) + "\n" +
                        thisInstance.getString(R.string.msg_data_try_again_later);
                if (e instanceof ApiException) {
                    message = MessageUtils.getErrorMessage(e.getMessage());
                }
                // The snackbar call has its own try, so a failure there is only logged and the "3"
                // message is still published.
                try {
                    AppUtils.showSnackbar(thisInstance, message, true, 3);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                publishProgress(new String[]{"3" /* sub noti id */, message});
            }
            return dataList;
        }

        @Override
        public final void onProgressUpdate(Object[] params) {
            String[] sub = (String[]) params;

            final MetroTimeTable thisInstance = MetroTimeTable.this;
            // After finish() no view is touched, which avoids updating a closing screen.
            if (thisInstance.isFinishing()) {
                return;
            }

            switch (sub[0]) {
            case "1":
                adapter.setItems(new ArrayList<RouteInfo>());
                messageView.setText(R.string.msg_dataing);
                messageView.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.VISIBLE);
                break;
            case "2":
                messageView.setText("");
                messageView.setVisibility(View.GONE);
                // The spinner is hidden only if it is visible, so repeated "2" codes, from
                // onCancelled for example, change nothing.
                if (loadingBar != null && loadingBar.getVisibility() == View.VISIBLE) {
                    loadingBar.setVisibility(View.GONE);
                }
                break;
            case "3":
                messageView.setText(sub[1]);
                messageView.setVisibility(View.VISIBLE);
                break;
            }
        }

        @Override
        public final void onPostExecute(Object mapObject) {
            // Clears loadTask only when it still points to this loader. A newer one started by
            // showNoticeAndLoad stays referenced and can still be cancelled.
            if (loadTask == this) {
                loadTask = null;
            }
            final MetroTimeTable thisInstance = MetroTimeTable.this;
            if (thisInstance.isFinishing()) {
                return;
            }

            ArrayList<RouteInfo> dataList = (ArrayList<RouteInfo>) mapObject;
            adapter.setItems(dataList);

            // 가까운 시간으로 스크롤
            if (dataList.size() > 0) {
                try {
                    Date dateToday = new Date();
                    // "k" gives the hour 1 to 24 without a leading zero, so it matches info.hour
                    // values such as "7" or "24". At 00:15 it gives "24", not "0".
                    SimpleDateFormat out = new SimpleDateFormat("k", Locale.KOREA);
                    String hour = out.format(dateToday);

                    int index = -1;
                    for (int i = 0; i < dataList.size(); i++) {
                        RouteInfo info = dataList.get(i);
                        if (hour.equals(info.hour)) {
                            index = i;
                            break;
                        }
                    }

                    if (index != -1) {
                        // A height of 0 means the list is not laid out yet, and the scroll is
                        // skipped. Otherwise the matching row is placed a quarter down: with 800
                        // px it starts 200 px below the top.
                        int listHeight = recyclerView.getMeasuredHeight();
                        if (listHeight != 0) {
                            int offset = listHeight / 4;
                            layoutManager.scrollToPositionWithOffset(index, offset);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final void onCancelled() {
            publishProgress(new String[]{"2" /* sub noti id */});
        }
    }

}
