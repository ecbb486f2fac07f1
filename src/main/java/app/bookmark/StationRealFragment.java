/*
 * Shows live arrival information for one bus route at one station as two cards, one for each of
 * the next two buses, and reloads it on a repeating schedule. onCreate takes the station and its
 * route from the fragment arguments, and onCreateView fills the fixed header text and wires the
 * swipe, scroll and click listeners. onResume, a swipe, the refresh button and the no-arrival card
 * all call startAutoReload, whose Timer runs a tick 100 ms later and then every configured number
 * of seconds. Each tick replaces the running RealtimeLoadTask and ReloadCountdownTask. The load
 * task reports phases as string codes "1" to "6" to onProgressUpdate, and onPostExecute writes the
 * card text and stores routeList, which onClick checks before opening the alarm dialog. The timer,
 * its task, loadTask and countdownTask are shared between the main thread and the Timer thread and
 * are swapped under the fragment's own monitor.
 */
package app.bookmark;

import message.MessageUtils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import api.ApiException;
import base.BaseActivity;
import app.bus.route.BusRouteLoader;
import model.RouteInfo;
import task.BackgroundTask;
import app.util.AppUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bravitra.agplove53.y2014.chuncheonbus.R;
import com.bravitra.agplove53.y2014.chuncheonbus.RouteAlightDistance;
import com.bravitra.agplove53.y2014.chuncheonbus.RouteRealMain;
import com.bravitra.agplove53.y2014.chuncheonbus.StationReal;
import com.bravitra.agplove53.y2014.chuncheonbus.StationRealDialog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The fragment is its own swipe-refresh and click listener, so onRefresh and onClick receive those
 * events, and onClick tells the views apart by id.
 */
public class StationRealFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Set in onAttach and set back to null in onDetach. The background tasks use it for resources,
     * preferences and snackbars.
     */
    public Context context;

    public SwipeRefreshLayout refreshLayout;

    /**
     * Views looked up in onCreateView. The header views are written once there, and the info views
     * are rewritten on every load by RealtimeLoadTask.onPostExecute.
     */
    public TextView    stationNameView     ,stationQrView      ,stationAreaView    ,stationTypeView,
            routeNumberView     ,routeNumberSubView ,routeCategoryView  ,routeAreaView  ,routeDestNameView ,nextStationNameView,
            startLastStationNameView     ,intervalView,info12View,info13View,info14View,info15View,info22View,info23View,info24View,info25View;
    /**
     * Divider views paired one to one with the info views. Progress code "5" hides each divider
     * together with its info row when that row's text is empty.
     */
    public View line12View,line13View,line14View,line15View,line22View,line23View,line24View,line25View;
    public ImageView   mainIcon1View       ,mainIcon2View;

    public CardView    firstRouteCard      ,secondRouteCard    ,noArriveCard;

    public TextView distanceView,noArriveTextView,countView,messageView;

    /**
     * The station being shown, replaced in onCreate by the "VO" argument. Its route field is what
     * the distance button and the route header send on, and the region code chooses how the data
     * is fetched and formatted.
     */
    public RouteInfo stationVo = new RouteInfo();
    /**
     * Supplies the route id passed to BusRouteLoader and the header's route texts. It keeps a
     * blank RouteInfo when the station has no route.
     */
    public RouteInfo routeVo = new RouteInfo();

    public FloatingActionButton refreshFab,distanceFab;
    public ProgressBar loadingProgress,countProgress;

    /**
     * The fetch that is running now. It is replaced on every timer tick and cancelled in onPause
     * and onDestroy.
     */
    public RealtimeLoadTask loadTask;

    /**
     * A new Timer, with its own thread, is created on each startAutoReload call, and the previous
     * one is cancelled first.
     */
    public Timer reloadTimer;

    /**
     * The task that is scheduled now. Its identity is compared inside run() so that a tick from a
     * replaced task does nothing.
     */
    public TimerTask reloadTimerTask;

    /**
     * The last list delivered to onPostExecute. onClick reads arrivalState1 and arrivalState2 of
     * element 0, so the list is empty until the first load finishes.
     */
    public ArrayList<RouteInfo> routeList = new ArrayList<>();

    /**
     * Drives the seconds counter and progress bar until the next reload. It is replaced together
     * with loadTask on each tick.
     */
    public ReloadCountdownTask countdownTask;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // Stored so the tasks and click handlers can reach resources and the hosting BaseActivity,
        // which the click paths cast it to.
        context = activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the arguments hold a bundle, the station comes from its "VO" entry. routeVo keeps its blank
        // default unless that station carries a non-empty route.
        Bundle bundle = getArguments();
        if (bundle != null) {
            stationVo =  bundle.getParcelable("VO");
            if(!AppUtils.isEmpty(stationVo.route)){
                routeVo = stationVo.route;
            }
        }
    }

    /**
     * Builds the header from stationVo and routeVo as they are after onCreate, so a station
     * without a route shows blank route texts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Toast.makeText(context, "", Toast.LENGTH_SHORT);

        View view = inflater.inflate(R.layout.fragment_station_real_only, container, false);

        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_blue_dark, android.R.color.holo_red_dark);
        refreshLayout.setOnRefreshListener(this);

        stationNameView = view.findViewById(R.id.tvStationName);
        TextView stationNameSubView = view.findViewById(R.id.tvStationNameSub);
        TextView stationInfoView = view.findViewById(R.id.tvStationInfo);
        TextView stationRegionView = view.findViewById(R.id.tvRegion);
        stationQrView = view.findViewById(R.id.tvStationQr);
        stationAreaView = view.findViewById(R.id.tvStationArea);
        stationTypeView = view.findViewById(R.id.tvStationType);
        TextView stationKindView = view.findViewById(R.id.tvStationTemp);

        routeNumberView = view.findViewById(R.id.tvRouteNumber);
        routeNumberSubView = view.findViewById(R.id.tvRouteNumberSub);
        TextView routeRegionView = view.findViewById(R.id.tvRouteInfo);
        routeCategoryView = view.findViewById(R.id.tvRouteCategory);
        routeAreaView = view.findViewById(R.id.tvRouteArea);
        routeDestNameView = view.findViewById(R.id.tvRouteDestName);
        nextStationNameView = view.findViewById(R.id.tvNextStationName);
        startLastStationNameView = view.findViewById(R.id.tvStartLastStationName);
        intervalView = view.findViewById(R.id.tvInterval);
        TextView lastStopCountView = view.findViewById(R.id.tvDrivingTime);

        // An empty string used to clear the header views this screen leaves blank.
        String tempString = "";
        // Each optional header piece becomes "" when its source is empty, and otherwise carries
        // its own trailing space or separator, so the setText calls below can concatenate without
        // extra checks. For example, a stationArea of "A" gives "A ", and a routeType gives
        // "[name] ".
        String regionName = AppUtils.getRegionName(stationVo.regionCode);
        String sQrName = TextUtils.isEmpty(stationVo.qrName) ? "":stationVo.qrName;
        String sStationArea = TextUtils.isEmpty(stationVo.stationArea) ? "":stationVo.stationArea+" ";
        String sStationLane = TextUtils.isEmpty(stationVo.laneType) ? "":AppUtils.getLaneTypeName(stationVo.laneType)+" ";
        String sRouteCategory = TextUtils.isEmpty(routeVo.routeType) ? "":"["+ AppUtils.getBusTypeName(routeVo.routeType) +"] ";
        String sRouteArea = TextUtils.isEmpty(routeVo.routeArea) ? "":routeVo.routeArea+" ";
        // A non-empty direction becomes the direction, then the msg_direction string, then " / ",
        // which is shown in routeDestNameView.
        String sRouteDirection = TextUtils.isEmpty(routeVo.direction) ? "":routeVo.direction+" "+ context.getString(R.string.msg_direction)+" / ";
        String nextStationName = TextUtils.isEmpty(routeVo.nextStationName) ? "":context.getResources().getString(R.string.msg_next)+" : "+routeVo.nextStationName+" / ";

        stationNameView.setText(stationVo.stationName);
        stationQrView.setText("[ "+regionName+sQrName+" ] ");
        stationAreaView.setText(sStationArea);
        stationTypeView.setText(sStationLane);
        routeNumberView.setText(sRouteCategory+routeVo.routeNumber+" ");
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
        // getRouteColorHex must return a colour string such as "#RRGGBB" for every routeType,
        // including an empty one.
        routeNumberView.setTextColor(Color.parseColor(AppUtils.getRouteColorHex(routeVo.routeType)));
        routeNumberSubView.setText(tempString);
        routeCategoryView.setText(tempString);
        routeAreaView.setText(sRouteArea);
        routeDestNameView.setText(sRouteDirection);
        nextStationNameView.setText(nextStationName);
        startLastStationNameView.setText(tempString);
        intervalView.setText(tempString);

        // Each card has five info rows. onPostExecute writes row 2 with the arrival message, row 3
        // with stations remaining, row 4 with location and status, and row 5 with the tags.
        TextView receiptView = view.findViewById(R.id.tvInfo11);
        info12View = view.findViewById(R.id.tvInfo12);
        info13View = view.findViewById(R.id.tvInfo13);
        info14View = view.findViewById(R.id.tvInfo14);
        info15View = view.findViewById(R.id.tvInfo15);

        TextView receiptView2 = view.findViewById(R.id.tvInfo21);
        info22View = view.findViewById(R.id.tvInfo22);
        info23View = view.findViewById(R.id.tvInfo23);
        info24View = view.findViewById(R.id.tvInfo24);
        info25View = view.findViewById(R.id.tvInfo25);

        line12View = view.findViewById(R.id.viewLine12);
        line13View = view.findViewById(R.id.viewLine13);
        line14View = view.findViewById(R.id.viewLine14);
        line15View = view.findViewById(R.id.viewLine15);

        line22View = view.findViewById(R.id.viewLine22);
        line23View = view.findViewById(R.id.viewLine23);
        line24View = view.findViewById(R.id.viewLine24);
        line25View = view.findViewById(R.id.viewLine25);

        mainIcon1View = view.findViewById(R.id.ivMain1);
        mainIcon2View = view.findViewById(R.id.ivMain2);

        noArriveCard = view.findViewById(R.id.cvNoArrive);
        // All the clickable cards, headers and buttons go to onClick, which switches on the view
        // id.
        noArriveCard.setOnClickListener(this);

        firstRouteCard = view.findViewById(R.id.cvFirst);
        firstRouteCard.setOnClickListener(this);
        secondRouteCard = view.findViewById(R.id.cvSecond);
        secondRouteCard.setOnClickListener(this);

        RelativeLayout stationRL = view.findViewById(R.id.RLStation);
        stationRL.setOnClickListener(this);

        RelativeLayout routeRL = view.findViewById(R.id.RLRoute);
        routeRL.setOnClickListener(this);

        noArriveTextView = view.findViewById(R.id.tvNoArrive);

        loadingProgress = view.findViewById(R.id.pbLoading);

        distanceView = view.findViewById(R.id.tvDistance);
        countView = view.findViewById(R.id.tvCount);
        messageView = view.findViewById(R.id.tvMessage);

        countProgress = view.findViewById(R.id.pdCount);

        // Hides both floating buttons and the distance label while the content scrolls down, and
        // shows them again on an upward scroll.
        NestedScrollView contentView = view.findViewById(R.id.svMain);
        contentView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                try {
                    // The comparison is >=, so a callback with no vertical change counts as
                    // scrolling down and hides the controls.
                    if (scrollY >= oldScrollY) {
                        //Scrolling Down
                        refreshFab.hide();
                        distanceFab.hide();
                        distanceView.setVisibility(View.GONE);
                    }
                    else {
                        //Scrolling Up
                        refreshFab.show();
                        distanceFab.show();
                        distanceView.setVisibility(View.VISIBLE);
                    }
                }catch(Exception e){
                    // On any failure the controls are put back into view, so they cannot be left
                    // hidden.
                    e.printStackTrace();
                    refreshFab.show();
                    distanceFab.show();
                    distanceView.setVisibility(View.VISIBLE);
                }

            }
        });

        // The buttons are looked up after the scroll listener is registered. This works because
        // the listener only runs on later scroll events, by which time these fields are set.
        refreshFab = view.findViewById(R.id.fabRefresh);
        refreshFab.setOnClickListener(this);

        distanceFab = view.findViewById(R.id.fabDistance);
        distanceFab.setOnClickListener(this);

        return view;
    }

    @Override
    public void onRefresh(){
        // A swipe restarts the whole schedule, so the next load runs after 100 ms and the
        // countdown starts again from the full interval.
        startAutoReload();
    }

    @Override
    public void onResume() {
        super.onResume();

        // cancelTimers also stops the countdown, which startAutoReload does not touch directly, so
        // no countdown left from before the pause keeps running next to the new one.
        cancelTimers();

        startAutoReload();
    }

    /**
     * Synchronized on the fragment, the same monitor the tick body and onPause use, so replacing
     * the task and the Timer cannot interleave with a tick that is starting new tasks.
     */
    public synchronized void startAutoReload(){

        // A cancelled TimerTask never runs again. Clearing the field as well makes any tick
        // already waiting on the monitor fail the identity check in run().
        if(reloadTimerTask != null){
            reloadTimerTask.cancel();
            reloadTimerTask = null;
        }

        reloadTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread. Holding the fragment's monitor keeps loadTask and
                // countdownTask consistent with startAutoReload, onPause and cancelTimers.
                synchronized (StationRealFragment.this) {
                    // After a restart or pause, reloadTimerTask points to another task or is null,
                    // so a tick from a replaced task returns without starting work.
                    if (reloadTimerTask != this) return;
                    // Each tick cancels the previous fetch before starting a new one, so the
                    // fragment tracks at most one fetch and at most one countdown.
                    if(loadTask != null) {
                        loadTask.cancel();
                        loadTask = null;
                    }

                    loadTask = new RealtimeLoadTask();
                    loadTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[]{});

                    if(countdownTask != null) {
                        countdownTask.cancel();
                        countdownTask = null;
                    }

                    // The countdown restarts at each tick, so its display lines up with the Timer
                    // period, which it reads from the same preference.
                    countdownTask = new ReloadCountdownTask();
                    countdownTask.executeOnExecutor(BackgroundTask.EXECUTOR, new Integer[]{});
                }
            }
        };

        // Cancelling the old Timer ends its thread, so only the new Timer can fire ticks.
        if(reloadTimer != null){
            reloadTimer.cancel();
            reloadTimer = null;
        }

        reloadTimer = new Timer();

        // The interval is stored as a string in seconds, defaulting to "60", and Integer.parseInt
        // throws NumberFormatException for non-numeric text. For "30", the first tick runs after
        // 100 ms and then every 30000 ms. Timer.schedule needs a period greater than zero, so a
        // value of "0" or less is rejected.
        SharedPreferences appData = context.getSharedPreferences("app_pref", 0);
        int loadInterval = Integer.parseInt(appData.getString("S_AUTO_RELOAD_TIME", "60"));
        reloadTimer.schedule(reloadTimerTask, 100, loadInterval*1000);

    }

    @Override
    public void onClick(View view) {

        // Only the two arrival cards break out of the switch, and both set intent first. Every
        // other case returns or starts its own activity.
        Intent intent = null;
        int id = view.getId();

        switch (id) {
            // The no-arrival card and the refresh button both restart the reload schedule, which
            // loads again after 100 ms.
            case R.id.cvNoArrive:
            case R.id.fabRefresh:

                startAutoReload();

                return;

            case R.id.cvFirst:

                // The alarm dialog opens only when the first bus's state is "OK". Before the first
                // load routeList is empty, so a snackbar is shown and nothing opens.
                if(routeList.size() != 0 && "OK".equals(routeList.get(0).arrivalState1)) {
                    intent = new Intent(context, StationRealDialog.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("S_ALARM_CALL_CLASS", "ACTIVITY");
                    intent.putExtra("S_ALARM_CALL_TYPE", "ONE");
                }else{
                    AppUtils.showSnackbar((BaseActivity) context
                            , getString(R.string.msg_station_route_no_arrval), true, 2);
                    return;
                }

                break;

            case R.id.cvSecond:

                // The second bus is also read from element 0, because the load task merges the
                // second loader row into the first row's fields with suffix 2.
                if(routeList.size() != 0 && "OK".equals(routeList.get(0).arrivalState2)) {
                    intent = new Intent(context, StationRealDialog.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("S_ALARM_CALL_CLASS", "ACTIVITY");
                    intent.putExtra("S_ALARM_CALL_TYPE", "TWO");
                }else{
                    AppUtils.showSnackbar((BaseActivity) context
                            , getString(R.string.msg_station_route_no_arrval), true, 2);
                    return;
                }

                break;

            // Sends a RouteInfo built from the station's route, with a copy of the station
            // attached and routeVo cleared, and the route header sends the same payload.
            case R.id.fabDistance:

                intent = new Intent(context, RouteAlightDistance.class);
                // Sends a copy of the station's route that carries a copy of the station, with the
                // copy's own routeVo cleared. stationVo.route must be non-null here, or clone()
                // throws.
                RouteInfo routeInfo = (RouteInfo)stationVo.route.clone();
                routeInfo.stationVo = (RouteInfo)stationVo.clone();
                routeInfo.routeVo = null;
                intent.putExtra("VO", (Parcelable) routeInfo);
                startActivity(intent);
                ((BaseActivity) context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);

                return;

            // Opens the station screen with the same station object this fragment shows.
            case R.id.RLStation:

                intent = new Intent(context, StationReal.class);
                intent.putExtra("VO", (Parcelable) stationVo);
                startActivity(intent);

                ((BaseActivity) context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);

                return;

            case R.id.RLRoute:

                intent = new Intent(context, RouteRealMain.class);
                // Reuses the routeInfo variable declared in the fabDistance case, since every case
                // of a Java switch shares one block scope.
                routeInfo = (RouteInfo)stationVo.route.clone();
                routeInfo.stationVo = (RouteInfo)stationVo.clone();
                routeInfo.routeVo = null;
                intent.putExtra("VO", (Parcelable) routeInfo);
                startActivity(intent);

                ((BaseActivity) context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);

                return;

            default:
                return;
        }

        // Only the two arrival-card paths reach this point. The alarm dialog is told that this is
        // neither a schedule nor an arrival call, and the S_ALARM_CALL_TYPE extra set above picks
        // bus ONE or TWO.
        intent.putExtra("S_SCHEDULE_YN", "N");
        intent.putExtra("S_ARRIVAL_YN", "N");
        // The alarm dialog and its service read the station's route as routeVo.
        stationVo.routeVo = stationVo.route;
        intent.putExtra("VO", (Parcelable) stationVo);

        // The whole station object is sent, with routeVo pointing at its route as the preceding
        // comment requires.
        startActivity(intent);

        ((BaseActivity) context).overridePendingTransition(0, 0);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Both steps run under the fragment's monitor, so a tick cannot start new tasks between
        // the two cancellations. Afterwards reloadTimerTask is null, so a late tick returns at its
        // identity check.
        synchronized (this) {
            if(loadTask != null) {
                loadTask.cancel();
                loadTask = null;
            }

            cancelTimers();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Repeats the cleanup from onPause, which does nothing when onPause has already cleared
        // these fields.
        if(loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }

        cancelTimers();

    }

    @Override
    public void onDetach() {
        super.onDetach();

        // After detach, callbacks that reach context would fail, which is why the task callbacks
        // check isAdded() before touching views.
        context = null;
    }

    /**
     * Stops the Timer and its task and the countdown. It leaves loadTask running; onPause and onDestroy cancel
     * that separately.
     */
    public synchronized void cancelTimers(){
        // purge drops the cancelled tasks from the Timer's queue after cancel stops its thread.
        if(reloadTimer != null) {
            reloadTimer.cancel();
            reloadTimer.purge();
            reloadTimer = null;
        }

        if(reloadTimerTask != null){
            reloadTimerTask.cancel();
            reloadTimerTask = null;
        }

        if(countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }

    }

    /**
     * Fetches the arrivals for stationVo and routeVo, then drives the UI through progress codes:
     * "1" means loading, "2" means done so rows are shown and the no-arrival card hidden, "3" is
     * an error with a message, "4" means no arrivals, "5" shows the cards with two states, and "6"
     * hides the second bus.
     */
    public final class RealtimeLoadTask extends BackgroundTask<String, String, ArrayList<RouteInfo>> {

        @Override
        public void onPreExecute() {

        }

        /**
         * Always returns a list, and on any exception that list is empty, so onPostExecute never
         * receives null from this method.
         */
        @Override
        public ArrayList<RouteInfo> doInBackground(String[] params) {

            // Shows the loading text, spinner and refresh indicator before the request starts.
            publishProgress(new String[]{"1"});

            ArrayList<RouteInfo> resultVo = new ArrayList<>();

            try {
                // 데이터 요청
                int kind = -1;
                // A switch on a String throws NullPointerException when regionCode is null. The
                // catch below then handles it as a failed load and shows the error card.
                switch(stationVo.regionCode){
                    case "001": kind = 0; break;
                    case "002": kind = 1; break;
                    case "003": kind = 2; break;
                }

                // Only regions other than the three listed codes reach the default case, which
                // calls the loader.
                switch (kind) {

                    // these region codes yield no arrival list
                    case 0:
                        resultVo = new ArrayList<>();
                        break;

                    case 1:
                        resultVo = new ArrayList<>();
                        break;

                    case 2:
                        resultVo = new ArrayList<>();
                        break;

                    default:
                        // Asks the loader for the arrivals at this station for the routeVo route,
                        // one row per approaching bus.
                        resultVo = BusRouteLoader.fetchRouteArrivals(context, stationVo.stationId, routeVo.routeId);
                        break;
                }

                // The loader gives one row per bus; the cards read the next two buses from the
                // first row.
                if (resultVo.size() > 0) {
                    RouteInfo first = resultVo.get(0);
                    // With a single row, the second-bus fields take the values of a fresh
                    // RouteInfo, so the second card shows whatever that blank object's state
                    // gives.
                    RouteInfo second = resultVo.size() > 1 ? resultVo.get(1) : new RouteInfo();
                    first.arrivalState1 = first.busState;
                    first.arrivalTime1 = first.arrivalTime;
                    first.remainStationCount1 = first.leftStations;
                    first.plateNo1 = first.plateNumber;
                    first.arrivalState2 = second.busState;
                    first.arrivalTime2 = second.arrivalTime;
                    first.remainStationCount2 = second.leftStations;
                    first.plateNo2 = second.plateNumber;
                    // The lowFloor values become busType1 and busType2, which onPostExecute turns
                    // into tags for the values "1" and "4".
                    first.busType1 = first.lowFloor;
                    first.busType2 = second.lowFloor;
                }

                // "2" is sent after every successful fetch to clear the loading state. For an
                // empty list, "4" follows and shows the no-arrival card again.
                publishProgress(new String[]{"2"});

                if (resultVo.size() == 0) {

                    publishProgress(new String[]{"4"});

                }

            } catch (Exception e) {
                // "2" first clears the loading state, then "3" below shows the error. The empty
                // list returned makes onPostExecute only blank the rows.
                publishProgress(new String[]{"2"});
                resultVo = new ArrayList<>();
                e.printStackTrace();

                // This generic delay message is used unless the exception is an ApiException,
                // whose message is mapped through MessageUtils.
                String errMsg = getString(R.string.msg_data_delayed)+"\n"
                        +getString(R.string.msg_data_try_again_later);

                if(e instanceof ApiException){
                    errMsg = MessageUtils.getErrorMessage(e.getMessage());
                }

                try {
                    // Wrapped in its own try, so a failure to show the snackbar still lets the
                    // error card be shown by "3".
                    AppUtils.showSnackbar( (BaseActivity) context, errMsg, true, 2);
                }catch (Exception e2){ e2.printStackTrace();}

                publishProgress(new String[]{"3", errMsg});

            }

            return resultVo;
        }

        @Override
        public void onProgressUpdate(String[] progresses) {

            // Nothing is drawn once the fragment is no longer added, since its views and context
            // may already be gone.
            if (!isAdded()) {
                return;
            }

            // Element 0 is the code. Codes "3" and "5" carry extra elements, which are read only
            // in their own cases.
            switch (progresses[0]) {
                case "1":

                    messageView.setTextColor(ContextCompat.getColor(context,R.color.textGray));
                    messageView.setText(R.string.msg_dataing);
                    messageView.setVisibility(View.VISIBLE);
                    loadingProgress.setVisibility(View.VISIBLE);
                    refreshLayout.setRefreshing(true);

                    break;

                case "2":

                    noArriveCard.setVisibility(View.GONE);

                    messageView.setText("");
                    messageView.setVisibility(View.GONE);
                    // The spinner is hidden only if it is showing.
                    if(loadingProgress != null && loadingProgress.getVisibility() == View.VISIBLE) loadingProgress.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);

                    // All rows and dividers are made visible here. Code "5", sent after the texts
                    // are written, hides the ones left empty.
                    info12View.setVisibility(View.VISIBLE);
                    info13View.setVisibility(View.VISIBLE);
                    info14View.setVisibility(View.VISIBLE);
                    info15View.setVisibility(View.VISIBLE);

                    info22View.setVisibility(View.VISIBLE);
                    info23View.setVisibility(View.VISIBLE);
                    info24View.setVisibility(View.VISIBLE);
                    info25View.setVisibility(View.VISIBLE);

                    line12View.setVisibility(View.VISIBLE);
                    line13View.setVisibility(View.VISIBLE);
                    line14View.setVisibility(View.VISIBLE);
                    line15View.setVisibility(View.VISIBLE);

                    line22View.setVisibility(View.VISIBLE);
                    line23View.setVisibility(View.VISIBLE);
                    line24View.setVisibility(View.VISIBLE);
                    line25View.setVisibility(View.VISIBLE);

                    mainIcon1View.setVisibility(View.VISIBLE);
                    mainIcon2View.setVisibility(View.VISIBLE);

                    break;

                case "3":

                    // An empty message, as sent by onCancelled, falls back to the network-error
                    // text, and any other message is shown as given.
                    if(TextUtils.isEmpty(progresses[1])){

                        noArriveTextView.setText("\n" + getString(R.string.msg_network_error_check_need)+"\n");
                    }else {
                        noArriveTextView.setText("\n"+progresses[1]+"\n");
                    }

                    noArriveTextView.setTextColor(ContextCompat.getColor(context,R.color.red500));

                    firstRouteCard.setVisibility(View.GONE);
                    secondRouteCard.setVisibility(View.GONE);
                    noArriveCard.setVisibility(View.VISIBLE);

                    return;

                // No arrivals: both bus cards are hidden, and the no-arrival card and a snackbar
                // show the same message.
                case "4":

                    firstRouteCard.setVisibility(View.GONE);
                    secondRouteCard.setVisibility(View.GONE);
                    noArriveCard.setVisibility(View.VISIBLE);

                    noArriveTextView.setText("\n\n" + getString(R.string.msg_station_route_no_arrval)+"\n\n");
                    noArriveTextView.setTextColor(ContextCompat.getColor(context,R.color.textGray));
                    AppUtils.showSnackbar((BaseActivity) context
                            , getString(R.string.msg_station_route_no_arrval), true, 2);

                    return;

                // progresses[1] and progresses[2] are the first and second bus states, and each
                // bus icon is shown only when its state is "OK".
                case "5":
                    firstRouteCard.setVisibility(View.VISIBLE);
                    secondRouteCard.setVisibility(View.VISIBLE);
                    noArriveCard.setVisibility(View.GONE);

                    if(TextUtils.isEmpty(info12View.getText().toString())){
                        info12View.setVisibility(View.GONE);
                        line12View.setVisibility(View.GONE);
                    }else{
                        info12View.setVisibility(View.VISIBLE);
                        line12View.setVisibility(View.VISIBLE);
                    }

                    if(TextUtils.isEmpty(info13View.getText().toString())){
                        info13View.setVisibility(View.GONE);
                        line13View.setVisibility(View.GONE);
                    }else{
                        info13View.setVisibility(View.VISIBLE);
                        line13View.setVisibility(View.VISIBLE);
                    }

                    if(TextUtils.isEmpty(info14View.getText().toString())){
                        info14View.setVisibility(View.GONE);
                        line14View.setVisibility(View.GONE);
                    }else{
                        info14View.setVisibility(View.VISIBLE);
                        line14View.setVisibility(View.VISIBLE);
                    }

                    if(TextUtils.isEmpty(info15View.getText().toString())){
                        info15View.setVisibility(View.GONE);
                        line15View.setVisibility(View.GONE);
                    }else{
                        info15View.setVisibility(View.VISIBLE);
                        line15View.setVisibility(View.VISIBLE);
                    }

                    if(TextUtils.isEmpty(info22View.getText().toString())){
                        info22View.setVisibility(View.GONE);
                        line22View.setVisibility(View.GONE);
                    }else{
                        info22View.setVisibility(View.VISIBLE);
                        line22View.setVisibility(View.VISIBLE);
                    }

                    if(TextUtils.isEmpty(info23View.getText().toString())){
                        info23View.setVisibility(View.GONE);
                        line23View.setVisibility(View.GONE);
                    }else{
                        info23View.setVisibility(View.VISIBLE);
                        line23View.setVisibility(View.VISIBLE);
                    }

                    if(TextUtils.isEmpty(info24View.getText().toString())){
                        info24View.setVisibility(View.GONE);
                        line24View.setVisibility(View.GONE);
                    }else{
                        info24View.setVisibility(View.VISIBLE);
                        line24View.setVisibility(View.VISIBLE);
                    }

                    if(TextUtils.isEmpty(info25View.getText().toString())){
                        info25View.setVisibility(View.GONE);
                        line25View.setVisibility(View.GONE);
                    }else{
                        info25View.setVisibility(View.VISIBLE);
                        line25View.setVisibility(View.VISIBLE);
                    }

                    if(!"OK".equals(progresses[1])) {
                        mainIcon1View.setVisibility(View.GONE);
                    }else {
                        mainIcon1View.setVisibility(View.VISIBLE);
                    }

                    if(!"OK".equals(progresses[2])) {
                        mainIcon2View.setVisibility(View.GONE);
                    }else {
                        mainIcon2View.setVisibility(View.VISIBLE);
                    }

                    break;

                // Sent when there is no second-bus state. For regions "001" and "002" only the
                // second icon is hidden and the card stays, while every other region hides the
                // whole second card.
                case "6":

                    int kind = -1;
                    switch (stationVo.regionCode){
                        case "001": kind = 0; break;
                        case "002": kind = 1; break;
                        case "003": kind = 2; break;
                    }

                    switch (kind) {

                        case 0:
                        case 1:

                            mainIcon2View.setVisibility(View.GONE);

                            break;

                        default:

                            secondRouteCard.setVisibility(View.GONE);

                            break;
                    }

                    break;
            }


        }

        @Override
        public void onPostExecute(ArrayList<RouteInfo> routeInfos) {

            // Stored before the isAdded() check so onClick sees the latest result even when the UI
            // update below is skipped.
            routeList = routeInfos;

            if (!isAdded()) {
                return;
            }

            // All rows are blanked first, so a load that returns nothing does not leave text from
            // the previous tick.
            info12View.setText("");
            info13View.setText("");
            info14View.setText("");
            info15View.setText("");

            info22View.setText("");
            info23View.setText("");
            info24View.setText("");
            info25View.setText("");

            // An empty list stops here with blank rows, and the card layout is left as progress
            // code "3" or "4" set it.
            if (routeInfos.size() > 0) {

                RouteInfo firstRouteInfo = routeInfos.get(0);

                // Null states become "", so the later isEmpty checks work and code "5" carries ""
                // rather than null.
                String firstDataState = TextUtils.isEmpty(firstRouteInfo.arrivalState1)? "":firstRouteInfo.arrivalState1; // 메시지 상태
                String secondDataState = TextUtils.isEmpty(firstRouteInfo.arrivalState2)? "":firstRouteInfo.arrivalState2; // 메시지 상태

                String remainStation1 = "";
                String remainStation2 = "";
                String arrivalMessage1 = "";
                String arrivalMessage2 = "";

                String arrivalTime1 = "";
                String arrivalTime2 = "";

                String location1 = "";
                String location2 = "";

                String statusMessage1 = "";
                String statusMessage2 = "";

                String lastMessage = "";
                String lastMessage2 = "";

                String lowMessage1 = "";
                String lowMessage2 = "";

                // A lastBus value of "1" adds the last-route tag to that bus's fourth row.
                lastMessage = "1".equals(firstRouteInfo.lastBus1)? "[ "+getString(R.string.msg_last_route)+" ] ":"";
                lastMessage2 = "1".equals(firstRouteInfo.lastBus2)? "[ "+getString(R.string.msg_last_route)+" ] ":"";

                // busType "1" adds the low-floor tag and "4" adds a fixed label, and any other
                // value adds no tag.
                if("1".equals(firstRouteInfo.busType1)){
                    lowMessage1 = "[ "+getString(R.string.msg_low_floor)+" ] ";
                }else if("4".equals(firstRouteInfo.busType1)){
                    lowMessage1 = "[ 2층 ] ";
                }

                if("1".equals(firstRouteInfo.busType2)){
                    lowMessage2 = "[ "+getString(R.string.msg_low_floor)+" ] ";
                }else if("4".equals(firstRouteInfo.busType2)){
                    lowMessage2 = "[ 2층 ] ";
                }

                String congestion1 = "";
                String congestion2 = "";
                String seat1 = "";
                String seat2 = "";

                // Only the "OK" state gets the black remaining-station text, the arrival time
                // message and the current location. Every other state gets grey text and a status
                // line.
                if("OK".equals(firstDataState)){
                    info13View.setTextColor(ContextCompat.getColor(context, R.color.black));

                    // For remainStationCount1 "3", this is "3" followed by msg_before_station. The
                    // plate number and msg_start are appended after the time block.
                    remainStation1 = TextUtils.isEmpty(firstRouteInfo.remainStationCount1)? "": firstRouteInfo.remainStationCount1 + getString(R.string.msg_before_station);

                    String plateNo1 = TextUtils.isEmpty(firstRouteInfo.plateNo1)? "": "\n[ " + firstRouteInfo.plateNo1 + " ]";
                    arrivalTime1 = TextUtils.isEmpty(firstRouteInfo.arrivalTime1)? "":firstRouteInfo.arrivalTime1;
                    String time = "";
                    String place = "";

                    // How arrivalTime1 is read depends on the region. "001" treats it as seconds,
                    // "002" and unlisted regions as minutes with msg_minute appended, and "003" as
                    // ready text from which a minute number is taken.
                    if(!TextUtils.isEmpty(arrivalTime1)) {
                        switch (firstRouteInfo.regionCode) {

                            case "001":
                                time = AppUtils.formatSecondsDuration(arrivalTime1);

                                place = AppUtils.arrivalTimeAfterSeconds(arrivalTime1);
                                place = TextUtils.isEmpty(place) ? "":" [ "+ place +" ] ";

                                if(!TextUtils.isEmpty(firstRouteInfo.direction)){
                                    getString(R.string.msg_direction);
                                }
                                break;

                            case "002":
                                time = TextUtils.isEmpty(arrivalTime1)? "": arrivalTime1 + context.getString(R.string.msg_minute);

                                place = AppUtils.arrivalTimeAfterMinutes(arrivalTime1);
                                place = TextUtils.isEmpty(place)? "":" [ "+ place +" ] ";
                                break;

                            case "003":
                                time = TextUtils.isEmpty(arrivalTime1)? "": arrivalTime1;

                                // For "003", spaces are removed and every run of digits followed
                                // by the 분 suffix is matched, and the last match wins. "12분" gives
                                // "12", and text with no match passes "" to
                                // arrivalTimeAfterMinutes.
                                Pattern NUM_PTN = Pattern.compile("[0-9]+분");
                                String getTime = arrivalTime1.replace(" ", "");
                                Matcher matcher = NUM_PTN.matcher(getTime);
                                String retVal = "";
                                while (matcher.find())
                                {
                                    retVal = matcher.group().replace("분", "");
                                }

                                place = AppUtils.arrivalTimeAfterMinutes(retVal);
                                place = TextUtils.isEmpty(place)? "":" [ "+ place +" ] ";
                                break;

                            default:
                                time = TextUtils.isEmpty(arrivalTime1)? "": arrivalTime1 + context.getString(R.string.msg_minute);

                                place = AppUtils.arrivalTimeAfterMinutes(arrivalTime1);
                                place = TextUtils.isEmpty(place)? "":" [ "+ place +" ] ";
                                break;
                        }

                        // Built from msg_about, the time, msg_after, the bracketed clock text when
                        // present, and msg_arrval.
                        arrivalMessage1 = getString(R.string.msg_about) +" " +time +" "+ getString(R.string.msg_after)+ " " + place + " " + getString(R.string.msg_arrval);

                    }

                    // Appended even when the count is empty. With no count and no plate, the row
                    // reads " " followed by msg_start.
                    remainStation1 += plateNo1 + " " + getString(R.string.msg_start);

                    location1 = TextUtils.isEmpty(firstRouteInfo.currentStation1)? "": firstRouteInfo.currentStation1;

                }else{
                    // START and TURN show the plate and a waiting message, END shows the end
                    // message, and an empty or "EMPTY" state shows no-info. Any other state leaves
                    // row 13 empty, so code "5" hides it.
                    info13View.setTextColor(ContextCompat.getColor(context, R.color.textGray));

                    if(!TextUtils.isEmpty(firstDataState) && !"EMPTY".equals(firstDataState) ) {

                        if ("START".equals(firstDataState)) {
                            arrivalMessage1 = TextUtils.isEmpty(firstRouteInfo.plateNo1)? "":"[ "+firstRouteInfo.plateNo1+" ]";
                            remainStation1 = getString(R.string.msg_route_start_stand_by);

                        } else if ("TURN".equals(firstDataState)) {
                            arrivalMessage1 = TextUtils.isEmpty(firstRouteInfo.plateNo1)? "":"[ "+firstRouteInfo.plateNo1+" ]";
                            remainStation1 = getString(R.string.msg_route_turn_waiting);

                        } else if ("END".equals(firstDataState)) {
                            remainStation1 = getString(R.string.msg_route_end);

                        }

                    }else{
                        remainStation1 = getString(R.string.msg_arrive_no_info);
                    }

                    // Unlike the "OK" branch, the location is trimmed here.
                    location1 = TextUtils.isEmpty(firstRouteInfo.currentStation1)? "": firstRouteInfo.currentStation1.trim();

                    // The status line is added only for buses that are not in the "OK" state.
                    statusMessage1 = TextUtils.isEmpty(firstRouteInfo.message1)? "": "\n[ "+firstRouteInfo.message1+" ]";

                }

                // Mirrors the first-bus block using the suffix-2 fields of the same first row.
                if("OK".equals(secondDataState)){
                    info23View.setTextColor(ContextCompat.getColor(context, R.color.black));

                    remainStation2 = TextUtils.isEmpty(firstRouteInfo.remainStationCount2)? "": firstRouteInfo.remainStationCount2 + getString(R.string.msg_before_station);

                    String plateNo2 = TextUtils.isEmpty(firstRouteInfo.plateNo2)? "": "\n[ " + firstRouteInfo.plateNo2 + " ]";
                    arrivalTime2 = TextUtils.isEmpty(firstRouteInfo.arrivalTime2)? "":firstRouteInfo.arrivalTime2;
                    String time = "";
                    String place = "";


                    if(!TextUtils.isEmpty(arrivalTime2)) {
                        switch (firstRouteInfo.regionCode) {
                            case "001":
                                time = AppUtils.formatSecondsDuration(arrivalTime2);

                                place = AppUtils.arrivalTimeAfterSeconds(arrivalTime2);
                                place = TextUtils.isEmpty(place)? "":" [ "+ place +" ] ";
                                if(!TextUtils.isEmpty(firstRouteInfo.direction)){
                                    getString(R.string.msg_direction);
                                }
                                break;

                            case "002":
                                time = TextUtils.isEmpty(arrivalTime2)? "": arrivalTime2 + context.getString(R.string.msg_minute);

                                place = AppUtils.arrivalTimeAfterMinutes(arrivalTime2);
                                place = TextUtils.isEmpty(place)? "":" [ "+ place +" ] ";
                                break;

                            case "003":
                                time = TextUtils.isEmpty(arrivalTime2)? "": arrivalTime2;

                                Pattern NUM_PTN = Pattern.compile("[0-9]+분");
                                String getTime = arrivalTime2.replace(" ", "");
                                Matcher matcher = NUM_PTN.matcher(getTime);
                                String retVal = "";
                                while (matcher.find())
                                {
                                    retVal = matcher.group().replace("분", "");
                                }

                                place = AppUtils.arrivalTimeAfterMinutes(retVal);
                                place = TextUtils.isEmpty(place)? "":" [ "+ place +" ] ";
                                break;

                            default:
                                time = TextUtils.isEmpty(arrivalTime2)? "": arrivalTime2 + context.getString(R.string.msg_minute);

                                place = AppUtils.arrivalTimeAfterMinutes(arrivalTime2);
                                place = TextUtils.isEmpty(place)? "":" [ "+ place +" ] ";
                                break;
                        }

                        arrivalMessage2 = getString(R.string.msg_about) +" " +time +" "+ getString(R.string.msg_after)+ " " + place + " " + getString(R.string.msg_arrval);

                    }

                    remainStation2 += plateNo2 + " " + getString(R.string.msg_start);

                    location2 = TextUtils.isEmpty(firstRouteInfo.currentStation2)? "": firstRouteInfo.currentStation2;

                }else{
                    // Mirrors the first bus's non-OK handling, with message2 providing the status
                    // line.
                    info23View.setTextColor(ContextCompat.getColor(context, R.color.textGray));

                    if(!TextUtils.isEmpty(secondDataState) && !"EMPTY".equals(secondDataState) ) {

                        if ("START".equals(secondDataState)) {
                            arrivalMessage2 = TextUtils.isEmpty(firstRouteInfo.plateNo2)? "":"[ "+firstRouteInfo.plateNo2+" ]";
                            remainStation2 = getString(R.string.msg_route_start_stand_by);

                        } else if ("TURN".equals(secondDataState)) {
                            arrivalMessage2 = TextUtils.isEmpty(firstRouteInfo.plateNo2)? "":"[ "+firstRouteInfo.plateNo2+" ]";
                            remainStation2 = getString(R.string.msg_route_turn_waiting);

                        } else if ("END".equals(secondDataState)) {
                            remainStation2 = getString(R.string.msg_route_end);

                        }

                    }else{
                        remainStation2 = getString(R.string.msg_arrive_no_info);
                    }

                    location2 = TextUtils.isEmpty(firstRouteInfo.currentStation2)? "": firstRouteInfo.currentStation2.trim();

                    String seatMessage = TextUtils.isEmpty(firstRouteInfo.message2)? "": "\n[ "+firstRouteInfo.message2+" ]";
                    statusMessage2 = seatMessage ;

                }


                // arrivalTime1 is non-empty only in the "OK" branch, so a seat tag appears only
                // for an "OK" bus with a seat count other than "-1". "002" labels it as empty
                // seats, "003" adds nothing, and every other region labels it as people boarding.
                if(!TextUtils.isEmpty(firstRouteInfo.seatCount1) && !firstRouteInfo.seatCount1.equals("-1") && !TextUtils.isEmpty(arrivalTime1)) {

                    switch (firstRouteInfo.regionCode) {

                        case "001":
                            seat1 = "[ "+getString(R.string.msg_people_boarding)+" : " + firstRouteInfo.seatCount1 + AppUtils.getSeatStatusText(context, firstRouteInfo.regionCode) + " ] ";
                            break;

                        case "002":
                            seat1 = "[ "+getString(R.string.msg_empty_seat)+" : " + firstRouteInfo.seatCount1 + AppUtils.getSeatStatusText(context, firstRouteInfo.regionCode) + " ] ";
                            break;

                        case "003":
                            break;

                        default:
                            seat1 = "[ "+getString(R.string.msg_people_boarding)+" : " + firstRouteInfo.seatCount1 + AppUtils.getSeatStatusText(context, firstRouteInfo.regionCode) + " ] ";
                            break;
                    }
                }

                // Same rule for the second bus, gated on arrivalTime2.
                if(!TextUtils.isEmpty(firstRouteInfo.seatCount2) && !firstRouteInfo.seatCount2.equals("-1") && !TextUtils.isEmpty(arrivalTime2)) {

                    switch (firstRouteInfo.regionCode) {

                        case "001":
                            seat2 = "[ "+getString(R.string.msg_people_boarding)+" : " + firstRouteInfo.seatCount2 + AppUtils.getSeatStatusText(context, firstRouteInfo.regionCode) + " ] ";
                            break;

                        case "002":
                            seat2 = "[ "+getString(R.string.msg_empty_seat)+" : " + firstRouteInfo.seatCount2 + AppUtils.getSeatStatusText(context, firstRouteInfo.regionCode) + " ] ";
                            break;

                        case "003":
                            break;

                        default:
                            seat2 = "[ "+getString(R.string.msg_people_boarding)+" : " + firstRouteInfo.seatCount2 + AppUtils.getSeatStatusText(context, firstRouteInfo.regionCode) + " ] ";
                            break;
                    }
                }


                // 붐빔도
                if(!TextUtils.isEmpty(firstRouteInfo.congestion1) && !"0".equals(firstRouteInfo.congestion1) && !firstRouteInfo.congestion1.equals("-1") && !TextUtils.isEmpty(arrivalTime1)) {
                    // A congestion value of "", "0" or "-1", or a bus without an arrival time,
                    // gives no tag. A value whose getCongestionText result is empty also gives
                    // none.
                    String cong = AppUtils.getCongestionText(firstRouteInfo.regionCode, firstRouteInfo.congestion1);
                    cong = TextUtils.isEmpty(cong)? "":"[ "+ cong +" ] ";

                    if(!TextUtils.isEmpty(cong)) {
                        congestion1 = cong;
                    }
                }

                if(!TextUtils.isEmpty(firstRouteInfo.congestion2) && !"0".equals(firstRouteInfo.congestion2) && !firstRouteInfo.congestion2.equals("-1") && !TextUtils.isEmpty(arrivalTime2)) {
                    String cong = AppUtils.getCongestionText(firstRouteInfo.regionCode, firstRouteInfo.congestion2);
                    cong = TextUtils.isEmpty(cong)? "":"[ "+ cong +" ] ";

                    if(!TextUtils.isEmpty(cong)) {
                        congestion2 = cong;
                    }
                }

                // Row 4 is location then status, and row 5 is congestion, seats, last-bus tag and
                // bus-type tag in that order.
                info12View.setText(arrivalMessage1);
                info13View.setText(remainStation1);
                info14View.setText(location1+statusMessage1);
                info15View.setText(congestion1+seat1+lastMessage+lowMessage1);

                info22View.setText(arrivalMessage2);
                info23View.setText(remainStation2);
                info24View.setText(location2+statusMessage2);
                info25View.setText(congestion2+seat2+lastMessage2+lowMessage2);

                // When both states are empty, it is treated as no arrivals. Otherwise "5" lays out
                // the cards, and "6" follows when only the second state is missing.
                if(TextUtils.isEmpty(firstDataState) && TextUtils.isEmpty(secondDataState)){
                    publishProgress(new String[]{"4"});
                }else{
                    publishProgress(new String[]{"5", firstDataState, secondDataState});

                    if(TextUtils.isEmpty(secondDataState)){
                        publishProgress(new String[]{"6"});
                    }
                }
            }

        }

        @Override
        public void onCancelled() {
            // Reports code "3" with an empty message, which onProgressUpdate shows as the
            // network-error text.
            publishProgress(new String[]{"3", ""});
        }
    }

    /**
     * Counts down the seconds until the next reload, updating countProgress and countView once a
     * second until it finishes or is cancelled.
     */
    public final class ReloadCountdownTask extends BackgroundTask<Integer, Integer, Boolean> {

        /**
         * Replaced in onPreExecute by the same preference the Timer period uses, so the countdown
         * and the reload interval match.
         */
        public int reloadSeconds = 60;

        @Override
        public Boolean doInBackground(Integer[] params) {
            publishProgress(new Integer[]{0});

            // Publishes 0 to reloadSeconds-1, one per second, so 0 is published twice at the
            // start. Cancellation is checked before each step, so it stops within about a second.
            for (int i = 0; i < reloadSeconds; i++) {

                if (isCancelled()) {
                    return false;
                }

                publishProgress(new Integer[]{i});
                SystemClock.sleep(1000);
            }

            return true;
        }

        /**
         * The bar goes from 0 to 100 over the steps. With reloadSeconds 60, step 0 gives 0 and
         * step 59 gives 59*100/59 = 100, while the counter shows 60 - step, counting from 60 down
         * to 1.
         */
        @Override
        public void onProgressUpdate(Integer[] progresses) {
            // 프로그래스바 처리
            int progress = progresses[0] * 100 / (reloadSeconds-1);
            progress = progress * 100 / 100;

            // Views are touched only while the fragment is added. Both view fields stay set after
            // onCreateView, and the null checks cover any call made before it.
            if (isAdded()) {
                if( countProgress != null ) {
                    countProgress.setProgress( progress );
                }
            }

            // 카운터 처리
            String count = String.valueOf(reloadSeconds - progresses[0]);
            if (isAdded()) {
                if( countView != null ) countView.setText( count );
            }

        }

        @Override
        public void onPostExecute(Boolean isComplete) {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onPreExecute() {

            // Reads the same "app_pref" key and default as startAutoReload, and Integer.parseInt
            // throws for non-numeric text.
            SharedPreferences appData = context.getSharedPreferences("app_pref", 0);
            reloadSeconds = Integer.parseInt(appData.getString("S_AUTO_RELOAD_TIME", "60"));
        }

    }

}
