/*
 * Dialog button handler that starts the database download through InitActivity.startDbDownload,
 * passing the held activity and true, whichever button fired.
 */
package app.listener;

import android.content.DialogInterface;

import com.bravitra.agplove53.y2014.chuncheonbus.InitActivity;

public final class InitActivityConfirmListener implements DialogInterface.OnClickListener {
    public final InitActivity activity;

    public InitActivityConfirmListener(InitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        InitActivity.startDbDownload(this.activity, true);
    }
}
