/*
 * Hosts one alarm slot with id 788. On Android 8.0 and later, onCreate creates the channel and
 * promotes the service to the foreground with that id. Every start command adds the id to the
 * intent, replaces any running AlarmNotifier with a new one and starts its reload timer; onDestroy
 * shuts the current one down.
 */
package com.bravitra.agplove53.y2014.chuncheonbus.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import app.alarm.AlarmNotifier;
import foreground.ForegroundNotifier;

public class AlarmServiceSchedule8 extends Service {
    public final int classId = 788;
    public AlarmNotifier task = null;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            ForegroundNotifier.createChannel(this);
            ForegroundNotifier.startForeground(classId, this, "AlarmService");
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if(task != null) {
            task.shutdown();
            task = null;
        }
    }
    
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        intent.putExtra("I_ALARM_SERVICE_CLASS_ID", classId);
        if(task != null) {
            // The old notifier is shut down before being replaced, so a repeated start never
            // leaves two timers running for this slot.
            task.shutdown();
        }
        this.task = new AlarmNotifier(this, intent);
        this.task.startReloadTimer();
        return START_NOT_STICKY|START_REDELIVER_INTENT;
    }
}
