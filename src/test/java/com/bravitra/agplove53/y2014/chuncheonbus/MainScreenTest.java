/*
 * Checks the main screen and its neighbours under Robolectric: MainActivity's four tabs
 * (bookmarks, routes, stations, schedules) with their searches, histories and region filters, the
 * bookmark and schedule sort screens, the drawer, and the location consent before the around-me
 * screen. Data is put in through UserDatabase the way the app's own screens save it, the activity
 * is opened through TestHost, and each result is read back from the adapters, the started intents
 * or the database. Many app steps run through the main looper, so the tests drain it with settle
 * or wait with await before asserting.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testdata.Screens.await;
import static testdata.Screens.dialog;
import static testdata.Screens.editText;
import static testdata.Screens.row;
import static testdata.Screens.started;
import static testdata.Screens.text;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.bookmark.BookMarkFragment;
import app.bookmark.RouteListFragment;
import app.bookmark.ScheduleFragment;
import app.bookmark.StationFragment;
import app.db.UserDatabase;
import model.RouteInfo;
import testdata.TestData;
import testdata.TestHost;

/** The main screen: its tabs and their lists, the sort screens and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public final TestHost host = new TestHost();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Lets the main looper run what is due in the next 100 ms (dialog callbacks, list layout). */
    private static void settle() {
        // Runs only what is due within the next 100 ms of looper time, enough for dialog callbacks
        // and list layout without running far ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private MainActivity main(String startTab) {
        // S_APP_START holds the tab position MainActivity opens on, given as a string such as 2.
        app.getSharedPreferences("app_pref", 0).edit().putString("S_APP_START", startTab).commit();
        return host.open(MainActivity.class, null);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(MainActivity a, int position) {
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, so this
        // finds the page fragment at that position.
        return (T) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + a.viewPager.getId() + ":" + position);
    }

    private static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.rvBodyList);
    }

    /** Presses a button of the latest dialog; its listener runs through the main looper. */
    private static void press(int which) {
        // Assumes the latest dialog is an androidx AlertDialog; settle lets its listener's posted
        // work finish.
        dialog().getButton(which).performClick();
        settle();
    }

    /** Saves a bookmark the way the route and station screens do. */
    private void bookmark(String saveType, String saveKey, String name, String stationId, String routeId) {
        RouteInfo b = new RouteInfo();
        b.region = TestData.REGION;
        b.stationId = stationId;
        // An empty station id or route id makes that half of the bookmark blank, so a station-only
        // bookmark has no route number and a route-only one no station name.
        b.stationName = stationId.isEmpty() ? "" : "Myeongdong";
        b.route = new RouteInfo();
        b.route.routeId = routeId;
        b.route.routeNumber = routeId.isEmpty() ? "" : "11";
        UserDatabase.getInstance(app).saveBookmark(saveType, saveKey, name, b, false);
    }

    private long schedule(String time) {
        RouteInfo s = new RouteInfo();
        s.region = TestData.REGION;
        s.stationId = "25003";
        s.stationName = "Myeongdong";
        s.alarmTime = time;
        s.day1 = "Y";
        // Stored switched off, so the schedules test can switch it on and see an alarm booked.
        s.useYn = "N";
        s.route = new RouteInfo();
        s.route.routeId = "91001";
        s.route.routeNumber = "11";
        return UserDatabase.getInstance(app).saveSchedule(-1, s);
    }

    private static String names(List<RouteInfo> list) {
        StringBuilder sb = new StringBuilder();
        // Joins view names with commas, e.g. C, B and A give C,B,A.
        for (RouteInfo r : list) sb.append(sb.length() == 0 ? "" : ",").append(r.viewName);
        return sb.toString();
    }

    @Test
    public void fourTabsStartAtTheSavedTabAndTheTitleBarFollowsTheTab() throws Exception {
        MainActivity a = main("2");
        TabLayout tabs = a.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        // Tab 2 shows the search field with the station hint and hides the title.
        assertEquals(2, a.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, a.searchEdit.getVisibility());
        assertEquals(a.getString(R.string.msg_station_check), a.searchEdit.getHint().toString());
        assertEquals(View.GONE, a.titleView.getVisibility());

        tabs.getTabAt(3).select();
        assertEquals(3, a.viewPager.getCurrentItem());
        // On tab 3 the title replaces the search field and the add-schedule button appears.
        assertEquals(View.VISIBLE, a.titleView.getVisibility());
        assertEquals(View.GONE, a.searchEdit.getVisibility());
        assertEquals(View.VISIBLE, a.addScheduleButton.getVisibility());
    }

    @Test
    public void bookmarksShowLiveArrivalsAndOpenRenameOrDelete() throws Exception {
        bookmark("stationId", "25002", "City Hall", "25002", "");
        bookmark("routeId_stationId", "91001_25003", "To work", "25003", "91001");
        MainActivity a = main("0");
        BookMarkFragment f = page(a, 0);
        // Every list here counts one row before and one after its items, so two bookmarks make 4.
        await(() -> f.adapter.getItemCount() == 4 && f.bookmarks != null);

        // The route-at-stop row (newest first) gets its next bus from the bus API on the timer.
        await(() -> "2 min".equals(text(row(f.listView, 1), R.id.tvCurrentArrivalTime1)));
        // The newest bookmark comes first, so the route-at-stop bookmark is row 1 and City Hall is
        // row 2.
        assertEquals("To work", text(row(f.listView, 1), R.id.tvViewName));
        // The station-only bookmark has no route, so its live arrival area is hidden.
        assertEquals(View.GONE, row(f.listView, 2).findViewById(R.id.LLReal).getVisibility());

        row(f.listView, 1).performClick();
        // A route-at-stop bookmark opens StationRealOnlyMain, while a station bookmark opens
        // StationReal.
        assertEquals("25003", ((RouteInfo) started(a, StationRealOnlyMain.class).getParcelableExtra("VO")).stationId);
        row(f.listView, 2).performClick();
        started(a, StationReal.class);

        row(f.listView, 2).performLongClick();
        // The neutral button of the long-click dialog deletes City Hall, leaving only To work.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("To work", names(UserDatabase.getInstance(app).getBookmarks("")));

        row(f.listView, 1).performLongClick();
        editText(dialog().getWindow().getDecorView()).setText("Home");
        // The positive button saves the name typed into the dialog's edit field.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Home", names(UserDatabase.getInstance(app).getBookmarks("")));
    }

    @Test
    public void bookmarksLoadWhenTheUserSwitchesToTheirTab() throws Exception {
        bookmark("routeId_stationId", "91001_25003", "To work", "25003", "91001");
        MainActivity a = main("1");
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(0).select();
        BookMarkFragment f = page(a, 0);
        await(() -> f.adapter.getItemCount() == 3 && f.listView.findViewHolderForAdapterPosition(1) != null
                && "2 min".equals(text(row(f.listView, 1), R.id.tvCurrentArrivalTime1)));
    }

    @Test
    public void routesTabSearchesListsAllFiltersByRegionAndKeepsAHistory() throws Exception {
        MainActivity a = main("1");
        RouteListFragment f = page(a, 1);
        String noData = a.getString(R.string.msg_no_data);
        // With no route history yet the tab shows the no-data message.
        await(() -> noData.equals(f.messageView.getText().toString()));

        a.searchEdit.setText("11");
        await(() -> f.routeAdapter.getItemCount() == 3); // route 11 between header and footer
        a.findViewById(R.id.btnAll).performClick();
        // The all button lists every route instead of the search result.
        await(() -> f.routeAdapter.getItemCount() == 5); // 11, 12 and subway line 1

        assertEquals(View.VISIBLE, f.regionButton.getVisibility());
        f.regionButton.performClick();
        dialog().getListView().performItemClick(null, 1, 1); // "Subway"
        settle();
        assertEquals(3, f.routeAdapter.getItemCount());
        assertEquals("1", text(row(list(f), 1), R.id.tvRouteNumber));

        row(list(f), 1).findViewById(R.id.LLBody).performClick();
        started(a, MetroRouteReal.class);
        a.searchEdit.setText("");
        // Opening a route records it, so clearing the search shows it as history with its time
        // filled in.
        await(() -> f.routeAdapter.getItemCount() == 3 && !f.routeAdapter.items.get(1).historyTime.isEmpty());

        row(list(f), 1).findViewById(R.id.LLBody).performLongClick();
        // Confirming the long-click dialog deletes the history entry, and the history button
        // reloads it from the database as empty.
        press(DialogInterface.BUTTON_POSITIVE);
        f.historyButton.performClick(); // the history again, from the database
        await(() -> noData.equals(f.messageView.getText().toString()));
    }

    @Test
    public void stationsTabSearchesListsAllFiltersByRegionAndKeepsAHistory() throws Exception {
        MainActivity a = main("2");
        StationFragment f = page(a, 2);
        a.searchEdit.setText("City");
        await(() -> f.stationAdapter.getItemCount() == 3);

        a.findViewById(R.id.btnAll).performClick();
        // stations holds the full list of 8; the Subway filter then leaves 3 stations in 5 rows.
        await(() -> f.stations.size() == 8);
        f.regionButton.performClick();
        dialog().getListView().performItemClick(null, 1, 1); // "Subway"
        assertEquals(5, f.stationAdapter.getItemCount());

        a.searchEdit.setText("City");
        await(() -> f.stationAdapter.getItemCount() == 3);
        row(list(f), 1).performClick();
        assertEquals("25002", ((RouteInfo) started(a, StationReal.class).getParcelableExtra("VO")).stationId);
        a.searchEdit.setText("");
        // Clearing the search shows the visited station as history with its select date filled in.
        await(() -> f.stationAdapter.getItemCount() == 3 && !f.stationAdapter.items.get(1).regSelectDate.isEmpty());
        assertEquals("City Hall", text(row(list(f), 1), R.id.tvStationName));

        row(list(f), 1).performLongClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // Deleting the entry leaves no station history in the database.
        assertEquals(0, UserDatabase.getInstance(app).getStationHistory(1).size());
    }

    @Test
    public void schedulesTabSwitchesAnAlarmDeletesAndAdds() throws Exception {
        schedule("07:30");
        MainActivity a = main("3");
        ScheduleFragment f = page(a, 3);
        await(() -> f.scheduleAdapter.getItemCount() == 3);
        assertEquals("07:30", text(row(list(f), 1), R.id.tvScheduleTime));
        AlarmManager alarms = (AlarmManager) a.getSystemService(Context.ALARM_SERVICE);

        // Switching the schedule on stores useYn Y and books its alarm.
        row(list(f), 1).findViewById(R.id.swSchedule).performClick();
        assertEquals("Y", UserDatabase.getInstance(app).getSchedules().get(0).useYn);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        row(list(f), 1).findViewById(R.id.ibSetting).performClick();
        ScheduleDialog edit = host.open(ScheduleDialog.class, started(a, ScheduleDialog.class));
        assertEquals("[춘천] 11", edit.tvRouteNumber.getText().toString());

        // Deleting the schedule removes both the row and its booked alarm.
        row(list(f), 1).findViewById(R.id.ibRemove).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, UserDatabase.getInstance(app).getSchedules().size());
        assertEquals(null, shadowOf(alarms).getNextScheduledAlarm());

        a.findViewById(R.id.btnAddSchedule).performClick();
        // The add button opens ScheduleDialog in INSERT mode.
        assertEquals("INSERT", started(a, ScheduleDialog.class).getStringExtra("CALL_TYPE"));
    }

    @Test
    public void bookmarkSortSavesTheDraggedOrderAndKeepsEveryRow() throws Exception {
        bookmark("stationId", "25001", "A", "25001", "");
        bookmark("stationId", "25002", "B", "25002", "");
        bookmark("routeId", "91001", "C", "", "91001");
        BookMarkSort s = host.open(BookMarkSort.class, null);
        await(() -> s.adapter.getItemCount() == 5);
        // Rows 1 to 3 hold the bookmarks newest first: C, B, A.
        assertEquals("C,B,A", names(s.adapter.items.subList(1, 4)));

        // Moving 1 to 2 gives B,C,A, then moving 2 to 3 gives B,A,C, the order that is saved after
        // the confirmation dialog.
        s.adapter.onItemMove(1, 2);
        s.adapter.onItemMove(2, 3);
        s.findViewById(R.id.btnSave).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        await(s::isFinishing);
        assertEquals("B,A,C", names(UserDatabase.getInstance(app).getBookmarks("")));
    }

    @Test
    public void scheduleSortSavesTheDraggedOrder() throws Exception {
        schedule("07:00");
        schedule("08:00");
        ScheduleSort s = host.open(ScheduleSort.class, null);
        await(() -> s.adapter.getItemCount() == 4);
        // The later-saved 08:00 schedule is listed first; one move puts 07:00 first, and that
        // order is saved.
        assertEquals("08:00", s.adapter.routes.get(1).alarmTime);

        s.adapter.onItemMove(1, 2);
        s.findViewById(R.id.fabSave).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        await(s::isFinishing);
        assertEquals("07:00", UserDatabase.getInstance(app).getSchedules().get(0).alarmTime);
    }

    @Test
    public void drawerOpensSettingsNoticesAndThePermissionNotice() {
        MainActivity a = main("0");
        a.findViewById(R.id.btnDrawerMenu).performClick();
        for (int i = 0; i < 20; i++) { // the slide moves on draw passes, which no screen makes here
            settle();
            // computeScroll advances the drawer's slide by hand on each pass.
            a.drawerLayout.computeScroll();
        }
        assertTrue(a.drawerLayout.isDrawerOpen(a.navigationView));

        NavigationView nav = a.navigationView;
        nav.getMenu().performIdentifierAction(R.id.nav_setting, 0);
        started(a, PreferencesSetting.class);
        nav.getMenu().performIdentifierAction(R.id.nav_notice, 0);
        started(a, NoticeList.class);
        nav.getMenu().performIdentifierAction(R.id.nav_permission, 0);
        // The permission item opens PermissionNotice with CALL_TYPE MAIN.
        assertEquals("MAIN", started(a, PermissionNotice.class).getStringExtra("CALL_TYPE"));
    }

    @Test
    public void aroundMeAsksForConsentFirstAndBackTwiceLeaves() {
        MainActivity a = main("0");
        a.findViewById(R.id.btnMyAround).performClick();
        settle();
        AlertDialog consent = dialog();
        assertTrue(consent.isShowing());
        ((CheckBox) consent.findViewById(R.id.cbAgree)).setChecked(true);
        ((CheckBox) consent.findViewById(R.id.cbAgreeUp14)).setChecked(true);
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        started(a, MyAround.class);
        assertTrue(app.getSharedPreferences("app_pref", 0).getBoolean("B_LOCATION_USE", false));

        a.onBackPressed();
        // The first back press only shows a toast; the second one closes the activity.
        assertEquals(a.getString(R.string.msg_toastBack), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
