package app.maps.internal;

import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;
import com.bravitra.agplove53.y2014.chuncheonbus.GoogleMapView;

import binder.ParcelUtils;
import binder.StubBase;
import map.OnMapClickListener;
import selection.Selection;

public abstract class MapClickStub extends StubBase {

    public MapClickStub() {
        super("com.google.android.gms.maps.internal.IOnMapClickListener");
    }

    @Override
    public final boolean onTransact(int code, Parcel parcel, Parcel parcel2) {
        if (code != 1) {
            return false;
        }
        LatLng latLng = (LatLng) ParcelUtils.readParcelable(parcel, LatLng.CREATOR);
        ParcelUtils.checkHeader(parcel);
        // The owner must be a GoogleMapView. Nothing happens until its map is set.
        GoogleMapView mapView = (GoogleMapView) ((OnMapClickListener) this).owner;
        // Map taps only place a point while the view is in station mode.
        if (mapView.map != null && !"ROUTE".equals(mapView.mode) && !"ALIGHT".equals(mapView.mode) && "STATION".equals(mapView.mode)) {
            // A fresh Selection replaces the previous one before the new marker is placed.
            mapView.selection = new Selection();
            mapView.placeMarker(2, latLng, null);
        }
        // The reply reports success even when the tap is ignored.
        parcel2.writeNoException();
        return true;
    }
}
