/*
 * Handles the result of the remote-config fetch. It reads the server database time, the
 * alternate-download flag, the performance-collection switch and the emergency app-version value,
 * or uses fixed fallbacks when the fetch failed. It stores the parsed server time in AdState and
 * compares it with the local time saved in the app_pref preferences. It then sets the update
 * button, the two time labels and a download snackbar to match. Last, whatever the database
 * outcome, it passes the emergency-version result to the activity's app update check.
 */
package app.listener;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ads.AdState;
import app.util.AppUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.perf.FirebasePerformance;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.bravitra.agplove53.y2014.chuncheonbus.MainActivity;
import com.bravitra.agplove53.y2014.chuncheonbus.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class UpdateCheckCallback implements OnCompleteListener<Boolean> {

    public final MainActivity activity;

    public UpdateCheckCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onComplete(Task<Boolean> task) {
        MainActivity activity = this.activity;
        String    serverFileTime;
        String    newApplicationVersion;
        boolean   config;
        // On failure AdState.useAltSource keeps its earlier value, and performance collection is
        // switched on.
        if (task.isSuccessful()) {
            serverFileTime = activity.remoteConfig.getString("chuncheonbus_db");
            AdState.useAltSource = activity.remoteConfig.getBoolean("download_sourceforge");
            config = activity.remoteConfig.getBoolean("performance");
            newApplicationVersion = activity.remoteConfig.getString("chuncheonbus_app_emergency_update");
        } else {
            // The fallback string is the same value the check below treats as no server time, so a
            // failed fetch ends in the not-connected branch.
            serverFileTime = String.valueOf(20180101120000L);
            newApplicationVersion = "";
            config = true;
        }

        if (config) {
            FirebasePerformance.getInstance().setPerformanceCollectionEnabled(true);
        } else {
            FirebasePerformance.getInstance().setPerformanceCollectionEnabled(false);
        }
        // If parsing throws, AdState.serverFileTime keeps whatever it held before, and the
        // comparison below uses that older value.
        try {
            AdState.serverFileTime = AppUtils.parseTimestamp(serverFileTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        long initServerFileTime = AppUtils.parseTimestamp(String.valueOf(20180101120000L));
        // Zero or the fallback time means there is no usable server time, so the else branch shows
        // the not-connected message.
        if (AdState.serverFileTime != 0 && AdState.serverFileTime != initServerFileTime) {
            // A server time newer than the stored iLocalFileTime marks a new database. An absent
            // key reads as 0, so any real server time counts as newer.
            if (AdState.serverFileTime > Long.valueOf(
                activity.getSharedPreferences("app_pref", Context.MODE_PRIVATE)
                    .getLong("iLocalFileTime", 0))) {
                activity.dbUpdateButton.setText("New");
                activity.dbUpdateButton.setTextColor(
                    ContextCompat.getColor(activity, R.color.black));
                final Snackbar snackBar =
                    Snackbar.make(activity.findViewById(android.R.id.content), R.string.msg_alert_db_new, Snackbar.LENGTH_LONG);
                Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.snackbar_container_margin_use);
                final Snackbar.SnackbarLayout
                    barView = (Snackbar.SnackbarLayout) snackBar.getView();
                barView.setBackground(drawable);
                ((TextView) barView.findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
                final SnackbarContentLayout contentView = (SnackbarContentLayout)barView.getChildAt(0);
                Button downloadButton = contentView.getActionView();
                downloadButton.setTextColor(Color.YELLOW);
                // The action reuses RefreshClickListener, so tapping download opens the activity's
                // update dialog.
                snackBar.setAction(activity.getString(R.string.msg_download), new RefreshClickListener(activity));
                snackBar.show();
            } else if (AdState.serverFileTime < Long.valueOf(
                activity.getSharedPreferences("app_pref", Context.MODE_PRIVATE)
                    .getLong("iLocalFileTime", 0))) {
                // A local time newer than the server's is lowered to the server time; for example,
                // local 200 and server 100 stores 100, so the next check finds them equal.
                long newLocalFileTime = AdState.serverFileTime;
                SharedPreferences.Editor editor =
                    activity.getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit();
                editor.putLong("iLocalFileTime", newLocalFileTime);
                editor.apply();

                activity.dbUpdateButton.setText("Update");
                activity.dbUpdateButton.setTextColor(
                    ContextCompat.getColor(activity, R.color.orange));
            } else {
                // Equal times mean the local database matches the server, so the button stays
                // white.
                activity.dbUpdateButton.setText("Update");
                activity.dbUpdateButton.setTextColor(ContextCompat.getColor(activity, R.color.white));
            }

            // DateFormat.format treats the stored longs as epoch milliseconds, so a missing local
            // time of 0 shows as the epoch instant in the device time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
            activity.localTimeView
                .setText(dateFormat.format(Long.valueOf(activity
                    .getSharedPreferences("app_pref", Context.MODE_PRIVATE)
                    .getLong("iLocalFileTime", 0))));
            activity.serverTimeView.setText(dateFormat.format(Long.valueOf(AdState.serverFileTime)));

            @SuppressWarnings("unused")
            String currentLocalVersion =
                dateFormat.format(Long.valueOf(activity
                    .getSharedPreferences("app_pref", Context.MODE_PRIVATE).getLong("iLocalFileTime", 0)));
            @SuppressWarnings("unused")
            String currentServerVersion = dateFormat.format(AdState.serverFileTime);
        } else {
            activity.serverTimeView.setText(R.string.msg_network_not_connect);
            activity.dbUpdateButton.setText("Update");
            activity.dbUpdateButton.setTextColor(ContextCompat.getColor(activity, R.color.black));
        }
        // Application Version Check
        MainActivity.checkAppUpdate(activity, 1, !TextUtils.isEmpty(newApplicationVersion));
    }
}
