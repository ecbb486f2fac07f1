/*
 * Defines a dialog button listener that does nothing, so pressing the help dialog's button only
 * closes the dialog.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.content.DialogInterface;

public final class CloseHelpListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
