/*
 * Checks TransitDatabase queries against the route database that TestData installs: looking up
 * routes and stations by key, the numbered search types, and the nearby search limited by the
 * RADIUS preference. Lookups that find nothing return an object with empty fields rather than
 * null.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import model.RouteInfo;
import testdata.TestData;

@RunWith(RobolectricTestRunner.class)
public class TransitDatabaseTest {

    private Context context;
    private TransitDatabase db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The database file must be in place before getInstance opens it.
        TestData.installRouteDb(context);
        db = TransitDatabase.getInstance(context);
    }

    /**
     * Joins either stationId or routeId, so one helper serves both route and station results.
     */
    private static String ids(ArrayList<RouteInfo> list, boolean stations) {
        StringBuilder sb = new StringBuilder();
        for (RouteInfo r : list) sb.append(sb.length() == 0 ? "" : ",").append(stations ? r.stationId : r.routeId);
        return sb.toString();
    }

    @Test
    public void routesByIdNumberAndSubwayLine() {
        // The empty third argument is passed through the same way callers pass an unused sub-id.
        RouteInfo route = db.getRoute("010", "91002", "");
        assertEquals("12", route.routeNumber);
        assertEquals("University", route.turnStation);
        // Passing null as the third argument works like "".
        assertEquals("Chuncheon Station", db.getRouteById("010", "91001", null).lastStation);
        // Search type 1 with empty text returns all three active routes, including 1001. Type 3
        // returns only 1001, and type 2 with "2" matches only 91002.
        assertEquals("1001,91001,91002", ids(db.findRoutes("", 1), false));
        assertEquals("91002", ids(db.findRoutes("2", 2), false));
        assertEquals("1001", ids(db.findRoutes("", 3), false));
        // useYn='N' rows are not found
        assertEquals("", db.getRoute("010", "91003", "").routeId);
        assertEquals("", ids(db.findRoutes("13", 2), false));
    }

    @Test
    public void stationsByIdNameAndSearchTypes() {
        RouteInfo station = db.getStation(1, "010", "25003", "");
        assertEquals("Myeongdong", station.stationName);
        // latX holds the station's latitude.
        assertEquals(37.8790, station.latX, 1e-9);
        assertEquals("90002", db.getStation(2, "000", "Line1 Center", "1001").stationId);
        // An unknown station still gives back an object, with stationId "".
        assertEquals("", db.getStation(1, "010", "25006", "").stationId);

        assertEquals("90002,90001,90003", ids(db.searchStations(2, "K10", "", "", ""), true));
        assertEquals("", ids(db.searchStations(3, "Line", "", "", ""), true));
        assertEquals("25001,25002,25003,25004,25005", ids(db.searchStations(4, "100", "", "", ""), true));
        assertEquals("25002", ids(db.searchStations(5, "Hall", "", "", ""), true));
        // Type 6 with empty text returns five stations, while type 1 below returns eight.
        assertEquals(5, db.searchStations(6, "", "", "", "").size());
        assertEquals("25004", ids(db.searchStations(7, "", "010", "25004", ""), true));
        assertEquals(8, db.searchStations(1, "", "", "", "").size());
    }

    @Test
    public void nearbyStationsStayWithinTheRadiusPreference() {
        // default radius 1000 m: University (1131 m) lies in the search box but outside the circle
        assertEquals("25002,25003", ids(db.findNearbyStations(TestData.HERE_LAT, TestData.HERE_LNG), true));

        // commit() writes synchronously, so the very next query already reads the new radius.
        context.getSharedPreferences("app_pref", 0).edit().putInt("RADIUS", 1200).commit();
        ArrayList<RouteInfo> wider = db.findNearbyStations(TestData.HERE_LAT, TestData.HERE_LNG);
        assertEquals("25002,25003,25005,25001", ids(wider, true));
        // The third station lies between 1100 m and 1200 m: it was outside the default 1000 m
        // radius and is inside 1200 m.
        assertTrue(wider.get(2).distanceMeters > 1100 && wider.get(2).distanceMeters < 1200);
    }
}
