/*
 * Acts as the launcher for the app widgets: place() binds a provider under an id, a configuration
 * screen (ListStationRoute in widget mode, then WidgetStationSettingColor) stores the choice with
 * PrefStore under "widget_pref_" plus the id, and the provider draws and redraws the widget from
 * that setting. Taps click the drawn views so their PendingIntent broadcasts reach the provider,
 * and list rows are read through each RemoteViewsFactory. Because each activity context has its
 * own AppWidgetManager, placed widgets are copied into every new activity's manager, and drawnBy
 * reads the configuration screen's manager. The main looper is idled after each tap or broadcast
 * before views, started activities or stored settings are checked.
 */
package com.bravitra.agplove53.y2014.chuncheonbus.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testdata.Screens.await;
import static testdata.Screens.row;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.db.TransitDatabase;
import app.db.UserDatabase;
import app.util.PrefStore;
import com.bravitra.agplove53.y2014.chuncheonbus.ListStationRoute;
import com.bravitra.agplove53.y2014.chuncheonbus.MainActivity;
import com.bravitra.agplove53.y2014.chuncheonbus.R;
import com.bravitra.agplove53.y2014.chuncheonbus.RouteRealMain;
import com.bravitra.agplove53.y2014.chuncheonbus.StationReal;
import com.bravitra.agplove53.y2014.chuncheonbus.StationRealDialog;
import model.RouteInfo;
import stubserver.StubServer;
import testdata.TestHost;

/** The home-screen widgets and their colour screen, run as the launcher runs them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * Prefix of the providers' list click actions; the tests add "LIST" and a kind number, giving
     * "LIST3", "LIST4" and "LIST5".
     */
    private static final String ACTION = "example.busdev.y2014.chuncheonbus.widget.ACTION_";

    @Rule
    public final TestHost host = new TestHost();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the application's manager, set in setUp; view(id) reads widgets drawn there.
     */
    private ShadowAppWidgetManager widgets;
    /**
     * Every placed widget, keyed by id, is replayed into each activity's manager as that activity
     * is created.
     */
    private final Map<Integer, AppWidgetProviderInfo> placed = new HashMap<>();

    @Before
    public void setUp() {
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Robolectric keeps one AppWidgetManager per activity context: the placed widgets are bound
        // there too before the configuration screens ask for them.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity a, Bundle b) {
                // onActivityPreCreated runs before the activity's onCreate, so a configuration
                // screen finds its widget already bound.
                placed.forEach(shadowOf(AppWidgetManager.getInstance(a))::addBoundWidget);
            }

            @Override public void onActivityCreated(Activity a, Bundle b) {}
            @Override public void onActivityStarted(Activity a) {}
            @Override public void onActivityResumed(Activity a) {}
            @Override public void onActivityPaused(Activity a) {}
            @Override public void onActivityStopped(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            @Override public void onActivityDestroyed(Activity a) {}
        });
    }

    private <T extends Activity> T open(Intent intent) {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) classOf(intent);
        return host.open(type, intent);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A class name that cannot be loaded fails the test instead of returning null.
            throw new AssertionError(e);
        }
    }

    /** The launcher places a widget of this provider under id. */
    private int place(Class<? extends AppWidgetProvider> provider, int id) {
        // Only the provider is filled in; recording it in both the application manager and placed
        // lets later screens see it.
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, provider);
        widgets.addBoundWidget(id, info);
        placed.put(id, info);
        // Returning the id lets a test place a widget and keep its id in one step.
        return id;
    }

    private static Intent configure(int id, Class<?> screen) {
        // The widget id extra is what puts ListStationRoute and the colour screen into their
        // widget mode.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
    }

    /** Picks stop Myeongdong (25003) in ListStationRoute's widget mode, then route 11 when asked. */
    private ListStationRoute pickStop(int id, boolean andRoute) throws Exception {
        // This is the same search as in the station screen tests: three stop rows with Myeongdong
        // at position 1, then route 11 at route row 1.
        ListStationRoute a = open(configure(id, ListStationRoute.class));
        a.searchEdit.setText("Myeong");
        await(() -> a.stationAdapter.getItemCount() == 3);
        row(a.stationListView, 1).performClick();
        if (andRoute) {
            await(() -> a.routeAdapter.getItemCount() == 4);
            row(a.routeListView, 1).performClick();
        }
        // Either path must finish the screen with RESULT_OK; when andRoute is false, picking the
        // stop alone ends it.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return a;
    }

    private View view(int id) {
        return widgets.getViewFor(id);
    }

    /**
     * The widget as a configuration screen drew it; Robolectric hands a PendingIntent's broadcast the
     * sender's context, so the provider's later updates of the widget land there too.
     */
    private static View drawnBy(Activity screen, int id) {
        return shadowOf(AppWidgetManager.getInstance(screen)).getViewFor(id);
    }

    private String text(int id, int viewId) {
        return text(view(id), viewId);
    }

    private static String text(View widget, int viewId) {
        return ((TextView) widget.findViewById(viewId)).getText().toString();
    }

    private static int background(View v) {
        // Works only for views whose background is a ColorDrawable; any other drawable fails the
        // cast.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /** A tap on a widget view: its PendingIntent broadcast reaches the provider. */
    private static void tap(View widget, int viewId) {
        widget.findViewById(viewId).performClick();
        // Idling delivers the broadcast to the provider and runs the work it posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id, int viewId) {
        tap(view(id), viewId);
    }

    /** A broadcast the system sends to this provider only (update, delete). */
    private void system(Class<? extends AppWidgetProvider> provider, String action, int id) throws Exception {
        // A new provider instance gets the intent directly rather than through sendBroadcast; the
        // id goes in both as the single extra and as the one-element array that update and delete
        // carry.
        provider.newInstance().onReceive(app, new Intent(action).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted(Class<?> type) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // start; if no activity was started, the null fails the test with an exception rather than
        // with an assertion message.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private static RouteInfo pref(int id) {
        // Returns null once a delete has cleared the stored setting.
        return (RouteInfo) PrefStore.get(RuntimeEnvironment.getApplication(), "widget_pref_" + id);
    }

    private RemoteViewsService.RemoteViewsFactory factory(Class<? extends RemoteViewsService> service, int id) {
        // setupService creates the service, onGetViewFactory receives the widget id, and onCreate
        // must run before onDataSetChanged or getViewAt.
        RemoteViewsService.RemoteViewsFactory f = Robolectric.setupService(service)
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        f.onCreate();
        return f;
    }

    private String rowText(RemoteViewsService.RemoteViewsFactory f, int position, int viewId) {
        // Inflates the row's RemoteViews against the application just to read one text view.
        return ((TextView) f.getViewAt(position).apply(app, null).findViewById(viewId)).getText().toString();
    }

    /** What a tap on the row sends: the fill-in of its RLBody, as the launcher applies a list row (hidden API). */
    private Bundle sent(RemoteViewsService.RemoteViewsFactory f, int position) {
        RemoteViews row = f.getViewAt(position);
        // With this flag set, applying the row keeps the fill-in intent as a view tag, which the
        // next lines read.
        ReflectionHelpers.callInstanceMethod(row, "addFlags", ClassParameter.from(int.class, 2)); // a collection child
        // The tag key is the framework's internal id named fillInIntent; it is looked up by name
        // because it is not public.
        int tag = Resources.getSystem().getIdentifier("fillInIntent", "id", "android");
        Object response = row.apply(app, null).findViewById(R.id.RLBody).getTag(tag);
        // The fill-in intent inside the stored response carries the row's data as a Bundle under
        // "bundle", which the test forwards as a tap would.
        return ((Intent) ReflectionHelpers.getField(response, "mFillIntent")).getBundleExtra("bundle");
    }

    @Test
    public void oneStopOneRouteWidgetsAreConfiguredReloadAlarmOpenAndForget() throws Exception {
        // Pre-incrementing gives ids 2 and 3 to the two providers.
        int id = 1;
        for (Class<? extends AppWidgetProvider> provider : new Class[]{WidgetStationOne.class, WidgetStationTwo.class}) {
            place(provider, ++id);
            ListStationRoute setup = pickStop(id, true);
            // After the stop and route are picked, the widget flow starts the colour screen;
            // saving it unchanged stores the default transparent white title "#00FFFFFF".
            Activity colours = open(shadowOf(setup).getNextStartedActivity());
            colours.findViewById(R.id.btnSave).performClick();
            assertTrue(colours.isFinishing());
            assertEquals("25003", pref(id).stationId);
            assertEquals("91001", pref(id).routeVo.routeId);
            assertEquals("#00FFFFFF", pref(id).titleColor);

            View widget = drawnBy(setup, id);
            // Before any reload, the stop code follows the stop name in brackets.
            assertEquals("Myeongdong[춘천1003]", text(widget, R.id.tvStationName));
            assertEquals("11 [춘천]", text(widget, R.id.tvRouteNumber));
            // Tapping RLMain reloads: route 11's arrival shows as "2" plus msg_minute, and the
            // place line reads "1" plus msg_place_before.
            tap(widget, R.id.RLMain);
            await(() -> ("2" + app.getString(R.string.msg_minute)).equals(text(widget, R.id.tvRouteTime)));
            // redrawn by the provider from the stored setting
            assertEquals(provider == WidgetStationOne.class ? "Myeongdong[춘천1003]" : "[춘천Myeongdong]", text(widget, R.id.tvStationName));
            assertEquals("1" + app.getString(R.string.msg_place_before), text(widget, R.id.tvRoutePlace));

            // The alarm button opens StationRealDialog for the stored route with call type "ONE".
            tap(widget, R.id.ibAlarm);
            await(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent alarm = nextStarted(StationRealDialog.class);
            assertEquals("91001", ((RouteInfo) alarm.getParcelableExtra("VO")).routeVo.routeId);
            assertEquals("ONE", alarm.getStringExtra("S_ALARM_CALL_TYPE"));

            // Tapping the stop name opens the stop screen.
            tap(widget, R.id.tvStationName);
            assertEquals("25003", ((RouteInfo) nextStarted(StationReal.class).getParcelableExtra("VO")).stationId);

            // Deleting the widget clears its stored setting, so no preference is left behind for
            // the id.
            system(provider, AppWidgetManager.ACTION_APPWIDGET_DELETED, id);
            assertNull(pref(id));
        }
    }

    @Test
    public void stopWidgetsListAllRoutesReloadAndOpenRouteOrStop() throws Exception {
        // Each entry pairs a provider with its RemoteViewsService and the number at the end of its
        // list click action.
        Object[][] kinds = {{WidgetStationThree.class, WidgetStationThreeService.class, "3"},
                {WidgetStationStackView.class, WidgetStationStackViewService.class, "4"}};
        int id = 10;
        for (Object[] kind : kinds) {
            Class<? extends AppWidgetProvider> provider = (Class<? extends AppWidgetProvider>) kind[0];
            place(provider, ++id);
            ListStationRoute setup = pickStop(id, false);
            // The colour screen's intent is taken and dropped; for these widgets the stop alone is
            // enough setting, so that screen is never opened.
            shadowOf(setup).getNextStartedActivity();
            assertEquals("25003", pref(id).stationId);

            RemoteViewsService.RemoteViewsFactory f = factory((Class<? extends RemoteViewsService>) kind[1], id);
            // Loading runs asynchronously after onDataSetChanged, so the test waits for the two
            // routes.
            f.onDataSetChanged();
            await(() -> f.getCount() == 2);
            assertEquals("Myeongdong[춘천1003]", text(id, R.id.tvStationTitle)); // the factory's title
            system(provider, AppWidgetManager.ACTION_APPWIDGET_UPDATE, id); // the provider redraws it from the stored setting
            assertEquals("Myeongdong[춘천1003]", text(id, R.id.tvStationTitle));
            f.onDataSetChanged(); // the host's answer to the factory's own notify keeps the rows
            assertEquals(2, f.getCount());
            assertEquals("11", rowText(f, 0, R.id.tvRouteNumber));
            assertEquals(" 2" + app.getString(R.string.msg_minute), rowText(f, 0, R.id.tvCurrentArrivalTime1));
            assertEquals("12", rowText(f, 1, R.id.tvRouteNumber));

            tap(drawnBy(setup, id), R.id.ibReRoad); // reload: the host asks the factory again, which loads anew
            f.onDataSetChanged();
            // Straight after the reload tap, the factory has emptied its rows; it then refills
            // them.
            assertEquals(0, f.getCount());
            await(() -> f.getCount() == 2);

            // Sends what a tap on row 1 sends: the list's click action with that row's fill-in
            // bundle, which opens RouteRealMain for route 12 and keeps the stop in savedInfo.
            app.sendBroadcast(new Intent(app, provider).setAction(ACTION + "LIST" + kind[2])
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra("bundle", sent(f, 1)));
            shadowOf(Looper.getMainLooper()).idle();
            RouteInfo route = nextStarted(RouteRealMain.class).getParcelableExtra("VO");
            assertEquals("91002", route.routeId);
            assertEquals("12", route.routeNumber);
            assertEquals("010", route.region);
            assertEquals("25003", route.savedInfo.stationId);

            // Tapping the title opens the stop screen.
            tap(drawnBy(setup, id), R.id.tvStationTitle);
            assertEquals("25003", ((RouteInfo) nextStarted(StationReal.class).getParcelableExtra("VO")).stationId);
        }
    }

    @Test
    public void bookmarkWidgetListsBookmarksAndOpensThem() throws Exception {
        // Two kinds of bookmark are saved: stop 25002 under "stationId" with an empty route
        // object, and route 91001 under "routeId".
        TransitDatabase transit = TransitDatabase.getInstance(app);
        RouteInfo stop = transit.getStation(1, "010", "25002", "");
        stop.route = new RouteInfo();
        UserDatabase.getInstance(app).saveBookmark("stationId", "25002", "Home", stop, false);
        RouteInfo route = transit.getStation(1, "010", "25002", "");
        route.route = transit.getRoute("010", "91001", "");
        UserDatabase.getInstance(app).saveBookmark("routeId", "91001", "Route 11", route, false);

        int id = place(WidgetBookMark.class, 20);
        // For the bookmark widget, the colour screen alone configures it and sets RESULT_OK as
        // soon as it opens.
        Activity setup = open(configure(id, WidgetStationSettingColor.class));
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());

        RemoteViewsService.RemoteViewsFactory f = factory(WidgetBookMarkService.class, id);
        f.onDataSetChanged();
        await(() -> f.getCount() == 2);
        // The title joins the app name and the bookmark label; the route bookmark is listed first,
        // and the stop's date starts with msg_today and a newline because it was saved today.
        assertEquals(app.getString(R.string.app_name) + " " + app.getString(R.string.bookmark), text(id, R.id.tvStationTitle));
        assertEquals("Route 11", rowText(f, 0, R.id.tvViewName));
        assertEquals("Home", rowText(f, 1, R.id.tvViewName));
        assertTrue(rowText(f, 1, R.id.tvDate).startsWith(app.getString(R.string.msg_today) + "\n"));

        // An empty key returns both kinds of bookmark, in the same order as the widget rows.
        List<RouteInfo> rows = UserDatabase.getInstance(app).getBookmarks("");
        openRow(id, rows.get(0));
        assertEquals("91001", ((RouteInfo) nextStarted(RouteRealMain.class).getParcelableExtra("VO")).routeId);
        openRow(id, rows.get(1));
        assertEquals("25002", ((RouteInfo) nextStarted(StationReal.class).getParcelableExtra("VO")).stationId);

        // Tapping the bookmark title opens the main screen.
        tap(id, R.id.tvStationTitle);
        nextStarted(MainActivity.class);
    }

    /** A tap on a bookmark row: the row's fill-in (the "bundle") joins the list's click broadcast. */
    private void openRow(int id, RouteInfo vo) {
        // The bundle is built by hand rather than read from a row, with the bookmark under "VO".
        Bundle b = new Bundle();
        b.putParcelable("VO", vo);
        app.sendBroadcast(new Intent(app, WidgetBookMark.class).setAction(ACTION + "LIST5")
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra("bundle", b));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the open colour dialog's A, R, G, B sliders to opaque red and presses OK. */
    private void pickOpaqueRed(Activity screen, int swatchId, String tag) {
        // Clicking the swatch shows a DialogFragment under the given tag, which can be found once
        // the looper has run.
        screen.findViewById(swatchId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) ((androidx.fragment.app.FragmentActivity) screen)
                .getSupportFragmentManager().findFragmentByTag(tag);
        List<SeekBar> bars = new ArrayList<>();
        // The sliders are collected in view order and taken as A, R, G, B; alpha goes to 255 and
        // green and blue to 0, while red is left at its starting value.
        collect(picker.getDialog().getWindow().getDecorView(), bars);
        bars.get(0).setProgress(255);
        bars.get(2).setProgress(0);
        bars.get(3).setProgress(0);
        ((android.app.AlertDialog) picker.getDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first walk that adds every SeekBar under v, in child order.
     */
    private static void collect(View v, List<SeekBar> bars) {
        if (v instanceof SeekBar) bars.add((SeekBar) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), bars);
        }
    }

    @Test
    public void colourScreenSavesPickedColoursAndInitResetsThem() throws Exception {
        int id = place(WidgetStationThree.class, 30);
        // A stop setting is saved directly so that the colour screen has something to edit.
        PrefStore.save(app, TransitDatabase.getInstance(app).getStation(1, "010", "25003", ""), "widget_pref_" + id);

        Activity screen = open(configure(id, WidgetStationSettingColor.class));
        pickOpaqueRed(screen, R.id.tvTitle, "tvTitleColorOMaticDialog");
        // The swatch shows the picked colour at once; saving stores it as "#FFFF0000" while the
        // untouched content colour stays "#00FFFFFF".
        assertEquals(0xFFFF0000, background(screen.findViewById(R.id.tvTitle)));
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals("#FFFF0000", pref(id).titleColor);
        assertEquals("#00FFFFFF", pref(id).contentColor);

        // An update redraws the widget title in the stored colour.
        system(WidgetStationThree.class, AppWidgetManager.ACTION_APPWIDGET_UPDATE, id);
        assertEquals(0xFFFF0000, background(view(id).findViewById(R.id.tvStationTitle)));

        Activity again = open(configure(id, WidgetStationSettingColor.class));
        pickOpaqueRed(again, R.id.tvContent, "tvContentColorOMaticDialog");
        // btnInit sets both colours back to transparent white, undoing the content colour just
        // picked; saving then stores the reset title colour too.
        again.findViewById(R.id.btnInit).performClick();
        assertEquals(0x00FFFFFF, background(again.findViewById(R.id.tvContent)));
        again.findViewById(R.id.btnSave).performClick();
        assertEquals("#00FFFFFF", pref(id).titleColor);
    }

    @Test
    public void dataSaverShowsItsMessageAndOpensTheSettingsInsteadOfLoading() throws Exception {
        int id = place(WidgetStationOne.class, 40);
        RouteInfo stop = TransitDatabase.getInstance(app).getStation(1, "010", "25003", "");
        stop.routeVo = TransitDatabase.getInstance(app).getRoute("010", "91001", "");
        PrefStore.save(app, stop, "widget_pref_" + id);
        system(WidgetStationOne.class, AppWidgetManager.ACTION_APPWIDGET_UPDATE, id);
        // Background data restriction is switched on only after the first draw, so only the tap's
        // reload runs into it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED);

        tap(id, R.id.RLMain);
        // A short idle lets the posted work run: the widget shows msg_data_saving_mode and
        // msg_touch instead of arrivals, and the settings screen for this package's background
        // data restrictions is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(app.getString(R.string.msg_data_saving_mode), text(id, R.id.tvMessage));
        assertEquals(app.getString(R.string.msg_touch), text(id, R.id.tvRouteTime));
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void aFailedReloadKeepsTheWidgetsTapsWhenTheLauncherRebuildsIt() throws Exception {
        for (Class<? extends AppWidgetProvider> provider : new Class[]{WidgetStationOne.class, WidgetStationTwo.class}) {
            // Each provider gets its own id, 60 or 61.
            int id = place(provider, provider == WidgetStationOne.class ? 60 : 61);
            RouteInfo stop = TransitDatabase.getInstance(app).getStation(1, "010", "25003", "");
            stop.routeVo = TransitDatabase.getInstance(app).getRoute("010", "91001", "");
            PrefStore.save(app, stop, "widget_pref_" + id);
            system(provider, AppWidgetManager.ACTION_APPWIDGET_UPDATE, id);
            // Both sources fail only after the first draw, so only the tap's reload meets the
            // error.
            host.server.failing.add(StubServer.CITY);
            host.server.failing.add(StubServer.NATIONAL);

            tap(id, R.id.RLMain);
            await(() -> view(id).findViewById(R.id.tvRouteNumber).getVisibility() == View.INVISIBLE); // the error stage
            // Rebuilding the view from its last RemoteViews checks that the error drawing still
            // carries the click intents.
            widgets.reconstructWidgetViewAsIfPhoneWasRotated(id);
            tap(id, R.id.tvStationName);
            assertEquals("25003", ((RouteInfo) nextStarted(StationReal.class).getParcelableExtra("VO")).stationId);
            // Clearing the failures lets the next provider's first draw load normally.
            host.server.failing.clear();
        }
    }

    @Test
    public void aWidgetWithNoStoredSettingShowsItsErrorText() throws Exception {
        int id = place(WidgetStationStackView.class, 50);
        // No setting was stored for id 50, so the update shows widget_error.
        system(WidgetStationStackView.class, AppWidgetManager.ACTION_APPWIDGET_UPDATE, id);
        assertEquals(View.VISIBLE, view(id).findViewById(R.id.tvMessage).getVisibility());
        assertEquals(app.getString(R.string.widget_error), text(id, R.id.tvMessage));
    }

    @Test
    public void aStoredColourThatIsNoColourIsNotApplied() throws Exception {
        int id = place(WidgetBookMark.class, 60);
        RouteInfo vo = new RouteInfo();
        // The title colour "red" is not in the #AARRGGBB form and leaves the default 0x00FFFFFF,
        // while the valid content colour is applied to the list.
        vo.titleColor = "red";
        vo.contentColor = "#FF112233";
        PrefStore.save(app, vo, "widget_pref_" + id);
        system(WidgetBookMark.class, AppWidgetManager.ACTION_APPWIDGET_UPDATE, id);
        assertEquals(0x00FFFFFF, background(view(id).findViewById(R.id.tvStationTitle)));
        assertEquals(0xFF112233, background(view(id).findViewById(R.id.list)));
    }
}
