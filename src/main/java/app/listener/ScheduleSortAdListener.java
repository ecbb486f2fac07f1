package app.listener;

import com.bravitra.agplove53.y2014.chuncheonbus.ScheduleSort;

/**
 * Ad callbacks for the schedule sort screen. Neither callback changes any state or retries a load.
 */
public final class ScheduleSortAdListener extends x3.c_2 {
    @Override
    public final void c(x3.j_2 adError) {
        if (adError.v != 0) {}
        int i = ScheduleSort.DEFAULT_VALUE;
    }

    @Override
    public final void e() {
        int i = ScheduleSort.DEFAULT_VALUE;
    }
}
