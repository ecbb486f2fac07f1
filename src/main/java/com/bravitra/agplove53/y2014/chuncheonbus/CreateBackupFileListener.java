/*
 * Opens the system document picker so the user chooses where to save a bookmark backup, proposing
 * a timestamped file name.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.content.DialogInterface;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;


public final class CreateBackupFileListener implements DialogInterface.OnClickListener
{
	public final PreferencesSetting.SettingsFragment settings;
	
	public CreateBackupFileListener(PreferencesSetting.SettingsFragment settings)
	{
		this.settings = settings;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int i)
	{
		Date now = new Date(System.currentTimeMillis());
		// The name is the current time as year-month-day, an underscore, then hour:minute:second
		// in 24-hour form, followed by _new_user.db.
		String fileName = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.KOREA).format(now) + "_new_user.db";
		
		// Let the user pick where the backup file is created
		Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("application/octet-stream");
		intent.putExtra(Intent.EXTRA_TITLE, fileName);
		
		// The chosen location comes back to the settings fragment's result handler under
		// backupRequestCode.
		settings.startActivityForResult(intent, settings.backupRequestCode);
	}
}
