/*
 * A negative-button handler for the remove-bookmark dialog that only cancels its own dialog.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.content.DialogInterface;

public final class RemoveCancelListener implements DialogInterface.OnClickListener {
    public RemoveCancelListener() {
        super();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
