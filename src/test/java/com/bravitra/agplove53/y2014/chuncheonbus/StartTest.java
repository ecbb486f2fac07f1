/*
 * Tests the launch path from the splash screen through the permission notice, the route database
 * check, its first download, recovery and update, notice pop-ups and the app-update check. The
 * StartFixture rule opens activities, polls the looper and runs a local server whose failing paths
 * and served bytes each test sets. Most tests store B_PERMISSION_NOTICE as false to skip the
 * notice, then install, corrupt or omit new_info.db before opening InitActivity and following its
 * dialogs. Downloads and unzips run in the background, so host.idleUntil waits for the resulting
 * toast or dialog. The remote config value for the database version is cleared after every test.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testdata.Screens.dialog;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.db.TransitDatabase;
import app.db.UserDatabase;
import start.StartFixture;
import testdata.TestData;

/**
 * The splash, the permission notice, the route-database check, download and update, the
 * notice pop-ups and the app-update check.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public final StartFixture host = new StartFixture();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Closes database singletons from an earlier test so each launch opens the database files
        // this test prepared.
        if (TransitDatabase.instance != null) TransitDatabase.instance.close();
        if (UserDatabase.instance != null) UserDatabase.instance.close();
    }

    @After
    public void tearDown() {
        // Clears the remote database version so a value set by one test does not make the next one
        // see an update.
        FirebaseRemoteConfig.setRemoteValue("chuncheonbus_db", null);
    }

    /** A launch with a valid route database, into MainActivity. */
    private MainActivity openMain() throws Exception {
        TestData.installRouteDb(app);
        launch();
        // Advancing the looper by 300 ms lets the splash delay pass, after which InitActivity
        // starts MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        MainActivity main = host.open(MainActivity.class, shadowOf(app).getNextStartedActivity());
        // The condition holds at once; it only gives host.idleUntil a pass over work queued while
        // MainActivity opened.
        host.idleUntil(() -> true);
        return main;
    }

    private String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Later launches: the permission notice was already seen. */
    private InitActivity launch() {
        // commit writes synchronously, so InitActivity reads the flag when it is created; false
        // marks the notice as already seen.
        app.getSharedPreferences("app_pref", 0).edit().putBoolean("B_PERMISSION_NOTICE", false).commit();
        return host.open(InitActivity.class, null);
    }

    private static String message(android.app.Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Consumes the next started intent and gives its class name, or null when nothing was
        // started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private int routeRows() {
        // Opens the route database read-only and closes it when done, so the app's later access is
        // not blocked.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("new_info.db").getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            return (int) android.database.DatabaseUtils.queryNumEntries(db, "Route");
        }
    }

    @Test
    public void firstLaunchShowsTheVersionThenThePermissionNotice() {
        // No preference is written here, so this is a first launch and the splash must hand over
        // to the permission notice.
        InitActivity init = host.open(InitActivity.class, null);
        assertEquals("1.0", ((TextView) init.findViewById(R.id.tvVersion)).getText().toString());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionNotice.class.getName(), next.getComponent().getClassName());
        assertEquals("INIT", next.getStringExtra("CALL_TYPE"));
        assertTrue(init.isFinishing());

        PermissionNotice notice = host.open(PermissionNotice.class, next);
        // Opened with CALL_TYPE INIT, the notice hides its title bar.
        assertEquals(View.GONE, notice.findViewById(R.id.RLTitle).getVisibility());
        notice.findViewById(R.id.btn7).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The first button, after confirmation, must ask for both fine and coarse location at
        // once.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(notice).getLastRequestedPermission().requestedPermissions);
        // Discards the intent the permission request started, so the next check sees the
        // battery-optimization request.
        shadowOf(app).getNextStartedActivity(); // the system's permission screen
        notice.findViewById(R.id.btn8).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(app).getNextStartedActivity().getAction());
        // The OK button returns to the splash and closes the notice.
        notice.findViewById(R.id.btnOK).performClick();
        assertEquals(InitActivity.class.getName(), nextStarted());
        assertTrue(notice.isFinishing());
    }

    @Test
    public void backTwiceOnThePermissionNoticeReturnsToTheSplash() {
        PermissionNotice notice = host.open(PermissionNotice.class,
                new Intent(app, PermissionNotice.class).putExtra("CALL_TYPE", "INIT"));
        notice.onBackPressed();
        // The first back press only warns with a toast and keeps the screen open; the second one
        // leaves.
        assertEquals(app.getString(R.string.msg_initToastBack), ShadowToast.getTextOfLatestToast());
        assertFalse(notice.isFinishing());
        notice.onBackPressed();
        assertEquals(InitActivity.class.getName(), nextStarted());
        assertTrue(notice.isFinishing());
    }

    @Test
    public void aValidDatabaseOpensMain() {
        TestData.installRouteDb(app);
        launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    @Test
    public void noDatabaseAsksForTheFirstDownload() {
        // With no database file, the first-download dialog appears.
        launch();
        assertEquals(app.getString(R.string.msg_alert_db_first), message(dialog()));
    }

    @Test
    public void anEmptyRouteTableAsksForTheFirstDownload() {
        TestData.installRouteDb(app);
        // Flag 0 opens the database read-write so the Route rows can be deleted.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("new_info.db").getPath(), null, 0);
        db.execSQL("delete from Route");
        db.close();
        launch();
        // An existing file whose Route table is empty is treated like a missing database.
        assertEquals(app.getString(R.string.msg_alert_db_first), message(dialog()));
    }

    @Test
    public void aBrokenDatabaseAsksForRecovery() throws Exception {
        File file = app.getDatabasePath("new_info.db");
        file.getParentFile().mkdirs();
        // A file that is not SQLite triggers the recovery dialog rather than the first-download
        // one.
        Files.write(file.toPath(), "not a database".getBytes());
        launch();
        assertEquals(app.getString(R.string.msg_alert_db_recovery), message(dialog()));
    }

    @Test
    public void downloadShowsProgressUnzipsAndRestarts() throws Exception {
        launch();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirmation is replaced by a progress dialog while the download runs.
        assertTrue(host.idleUntil(() -> dialog().findViewById(R.id.progressbar) != null));
        assertEquals(app.getString(R.string.msg_progress_download), ((TextView) dialog().findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(host.idleUntil(() -> app.getString(R.string.msg_alert_unzip_ok).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(InitActivity.class.getName(), nextStarted());
        // After unzipping and restarting, the database holds the four routes in the fixture's
        // archive.
        assertEquals(4, routeRows());
    }

    @Test
    public void aFailedDownloadOffersRetryTheOtherMirrorAndExit() throws Exception {
        // Requests under /routeinfo/ fail, and the failure dialog text ends with the server's
        // status and reason.
        host.server.failing.add("/routeinfo/");
        InitActivity init = launch();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.idleUntil(() -> message(dialog()).startsWith(app.getString(R.string.msg_alert_db_download_fail))));
        AlertDialog failed = dialog();
        assertTrue(message(failed).endsWith("Message : 503, Service Unavailable"));
        assertEquals(app.getString(R.string.msg_retry), failed.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(app.getString(R.string.msg_exit), failed.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals(app.getString(R.string.msg_shortcut), failed.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        // With failures cleared, the neutral button must download successfully and close the
        // splash.
        host.server.failing.clear();
        failed.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertTrue(host.idleUntil(() -> app.getString(R.string.msg_alert_unzip_ok).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(init.isFinishing());
    }

    @Test
    public void aDownloadShorterThanItsContentLengthFails() throws Exception {
        byte[] zip = StartFixture.routeDbZip(app);
        // The server announces 100 more bytes than it sends; the truncated download must fail and
        // leave no database file.
        host.serve(zip, zip.length + 100);
        launch();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.idleUntil(() -> message(dialog()).startsWith(app.getString(R.string.msg_alert_db_download_fail))));
        assertFalse(app.getDatabasePath("new_info.db").exists());
    }

    @Test
    public void aFileThatIsNotAZipFailsTheUnzip() throws Exception {
        // A body that is not a zip is downloaded but fails to unzip.
        host.serve("not a zip".getBytes());
        launch();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.idleUntil(() -> app.getString(R.string.msg_alert_unzip_fail).equals(message(dialog()))));
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Declining after the unzip failure still proceeds to MainActivity once the 300 ms delay
        // passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    @Test
    public void aNewerServerDatabaseShowsNewAndItsSnackbarDownloadsIt() throws Exception {
        // A remote version that compares later than the installed database marks an update as
        // available.
        FirebaseRemoteConfig.setRemoteValue("chuncheonbus_db", "20991231000000");
        MainActivity main = openMain();
        assertEquals("New", main.dbUpdateButton.getText().toString());
        assertEquals(app.getString(R.string.msg_alert_db_new), text(main, com.google.android.material.R.id.snackbar_text));
        // The snackbar action opens the update dialog, and confirming it downloads and restarts as
        // on a first install.
        main.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(app.getString(R.string.msg_dbupdate_title),
                ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.idleUntil(() -> app.getString(R.string.msg_alert_unzip_ok).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(InitActivity.class.getName(), nextStarted());
        assertEquals(4, routeRows());
    }

    @Test
    public void theDatabaseButtonChecksTheLocalDatabase() throws Exception {
        MainActivity main = openMain();
        // The file is deleted after MainActivity is open, so the button has to check the disk
        // again instead of reusing the launch result.
        app.getDatabasePath("new_info.db").delete();
        main.dbUpdateButton.performClick();
        assertEquals(app.getString(R.string.msg_alert_db_first), message(dialog()));
    }

    @Test
    public void upToThreeUnreadNoticesPopUpAndReadMarksThem() throws Exception {
        TestData.installRouteDb(app);
        // Four unread notices are stored, but at most three pop up; n1 must not be started.
        for (String title : new String[]{"n1", "n2", "n3", "n4"}) UserDatabase.getInstance(app).insertNotice(title, "text", "");
        MainActivity main = openMain();
        Intent first = null;
        for (String title : new String[]{"n2", "n3", "n4"}) { // the most recently started first
            first = shadowOf(app).getNextStartedActivity();
            assertEquals(Notice.class.getName(), first.getComponent().getClassName());
            assertEquals(title, ((app.model.NoticeInfo) first.getParcelableExtra("VO")).title);
        }
        // Exactly three Notice screens were started and nothing else.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // After the loop, first holds the earliest started screen, the one for n4.
        Notice screen = host.open(Notice.class, first);
        assertEquals("n4", text(screen, R.id.tvTitle));
        // Reading the notice closes the screen and sets its readYn to "Y".
        screen.findViewById(R.id.btnRead).performClick();
        assertTrue(host.idleUntil(screen::isFinishing));
        assertEquals("Y", DatabaseUtils.stringForQuery(UserDatabase.getInstance(app).database,
                "select readYn from Notice where title = ?", new String[]{"n4"}));
    }

    @Test
    public void withNoAppUpdateNothingShows() throws Exception {
        MainActivity main = openMain();
        // The manager is set once the update check has run; with no update available, the button
        // stays hidden and no snackbar appears.
        assertNotNull(main.appUpdateManager); // the check ran
        assertEquals(View.GONE, main.appVersionCheckButton.getVisibility());
        assertEquals(null, main.findViewById(com.google.android.material.R.id.snackbar_text));
    }
}
