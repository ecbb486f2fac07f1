/*
 * Opens the WebBrowser activity with TYPE set to PrivacyPolicy when its preference is clicked,
 * returning true so the click counts as handled.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.content.Intent;

import androidx.preference.Preference;

public final class PrivacyPolicyWebListener implements Preference.OnPreferenceClickListener
{
	public final PreferencesSetting.SettingsFragment settings;
	
	public PrivacyPolicyWebListener(PreferencesSetting.SettingsFragment settings)
	{
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference)
	{
		Intent webIntent = new Intent(settings.requireActivity(), WebBrowser.class);
		webIntent.putExtra("TYPE", "PrivacyPolicy");
		
		settings.startActivity(webIntent);
		return true;
	}
}
