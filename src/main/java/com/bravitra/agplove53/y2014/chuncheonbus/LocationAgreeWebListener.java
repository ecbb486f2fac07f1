package com.bravitra.agplove53.y2014.chuncheonbus;

import android.content.Intent;

import androidx.preference.Preference;

public final class LocationAgreeWebListener implements Preference.d_2
{
	public final PreferencesSetting.SettingsFragment settings;
	
	public LocationAgreeWebListener(PreferencesSetting.SettingsFragment settings)
	{
		this.settings = settings;
	}

	@Override
	public final void a(Preference preference)
	{
		Intent webIntent = new Intent(settings.x(), WebBrowser.class);
		// The TYPE value LocationAgree matches the one LocationAgreeLinkListener sends, so both
		// entry points build the same WebBrowser request.
		webIntent.putExtra("TYPE", "LocationAgree");
		
		settings.t0(webIntent);
	}
}
