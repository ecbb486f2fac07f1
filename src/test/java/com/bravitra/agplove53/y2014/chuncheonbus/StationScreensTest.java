/*
 * Drives the stop screens (StationReal, StationRealOnlyMain, ListStationRoute and MyAround) under
 * Robolectric, opening each through the TestHost rule, whose server can be told to fail its city
 * or national bus source. Most tests pass a RouteInfo under "VO" in the Intent, wait with await
 * until an adapter has loaded, and then check row texts, started intents, dialogs, bookmarks,
 * pinned shortcuts or preferences. Clicks that show a dialog or press one of its buttons must be
 * followed by idling the main looper, which the click helper does. Stops are read by id, such as
 * 25002 and 25003, from the transit database test data.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testdata.Screens.await;
import static testdata.Screens.dialog;
import static testdata.Screens.editText;
import static testdata.Screens.row;
import static testdata.Screens.started;
import static testdata.Screens.text;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import app.db.TransitDatabase;
import app.db.UserDatabase;
import message.MessageUtils;
import model.RouteInfo;
import stubserver.StubServer;
import testdata.TestData;
import testdata.TestHost;

/** The station screens, against the route database test data and the bus API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StationScreensTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets a fresh host; tests add
     * StubServer.CITY or StubServer.NATIONAL to host.server.failing to make that source fail.
     */
    @Rule
    public final TestHost host = new TestHost();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Clicks the view; a dialog shows and hands out its button clicks through the main looper. */
    private static void click(View view) {
        view.performClick();
        // Idling runs the work posted by the click, such as showing a dialog or running its
        // button's listener, so the next dialog() call or assertion sees the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RouteInfo stop(String id) {
        // Reads the stop with this id in region TestData.REGION; the arguments 1 and "" are passed
        // as they stand.
        return TransitDatabase.getInstance(app).getStation(1, TestData.REGION, id, "");
    }

    private Intent stationReal(RouteInfo station) {
        // The cast makes putExtra store the stop as a Parcelable, which matches the
        // getParcelableExtra("VO") reads elsewhere.
        return new Intent(app, StationReal.class).putExtra("VO", (Parcelable) station);
    }

    @Test
    public void stationRealListsTheArrivalsAndScrollsToTheRouteItCameFrom() throws Exception {
        RouteInfo station = stop("25003");
        // fromStation names the route the screen was opened from; the last assertion expects the
        // list to be scrolled to that route once the arrivals load.
        station.fromStation = new RouteInfo();
        station.fromStation.routeId = "91002";
        StationReal a = host.open(StationReal.class, stationReal(station));

        // Arrivals load asynchronously, so await polls until there are four rows before any row is
        // read.
        await(() -> a.adapter.getItemCount() == 4);
        assertEquals("Myeongdong", text(a.getWindow().getDecorView(), R.id.tvStationName));
        assertEquals("11", text(row(a.bodyList, 1), R.id.tvRouteNumber));
        assertEquals("2 min", text(row(a.bodyList, 1), R.id.tvCurrentArrivalTime1));
        assertEquals("Chuncheon Station bound", text(row(a.bodyList, 1), R.id.tvRouteDestName)); // route 11's last stop
        assertEquals("12", text(row(a.bodyList, 2), R.id.tvRouteNumber));
        assertEquals(1, a.layoutManager.findFirstVisibleItemPosition()); // route 12's row a quarter down the list
    }

    @Test
    public void theNationalServiceTagsTheLowFloorBusAtTheStopAndOnItsRouteCard() throws Exception {
        host.server.failing.add(StubServer.CITY); // the arrivals come from the national service
        StationReal station = host.open(StationReal.class, stationReal(stop("25002")));
        await(() -> station.adapter.getItemCount() == 3);
        assertEquals("[ Low floor ] ", text(row(station.bodyList, 1), R.id.tvRouteCategory1)); // route 11's bus 7001

        // Tapping route 11's row starts StationRealOnlyMain; started() takes that intent from the
        // station screen, and host.open launches it.
        click(row(station.bodyList, 1));
        StationRealOnlyMain a = host.open(StationRealOnlyMain.class, started(station, StationRealOnlyMain.class));
        // The page fragment attaches later, so the test waits for it; its info text then fills in
        // asynchronously, which is why the last check also waits.
        await(() -> !a.getSupportFragmentManager().getFragments().isEmpty());
        View page = a.getSupportFragmentManager().getFragments().get(0).getView();
        await(() -> text(page, R.id.tvInfo15).contains("[ Low floor ] "));
    }

    @Test
    public void stationRealReloadsOnItsTimerWithTheCountdown() throws Exception {
        // The reload time is stored as a string; with 2 seconds, the countdown view shows "1" or
        // "2", which the regex [12] accepts.
        app.getSharedPreferences("app_pref", 0).edit().putString("S_AUTO_RELOAD_TIME", "2").commit();
        StationReal a = host.open(StationReal.class, stationReal(stop("25003")));
        await(() -> a.adapter.getItemCount() == 4 && a.countView.getText().toString().matches("[12]"));

        // Failing both sources only after the first load shows that the timer really reloads: the
        // next reload empties the list.
        host.server.failing.add(StubServer.CITY);
        host.server.failing.add(StubServer.NATIONAL);
        await(() -> a.adapter.getItemCount() == 0);
    }

    @Test
    public void aFailingBusApiShowsItsMessageAfterARefresh() throws Exception {
        StationReal a = host.open(StationReal.class, stationReal(stop("25003")));
        await(() -> a.adapter.getItemCount() == 4);
        // These failures affect only the refresh; the message for error code "2004" must appear
        // both in the message view and as the latest toast.
        host.server.failing.add(StubServer.CITY);
        host.server.failing.add(StubServer.NATIONAL);

        click(a.findViewById(R.id.btnRefresh));
        String message = MessageUtils.getErrorMessage("2004");
        await(() -> message.equals(a.messageView.getText().toString()));
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStopWithoutArrivalsShowsItsMessage() throws Exception {
        RouteInfo station = stop("25003");
        // Keeping stop 25003's other fields but asking for stop 25006 yields no arrivals, so
        // msg_station_route_no_arrval is shown.
        station.stationId = "25006";
        StationReal a = host.open(StationReal.class, stationReal(station));
        String message = a.getString(R.string.msg_station_route_no_arrval);
        await(() -> message.equals(a.messageView.getText().toString()));
    }

    @Test
    public void aShortcutWithoutAStopIdClosesWithItsToast() {
        // The shortcut intent has SHORTCUT "Y" and a REGION but no stop, so the screen finishes at
        // once and shows shortcut_error.
        StationReal a = host.open(StationReal.class, new Intent(app, StationReal.class).putExtra("SHORTCUT", "Y").putExtra("REGION", "010"));
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.shortcut_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStopWithoutItsRouteClosesTheRouteAtStopScreen() {
        RouteInfo station = stop("25002");
        // Without its route, StationRealOnlyMain finishes with msg_unknown_error instead of
        // loading.
        station.route = null;
        StationRealOnlyMain a = host.open(StationRealOnlyMain.class, new Intent(app, StationRealOnlyMain.class).putExtra("VO", (Parcelable) station));
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.msg_unknown_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stationRealBookmarksTheStopUnderItsNameAndRemovesIt() throws Exception {
        StationReal a = host.open(StationReal.class, stationReal(stop("25003")));
        UserDatabase db = UserDatabase.getInstance(a);

        // The add dialog's text field names the bookmark; OK saves it under the key "stationId"
        // for region 010 and swaps the add button for the remove button.
        click(a.findViewById(R.id.btnAddFavorite));
        AlertDialog add = dialog();
        editText(add.getWindow().getDecorView()).setText("Home stop");
        click(add.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(db.hasBookmark("010", "stationId", "25003"));
        assertEquals("Home stop", db.getBookmarks("stationId").get(0).viewName);
        assertEquals(View.VISIBLE, a.removeFavoriteButton.getVisibility());

        // Removing asks for confirmation first; after OK the bookmark is gone and the add button
        // shows again.
        click(a.removeFavoriteButton);
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(db.hasBookmark("010", "stationId", "25003"));
        assertEquals(View.VISIBLE, a.addFavoriteButton.getVisibility());
    }

    @Test
    public void stationRealPinsAShortcutThatReopensTheStop() throws Exception {
        StationReal a = host.open(StationReal.class, stationReal(stop("25003")));
        click(a.findViewById(R.id.btnShortCut));
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));

        // The first pinned shortcut's intent is opened as the launcher would open it; the screen
        // must stay open and show the stop's name, so the shortcut must carry enough to reload the
        // stop.
        Intent shortcut = a.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getIntent();
        StationReal again = host.open(StationReal.class, shortcut);
        assertFalse(again.isFinishing());
        assertEquals("Myeongdong", again.stationNameView.getText().toString());
    }

    @Test
    public void stationRealOpensTheMapAndAfterConsentTheAlightAlarm() throws Exception {
        StationReal a = host.open(StationReal.class, stationReal(stop("25003")));
        // The map button starts GoogleMapView with CALL_TYPE "STATION"; the start can be posted,
        // so the test waits for it.
        click(a.findViewById(R.id.btnPlace));
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("STATION", started(a, GoogleMapView.class).getStringExtra("CALL_TYPE"));

        // Ticking both consent boxes and pressing OK stores B_LOCATION_USE as true, then starts
        // StationAlightDialog with the stop's target coordinates in its VO.
        click(a.alightButton);
        AlertDialog consent = dialog();
        ((CheckBox) consent.findViewById(R.id.cbAgree)).setChecked(true);
        ((CheckBox) consent.findViewById(R.id.cbAgreeUp14)).setChecked(true);
        click(consent.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(app.getSharedPreferences("app_pref", 0).getBoolean("B_LOCATION_USE", false));
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        RouteInfo target = started(a, StationAlightDialog.class).getParcelableExtra("VO");
        assertEquals(37.8790, target.targetLatitude, 1e-9);
        assertEquals(127.7280, target.targetLongitude, 1e-9);
    }

    @Test
    public void aRouteAtTheStopShowsItsNextBusAndOpensTheAlarmRouteAndStop() throws Exception {
        StationReal station = host.open(StationReal.class, stationReal(stop("25002")));
        await(() -> station.adapter.getItemCount() == 3);
        click(row(station.bodyList, 1));
        StationRealOnlyMain a = host.open(StationRealOnlyMain.class, started(station, StationRealOnlyMain.class));

        await(() -> !a.getSupportFragmentManager().getFragments().isEmpty());
        View page = a.getSupportFragmentManager().getFragments().get(0).getView();
        // Route 11's bus arrives in 2 minutes, so the next-bus text begins "About 2 min from now
        // ".
        await(() -> text(page, R.id.tvInfo12).startsWith("About 2 min from now "));
        assertEquals("City Hall", text(page, R.id.tvStationName));
        assertEquals("[공항] 11 ", text(page, R.id.tvRouteNumber)); // routeType 1 in the test data
        // cvFirst opens the single-bus alarm with call type "ONE", RLRoute opens RouteRealMain
        // with route 11's id, number and region, and RLStation reopens StationReal.
        click(page.findViewById(R.id.cvFirst));
        assertEquals("ONE", started(a, StationRealDialog.class).getStringExtra("S_ALARM_CALL_TYPE"));
        click(page.findViewById(R.id.RLRoute));
        RouteInfo route = started(a, RouteRealMain.class).getParcelableExtra("VO");
        assertEquals("91001", route.routeId);
        assertEquals("11", route.routeNumber);
        assertEquals("010", route.region);
        click(page.findViewById(R.id.RLStation));
        started(a, StationReal.class);

        // On this screen the bookmark key is "routeId_stationId", and its value joins the route
        // and stop ids with underscores, including a trailing one: "91001_25002_". The saved
        // bookmark keeps the route, so its number reads back as "11".
        click(a.addFavoriteButton);
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(UserDatabase.getInstance(a).hasBookmark("010", "routeId_stationId", "91001_25002_"));
        assertEquals("11", UserDatabase.getInstance(a).getBookmarks("routeId_stationId").get(0).route.routeNumber);

        // The route-at-stop shortcut's id contains the route id 91001.
        click(a.findViewById(R.id.btnShortCut));
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(a.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getId().contains("91001"));
    }

    @Test
    public void listStationRouteSearchesFiltersAndReturnsTheChosenStop() throws Exception {
        ListStationRoute a = host.open(ListStationRoute.class, new Intent(app, ListStationRoute.class));
        // Before any search, the stop list shows msg_no_data.
        await(() -> a.getString(R.string.msg_no_data).equals(a.stationMessageView.getText().toString()));
        // The search runs asynchronously; "Myeong" gives three items, and Myeongdong is at
        // position 1.
        a.searchEdit.setText("Myeong");
        await(() -> a.stationAdapter.getItemCount() == 3);
        assertEquals("Myeongdong", text(row(a.stationListView, 1), R.id.tvStationName));

        // The region dialog filters the search results: item 1 (Subway) leaves no stops, and item
        // 5 (Chuncheon) brings the three back.
        click(a.regionFab);
        dialog().getListView().performItemClick(null, 1, 0); // Subway
        await(() -> a.stationAdapter.getItemCount() == 0);
        click(a.regionFab);
        dialog().getListView().performItemClick(null, 5, 0); // Chuncheon
        await(() -> a.stationAdapter.getItemCount() == 3);

        // Picking a stop loads its four route rows; picking route row 1 finishes the screen with
        // RESULT_OK and a VO whose stationId is the stop and whose stationVo holds route 91001.
        click(row(a.stationListView, 1));
        await(() -> a.routeAdapter.getItemCount() == 4);
        click(row(a.routeListView, 1));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        RouteInfo chosen = shadowOf(a).getResultIntent().getParcelableExtra("VO");
        assertEquals("25003", chosen.stationId);
        assertEquals("91001", chosen.stationVo.routeId);
    }

    @Test
    public void myAroundListsTheNearestStopsWithinTheRadius() throws Exception {
        // Location needs both the runtime permissions and the app's B_LOCATION_USE setting; both
        // providers are enabled and the fix is set before MyAround opens, so its first lookup
        // finds it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        app.getSharedPreferences("app_pref", 0).edit().putBoolean("B_LOCATION_USE", true).commit();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(TestData.HERE_LAT);
        here.setLongitude(TestData.HERE_LNG);
        ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        location.simulateLocation(here);

        MyAround a = host.open(MyAround.class, new Intent(app, MyAround.class));
        // At the default radius there are four items, nearest first: City Hall, then Myeongdong.
        await(() -> a.adapter.getItemCount() == 4);
        assertEquals("City Hall", text(row(a.recyclerView, 1), R.id.tvStationName));
        assertEquals("Myeongdong", text(row(a.recyclerView, 2), R.id.tvStationName));

        // Choosing 100 m stores RADIUS as 100 and reloads the list with three items.
        click(a.radiusButton);
        dialog().getListView().performItemClick(null, 0, 0); // 100 m
        await(() -> a.adapter.getItemCount() == 3);
        assertEquals(100, app.getSharedPreferences("app_pref", 0).getInt("RADIUS", 0));

        // The region filter works together with the radius: Subway empties the list, and All
        // restores the three items within 100 m.
        click(a.regionButton);
        dialog().getListView().performItemClick(null, 1, 0); // Subway
        await(() -> a.adapter.getItemCount() == 0);
        click(a.regionButton);
        dialog().getListView().performItemClick(null, 0, 0); // All
        await(() -> a.adapter.getItemCount() == 3);

        // Tapping a nearby stop opens StationReal for that stop.
        click(row(a.recyclerView, 1));
        assertEquals("25002", ((RouteInfo) started(a, StationReal.class).getParcelableExtra("VO")).stationId);
    }
}
