package com.bravitra.agplove53.y2014.chuncheonbus;

import android.content.DialogInterface;

/**
 * Cancel closes the dialog and counts as a cancellation, so any cancel listener also runs.
 */
public final class ShortCutCancelListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
