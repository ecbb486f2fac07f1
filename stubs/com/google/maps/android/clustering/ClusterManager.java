/*
 * Stand-in for map-utils' ClusterManager (not served): keeps the items the app adds and, on cluster()
 * or when an idle camera has a new zoom, groups them on a grid of about 100 dp at the map's zoom and
 * hands the groups to its renderer (DefaultClusterRenderer unless the app sets its own). Clustering
 * runs at once on the calling thread.
 */
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.ClusterRenderer;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.collections.MarkerManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Groups the added items on a fixed latitude/longitude grid whenever cluster() runs or an idle
 * camera shows a new zoom, on the calling thread, unlike the library, which clusters by distance
 * in the background.
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {
    private final GoogleMap map;
    private final MarkerManager markerManager;
    private final MarkerManager.Collection markers;
    private final MarkerManager.Collection clusterMarkers;
    private final List<T> items = new ArrayList<>();
    private ClusterRenderer<T> renderer;
    private OnClusterClickListener<T> onClusterClickListener;
    private OnClusterItemClickListener<T> onClusterItemClickListener;
    /**
     * NaN equals no zoom, so the first idle camera always clusters.
     */
    private float clusteredZoom = Float.NaN;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        markerManager = new MarkerManager(map);
        markers = markerManager.newCollection();
        clusterMarkers = markerManager.newCollection();
        renderer = new DefaultClusterRenderer<>(context, map, this);
        renderer.onAdd();
    }

    public MarkerManager.Collection getMarkerCollection() {
        return markers;
    }

    public MarkerManager.Collection getClusterMarkerCollection() {
        return clusterMarkers;
    }

    public void setRenderer(ClusterRenderer<T> renderer) {
        this.renderer.setOnClusterClickListener(null);
        this.renderer.setOnClusterItemClickListener(null);
        clusterMarkers.clear();
        markers.clear();
        this.renderer.onRemove();
        this.renderer = renderer;
        renderer.onAdd();
        renderer.setOnClusterClickListener(onClusterClickListener);
        renderer.setOnClusterItemClickListener(onClusterItemClickListener);
        cluster();
    }

    public void setAnimation(boolean animate) {
        renderer.setAnimation(animate);
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        onClusterClickListener = listener;
        renderer.setOnClusterClickListener(listener);
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        onClusterItemClickListener = listener;
        renderer.setOnClusterItemClickListener(listener);
    }

    public boolean addItem(T item) {
        return items.add(item);
    }

    public void clearItems() {
        items.clear();
    }

    public void cluster() {
        clusteredZoom = map.getCameraPosition().zoom;
        // The cell size is in degrees on both axes: at zoom 10 it is 100/256*360/1024 ≈ 0.137, so
        // latitude 0.2 falls in row 1.
        double cell = 100.0 / 256.0 * 360.0 / Math.pow(2, clusteredZoom);
        Map<String, StaticCluster<T>> cells = new LinkedHashMap<>();
        for (T item : items) {
            LatLng p = item.getPosition();
            String key = Math.floor(p.latitude / cell) + ":" + Math.floor(p.longitude / cell);
            StaticCluster<T> c = cells.get(key);
            // A cell's cluster sits at the position of its first item.
            if (c == null) {
                cells.put(key, c = new StaticCluster<>(p));
            }
            c.items.add(item);
        }
        renderer.onClustersChanged(new LinkedHashSet<>(cells.values()));
    }

    @Override
    public void onCameraIdle() {
        if (map.getCameraPosition().zoom != clusteredZoom) {
            cluster();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return markerManager.onMarkerClick(marker);
    }

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        final LatLng position;
        final List<T> items = new ArrayList<>();

        StaticCluster(LatLng position) {
            this.position = position;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
