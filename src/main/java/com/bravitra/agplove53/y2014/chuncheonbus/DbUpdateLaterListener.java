/*
 * Cancels the dialog it is attached to; MainActivity uses it as the "later" button of the database
 * update dialog.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.content.DialogInterface;

public final class DbUpdateLaterListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
