/*
 * Sticky header holder that reuses TitleHolder's lookup of the header title view.
 */
package app.station;

import android.view.View;

public final class StickyHeaderHolder extends MetroRouteAdapter.TitleHolder {
    public StickyHeaderHolder(final View v) {
        super(v);
    }
}
