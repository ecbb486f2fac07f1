package app.listener;

import android.widget.Toast;

import com.bravitra.agplove53.y2014.chuncheonbus.RouteRealMain;

/**
 * Ad callbacks for the route screen. Neither callback changes any state or retries a load.
 */
public final class RouteRealAdListener extends x3.c_2 {
    @Override
    public final void c(x3.j_2 adError) {
        if (adError.v != 0) {}
        Toast toast = RouteRealMain.lastToast;
    }

    @Override
    public final void e() {
        Toast toast = RouteRealMain.lastToast;
    }
}
