/*
 * Runs a service that follows the device's location toward a chosen alighting stop and warns the
 * user as the stop gets close. onStartCommand reads a RouteInfo from the "VO" extra, sets the
 * target point, and starts fused location updates plus a GPS LocationManager listener. Each fused
 * fix updates the distances and speed on alightInfo and calls showAlightNotification. That method
 * rebuilds a single ongoing notification for a checkType code (1 tracking, 2 GPS off, 3 within
 * alarm distance, 4 missing permission, 5 plain update), vibrates or sounds for codes 1 to 4, and
 * broadcasts the same intent locally. Codes 2, 3 and 4 call releaseResources, which stops both
 * location sources and releases the wake lock.
 */
package com.bravitra.agplove53.y2014.chuncheonbus.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.AppUtils;

import model.RouteInfo;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.bravitra.agplove53.y2014.chuncheonbus.R;
import com.bravitra.agplove53.y2014.chuncheonbus.StationAlightDialog;

import java.util.Arrays;
import java.util.Objects;

import foreground.ForegroundNotifier;

/**
 * <pre>
 * 정류장 하차에 대한 이벤트 감지 처리
 *
 * </pre>
 *
 */

public class StationAlightLocationService extends Service {

	// 토스트 처리
	public static Toast alightToast;
	// GPS 장치가 설정 되어있지 않은 경우 경고 메세지
	public String locationModeWarning = "";
	// 백그라운드에서 강제로 CPU를 사용할 수 있도록 제어
	public PowerManager.WakeLock wakeLock = null;
	// 하차 지점에대한 위치 정보
	public Location startLocation, targetLocation, lastLocation;
	// 하차 지점에대한 정보
	public RouteInfo alightInfo = new RouteInfo();
	// 하차시 기기의 알람 장치를 실행시킬 경우 사용됨(Ringtone 변수)
	public Ringtone ringtone;

	public FusedLocationProviderClient	locationClient;
	public LocationCallback	locationCallback;
	public LocationRequest  locationRequest;

	/**
	 * Stays empty below API 26, where NotificationCompat ignores the channel id. On API 26 and
	 * later, onCreate sets it before any notification is built.
	 */
	public String	channelId = "";

	/**
	 * True until the first fused fix arrives. That fix becomes startLocation and the first
	 * lastLocation.
	 */
	public boolean	firstFix = true;
	public Vibrator vibrator = null;

	// GPS 위치 사용하기 위한 manager
	public LocationManager locationManager = null;
	// GPS 이벤트 리스너
	public GpsListener locationListener;

	@Override
	public final IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public final void onCreate() {
		super.onCreate();

		// 오레오 버전 이상이라면?
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			channelId =  "AlightLocationService_New";
			ForegroundNotifier.createChannel(this, channelId);
			// showAlightNotification later posts under this same id, 999991234.
			ForegroundNotifier.startForeground(999991234, this, channelId);
		}

		alightToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);

		// 화면에서 안드로이드폰이 슬립모드로 들어가더라도 백그라운드에서 CPU를 사용이 가능하도록 처리(최대 2시간 제한)
		if (this.wakeLock == null) {
			PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
			this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					getPackageName() + ":" + StationAlightLocationService.class.getSimpleName());
			// The partial wake lock has a 7,200,000 ms (two-hour) timeout, so the CPU is not held
			// past that even if releaseResources never runs.
			this.wakeLock.acquire(7200000l);
		}

		// LOCATION_MODE is read only below API 28. In battery-saving mode the warning is kept in
		// locationModeWarning and later prefixed to the notification texts.
		if (Build.VERSION.SDK_INT < 28) {
			int iLocationMode = 0;
			try {
				iLocationMode =  Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);

				// 위치 모드가 배터리 절약 모드인 경우 경고 메세지 표시
				if (iLocationMode == Settings.Secure.LOCATION_MODE_BATTERY_SAVING) {

					this.locationModeWarning = getString(R.string.msg_location_mode) + " ";

					if (alightToast == null) {
						alightToast = Toast.makeText(getApplicationContext(), this.locationModeWarning, Toast.LENGTH_SHORT);
					} else {
						alightToast.setText(this.locationModeWarning);
					}

					alightToast.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 위치 정확도
		final int LOCATION_ACCURACY = LocationRequest.PRIORITY_HIGH_ACCURACY;
		// 위치 클라어언트 설정
		this.locationClient = LocationServices.getFusedLocationProviderClient(this);

		// 위치 콜백 설정
		this.locationCallback = new LocationCallback() {

			// The callback is dispatched on the looper of the thread that ran onStartCommand. It
			// therefore runs only after onStartCommand has returned and set targetLocation.
			public void onLocationResult(LocationResult locationResult) {

				if (locationResult != null) {

					Location preciseLocation = locationResult.getLastLocation();

					alightInfo.currentLatitude = preciseLocation.getLatitude();
					alightInfo.currentLongitude = preciseLocation.getLongitude();

					// 변경된 중간 위치 정보 확인 변경
					String sMsg = preciseLocation.toString();

					if (firstFix) {
						firstFix = false;

						startLocation = new Location("startLocation");
						startLocation.setLatitude(preciseLocation.getLatitude());
						startLocation.setLongitude(preciseLocation.getLongitude());

						alightInfo.startLatitude = preciseLocation.getLatitude();
						alightInfo.startLongitude = preciseLocation.getLongitude();

						lastLocation = preciseLocation;
					}

					// All three distances are in metres from distanceTo. For example, starting
					// 1,500 m from the stop and now 400 m away gives dTotal 1500 and dRemaining
					// 400, with dAlready the straight-line distance from the start point.
					double dTotal		= startLocation.distanceTo(targetLocation);  	// 전체 거리(출발 위치에서 하차 지점까지의 거리)
					double dAlready 	= startLocation.distanceTo(preciseLocation); 	// 이미 이동한 거리(출발 위치에서 현재 위치까지의 거리)
					double dRemaining 	= targetLocation.distanceTo(preciseLocation); 	// 남은 거리(하차 지점까지의 거리)

					alightInfo.totalDistance = dTotal;
					alightInfo.distanceFromStart = dAlready;
					alightInfo.remainingDistance = dRemaining;

					// 속도를 갖고 있을 경우 정확하지만 갖고 있지 않으면 계산을 직접해야 함
					double dSpeed = 0.0;
					if (preciseLocation.hasSpeed()) {
						dSpeed = (double)preciseLocation.getSpeed();
					} else {
						// Without a reported speed, the speed is the distance since the previous
						// fix divided by the elapsed seconds: 300 m over 30,000 ms is 300 / 30 =
						// 10 m/s. On the first fix, lastLocation is the current fix, so the
						// division is 0/0, giving NaN.
						dSpeed = (double)lastLocation.distanceTo(preciseLocation) / ((double)(preciseLocation.getTime() - lastLocation.getTime()) / 1000.0);
					}

					// 초속을 시간당 속도로 변경(초속 x 3.6)
					try {
						// 10 m/s × 3.6 = 36 km/h. NaN survives the multiplication, which is why
						// the NaN check comes after it and resets the speed to 0.
						dSpeed = dSpeed * 3.6;        		// m/s를 km/h로 변환
						if (Double.isNaN(dSpeed)) dSpeed = (double) 0.0;
					} catch (Exception e) {
						e.printStackTrace();
					}

					alightInfo.speedKmh = dSpeed;

					// ALIGHT_DISTANCE defaults to 1000 m. With 400 m remaining and the default
					// setting, 400 < 1000 selects type 3, which raises the alarm and stops
					// updates. Otherwise type 5 only refreshes the notification text and the
					// broadcast.
					int iAlightCount = getSharedPreferences("app_pref", MODE_PRIVATE).getInt("ALIGHT_DISTANCE", 1000);

					int iCheckType = 5;		// 5 값은 브로드 캐스트 알림 전송하기 위한 기본값

					if (dRemaining < iAlightCount) {
						iCheckType = 3;
					}

					showAlightNotification(getApplicationContext(), iCheckType);

					// 이전 위치 정보 설정
					lastLocation = preciseLocation;
				}

			}

			public void onLocationAvailability(LocationAvailability availability) {
				availability.toString();
			}

		};
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// releaseResources nulls each field it releases, so calling it again after an alarm does
		// nothing further.
		releaseResources();

		if (vibrator != null) {
			// Cancelling here stops the repeating type 3 vibration, which otherwise loops until
			// cancelled.
			vibrator.cancel();
			vibrator = null;
		}
	}

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		// START_REDELIVER_INTENT has the system restart the service with the same intent, so the
		// "VO" RouteInfo is available again after the process is killed.
		if (intent.hasExtra("VO")) {
			alightInfo = (RouteInfo) intent.getParcelableExtra("VO");
		}

		// When AppUtils.isEmpty reports the route empty, the service returns before requesting any
		// location updates or setting targetLocation.
		if (AppUtils.isEmpty(alightInfo)) {
			return Service.START_REDELIVER_INTENT;
		}

		showAlightNotification(this, 1);

		// 위치 요청 처리
		this.locationRequest = LocationRequest.create();
		// setInterval below sets the preferred rate. setFastestInterval caps delivery at one fix
		// per 5 s even when other apps ask for faster ones, and setSmallestDisplacement drops
		// fixes that moved less than 30 m.
		this.locationRequest.setFastestInterval(5000);  	// 업데이트 주기(5000) 밀리초
		this.locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);  	// PRIORITY_BALANCED_POWER_ACCURACY(권장), PRIORITY_HIGH_ACCURACY
		this.locationRequest.setSmallestDisplacement(30);  		// 30미터의 거리 변경시 업데이트


		// 배터리 소모에 대한 이슈에 대응하기 위해 GPS 이벤트 발생 간격 조절 기능 처리
		int iAlightCount = getSharedPreferences("app_pref", MODE_PRIVATE).getInt("ALIGHT_DISTANCE", 1000);

		// Larger alarm distances get longer intervals: 100 m gives 6 s, 300 m gives 10 s, the 1000
		// m default gives 15 s, and 2000 m gives 30 s.
		if (iAlightCount <= 100) {
			this.locationRequest.setInterval(6000);   	// 6000 밀리초

		} else if (iAlightCount > 100 && iAlightCount <= 500) {
			this.locationRequest.setInterval(10000);   	// 10000 밀리초

		} else if (iAlightCount > 500 && iAlightCount <= 1000) {
			this.locationRequest.setInterval(15000);   	// 15000 밀리초

		} else {
			this.locationRequest.setInterval(30000);   	// 30000 밀리초
		}

		// Both fine and coarse permission are required. Without them, type 4 is shown, and it also
		// calls releaseResources.
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
		&&  ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			this.locationClient.requestLocationUpdates(this.locationRequest, this.locationCallback, Looper.myLooper());
		} else {
			showAlightNotification(this, 4);
		}

		try {
			this.locationListener = new GpsListener();
			this.locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

				boolean bProgider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

				if (bProgider) {
					// The GPS listener asks for at most one update per 600,000 ms and 10,000 m,
					// and its onLocationChanged keeps nothing. It is there to report the GPS
					// provider being switched off.
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 600000, 10000, this.locationListener);
				}

			} else {
				showAlightNotification(this, 4);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The target point comes from the RouteInfo's target coordinates. The location callback
		// needs it for every distance.
		targetLocation = new Location("targetLocation");
		targetLocation.setLatitude(alightInfo.targetLatitude);
		targetLocation.setLongitude(alightInfo.targetLongitude);

		return Service.START_REDELIVER_INTENT;
	}

	/**
	 * 하차상태 경고(Nofitication) 처리
	 * <pre>
	 * 사용자가 지정한 거리 또는 GPS 장치 끄기에 대한 경고 처리
	 * @param context
	 * @param checkType				체크 타입
	 *
	 * </pre>
	 */
	public final void	 showAlightNotification(Context context, int checkType) {

		// These values are the last ones the location callback stored on alightInfo. Before the
		// first fix, they are whatever the RouteInfo carried.
		String sTotalShort = AppUtils.formatDistance(alightInfo.totalDistance);    					/* 전체 거리 */
		String sDistanceShort = AppUtils.formatDistance(alightInfo.distanceFromStart);  			/* 출발 지점에서 이동한 거리 */
		String sTargetShort = AppUtils.formatDistance(alightInfo.remainingDistance);  				/* 남은 거리 */
		String sSpeed = AppUtils.formatSpeed(alightInfo.speedKmh);                            	/* 이동 속도(km/h) */

		Intent backIntent = new Intent(getApplicationContext(), StationAlightDialog.class);
		backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		backIntent.putExtra("ALIGHT_CALL_CLASS", "SERVICE");

		backIntent.putExtra("ALIGHT_TYPE", checkType);  // 1(하차 감지 중..), 2(GPS기기 off됨.), 3(사용자 등록한 거리와 하차 지점 거리가 이미 넘음.)
		backIntent.putExtra("VO", (Parcelable) alightInfo);
																					
		int iAlightCount = 1000;

		SharedPreferences pref = getSharedPreferences("app_pref", MODE_PRIVATE);
		iAlightCount = pref.getInt("ALIGHT_DISTANCE", 1000);

		String sType = "";

		if (1 == checkType) {
			sType = "[ " + getString(R.string.msg_dataing) + " ] ";
		} else if (2 == checkType) {
			sType =  "[ " + getString(R.string.msg_gps_off) + " ] ";
		} else if (3 == checkType) {
			sType = "[ " + getString(R.string.msg_alight_station_end) + " ] ";
		} else if (4 == checkType) {
			sType = getString(R.string.msg_gps_permission_allow) + " ";
		}

		// Notification 을 클릭했을 때, 실행됨.
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 999999999, backIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

		String sTitle = "[" + getString(R.string.msg_alight) + "] " + alightInfo.routeNumber + alightInfo.stationName;

		String sMsg = sType
					+ context.getString(R.string.msg_remain_distance) + sTargetShort + " / " 
					+ context.getString(R.string.msg_total_distance) + sTotalShort + " / "
					+ context.getString(R.string.msg_alarm_distance) + iAlightCount + "m";

		String sContent = sType
						+ context.getString(R.string.msg_total_distance) + sTotalShort
						+ " [" + alightInfo.routeNumber + alightInfo.stationName + "]";

		// The expanded text starts with the status label and a blank line when there is a label.
		// Type 5 has no label, so the text starts with a single newline.
		String sBigContent = (TextUtils.isEmpty(sType)) ? "\n" : sType + "\n\n";
		sBigContent += context.getString(R.string.msg_remain_distance) + sTargetShort + " / "
				+ context.getString(R.string.msg_total_distance) + sTotalShort + " / "
				+ context.getString(R.string.msg_move_speed) + sSpeed + " / "
				+ context.getString(R.string.msg_alarm_distance) + iAlightCount + " m"
		;

		sBigContent = sBigContent + "\n\n" +  alightInfo.routeNumber + " - " + alightInfo.stationName;

		NotificationManager notificationmanager = ( NotificationManager )context.getSystemService( Context.NOTIFICATION_SERVICE );

		NotificationCompat.Builder builder = new NotificationCompat.Builder( context, channelId );

		builder.setContentTitle(sTitle);
		sMsg = locationModeWarning + sMsg;
		builder.setContentText(sMsg);
		sContent = locationModeWarning + sContent;
		builder.setTicker(sContent);

		// Ongoing and not auto-cancelled, so the user cannot swipe the tracking notice away.
		builder.setOngoing(true);
		builder.setAutoCancel(false);

		builder.setContentIntent(pendingIntent);
		builder.setWhen(System.currentTimeMillis());
		builder.setSmallIcon(R.drawable.ic_stat_bus);

		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.setBigContentTitle("");
		bigTextStyle.bigText(locationModeWarning + sBigContent);
		bigTextStyle.setSummaryText(alightInfo.routeNumber + alightInfo.stationName);
		builder.setStyle(bigTextStyle);

		long[] vibrate	= null;
		boolean bRetry = false;

		Uri soundUri = null;

		if (1 == checkType) {
			// Waveforms are {delay, on, off} in milliseconds: type 1 buzzes for 500 ms, and types
			// 2, 3 and 4 buzz for 2000 ms. Type 3 sets bRetry, which on API 26 and later repeats
			// the waveform and below API 26 adds FLAG_INSISTENT.
			vibrate		= new long[] { 0, 500, 500 };
			soundUri	= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		} else if (2 == checkType || 4 == checkType) {
			vibrate	    = new long[] { 0, 2000, 1000 };
			soundUri   = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

			// GPS off or missing permission ends tracking: location updates stop and the wake lock
			// is released, while the notification below is still posted.
			releaseResources();

		} else if (3 == checkType) {
			vibrate	    = new long[] { 0, 2000, 1000 };
			bRetry		= true;
			soundUri	= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

			// For type 3 the title leads with the alarm distance, such as "1000m, " before the
			// route and station. The rebuilt content text and ticker drop the locationModeWarning
			// prefix added above.
			sTitle	= "[" + getString(R.string.msg_alight) + "] "
					+ getString(R.string.msg_alarm_distance) + iAlightCount + "m" + ", "
					+ alightInfo.routeNumber + alightInfo.stationName + "";

			sContent = ""
					+ context.getString(R.string.msg_remain_distance) + sTargetShort
					+ " " + sType
					+ context.getString(R.string.msg_move_speed) + sSpeed
					+ ", " + context.getString(R.string.msg_total_distance) + sTotalShort;

			sMsg = sType
					+ " " + context.getString(R.string.msg_total_distance) + sTotalShort
					+ ", " + context.getString(R.string.msg_remain_distance) + sTargetShort
					+ ", " + context.getString(R.string.msg_move_speed) + sSpeed
					+ " ["+ alightInfo.routeNumber + alightInfo.stationName + "]";


			builder.setContentTitle(sTitle);
			builder.setContentText(sContent);
			builder.setTicker(sMsg);

			// 벨소리 모드가 일반일 경우 알림음 재생
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

				// On API 26 and later the builder gets no sound here. The tone plays through a
				// Ringtone only when the ringer mode is normal, and the Ringtone is created on the
				// first alarm and reused afterwards.
				int iRingerMode	= AppUtils.getRingerModeLevel(this);
				if (AudioManager.RINGER_MODE_NORMAL == iRingerMode) {

					try {

						Uri uriRing = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION);
						if (ringtone == null)
							ringtone = RingtoneManager.getRingtone(this, uriRing);

						if (ringtone != null)
							ringtone.play();

					} catch (Exception e) {
						// 사운드 실행중 예외 처리 무시
						e.printStackTrace();
					}

				}

			}

			// After the alarm, location updates stop, so no further type 3 alert follows unless
			// the service is started again.
			releaseResources();

		}

		Notification noti;
		String sTemp = "";

		// Only codes 1 to 4 get vibration or sound. Type 5 and any other code post a silent
		// update.
		if (1 == checkType || 2 == checkType || 3 == checkType || 4 == checkType) {

			// 오레오 버전 이상인 경우 진동은 Vibrator로 직접 처리
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

				if (vibrate != null && vibrate.length > 0) {
					sTemp = Arrays.toString( vibrate );

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

						if (vibrator == null) {
							vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
						}

						// Repeat index 0 loops the whole waveform until vibrator.cancel runs in
						// onDestroy. -1 plays it once.
						VibrationEffect vibEffect = VibrationEffect.createWaveform(vibrate, bRetry ? 0 : -1);

						vibrator.vibrate(vibEffect);
					}

				}

				noti				= builder.build();

			} else {

				// Below API 26, sound and vibration are attached to the notification itself
				// instead.
				if (soundUri != null) {
					builder.setSound(soundUri);
				}

				if (vibrate != null) {
					builder.setVibrate(vibrate);
				}

				noti = builder.build();

				if (bRetry) {
					noti.flags |= Notification.FLAG_INSISTENT;	// 알림음 반복
				}

			}

		} else {
			noti = builder.build();
		}

		// Unique number for the notification
		final int notifyBigID	= 999991234;
		// Every status uses this one id, so each call updates the same ongoing notification
		// instead of adding another.
		notificationmanager.notify(notifyBigID, noti);

        /* Activity 간 통신을 위한 송신 부문 */
		broadcastResult(backIntent);

	}

	/**
	 * 결과를 브로드캐스팅
	 * <pre>
	 * @param intent
	 *
	 * </pre>
	 */
	public final void	 broadcastResult(Intent intent) {
		// Receivers register for the "LocationBroadcast" action and find the dialog intent under
		// SEND_BROADCAST. LocalBroadcastManager delivers only within this app's process.
		Intent mIntent = new Intent("LocationBroadcast");
		mIntent.putExtra("SEND_BROADCAST", intent);
		LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
	}

	/**
	 * 위치 정보 요청 취소
	 * <pre>
	 * 
	 * void
	 *
	 * </pre>
	 */
	public final void	 releaseResources() {

        // Each source is released in its own try, so a failure in one does not leave the others
        // registered.
        try {

            if (this.locationClient != null) {
				// fused locationClient 위치 업데이트 해제
				this.locationClient.removeLocationUpdates(locationCallback);
				this.locationClient = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

		try {

            if (this.locationCallback != null) {
                this.locationCallback = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {

            if (this.locationRequest != null) {
                this.locationRequest = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


		try {

			if (this.locationManager != null) {
				// removeUpdates needs the listener that was registered, so it must run before
				// locationListener is nulled below.
				this.locationManager.removeUpdates(locationListener);
				this.locationManager = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

        try {

            if (this.locationListener != null) {
                this.locationListener = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

		try {

			if (this.wakeLock != null) {
				// If the two-hour timeout has already released the lock, release throws, and that
				// exception is absorbed by the catch.
				this.wakeLock.release();
				this.wakeLock = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 하차지점에 대한 이벤트 수신기
	 * <pre>
	 * 
	 *
	 * </pre>
	 */
	public final class GpsListener implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {

			Objects.toString(location);

		}

		@Override
		public void onProviderDisabled(String provider) {

			showAlightNotification(StationAlightLocationService.this, 2);

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	}

}
