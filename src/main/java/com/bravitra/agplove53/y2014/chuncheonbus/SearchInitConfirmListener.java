/*
 * Asks for confirmation before clearing search history: yes runs ClearDatabaseListener, which
 * reaches the fragment through this listener's settings field, and no closes the dialog.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

public final class SearchInitConfirmListener implements Preference.OnPreferenceClickListener
{
	public final PreferencesSetting.SettingsFragment settings;
	
	public SearchInitConfirmListener(PreferencesSetting.SettingsFragment settings)
	{
		this.settings = settings;
	}
	
	@Override
	public final boolean onPreferenceClick(Preference preference)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(settings.requireActivity());
		String message = settings.getString(R.string.msg_search_init);
		builder.setMessage(message);
		// Not cancelable, so back or an outside tap cannot close it; only the two buttons can.
		builder.setCancelable(false);
		builder.setPositiveButton(settings.getString(R.string.yes), new ClearDatabaseListener(this));
		builder.setNegativeButton(settings.getString(R.string.no), new CloseDialogListener());
		builder.create().show();
		// Returning true marks the click as handled.
		return true;
	}
}
