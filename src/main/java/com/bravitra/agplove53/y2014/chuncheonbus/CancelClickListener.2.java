package com.bravitra.agplove53.y2014.chuncheonbus;

import android.content.DialogInterface;

/**
 * Closes the dialog through cancel, so the dialog's cancel listeners also run.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
