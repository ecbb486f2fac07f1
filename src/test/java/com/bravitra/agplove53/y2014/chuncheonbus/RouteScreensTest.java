/*
 * Opens the route screens (live stops, route details, alight distance and timetable) with a
 * parcelled RouteInfo under "VO" and checks their rows, scroll buttons, bookmarks, shortcuts and
 * the Intents they start. Route 11 comes from TransitDatabase. Its live page is the first fragment
 * of RouteRealMain's pager, found by the tag the pager gives it. Data loads asynchronously, so
 * tests await list sizes or texts before reading rows, and rowText scrolls to a row and runs the
 * main looper so its view holder exists. The TestHost server's failing list makes the city
 * service, the national service or one path prefix fail to reach the error and empty-list cases.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testdata.Screens.await;
import static testdata.Screens.confirm;
import static testdata.Screens.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import app.bookmark.RouteInfoFragment;
import app.bookmark.RouteRealtimeFragment;
import app.db.TransitDatabase;
import app.db.UserDatabase;
import message.MessageUtils;
import model.RouteInfo;
import stubserver.StubServer;
import testdata.TestHost;

/** The route screens as the app opens them, against the route database test data and the bus stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RouteScreensTest {

    @Rule
    public final TestHost host = new TestHost();
    private final Context context = RuntimeEnvironment.getApplication();

    /** Route 11 as the route search list hands it on (a TransitDatabase row). */
    private RouteInfo route11() {
        // findRoutes with term "11" and type 2 returns route 11 (id 91001) first.
        return TransitDatabase.getInstance(context).findRoutes("11", 2).get(0);
    }

    private static Intent vo(Context context, Class<?> screen, RouteInfo route) {
        return new Intent(context, screen).putExtra("VO", (Parcelable) route);
    }

    private static RouteRealtimeFragment livePage(RouteRealMain main) {
        // Uses the tag the pager's adapter gives its fragments, "android:switcher:" plus pager id
        // and position. Position 0 is the live page.
        return (RouteRealtimeFragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + main.viewPager.getId() + ":0");
    }

    /**
     * Joins stop names with trailing commas. The blank first and last rows show up as empty
     * entries, as in ",A,B,,".
     */
    private static String names(ArrayList<RouteInfo> rows) {
        StringBuilder sb = new StringBuilder();
        for (RouteInfo r : rows) sb.append(r.stationName).append(',');
        return sb.toString();
    }

    private static String rowText(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // After scrolling and idling, the holder for the position is bound, so the view can be
        // read.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void liveStopsWithTheirBusesDrivingOnlyAndScrollButtons() throws Exception {
        RouteInfo route = route11();
        // The stop the user came from, 25003, is what the been-here button scrolls to.
        route.stationVo = TransitDatabase.getInstance(context).getStation(1, "010", "25003", "");
        RouteRealMain main = host.open(RouteRealMain.class, vo(context, RouteRealMain.class, route));
        RouteRealtimeFragment live = livePage(main);
        await(() -> live.adapter.items.size() == 9);
        // Nine rows: a blank row, the seven stops out and back through the turning stop, and a
        // blank row.
        assertEquals(",Chuncheon Station,City Hall,Myeongdong,Bus Terminal,Myeongdong,City Hall,Chuncheon Station,,", names(live.adapter.items));
        // Buses 7001 and 7002 sit at rows 1 and 4, and a row without a bus shows an empty vehicle
        // number.
        assertEquals("7001", rowText(live.recyclerView, 1, R.id.tvVehicleNumber));
        assertEquals("7002", rowText(live.recyclerView, 4, R.id.tvVehicleNumber));
        assertEquals("", rowText(live.recyclerView, 2, R.id.tvVehicleNumber));
        assertTrue(live.searchTimeView.getText().toString().endsWith("2 buses running"));

        LinearLayoutManager rows = live.layoutManager;
        main.findViewById(R.id.fabBottom).performClick();
        await(() -> rows.findLastVisibleItemPosition() == 8);
        main.findViewById(R.id.fabBeenhere).performClick(); // the stop the user came from: Myeongdong, row 3
        await(() -> rows.findFirstVisibleItemPosition() <= 3 && rows.findLastVisibleItemPosition() >= 3);
        main.findViewById(R.id.fabTop).performClick();
        await(() -> rows.findFirstVisibleItemPosition() == 0);

        // "driving buses only" asks first, then keeps the stops with a bus, also on the next reload
        live.drivingCheckBox.performClick();
        confirm();
        // Only the two rows with a bus stay, plus the blank first and last rows, so four items.
        assertEquals(",Chuncheon Station,Bus Terminal,,", names(live.adapter.items));
        assertTrue(context.getSharedPreferences("app_pref", Context.MODE_PRIVATE).getBoolean("B_DRIVING_YN", false));
        // Clearing the time lets the await see the reload finish. The stored B_DRIVING_YN keeps
        // the filter, so four items remain.
        live.searchTimeView.setText("");
        main.findViewById(R.id.btnRefresh).performClick();
        await(() -> live.searchTimeView.getText().length() > 0);
        assertEquals(4, live.adapter.items.size());
        assertEquals(View.GONE, live.messageView.getVisibility());

        main.findViewById(R.id.fabDistance).performClick();
        Intent distance = shadowOf(main).getNextStartedActivity();
        assertEquals(RouteAlightDistance.class.getName(), distance.getComponent().getClassName());
        assertEquals("91001", ((RouteInfo) distance.getParcelableExtra("VO")).routeId);
    }

    @Test
    public void routeDetailsPageOpensTheTimetable() throws Exception {
        // keep holds on to the controller so the test can pause and resume the same screen.
        ActivityController<RouteRealMain> screen = host.keep(Robolectric.buildActivity(RouteRealMain.class, vo(context, RouteRealMain.class, route11())).setup());
        RouteRealMain main = screen.get();
        assertEquals("Route info", main.viewPager.getAdapter().getPageTitle(1));
        main.viewPager.setCurrentItem(1);
        RouteInfoFragment info = (RouteInfoFragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + main.viewPager.getId() + ":1");
        await(() -> info.originValue.getText().length() > 0);
        assertEquals("Chuncheon Station", info.originValue.getText().toString());
        assertEquals("Bus Terminal", info.turnValue1.getText().toString());
        assertEquals("Chuncheon Station", info.turnValue2.getText().toString());
        assertEquals("Chuncheon", info.areaValue.getText().toString());
        assertEquals("12km", info.distanceValue.getText().toString());
        assertEquals("06:00", info.weekdayFirstValue.getText().toString());
        assertEquals("22:30", info.holidayLastValue.getText().toString());
        assertEquals("15 min", info.weekdayIntervalValue.getText().toString());
        assertEquals("Chuncheon Bus", info.companyValue.getText().toString());
        // The row stays hidden when the route record has no fax.
        assertEquals(View.GONE, info.infoRow.getVisibility()); // no fax in the record
        info.originValue.setText("");
        // Clearing the origin first shows that resume loaded the route again.
        screen.pause().resume(); // leaving the screen stops the page's load; coming back loads the route again
        await(() -> info.originValue.getText().length() > 0);

        info.getView().findViewById(R.id.RLTime).performClick();
        Intent timetable = shadowOf(main).getNextStartedActivity();
        assertEquals(RouteTimeTable.class.getName(), timetable.getComponent().getClassName());
        assertEquals("LineTime", timetable.getStringExtra("TYPE"));
        assertEquals("91001", ((RouteInfo) timetable.getParcelableExtra("VO")).routeId);
    }

    @Test
    public void bookmarkAddRemoveShortcutAndMap() throws Exception {
        RouteRealMain main = host.open(RouteRealMain.class, vo(context, RouteRealMain.class, route11()));
        await(() -> main.addFavoriteButton.getVisibility() == View.VISIBLE);
        UserDatabase user = UserDatabase.getInstance(context);

        main.addFavoriteButton.performClick();
        confirm();
        assertTrue(user.hasBookmark("010", "routeId", "91001"));
        // The bookmark's display name ends with the route number after its bracketed prefix.
        assertTrue(user.getBookmarks("routeId").get(0).viewName.endsWith("] 11"));
        assertEquals(View.VISIBLE, main.removeFavoriteButton.getVisibility());
        main.removeFavoriteButton.performClick();
        confirm();
        assertFalse(user.hasBookmark("010", "routeId", "91001"));
        assertEquals(View.VISIBLE, main.addFavoriteButton.getVisibility());

        main.findViewById(R.id.btnShortCut).performClick();
        confirm();
        // Confirming pins a shortcut, and opening its Intent must rebuild the route from what the
        // shortcut stores, without finishing.
        Intent shortcut = main.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getIntent();
        RouteRealMain reopened = host.open(RouteRealMain.class, shortcut);
        assertFalse(reopened.isFinishing());
        assertEquals("91001", reopened.route.routeId);
        assertEquals("11", reopened.route.routeNumber);

        main.findViewById(R.id.btnMap).performClick();
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(GoogleMapView.class.getName(), map.getComponent().getClassName());
        assertEquals("ROUTE", map.getStringExtra("CALL_TYPE"));
    }

    @Test
    public void alightDistanceToTheChosenStopReloadAndHelp() throws Exception {
        RouteInfo route = route11();
        // Stop 25004 is the chosen alight stop, so distances are summed up to it.
        route.stationVo = TransitDatabase.getInstance(context).getStation(1, "010", "25004", "");
        RouteAlightDistance screen = host.open(RouteAlightDistance.class, vo(context, RouteAlightDistance.class, route));
        await(() -> screen.adapter.items.size() == 9);
        assertTrue(screen.titleView.getText().toString().contains(" 11 ]"));
        String fromFirstStop = rowText(screen.recyclerView, 1, R.id.tvSectDistanceAdd);
        assertEquals("[ 총거리 : 3.4km ]", fromFirstStop); // Chuncheon Station to Bus Terminal, the chosen stop

        screen.findViewById(R.id.fabRefresh).performClick();
        // Waiting for a non-empty sum on row 1 shows the reload has finished, and the total must
        // match the first load.
        await(() -> screen.adapter.items.size() == 9 && !screen.adapter.items.get(1).distanceSum.isEmpty());
        assertEquals(fromFirstStop, rowText(screen.recyclerView, 1, R.id.tvSectDistanceAdd));

        // choosing the first stop: the distances are counted from it
        screen.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.RLBody).performClick();
        await(() -> "25001".equals(screen.selectedStopId) && screen.adapter.items.size() == 9
                && screen.adapter.items.get(1).distanceSum.isEmpty());
        assertTrue(rowText(screen.recyclerView, 3, R.id.tvSectDistanceAdd).startsWith("[ "));

        screen.helpFab.performClick();
        AlertDialog help = dialog();
        assertEquals(context.getString(R.string.msg_alight_distance_help), ((TextView) help.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void alightDistanceWithoutARouteCloses() {
        // Without a "VO" route the screen finishes at once.
        RouteAlightDistance screen = host.open(RouteAlightDistance.class, new Intent(context, RouteAlightDistance.class));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void timetableByDay() throws Exception {
        // TYPE "LineTime" asks for the route's timetable, titled with its number.
        RouteTimeTable table = host.open(RouteTimeTable.class, vo(context, RouteTimeTable.class, route11()).putExtra("TYPE", "LineTime"));
        assertEquals("[ 11 ] Timetable", table.titleView.getText().toString());
        await(() -> table.adapter.routes.size() > 3);
        // Row 2 on weekdays runs 06:15 to 06:21. The Saturday and Sunday buttons reload it, moving
        // row 2 to 06:20 and 06:25.
        assertEquals("06:15", rowText(table.bodyList, 2, R.id.tvStartTime));
        assertEquals("06:21", rowText(table.bodyList, 2, R.id.tvLastTime));
        table.saturdayButton.performClick();
        await(() -> "06:20".equals(table.adapter.routes.get(2).timeFrom));
        table.sundayButton.performClick();
        await(() -> "06:25".equals(table.adapter.routes.get(2).timeFrom));
        // Clearing the rows lets the await see the title bar refresh reload them.
        table.adapter.routes.clear();
        table.findViewById(R.id.btnRefresh).performClick(); // the title bar's refresh
        await(() -> table.adapter.routes.size() > 3);
    }

    @Test
    public void bothBusServicesFailingShowsTheErrorMessage() throws Exception {
        host.server.failing.add(StubServer.CITY);
        // With both sources failing, the live page shows the message for error code 2004 and lists
        // no rows.
        host.server.failing.add(StubServer.NATIONAL);
        RouteRealMain main = host.open(RouteRealMain.class, vo(context, RouteRealMain.class, route11()));
        RouteRealtimeFragment live = livePage(main);
        String error = MessageUtils.getErrorMessage("2004");
        await(() -> error.equals(live.messageView.getText().toString()));
        assertEquals(0, live.adapter.items.size());
    }

    @Test
    public void routeWithoutBusesShowsItsEmptyMessageWithDrivingOnly() throws Exception {
        // Driving-only is set before opening, so the page filters from its first load.
        context.getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit().putBoolean("B_DRIVING_YN", true).commit();
        host.server.failing.add(StubServer.CITY + "operation/route/"); // the stops answer, the buses don't
        RouteRealMain main = host.open(RouteRealMain.class, vo(context, RouteRealMain.class, route11()));
        RouteRealtimeFragment live = livePage(main);
        // With no bus data, the filter leaves no rows, and the message gives a zero count and then
        // the driving-only hint.
        await(() -> live.messageView.getText().toString().startsWith("0 buses running"));
        assertTrue(live.messageView.getText().toString().endsWith(context.getString(R.string.msg_driving_check)));
        assertEquals(0, live.adapter.items.size());
    }
}
