/*
 * Dialog button listener that cancels its dialog on any click, whichever button was pressed.
 */
package app.bookmark;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
