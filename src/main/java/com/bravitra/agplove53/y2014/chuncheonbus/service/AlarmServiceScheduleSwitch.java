/*
 * Hands a scheduled route alarm to a free slot service. onStartCommand registers the alarm through
 * AlarmHelper, checks notification permission on Android 13 and later, reads the RouteInfo, and
 * stops if today is not a running day. It then copies the alarm extras into a new intent and
 * starts the lowest-numbered AlarmServiceSchedule0 to 9 that is not running. When all ten are
 * busy, notifyArrival posts a notification instead, and failures go to notifyError; both play the
 * same ringtone and vibration and then stop this service.
 */
package com.bravitra.agplove53.y2014.chuncheonbus.service;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.Toast;

import com.bravitra.agplove53.y2014.chuncheonbus.R;
import com.bravitra.agplove53.y2014.chuncheonbus.StationRealDialog;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import log.DebugLog;

import model.RouteInfo;

import alarm.AlarmHelper;

import app.util.AppUtils;

import java.util.Arrays;
import java.util.Calendar;

public class AlarmServiceScheduleSwitch extends Service {

	@Override
	public final IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public final void onCreate() {

	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}
	
    /**
     * One Toast object is kept across calls and service instances; it is built on first use and
     * afterwards only gets its text replaced before each show.
     */
    public static Toast toast = null;

	@TargetApi(Build.VERSION_CODES.O)
	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		// Paths that reach the end, including a caught exception, return this redeliver mode.
		int returnVal = START_REDELIVER_INTENT;
		try {
			
			// 알람 예약에 실패하면 경고 toast 메세지
			if(!AlarmHelper.scheduleAlarm(this, intent)) {
	            // A scheduling failure only warns; the steps below still run and may still start a
	            // slot service.
	            if(toast == null) toast = Toast.makeText(getApplicationContext(), R.string.msg_schedule_alarm_fail, Toast.LENGTH_SHORT);
	            else toast.setText(R.string.msg_schedule_alarm_fail);
	            toast.show();
			}

            // 안드로이드 API 33 (android 13, tiramisu) 부터 사용자가 notification 퍼미션을 체크해줘야 함
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                DebugLog.log("20220924_171727: 알림 권한이 없어");
                if(toast == null) toast = Toast.makeText(getApplicationContext(), "알림 권한이 없어, " + getString(R.string.msg_schedule_alarm_fail), Toast.LENGTH_SHORT);
                else toast.setText("알림 권한이 없어, " + getString(R.string.msg_schedule_alarm_fail));
                toast.show();
                // Without permission the service stops at once, and START_NOT_STICKY keeps the
                // system from restarting it with this intent.
                stopSelf();
                return START_NOT_STICKY;
            }

			Bundle extras = intent.getBundleExtra("bundle");
			if(extras == null) {
                if(toast == null) toast = Toast.makeText(getApplicationContext(), R.string.msg_schedule_error, Toast.LENGTH_SHORT);
                else toast.setText(R.string.msg_schedule_error);
                toast.show();
				// Notification permission was already confirmed above, so notifyError posts its
				// notification and stops the service.
				notifyError(this);
				return START_REDELIVER_INTENT;
			}
			// A missing "VO" value leaves routeInfo null, so the next line throws and the catch
			// below reports it through notifyError.
			RouteInfo routeInfo = extras.getParcelable("VO");
			
			// Calendar weekday constants run from SUNDAY = 1 to SATURDAY = 7, so index 0 stays
			// unused; day1 maps to Sunday and day7 to Saturday, and only an exact "Y" counts as
			// running.
			boolean[] runningDays = new boolean[8];
			runningDays[Calendar.SUNDAY] = "Y".equals(routeInfo.day1);
			runningDays[Calendar.MONDAY] = "Y".equals(routeInfo.day2);
			runningDays[Calendar.TUESDAY] = "Y".equals(routeInfo.day3);
			runningDays[Calendar.WEDNESDAY] = "Y".equals(routeInfo.day4);
			runningDays[Calendar.THURSDAY] = "Y".equals(routeInfo.day5);
			runningDays[Calendar.FRIDAY] = "Y".equals(routeInfo.day6);
			runningDays[Calendar.SATURDAY] = "Y".equals(routeInfo.day7);
			Arrays.toString(runningDays);
			
			// For example, on a Wednesday DAY_OF_WEEK is 4, so routeInfo.day4 decides.
			int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
			if(!runningDays[day]) {
				Arrays.toString(runningDays);
				// On a non-running day no slot is started and no notification is shown.
				stopSelf();
				return START_REDELIVER_INTENT;
			}
				
			// Set only when all ten slots are busy; it keeps the null preIntent from being used
			// below.
			boolean bServiceCheckCondition = false;
			Intent preIntent = null;
			
			Intent acquiredIntent = new Intent();
			// Defaults apply when the bundle lacks a key: call class "SERVICE", call type "ONE",
			// schedule "Y", arrival "N".
			acquiredIntent.putExtra("S_ALARM_CALL_CLASS", extras.getString("S_ALARM_CALL_CLASS", "SERVICE"));
			acquiredIntent.putExtra("S_ALARM_CALL_TYPE", extras.getString("S_ALARM_CALL_TYPE", "ONE"));
			acquiredIntent.putExtra("S_SCHEDULE_YN", extras.getString("S_SCHEDULE_YN", "Y"));
			acquiredIntent.putExtra("S_ARRIVAL_YN", extras.getString("S_ARRIVAL_YN", "N"));
			acquiredIntent.putExtra("VO", (Parcelable) routeInfo);
			
			// 실행 중이 아닌 첫 번째 알람 서비스를 선택
			if(!AppUtils.isServiceRunning(this, AlarmServiceSchedule0.class)) {
				// The checks run in slot order, so the lowest free slot wins: if Schedule0 and
				// Schedule1 are running, Schedule2 receives the alarm.
				preIntent = new Intent(this.getApplicationContext(), AlarmServiceSchedule0.class);
			} else if(!AppUtils.isServiceRunning(this, AlarmServiceSchedule1.class)) {
				preIntent = new Intent(this.getApplicationContext(), AlarmServiceSchedule1.class);
			} else if(!AppUtils.isServiceRunning(this, AlarmServiceSchedule2.class)) {
				preIntent = new Intent(this.getApplicationContext(), AlarmServiceSchedule2.class);
			} else if(!AppUtils.isServiceRunning(this, AlarmServiceSchedule3.class)) {
				preIntent = new Intent(this.getApplicationContext(), AlarmServiceSchedule3.class);
			} else if(!AppUtils.isServiceRunning(this, AlarmServiceSchedule4.class)) {
				preIntent = new Intent(this.getApplicationContext(), AlarmServiceSchedule4.class);
			} else if(!AppUtils.isServiceRunning(this, AlarmServiceSchedule5.class)) {
				preIntent = new Intent(this.getApplicationContext(), AlarmServiceSchedule5.class);
			} else if(!AppUtils.isServiceRunning(this, AlarmServiceSchedule6.class)) {
				preIntent = new Intent(this.getApplicationContext(), AlarmServiceSchedule6.class);
			} else if(!AppUtils.isServiceRunning(this, AlarmServiceSchedule7.class)) {
				preIntent = new Intent(this.getApplicationContext(), AlarmServiceSchedule7.class);
			} else if(!AppUtils.isServiceRunning(this, AlarmServiceSchedule8.class)) {
				preIntent = new Intent(this.getApplicationContext(), AlarmServiceSchedule8.class);
			} else if(!AppUtils.isServiceRunning(this, AlarmServiceSchedule9.class)) {
				preIntent = new Intent(this.getApplicationContext(), AlarmServiceSchedule9.class);
			} else {
				// All ten slot services are running, so no slot is started and the user is told
				// the limit is reached.
				if(toast == null) toast = Toast.makeText(getApplicationContext(), R.string.msg_schedule_alarm_max_count, Toast.LENGTH_SHORT);
				else toast.setText(R.string.msg_schedule_alarm_max_count);
				toast.show();
				notifyArrival(this, acquiredIntent, routeInfo);
				bServiceCheckCondition = true;
			}
			
			if(!bServiceCheckCondition) {
				// preIntent is non-null here because one of the ten branches set it.
				preIntent.putExtras(acquiredIntent);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
					// From Android 8.0 a service started this way must call startForeground soon
					// after; the slot services shown do so in onCreate.
					startForegroundService(preIntent);
				}
				else {
					startService(preIntent);
				}
				// This service only dispatches; once the slot service is started it stops itself,
				// and the slot runs on its own.
				stopSelf();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a null RouteInfo, is printed and reported with an error
			// notification.
			notifyError(this);
		}
		
		return returnVal;
	}
	
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.O)
    public final void notifyArrival(Context context, Intent intent, RouteInfo vo) {
        RouteInfo stVO = vo;
        // TextUtils.isEmpty also covers null, so missing parts become "". For example, station
        // "A", sub "B" and number "7" give the title "[ A ] B7".
        String route_number = (TextUtils.isEmpty(vo.route.routeNumber)) ? "" : vo.route.routeNumber;
        String route_number_sub = (TextUtils.isEmpty(vo.route.routeNumberSub)) ? "" : vo.route.routeNumberSub;
        String stName = (TextUtils.isEmpty(stVO.stationName)) ? "" : stVO.stationName;
        intent.putExtra("S_ARRIVAL_YN", "N1");
        int classId = 800;
        intent.putExtra("I_ALARM_SERVICE_CLASS_ID", classId);
        // notification 선택시 해당 정류장 정보 보기 화면으로 연결
        Intent popupIntent = new Intent(context, StationRealDialog.class);
        popupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        popupIntent.putExtras(intent);
        // Apps targeting Android 12 or later must state mutability explicitly, and FLAG_MUTABLE
        // meets that.
        int pendingIntentValue = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, classId, popupIntent, pendingIntentValue);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // On Android 8.0 and later the "AlarmService" channel must already exist for this to show;
        // this class does not create it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "AlarmService");
        builder.setContentTitle("[ " + stName + " ] " + route_number_sub + route_number);
        builder.setContentText(getString(R.string.msg_schedule_alarm_max_count));
        builder.setTicker(getString(R.string.msg_schedule_alarm_max_count));
        builder.setOngoing(false);
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent); // 알림창 선택시 화면전환

        long when = System.currentTimeMillis();  
        builder.setWhen(when);
        builder.setSmallIcon(R.drawable.ic_alarm_notification);
        Uri soundUrl = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // On Android 8.0 and later the channel decides the sound and this setting is ignored,
        // which is why playRingtone plays the sound directly there.
        builder.setSound(soundUrl);
        playRingtone(context);
        // The pattern waits 100 ms, then vibrates for 500 ms. The second argument of
        // createWaveform is the repeat index, and DEFAULT_AMPLITUDE is -1, so the pattern plays
        // once.
        long[] vibrate = { 100,500};
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            VibrationEffect effect = VibrationEffect.createWaveform(vibrate, VibrationEffect.DEFAULT_AMPLITUDE);
            vibrator.vibrate(effect);
        }
        else builder.setVibrate(vibrate);
        // The expanded view shows the title and the max-count message on separate lines, with the
        // station and sub-number as the summary.
        NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle();
        textStyle.setBigContentTitle("");
        textStyle.bigText("[ " + stName + " ] " + route_number_sub + route_number + "\n\n" + getString(R.string.msg_schedule_alarm_max_count));
        textStyle.setSummaryText(stName + " " + route_number_sub);
    	builder.setStyle(textStyle);
        notificationManager.notify(classId, builder.build());
        stopSelf();
    }

    /**
     * Reports a scheduling error with a fixed notification id of 810, separate from 800, so both
     * can be shown at once. Without notification permission on Android 13 and later, it shows a
     * toast instead and returns without calling stopSelf.
     */
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void notifyError(Context context) {
    	// 안드로이드 API 33 (android 13, tiramisu) 부터 사용자가 notification 퍼미션을 체크해줘야 함
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
    		DebugLog.log("20220924_171727: 알림 권한이 없어");
    		
    		if(toast == null) toast = Toast.makeText(getApplicationContext(), "알림 권한이 없어, " + getString(R.string.msg_schedule_alarm_fail), Toast.LENGTH_SHORT);
            else toast.setText("알림 권한이 없어, " + getString(R.string.msg_schedule_alarm_fail));
            toast.show();
            return;
    	}
    	
        int classId = 810;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "AlarmService");
        builder.setContentTitle(getString(R.string.msg_schedule_error));
        builder.setTicker(getString(R.string.msg_schedule_error));
        builder.setOngoing(false);
        builder.setAutoCancel(true);

        // The sound and vibration steps match notifyArrival, so a change to the alert should be
        // made in both places.
        long when = System.currentTimeMillis();  
        builder.setWhen(when);
        builder.setSmallIcon(R.drawable.ic_alarm_notification);
        Uri soundUrl = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setSound(soundUrl);
        playRingtone(context);
        long[] vibrate = { 100,500};
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            VibrationEffect effect = VibrationEffect.createWaveform(vibrate, VibrationEffect.DEFAULT_AMPLITUDE);
            vibrator.vibrate(effect);
        }
        else builder.setVibrate(vibrate);

        notificationManager.notify(classId, builder.build());

        stopSelf();
    }

    /**
     * Ringtone 재생
     */
    public final void playRingtone(Context context) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            try {
                Uri notification = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
                if(ringtone == null) ringtone = RingtoneManager.getRingtone(context, notification);
                if(ringtone != null) ringtone.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set lazily by playRingtone and reused by every later alert from this instance.
     */
    public Ringtone ringtone;
}
