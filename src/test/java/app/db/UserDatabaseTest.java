/*
 * Checks the UserDatabase tables for bookmarks, station history, schedules and notices, using
 * stations and routes read from the installed route database. Rows are written through the public
 * methods, or by raw SQL where the test needs fixed input. They are then read back through the
 * list methods or counted directly on user.database.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import model.RouteInfo;
import testdata.TestData;

@RunWith(RobolectricTestRunner.class)
public class UserDatabaseTest {

    private Context context;
    private UserDatabase user;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        TestData.installRouteDb(context);
        user = UserDatabase.getInstance(context);
    }

    /**
     * Builds a station with its route nested in route, the shape that saveBookmark and
     * saveSchedule store. stationOrder is set so the nested route carries a position.
     */
    private RouteInfo stationWithRoute(String stationId, String routeId) {
        RouteInfo b = TransitDatabase.getInstance(context).getStation(1, "010", stationId, "");
        b.route = TransitDatabase.getInstance(context).getRoute("010", routeId, "");
        b.route.stationOrder = "2";
        return b;
    }

    /**
     * Returns column 0 of the first row; it is also used to read a single id, not only counts.
     */
    private int count(String sql) {
        // Runs raw queries against the live connection, bypassing the class's methods.
        Cursor c = user.database.rawQuery(sql, null);
        try {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    @Test
    public void bookmarkSaveCheckListDelete() {
        RouteInfo b = stationWithRoute("25002", "91001");
        user.saveBookmark("stationId", "25002", "Home", b, false);
        // The same type and key as the line above, so the second save replaces the first row.
        user.saveBookmark("stationId", "25002", "Home stop", b, false);
        user.saveBookmark("routeId", "91002", "Route 12", stationWithRoute("25004", "91002"), false);

        assertTrue(user.hasBookmark("010", "stationId", "25002"));
        ArrayList<RouteInfo> stations = user.getBookmarks("stationId");
        // saved twice under one key: still one row, holding the later name
        assertEquals(1, stations.size());
        assertEquals("Home stop", stations.get(0).viewName);
        assertEquals("City Hall", stations.get(0).stationName);
        assertEquals("11", stations.get(0).route.routeNumber);
        // An empty type lists bookmarks of every type, one station and one route here.
        assertEquals(2, user.getBookmarks("").size());

        assertTrue(user.deleteBookmark("010", "stationId", "25002"));
        assertFalse(user.hasBookmark("010", "stationId", "25002"));
        // null also lists every type; after the delete only the route bookmark, keyed 91002, is
        // left.
        assertEquals("91002", user.getBookmarks(null).get(0).saveKey);
    }

    @Test
    public void stationHistoryListsNewestFirstAndHidesSubwayOnRequest() {
        // Both rows get the current time, so the order checked below is the method's own ordering
        // for these rows.
        String sql = "insert or replace into " + user.stationHistoryTable
                + " (region, stationId, stationIdSub, stationName, regdate) values (?, ?, '', ?, datetime('now'))";
        user.database.execSQL(sql, new Object[]{"010", "25003", "Myeongdong"});
        user.database.execSQL(sql, new Object[]{"000", "90002", "Line1 Center"});

        // Type 1 lists every region; type 2 leaves out the subway row in region "000".
        ArrayList<RouteInfo> all = user.getStationHistory(1);
        assertEquals(2, all.size());
        assertEquals("90002", all.get(0).stationId);
        ArrayList<RouteInfo> bus = user.getStationHistory(2);
        assertEquals(1, bus.size());
        assertEquals("Myeongdong", bus.get(0).stationName);
    }

    @Test
    public void scheduleSaveUpdateSwitchAndList() {
        RouteInfo s = stationWithRoute("25003", "91002");
        s.alarmTime = "07:30";
        s.day2 = "Y";
        s.useYn = "Y";
        // An id of -1 inserts a new row and returns its row id.
        int id = (int) user.saveSchedule(-1, s);
        assertTrue(id > 0);

        s.alarmTime = "08:10";
        // With an existing id it updates that row and returns the number of rows changed, 1.
        assertEquals(1, user.saveSchedule(id, s));
        // Switching useYn by id changes only that column; alarmTime keeps the updated 08:10.
        user.updateScheduleUseYn("N", id);

        ArrayList<RouteInfo> list = user.getSchedules();
        assertEquals(1, list.size());
        RouteInfo saved = list.get(0);
        assertEquals(id, saved.id);
        assertEquals("08:10", saved.alarmTime);
        assertEquals("Y", saved.day2);
        // Days never set come back as "N", not "".
        assertEquals("N", saved.day1);
        assertEquals("N", saved.useYn);
        assertEquals("Myeongdong", saved.stationName);
        assertEquals("12", saved.route.routeNumber);
    }

    @Test
    public void noticeInsertAndMarkRead() {
        // The empty third argument is stored as null, as the url check below shows.
        user.insertNotice("Detour", "Route 11 detours", "");
        assertEquals(1, count("select count(*) from Notice where readYn = 'N' and title = 'Detour' and url is null"));
        int id = count("select id from Notice where title = 'Detour'");

        // Returns true once the row is marked read, and after that no unread notice is left.
        assertTrue(user.markNoticeRead(id));
        assertEquals(0, count("select count(*) from Notice where readYn = 'N'"));
    }
}
