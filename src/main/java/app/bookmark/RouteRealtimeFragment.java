/*
 * Shows one bus route's stops with live bus positions in a list, reloading them on a repeating
 * timer with a seconds countdown. Each timer tick is posted to the main thread, where it replaces
 * the running LoadRoutesTask and ReloadCountdownTask on BackgroundTask.EXECUTOR. LoadRoutesTask
 * fetches the stops, keeps the full list in routeList, and reports UI changes through coded
 * progress strings. onPostExecute then fills the adapter and scrolls once to the saved stop. A
 * "driving" checkbox, persisted under B_DRIVING_YN, limits the list to rows whose hasBus is
 * "true". onResume starts the reload cycle; onPause and onDestroy stop it and cancel any load.
 */
package app.bookmark;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import base.BaseActivity;
import app.bus.route.BusRouteLoader;
import androidx.core.content.ContextCompat;
import api.ApiException;
import log.DebugLog;
import message.MessageUtils;
import app.station.RouteListAdapter2;
import task.BackgroundTask;
import app.util.AppUtils;
import app.util.DividerDecoration;
import model.RouteInfo;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bravitra.agplove53.y2014.chuncheonbus.R;
import com.bravitra.agplove53.y2014.chuncheonbus.RouteAlightDistance;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class RouteRealtimeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Set in onAttach and cleared in onDetach; almost every method here dereferences it, so they
     * assume the fragment is attached.
     */
    public Context context; //fragment 반환시 null 로 반환 처리
    public SwipeRefreshLayout swipeRefresh;
    public TextView messageView;
    public ProgressBar loadingBar;
    public RecyclerView recyclerView;
    public RouteListAdapter2 adapter;
    public LinearLayoutManager layoutManager;
    /**
     * Unfiltered result of the last load; applyDrivingFilter rebuilds the visible list from this
     * copy, so toggling the filter needs no new request.
     */
    public ArrayList<RouteInfo> routeList = new ArrayList<>();
    public ProgressBar countBar;
    public AppCompatCheckBox drivingCheckBox;

    public TextView searchTimeView;
    public TextView countView;
    public TextView distanceView;

    /**
     * startAutoReload replaces this timer each time, and stopAutoReload cancels it and sets it to
     * null.
     */
    public Timer autoReloadTimer;
    /**
     * The posted runnable compares itself against this field, so a tick from a replaced task is
     * dropped.
     */
    public AutoReloadTask autoReloadTask;
    public ReloadCountdownTask countdownTask;
    public static Toast sToast;

    public FloatingActionButton refreshFab;
    public FloatingActionButton distanceFab;
    public FloatingActionButton drivingFab;


    /**
     * Comes from the "VO" argument; the same object is handed to the adapter and to the distance
     * screen.
     */
    public RouteInfo routeVo = new RouteInfo();
    /**
     * The route's stationVo when it is non-empty; its stationId drives both scroll targets below.
     */
    public RouteInfo savedRouteVo = new RouteInfo();

    /**
     * Consumed by the first load that returns rows, then cleared, so later reloads do not jump the
     * list.
     */
    public String pendingScrollStop = "";
    /**
     * Same stop id, but never cleared, so the fabBeenhere button can scroll back to it at any
     * time.
     */
    public String pendingScrollTarget = "";


    @Override
    public final void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        Bundle bundle = getArguments();

        if (bundle != null) {
            // With no arguments, routeVo and savedRouteVo stay as empty RouteInfo objects.
            routeVo = bundle.getParcelable("VO");
            if (!AppUtils.isEmpty(routeVo.stationVo)) {
                savedRouteVo = routeVo.stationVo;
            }
        }
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs after onAttach, so context is already set here.
        sToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        View view = inflater.inflate(R.layout.fragment_route_real, container, false);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        swipeRefresh.setColorSchemeResources(
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark,
                android.R.color.holo_red_dark);
        swipeRefresh.setOnRefreshListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.rvBodyList);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts empty; rows arrive only through setItems from onPostExecute or
        // applyDrivingFilter.
        adapter = new RouteListAdapter2(context, new ArrayList<RouteInfo>(), routeVo, this, 1);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        DividerDecoration decoration = new DividerDecoration(ContextCompat.getDrawable(context, R.drawable.recyclerview_divider_item_decoration), 1);
        recyclerView.addItemDecoration(decoration);

        // Hides the floating buttons and filter controls while the list moves and brings them back
        // once scrolling stops.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    refreshFab.show();
                    distanceFab.show();
                    drivingFab.show();

                    distanceView.setVisibility(View.VISIBLE);
                    drivingCheckBox.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Parsed as dy > 0 || (dy < 0 && isShown()): any downward scroll hides the
                // controls, an upward one only while the refresh button is visible, and dy == 0
                // does nothing.
                if (dy > 0 || dy < 0 && refreshFab.isShown()) {
                    refreshFab.hide();
                    distanceFab.hide();
                    drivingFab.hide();

                    distanceView.setVisibility(View.GONE);
                    drivingCheckBox.setVisibility(View.GONE);
                }
            }
        });

        messageView = (TextView) view.findViewById(R.id.tvMessage);
        searchTimeView = (TextView) view.findViewById(R.id.tvSearchTime);
        countView = (TextView) view.findViewById(R.id.tvCount);
        distanceView = (TextView) view.findViewById(R.id.tvDistance);

        refreshFab = (FloatingActionButton) view.findViewById(R.id.fabRefresh);
        refreshFab.setOnClickListener(this);

        distanceFab = (FloatingActionButton) view.findViewById(R.id.fabDistance);
        distanceFab.setOnClickListener(this);

        drivingFab = (FloatingActionButton) view.findViewById(R.id.fabDriving);

        (view.findViewById(R.id.fabCurrent)).setOnClickListener(this);

        (view.findViewById(R.id.fabTop)).setOnClickListener(this);
        (view.findViewById(R.id.fabBottom)).setOnClickListener(this);

        (view.findViewById(R.id.fabBeenhere)).setOnClickListener(this);

        loadingBar = (ProgressBar) view.findViewById(R.id.pbLoading);
        countBar = (ProgressBar) view.findViewById(R.id.pdCount);

        drivingCheckBox = (AppCompatCheckBox)view.findViewById(R.id.cbDriving);
        drivingCheckBox.setOnClickListener(this);

        // Restores the filter state from the same preference key that applyDrivingFilter writes.
        drivingCheckBox.setChecked((context.getSharedPreferences("app_pref", Context.MODE_PRIVATE)).getBoolean("B_DRIVING_YN", false));


        // Empty when the saved stop has no id, which makes onPostExecute skip its initial scroll.
        pendingScrollStop = TextUtils.isEmpty(savedRouteVo.stationId) ? "" : savedRouteVo.stationId;
        if (!TextUtils.isEmpty(savedRouteVo.stationName)) {
        }

        if (!TextUtils.isEmpty(savedRouteVo.stationNo)) {
        }

        pendingScrollTarget = (!TextUtils.isEmpty(savedRouteVo.stationId)) ? savedRouteVo.stationId : "";


        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancelled here so that no task callback reaches views after the fragment is destroyed.
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }

        // The timer and countdown are stopped separately, because stopAutoReload does not touch
        // loadTask.
        stopAutoReload();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // After this, code that still runs and reads context, such as a late toast runnable, sees
        // null.
        this.context = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Leaving the screen ends the running load and the reload cycle; onResume starts them
        // again.
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }

        stopAutoReload();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Stopping first clears the timer, task and countdown, so a resume never leaves two reload
        // cycles running.
        stopAutoReload();
        startAutoReload();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * One load of the route's stops; progress strings tell the UI thread which widgets to update.
     */
    public final class LoadRoutesTask extends BackgroundTask<String, String, ArrayList<RouteInfo>> {

        @Override
        public final void onPreExecute() {

        }

        @Override
        public final ArrayList<RouteInfo> doInBackground(String... strings) {

            ArrayList<RouteInfo> busLst2;

            // Code "1" shows the loading text, the spinner and the swipe indicator before the
            // request starts.
            publishProgress(new String[]{"1"});

            try {
                // Codes "001", "002" and "003" skip the request and produce an empty list, which
                // ends in the no-data branch below.
                switch (routeVo.cityCode) {
                    case "001":
                        busLst2 = new ArrayList<>();
                        break;
                    case "002":
                        busLst2 = new ArrayList<>();
                        break;
                    case "003":
                        busLst2 = new ArrayList<>();
                        break;
                    default:
                        try { //실시간으로 나오지 않는대도 조회를 시도한다
                            // JSON is tried first; any exception falls back to the XML loader.
                            busLst2 = BusRouteLoader.loadRouteStopsJsonWithBuses(context, routeVo.routeId, routeVo.routeNo);
                        } catch (Exception ex) {
                            ex.printStackTrace();

                            try {
                                busLst2 = BusRouteLoader.loadRouteStopsXmlWithBuses(context, routeVo.routeId, routeVo.routeNo);
                            } catch (Exception ex2) {
                                ex2.printStackTrace();
                                // When both loaders fail, this ApiException reaches the outer
                                // catch, where MessageUtils turns its code into the user message.
                                throw new ApiException("2004");
                            }
                        }
                }

                // Code "2" clears the loading state, and "6" with VISIBLE shows the filter
                // checkbox and its button.
                publishProgress(new String[]{"2"});
                publishProgress(new String[]{"6", "VISIBLE"});

                // The full list is stored before filtering, so applyDrivingFilter can later
                // restore rows the filter removes.
                routeList = new ArrayList<>(busLst2);

                if (drivingCheckBox.isChecked()) {
                    // The loop runs backwards because remove(i) shifts only later indexes, which
                    // have already been checked; going forward would skip the row after each
                    // removal.
                    for (int i = busLst2.size() - 1; i >= 0; i--) {
                        if (!"true".equals(busLst2.get(i).hasBus)) busLst2.remove(i);
                    }
                }

                // busCount is summed over the unfiltered list; stops carrying 1, 0 and 2 buses
                // give 3.
                if (routeList.size() > 0) {
                    int busCount = 0;
                    Iterator<RouteInfo> iterator = routeList.iterator();
                    while (iterator.hasNext()) {
                        busCount += iterator.next().busCount;
                    }

                    String searchTime;
                    try {
                        // "-1" marks a formatting failure, and the time prefix is then left out of
                        // the message.
                        searchTime = new SimpleDateFormat("HH:mm:ss", Locale.KOREA).format(new Date(System.currentTimeMillis()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        searchTime = "-1";
                    }

                    // Code "4" hides the message and shows, for example, "[ 14:05:09 ] 3" followed
                    // by the operated-during text.
                    publishProgress(new String[]{"4",
                            (!"-1".equals(searchTime) ? "[ " + searchTime + " ] " : "") + busCount
                                    + getString(R.string.msg_route_operated_during)});

                    // With the filter on and no bus running, code "5" explains why the list is
                    // empty; with buses present, a snackbar reminds the user that the filter is
                    // on.
                    if (drivingCheckBox.isChecked() && busCount == 0) {
                        publishProgress(new String[]{"5",
                                busCount + getString(R.string.msg_route_operated_during)
                                        + "\n\n" + getString(R.string.msg_driving_check)});
                    } else if (drivingCheckBox.isChecked()) {
                        AppUtils.showSnackbar((BaseActivity) context, getString(R.string.msg_driving_check), true, 2);
                    }
                } else {
                    String searchTime;
                    try {
                        searchTime = new SimpleDateFormat("HH:mm:ss", Locale.KOREA).format(new Date(System.currentTimeMillis()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        searchTime = "-1";
                    }

                    String timePrefix = !"-1".equals(searchTime) ? "[ " + searchTime + " ] " : "";
                    // Code "3" puts the plain no-data text in messageView and the time-prefixed
                    // version in searchTimeView.
                    publishProgress(new String[]{"3", getString(R.string.msg_no_data),
                            timePrefix + getString(R.string.msg_no_data)});
                }
            } catch (Exception ex) {
                // Any failure first clears the loading state, then leaves both the visible list
                // and routeList empty.
                publishProgress(new String[]{"2"});

                busLst2 = new ArrayList<>();

                ex.printStackTrace();

                routeList = new ArrayList<>(busLst2);

                String msg = getString(R.string.msg_data_delayed) + "\n"
                        + getString(R.string.msg_data_try_again_later);

                if (ex instanceof ApiException) {
                    msg = MessageUtils.getErrorMessage(ex.getMessage());
                }

                final String toastMsg = msg;

                // The toast must be shown on the UI thread; the try keeps a failed post, such as a
                // null or non-BaseActivity context, to a logged stack trace.
                try {
                    ((BaseActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch(Exception ex2) {
                    ex2.printStackTrace();
                }

                // The error text goes to both the message and the search-time view, and the filter
                // controls are hidden because there is nothing to filter.
                publishProgress(new String[]{"3", msg, msg});
                publishProgress(new String[]{"6", "GONE"});
            }

            // Returns the filtered list on success, or an empty list after a failure, never null.
            return busLst2;
        }

        @Override
        public final void onProgressUpdate(String[] strings) {
            // The task can outlive the fragment's attachment, so updates are dropped once it is no
            // longer added.
            if (!isAdded()) return;

            // 1: 로딩 표시, 2: 로딩 해제, 3: 메시지와 조회시간, 4: 조회시간, 5: 메시지, 6: 운행 필터 표시 여부
            switch (strings[0]) {
                case "1":
                    messageView.setText(R.string.msg_dataing);
                    messageView.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.VISIBLE);

                    swipeRefresh.setRefreshing(true);
                    break;
                case "2":
                    messageView.setText("");
                    messageView.setVisibility(View.GONE);

                    // Hides the spinner only while it is visible.
                    if (loadingBar != null){
                        if (loadingBar.getVisibility() == View.VISIBLE) loadingBar.setVisibility(View.GONE);
                    }
                    swipeRefresh.setRefreshing(false);
                    break;
                case "3":
                    messageView.setText(strings[1]);
                    messageView.setVisibility(View.VISIBLE);
                    searchTimeView.setText(strings[2]);
                    break;
                case "4":
                    messageView.setText("");
                    messageView.setVisibility(View.GONE);
                    searchTimeView.setText(strings[1]);
                    break;
                case "5":
                    messageView.setText(strings[1]);
                    messageView.setVisibility(View.VISIBLE);
                    break;
                case "6":
                    if ("VISIBLE".equals(strings[1])) {
                        drivingCheckBox.setVisibility(android.view.View.VISIBLE);
                        drivingFab.show();
                    } else {
                        drivingCheckBox.setVisibility(android.view.View.GONE);
                        drivingFab.hide();
                    }
                    break;
            }
        }

        /***
         * 작업의 결과를 Main 스레드에 반환하기 위한 메소드
         * 호출부에서 결과값을 가공하기 위해 생성된 메소드
         *
         * @param busLst - 결과값
         */
        @Override
        public final void onPostExecute(ArrayList<RouteInfo> busLst) {
            // Same guard as in onProgressUpdate; a detached fragment ignores the result.
            if (!isAdded()) return;

            // Only the filtered list is shown here; routeList still holds every row.
            adapter.setItems(busLst);

            // Scrolls only when rows arrived and a saved stop is still pending; the first matching
            // stationId wins.
            if (busLst.size() > 0 && !TextUtils.isEmpty(pendingScrollStop)) {
                int positionTarget = -1;

                for (int i = 0; i < busLst.size(); ++i) {
                    RouteInfo busNode = busLst.get(i);

                    if (pendingScrollStop.equals(busNode.stationId)) {
                        positionTarget = i;
                        break;
                    }
                }


                if (!(positionTarget == -1)) { //포지션을 찾은 경우에만, 높이가 있는지 체크한다
                    int listHeight = recyclerView.getMeasuredHeight();
                    // A height of 0 means the list is not laid out yet, so the scroll is skipped,
                    // but the pending stop is still cleared.
                    if (listHeight != 0) {
                        // Puts the row a quarter of the way down the list; with a height of 800 px
                        // it sits 200 px below the top.
                        layoutManager.scrollToPositionWithOffset(positionTarget, listHeight / 4);
                    }
                }

                pendingScrollStop = "";
            }
        }

        @Override
        public final void onCancelled() {
            // A cancelled load would otherwise leave the spinner and the refresh indicator
            // showing.
            publishProgress(new String[]{"2"});
        }
    }

    /**
     * Holds at most one load; each timer tick cancels the previous task before starting a new one.
     */
    public LoadRoutesTask loadTask;

    @Override
    public final void onRefresh() {
        // A pull-to-refresh restarts the whole cycle, so a load runs after 100 ms and the
        // countdown starts over.
        startAutoReload();
    }

    @Override
    public void onClick(View view) {
        context.getResources().getResourceName(view.getId());
        switch (view.getId()) {
            case R.id.fabRefresh:
                // Same path as pull-to-refresh: a load runs immediately and the period restarts.
                startAutoReload();
                break;
            case R.id.fabDistance:
                Intent intent = new Intent(context, RouteAlightDistance.class);
                // Passes the route under the same "VO" key this fragment reads from its own
                // arguments.
                intent.putExtra("VO", (Parcelable) routeVo);
                startActivity(intent);
                ((BaseActivity) context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
                break;
            case R.id.fabCurrent:
                /* step1. 현재 기점의 tr 을 찾는다 */
                try {
                    int positionTarget = -1;

                    RouteInfo busNode;
                    // Scans the shown rows, which may be filtered, and stops at the first row with
                    // a bus.
                    for (int i = 0; i < adapter.items.size(); ++i) {
                        busNode = adapter.items.get(i);

                        // Rows with an empty stationId or without a bus are skipped; the first
                        // row with a bus is used.
                        if (!TextUtils.isEmpty(busNode.stationId) && !TextUtils.isEmpty(busNode.hasBus)) {
                            if ("true".equals(busNode.hasBus)) { //현재 센터에 위치한 기점
                                positionTarget = i;
                                break;
                            }
                        }
                    }
                    if (!(positionTarget == -1)) { //포지션을 찾은 경우에만, 높이가 있는지 체크한다
                        int listHeight = recyclerView.getMeasuredHeight();
                        if (listHeight != 0) {
                            layoutManager.scrollToPositionWithOffset(positionTarget, listHeight / 4);
                        }
                    }
                } catch(Exception ex) {
                    ex.printStackTrace();
                }

                break;
            case R.id.fabTop:
                // The size check keeps an empty list from being asked to scroll; the bottom target
                // is size - 1.
                if (adapter.items.size() > 0) {
                    layoutManager.scrollToPosition(0);
                }
                break;
            case R.id.fabBottom:
                if (adapter.items.size() > 0) {
                    layoutManager.scrollToPosition(adapter.items.size() - 1);
                }
                break;
            case R.id.fabBeenhere:
                /* step1. 입력한 데이터가 있는지 테이블 검사를 한다 */
                try {
                    // Searches the rows currently shown, so with the filter on a saved stop
                    // without a bus is not found and nothing happens.
                    if (!TextUtils.isEmpty(pendingScrollTarget)) {
                        int nIndex = -1;

                        for (int i = 0; i < adapter.items.size(); ++i) {
                            if (pendingScrollTarget.equals(adapter.items.get(i).stationId)) {
                                nIndex = i;
                                break;
                            }
                        }

                        if (!(nIndex == -1)) { //포지션을 찾은 경우에만, 높이가 있는지 체크한다
                            int listHeight = recyclerView.getMeasuredHeight();
                            if (listHeight != 0) {
                                layoutManager.scrollToPositionWithOffset(nIndex, listHeight / 4);
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
            case R.id.cbDriving:
                // The listener runs after the box has toggled, so a checked box means the user is
                // turning the filter on and must confirm first.
                if (drivingCheckBox.isChecked()) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(R.string.busesRealTimeOnly);
                    builder.setPositiveButton(getString(R.string.use)
                            , new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    DebugLog.log("20220923_222633: cccccccccccccccccccc");

                                    // Confirming keeps the box checked and filters the current
                                    // rows at once.
                                    applyDrivingFilter();

                                    return;
                                }
                            });

                    builder.setNegativeButton(getString(R.string.cancel)
                            , new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DebugLog.log("20220923_222640: dddddddddddddddddddddd");

                                    // The cancel listener below unchecks the box and reapplies.
                                    dialog.cancel();
                                }
                            });

                    // Handles both the cancel button and dismissing the dialog, such as back or an
                    // outside tap, and turns the filter back off.
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            drivingCheckBox.setChecked(false);
                            applyDrivingFilter();
                        }
                    });

                    final AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    DebugLog.log("20220923_224116: eeeeeeeeeeeeeeeeeeeeeeeeeee");

                    // Turning the filter off needs no confirmation and restores all rows from
                    // routeList.
                    applyDrivingFilter();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Saves the checkbox state, then rebuilds the visible rows from routeList without a new
     * request.
     */
    public final void applyDrivingFilter() {
        DebugLog.log("20220923_224155: " + drivingCheckBox.isChecked());

        (context.getSharedPreferences("app_pref", Context.MODE_PRIVATE))
                .edit().putBoolean("B_DRIVING_YN", drivingCheckBox.isChecked()).apply();

        // Works on a copy, so removing rows never shrinks routeList itself.
        ArrayList<RouteInfo> busLst2 = new ArrayList<RouteInfo>(routeList);

        if (drivingCheckBox.isChecked()) {
            for(int i = busLst2.size() - 1; i >= 0; i--) {
                if (!"true".equals(busLst2.get(i).hasBus)) busLst2.remove(i);
            }
            // An empty filtered list shows the same zero-buses explanation that the load task
            // uses.
            if (busLst2.size() <= 0) {
                messageView.setText("0" + getString(R.string.msg_route_operated_during) + "\n\n"
                        + getString(R.string.msg_driving_check));
                messageView.setVisibility(android.view.View.VISIBLE);
            }
        } else {
            // Turning the filter off clears the message text only when data exists, so a no-data
            // message stays.
            if (routeList.size() > 0) {
                messageView.setText("");
            }
        }

        adapter.setItems(busLst2);
    }

    /***
     * 기존에 실행중인 TimerTask 를 종료하고, 자동새로고침 설정시간에 따라 다시 시작한다.
     */
    public final void startAutoReload() {
        if (autoReloadTask != null) {
            autoReloadTask.cancel();
            autoReloadTask = null;
        }

        // The timer calls run() on its own thread; the work is posted to the main looper because
        // tasks and views are touched there.
        autoReloadTask = new AutoReloadTask() {
            @Override
            public void run() {
                final AutoReloadTask tick = this;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // If startAutoReload or stopAutoReload replaced the task after this tick
                        // was queued, the stale tick does nothing.
                        if (autoReloadTask != tick) return;
                        // Cancels the previous load so its result cannot overwrite this newer one.
                        if (loadTask != null) {
                            loadTask.cancel();
                            loadTask = null;
                        }
                        loadTask = new LoadRoutesTask();
                        loadTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[]{});

                        if (countdownTask != null) {
                            countdownTask.cancel();
                            countdownTask = null;
                        }
                        // The countdown restarts on every tick, so its bar and seconds follow the
                        // reload period.
                        countdownTask = new ReloadCountdownTask();
                        countdownTask.executeOnExecutor(BackgroundTask.EXECUTOR, new Integer[]{});
                    }
                });
            }
        };
        if (autoReloadTimer != null) {
            autoReloadTimer.cancel();
        }
        autoReloadTimer = new Timer();
        // The first load runs after 100 ms, then every S_AUTO_RELOAD_TIME seconds, 60000 ms by
        // default; the stored string must be a positive integer, since parseInt rejects other text
        // and Timer.schedule rejects a period of zero or less.
        autoReloadTimer.schedule(autoReloadTask, 100
                , Integer.parseInt((context.getSharedPreferences("app_pref", Context.MODE_PRIVATE)).getString("S_AUTO_RELOAD_TIME", "60")) * 1000);
    }

    public final void stopAutoReload() {
        // purge drops cancelled tasks from the timer's queue before the reference is released.
        if (autoReloadTimer != null) {
            autoReloadTimer.cancel();
            autoReloadTimer.purge();
            autoReloadTimer = null;
        }
        if (autoReloadTask != null) {
            autoReloadTask.cancel();
            autoReloadTask = null;
        }
        // Cancelling the countdown stops its loop at the next per-second check.
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    /**
     * An empty base whose run is overridden in startAutoReload; the named type lets the field hold
     * the task and lets the tick compare identity.
     */
    class AutoReloadTask extends TimerTask {
        @Override
        public void run() {
        }
    }

    /**
     * Counts down the seconds to the next reload, updating the progress bar and the
     * remaining-seconds label once per second.
     */
    public final class ReloadCountdownTask extends BackgroundTask<Integer, Integer, Boolean> {

        public int reloadSeconds = 60;

        @Override
        public final void onPreExecute() {
            // Read from the same preference as the timer period, so both use the same length.
            reloadSeconds = Integer.parseInt((context.getSharedPreferences("app_pref", Context.MODE_PRIVATE)).getString("S_AUTO_RELOAD_TIME", "60"));
        }

        @Override
        public final Boolean doInBackground(Integer... params) {
            publishProgress(new Integer[]{0});
            // Checks for cancellation once per second, so a cancelled countdown exits within about
            // a second with false.
            for (int i = 0; i < reloadSeconds; ++i) {
                if (isCancelled()) {
                    return false;
                }
                publishProgress(new Integer[]{i});
                SystemClock.sleep(1000);
            }
            return true;
        }

        @Override
        public final void onProgressUpdate(Integer[] params) {
            // The percentage rises from 0 to 100 over the loop; with 60 seconds, i = 30 gives 3000
            // / 59 = 50 and i = 59 gives 100.
            int nPercent = 100 * params[0] / (reloadSeconds - 1);
            nPercent = 100 * nPercent / 100;

            if (isAdded() && countBar != null) {
                countBar.setProgress(nPercent);
            }

            // Shows the seconds left; with 60 seconds, i = 30 shows "30" and the last step shows
            // "1".
            String message = String.valueOf(reloadSeconds - params[0]);

            if (isAdded() && countView != null) {
                countView.setText(message);
            }
        }

        @Override
        public final void onPostExecute(Boolean finishedLoop) {
            if (!finishedLoop) { //중간에 취소된 경우
            }
        }

        @Override
        public final void onCancelled() {
        }
    }
}
