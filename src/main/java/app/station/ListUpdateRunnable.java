/*
 * Swaps the adapter's routes for the given list and signals a data change, packaged as a Runnable
 * so the swap can be posted to another thread.
 */
package app.station;

import java.util.ArrayList;

public final class ListUpdateRunnable implements Runnable {
    public final RouteAdapter adapter;
    public final ArrayList list;
    public ListUpdateRunnable(RouteAdapter adapter, ArrayList list) {
        this.adapter = adapter;
        this.list = list;
    }
    @Override
    public final void run() {
        adapter.routes.clear();
        adapter.routes.addAll(list);
        adapter.notifyDataSetChanged();
    }
}
