/*
 * Cancels the dialog when its button is clicked; serves as the add-bookmark dialog's Cancel
 * button.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.content.DialogInterface;

public final class AddFavoriteCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
