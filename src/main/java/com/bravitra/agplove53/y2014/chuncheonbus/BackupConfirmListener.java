/*
 * Asks for confirmation before a bookmark backup: clicking the preference opens a yes/no dialog
 * whose yes button hands off to CreateBackupFileListener and whose no button closes it.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

public final class BackupConfirmListener implements Preference.OnPreferenceClickListener
{
	public final PreferencesSetting.SettingsFragment settings;
	
	public BackupConfirmListener(PreferencesSetting.SettingsFragment settings)
	{
		this.settings = settings;
	}
	
	@Override
	public final boolean onPreferenceClick(Preference preference)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(settings.requireActivity());
		String message = settings.getString(R.string.msg_bookmark_backup);
		builder.setMessage(message);
		// Not cancelable, so back or an outside tap cannot close it; only the two buttons can.
		builder.setCancelable(false);
		builder.setPositiveButton(settings.getString(R.string.yes), new CreateBackupFileListener(settings));
		builder.setNegativeButton(settings.getString(R.string.no), new DismissDialogListener());
		builder.create().show();
		// Returning true marks the click as handled.
		return true;
	}
}
