package com.bravitra.agplove53.y2014.chuncheonbus;

import android.content.DialogInterface;

/**
 * Shared "No" handler for dialogs.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    /**
     * cancel, not dismiss, so any cancel listener also runs.
     */
    @Override public void onClick(DialogInterface d, int i) { d.cancel(); }
}
