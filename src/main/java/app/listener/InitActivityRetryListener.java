/*
 * Dialog button handler that calls openMainDelayed on the held InitActivity, whichever button was
 * pressed, without touching the dialog itself.
 */
package app.listener;

import android.content.DialogInterface;

import com.bravitra.agplove53.y2014.chuncheonbus.InitActivity;

public final class InitActivityRetryListener implements DialogInterface.OnClickListener {
    public final InitActivity activity;

    public InitActivityRetryListener(InitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.openMainDelayed();
    }
}
