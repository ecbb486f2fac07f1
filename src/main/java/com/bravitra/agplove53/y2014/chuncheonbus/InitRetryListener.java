/*
 * A retry-dialog handler that cancels the InitActivity's running download task, if there is one.
 * It then shows the download-failure dialog again, using the message held by the task.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.content.DialogInterface;

public final class InitRetryListener implements DialogInterface.OnClickListener {

    public final InitActivity.DownloadTask holder;

    public InitRetryListener(InitActivity.DownloadTask holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (holder.activity.downloadTask != null) {
            holder.activity.downloadTask.cancel();
            holder.activity.downloadTask = null;
        }
        // Runs even when no task was running, so the failure dialog is shown in every case.
        holder.activity.showDownloadFailDialog(holder.message);
    }
}
