/*
 * Opens the WebBrowser activity with TYPE set to LocationAgree when its preference is clicked,
 * returning true so the click counts as handled. LocationAgreeLinkListener builds the same intent
 * from a view click.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.content.Intent;

import androidx.preference.Preference;

public final class LocationAgreeWebListener implements Preference.OnPreferenceClickListener
{
	public final PreferencesSetting.SettingsFragment settings;
	
	public LocationAgreeWebListener(PreferencesSetting.SettingsFragment settings)
	{
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference)
	{
		Intent webIntent = new Intent(settings.requireActivity(), WebBrowser.class);
		webIntent.putExtra("TYPE", "LocationAgree");
		
		settings.startActivity(webIntent);
		return true;
	}
}
