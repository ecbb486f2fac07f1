/*
 * Stores one Parcelable per key as Base64 text in a private preferences file, and reads it back.
 * save flattens the value into a Parcel, and get rebuilds it from the bytes.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

/** Keeps a Parcelable (a widget's RouteInfo) per key in the "widget_pref" preferences. */
public final class PrefStore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
    }

    public static void save(Context context, Parcelable value, String key) {
        Parcel parcel = Parcel.obtain();
        // writeParcelable records the value's class ahead of its fields, which readParcelable
        // below needs in order to rebuild the right type.
        parcel.writeParcelable(value, 0);
        // NO_WRAP here must match the flag used when decoding in get.
        String data = Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
        parcel.recycle();
        prefs(context).edit().putString(key, data).apply();
    }

    /** The value saved under key, or null. */
    public static Object get(Context context, String key) {
        String data = prefs(context).getString(key, null);
        if (data == null) return null;
        byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the read position at the end, so it is rewound before reading.
        parcel.setDataPosition(0);
        // The app's class loader is passed so the stored Parcelable class can be found.
        Object value = parcel.readParcelable(PrefStore.class.getClassLoader());
        parcel.recycle();
        return value;
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
