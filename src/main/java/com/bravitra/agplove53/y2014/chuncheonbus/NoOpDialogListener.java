/*
 * Does nothing on click; an AlertDialog button given this listener still dismisses the dialog by
 * default.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.content.DialogInterface;

public final class NoOpDialogListener implements DialogInterface.OnClickListener
{
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		
	}
}
