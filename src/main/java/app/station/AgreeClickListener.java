/*
 * Handles the Agree button of the location-consent dialog. It checks that both consent boxes are
 * ticked, stores the consent, and starts the station lookup.
 */
package app.station;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import base.BaseActivity;
import app.util.AppUtils;
import com.bravitra.agplove53.y2014.chuncheonbus.R;

public final class AgreeClickListener implements View.OnClickListener {
    public final LocationAgreeShowListener listener;

    public AgreeClickListener(LocationAgreeShowListener listener) {  this.listener = listener; }

    @Override
    public void onClick(View view) {
        String strMessage = "";
        boolean bCancel = false;

        // The boxes are checked in order. The first unticked box shows a snackbar naming it and
        // returns early, so nothing is saved and the dialog stays open for another try.
        if(!listener.agreeBox.isChecked()) {
            strMessage = "[ " + listener.adapter.context.getString(R.string.msg_location_agree) + " ] ";
            strMessage += listener.adapter.context.getString(R.string.msg_check);
            bCancel = true;

            AppUtils.showSnackbar((BaseActivity)listener.adapter.context, strMessage, bCancel, 3);
            return;
        }
        if(!listener.agreeUp14Box.isChecked()) {
            strMessage = "[ " + listener.adapter.context.getString(R.string.msg_location_agree_14) + " ] ";
            strMessage += listener.adapter.context.getString(R.string.msg_check);
            bCancel = true;

            AppUtils.showSnackbar((BaseActivity)listener.adapter.context, strMessage, bCancel, 3);
            return;
        }

        // Consent goes into the same app_pref key that requestLocationAgreement reads, so later
        // alarm taps skip the dialog. It is saved before loadStationInfo starts the task.
        SharedPreferences pref = listener.adapter.context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
        pref.edit().putBoolean("B_LOCATION_USE", true).apply();

        listener.adapter.loadStationInfo(listener.route);

        listener.dialog.dismiss();
    }
}
