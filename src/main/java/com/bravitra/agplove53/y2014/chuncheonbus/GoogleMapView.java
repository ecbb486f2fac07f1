/*
 * Shows transit data on a Google Map in a mode picked from the intent: a metro line, a bus route,
 * stops around a point, or an alight-alarm pair of points. onCreate reads the extras and the saved
 * radius, wires the buttons and the ad, and requests the map. onMapReady then builds the
 * ClusterManager, the renderer and the info window adapter, and either starts the matching
 * background task or draws the alight markers itself. Each task loads a list of RouteInfo off the
 * main thread, stores it in the shared stations list and adds cluster items, polylines, circles
 * and markers. Marker titles hold an index into stations, "i_vehicle" or "current", which
 * InfoWindowAdapter reads to fill its window.
 */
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ads.AdState;
import app.bubble.TextBubble;
import app.db.TransitDatabase;
import api.ApiException;
import app.listener.NoOpAdsInitListener;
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

/**
 * Map screen whose content depends on the CALL_TYPE extra: METRO_ROUTE, ROUTE, STATION or ALIGHT.
 * The map arrives later in onMapReady(). Until then map is null, and every handler that needs it
 * checks for that.
 */
public class GoogleMapView extends AppCompatActivity implements GoogleMap.OnMyLocationButtonClickListener, GoogleMap.OnMapClickListener, OnMapReadyCallback, View.OnClickListener,
		ClusterManager.OnClusterClickListener<MapItem>, ClusterManager.OnClusterItemClickListener<MapItem> {
	public static final int ZERO = 0;
	/**
	 * Fallback camera target when a route yields no usable stops. It is also the search centre for
	 * NearbyStationsTask when neither a centre nor a usable reference station is given.
	 */
	public final LatLng defaultCenter = new LatLng(37.8811781, 127.7306635);
	/**
	 * A cluster is drawn as one marker only when it holds more than this many items. onMapReady()
	 * sets 5 for METRO_ROUTE, 7 for ROUTE and 10 for STATION; ALIGHT keeps the initial 10.
	 */
	public int clusterMinSize = 10;
	/**
	 * Shared by the tasks, the ALIGHT branch and InfoWindowAdapter. Each onPostExecute replaces it
	 * with its result, and info windows parse a marker's title as an index into it. Any title must
	 * therefore be built from a position in the same list that is stored here.
	 */
	public ArrayList<RouteInfo> stations = new ArrayList<>();
	// EXTRA
	public RouteInfo routeInfo = new RouteInfo();
	/**
	 * Stays empty when the extra is missing. An empty or unknown value matches no case in
	 * onMapReady(), so no data is loaded and MarkerRenderer uses the route drawable.
	 */
	public String callType = "";
	// VIEW
	public RelativeLayout titleLayout;
	public TextView titleView;
	public AppCompatTextView stationCountView;
	public FloatingActionButton radiusButton;
	// GOOGLE MAP
	public GoogleMap map;
	/**
	 * Created in onMapReady before any task starts. Every path that starts a task first needs the
	 * map, so the tasks use this without a null check.
	 */
	public ClusterManager<MapItem> clusterManager;
	// BACKGROUND TASKS
	public RouteTask routeTask;
	/**
	 * At most one task of each kind is kept: a new one is started only after the previous one is
	 * cancelled and dropped.
	 */
	public MetroLineTask metroLineTask;
	public NearbyStationsTask nearbyTask;
	/**
	 * Sets how many 100 m rings NearbyStationsTask draws. onCreate restores it from the "RADIUS"
	 * preference, defaulting to 1000 like the search in TransitDatabase.
	 */
	public int radius = 500;
	public boolean routeLoaded = false;
	// PROGRESS BAR
	public ProgressBar progressBar;
	// AD
	public AdView adView;
	public FrameLayout adContainer;

	@Override
	public void onClick(View v) {
		String resourceIdName = v.getResources().getResourceName(v.getId());
		switch (v.getId()) {
			case R.id.btnBefore:
				Intent intent2 = new Intent(this, MainActivity.class);
				// Returns to MainActivity and reuses an existing instance: CLEAR_TOP removes the
				// activities above it, and SINGLE_TOP delivers the intent to it instead of
				// recreating it.
				intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent2);
				overridePendingTransition(R.anim.b_1_front_in,
						R.anim.b_2_right_out);
				break;
			// Each map button passes its own value to setMapType. Clicks that come before onMapReady
			// has delivered the map are ignored.
			case R.id.map_normal:
				if (map != null) {
					// 1, 2, 4, 3 and 0 are GoogleMap's MAP_TYPE_NORMAL, MAP_TYPE_SATELLITE,
					// MAP_TYPE_HYBRID, MAP_TYPE_TERRAIN and MAP_TYPE_NONE.
					map.setMapType(1);
				}
				break;
			case R.id.map_geo:
				if (map != null) {
					map.setMapType(2);
				}
				break;
			case R.id.map_hybrid:
				if (map != null) {
					map.setMapType(4);
				}
				break;
			case R.id.map_terrain:
				if (map != null) {
					map.setMapType(3);
				}
				break;
			case R.id.map_none:
				if (map != null) {
					map.setMapType(0);
				}
				break;
			case R.id.fabRadius:
				if (map != null) {
					// The dialog opens only once the map exists, because choosing a radius starts
					// a search at the current camera target.
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					// Pre-selects the list entry for the current radius. The chosen index is then
					// looked up in R.array.radiusValues to get the number that is saved and used.
					int dialogType = AppUtils.getRadiusIndex(String.valueOf(radius));
					String title = getString(R.string.radius_select);
					builder.setTitle(title);
					builder.setCancelable(false);
					builder.setSingleChoiceItems(R.array.radius, dialogType, new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(DialogInterface dialog, int which) {
							// Starts at "500", so if reading the value array fails, the button,
							// the stored preference and radius all use 500.
							String radiusValue = "500";
							try {
								radiusValue = getResources().getStringArray(R.array.radiusValues)[which];
								int value = Integer.parseInt(radiusValue);
								// Saving under "RADIUS" lets onCreate restore the choice the next
								// time the screen opens.
								SharedPreferences.Editor editor = getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit();
								editor.putInt("RADIUS", value);
								editor.apply();
							} catch (Exception e) {
								SharedPreferences.Editor editor = getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit();
								editor.putInt("RADIUS", 500);
								editor.apply();
							}
							// The button shows the radius as a bitmap of its text, the same way
							// onCreate sets it at start-up.
							radiusButton.setImageBitmap(AppUtils.textToBitmap(radiusValue));
							radiusButton.setScaleType(ImageView.ScaleType.CENTER);
							radiusButton.setAdjustViewBounds(false);
							radius = Integer.parseInt(radiusValue);
							// Type 2 searches around the camera target with no reference station.
							// NearbyStationsTask therefore skips its type 1 camera step and
							// station marker.
							startNearbyTask(2, map.getCameraPosition().target, null);
							dialog.dismiss();
						}
					});
					// Cancel closes the dialog without a search and leaves radius unchanged.
					// Because setCancelable(false) is set above, back presses and outside taps do
					// not close it, so a choice or Cancel is the only way out.
					builder.setNegativeButton(getString(R.string.cancel), new CancelListener());
					builder.create().show();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so that the inflated views
		// pick it up.
		AppUtils.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_google_map_view);
		Toast.makeText(this, "", Toast.LENGTH_SHORT);
		// INIT
		if (getIntent().hasExtra("CALL_TYPE")) {
			callType = getIntent().getStringExtra("CALL_TYPE");
		}
		if (getIntent().hasExtra("VO")) {
			routeInfo = getIntent().getParcelableExtra("VO");
		}
		SharedPreferences prefs = getSharedPreferences("app_pref", Context.MODE_PRIVATE);
		radius = prefs.getInt("RADIUS", 1000);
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
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);
		// SETTING
		titleLayout = (RelativeLayout) findViewById(R.id.RLTitle);
		titleView = (TextView) findViewById(R.id.actvTitle);
		// Any stored theme other than "white", which is also the default when nothing is stored,
		// switches the title bar to the app's primary colour with white text.
		if (!"white".equals(getSharedPreferences("app_pref", Context.MODE_PRIVATE).getString("S_APP_THEME", "white"))) {
			titleLayout.setBackgroundColor(AppUtils.getPrimaryColor(GoogleMapView.this));
			titleView.setTextColor(ContextCompat.getColor(this, R.color.white));
			stationCountView.setTextColor(ContextCompat.getColor(this, R.color.white));
		}
		// MobileAds.initialize runs only while the shared AdState.initPending flag is set. Clearing it
		// makes later instances skip the call.
		if (AdState.initPending) {
			MobileAds.initialize(this, new NoOpAdsInitListener());
			AdState.initPending = false;
		}
		adContainer = (FrameLayout) findViewById(R.id.ads);
		adView = new AdView(this);
		adView.setAdUnitId(getString(R.string.admob_ad_unit_id));
		// The container is emptied first so that the AdView created here is the only child.
		adContainer.removeAllViews();
		adContainer.addView(adView);
		adView.setAdListener(new GoogleMapAdListener());
		adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new GoogleMapAdLayoutListener(this));
	}

	@Override
	public final void onDestroy() {
		// The AdView is destroyed before super.onDestroy. map is nulled and the tasks are
		// cancelled afterwards, so any callback that still runs takes its map-null branch.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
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
			adView.pause();
		}
		super.onPause();
		// Pausing cancels all three tasks. onResume restarts none of them; it only resumes the
		// AdView.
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
	public final void onMapReady(GoogleMap googleMap) {
		// From here on map is non-null. The listeners, cluster manager and adapter are set before
		// the mode switch, so everything the mode draws already goes through them.
		map = googleMap;
		try {
			// 0 is PackageManager.PERMISSION_GRANTED, so either location permission enables the
			// my-location layer. Enabling it without permission throws a SecurityException, and
			// the try block catches any such failure.
			if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == 0
					|| ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
				map.setMyLocationEnabled(true);
				map.setOnMyLocationButtonClickListener(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		map.setOnMapClickListener(this);
		// setAnimation(false) makes items appear and merge without the renderer's transition
		// animation.
		clusterManager = new ClusterManager<>(this, map);
		clusterManager.setAnimation(false);
		// The custom renderer replaces the default one and is given the manager's listeners.
		MarkerRenderer renderer = new MarkerRenderer(this, map, clusterManager);
		clusterManager.setRenderer(renderer);
		// With the ClusterManager as the camera-idle listener, items are re-clustered after each
		// pan or zoom ends.
		map.setOnCameraIdleListener(clusterManager);
		// Cluster and item events reach this class.
		clusterManager.setOnClusterClickListener(this);
		clusterManager.getMarkerCollection().setInfoWindowAdapter(new InfoWindowAdapter(this));
		clusterManager.setOnClusterItemClickListener(this);
		UiSettings uiSettings = map.getUiSettings();
		uiSettings.setZoomControlsEnabled(true);
		uiSettings.setMyLocationButtonEnabled(true);
		switch (callType) {
			case "METRO_ROUTE":
				clusterMinSize = 5;
				titleView.setText(routeInfo.routeNumber + " " + getString(R.string.msg_full_route));
				radiusButton.hide();
				// Any earlier metro task is cancelled before a new one starts. The empty parameter
				// array is enough because doInBackground reads routeInfo directly. The ROUTE case
				// below does the same with routeTask.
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
				radiusButton.show();
				// Type 1 searches around the intent's station or position and marks it;
				// NearbyStationsTask's constructor picks the centre from routeInfo.
				startNearbyTask(1, null, routeInfo);
				break;
			case "ROUTE":
				clusterMinSize = 7;
				titleView.setText(routeInfo.routeNumber + " " + getString(R.string.msg_route_number) + " " + getString(R.string.msg_full_route));
				radiusButton.hide();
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
				radiusButton.hide();
				try {
					// routeInfo becomes stations[0], so the target marker titled "0" shows this
					// record's details in InfoWindowAdapter.
					stations.add(routeInfo);
					PolylineOptions rectOptions = new PolylineOptions();
					rectOptions.color(Color.RED);
					rectOptions.width(3.0F);
					LatLngBounds.Builder builder = new LatLngBounds.Builder();
					// 시작 좌표
					LatLng st = new LatLng(routeInfo.targetLatitude, routeInfo.targetLongitude);
					String regionName = AppUtils.getRegionName(routeInfo.region);
					// The bubble colour comes from routeInfo.region. createIconGenerator always
					// sets rotation to 0 for type 1, so the anchor below resolves to (0.5, 1.0),
					// the bottom centre of the icon, which puts its tip on the target point.
					TextBubble iconGenerator = createIconGenerator(routeInfo.region, 1);
					BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(iconGenerator.renderBitmap(regionName));
					MarkerOptions centerMarkerOptions = new MarkerOptions();
					centerMarkerOptions.icon(icon);
					centerMarkerOptions.position(st);
					centerMarkerOptions.title(String.valueOf(0));
					// anchor follows the icon rotation
					int rotation = iconGenerator.rotation;
					float anchorU;
					float anchorV = 0.0F;
					// Rotation 1 anchors at the left edge and 3 at the right edge, both vertically
					// centred. Rotation 2 anchors at the top centre because anchorV keeps 0. Any
					// other value throws, and the outer catch only logs it, so no marker or line
					// is added.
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
					centerMarkerOptions.anchor(anchorU, anchorV);
					map.addMarker(centerMarkerOptions);
					rectOptions.add(st);
					builder.include(st);
					// 도착 좌표
					LatLng ed = new LatLng(routeInfo.currentLatitude, routeInfo.currentLongitude);
					MarkerOptions endMarkerOptions = new MarkerOptions();
					endMarkerOptions.icon(AppUtils.toBitmapDescriptor(this, R.drawable.ic_custom_station_common_map));
					endMarkerOptions.position(ed);
					endMarkerOptions.title("current");
					map.addMarker(endMarkerOptions).showInfoWindow();
					rectOptions.add(ed);
					builder.include(ed);
					// The red line joins the two points directly, in the order target then current
					// position.
					map.addPolyline(rectOptions);
					try {
						// Fits both points with 150 px padding. If building or applying the bounds
						// fails, the camera centres on the current position at zoom 11 instead.
						CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 150);
						map.moveCamera(cu);
						map.animateCamera(cu);
					} catch (Exception e) {
						e.printStackTrace();
						map.moveCamera(CameraUpdateFactory.newLatLng(ed));
						map.animateCamera(CameraUpdateFactory.zoomTo(11.0F));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

	@Override
	public final void attachBaseContext(Context context) {
		// Wraps the base context in the app's chosen locale so that resources load in that
		// language.
		super.attachBaseContext(LocaleContextWrapper.wrap(context, AppUtils.getAppLocale(context)));
	}

	@Override
	public final void onBackPressed() {
		super.onBackPressed();
		// Plays the same exit animation as the back button in onClick.
		overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
	}

	/**
	 * For type 1, region codes "000" to "003" each get their own bubble colour and the region
	 * label style. Any other region returns early with the route-map drawable as background and no
	 * bubble colour. Every other type ignores region, uses the metro label style and a rotated
	 * white bubble, which is why MarkerRenderer passes null.
	 */
	public final TextBubble createIconGenerator(String region, int type) {
		TextBubble iconGenerator = new TextBubble(this);
		int color;
		if (type == 1) {
			iconGenerator.setTextStyle(R.style.mapIconGenText);
			iconGenerator.setTextPadding(2, 2);
			iconGenerator.rotation = 0;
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
					iconGenerator.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_custom_station_route_map));
					return iconGenerator;
			}
		} else {
			iconGenerator.setTextStyle(R.style.metroMapIconGenText);
			iconGenerator.setTextPadding(0, 5);
			iconGenerator.rotation = 0;
			iconGenerator.rotateBubble();
			color = R.color.white;
		}
		iconGenerator.setBubbleColor(ContextCompat.getColor(this, color));
		return iconGenerator;
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	/** A tap on the map searches around the tapped point, in STATION mode only. */
	@Override
	public final void onMapClick(LatLng latLng) {
		if (map != null && !"ROUTE".equals(callType) && !"ALIGHT".equals(callType) && "STATION".equals(callType)) {
			// A fresh routeInfo replaces the reference station before the new search.
			routeInfo = new RouteInfo();
			startNearbyTask(2, latLng, null);
		}
	}

	/** Zooms to 16 and returns false, so the map still moves to the device's position. */
	@Override
	public final boolean onMyLocationButtonClick() {
		if (map != null) {
			map.animateCamera(CameraUpdateFactory.zoomTo(16.0F));
		}
		return false;
	}

	@Override
	public final boolean onClusterClick(Cluster<MapItem> cluster) {
		return false;
	}

	@Override
	public final boolean onClusterItemClick(MapItem item) {
		return false;
	}

	public final void startNearbyTask(int type, LatLng center, RouteInfo ref) {
		// A running search is cancelled and dropped first, so a new search replaces the previous
		// one. type, center and ref are passed unchanged to NearbyStationsTask.
		if (nearbyTask != null) {
			nearbyTask.cancel();
			nearbyTask = null;
		}
		nearbyTask = new NearbyStationsTask(type, center, ref);
		nearbyTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[0]);
	}

	/**
	 * Loads the stops of one bus route, each with a hasBus flag, off the main thread. It draws
	 * them as clustered stops, an up line, a down line and vehicle markers.
	 */
	public final class RouteTask extends BackgroundTask {
		public final GoogleMapView mapView = GoogleMapView.this;
		public Exception error;
		public AlertDialog progressDialog;
		public RelativeLayout contentLayout;
		public ProgressBar progressBar;
		public TextView titleView;

		@Override
		public final Object doInBackground(Object[] params) {
			// "1" opens the modal progress dialog on the main thread. "2" at the end closes it
			// whatever the outcome.
			publishProgress(new String[]{"1"});
			ArrayList<RouteInfo> result;
			try {
				// Region codes "000" to "003" yield an empty list without loading, which
				// onPostExecute reports as no route information. Any other region loads through
				// BusRouteLoader: the JSON loader first, then the XML loader if the first one
				// throws.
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
							result = BusRouteLoader.loadRouteStopsJsonWithBuses(GoogleMapView.this, routeInfo.routeId, routeInfo.typeCode);
						} catch (Exception e) {
							e.printStackTrace();
							try {
								result = BusRouteLoader.loadRouteStopsXml(GoogleMapView.this, routeInfo.routeId, routeInfo.typeCode);
							} catch (Exception e2) {
								e2.printStackTrace();
								// The ApiException is caught by the outer catch just below, so
								// doInBackground never throws. The error is kept and shown in
								// onPostExecute together with an empty list.
								throw new ApiException("2004");
							}
						}
						break;
				}
			} catch (Exception e) {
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
			// Progress updates are dropped once the activity is finishing, so no dialog appears on
			// a closing window.
			if (GoogleMapView.this.isFinishing()) {
				return;
			}
			switch (arg[0]) {
				case "1":
					// Builds the dialog from progressbar_style_horizontal with an indeterminate
					// red bar and the count area hidden. Back presses and outside taps do not
					// close it; only its cancel button or case "2" does.
					AlertDialog.Builder builder = new AlertDialog.Builder(GoogleMapView.this);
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
					builder.setView(view);
					builder.setCancelable(false);
					builder.setNegativeButton(android.R.string.cancel, new GoogleMapStationCancelListener(this));
					progressDialog = builder.create();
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
			// stations is replaced before the map check, so info windows index the same list the
			// markers were built from. On error it is reset to empty below.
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
				// An ApiException's message is a code that MessageUtils turns into text. Any other
				// error shows the generic delayed-data message.
				if (error instanceof ApiException) {
					errorMessage = MessageUtils.getErrorMessage(error.getMessage());
				}
				AppUtils.showSnackbar(GoogleMapView.this, errorMessage, true, 3);
			} else {
				LatLng center = defaultCenter;
				if (result.size() > 0) {
					PolylineOptions upRect = new PolylineOptions();
					upRect.color(ContextCompat.getColor(GoogleMapView.this, R.color.routeup));
					upRect.width(5.0F);
					PolylineOptions dwRect = new PolylineOptions();
					dwRect.color(ContextCompat.getColor(GoogleMapView.this, R.color.routedown));
					dwRect.width(5.0F);
					LatLngBounds.Builder builder = new LatLngBounds.Builder();
					int endCount = 0;
					// i counts every row, including skipped ones. An item's index string and a
					// vehicle title "i_vehicle" therefore point at the same entry of stations even
					// when stops without coordinates are left out.
					for (int i = 0; i < result.size(); i++) {
						RouteInfo val = (RouteInfo) result.get(i);
						// The route loaders fill regionCode and stationNo; the info window reads region and stationQr.
						val.region = val.regionCode;
						val.stationQr = val.stationNo;
						double lt = val.latitude;
						double ln = val.longitude;
						// A latitude or longitude of exactly 0 marks a stop without coordinates.
						// Such a stop gets no marker, no bounds entry and no line vertex.
						if (!(lt == 0.0 || ln == 0.0)) {
							LatLng et = new LatLng(lt, ln);
							builder.include(et);
							endCount++;
							clusterManager.addItem(new MapItem(et, String.valueOf(i), val));
							// vehicle position marker
							if ("true".equals(val.hasBus)) {
								MarkerOptions vehicleMarker = new MarkerOptions();
								vehicleMarker.icon(AppUtils.toBitmapDescriptor(GoogleMapView.this, R.drawable.ic_custom_route_real_ff0054ff_16dp));
								vehicleMarker.position(et);
								vehicleMarker.title(String.valueOf(i) + "_vehicle");
								map.addMarker(vehicleMarker);
							}
							String direction = "";
							if (!TextUtils.isEmpty(val.direction)) {
								direction = val.direction;
							}
							// "down" stops go on the down line, and the stop whose stationId
							// equals turnStationId is added to the up line too, so the lines meet.
							// Any other direction, including empty, goes on the up line, and an
							// "up" turning stop is added to the down line too. stationId must not
							// be null.
							if ("down".equals(direction)) {
								dwRect.add(et);
								if (val.stationId.equals(val.turnStationId)) {
									upRect.add(et);
								}
							} else {
								upRect.add(et);
								if ("up".equals(direction) && val.stationId.equals(val.turnStationId)) {
									dwRect.add(et);
								}
							}
						}
					}
					// cluster() renders the items added above. The two polylines then go on the
					// map with their vertices in stop order.
					clusterManager.cluster();
					map.addPolyline(upRect);
					map.addPolyline(dwRect);
					CameraUpdate cu;
					// Bounds are used only when at least one stop was included, since
					// LatLngBounds.Builder.build() throws on an empty builder. The 50 px padding
					// keeps edge stops away from the screen border. If stops came back but none
					// had coordinates, defaultCenter is shown at zoom 15 with the no-route
					// message.
					if (endCount > 0) {
						try {
							cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 50);
						} catch (Exception e) {
							e.printStackTrace();
							cu = CameraUpdateFactory.newLatLngZoom(center, 12.0F);
						}
					} else {
						cu = CameraUpdateFactory.newLatLngZoom(center, 15.0F);
						// 경로 정보 없음
						AppUtils.showSnackbar(GoogleMapView.this, getString(R.string.msg_route_info_no), true, 2);
					}
					try {
						map.moveCamera(cu);
					} catch (Exception e) {
						// newLatLngBounds with padding alone fails while the map view has no
						// measured size. The width/height form supplies the screen size instead,
						// with 10 px padding.
						int width = getResources().getDisplayMetrics().widthPixels;
						int height = getResources().getDisplayMetrics().heightPixels;
						LatLngBounds bounds = builder.build();
						map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, 10));
					}
				} else {
					// An empty result with no error centres on defaultCenter at zoom 18 and shows
					// the no-route message.
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 18.0F));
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
	 * Reads one metro line's stations from the local TransitDatabase and draws them as clustered
	 * name labels. The stations are joined by up to four polylines: the main line and three branch
	 * lines, all in the line colour.
	 */
	public final class MetroLineTask extends BackgroundTask {
		public final GoogleMapView mapView = GoogleMapView.this;
		public AlertDialog progressDialog;
		public RelativeLayout contentLayout;
		public ProgressBar progressBar;
		public TextView titleView;

		@Override
		public final Object doInBackground(Object[] params) {
			publishProgress(new String[]{"1"});
			ArrayList<RouteInfo> result = new ArrayList<>();
			// Only region "000" is queried. Any other region returns the empty list, which
			// onPostExecute reports as no route information.
			switch (routeInfo.region) {
				case "000":
					TransitDatabase db = TransitDatabase.getInstance(GoogleMapView.this);
					// Columns are read under their aliases: cosLatX becomes stationSequence and
					// sinLatX becomes branch. Rows are sorted by those two columns, so each
					// polyline receives its stations in order. ifnull turns missing values into ''
					// or 0, and a coordinate of 0 is skipped when drawing.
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
					// Rows must match routeInfo.region and have stationType equal to the line,
					// routeInfo.routeId.
					String[] args = new String[]{
							routeInfo.region,
							routeInfo.routeId
					};
					result = new ArrayList<>();
					Cursor c = null;
					try {
						// A query or read error is only logged: the rows read up to that point are
						// still returned, and the finally block closes the cursor in every case.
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
					AlertDialog.Builder builder = new AlertDialog.Builder(GoogleMapView.this);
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
					builder.setView(view);
					builder.setCancelable(false);
					builder.setNegativeButton(android.R.string.cancel, new GoogleMapDialogCancelListener(this));
					progressDialog = builder.create();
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
					PolylineOptions upRect = new PolylineOptions();
					// Every line uses routeInfo.colorHex with "#" in front, or black when colorHex
					// is empty.
					upRect.color(Color.parseColor(TextUtils.isEmpty(routeInfo.colorHex) ? "#000000" : "#" + routeInfo.colorHex));
					upRect.width(5.0F);
					PolylineOptions dwRect = new PolylineOptions();
					dwRect.color(Color.parseColor(TextUtils.isEmpty(routeInfo.colorHex) ? "#000000" : "#" + routeInfo.colorHex));
					dwRect.width(5.0F);
					PolylineOptions kdRect = new PolylineOptions();
					kdRect.color(Color.parseColor(TextUtils.isEmpty(routeInfo.colorHex) ? "#000000" : "#" + routeInfo.colorHex));
					kdRect.width(5.0F);
					PolylineOptions agRect = new PolylineOptions();
					agRect.color(Color.parseColor(!TextUtils.isEmpty(routeInfo.colorHex) ? "#" + routeInfo.colorHex : "#000000"));
					agRect.width(5.0F);
					LatLngBounds.Builder builder = new LatLngBounds.Builder();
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
											upRect.add(new LatLng(37.5029079863876, 126.882121006917));
										}
										if ("1002".equals(val.stationType) && "1002002111".equals(val.stationId)) {
											upRect.add(new LatLng(37.5446213149118, 127.056107620316));
										}
										if ("1005".equals(val.stationType) && "1005080549".equals(val.stationId)) {
											upRect.add(new LatLng(37.5358845134073, 127.132736714504));
										}
										if ("1063".equals(val.stationType) && "1063080312".equals(val.stationId)) {
											upRect.add(new LatLng(37.5687496460955, 126.914795877999));
										}
										if ("1067".equals(val.stationType) && "1067080119".equals(val.stationId)) {
											upRect.add(new LatLng(37.5970075809327, 127.085085729024));
										}
										upRect.add(et);
										break;
									case "2":
										// 분기점2
										if ("1001".equals(val.stationType) && "1001075410".equals(val.stationId)) {
											dwRect.add(new LatLng(37.4554184188458, 126.893837800885));
										}
										if ("1002".equals(val.stationType) && "1002002341".equals(val.stationId)) {
											dwRect.add(new LatLng(37.5088829604173, 126.890919277707));
										}
										dwRect.add(et);
										break;
									case "3":
										// 분기점3
										if ("1001".equals(val.stationType) && "1001801571".equals(val.stationId)) {
											kdRect.add(new LatLng(37.2070022485618, 127.033350308147));
										}
										kdRect.add(et);
										break;
								}
							} else {
								agRect.add(et);
							}
							builder.include(et);
							endCount++;
							clusterManager.addItem(new MapItem(new LatLng(lt, ln), String.valueOf(i), val));
						}
					}
					clusterManager.cluster();
					map.addPolyline(agRect);
					map.addPolyline(upRect);
					map.addPolyline(dwRect);
					map.addPolyline(kdRect);
					CameraUpdate cu;
					// endCount > 0 guarantees the builder holds a point, so build() can succeed;
					// otherwise defaultCenter is shown at zoom 15 with the no-route message.
					if (endCount > 0) {
						try {
							cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 50);
						} catch (Exception e) {
							e.printStackTrace();
							cu = CameraUpdateFactory.newLatLngZoom(center, 12.0F);
						}
					} else {
						cu = CameraUpdateFactory.newLatLngZoom(center, 15.0F);
						// 경로 정보 없음
						AppUtils.showSnackbar(GoogleMapView.this, getString(R.string.msg_route_info_no), true, 2);
					}
					try {
						map.moveCamera(cu);
					} catch (Exception e) {
						int width = getResources().getDisplayMetrics().widthPixels;
						int height = getResources().getDisplayMetrics().heightPixels;
						LatLngBounds bounds = builder.build();
						map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, 10));
					}
				} else {
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 18.0F));
					// 경로 정보 없음
					AppUtils.showSnackbar(GoogleMapView.this, getString(R.string.msg_metro_info_no), true, 3);
				}
			} else {
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 18.0F));
				// 경로 정보 없음
				AppUtils.showSnackbar(GoogleMapView.this, getString(R.string.msg_route_info_no), true, 2);
			}
		}

		@Override
		public final void onCancelled() {
		}
	}

	/**
	 * Searches TransitDatabase for stops around one point and redraws the whole map with them,
	 * with 100 m rings around the point. Type 1 centres on a reference RouteInfo, moves the camera
	 * there at zoom 16 and may mark the reference. Type 2 uses a given point with no reference.
	 */
	public final class NearbyStationsTask extends BackgroundTask {
		public final int type;
		/**
		 * This field shadows the activity's routeInfo inside this class. It is null for type 2,
		 * and type 1 needs it non-null because onPostExecute reads its stationId.
		 */
		public final RouteInfo routeInfo;
		public final LatLng center;

		public NearbyStationsTask(int type, LatLng center, RouteInfo routeInfo) {
			this.type = type;
			this.routeInfo = routeInfo;
			if (center != null) {
				this.center = center;
			} else {
				// Order of choice: the given centre, then routeInfo's coordinates unless
				// AppUtils.isEmpty rejects it, then defaultCenter. A device position comes in
				// latitude/longitude, a stop row from the database in latX/longY.
				this.center = center == null && !AppUtils.isEmpty(routeInfo) ? (routeInfo.latitude != 0 ? new LatLng(routeInfo.latitude, routeInfo.longitude) : new LatLng(routeInfo.latX, routeInfo.longY)) : defaultCenter;
			}
		}

		@Override
		public final Object doInBackground(Object[] params) {
			publishProgress(new String[]{"1"});
			TransitDatabase db = TransitDatabase.getInstance(GoogleMapView.this);
			// The search and any distance limit happen inside findNearbyStations; only the centre
			// is passed in.
			ArrayList<RouteInfo> result = db.findNearbyStations(center.latitude, center.longitude);
			publishProgress(new String[]{"2"});
			return result;
		}

		@Override
		public final void onPostExecute(Object data) {
			ArrayList result = (ArrayList) data;
			stations = result;
			if (map != null) {
				// map.clear() removes every earlier marker, polyline and circle, and clearItems
				// empties the cluster manager, so each search starts from a blank map.
				map.clear();
				clusterManager.clearItems();
				int idx = -1;
				for (int i = 0; i < result.size(); i++) {
					RouteInfo rt = (RouteInfo) result.get(i);
					// Search results carry their coordinates in latX/longY, whereas route stops
					// use latitude/longitude.
					double lt = rt.latX;
					double ln = rt.longY;
					if (!(lt == 0.0 || ln == 0.0)) {
						// type is checked first, so routeInfo is never read for type 2, where it
						// is null. A "current" stationId means the centre is a position rather than a
						// station, so no index is taken.
						if ((type == 1) && (!"current".equals(routeInfo.stationId)) && (rt.stationId.equals(routeInfo.stationId))) {
							idx = i;
						}
						clusterManager.addItem(new MapItem(new LatLng(lt, ln), String.valueOf(i), rt));
					}
				}
				// Only type 1 jumps to zoom 16 on the centre. Type 2 keeps the current zoom and
				// just pans to the centre at the end.
				if (type == 1) {
					LatLng position = new LatLng(center.latitude, center.longitude);
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16.0F));
					// If the reference is a position with stationId "current", a position marker
					// is added. If the reference station was found among the results, a marker
					// titled idx is added, so its info window shows stations[idx]. If neither
					// holds, no extra marker is drawn.
					if ("current".equals(routeInfo.stationId) && idx == -1) {
						MarkerOptions currentMarker = new MarkerOptions();
						currentMarker.icon(AppUtils.toBitmapDescriptor(GoogleMapView.this, R.drawable.ic_custom_station_common_map));
						currentMarker.position(position);
						currentMarker.title("current");
						map.addMarker(currentMarker).showInfoWindow();
					} else if (idx != -1) {
						MarkerOptions stationMarker = new MarkerOptions();
						stationMarker.icon(AppUtils.toBitmapDescriptor(GoogleMapView.this, R.drawable.ic_custom_station_common_map));
						stationMarker.position(position);
						stationMarker.title(String.valueOf(idx));
						map.addMarker(stationMarker).showInfoWindow();
					}
				}
				clusterManager.cluster();
				// one ring per 100 m up to the selected radius
				for (int i = 0; i <= radius / 100; i++) {
					CircleOptions circleOptions = new CircleOptions();
					circleOptions.center(new LatLng(center.latitude, center.longitude));
					circleOptions.radius(i * 100);
					circleOptions.fillColor(0);
					circleOptions.strokeColor(0x4D4B8DF8);
					circleOptions.strokeWidth(2.0F);
					map.addCircle(circleOptions);
				}
				// The count shown is result.size(), which also includes rows skipped for zero
				// coordinates.
				stationCountView.setText(" [ " + result.size() + " 개 ]");
				map.animateCamera(CameraUpdateFactory.newLatLng(center));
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
					// This task uses the activity's inline progress bar, not a dialog, and clears
					// the count text while the search runs.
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
	 * Fills one layout, inflated once, for every marker's info window. The marker's title decides
	 * whether it shows a position, a vehicle or a station.
	 */
	public final class InfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
		public final View view;
		public final TextView stationNameView;
		public final TextView stationAreaView;
		public final TextView stationTypeView;
		public final TextView stationQrView;
		public final TextView distanceView;

		@Override
		public final View getInfoWindow(Marker marker) {
			String title;
			try {
				title = marker.getTitle();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			boolean isMyLocation;
			try {
				// A marker without a string gets no window. Instead the camera moves to it with
				// the current zoom plus one.
				if (title == null) {
					LatLng position = marker.getPosition();
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, map.getCameraPosition().zoom + 1.0F));
					return null;
				}
				isMyLocation = marker.getTitle().contains("current");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			try {
				if (isMyLocation) {
					// The view is shared by all markers, so each branch sets the visibilities it
					// depends on. Coordinates are shown to four decimals, so 37.8811781 becomes
					// "37.8812".
					stationNameView.setText(getString(R.string.msg_my_location));
					String latitude = new DecimalFormat("#,##0.0000").format(marker.getPosition().latitude);
					stationQrView.setText("[ " + latitude + " / " + new DecimalFormat("#,##0.0000").format(marker.getPosition().longitude) + " ]");
					stationAreaView.setVisibility(View.GONE);
					stationTypeView.setVisibility(View.GONE);
					stationQrView.setVisibility(View.VISIBLE);
					distanceView.setVisibility(View.GONE);
					return view;
				}
				if (marker.getTitle().contains("vehicle")) {
					// The title "i_vehicle" loses its suffix to give i, the stop's index in
					// stations, and the window shows that entry's plateNumber.
					stationNameView.setText(stations.get(Integer.parseInt(marker.getTitle().replace("_vehicle", ""))).plateNumber);
					stationAreaView.setVisibility(View.GONE);
					stationTypeView.setVisibility(View.GONE);
					stationQrView.setVisibility(View.GONE);
					distanceView.setVisibility(View.GONE);
					return view;
				}
				// With an empty stations list no text is changed, and the view is returned with
				// whatever it last showed.
				if (stations != null && stations.size() != 0) {
					RouteInfo info = stations.get(Integer.parseInt(marker.getTitle()));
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
					// Region "000" shows the name and, in brackets, a route-number label from
					// stationType followed by the QR text. Other regions show area and lane type,
					// and put the region name in front of the QR text.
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
			// Reached only after an exception while filling the view. When both this method and
			// getInfoContents return null, the map falls back to its default window.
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
		public final View getInfoContents(Marker marker) {
			return null;
		}
	}

	/**
	 * Sets each single item's icon by callType before it is drawn and tags the drawn marker with
	 * its item. Cluster sizes above clusterMinSize stay grouped.
	 */
	public final class MarkerRenderer extends DefaultClusterRenderer<MapItem> {
		@Override
		public final void onBeforeClusterItemRendered(MapItem clusterItem, MarkerOptions markerOptions) {
			MapItem item = (MapItem) clusterItem;
			RouteInfo de = item.routeInfo;
			int action;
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
			BitmapDescriptor icon;
			Bitmap bitmap;
			// METRO_ROUTE labels each station with its name on the rotated white bubble. STATION
			// labels each one with its region name on that region's bubble. ROUTE, ALIGHT and
			// unknown modes use the plain route-station drawable.
			if (action == 0) {
				bitmap = createIconGenerator(null, 2).renderBitmap(de.stationName);
				icon = BitmapDescriptorFactory.fromBitmap(bitmap);
			} else if (action == 1) {
				String region = de.region;
				String regionName = AppUtils.getRegionName(region);
				bitmap = createIconGenerator(region, 1).renderBitmap(regionName);
				icon = BitmapDescriptorFactory.fromBitmap(bitmap);
			} else {
				icon = AppUtils.toBitmapDescriptor(GoogleMapView.this, R.drawable.ic_custom_station_route_map);
			}
			markerOptions.icon(icon);
			super.onBeforeClusterItemRendered(item, markerOptions);
		}

		@Override
		public final void onClusterItemRendered(MapItem clusterItem, Marker marker) {
			MapItem item = (MapItem) clusterItem;
			// The tag lets any code holding the Marker get back its MapItem and the MapItem's
			// RouteInfo.
			marker.setTag(item);
			// The item whose stationId matches the activity's routeInfo gets showInfoWindow(), the
			// same call made on the current-position markers. Each item's stationId must not be null.
			if (item.routeInfo.stationId.equals(routeInfo.stationId)) {
				marker.showInfoWindow();
			}
		}

		public MarkerRenderer(Context context, GoogleMap map, ClusterManager<MapItem> clusterManager) {
			super(context, map, clusterManager);
		}

		@Override
		public final boolean shouldRenderAsCluster(Cluster<MapItem> cluster) {
			// Strictly greater: with clusterMinSize 10, a size of 10 gives false and 11 gives true.
			return cluster.getSize() > clusterMinSize;
		}
	}
}
