/*
 * Shows the timetable of one bus route for the day type chosen in a radio group, with a banner ad
 * below it. The route arrives as a parcelable "VO" extra, and its id is passed to BusRouteLoader
 * on a background task. The task reports its state as string codes through onProgressUpdate, which
 * toggles a spinner and a message line, and its result list is handed to the adapter through
 * ListUpdateRunnable. The task field holds at most one running load: each new load cancels the
 * previous one, and pausing cancels it and marks the load for a restart in onResume.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import ads.AdState;
import app.bus.route.BusRouteLoader;
import api.ApiException;
import app.listener.RouteTimeTableAdsInitListener;
import app.listener.RouteTimeTableAdLayoutListener;
import app.listener.RouteTimeTableAdListener;
import message.MessageUtils;
import model.RouteInfo;
import app.station.ListUpdateRunnable;
import app.station.RouteAdapter;
import base.BaseActivity;
import task.BackgroundTask;
import app.util.AppUtils;
import app.util.DividerDecoration;
import app.util.LocaleContextWrapper;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class RouteTimeTable extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Static, so one toast object is shared by every instance; it is built from the application
     * context.
     */
    public static Toast sToast;
    public ProgressBar progressBar;
    public TextView messageView;
    public RadioButton weekdayButton;
    public RadioButton saturdayButton;
    public RadioButton sundayButton;
    public FloatingActionButton refreshButton;
    public RecyclerView bodyList;
    public RouteAdapter adapter;
    public RelativeLayout titleLayout;
    public TextView titleView;
    public AdView adView;
    public FrameLayout adContainer;
    /**
     * The running load, or null; onPostExecute compares against it to tell whether a finished task
     * is still current.
     */
    public TimeTableTask task;
    /**
     * Set only when onPause cancels a running load, so onResume reloads only what was interrupted.
     */
    private boolean loadPending = false;
    /**
     * Stays an empty RouteInfo when the intent has no "VO" extra, so the title and routeId read
     * its defaults.
     */
    public RouteInfo routeVo = new RouteInfo();
    public boolean adLoaded = false;

    @Override
    public final void onCreate(Bundle bundle) {
        // Runs before super.onCreate so the theme is in place before any view is inflated.
        AppUtils.applyTheme(this);
        super.onCreate(bundle);
        setContentView(R.layout.activity_route_time_table);
        sToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);

        if (getIntent().hasExtra("VO")) {
            this.routeVo = (RouteInfo) getIntent().getParcelableExtra("VO");
        }

        this.bodyList = (RecyclerView) findViewById(R.id.rvBodyList);
        this.bodyList.setHasFixedSize(true);
        this.bodyList.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new RouteAdapter(this, new ArrayList());
        this.adapter.setHasStableIds(true);
        this.bodyList.setAdapter(this.adapter);
        Drawable mDivider = ContextCompat.getDrawable(this, R.drawable.recyclerview_divider_item_decoration);
        DividerDecoration mDividerItemDecoration = new DividerDecoration(mDivider, 1);
        this.bodyList.addItemDecoration(mDividerItemDecoration);
        // Show the refresh button when scrolling stops, hide it while scrolling
        this.bodyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                if (i == 0) {
                    RouteTimeTable.this.refreshButton.show();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int i, int i2) {
                // Any downward scroll hides the button, and an upward scroll hides it only while
                // it is shown, so the button stays hidden during movement until the idle state
                // shows it again.
                if (i2 > 0 || (i2 < 0 && RouteTimeTable.this.refreshButton.isShown())) {
                    RouteTimeTable.this.refreshButton.hide();
                }
            }
        });

        ((RadioGroup) findViewById(R.id.rgDay)).setOnCheckedChangeListener(this);
        this.weekdayButton = (RadioButton) findViewById(R.id.rbWeekday);
        this.saturdayButton = (RadioButton) findViewById(R.id.rbSaturday);
        this.sundayButton = (RadioButton) findViewById(R.id.rbSunday);
        RadioButton vacationWeekdayButton = (RadioButton) findViewById(R.id.rbVacationWeekday);
        this.messageView = (TextView) findViewById(R.id.tvMessage);
        this.progressBar = (ProgressBar) findViewById(R.id.pbLoading);
        this.refreshButton = (FloatingActionButton) findViewById(R.id.fabRefresh);
        this.refreshButton.setOnClickListener(this);
        ((AppCompatImageButton) findViewById(R.id.btnBefore)).setOnClickListener(this);
        ((AppCompatImageButton) findViewById(R.id.btnRefresh)).setOnClickListener(this);
        // The radio buttons above must already be assigned, because the task reads their checked
        // state.
        loadTimeTable();

        this.titleLayout = (RelativeLayout) findViewById(R.id.RLTitle);
        this.titleView = (TextView) findViewById(R.id.actvTitle);
        this.titleView.setText("[ " + this.routeVo.routeNumber + " ] " + getString(R.string.routeTimeTable));

        // The default theme keeps the layout's own title colours; any other stored theme repaints
        // the bar in the primary colour with white text.
        if (!"white".equals(getSharedPreferences("app_pref", 0).getString("S_APP_THEME", "white"))) {
            this.titleLayout.setBackgroundColor(AppUtils.getPrimaryColor(this));
            this.titleView.setTextColor(ContextCompat.getColor(this, R.color.white));
        }

        // The shared flag is cleared after the first call, so later screens skip initialisation.
        if (AdState.initPending) {
            MobileAds.initialize(this, new RouteTimeTableAdsInitListener());
            AdState.initPending = false;
        }
        this.adContainer = (FrameLayout) findViewById(R.id.ads);
        this.adView = new AdView(this);
        this.adView.setAdUnitId(getString(R.string.admob_ad_unit_id));
        // Clearing the container first leaves exactly one AdView in it, even if the layout already
        // held a child.
        this.adContainer.removeAllViews();
        this.adContainer.addView(this.adView);
        this.adView.setAdListener(new RouteTimeTableAdListener());
        this.adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new RouteTimeTableAdLayoutListener(this));
    }

    @Override
    public final void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
        // Cancelling here stops a late result from updating views of a destroyed activity.
        if (this.task != null) {
            this.task.cancel();
            this.task = null;
        }
    }

    @Override
    public final void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
        // With no load in flight nothing is marked, so resuming does not refetch a table that is
        // already shown.
        if (this.task != null) {
            this.task.cancel();
            this.task = null;
            this.loadPending = true;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }
        if (this.loadPending) {
            this.loadPending = false;
            loadTimeTable();
        }
    }

    @Override
    public final void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleContextWrapper.wrap(context, AppUtils.getAppLocale(context)));
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Every change of day type starts a fresh load for that day.
        loadTimeTable();
    }

    public void onClick(View view) {
        getResources().getResourceName(view.getId());
        switch (view.getId()) {
            case R.id.btnBefore:
                Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity and drops the
                // screens above it, rather than stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
                return;
            case R.id.btnRefresh:
            case R.id.fabRefresh:
                loadTimeTable();
                return;
            default:
                return;
        }
    }

    /**
     * Cancels and replaces any earlier load, so results from an old day selection cannot overwrite
     * the newer one.
     */
    public final void loadTimeTable() {
        if (this.task != null) {
            this.task.cancel();
            this.task = null;
        }
        this.task = new TimeTableTask();
        this.task.executeOnExecutor(BackgroundTask.EXECUTOR, new String[0]);
    }

    // Progress codes: "1" = loading, "2" = finished, "3" = show message
    public final class TimeTableTask extends BackgroundTask {
        public final RouteTimeTable activity = RouteTimeTable.this;

        @Override
        public final Object doInBackground(Object[] params) {
            ArrayList arrayList;
            publishProgress(new String[]{"1"});
            try {
                // The day code defaults to "1", and each checked button overrides it, with later
                // checks winning; if none of the three is checked, weekday "1" is sent.
                String str = "1";
                if (RouteTimeTable.this.weekdayButton.isChecked()) {
                    str = "1";
                }
                if (RouteTimeTable.this.saturdayButton.isChecked()) {
                    str = "2";
                }
                if (RouteTimeTable.this.sundayButton.isChecked()) {
                    str = "3";
                }

                String routeId = RouteTimeTable.this.routeVo.routeId;
                try {
                    arrayList = BusRouteLoader.loadTimetable(routeId, str);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any loader failure is turned into ApiException "2004", so the outer catch
                    // shows the mapped error text rather than the generic no-data message.
                    throw new ApiException("2004");
                }
                publishProgress(new String[]{"2"});
                // An empty result is not an error: the spinner is cleared with "2" first, then "3"
                // shows the no-data text, and the empty list is still returned.
                if (arrayList.size() == 0) {
                    publishProgress(new String[]{"3", RouteTimeTable.this.getString(R.string.msg_no_data)});
                }

            } catch (Exception e) {
                publishProgress(new String[]{"2"});
                // On failure the adapter still gets an empty list, so stale rows from an earlier
                // day are removed.
                arrayList = new ArrayList();
                e.printStackTrace();

                String str2 = RouteTimeTable.this.getString(R.string.msg_no_data);
                // Only ApiException messages are treated as error codes for MessageUtils; any
                // other exception keeps the generic no-data text.
                if (e instanceof ApiException) {
                    str2 = MessageUtils.getErrorMessage(e.getMessage());
                }
                try {
                    // The error appears twice, as a toast on the UI thread and as a "3" progress
                    // message in the message view.
                    RouteTimeTable.this.runOnUiThread(new TimeTableToastRunnable(this, str2));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                publishProgress(new String[]{"3", str2});
            }

            return arrayList;

        }

        @Override
        public final void onPostExecute(Object obj) {
            // A result from a task that has already been replaced must not null the reference to
            // its replacement.
            if (RouteTimeTable.this.task == this) {
                RouteTimeTable.this.task = null;
            }
            ArrayList arrayList = (ArrayList) obj;
            // A finishing activity gets no list update, so its views are not touched during
            // teardown.
            if (RouteTimeTable.this.isFinishing()) {
                return;
            }
            RouteAdapter routeAdapter = RouteTimeTable.this.adapter;
            // Empty placeholder items before and after the actual rows
            if (arrayList.size() > 0) {
                arrayList.add(0, new RouteInfo());
                arrayList.add(new RouteInfo());
            }
            ((BaseActivity) routeAdapter.context).runOnUiThread(new ListUpdateRunnable(routeAdapter, arrayList));
        }

        @Override
        public final void onProgressUpdate(Object[] objArr) {
            String[] strArr = (String[]) objArr;
            if (RouteTimeTable.this.isFinishing()) {
                return;
            }
            String str = strArr[0];
            int sIntCh = -1;
            // Matches on the string's hash first ('1' is 49, '2' is 50, '3' is 51) and then
            // confirms with equals, mapping "1", "2" and "3" to 0, 1 and 2; any other code reaches
            // the default branch and changes nothing.
            switch (str.hashCode()) {
                case 49:
                    if (str.equals("1")) {
                        sIntCh = 0;
                    }
                    break;
                case 50:
                    if (str.equals("2")) {
                        sIntCh = 1;
                    }
                    break;
                case 51:
                    if (str.equals("3")) {
                        sIntCh = 2;
                    }
                    break;
            }
            switch (sIntCh) {
                case 0:
                    RouteTimeTable.this.messageView.setText(R.string.msg_dataing);
                    // Visibility 0 is View.VISIBLE and 8 is View.GONE.
                    RouteTimeTable.this.messageView.setVisibility(0);
                    RouteTimeTable.this.progressBar.setVisibility(0);
                    break;
                case 1:
                    RouteTimeTable.this.messageView.setText("");
                    RouteTimeTable.this.messageView.setVisibility(8);
                    // The spinner is hidden only if it exists and is currently visible; otherwise
                    // the method returns after clearing the message.
                    if (RouteTimeTable.this.progressBar == null || RouteTimeTable.this.progressBar.getVisibility() != 0) {
                        return;
                    } else {
                        RouteTimeTable.this.progressBar.setVisibility(8);
                    }
                    break;
                case 2:
                    // Code "3" must carry the text to show as its second element.
                    RouteTimeTable.this.messageView.setText(strArr[1]);
                    RouteTimeTable.this.messageView.setVisibility(0);
                    break;
                default:
                    return;
            }
        }

        @Override
        public final void onCancelled() {
            // Sends the finished code so a cancelled load still clears the message line and hides
            // the spinner.
            publishProgress(new String[]{"2"});
        }

        @Override
        public final void onPreExecute() {

        }
    }
}
