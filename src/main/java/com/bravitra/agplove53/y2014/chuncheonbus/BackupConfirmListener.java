package com.bravitra.agplove53.y2014.chuncheonbus;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

public final class BackupConfirmListener implements Preference.d_2
{
	public final PreferencesSetting.SettingsFragment settings;
	
	public BackupConfirmListener(PreferencesSetting.SettingsFragment settings)
	{
		this.settings = settings;
	}
	
	@Override
	public final void a(Preference preference)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(settings.x());
		String message = settings.H(R.string.msg_bookmark_backup);
		AlertController.AlertParams params = builder.a;
		params.f = message;
		params.m = false;
		// Only R.string.yes leads to CreateBackupFileListener, which opens the file picker.
		// R.string.no goes to DismissDialogListener, which only cancels.
		builder.f(settings.H(R.string.yes), new CreateBackupFileListener(settings));
		builder.d(settings.H(R.string.no), new DismissDialogListener());
		builder.a().show();
	}
}
