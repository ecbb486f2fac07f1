/*
 * Stand-in for the Maps SDK's GoogleMapOptions: only named as a type by app.maps.internal; holds no
 * options.
 */
package com.google.android.gms.maps;

public final class GoogleMapOptions {
}
