/*
 * Hosts one alarm slot with id 766. On Android 8.0 and later, onCreate makes the notification
 * channel and goes foreground under that id. Each start tags the intent with the id, shuts down
 * any earlier AlarmNotifier and starts a fresh one's reload timer, and onDestroy shuts it down.
 */
package com.bravitra.agplove53.y2014.chuncheonbus.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import app.alarm.AlarmNotifier;
import foreground.ForegroundNotifier;

public class AlarmServiceSchedule6 extends Service {
    public final int classId = 766;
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
            task.shutdown();
        }
        this.task = new AlarmNotifier(this, intent);
        this.task.startReloadTimer();
        // START_NOT_STICKY is 2 and START_REDELIVER_INTENT is 3, so the OR yields 3, the redeliver
        // mode.
        return START_NOT_STICKY|START_REDELIVER_INTENT;
    }
}
