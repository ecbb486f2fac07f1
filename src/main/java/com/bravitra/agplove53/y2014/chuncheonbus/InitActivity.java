/*
 * Start-up screen that decides whether the app can open the main screen or must first fetch its
 * route database. On the first launch it hands over once to the permission notice, guarded by a
 * preference flag. On later launches it stores the download and database paths in AdState's static
 * fields, probes the local database with a read-only query, and then opens MainActivity after a
 * short delay, offers a first download, or offers recovery. startDbDownload runs DownloadTask,
 * which on success records a file time and chains UnzipTask. UnzipTask closes the shared database
 * singletons, extracts the zip and restarts this activity so the probe runs again on the new file.
 * Both tasks live in fields, so a new start cancels the old one and the lifecycle callbacks can
 * cancel them.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import base.BaseActivity;
import ads.AdState;
import app.bus.route.BusApiBase;
import app.db.TransitDatabase;
import app.db.UserDatabase;
import app.listener.InitActivityConfirmListener;
import app.listener.InitActivityRetryListener;
import task.BackgroundTask;
import app.util.AppUtils;
import app.util.LocaleContextWrapper;
import util.UnzipRunnable;
import util.Unzipper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

public class InitActivity extends BaseActivity {

    /**
     * Holds at most one download: startDbDownload cancels and replaces any existing task, and
     * onPause (when finishing) and onDestroy cancel it.
     */
    public DownloadTask downloadTask;
    /**
     * Holds at most one extraction: DownloadTask.onPostExecute cancels any previous one before
     * storing the new task, and the lifecycle callbacks cancel it as well.
     */
    public UnzipTask unzipTask;
    /**
     * A single static Toast is reused through setText, so a newer message replaces the older one
     * instead of queueing behind it. It is created here in onCreate with empty text.
     */
    public static Toast toast;

    // ===============================================================================

    @Override
    public final void attachBaseContext(Context newBase) {
        // Wraps the incoming context in the app's chosen locale, so every string resource this
        // activity loads resolves in that language.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, AppUtils.getAppLocale(newBase)));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView, so the views inflated
        // below already use it.
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView. Android throws if a window
        // feature is requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_init);

        // On Android 11 (API 30) and later the status bar is hidden through
        // WindowInsetsController. Older versions fall back to the deprecated fullscreen window
        // flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars());
            }
        } else {
            //noinspection deprecation
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }

        toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);

        // The token arrives asynchronously in TokenResultListener. Any exception raised while
        // starting the request is only printed, so start-up carries on without a token.
        try {
            // Firebase 푸시 토큰 요청
            Task<String> tokenTask = FirebaseMessaging.getInstance().getToken();
            tokenTask.addOnCompleteListener(new TokenResultListener());
        } catch (Exception e) {
            e.printStackTrace();
        }

        {
            // If the package lookup fails, the version stays an empty string and the label shows
            // blank instead of crashing.
            String version = "";
            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                version = packageInfo.versionName;
            } catch (final Exception ignore) {
            }
            ((TextView)findViewById(R.id.tvVersion)).setText(version);
            ((TextView)findViewById(R.id.tvMessage)).setText("");
        }

        // The flag defaults to true and is written as false before the redirect, so the notice
        // appears only once. This branch finishes the activity without setting the AdState paths
        // or probing the database.
        if (getSharedPreferences("app_pref", MODE_PRIVATE).getBoolean("B_PERMISSION_NOTICE", true)) {
            SharedPreferences.Editor editor = getSharedPreferences("app_pref", MODE_PRIVATE).edit();
            editor.putBoolean("B_PERMISSION_NOTICE", false);
            editor.apply();

            Intent intent = new Intent(this, PermissionNotice.class);
            intent.putExtra("CALL_TYPE", "INIT");
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.f_1_fade_in, R.anim.f_2_fade_out);
        } else {
            // The tasks read these static paths, so they must be set before startDbDownload runs.
            // The zip is saved as new_info.zip in the external files directory, while dbDir is the
            // folder holding the app's new_info.db, so extraction writes straight into the
            // databases folder.
            AdState.downloadDir = getExternalFilesDir(null) + "";
            AdState.zipPath = AdState.downloadDir + "/new_info.zip";
            AdState.dbDir = getDatabasePath("new_info.db").getParent();
            AdState.dbPath = AdState.dbDir + "/new_info.db";

            File file = new File(AdState.dbPath);
            if (file.exists()) {
                // 로컬 db 파일을 읽을 수 있는지 확인
                Cursor cursor = null;
                SQLiteDatabase db = null;
                try {
                    // Opened read-only so the probe cannot alter the file. NO_LOCALIZED_COLLATORS
                    // stops SQLite from creating the localized collator for this connection.
                    db = SQLiteDatabase.openDatabase(AdState.dbPath, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);

                    // LIMIT 1, 10 skips the first row and returns at most ten rows. A Route table
                    // with one row therefore counts 0 and gets the first-download prompt, two rows
                    // count 1 and open the main screen, and a missing Route table throws.
                    cursor = db.rawQuery("SELECT * FROM Route LIMIT 1, 10", null);
                    // getCount never returns a negative value, so the recovery branch here is
                    // reached only when the database reports itself closed.
                    if (db.isOpen() && cursor.getCount() >= 0) {
                        if (cursor.getCount() == 0) {
                            showFirstDownloadDialog();
                        } else {
                            openMainDelayed();
                        }
                    } else {
                        showRecoveryDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showRecoveryDialog();
                } finally {
                    // Cursor and database are closed on every path. The dialogs and the delayed
                    // open only act later on the main thread, after this block has finished.
                    if (cursor != null) cursor.close();
                    if (db != null) db.close();
                }
            } else {
                // A missing database file gets the same prompt as an empty Route table.
                showFirstDownloadDialog();
            }
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();

        // A download or unzip goes on while the screen is only hidden; closing the screen stops it.
        if (isFinishing()) {
            if (downloadTask != null) {
                downloadTask.cancel();
                downloadTask = null;
            }
            if (unzipTask != null) {
                unzipTask.cancel();
                unzipTask = null;
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Cancels anything still running even when onPause did not see the activity finishing, for
     * example when it is destroyed to be recreated. No task outlives this instance.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (downloadTask != null) {
            downloadTask.cancel();
            downloadTask = null;
        }
        if (unzipTask != null) {
            unzipTask.cancel();
            unzipTask = null;
        }
    }


    // ===============================================================================
    // CLASS
    // ===============================================================================

    public static final class DownloadTask extends BackgroundTask<String, Integer, Boolean> {
        /**
         * Downloads the zip to AdState.zipPath and shows byte progress. On success it starts
         * UnzipTask, otherwise it shows the failure dialog. The weak reference keeps this task
         * from holding the activity alive.
         */
        public final WeakReference<InitActivity> activityRef;
        /**
         * Strong reference taken from activityRef in onPreExecute and used by the progress and
         * result callbacks on the main thread.
         */
        public InitActivity activity;
        /**
         * The dialog and its views are created on the first progress update (code 1) and updated
         * by the later codes.
         */
        public AlertDialog dialog;
        public TextView titleView, percentView, currentView, totalView;
        public ProgressBar progressBar;
        /**
         * Failure text built in doInBackground and passed to showDownloadFailDialog. It is reset
         * to empty when a run starts.
         */
        public String message = "";

        public DownloadTask(InitActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void onPreExecute() {
            activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            this.message = "";
        }

        @Override
        public final Boolean doInBackground(String... params) {
            // Progress codes: 1 builds the dialog, 2 with a size sets the total, 9 with a count
            // sets the bytes received so far.
            publishProgress(1);
            InputStream is = null;
            FileOutputStream os = null;
            Response response;
            ResponseBody body = null;

            boolean result = true;
            try {
                // The address is passed through BusApiBase.redirect before the request is made.
                URL u = new URL(BusApiBase.redirect(params[0]));

                final HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                // Level NONE adds the interceptor without logging anything.
                logging.setLevel(HttpLoggingInterceptor.Level.NONE);

                final OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.addInterceptor(logging);
                // Connecting and writing fail after 3 s. The 20 s read timeout applies to each
                // read, so a slow download that keeps sending data survives while a stalled one
                // fails.
                builder.connectTimeout(3000, TimeUnit.MILLISECONDS);
                builder.writeTimeout(3000, TimeUnit.MILLISECONDS);
                builder.readTimeout(20000, TimeUnit.MILLISECONDS);
                final OkHttpClient client = builder.build();

                final Request.Builder requestBuilder = new Request.Builder();
                final CacheControl.Builder cacheBuilder = new CacheControl.Builder();
                // noStore keeps the response out of any HTTP cache, so every attempt fetches the
                // zip from the server again.
                cacheBuilder.noStore();
                requestBuilder.cacheControl(cacheBuilder.build());
                requestBuilder.url(u);
                final Request request = requestBuilder.build();
                // Runs the call synchronously on this background thread, with Firebase Performance
                // Monitoring recording the request.
                response = FirebasePerfOkHttpClient.execute(client.newCall(request));
                body = response.body();

                if (!response.isSuccessful()) {
                    // For example a 404 response yields "Message : 404, Not Found".
                    message = "Message : " + response.code() + ", " + response.message();
                    result = false;
                } else {
                    final long contentLength = body.contentLength();
                    long current = 0;

                    // OkHttp reports -1 when the server sends no length, so an unknown size fails
                    // just like an empty file. The size is needed both for the progress maximum
                    // and for the completeness check below.
                    if (contentLength <= 0) {
                        message = "Message : File size zero";
                        result = false;
                    } else {
                        File downloadFile = new File(AdState.downloadDir);
                        if (!downloadFile.exists()) {
                            downloadFile.mkdir();
                        }
                        // Any earlier zip is deleted and an empty file created before writing
                        // starts.
                        downloadFile = new File(AdState.zipPath);
                        if (downloadFile.exists()) {
                            downloadFile.delete();
                        }
                        downloadFile.createNewFile();
                        os = new FileOutputStream(downloadFile);

                        // Sets the bar's maximum to the expected byte count, then resets the shown
                        // progress to 0.
                        publishProgress(2, (int) contentLength);
                        publishProgress(9, 0);

                        is = body.byteStream();

                        final byte[] buffers = new byte[4096];
                        int len;

                        // Copies in 4096-byte chunks and reports the running total after each
                        // write. A 10000-byte file reports 4096, 8192 and then 10000.
                        while (true) {
                            len = is.read(buffers);
                            if (len == -1) {
                                break;
                            }
                            os.write(buffers, 0, len);
                            current += len;
                            publishProgress(9, (int) current);
                        }

                        // The bytes written must equal Content-Length. A connection that closes
                        // early leaves fewer bytes, and the run fails without starting extraction.
                        if (current != contentLength) {
                            message = "Message : File size difference";
                            result = false;
                        } else {
                            publishProgress(9, progressBar.getMax());
                        }
                    }
                }

            } catch (final Exception e) {
                e.printStackTrace();
                result = false;
                message = "Message : " + e.getMessage();

            } catch (final OutOfMemoryError oom) {
                oom.getMessage();
                oom.printStackTrace();
                result = false;
                message = "Message : " + oom.getMessage();

            } finally {
                // Output, input and body are closed on every path. A failure while closing is only
                // printed and does not change the result.
                try {
                    if (os != null) {
                        os.flush();
                        os.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                    if (body != null) {
                        body.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return result;
        }

        @Override
        public final void onProgressUpdate(Integer... values) {
            if (activity.isFinishing()) {
                return;
            }

            // Code 1 builds a dialog that cannot be dismissed and uses the shared progress layout.
            // Its only button, labelled Cancel, receives this task through InitRetryListener.
            if (values[0] == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                @SuppressLint("InflateParams") final View custom = activity.getLayoutInflater().inflate(R.layout.progressbar_style_horizontal, null);
                titleView = custom.findViewById(R.id.tvTitle);
                RelativeLayout RLMain = custom.findViewById(R.id.RLMain);
                progressBar = custom.findViewById(R.id.progressbar);
                percentView = custom.findViewById(R.id.tvPercent);
                currentView = custom.findViewById(R.id.tvCurrent);
                totalView = custom.findViewById(R.id.tvTotal);

                titleView.setText(activity.getString(R.string.msg_progress_download));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                progressBar.setIndeterminate(false);
                progressBar.setProgressTintList(ColorStateList.valueOf(Color.RED));
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.RED));

                builder.setView(custom);
                builder.setCancelable(false);
                builder.setPositiveButton(android.R.string.cancel, new InitRetryListener(this));
                dialog = builder.create();
                dialog.show();
            } else if (values[0] == 2) {
                progressBar.setMax(values[1]);
                totalView.setText(String.valueOf(values[1]));
                currentView.setText("0 / ");
                percentView.setText("0 %");
            } else if (values[0] == 9) {
                progressBar.setProgress(values[1]);
                currentView.setText(String.valueOf(values[1]).concat(" / "));
                // Computed in double so the division does not truncate to zero. For example 2048
                // of 8192 bytes gives 25 %.
                double percent = (double) values[1] / progressBar.getMax() * 100.0;
                percentView.setText((int) percent + " %");
            }
        }

        @Override
        public final void onPostExecute(Boolean result) {
            // Checks the weak reference, so no dialog is shown and no preference is written for an
            // activity that is gone or finishing.
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                return;
            }

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (result) {
                // tempTime is parsed from a fixed timestamp. When the server time is unset (0) or
                // equals that value, the moment of download is stored as iLocalFileTime. Otherwise
                // the server's file time is stored.
                long tempTime = AppUtils.parseTimestamp(String.valueOf(20180101120000L));
                if (AdState.serverFileTime == 0 || AdState.serverFileTime == tempTime) {
                    final SharedPreferences.Editor editor = activity.getSharedPreferences("app_pref", MODE_PRIVATE).edit();
                    editor.putLong("iLocalFileTime", System.currentTimeMillis());
                    editor.apply();
                } else {
                    final SharedPreferences.Editor editor = activity.getSharedPreferences("app_pref", MODE_PRIVATE).edit();
                    editor.putLong("iLocalFileTime", AdState.serverFileTime);
                    editor.apply();
                }
                // Any earlier extraction is cancelled first, so only the new task writes into
                // dbDir.
                if (activity.unzipTask != null) {
                    activity.unzipTask.cancel();
                    activity.unzipTask = null;
                }
                activity.unzipTask = new UnzipTask(activity);
                activity.unzipTask.executeOnExecutor(BackgroundTask.EXECUTOR);
            } else {
                activity.showDownloadFailDialog(message);
            }
        }

        @Override
        public final void onCancelled() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

    }

    // ===============================================================================

    public static final class UnzipTask extends BackgroundTask<Void, Integer, Boolean> {
        /**
         * Extracts the zip into AdState.dbDir on a separate thread and polls for completion. On
         * success it reopens InitActivity so that the onCreate check verifies the new database.
         */
        public final WeakReference<InitActivity> activityRef;
        /**
         * Created on first use in doInBackground and run on its own thread. Its done, failed and
         * progress fields are polled from this task. It is cleared to null on cancel.
         */
        public Unzipper unzipper;
        public InitActivity activity;
        public AlertDialog dialog;
        public TextView titleView, percentView, currentView, totalView;
        public ProgressBar progressBar;

        public UnzipTask(InitActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void onPreExecute() {
            activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // Both database singletons are closed before extraction writes into the databases
            // folder, so neither keeps an open connection while files there are replaced.
            final TransitDatabase transitDb = TransitDatabase.getInstance(activity);
            transitDb.close();
            final UserDatabase userDb = UserDatabase.getInstance(activity);
            userDb.close();
        }

        @Override
        public final Boolean doInBackground(Void... params) {
            publishProgress(1);
            try {
                if (unzipper == null) {
                    unzipper = new Unzipper(AdState.zipPath, AdState.dbDir);
                }
                // Extraction runs on a separate thread while this thread polls about every
                // millisecond and publishes code 9 each time. Cancelling ends the polling with
                // false, but this loop does not stop the extraction thread.
                new Thread(new UnzipRunnable(unzipper)).start();
                while (true) {
                    if (unzipper.done) {
                        break;
                    } else if (isCancelled()) {
                        return false;
                    }
                    SystemClock.sleep(1);
                    publishProgress(9);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            // Success depends only on the unzipper not having flagged a failure once it is done.
            return !unzipper.failed;
        }

        @Override
        public final void onProgressUpdate(Integer... values) {
            if (activity.isFinishing()) {
                return;
            }

            if (values[0] == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                @SuppressLint("InflateParams") final View custom = activity.getLayoutInflater().inflate(R.layout.progressbar_style_horizontal, null);
                titleView = custom.findViewById(R.id.tvTitle);
                RelativeLayout RLMain = custom.findViewById(R.id.RLMain);
                progressBar = custom.findViewById(R.id.progressbar);
                percentView = custom.findViewById(R.id.tvPercent);
                currentView = custom.findViewById(R.id.tvCurrent);
                totalView = custom.findViewById(R.id.tvTotal);

                titleView.setText(activity.getString(R.string.msg_alert_unziping));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                progressBar.setIndeterminate(false);
                // The bar is fixed to 0 to 100 because code 9 reports a percentage, not a byte
                // count.
                progressBar.setMax(100);
                totalView.setText("100");
                progressBar.setProgressTintList(ColorStateList.valueOf(Color.RED));
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.RED));

                builder.setView(custom);
                builder.setCancelable(false);
                dialog = builder.create();

                dialog.show();

            } else if (values[0] == 9) {
                // The extracted share of the total is scaled to 0 to 100 and truncated to an int.
                int value = (int) (unzipper.progress.current / unzipper.progress.total * 100.0F);
                progressBar.setProgress(value);
                currentView.setText(String.valueOf(value) + " / ");
                percentView.setText(value + " %");
            }
        }

        @Override
        public final void onPostExecute(Boolean result) {
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                return;
            }

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            String msg = "";
            // On success the activity restarts InitActivity rather than opening MainActivity, so
            // onCreate probes the freshly extracted database and decides from there.
            if (result) {
                msg = activity.getString(R.string.msg_alert_unzip_ok);
                activity.startActivity(new Intent(activity, InitActivity.class));
                activity.finish();
                activity.overridePendingTransition(R.anim.f_1_fade_in, R.anim.f_2_fade_out);
            } else {
                msg = activity.getString(R.string.msg_alert_unzip_fail);
                // The failure dialog offers Retry, handled by InitActivityConfirmListener, and No,
                // handled by InitActivityRetryListener, each given the activity.
                if (!activity.isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(R.string.msg_alert_unzip_fail);
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.msg_retry, new InitActivityConfirmListener(activity));
                    builder.setNegativeButton(R.string.no, new InitActivityRetryListener(activity));
                    AlertDialog alert = builder.create();
                    alert.show();
                    TextView textView = (TextView) alert.findViewById(android.R.id.message);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                }
            }

            // The success or failure text is shown in both cases. The shared toast is created here
            // only if it is still null.
            if (toast == null) {
                toast = Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT);
            } else {
                toast.setText(msg);
            }
            toast.show();
        }

        @Override
        public final void onCancelled() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Drops the unzipper so a later run on this task would build a fresh one.
            if (unzipper != null) {
                unzipper = null;
            }
        }

    }

    //===============================================================================
    // FUNCTION
    //===============================================================================

    public final void openMainDelayed() {
        // Waits 300 ms on the main looper, then opens MainActivity and finishes this screen so
        // Back does not return to it. Until the runnable runs, it holds a reference to the
        // activity.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(InitActivity.this, MainActivity.class));
                finish();
                overridePendingTransition(R.anim.f_1_fade_in, R.anim.f_2_fade_out);
            }
        }, 300);
    }

    public final void showRecoveryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.msg_alert_db_recovery);
        builder.setCancelable(false);
        // Download fetches a fresh database through startDbDownload with useAlternate set to true.
        // No continues to the main screen with the current file.
        builder.setPositiveButton(R.string.msg_download, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Download Start for server update
                startDbDownload(InitActivity.this, true);
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                openMainDelayed();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        // The message view is looked up only after show(), because the dialog builds its views
        // when it is first shown.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    }

    public final void showFirstDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Offers the same two choices as the recovery prompt, but with a title and a
        // first-download message.
        builder.setTitle(R.string.msg_alert_db);
        builder.setMessage(R.string.msg_alert_db_first);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.msg_download, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                startDbDownload(InitActivity.this, true);
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                openMainDelayed();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    }

    public final void showDownloadFailDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Joins two resource strings with the task's failure detail, for example
        // "...\n...\n\nMessage : File size zero".
        String msg = getString(R.string.msg_alert_db_download_fail) + "\n" + getString(R.string.msg_alert_db_download_fail_add) + "\n\n" + message;
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.msg_retry, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                startDbDownload(InitActivity.this, true);
            }
        });
        builder.setNegativeButton(R.string.msg_exit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        DialogInterface.OnClickListener shortcutListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                startDbDownload(InitActivity.this, false);
            }
        };
        // Retry calls startDbDownload with true and Shortcut calls it with false, so Shortcut
        // tries the other server. Exit only finishes this activity.
        builder.setNeutralButton(R.string.msg_shortcut, shortcutListener);
        AlertDialog alert = builder.create();
        alert.show();
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    }

    public static void startDbDownload(InitActivity activity, boolean useAlternate) {
        // useAlternate 이면 useAltSource 설정과 반대쪽 서버에서 받는다.
        String url;
        if (useAlternate) {
            // With useAltSource false, useAlternate true picks the first listed URL and false
            // picks the second. With useAltSource true, both choices swap.
            url = !AdState.useAltSource ?
                "https://mirror1.example/routeinfo/010_chuncheonbus/new_info.zip" :
                "https://mirror2.example/routeinfo/010_chuncheonbus/new_info.zip";
        } else {
            url = AdState.useAltSource ?
                    "https://mirror1.example/routeinfo/010_chuncheonbus/new_info.zip" :
                    "https://mirror2.example/routeinfo/010_chuncheonbus/new_info.zip";
        }

        // A previous download is cancelled and replaced, so repeated presses never run two
        // downloads at once.
        if (activity.downloadTask != null) {
            activity.downloadTask.cancel();
            activity.downloadTask = null;
        }
        activity.downloadTask = new DownloadTask(activity);
        activity.downloadTask.executeOnExecutor(BackgroundTask.EXECUTOR, url);
    }

}
