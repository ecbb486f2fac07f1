package model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/** One stop on the map screen: its position, its marker title and the stop it stands for. */
public class MapItem implements ClusterItem {
    public final LatLng position;
    public final String title;
    public final RouteInfo routeInfo;

    public MapItem(LatLng position, String title, RouteInfo routeInfo) {
        this.position = position;
        this.title = title;
        this.routeInfo = routeInfo;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSnippet() {
        return null;
    }
}
