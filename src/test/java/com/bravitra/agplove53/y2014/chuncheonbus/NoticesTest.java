/*
 * Covers the stored notice list, the push-message handler and registration of a new push token.
 * Each test installs the route database and builds MyFirebaseMessagingService through Robolectric,
 * then feeds it RemoteMessage bundles. The comboType entry chooses what a push does: store a
 * notice, post a notification, run SQL on the user or route database, or set the update flag. A
 * message without comboType does nothing. StartFixture opens screens, idles them and records
 * tokens sent to the registration server.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testdata.Screens.text;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import app.db.TransitDatabase;
import app.db.UserDatabase;
import com.bravitra.agplove53.y2014.chuncheonbus.fcm.MyFirebaseMessagingService;
import start.StartFixture;
import testdata.TestData;

/** The notice list, push messages and the push token. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    @Rule
    public final StartFixture host = new StartFixture();
    private final Application app = RuntimeEnvironment.getApplication();
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() {
        TestData.installRouteDb(app);
        // setupService runs the service's creation lifecycle, so onMessageReceived and onNewToken
        // can be called directly.
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    /** A push whose data entries are URL-encoded, as the sender encodes them. */
    private void push(String... keyValues) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("from", "/topics/all");
        // Arguments alternate key, value, and an odd count would fail on keyValues[i + 1]. Values
        // are URL-encoded as UTF-8, so the handler's decoding is exercised.
        for (int i = 0; i < keyValues.length; i += 2) bundle.putString(keyValues[i], URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        service.onMessageReceived(new RemoteMessage(bundle));
    }

    private long notices() {
        // Counts the rows of the user database's Notice table.
        return DatabaseUtils.queryNumEntries(UserDatabase.getInstance(app).database, "Notice");
    }

    @Test
    public void theListShowsEveryNoticeNewestFirstWithItsContentLinkAndDate() throws Exception {
        UserDatabase.getInstance(app).insertNotice("Route 12 changes", "New stops from Monday.", "https://example.org/12");
        NoticeList list = host.open(NoticeList.class, null);
        // Two groups: the inserted notice plus one already in the user database. Newest first puts
        // the inserted one at group 0.
        assertTrue(host.idleUntil(() -> ((ExpandableListView) list.findViewById(R.id.list)).getExpandableListAdapter().getGroupCount() == 2));
        ExpandableListView view = list.findViewById(R.id.list);
        ExpandableListAdapter adapter = view.getExpandableListAdapter();
        assertEquals("Route 12 changes", text(adapter.getGroupView(0, false, null, view), R.id.tvTitle));
        View child = adapter.getChildView(0, 0, true, null, view);
        assertEquals("New stops from Monday.", text(child, R.id.tvContent));
        assertTrue(text(child, R.id.tvUrl).endsWith(": https://example.org/12 "));
        // The stored time is shown as yyyy-MM-dd HH:mm.
        assertTrue(text(child, R.id.tvDate).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    @Test
    public void typeYStoresANotice() throws Exception {
        // Type Y stores the notice as unread, with readYn 'N'.
        push("title", "Holiday timetable", "content", "Sunday times today.", "url", "", "comboType", "Y");
        assertEquals("Holiday timetable", DatabaseUtils.stringForQuery(UserDatabase.getInstance(app).database,
                "select title from Notice where readYn = 'N'", null));
    }

    @Test
    public void typeNPostsANotificationThatOpensTheApp() throws Exception {
        push("title", "Hello", "content", "A message", "comboType", "N");
        // Type N posts a notification under the fixed id 999991235, whose tap opens InitActivity.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(999991235);
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(InitActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void typesQAndQ1RunTheirSqlOnTheUserAndTheRouteDatabase() throws Exception {
        // Statements in the content are separated by "^^^" and run in order, so the delete empties
        // Notice before the insert adds the one row.
        push("content", "delete from Notice^^^insert into Notice (title, readYn) values ('sql', 'N')", "comboType", "Q");
        assertEquals("sql", DatabaseUtils.stringForQuery(UserDatabase.getInstance(app).database, "select group_concat(title) from Notice", null));
        // Q1 runs its SQL on the route database, not the user database.
        push("content", "update Route set useYn = 'N' where routeId = '91001'", "comboType", "Q1");
        assertEquals("N", DatabaseUtils.stringForQuery(TransitDatabase.getInstance(app).db, "select useYn from Route where routeId = '91001'", null));
    }

    @Test
    public void typesUYAndUNSetTheUpdateFlag() throws Exception {
        // UY sets APP_UPDATE to true and UN sets it to false. The second check defaults to true so
        // a missing key would fail.
        push("comboType", "UY");
        assertTrue(app.getSharedPreferences("app_pref", Context.MODE_PRIVATE).getBoolean("APP_UPDATE", false));
        push("comboType", "UN");
        assertEquals(false, app.getSharedPreferences("app_pref", Context.MODE_PRIVATE).getBoolean("APP_UPDATE", true));
    }

    @Test
    public void aMessageWithoutATypeDoesNothing() throws Exception {
        long before = notices();
        // SQL content without a type must neither run nor notify.
        push("title", "Hello", "content", "delete from Notice");
        assertEquals(before, notices());
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void aNewTokenIsRegisteredWithTheRegistrationServer() throws Exception {
        service.onNewToken("token-1");
        // Registration runs off the test thread, so this polls up to 500 × 10 ms, five seconds,
        // for the token under the app's key.
        for (int i = 0; i < 500 && !host.tokens.tokens.containsKey("chuncheonbus"); i++) Thread.sleep(10);
        assertEquals("token-1", host.tokens.tokens.get("chuncheonbus"));
    }
}
