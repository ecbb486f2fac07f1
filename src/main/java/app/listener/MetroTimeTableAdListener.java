package app.listener;

import com.bravitra.agplove53.y2014.chuncheonbus.MetroTimeTable;

/**
 * Ad callbacks for the metro timetable screen. Neither callback changes any state or retries a
 * load.
 */
public final class MetroTimeTableAdListener extends x3.c_2 {
    @Override
    public final void c(x3.j_2 adError) {
        if (adError.v != 0) {}
        int i = MetroTimeTable.ZERO;
    }

    @Override
    public final void e() {
        int i = MetroTimeTable.ZERO;
    }
}
