/*
 * Runs one AlarmNotifier built from the latest start intent, under the fixed id 733. Each start
 * tags the intent with the id, shuts the previous notifier down and starts a new one's reload
 * timer. onDestroy shuts it down and clears the field.
 */
package com.bravitra.agplove53.y2014.chuncheonbus.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.alarm.AlarmNotifier;
import foreground.ForegroundNotifier;

public class AlarmServiceSchedule3 extends Service {

	public final int serviceId = 733;
	public AlarmNotifier ar = null;
	
	@Override
	public final IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public final void onCreate() {
		// The channel is created before startForeground because API 26 and later require
		// notifications to belong to a channel.
		if (android.os.Build.VERSION.SDK_INT >= 26) {
			ForegroundNotifier.createChannel(this);
			ForegroundNotifier.startForeground(serviceId, this, "AlarmService");
		}
	}

	/**
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public final void onDestroy() {
		super.onDestroy();
		if(null != ar) {
			ar.shutdown();
			ar = null;
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public final int onStartCommand(Intent i, int flags, int startId) {
		i.putExtra("I_ALARM_SERVICE_CLASS_ID", serviceId);
		if(null != ar) {
			ar.shutdown();
		}
		ar = new AlarmNotifier(this, i);
		ar.startReloadTimer();
		return START_REDELIVER_INTENT;
	}

}
