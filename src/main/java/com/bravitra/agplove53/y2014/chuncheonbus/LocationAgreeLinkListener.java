/*
 * Opens the WebBrowser activity with TYPE set to LocationAgree when a view is clicked;
 * LocationAgreeWebListener builds the same intent from a preference click.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.content.Intent;
import android.view.View;

public final class LocationAgreeLinkListener implements View.OnClickListener
{
	public final PreferencesSetting.SettingsFragment settings;
	
	public LocationAgreeLinkListener(PreferencesSetting.SettingsFragment settings)
	{
		this.settings = settings;
	}

	@Override
	public void onClick(View v)
	{
		Intent webIntent = new Intent(settings.requireActivity(), WebBrowser.class);
		webIntent.putExtra("TYPE", "LocationAgree");
		
		settings.startActivity(webIntent);
	}
}
