package com.bravitra.agplove53.y2014.chuncheonbus;

import message.MessageUtils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.internal.ads.cg0;
import com.google.android.gms.internal.ads.yi0;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ads.AdState;
import app.db.TransitDatabase;
import api.ApiException;
import app.listener.NoOpActionD;
import app.listener.GoogleMapAdLayoutListener;
import app.listener.GoogleMapAdListener;
import model.MapItem;
import model.RouteInfo;
import app.bus.route.BusRouteLoader;
import task.BackgroundTask;
import app.util.AppUtils;
import app.util.LocaleContextWrapper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.locks.ReadWriteLock;

/**
 * Map screen whose content depends on the CALL_TYPE extra: METRO_ROUTE, ROUTE, STATION or ALIGHT.
 * The map arrives later in w(). Until then map is null, and every handler that needs it checks for
 * that.
 */
public class GoogleMapView extends f.d_2 implements r5.a_2.h_2, r5.a_2.e, r5.c_2, View.OnClickListener,
		wa.c_2.b_2<MapItem>, wa.c_2.c_3<MapItem> {
	public static final int ZERO = 0;
	public final LatLng defaultCenter = new LatLng(37.8811781, 127.7306635);
	/**
	 * A cluster is drawn as one marker only when it holds more than this many items. w() sets 5
	 * for METRO_ROUTE, 7 for ROUTE and 10 for STATION; ALIGHT keeps the initial 10.
	 */
	public int clusterMinSize = 10;
	public ArrayList<RouteInfo> stations = new ArrayList<>();
	// EXTRA
	public RouteInfo routeInfo = new RouteInfo();
	/**
	 * Stays empty when the extra is missing. An empty or unknown value matches no case in w(), so
	 * no data is loaded and MarkerRenderer uses the route drawable.
	 */
	public String callType = "";
	// VIEW
	public RelativeLayout titleLayout;
	public TextView titleView;
	public AppCompatTextView stationCountView;
	public FloatingActionButton radiusButton;
	// GOOGLE MAP
	public r5.a_2 map;
	public wa.c_2<MapItem> clusterManager;
	// BACKGROUND TASKS
	public RouteTask routeTask;
	public MetroLineTask metroLineTask;
	public NearbyStationsTask nearbyTask;
	/**
	 * Sets how many 100 m rings NearbyStationsTask draws. onCreate restores it from the "RADIUS"
	 * preference, defaulting to 500.
	 */
	public int radius = 500;
	public boolean routeLoaded = false;
	// PROGRESS BAR
	public ProgressBar progressBar;
	// AD
	public x3.g_2 adView;
	public FrameLayout adContainer;

	@Override
	public void onClick(View v) {
		String resourceIdName = v.getResources().getResourceName(v.getId());
		switch (v.getId()) {
			// CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity instead of stacking a
			// new one.
			case R.id.btnBefore:
				Intent intent2 = new Intent(this, MainActivity.class);
				intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent2);
				overridePendingTransition(R.anim.b_1_front_in,
						R.anim.b_2_right_out);
				break;
			// Each map button passes its own value to map.f. Clicks that come before w() has
			// delivered the map are ignored.
			case R.id.map_normal:
				if (map != null) {
					map.f(1);
				}
				break;
			case R.id.map_geo:
				if (map != null) {
					map.f(2);
				}
				break;
			case R.id.map_hybrid:
				if (map != null) {
					map.f(4);
				}
				break;
			case R.id.map_terrain:
				if (map != null) {
					map.f(3);
				}
				break;
			case R.id.map_none:
				if (map != null) {
					map.f(0);
				}
				break;
			case R.id.fabRadius:
				if (map != null) {
					androidx.appcompat.app.d_2.a_2 builder = new androidx.appcompat.app.d_2.a_2(this);
					// The preselected item is derived from the current radius, so the dialog opens
					// on the active choice.
					int dialogType = AppUtils.getBusTypeIndex(String.valueOf(radius));
					String title = getString(R.string.radius_select);
					AlertController.b_2 params = builder.a;
					params.d = title;
					params.m = false;
					builder.g(R.array.radius, dialogType, new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(DialogInterface dialog, int which) {
							// Used when the lookup by index fails; in that case the stored
							// preference is reset to 500.
							String radiusValue = "500";
							try {
								// R.array.radius and R.array.radiusValues must list their items in
								// the same order, because the chosen label's index reads the
								// value.
								radiusValue = getResources().getStringArray(R.array.radiusValues)[which];
								int value = Integer.parseInt(radiusValue);
								SharedPreferences.Editor editor = getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit();
								editor.putInt("RADIUS", value);
								editor.apply();
							} catch (Exception e) {
								SharedPreferences.Editor editor = getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit();
								editor.putInt("RADIUS", 500);
								editor.apply();
							}
							radiusButton.setImageBitmap(AppUtils.textToBitmap(radiusValue));
							radiusButton.setScaleType(ImageView.ScaleType.CENTER);
							radiusButton.setAdjustViewBounds(false);
							radius = Integer.parseInt(radiusValue);
							// Type 2 searches around map.d().u with no reference station.
							// NearbyStationsTask therefore skips its type 1 camera step and
							// station marker.
							startNearbyTask(2, map.d().u, null);
							dialog.dismiss();
						}
					});
					builder.d(getString(R.string.cancel), new CancelListener());
					builder.a().show();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// The theme must be applied before super.onCreate and setContentView so the inflated views
		// use it.
		AppUtils.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_google_map_view);
		Toast.makeText(this, "", Toast.LENGTH_SHORT);
		// INIT
		if (getIntent().hasExtra("CALL_TYPE")) {
			callType = getIntent().getStringExtra("CALL_TYPE");
		}
		if (getIntent().hasExtra("VO")) {
			// Without this extra, routeInfo stays an empty RouteInfo.
			routeInfo = getIntent().getParcelableExtra("VO");
		}
		SharedPreferences prefs = getSharedPreferences("app_pref", Context.MODE_PRIVATE);
		radius = prefs.getInt("RADIUS", 500);
		// VIEW INIT
		progressBar = (ProgressBar) findViewById(R.id.pbLoading);
		stationCountView = (AppCompatTextView) findViewById(R.id.actvStationCount);
		((AppCompatImageButton) findViewById(R.id.btnBefore)).setOnClickListener(this);
		((AppCompatButton) findViewById(R.id.map_normal)).setOnClickListener(this);
		((AppCompatButton) findViewById(R.id.map_geo)).setOnClickListener(this);
		((AppCompatButton) findViewById(R.id.map_hybrid)).setOnClickListener(this);
		((AppCompatButton) findViewById(R.id.map_terrain)).setOnClickListener(this);
		((AppCompatButton) findViewById(R.id.map_none)).setOnClickListener(this);
		radiusButton = (FloatingActionButton) findViewById(R.id.fabRadius);
		radiusButton.setOnClickListener(this);
		radiusButton.setImageBitmap(AppUtils.textToBitmap(String.valueOf(radius)));
		// request the map asynchronously; queue the callback if the map is not created yet
		SupportMapFragment mapFragment = (SupportMapFragment) C().D(R.id.map);
		y4.m_2.e("getMapAsync must be called on the main thread.");
		r5.h_2 fragmentDelegate = mapFragment.n0;
		f5.c_2 lifecycleDelegate = fragmentDelegate.a;
		if (lifecycleDelegate != null) {
			try {
				((r5.g_2) lifecycleDelegate).b.S1(new r5.f_2(this));
			} catch (RemoteException e) {
				throw new t5.k_2(e);
			}
		} else {
			fragmentDelegate.h.add(this);
		}
		// SETTING
		titleLayout = (RelativeLayout) findViewById(R.id.RLTitle);
		titleView = (TextView) findViewById(R.id.actvTitle);
		// Any theme other than "white" gets a coloured title bar with white text. "white" is also
		// the default when the preference is unset.
		if (!"white".equals(getSharedPreferences("app_pref", Context.MODE_PRIVATE).getString("S_APP_THEME", "white"))) {
			titleLayout.setBackgroundColor(AppUtils.getPrimaryColor(GoogleMapView.this));
			titleView.setTextColor(b0.a_2.c_2.a(this, R.color.white));
			stationCountView.setTextColor(b0.a_2.c_2.a(this, R.color.white));
		}
		// MobileAds.a runs only while the shared AdState.initPending flag is set. Clearing it
		// makes later instances skip the call.
		if (AdState.initPending) {
			MobileAds.a(this, new NoOpActionD());
			AdState.initPending = false;
		}
		adContainer = (FrameLayout) findViewById(R.id.ads);
		adView = new x3.g_2(this);
		adView.setAdUnitId(getString(R.string.admob_ad_unit_id));
		// Cleared first so the container never holds more than one ad view.
		adContainer.removeAllViews();
		adContainer.addView(adView);
		adView.setAdListener(new GoogleMapAdListener());
		adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new GoogleMapAdLayoutListener(this));
	}

	@Override
	public final void onDestroy() {
		if (adView != null) {
			adView.a();
		}
		super.onDestroy();
		// With map null, a task that still delivers a result takes its "no map" branch and only
		// shows a snackbar.
		if (map != null) {
			map = null;
		}
		if (routeTask != null) {
			routeTask.cancel();
		}
		if (metroLineTask != null) {
			metroLineTask.cancel();
		}
		if (nearbyTask != null) {
			nearbyTask.cancel();
		}
	}

	@Override
	public final void onPause() {
		if (adView != null) {
			adView.c();
		}
		super.onPause();
		// Tasks are cancelled on pause, and onResume does not restart them, so returning to the
		// screen keeps whatever was already drawn.
		if (routeTask != null) {
			routeTask.cancel();
		}
		if (metroLineTask != null) {
			metroLineTask.cancel();
		}
		if (nearbyTask != null) {
			nearbyTask.cancel();
		}
	}

	@Override
	public final void w(r5.a_2 googleMap) {
		map = googleMap;
		try {
			// Runs only if fine or coarse location is granted. Any exception in this block is
			// printed and setup continues.
			if (b0.a_2.a(this, "android.permission.ACCESS_FINE_LOCATION") == 0
					|| b0.a_2.a(this, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
				try {
					map.a.y3();
				} catch (RemoteException e) {
					throw new t5.k_2(e);
				}
				try {
					map.a.s2(new r5.m_2(this));
				} catch (RemoteException e) {
					throw new t5.k_2(e);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			map.a.c3(new r5.o(this));
		} catch (RemoteException e) {
			throw new t5.k_2(e);
		}
		clusterManager = new wa.c_2<>(this, map);
		((ya.b_2) clusterManager.y).d = false;
		// Order matters. The old renderer and its marker collections lose their listeners before
		// clusterManager.y is replaced. The new renderer is then started and given the manager's
		// listeners.
		MarkerRenderer renderer = new MarkerRenderer(this, map, clusterManager);
		// detach the current renderer and install the custom one
		((ya.b_2) clusterManager.y).p = null;
		clusterManager.w.a();
		clusterManager.v.a();
		wa.c_2 rendererManager = ((ya.b_2) clusterManager.y).c;
		za.b_2.a_2 markerCollection = rendererManager.v;
		markerCollection.e = null;
		markerCollection.c = null;
		markerCollection.d = null;
		za.b_2.a_2 clusterMarkerCollection = rendererManager.w;
		clusterMarkerCollection.e = null;
		clusterMarkerCollection.c = null;
		clusterMarkerCollection.d = null;
		clusterManager.y = renderer;
		renderer.c();
		((ya.b_2) clusterManager.y).p = clusterManager.E;
		((ya.b_2) clusterManager.y).q = clusterManager.D;
		clusterManager.c();
		try {
			if (clusterManager == null) {
				map.a.u1(null);
			} else {
				map.a.u1(new r5.n_2(clusterManager));
			}
		} catch (RemoteException e) {
			throw new t5.k_2(e);
		}
		// These assignments replace the listeners just copied, on both the manager and the
		// renderer, so cluster and item events reach this class.
		clusterManager.E = this;
		((ya.b_2) clusterManager.y).p = this;
		// Item markers take their info windows from InfoWindowAdapter.
		clusterManager.v.f = new InfoWindowAdapter(this);
		clusterManager.D = this;
		((ya.b_2) clusterManager.y).q = this;
		yi0 uiSettings;
		try {
			// Created on first use and cached in map.b; later calls reuse it.
			if (map.b == null) {
				map.b = new yi0(15, map.a.n3());
			}
			uiSettings = map.b;
		} catch (RemoteException e) {
			throw new t5.k_2(e);
		}
		try {
			((s5.e) uiSettings.v).v5();
		} catch (RemoteException e) {
			throw new t5.k_2(e);
		}
		try {
			((s5.e) uiSettings.v).j3();
		} catch (RemoteException e) {
			throw new t5.k_2(e);
		}
		// No default branch, so any other callType only sets the map up.
		switch (callType) {
			case "METRO_ROUTE":
				clusterMinSize = 5;
				titleView.setText(routeInfo.routeNo + " " + getString(R.string.msg_full_route));
				radiusButton.i();
				// Any earlier task is cancelled first so that only one result is drawn.
				if (metroLineTask != null) {
					metroLineTask.cancel();
					metroLineTask = null;
				}
				metroLineTask = new MetroLineTask();
				metroLineTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[0]);
				break;
			case "STATION":
				// 주변그리기
				clusterMinSize = 10;
				titleView.setText(getString(R.string.myaround));
				radiusButton.n();
				// Type 1 centres on routeInfo's coordinates, or defaultCenter, and treats
				// routeInfo as the reference station.
				startNearbyTask(1, null, routeInfo);
				break;
			case "ROUTE":
				clusterMinSize = 7;
				titleView.setText(routeInfo.routeNo + " " + getString(R.string.msg_route_number) + " " + getString(R.string.msg_full_route));
				radiusButton.i();
				if (routeTask != null) {
					routeTask.cancel();
					routeTask = null;
				}
				routeTask = new RouteTask();
				routeTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[0]);
				break;
			case "ALIGHT":
				// 하차알람
				titleView.setText(getString(R.string.msg_alight_alarm));
				radiusButton.i();
				try {
					// Added so that the "0" string given to the start marker resolves to routeInfo
					// when InfoWindowAdapter parses it as an index into stations.
					stations.add(routeInfo);
					t5.i_2 rectOptions = new t5.i_2();
					rectOptions.w = Color.RED;
					rectOptions.v = 3.0F;
					LatLngBounds.a_2 builder = new LatLngBounds.a_2();
					// 시작 좌표
					LatLng st = new LatLng(routeInfo.startLatitude, routeInfo.startLongitude);
					String regionName = AppUtils.getRegionName(routeInfo.region);
					db.b_2 iconGenerator = createIconGenerator(routeInfo.region, 1);
					t5.a_2 icon = c6.a_2.B(iconGenerator.a(regionName));
					t5.g_2 centerMarkerOptions = new t5.g_2();
					centerMarkerOptions.x = icon;
					centerMarkerOptions.i(st);
					centerMarkerOptions.v = String.valueOf(0);
					// anchor follows the icon rotation
					int rotation = iconGenerator.f;
					float anchorU;
					float anchorV = 0.0F;
					switch (rotation) {
						case 0:
							anchorU = 0.5F;
							break;
						case 1:
							anchorU = 0.0F;
							break;
						case 2:
							anchorU = 0.5F;
							break;
						case 3:
							anchorU = 1.0F;
							break;
						default:
							throw new IllegalStateException();
					}
					switch (rotation) {
						case 0:
							anchorV = 1.0F;
							break;
						case 1:
							anchorV = 0.5F;
							break;
						case 2:
							break;
						case 3:
							anchorV = 0.5F;
							break;
						default:
							throw new IllegalStateException();
					}
					centerMarkerOptions.y = anchorU;
					centerMarkerOptions.z = anchorV;
					map.a(centerMarkerOptions);
					rectOptions.i(st);
					builder.b(st);
					// 도착 좌표
					LatLng ed = new LatLng(routeInfo.endLatitude, routeInfo.endLongitude);
					t5.g_2 endMarkerOptions = new t5.g_2();
					endMarkerOptions.x = AppUtils.toBitmapDescriptor(this, R.drawable.ic_custom_station_common_map);
					endMarkerOptions.i(ed);
					// The "current" string makes InfoWindowAdapter show the my-location window.
					endMarkerOptions.v = "current";
					map.a(endMarkerOptions).b();
					rectOptions.i(ed);
					builder.b(ed);
					map.b(rectOptions);
					try {
						// Fits both points with padding 150. If that throws, factory updates for
						// the end point and for 11.0F are applied instead.
						cg0 cu = a3.b_2.m(builder.a(), 150);
						map.e(cu);
						map.c(cu);
					} catch (Exception e) {
						e.printStackTrace();
						f5.b_2 positionUpdate;
						try {
							s5.a_2 factory = a3.b_2.v;
							y4.m_2.j(factory, "CameraUpdateFactory is not initialized");
							positionUpdate = factory.P1(ed);
							y4.m_2.i(positionUpdate);
						} catch (RemoteException e2) {
							throw new t5.k_2(e2);
						}
						try {
							map.a.k4(positionUpdate);
						} catch (RemoteException e2) {
							throw new t5.k_2(e2);
						}
						f5.b_2 zoomUpdate;
						try {
							s5.a_2 factory = a3.b_2.v;
							y4.m_2.j(factory, "CameraUpdateFactory is not initialized");
							zoomUpdate = factory.q4(11.0F);
							y4.m_2.i(zoomUpdate);
						} catch (RemoteException e2) {
							throw new t5.k_2(e2);
						}
						try {
							map.a.p1(zoomUpdate);
						} catch (RemoteException e2) {
							throw new t5.k_2(e2);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

	@Override
	public final void attachBaseContext(Context context) {
		super.attachBaseContext(LocaleContextWrapper.wrap(context, AppUtils.getAppLocale(context)));
	}

	@Override
	public final void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
	}

	/**
	 * Type 1 colours the icon for region codes "000" to "003". Any other region gets the route
	 * drawable as background and returns before the colour step. Other types get a white
	 * metro-style icon. With type 1, region must not be null, because switching on a null String
	 * throws.
	 */
	public final db.b_2 createIconGenerator(String region, int type) {
		db.b_2 iconGenerator = new db.b_2(this);
		int color;
		if (type == 1) {
			iconGenerator.f(R.style.mapIconGenText);
			iconGenerator.d(2, 2);
			iconGenerator.f = 0;
			switch (region) {
				case "000":
					// 수도권
					color = R.color.map_metro;
					break;
				case "001":
					// 서울
					color = R.color.map_seoul;
					break;
				case "002":
					// 경기
					color = R.color.map_gyeonggi;
					break;
				case "003":
					// 인천
					color = R.color.map_incheon;
					break;
				default:
					iconGenerator.b(b0.a_2.b_2.b(this, R.drawable.ic_custom_station_route_map));
					return iconGenerator;
			}
		} else {
			iconGenerator.f(R.style.metroMapIconGenText);
			iconGenerator.d(0, 5);
			iconGenerator.f = 0;
			iconGenerator.e();
			color = R.color.white;
		}
		iconGenerator.c(b0.a_2.c_2.a(this, color));
		return iconGenerator;
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (adView != null) {
			adView.d();
		}
	}

	public final void startNearbyTask(int type, LatLng center, RouteInfo ref) {
		// Cancels a running search first so that only the latest request draws.
		if (nearbyTask != null) {
			nearbyTask.cancel();
			nearbyTask = null;
		}
		nearbyTask = new NearbyStationsTask(type, center, ref);
		nearbyTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[0]);
	}

	/**
	 * Loads the stops of routeInfo's route and draws them as clustered items joined by an up line
	 * and a down line.
	 */
	public final class RouteTask extends BackgroundTask {
		public Exception error;
		public androidx.appcompat.app.d_2 progressDialog;
		public RelativeLayout contentLayout;
		public ProgressBar progressBar;
		public TextView titleView;

		@Override
		public final Object doInBackground(Object[] params) {
			// "1" opens the progress dialog and "2" closes it, both through onProgressUpdate.
			publishProgress(new String[]{"1"});
			ArrayList<RouteInfo> result;
			try {
				// Regions "000" to "003" yield an empty list. Any other region tries the JSON
				// loader, then the XML loader, and records ApiException "2004" if both fail.
				switch (routeInfo.region) {
					case "000":
						// 수도권
						result = new ArrayList<>();
						break;
					case "001":
						// 서울
						result = new ArrayList<>();
						break;
					case "002":
						// 경기
						result = new ArrayList<>();
						break;
					case "003":
						// 인천
						result = new ArrayList<>();
						break;
					default:
						try {
							result = BusRouteLoader.loadRouteStopsJson(GoogleMapView.this, routeInfo.typeCode, routeInfo.routeId);
						} catch (Exception e) {
							e.printStackTrace();
							try {
								result = BusRouteLoader.loadRouteStopsXml(GoogleMapView.this, routeInfo.typeCode, routeInfo.routeId);
							} catch (Exception e2) {
								e2.printStackTrace();
								throw new ApiException("2004");
							}
						}
						break;
				}
			} catch (Exception e) {
				// The error is kept for onPostExecute, and an empty list is returned so the cast
				// there never sees null.
				error = e;
				result = new ArrayList<>();
			}
			publishProgress(new String[]{"2"});
			return result;
		}

		@Override
		public final void onPreExecute() {
			publishProgress(new String[]{"2"});
		}

		@Override
		public final void onProgressUpdate(Object[] values) {
			String[] arg = (String[]) values;
			// Nothing is shown once the activity is finishing.
			if (GoogleMapView.this.isFinishing()) {
				return;
			}
			switch (arg[0]) {
				case "1":
					androidx.appcompat.app.d_2.a_2 builder = new androidx.appcompat.app.d_2.a_2(GoogleMapView.this);
					LayoutInflater inflater = getLayoutInflater();
					View view = inflater.inflate(R.layout.progressbar_style_horizontal, null);
					titleView = (TextView) view.findViewById(R.id.tvTitle);
					contentLayout = (RelativeLayout) view.findViewById(R.id.RLMain);
					progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
					TextView tvPercent = (TextView) view.findViewById(R.id.tvPercent);
					TextView tvCurrent = (TextView) view.findViewById(R.id.tvCurrent);
					TextView tvTotal = (TextView) view.findViewById(R.id.tvTotal);
					titleView.setText(getString(R.string.msg_map_Line_searching));
					progressBar.setIndeterminate(true);
					contentLayout.setVisibility(View.GONE);
					progressBar.setProgressTintList(ColorStateList.valueOf(Color.RED));
					progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.RED));
					AlertController.b_2 params = builder.a;
					params.r = view;
					params.m = false;
					builder.e(android.R.string.cancel, new GoogleMapStationCancelListener(this));
					progressDialog = builder.a();
					progressDialog.show();
					break;
				case "2":
					if (progressDialog != null) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
					break;
			}
		}

		@Override
		public final void onPostExecute(Object data) {
			ArrayList result = (ArrayList) data;
			// stations is replaced before the map check, so the index strings given to items match
			// the list that InfoWindowAdapter reads.
			stations = result;
			// 지도 없음
			if (map == null) {
				AppUtils.showSnackbar(GoogleMapView.this, "" + GoogleMapView.this.getString(R.string.msg_unknown_error), true, 2);
				return;
			}
			if (error != null) {
				error.printStackTrace();
				stations = new ArrayList<>();
				String errorMessage = getString(R.string.msg_data_delayed) + "\n" + getString(R.string.msg_data_try_again_later);
				if (error instanceof ApiException) {
					errorMessage = MessageUtils.getErrorMessage(error.getMessage());
				}
				AppUtils.showSnackbar(GoogleMapView.this, errorMessage, true, 3);
			} else {
				LatLng center = defaultCenter;
				if (result.size() > 0) {
					t5.i_2 upRect = new t5.i_2();
					upRect.w = b0.a_2.c_2.a(GoogleMapView.this, R.color.routeup);
					upRect.v = 5.0F;
					t5.i_2 dwRect = new t5.i_2();
					dwRect.w = b0.a_2.c_2.a(GoogleMapView.this, R.color.routedown);
					dwRect.v = 5.0F;
					LatLngBounds.a_2 builder = new LatLngBounds.a_2();
					int endCount = 0;
					// i also counts skipped entries, so the String.valueOf(i) given to each item
					// always points at the same entry of stations.
					for (int i = 0; i < result.size(); i++) {
						RouteInfo val = (RouteInfo) result.get(i);
						double lt = val.latitude;
						double ln = val.longitude;
						// A latitude or longitude of exactly 0.0 marks a missing position. Such
						// entries are neither drawn nor counted in endCount.
						if (!(lt == 0.0 || ln == 0.0)) {
							LatLng et = new LatLng(lt, ln);
							builder.b(et);
							endCount++;
							clusterManager.b(new MapItem(et, String.valueOf(i), val));
							// vehicle position marker
							if ("true".equals(val.realtime)) {
								t5.g_2 vehicleMarker = new t5.g_2();
								vehicleMarker.x = AppUtils.toBitmapDescriptor(GoogleMapView.this, R.drawable.ic_custom_route_real_ff0054ff_16dp);
								vehicleMarker.i(et);
								// A string such as "3_vehicle" is stripped by InfoWindowAdapter
								// back to index 3.
								vehicleMarker.v = String.valueOf(i) + "_vehicle";
								map.a(vehicleMarker);
							}
							String direction = "";
							if (!TextUtils.isEmpty(val.direction)) {
								direction = val.direction;
							}
							// "down" stops go on the down line, and the stop whose stationId
							// equals refStationId is added to the up line too, so the lines meet.
							// Any other direction, including empty, goes on the up line, and an
							// "up" turning stop is added to the down line too. stationId must not
							// be null.
							if ("down".equals(direction)) {
								dwRect.i(et);
								if (val.stationId.equals(val.refStationId)) {
									upRect.i(et);
								}
							} else {
								upRect.i(et);
								if ("up".equals(direction) && val.stationId.equals(val.refStationId)) {
									dwRect.i(et);
								}
							}
						}
					}
					clusterManager.c();
					map.b(upRect);
					map.b(dwRect);
					cg0 cu;
					// Padding 50 around all drawn stops. If building that fails, defaultCenter
					// with 12.0F is used. With no drawable stops, defaultCenter with 15.0F is used
					// and a message is shown.
					if (endCount > 0) {
						try {
							cu = a3.b_2.m(builder.a(), 50);
						} catch (Exception e) {
							e.printStackTrace();
							cu = a3.b_2.n(center, 12.0F);
						}
					} else {
						cu = a3.b_2.n(center, 15.0F);
						// 경로 정보 없음
						AppUtils.showSnackbar(GoogleMapView.this, getString(R.string.msg_route_info_no), true, 2);
					}
					try {
						// If applying the update throws, it retries with the same bounds plus the
						// screen's pixel width and height.
						map.e(cu);
					} catch (Exception e) {
						int width = getResources().getDisplayMetrics().widthPixels;
						int height = getResources().getDisplayMetrics().heightPixels;
						LatLngBounds bounds = builder.a();
						f5.b_2 boundsUpdate;
						try {
							s5.a_2 factory = a3.b_2.v;
							y4.m_2.j(factory, "CameraUpdateFactory is not initialized");
							boundsUpdate = factory.V0(bounds, width, height);
							y4.m_2.i(boundsUpdate);
						} catch (RemoteException e2) {
							throw new t5.k_2(e2);
						}
						try {
							map.a.k4(boundsUpdate);
						} catch (RemoteException e2) {
							throw new t5.k_2(e2);
						}
					}
				} else {
					// An empty result uses defaultCenter with 18.0F.
					map.e(a3.b_2.n(center, 18.0F));
					// 경로 정보 없음
					AppUtils.showSnackbar(GoogleMapView.this, getString(R.string.msg_route_info_no), true, 2);
				}
			}
		}

		@Override
		public final void onCancelled() {
		}
	}

	/**
	 * Draws a metro line from the local database as clustered stations joined by a main line and
	 * up to three branch lines.
	 */
	public final class MetroLineTask extends BackgroundTask {
		public androidx.appcompat.app.d_2 progressDialog;
		public RelativeLayout contentLayout;
		public ProgressBar progressBar;
		public TextView titleView;

		@Override
		public final Object doInBackground(Object[] params) {
			publishProgress(new String[]{"1"});
			ArrayList<RouteInfo> result = new ArrayList<>();
			// Only region "000" is read; any other region returns an empty list.
			switch (routeInfo.region) {
				case "000":
					TransitDatabase db = TransitDatabase.getInstance(GoogleMapView.this);
					// ifnull keeps text columns non-null and numbers at 0, which later counts as a
					// missing position. cosLatX and sinLatX are read back as stationSequence and
					// branch, and ordering by them sets the order in which each line is drawn.
					String sql = "select"
							+ "  ifnull(region,'') region"
							+ ", ifnull(stationId,'') stationId"
							+ ", ifnull(stationIdSub,'') stationIdSub"
							+ ", ifnull(stationQr,'') "
							+ " stationQr"
							+ ", ifnull(stationName,'') stationName"
							+ ", ifnull(stationArea,'') stationArea"
							+ ", ifnull(stationType,'') stationType"
							+ ", ifnull(latX,0) latX"
							+ ",  ifnull(longY,0) longY"
							+ ",  ifnull(cosLatX,0) stationSequence"
							+ ",  ifnull(sinLatX,0) branch"
							+ ",  ifnull(stationTemp,'') stationTemp "
							+ " from " + db.stationTable
							+ "  where region = ? and stationType = ? "
							+ "order by cosLatX, sinLatX ";
					// Rows must match routeInfo.region and have stationType equal to
					// routeInfo.typeCode.
					String[] args = new String[]{
							routeInfo.region,
							routeInfo.typeCode
					};
					result = new ArrayList<>();
					Cursor c = null;
					try {
						c = db.db.rawQuery(sql, args);
						while (c.moveToNext()) {
							String region = c.getString(c.getColumnIndex("region"));
							String stationId = c.getString(c.getColumnIndex("stationId"));
							String stationIdSub = c.getString(c.getColumnIndex("stationIdSub"));
							String stationQr = c.getString(c.getColumnIndex("stationQr"));
							String stationName = c.getString(c.getColumnIndex("stationName"));
							String stationArea = c.getString(c.getColumnIndex("stationArea"));
							String stationType = c.getString(c.getColumnIndex("stationType"));
							double latitude = c.getDouble(c.getColumnIndex("latX"));
							double longitude = c.getDouble(c.getColumnIndex("longY"));
							int distance = c.getInt(c.getColumnIndex("stationSequence"));
							String branch = c.getString(c.getColumnIndex("branch"));
							String stationTemp = c.getString(c.getColumnIndex("stationTemp"));
							RouteInfo t = new RouteInfo();
							t.region = region;
							t.stationId = stationId;
							t.stationIdSub = stationIdSub;
							t.stationQr = stationQr;
							t.stationName = stationName;
							t.stationArea = stationArea;
							t.stationType = stationType;
							t.latitude = latitude;
							t.longitude = longitude;
							t.stationSequence = distance;
							t.branch = branch;
							t.stationTemp = stationTemp;
							result.add(t);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (c != null) {
							c.close();
						}
					}
					break;
			}
			publishProgress(new String[]{"2"});
			return result;
		}

		@Override
		public final void onPreExecute() {
			publishProgress(new String[]{"2"});
		}

		@Override
		public final void onProgressUpdate(Object[] values) {
			String[] arg = (String[]) values;
			if (GoogleMapView.this.isFinishing()) {
				return;
			}
			switch (arg[0]) {
				case "1":
					androidx.appcompat.app.d_2.a_2 builder = new androidx.appcompat.app.d_2.a_2(GoogleMapView.this);
					LayoutInflater inflater = getLayoutInflater();
					View view = inflater.inflate(R.layout.progressbar_style_horizontal, null);
					titleView = (TextView) view.findViewById(R.id.tvTitle);
					contentLayout = (RelativeLayout) view.findViewById(R.id.RLMain);
					progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
					TextView tvPercent = (TextView) view.findViewById(R.id.tvPercent);
					TextView tvCurrent = (TextView) view.findViewById(R.id.tvCurrent);
					TextView tvTotal = (TextView) view.findViewById(R.id.tvTotal);
					titleView.setText(getString(R.string.msg_map_Line_searching));
					progressBar.setIndeterminate(true);
					contentLayout.setVisibility(View.GONE);
					progressBar.setProgressTintList(ColorStateList.valueOf(Color.RED));
					progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.RED));
					AlertController.b_2 params = builder.a;
					params.r = view;
					params.m = false;
					builder.e(android.R.string.cancel, new GoogleMapDialogCancelListener(this));
					progressDialog = builder.a();
					progressDialog.show();
					break;
				case "2":
					if (progressDialog != null) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
					break;
			}
		}

		@Override
		public final void onPostExecute(Object data) {
			ArrayList result = (ArrayList) data;
			stations = result;
			// 지도 없음
			if (map == null) {
				AppUtils.showSnackbar(GoogleMapView.this, GoogleMapView.this.getString(R.string.msg_unknown_error), true, 2);
				return;
			}
			LatLng center = defaultCenter;
			if (result.size() > 0) {
				if (result.size() > 0) {
					t5.i_2 upRect = new t5.i_2();
					// colorHex is given without "#", and empty gives black. Color.parseColor
					// throws unless the result is "#" plus 6 or 8 hex digits, so colorHex must
					// hold such digits.
					upRect.w = Color.parseColor(TextUtils.isEmpty(routeInfo.colorHex) ? "#000000" : "#" + routeInfo.colorHex);
					upRect.v = 5.0F;
					t5.i_2 dwRect = new t5.i_2();
					dwRect.w = Color.parseColor(TextUtils.isEmpty(routeInfo.colorHex) ? "#000000" : "#" + routeInfo.colorHex);
					dwRect.v = 5.0F;
					t5.i_2 kdRect = new t5.i_2();
					kdRect.w = Color.parseColor(TextUtils.isEmpty(routeInfo.colorHex) ? "#000000" : "#" + routeInfo.colorHex);
					kdRect.v = 5.0F;
					t5.i_2 agRect = new t5.i_2();
					agRect.w = Color.parseColor(!TextUtils.isEmpty(routeInfo.colorHex) ? "#" + routeInfo.colorHex : "#000000");
					agRect.v = 5.0F;
					LatLngBounds.a_2 builder = new LatLngBounds.a_2();
					int endCount = 0;
					for (int i = 0; i < result.size(); i++) {
						RouteInfo val = (RouteInfo) result.get(i);
						double lt = val.latitude;
						double ln = val.longitude;
						if (!(lt == 0.0 || ln == 0.0)) {
							LatLng et = new LatLng(lt, ln);
							// 분기선 처리
							if (!(TextUtils.isEmpty(val.branch) || "0".equals(val.branch))) {
								switch (val.branch) {
									case "1":
										// 분기점1
										if ("1001".equals(val.stationType) && "1001080142".equals(val.stationId)) {
											upRect.i(new LatLng(37.5029079863876, 126.882121006917));
										}
										if ("1002".equals(val.stationType) && "1002002111".equals(val.stationId)) {
											upRect.i(new LatLng(37.5446213149118, 127.056107620316));
										}
										if ("1005".equals(val.stationType) && "1005080549".equals(val.stationId)) {
											upRect.i(new LatLng(37.5358845134073, 127.132736714504));
										}
										if ("1063".equals(val.stationType) && "1063080312".equals(val.stationId)) {
											upRect.i(new LatLng(37.5687496460955, 126.914795877999));
										}
										if ("1067".equals(val.stationType) && "1067080119".equals(val.stationId)) {
											upRect.i(new LatLng(37.5970075809327, 127.085085729024));
										}
										upRect.i(et);
										break;
									case "2":
										// 분기점2
										if ("1001".equals(val.stationType) && "1001075410".equals(val.stationId)) {
											dwRect.i(new LatLng(37.4554184188458, 126.893837800885));
										}
										if ("1002".equals(val.stationType) && "1002002341".equals(val.stationId)) {
											dwRect.i(new LatLng(37.5088829604173, 126.890919277707));
										}
										dwRect.i(et);
										break;
									case "3":
										// 분기점3
										if ("1001".equals(val.stationType) && "1001801571".equals(val.stationId)) {
											kdRect.i(new LatLng(37.2070022485618, 127.033350308147));
										}
										kdRect.i(et);
										break;
								}
							} else {
								agRect.i(et);
							}
							builder.b(et);
							endCount++;
							clusterManager.b(new MapItem(new LatLng(lt, ln), String.valueOf(i), val));
						}
					}
					clusterManager.c();
					map.b(agRect);
					map.b(upRect);
					map.b(dwRect);
					map.b(kdRect);
					cg0 cu;
					if (endCount > 0) {
						try {
							cu = a3.b_2.m(builder.a(), 50);
						} catch (Exception e) {
							e.printStackTrace();
							cu = a3.b_2.n(center, 12.0F);
						}
					} else {
						cu = a3.b_2.n(center, 15.0F);
						// 경로 정보 없음
						AppUtils.showSnackbar(GoogleMapView.this, getString(R.string.msg_route_info_no), true, 2);
					}
					try {
						map.e(cu);
					} catch (Exception e) {
						int width = getResources().getDisplayMetrics().widthPixels;
						int height = getResources().getDisplayMetrics().heightPixels;
						LatLngBounds bounds = builder.a();
						f5.b_2 boundsUpdate;
						try {
							s5.a_2 factory = a3.b_2.v;
							y4.m_2.j(factory, "CameraUpdateFactory is not initialized");
							boundsUpdate = factory.V0(bounds, width, height);
							y4.m_2.i(boundsUpdate);
						} catch (RemoteException e2) {
							throw new t5.k_2(e2);
						}
						try {
							map.a.k4(boundsUpdate);
						} catch (RemoteException e2) {
							throw new t5.k_2(e2);
						}
					}
				} else {
					map.e(a3.b_2.n(center, 18.0F));
					// 경로 정보 없음
					AppUtils.showSnackbar(GoogleMapView.this, getString(R.string.msg_metro_info_no), true, 3);
				}
			} else {
				map.e(a3.b_2.n(center, 18.0F));
				// 경로 정보 없음
				AppUtils.showSnackbar(GoogleMapView.this, getString(R.string.msg_route_info_no), true, 2);
			}
		}

		@Override
		public final void onCancelled() {
		}
	}

	/**
	 * Finds stations around a centre, draws them with rings every 100 m up to radius, and counts
	 * them. Type 1 also moves to the centre with 16.0F and marks the reference station or current
	 * position.
	 */
	public final class NearbyStationsTask extends BackgroundTask {
		public final int type;
		public final RouteInfo routeInfo;
		public final LatLng center;

		public NearbyStationsTask(int type, LatLng center, RouteInfo routeInfo) {
			this.type = type;
			this.routeInfo = routeInfo;
			if (center != null) {
				this.center = center;
			} else {
				// Order of choice: the given centre, then routeInfo's coordinates unless
				// AppUtils.isEmpty rejects it, then defaultCenter.
				this.center = center == null && !AppUtils.isEmpty(routeInfo) ? new LatLng(routeInfo.latitude, routeInfo.longitude) : defaultCenter;
			}
		}

		@Override
		public final Object doInBackground(Object[] params) {
			publishProgress(new String[]{"1"});
			TransitDatabase db = TransitDatabase.getInstance(GoogleMapView.this);
			ArrayList<RouteInfo> result = db.findNearbyStations(center.u, center.v);
			publishProgress(new String[]{"2"});
			return result;
		}

		@Override
		public final void onPostExecute(Object data) {
			ArrayList result = (ArrayList) data;
			stations = result;
			if (map != null) {
				// Removes everything from the map, including lines drawn by other tasks, before
				// the new stations are added.
				try {
					map.a.clear();
				} catch (RemoteException e) {
					throw new t5.k_2(e);
				}
				// remove all cluster items under the algorithm's write lock
				xa.d_2 algorithm = clusterManager.x;
				((ReadWriteLock) algorithm.a).writeLock().lock();
				try {
					algorithm.b();
				} finally {
					algorithm.j();
				}
				int idx = -1;
				for (int i = 0; i < result.size(); i++) {
					RouteInfo rt = (RouteInfo) result.get(i);
					double lt = rt.latitude;
					double ln = rt.longitude;
					if (!(lt == 0.0 || ln == 0.0)) {
						// type is checked first, so routeInfo is never read for type 2, where it
						// is null. A "current" region means the centre is a position rather than a
						// station, so no index is taken.
						if ((type == 1) && (!"current".equals(routeInfo.region)) && (rt.stationId.equals(routeInfo.stationId))) {
							idx = i;
						}
						clusterManager.b(new MapItem(new LatLng(lt, ln), String.valueOf(i), rt));
					}
				}
				if (type == 1) {
					LatLng position = new LatLng(center.u, center.v);
					map.e(a3.b_2.n(position, 16.0F));
					// "current" with no match draws a current-position marker. Otherwise the
					// matched station gets a marker carrying its index.
					if ("current".equals(routeInfo.region) && idx == -1) {
						t5.g_2 currentMarker = new t5.g_2();
						currentMarker.x = AppUtils.toBitmapDescriptor(GoogleMapView.this, R.drawable.ic_custom_station_common_map);
						currentMarker.i(position);
						currentMarker.v = "current";
						map.a(currentMarker).b();
					} else if (idx != -1) {
						t5.g_2 stationMarker = new t5.g_2();
						stationMarker.x = AppUtils.toBitmapDescriptor(GoogleMapView.this, R.drawable.ic_custom_station_common_map);
						stationMarker.i(position);
						stationMarker.v = String.valueOf(idx);
						map.a(stationMarker).b();
					}
				}
				clusterManager.c();
				// one ring per 100 m up to the selected radius
				for (int i = 0; i <= radius / 100; i++) {
					// radius / 100 is integer division. For 500, six rings of 0, 100 and so on up
					// to 500 are drawn; for 250, rings of 0, 100 and 200.
					t5.d_2 circleOptions = new t5.d_2();
					circleOptions.u = new LatLng(center.u, center.v);
					circleOptions.v = i * 100;
					circleOptions.y = 0;
					circleOptions.x = 0x4D4B8DF8;
					circleOptions.w = 2.0F;
					try {
						y4.m_2.i(map.a.N0(circleOptions));
					} catch (RemoteException e) {
						throw new t5.k_2(e);
					}
				}
				// result.size() also counts stations skipped for a zero coordinate.
				stationCountView.setText(" [ " + result.size() + " 개 ]");
				if (center == null) {
					throw new NullPointerException("latLng must not be null");
				}
				f5.b_2 update;
				try {
					s5.a_2 factory = a3.b_2.v;
					y4.m_2.j(factory, "CameraUpdateFactory is not initialized");
					update = factory.P1(center);
					y4.m_2.i(update);
				} catch (RemoteException e) {
					throw new t5.k_2(e);
				}
				try {
					map.a.p1(update);
				} catch (RemoteException e) {
					throw new t5.k_2(e);
				}
				return;
			}
			// 지도 없음
			AppUtils.showSnackbar(GoogleMapView.this, GoogleMapView.this.getString(R.string.msg_unknown_error), true, 3);
		}

		@Override
		public final void onProgressUpdate(Object[] values) {
			String[] arg = (String[]) values;
			if (GoogleMapView.this.isFinishing()) {
				return;
			}
			switch (arg[0]) {
				case "1":
					stationCountView.setText("");
					progressBar.setVisibility(View.VISIBLE);
					break;
				case "2":
					if (progressBar != null) {
						if (progressBar.getVisibility() == View.VISIBLE) {
							progressBar.setVisibility(View.GONE);
						}
					}
					break;
			}
		}

		@Override
		public final void onPreExecute() {
			publishProgress(new String[]{"2"});
		}

		@Override
		public final void onCancelled() {
		}
	}

	/**
	 * One shared view is filled for every marker, so each path sets every visibility it relies on.
	 */
	public final class InfoWindowAdapter implements r5.a_2.a_3 {
		public final View view;
		public final TextView stationNameView;
		public final TextView stationAreaView;
		public final TextView stationTypeView;
		public final TextView stationQrView;
		public final TextView distanceView;

		@Override
		public final View b(t5.f_2 marker) {
			String title;
			try {
				title = marker.a();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			boolean isMyLocation;
			try {
				// A marker without a string gets no window. Instead the camera moves to it with
				// map.d().v plus one.
				if (title == null) {
					LatLng position;
					try {
						position = marker.a.e();
					} catch (RemoteException e) {
						throw new t5.k_2(e);
					}
					map.e(a3.b_2.n(position, map.d().v + 1.0F));
					return null;
				}
				isMyLocation = marker.a().contains("current");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			try {
				if (isMyLocation) {
					stationNameView.setText(getString(R.string.msg_my_location));
					// Four decimals with grouping; for example, 37.8811781 shows as "37.8812".
					String latitude = new DecimalFormat("#,##0.0000").format(routeInfo.latitude);
					stationQrView.setText("[ " + latitude + " / " + new DecimalFormat("#,##0.0000").format(routeInfo.longitude) + " ]");
					stationAreaView.setVisibility(View.GONE);
					stationTypeView.setVisibility(View.GONE);
					stationQrView.setVisibility(View.VISIBLE);
					distanceView.setVisibility(View.GONE);
					return view;
				}
				if (marker.a().contains("vehicle")) {
					stationNameView.setText(stations.get(Integer.parseInt(marker.a().replace("_vehicle", ""))).label);
					stationAreaView.setVisibility(View.GONE);
					stationTypeView.setVisibility(View.GONE);
					stationQrView.setVisibility(View.GONE);
					distanceView.setVisibility(View.GONE);
					return view;
				}
				// When stations is empty, the view is returned with its previous contents.
				if (stations != null && stations.size() != 0) {
					// Any other string must be a number indexing stations. A non-number or an
					// out-of-range index is caught and gives no window.
					RouteInfo info = stations.get(Integer.parseInt(marker.a()));
					String region = "";
					if (!TextUtils.isEmpty(info.region)) {
						region = info.region;
					}
					String areaName = AppUtils.getRegionName(region);
					String name = "";
					if (!TextUtils.isEmpty(info.stationName)) {
						name = info.stationName;
					}
					String area = "";
					if (!TextUtils.isEmpty(info.stationArea)) {
						area = "[ " + info.stationArea + " ]";
					}
					String type = "";
					if (!TextUtils.isEmpty(info.stationType)) {
						type = "[ " + AppUtils.getLaneTypeName(info.stationType) + " ]";
					}
					String qr = "";
					if (!TextUtils.isEmpty(info.stationQr)) {
						qr = info.stationQr;
					}
					stationNameView.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
					stationAreaView.setVisibility(TextUtils.isEmpty(area) ? View.GONE : View.VISIBLE);
					stationTypeView.setVisibility(TextUtils.isEmpty(type) ? View.GONE : View.VISIBLE);
					stationQrView.setVisibility(TextUtils.isEmpty(qr) ? View.GONE : View.VISIBLE);
					distanceView.setVisibility(View.GONE);
					// Region "000" shows a route number label before the code and hides area and
					// type. Other regions show the region name before it.
					if ("000".equals(region)) {
						String fix = TextUtils.isEmpty(info.stationType) ? "" : AppUtils.getRouteNumberLabel(info.stationType);
						stationNameView.setText(name);
						stationAreaView.setVisibility(View.GONE);
						stationTypeView.setVisibility(View.GONE);
						stationQrView.setText("[ " + fix + qr + " ]");
					} else {
						stationNameView.setText(name);
						stationAreaView.setText(area);
						stationTypeView.setText(type);
						stationQrView.setText("[ " + areaName + qr + " ]");
					}
				}
				return view;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		public InfoWindowAdapter(Context context) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.google_map_layer_info, null);
			stationNameView = (TextView) view.findViewById(R.id.tvStationName);
			stationAreaView = (TextView) view.findViewById(R.id.tvStationArea);
			stationTypeView = (TextView) view.findViewById(R.id.tvStationType);
			stationQrView = (TextView) view.findViewById(R.id.tvStationQr);
			distanceView = (TextView) view.findViewById(R.id.tvDistance);
		}

		@Override
		public final View c(t5.f_2 marker) {
			return null;
		}
	}

	public final class MarkerRenderer extends ya.b_2 {
		@Override
		public final void d(wa.b_2 clusterItem, t5.g_2 markerOptions) {
			MapItem item = (MapItem) clusterItem;
			RouteInfo de = item.routeInfo;
			int action;
			// METRO_ROUTE uses a station-name label and STATION a region-coloured region label.
			// Every other callType uses the route drawable.
			switch (callType) {
				case "METRO_ROUTE":
					action = 0;
					break;
				case "STATION":
					action = 1;
					break;
				case "ROUTE":
					action = 2;
					break;
				case "ALIGHT":
					action = 3;
					break;
				default:
					action = -1;
					break;
			}
			t5.a_2 icon;
			Bitmap bitmap;
			if (action == 0) {
				bitmap = createIconGenerator(null, 2).a(de.stationName);
				icon = c6.a_2.B(bitmap);
			} else if (action == 1) {
				String region = de.region;
				String regionName = AppUtils.getRegionName(region);
				bitmap = createIconGenerator(region, 1).a(regionName);
				icon = c6.a_2.B(bitmap);
			} else {
				icon = AppUtils.toBitmapDescriptor(GoogleMapView.this, R.drawable.ic_custom_station_route_map);
			}
			markerOptions.x = icon;
			super.d(item, markerOptions);
		}

		@Override
		public final void e(wa.b_2 clusterItem, t5.f_2 marker) {
			MapItem item = (MapItem) clusterItem;
			try {
				marker.a.w2(new f5.d_2<>(item));
			} catch (RemoteException e) {
				throw new t5.k_2(e);
			}
			// The item whose stationId matches the activity's routeInfo gets marker.b(), the same
			// call made on the current-position markers. Each item's stationId must not be null.
			if (item.routeInfo.stationId.equals(routeInfo.stationId)) {
				marker.b();
			}
		}

		public MarkerRenderer(Context context, r5.a_2 map, wa.c_2<MapItem> clusterManager) {
			super(context, map, clusterManager);
		}

		@Override
		public final boolean f(wa.a_2 cluster) {
			// Strictly greater: with clusterMinSize 10, cluster.a() of 10 gives false and 11 gives
			// true.
			return cluster.a() > clusterMinSize;
		}
	}
}
