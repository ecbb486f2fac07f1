/*
 * Shows the details of a chosen bus stop for a get-off (alight) alarm, starts or reattaches to
 * StationAlightLocationService, and keeps the distance and address rows current from local
 * broadcasts on the action "LocationBroadcast". onCreate reads the ALIGHT_CALL_CLASS, ALIGHT_TYPE
 * and VO extras and fills the header. For type 0 it runs a chain: requestNotificationPermission,
 * then requestLocationPermission, then startLocationService. startLocationService checks the
 * B_LOCATION_USE preference and the location switch, registers the receiver and starts the
 * service. Each broadcast picks a message by its alight type, then calls startAddressLookup, which
 * geocodes on a background executor, and updateDistanceInfo. The receiverStopped flag is shared by
 * the register and unregister helpers, which lifecycle callbacks and buttons call in any order.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import base.BaseActivity;

import com.bravitra.agplove53.y2014.chuncheonbus.location.StationAlightLocationService;

import app.location.LocationUtils;

import app.permission.PermissionCallback;

import model.RouteInfo;

import permission.PermissionDialogConfig;

import task.BackgroundTask;

import app.util.AppUtils;
import app.util.LocaleContextWrapper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Shown as a fixed-width dialog window that does not close on outside touches; the view fields are
 * filled once in onCreate and used by the receiver, the permission callbacks and the inner lookup
 * task.
 */
public class StationAlightDialog extends BaseActivity implements View.OnClickListener {
    public Button alightEndButton;
    /**
     * Replaced by the VO extra when onCreate finds one; otherwise this empty RouteInfo is what the
     * header, the service intent and the map intent use.
     */
    public RouteInfo alightInfo = new RouteInfo();
    public TextView stationAreaView;
    /**
     * Either "SERVICE" or "ACTIVITY" (the default when the extra is absent); startLocationService
     * uses it to decide between reattaching to a running service and restarting it.
     */
    public String callerClass;
    public Button closeButton;

    public RelativeLayout info1Layout;
    public RelativeLayout info2Layout;
    public RelativeLayout info3Layout;
    /**
     * Stays null until updateDistanceInfo runs or onCreate handles type 3; the map button checks
     * for null and zero coordinates before using it.
     */
    public Location currentLocation;
    public TextView addressView;
    public TextView infoView;
    public ProgressBar loadingBar;
    public TextView messageView;
    public View messageLine;
    public TextView currentDistanceView;
    public TextView distanceView;
    public TextView stationNameView;
    public TextView stationQrView;
    public TextView targetDistanceView;
    public TextView stationTypeView;
    public TextView extraInfoView;
    public RelativeLayout messageLayout;
    /**
     * Holds the most recent address lookup so startAddressLookup can cancel it before starting the
     * next one.
     */
    public AddressLookupTask addressTask;

    // 초기 타입 정의
    public static final int DEFAULT_ALIGHT_TYPE = 0;
    /**
     * Listens only while registered (see receiverStopped); each broadcast first resets the message
     * colour to blue, and only the failure and finish branches switch it to red.
     */
    public final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            messageView.setTextColor(ContextCompat.getColor(StationAlightDialog.this, R.color.blue));
            // The broadcast carries a nested Intent under "SEND_BROADCAST", so the type and
            // RouteInfo are read from that inner intent, not from the outer one; a missing type is
            // treated as 5.
            Intent sendIntent = intent.getParcelableExtra("SEND_BROADCAST");
            final int alightType = sendIntent.getExtras().getInt("ALIGHT_TYPE", // 하차타입정보
                    5);
            // This local shadows the alightInfo field, so broadcasts never change the field; the
            // map button relies on currentLocation, which updateDistanceInfo sets from this
            // object.
            RouteInfo alightInfo = new RouteInfo();
            if (sendIntent.hasExtra("VO")) // RouteInfo 가 없을경우 예외처리
                alightInfo = sendIntent.getParcelableExtra("VO"); // 현재 위치 출력을 위해 필요
            // Types 0 and 1 leave the view unchanged; 2 and 3 refresh the address and distances
            // under a red message, 4 clears the address, and 5 refreshes everything and hides the
            // message row.
            switch (alightType) {
                case 0: // 신청중
                    break;
                case 1: // 확인중
                    break;
                case 2: // 하차 실패(gps 없음)
                    startAddressLookup(alightInfo.currentLatitude, alightInfo.currentLongitude);
                    messageView.setTextColor(ContextCompat.getColor(StationAlightDialog.this, R.color.red));
                    messageView.setText("GPS가 OFF 되었습니다. 하차 알람을 종료합니다.");
                    messageLayout.setVisibility(View.VISIBLE);
                    updateDistanceInfo(alightInfo);
                    break;
                case 3: // 하차 종료(알람완료)
                    startAddressLookup(alightInfo.currentLatitude, alightInfo.currentLongitude);
                    messageView.setTextColor(ContextCompat.getColor(StationAlightDialog.this, R.color.red));
                    messageView.setText("하차 알람을 지정한 정류장에 접근하였습니다.");
                    messageLayout.setVisibility(View.VISIBLE);
                    updateDistanceInfo(alightInfo);
                    break;
                // No address lookup here, because without a location permission there are no
                // coordinates to geocode.
                case 4: // 하차 실패(권한 없음)
                    addressView.setText("");
                    messageView.setTextColor(ContextCompat.getColor(StationAlightDialog.this, R.color.red));
                    messageView.setText(getString(R.string.msg_gps_permission_allow));
                    messageLayout.setVisibility(View.VISIBLE);
                    updateDistanceInfo(alightInfo);
                    break;
                case 5: // 하차 전
                    startAddressLookup(alightInfo.currentLatitude, alightInfo.currentLongitude); // 위치정보 갱신
                    messageLayout.setVisibility(View.GONE);
                    updateDistanceInfo(alightInfo);
                    break;
            }
        }
    };
    /**
     * True means the receiver is not registered; both helpers check and flip it, so repeated
     * register or unregister calls register once and unregister at most once.
     */
    public boolean receiverStopped = true;


    /**
     * The previous task is cancelled before a new one starts; coordinates go in as Double varargs,
     * latitude first, because doInBackground reads params[0] then params[1].
     */
    public final void startAddressLookup(double latitude, double longitude) {
        if (addressTask != null) {
            addressTask.cancel();
            addressTask = null;
        }
        addressTask = new AddressLookupTask();
        addressTask.executeOnExecutor(BackgroundTask.EXECUTOR, latitude, longitude);
    }

    /**
     * Steps run in a fixed order: reset the rows to a searching state, check the stored consent,
     * check that location is switched on, then either reattach to a running service or (re)start
     * it. Each failed check returns early and leaves the service untouched.
     */
    public final void startLocationService() {
        addressView.setText("");
        targetDistanceView.setText("");
        currentDistanceView.setText("");
        extraInfoView.setText("");
        messageView.setText(getString(R.string.msg_searching));
        messageView.setTextColor(ContextCompat.getColor(StationAlightDialog.this, R.color.blue));
        messageLayout.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.VISIBLE);
        // B_LOCATION_USE defaults to false, so until consent has been stored the alarm never
        // starts and the red consent message stays on screen.
        SharedPreferences pref = this.getSharedPreferences("app_pref", MODE_PRIVATE);
        if (!pref.getBoolean("B_LOCATION_USE", false)) {
            // 위치정보 사용 미동의시
            String msg = getString(R.string.msg_location_no_agree);
            AppUtils.showSnackbar(this, msg, true, 3);
            addressView.setText("");
            targetDistanceView.setText("");
            currentDistanceView.setText("");
            extraInfoView.setText("");
            messageView.setText(msg);
            messageView.setTextColor(ContextCompat.getColor(StationAlightDialog.this, R.color.red));
            messageLayout.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
            return;
        }
        // gps 활성화 체크
        if (!LocationUtils.isLocationEnabled(this)) {
            // Asks the user to switch location on and stops here; onActivityResult re-runs the
            // whole permission chain once the switch is found on.
            LocationUtils.requestLocationEnable(this);
            return;
        }
        // Opened from the running alarm: only reattach the receiver and redraw from the passed
        // RouteInfo. Latitude and longitude of 0 count as no fix yet, so the address lookup is
        // skipped for them.
        if ("SERVICE".equals(callerClass) && AppUtils.isServiceRunning(this, StationAlightLocationService.class)) {
            // 알람 서비스에서 진입한 경우
            if (alightInfo.currentLatitude != 0 && alightInfo.currentLongitude != 0) {
                // 현재위치가 있을때만 갱신
                startAddressLookup(alightInfo.currentLatitude, alightInfo.currentLongitude);
            }
            messageLayout.setVisibility(View.GONE);
            updateDistanceInfo(alightInfo);
            registerLocationReceiver(); // 리시버 등록
            return;
        }

        // Opened from a screen while an alarm runs: the old alarm is stopped first, so only one
        // service instance tracks a stop. stopAlarm also sets receiverStopped to true, which lets
        // the registration below go through.
        if ("ACTIVITY".equals(callerClass) && AppUtils.isServiceRunning(this, StationAlightLocationService.class)) {
            stopAlarm(); // 기존 알람 종료
        }
        // 리시버 등록
        registerLocationReceiver();
        // 위치 서비스(하차 알람) 시작
        Intent alarmIntent = new Intent(this, StationAlightLocationService.class);
        alarmIntent.putExtra("VO", (Parcelable) alightInfo);
        // From Android 8.0 (API 26), a service started while the app may be in the background must
        // use startForegroundService, and that service has to call startForeground soon after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(alarmIntent);
        } else {
            startService(alarmIntent);
        }
    }

    /**
     * Both fine and coarse location must already be granted to go straight on; otherwise a
     * PermissionDialogConfig dialog asks for both, and its callbacks either continue to
     * startLocationService or show the denial state.
     */
    public final void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
            startLocationService();
        } else {
            PermissionDialogConfig config = new PermissionDialogConfig(StationAlightDialog.this);
            // text_permission is a format string taking two arguments: the feature wording and the
            // permission wording.
            config.message = String.format(getString(R.string.text_permission), getString(R.string.text_permission_use), getString(R.string.text_permission_info));
            config.denyMessage = getString(R.string.text_permission_notice_deny) + "\n\n" + getString(R.string.text_permission_notice_bottom);
            config.permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            config.callback = new PermissionCallback() {
                @Override
                public void onGranted() {
                    AppUtils.showSnackbar(StationAlightDialog.this, getString(R.string.msg_permission_allow), true, 3);
                    startLocationService();
                }

                @Override
                public void onDenied() {
                    // On denial the info rows and the message divider are hidden, and only the
                    // message text remains, so the dialog shows just the explanation and the
                    // buttons.
                    String sb = String.format(getString(R.string.text_permission), getString(R.string.msg_alight_alarm), getString(R.string.text_permission_info)) + "\n" + getString(R.string.msg_gps_permission_allow);
                    AppUtils.showSnackbar(StationAlightDialog.this, sb, true, 3);
                    addressView.setText("");
                    targetDistanceView.setText("");
                    currentDistanceView.setText("");
                    extraInfoView.setText("");
                    messageView.setText(sb);
                    messageLine.setVisibility(View.GONE);
                    info1Layout.setVisibility(View.GONE);
                    info2Layout.setVisibility(View.GONE);
                    info3Layout.setVisibility(View.GONE);
                    messageView.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.GONE);
                }
            };
            config.show();
        }
    }

    /**
     * The notification permission exists only from Android 13 (API 33, TIRAMISU); on older
     * versions, or when it is already granted, the chain goes straight to the location permission.
     * Denial ends the chain without asking for location.
     */
    public final void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) !=
                        PackageManager.PERMISSION_GRANTED) {
            PermissionDialogConfig config = new PermissionDialogConfig(StationAlightDialog.this);
            // The same two-argument format string as in requestLocationPermission, filled with
            // fixed wording for notifications.
            config.message = String.format(getString(R.string.text_permission), "알림 사용", "알림");
            config.denyMessage = getString(R.string.text_permission_notice_deny) + "\n\n" + getString(R.string.text_permission_notice_bottom);
            config.permissions = new String[]{Manifest.permission.POST_NOTIFICATIONS};
            config.callback = new PermissionCallback() {
                @Override
                public void onGranted() {
                    requestLocationPermission();
                }

                @Override
                public void onDenied() {
                    String sb = String.format(
                            getString(R.string.text_permission),
                            "알림 사용",
                            "알림"
                    ) + "\n" + getString(R.string.msg_gps_permission_allow);
                    AppUtils.showSnackbar(StationAlightDialog.this, sb, true, 3);
                    addressView.setText("");
                    targetDistanceView.setText("");
                    currentDistanceView.setText("");
                    extraInfoView.setText("");
                    messageView.setText(sb);
                    messageLine.setVisibility(View.GONE);
                    info1Layout.setVisibility(View.GONE);
                    info2Layout.setVisibility(View.GONE);
                    info3Layout.setVisibility(View.GONE);
                    messageView.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.GONE);
                }
            };
            config.show();
        } else {
            requestLocationPermission();
        }
    }

    /**
     * Builds three Location objects from the RouteInfo coordinates and measures with
     * Location.distanceTo, which returns metres. The first row shows start to target and the
     * second target to current, so the second is what remains. For example, start (37.00, 127.00)
     * and target (37.01, 127.00) give about 1112 m; a current point equal to the target shows 0 m.
     * It also replaces currentLocation, which the map button reads.
     */
    public final void updateDistanceInfo(RouteInfo info) {
        loadingBar.setVisibility(View.GONE);
        try {
            Location startLocation = new Location("startLocation");
            startLocation.setLatitude(info.startLatitude);
            startLocation.setLongitude(info.startLongitude);

            Location targetLocation = new Location("targetLocation");
            targetLocation.setLatitude(info.targetLatitude);
            targetLocation.setLongitude(info.targetLongitude);

            currentLocation = new Location("currentLocation");
            currentLocation.setLatitude(info.currentLatitude);
            currentLocation.setLongitude(info.currentLongitude);

            double distanceToTarget = startLocation.distanceTo(targetLocation);
            double distanceToCurrent = startLocation.distanceTo(currentLocation);
            double distanceTargetToCurrent =
                    targetLocation.distanceTo(currentLocation);

            targetDistanceView.setText(AppUtils.formatDistance(distanceToTarget));
            currentDistanceView.setText(AppUtils.formatDistance(distanceTargetToCurrent));
            // Speed is taken as given in speedKmh and formatted by AppUtils; no speed is computed
            // from successive fixes here.
            extraInfoView.setText(AppUtils.formatSpeed(info.speedKmh));

            String distanceText = AppUtils.formatDistance(distanceToCurrent);

        } catch (Exception e) {
            // 오류 발생 시 UI 초기화 및 오류 메시지 표시
            e.printStackTrace();
            // Any failure while measuring or formatting clears the rows and shows the
            // unknown-error message, but does not unregister the receiver, so the next broadcast
            // can still redraw.
            addressView.setText("");
            targetDistanceView.setText("");
            currentDistanceView.setText("");
            extraInfoView.setText("");
            messageView.setText(getString(R.string.msg_unknown_error));
            messageLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // The distance text and the spinner row share one handler; the other ids open the stop
        // detail, end the alarm, close the window or open the map.
        switch (view.getId()) {
            case R.id.tvDistance: // 거리 스피너
            case R.id.RLSpinner: {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                SharedPreferences pref = this.getSharedPreferences("app_pref", MODE_PRIVATE);
                // Unset preferences default to 1000 m; getRadiusIndex turns the stored number into
                // the preselected position in the R.array.radius list.
                int defaultRadius = pref.getInt("ALIGHT_DISTANCE", 1000);
                int index = AppUtils.getRadiusIndex(String.valueOf(defaultRadius));
                String title = getString(R.string.msg_alight) + " " + getString(R.string.msg_alarm) + " "
                        + getString(R.string.msg_distance);
                builder.setTitle(title);
                builder.setCancelable(false);
                builder.setSingleChoiceItems(R.array.radius, index, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The chosen position indexes R.array.radiusValues, which is read in
                        // parallel with the R.array.radius labels; if reading or parsing fails,
                        // 1000 is stored instead.
                        String selceted = "1000";
                        try {
                            Resources res = getResources();
                            String[] radiusValues = res.getStringArray(R.array.radiusValues);
                            selceted = radiusValues[which];
                            int radius;
                            radius = Integer.parseInt(selceted);
                            SharedPreferences pref = getSharedPreferences("app_pref", MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putInt("ALIGHT_DISTANCE", radius);
                            editor.apply();
                        } catch (Exception e) {
                            SharedPreferences pref = getSharedPreferences("app_pref", MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putInt("ALIGHT_DISTANCE", 1000);
                            editor.apply();
                        }

                        // The text is updated and the chooser dismissed in every case, including
                        // after the fallback write.
                        distanceView.setText(selceted + " m");
                        dialogInterface.dismiss();
                    }
                });

                // Cancelling leaves the stored ALIGHT_DISTANCE and the displayed value as they
                // were.
                builder.setNegativeButton(getString(R.string.cancel), new CancelClickListener());
                AlertDialog alert = builder.create();

                alert.show();
            }
            break;
            // Passes the field alightInfo (the one from onCreate) to the stop detail screen.
            case R.id.RLStation: {
                Intent intent = new Intent(this, StationReal.class);
                intent.putExtra("VO", (Parcelable) alightInfo);
                startActivity(intent);
            }
            overridePendingTransition(0, 0);
            break;
            // Ending the alarm stops the service and removes its notification; Close below only
            // detaches the receiver, so the alarm keeps running after the window closes.
            case R.id.btnAlarmEnd: // 알람 종료
                stopAlarm();
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.btnClose: // 닫기
                unregisterLocationReceiver();
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.btnLocation: // 지도보기
                // Both coordinates must be nonzero; they are copied into alightInfo so the map
                // receives the latest position rather than the one from the launch intent.
                if (currentLocation != null && currentLocation.getLatitude() != 0 &&
                        currentLocation.getLongitude() != 0) {
                    Intent mapIntent = new Intent(this, GoogleMapView.class);
                    mapIntent.putExtra("CALL_TYPE", "ALIGHT");
                    alightInfo.currentLatitude = currentLocation.getLatitude();
                    alightInfo.currentLongitude = currentLocation.getLongitude();
                    mapIntent.putExtra("VO", (Parcelable) alightInfo);
                    startActivity(mapIntent);
                } else {
                    // 위치 정보 없을때..
                    String msg = getString(R.string.msg_location_no_info);
                    AppUtils.showToast(this, msg);
                }
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so it takes effect on the
        // inflated layout.
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        Toast.makeText(StationAlightDialog.this, "", Toast.LENGTH_SHORT);
        setContentView(R.layout.activity_station_alight_dialog);
        setFinishOnTouchOutside(false);
        // 레이아웃 설정
        int dpWidth = AppUtils.dpToPx(this, 350); // DP 값을 픽셀 값으로 변환
        getWindow().setLayout(dpWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 데이터 수신
        Intent intent = getIntent();
        // Without an ALIGHT_TYPE extra the screen behaves as a fresh request (type 0) and starts
        // the permission chain.
        int alightType = DEFAULT_ALIGHT_TYPE;
        if (intent.hasExtra("ALIGHT_CALL_CLASS")) {
            callerClass = getIntent().getExtras().getString("ALIGHT_CALL_CLASS",
                    "ACTIVITY");
        } else {
            callerClass = "ACTIVITY";
        }
        if (intent.hasExtra("ALIGHT_TYPE")) {    // 하차타입정보
            Bundle extras = getIntent().getExtras();
            alightType = extras.getInt("ALIGHT_TYPE", DEFAULT_ALIGHT_TYPE);
        }
        if (intent.hasExtra("VO")) { // RouteInfo 가 없을경우 예외처리
            alightInfo = intent.getParcelableExtra("VO");
        }
        Intent nowIntent = getIntent();
        // 초기화
        stationNameView = findViewById(R.id.tvStationName);
        stationQrView = findViewById(R.id.tvStationQr);
        stationAreaView = findViewById(R.id.tvStationArea);
        stationTypeView = findViewById(R.id.tvStationType);
        distanceView = findViewById(R.id.tvDistance); // 알람해제 거리
        distanceView.setOnClickListener(this);
        messageLine = findViewById(R.id.viewlineMessage);
        messageView = findViewById(R.id.tvMessage);
        addressView = findViewById(R.id.tvAddress);
        infoView = findViewById(R.id.tvInfo);
        targetDistanceView = findViewById(R.id.tvInfo11); // 목적지 거리
        currentDistanceView = findViewById(R.id.tvInfo22); // 현재위치 거리
        extraInfoView = findViewById(R.id.tvInfo33); // 현재 속도/기타
        LinearLayout mainInfoLayout = findViewById(R.id.LLInfoMain);
        // info
        messageLayout = findViewById(R.id.RLMessage);
        info1Layout = findViewById(R.id.RLInfo1);
        info2Layout = findViewById(R.id.RLInfo2);
        info3Layout = findViewById(R.id.RLInfo3);
        // 버튼리스너 설정
        RelativeLayout spinnerLayout = findViewById(R.id.RLSpinner);
        spinnerLayout.setOnClickListener(this);
        RelativeLayout stationLayout = findViewById(R.id.RLStation);
        stationLayout.setOnClickListener(this);
        RelativeLayout distanceLayout = findViewById(R.id.RLDistance);
        distanceLayout.setOnClickListener(this);
        Button mapButton = findViewById(R.id.btnLocation);
        mapButton.setOnClickListener(this);
        alightEndButton = findViewById(R.id.btnAlarmEnd);
        closeButton = findViewById(R.id.btnClose);
        alightEndButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        loadingBar = findViewById(R.id.pbLoading);
        infoView.setText("★★★ 주의사항 ★★★\n하차 알람 기능은 네트워크상태, GPS 수신상태에 따라 영향을 많이 받으니, 절대적으로 참고용으로만 사용하시기 바랍니다.\n또한 차량속도, 교통상황, 도로상태등에 따라 알람거리를 설정하시기 바랍니다.");
        // 데이터 표시 상단
        String CITY_CODE = AppUtils.getRegionName(alightInfo.cityCode);
        String routeName = alightInfo.stationNumber;
        if (TextUtils.isEmpty(routeName))
            routeName = "";
        // Area and type get a trailing space only when present, so empty values add nothing to
        // their labels.
        String regionName = alightInfo.stationArea;
        if (TextUtils.isEmpty(regionName))
            regionName = "";
        else
            regionName = regionName + " ";
        String routeType = alightInfo.stationType;
        if (TextUtils.isEmpty(routeType))
            routeType = "";
        else
            routeType = AppUtils.getLaneTypeName(routeType) + " ";
        stationNameView.setText(alightInfo.stationName);
        stationQrView.setText("[ " + CITY_CODE + routeName + " ] ");
        stationAreaView.setText(regionName);
        stationTypeView.setText(routeType);

        // Shows the stored alarm distance, 1000 m if none has been chosen yet.
        SharedPreferences pref = getSharedPreferences("app_pref", MODE_PRIVATE);
        String defaultRadius = String.valueOf(pref.getInt("ALIGHT_DISTANCE",
                1000));
        distanceView.setText(defaultRadius + " m");

        // Only type 0 starts anything; the other types just draw the values already stored in the
        // passed RouteInfo.
        if (alightType == DEFAULT_ALIGHT_TYPE) { // 현재 위치정보 요청어부 판단
            addressView.setText("");
            targetDistanceView.setText("");
            currentDistanceView.setText("");
            extraInfoView.setText("");
            messageView.setText(getString(R.string.msg_searching));
            messageLayout.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.VISIBLE);
            // 알림 권한 체크 (Android 13 이상)
            requestNotificationPermission();
        } else {
            switch (alightType) {
                case 0: // 신청중
                    break;
                case 1: // 확인중
                    addressView.setText("");
                    targetDistanceView.setText("");
                    currentDistanceView.setText("");
                    extraInfoView.setText("");
                    messageView.setText(getString(R.string.msg_searching));
                    messageLayout.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.VISIBLE);
                    break;
                case 2: // 하차 실패(gps 없음)
                    // Uses the totals stored in RouteInfo instead of recomputing, because no new
                    // fix arrives after the alarm has ended.
                    targetDistanceView.setText(AppUtils.formatDistance(alightInfo.totalDistance)); // 목적지 거리
                    currentDistanceView.setText(AppUtils.formatDistance(alightInfo.remainingDistance));
                    extraInfoView.setText(AppUtils.formatSpeed(alightInfo.speedKmh));
                    messageView.setText("GPS가 OFF 되었습니다. 하차 알람을 종료합니다.");
                    messageView.setTextColor(ContextCompat.getColor(StationAlightDialog.this, R.color.red));
                    messageLayout.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.GONE);
                    break;
                case 3: // 하차 종료(알람완료)
                    // Setting currentLocation from the last stored coordinates lets the map button
                    // work on the finished screen.
                    currentLocation = new Location("currentLocation");
                    currentLocation.setLatitude(alightInfo.currentLatitude); // 위치정보 갱신 없기 때문에 이전 위치 사용
                    currentLocation.setLongitude(alightInfo.currentLongitude);
                    targetDistanceView.setText(AppUtils.formatDistance(alightInfo.totalDistance)); // 목적지 거리
                    currentDistanceView.setText(AppUtils.formatDistance(alightInfo.remainingDistance));
                    extraInfoView.setText(AppUtils.formatSpeed(alightInfo.speedKmh));
                    messageView.setText("하차 알람을 지정한 정류장에 접근하였습니다.");
                    messageView.setTextColor(ContextCompat.getColor(StationAlightDialog.this, R.color.red));
                    messageLayout.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.GONE);
                    break;
                case 4: // 하차 실패(위치권한 없음)
                    targetDistanceView.setText("");
                    currentDistanceView.setText("");
                    extraInfoView.setText("");
                    messageView.setText(getString(R.string.msg_gps_permission_allow));
                    messageView.setTextColor(ContextCompat.getColor(StationAlightDialog.this, R.color.red));
                    messageLayout.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.GONE);
                    break;
                case 5: // 하차 전
                    // Type 5 redraws only when opened from the service while it is still running;
                    // in any other case the rows stay as laid out.
                    if ("SERVICE".equals(callerClass) &&
                            AppUtils.isServiceRunning(this,
                                    StationAlightLocationService.class)) {
                        // 알람 서비스에서 진입한 경우
                        if (alightInfo.currentLatitude != 0 && alightInfo.currentLongitude != 0) {
                            // 현재위치가 있을때만 갱신
                            startAddressLookup(alightInfo.currentLatitude, alightInfo.currentLongitude);
                        }
                        messageLayout.setVisibility(View.GONE);
                        updateDistanceInfo(alightInfo);
                    }
                    break;
            }
        }
    }

    /**
     * The receiver is detached first so no late broadcast redraws the screen; the service is
     * stopped only if it is running, and the ongoing alarm notification posted under this id is
     * cancelled.
     */
    public final void stopAlarm() {
        unregisterLocationReceiver(); // 리시버 해제
        // 위치 서비스 해제
        if (AppUtils.isServiceRunning(this, StationAlightLocationService.class))
            stopService(new Intent(this, StationAlightLocationService.class));

        // 하차알람 알림 지우기
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(999991234);
    }

    /**
     * Unregisters only when registered, so onPause, onDestroy, Close and stopAlarm can each call
     * it without double unregistering.
     */
    public final void unregisterLocationReceiver() {
        if (!receiverStopped) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
            receiverStopped = true;
        }
    }

    /**
     * Registers only when stopped, so onResume and startLocationService can both call it without
     * adding the receiver twice.
     */
    public final void registerLocationReceiver() {
        if (receiverStopped) {
            LocalBroadcastManager.getInstance(this).registerReceiver(locationReceiver, // 로컬 리시버 등록
                    new IntentFilter("LocationBroadcast"));
            receiverStopped = false; // 리시버 중지 플래그 설정
        }
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's chosen locale so getString and the layouts resolve
        // in that language.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase,
                AppUtils.getAppLocale(newBase)));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success the chain restarts from the notification permission, since that check comes
        // first; on failure the info rows are hidden and only the message remains.
        if (requestCode == 9991) { // GPS 설정 관련 돌아오는 응답 정보
            // The system location settings always answer RESULT_CANCELED, so the switch itself is read.
            if (LocationUtils.isLocationEnabled(this)) {
                // GPS 활성화 성공
                requestNotificationPermission();
            } else {
                // GPS 활성화 실패
                String msg = getString(R.string.msg_location_services);
                AppUtils.showSnackbar(this, msg, true, 3);
                addressView.setText("");
                targetDistanceView.setText("");
                currentDistanceView.setText("");
                extraInfoView.setText("");
                messageView.setText(msg);
                messageLine.setVisibility(View.GONE);
                info1Layout.setVisibility(View.GONE);
                info2Layout.setVisibility(View.GONE);
                info3Layout.setVisibility(View.GONE);
                messageView.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation with the app's own pair.
        overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Detaches the receiver so it does not keep a reference to the destroyed activity.
        unregisterLocationReceiver();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces what getIntent returns; onCreate does not run again, so the fields set
        // from the old extras stay as they were.
        if (intent != null)
            setIntent(intent);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Updates are taken only while the window is in front; onResume reattaches when the
        // service is running.
        unregisterLocationReceiver(); // 리시버 중지
    }

    @Override
    public final void onResume() {
        // Re-registers only while the service runs, since without it no broadcast is expected.
        super.onResume();
        // 서비스가 동작중일경우 리시버 등록
        if (AppUtils.isServiceRunning(this,
                StationAlightLocationService.class)) {
            // 로컬 브로드캐스트 리시버 등록
            registerLocationReceiver();
        }
    }


    /**
     * 좌표로 주소를 얻어오는 Task.
     *
     */
    public final class AddressLookupTask extends BackgroundTask<Double, String, String> {
        /**
         * Progress messages follow a small protocol: "1" shows the loading text, and "2" with a
         * second string shows that string as the address.
         */
        @Override
        public final void onPreExecute() {
            publishProgress("1");
        }

        @Override
        public final String doInBackground(Double... params) {
            // Geocoder uses Locale.KOREA, so address lines come back in Korean, and at most one
            // result is requested.
            StringBuffer sb = new StringBuffer();
            Geocoder geocoder = new Geocoder(StationAlightDialog.this,
                    Locale.KOREA);
            List<Address> listAddress = null;
            String m = null;

            publishProgress("1");
            try {
                Double latitude = params[0];
                Double longitude = params[1];

                listAddress = geocoder.getFromLocation(latitude, longitude, 1);
                // A null list gives the failure text; an empty list leaves m as an empty string,
                // so the row shows brackets with nothing between them.
                if (listAddress == null) {
                    m = getString(R.string.msg_address_loading_fail);
                    publishProgress(getString(R.string.msg_address_loading_fail));
                } else {
                    for (Address a : listAddress) {
                        int maxIndex = a.getMaxAddressLineIndex();
                        // Each address line is followed by a space, so one line "X" gives "X " and
                        // the row reads label + " [ X  ] " + near text.
                        for (int j = 0; j <= maxIndex; j++) {
                            sb.append(a.getAddressLine(j)).append(" ");
                        }
                    }
                    m = String.valueOf(sb);
                }
            } catch (IOException e) {
                // A network or service failure from Geocoder is turned into the failure text
                // instead of ending the task.
                e.printStackTrace();
                m = getString(R.string.msg_address_loading_fail);
            }
            publishProgress("2", getString(R.string.msg_alight_curront_location) + " [ " + m +
                    " ] " + getString(R.string.msg_near));
            return m;
        }

        @Override
        public final void onPostExecute(String result) {
        }

        @Override
        public final void onProgressUpdate(String... messages) {
            // Progress is dropped once the activity is finishing, since the views are about to go
            // away.
            if (!isFinishing()) {
                switch (messages[0]) {
                    case "1":
                        addressView.setText(getString(R.string.msg_address_loading));
                        break;
                    case "2":
                        addressView.setText(messages[1]);
                        break;
                    // An unknown code returns before the visibility change, leaving the address
                    // row as it was.
                    default:
                        return;
                }
                // 주소 표시
                addressView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public final void onCancelled() {
        }
    }
}
