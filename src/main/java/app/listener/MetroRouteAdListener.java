package app.listener;

import android.widget.Toast;

import com.bravitra.agplove53.y2014.chuncheonbus.MetroRouteReal;

/**
 * Ad callbacks for the metro route screen. Neither callback changes any state or retries a load.
 */
public final class MetroRouteAdListener extends x3.c_2 {
    @Override
    public final void c(x3.j_2 adError) {
        if (adError.v != 0) {}
        Toast toast = MetroRouteReal.toast;
    }

    @Override
    public final void e() {
        Toast toast = MetroRouteReal.toast;
    }
}
