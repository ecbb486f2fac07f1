/*
 * Dialog button handler that cancels its dialog, whichever button index was pressed.
 */
package app.listener;

import android.content.DialogInterface;

public final class CancelDialogListener3 implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface mTimePickerDialog, int where) {
        // Cancel
        mTimePickerDialog.cancel();
    }
}
