package app.listener;

import android.widget.Toast;

import com.bravitra.agplove53.y2014.chuncheonbus.ScheduleDialog;

/**
 * Ad callbacks for the schedule dialog. Neither callback changes any state or retries a load.
 */
public final class ScheduleDialogAdListener extends x3.c_2 {
    @Override
    public final void c(x3.j_2 adError) {
        if (adError.v != 0) {}
        Toast toast = ScheduleDialog.lastToast;
    }

    @Override
    public final void e() {
        Toast toast = ScheduleDialog.lastToast;
    }
}
