/*
 * Hosts a screen for one station on one route: a pager of fragments, a banner ad, and buttons for
 * back, shortcut, place, map, bookmark and refresh. onCreate gets the station and route either
 * from a parcelable "VO" extra or from shortcut extras looked up in TransitDatabase. It finishes
 * the activity if either id is empty, builds the pager, then starts FavoriteCheckTask to decide
 * which bookmark button shows. onClick handles every button: Place runs StationInfoTask to fetch
 * coordinates before opening GoogleMapView, and the bookmark dialogs write to UserDatabase under a
 * key built from the route and station ids. Both tasks are cancelled in onPause and onDestroy.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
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
import androidx.core.content.ContextCompat;

import adapter.StationPagerAdapter;
import ads.AdState;
import app.listener.AdStatusListener;
import app.listener.CancelDialogListener3;
import app.listener.EmptyCompletionCallback;
import app.listener.StationRealOnlyMainLayoutListener;
import app.listener.StationShortcutListener;
import base.BaseActivity;
import app.db.TransitDatabase;
import app.db.UserDatabase;
import app.bookmark.StationRealFragment;
import model.RouteInfo;
import task.BackgroundTask;
import app.util.AppUtils;
import app.util.LocaleContextWrapper;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.snackbar.Snackbar;
import com.bravitra.agplove53.y2014.chuncheonbus.view.ViewPagerFixed;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;

public class StationRealOnlyMain extends BaseActivity implements View.OnClickListener {
	/**
	 * Static, so it is shared across instances; onDestroy nulls it, and the bookmark handlers
	 * recreate it when they find it null.
	 */
	public static Toast toast;

	/**
	 * Holds the station shown; its route field is kept pointing at routeVo so code can reach the
	 * route through either field.
	 */
	public RouteInfo stationVo = new RouteInfo();
	public RouteInfo routeVo = new RouteInfo();

	public StationPagerAdapter pagerAdapter;
	public ViewPagerFixed viewPager;

	public AppCompatImageButton addFavoriteButton;
	public AppCompatImageButton removeFavoriteButton;

	public StationInfoTask stationInfoTask;

	public FavoriteCheckTask favoriteCheckTask;

	public TextView titleView;
	public RelativeLayout titleLayout;

	public AdView adView;
	public FrameLayout adContainer;
	public boolean loaded = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate and setContentView, because a theme applied after the
		// layout is inflated would not affect views already built.
		AppUtils.applyTheme(this);
		
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_real_only_main);

		// Created with empty text so later handlers can reuse it through setText.
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

		// admob 광고
		if (AdState.initPending) {
			// AdState.initPending guards this, so MobileAds is initialised only once while the
			// flag stays false.
			MobileAds.initialize(this, new EmptyCompletionCallback());
			AdState.initPending = false;
		}

        // 광고 쪽
        adContainer = (FrameLayout) findViewById(R.id.ads);

        adView = new AdView(this);
		adView.setAdUnitId(getString(R.string.admob_ad_unit_id));

		// The container is emptied first so only this newly created AdView sits inside it.
		adContainer.removeAllViews();
        adContainer.addView(adView);
        adView.setAdListener(new AdStatusListener());

		// The listener is given this activity and fires on each layout pass of the ad container.
		adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new StationRealOnlyMainLayoutListener(this));

		// 정류장 정보
		if (getIntent().hasExtra("VO")) {
			// A parcelable station may arrive with or without a route; when it has one, that route
			// becomes routeVo.
			stationVo = getIntent().getExtras().getParcelable("VO");
			if (!AppUtils.isEmpty(stationVo.route)) {
				routeVo = stationVo.route;
			} else {
				// Without a route, the station is linked to the empty default routeVo, so
				// stationVo.route is never left null for the checks below.
				stationVo.route = routeVo;
			}
		} else if (getIntent().hasExtra("SHORTCUT")) {
			String region = getIntent().getExtras().getString("REGION", "");
			String stationId = getIntent().getExtras().getString("STATION_ID", "");
			String stationIdSub = getIntent().getExtras().getString("STATION_ID_SUB", "");
			// Shortcut path: the station and route are both looked up in TransitDatabase from the
			// string extras, with an empty string for any extra that is missing.
			stationVo = TransitDatabase.getInstance(this).getStation(1, region, stationId, stationIdSub);

			String routeId = getIntent().getExtras().getString("ROUTE_ID", "");
			String routeIdSub = getIntent().getExtras().getString("ROUTE_ID_SUB", "");
			routeVo = TransitDatabase.getInstance(this).getRoute(region, routeId, routeIdSub);
			routeVo.stationOrder = getIntent().getExtras().getString("STATION_ORDER", "");
			// WIDGET_USE falls back to "-99991" when the extra is absent.
			routeVo.widgetUse = getIntent().getExtras().getString("WIDGET_USE", "-99991");
			stationVo.route = routeVo;

			if (TextUtils.isEmpty(stationVo.stationId) || TextUtils.isEmpty(stationVo.route.routeId)) {
				AppUtils.showToast(this, getString(R.string.shortcut_error));
				// Return after finish so the rest of onCreate doesn't go on to build views for a
				// shortcut that failed.
				finish();
				return;
			}
		}

		// This check applies on every path, including when neither "VO" nor "SHORTCUT" is present
		// and the default RouteInfo objects remain.
		if (TextUtils.isEmpty(stationVo.stationId) || TextUtils.isEmpty(stationVo.route.routeId)) {
			AppUtils.showToast(this, getString(R.string.msg_unknown_error));
			finish();
			return;
		}

		pagerAdapter = new StationPagerAdapter(getSupportFragmentManager(), this, stationVo);
		viewPager = (ViewPagerFixed) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);

		TitlePageIndicator indicator = (TitlePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);
		// The indicator's selected colour follows the route type, through the hex string that
		// AppUtils returns.
		indicator.setSelectedColor(Color.parseColor(AppUtils.getRouteColorHex(stationVo.route.routeType)));

		AppCompatImageButton btnBefore = (AppCompatImageButton) findViewById(R.id.btnBefore);
		btnBefore.setOnClickListener(this);

		AppCompatImageButton btnShortCut = (AppCompatImageButton) findViewById(R.id.btnShortCut);
		btnShortCut.setOnClickListener(this);

		AppCompatImageButton btnPlace	= (AppCompatImageButton) findViewById(R.id.btnPlace);
		btnPlace.setOnClickListener(this);

    	AppCompatImageButton btnMap		= (AppCompatImageButton) findViewById(R.id.btnMap);
    	btnMap.setOnClickListener(this);

    	removeFavoriteButton				= (AppCompatImageButton) findViewById(R.id.btnRemoveFavorite);
    	removeFavoriteButton.setOnClickListener(this);

    	addFavoriteButton				= (AppCompatImageButton) findViewById(R.id.btnAddFavorite);
    	addFavoriteButton.setOnClickListener(this);

    	AppCompatImageButton btnRefresh	= (AppCompatImageButton) findViewById(R.id.btnRefresh);
    	btnRefresh.setOnClickListener(this);

    	titleLayout	= (RelativeLayout) findViewById(R.id.RLTitle);
    	titleView	= (TextView) findViewById(R.id.actvTitle);

    	SharedPreferences prefs = this.getSharedPreferences("app_pref", MODE_PRIVATE);
		String themeType = prefs.getString("S_APP_THEME", "white");
		// Any saved theme other than "white" (which is also the default when the key is unset)
		// gives the title bar the primary colour and white text.
		if (!"white".equals(themeType)) {
			titleLayout.setBackgroundColor(AppUtils.getPrimaryColor(this));
			titleView.setTextColor(ContextCompat.getColor(this, R.color.white));
		}

		// Cancels any earlier check so only one FavoriteCheckTask updates the bookmark buttons.
		if (favoriteCheckTask != null) {
			favoriteCheckTask.cancel();
			favoriteCheckTask = null;
		}
		favoriteCheckTask = new FavoriteCheckTask();
		favoriteCheckTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[0]);

		SharedPreferences pref = getSharedPreferences("app_pref", MODE_PRIVATE);
		// The notice keeps appearing on each visit until the user taps its close action; a LONG
		// timeout on its own leaves the flag true.
		if (pref.getBoolean("StationRealOnlyMain_SnackBar", true)) {
			Snackbar snackBar = Snackbar.make(findViewById(android.R.id.content), R.string.msg_stationrealonly_notice, Snackbar.LENGTH_LONG);

			snackBar.getView().setBackground(ContextCompat.getDrawable(this, R.drawable.snackbar_container_margin_use));

			TextView tv = (TextView) snackBar.getView().findViewById(R.id.snackbar_text);
			tv.setTextColor(Color.WHITE);

			tv = (TextView) snackBar.getView().findViewById(R.id.snackbar_action);
			tv.setTextColor(Color.YELLOW);
			tv.setTypeface(tv.getTypeface(), Typeface.BOLD);

			snackBar.setAction(getString(R.string.msg_close), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Persists false so the check above skips the snackbar from then on.
					SharedPreferences.Editor editor = StationRealOnlyMain.this.getSharedPreferences("app_pref", MODE_PRIVATE)
							.edit();
					editor.putBoolean("StationRealOnlyMain_SnackBar", false);
					editor.apply();
				}
			});
			snackBar.show();
		}
    }
    
    /**
     * Loads the station's coordinates off the UI thread. mode comes from the first Integer
     * parameter and chooses what to do once they arrive.
     */
    public final class StationInfoTask extends BackgroundTask {
		public int mode = 0;
		@Override
		public final void onPreExecute() {
		}
    	@Override
    	public final Object doInBackground(Object[] params) {
    		ArrayList<RouteInfo> list = new ArrayList<>();
			// Callers must pass an Integer[]; btnPlace passes {1}.
			mode = (int)((Integer[])params)[0];
			try {
				TransitDatabase db = TransitDatabase.getInstance(StationRealOnlyMain.this);
				// On a database exception the list stays empty, and onPostExecute then reports
				// that there is no info.
				list = db.searchStations(7, "", stationVo.region, stationVo.stationId, stationVo.stationIdSub);
			} catch (Exception e) {
				e.printStackTrace();
			}
    		return list;
    	}

		@Override
		public final void onProgressUpdate(Object[] params) {
		}

    	@SuppressWarnings("unchecked")
		@Override
    	public final void onPostExecute(Object result) {
    		ArrayList<RouteInfo> list = (ArrayList<RouteInfo>)result;

    		// Only the first match is used. For example, latX 37.8 with longY 0 counts as having
    		// no position and falls through to the snackbar.
    		if (list.size() > 0) {
    			double x = list.get(0).latX;
				double y = list.get(0).longY;
				if (x != 0 && y != 0) {
					// Only mode 1 opens the map; any other mode with valid coordinates returns
					// without showing anything.
					if (mode == 1) {
						Intent googleMapView = new Intent(StationRealOnlyMain.this, GoogleMapView.class);
						googleMapView.putExtra("CALL_TYPE", "STATION");
						googleMapView.putExtra("VO", (Parcelable) list.get(0));
						StationRealOnlyMain.this.startActivity(googleMapView);
						overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
					}
					return;
				}
			}
    		AppUtils.showSnackbar(StationRealOnlyMain.this, StationRealOnlyMain.this.getString(R.string.msg_station_no_info), true, 2);
    	}
    	@Override
    	public final void onCancelled() {
    	}
    }
    
    /**
     * Looks up off the UI thread whether this route/station pair is bookmarked, then shows exactly
     * one of the two bookmark buttons.
     */
    public final class FavoriteCheckTask extends BackgroundTask {
		@Override
		public final void onPreExecute() {
		}
    	@Override
    	public final Object doInBackground(Object[] params) {
    		// The key is routeId+routeIdSub, "_", stationId+stationIdSub, "_", stationOrder. For
    		// example, route "100"/"1", station "200"/"" and order "5" give "1001_200_5". The add
    		// and remove handlers build the same key.
    		return UserDatabase.getInstance(StationRealOnlyMain.this).hasBookmark(stationVo.region, "routeId_stationId", routeVo.routeId + routeVo.routeIdSub + "_" + stationVo.stationId + stationVo.stationIdSub + "_" + routeVo.stationOrder);
    	}

		@Override
		public final void onProgressUpdate(Object[] params) {
		}

    	@Override
    	public final void onPostExecute(Object result) {
    		// Unboxes the Boolean returned by hasBookmark; a null result would throw here.
    		boolean hasIt = (boolean)result;
    		
    		if (hasIt) {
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
    
    @Override
	public final void onResume() {
		super.onResume();
		
		if (adView != null) {
			adView.resume();
		}
	}
	
	@Override
	public final void onPause() {
		// The ad is paused before super.onPause, mirroring onResume, which resumes it after super.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();

        // Both tasks are cancelled and cleared when the screen leaves the foreground; onResume
        // does not restart them.
        if (favoriteCheckTask != null) {
            favoriteCheckTask.cancel();
            favoriteCheckTask = null;
        }

		if (stationInfoTask != null) {
			stationInfoTask.cancel();
			stationInfoTask = null;
		}
	}

	@Override
	public final void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}

		super.onDestroy();
		// Clears the static toast so it no longer refers to this activity's context once the
		// activity is destroyed.
		toast = null;
	
		if (favoriteCheckTask != null) {
			favoriteCheckTask.cancel();
			favoriteCheckTask = null;
		}

		if (stationInfoTask != null) {
			stationInfoTask.cancel();
			stationInfoTask = null;
		}
	}

	@Override
	public final void attachBaseContext(Context base) {
		// Wraps the base context with the app's chosen locale so resources resolve in that
		// language.
		super.attachBaseContext(LocaleContextWrapper.wrap(base, AppUtils.getAppLocale(base)));
	}
    	
    @Override
	public final void onBackPressed()
	{
		super.onBackPressed();
		// The transition is set after super so it applies to the finishing animation.
		overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
	}

	@Override
	public void onClick(View v) {
		Resources res = getResources();
		String pkg = res.getResourceName(v.getId());
		
		// For the region, an empty value becomes "" before getRegionName maps it to a display
		// name.
		String region = TextUtils.isEmpty(stationVo.region) ? "" : "" + stationVo.region;
		region = AppUtils.getRegionName(region);
		
		String name = TextUtils.isEmpty(stationVo.stationName) ? "" : "" + stationVo.stationName;
		String no = TextUtils.isEmpty(stationVo.stationNo) ? "" : " / " + stationVo.stationNo;
		String id = TextUtils.isEmpty(stationVo.stationCode) ? "" : " / " + stationVo.stationCode;
		String type = TextUtils.isEmpty(stationVo.laneType) ? "" : " / ".concat(AppUtils.getLaneTypeName(stationVo.laneType));

		// Builds the default label for the shortcut and bookmark dialogs. Region and station name
		// are joined with no separator; for example, region "R", name "S", route "7" and stationNo
		// "123" give "[RS] 7 / 123".
		name = "[" + region + name + "]" + (TextUtils.isEmpty(routeVo.routeName) ? "" : " " + routeVo.routeName) +
				no + id + type;

		AlertDialog alertDialog = null;
		AlertDialog.Builder builder = null;

		Intent googleMapView = null;

		switch(v.getId()) {
			case R.id.btnBefore:
				Intent mainActivity = new Intent(this, MainActivity.class);
				// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front, removing
				// activities above it instead of stacking a new copy.
				mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(mainActivity);
				overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
				break;
			case R.id.btnShortCut:
				builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.msg_shortcut_insert));

				final EditText input = new EditText(this);
				input.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				// The text is prefilled with the label and the hint repeats it, so the field still
				// shows the label if the user clears it.
				input.setText("" + name);
				input.setHint(name);
				input.setTextColor(ContextCompat.getColor(this, R.color.pink));
				input.setHintTextColor(ContextCompat.getColor(this, R.color.gray));

				builder.setView(input);
				builder.setPositiveButton(getString(R.string.msg_insert), new StationShortcutListener(this, input));
				builder.setNegativeButton(getString(R.string.cancel), new CancelDialogListener3());
				alertDialog = builder.create();
				// Clearing these flags and asking for a visible soft input lets the keyboard open
				// for the EditText inside the dialog.
				alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				alertDialog.show();
				((TextView) alertDialog.findViewById(android.R.id.message)).setTextSize(
						TypedValue.COMPLEX_UNIT_DIP, 14);
				break;
			case R.id.btnPlace:
				if (stationInfoTask != null) {
					stationInfoTask.cancel();
					stationInfoTask = null;
				}
				stationInfoTask = new StationInfoTask();
				// Mode 1 makes StationInfoTask open the map when the station has coordinates.
				stationInfoTask.executeOnExecutor(BackgroundTask.EXECUTOR, new Integer[] {1});
				break;
			case R.id.btnMap: {
				googleMapView = new Intent(this, GoogleMapView.class);
				googleMapView.putExtra("CALL_TYPE", "ROUTE");

				// Inside this block, routeVo and stationVo are local clones that shadow the
				// fields, so the assignment below sets station on the cloned route object.
				RouteInfo routeVo = (RouteInfo) stationVo.route.clone();
				RouteInfo stationVo = (RouteInfo)this.stationVo.clone();

				routeVo.station = stationVo;

				googleMapView.putExtra("VO", (Parcelable) routeVo);
				startActivity(googleMapView);
				overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
				break;
			}
			case R.id.btnRemoveFavorite:
				builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.msg_bookmark_remove));

				builder.setPositiveButton(getString(R.string.msg_remove), (dialog, which) -> {
					try {
						// Deletes using the same composite key that FavoriteCheckTask checks.
						UserDatabase.getInstance(StationRealOnlyMain.this).deleteBookmark(stationVo.region, "routeId_stationId",
								routeVo.routeId + routeVo.routeIdSub + "_" + stationVo.stationId + stationVo.stationIdSub + "_" + routeVo.stationOrder);

						if (toast == null) {
							toast = Toast.makeText(
									StationRealOnlyMain.this, R.string.msg_bookmark_remove_ok, Toast.LENGTH_SHORT);
						} else {
							toast.setText(R.string.msg_bookmark_remove_ok);
						}
						toast.show();
						removeFavoriteButton.setVisibility(View.GONE);
						addFavoriteButton.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						if (toast == null) {
							toast = Toast.makeText(
									StationRealOnlyMain.this, R.string.msg_error, Toast.LENGTH_SHORT);
						} else {
							toast.setText(R.string.msg_error);
						}
						toast.show();
						// On failure the remove button stays visible, matching the bookmark that
						// still exists.
						removeFavoriteButton.setVisibility(View.VISIBLE);
						addFavoriteButton.setVisibility(View.GONE);
					}
				});
				builder.setNegativeButton(getString(R.string.cancel), new RemoveCancelListener());
				alertDialog = builder.create();
				alertDialog.show();
				((TextView) alertDialog.findViewById(android.R.id.message)).setTextSize(
						TypedValue.COMPLEX_UNIT_DIP, 14);
				break;
			case R.id.btnAddFavorite:
				builder	= new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.msg_bookmark_insert));

				final EditText input2 = new EditText(this);
				input2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				input2.setText("" + name);
				input2.setHint(name);
				input2.setTextColor(ContextCompat.getColor(this, R.color.pink));
				input2.setHintTextColor(ContextCompat.getColor(this, R.color.gray));
				builder.setView(input2);
				builder.setPositiveButton(getString(R.string.msg_insert), (dialog, which) ->{
						String inputText = input2.getText().toString();
						// An empty entry falls back to the hint, which is the generated label.
						inputText = TextUtils.isEmpty(inputText) ? input2.getHint().toString() : inputText;
							// Saved under the same composite key; stationVo carries routeVo
							// through its route field.
							UserDatabase.getInstance(StationRealOnlyMain.this).saveBookmark("routeId_stationId",
									routeVo.routeId + routeVo.routeIdSub + "_" + stationVo.stationId + stationVo.stationIdSub + "_" + routeVo.stationOrder, inputText, stationVo, false);

						if (toast == null) {
							toast = Toast.makeText(
									StationRealOnlyMain.this, R.string.msg_bookmark_insert_ok, Toast.LENGTH_SHORT);
						} else {
							toast.setText(R.string.msg_bookmark_insert_ok);
						}
						toast.show();

						// The buttons are switched straight away rather than by rerunning
						// FavoriteCheckTask.
						removeFavoriteButton.setVisibility(View.VISIBLE);
						addFavoriteButton.setVisibility(View.GONE);
				});
				builder.setNegativeButton(getString(R.string.cancel), new AddCancelListener());
				// 즐겨찾기 추가.
				alertDialog = builder.create();
				alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				alertDialog.show();
				((TextView) alertDialog.findViewById(android.R.id.message)).setTextSize(
						TypedValue.COMPLEX_UNIT_DIP, 14);
				break;
			case R.id.btnRefresh:
				// The tag matches the one the support FragmentPagerAdapter gives the page at
				// position 0; the result is cast straight to StationRealFragment.
				StationRealFragment frag = (StationRealFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:"+viewPager.getId()+":0");
				frag.startAutoReload();
				break;
		}
	}
}
