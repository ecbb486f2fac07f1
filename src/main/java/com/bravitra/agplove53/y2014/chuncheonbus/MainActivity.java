/*
 * Runs the main screen: a tabbed pager whose current position decides what the title-bar buttons
 * do, a navigation drawer showing the app version and database times, and an ad banner. It also
 * drives the database refresh. The DB dialogs call downloadDb, which starts a DownloadTask that
 * saves a zip to AdState.zipPath. On success that task stores iLocalFileTime and starts an
 * UnzipTask, which closes both databases, extracts into AdState.dbDir and restarts through
 * InitActivity. At start a NoticeLoadTask opens unread notices, and Remote Config is fetched when
 * Google Play services are present. Each task sits in one field, and a new task cancels the old
 * one.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.firebase.FirebaseApp;
import com.google.android.material.internal.NavigationMenuView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.bravitra.agplove53.y2014.chuncheonbus.view.ViewPagerFixed;


import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import adapter.MainPagerAdapter;
import base.BaseActivity;
import ads.AdState;
import app.bus.route.BusApiBase;
import app.db.TransitDatabase;
import app.db.UserDatabase;
import app.bookmark.RouteListFragment;
import app.bookmark.StationFragment;
import app.listener.MainActivityLayoutListener;
import app.listener.MainActivityAdsInitListener;
import app.listener.MainActivityAdListener;
import app.listener.DatabaseCheckClickListener;
import app.listener.DialogCancelListener;
import app.listener.MainActivityConfirmListener;
import app.listener.MainActivityRouteClickListener;
import app.listener.MainErrorHandler;
import app.listener.MainTabListener;
import app.listener.SearchEditorActionListener;
import app.listener.SearchTextWatcher;
import app.listener.UpdateCheckCallback;
import app.listener.UpgradeResultHandler;
import app.model.NoticeInfo;
import task.BackgroundTask;
import app.util.AppUtils;
import util.BackPressHandler;
import app.listener.LocationAgreeWebListener;
import app.util.LocaleContextWrapper;
import app.listener.LocationAgreeListener;
import util.UnzipRunnable;
import util.Unzipper;

/**
 * Acts as the click listener for the six title-bar buttons and as the drawer's item listener, both
 * registered in onCreate.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Shared by the class and its nested tasks: callers keep one Toast and swap its text, so a new
     * message replaces the one on screen instead of queueing behind it. onCreate resets it to an
     * empty toast each time the screen is created.
     */
    public static Toast toast;
    public FrameLayout adContainer;
    public AdView adView;
    public boolean adsShown = false;
    /**
     * Assigned by checkAppUpdate. onResume asks it for an in-progress update only once it is
     * non-null, and startUpdateFlow needs it set before it is called.
     */
    public AppUpdateManager appUpdateManager;
    public BackPressHandler backPressHandler;
    public AppCompatImageButton drawerMenuButton;
    public AppCompatImageButton metroButton;
    public AppCompatImageButton allButton;
    public AppCompatImageButton addScheduleButton;
    public AppCompatImageButton sortButton;
    public AppCompatImageButton myAroundButton;
    public FirebaseRemoteConfig remoteConfig;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public AppCompatButton appVersionCheckButton;
    public AppCompatButton dbUpdateButton;
    public TextView localTimeView;
    public TextView serverTimeView;
    public TextView titleView;
    public EditText searchEdit;
    public RelativeLayout titleLayout;
    public ViewPagerFixed viewPager;
    /**
     * Each task field holds at most one live task. downloadDb, DownloadTask.onPostExecute and
     * onCreate cancel and replace the previous task before starting a new one, and cancelTasks
     * cancels and clears all three.
     */
    public DownloadTask downloadTask;
    public NoticeLoadTask noticeTask;
    public UnzipTask unzipTask;

    /**
     * Runs the notice query off the UI thread and opens the results on it. The activity is held
     * only weakly, so a pending task does not keep a closed screen alive, and onPostExecute skips
     * the UI step when the reference has been cleared.
     */
    public static final class NoticeLoadTask extends BackgroundTask<String, String, ArrayList<NoticeInfo>> {
        public final WeakReference<MainActivity> activityRef;

        public NoticeLoadTask(MainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void onPreExecute() {
        }

        @Override
        public final ArrayList<NoticeInfo> doInBackground(String... params) {
            UserDatabase dbHelper = UserDatabase.getInstance(this.activityRef.get());
            Cursor cursor = null;
            // Picks at most three rows whose readYn is 'N', highest id first. strftime splits
            // regdate into a 'YYYY-MM-DD' date column and an 'HH:MM' time column, so a regdate in
            // the form 'YYYY-MM-DD HH:MM:SS' needs no parsing in Java.
            String sql = "select id, title, content, url, readYn, regdate, strftime('%Y-%m-%d', regdate) as regSelectDate, strftime('%H:%M', regdate) as regSelectTime from " + dbHelper.noticeTable + " where readYn = 'N' order by id desc limit 3";
            ArrayList<NoticeInfo> list = new ArrayList<>();
            try {
                cursor = dbHelper.database.rawQuery(sql, null);
                // Columns are read by name through getColumnIndex, so their order in the select
                // list does not matter, but each name must match a column or alias in the query.
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String content = cursor.getString(cursor.getColumnIndex("content"));
                    String url = cursor.getString(cursor.getColumnIndex("url"));
                    String readYn = cursor.getString(cursor.getColumnIndex("readYn"));
                    String regdate = cursor.getString(cursor.getColumnIndex("regdate"));
                    String regSelectDate = cursor.getString(cursor.getColumnIndex("regSelectDate"));
                    String regSelectTime = cursor.getString(cursor.getColumnIndex("regSelectTime"));
                    NoticeInfo vo = new NoticeInfo();
                    vo.id = id;
                    vo.title = title;
                    vo.content = content;
                    vo.url = url;
                    vo.readYn = readYn;
                    vo.regdate = regdate;
                    vo.regSelectDate = regSelectDate;
                    vo.regSelectTime = regSelectTime;
                    list.add(vo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return list;
        }

        @Override
        public final void onProgressUpdate(String... message) {
        }

        @Override
        public final void onPostExecute(ArrayList<NoticeInfo> result) {
            MainActivity activity = this.activityRef.get();
            // Starts one Notice screen per result, in list order, each with a fade transition.
            // With unread notices of ids 9, 7 and 5, screens for 9, 7 and 5 start in turn, leaving
            // 5, the oldest, on top. An empty list or a finishing activity shows nothing.
            if (activity != null && !activity.isFinishing() && result.size() > 0) {
                Iterator<NoticeInfo> it = result.iterator();
                while (it.hasNext()) {
                    NoticeInfo vo = it.next();
                    Intent intent = new Intent(activity, Notice.class);
                    intent.putExtra("VO", vo);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.f_1_fade_in, R.anim.f_2_fade_out);
                }
            }
        }

        @Override
        public final void onCancelled() {
        }
    }

    /**
     * Downloads the database zip on a background thread and reports to the UI thread through
     * publishProgress codes: 1 builds the dialog, 2 sets the total size, and 9 sets the bytes
     * received so far. Every failure leaves false as the result and a reason in message.
     */
    public static final class DownloadTask extends BackgroundTask<String, Integer, Boolean> {
        public final WeakReference<MainActivity> activityRef;
        public MainActivity activity;
        public AlertDialog progressDialog;
        public ProgressBar progressBar;
        public TextView titleView;
        public TextView percentView;
        public TextView currentView;
        public TextView totalView;
        /**
         * Stays empty on success. Each failing branch of doInBackground overwrites it, and
         * onPostExecute passes it to showDbDownloadFailDialog when the result is false.
         */
        public String message = "";

        public DownloadTask(MainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void onPreExecute() {
            // Takes a strong reference from the weak one for onProgressUpdate and onPostExecute to
            // use; onPostExecute still re-checks the weak reference before touching the UI.
            this.activity = this.activityRef.get();
            if (this.activity != null && !this.activity.isFinishing()) {
                this.message = "";
            }
        }

        @Override
        public final Boolean doInBackground(String... params) {
            // Starts as false; only the path where the received byte count matches the advertised
            // length sets it to true.
            Boolean isDownload = Boolean.valueOf(false);
            InputStream input = null;
            FileOutputStream output = null;
            Response response = null;
            // Asks the UI thread to build the progress dialog before any network work starts.
            publishProgress(new Integer[]{Integer.valueOf(1)});
            try {
                URL url = new URL(BusApiBase.redirect(params[0]));
                // A new client is built for each download. Logging is set to NONE, connect and
                // write time out after 3 seconds, and each read may wait up to 20 seconds for
                // data, which bounds stalls but not the total download time.
                HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
                interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.addInterceptor(interceptor);
                TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                builder.connectTimeout(3000L, timeUnit);
                builder.writeTimeout(3000L, timeUnit);
                builder.readTimeout(20000L, timeUnit);
                OkHttpClient client = builder.build();
                Request.Builder requestBuilder = new Request.Builder();
                // noStore keeps any HTTP cache from storing the response, so a retry always
                // fetches the file again.
                requestBuilder.cacheControl(new CacheControl.Builder().noStore().build());
                requestBuilder.url(url);
                // Runs the call synchronously on this background thread; the Firebase Performance
                // wrapper records the request's network metrics along the way.
                response = FirebasePerfOkHttpClient.execute(client.newCall(requestBuilder.build()));
                int responseCode = response.code();
                ResponseBody body = response.body();
                if (response.isSuccessful()) {
                    // contentLength is -1 when the server sends no length, so a body of unknown
                    // size takes the same branch as an empty one and fails with the size-zero
                    // message.
                    long fileSize = body.contentLength();
                    if (fileSize > 0) {
                        long total = 0;
                        // mkdir creates only the last directory level. Any old zip is deleted and
                        // an empty file is created before writing; the boolean results of both
                        // calls are not acted on.
                        File dbDir = new File(AdState.downloadDir);
                        if (!dbDir.exists()) {
                            dbDir.mkdir();
                        }
                        File destFile = new File(AdState.zipPath);
                        if (destFile.exists()) {
                            boolean delete = destFile.delete();
                        }
                        boolean isCreated = destFile.createNewFile();
                        output = new FileOutputStream(destFile);
                        // Code 2 sets the bar maximum to the expected size, and code 9 with 0
                        // resets the current count. The size is cast to int for the bar.
                        publishProgress(new Integer[]{Integer.valueOf(2), Integer.valueOf((int) fileSize)});
                        publishProgress(new Integer[]{Integer.valueOf(9), Integer.valueOf(0)});
                        input = body.byteStream();
                        // Copies in 4096-byte chunks and publishes the running total after each
                        // write. A 10000-byte body read in full chunks reports totals of 4096,
                        // 8192 and 10000; a read may return fewer bytes, which only adds more
                        // steps.
                        byte[] buffer = new byte[4096];
                        while (true) {
                            int read = input.read(buffer);
                            int len = read;
                            if (read == -1) {
                                break;
                            }
                            output.write(buffer, 0, len);
                            total += (long) len;
                            publishProgress(new Integer[]{Integer.valueOf(9), Integer.valueOf((int) total)});
                        }
                        // The received count must equal the advertised length. A connection that
                        // ends early makes read return -1 with the total still short, so the
                        // download counts as failed: 8192 of an expected 10000 bytes gives false
                        // with the size-difference message.
                        if (total == fileSize) {
                            publishProgress(new Integer[]{Integer.valueOf(9), Integer.valueOf(this.progressBar.getMax())});
                            isDownload = Boolean.valueOf(true);
                        } else {
                            this.message = "Message : File size difference";
                            isDownload = Boolean.valueOf(false);
                        }
                    } else {
                        this.message = "Message : File size zero";
                        isDownload = Boolean.valueOf(false);
                    }
                } else {
                    this.message = "Message : " + responseCode + ", " + response.message();
                    isDownload = Boolean.valueOf(false);
                }
                // On the normal path the streams are flushed and closed here, and each catch
                // branch repeats this; the response itself is closed once, in the finally block.
                try {
                    if (output != null) {
                        output.flush();
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } catch (Exception e3) {
                e3.printStackTrace();
                this.message = "Message : " + e3.getMessage();
                isDownload = Boolean.valueOf(false);
                try {
                    if (output != null) {
                        output.flush();
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (Exception e22) {
                    e22.printStackTrace();
                }
            } catch (OutOfMemoryError e4) {
                e4.getMessage();
                e4.printStackTrace();
                this.message = "Message : " + e4.getMessage();
                isDownload = Boolean.valueOf(false);
                try {
                    if (output != null) {
                        output.flush();
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (Exception e222) {
                    e222.printStackTrace();
                }
            } catch (Throwable th2) {
                try {
                    if (output != null) {
                        output.flush();
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (Exception e2222) {
                    e2222.printStackTrace();
                }
                throw th2;
            } finally {
                if (response != null) {
                    response.close();
                }
            }
            return isDownload;
        }

        @Override
        public final void onProgressUpdate(Integer... progressInfo) {
            // Runs on the UI thread for each publishProgress call. Once the activity is finishing,
            // updates are dropped so no dialog is built or changed on a closing screen.
            if (this.activity.isFinishing()) {
                return;
            }
            switch (progressInfo[0].intValue()) {
                // Inflates the horizontal progress layout and keeps its views in fields for codes
                // 2 and 9. setCancelable(false) blocks dismissal by the back key or an outside
                // touch, so the only way out is the cancel button, handled by
                // DismissProgressListener, which is given this task.
                case 1:
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                    View layout = this.activity.getLayoutInflater().inflate(R.layout.progressbar_style_horizontal, null);
                    this.titleView = (TextView) layout.findViewById(R.id.tvTitle);
                    RelativeLayout frameLayout = (RelativeLayout) layout.findViewById(R.id.RLMain);
                    this.progressBar = (ProgressBar) layout.findViewById(R.id.progressbar);
                    this.percentView = (TextView) layout.findViewById(R.id.tvPercent);
                    this.currentView = (TextView) layout.findViewById(R.id.tvCurrent);
                    this.totalView = (TextView) layout.findViewById(R.id.tvTotal);
                    this.titleView.setText(this.activity.getString(R.string.msg_progress_download));
                    this.titleView.setTextSize(1, 14.0f);
                    this.progressBar.setIndeterminate(false);
                    this.progressBar.setProgressTintList(ColorStateList.valueOf(-65536));
                    this.progressBar.setIndeterminateTintList(ColorStateList.valueOf(-65536));
                    builder.setView(layout);
                    builder.setCancelable(false);
                    builder.setPositiveButton(android.R.string.cancel, new DismissProgressListener(this));
                    this.progressDialog = builder.create();
                    this.progressDialog.show();
                    return;
                // Sets the bar's maximum to the total byte count and resets both labels to zero.
                // It must arrive after code 1, because it writes to the views built there.
                case 2:
                    this.progressBar.setMax(progressInfo[1].intValue());
                    this.totalView.setText(String.valueOf(progressInfo[1]));
                    this.currentView.setText("0 / ");
                    this.percentView.setText("0 %");
                    return;
                case 9:
                    // The percent is computed in doubles and truncated to an int: 4096 of 10000
                    // bytes gives 40.96, shown as '40 %'. Code 2 is published only when the size
                    // is positive, so the divisor is not zero during a real download.
                    this.progressBar.setProgress(progressInfo[1].intValue());
                    this.currentView.setText(String.valueOf(progressInfo[1]) + " / ");
                    this.percentView.setText(String.valueOf((int) ((((double) progressInfo[1].intValue()) / ((double) this.progressBar.getMax())) * 100.0d)) + " %");
                    return;
                default:
                    return;
            }
        }

        @Override
        public final void onPostExecute(Boolean result) {
            MainActivity activity = this.activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                if (this.progressDialog != null && this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
                SharedPreferences.Editor edit;
                if (result.booleanValue()) {
                    // lastUpdate is the parsed form of the constant used as the chuncheonbus_db
                    // Remote Config default. When serverFileTime is 0 or still equals that
                    // default, no real server time is known, so the current clock time is stored.
                    // Otherwise the server's time is stored, and the saved local time then equals
                    // it.
                    long lastUpdate = AppUtils.parseTimestamp(String.valueOf(20180101120000L));
                    if (AdState.serverFileTime == 0 || AdState.serverFileTime == lastUpdate) {
                        edit = this.activity.getSharedPreferences("app_pref", 0).edit();
                        edit.putLong("iLocalFileTime", System.currentTimeMillis());
                        edit.apply();
                    } else {
                        edit = this.activity.getSharedPreferences("app_pref", 0).edit();
                        edit.putLong("iLocalFileTime", AdState.serverFileTime);
                        edit.apply();
                    }
                    // Any earlier unzip task is cancelled before the new one starts, so the
                    // activity owns at most one extraction at a time.
                    MainActivity mainActivity = this.activity;
                    if (mainActivity.unzipTask != null) {
                        mainActivity.unzipTask.cancel();
                        mainActivity.unzipTask = null;
                    }
                    mainActivity.unzipTask = new UnzipTask(mainActivity);
                    // Runs on the shared BackgroundTask.EXECUTOR, the same executor the download
                    // and notice tasks use.
                    mainActivity.unzipTask.executeOnExecutor(BackgroundTask.EXECUTOR, new Void[0]);
                    return;
                }
                this.activity.showDbDownloadFailDialog(this.message);
            }
        }

        @Override
        public final void onCancelled() {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        }
    }

    /**
     * Extracts the downloaded zip into the database directory. A separate thread does the
     * extraction while doInBackground watches the Unzipper's done, failed and progress fields, and
     * the UI thread reads the same progress object in onProgressUpdate.
     */
    public static final class UnzipTask extends BackgroundTask<Void, Integer, Boolean> {
        public final WeakReference<MainActivity> activityRef;
        public MainActivity activity;
        public AlertDialog progressDialog;
        public ProgressBar progressBar;
        public TextView titleView;
        public TextView percentView;
        public TextView currentView;
        public TextView totalView;
        public Unzipper unzipper;

        public UnzipTask(MainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void onPreExecute() {
            // Both database singletons are closed before extraction begins, so no open connection
            // holds the files the zip is about to overwrite.
            this.activity = this.activityRef.get();
            if (this.activity != null && !this.activity.isFinishing()) {
                TransitDatabase.getInstance(this.activity).close();
                UserDatabase.getInstance(this.activity).close();
            }
        }

        @Override
        public final Boolean doInBackground(Void... params) {
            Boolean isSuccess = Boolean.valueOf(false);
            publishProgress(new Integer[]{Integer.valueOf(1)});
            try {
                // Reads AdState.zipPath, the file DownloadTask wrote, and extracts into
                // AdState.dbDir; an Unzipper already held by this task is reused.
                if (this.unzipper == null) {
                    this.unzipper = new Unzipper(AdState.zipPath, AdState.dbDir);
                }
                new Thread(new UnzipRunnable(this.unzipper)).start();
                // Poll the worker thread and refresh the progress dialog until it finishes.
                while (!this.unzipper.done) {
                    if (isCancelled()) {
                        return Boolean.valueOf(false);
                    }
                    // SystemClock.sleep ignores interrupts. With a 1 ms pause, a progress update
                    // is queued about once per millisecond, and each update refreshes the bar.
                    SystemClock.sleep(1);
                    publishProgress(new Integer[]{Integer.valueOf(9)});
                }
                // The result is false when the worker ended on an error.
                isSuccess = Boolean.valueOf(!this.unzipper.failed);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isSuccess;
        }

        @Override
        public final void onProgressUpdate(Integer... progressInfo) {
            // Drops updates once the activity is finishing, as the download task does.
            if (this.activity.isFinishing()) {
                return;
            }
            switch (progressInfo[0].intValue()) {
                // The bar's maximum is fixed at 100 because progress arrives as a percent, not a
                // byte count. No button is set, so the dialog stays up until onPostExecute or
                // onCancelled dismisses it.
                case 1:
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                    View layout = this.activity.getLayoutInflater().inflate(R.layout.progressbar_style_horizontal, null);
                    this.titleView = (TextView) layout.findViewById(R.id.tvTitle);
                    RelativeLayout frameLayout = (RelativeLayout) layout.findViewById(R.id.RLMain);
                    this.progressBar = (ProgressBar) layout.findViewById(R.id.progressbar);
                    this.percentView = (TextView) layout.findViewById(R.id.tvPercent);
                    this.currentView = (TextView) layout.findViewById(R.id.tvCurrent);
                    this.totalView = (TextView) layout.findViewById(R.id.tvTotal);
                    this.titleView.setText(this.activity.getString(R.string.msg_alert_unziping));
                    this.titleView.setTextSize(1, 14.0f);
                    this.progressBar.setIndeterminate(false);
                    this.progressBar.setMax(100);
                    this.totalView.setText("100");
                    this.progressBar.setProgressTintList(ColorStateList.valueOf(-65536));
                    this.progressBar.setIndeterminateTintList(ColorStateList.valueOf(-65536));
                    builder.setView(layout);
                    builder.setCancelable(false);
                    this.progressDialog = builder.create();
                    this.progressDialog.show();
                    return;
                case 9:
                    // Reads the progress object shared with the extraction thread and truncates
                    // current / total × 100 to an int. The same number fills both labels, so the
                    // current label shows a percent rather than a count.
                    Unzipper.Progress progress = this.unzipper.progress;
                    int percent = (int) (progress.current / progress.total * 100.0f);
                    this.progressBar.setProgress(percent);
                    this.currentView.setText(String.valueOf(percent) + " / ");
                    this.percentView.setText(String.valueOf(percent) + " %");
                    return;
                default:
                    return;
            }
        }

        @Override
        public final void onPostExecute(Boolean result) {
            MainActivity activity = this.activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                if (this.progressDialog != null && this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
                String message;
                // The toast text follows the outcome. Success opens InitActivity and finishes this
                // screen. Failure shows a non-cancelable dialog whose retry button goes to
                // MainActivityConfirmListener and whose no button goes to DialogCancelListener.
                if (result.booleanValue()) {
                    message = this.activity.getString(R.string.msg_alert_unzip_ok);
                    MainActivity mainActivity = this.activity;
                    Intent intent = new Intent(mainActivity, InitActivity.class);
                    // This activity also finishes, so InitActivity starts the screen over.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mainActivity.startActivity(intent);
                    mainActivity.finish();
                    mainActivity.overridePendingTransition(R.anim.f_1_fade_in, R.anim.f_2_fade_out);
                } else {
                    message = this.activity.getString(R.string.msg_alert_unzip_fail);
                    MainActivity mainActivity = this.activity;
                    if (!mainActivity.isFinishing()) {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mainActivity);
                        dialogBuilder.setMessage(R.string.msg_alert_unzip_fail);
                        dialogBuilder.setCancelable(false);
                        dialogBuilder.setPositiveButton(R.string.msg_retry, new MainActivityConfirmListener(mainActivity));
                        dialogBuilder.setNegativeButton(R.string.no, new DialogCancelListener());
                        AlertDialog d = dialogBuilder.create();
                        d.show();
                        ((TextView) d.findViewById(android.R.id.message)).setTextSize(1, 14.0f);
                    }
                }
                // Runs after either branch, so the outcome toast appears while the retry dialog or
                // the next screen opens.
                Toast toast = MainActivity.toast;
                if (toast == null) {
                    MainActivity.toast = Toast.makeText(this.activity.getApplicationContext(), message, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(message);
                }
                MainActivity.toast.show();
            }
        }

        @Override
        public final void onCancelled() {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            if (this.unzipper != null) {
                this.unzipper = null;
            }
        }
    }

    /**
     * Creates a new AppUpdateManager, stores it on the activity for onResume and startUpdateFlow,
     * and asks Google Play for update info. Both outcomes arrive on the main thread: success goes
     * to UpgradeResultHandler, which is given requestType and userRequested, and failure goes to
     * MainErrorHandler.
     */
    public static void checkAppUpdate(MainActivity activity, int requestType, boolean userRequested) {
        Task<AppUpdateInfo> updateInfoTask = (activity.appUpdateManager = AppUpdateManagerFactory.create(activity)).getAppUpdateInfo();
        UpgradeResultHandler successListener = new UpgradeResultHandler(activity, requestType, userRequested);
        updateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, successListener);
        MainErrorHandler failureListener = new MainErrorHandler(activity, requestType);
        updateInfoTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, failureListener);
    }

    /**
     * Maps a result code to the UI: 1 hides the version-check button in the drawer header, 2 shows
     * the update-failure text in the shared toast, and any other value changes nothing.
     */
    public static void onAppUpdateResult(MainActivity activity, int result) {
        if (1 == result) {
            activity.appVersionCheckButton.setVisibility(8);
        } else if (2 == result) {
            String message = activity.getString(R.string.msg_app_update_fail);
            Toast toast = MainActivity.toast;
            if (toast == null) {
                MainActivity.toast = Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT);
            } else {
                toast.setText(message);
            }
            MainActivity.toast.show();
        }
    }

    /**
     * Offers three choices after a failed download: retry from the main source, close, or a
     * neutral button labelled with the retry text plus '1'. That button calls downloadDb with
     * isMainUrl false and so uses the other source. The failure reason from DownloadTask follows
     * the fixed text on a new line.
     */
    public final void showDbDownloadFailDialog(String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(getString(R.string.msg_alert_db_download_fail) + "\n" + message);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(R.string.msg_retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.downloadDb(MainActivity.this, true);
            }
        });
        dialogBuilder.setNegativeButton(R.string.msg_close, new DownloadFailCloseListener());
        String positiveName = getString(R.string.msg_retry) + "1";
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.downloadDb(MainActivity.this, false);
            }
        };
        dialogBuilder.setNeutralButton(positiveName, onClickListener);
        AlertDialog d = dialogBuilder.create();
        d.show();
        ((TextView) d.findViewById(android.R.id.message)).setTextSize(1, 14.0f);
    }

    public final void showDbUpdateDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.msg_dbupdate_title);
        Format format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
        // Builds HTML that shows the stored local DB time and, in bold red,
        // AdState.serverFileTime, both in the yyyy-MM-dd HH:mm:ss pattern. A missing
        // iLocalFileTime reads as 0 and is shown as the epoch start.
        Spanned message = AppUtils.fromHtml("Local DB Ver : " + format.format(Long.valueOf(getSharedPreferences("app_pref", 0).getLong("iLocalFileTime", 0))) + "<p><b>New DB Ver : <font color='#FF0000'>" + format.format(Long.valueOf(AdState.serverFileTime)) + "</font></b></p>" + getString(R.string.msg_db_update));
        dialogBuilder.setMessage(message);
        // Non-cancelable, like the other DB dialogs, so the user must press Download or Later to
        // close it.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(R.string.msg_download, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.downloadDb(MainActivity.this, true);
            }
        });
        dialogBuilder.setNegativeButton(R.string.msg_later, new DbUpdateLaterListener());
        AlertDialog d = dialogBuilder.create();
        d.show();
        ((TextView) d.findViewById(android.R.id.message)).setTextSize(1, 14.0f);
    }

    /**
     * Non-cancelable prompt whose Download button calls downloadDb with the main source; No only
     * cancels it through DbRecoveryCancelListener.
     */
    public final void showDbRecoveryDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(R.string.msg_alert_db_recovery);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(R.string.msg_download, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.downloadDb(MainActivity.this, true);
            }
        });
        dialogBuilder.setNegativeButton(R.string.no, new DbRecoveryCancelListener());
        AlertDialog d = dialogBuilder.create();
        d.show();
        ((TextView) d.findViewById(android.R.id.message)).setTextSize(1, 14.0f);
    }

    /**
     * Built like the recovery dialog with a title added: Download starts downloadDb from the main
     * source, and No only cancels.
     */
    public final void showDbFirstDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.msg_alert_db);
        dialogBuilder.setMessage(R.string.msg_alert_db_first);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(R.string.msg_download, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.downloadDb(MainActivity.this, true);
            }
        });
        dialogBuilder.setNegativeButton(R.string.no, new DbFirstCancelListener());
        AlertDialog d = dialogBuilder.create();
        d.show();
        ((TextView) d.findViewById(android.R.id.message)).setTextSize(1, 14.0f);
    }

    /**
     * With AdState.useAltSource false, isMainUrl true selects the first address and false selects
     * the second; with useAltSource true the choice flips. Any running DownloadTask is cancelled
     * before the new one starts on the shared executor.
     */
    public static void downloadDb(MainActivity activity, boolean isMainUrl) {
        // The flag picks the mirror for the main download; the alternate retry uses the other one.
        String downloadUrl = (isMainUrl ? !AdState.useAltSource : AdState.useAltSource)
                ? "https://gitlab.com/example-user/Routeinfo_GitLab/raw/master/Routeinfo/app/src/main/assets/010_chuncheonbus/new_info.zip"
                : "https://raw.githubusercontent.com/example-user/routeinfo_github/master/routeinfo/assets/010_chuncheonbus/new_info.zip";
        if (activity.downloadTask != null) {
            activity.downloadTask.cancel();
            activity.downloadTask = null;
        }
        activity.downloadTask = new DownloadTask(activity);
        activity.downloadTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[]{downloadUrl});
    }

    @Override
    public final void onBackPressed() {
        // BackPressHandler keeps the time of the last counted press. A press at t shows the exit
        // hint and records t. A second press before t + 2000 ms finishes the activity, while one
        // at t + 2500 shows the hint again and starts a new window.
        BackPressHandler handler = this.backPressHandler;
        long currentTimeMillis = System.currentTimeMillis();
        long limit = handler.backKeyPressedTime + 2000L;
        AppCompatActivity activity = handler.activity;
        // A second press within two seconds closes the screen.
        if (currentTimeMillis > limit) {
            handler.backKeyPressedTime = System.currentTimeMillis();
            Resources resources = activity.getResources();
            Toast toast = BackPressHandler.toast;
            String message = resources.getString(R.string.msg_toastBack);
            if (toast == null) {
                BackPressHandler.toast = Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT);
            } else {
                toast.setText(message);
            }
            BackPressHandler.toast.show();
        } else if (System.currentTimeMillis() <= handler.backKeyPressedTime + 2000L) {
            try {
                if (BackPressHandler.toast == null) {
                    // An empty toast is made here so that cancel has an object to act on.
                    BackPressHandler.toast = Toast.makeText(activity.getApplicationContext(), "", Toast.LENGTH_SHORT);
                }
                BackPressHandler.toast.cancel();
                activity.finish();
            } catch (Exception e) {
                e.printStackTrace();
                activity.finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        getResources().getResourceName(v.getId());
        Intent intent;
        // Dispatches on the clicked view's id. Buttons tied to a page act only when the pager
        // shows that position; on other positions they start nothing.
        switch (v.getId()) {
            case R.id.btnAddSchedule:
                intent = new Intent(this, ScheduleDialog.class);
                intent.putExtra("CALL_TYPE", "INSERT");
                startActivity(intent);
                overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
                return;
            case R.id.btnAll:
                // Page 1 reloads all routes, and page 2 all stations. The fragment is found by a
                // tag of the form 'android:switcher:<pager id>:<position>', and any load already
                // running in it is cancelled before a fresh one starts.
                if (this.viewPager.getCurrentItem() == 1) {
                    RouteListFragment r = (RouteListFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + this.viewPager.getId() + ":" + this.viewPager.getCurrentItem());
                    if (r.routeTask != null) {
                        r.routeTask.cancel();
                        r.routeTask = null;
                    }
                    (r.routeTask = r.new RouteLoadTask()).executeOnExecutor(BackgroundTask.EXECUTOR, new Void[0]);
                    return;
                } else if (this.viewPager.getCurrentItem() == 2) {
                    StationFragment s = (StationFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + this.viewPager.getId() + ":" + this.viewPager.getCurrentItem());
                    if (s.allStationsTask != null) {
                        s.allStationsTask.cancel();
                        s.allStationsTask = null;
                    }
                    (s.allStationsTask = s.new AllStationsLoadTask()).executeOnExecutor(BackgroundTask.EXECUTOR, new Void[0]);
                    return;
                } else {
                    return;
                }
            case R.id.btnDrawerMenu: {
                // Toggles the drawer on the start edge. Before it opens, the menu list is scrolled
                // to the top so it opens at the first item; a failed cast or scroll is only
                // logged.
                if (this.drawerLayout.isDrawerOpen(8388611)) {
                    this.drawerLayout.closeDrawers();
                    return;
                }
                try {
                    ((NavigationMenuView) this.navigationView.getChildAt(0)).scrollToPosition(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.drawerLayout.openDrawer(8388611);
                return;
            }
            case R.id.btnMetro:
                // Only page 1 responds: its history load is cancelled if it is running and then
                // started again.
                if (this.viewPager.getCurrentItem() == 1) {
                    RouteListFragment r = (RouteListFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + this.viewPager.getId() + ":" + this.viewPager.getCurrentItem());
                    if (r.historyTask != null) {
                        r.historyTask.cancel();
                        r.historyTask = null;
                    }
                    (r.historyTask = r.new HistoryLoadTask()).executeOnExecutor(BackgroundTask.EXECUTOR, new Void[0]);
                    return;
                }
                return;
            case R.id.btnMyAround:
                // If B_LOCATION_USE is already true, the nearby screen opens directly; otherwise
                // the consent dialog built below is shown and MyAround is not started here.
                if (getSharedPreferences("app_pref", 0).getBoolean("B_LOCATION_USE", false)) {
                    startActivity(new Intent(this, MyAround.class));
                    overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
                    return;
                }
                View dialogView = View.inflate(this, R.layout.custom_location_agree_layout, null);
                CheckBox cbAgree = (CheckBox) dialogView.findViewById(R.id.cbAgree);
                CheckBox cbAgreeUp14 = (CheckBox) dialogView.findViewById(R.id.cbAgreeUp14);
                dialogView.findViewById(R.id.btnDetail).setOnClickListener(new LocationAgreeWebListener(this));
                AlertDialog.Builder gpsDialog = new AlertDialog.Builder(this);
                gpsDialog.setTitle(getString(R.string.msg_gps_title));
                gpsDialog.setView(dialogView);
                gpsDialog.setCancelable(false);
                // Both buttons get null listeners here. LocationAgreeListener receives the
                // dialog, both check boxes and this activity.
                gpsDialog.setPositiveButton(getString(R.string.msg_gps_agree), null);
                gpsDialog.setNegativeButton(getString(R.string.msg_gps_not_agree), null);
                AlertDialog gpsDialogA = gpsDialog.create();
                gpsDialogA.setOnShowListener(new LocationAgreeListener(this, gpsDialogA, cbAgree, cbAgreeUp14));
                gpsDialogA.show();
                return;
            case R.id.btnSort:
                // Page 0 opens BookMarkSort and page 3 opens ScheduleSort. Other pages start
                // nothing, but the slide transition is still applied.
                if (this.viewPager.getCurrentItem() == 0) {
                    intent = new Intent(this, BookMarkSort.class);
                    startActivity(intent);
                } else if (this.viewPager.getCurrentItem() == 3) {
                    intent = new Intent(this, ScheduleSort.class);
                    startActivity(intent);
                }
                overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
                return;
            default:
                return;
        }
    }

    /**
     * The drawer's items: settings, the notice list and the permission notice (as called from
     * here, CALL_TYPE "MAIN"). The drawer closes behind the opened screen.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.nav_setting:
                intent = new Intent(this, PreferencesSetting.class);
                break;
            case R.id.nav_notice:
                intent = new Intent(this, NoticeList.class);
                break;
            case R.id.nav_permission:
                intent = new Intent(this, PermissionNotice.class);
                intent.putExtra("CALL_TYPE", "MAIN");
                break;
            default:
                return false;
        }
        // The drawer is closed before the new screen starts, so it is already shut when the user
        // comes back.
        this.drawerLayout.closeDrawers();
        startActivity(intent);
        overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView, so the inflated views
        // pick it up.
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Recreates the shared toast on the application context, which lives longer than this
        // activity.
        toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
        this.backPressHandler = new BackPressHandler(this);
        FirebaseAnalytics.getInstance(this);
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        this.navigationView = (NavigationView) findViewById(R.id.nav_view);
        // A null tint list keeps the menu icons in their own colours.
        this.navigationView.setItemIconTintList(null);
        this.navigationView.setNavigationItemSelectedListener(this);
        NavigationView navigationView = this.navigationView;
        if (navigationView != null) {
            String appVersion;
            NavigationMenuView p = (NavigationMenuView) navigationView.getChildAt(0);
            if (p != null) {
                p.setVerticalScrollBarEnabled(false);
            }
            View header = this.navigationView.getHeaderView(0);
            TextView tvVersion = (TextView) header.findViewById(R.id.tvAppVersion);
            // The version name from the package manager goes into the header; if the lookup fails,
            // an empty string is shown.
            try {
                appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
                appVersion = "";
            }
            tvVersion.setText(appVersion);
            this.localTimeView = (TextView) header.findViewById(R.id.tvLocalTime);
            this.serverTimeView = (TextView) header.findViewById(R.id.tvServerTime);
            this.dbUpdateButton = (AppCompatButton) header.findViewById(R.id.btnDbUpdate);
            // The header's DB update button goes to DatabaseCheckClickListener and its
            // version-check button to MainActivityRouteClickListener; both listeners are given
            // this activity.
            this.dbUpdateButton.setOnClickListener(new DatabaseCheckClickListener(this));
            this.appVersionCheckButton = (AppCompatButton) header.findViewById(R.id.btnAppVersionCheck);
            this.appVersionCheckButton.setOnClickListener(new MainActivityRouteClickListener(this));
            LinearLayout headerLayout = (LinearLayout) header.findViewById(R.id.LLHeader);
            RelativeLayout appVersionLayout = (RelativeLayout) header.findViewById(R.id.RLAppVersion);
        }
        this.drawerMenuButton = (AppCompatImageButton) findViewById(R.id.btnDrawerMenu);
        this.titleLayout = (RelativeLayout) findViewById(R.id.RLTitle);
        this.titleView = (TextView) findViewById(R.id.actvTitle);
        this.searchEdit = (EditText) findViewById(R.id.edSearch);
        this.metroButton = (AppCompatImageButton) findViewById(R.id.btnMetro);
        this.allButton = (AppCompatImageButton) findViewById(R.id.btnAll);
        this.addScheduleButton = (AppCompatImageButton) findViewById(R.id.btnAddSchedule);
        this.sortButton = (AppCompatImageButton) findViewById(R.id.btnSort);
        this.myAroundButton = (AppCompatImageButton) findViewById(R.id.btnMyAround);
        this.drawerMenuButton.setOnClickListener(this);
        this.metroButton.setOnClickListener(this);
        this.allButton.setOnClickListener(this);
        this.addScheduleButton.setOnClickListener(this);
        this.sortButton.setOnClickListener(this);
        this.myAroundButton.setOnClickListener(this);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        ViewGroup.LayoutParams layoutParams = tabLayout.getLayoutParams();
        // Fixes the tab bar at 30 dp. When the tab strip is a LinearLayout, dividers are drawn
        // between the tabs with a 5 × 1 px drawable in the black colour resource, padded 20 px at
        // both ends.
        layoutParams.height = AppUtils.dpToPx(this, 30);
        tabLayout.setLayoutParams(layoutParams);
        View slidingTabStrip = tabLayout.getChildAt(0);
        if (slidingTabStrip instanceof LinearLayout) {
            LinearLayout ll = (LinearLayout) slidingTabStrip;
            ll.setShowDividers(2);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(ContextCompat.getColor(this, R.color.black));
            drawable.setSize(5, 1);
            ll.setDividerPadding(20);
            ll.setDividerDrawable(drawable);
        }
        this.viewPager = (ViewPagerFixed) findViewById(R.id.viewpager);
        // The pager keeps up to four pages on each side alive. Page changes update the tab
        // selection, and MainTabListener handles tab selections.
        tabLayout.setupWithViewPager(this.viewPager);
        this.viewPager.setAdapter(new MainPagerAdapter(this, getSupportFragmentManager()));
        this.viewPager.setOffscreenPageLimit(4);
        this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        MainTabListener tabListener = new MainTabListener(this);
        tabLayout.addOnTabSelectedListener(tabListener);
        // Opens on the page saved as a string under S_APP_START, with '0' as the default;
        // Integer.parseInt throws on a stored value that is not a number.
        this.viewPager.setCurrentItem(Integer.parseInt(getSharedPreferences("app_pref", 0).getString("S_APP_START", "0")));
        this.searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        this.searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
        String theme = getSharedPreferences("app_pref", 0).getString("S_APP_THEME", "white");
        // Any theme other than white gets white tab text, the primary colour behind the tabs and
        // title bar, white title text, and gray search text and hint.
        if (!"white".equals(theme)) {
            tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.white));
            tabLayout.setBackgroundColor(AppUtils.getPrimaryColor(this));
            this.titleLayout.setBackgroundColor(AppUtils.getPrimaryColor(this));
            this.titleView.setTextColor(ContextCompat.getColor(this, R.color.white));
            this.searchEdit.setTextColor(ContextCompat.getColor(this, R.color.gray));
            this.searchEdit.setHintTextColor(ContextCompat.getColor(this, R.color.gray));
        }
        // Without Google Play services the remote config is skipped and the local DB time is shown.
        int playServicesAvailable = 1;
        try {
            // isGooglePlayServicesAvailable returns 0 only when the services are usable; any other
            // code, or an exception, takes the no-services path.
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) != 0) {
                playServicesAvailable = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            playServicesAvailable = 0;
        }
        // Both labels show the stored local DB time. It also becomes serverFileTime, so the two
        // compare equal.
        if (playServicesAvailable == 0) {
            Format format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
            this.localTimeView.setText(format.format(Long.valueOf(getSharedPreferences("app_pref", 0).getLong("iLocalFileTime", 0))));
            this.serverTimeView.setText(format.format(Long.valueOf(getSharedPreferences("app_pref", 0).getLong("iLocalFileTime", 0))));
            AdState.serverFileTime = getSharedPreferences("app_pref", 0).getLong("iLocalFileTime", 0);
        } else {
            // FirebaseApp is initialized here only if no app exists yet, so the Remote Config
            // instance below has one to bind to.
            if (FirebaseApp.getApps(this).isEmpty()) {
                FirebaseApp.initializeApp(this);
            }
            try {
                if (this.remoteConfig == null) {
                    this.remoteConfig = FirebaseRemoteConfig.getInstance();
                    FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
                    // The config is set up once per activity instance. A minimum fetch interval of
                    // 43200 s (12 hours) means fetches within that span use cached values, and the
                    // defaults cover each key until a fetch succeeds.
                    builder.setMinimumFetchIntervalInSeconds(43200L);
                    FirebaseRemoteConfigSettings configSettings = builder.build();
                    FirebaseRemoteConfig config = this.remoteConfig;
                    config.setConfigSettingsAsync(configSettings);
                    HashMap<String, Object> defaultsMap = new HashMap<>();
                    defaultsMap.put("chuncheonbus_db", Long.valueOf(20180101120000L));
                    defaultsMap.put("download_sourceforge", "true");
                    defaultsMap.put("performance", "true");
                    defaultsMap.put("chuncheonbus_app_emergency_update", "");
                    this.remoteConfig.setDefaultsAsync(defaultsMap);
                }
                // fetchAndActivate runs on every create, and its completion goes to
                // UpdateCheckCallback. Because the listener is registered with this activity, it
                // is removed when the activity stops. Errors during setup are logged, and the
                // fetch is then skipped.
                this.remoteConfig.fetchAndActivate().addOnCompleteListener(this, new UpdateCheckCallback(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Any earlier notice task is cancelled, and a new one then checks for unread notices.
        if (this.noticeTask != null) {
            this.noticeTask.cancel();
            this.noticeTask = null;
        }
        this.noticeTask = new NoticeLoadTask(this);
        this.noticeTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[0]);
        // initialize runs only while AdState.initPending is true, and this step clears the flag,
        // so later creates skip it.
        if (AdState.initPending) {
            MobileAds.initialize(this, new MainActivityAdsInitListener());
            AdState.initPending = false;
        }
        this.adContainer = (FrameLayout) findViewById(R.id.ads);
        // The banner is created in code and is the container's only child after removeAllViews;
        // its unit id comes from a string resource.
        this.adView = new AdView(this);
        this.adView.setAdUnitId(getString(R.string.admob_ad_unit_id));
        this.adContainer.removeAllViews();
        this.adContainer.addView(this.adView);
        // MainActivityAdListener receives the banner's ad events; no ad request is made in this
        // method.
        this.adView.setAdListener(new MainActivityAdListener());
        // MainActivityLayoutListener is called on layout passes of the ad container.
        this.adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new MainActivityLayoutListener(this));
    }

    /** Request code of the in-app update flow; its result is not read. */
    public static final int UPDATE_REQUEST_CODE = 1;

    public final void startUpdateFlow(AppUpdateInfo updateInfo) {
        try {
            // Starts an IMMEDIATE update flow with UPDATE_REQUEST_CODE; any exception is logged
            // and ignored.
            this.appUpdateManager.startUpdateFlowForResult(updateInfo, AppUpdateType.IMMEDIATE, this, UPDATE_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The ad resumes along with the screen. The update check below runs only after
        // checkAppUpdate has created the manager.
        if (this.adView != null) {
            this.adView.resume();
        }
        if (this.appUpdateManager != null) {
            Task<AppUpdateInfo> updateInfoTask = this.appUpdateManager.getAppUpdateInfo();
            OnSuccessListener<AppUpdateInfo> successListener = new OnSuccessListener<AppUpdateInfo>() {
                @Override
                public void onSuccess(AppUpdateInfo updateInfo) {
                    try {
                        // Resume an update that was already started.
                        if (updateInfo.updateAvailability() == 3) {
                            MainActivity.this.startUpdateFlow(updateInfo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            updateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, successListener);
        }
    }

    public final void cancelTasks() {
        // Each task is cancelled and its field cleared, so a second call finds only nulls and does
        // nothing.
        if (this.noticeTask != null) {
            this.noticeTask.cancel();
            this.noticeTask = null;
        }
        if (this.downloadTask != null) {
            this.downloadTask.cancel();
            this.downloadTask = null;
        }
        if (this.unzipTask != null) {
            this.unzipTask.cancel();
            this.unzipTask = null;
        }
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // Wraps the incoming context with the app's chosen locale before the activity attaches, so
        // resources loaded by this screen use that locale.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, AppUtils.getAppLocale(newBase)));
    }

    @Override
    public final void onDestroy() {
        // The ad view is destroyed before super.onDestroy, and the background tasks are cancelled
        // after it.
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
        cancelTasks();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Storing the new intent makes later getIntent calls return it instead of the intent
            // that created the activity.
            setIntent(intent);
        }
    }

    @Override
    public final void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
        // cancelTasks runs 100 ms after a pause only when the activity is finishing, and again on destroy.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.this.isFinishing()) {
                    MainActivity.this.cancelTasks();
                }
            }
        }, 100L);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
}
