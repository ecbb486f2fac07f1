package com.bravitra.agplove53.y2014.chuncheonbus;

import android.content.DialogInterface;

/**
 * Closes the dialog as a cancel, not as a dismiss.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
