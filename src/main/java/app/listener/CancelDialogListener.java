/*
 * Dialog button handler that cancels the dialog, whichever button was pressed.
 */
package app.listener;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
