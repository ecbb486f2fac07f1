package com.bravitra.agplove53.y2014.chuncheonbus;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener
{
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Cancelling rather than dismissing also runs any cancel listener set on the dialog.
		dialog.cancel();
	}
}
