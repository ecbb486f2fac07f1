package app.listener;

import com.bravitra.agplove53.y2014.chuncheonbus.GoogleMapView;

/**
 * Ad callbacks for the map screen. Neither callback changes any state or retries a load.
 */
public final class GoogleMapAdListener extends x3.c_2 {
    @Override
    public final void c(x3.j_2 adError) {
        if (adError.v != 0) {}
        int i = GoogleMapView.ZERO;
    }

    @Override
    public final void e() {
        int i = GoogleMapView.ZERO;
    }
}
