package com.bravitra.agplove53.y2014.chuncheonbus;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * "Yes" on the restore prompt: lets the user pick the backup file; the choice comes back to the
 * fragment's result handler under restoreRequestCode.
 */
public final class RestoreBackupFileListener implements DialogInterface.OnClickListener
{
	public final PreferencesSetting.SettingsFragment settings;

	public RestoreBackupFileListener(PreferencesSetting.SettingsFragment settings)
	{
		this.settings = settings;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i)
	{
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		settings.startActivityForResult(intent, settings.restoreRequestCode);
	}
}
