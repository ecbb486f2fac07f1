package app.alarm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import app.bus.route.BusRouteLoader;
import model.RouteInfo;

import com.bravitra.agplove53.y2014.chuncheonbus.R;
import com.bravitra.agplove53.y2014.chuncheonbus.StationRealDialog;
import com.bravitra.agplove53.y2014.chuncheonbus.noti.NotificationBroadcastReceiver;

/**
 * The work of one alarm slot service: every S_AUTO_RELOAD_TIME seconds it loads the arrivals of the
 * chosen route at the chosen stop, shows them in the slot's notification (id = slot id) and sends
 * them to StationRealDialog as the local broadcast "ArriveBroadcast". Once the bus is
 * ARRIVE_MINUTES away or closer it sends the end (iErrorType -1) and stops polling. Its first
 * notification and the end alert as the Sound, Vibration and voice-guidance settings say.
 */
public final class AlarmNotifier {

    public static final int ARRIVE_MINUTES = 2;

    private final Service service;
    private final Intent startIntent;
    private final int classId;
    private final RouteInfo station;
    private final RouteInfo route;
    private Timer timer;
    private TextToSpeech tts;
    private boolean alerted;

    public AlarmNotifier(Service service, Intent intent) {
        this.service = service;
        this.startIntent = intent;
        classId = intent.getIntExtra("I_ALARM_SERVICE_CLASS_ID", 0);
        station = intent.getParcelableExtra("VO");
        // A live alarm carries its route as routeVo (StationRealDialog), a stored schedule as route.
        route = "N".equals(intent.getStringExtra("S_SCHEDULE_YN")) ? station.routeVo : station.route;
        // StationRealDialog, opened from the notification, reads the route as routeVo.
        station.routeVo = route;
    }

    public void startReloadTimer() {
        long seconds = Long.parseLong(service.getSharedPreferences("app_pref", Context.MODE_PRIVATE)
                .getString("S_AUTO_RELOAD_TIME", "60"));
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                reload();
            }
        }, 0, seconds * 1000);
    }

    public void shutdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
    }

    private void reload() {
        Intent info = new Intent("ArriveBroadcast");
        info.putExtra("I_ALARM_SERVICE_CLASS_ID", classId);
        String arrivalYn = "N";
        String text;
        try {
            ArrayList<RouteInfo> arrivals = BusRouteLoader.fetchRouteArrivals(service, station.stationId, route.routeId);
            RouteInfo bus = arrivals.isEmpty() ? null : arrivals.get(0);
            if (bus == null || !"OK".equals(bus.busState) || TextUtils.isEmpty(bus.arrivalTime)) {
                text = service.getString(R.string.msg_station_route_no_arrval);
                info.putExtra("iErrorType", -3);
                info.putExtra("sMessage", text);
            } else if (Integer.parseInt(bus.arrivalTime) <= ARRIVE_MINUTES) {
                text = service.getString(R.string.msg_station_route_endIng);
                arrivalYn = "Y";
                info.putExtra("iErrorType", -1);
                shutdown();
            } else {
                // As on the bookmark cards, the time carries msg_minute and msg_after follows it.
                String time = bus.arrivalTime + service.getString(R.string.msg_minute);
                text = service.getString(R.string.msg_about) + " " + time + " "
                        + service.getString(R.string.msg_after) + " " + service.getString(R.string.msg_arrval);
                info.putExtra("iErrorType", 0);
                info.putExtra("sCurrentArrivalTime", time);
                info.putExtra("sCurrentPosition", bus.leftStations);
                info.putExtra("sCurrentStationName", bus.currentStationName);
                info.putExtra("sVehicleNumber", bus.plateNumber);
            }
        } catch (Exception e) {
            e.printStackTrace();
            text = service.getString(R.string.msg_data_delayed);
            info.putExtra("iErrorType", -4);
        }
        notify(text, arrivalYn, info);
        LocalBroadcastManager.getInstance(service).sendBroadcast(info);
    }

    /** The tap opens StationRealDialog on this slot; dismissing it stops the slot. */
    private void notify(String text, String arrivalYn, Intent info) {
        Intent open = new Intent(service, StationRealDialog.class);
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        open.putExtras(startIntent);
        open.putExtras(info);
        open.putExtra("S_ALARM_CALL_CLASS", "SERVICE");
        open.putExtra("S_ARRIVAL_YN", arrivalYn);
        Intent cancel = new Intent(service.getString(R.string.notification_cancelled));
        cancel.setClass(service, NotificationBroadcastReceiver.class);
        cancel.putExtra("I_ALARM_SERVICE_CLASS_ID", classId);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, "AlarmService")
                .setSmallIcon(R.drawable.ic_alarm_notification)
                .setContentTitle("[ " + station.stationName + " ] " + route.routeNumber)
                .setContentText(text)
                .setOnlyAlertOnce(!"Y".equals(arrivalYn))
                .setContentIntent(PendingIntent.getActivity(service, classId, open, flags))
                .setDeleteIntent(PendingIntent.getBroadcast(service, classId, cancel, flags));
        ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).notify(classId, builder.build());
        if (!alerted || "Y".equals(arrivalYn)) alert(text);
        alerted = true;
    }

    /** A channel's notification ignores the builder's defaults, so sound and vibration are played here. */
    private void alert(String text) {
        SharedPreferences pref = service.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
        if (pref.getBoolean("B_SOUND_EFFECT", false)) {
            Ringtone ringtone = RingtoneManager.getRingtone(service, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) ringtone.play();
        }
        if (pref.getBoolean("B_VIBRATION", false)) {
            ((Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createWaveform(new long[]{0, 500, 500}, -1));
        }
        // Voice guidance: B_SOUND_TTS while earphones are connected, B_SOUND_TTS_SPEAKER through the speaker.
        AudioManager audio = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        if (pref.getBoolean(audio.isWiredHeadsetOn() || audio.isBluetoothA2dpOn() ? "B_SOUND_TTS" : "B_SOUND_TTS_SPEAKER", false)) {
            tts = new TextToSpeech(service, status -> {
                if (status == TextToSpeech.SUCCESS && tts != null) tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "AlarmNotifier");
            });
        }
    }
}
