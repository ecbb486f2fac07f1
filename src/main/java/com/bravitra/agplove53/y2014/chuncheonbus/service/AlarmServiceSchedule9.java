/*
 * Hosts one alarm slot with id 799. On Android 8.0 and later, onCreate creates the channel and
 * enters the foreground under that id. Each start command writes the id into the intent, shuts
 * down any existing AlarmNotifier and starts a new one's reload timer; onDestroy shuts it down and
 * clears the field.
 */
package com.bravitra.agplove53.y2014.chuncheonbus.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import app.alarm.AlarmNotifier;
import foreground.ForegroundNotifier;

public class AlarmServiceSchedule9 extends Service {
    public final int classId = 799;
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
        // START_NOT_STICKY (2) ORed with START_REDELIVER_INTENT (3) gives 3, so the redeliver mode
        // applies.
        return START_NOT_STICKY|START_REDELIVER_INTENT;
    }
}
