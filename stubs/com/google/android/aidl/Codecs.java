/*
 * Stand-in for the AIDL support class Codecs: how Play services' binder classes write and read a
 * Parcelable argument (a 0/1 presence flag, then the value) and check that a call's data is all read.
 */
package com.google.android.aidl;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

public final class Codecs {

    private Codecs() {
    }

    public static <T extends Parcelable> T createParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }

    public static void writeParcelable(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    public static void enforceNoDataAvail(Parcel parcel) {
        int left = parcel.dataAvail();
        if (left > 0) {
            throw new BadParcelableException("Parcel data not fully consumed, unread size: " + left);
        }
    }
}
