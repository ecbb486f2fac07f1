/*
 * Installs handlers on an already-shown consent dialog so that its positive button can refuse to
 * close it. The positive handler checks the two boxes in order. The negative handler records
 * refusal under the same app_pref key, B_LOCATION_USE, and shows a notice. Each path that closes
 * the dialog dismisses it explicitly.
 */
package app.listener;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import app.util.AppUtils;
import com.bravitra.agplove53.y2014.chuncheonbus.R;
import com.bravitra.agplove53.y2014.chuncheonbus.MyAround;
import com.bravitra.agplove53.y2014.chuncheonbus.StationReal;

/**
 * Guards the location-consent dialog. Both checkboxes must be ticked before consent is saved and
 * the station task starts (on StationReal) or the nearby-stops screen opens (elsewhere).
 */
public final class LocationAgreeListener
  implements DialogInterface.OnShowListener
{
  /**
   * Activity that shows the snackbars, owns the preferences and, by its type, decides what happens
   * after consent.
   */
  public final Activity station;
  public final AlertDialog dialog;
  public final CheckBox agreeCheckBox;
  public final CheckBox agreeCheckBox14;

  public LocationAgreeListener(Activity activity, AlertDialog dialog, CheckBox agreeCheckBox, CheckBox agreeCheckBox14)
  {
    this.station = activity;
    this.dialog = dialog;
    this.agreeCheckBox = agreeCheckBox;
    this.agreeCheckBox14 = agreeCheckBox14;
  }

  @Override
  public final void onShow(DialogInterface dialog) {
    final AlertDialog alert = this.dialog;
    // Buttons are wired after showing so the dialog stays open until both boxes are checked
    alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Only the first unchecked box is reported, so a user who left both unticked sees the
        // general consent message until that box is ticked.
        if (!agreeCheckBox.isChecked()) {
          String alertMessage = "[ " + station.getString(R.string.msg_location_agree) + " ] " + station.getString(R.string.msg_check);
          AppUtils.showSnackbar(station, alertMessage, true, 3);
          return;
        }
        if (!agreeCheckBox14.isChecked()) {
          String alertMessage = "[ " + station.getString(R.string.msg_location_agree_14) + " ] " + station.getString(R.string.msg_check);
          AppUtils.showSnackbar(station, alertMessage, true, 3);
          return;
        }

        // Mode 0 is private, and apply updates the in-memory preferences at once while writing to
        // disk in the background.
        SharedPreferences.Editor editor = station.getSharedPreferences("app_pref", 0).edit();
        editor.putBoolean("B_LOCATION_USE", true);
        editor.apply();

        // StationReal runs its own task with argument 2 instead of opening MyAround; any other
        // activity opens MyAround with a slide transition.
        if (station instanceof StationReal) {
          ((StationReal) station).startStationTask(2);
        } else {
          station.startActivity(new Intent(station, MyAround.class));
          station.overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
        }
        // Reached only after both checks pass, so a failed check leaves the dialog open.
        alert.dismiss();
      }
    });

    alert.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Declining stores false, which overwrites any earlier consent, and still closes the
        // dialog.
        SharedPreferences.Editor editor = station.getSharedPreferences("app_pref", 0).edit();
        editor.putBoolean("B_LOCATION_USE", false);
        editor.apply();

        String alertMessage = station.getString(R.string.msg_location_no_agree);
        AppUtils.showSnackbar(station, alertMessage, true, 2);
        alert.dismiss();
      }
    });
  }
}
