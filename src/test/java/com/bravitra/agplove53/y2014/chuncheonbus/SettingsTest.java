/*
 * Drives the preferences screen under Robolectric: each test builds PreferencesSetting, takes its
 * SettingsFragment from the fragment container, then clicks or changes preferences and runs the
 * main looper so dialogs, toasts and snackbars appear. File pickers are answered by registering a
 * stream for a content URI with the shadow content resolver and delivering that URI as the
 * activity result. Backup and restore finish off the main thread, so those tests poll with
 * idleUntil until a dialog or a restart intent shows up. Results are checked in the app_pref
 * preferences, started intents, system shadows and row counts of the UserDatabase tables.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testdata.Screens.dialog;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.SwitchPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.db.TransitDatabase;
import app.db.UserDatabase;
import model.RouteInfo;

/** The settings screen, backup and restore, clearing the history, the web pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application app;
    private PreferencesSetting activity;
    private PreferencesSetting.SettingsFragment settings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Closes database singletons left open by an earlier test before the activity is built, so
        // this test does not work through a handle from a previous run.
        if (TransitDatabase.instance != null) TransitDatabase.instance.close();
        if (UserDatabase.instance != null) UserDatabase.instance.close();
        activity = Robolectric.buildActivity(PreferencesSetting.class).setup().get();
        // The cast assumes the fragment container holds the SettingsFragment; any other fragment
        // there would fail with a ClassCastException.
        settings = (PreferencesSetting.SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void idle() {
        // Runs every task queued on the main looper, so dialogs and toasts posted by a click are
        // in place before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(String key) {
        settings.findPreference(key).performClick();
        idle();
    }

    private String snackbar() {
        // Reads the text view Material puts inside a shown snackbar; with no snackbar on screen
        // findViewById returns null and this throws.
        return ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    /** Answers the file picker the last preference click opened with uri. */
    private void pick(Uri uri) {
        // Consumes the pending start-for-result so receiveResult answers that exact request; call
        // it only after the click that opened the picker.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private int rows(String table) {
        // Counts rows straight from the UserDatabase handle, so the count reflects what the
        // settings actions wrote, with no caching in between.
        return (int) DatabaseUtils.queryNumEntries(UserDatabase.getInstance(app).database, table);
    }

    /** Runs the main looper until done holds; false after 5 s. */
    private static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // 500 passes with a 10 ms sleep between them gives about 5 s; the sleep sits in the update
        // clause, so it only runs after a failed check, giving background threads real time to
        // finish.
        for (int i = 0; i < 500; i++, Thread.sleep(10)) {
            idle();
            if (done.getAsBoolean()) return true;
        }
        return false;
    }

    private boolean restarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Consumes one started intent per call and is true only when that intent targets
        // InitActivity; a null intent means nothing was started yet.
        return next != null && new Intent(app, InitActivity.class).getComponent().equals(next.getComponent());
    }

    @Test
    public void changesAreStoredInAppPrefAndAnswered() {
        assertEquals("app_pref", settings.getPreferenceManager().getSharedPreferencesName());
        ((ListPreference) settings.findPreference("S_APP_THEME")).setValue("color");
        // Setting the value to "color" must show the entry label "Colour" as the summary, not the
        // raw stored value.
        assertEquals("Colour", settings.findPreference("S_APP_THEME").getSummary().toString());
        assertEquals("color", app.getSharedPreferences("app_pref", Context.MODE_PRIVATE).getString("S_APP_THEME", ""));
        ((SwitchPreference) settings.findPreference("B_SOUND_TTS")).setChecked(true);
        // Turning on spoken guidance is answered with a toast about earphones.
        assertEquals(app.getString(R.string.msg_Voice_guidance_when_connecting_earphones), ShadowToast.getTextOfLatestToast());
        ((SwitchPreference) settings.findPreference("B_VIBRATION")).setChecked(true);
        // Turning on vibration must vibrate the device at once, which the Vibrator shadow records.
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void locationUseNeedsBothConsentsAndDeclineTurnsItOff() {
        SwitchPreference location = settings.findPreference("B_LOCATION_USE");
        location.setChecked(true);
        idle();
        AlertDialog consent = dialog();
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A positive click alone does not finish the consent: the dialog stays open and a toast
        // names the agreement that still needs checking.
        assertEquals("[ " + app.getString(R.string.msg_location_agree) + " ] " + app.getString(R.string.msg_check), ShadowToast.getTextOfLatestToast());
        assertTrue(consent.isShowing());
        consent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(consent.isShowing());
        // The default of true in getBoolean makes this check prove that false was actually written
        // on decline.
        assertFalse(app.getSharedPreferences("app_pref", Context.MODE_PRIVATE).getBoolean("B_LOCATION_USE", true));
    }

    @Test
    public void backupCopiesTheUserDatabaseToThePickedDocument() throws Exception {
        // A notice is inserted so the database file exists with content before it is copied.
        UserDatabase.getInstance(app).insertNotice("kept", "in the backup", "");
        click("DB_BACKUP");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent picker = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.getAction());
        // The suggested document name must end in "_new_user.db"; the prefix is left unchecked.
        assertTrue(picker.getStringExtra(Intent.EXTRA_TITLE).endsWith("_new_user.db"));
        Uri document = Uri.parse("content://documents/backup.db");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Bytes the app writes to this URI land in the written buffer, which the last assertion
        // compares with the database file.
        shadowOf(app.getContentResolver()).registerOutputStream(document, written);
        pick(document);
        assertTrue(idleUntil(() -> "사용자 DB 백업 가이드".equals(
                ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString())));
        assertArrayEquals(Files.readAllBytes(app.getDatabasePath("new_user.db").toPath()), written.toByteArray());
    }

    @Test
    public void restoreReplacesTheUserDatabaseResetsAlarmsAndRestarts() throws Exception {
        RouteInfo schedule = new RouteInfo();
        schedule.alarmTime = "08:00";
        schedule.useYn = "Y";
        schedule.route = new RouteInfo();
        UserDatabase.getInstance(app).saveSchedule(0, schedule);
        // Closing the database writes the saved schedule to new_user.db before its bytes are
        // copied as the backup.
        UserDatabase.getInstance(app).close();
        byte[] backup = Files.readAllBytes(app.getDatabasePath("new_user.db").toPath());
        // Deleting the schedule afterwards means a single row after restore can only come from the
        // backup.
        UserDatabase.getInstance(app).database.execSQL("delete from Schedule");
        click("DB_RESTORE");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(activity).peekNextStartedActivityForResult().intent.getAction());
        Uri document = Uri.parse("content://documents/backup.db");
        shadowOf(app.getContentResolver()).registerInputStream(document, new ByteArrayInputStream(backup));
        pick(document);
        assertTrue(idleUntil(this::restarted));
        assertEquals(1, rows("Schedule"));
        // Restore must schedule alarms again from the restored schedule, so AlarmManager holds a
        // pending alarm.
        assertNotNull(shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
    }

    @Test
    public void restoringAFileThatIsNotADatabaseFailsAndKeepsTheOldOne() throws Exception {
        UserDatabase.getInstance(app).insertNotice("old", "stays", "");
        click("DB_RESTORE");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Uri document = Uri.parse("content://documents/notes.txt");
        shadowOf(app.getContentResolver()).registerInputStream(document, new ByteArrayInputStream("not a database".getBytes()));
        pick(document);
        // A failed restore still restarts through InitActivity and reports the failure in a
        // snackbar.
        assertTrue(idleUntil(this::restarted));
        assertEquals(app.getString(R.string.msg_bookmark_restore_false), snackbar());
        // The Notice table keeps its rows, including the one inserted here, which shows the bad
        // file did not replace the database.
        assertEquals(2, rows("Notice"));
    }

    @Test
    public void clearingTheSearchHistoryEmptiesBothTables() {
        UserDatabase user = UserDatabase.getInstance(app);
        // One row per history table is enough to show that a single confirmation empties both.
        user.database.execSQL("insert into RouteHistory (region, routeId) values (?, ?)", new Object[]{"010", "91001"});
        user.database.execSQL("insert into StationHistory (region, stationId) values (?, ?)", new Object[]{"010", "25002"});
        click("HISTORY_DELETE");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, rows("RouteHistory"));
        assertEquals(0, rows("StationHistory"));
        assertEquals(app.getString(R.string.msg_search_init_success), snackbar());
    }

    @Test
    public void thePrivacyPolicyOpensItsLocalPage() {
        click("PRIVACY_POLICY");
        Intent page = shadowOf(app).getNextStartedActivity();
        // The TYPE extra tells WebBrowser which page to show.
        assertEquals("PrivacyPolicy", page.getStringExtra("TYPE"));
        // The started intent is fed to a new WebBrowser so the test checks the HTML it actually
        // loads.
        WebView web = Robolectric.buildActivity(WebBrowser.class, page).setup().get().webView;
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h3>Privacy policy</h3>"));
    }
}
