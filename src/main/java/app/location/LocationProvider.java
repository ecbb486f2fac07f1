/*
 * Starts tracking the device's position as soon as it is constructed. It checks the fine-location
 * permission, then whether the GPS or network provider is on, then seeds lastKnownLocation and
 * subscribes the callback to fused updates on the main looper. The callback writes fixedLocation
 * and state, which callers read directly. stop() ends the subscription.
 */
package app.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

/**
 * The device's position for the nearby-stops screen: from creation until stop() it takes fixes from
 * the fused location client into fixedLocation, and keeps the last known position as a fallback.
 * state: 0 waiting or fixed, 1 location off, 2 no permission, 5 only a last known position so far.
 */
public final class LocationProvider {

    /**
     * Null until the first fused result arrives.
     */
    public Location fixedLocation;
    /**
     * A GPS fix is preferred; the network provider's fix is used only when GPS has none.
     */
    public Location lastKnownLocation;
    public int state = 0;

    private FusedLocationProviderClient client;
    /**
     * Runs on the main looper, so fixedLocation and state are written on the main thread.
     */
    private final LocationCallback callback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {
            // The newest fix of the batch; setting state to 0 also clears an earlier 1 or 5.
            fixedLocation = result.getLastLocation();
            state = 0;
        }

        @Override
        public void onLocationAvailability(LocationAvailability availability) {
            // Only reports unavailability; the next location result sets state back to 0.
            if (!availability.isLocationAvailable()) state = 1;
        }
    };

    public LocationProvider(Context context) {
        // Returns before client is set, so stop() later does nothing.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            state = 2;
            return;
        }
        LocationManager manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // With both providers off there is no subscription, so state stays 1.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            state = 1;
            return;
        }
        lastKnownLocation = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (lastKnownLocation == null) lastKnownLocation = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        // For example, GPS has no fix and the network does: state is 5 until the first callback
        // sets it to 0.
        if (lastKnownLocation != null) state = 5;
        client = LocationServices.getFusedLocationProviderClient(context);
        // Asks for high-accuracy fixes about once a second until stop() removes the callback.
        client.requestLocationUpdates(LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(1000),
                callback, Looper.getMainLooper());
    }

    public void stop() {
        // client is null when the constructor returned early for missing permission or location
        // switched off.
        if (client != null) client.removeLocationUpdates(callback);
    }
}
