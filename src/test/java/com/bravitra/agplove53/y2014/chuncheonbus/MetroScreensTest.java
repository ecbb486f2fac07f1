package com.bravitra.agplove53.y2014.chuncheonbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testdata.Screens.await;
import static testdata.Screens.confirm;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.SimpleTimeZone;

import app.util.DayType;
import java.util.TimeZone;

import app.db.TransitDatabase;
import app.db.UserDatabase;
import app.util.AppUtils;
import model.RouteInfo;
import testdata.TestHost;

/** The metro station, line and timetable screens as the app opens them, on the route database test data. */
@RunWith(RobolectricTestRunner.class)
public class MetroScreensTest {

    @Rule
    public final TestHost host = new TestHost();
    private final Context context = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        TransitDatabase.getInstance(context).db.execSQL("update Route set routeTemp = '0052A4' where routeId = '1001'");
    }

    @After
    public void tearDown() {
        // titleAt replaces the JVM-wide default time zone, and leaving it changed would shift
        // dates in the next test.
        TimeZone.setDefault(zone);
    }

    /** Line 1's middle station as a line's station list hands it on: a database row with its transfer lines. */
    private RouteInfo station() {
        return TransitDatabase.getInstance(context).getStation(1, "000", "90002", "");
    }

    private <T extends android.app.Activity> T open(Class<T> screen, RouteInfo vo) {
        return host.open(screen, new Intent(context, screen).putExtra("VO", (Parcelable) vo));
    }

    private static void tapStrip(RecyclerView strip) {
        // The RecyclerView has no view holders until it is measured and laid out, and
        // findViewHolderForAdapterPosition would return null.
        strip.measure(0, 0);
        strip.layout(0, 0, 1000, 200);
        View line = strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnRouteName);
        assertEquals(View.VISIBLE, line.getVisibility()); // line 1 is one of the station's lines (stationTemp)
        line.performClick();
    }

    @Test
    public void stationHeaderReloadAndTimetable() throws Exception {
        MetroStationReal view = open(MetroStationReal.class, station());
        assertEquals("Line1 Center", view.stationNameText.getText().toString());
        // The region and route number are split over two TextViews that together read "[ region
        // route ]".
        assertEquals("[ " + AppUtils.getRegionName("000"), view.regionText.getText().toString());
        assertEquals(" " + AppUtils.getRouteNumberLabel("1001") + " ]", view.stationQrText.getText().toString());
        assertEquals(0xFF0052A4, view.stationNameText.getCurrentTextColor());

        // The move button appears only once the live arrivals load has finished, so this await
        // marks the end of loading.
        await(() -> view.moveButton.getVisibility() == View.VISIBLE);
        assertEquals("Live arrivals: No arrival information.\n\nPlease check the timetable.", view.messageText.getText().toString());
        assertTrue(view.countText.getText().length() > 0);
        view.moveButton.performClick();
        Intent timetable = shadowOf(view).getNextStartedActivity();
        assertEquals(MetroTimeTable.class.getName(), timetable.getComponent().getClassName());
        assertEquals("90002", ((RouteInfo) timetable.getParcelableExtra("VO")).stationId);
    }

    @Test
    public void stationLineStripAndBookmark() throws Exception {
        RouteInfo transfer = station(); // the same station reached on line 2
        transfer.stationType = "1002";
        MetroStationReal view = open(MetroStationReal.class, transfer);
        assertEquals(0xFF000000, view.stationNameText.getCurrentTextColor());
        // The strip holds one other line, and the add button shows once the bookmark state is
        // known.
        await(() -> view.menuAdapter.getItemCount() == 1 && view.addFavoriteButton.getVisibility() == View.VISIBLE);

        UserDatabase user = UserDatabase.getInstance(context);
        view.addFavoriteButton.performClick();
        // Both adding and removing ask first, and the bookmark changes only after confirm.
        confirm();
        assertTrue(user.hasBookmark("000", "stationId", "90002"));
        assertEquals(View.VISIBLE, view.removeFavoriteButton.getVisibility());
        view.removeFavoriteButton.performClick();
        confirm();
        assertFalse(user.hasBookmark("000", "stationId", "90002"));
        assertEquals(View.VISIBLE, view.addFavoriteButton.getVisibility());

        tapStrip(view.findViewById(R.id.rvMenuList));
        assertEquals("1001", view.station.stationType);
        assertEquals(" " + AppUtils.getRouteNumberLabel("1001") + " ]", view.stationQrText.getText().toString());
        assertEquals(0xFF0052A4, view.stationNameText.getCurrentTextColor());
    }

    @Test
    public void stationPlaceAndLineMap() throws Exception {
        MetroStationReal view = open(MetroStationReal.class, station());
        view.findViewById(R.id.btnPlace).performClick();
        // The place button starts the map asynchronously, so the test waits for the Intent before
        // taking it.
        await(() -> shadowOf(view).peekNextStartedActivity() != null);
        Intent map = shadowOf(view).getNextStartedActivity();
        assertEquals(GoogleMapView.class.getName(), map.getComponent().getClassName());
        assertEquals("STATION", map.getStringExtra("CALL_TYPE"));
        // The map gets the station's own coordinates in latX, with CALL_TYPE STATION.
        assertEquals(37.8950, ((RouteInfo) map.getParcelableExtra("VO")).latX, 1e-6);

        view.findViewById(R.id.btnLineMap).performClick();
        Intent page = shadowOf(view).getNextStartedActivity();
        assertEquals(WebBrowser.class.getName(), page.getComponent().getClassName());
        assertEquals("MetroLineMap", page.getStringExtra("TYPE"));
    }

    @Test
    public void lineColourEndsReloadScrollBookmarkAndMap() throws Exception {
        MetroRouteReal view = open(MetroRouteReal.class, TransitDatabase.getInstance(context).findRoutes("", 3).get(0));
        assertEquals("0052A4", view.route.colorHex);
        assertEquals("Line1 North", view.route.originName);
        assertEquals("Line1 South", view.route.destinationName);
        assertEquals("[ 1 ]", view.routeNumberView.getText().toString());
        assertEquals(0xFF0052A4, view.routeNumberView.getCurrentTextColor());
        // The message and the one-item line strip show that the first load has finished.
        await(() -> "No arrival information.".contentEquals(view.messageView.getText()) && view.menuAdapter.getItemCount() == 1);

        ArrayList<RouteInfo> rows = new ArrayList<>();
        // Thirty blank rows give a last adapter position of 31, so the list holds two positions
        // beyond the rows. The bottom button must reach 31, and the top button position 0.
        for (int i = 0; i < 30; i++) rows.add(new RouteInfo());
        view.listAdapter.updateItems(rows);
        // updateItems posts work to the main looper, which has to run before the scroll buttons
        // have rows to move over.
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayoutManager layout = view.layoutManager;
        view.findViewById(R.id.fabBottom).performClick();
        await(() -> layout.findLastVisibleItemPosition() == 31);
        view.findViewById(R.id.fabTop).performClick();
        await(() -> layout.findFirstVisibleItemPosition() == 0);

        UserDatabase user = UserDatabase.getInstance(context);
        await(() -> view.addFavoriteButton.getVisibility() == View.VISIBLE);
        view.addFavoriteButton.performClick();
        confirm();
        assertTrue(user.hasBookmark("000", "routeId", "1001"));
        view.removeFavoriteButton.performClick();
        confirm();
        assertFalse(user.hasBookmark("000", "routeId", "1001"));

        view.findViewById(R.id.btnMap).performClick();
        Intent map = shadowOf(view).getNextStartedActivity();
        assertEquals("METRO_ROUTE", map.getStringExtra("CALL_TYPE"));
        assertEquals("1001", ((RouteInfo) map.getParcelableExtra("VO")).routeId);
    }

    @Test
    public void timetableDayButtonsChangeTheTitleAndReload() throws Exception {
        MetroTimeTable view = open(MetroTimeTable.class, station());
        await(() -> "No data.".contentEquals(view.messageView.getText()));
        // Clearing the message lets the next await see a second load, not the first one's text.
        view.messageView.setText("");
        view.findViewById(R.id.btnSaturDay).performClick();
        assertEquals("[Line1 Center] 1호선 [Saturday] Timetable", view.titleView.getText().toString());
        await(() -> "No data.".contentEquals(view.messageView.getText())); // loaded again
        view.findViewById(R.id.btnHoliDay).performClick();
        assertTrue(view.titleView.getText().toString().endsWith(" [Sunday/Holiday] Timetable"));
        view.findViewById(R.id.btnWeekDay).performClick();
        assertTrue(view.titleView.getText().toString().endsWith(" [Weekday] Timetable"));
    }

    // ---- the day type of today, as the timetable's title shows it ----

    private static final String[] HOLIDAYS = {"0101", "0301", "0505", "0606", "0815", "1003", "1009", "1225"};

    /** Today's date (UTC) moved by the given days. */
    private static Calendar day(int days) {
        // UTC matches titleAt, which sets its fields in UTC and turns the difference into an
        // offset.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.add(Calendar.DATE, days);
        return c;
    }

    private static boolean holiday(Calendar c) {
        // Month is zero-based in Calendar, hence +1. The key is MMdd, matched against the fixed
        // list.
        return Arrays.asList(HOLIDAYS).contains(String.format("%02d%02d", c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE)));
    }

    /** The first day within 20 days either side matching the test (offsets have to fit a time zone's int). */
    private static Integer find(java.util.function.Predicate<Calendar> test) {
        // Offsets alternate 0, +1, −1, +2, −2 …, so the nearest match wins, and null comes back if
        // none lies within 20 days. 20 days is 1,728,000,000 ms, under the int limit of
        // 2,147,483,647.
        for (int d = 0; d <= 20; d++) {
            if (test.test(day(d))) return d;
            if (test.test(day(-d))) return -d;
        }
        return null;
    }

    /** Opens the timetable with the local clock at the given day and time, via the default time zone. */
    private String titleAt(int days, int hour, int minute) {
        Calendar target = day(days);
        target.set(Calendar.HOUR_OF_DAY, hour);
        target.set(Calendar.MINUTE, minute);
        // The offset is the target instant minus now, so a local clock in this zone reads the
        // target's UTC date and time. The offset is cast to int, which is why find stays within 20
        // days.
        TimeZone.setDefault(new SimpleTimeZone((int) (target.getTimeInMillis() - System.currentTimeMillis()), "test"));
        return open(MetroTimeTable.class, station()).titleView.getText().toString();
    }

    @Test
    public void saturdayAndSunday() {
        // A Saturday that is a holiday would show the holiday title, so holidays are excluded
        // here. Any Sunday shows the Sunday/Holiday title either way.
        int saturday = find(c -> c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY && !holiday(c));
        assertTrue(titleAt(saturday, 12, 0).endsWith(" [Saturday] Timetable"));
        int sunday = find(c -> c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        assertTrue(titleAt(sunday, 12, 0).endsWith(" [Sunday/Holiday] Timetable"));
    }

    @Test
    public void holidaysAndBadDates() {
        // The JVM clock can only be moved about 24 days through the time zone, so the holiday rule is read directly.
        assertEquals("HOLI", DayType.of("20261225"));
        // A date missing a digit fails the format check (ERROR_VERIFY), and a day past the end of
        // its month gives ERROR_WEEK.
        assertEquals("SUN", DayType.of("20261227"));
        assertEquals("ERROR_VERIFY", DayType.of("2026122"));
        assertEquals("ERROR_WEEK", DayType.of("20260230"));
    }
}
