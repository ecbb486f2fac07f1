package app.listener;

import android.widget.Toast;

import com.bravitra.agplove53.y2014.chuncheonbus.RouteTimeTable;

/**
 * Ad callbacks for the timetable screen. Neither callback changes any state or retries a load.
 */
public final class RouteTimeTableAdListener extends x3.c_2 {
    @Override
    public final void c(x3.j_2 adError) {
        if (adError.v != 0) {}
        Toast toast = RouteTimeTable.sToast;
    }

    @Override
    public final void e() {
        Toast toast = RouteTimeTable.sToast;
    }
}
