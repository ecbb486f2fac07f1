/*
 * Shows the user's saved bookmarks, read from UserDatabase and filtered by the type picked in a
 * radio group, in a RecyclerView backed by BookmarkAdapter. Swipe, the refresh button, a tab
 * change and onResume all reset through cancelTasks and then call loadBookmarks, which runs a
 * BookmarkListTask on BackgroundTask.EXECUTOR. When real-time mode is on and the list holds
 * combined route-and-station bookmarks, startAutoReload schedules a Timer whose RefreshTimerTask
 * starts a countdown and BookmarkLoadTask fetches. Each fetch writes its arrival result back into
 * the matching entry of the shared bookmarks list. The adapter then redraws.
 */
package app.bookmark;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import base.BaseActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bravitra.agplove53.y2014.chuncheonbus.BookMarkSort;
import com.bravitra.agplove53.y2014.chuncheonbus.MainActivity;
import com.bravitra.agplove53.y2014.chuncheonbus.R;
import app.db.UserDatabase;
import model.RouteInfo;
import api.ApiException;
import app.bus.route.BusRouteLoader;
import app.station.BookmarkAdapter;
import task.BackgroundTask;
import message.MessageUtils;
import app.util.DividerDecoration;

import java.util.ArrayList;
import java.util.Timer;

/**
 * 즐겨찾기 Fragment
 */
public class BookMarkFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Set in onAttach and cleared in onDetach; the tasks below read preferences and resources
     * through it.
     */
    public Context context;

    // 전체 레이아웃
    public RadioGroup typeGroup;
    public SwipeRefreshLayout swipeRefresh;
    public TextView messageView;
    public ProgressBar progressBar;
    public RecyclerView listView;
    public BookmarkAdapter adapter;

    public FloatingActionButton sortButton;
    public FloatingActionButton refreshButton;

    // 새로고침 카운트 다운
    public TextView countView;
    /**
     * The timer and its current task are replaced together by startAutoReload and stopped together
     * by cancelTasks.
     */
    public Timer timer;
    public RefreshTimerTask timerTask;

    // 데이터 로딩 후 백그라운드 쓸 녀석들
    public AutoReloadTask autoReloadTask;
    /**
     * Holds only the most recently started per-bookmark fetch; cancelTasks cancels this one.
     */
    public BookmarkLoadTask bookmarkLoadTask;

    // 현재 즐겨찾기 현황
    public ArrayList<RouteInfo> bookmarks;

    public static final int NONE = 0;

    /**
     * 즐겨찾기 데이터를 로딩하는 Task
     */
    public BookmarkListTask loadTask;

    /**
     * Cancels any earlier timer task, then schedules a new one that first fires after 100 ms and
     * repeats every S_AUTO_RELOAD_TIME seconds (default "60"). For example, "30" gives a 30000 ms
     * period. The preference must parse as a positive integer, because Integer.parseInt throws on
     * other text and Timer.schedule rejects a period of zero or less.
     */
    public static void startAutoReload(BookMarkFragment fragment) {
        fragment.countView.setVisibility(TextView.VISIBLE);
        if (fragment.timerTask != null) {
            fragment.timerTask.cancel();
            fragment.timerTask = null;
        }
        fragment.timerTask = new RefreshTimerTask(fragment);
        fragment.timer = new Timer();

        // 0.1초 후 시작, 설정한 초마다 반복
        int refreshSeconds =
                Integer.parseInt(
                    fragment.context.getSharedPreferences("app_pref", Context.MODE_PRIVATE).getString("S_AUTO_RELOAD_TIME", "60")
                );
        int refreshMilliSeconds = 1000 * refreshSeconds;
        fragment.timer.schedule(fragment.timerTask, 100, refreshMilliSeconds);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Toast.makeText(context, "", Toast.LENGTH_SHORT);
        View v = inflater.inflate(R.layout.fragment_book_mark, container, false);
        typeGroup = (RadioGroup) v.findViewById(R.id.rgBookMarkType);
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int rId) {
                String rName = getResources().getResourceName(rId);
                cancelTasks();
                loadBookmarks(rId);
            }
        });

        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.refresh_layout);
        swipeRefresh.setColorSchemeResources(
                android.R.color.holo_green_dark, android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark, android.R.color.holo_red_dark
        );
        swipeRefresh.setOnRefreshListener(this);

        messageView = (TextView) v.findViewById(R.id.tvMessage);
        progressBar = (ProgressBar) v.findViewById(R.id.pbLoading);
        countView = (TextView) v.findViewById(R.id.tvCount);
        refreshButton = (FloatingActionButton) v.findViewById(R.id.fabRefresh);

        listView = (RecyclerView) v.findViewById(R.id.rvBodyList);
        listView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(mLayoutManager);
        // No item animator, so the adapter-wide redraw after each arrival update does not animate
        // rows.
        listView.setItemAnimator(null);

        // Starts with an empty list; BookmarkListTask.onPostExecute fills it through setItems.
        adapter = new BookmarkAdapter(context, null, new ArrayList<RouteInfo>(), 1);
        adapter.setHasStableIds(true);
        listView.setAdapter(adapter);
        Drawable divider = ContextCompat.getDrawable(context, R.drawable.recyclerview_divider_item_decoration);
        DividerDecoration itemDecoration = new DividerDecoration(divider, 0);
        listView.addItemDecoration(itemDecoration);

        sortButton = (FloatingActionButton) v.findViewById(R.id.fabSort);
        sortButton.setOnClickListener(this);
        refreshButton = (FloatingActionButton) v.findViewById(R.id.fabRefresh);
        refreshButton.setOnClickListener(this);

        // Both action buttons hide while the list scrolls and come back once scrolling stops.
        listView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        sortButton.show();
                        refreshButton.show();
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Any downward scroll hides the button; an upward scroll hides it only if it is
                // still shown.
                if (dy > 0 || (dy < 0 && sortButton.isShown()))
                    sortButton.hide();

                if (dy > 0 || (dy < 0 && refreshButton.isShown()))
                    refreshButton.hide();
            }
        });

        return v;
    }

    @Override
    public final void onAttach(Context ctx) {
        super.onAttach(ctx);
        context = ctx;
    }

    @Override
    public final void onResume() {

        super.onResume();
        try {
            // Bookmarks reload on resume only when the pager is on its first tab.
            int currentTab = ((MainActivity)context).viewPager.getCurrentItem();
            if (currentTab == 0) {
                cancelTasks();
                loadBookmarks(typeGroup.getCheckedRadioButtonId());
            }
        } catch (Exception e) {
            e.printStackTrace();
            cancelTasks();
            loadBookmarks(typeGroup.getCheckedRadioButtonId());
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // loadTask is cancelled here by hand because cancelTasks leaves it alone.
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        cancelTasks();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        cancelTasks();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onClick(View v) {

        // fabSort opens the sort screen with a custom transition; fabRefresh reloads the current
        // type.
        switch (v.getId()) {
            case R.id.fabSort:
                startActivity(new Intent(context, BookMarkSort.class));
                ((BaseActivity)context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
                break;
            case R.id.fabRefresh:
                cancelTasks();
                loadBookmarks(typeGroup.getCheckedRadioButtonId());
                break;
        }
    }

    @Override
    public final void onRefresh() {
        cancelTasks();
        loadBookmarks(typeGroup.getCheckedRadioButtonId());
    }

    /**
     * 즐겨찾기 조회
     */
    public final void loadBookmarks(int item) {

        // Maps the checked radio id to the type string passed to UserDatabase.getBookmarks. rd0
        // passes an empty type, and an unknown id returns without starting a load.
        String type = "";
        switch (item) {
            case R.id.rd1:
                type = "routeId";
                break;
            case R.id.rd2:
                type = "stationId";
                break;
            case R.id.rd3:
                type = "routeId_stationId";
                break;
            case R.id.rd0:
                break;
            default:
                return;
        }

        // Only one list load runs at a time; any earlier one is cancelled before the new one
        // starts.
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        loadTask = new BookmarkListTask();
        loadTask.executeOnExecutor(BackgroundTask.EXECUTOR, type);
    }

    /**
     * 즐겨찾기 데이터 로딩 중 작업 취소
     */
    public final void cancelTasks() {

        // Stops the whole auto-reload chain: the timer, its scheduled task, the latest arrival
        // fetch and the countdown.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (bookmarkLoadTask != null) {
            bookmarkLoadTask.cancel();
            bookmarkLoadTask = null;
        }
        if (autoReloadTask != null) {
            autoReloadTask.cancel();
            autoReloadTask = null;
        }
    }

    /**
     * Loads the bookmark list in the background and reports progress with codes "1" (loading), "2"
     * (done) and "3" (empty, with a message). onPostExecute then fills the adapter and decides
     * whether auto-reload runs.
     */
    public final class BookmarkListTask extends BackgroundTask {

        public BookmarkListTask() { }

        @Override
        public final void onPreExecute() { }

        @Override
        public final Object doInBackground(Object[] params) {

            // params[0] is the type string chosen in loadBookmarks.
            String type = (String) params[0];

            publishProgress("1");
            ArrayList<RouteInfo> items = UserDatabase.getInstance(context).getBookmarks(type);
            publishProgress("2");
            // For an empty result, "3" is published after "2", so the no-bookmark message stays
            // visible once loading is hidden.
            if (items.size() == 0) {
                String msg = getString(R.string.msg_bookmark_no);
                publishProgress("3", msg);
            }
            return items;
        }

        @Override
        public final void onProgressUpdate(Object[] params) {

            // UI changes are skipped when the fragment is no longer added.
            String status = (String) params[0];
            if (isAdded()) {
                switch (status) {

                    case "1":
                        messageView.setText(R.string.msg_dataing);
                        messageView.setVisibility(TextView.VISIBLE);
                        progressBar.setVisibility(ProgressBar.VISIBLE);
                        swipeRefresh.setRefreshing(true);
                        break;
                    case "2":
                        messageView.setText("");
                        messageView.setVisibility(TextView.GONE);
                        if (progressBar != null && progressBar.getVisibility() == ProgressBar.VISIBLE)
                            progressBar.setVisibility(ProgressBar.GONE);
                        swipeRefresh.setRefreshing(false);
                        break;
                    case "3":
                        String msg2 = (String) params[1];
                        messageView.setText(msg2);
                        messageView.setVisibility(TextView.VISIBLE);
                        if (progressBar != null && progressBar.getVisibility() == ProgressBar.VISIBLE)
                            progressBar.setVisibility(ProgressBar.GONE);
                        break;
                }
            }
        }

        @Override
        public final void onPostExecute(Object object) {

            if (isAdded()) {
                ArrayList<RouteInfo> items = (ArrayList<RouteInfo>) object;

                // With rd0 checked, the type selector appears only when there are at least two
                // bookmarks: one bookmark hides it, two show it.
                int rid = typeGroup.getCheckedRadioButtonId();
                switch (rid) {
                    case R.id.rd0:
                        if (items.size() > 1) {
                            typeGroup.setVisibility(View.VISIBLE);
                        } else {
                            typeGroup.setVisibility(View.GONE);
                        }
                        break;
                    default: break;
                }

                adapter.setItems(items);
                // Auto-reload needs a non-empty list and the B_BOOK_MARK_REAL preference, which
                // defaults to true. Only then is bookmarks replaced, and RefreshTimerTask reads
                // that field.
                if (items.size() > 0 && context.getSharedPreferences("app_pref", Context.MODE_PRIVATE).getBoolean("B_BOOK_MARK_REAL", true)) {
                    bookmarks = items;

                    boolean isAutoReload = false;
                    int radioId = typeGroup.getCheckedRadioButtonId();
                    // With rd0 the timer always starts, but the refresh button and countdown are
                    // shown only if some bookmark is of type routeId_stationId. Otherwise control
                    // falls through to hide them.
                    if (radioId == R.id.rd0) {

                        startAutoReload(BookMarkFragment.this);
                        for (int i = 0; i < bookmarks.size(); i++) {
                            RouteInfo item = bookmarks.get(i);
                            if ("routeId_stationId".equals(item.saveType)) {
                                isAutoReload = true;
                                break;
                            }
                        }
                        if (isAutoReload) {
                            refreshButton.show();
                            countView.setVisibility(TextView.VISIBLE);
                            return;
                        }

                    } else if (radioId == R.id.rd3) {

                        // rd3 lists only combined bookmarks, so the countdown and refresh button
                        // are always shown.
                        startAutoReload(BookMarkFragment.this);
                        refreshButton.show();
                        countView.setVisibility(TextView.VISIBLE);
                        return;
                    }
                }
                // Reached when auto-reload does not apply or rd0 has no combined bookmark.
                refreshButton.hide();
                countView.setVisibility(TextView.GONE);
            }
        }

        @Override
        public final void onCancelled() {

            // Cancelling clears the spinner and loading message through the same "2" path as a
            // normal finish.
            publishProgress("2");
        }
    }

    /**
     * Fetches arrivals for one bookmark and records the outcome on it: status, errorMessage and
     * results. onPostExecute copies these onto the bookmark in the shared list that has the same
     * saveKey.
     */
    public final class BookmarkLoadTask extends BackgroundTask {

        @Override
        public final void onPreExecute() { }

        @Override
        public final Object doInBackground(Object[] params) {

            publishProgress("1");
            ArrayList<RouteInfo> items = new ArrayList<>();

            // params[0] must be a RouteInfo; RefreshTimerTask passes each combined bookmark.
            RouteInfo item = (RouteInfo) params[0];
            RouteInfo info = item.route;
            try {
                // Regions 001, 002 and 003 give an empty result without a request. Any other
                // region fetches arrivals for the bookmark's stationId and its route's routeId.
                switch (item.region) {
                    case "001":
                        items = new ArrayList<>();
                        break;
                    case "002":
                        items = new ArrayList<>();
                        break;
                    case "003":
                        items = new ArrayList<>();
                        break;
                    default:
                        items = BusRouteLoader.fetchRouteArrivals(
                                context,
                                item.stationId,
                                info.routeId
                        );
                        break;
                }

                // Reached only when no exception was thrown, even for the regions that return an
                // empty list.
                item.status = "BOOKMARK_OK";
                item.errorMessage = "";

            } catch (ApiException e0) {
                // HTTP failures get their own status and a message built from the exception. The
                // fixed text is kept when isAdded() is false.
                e0.printStackTrace();
                item.status = "BOOKMARK_ERROR_HTTP";
                String msg = "오류가 발생 하였습니다.";
                if (isAdded()) msg = MessageUtils.getErrorMessage(e0.getMessage());
                item.errorMessage = msg;

            } catch (Exception e) {
                e.printStackTrace();
                // Any other failure, including a null route, ends here with the generic status.
                item.status = "BOOKMARK_ERROR";
                String msg = "오류가 발생 하였습니다.";
                if (isAdded()) msg = context.getString(R.string.msg_error);
                item.errorMessage = msg;

            } finally {
                // results is always set, even after an error; there it is the empty list created
                // above.
                item.results = items;
            }
            // Progress codes are published here, but this task's onProgressUpdate does nothing
            // with them.
            publishProgress("2");
            return item;
        }

        @Override
        public final void onProgressUpdate(Object[] params) {

            String status = (String) params[0];
            if (isAdded()) {
                switch (status) {

                    case "1": break;
                    case "2": break;
                    case "3": break;
                }
            }
        }

        @Override
        public final void onPostExecute(Object object) {

            // Only the first arrival result is kept as the bookmark's arrivalInfo.
            RouteInfo item = (RouteInfo) object;
            if (isAdded()) {
                RouteInfo r0 = null;
                // r0 stays null when nothing came back, which clears any earlier arrivalInfo.
                if (item.results.size() > 0) {
                    r0 = item.results.get(0);
                }
                // Matches on saveKey and updates only the first entry found. The task's item may
                // be the same object as the list entry, so the copy is harmless either way.
                for (int i = 0; i < bookmarks.size(); i++) {
                    RouteInfo bm = bookmarks.get(i);
                    if (item.saveKey.equals(bm.saveKey)) {
                        bm.status = item.status;
                        bm.errorMessage = item.errorMessage;
                        bm.arrivalInfo = r0;
                        break;
                    }
                }
                // Redraws the whole list because the changed row's position is not tracked.
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public final void onCancelled() {

            // Mirrors BookmarkListTask so cancellation publishes the same final code.
            publishProgress("2");
        }
    }

    /* 자동갱신 백그라운드 */
    public final class AutoReloadTask extends BackgroundTask {

        /**
         * Counts down in countView the seconds until the next timer tick. onPreExecute rereads the same
         * preference the timer uses.
         */
        public int reloadSeconds = 60;

        public AutoReloadTask() { }

        @Override
        public final void onPreExecute() {
            // Read again at each start so a changed preference affects the next countdown.
            reloadSeconds = Integer.parseInt(
                    context.getSharedPreferences("app_pref", Context.MODE_PRIVATE).getString("S_AUTO_RELOAD_TIME", "60")
            );
        }

        @Override
        public final Object doInBackground(Object[] params) {

            // An initial 0 shows the full count at once, before the loop starts.
            publishProgress(0);

            // Counts one step per second and stops early with false if cancelled. The next timer
            // tick replaces this task anyway.
            for (int i = 0; i < reloadSeconds; i++) {
                if (isCancelled()) return false;
                publishProgress(i);
                SystemClock.sleep(1000);
            }
            return true;
        }

        @Override
        public final void onProgressUpdate(Object[] params) {

            int d = (Integer) params[0];
            int p = ((d * 100) / (reloadSeconds - 1)) * 100 / 100;
            // Shows the remaining seconds. With reloadSeconds 60, d = 0 displays "60" and the last
            // step, d = 59, displays "1".
            String c = String.valueOf(reloadSeconds - d);

            if (isAdded() && countView != null) {
                countView.setText(c);
            }
        }

        @Override
        public final void onPostExecute(Object object) {

            boolean isFinish = (Boolean) object;
        }

        @Override
        public final void onCancelled() { }
    }
}
