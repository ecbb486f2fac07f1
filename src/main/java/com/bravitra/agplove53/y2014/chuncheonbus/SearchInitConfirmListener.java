package com.bravitra.agplove53.y2014.chuncheonbus;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

public final class SearchInitConfirmListener implements Preference.d_2
{
	public final PreferencesSetting.SettingsFragment settings;
	
	public SearchInitConfirmListener(PreferencesSetting.SettingsFragment settings)
	{
		this.settings = settings;
	}
	
	@Override
	public final void a(Preference preference)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(settings.x());
		String message = settings.H(R.string.msg_search_init);
		AlertController.AlertParams params = builder.a;
		params.f = message;
		params.m = false;
		// ClearDatabaseListener receives this listener, not the fragment, and reaches the fragment
		// through its settings field. R.string.no maps to CloseDialogListener.
		builder.f(settings.H(R.string.yes), new ClearDatabaseListener(this));
		builder.d(settings.H(R.string.no), new CloseDialogListener());
		builder.a().show();
	}
}
