/*
 * Hosts one alarm slot with id 777. On Android 8.0 and later, onCreate makes the notification
 * channel and runs in the foreground under that id. Each start command stamps the id into the
 * intent, shuts down the previous AlarmNotifier if any and starts a new one's reload timer;
 * onDestroy shuts it down.
 */
package com.bravitra.agplove53.y2014.chuncheonbus.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import app.alarm.AlarmNotifier;
import foreground.ForegroundNotifier;

public class AlarmServiceSchedule7 extends Service {
    public final int classId = 777;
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
        // The id is written into the intent before AlarmNotifier receives it, so the notifier sees
        // which slot it runs in.
        intent.putExtra("I_ALARM_SERVICE_CLASS_ID", classId);
        if(task != null) {
            task.shutdown();
        }
        this.task = new AlarmNotifier(this, intent);
        this.task.startReloadTimer();
        return START_NOT_STICKY|START_REDELIVER_INTENT;
    }
}
