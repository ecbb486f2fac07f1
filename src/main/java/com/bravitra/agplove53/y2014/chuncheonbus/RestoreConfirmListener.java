/*
 * Asks for confirmation before restoring bookmarks: clicking the preference opens a yes/no dialog
 * whose yes button hands off to RestoreBackupFileListener and whose no button uses
 * CancelDialogListener.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

public final class RestoreConfirmListener implements Preference.OnPreferenceClickListener
{
	public final PreferencesSetting.SettingsFragment settings;
	
	public RestoreConfirmListener(PreferencesSetting.SettingsFragment settings)
	{
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(settings.requireActivity());
		String message = settings.getString(R.string.msg_bookmark_restore);
		builder.setMessage(message);
		// Not cancelable, so back or an outside tap cannot close it; only the two buttons can.
		builder.setCancelable(false);
		builder.setPositiveButton(settings.getString(R.string.yes), new RestoreBackupFileListener(settings));
		builder.setNegativeButton(settings.getString(R.string.no), new CancelDialogListener());
		builder.create().show();
		// Returning true marks the click as handled.
		return true;
	}
}
