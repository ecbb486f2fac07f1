package app.listener;

import android.widget.Toast;

import com.bravitra.agplove53.y2014.chuncheonbus.MetroStationReal;

/**
 * Ad callbacks for the metro station screen. Neither callback changes any state or retries a load.
 */
public final class MetroStationAdListener extends x3.c_2 {
    @Override
    public final void c(x3.j_2 adError) {
        if (adError.v != 0) {}
        Toast toast = MetroStationReal.lastToast;
    }

    @Override
    public final void e() {
        Toast toast = MetroStationReal.lastToast;
    }
}
