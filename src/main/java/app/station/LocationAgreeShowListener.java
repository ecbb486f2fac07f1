/*
 * Attaches the custom Agree and Disagree handlers to the consent dialog once it is shown. It also
 * carries the adapter, dialog, check boxes and route that both handlers read.
 */
package app.station;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import model.RouteInfo;

public final class LocationAgreeShowListener implements DialogInterface.OnShowListener {
    public final RouteListAdapter2 adapter;
    public final AlertDialog dialog;
    public final CheckBox agreeBox, agreeUp14Box;
    public final RouteInfo route;

    public LocationAgreeShowListener(RouteListAdapter2 adapter, AlertDialog dialog, CheckBox agreeBox, CheckBox agreeUp14Box, RouteInfo route) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.agreeBox = agreeBox;
        this.agreeUp14Box = agreeUp14Box;
        this.route = route;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // The buttons exist only after show, which is why this runs in onShow. A listener set
        // directly on a button replaces the dialog's own handling, so the dialog no longer
        // dismisses itself and each handler calls dismiss explicitly.
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(new AgreeClickListener(this));
        button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        button.setOnClickListener(new DisagreeClickListener(this));
    }
}
