/*
 * Cancels the dialog it is attached to; MainActivity uses it as the first-download dialog's
 * decline button.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.content.DialogInterface;

public final class DbFirstCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
