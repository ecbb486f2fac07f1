/*
 * A negative-button handler for the add-bookmark dialog that simply cancels the dialog it belongs
 * to.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.content.DialogInterface;

public final class AddCancelListener implements DialogInterface.OnClickListener {
    public AddCancelListener() {
        super();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
