/*
 * Click handler for dialog buttons that cancels the dialog it belongs to, whatever button id
 * arrives.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.content.DialogInterface;

public final class DialogCancelListener implements android.content.DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
