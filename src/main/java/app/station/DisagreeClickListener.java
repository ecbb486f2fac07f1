/*
 * Handles the Disagree button of the location-consent dialog: it stores the refusal, tells the
 * user, and closes the dialog without starting a station lookup.
 */
package app.station;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import base.BaseActivity;
import app.util.AppUtils;
import com.bravitra.agplove53.y2014.chuncheonbus.R;

public final class DisagreeClickListener implements View.OnClickListener {
    public final LocationAgreeShowListener listener;

    public DisagreeClickListener(LocationAgreeShowListener listener) {  this.listener = listener; }

    @Override
    public void onClick(View view) {
        String strMessage = "";
        boolean bCancel = true;

        // Storing false keeps requestLocationAgreement showing this dialog again on each later
        // alarm request.
        SharedPreferences pref = listener.adapter.context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
        pref.edit().putBoolean("B_LOCATION_USE", false).apply();

        strMessage += listener.adapter.context.getString(R.string.msg_location_no_agree);
        AppUtils.showSnackbar((BaseActivity)listener.adapter.context, strMessage, bCancel, 2);

        listener.dialog.dismiss();
    }
}
