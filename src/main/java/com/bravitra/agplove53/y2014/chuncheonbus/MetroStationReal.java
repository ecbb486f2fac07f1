/*
 * Shows one metro station, passed in the "VO" intent extra, as a header, a sticky-header route
 * list, a horizontal transfer-line menu, favourite and shortcut controls, and a banner ad.
 * onCreate wires the views and starts MenuTask and FavoriteStateTask. onResume calls
 * restartReload, whose Timer repeatedly starts a fresh RouteTask to fill the route list and a
 * CountdownTask to show the seconds until the next reload. Every background task runs on
 * BackgroundTask.EXECUTOR, and each task field is cancelled and replaced before a new task is
 * started. The timer, its TimerTask and the route and countdown tasks are switched under the
 * activity's monitor and are torn down in onPause and onDestroy.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import message.MessageUtils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import api.ApiException;
import base.BaseActivity;
import ads.AdState;
import app.db.TransitDatabase;
import app.db.UserDatabase;
import decoration.HeaderDecoration;
import app.listener.MetroStationAdListener;
import app.listener.MetroStationDismissListener;
import app.listener.MetroStationLayoutListener;
import app.listener.MetroStationAdsInitListener;
import model.RouteInfo;
import app.model.StationDetail;
import app.station.MenuAdapter;
import app.station.MetroRouteAdapter;
import app.station.RefreshListRunnable;
import task.BackgroundTask;
import app.util.AppUtils;
import app.util.DividerDecoration;
import app.util.LocaleContextWrapper;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MetroStationReal extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    // toast
    public static Toast lastToast;

    // vo
    public RouteInfo station = new RouteInfo();
    public boolean reloading;

    // recyclerview
    public RecyclerView recyclerView;
    /**
     * Pull-to-refresh container. Its listener is this activity, so a pull calls onRefresh and
     * restarts the reload cycle. RouteTask turns its spinner on with progress code "1" and off
     * with "2".
     */
    public SwipeRefreshLayout refreshLayout;

    // adapter
    public MetroRouteAdapter stationAdapter;

    // menu list
    public MenuAdapter menuAdapter;

    // sticky-headers
    public HeaderDecoration pagingHelper;

    // views
    public TextView beforeStationText;
    public TextView afterStationText;
    public TextView messageText;
    public TextView countText;
    public TextView stationNameText;
    public TextView regionText;
    public TextView stationQrText;
    public TextView stationAreaText;
    public TextView stationTypeText;
    public TextView routeDestText;
    public Button moveButton;
    /**
     * Anchor for the station-info popup, which InfoTask drops down directly below this button.
     */
    public AppCompatImageButton infoButton;
    public ProgressBar loadingProgress;
    public ProgressBar countProgress;
    /**
     * Hidden while the route list scrolls and shown again when scrolling stops. It restarts the
     * reload cycle when tapped.
     */
    public FloatingActionButton refreshFab;

    // theme
    public RelativeLayout titleLayout;
    public TextView titleText;

    // buttons
    public AppCompatImageButton addFavoriteButton;
    /**
     * Only one of the two favourite buttons is visible at a time. FavoriteStateTask and the dialog
     * handlers in onClick each set one to VISIBLE and the other to GONE.
     */
    public AppCompatImageButton removeFavoriteButton;

    /**
     * These three fields are only replaced inside synchronized methods or blocks on this activity,
     * so the Timer thread and the UI thread never swap them at the same time.
     */
    public CountdownTask countdownTask;
    public Timer reloadTimer;
    public TimerTask reloadTask;
    public FavoriteStateTask favoriteTask;
    public RouteTask routeTask;
    public PlaceTask placeTask;
    public InfoTask infoTask;
    /**
     * Kept in a field so the popup built in InfoTask.onPostExecute stays reachable after that
     * method returns.
     */
    public PopupWindow infoPopup;
    public MenuTask menuTask;
    public AdView adView;
    public FrameLayout adContainer;

    /**
     * Stops the repeating reload and the running countdown in one locked step. purge drops the
     * cancelled task from the timer queue, and nulling the fields lets restartReload build fresh
     * objects.
     */
    public final synchronized void cancelTimers() {
        if (reloadTimer != null) { reloadTimer.cancel(); reloadTimer.purge(); reloadTimer = null; }
        if (reloadTask != null) { reloadTask.cancel(); reloadTask = null; }
        if (countdownTask != null) { countdownTask.cancel(); countdownTask = null; }
    }

    /**
     * Counts down the seconds to the next automatic reload, driving the countProgress bar and the
     * countText number. restartReload starts a new one on every timer run, cancelling the previous
     * one first.
     */
    public final class CountdownTask extends BackgroundTask<Integer, Integer, Boolean> {
        public int reloadSeconds = 60;


        @Override
        public final void onPreExecute() {
            SharedPreferences pf = MetroStationReal.this.getSharedPreferences(
                    "app_pref", Context.MODE_PRIVATE);
            // The interval is stored as a string preference and parsed here, with "60" as the
            // default. A value that is not a number makes parseInt throw.
            reloadSeconds = Integer.parseInt(pf.getString("S_AUTO_RELOAD_TIME", "60"));
        }

        @Override
        public final Boolean doInBackground(Integer... integers) {
            // Publishing 0 first resets the bar and the counter before the first one-second sleep.
            publishProgress(0);

            // One tick per second, checking for cancellation before each tick. With 60 the ticks
            // run i = 0 to 59, about sixty seconds in all, and the method returns true only if it
            // was not cancelled.
            for (int i=0; i<reloadSeconds; i++) {
                if (isCancelled()) return false;

                publishProgress(i);
                SystemClock.sleep(1000L);  // 1초 쉬기
            }

            return true;
        }


        /**
         * Maps a tick to a percentage so the last tick reaches 100. With 60 seconds: i=0 gives 0,
         * i=30 gives 3000/59 = 50, and i=59 gives 5900/59 = 100. The counter shows reloadSeconds -
         * i, so 60 counts down to 1.
         */
        @Override
        public final void onProgressUpdate(Integer... values) {
            int percent = values[0] * 100 / (reloadSeconds-1);
            percent = percent * 100 / 100;

            // 프로그래스 설정
            if (!MetroStationReal.this.isFinishing()) {
                // The isFinishing checks keep a late tick from touching the views of an activity
                // that is closing.
                if (countProgress != null) countProgress.setProgress(percent);
            }

            // 카운트 설정
            String count = String.valueOf(reloadSeconds - values[0]);
            if (!MetroStationReal.this.isFinishing()) {
                if (countText != null) countText.setText(count);
            }
        }


        /**
         * Nothing is done at the end. The next timer run starts a new countdown along with the new
         * RouteTask.
         */
        @Override
        public final void onPostExecute(Boolean aBoolean) {

        }


        @Override
        public final void onCancelled() {

        }
    }

    /**
     * Schedules a new repeating reload. The first run comes after 100 ms and later runs come every
     * reloadSeconds seconds. Each run replaces the RouteTask and the CountdownTask. It is called
     * from onResume, onRefresh and the two refresh buttons.
     */
    public final synchronized void restartReload() {
        // 시간마다 시간 표출해주기
        if (reloadTask != null) {reloadTask.cancel(); reloadTask = null;}
        reloadTask = new TimerTask() {
            @Override
            public final void run() {
                // Runs on the Timer thread, so it takes the same lock as restartReload,
                // cancelTimers and onPause before it touches the task fields.
                synchronized (MetroStationReal.this) {
                    // A run of a task that has already been replaced or cancelled returns here.
                    // Without this check, a stale run firing just after a restart or pause would
                    // start an extra RouteTask and CountdownTask.
                    if (reloadTask != this) return;
                    // Task
                    if (routeTask != null) { routeTask.cancel(); routeTask = null; }
                    routeTask = new RouteTask();
                    routeTask.executeOnExecutor(BackgroundTask.EXECUTOR);

                    // countdown
                    if (countdownTask != null) { countdownTask.cancel(); countdownTask = null; }
                    countdownTask = new CountdownTask();
                    countdownTask.executeOnExecutor(BackgroundTask.EXECUTOR);
                }
            }
        };
        // Only one Timer may be active. Otherwise the old timer's thread would keep firing
        // alongside the new one.
        if (reloadTimer != null) reloadTimer.cancel();
        reloadTimer = new Timer();

        SharedPreferences pf = this.getSharedPreferences(
                "app_pref", Context.MODE_PRIVATE);
        // Reads the same preference and default as CountdownTask, so the timer period and the
        // countdown length agree.
        int reloadSeconds = Integer.parseInt(pf.getString("S_AUTO_RELOAD_TIME", "60"));

        // The period is in milliseconds: the default 60 gives 60 * 1000 = 60000 ms between
        // reloads.
        reloadTimer.schedule(reloadTask, 100L, reloadSeconds * 1000);
    }

    /**
     * Loads the items for the route list and reports screen state through progress codes. "1"
     * means loading started, "2" means loading finished, and "3" shows the message in values[1]
     * with the move button.
     */
    public final class RouteTask extends BackgroundTask<String, String, ArrayList<RouteInfo>> {
        public final MetroStationReal activity = MetroStationReal.this;

        @Override
        public final void onPreExecute() {

        }

        @Override
        public final ArrayList<RouteInfo> doInBackground(String... strings) {
            ArrayList<RouteInfo> items;
            publishProgress("1");
            try {
                switch (station.region) {
                    case "000":
                        items = new ArrayList<>();
                        break;
                    default:
                        items = new ArrayList<>();
                        break;
                }
                // NOT-DATA
                publishProgress("2");

                // An empty result leads to a code "3" message naming the missing arrivals and
                // suggesting the timetable. The move button that code "3" reveals opens that
                // timetable.
                if (items.size() == 0) {
                    String message = "";
                    message += MetroStationReal.this.getString(R.string.routeRealMain) + " ";
                    message += MetroStationReal.this.getString(R.string.msg_station_route_no_arrval);
                    message += "\n\n";
                    message += MetroStationReal.this.getString(R.string.msg_timeTableCheck);
                    publishProgress("3", message);
                }
            } catch (Exception e) {
                // NOT-DATA
                publishProgress("2");

                // On failure the list is emptied. An ApiException's message is turned into display
                // text by MessageUtils; any other exception shows the generic delay text.
                items = new ArrayList<>();
                e.printStackTrace();
                String message = MetroStationReal.this.getString(R.string.msg_data_delayed) +
                        "\n" + MetroStationReal.this.getString(R.string.msg_data_try_again_later);
                if (e instanceof ApiException)
                    message = MessageUtils.getErrorMessage(e.getMessage());
                try {
                    // doInBackground runs off the UI thread, so the toast is posted to the main
                    // thread through runOnUiThread.
                    MetroStationReal.this.runOnUiThread(new MetroStationToastRunnable(this, message));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                publishProgress("3", message);
            }

            return items;
        }

        @Override
        public final void onProgressUpdate(String... values) {
            // Progress can arrive after the activity starts finishing, and its views are then left
            // untouched.
            if (MetroStationReal.this.isFinishing()) {
                return;
            }
            String type = values[0];
            // The codes are handled here. "1" shows the loading text, the spinner and the refresh
            // indicator. "2" clears the message and the spinner. "3" shows values[1] together with
            // the move button.
            switch (type) {
                case "1": {
                    moveButton.setVisibility(View.GONE);
                    messageText.setText(R.string.msg_dataing);
                    messageText.setVisibility(View.VISIBLE);
                    loadingProgress.setVisibility(View.VISIBLE);
                    refreshLayout.setRefreshing(true);
                    break;
                }
                case "2": {
                    moveButton.setVisibility(View.GONE);
                    messageText.setText("");
                    messageText.setVisibility(View.GONE);
                    // The spinner is hidden only if it is still visible, and only if the view
                    // exists.
                    if (loadingProgress != null &&  loadingProgress.getVisibility() == View.VISIBLE) loadingProgress.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    break;
                }
                case "3": {
                    messageText.setText(values[1]);
                    messageText.setVisibility(View.VISIBLE);
                    moveButton.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }

        @Override
        public final void onPostExecute(ArrayList<RouteInfo> items) {
            if (MetroStationReal.this.isFinishing()) {
                return;
            }

            // The menu is reloaded only when the station came with transfer lines.
            if (!TextUtils.isEmpty(AdState.currentTransferRoutes)) {
                if (menuTask != null) { menuTask.cancel(); menuTask = null; }
                menuTask = new MenuTask();
                menuTask.executeOnExecutor(BackgroundTask.EXECUTOR);
            }

            // Hands the whole result to the adapter. The empty list from a failure also replaces
            // whatever was shown before.
            stationAdapter.setItems(items);
        }

        /**
         * Publishes code "2" so a run cancelled mid-load asks for the spinner and the refresh
         * indicator to be cleared.
         */
        @Override
        public final void onCancelled() {
            // NOT-DATA
            publishProgress("2");
        }
    }

    /**
     * Decides which favorite button to show. The key is stationId followed by stationIdSub; the add
     * and remove calls in onClick build the same key and must stay in step with it.
     */
    public final class FavoriteStateTask extends BackgroundTask<String, String, Boolean> {

        @Override
        public final void onPreExecute() {

        }

        @Override
        public final Boolean doInBackground(String... strings) {
            // Looks up whether a bookmark exists for this station's region under the "stationId"
            // key type. The result selects which favourite button is shown.
            return UserDatabase.getInstance(MetroStationReal.this).hasBookmark(
                    station.region, "stationId",
                    station.stationId + station.stationIdSub);
        }

        @Override
        public final void onProgressUpdate(String... values) {

        }

        @Override
        public final void onPostExecute(Boolean aBoolean) {

            if (aBoolean) {
                removeFavoriteButton.setVisibility(View.VISIBLE);
                addFavoriteButton.setVisibility(View.GONE);
            } else {
                removeFavoriteButton.setVisibility(View.GONE);
                addFavoriteButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public final void onCancelled() {

        }
    }

    /**
     * Looks up this station's stored coordinates and, for viewType 1, opens the map on it.
     * viewType comes from the first execute argument, and onClick passes 1.
     */
    public final class PlaceTask extends BackgroundTask<Integer, String, ArrayList<RouteInfo>> {
        public int viewType = 0;

        @Override
        public final void onPreExecute() {

        }


        @Override
        public final ArrayList<RouteInfo> doInBackground(Integer... ints) {
            // At least one argument is required; an execute call with no arguments would throw
            // here.
            viewType = ints[0];

            return TransitDatabase.getInstance(MetroStationReal.this).
                    searchStations(
                            7,
                            "",
                            station.region,
                            station.stationId,
                            station.stationIdSub
                    );
        }


        @Override
        public final void onProgressUpdate(String... values) {

        }


        @Override
        public final void onPostExecute(ArrayList<RouteInfo> places) {
            // NOT-DATA
            boolean checkOk = true;
            if (places.size() > 0) {
                // checkOk true means there is nothing usable to show: no row was found, or the
                // first row has a zero latitude or longitude. For example, latX 37.5 with longY 0
                // still gives the snackbar, and no map opens.
                checkOk = places.get(0).latX == 0 || places.get(0).longY == 0;
            }
            if (checkOk) {
                AppUtils.showSnackbar(MetroStationReal.this,
                        MetroStationReal.this.getString(R.string.msg_station_no_info), true,
                        2);
                return;
            }

            switch (viewType) {
                case 1: {
                    Intent i = new Intent(MetroStationReal.this, GoogleMapView.class);
                    i.putExtra("CALL_TYPE", "STATION");
                    // Gives the parcelled station a non-null, empty linkedRoute before it is sent
                    // to the map screen.
                    places.get(0).linkedRoute = new RouteInfo();
                    // The cast selects the Parcelable overload of putExtra, so RouteInfo must
                    // implement Parcelable.
                    i.putExtra("VO", (Parcelable) places.get(0));
                    MetroStationReal.this.startActivity(i);
                    MetroStationReal.this.overridePendingTransition(
                            R.anim.a_1_right_in,
                            R.anim.a_2_back_out);
                    break;
                }

                default:
                    break;
            }
        }


        @Override
        public final void onCancelled() {

        }
    }

    /**
     * Loads the detailed facility data for this station and, when it has a summary, shows it in a
     * drop-down popup under the info button. Its progress codes only drive the spinner and the
     * message visibility.
     */
    public final class InfoTask extends BackgroundTask<String, String, StationDetail> {

        @Override
        public final void onPreExecute() {
        }


        @Override
        public final StationDetail doInBackground(String... strings) {

            StationDetail item;
            publishProgress("1");
            try {
                switch (station.region) {
                    case "000":
                        item = new StationDetail();
                        break;
                    default:
                        item = new StationDetail();
                        break;
                }
                // NOT-DATA
                publishProgress("2");

                // An empty summary shows a "no data" snackbar here, and onPostExecute then skips
                // the popup.
                if (TextUtils.isEmpty(item.summary)) {
                    AppUtils.showSnackbar(MetroStationReal.this, MetroStationReal.this.getString(R.string.msg_no_data), true,
                            1);
                }
            } catch (Exception e) {
                // NOT-DATA
                publishProgress("2");

                // On failure an empty detail is returned, so no popup is shown. The error text,
                // chosen as in RouteTask, goes to a snackbar and to progress code "3".
                item = new StationDetail();
                e.printStackTrace();
                String message = MetroStationReal.this.getString(R.string.msg_data_delayed) +
                        "\n" + MetroStationReal.this.getString(R.string.msg_data_try_again_later);
                if (e instanceof ApiException)
                    message = MessageUtils.getErrorMessage(e.getMessage());

                try {
                    AppUtils.showSnackbar(MetroStationReal.this, message, true,
                            4);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                publishProgress("3", message);
            }

            return item;
        }


        @Override
        public final void onProgressUpdate(String... values) {
            if (MetroStationReal.this.isFinishing()) {
                return;
            }
            // "1" shows the spinner, "2" hides it, and "3" also reveals messageText. messageText
            // keeps whatever text it already had, because values[1] is not used here.
            String type = values[0];
            switch (type) {
                case "1": {
                    loadingProgress.setVisibility(View.VISIBLE);
                    break;
                }
                case "2": {
                    if (loadingProgress != null &&  loadingProgress.getVisibility() == View.VISIBLE) loadingProgress.setVisibility(View.GONE);
                    break;
                }
                case "3": {
                    messageText.setVisibility(View.VISIBLE);
                    if (loadingProgress != null &&  loadingProgress.getVisibility() == View.VISIBLE) loadingProgress.setVisibility(View.GONE);
                    break;
                }
            }
        }


        @Override
        public final void onPostExecute(StationDetail item) {

            // Skipped while finishing, because the popup would have no live window to anchor to.
            if (MetroStationReal.this.isFinishing()) {
                return;
            }

            // 온전하게 값이 있으면
            if (!TextUtils.isEmpty(item.summary)) {
                // Initialize the popup window
                LayoutInflater inflater = MetroStationReal.this.getLayoutInflater();
                View popupView = inflater.inflate(R.layout.activity_station_real_popup, null);
                int width = LinearLayout.LayoutParams.MATCH_PARENT;
                int height = LinearLayout.LayoutParams.WRAP_CONTENT;
                // Full-width, content-height popup. It is focusable so it can take input and key
                // events. An animation style of -1 keeps the platform's default animation. It
                // drops down directly below infoButton with no offset.
                infoPopup = new PopupWindow(popupView);
                infoPopup.setWidth(width);
                infoPopup.setHeight(height);
                infoPopup.setFocusable(true);
                infoPopup.setAnimationStyle(-1);
                infoPopup.showAsDropDown(infoButton, 0, 0);

                // initialize components
                TextView ADDRESS = (TextView) popupView.findViewById(R.id.ADDRESS);
                // Every id looked up here must exist in activity_station_real_popup; a missing one
                // returns null and the setText call below would throw.
                TextView BRANCH_OFFICE_NM = (TextView) popupView.findViewById(R.id.BRANCH_OFFICE_NM);
                TextView TOILET = (TextView) popupView.findViewById(R.id.TOILET);
                TextView TEL = (TextView) popupView.findViewById(R.id.TEL);
                TextView FAX = (TextView) popupView.findViewById(R.id.FAX);
                TextView MINWON = (TextView) popupView.findViewById(R.id.MINWON);
                TextView INFOTESK = (TextView) popupView.findViewById(R.id.INFOTESK);
                TextView CULTURE = (TextView) popupView.findViewById(R.id.CULTURE);
                TextView TICKET = (TextView) popupView.findViewById(R.id.TICKET);
                TextView OBSTACLE = (TextView) popupView.findViewById(R.id.OBSTACLE);
                TextView MEETPLACE = (TextView) popupView.findViewById(R.id.MEETPLACE);
                TextView PARKING = (TextView) popupView.findViewById(R.id.PARKING);
                TextView OFFICE = (TextView) popupView.findViewById(R.id.OFFICE);
                TextView NURSING = (TextView) popupView.findViewById(R.id.NURSING);
                TextView ELEVATOR = (TextView) popupView.findViewById(R.id.ELEVATOR);
                TextView ESCALATOR = (TextView) popupView.findViewById(R.id.ESCALATOR);
                TextView WHEELCHAIR = (TextView) popupView.findViewById(R.id.WHEELCHAIR);
                TextView MUIN = (TextView) popupView.findViewById(R.id.MUIN);
                TextView SPEEDNATE = (TextView) popupView.findViewById(R.id.SPEEDNATE);
                TextView BICYCLE = (TextView) popupView.findViewById(R.id.BICYCLE);
                TextView URE = (TextView) popupView.findViewById(R.id.URE);

                ADDRESS.setText(item.address);
                BRANCH_OFFICE_NM.setText(item.branchOfficeName);
                TOILET.setText(item.toilet);
                TEL.setText(item.tel);
                FAX.setText(item.fax);
                MINWON.setText(item.minwon);
                INFOTESK.setText(item.infoDesk);
                CULTURE.setText(item.culture);
                TICKET.setText(item.ticket);
                OBSTACLE.setText(item.obstacle);
                MEETPLACE.setText(item.meetPlace);
                PARKING.setText(item.parking);
                OFFICE.setText(item.office);
                NURSING.setText(item.nursing);
                ELEVATOR.setText(item.elevator);
                ESCALATOR.setText(item.escalator);
                WHEELCHAIR.setText(item.wheelchair);
                MUIN.setText(item.muin);
                SPEEDNATE.setText(item.speedGate);
                BICYCLE.setText(item.bicycle);
                URE.setText(item.ure);


                // OK
                Button btnOk = (Button) popupView.findViewById(R.id.btnOk);
                // The OK button's listener gets the activity, through which the infoPopup field is
                // reachable.
                btnOk.setOnClickListener(new MetroStationDismissListener(MetroStationReal.this));
            }
        }


        @Override
        public final void onCancelled() {
            // Cancellation publishes code "3" with an empty message, which asks for messageText to
            // be revealed and the spinner hidden.
            publishProgress("3", "");
        }
    }

    /**
     * Loads the route rows for the horizontal transfer-line menu and hands them to menuAdapter. It
     * runs from onCreate and again after each RouteTask when the station has transfer lines.
     */
    public final class MenuTask extends BackgroundTask<String, String, ArrayList<RouteInfo>> {

        @Override
        public final void onPreExecute() {

        }


        @Override
        public final ArrayList<RouteInfo> doInBackground(String... strings) {
            return TransitDatabase.getInstance(MetroStationReal.this).
                    findRoutes("", 3)
                    ;
        }


        @Override
        public final void onProgressUpdate(String... values) {

        }


        /**
         * The refresh is posted through the adapter's context, which must be a BaseActivity. Here
         * it is this activity, passed when menuAdapter is built in onCreate.
         */
        @Override
        public final void onPostExecute(ArrayList<RouteInfo> items) {
            ((BaseActivity) menuAdapter.context).runOnUiThread(new RefreshListRunnable(menuAdapter, items));
        }


        @Override
        public final void onCancelled() {

        }
    }

    public MetroStationReal() {
        new RouteInfo();
        reloading = false;
    }

    @Override
    public final void attachBaseContext(Context base) {
        // Wraps the base context with the app's chosen locale before anything else uses it, so
        // string resources resolve in that language.
        super.attachBaseContext(LocaleContextWrapper.wrap(base, AppUtils.getAppLocale(base)));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView, so the window and
        // inflated views pick it up.
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        // The layout must provide every view id looked up below; each one is dereferenced without
        // a null check.
        setContentView(R.layout.activity_metro_station_real);

        // toast
        lastToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);

        // gets the previously created intent
        if (getIntent().hasExtra("VO")) {
            // Without a "VO" extra, the empty RouteInfo created at field initialisation stays in
            // use.
            station = getIntent().getParcelableExtra("VO");
            if (!AppUtils.isEmpty(station.linkedRoute)) {
                station.linkedRoute = station.linkedRoute;
            }
        }

        // recyclerView
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark,
                android.R.color.holo_red_dark);
        refreshLayout.setOnRefreshListener(MetroStationReal.this);

        recyclerView = findViewById(R.id.rvBodyList);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                this, LinearLayout.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        ArrayList<RouteInfo> items = new ArrayList<>();
        stationAdapter = new MetroRouteAdapter(MetroStationReal.this, items);
        // Stable ids let RecyclerView keep rows matched across updates, provided the adapter
        // returns a distinct id for each row.
        stationAdapter.setHasStableIds(true);
        recyclerView.setAdapter(stationAdapter);
        // The observer uses pagingHelper, which is only assigned a few lines below. That works
        // because onChanged fires on later data changes, and no task has started yet.
        stationAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public final void onChanged() {
                pagingHelper.invalidateHeaders();
            }
        });

        // divider line
        Drawable line = ContextCompat.getDrawable(MetroStationReal.this, R.drawable.recyclerview_divider_item_decoration);
        DividerDecoration itemDecoration = new DividerDecoration(line, LinearLayout.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);

        // recyclerView headers
        pagingHelper = new HeaderDecoration(stationAdapter);
        recyclerView.addItemDecoration(pagingHelper);
        // The refresh button hides when scrolling down, or when scrolling up while it is shown,
        // and reappears once scrolling stops. refreshFab is assigned further down, before any
        // scroll can happen.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    refreshFab.show();
                }
            }

            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 || (dy < 0 && refreshFab.isShown())) {
                    refreshFab.hide();
                }
            }
        });

        // views
        beforeStationText = (TextView) this.findViewById(R.id.tvBeforeStationName);
        afterStationText = (TextView) this.findViewById(R.id.tvAfterStationName);
        messageText = (TextView) this.findViewById(R.id.tvMessage);
        countText = (TextView) this.findViewById(R.id.tvCount);
        // station header
        stationNameText = (TextView) this.findViewById(R.id.tvStationName);
        TextView stationNameSubText = (TextView) this.findViewById(R.id.tvStationNameSub);
        TextView stationInfoText = (TextView) this.findViewById(R.id.tvStationInfo);
        regionText = (TextView) this.findViewById(R.id.tvRegion);
        stationQrText = (TextView) this.findViewById(R.id.tvStationQr);
        stationAreaText = (TextView) this.findViewById(R.id.tvStationArea);
        stationTypeText = (TextView) this.findViewById(R.id.tvStationType);
        routeDestText = (TextView) this.findViewById(R.id.tvRouteDestName);
        Button tableButton = (Button) this.findViewById(R.id.btnTimeTable);
        tableButton.setOnClickListener(this);
        Button lineMapButton = (Button) this.findViewById(R.id.btnLineMap);
        lineMapButton.setOnClickListener(this);
        moveButton = (Button) this.findViewById(R.id.btnMove);
        moveButton.setOnClickListener(this);
        infoButton = (AppCompatImageButton) this.findViewById(R.id.btnInfo);
        infoButton.setOnClickListener(this);

        // Needs both the station from the intent and the header TextViews found above, so it must
        // stay after them.
        updateHeader();

        RecyclerView rvMenuList = (RecyclerView) this.findViewById(R.id.rvMenuList);
        rvMenuList.setHasFixedSize(true);
        LinearLayoutManager workStaateLayoutManager =
                new LinearLayoutManager(this, LinearLayout.HORIZONTAL, false);
        rvMenuList.setLayoutManager(workStaateLayoutManager);

        ArrayList<RouteInfo> items2 = new ArrayList<>();

        // The adapter is built with this activity as its context. MenuTask relies on that when it
        // posts its refresh.
        menuAdapter = new MenuAdapter(MetroStationReal.this, items2);
        menuAdapter.setHasStableIds(true);
        rvMenuList.setAdapter(menuAdapter);

        // The transfer lines must be set before any task reads them. Missing ones are stored as
        // empty, which RouteTask treats as no menu reload and MenuAdapter as no line shown.
        AdState.currentTransferRoutes = !TextUtils.isEmpty(station.stationTemp) ? station.stationTemp : "";
        if (menuTask != null) { menuTask.cancel(); menuTask = null; }
        menuTask = new MenuTask();
        menuTask.executeOnExecutor(BackgroundTask.EXECUTOR);

        // View
        loadingProgress = findViewById(R.id.pbLoading);
        countProgress = findViewById(R.id.pdCount);
        refreshFab = findViewById(R.id.fabRefresh);
        refreshFab.setOnClickListener(this);

        // footer button
        androidx.appcompat.widget.AppCompatImageButton btnBefore  = this.findViewById(R.id.btnBefore);
        btnBefore.setOnClickListener(this);

        androidx.appcompat.widget.AppCompatImageButton btnShortCut  = this.findViewById(R.id.btnShortCut);
        btnShortCut.setOnClickListener(this);

        androidx.appcompat.widget.AppCompatImageButton btnPlace  = this.findViewById(R.id.btnPlace);
        btnPlace.setOnClickListener(this);

        removeFavoriteButton = this.findViewById(R.id.btnRemoveFavorite);
        removeFavoriteButton.setOnClickListener(this);

        addFavoriteButton = this.findViewById(R.id.btnAddFavorite);
        addFavoriteButton.setOnClickListener(this);

        AppCompatImageButton btnRefresh = this.findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(this);

        if (favoriteTask != null) { favoriteTask.cancel(); favoriteTask = null; }
        // Decides from the database which favourite button is shown, so both buttons must be found
        // before this runs.
        favoriteTask = new FavoriteStateTask();
        favoriteTask.executeOnExecutor(BackgroundTask.EXECUTOR);


        // theme
        titleLayout = this.findViewById(R.id.RLTitle);
        titleText = this.findViewById(R.id.actvTitle);
        SharedPreferences pf = this.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
        String appTheme = pf.getString("S_APP_THEME", "white");
        // Any theme other than "white" gets a primary-coloured title bar with white title text.
        if (!"white".equals(appTheme)) {
            titleLayout.setBackgroundColor(AppUtils.getPrimaryColor(this));
            titleText.setTextColor(ContextCompat.getColor(this, R.color.white));
        }

        // app ads
        if (AdState.initPending) {
            // Mobile Ads is initialised only while AdState.initPending is set. Clearing the flag
            // makes later screens skip the call.
            MobileAds.initialize(
                    this, new MetroStationAdsInitListener());
            AdState.initPending = false;
        }
        adContainer = this.findViewById(R.id.ads);

        // Instantiate an AdView object.
        adView = new AdView(this);
        adView.setAdUnitId(this.getString(R.string.admob_ad_unit_id));
        // Clearing first leaves the container holding only this AdView.
        adContainer.removeAllViews();
        adContainer.addView(adView);

        // AdListener
        adView.setAdListener(new MetroStationAdListener());

        ViewTreeObserver vto = adContainer.getViewTreeObserver();
        // The listener receives this activity and is called on every global layout pass of the ad
        // container's view tree.
        vto.addOnGlobalLayoutListener(new MetroStationLayoutListener(this));
    }

    @Override
    public final void onPause() {

        // The ad is paused before super.onPause, mirroring onResume, which resumes it after
        // super.onResume.
        if (adView != null) adView.pause();

        super.onPause();
        // Cancel and nullify both async tasks
        if (favoriteTask != null) {
            favoriteTask.cancel();
            favoriteTask = null;
        }
        // Holding the lock while cancelling means a timer run that is already waiting sees
        // reloadTask as null and returns, instead of starting a new RouteTask after the pause.
        synchronized (this) {
            if (routeTask != null) {
                routeTask.cancel();
                routeTask = null;
            }
            cancelTimers();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (adView != null) adView.resume();

        // Morning rush hour check
        if (AppUtils.isMorningRush()) {
            // Check if SnackBar has been shown before
            SharedPreferences pf = this.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
            // Defaults to true, so the rush-hour notice appears on every resume during the morning
            // rush until the user taps close once.
            boolean shouldShowSnackBar = pf.getBoolean("MetroStationReal_SnackBar", true);
            if (shouldShowSnackBar) {
                Snackbar snak = Snackbar.make(findViewById(android.R.id.content), R.string.msg_metro_delay, Snackbar.LENGTH_INDEFINITE);
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.snackbar_container_margin_use);
                snak.getView().setBackground(drawable);
                // snackbar_text and snackbar_action are the Material Snackbar's own view ids, used
                // here to recolour its message and action.
                TextView textView = snak.getView().findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                TextView text = snak.getView().findViewById(R.id.snackbar_action);
                text.setTextColor(Color.YELLOW);
                text.setTypeface(text.getTypeface(), Typeface.BOLD);
                snak.setAction(getString(R.string.msg_close), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Update SharedPreferences to remember that SnackBar has been shown
                        SharedPreferences.Editor editor = getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("MetroStationReal_SnackBar", false);
                        editor.apply();
                    }
                });
                snak.show();
            }
        }

        // cancelTimers also stops the countdown, which restartReload leaves alone. The fresh
        // countdown is then started by the first timer run, 100 ms later.
        cancelTimers();
        restartReload();
    }

    @Override
    public final void onDestroy() {
        // The ad is destroyed before super.onDestroy, and the tasks and timers are stopped after
        // it.
        if (adView != null) adView.destroy();

        super.onDestroy();
        // Cancel and nullify both async tasks
        if (favoriteTask != null) {
            favoriteTask.cancel();
            favoriteTask = null;
        }
        if (routeTask != null) {
            routeTask.cancel();
            routeTask = null;
        }
        cancelTimers();
    }

    /**
     * Fills the station header. regionText gets "[ " plus the region name, and stationQrText
     * closes the bracket. For example, stationType "2" with upDown "U" gives " <label for 2> - U
     * ]", and an empty stationType gives " - U ]".
     */
    public final void updateHeader() {
        String regionName = AppUtils.getRegionName(station.region);
        String routeNo = station.stationType;
        String upDown = TextUtils.isEmpty(station.upDown) ? "" : " - " + station.upDown;

        stationNameText.setText(station.stationName);
        regionText.setText("[ " + regionName);
        stationQrText.setText("");
        stationAreaText.setText("");
        stationTypeText.setText("");
        routeDestText.setText("");
        String zeroNoMessage = "";
        if (!TextUtils.isEmpty(routeNo)) {
            zeroNoMessage += " " + AppUtils.getRouteNumberLabel(routeNo);
        }
        stationQrText.setText(zeroNoMessage + upDown + " ]");

        TransitDatabase databaseManager = TransitDatabase.getInstance(this);
        RouteInfo tmpRoute = databaseManager.
                getRouteById(station.region, station.stationType, null);
        // The colour comes from the route row matching the station's region and stationType, and
        // is applied to all three header texts.
        String color = tmpRoute.routeTemp;
        int col = Color.parseColor("#000000");
        // The line colour (routeTemp) is hex without the '#', for example "336699" becomes "#336699". An empty
        // value keeps black.
        if (!TextUtils.isEmpty(color)) col = Color.parseColor("#" + color);
        stationNameText.setTextColor(col);
        regionText.setTextColor(col);
        stationQrText.setTextColor(col);
    }

    @Override
    public final void onRefresh() {
        // restarting task
        restartReload();
    }

    /**
     * Builds a title shared by the bookmark and shortcut dialogs: "[" + route label + direction +
     * "]" + " " + station name. A label "L", direction "U" and name "N" give "[LU] N"; empty parts
     * are dropped.
     */
    @Override
    public void onClick(View view) {
        String regionName = AppUtils.getRegionName(this.station.region);

        String upDownName = (TextUtils.isEmpty(station.upDown) ? "" : station.upDown);
        String stationName = (TextUtils.isEmpty(station.stationName) ? "" : " " + station.stationName);
        String stationNo = (TextUtils.isEmpty(station.stationType) ? "" : AppUtils.getRouteNumberLabel(station.stationType));
        StringBuilder title = new StringBuilder("");
        title.append("[").append(stationNo).append(upDownName).append("]").append(stationName);
        String dialogTitle = title.toString();

        AlertDialog.Builder builder;
        AlertDialog dlg;
        switch (view.getId()) {
            case R.id.btnAddFavorite: {
                builder = new AlertDialog.Builder(MetroStationReal.this);
                builder.setMessage(getString(R.string.msg_bookmark_insert));
                // Prefilled with the title as both text and hint. If the user clears the text, the
                // positive handler falls back to the hint.
                final EditText input = new EditText(MetroStationReal.this);
                input.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
                input.setText(dialogTitle);
                input.setHint(dialogTitle);
                input.setTextColor(ContextCompat.getColor(MetroStationReal.this, R.color.pink));
                input.setHintTextColor(ContextCompat.getColor(MetroStationReal.this, R.color.gray));
                builder.setView(input);
                builder.setPositiveButton(getString(R.string.msg_insert), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        String newFavoriteName = input.getText().toString();
                        if (TextUtils.isEmpty(newFavoriteName)) {
                            newFavoriteName = input.getHint().toString();
                        }
                        // The station is saved with a fresh, empty route attached.
                        station.route = new RouteInfo();
                        // This key matches FavoriteStateTask and the remove branch: stationId
                        // followed by stationIdSub.
                        UserDatabase.getInstance(MetroStationReal.this).saveBookmark("stationId",
                                station.stationId + station.stationIdSub, newFavoriteName, station, Boolean.FALSE);
                        // The single static toast is reused, so a new message replaces the current
                        // one instead of queueing another toast.
                        if (lastToast == null) {
                            lastToast = Toast.makeText(getApplicationContext(), R.string.msg_bookmark_insert_ok, Toast.LENGTH_SHORT);
                        } else {
                            lastToast.setText(R.string.msg_bookmark_insert_ok);
                        }
                        lastToast.show();
                        // The buttons are switched directly, without running FavoriteStateTask
                        // again.
                        removeFavoriteButton.setVisibility(View.VISIBLE);
                        addFavoriteButton.setVisibility(View.GONE);
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new AddFavoriteCancelListener());
                dlg = builder.create();
                // show the soft keyboard for the name input
                dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                dlg.show();
                ((TextView) dlg.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
                break;
            }
            case R.id.btnRemoveFavorite: {
                builder = new AlertDialog.Builder(MetroStationReal.this);
                builder.setMessage(getString(R.string.msg_bookmark_remove));
                builder.setPositiveButton(getString(R.string.msg_remove), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // The buttons follow the delete result. On false an error toast is shown
                        // and the remove button stays visible.
                        if (UserDatabase.getInstance(MetroStationReal.this).deleteBookmark(station.region,
                                "stationId", station.stationId + station.stationIdSub)) {
                            if (lastToast == null) {
                                lastToast = Toast.makeText(getApplicationContext(), R.string.msg_bookmark_remove_ok, Toast.LENGTH_SHORT);
                            } else {
                                lastToast.setText(R.string.msg_bookmark_remove_ok);
                            }
                            lastToast.show();
                            removeFavoriteButton.setVisibility(View.GONE);
                            addFavoriteButton.setVisibility(View.VISIBLE);
                        } else {
                            if (lastToast == null) {
                                lastToast = Toast.makeText(getApplicationContext(), R.string.msg_error, Toast.LENGTH_SHORT);
                            } else {
                                lastToast.setText(R.string.msg_error);
                            }
                            lastToast.show();
                            removeFavoriteButton.setVisibility(View.VISIBLE);
                            addFavoriteButton.setVisibility(View.GONE);
                        }
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new RemoveFavoriteCancelListener());
                dlg = builder.create();
                dlg.show();
                ((TextView) dlg.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
                break;
            }
            case R.id.btnShortCut: {
                builder = new AlertDialog.Builder(MetroStationReal.this);
                builder.setMessage(getString(R.string.msg_shortcut_insert));
                // Same prefilled input as the bookmark dialog. ShortCutInsertListener reads it
                // when the positive button is pressed.
                EditText input = new EditText(MetroStationReal.this);
                input.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
                input.setText(dialogTitle);
                input.setHint(dialogTitle);
                input.setTextColor(ContextCompat.getColor(MetroStationReal.this, R.color.pink));
                input.setHintTextColor(ContextCompat.getColor(MetroStationReal.this, R.color.gray));
                builder.setView(input);
                builder.setPositiveButton(getString(R.string.msg_insert), new ShortCutInsertListener(input));
                builder.setNegativeButton(getString(R.string.cancel), new ShortCutCancelListener());
                dlg = builder.create();
                // show the soft keyboard for the name input
                dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                dlg.show();
                ((TextView) dlg.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
                break;
            }
            case R.id.btnTimeTable:
            // Both buttons open the timetable for this station, including the move button that
            // RouteTask reveals with its message.
            case R.id.btnMove: {
                Intent i = new Intent(MetroStationReal.this, MetroTimeTable.class);
                RouteInfo station = this.station;
                i.putExtra("VO", (Parcelable) station);
                startActivity(i);
                overridePendingTransition(
                        R.anim.a_1_right_in,
                        R.anim.a_2_back_out);
                break;
            }
            case R.id.btnInfo: {
                // Any earlier info load is cancelled before a new one starts.
                if (infoTask != null) {
                    infoTask.cancel();
                    infoTask = null;
                }
                infoTask = new InfoTask();
                infoTask.executeOnExecutor(BackgroundTask.EXECUTOR);
                break;
            }
            case R.id.btnPlace: {
                if (placeTask != null) {
                    placeTask.cancel();
                    placeTask = null;
                }
                placeTask = new PlaceTask();
                // The argument 1 becomes PlaceTask.viewType, the only value that opens the map.
                placeTask.executeOnExecutor(BackgroundTask.EXECUTOR, 1);
                break;
            }
            case R.id.btnBefore: {
                Intent i = new Intent(MetroStationReal.this, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity, finishing the
                // activities above it, instead of stacking a new copy.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                overridePendingTransition(
                        R.anim.b_1_front_in,
                        R.anim.b_2_right_out);
                break;
            }
            case R.id.btnLineMap: {
                Intent i = new Intent(MetroStationReal.this, WebBrowser.class);
                // The "TYPE" extra is set to "MetroLineMap" for WebBrowser.
                i.putExtra("TYPE", "MetroLineMap");
                startActivity(i);
                overridePendingTransition(
                        R.anim.a_1_right_in,
                        R.anim.a_2_back_out);

                break;
            }
            case R.id.fabRefresh:
            // Both refresh controls restart the reload cycle; the timer's first run comes after
            // 100 ms.
            case R.id.btnRefresh:
                // restarting task
                restartReload();
                break;
            default: {
                break;
            }
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Uses the same backward animation pair as btnBefore.
        this.overridePendingTransition(
                R.anim.b_1_front_in,
                R.anim.b_2_right_out);
    }

}
