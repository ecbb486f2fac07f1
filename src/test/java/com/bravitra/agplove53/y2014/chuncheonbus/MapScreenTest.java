/*
 * Opens GoogleMapView with an Intent that carries a CALL_TYPE string and a parcelled RouteInfo
 * under "VO", waits for the map to fill, then reads markers, polylines, circles and the camera
 * back from its GoogleMap. Loading is asynchronous, so each test polls with await until the
 * expected shapes exist before asserting. The TestHost rule opens the screens and exposes a server
 * whose failing list lets a test make a service fail before the screen loads. Route and stop rows
 * come from TransitDatabase, so any edit to a row, such as a line colour, has to happen before the
 * screen is opened.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static testdata.Screens.await;
import static testdata.Screens.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.db.TransitDatabase;
import model.RouteInfo;
import stubserver.StubServer;
import testdata.TestData;
import testdata.TestHost;

/** The map screen in each of its modes, as its callers open it, read back from the Maps stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

    @Rule
    public final TestHost host = new TestHost();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * CALL_TYPE selects the mode: ROUTE, STATION, ALIGHT or METRO_ROUTE in these tests. The cast
     * to Parcelable picks the Parcelable overload of putExtra.
     */
    private GoogleMapView open(String callType, RouteInfo vo) {
        Intent intent = new Intent(context, GoogleMapView.class).putExtra("CALL_TYPE", callType).putExtra("VO", (Parcelable) vo);
        return host.open(GoogleMapView.class, intent);
    }

    private static String title(GoogleMapView view) {
        return ((TextView) view.findViewById(R.id.actvTitle)).getText().toString();
    }

    /**
     * Each title is followed by a comma, so markers titled 0, 1 and 2 give "0,1,2," and an empty
     * map gives "". Order is whatever getMarkers returns, which the assertions rely on.
     */
    private static String titles(GoogleMap map) {
        StringBuilder sb = new StringBuilder();
        for (Marker m : map.getMarkers()) sb.append(m.getTitle()).append(',');
        return sb.toString();
    }

    /**
     * Fails the test with the missing title as the message instead of returning null.
     */
    private static Marker marker(GoogleMap map, String title) {
        for (Marker m : map.getMarkers()) if (title.equals(m.getTitle())) return m;
        throw new AssertionError(title);
    }

    /**
     * A tolerance of 1e-4 degrees is about 11 m of latitude, enough to absorb rounding in computed
     * centres.
     */
    private static void assertCamera(GoogleMap map, double lat, double lng) {
        assertEquals(lat, map.getCameraPosition().target.latitude, 1e-4);
        assertEquals(lng, map.getCameraPosition().target.longitude, 1e-4);
    }

    private RouteInfo cityHall() {
        // Stop 25002 in region 010, read as a full database row so it carries the same coordinates
        // a list screen would pass on.
        return TransitDatabase.getInstance(context).getStation(1, "010", "25002", "");
    }

    @Test
    public void metroLineFromTheLineScreen() throws Exception {
        TransitDatabase.getInstance(context).db.execSQL("update Route set routeTemp = '0052A4' where routeId = '1001'");
        RouteInfo line = TransitDatabase.getInstance(context).findRoutes("", 3).get(0);
        MetroRouteReal lineScreen = host.open(MetroRouteReal.class, new Intent(context, MetroRouteReal.class).putExtra("VO", (Parcelable) line));
        // Going through the line screen's map button tests the Intent the app builds itself, not
        // one assembled here.
        lineScreen.findViewById(R.id.btnMap).performClick();
        Intent intent = shadowOf(lineScreen).getNextStartedActivity();
        assertEquals("METRO_ROUTE", intent.getStringExtra("CALL_TYPE"));

        GoogleMapView view = host.open(GoogleMapView.class, intent);
        assertEquals("1 " + context.getString(R.string.msg_full_route), title(view));
        await(() -> view.map != null && view.map.getPolylines().size() == 4);
        // Stops are titled by their index along the line.
        assertEquals("0,1,2,", titles(view.map));
        Polyline drawn = view.map.getPolylines().get(0);
        assertEquals(3, drawn.getPoints().size());
        assertEquals(0xFF0052A4, drawn.getColor());
        assertCamera(view.map, 37.8800, 127.7300);
    }

    @Test
    public void busRouteWithItsBuses() throws Exception {
        GoogleMapView view = open("ROUTE", TransitDatabase.getInstance(context).findRoutes("11", 2).get(0));
        assertEquals("11 " + context.getString(R.string.msg_route_number) + " " + context.getString(R.string.msg_full_route), title(view));
        await(() -> view.map != null && view.map.getPolylines().size() == 2);
        // Seven stops titled by index plus two buses whose titles carry a "_vehicle" suffix, such
        // as "0_vehicle" and "3_vehicle".
        assertEquals(9, view.map.getMarkers().size());
        assertEquals("0_vehicle", marker(view.map, "0_vehicle").getTitle());
        assertEquals(new LatLng(37.8625, 127.7218).latitude, marker(view.map, "3_vehicle").getPosition().latitude, 1e-6);
        // The seven stops are split into two four-point lines, up over stops 0 to 3 and down over
        // 3 to 6, so stop 3 is in both.
        Polyline up = view.map.getPolylines().get(0), down = view.map.getPolylines().get(1);
        assertEquals(context.getColor(R.color.routeup), up.getColor());
        assertEquals(4, up.getPoints().size());
        assertEquals(4, down.getPoints().size());
        assertEquals(up.getPoints().get(3), down.getPoints().get(0)); // the lines meet at the turning stop
        assertCamera(view.map, 37.8737, 127.7234);
        // InfoWindowAdapter is an inner class, so it is built on the screen instance.
        // getInfoWindow fills its views for the given marker, and the test reads them back.
        GoogleMapView.InfoWindowAdapter windows = view.new InfoWindowAdapter(view);
        windows.getInfoWindow(marker(view.map, "0"));
        assertEquals("[ 춘천1001 ]", windows.stationQrView.getText().toString());
    }

    @Test
    public void busRouteStopsFromTheXmlApiWhenTheCityApiFails() throws Exception {
        // Only the city service fails, so the route is loaded from the national service instead.
        host.server.failing.add(StubServer.CITY);
        GoogleMapView view = open("ROUTE", TransitDatabase.getInstance(context).findRoutes("11", 2).get(0));
        await(() -> view.map != null && view.map.getPolylines().size() == 2);
        // The national stop list has no buses: the seven stops alone are drawn.
        assertEquals(7, view.map.getMarkers().size());
        assertFalse(titles(view.map).contains("_vehicle"));
    }

    @Test
    public void routeWithNoStopsShowsItsError() throws Exception {
        RouteInfo route = TransitDatabase.getInstance(context).findRoutes("11", 2).get(0);
        // A route id with no stop data, so the screen has nothing to draw.
        route.routeId = "91003";
        GoogleMapView view = open("ROUTE", route);
        await(() -> view.findViewById(R.id.snackbar_text) != null);
        assertEquals("No route information.", ((TextView) view.findViewById(R.id.snackbar_text)).getText().toString());
        assertEquals(0, view.map.getPolylines().size());
        // With no route, the camera stays at the screen's default centre.
        assertCamera(view.map, view.defaultCenter.latitude, view.defaultCenter.longitude);
    }

    @Test
    public void stopsNearAStopThenAnotherRadiusThenATap() throws Exception {
        GoogleMapView view = open("STATION", cityHall());
        await(() -> view.map != null && view.map.getCircles().size() == 11); // RADIUS unset: 1000 m
        assertEquals(" [ 2 개 ]", view.stationCountView.getText().toString());
        // The fourth circle is 300 m: 11 circles at 1000 m and 6 at 500 m, one more per 100 m of
        // radius.
        assertEquals(300, view.map.getCircles().get(3).getRadius(), 0);
        assertEquals("0,0,1,", titles(view.map)); // the stop itself, then both stops found

        view.findViewById(R.id.fabRadius).performClick();
        AlertDialog picker = dialog();
        // List position 3 is the 500 m entry. The choice is stored under RADIUS and the search
        // runs again.
        picker.getListView().performItemClick(null, 3, 3); // 500 m
        await(() -> view.map.getCircles().size() == 6);
        assertEquals(500, context.getSharedPreferences("app_pref", Context.MODE_PRIVATE).getInt("RADIUS", 0));
        assertEquals(" [ 2 개 ]", view.stationCountView.getText().toString());

        // A tap moves the search centre to the tapped point, so the stops are searched again and
        // the camera follows.
        view.onMapClick(new LatLng(37.8625, 127.7218)); // by the bus terminal
        await(() -> " [ 1 개 ]".equals(view.stationCountView.getText().toString()));
        assertEquals("25004", view.stations.get(0).stationId);
        assertCamera(view.map, 37.8625, 127.7218);
    }

    @Test
    public void failedRadiusReadFallsBackTo500() throws Exception {
        GoogleMapView view = open("STATION", cityHall());
        await(() -> view.map != null && view.map.getCircles().size() == 11);
        view.findViewById(R.id.fabRadius).performClick();
        // Position 99 is past the end of the radius list, and the stored radius still ends up as
        // 500 m.
        dialog().getListView().performItemClick(null, 99, 99);
        await(() -> view.map.getCircles().size() == 6);
        assertEquals(500, context.getSharedPreferences("app_pref", Context.MODE_PRIVATE).getInt("RADIUS", 0));
    }

    @Test
    public void getOffStopAndPositionJoined() throws Exception {
        RouteInfo alight = cityHall();
        // The target is the stop's own position and the current position a nearby point, so a
        // single two-point red line joins them.
        alight.targetLatitude = alight.latX;
        alight.targetLongitude = alight.longY;
        alight.currentLatitude = 37.8701;
        alight.currentLongitude = 127.7252;
        GoogleMapView view = open("ALIGHT", alight);
        await(() -> view.map != null && view.map.getPolylines().size() == 1);
        assertEquals("0,current,", titles(view.map));
        assertEquals(2, view.map.getPolylines().get(0).getPoints().size());
        assertEquals(0xFFFF0000, view.map.getPolylines().get(0).getColor());
        // The camera centres between the two points: (37.8813 + 37.8701) / 2 = 37.8757 and
        // (127.7298 + 127.7252) / 2 = 127.7275.
        assertCamera(view.map, (37.8813 + 37.8701) / 2, (127.7298 + 127.7252) / 2);
    }

    @Test
    public void mapTypesAndInfoWindowsByTitle() throws Exception {
        RouteInfo here = new RouteInfo(); // as the stops-near-me screen hands on the device's position
        // The id "current" makes the screen treat the row as the device's position, not as a stop.
        here.stationId = "current";
        here.latitude = TestData.HERE_LAT;
        here.longitude = TestData.HERE_LNG;
        GoogleMapView view = open("STATION", here);
        await(() -> view.map != null && view.map.getCircles().size() == 11);
        assertEquals("current,0,1,", titles(view.map)); // the device position, then both stops found

        view.findViewById(R.id.map_geo).performClick();
        // These are the GoogleMap type codes for satellite (2) and terrain (3).
        assertEquals(2, view.map.getMapType());
        view.findViewById(R.id.map_terrain).performClick();
        assertEquals(3, view.map.getMapType());

        GoogleMapView.InfoWindowAdapter windows = view.new InfoWindowAdapter(view);
        windows.getInfoWindow(marker(view.map, "1"));
        assertEquals("Myeongdong", windows.stationNameView.getText().toString());
        assertEquals("[ 춘천1003 ]", windows.stationQrView.getText().toString());
        assertEquals(View.VISIBLE, windows.stationAreaView.getVisibility());
        windows.getInfoWindow(marker(view.map, "current"));
        // The device's marker gets a fixed name, and the region row is hidden because it has no
        // stop code.
        assertEquals("My location", windows.stationNameView.getText().toString());
        assertEquals(View.GONE, windows.stationAreaView.getVisibility());
    }
}
