/*
 * Turns the nearby-stations snackbar off for later visits by writing false to the
 * MyAround_SnackBar flag in the app_pref preferences.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

public final class HideSnackBarListener implements View.OnClickListener
{
	public final MyAround.StationLoadTask owner;
	
	public HideSnackBarListener(MyAround.StationLoadTask owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view)
	{
		SharedPreferences.Editor editor = owner.activity.getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit();
		editor.putBoolean("MyAround_SnackBar", false);
		// apply writes to disk asynchronously, so the click handler does not wait.
		editor.apply();
	}
}
