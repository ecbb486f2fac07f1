/*
 * Cancels the dialog it is attached to; MainActivity uses it as the close button of the
 * download-failure dialog.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.content.DialogInterface;

public final class DownloadFailCloseListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
