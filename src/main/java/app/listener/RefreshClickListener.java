/*
 * Click handler that opens the activity's database update dialog; the update check uses it as the
 * action of its download snackbar.
 */
package app.listener;

import android.view.View;

import com.bravitra.agplove53.y2014.chuncheonbus.MainActivity;

public final class RefreshClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public RefreshClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        activity.showDbUpdateDialog();
    }
}
