/*
 * Replaces a MenuAdapter's rows with a new list and redraws them; meant to run on the UI thread.
 */
package app.station;

import java.util.ArrayList;

public final class RefreshListRunnable implements Runnable {
    public final MenuAdapter adapter;
    public final ArrayList newItems;

    public RefreshListRunnable(MenuAdapter adapter, ArrayList newItems) {
        this.adapter = adapter;
        this.newItems = newItems;
    }

    @Override
    public final void run() {
        MenuAdapter target = this.adapter;
        // Clearing first empties the shared list, so newItems must be a different list object.
        target.items.clear();
        target.items.addAll(this.newItems);
        target.notifyDataSetChanged();
    }
}
