/*
 * Dialog button listener that cancels the dialog whose button was pressed.
 */
package app.station;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
