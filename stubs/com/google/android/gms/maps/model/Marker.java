/*
 * Stand-in for the Maps SDK's Marker: a marker the stand-in GoogleMap has drawn. It keeps its options
 * and tag; remove() takes it off the map's list, showInfoWindow() asks the map to open its window.
 */
package com.google.android.gms.maps.model;

import java.util.List;
import java.util.function.Consumer;

public final class Marker {
    private final MarkerOptions options;
    private final List<Marker> drawnOn;
    private final Consumer<Marker> infoWindowOpener;
    private Object tag;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, List<Marker> drawnOn, Consumer<Marker> infoWindowOpener) {
        this.options = options;
        this.drawnOn = drawnOn;
        this.infoWindowOpener = infoWindowOpener;
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        infoWindowOpener.accept(this);
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public void remove() {
        infoWindowShown = false;
        drawnOn.remove(this);
    }
}
