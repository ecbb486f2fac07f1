/*
 * A screen for creating or editing a timed route-and-stop alarm: it shows the chosen route and
 * stop, a time picker and seven day toggles, then stores the result in UserDatabase and registers
 * an alarm through AlarmHelper. The intent's CALL_TYPE picks the mode. In UPDATE mode a parcelled
 * RouteInfo under VO fills the labels, time and toggles, and in either mode the search button
 * opens ListStationRoute and onActivityResult replaces the selection with the VO it returns.
 * Saving is a chain: onClick checks the battery-optimization exemption,
 * checkNotificationPermission asks for the notification permission on Android 13 and later, and
 * only then does saveSchedule validate, write and finish. scheduleVo and stationVo are the shared
 * state that the labels read and saveSchedule writes, while a banner ad lives in the ads container
 * and follows the activity lifecycle.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import java.util.Objects;

import alarm.AlarmHelper;
import base.BaseActivity;
import app.permission.PermissionCallback;
import app.db.UserDatabase;
import app.listener.ScheduleDialogAdsInitListener;
import app.listener.ScheduleDialogAdListener;
import app.listener.ScheduleDialogLayoutListener;
import model.RouteInfo;
import permission.PermissionDialogConfig;
import ads.AdState;
import app.util.AppUtils;
import app.util.LocaleContextWrapper;

/**
 * Acts as its own click listener, so onClick dispatches on view id for the three image buttons and
 * three floating buttons registered in onCreate.
 */
public class ScheduleDialog extends BaseActivity implements View.OnClickListener {

    public TimePicker timePicker;
    public TextView tvStationName;
    public TextView tvRouteNumber;

    public ToggleButton tbtn1;
    public ToggleButton tbtn2;
    public ToggleButton tbtn3;
    public ToggleButton tbtn4;
    public ToggleButton tbtn5;
    public ToggleButton tbtn6;
    public ToggleButton tbtn7;

    public AppCompatImageButton btnBefore;
    public AppCompatImageButton btnSearch;
    public AppCompatImageButton btnSave;

    /**
     * Static, so one Toast object is shared; each later message calls setText on it and shows it
     * again rather than building a new toast, with a null check falling back to creating one.
     */
    public static Toast lastToast;

    public AdView adView;

    public RelativeLayout RLTitle;
    public TextView actvTitle;

    public FrameLayout adContainerView;

    public FloatingActionButton fabSearch;
    public FloatingActionButton fabSave;
    public FloatingActionButton fabHelp;

    /**
     * Stays null when the intent has no CALL_TYPE extra; saveSchedule then matches neither UPDATE
     * nor INSERT, writes nothing and still finishes.
     */
    public String callType;
    /**
     * Starts as an empty object, so before any route is picked saveSchedule finds an empty
     * stationId and shows the info snackbar instead of saving.
     */
    public RouteInfo scheduleVo = new RouteInfo();
    /**
     * Station-side data kept apart from scheduleVo; saveSchedule stores it into scheduleVo.route,
     * which is where the UPDATE path reads it back from.
     */
    public RouteInfo stationVo = new RouteInfo();
    /**
     * Loaded from useYn in UPDATE mode and copied back to useYn on save; INSERT ignores it and
     * always stores "Y".
     */
    public String alarmFlag = "Y";
    /**
     * Kept outside scheduleVo because onActivityResult can replace scheduleVo with a freshly
     * picked object; saveSchedule writes this id back so an edit still targets the original row.
     * It stays -1 in INSERT mode.
     */
    public int scheduleId = -1;

    public boolean alertCancleFlag = false;

    @Override
    public final void attachBaseContext(Context newBase) {
        // Wrapping before super means every resource looked up by this activity resolves in the
        // app's chosen locale, not the system one.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, AppUtils.getAppLocale(newBase)));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before super.onCreate and setContentView, or the inflated
        // views keep the manifest theme.
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_schedule_dialog);

        // Created empty here so later messages can reuse it through setText.
        lastToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);

        if (this.getIntent().hasExtra("CALL_TYPE")) {
            callType = this.getIntent().getExtras().getString("CALL_TYPE", "INSERT");
        }

        timePicker = (TimePicker) findViewById(R.id.tpSchedule);
        tvStationName = (TextView) findViewById(R.id.tvStationName);
        tvRouteNumber = (TextView) findViewById(R.id.tvRouteNumber);

        tbtn1 = (ToggleButton) findViewById(R.id.tbtn1);
        tbtn2 = (ToggleButton) findViewById(R.id.tbtn2);
        tbtn3 = (ToggleButton) findViewById(R.id.tbtn3);
        tbtn4 = (ToggleButton) findViewById(R.id.tbtn4);
        tbtn5 = (ToggleButton) findViewById(R.id.tbtn5);
        tbtn6 = (ToggleButton) findViewById(R.id.tbtn6);
        tbtn7 = (ToggleButton) findViewById(R.id.tbtn7);
        btnBefore = (AppCompatImageButton) findViewById(R.id.btnBefore);
        btnSearch = (AppCompatImageButton) findViewById(R.id.btnSearch);
        btnSave = (AppCompatImageButton) findViewById(R.id.btnSave);

        btnBefore.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        // Edit mode: the schedule arrives as a parcel, and everything below fills the screen from
        // it before the user changes anything.
        if ("UPDATE".equals(callType) && this.getIntent().hasExtra("VO")) {
            scheduleVo = (RouteInfo) this.getIntent().getParcelableExtra("VO");

            // The stored route replaces the current one only when non-empty; otherwise the
            // previous route is kept.
            if (!AppUtils.isEmpty(scheduleVo.route)) {
                stationVo = scheduleVo.route;
            }

            // Must run after stationVo is settled, because it writes stationVo.stationSub from
            // that object's routeNumber.
            copyLabelNames();

            // Saved separately so a later route pick can't lose the row id.
            scheduleId = scheduleVo.id;

            String regionName = AppUtils.getRegionName(scheduleVo.regionCode);

            // Each piece becomes "" when its field is empty, so a missing value drops both the
            // value and its separator rather than leaving a bare " / ".
            String routeNo = TextUtils.isEmpty(scheduleVo.routeName) ? "" : scheduleVo.routeName;
            String routeSuffix = TextUtils.isEmpty(scheduleVo.routeSuffix) ? "" : " " + scheduleVo.routeSuffix;
            String routeLoc = TextUtils.isEmpty(scheduleVo.routeExtra) ? "" : " / " + scheduleVo.routeExtra;
            String routeLaneTypeName = TextUtils.isEmpty(scheduleVo.laneTypeCode) ? "" : " / ".concat(AppUtils.getLaneTypeName(scheduleVo.laneTypeCode));

            String stationSub = TextUtils.isEmpty(stationVo.stationSub) ? "" : " " + stationVo.stationSub;
            String stationBusTypeName = TextUtils.isEmpty(stationVo.busTypeCode) ? "" : AppUtils.getBusTypeName(stationVo.busTypeCode);
            String stationNote = TextUtils.isEmpty(stationVo.stationNote) ? "" : " / " + stationVo.stationNote;

            // For region name R, routeName 12, routeSuffix up, routeExtra via and lane name L this
            // shows "[R12] up / via / L"; with only the region and routeName set it is just
            // "[R12]".
            tvStationName
                    .setText(
                            new StringBuilder()
                                    .append("[").append(regionName).append(routeNo).append("]").append(routeSuffix)
                                    .append(routeLoc)
                                    .append(routeLaneTypeName)
                                    .toString()
                    );
            tvRouteNumber
                    .setText(new StringBuilder(
                            "[").append(regionName).append(stationBusTypeName).append("]")
                            .append(stationSub)
                            .append(stationNote)
                            .toString()
                    );

            // A schedule with no stored time opens the picker at 13:00; the HH:mm pattern matches
            // what saveSchedule writes.
            String times = TextUtils.isEmpty(scheduleVo.alarmTime) ? "13:00" : scheduleVo.alarmTime;

            String hour = AppUtils.reformatDate(times, "HH:mm", "HH");
            String minute = AppUtils.reformatDate(times, "HH:mm", "mm");

            timePicker.setHour(Integer.parseInt(hour));
            timePicker.setMinute(Integer.parseInt(minute));

            // A toggle is checked only for the exact value "Y"; null, "N" or anything else leaves
            // it off.
            tbtn1.setChecked("Y".equals(scheduleVo.day1) ? true : false);
            tbtn2.setChecked("Y".equals(scheduleVo.day2) ? true : false);
            tbtn3.setChecked("Y".equals(scheduleVo.day3) ? true : false);
            tbtn4.setChecked("Y".equals(scheduleVo.day4) ? true : false);
            tbtn5.setChecked("Y".equals(scheduleVo.day5) ? true : false);
            tbtn6.setChecked("Y".equals(scheduleVo.day6) ? true : false);
            tbtn7.setChecked("Y".equals(scheduleVo.day7) ? true : false);

            alarmFlag = scheduleVo.useYn;

            // Action 1 only asks for or warns about the notification permission; it never saves.
            checkNotificationPermission(1);
        }

        ProgressBar pb = (ProgressBar) findViewById(R.id.pbLoading);
        NestedScrollView sv = (NestedScrollView) findViewById(R.id.svMain);

        // Hide the buttons while scrolling down, show them while scrolling up
        sv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                try {
                    // An unchanged position counts as scrolling down and hides the buttons. The
                    // floating buttons are assigned below this line, but scroll callbacks arrive
                    // only after onCreate has returned.
                    if (scrollY >= oldScrollY) {
                        fabSearch.hide();
                        fabSave.hide();
                    } else {
                        fabSearch.show();
                        fabSave.show();
                    }
                } catch (Exception e) {
                    // On any failure both buttons are shown, so they are never left hidden.
                    e.printStackTrace();
                    fabSearch.show();
                    fabSave.show();
                }

            }
        });

        fabSearch = (FloatingActionButton) findViewById(R.id.fabSearch);
        fabSearch.setOnClickListener(this);
        fabSave = (FloatingActionButton) findViewById(R.id.fabSave);
        fabSave.setOnClickListener(this);
        fabHelp = (FloatingActionButton) findViewById(R.id.fabHelp);
        fabHelp.setOnClickListener(this);


        // Shown once per creation when the device still applies battery optimization to the app;
        // fabHelp gives a lasting way to reach the same help.
        if (AppUtils.needsBatteryOptimizationExemption(this)) {
            Snackbar snackbar = Snackbar.make(
                    findViewById(android.R.id.content),
                    R.string.msg_doze_mode,
                    Snackbar.LENGTH_LONG
            );

            Drawable backgroundDrawable = ContextCompat.getDrawable(this, R.drawable.snackbar_container_margin_use);

            View snackbarView = snackbar.getView();
            snackbarView.setBackground(backgroundDrawable);
            ((TextView) snackbarView.findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);

            // Relies on the Snackbar view's first child being its content layout, which is where
            // the action button lives.
            SnackbarContentLayout contentLayout = (SnackbarContentLayout) ((ViewGroup) snackbarView).getChildAt(0);
            contentLayout.getActionView().setTextColor(Color.YELLOW);

            snackbar.setAction(getString(R.string.msg_detail_view), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the shared helper dialog in AppUtils, not this class's own
                    // showDozeModeDialog.
                    AppUtils.showDozeModeDialog(ScheduleDialog.this);
                }
            });

            snackbar.show();
        }

        RLTitle = (RelativeLayout) findViewById(R.id.RLTitle);
        actvTitle = (TextView) findViewById(R.id.actvTitle);

        // Only a non-default theme recolors the title bar; with "white" the layout's own colors
        // stay.
        String appTheme = getSharedPreferences("app_pref", 0).getString("S_APP_THEME", "white");

        if (!"white".equals(appTheme)) {
            RLTitle.setBackgroundColor(AppUtils.getPrimaryColor(this));
            actvTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
        }


        // A static flag makes MobileAds initialize once across screens; it is cleared right after
        // the call so later instances skip it.
        if (AdState.initPending) {
            MobileAds.initialize(this, new ScheduleDialogAdsInitListener());
            AdState.initPending = false;
        }

        // 광고 설정
        adContainerView = (FrameLayout) findViewById(R.id.ads);

        // Create a new ad view.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_ad_unit_id));

        // Replace ad container with new ad view.
        adContainerView.removeAllViews();
        // Clearing the container first guarantees it holds only this freshly built ad view.
        adContainerView.addView(adView);

        // Set an AdListener to be notified of ad events.
        adView.setAdListener(new ScheduleDialogAdListener());

        // Start loading the ad in the background.
        adContainerView.getViewTreeObserver().addOnGlobalLayoutListener(new ScheduleDialogLayoutListener(this));
    }

    /**
     * Blocking guide shown when save or search is attempted while battery optimization still
     * applies; it walks the user through exempting the app by hand.
     */
    public final void showDozeModeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("안드로이드 오레오 8.0 이상 Android Doze Mode 설정");
        builder.setMessage(AppUtils.fromHtml(
                "안드로이드 오레오 8.0 이상 버전에서는 배터리 최적화(Doze Mode)를 " +
                        "허용해야, 스케줄 알람(네트워크, 백그라운드 작업)이 정상적으로 수행됩니다.<br><br>" +
                        "<font color=\"#0054FF\">1. \"배터리 최적화\" 설정화면으로 이동</font><br><br>" +
                        "<font color=\"#0054FF\">2. \"최적화되지 않음\" 항목 대신 \"모든 앱\" 선택</font><br><br>" +
                        "<font color=\"#0054FF\">3. 목록에서 \"" + getString(R.string.app_name) + "\" 어플 선택하여 터치</font><br><br>" +
                        "<font color=\"#0054FF\">4. \"최적화화지 않음\" 선택 후 완료</font><br><br>" +
                        "<strong><font color=\"#ff0000\">위 설정방법으로 설정 후 스케줄 알람 등록이 가능합니다.</font></strong><br><br>" +
                        "설정화면으로 이동 하시겠습니까?"
        ));
        // Not cancelable, so the user must pick yes or no to leave the dialog.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent = new Intent();
                // Opens the general battery-optimization list, matching the manual steps in the
                // message, rather than a request for this app alone.
                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.no, new CancelClickListener());
        builder.create().show();
    }

    /**
     * actionType 1 comes from loading an existing schedule and only checks the permission; 2 comes
     * from the save buttons and ends in saveSchedule. When the permission must be asked for,
     * saving moves into the callback, so save happens only after a grant.
     */
    public final void checkNotificationPermission(int actionType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {

                PermissionDialogConfig config = new PermissionDialogConfig(ScheduleDialog.this);
                config.message = String.format(
                        getString(R.string.text_permission), "알림 사용", "알림"
                );
                config.denyMessage =
                        getString(R.string.text_permission_notice_deny) + "\n\n"
                                + getString(R.string.text_permission_notice_bottom);
                config.permissions = new String[]{ Manifest.permission.POST_NOTIFICATIONS };
                config.callback = new PermissionCallback() {
                    @Override public void onGranted() {
                        // Only a save request continues after the grant; action 1 needs nothing
                        // more.
                        if (actionType == 2) saveSchedule();
                    }
                    @Override public void onDenied() {
                        // Both actions warn on denial, because without the permission the alarm
                        // can't post its notification.
                        if (actionType == 1 || actionType == 2) {
                            AlertDialog.Builder b = new AlertDialog.Builder(ScheduleDialog.this);
                            b.setMessage(getString(R.string.scheduleAlertPermissions));
                            b.setCancelable(false);
                            b.setPositiveButton(getString(R.string.yes), new NoOpDialogListener());
                            b.create().show();
                        }
                    }
                };
                config.show();
                // Returns so saveSchedule isn't also called now; the callback runs it after the
                // user answers.
                return;
            }
            // Permission already granted: only action 2 goes on to save.
            if (actionType != 2) return;
        } else {
            // Below Android 13 no runtime notification permission exists, so action 2 saves
            // directly.
            if (actionType != 2) return;
        }
        saveSchedule();
    }


    public final void saveSchedule() {
        // A schedule needs both a station id and a route id; without a pick the user gets an info
        // message and the screen stays open.
        if (TextUtils.isEmpty(scheduleVo.stationId)
                || TextUtils.isEmpty(stationVo.routeId)) {
            AppUtils.showSnackbar(this, getString(R.string.msg_schedule_alarm_info), true, 3);
        } else {
            // Clearing focus commits any value still being typed into the picker's fields before
            // hour and minute are read.
            timePicker.clearFocus();

            int hour = timePicker.getHour();
            int minute = timePicker.getMinute();

            // Hour and minute are formatted separately, joined as an HHmm string and converted to
            // HH:mm, the pattern the edit path parses back, so 13 and 45 are meant to become
            // "13:45".
            String hourMinute = AppUtils.reformatDate(String.valueOf(
                    AppUtils.reformatDate(String.valueOf(hour), "HH", "HH") +
                            AppUtils.reformatDate(String.valueOf(minute), "mm", "mm")
            ), "HHmm", "HH:mm");

            scheduleVo.alarmTime = hourMinute;
            // The station data travels inside the schedule, which is why the edit path can restore
            // stationVo from scheduleVo.route.
            scheduleVo.route = stationVo;
            // Starts as "Y" and is lowered to "N" when the alarm is off or can't be registered, so
            // the stored flag reflects whether an alarm really exists.
            String resultAlarmFlag = "Y";
            scheduleVo.day1 = tbtn1.isChecked() ? "Y" : "N";
            scheduleVo.day2 = tbtn2.isChecked() ? "Y" : "N";
            scheduleVo.day3 = tbtn3.isChecked() ? "Y" : "N";
            scheduleVo.day4 = tbtn4.isChecked() ? "Y" : "N";
            scheduleVo.day5 = tbtn5.isChecked() ? "Y" : "N";
            scheduleVo.day6 = tbtn6.isChecked() ? "Y" : "N";
            scheduleVo.day7 = tbtn7.isChecked() ? "Y" : "N";
            scheduleVo.useYn = alarmFlag;

            try {
                if ("UPDATE".equals(callType)) {
                    // Restores the original row id, which a route pick may have replaced along
                    // with scheduleVo.
                    scheduleVo.id = scheduleId;
                    if ("Y".equals(scheduleVo.useYn)) {
                        // An enabled schedule gets its alarm registered again with the new time
                        // and days; a failure stores it as disabled and tells the user.
                        if (!AlarmHelper.setAlarm(ScheduleDialog.this, scheduleVo)) {
                            resultAlarmFlag = "N";

                            if (lastToast == null) {
                                lastToast = Toast.makeText(getApplicationContext(), R.string.msg_schedule_alarm_fail, Toast.LENGTH_SHORT);
                            } else {
                                lastToast.setText(R.string.msg_schedule_alarm_fail);
                            }
                            lastToast.show();
                        }
                    } else {
                        resultAlarmFlag = "N";
                    }
                    scheduleVo.useYn = resultAlarmFlag;
                    // The row is saved in both cases, so an edit is kept even when the alarm could
                    // not be set.
                    UserDatabase.getInstance(this).saveSchedule(scheduleVo.id, scheduleVo);
                } else if ("INSERT".equals(callType)) {
                    // A new schedule is always enabled, whatever alarmFlag holds.
                    scheduleVo.useYn = "Y";
                    // An id of -1 asks for a new row; the returned value is the new id, or -1 when
                    // the insert failed.
                    int resultScheduleId = (int) UserDatabase.getInstance(this).saveSchedule(-1, scheduleVo);

                    // The alarm is registered only after the insert, because it needs the row's
                    // id.
                    if (resultScheduleId != -1) {
                        scheduleVo.id = resultScheduleId;
                        if (!AlarmHelper.setAlarm(ScheduleDialog.this, scheduleVo)) {
                            if (lastToast == null) {
                                lastToast = Toast.makeText(getApplicationContext(), R.string.msg_schedule_alarm_fail, Toast.LENGTH_SHORT);
                            } else {
                                lastToast.setText(R.string.msg_schedule_alarm_fail);
                            }
                            lastToast.show();
                            // The row stays but is marked unused, so the stored flag matches the
                            // missing alarm.
                            UserDatabase.getInstance(this).updateScheduleUseYn("N", scheduleVo.id);
                        }
                    } else {
                        // The insert failed: no alarm is set and the user sees the failure
                        // message.
                        if (lastToast == null) {
                            lastToast = Toast.makeText(getApplicationContext(), R.string.msg_schedule_alarm_fail, Toast.LENGTH_SHORT);
                        } else {
                            lastToast.setText(R.string.msg_schedule_alarm_fail);
                        }
                        lastToast.show();
                    }
                }
            } catch (Exception e) {
                // Any exception from the database or alarm calls becomes a generic error toast;
                // the screen still closes below.
                e.printStackTrace();

                if (lastToast == null) {
                    lastToast = Toast.makeText(getApplicationContext(), R.string.msg_schedule_alarm_error, Toast.LENGTH_SHORT);
                } else {
                    lastToast.setText(R.string.msg_schedule_alarm_error);
                }
                lastToast.show();
            }

            // Once validation passes the screen always closes, whether saving worked or failed,
            // with the same exit animation as back.
            finish();
            overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Same exit animation as the save path, so leaving looks the same either way.
        overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
    }

    @Override
    public void onClick(View v) {
        getResources().getResourceName(v.getId());

        Intent i = null;
        switch (v.getId()) {
            case R.id.btnBefore: {
                // If MainActivity is already in this task, CLEAR_TOP removes the activities above
                // it and SINGLE_TOP reuses that instance instead of creating a new one.
                i = new Intent(ScheduleDialog.this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
                break;
            }
            case R.id.btnSearch:
            case R.id.fabSearch: {
                // Search and save are both blocked on Android 8 and later until the app is exempt
                // from battery optimization; the guide dialog shows instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!((PowerManager) getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(getPackageName())) {
                        showDozeModeDialog();
                        return;
                    }
                }

                i = new Intent(ScheduleDialog.this, ListStationRoute.class);
                // Request code 100 is the one onActivityResult accepts.
                startActivityForResult(i, 100);
                overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
                break;
            }
            case R.id.btnSave:
            case R.id.fabSave: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!((PowerManager) getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(getPackageName())) {
                        showDozeModeDialog();
                        return;
                    }
                }

                // Hands off to the permission check with action 2, which saves once notifications
                // are allowed.
                checkNotificationPermission(2);
                break;
            }
            case R.id.fabHelp: {
                // Always reachable help, shown by onResume only while the exemption is missing.
                AppUtils.showDozeModeDialog(ScheduleDialog.this);
                break;
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Objects.toString(data);
        // Only a successful return from the route picker updates the screen; other results leave
        // the current selection alone.
        if (requestCode == 100 && resultCode == RESULT_OK) {

            if (data.hasExtra("VO")) {
                // The picked object replaces scheduleVo completely, including its id; saveSchedule
                // puts scheduleId back for edits.
                scheduleVo = data.getParcelableExtra("VO");

                // The picked station data is used only when present, otherwise the earlier
                // stationVo stays.
                if (!AppUtils.isEmpty(scheduleVo.stationVo)) {
                    stationVo = scheduleVo.stationVo;
                }
                // Run after stationVo is final, as in onCreate, so the labels read the copied
                // names.
                copyLabelNames();
            }

            // Same label format as in onCreate; a change to the label text must be made in both
            // places.
            String regionName = AppUtils.getRegionName(scheduleVo.regionCode);

            String routeNo = TextUtils.isEmpty(scheduleVo.routeName) ? "" : scheduleVo.routeName;
            String routeSuffix = TextUtils.isEmpty(scheduleVo.routeSuffix) ? "" : " " + scheduleVo.routeSuffix;
            String routeLoc = TextUtils.isEmpty(scheduleVo.routeExtra) ? "" : " / " + scheduleVo.routeExtra;
            String routeLaneTypeName = TextUtils.isEmpty(scheduleVo.laneTypeCode) ? "" : " / ".concat(AppUtils.getLaneTypeName(scheduleVo.laneTypeCode));

            String stationSub = TextUtils.isEmpty(stationVo.stationSub) ? "" : " " + stationVo.stationSub;
            String stationBusTypeName = TextUtils.isEmpty(stationVo.busTypeCode) ? "" : AppUtils.getBusTypeName(stationVo.busTypeCode);
            String stationNote = TextUtils.isEmpty(stationVo.stationNote) ? "" : " / " + stationVo.stationNote;

            tvStationName
                    .setText(
                            new StringBuilder()
                                    .append("[").append(regionName).append(routeNo).append("]").append(routeSuffix)
                                    .append(routeLoc)
                                    .append(routeLaneTypeName)
                                    .toString()
                    );
            tvRouteNumber
                    .setText(new StringBuilder(
                            "[").append(regionName).append(stationBusTypeName).append("]")
                            .append(stationSub)
                            .append(stationNote)
                            .toString()
                    );
        }
    }

    @Override
    public final void onPause() {
        if (adView != null) {
            // The ad is paused before super.onPause so it stops work while the screen is hidden.
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }

        // Checked on every resume, so coming back from the battery settings hides the help button
        // once the exemption is granted.
        if (AppUtils.needsBatteryOptimizationExemption(this)) {
            fabHelp.show();
        } else {
            fabHelp.hide();
        }
    }

    // Called before the activity is destroyed.
    @Override
    public final void onDestroy() {
        if (adView != null) {
            // Releasing the ad view before super.onDestroy frees its resources along with the
            // activity.
            adView.destroy();
        }
        super.onDestroy();
    }

    /** The labels read these names; the schedule and the pick fill region, stationName, stationQr and routeNumber. */
    private void copyLabelNames() {
        // Overwrites regionCode, routeName, routeSuffix and stationSub in place, so whatever those
        // fields held before is lost.
        scheduleVo.regionCode = scheduleVo.region;
        scheduleVo.routeName = scheduleVo.stationName;
        scheduleVo.routeSuffix = scheduleVo.stationQr;
        stationVo.stationSub = stationVo.routeNumber;
    }
}
