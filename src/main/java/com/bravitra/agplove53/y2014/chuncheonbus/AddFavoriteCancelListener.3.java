package com.bravitra.agplove53.y2014.chuncheonbus;

import android.content.DialogInterface;

/**
 * Cancels the add-bookmark dialog without saving anything.
 */
public final class AddFavoriteCancelListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
