package app.bookmark;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.d_2;
import androidx.fragment.app.n_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bravitra.agplove53.y2014.chuncheonbus.R;

import java.util.ArrayList;

import app.station.StationListAdapter2;
import app.db.TransitDatabase;
import app.db.UserDatabase;
import app.util.AppUtils;
import app.util.DividerDecoration;
import app.compat.ContextCompatHelper;
import app.model.RouteInfo;
import app.base.BaseActivity;
import app.widget.HeaderDecoration;
import app.task.BackgroundTask;

/**
 * A fragment showing a list of stations that can be filtered by region.
 */
public class StationFragment extends n_2
        implements SwipeRefreshLayout.f_2, View.OnClickListener {

    public Context context = null;

    public SwipeRefreshLayout refreshLayout;                       // 당겨서 새로고침하기

    /**
     * At most one task of each kind is referenced. cancelTasks() cancels and clears all three.
     */
    public AllStationsLoadTask allStationsTask;
    public StationSearchTask searchTask;
    public FavoritesLoadTask favoritesTask;
    /**
     * Full, unfiltered result of the last completed load. RegionSelectListener filters from this
     * list, never from the adapter's items.
     */
    public ArrayList<RouteInfo> stations = new ArrayList<>();

    public TextView messageView;
    public StationListAdapter2 stationAdapter;
    public FloatingActionButton historyButton;
    public FloatingActionButton regionButton;
    /**
     * Index into both R.array.regionarea and R.array.regionareaValues. It is reset to 0 whenever
     * setFilterLabel is called with reset true.
     */
    public int selectedRegion = 0;

    public LinearLayoutManager layoutManager;
    public HeaderDecoration headerDecoration;

    @Override
    public final void N(Context at) {
        super.N(at);
        this.context = at;
    }

    @Override
    public final void Q() {
        this.X = true;
        cancelTasks();
    }

    @Override
    public final void S() {
        this.X = true;
        this.context = null;
    }

    @Override
    public final void W() {
        this.X = true;
        cancelTasks();
    }

    @Override
    public final void X() {
        // Unlike ScheduleFragment, no load starts here. Loads start in P, u and the history
        // button.
        this.X = true;
    }

    @Override
    public final void u() {
        // Cancels any running favorites load and starts a new one, hiding the keyboard first.
        loadFavorites(true);
    }

    @Override
    public final View P(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_station, container, false);

        Toast.makeText(this.context, "", Toast.LENGTH_SHORT);

        // 당겨서 새로고침하기
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark,
                android.R.color.holo_red_dark);
        refreshLayout.setOnRefreshListener(this);

        final RecyclerView recyclerView = rootView.findViewById(R.id.rvBodyList);
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        stationAdapter = new StationListAdapter2(this.context, new ArrayList<RouteInfo>(), 1);
        stationAdapter.n(true);

        recyclerView.setAdapter(stationAdapter);

        stationAdapter.m(new RecyclerView.g_2() {
            @Override
            public void a() {
                // Headers are rebuilt whenever the adapter data changes
                headerDecoration.invalidateHeaders();
            }
        });

        headerDecoration = new HeaderDecoration(stationAdapter);

        // Added before the divider decoration. Decorations draw in the order they are added.
        recyclerView.j(headerDecoration);

        final Drawable divider = ContextCompatHelper.Drawables.getDrawable(this.context, R.drawable.recyclerview_divider_item_decoration);
        recyclerView.j(new DividerDecoration(divider, 1));

        recyclerView.k(new RecyclerView.r_2() {
            @Override
            public void a(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    historyButton.n();
                }
            }

            @Override
            public void b(RecyclerView recyclerView, final int dx, final int dy) {

                // Reads historyButton when the scroll happens, so assigning it after this listener
                // is created still works.
                if (dy > 0 || (dy < 0 && historyButton.isShown()))
                    historyButton.i();
            }
        });

        messageView = rootView.findViewById(R.id.tvMessage);

        historyButton = rootView.findViewById(R.id.fabHistory);
        historyButton.setOnClickListener(this);

        // This must be found before setFilterLabel below, which dereferences regionButton.
        regionButton = rootView.findViewById(R.id.fabRegionArea);
        regionButton.setOnClickListener(this);

        setFilterLabel(H(R.string.msg_filter), true);

        // The first favorites load starts as soon as the view is built.
        loadFavorites(true);

        return rootView;
    }

    @Override
    public void onClick(final View v) {
        final int i = v.getId();
        if (i == R.id.fabHistory) {
            // Reloading favorites also clears any region filter, because the completed load resets
            // the label and selectedRegion.
            loadFavorites(true);

        } else if (i == R.id.fabRegionArea) {
            final d_2.a_2 formBuilder = new d_2.a_2(this.context);
            formBuilder.h(R.string.msg_area_select);
            formBuilder.a.m = false;
            // The current selectedRegion is pre-checked. Choosing an item hands off to
            // RegionSelectListener, which filters stations.
            formBuilder.g(R.array.regionarea, selectedRegion, new RegionSelectListener(this));
            formBuilder.d(H(R.string.cancel),
                    new CancelClickListener());

            formBuilder.a().show();
        }
    }

    /**
     * Draws the text as a bitmap on the region button. With reset true it also returns the
     * selection to index 0; with false it keeps it.
     */
    public final void setFilterLabel(final String string, final boolean reset) {
        if (reset) {
            selectedRegion = 0;
        }

        this.regionButton.setImageBitmap(AppUtils.textToBitmap(string));
        this.regionButton.setScaleType(ImageView.ScaleType.CENTER);
        this.regionButton.setAdjustViewBounds(false);

        this.regionButton.i();
    }

    /**
     * Cancels and nulls every task, so a later load always creates a fresh instance.
     */
    public final void cancelTasks() {
        if (null != favoritesTask) {
            favoritesTask.cancel();
            favoritesTask = null;
        }

        if (null != searchTask) {
            searchTask.cancel();
            searchTask = null;
        }

        if (null != allStationsTask) {
            allStationsTask.cancel();
            allStationsTask = null;
        }
    }

    /**
     * The flag only decides whether the keyboard is hidden. Any existing favorites task is
     * cancelled in every case.
     */
    public final void loadFavorites(final boolean cancelIfActive) {
        if (cancelIfActive) {
            // The context is cast to BaseActivity and throws ClassCastException for any other
            // Context.
            AppUtils.hideKeyboard((BaseActivity) this.context);
        }

        if (null != favoritesTask) {
            favoritesTask.cancel();
            favoritesTask = null;
        }

        favoritesTask = new FavoritesLoadTask();
        this.favoritesTask.execute(BackgroundTask.EXECUTOR, new String[0]);
    }

    public final void searchStations(final String keyword) {

        if (null != searchTask) {
            searchTask.cancel();
            searchTask = null;
        }

        searchTask = new StationSearchTask();
        // The keyword becomes the only element of the params array, read back as strParam[0].
        this.searchTask.execute(BackgroundTask.EXECUTOR, new String[]{keyword});
    }

    public final class FavoritesLoadTask extends BackgroundTask
    {
        @Override
        public final void onPreExecute() {
            // Clears the message and stops the spinner before loading. The codes mean the same as
            // in ScheduleLoadTask, and "2" and "3" also toggle the message's visibility.
            publishProgress(new String[]{"2", ""});
        }

        @Override
        public final Object doInBackground(Object[] voids) {

            publishProgress(new String[]{"1",
                    H(R.string.msg_dataing)});

            final ArrayList<RouteInfo> rows = UserDatabase.getInstance(context).getStations(1);
            publishProgress(new String[]{"2", ""});
            if (rows.size() == 0) {
                publishProgress(new String[]{"3",
                        H(R.string.msg_no_data)});
            }

            return rows;
        }

        @Override
        public final void onProgressUpdate(Object[] values) {
            final String[] result = (String[]) values;

            if (!J()) {
                return;
            }

            switch (result[0]) {
                case "1":
                    // Display the progress bar and the corresponding message to the user.
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText(result[1]);
                    refreshLayout.setRefreshing(true);
                    break;

                case "2":
                    // Hide the progress bar and the message which confirms to the user that the data have been loaded.
                    messageView.setVisibility(View.GONE);
                    messageView.setText(result[1]);
                    refreshLayout.setRefreshing(false);
                    break;

                case "3":
                    // Display a message to the user that no data found.
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText(result[1]);
                    break;
            }
        }

        @Override
        public final void onPostExecute(Object result) {
            final ArrayList<RouteInfo> data = (ArrayList<RouteInfo>) result;
            // A new result is unfiltered, so the label and selectedRegion return to the default.
            setFilterLabel(H(R.string.msg_filter), true);

            // The stored list is assigned before the adapter changes, so a region pick sees this
            // result. stations is a separate copy; the adapter receives data itself.
            stations = new ArrayList<>(data);
            stationAdapter.setItems(data);

            if (data.size() > 0) {
                layoutManager.o0(0);
            }
        }

        @Override
        public final void onCancelled() {
        }
    }

    public final class AllStationsLoadTask extends BackgroundTask
    {
        @Override
        public final void onPreExecute() {
            publishProgress(new String[]{"2", ""});
        }

        @Override
        public final Object doInBackground(Object[] voids) {

            publishProgress(new String[]{"1",
                    context.getString(R.string.msg_dataing)});

            final ArrayList<RouteInfo> rows = TransitDatabase
                    .getInstance(context).searchStations(1, "", "", "", "");

            publishProgress(new String[]{"2", ""});
            if (rows.size() == 0) {
                publishProgress(new String[]{"3",
                        H(R.string.msg_no_data)});
            }

            return rows;
        }

        @Override
        public final void onProgressUpdate(Object[] values) {
            final String[] result = (String[]) values;

            if (!J()) {
                return;
            }

            switch (result[0]) {
                case "1":
                    // Hiding the keyboard happens on the "1" update, at the start of the load.
                    AppUtils.hideKeyboard((BaseActivity) context);
                    // Display the progress bar and the corresponding message to the user.
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText(result[1]);
                    refreshLayout.setRefreshing(true);
                    break;

                case "2":
                    // Hide the progress bar and the message which confirms to the user that the data have been loaded.
                    messageView.setVisibility(View.GONE);
                    messageView.setText(result[1]);
                    refreshLayout.setRefreshing(false);
                    break;

                case "3":
                    // Display a message to the user that no data found.
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText(result[1]);
                    break;
            }
        }

        @Override
        public final void onPostExecute(Object result) {
            final ArrayList<RouteInfo> data = (ArrayList<RouteInfo>) result;
            setFilterLabel(H(R.string.msg_filter), true);

            stations = new ArrayList<>(data);
            // An empty result leaves the adapter's rows in place and skips the scroll, while
            // stations becomes empty.
            if (data.size() > 0) {
                stationAdapter.setItems(data);
                layoutManager.o0(0);
            }
        }

        @Override
        public final void onCancelled() {
        }
    }

    public final class StationSearchTask extends BackgroundTask
    {
        @Override
        public final void onPreExecute() {
            publishProgress(new String[]{"2", ""});
        }

        @Override
        public final Object doInBackground(Object[] voids) {
            // Holds the single keyword passed by searchStations.
            final String[] strParam = (String[]) voids;

            publishProgress(new String[]{"1",
                    context.getString(R.string.msg_dataing)});

            final ArrayList<RouteInfo> rows = TransitDatabase
                    .getInstance(context).searchStations(2, strParam[0], "", "", "");

            publishProgress(new String[]{"2", ""});
            if (rows.size() == 0) {
                // Display a message to the user that no data found.
                publishProgress(new String[]{"3",
                        context.getString(R.string.msg_no_data)});
            }

            return rows;
        }

        @Override
        public final void onProgressUpdate(Object[] values) {
            final String[] result = (String[]) values;

            if (!J()) {
                return;
            }

            switch (result[0]) {
                case "1":
                    // Display the progress bar and the corresponding message to the user.
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText(result[1]);
                    refreshLayout.setRefreshing(true);
                    break;

                case "2":
                    // Hide the progress bar and the message which confirms to the user that the data have been loaded.
                    messageView.setVisibility(View.GONE);
                    messageView.setText(result[1]);
                    refreshLayout.setRefreshing(false);
                    break;

                case "3":
                    // Display a message to the user that no data found.
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText(result[1]);
                    break;
            }
        }

        @Override
        public final void onPostExecute(Object result) {
            final ArrayList<RouteInfo> data = (ArrayList<RouteInfo>) result;
            setFilterLabel(H(R.string.msg_filter), true);

            stations = new ArrayList<>(data);
            // No scroll to the top here, unlike the other two loads.
            stationAdapter.setItems(data);
        }

        @Override
        public final void onCancelled() {
        }
    }
}
