/*
 * Negative-button handler for the bookmark-removal dialog; it cancels that dialog whichever button
 * fired it.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.content.DialogInterface;

public final class CancelRemoveListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
