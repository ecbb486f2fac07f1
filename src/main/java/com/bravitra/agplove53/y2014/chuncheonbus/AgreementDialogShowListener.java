/*
 * Keeps the location-agreement dialog open until the user ticks both checkboxes, and switches the
 * preference off if the user declines. It is registered as the dialog's show listener because the
 * buttons can only be looked up once the dialog is shown, and it then replaces their click
 * handling. The positive button checks agreeBox first, then allowBox, and shows a toast naming the
 * first unchecked one; only with both ticked does it dismiss.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

public final class AgreementDialogShowListener implements DialogInterface.OnShowListener
{
	public final PreferencesSetting.SettingsFragment settings;
	public final AlertDialog dialog;
	public final CheckBox agreeBox;
	public final CheckBox allowBox;
	public final Preference preference;
	
	public AgreementDialogShowListener(PreferencesSetting.SettingsFragment settings, AlertDialog dialog, CheckBox agreeBox, CheckBox allowBox, Preference preference)
	{
		this.settings = settings;
		this.dialog = dialog;
		this.agreeBox = agreeBox;
		this.allowBox = allowBox;
		this.preference = preference;
	}
	
	@Override
	public final void onShow(DialogInterface dialogInterface)
	{
		final AlertDialog alertDialog = dialog;
		// Setting a listener directly on the button replaces the dialog's built-in
		// dismiss-on-click, which is why an unticked box leaves the dialog open.
		Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
		positiveButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String text;
				if(!agreeBox.isChecked())
				{
					text = "[ " + settings.getString(R.string.msg_location_agree) + " ] " + settings.getString(R.string.msg_check);
					// The toast is a static shared through the settings fragment and reused, so
					// repeated taps update one toast instead of stacking new ones.
					if(PreferencesSetting.SettingsFragment.statusToast != null) PreferencesSetting.SettingsFragment.statusToast.setText(text);
					else PreferencesSetting.SettingsFragment.statusToast = Toast.makeText(settings.requireActivity().getApplicationContext(), text, Toast.LENGTH_SHORT);
				}
				else
				{
					if(!allowBox.isChecked())
					{
						text = "[ " + settings.getString(R.string.msg_location_agree_14) + " ] " + settings.getString(R.string.msg_check);
						if(PreferencesSetting.SettingsFragment.statusToast != null) PreferencesSetting.SettingsFragment.statusToast.setText(text);
						else PreferencesSetting.SettingsFragment.statusToast = Toast.makeText(settings.requireActivity().getApplicationContext(), text, Toast.LENGTH_SHORT);
					}
					else
					{
						dialog.dismiss();
						return;
					}
				}
				
				// Only reached from the two unticked branches, each of which has just made
				// statusToast non-null.
				PreferencesSetting.SettingsFragment.statusToast.show();
			}
		});
		
		Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		// Declining calls setChecked(false) on the preference before closing. The cast requires a
		// SwitchPreference, otherwise it throws.
		negativeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((SwitchPreference) preference).setChecked(false);
				dialog.dismiss();
			}
		});
	}
}
