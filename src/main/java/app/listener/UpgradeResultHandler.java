/*
 * Handles a successful app update check for MainActivity. If an immediate update is available,
 * mode 1 shows the version-check button and then either starts the update flow (when useDialog is
 * set) or shows a long snackbar whose action starts it. Mode 2 starts the flow directly, and other
 * modes do nothing. If no such update exists, the mode is handed to
 * MainActivity.onAppUpdateResult.
 */
package app.listener;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.bravitra.agplove53.y2014.chuncheonbus.MainActivity;
import com.bravitra.agplove53.y2014.chuncheonbus.R;

public final class UpgradeResultHandler implements com.google.android.gms.tasks.OnSuccessListener<AppUpdateInfo> {
    public final MainActivity activity;
    public final int mode;
    public final boolean useDialog;

    public UpgradeResultHandler(MainActivity activity, int mode, boolean useDialog) {
        this.activity = activity;
        this.mode = mode;
        this.useDialog = useDialog;
    }

    @Override
    public final void onSuccess(AppUpdateInfo remote) {
        MainActivity activity = this.activity;
        int mode = this.mode;
        // An update counts only when it is available (2) and an immediate update is allowed.
        // Every other result goes to onAppUpdateResult with the mode.
        if (remote.updateAvailability() == 2 && remote.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            // Mode 1 always reveals the version-check button, whichever way the update is then
            // offered.
            if (1 == mode) {
                activity.appVersionCheckButton.setVisibility(View.VISIBLE);
                if (this.useDialog) {
                    activity.startUpdateFlow(remote);
                } else {
                    // The snackbar is anchored to the window's content root, so it appears over
                    // the whole screen.
                    Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), R.string.msg_market_version_new_upgrade_snacker, Snackbar.LENGTH_LONG);
                    int i = R.drawable.snackbar_container_margin_use;
                    Drawable drawable = ContextCompat.getDrawable(activity, i);
                    Snackbar.SnackbarLayout mView = (Snackbar.SnackbarLayout) snackbar.getView();
                    mView.setBackground(drawable);
                    TextView textView = (TextView) mView.findViewById(R.id.snackbar_text);
                    textView.setMaxLines(5);
                    // -1 is 0xFFFFFFFF as an ARGB int, which is opaque white.
                    textView.setTextColor(-1);
                    ((SnackbarContentLayout) mView.getChildAt(0)).getActionView().setTextColor(-256);
                    // The listener holds this AppUpdateInfo, so tapping the action acts on the
                    // same check result.
                    MainActivityInfoClickListener clickListener = new MainActivityInfoClickListener(activity, remote);
                    snackbar.setAction(activity.getString(R.string.msg_app_upgrade), clickListener);
                    snackbar.show();
                    return;
                }
                return;
            }
            // Mode 2 skips the button and the snackbar and starts the flow at once.
            if (2 == mode) {
                activity.startUpdateFlow(remote);
                return;
            }
            // Any other mode ends here when an update is available, and onAppUpdateResult is not
            // called.
            return;
        }
        // Reached when the availability is not 2 or an immediate update is not allowed.
        MainActivity.onAppUpdateResult(activity, mode);
    }
}
