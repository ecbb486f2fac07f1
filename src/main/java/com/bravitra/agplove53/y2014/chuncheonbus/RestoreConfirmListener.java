package com.bravitra.agplove53.y2014.chuncheonbus;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

public final class RestoreConfirmListener implements Preference.d_2
{
	public final PreferencesSetting.SettingsFragment settings;
	
	public RestoreConfirmListener(PreferencesSetting.SettingsFragment settings)
	{
		this.settings = settings;
	}

	@Override
	public final void a(Preference preference)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(settings.x());
		String message = settings.H(R.string.msg_bookmark_restore);
		AlertController.AlertParams params = builder.a;
		params.f = message;
		params.m = false;
		// RestoreBackupFileListener is reached only through R.string.yes. R.string.no maps to
		// CancelDialogListener, which cancels without restoring anything.
		builder.f(settings.H(R.string.yes), new RestoreBackupFileListener(settings));
		builder.d(settings.H(R.string.no), new CancelDialogListener());
		builder.a().show();
	}
}
