/*
 * Dialog button listener whose only action is to cancel its dialog.
 */
package app.bookmark;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener
{
	@Override
	public final void onClick(DialogInterface di, int i)
	{
		di.cancel();
	}
}
