/*
 * Click handler that dismisses the held MetroStationReal's infoPopup. The field is read at click
 * time, so the popup must exist by then.
 */
package app.listener;

import android.view.View;

import com.bravitra.agplove53.y2014.chuncheonbus.MetroStationReal;

public final class MetroStationDismissListener implements View.OnClickListener {
    public final MetroStationReal activity;

    public MetroStationDismissListener(MetroStationReal activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.infoPopup.dismiss();
    }
}
