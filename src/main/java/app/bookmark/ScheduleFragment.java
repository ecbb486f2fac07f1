/*
 * Lists the user's saved schedules and keeps that list current. Each onResume and each
 * pull-to-refresh cancels any running ScheduleLoadTask and starts a new one on
 * BackgroundTask.EXECUTOR, and onPause and onDestroy cancel it. The task reads schedules from
 * UserDatabase in doInBackground and reports progress as coded string pairs, which drive the
 * message view and the refresh spinner. It then replaces all of the adapter's rows. The floating
 * buttons open the sort screen, open the insert dialog or show a battery-optimization help dialog,
 * and the first two hide while the list scrolls.
 */
package app.bookmark;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bravitra.agplove53.y2014.chuncheonbus.R;
import com.bravitra.agplove53.y2014.chuncheonbus.ScheduleDialog;
import com.bravitra.agplove53.y2014.chuncheonbus.ScheduleSort;

import java.util.ArrayList;

import app.station.ScheduleAdapter;
import app.util.AppUtils;
import app.db.UserDatabase;
import model.RouteInfo;
import base.BaseActivity;
import task.BackgroundTask;


public class ScheduleFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Set in onAttach and cleared in onDetach. Anything that runs after onDetach, including a late load, sees null
     * here.
     */
    public Context context = null;

    public SwipeRefreshLayout refreshLayout;               // 당겨서 새로고침하기
    /**
     * The current load, or null; every start cancels the earlier task first, so this field only
     * ever refers to the newest one.
     */
    public ScheduleLoadTask loadTask;

    public TextView messageView;
    public ScheduleAdapter scheduleAdapter;
    public FloatingActionButton sortButton;
    public FloatingActionButton insertButton;
    /**
     * Unlike the sort and insert buttons, the scroll listener leaves this one alone; only the load
     * result shows or hides it.
     */
    public FloatingActionButton helpButton;
    public LinearLayoutManager layoutManager;

    @Override
    public final void onAttach(Context at) {
        super.onAttach(at);
        this.context = at;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (null != this.loadTask) {
            this.loadTask.cancel();
            this.loadTask = null;
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (null != this.loadTask) {
            this.loadTask.cancel();
            this.loadTask = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Resuming always reloads, so data changed while the fragment was paused, for example on
        // the sort or insert screens started from onClick, appears on return.
        if (null != this.loadTask) {
            this.loadTask.cancel();
            this.loadTask = null;
        }

        this.loadTask = new ScheduleLoadTask();
        this.loadTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[0]);
    }

    @Override
    public final void onRefresh() {
        // Same restart as onResume(), without the super call.
        if (null != this.loadTask) {
            this.loadTask.cancel();
            this.loadTask = null;
        }

        this.loadTask = new ScheduleLoadTask();
        this.loadTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[0]);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_schedule, container, false);

        Toast.makeText(this.context, "", Toast.LENGTH_SHORT);

        // 당겨서 새로고침하기
        this.refreshLayout = rootView.findViewById(R.id.refresh_layout);
        this.refreshLayout.setColorSchemeResources(
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark,
                android.R.color.holo_red_dark);
        this.refreshLayout.setOnRefreshListener(this);

        final RecyclerView recyclerView = rootView.findViewById(R.id.rvBodyList);
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // Starts empty; rows arrive only from ScheduleLoadTask.onPostExecute through replaceItems.
        scheduleAdapter = new ScheduleAdapter(context, null, new ArrayList<RouteInfo>(), 1);
        scheduleAdapter.setHasStableIds(true);
        recyclerView.setAdapter(scheduleAdapter);

        messageView = rootView.findViewById(R.id.tvMessage);

        final ProgressBar pb = rootView.findViewById(R.id.pbLoading);

        sortButton = rootView.findViewById(R.id.fabSort);
        sortButton.setOnClickListener(this);

        insertButton = rootView.findViewById(R.id.fabInsert);
        insertButton.setOnClickListener(this);

        helpButton = rootView.findViewById(R.id.fabHelp);
        helpButton.setOnClickListener(this);

        // 버튼 표시/비표시 처리
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    sortButton.show();
                    insertButton.show();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, final int dx, final int dy) {

                // In effect any vertical movement hides the button: downward always, upward only
                // while it is still shown; a dy of 0 leaves it as it is, and the idle callback
                // above shows it again.
                if (dy > 0 || (dy < 0 && sortButton.isShown()))
                    sortButton.hide();

                if (dy > 0 || (dy < 0 && insertButton.isShown()))
                    insertButton.hide();
            }
        });

        return rootView;
    }

    @Override
    public void onClick(final View v) {
        Intent intent;

        final int i = v.getId();
        if (i == R.id.fabSort) {
            intent = new Intent(this.context, ScheduleSort.class);
            this.context.startActivity(intent);
            // The cast requires the attached context to be a BaseActivity; the transition is set
            // right after startActivity so that it applies to this launch.
            final BaseActivity activity = (BaseActivity) this.context;
            activity.overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);

        } else if (i == R.id.fabInsert) {
            intent = new Intent(this.context, ScheduleDialog.class);
            intent.putExtra("CALL_TYPE", "INSERT");
            this.context.startActivity(intent);
            final BaseActivity activity = (BaseActivity) this.context;
            activity.overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);

        } else if (i == R.id.fabHelp) {
            AppUtils.showDozeModeDialog(this.context);
        }
    }

    /**
     * 스케쥴 정보 가져오기
     */
    public final class ScheduleLoadTask extends BackgroundTask
    {
        /**
         * Read when the task object is constructed, so context must be non-null then; onResume and
         * onRefresh create it while the fragment is attached.
         */
        private final Context appContext = context.getApplicationContext();

        @Override
        public final void onPreExecute() {
            // Code 2 with empty text clears any old message and stops the spinner before the work
            // starts.
            publishProgress(new String[]{"2", ""});
        }

        @Override
        public final Object doInBackground(Object[] voids) {

            // Progress values are {code, text}: 1 shows the text and starts the spinner, 2 sets
            // the text and stops the spinner, 3 sets the text only. With zero rows the sequence is
            // 1, 2, 3, so it ends on the no-schedule message with the spinner stopped.
            publishProgress(new String[]{"1",
                    appContext.getString(R.string.msg_dataing)});
            // Uses the application context captured when the task was created, so it stays valid after detach.
            ArrayList<RouteInfo> rows = UserDatabase.getInstance(appContext).getSchedules();
            publishProgress(new String[]{"2", ""});
            if (rows.size() == 0) {
                // No data found. Show the corresponding message to the user.
                publishProgress(new String[]{"3",
                        appContext.getString(R.string.msg_schedule_no)});
            }

            return rows;
        }

        @Override
        public final void onProgressUpdate(Object[] values) {
            final String[] result = (String[]) values;

            // Updates are dropped while isAdded() is false, so no view is touched then.
            if (!isAdded()) {
                return;
            }

            switch (result[0]) {
                case "1":
                    // Display the progress bar and the corresponding message to the user.
                    messageView.setText(result[1]);
                    refreshLayout.setRefreshing(true);

                    break;

                case "2":
                    // Hide the progress bar and the message which confirms to the user that the data have been loaded.
                    messageView.setText(result[1]);
                    refreshLayout.setRefreshing(false);

                    break;

                case "3":
                    messageView.setText(result[1]);

                    break;
            }
        }

        @Override
        public final void onPostExecute(Object result) {
            // The cast matches the ArrayList returned by doInBackground; replaceItems swaps the
            // whole list, even when it is empty.
            final ArrayList<RouteInfo> data = (ArrayList<RouteInfo>) result;

            scheduleAdapter.replaceItems(data);

            // Scrolls only when there is a first row to scroll to.
            if (data.size() > 0) {
                layoutManager.scrollToPosition(0);
            }

            // The help button is shown only when there are schedules and the exemption check is
            // true. Every other case hides it.
            if (data.size() > 0 && AppUtils.needsBatteryOptimizationExemption(context)) {
                helpButton.show();
            } else {
                helpButton.hide();
            }
        }

        @Override
        public final void onCancelled() {
        }
    }
}
