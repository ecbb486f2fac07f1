/*
 * Runs BusRouteLoader on Robolectric against a stub server started by TestHost, which answers from
 * fixed data. The tests cover how fields are mapped from the city and national services, values
 * merged in from the route database, distance sums along a route, the timetable, falling back from
 * one service to the other, and the error code when everything fails.
 */
package app.bus.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.function.Function;

import api.ApiException;
import model.RouteInfo;
import stubserver.StubServer;
import testdata.TestHost;

@RunWith(RobolectricTestRunner.class)
public class BusRouteLoaderTest {

    /**
     * Gives each test a fresh server, so the failing set and resultCode don't carry over between
     * tests.
     */
    @Rule
    public final TestHost host = new TestHost();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Joins one field per row with commas, so empty text shows up as consecutive commas. The
     * separator is skipped by identity with the first element, and an empty list yields "".
     */
    private static String join(ArrayList<RouteInfo> list, Function<RouteInfo, Object> field) {
        StringBuilder sb = new StringBuilder();
        for (RouteInfo r : list) sb.append(r == list.get(0) ? "" : ",").append(field.apply(r));
        return sb.toString();
    }

    @Test
    public void arrivalsAtAStop() throws Exception {
        ArrayList<RouteInfo> list = BusRouteLoader.fetchArrivals(context, "25003");
        assertEquals("91001,91002", join(list, r -> r.routeId));
        assertEquals("11,12", join(list, r -> r.routeName));
        assertEquals("2,2", join(list, r -> r.arrivalTime));
        assertEquals("1,1", join(list, r -> r.leftStations));
        assertEquals("71J1002,71J1003", join(list, r -> r.plateNumber));
        assertEquals("Chuncheon Station,Bus Terminal", join(list, r -> r.finalStation));
        assertEquals("1,1", join(list, r -> r.routeType)); // from the route database
    }

    @Test
    public void oneRouteAtAStop() throws Exception {
        ArrayList<RouteInfo> list = BusRouteLoader.fetchRouteArrivals(context, "25002", "91001");
        assertEquals("91001", join(list, r -> r.routeId));
        assertEquals("71J1001", join(list, r -> r.plateNumber));
        assertEquals("2", join(list, r -> r.arrivalTime));
        assertEquals("OK", join(list, r -> r.busState));
    }

    @Test
    public void routeStopsWithTheirBuses() throws Exception {
        ArrayList<RouteInfo> list = BusRouteLoader.loadRouteStopsJsonWithBuses(context, "91001", "11");
        // The route runs out to 25004 and back, so middle stops appear twice: 7 rows for 4 stops.
        assertEquals("25001,25002,25003,25004,25003,25002,25001", join(list, r -> r.stationId));
        assertEquals("true,,,true,,,", join(list, r -> r.hasBus));
        // busCount is an int, so stops without a bus show 0, while hasBus, plateNumber and
        // lowFloor show "".
        assertEquals("1,0,0,1,0,0,0", join(list, r -> r.busCount));
        assertEquals("7001,,,7002,,,", join(list, r -> r.plateNumber));
        assertEquals("1,,,0,,,", join(list, r -> r.lowFloor));
        // The turning stop sits at index 3, where the outbound run ends.
        assertEquals("25004", list.get(3).turnStationId);
        assertEquals("Chuncheon", list.get(0).stationArea); // from the route database
    }

    @Test
    public void routeStopsWithDistancesToATargetStop() throws Exception {
        ArrayList<RouteInfo> list = BusRouteLoader.loadRouteStopsJsonWithDistance(context, "91002", "1", "25005");
        assertEquals("25004,25003,25005,25003,25004", join(list, r -> r.stationId));
        assertEquals(37.8625, list.get(0).latitude, 1e-9);
        // The target stop itself gets no distance, left as "" rather than "0".
        assertEquals("", list.get(2).distanceSum);
        // Allows 15 m of tolerance around 1425 m, so small changes in how the distance is computed
        // don't break the test.
        assertEquals(1425, Integer.parseInt(list.get(1).distanceSum), 15);
        assertEquals(3339, Integer.parseInt(list.get(0).distanceSum), 30);
        // Stops on both sides of the target are the same distance away, because each pass counts
        // from its nearest visit.
        assertEquals(list.get(1).distanceSum, list.get(3).distanceSum);
        assertEquals(list.get(0).distanceSum, list.get(4).distanceSum);
    }

    @Test
    public void distancesToAStopTheRouteServesTwiceCountFromTheNearestPass() throws Exception {
        // The JSON and XML loaders must give the same list and the same distances.
        for (ArrayList<RouteInfo> list : java.util.Arrays.asList(
                BusRouteLoader.loadRouteStopsJsonWithDistance(context, "91001", "11", "25003"),
                BusRouteLoader.loadRouteStopsXmlWithDistance(context, "91001", "11", "25003"))) {
            assertEquals("25001,25002,25003,25004,25003,25002,25001", join(list, r -> r.stationId));
            assertEquals(300, Integer.parseInt(list.get(1).distanceSum), 15);
            // 25002 sits at indexes 1 and 5, one on each side of 25003's two visits, so both sums
            // measure the same 300 m hop.
            assertEquals(list.get(1).distanceSum, list.get(5).distanceSum); // City Hall, either side of Myeongdong
            assertEquals(list.get(0).distanceSum, list.get(6).distanceSum);
        }
    }

    @Test
    public void timetableForAWeekday() {
        ArrayList<RouteInfo> list = BusRouteLoader.loadTimetable("91001", "1");
        // 67 departures, the first from 06:00 to 06:06 and the last starting at 22:30.
        assertEquals(67, list.size());
        assertEquals("06:00", list.get(0).timeFrom);
        assertEquals("06:06", list.get(0).timeTo);
        assertEquals("22:30", list.get(66).timeFrom);
    }

    @Test
    public void cityServiceFailingTheNationalOneAnswers() throws Exception {
        // With the city service down, arrivals must come from the national service with the same
        // routes and times.
        host.server.failing.add(StubServer.CITY);
        ArrayList<RouteInfo> list = BusRouteLoader.fetchArrivals(context, "25003");
        assertEquals("91001,91002", join(list, r -> r.routeId));
        assertEquals("2,2", join(list, r -> r.arrivalTime)); // 120 s
        // lowFloor stays empty for the first route in the fallback answer.
        assertEquals(",1", join(list, r -> r.lowFloor));
    }

    @Test
    public void bothServicesFailing() {
        host.server.failing.add(StubServer.CITY);
        host.server.failing.add(StubServer.NATIONAL);
        ApiException e = assertThrows(ApiException.class, () -> BusRouteLoader.fetchRouteArrivals(context, "25002", "91001"));
        // The error code travels as the exception message, the same "2004" for both failures.
        assertEquals("2004", e.getMessage());
    }

    @Test
    public void nationalResultCodeOtherThan00Fails() {
        // A national reply with result code "99" instead of "00" must raise the same error code as
        // an unreachable server.
        host.server.resultCode = "99";
        ApiException e = assertThrows(ApiException.class, () -> BusRouteLoader.loadRouteStopsXmlWithBuses(context, "91001", "11"));
        assertEquals("2004", e.getMessage());
    }
}
