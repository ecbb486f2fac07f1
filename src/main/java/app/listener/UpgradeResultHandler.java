package app.listener;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.bravitra.agplove53.y2014.chuncheonbus.MainActivity;
import com.bravitra.agplove53.y2014.chuncheonbus.R;

/**
 * Presents an update-check result on MainActivity. The mode decides how an available update is
 * offered.
 */
public final class UpgradeResultHandler implements t7.b_2 {
    public final MainActivity activity;
    public final int mode;
    public final boolean useDialog;

    public UpgradeResultHandler(MainActivity activity, int mode, boolean useDialog) {
        this.activity = activity;
        this.mode = mode;
        this.useDialog = useDialog;
    }

    @Override
    public final void a(Object obj) {
        k7.a_2 remote = (k7.a_2) obj;
        Toast toast = MainActivity.toast;
        MainActivity activity = this.activity;
        int mode = this.mode;
        // An update counts only when remote.a is 2 and the lookup with k7.c_2.c() is non-null.
        // Every other result goes to onUpdateResult with the mode.
        if (remote.a == 2 && remote.a(k7.c_2.c()) != null ? true : false) {
            // Mode 1 reveals the version-check button, then either starts the update flow directly
            // or offers it through a snackbar action.
            if (1 == mode) {
                activity.appVersionCheckButton.setVisibility(View.VISIBLE);
                if (this.useDialog) {
                    activity.startUpdateFlow(remote);
                } else {
                    Snackbar snackbar = Snackbar.h(activity.findViewById(android.R.id.content), R.string.msg_market_version_new_upgrade_snacker);
                    int i = R.drawable.snackbar_container_margin_use;
                    Object unusedValue = b0.a_2.a;
                    Drawable drawable = b0.a_2.b_2.b(activity, i);
                    BaseTransientBottomBar.e mView = snackbar.i;
                    mView.setBackground(drawable);
                    TextView textView = (TextView) mView.findViewById(R.id.snackbar_text);
                    // Message text may wrap to five lines before it is truncated.
                    textView.setMaxLines(5);
                    // -1 is 0xFFFFFFFF, opaque white. The action text below uses -256, 0xFFFFFF00,
                    // opaque yellow.
                    textView.setTextColor(-1);
                    ((SnackbarContentLayout) mView.getChildAt(0)).getActionView().setTextColor(-256);
                    MainActivityInfoClickListener clickListener = new MainActivityInfoClickListener(activity, remote);
                    snackbar.j(activity.getString(R.string.msg_app_upgrade), clickListener);
                    snackbar.k();
                    return;
                }
                return;
            }
            // Mode 2 starts the update flow whatever useDialog holds. Modes other than 1 and 2 do
            // nothing when an update exists.
            if (2 == mode) {
                activity.startUpdateFlow(remote);
                return;
            }
            return;
        }
        MainActivity.onUpdateResult(activity, mode);
    }
}
