/*
 * Lists stations: by default the user's station history from UserDatabase, plus a keyword search
 * and an all-stations load against TransitDatabase, with a region filter over the loaded set. Each
 * load runs as a BackgroundTask whose progress codes drive the message view and the refresh
 * spinner. Its result is copied into stations, the unfiltered source, handed to the adapter, and
 * the region label is reset. RegionSelectListener later filters from stations without changing it.
 * Starting a history load or a search cancels the other and any earlier run of itself; onPause and
 * onDestroy cancel all three, and onPause remembers an unfinished history load so that onResume
 * restarts it.
 */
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

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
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
import model.RouteInfo;
import base.BaseActivity;
import decoration.HeaderDecoration;
import task.BackgroundTask;

/**
 * A fragment showing a list of stations that can be filtered by region.
 */
public class StationFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Set in onAttach and cleared in onDetach; AllStationsLoadTask and StationSearchTask read it
     * on their background thread, and FavoritesLoadTask reads it once when it is constructed.
     */
    public Context context = null;

    public SwipeRefreshLayout refreshLayout;                       // 당겨서 새로고침하기

    public AllStationsLoadTask allStationsTask;
    public StationSearchTask searchTask;
    public FavoritesLoadTask favoritesTask;
    /**
     * True only when onPause cancelled a history load that had not yet delivered its result;
     * onResume uses it once and clears it.
     */
    private boolean reloadFavoritesOnResume = false;
    /**
     * The unfiltered result of the last finished load; the region filter builds its lists from
     * this, so the adapter may hold only a subset of it.
     */
    public ArrayList<RouteInfo> stations = new ArrayList<>();

    public TextView messageView;
    public StationListAdapter2 stationAdapter;
    public FloatingActionButton historyButton;
    public FloatingActionButton regionButton;
    /**
     * Index of the checked item in the region dialog; it goes back to 0 whenever setFilterLabel is
     * called with reset true.
     */
    public int selectedRegion = 0;

    public LinearLayoutManager layoutManager;
    public HeaderDecoration headerDecoration;

    @Override
    public final void onAttach(Context at) {
        super.onAttach(at);
        this.context = at;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        cancelTasks();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        this.context = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // FavoritesLoadTask nulls its own field in onPostExecute, so a non-null value here means a
        // history load was still running; only after this check may cancelTasks clear the field.
        reloadFavoritesOnResume = null != favoritesTask;
        cancelTasks();
    }

    @Override
    public final void onResume() {
        // Unlike ScheduleFragment, no load starts here unless onPause cancelled a favorites load.
        // Loads start in onCreateView, onRefresh and the history button.
        super.onResume();
        if (reloadFavoritesOnResume) {
            reloadFavoritesOnResume = false;
            // Passing false skips the keyboard hiding that the other callers of loadFavorites ask
            // for.
            loadFavorites(false);
        }
    }

    @Override
    public final void onRefresh() {
        loadFavorites(true);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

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
        layoutManager = new LinearLayoutManager(this.context);
        recyclerView.setLayoutManager(layoutManager);

        stationAdapter = new StationListAdapter2(this.context, new ArrayList<RouteInfo>(), 1);
        stationAdapter.setHasStableIds(true);

        recyclerView.setAdapter(stationAdapter);

        stationAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Headers are rebuilt whenever the adapter data changes
                headerDecoration.invalidateHeaders();
            }
        });

        headerDecoration = new HeaderDecoration(stationAdapter);

        recyclerView.addItemDecoration(headerDecoration);

        final Drawable divider = ContextCompat.getDrawable(this.context, R.drawable.recyclerview_divider_item_decoration);
        recyclerView.addItemDecoration(new DividerDecoration(divider, 1));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    historyButton.show();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, final int dx, final int dy) {

                if (dy > 0 || (dy < 0 && historyButton.isShown()))
                    historyButton.hide();
            }
        });

        messageView = rootView.findViewById(R.id.tvMessage);

        historyButton = rootView.findViewById(R.id.fabHistory);
        historyButton.setOnClickListener(this);

        regionButton = rootView.findViewById(R.id.fabRegionArea);
        regionButton.setOnClickListener(this);

        // This must come after the regionButton lookup above, because setFilterLabel uses that
        // button; it also resets selectedRegion before the first history load starts.
        setFilterLabel(getString(R.string.msg_filter), true);

        loadFavorites(true);

        return rootView;
    }

    @Override
    public void onClick(final View v) {
        final int i = v.getId();
        if (i == R.id.fabHistory) {
            loadFavorites(true);

        } else if (i == R.id.fabRegionArea) {
            final AlertDialog.Builder formBuilder = new AlertDialog.Builder(this.context);
            formBuilder.setTitle(R.string.msg_area_select);
            formBuilder.setCancelable(false);
            // The listener gets the checked index and filters the list. Because setCancelable is
            // false, the back key does not close the dialog, which leaves picking an item or the
            // cancel button.
            formBuilder.setSingleChoiceItems(R.array.regionarea, selectedRegion, new RegionSelectListener(this));
            formBuilder.setNegativeButton(getString(R.string.cancel),
                    new CancelClickListener());

            formBuilder.create().show();
        }
    }

    /**
     * Draws the text into a bitmap that becomes the region button's icon, centered without
     * scaling, and makes sure the button is shown. With reset true, selectedRegion returns to 0,
     * so the dialog next opens on the first item.
     */
    public final void setFilterLabel(final String string, final boolean reset) {
        if (reset) {
            selectedRegion = 0;
        }

        this.regionButton.setImageBitmap(AppUtils.textToBitmap(string));
        this.regionButton.setScaleType(ImageView.ScaleType.CENTER);
        this.regionButton.setAdjustViewBounds(false);

        this.regionButton.show();
    }

    /**
     * Cancels every task that exists and sets its field to null, so all three fields are null
     * afterwards.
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
     * When cancelIfActive is true the keyboard is hidden first, which needs context to be a
     * BaseActivity. In both cases any search and any earlier history load are cancelled before the
     * new history load starts, and the field then holds only the new task.
     */
    public final void loadFavorites(final boolean cancelIfActive) {
        if (cancelIfActive) {
            AppUtils.hideKeyboard((BaseActivity) this.context);
        }

        if (null != searchTask) {
            searchTask.cancel();
            searchTask = null;
        }

        if (null != favoritesTask) {
            favoritesTask.cancel();
            favoritesTask = null;
        }

        favoritesTask = new FavoritesLoadTask();
        this.favoritesTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[0]);
    }

    /**
     * Works like loadFavorites but the other way round: it cancels any history load and any
     * earlier search, then runs a search with keyword as the task's only parameter. The keyboard
     * is not touched here.
     */
    public final void searchStations(final String keyword) {

        if (null != favoritesTask) {
            favoritesTask.cancel();
            favoritesTask = null;
        }

        if (null != searchTask) {
            searchTask.cancel();
            searchTask = null;
        }

        searchTask = new StationSearchTask();
        this.searchTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[]{keyword});
    }

    public final class FavoritesLoadTask extends BackgroundTask
    {
        /**
         * Captured when the task is constructed, so this task keeps the context it started with
         * even after onDetach clears the field.
         */
        private final Context taskContext = context;

        @Override
        public final void onPreExecute() {
            publishProgress(new String[]{"2", ""});
        }

        @Override
        public final Object doInBackground(Object[] voids) {

            publishProgress(new String[]{"1",
                    taskContext.getString(R.string.msg_dataing)});

            final ArrayList<RouteInfo> rows = UserDatabase.getInstance(taskContext).getStationHistory(1);
            publishProgress(new String[]{"2", ""});
            // Codes as handled in onProgressUpdate: 1 shows the loading text and starts the
            // spinner, 2 hides the message and stops the spinner, 3 shows text without touching
            // the spinner. An empty result therefore ends on the visible no-data message.
            if (rows.size() == 0) {
                publishProgress(new String[]{"3",
                        taskContext.getString(R.string.msg_no_data)});
            }

            return rows;
        }

        @Override
        public final void onProgressUpdate(Object[] values) {
            final String[] result = (String[]) values;

            // When isAdded() is false the fragment is no longer attached, so the views are left
            // alone for this update.
            if (!isAdded()) {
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
            // The field is cleared only if no newer history load has replaced this task; the flag
            // set in onPause depends on this.
            if (favoritesTask == this) {
                favoritesTask = null;
            }
            // The new list is shown unfiltered, so the region index and the button label go back
            // to their defaults.
            setFilterLabel(getString(R.string.msg_filter), true);

            // stations gets a separate ArrayList, so it is a different object from the one given
            // to the adapter.
            stations = new ArrayList<>(data);
            stationAdapter.setItems(data);

            if (data.size() > 0) {
                layoutManager.scrollToPosition(0);
            }
        }

        @Override
        public final void onCancelled() {
        }
    }

    /**
     * Loads all stations. Unlike the history load, it reads the context field on the background
     * thread, and it hides the keyboard when code 1 arrives.
     */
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
                        getString(R.string.msg_no_data)});
            }

            return rows;
        }

        @Override
        public final void onProgressUpdate(Object[] values) {
            final String[] result = (String[]) values;

            if (!isAdded()) {
                return;
            }

            switch (result[0]) {
                case "1":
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
            setFilterLabel(getString(R.string.msg_filter), true);

            // An empty result empties stations but leaves the adapter's current rows in place; the
            // label and the region index are reset either way.
            stations = new ArrayList<>(data);
            if (data.size() > 0) {
                stationAdapter.setItems(data);
                layoutManager.scrollToPosition(0);
            }
        }

        @Override
        public final void onCancelled() {
        }
    }

    /**
     * Searches stations for the keyword passed as the single execute parameter. Unlike the history
     * load, it does not clear its own field when it finishes, so onPause never marks it for a
     * reload.
     */
    public final class StationSearchTask extends BackgroundTask
    {
        @Override
        public final void onPreExecute() {
            publishProgress(new String[]{"2", ""});
        }

        @Override
        public final Object doInBackground(Object[] voids) {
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

            if (!isAdded()) {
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
            setFilterLabel(getString(R.string.msg_filter), true);

            // The result replaces both stations and the adapter rows even when it is empty, and
            // the list is not scrolled back to the top.
            stations = new ArrayList<>(data);
            stationAdapter.setItems(data);
        }

        @Override
        public final void onCancelled() {
        }
    }
}
