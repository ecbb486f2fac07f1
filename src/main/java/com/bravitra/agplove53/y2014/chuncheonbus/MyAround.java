/*
 * Shows the bus stations near the device's current position. It checks location permission and
 * consent, gets a fix, then looks up the street address and loads nearby stations from the local
 * database into a list. Control runs from checkGPSPermission to requestGPS to LocationFetchTask,
 * whose onPostExecute starts AddressLookupTask and StationLoadTask with the same coordinates. Each
 * task sends string status codes through publishProgress, and its own onProgressUpdate turns them
 * into view changes on the shared views. standardProvider doubles as the marker that a fetch is
 * running, and a lock on the activity decides who stops it. Pausing cancels every task and
 * resuming restarts an interrupted fetch; buttons and a swipe refresh restart the lookup, change
 * the radius kept in app_pref or pick a region.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ads.AdState;
import base.BaseActivity;
import app.permission.PermissionCallback;
import app.db.TransitDatabase;
import app.listener.CancelDialogListener2;
import app.listener.MyAroundAdListener;
import app.listener.MyAroundLayoutListener;
import app.listener.MyAroundAdsInitListener;
import app.listener.RegionFilterListener;
import app.location.LocationProvider;
import app.location.LocationUtils;
import model.RouteInfo;
import permission.PermissionDialogConfig;
import app.station.StationListAdapter;
import task.BackgroundTask;
import app.util.AppUtils;
import app.util.DividerDecoration;
import app.util.LocaleContextWrapper;

public class MyAround extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    public FloatingActionButton placeButton, refreshButton, radiusButton, regionButton;
    public TextView titleView, messageView, addressView;
    public RelativeLayout addressLayout, titleLayout;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public StationListAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * Last full station result, kept apart from the adapter's items. Every failure path replaces
     * it with an empty list, and StationLoadTask copies each loaded list into it.
     */
    public ArrayList<RouteInfo> stations = new ArrayList<RouteInfo>();

    public ProgressBar progressBar;
    /**
     * Non-null only while a fetch is running. LocationFetchTask.onPreExecute creates it, and the
     * fetch's finally block, releaseTasks or onCancelled clear it again. requestGPS reads it as
     * the in-progress flag.
     */
    public LocationProvider standardProvider = null;
    /**
     * Set by releaseTasks only when it had to stop a live provider, so onResume knows a fetch was
     * cut short and starts another.
     */
    private boolean resumeLookup = false;
    /**
     * A latitude or longitude exactly equal to this counts as no fix, both when deciding whether
     * to load stations and when opening the map.
     */
    public final static int defaultCode = 0;
    /**
     * Latest usable fix, written only by LocationFetchTask.onPostExecute; the place buttons read
     * it to open the map.
     */
    public Location location = null;

    /**
     * Handles on the running tasks. Each one is cancelled before its field is pointed at a new
     * task, and releaseTasks cancels and clears all three.
     */
    public LocationFetchTask gpsInfoTask;
    public AddressLookupTask addressTask;
    public StationLoadTask getTask;

    /**
     * onActivityResult reacts only to this request code; RESULT_OK restarts the permission check.
     */
    private final static int GPS_ENABLE_REQUEST_CODE = 9991;

    // AdMob
    public AdView adView;
    public FrameLayout adContainer;
    public boolean layoutComplete = false;


    /**
     * Starts a lookup only when both fine and coarse location are already granted. Otherwise it
     * shows the permission dialog, whose callbacks either start the lookup or clear the list and
     * show why nothing loads. Create, resume, refresh, radius change and the settings result all
     * enter the lookup through here.
     */
    public final void checkGPSPermission() {
        if (ContextCompat.checkSelfPermission(MyAround.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(MyAround.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // ok, 권한이 허용됨, 예~~
            requestGPS();

        } else {
            PermissionDialogConfig config = new PermissionDialogConfig(MyAround.this);
            // The message fills the text_permission format with the use and info strings. onDenied
            // builds the same text again and appends the location-permission hint.
            config.message = String.format(getString(R.string.text_permission)
                    , getString(R.string.text_permission_use), getString(R.string.text_permission_info));

            config.denyMessage = getString(R.string.text_permission_notice_deny) + "\n\n" + getString(R.string.text_permission_notice_bottom);
            config.permissions = new String[] { Manifest.permission.ACCESS_FINE_LOCATION,  Manifest.permission.ACCESS_COARSE_LOCATION };
            config.callback = new PermissionCallback() {
                @Override
                public final void onGranted() {
                    AppUtils.showSnackbar(MyAround.this, getString(R.string.msg_permission_allow) , true, 2);
                    requestGPS();
                }
                @Override
                public final void onDenied() {
                    String denyMsg = String.format(MyAround.this.getString(R.string.text_permission) , MyAround.this.getString(R.string.text_permission_use), MyAround.this.getString(R.string.text_permission_info));
                    denyMsg += "\n" + getString(R.string.msg_gps_permission_allow);
                    AppUtils.showSnackbar(MyAround.this, denyMsg , true, 3);
                    messageView.setText(denyMsg);
                    addressView.setText("");
                    messageView.setVisibility(View.VISIBLE);
                    addressLayout.setVisibility(View.GONE);
                    // Both the field and the adapter are emptied, so stations from an earlier
                    // lookup don't stay on screen beside the denial message.
                    stations = new ArrayList<RouteInfo>();
                    adapter.replaceItems(new ArrayList<RouteInfo>());

                }
            };
            config.show();

        }
    }
    /**
     * Runs three gates in order. An existing provider means a fetch is underway, so the call
     * returns. Without the B_LOCATION_USE consent flag (default false) only a message is shown.
     * With location services off, LocationUtils is asked to enable them. Only past all three gates
     * does a new LocationFetchTask start.
     */
    public final void requestGPS() {

        if(standardProvider != null){  // 중복요청 미허용 ( 하단 IF 에서는 완벽한 중복을 체크하지 못함 )
            return;
        }

        if(!this.getSharedPreferences("app_pref", Context.MODE_PRIVATE).getBoolean("B_LOCATION_USE", false)){
            String msg = getString(R.string.msg_location_no_agree);
            messageView.setText(msg);
            messageView.setVisibility(View.VISIBLE);
            AppUtils.showSnackbar(MyAround.this, msg, true, 2);

        }else if(!LocationUtils.isLocationEnabled(MyAround.this)) {
            LocationUtils.requestLocationEnable(MyAround.this);


        }else{

            // Any previous task is cancelled before the field points at the new one.
            if(gpsInfoTask != null){
                gpsInfoTask.cancel();
                gpsInfoTask = null;
            }

            gpsInfoTask = new LocationFetchTask();
            // The empty String array is only the argument slot; LocationFetchTask.doInBackground
            // reads no params.
            gpsInfoTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[0]);
        }
    }

    @Override
    public void onClick(View view) {

        getResources().getResourceName(view.getId());

        // Header buttons and floating buttons share this handler. fabPlace with btnPlace, and
        // btnRefresh with fabRefresh, are pairs with identical behaviour.
        switch (view.getId()) {

            case R.id.btnBefore:
                Intent goMainActivity = new Intent(this, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity instance instead
                // of stacking a new one above this screen.
                goMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(goMainActivity);
                overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
                break;

            case R.id.fabPlace:
            case R.id.btnPlace:
                // Consent is checked before the fix. Without B_LOCATION_USE the user sees the
                // consent message rather than the missing-location one.
                if(!this.getSharedPreferences("app_pref", Context.MODE_PRIVATE).getBoolean("B_LOCATION_USE", false)){
                    String msg = getString(R.string.msg_location_no_agree);
                    AppUtils.showSnackbar(MyAround.this, msg, true, 2);
                    return;
                }

                // A null location, or either coordinate equal to 0 (the same rule as defaultCode),
                // counts as no position. For example, a fix of 37.88, 0.0 shows
                // msg_location_no_info instead of opening the map.
                if(location == null || location.getLatitude() == 0 || location.getLongitude() == 0) {
                    String msg = getString(R.string.msg_location_no_info);
                    AppUtils.showSnackbar(MyAround.this, msg, true, 2);
                    messageView.setText(msg);
                    messageView.setVisibility(View.VISIBLE);
                }else {
                    // 지도보여줌
                    Intent intent = new Intent(this, GoogleMapView.class);

                    // The map screen takes a RouteInfo, so the current position is wrapped as one.
                    // It carries id current, blank text fields and only the coordinates, and is
                    // sent as a Parcelable under VO with CALL_TYPE STATION.
                    RouteInfo vo = new RouteInfo();
                    vo.stationId = "current";  // 현재 위치는 ID로 사용할 값이 없음
                    vo.stationName = "";
                    vo.stationAlias = "";
                    vo.routeType = "";
                    vo.routeColor = "";
                    vo.note = "";
                    vo.stationAddress = "";
                    vo.extra = "";
                    vo.latitude = location.getLatitude();
                    vo.longitude = location.getLongitude();


                    intent.putExtra("VO", (Parcelable) vo);
                    intent.putExtra("CALL_TYPE", "STATION");

                    startActivity(intent);
                    overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
                }
                break;

            case R.id.fabRegionArea:
                AlertDialog.Builder dialog = new AlertDialog.Builder(MyAround.this);
                dialog.setTitle(R.string.msg_area_select);
                dialog.setCancelable(false);

                // The list preselects regionIndex, which setRegionFilter resets to 0 on create and
                // after every station load. RegionFilterListener handles the choice.
                dialog.setSingleChoiceItems(R.array.regionarea, regionIndex, new RegionFilterListener(this));

                dialog.setNegativeButton(getString(R.string.cancel), new CancelDialogListener2());
                dialog.create().show();

                break;

            case R.id.fabRadius:

                final AlertDialog.Builder dialog2 = new AlertDialog.Builder(MyAround.this);

                // The radius is stored as an int under RADIUS, default 1000 (as in the search). Its text form goes to
                // AppUtils.getRadiusIndex to get the preselected item.
                String rs = String.valueOf(this.getSharedPreferences("app_pref",  Context.MODE_PRIVATE).getInt("RADIUS", 1000));
                int index = AppUtils.getRadiusIndex(rs);

                dialog2.setTitle(getString(R.string.radius_select));
                dialog2.setCancelable(false); // AlertController 객체에 들어감

                // The chosen position i indexes R.array.radiusValues, which sits beside the
                // displayed R.array.radius, and its value is stored as the int RADIUS. If reading
                // or parsing throws, 500 is stored instead. The button label is then redrawn from
                // the text value, and a new lookup starts through checkGPSPermission.
                dialog2.setSingleChoiceItems(R.array.radius, index, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {

                        String rs = "500";
                        try {

                            final String[] arrViewValue = getResources().getStringArray(R.array.radiusValues);

                            rs = arrViewValue[i];

                            int r = Integer.parseInt(rs);

                            // 반경 저장
                            SharedPreferences.Editor save = MyAround.this.getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit();
                            save.putInt("RADIUS", r);
                            save.apply();

                        } catch (Exception e) {
                            SharedPreferences.Editor save = MyAround.this.getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit();
                            save.putInt("RADIUS", 500);
                            save.apply();
                        }

                        radiusButton.setImageBitmap(AppUtils.textToBitmap(rs));
                        radiusButton.setScaleType(ImageView.ScaleType.CENTER);
                        radiusButton.setAdjustViewBounds(false);

                        checkGPSPermission();
                        dialogInterface.dismiss();

                    }
                });
                dialog2.setNegativeButton(getString(R.string.cancel), new CancelClickListener());
                dialog2.create().show();

                break;

            case R.id.btnRefresh:
            case R.id.fabRefresh:
                checkGPSPermission();
                break;




        }

    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // The theme is applied before super.onCreate and setContentView, so the inflated views
        // pick it up.
        AppUtils.applyTheme(MyAround.this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_around);

        Toast.makeText(this, "", Toast.LENGTH_SHORT);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark,
                android.R.color.holo_red_dark);
        // Pull-to-refresh lands in onRefresh.
        refreshLayout.setOnRefreshListener(this);

        // recyclerView
        recyclerView = (RecyclerView) findViewById(R.id.rvBodyList);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        ArrayList<RouteInfo> emptyList = new ArrayList<RouteInfo>();
        // The adapter starts empty. Lookups later swap its contents with replaceItems rather than
        // creating a new adapter.
        adapter = new StationListAdapter(this, emptyList);

        // specify an adapter
        recyclerView.setAdapter(adapter);

        Drawable divider = ContextCompat.getDrawable(MyAround.this, R.drawable.recyclerview_divider_item_decoration);
        DividerDecoration divider2 = new DividerDecoration(divider, 1);
        recyclerView.addItemDecoration(divider2);

        // 스크롤 이벤트
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 스크롤 안하고 있음
                    placeButton.show();
                    refreshButton.show();
                    radiusButton.show();
                }
            }
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                if (dy > 0 || (dy < 0 && placeButton.isShown())) {
                    placeButton.hide();
                    refreshButton.hide();
                    radiusButton.hide();
                }

            }
        });

        addressLayout = (RelativeLayout)findViewById(R.id.RLAddress);
        progressBar = (ProgressBar)findViewById(R.id.pbLoading);
        messageView = (TextView)findViewById(R.id.tvMessage);
        addressView = (TextView)findViewById(R.id.tvAddress);

        // Without consent, both text views say so at once. requestGPS repeats the message once
        // permissions are granted.
        if(!this.getSharedPreferences("app_pref", Context.MODE_PRIVATE).getBoolean("B_LOCATION_USE", false)) {
            addressView.setText(R.string.msg_location_no_agree);
            messageView.setText(R.string.msg_location_no_agree);
            messageView.setVisibility(View.VISIBLE);
        }

        // Set the FAB onClickListener
        placeButton = (FloatingActionButton) findViewById(R.id.fabPlace);
        placeButton.setOnClickListener(this);
        refreshButton = (FloatingActionButton) findViewById(R.id.fabRefresh);
        refreshButton.setOnClickListener(this);
        radiusButton = (FloatingActionButton) findViewById(R.id.fabRadius);
        radiusButton.setOnClickListener(this);
        regionButton = (FloatingActionButton) findViewById(R.id.fabRegionArea);
        regionButton.setOnClickListener(this);

        // Sets the region button label and resets regionIndex to 0.
        setRegionFilter(getString(R.string.msg_filter), true);

        AppCompatImageButton btnBefore = (AppCompatImageButton)findViewById(R.id.btnBefore);
        btnBefore.setOnClickListener(this);
        AppCompatImageButton btnPlace = (AppCompatImageButton)findViewById(R.id.btnPlace);
        btnPlace.setOnClickListener(this);
        AppCompatImageButton btnRefresh = (AppCompatImageButton)findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(this);

        // The first lookup starts here, after the views used by the permission callbacks and the
        // tasks' progress handlers have been looked up. Moving the call above those lookups would
        // let those handlers touch unassigned fields.
        checkGPSPermission();


        titleLayout = (RelativeLayout) findViewById(R.id.RLTitle);
        titleView = (TextView) findViewById(R.id.actvTitle);


        // appTheme apply
        String appTheme = this.getSharedPreferences("app_pref", Context.MODE_PRIVATE).getString("S_APP_THEME", "white");

        // Any theme other than the default white gets a primary-colour title bar with white text.
        if(!"white".equals(appTheme)){
            titleLayout.setBackgroundColor(AppUtils.getPrimaryColor(this));
            // 글자색은 흰색으로
            titleView.setTextColor( ContextCompat.getColor(this, R.color.white) );
        }

        // Admob 추가
        if (AdState.initPending) {
            MobileAds.initialize(this, new MyAroundAdsInitListener());
            AdState.initPending = false;
        }

        adContainer = (FrameLayout) findViewById(R.id.ads);

        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_ad_unit_id));

        // The container is cleared first, so it holds only this newly built AdView.
        adContainer.removeAllViews();
        adContainer.addView(adView);

        adView.setAdListener(new MyAroundAdListener());
        // MyAroundLayoutListener receives the activity and is told of each layout pass of the ad
        // container.
        adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new MyAroundLayoutListener(MyAround.this));


    }


    /**
     * The radius label is rebuilt from app_pref on every resume, default 500. A location fetch
     * cut short by the last pause is started again here; otherwise a new lookup needs a refresh,
     * a radius change or a new onCreate.
     */
    @Override
    public final void onResume(){
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // RADIUS defaults to 1000 here, as in the radius dialog, so the label and the dialog's
        // preselected item come from the same value.
        String rs = String.valueOf(this.getSharedPreferences("app_pref", Context.MODE_PRIVATE).getInt("RADIUS", 1000));

        radiusButton.setImageBitmap(AppUtils.textToBitmap(rs));
        radiusButton.setScaleType(ImageView.ScaleType.CENTER);
        radiusButton.setAdjustViewBounds(false);
        // The flag is cleared before checkGPSPermission, so one interruption restarts at most one
        // fetch.
        if (resumeLookup) {
            resumeLookup = false;
            checkGPSPermission();
        }
    }

    public int regionIndex = 0;
    /**
     * 지역 필터
     */
    public final void setRegionFilter(String text, boolean isInit) {

        if(isInit)
            regionIndex = 0;

        regionButton.setImageBitmap(AppUtils.textToBitmap(text));
        regionButton.setScaleType(ImageView.ScaleType.CENTER);
        regionButton.setAdjustViewBounds(false);

        regionButton.show();

    }

    /**
     * Cancels all three tasks and stops the provider. It runs on both pause and destroy; a
     * location fetch cut short this way is started again on resume.
     */
    public final void releaseTasks() {
        if (gpsInfoTask !=null) {
            gpsInfoTask.cancel();
            gpsInfoTask = null;
        }

        if (addressTask !=null) {
            addressTask.cancel();
            addressTask = null;
        }

        if (getTask !=null) {
            getTask.cancel();
            getTask = null;
        }

        try{
            LocationProvider provider;
            // The field is swapped out under a lock on the activity, the same lock
            // doInBackground's finally block uses. Only one of the two therefore gets the provider
            // and stops it.
            synchronized (MyAround.this) {
                provider = standardProvider;
                standardProvider = null;
            }
            if(provider!=null){
                // Reached only when a provider was still live, meaning a fetch had not finished; a
                // finished fetch has already cleared the field.
                resumeLookup = true;
                provider.stop();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // The base context is wrapped with the app's chosen locale before anything reads
        // resources, so getString calls in this class return text in that language.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, AppUtils.getAppLocale(newBase)));
    }

    /**
     * 비동기 작업 TASK 클래스
     */
    public final class LocationFetchTask extends BackgroundTask {

        /**
         * Provider state copied in doInBackground's finally block and read by onPostExecute. 0 and
         * 5 are treated as success, and 5 also shows the last-location notice.
         */
        public int gpsState = 0;

        @Override
        public final void onPreExecute() {

            // Creating the provider here marks the fetch as running for requestGPS's guard and
            // gives doInBackground something to poll.
            if (standardProvider== null) {
                standardProvider = new LocationProvider(MyAround.this);
            }
        }


        @Override
        public final void onPostExecute(Object c) {
            Location location = (Location) c;

            // Only success states with a non-null fix update the shared location field.
            if((gpsState == 0 || gpsState == 5) && location != null){
                MyAround.this.location = location;

                double lat = location.getLatitude();
                double lon = location.getLongitude();

                // A zero latitude or longitude skips both follow-up tasks. The location field is
                // still set, and the place button applies the same zero test before using it.
                if (lat != defaultCode && lon != defaultCode) {
                    // 위치주소 구하기..Task 실행
                    if (addressTask !=null) {
                        addressTask.cancel();
                        addressTask = null;
                    }
                    addressTask = new AddressLookupTask();
                    // Address and station lookups run side by side with the same coordinates. Any
                    // earlier task of either kind is cancelled first.
                    addressTask.executeOnExecutor(BackgroundTask.EXECUTOR, new Double[]{lat, lon});


                    // 근처 정류장 정보 가져오기
                    if (getTask !=null) {
                        getTask.cancel();
                        getTask = null;
                    }
                    getTask = new StationLoadTask();
                    getTask.executeOnExecutor(BackgroundTask.EXECUTOR, new Double[]{lat, lon});
                }


                if(gpsState == 5){
                    String msg = getString(R.string.msg_gps_last_location);
                    AppUtils.showSnackbar(MyAround.this, msg, true, 2);
                }
            }

        }


        @Override
        public final Object doInBackground(Object[] params) {
            // Progress codes work as follows. 1 shows the loading state, 2 hides it, 3 clears the
            // list and shows the text in values[1], and 4 clears the list and shows the
            // location-failure text.
            publishProgress(new String[]{"1"});
            Location location = null;

            try {

                // Below API 28 the LOCATION_MODE setting is read, and battery-saving mode sends a
                // code 3 warning. Any failure while reading it is only logged.
                if(Build.VERSION.SDK_INT <28 ) {

                    int gpsStatus = Settings.Secure.getInt(getContentResolver(),
                            Settings.Secure.LOCATION_MODE);

                    if (Settings.Secure.LOCATION_MODE_BATTERY_SAVING == gpsStatus) {
                        String msg = getString(R.string.msg_location_mode);
                        publishProgress(new String[]{"3", msg});

                    }
                }
            } catch (Exception err) {
                err.printStackTrace();
            }

            try {
                int cntRetryGPS = 0;

                // Polls once a second while the provider exists, has no fixedLocation, is in state
                // 0 or 5 and fewer than 5 retries have passed. Example: no fix ever arrives, so
                // the loop sleeps five times, about 5 seconds, and leaves with cntRetryGPS at 5.
                // Any other state, a fix, or a provider cleared by releaseTasks ends the loop at
                // once.
                do {
                    if (standardProvider != null && standardProvider.fixedLocation == null &&
                            (standardProvider.state == 0
                            || standardProvider.state == 5)
                            && cntRetryGPS < 5) {

                        // 위치를 받을 때까지 1초씩 대기 (최대 5회)
                        SystemClock.sleep(1000);
                        cntRetryGPS++;


                    }else if(standardProvider == null){
                        // gps 불가능 시
                        break;   // While 문 벗어남
                    } else{
                        // 받아오든 못 받아오든 끝
                        break;
                    }

                } while (true);

                // A fixed location wins; otherwise the provider's lastKnownLocation is used, and
                // that may be null.
                if(standardProvider != null){
                    if(standardProvider.fixedLocation != null){
                        location = standardProvider.fixedLocation;
                    }else{
                        location = standardProvider.lastKnownLocation;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();

            } finally{
                // If releaseTasks already took the provider, nothing is stopped here and gpsState
                // keeps its initial 0, so the success branch below still runs on whatever location
                // was read.
                LocationProvider provider;
                synchronized (MyAround.this) {
                    provider = standardProvider;
                    standardProvider = null;
                }
                if(provider != null){
                    // The state is copied before stop, because the provider is gone
                    // afterwards.
                    gpsState = provider.state;

                    provider.stop();   //GPS Disconnect 작업 수행
                }
            }

            // Code 2 goes out before any outcome code, so the spinner is hidden in every case.
            publishProgress(new String[]{"2"});

            // In states 0 and 5, a missing location or a zero coordinate reports code 4. States 1
            // and 2 report msg_gps_off and msg_gps_permission_allow. Any other state publishes
            // nothing more.
            if((gpsState == 0
                    || gpsState == 5)) {
                if (location != null) {

                    double lat = location.getLatitude();
                    double lon = location.getLongitude();

                    if ((lat == defaultCode || lon == defaultCode)) {
                        publishProgress(new String[]{"4"});
                    }

                } else {
                    publishProgress(new String[]{"4"});
                }
            }else if(gpsState == 1){
                publishProgress(new String[]{"3", getString(R.string.msg_gps_off)});
            }else if(gpsState == 2){  // 아마도 권한 거부
                publishProgress(new String[]{"3", getString(R.string.msg_gps_permission_allow)});
            }

            // The location is returned even in failure states; onPostExecute checks gpsState again
            // before using it.
            return location;
        }

        @Override
        public final void onCancelled() {

            // Teardown happens only if this is still the current task or none is set. An older,
            // replaced task therefore doesn't stop the provider or hide the progress of its
            // successor.
            if (gpsInfoTask == null || gpsInfoTask == this) {
                if(standardProvider != null){
                    standardProvider.stop();   //GPS Disconnect 작업 수행
                    standardProvider = null;
                }
                progressBar.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                messageView.setVisibility(View.GONE);
            }

        }


        @Override
        public final void onProgressUpdate(Object[] values) {

            String msg = "";
            // Updates are dropped once the activity is finishing.
            if (!MyAround.this.isFinishing()) {
                String status = (String)values[0];
                switch (status) {
                    case "1": // 데이터 읽기시작
                        messageView.setText(R.string.msg_dataing);
                        messageView.setVisibility(View.VISIBLE);

                        // 주소지 변경중...
                        addressView.setText(R.string.msg_address_loading);
                        // The address row stays hidden until AddressLookupTask shows it again.
                        addressLayout.setVisibility(View.GONE);

                        progressBar.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(true);

                        break;
                    case "2":
                        messageView.setText("");
                        messageView.setVisibility(View.GONE);
                        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }

                        refreshLayout.setRefreshing(false);

                        break;
                    case "3":
                        // Codes 3 and 4 both empty stations and the adapter. Code 3 takes its text
                        // from values[1], while 4 always uses msg_location_loading_fail. The text
                        // goes to a snackbar and to both text views, and the address row is
                        // hidden.
                        stations = new ArrayList<RouteInfo>();
                        adapter.replaceItems( new ArrayList<RouteInfo>() );
                        msg = (String)values[1];

                        AppUtils.showSnackbar(MyAround.this, msg, true, 3);
                        messageView.setText(msg);
                        addressView.setText(msg);
                        messageView.setVisibility(View.VISIBLE);
                        addressLayout.setVisibility(View.GONE);
                        break;
                    case "4":
                        stations = new ArrayList<RouteInfo>();
                        adapter.replaceItems( new ArrayList<RouteInfo>() );
                        msg = getString(R.string.msg_location_loading_fail);
                        AppUtils.showSnackbar(MyAround.this, msg, true, 3);
                        messageView.setText(msg);
                        addressView.setText(msg);
                        messageView.setVisibility(View.VISIBLE);
                        addressLayout.setVisibility(View.GONE);
                        break;


                }
            }
        }
    }


    /**
     * 위치 주소 조회 작업
     */
    public final class AddressLookupTask extends BackgroundTask {


        @Override
        public final void onPreExecute() {

        }


        @Override
        public final Object doInBackground(Object[] params) {

            // 진행중 안내 표시
            publishProgress(new String[]{"1"});

            double lat = (double)params[0];
            double lon = (double)params[1];

            String lastAddress = "";
            try{

                StringBuffer retAddress = new StringBuffer();

                Geocoder geocoder = new Geocoder( MyAround.this, Locale.KOREA );
                List<Address> addresses = geocoder.getFromLocation(
                        lat, lon, 1);


                if (addresses == null) {
                    lastAddress = getString(R.string.msg_address_loading_fail);

                }else {


                    for (Address address : addresses) {
                        // 리턴된 주소 개수 + 1 만큼 루프
                        int index = address.getMaxAddressLineIndex();
                        for (int i = 0; i <= index; i++) {
                            retAddress.append(address.getAddressLine(i));
                            retAddress.append(" ");
                        }
                        retAddress.append("\n");
                    }

                    lastAddress = String.valueOf(retAddress);
                }

            }catch(Exception e){
                e.printStackTrace();
                lastAddress = getString(R.string.msg_address_loading_fail);

            }

            publishProgress(new String[]{"2", lastAddress});

            return lastAddress;
        }


        @Override
        public final void onPostExecute(Object c) {
            String address = (String)c;


        }

        @Override
        public final void onCancelled() {
            // Cancellation puts the address row back into its loading text.
            publishProgress(new String[]{"1"});
        }



        @Override
        public final void onProgressUpdate(Object[] values) {

            if (!MyAround.this.isFinishing()) {
                String status = (String)values[0];
                // Both codes make the address row visible: 1 with the loading text, 2 with the
                // resolved text.
                switch (status) {
                    case "1":
                        addressView.setText(R.string.msg_address_loading);
                        addressLayout.setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        String txt = (String)values[1];
                        addressView.setText(txt);
                        addressLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    /**
     * 주변 정류장 조회 작업
     */
    public final class StationLoadTask extends BackgroundTask {
        public final MyAround activity = MyAround.this;


        @Override
        public final void onPreExecute() {

        }


        /**
         * Queries TransitDatabase's shared instance for stations around the centre point and
         * returns the list as received. Code 2 ends the loading state, then code 3, sent only for
         * an empty result, shows msg_location_not_load.
         */
        @Override
        public final Object doInBackground(Object[] param) {

            publishProgress(new String[]{"1"});

            double centerLat = (double) param[0];
            double centerLon = (double) param[1];

            TransitDatabase dbHelper = TransitDatabase.getInstance(MyAround.this);
            // 내 주변 정류장 검색
            ArrayList<RouteInfo> arrays = dbHelper.findNearbyStations(centerLat, centerLon);

            publishProgress(new String[]{"2", ""});

            if(arrays.size()==0){
                publishProgress(new String[]{"3", MyAround.this.getString(R.string.msg_location_not_load)});
            }

            return arrays;
        }


        @Override
        public final void onCancelled() {
            // Cancellation ends the loading state.
            publishProgress(new String[]{"2", ""});
        }

        @Override
        public final void onProgressUpdate(Object[] values) {

            if (!MyAround.this.isFinishing()) {
                String status = (String)values[0];
                switch (status) {
                    case "1": // 데이터 읽기시작
                        messageView.setText(R.string.msg_dataing);
                        progressBar.setVisibility(View.VISIBLE);
                        messageView.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(true);
                        break;
                    case "2":
                        String msg = (String)values[1];
                        messageView.setText(msg);
                        messageView.setVisibility(View.GONE);
                        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }
                        refreshLayout.setRefreshing(false);
                        break;
                    case "3":
                        String tmpMsg = (String)values[1];
                        messageView.setText(tmpMsg);

                        messageView.setVisibility(View.VISIBLE);
                        break;

                }
            }
        }

        @Override
        public final void onPostExecute(Object result) {
            // Resets the region button and regionIndex, keeps a copy of the result in stations and
            // hands the list itself to the adapter.
            ArrayList<RouteInfo> arrays = (ArrayList<RouteInfo>) result;

            setRegionFilter(getString(R.string.msg_filter), true);
            stations = new ArrayList<RouteInfo>(arrays);

            // The title shows the count; for example, 12 stations gives the myaround text followed
            // by [ 12 개 ].
            String hintMsg = getString(R.string.myaround) + " [ " + arrays.size() + " 개 ]";
            titleView.setText(hintMsg);

            adapter.replaceItems(arrays);   // 데이터 교체

            if(arrays.size() > 0) {

                SharedPreferences share = MyAround.this.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
                // MyAround_SnackBar defaults to true. While it holds, the snackbar adds a usage
                // hint and a close action that stores false, so later results show only the count.
                boolean displaySnackbar = share.getBoolean("MyAround_SnackBar",true);

                String snackMsg = hintMsg;
                if(displaySnackbar) {
                    snackMsg = "* " + hintMsg + "\n\n";
                    snackMsg += getString(R.string.msg_myaround_icon_click);
                }

                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), snackMsg, Snackbar.LENGTH_LONG);

                Drawable backgroundDrawable = ContextCompat.getDrawable(MyAround.this, R.drawable.snackbar_container_margin_use);

                View snackbarLayout = snackbar.getView();
                snackbarLayout.setBackground(backgroundDrawable);

                TextView snackbarTextView = (TextView) snackbarLayout.findViewById(R.id.snackbar_text);
                // Up to six lines, so the count plus the hint text fit.
                snackbarTextView.setMaxLines(6);
                snackbarTextView.setTextColor(Color.WHITE);

                if(displaySnackbar) {
                    TextView snackbarActionTextView = (TextView) snackbarLayout.findViewById(R.id.snackbar_action);
                    snackbarActionTextView.setTextColor(Color.YELLOW);
                    snackbarActionTextView.setTypeface(snackbarActionTextView.getTypeface(), Typeface.BOLD);

                    // The action only stores the flag; tapping a snackbar action also dismisses
                    // the snackbar.
                    snackbar.setAction(getString(R.string.msg_close), v -> {
                        SharedPreferences.Editor save = MyAround.this.getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit();
                        save.putBoolean("MyAround_SnackBar", false);

                        save.apply();
                    });
                }

                snackbar.show();

            }


        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the location-settings request is handled. RESULT_OK re-runs the whole permission
        // and consent check, and any other result clears the list and shows msg_location_services.
        if (requestCode == GPS_ENABLE_REQUEST_CODE) {

            if (resultCode == Activity.RESULT_OK) {

                checkGPSPermission();

            } else {
                if(progressBar != null && progressBar.getVisibility() == View.VISIBLE ){
                    progressBar.setVisibility(View.GONE);
                }

                stations = new ArrayList<RouteInfo>();
                adapter.replaceItems( new ArrayList<RouteInfo>() );

                String msg = getString(R.string.msg_location_services);
                messageView.setText(msg);
                addressView.setText("");
                messageView.setVisibility(View.VISIBLE);
                addressLayout.setVisibility(View.GONE);

                AppUtils.showSnackbar(MyAround.this, msg, true, 4);
            }
        }
    }


    @Override
    public final void onBackPressed() {

        super.onBackPressed();
        // Uses the same exit animation as the header's back button.
        overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
    }

    @Override
    public final void onDestroy() {
        // AdMob Destroy
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        // releaseTasks runs again here; fields already cleared by onPause are skipped by its null
        // checks.
        releaseTasks();

    }

    @Override
    public final void onPause() {
        // AdMob Pause
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        // Pausing cancels every task and stops a live provider, marking the fetch for restart in
        // onResume.
        releaseTasks();
    }


    @Override
    public final void onRefresh() {
        checkGPSPermission();
        // The swipe spinner turns off right after the check starts. LocationFetchTask turns it
        // back on with code 1 only when a fetch really begins, so a blocked request, such as one
        // without consent, leaves no spinner running.
        refreshLayout.setRefreshing(false);

    }
}
