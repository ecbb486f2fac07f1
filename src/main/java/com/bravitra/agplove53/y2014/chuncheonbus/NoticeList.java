/*
 * Shows the stored notices as an expandable list with a banner ad below it. onCreate builds the
 * views with an empty adapter, then starts a NoticeLoadTask on BackgroundTask.EXECUTOR. Its
 * doInBackground reads every row of the notice table, highest id first, and onPostExecute swaps in
 * a new adapter built from those rows, or shows the no-notice message when there are none. The
 * loadTask field is shared by the lifecycle methods, which cancel the load when the screen is
 * destroyed or finishing. The AdView is created once per activity and follows onPause, onResume
 * and onDestroy.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import ads.AdState;
import app.db.UserDatabase;
import app.listener.NoticeListAdsInitListener;
import app.listener.NoticeListAdListener;
import app.listener.NoticeListLayoutListener;
import app.model.NoticeInfo;
import app.station.NoticeListAdapter;
import task.BackgroundTask;
import app.util.AppUtils;
import app.util.LocaleContextWrapper;
import base.BaseActivity;

import java.util.ArrayList;

public class NoticeList extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_CODE = 0;

    public NoticeListAdapter adapter;
    public ProgressBar progressBar;
    public RelativeLayout titleLayout;
    public ExpandableListView noticeListView;
    public TextView titleView;
    public TextView emptyMessageView;

    public FrameLayout adContainer;
    public boolean initialized = false;
    public AdView adView;

    /**
     * Holds the running load so onPause and onDestroy can cancel it; it is set to null after each
     * cancel, so a task is cancelled at most once through this field.
     */
    public NoticeLoadTask loadTask;

    /*****************************************************
     * Override	METHODS
     ******************************************************/
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notice_list);
        Toast.makeText(this, "", Toast.LENGTH_SHORT);

        titleLayout = (RelativeLayout) findViewById(R.id.RLTitle);
        titleView = (TextView) findViewById(R.id.actvTitle);
        // A missing S_APP_THEME reads as "white". Any other value, including an unknown one, tints
        // the title bar with the primary color and makes the title text white.
        String appTheme = getSharedPreferences("app_pref", Context.MODE_PRIVATE).getString("S_APP_THEME", "white");
        if(!"white".equals(appTheme)) {
            titleLayout.setBackgroundColor(AppUtils.getPrimaryColor(this));
            titleView.setTextColor(ContextCompat.getColor(this, R.color.white));
        }

        // Width in pixels, used only to place the group indicator near the right edge of the list.
        int width = 0;

        // API 레벨에 따른 안전한 방식으로 화면 너비 가져오기
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                // API 30+ (Android 11+)
                WindowMetrics metrics = getWindowManager().getCurrentWindowMetrics();
                WindowInsets windowInsets = metrics.getWindowInsets();
                // On API 30 and later the window bounds include the system bars even when they are
                // hidden, so their left and right insets are subtracted. For example, a 1080 px
                // window with a 0 px left bar and a 48 px right bar gives a width of 1032.
                Insets insets = windowInsets.getInsetsIgnoringVisibility(
                        WindowInsets.Type.systemBars());
                width = metrics.getBounds().width();
                // 시스템 바 영역 제외
                width = width - insets.left - insets.right;
            } else {
                // Older releases use the display's width in pixels, with no inset subtraction.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                width = displayMetrics.widthPixels;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 폴백: 기본 너비
            width = 720;
        }

        noticeListView = (ExpandableListView) findViewById(R.id.list);
        // The indicator is drawn between 50 dp and 10 dp left of the right edge. With a width of
        // 1080 and dpToPx returning 150 and 30, its bounds are 930 to 1050 px.
        noticeListView.setIndicatorBounds(width - AppUtils.dpToPx(this, 50), width - AppUtils.dpToPx(this, 10));
        // Starts with empty group and child lists so the list and its empty view exist before the
        // load finishes; onPostExecute replaces this adapter rather than filling it.
        adapter = new NoticeListAdapter(this, new ArrayList<NoticeInfo>(), new ArrayList<NoticeInfo>());
        emptyMessageView = (TextView) findViewById(R.id.tvMessage);
        // ExpandableListView shows the empty view whenever the adapter has no groups, so the
        // message view is also visible while loading.
        noticeListView.setEmptyView(emptyMessageView);
        noticeListView.setAdapter(adapter);

        progressBar = (ProgressBar) findViewById(R.id.pbLoading);

        AppCompatImageButton btnBefore = (AppCompatImageButton) findViewById(R.id.btnBefore);
        btnBefore.setOnClickListener(this);
        AppCompatImageButton btnShortCut = (AppCompatImageButton) findViewById(R.id.btnShortCut);
        btnShortCut.setOnClickListener(this);

        // Cancels any task already held before a new one replaces it in the field.
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        loadTask = new NoticeLoadTask();
        loadTask.executeOnExecutor(BackgroundTask.EXECUTOR);

        /* AdMob Banner */
        if (AdState.initPending) {
            // The MobileAds SDK is initialized only while the static AdState.initPending flag is
            // set; clearing the flag makes later screens skip this call.
            MobileAds.initialize(this, new NoticeListAdsInitListener());
            AdState.initPending = false;
        }
    
        adContainer = (FrameLayout) findViewById(R.id.ads);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_ad_unit_id));
        // Clearing the container first leaves this AdView as its only child.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        adView.setAdListener(new NoticeListAdListener());
        // Registers a NoticeListLayoutListener, given this activity, to be called on global layout
        // passes of the ad container.
        adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new NoticeListLayoutListener(this));
    }

    @Override
    public final void onDestroy() {
        if(adView != null) adView.destroy();
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
    }

    @Override
    public final void onPause() {
        if(adView != null) adView.pause();
        super.onPause();
        // The load goes on while the screen is only hidden; closing the screen stops it.
        if (isFinishing() && loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if(adView != null) adView.resume();
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's chosen locale before it is attached, so resources
        // read by this screen use that locale.
        Context context = LocaleContextWrapper.wrap(newBase, AppUtils.getAppLocale(newBase));
        super.attachBaseContext(context);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Applies the slide-back animation pair after the default back handling finishes the
        // activity.
        overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
    }

    /*****************************************************
     * onClick METHODS
     ******************************************************/
    @Override
    public void onClick(View v) {
        v.getResources().getResourceName(v.getId());
        switch (v.getId()) {
            case R.id.btnBefore : {
                // If a MainActivity is already in the task, CLEAR_TOP with SINGLE_TOP returns to
                // it and finishes the activities above it, including this one, instead of creating
                // a new MainActivity.
                Intent intent = new Intent(NoticeList.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
                break;
            }
        }
    }

    /*****************************************************
     * INNER CLASS
     ******************************************************/
    public final class NoticeLoadTask extends BackgroundTask<String, String, ArrayList<NoticeInfo>> {
        @Override
        public final void onPreExecute() {
        }

        @Override
        public final ArrayList<NoticeInfo> doInBackground(String... params) {
            // Published before the database is opened, so the spinner shows for the whole read.
            publishProgress("1");
            UserDatabase userDatabase = UserDatabase.getInstance(NoticeList.this);
            // strftime splits regdate into a date part as YYYY-MM-DD and a 24-hour time part as
            // HH:MM, so a regdate at 9:05 in the morning gives regSelectTime "09:05".
            String query = "select id, title, content, url, readYn, regdate, strftime('%Y-%m-%d', regdate) as regSelectDate, strftime('%H:%M', regdate) as regSelectTime from "
                    + userDatabase.noticeTable + " order by id desc";
            ArrayList<NoticeInfo> list = new ArrayList<>();
            Cursor cursor = null;
            try {
                // Any exception ends the loop but keeps the rows already read, and finally closes
                // the cursor in every case. The task therefore returns a list, possibly empty, and
                // never null.
                cursor = userDatabase.database.rawQuery(query, null);
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String content = cursor.getString(cursor.getColumnIndex("content"));
                    String url = cursor.getString(cursor.getColumnIndex("url"));
                    String readYn = cursor.getString(cursor.getColumnIndex("readYn"));
                    String regdate = cursor.getString(cursor.getColumnIndex("regdate"));
                    String regSelectDate = cursor.getString(cursor.getColumnIndex("regSelectDate"));
                    String regSelectTime = cursor.getString(cursor.getColumnIndex("regSelectTime"));
                    NoticeInfo notice = new NoticeInfo();
                    notice.id = id;
                    notice.title = title;
                    notice.content = content;
                    notice.url = url;
                    notice.readYn = readYn;
                    notice.regdate = regdate;
                    notice.regSelectDate = regSelectDate;
                    notice.regSelectTime = regSelectTime;
                    list.add(notice);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Hides the spinner before onPostExecute runs; a failed query still reaches this line.
            publishProgress("2");
            return list;
        }

        // "1": 로딩 시작, "2"/"3": 로딩 표시 숨김
        @Override
        public final void onProgressUpdate(String... progress) {
            // Skips view updates once the activity is finishing.
            if (isFinishing()) return;
            switch (progress[0]) {
                case "1" :
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case "2" :
                    if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                    break;
                case "3" :
                    if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                    break;
            }
        }

        @Override
        public final void onPostExecute(final ArrayList<NoticeInfo> result) {
            // A finishing activity gets no new adapter and no message.
            if (isFinishing()) return;
            // Both lists get the same objects in the same order, so group i and its child both
            // hold notice i.
            ArrayList<NoticeInfo> group = new ArrayList<>();
            ArrayList<NoticeInfo> child = new ArrayList<>();
            for (NoticeInfo ni : result) {
                group.add(ni);
                child.add(ni);
            }
            // A new adapter is set instead of updating the one created in onCreate.
            noticeListView.setAdapter(new NoticeListAdapter(NoticeList.this, group, child));
            // An empty result, including one from a failed query, sets the empty view's text and
            // also shows a snackbar.
            if(result.size() <= 0) {
                emptyMessageView.setText(R.string.msg_no_notice);
                AppUtils.showSnackbar(NoticeList.this, getString(R.string.msg_no_notice), true, 3);
            }
        }

        @Override
        public final void onCancelled() {
            // Publishes "2" so that a cancelled load also hides the spinner.
            publishProgress("2");
        }
    }
}
