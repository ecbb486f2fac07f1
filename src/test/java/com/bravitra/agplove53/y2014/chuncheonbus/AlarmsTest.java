/*
 * Drives the app's three alarm kinds end to end under Robolectric: the arrival alarm that
 * StationRealDialog hands to a numbered AlarmService slot, the scheduled alarms that
 * ScheduleDialog saves, AlarmHelper books and AlarmServiceScheduleSwitch fires, and the get-off
 * alarm that StationAlightDialog runs through StationAlightLocationService. Robolectric only
 * records a started service, so each test takes the recorded intent and builds and starts the
 * service itself before checking the dialog, the notification, the sound, the vibration and the
 * speech. Tests share one Application, its notification manager and its alarm shadow, and the
 * app_pref switches set by alertSettings decide which alerts the services produce.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testdata.Screens.await;
import static testdata.Screens.row;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import alarm.AlarmHelper;
import app.db.UserDatabase;
import model.RouteInfo;
import testdata.TestHost;

import com.bravitra.agplove53.y2014.chuncheonbus.location.StationAlightLocationService;
import com.bravitra.agplove53.y2014.chuncheonbus.service.AlarmService0;
import com.bravitra.agplove53.y2014.chuncheonbus.service.AlarmService3;
import com.bravitra.agplove53.y2014.chuncheonbus.service.AlarmServiceSchedule0;
import com.bravitra.agplove53.y2014.chuncheonbus.service.AlarmServiceScheduleSwitch;

/** The arrival alarm, the scheduled alarms and the get-off alarm, started as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

    @Rule
    public final TestHost host = new TestHost();
    /**
     * The shared Application whose permissions, preferences and system services every test
     * changes.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private NotificationManager notifications;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        // Notification permission is granted by default so that only the denial test takes the
        // permission path.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        notifications = app.getSystemService(NotificationManager.class);
        // Alarms booked through the application context are read here; a screen's own context has
        // a separate AlarmManager (see the schedule test).
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
    }

    /** A stop with the route to watch, as StationReal hands it to StationRealDialog. */
    private static RouteInfo stop(String stationId, String routeId) {
        RouteInfo station = new RouteInfo();
        station.stationId = stationId;
        station.routeVo = new RouteInfo();
        station.routeVo.routeId = routeId;
        // Route type is set because the dialog reads it alongside the route id; its value is not
        // checked here.
        station.routeVo.routeType = "1";
        return station;
    }

    /** A stored schedule as UserDatabase keeps it: the stop, its route, the time and the days. */
    private static RouteInfo schedule(String time, String useYn) {
        RouteInfo vo = new RouteInfo();
        // The schedule carries no day flags, so the switch service finds no chosen day whenever it
        // fires (see aScheduleOnADayNotChosenStartsNoSlot).
        vo.stationId = "25005";
        vo.route = new RouteInfo();
        vo.route.routeId = "91002";
        vo.alarmTime = time;
        vo.useYn = useYn;
        return vo;
    }

    private static void clickOk(android.app.Dialog dialog) {
        // ShadowDialog.getLatestDialog returns a plain Dialog that may be either the framework or
        // the androidx AlertDialog, so the positive button is fetched through whichever type it
        // is.
        Button ok = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        ok.performClick();
        // The click listener's work and any dialog it shows are posted to the main looper, so the
        // looper is drained before the caller looks at the next dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Turns the given app_pref switches on; the media players the app creates are collected. */
    private List<MediaPlayer> alertSettings(String... on) {
        SharedPreferences.Editor pref = app.getSharedPreferences("app_pref", 0).edit();
        // Each named switch is set to true and unnamed ones keep their default; the commit is
        // synchronous so the services read the new values.
        for (String key : on) pref.putBoolean(key, true);
        pref.commit();
        List<MediaPlayer> players = new ArrayList<>();
        // Every data source gets a default MediaInfo, so the shadow player accepts whatever
        // ringtone or sound the app sets on it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Players are appended as they are created, so index 0 is the first player the app made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        return players;
    }

    /** What the speech engine, once it is up, was given to say. */
    private static String spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (tts == null) return null;
        // The shadow engine never initialises by itself; firing SUCCESS lets the app's init
        // listener run its speak call, and the text is read afterwards. Returns null when no
        // engine was ever created.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return shadowOf(tts).getLastSpokenText();
    }

    @Test
    public void arrivalAlarmShowsTheBusAndEnds() throws Exception {
        List<MediaPlayer> players = alertSettings("B_SOUND_EFFECT", "B_VIBRATION", "B_SOUND_TTS");
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setWiredHeadsetOn(true);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0); // a silent stream plays no ringtone
        StationRealDialog dialog = host.open(StationRealDialog.class,
                new Intent(app, StationRealDialog.class).putExtra("VO", (Parcelable) stop("25005", "91002")));
        // The dialog picks a free slot and starts that service; the intent it used is replayed
        // into a real service instance below.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService0.class.getName(), className(started));
        // startCommand(0, 1) delivers the intent with no flags and start id 1, which is when the
        // slot goes to the foreground.
        ServiceController<AlarmService0> slot = Robolectric.buildService(AlarmService0.class, started).create().startCommand(0, 1);
        assertEquals(900, shadowOf(slot.get()).getLastForegroundNotificationId());

        // Arrival data arrives asynchronously, so the test waits until the first card is shown.
        await(() -> dialog.firstCard.getVisibility() == View.VISIBLE);
        assertEquals("About 4 min from now to arrive", dialog.info12Text.getText().toString());
        assertEquals("2 stops away left", dialog.info13Text.getText().toString());
        assertEquals("71J1003", dialog.info14Text.getText().toString());
        Notification notification = shadowOf(notifications).getNotification(900);
        assertEquals("About 4 min from now to arrive", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // With sound effect, vibration and TTS switched on and a headset reported, the slot plays
        // a sound, vibrates and speaks the same arrival text as the notification.
        assertTrue(players.get(0).isPlaying());
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        assertEquals("About 4 min from now to arrive", spoken());

        dialog.findViewById(R.id.RLRoute).performClick();
        // Tapping the route area opens the route screen with the route, and the stop attached to
        // it as stationVo.
        RouteInfo route = shadowOf(dialog).getNextStartedActivity().getParcelableExtra("VO");
        assertEquals("91002", route.routeId);
        assertEquals("25005", route.stationVo.stationId);
        assertNull(route.stationVo.routeVo); // the stop is handed on without nesting the route again

        // Ending the alarm must stop the very slot that was started, cancel its notification and
        // close the dialog.
        dialog.findViewById(R.id.btnAlarmEnd).performClick();
        assertEquals(AlarmService0.class.getName(), className(shadowOf(app).getNextStoppedService()));
        assertNull(shadowOf(notifications).getNotification(900));
        assertTrue(dialog.isFinishing());
        slot.destroy();
    }

    @Test
    public void theRouteAreaOfAStopWithoutARouteOpensTheRouteScreen() {
        RouteInfo station = stop("25005", "91002");
        // Without a route the route area still opens the route screen, carrying only the stop.
        station.routeVo = null;
        StationRealDialog dialog = host.open(StationRealDialog.class, new Intent(app, StationRealDialog.class).putExtra("VO", (Parcelable) station));
        dialog.findViewById(R.id.RLRoute).performClick();
        RouteInfo route = shadowOf(dialog).getNextStartedActivity().getParcelableExtra("VO");
        assertEquals("25005", route.stationVo.stationId);
    }

    @Test
    public void aBusCloseByEndsTheAlarm() throws Exception {
        List<MediaPlayer> players = alertSettings("B_SOUND_TTS"); // earphones only, and none connected
        // Stop 25003 on route 91001: the next bus is 2 minutes away.
        StationRealDialog dialog = host.open(StationRealDialog.class,
                new Intent(app, StationRealDialog.class).putExtra("VO", (Parcelable) stop("25003", "91001")));
        ServiceController<AlarmService0> slot = Robolectric.buildService(AlarmService0.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        await(() -> dialog.noArriveCard.getVisibility() == View.VISIBLE);
        // The message is padded with two newlines on each side; the assertion compares the exact
        // padded text.
        assertEquals("\n\n" + app.getString(R.string.msg_station_route_endIng) + "\n\n", dialog.noArriveText.getText().toString());
        // Once the alarm ends the dialog no longer listens for the slot's updates.
        assertTrue(dialog.receiverUnregistered);
        // The notification's tap intent marks the bus as arrived with S_ARRIVAL_YN set to Y.
        Intent tap = shadowOf(shadowOf(notifications).getNotification(900).contentIntent).getSavedIntent();
        assertEquals("Y", tap.getStringExtra("S_ARRIVAL_YN"));
        // With only the earphone TTS switch on and no headset, nothing is spoken, no player is
        // made and no vibration runs.
        assertNull(spoken());
        assertTrue(players.isEmpty());
        assertFalse(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        slot.destroy();
    }

    @Test
    public void allTenSlotsBusyShowsTheMaximum() throws Exception {
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (int n = 0; n < 10; n++) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            // Names AlarmService0 through AlarmService9 by replacing the trailing 0, e.g. n = 3
            // gives the AlarmService3 class name.
            info.service = new ComponentName(app, AlarmService0.class.getName().replaceAll("0$", "" + n));
            running.add(info);
        }
        // The activity manager now reports all ten slots as running, so the dialog finds none
        // free.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(running);
        StationRealDialog dialog = host.open(StationRealDialog.class,
                new Intent(app, StationRealDialog.class).putExtra("VO", (Parcelable) stop("25005", "91002")));
        // No slot is started and the maximum-count message is shown instead, padded with one
        // newline on each side.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("\n" + app.getString(R.string.msg_alarm_max_count) + "\n", dialog.noArriveText.getText().toString());
    }

    @Test
    public void aDeniedNotificationPermissionStopsTheAlarmWithItsMessage() {
        // The denial makes the dialog go through its permission explanation before any slot can
        // start.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        StationRealDialog dialog = host.open(StationRealDialog.class,
                new Intent(app, StationRealDialog.class).putExtra("VO", (Parcelable) stop("25005", "91002")));
        // The first dialog is confirmed, which leads to the system permission request read back on
        // the next line.
        clickOk(ShadowDialog.getLatestDialog());
        ShadowActivity.PermissionsRequest request = shadowOf(dialog).getLastRequestedPermission();
        // The request is answered as denied with the same request code, as the system would report
        // it.
        dialog.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // A second dialog follows the denial and is confirmed before the final notice appears.
        clickOk(ShadowDialog.getLatestDialog());

        androidx.appcompat.app.AlertDialog notice = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.youNeedHavePermissionNotify),
                ((android.widget.TextView) notice.findViewById(android.R.id.message)).getText().toString());
        clickOk(notice);
        // Confirming the notice closes the dialog and no slot service is ever started.
        assertTrue(dialog.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void dismissingTheNotificationStopsItsSlot() throws Exception {
        // Only the speaker TTS switch is on, so speech does not depend on a headset.
        alertSettings("B_SOUND_TTS_SPEAKER");
        // S_SCHEDULE_YN N marks a manual arrival alarm rather than a scheduled one.
        Intent start = new Intent(app, AlarmService3.class).putExtra("S_SCHEDULE_YN", "N")
                .putExtra("VO", (Parcelable) stop("25005", "91002"));
        ServiceController<AlarmService3> slot = Robolectric.buildService(AlarmService3.class, start).create().startCommand(0, 1);
        // The test waits until the posted notification carries a delete intent, since only that
        // intent can stop the slot.
        await(() -> shadowOf(notifications).getNotification(933) != null
                && shadowOf(notifications).getNotification(933).deleteIntent != null);
        // Sending the delete intent does what swiping the notification away does; the looper is
        // drained so the slot's handling runs.
        shadowOf(notifications).getNotification(933).deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AlarmService3.class.getName(), className(shadowOf(app).getNextStoppedService()));
        assertEquals("About 4 min from now to arrive", spoken()); // through the speaker
        slot.destroy();
        // Destroying the slot shuts its speech engine down.
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
    }

    @Test
    public void scheduleIsSavedBookedAndStartsASlotOnAChosenDay() throws Exception {
        // The app is reported as exempt from battery optimisation before the schedule screen
        // opens.
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        ScheduleDialog screen = host.open(ScheduleDialog.class,
                new Intent(app, ScheduleDialog.class).putExtra("CALL_TYPE", "INSERT"));
        // The stop and route are picked in ListStationRoute and come back as it returns them.
        screen.findViewById(R.id.fabSearch).performClick();
        // The search screen is opened for a result; the test opens that screen itself from the
        // same intent and feeds its result back.
        Intent search = shadowOf(screen).getNextStartedActivityForResult().intent;
        ListStationRoute list = host.open(ListStationRoute.class, search);
        list.searchEdit.setText("Myeong");
        await(() -> list.stationAdapter.getItemCount() == 3);
        // Row 1 is the first station after the list's leading row; the same holds for the route
        // row below.
        row(list.stationListView, 1).performClick();
        await(() -> list.routeAdapter.getItemCount() == 4);
        row(list.routeListView, 1).performClick();
        shadowOf(screen).receiveResult(search, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("[춘천Myeongdong] 1003", screen.tvStationName.getText().toString());
        assertEquals("[춘천] 11", screen.tvRouteNumber.getText().toString());
        screen.timePicker.setHour(7);
        screen.timePicker.setMinute(30);
        int[] days = {0, R.id.tbtn1, R.id.tbtn2, R.id.tbtn3, R.id.tbtn4, R.id.tbtn5, R.id.tbtn6, R.id.tbtn7};
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and index 0 of days is a
        // placeholder so the value indexes directly, e.g. a Tuesday (3) checks tbtn3.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        ((ToggleButton) screen.findViewById(days[today])).setChecked(true);
        // Saving stores the schedule, books its alarm and closes the screen.
        screen.findViewById(R.id.btnSave).performClick();
        assertTrue(screen.isFinishing());
        // Each context has its own AlarmManager under Robolectric; the device has one.
        ShadowAlarmManager alarms = shadowOf(screen.getSystemService(AlarmManager.class));

        RouteInfo saved = UserDatabase.getInstance(app).getSchedules().get(0);
        assertEquals("07:30", saved.alarmTime);
        assertEquals("Y", saved.useYn);
        assertEquals("91001", saved.route.routeId);
        // The booked alarm fires at the chosen 07:30 local time.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals("07:30", String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));

        // The alarm goes off.
        AlarmServiceScheduleSwitch fired = Robolectric.buildService(AlarmServiceScheduleSwitch.class,
                shadowOf(alarm.operation).getSavedIntent()).create().startCommand(0, 1).get();
        // On firing, the switch service books the following alarm before starting a slot.
        assertNotNull(shadowOf(fired.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
        // Because today was chosen, the fired alarm starts the schedule slot with S_SCHEDULE_YN Y
        // and the saved route.
        Intent slot = shadowOf(app).getNextStartedService();
        assertEquals(AlarmServiceSchedule0.class.getName(), className(slot));
        assertEquals("Y", slot.getStringExtra("S_SCHEDULE_YN"));
        assertEquals("91001", ((RouteInfo) slot.getParcelableExtra("VO")).route.routeId);
    }

    @Test
    public void aScheduledAlarmsNotificationOpensTheDialogOnItsRoute() throws Exception {
        RouteInfo vo = schedule("07:30", "Y");
        vo.route.routeNumber = "12";
        Intent start = new Intent(app, AlarmServiceSchedule0.class).putExtra("S_SCHEDULE_YN", "Y").putExtra("VO", (Parcelable) vo);
        ServiceController<AlarmServiceSchedule0> slot = Robolectric.buildService(AlarmServiceSchedule0.class, start).create().startCommand(0, 1);
        // The test waits for the notification to carry its tap intent, then opens the dialog from
        // exactly that intent.
        await(() -> shadowOf(notifications).getNotification(700) != null && shadowOf(notifications).getNotification(700).contentIntent != null);
        Intent tap = shadowOf(shadowOf(notifications).getNotification(700).contentIntent).getSavedIntent();
        StationRealDialog dialog = host.open(StationRealDialog.class, tap);
        // The dialog shows the schedule's route number followed by a space.
        assertEquals("12 ", dialog.routeNumberText.getText().toString());
        slot.destroy();
    }

    @Test
    public void aScheduleOnADayNotChosenStartsNoSlot() {
        // setAlarm reports success and books an alarm even though the schedule has no day chosen.
        assertTrue(AlarmHelper.setAlarm(app, schedule("07:30", "Y")));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Robolectric.buildService(AlarmServiceScheduleSwitch.class, shadowOf(alarm.operation).getSavedIntent()).create().startCommand(0, 1);
        // When the alarm fires on a day that is not chosen, the switch service starts no slot.
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(notifications).getNotification(810)); // not the error path
    }

    @Test
    public void afterARebootEverySwitchedOnScheduleIsBooked() throws Exception {
        UserDatabase.getInstance(app).saveSchedule(-1, schedule("07:30", "Y"));
        UserDatabase.getInstance(app).saveSchedule(-1, schedule("08:00", "N"));
        // The receiver is looked up before the broadcast so its pending result can be checked
        // afterwards.
        BroadcastReceiver receiver = shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BOOT_COMPLETED)).get(0);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        await(() -> !alarms.getScheduledAlarms().isEmpty());
        // Only the schedule switched on (useYn Y) is booked; the 08:00 one switched off is
        // skipped, and the hour 7 below confirms which one it was.
        assertEquals(1, alarms.getScheduledAlarms().size());
        // The broadcast stays pending while the alarms are set, and is finished after.
        assertTrue(shadowOf(receiver).wentAsync());
        assertTrue(shadowOf(shadowOf(receiver).getOriginalPendingResult()).getFuture().isDone());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.getNextScheduledAlarm().getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
    }

    private static Location fix(double lat, double lng, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // The fix time in milliseconds lets the service work out speed between two fixes: 0 and
        // 60000 are one minute apart.
        location.setTime(time);
        return location;
    }

    @Test
    public void getOffAlarmFollowsTheLocationAndTellsOfTheStop() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Location use must be switched on in app_pref before the get-off screen starts its
        // service.
        app.getSharedPreferences("app_pref", 0).edit().putBoolean("B_LOCATION_USE", true).commit();
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setLocationEnabled(true);
        RouteInfo target = new RouteInfo();
        target.stationName = "City Hall";
        target.targetLatitude = 37.8813;
        target.targetLongitude = 127.7298;
        StationAlightDialog screen = host.open(StationAlightDialog.class,
                new Intent(app, StationAlightDialog.class).putExtra("VO", (Parcelable) target));
        // Opening the get-off screen starts the location service, which is then built from that
        // intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(StationAlightLocationService.class.getName(), className(started));
        ServiceController<StationAlightLocationService> service =
                Robolectric.buildService(StationAlightLocationService.class, started).create().startCommand(0, 1);
        assertEquals(999991234, shadowOf(service.get()).getLastForegroundNotificationId());

        shadowOf(locations).simulateLocation(fix(37.8625, 127.7218, 0)); // Bus Terminal
        shadowOf(Looper.getMainLooper()).idle();
        // The first fix gives the distance to City Hall, and that distance is kept as the target
        // distance.
        assertEquals("2.2 km", screen.currentDistanceView.getText().toString());
        shadowOf(locations).simulateLocation(fix(37.8790, 127.7280, 60000)); // Myeongdong, 300 m away
        shadowOf(Looper.getMainLooper()).idle();
        // The second fix is close enough to the stop for the approach message to replace the
        // distance text.
        assertEquals("하차 알람을 지정한 정류장에 접근하였습니다.", screen.messageView.getText().toString());
        assertEquals("2.2 km", screen.targetDistanceView.getText().toString()); // from the first fix
        assertEquals("114.7 km/h", screen.extraInfoView.getText().toString()); // 1.9 km in a minute
        // The notification title starts with the alight label, the distance label and 1000m.
        assertTrue(shadowOf(notifications).getNotification(999991234).extras.getCharSequence(Notification.EXTRA_TITLE)
                .toString().startsWith("[" + app.getString(R.string.msg_alight) + "] " + app.getString(R.string.msg_alarm_distance) + "1000m"));

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, StationAlightLocationService.class);
        // The end button only stops the service if the activity manager reports it running, so it
        // is listed here.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(java.util.Collections.singletonList(running));
        screen.findViewById(R.id.btnAlarmEnd).performClick();
        assertEquals(StationAlightLocationService.class.getName(), className(shadowOf(app).getNextStoppedService()));
        // Ending stops the location service and removes its notification.
        assertNull(shadowOf(notifications).getNotification(999991234));
        service.destroy();
    }
}
