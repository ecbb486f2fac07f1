/*
 * Carries a notice between screens as a Parcelable. The id is written as an int, then the seven
 * text fields are written as one string array, and createFromParcel reads them back in that order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One notice row (table Notice). The list and popup screens fill it and pass it on as the
 * Parcelable extra "VO".
 */
public class NoticeInfo implements Parcelable {

    public int id;
    /**
     * These start as "", so a notice that has only been partly filled still parcels every field.
     */
    public String title = "", content = "", url = "", readYn = "", regdate = "", regSelectDate = "", regSelectTime = "";

    public NoticeInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        // The order here is the contract with the indices 0 to 6 in createFromParcel; a new field
        // must be added at the same position in both.
        dest.writeStringArray(new String[]{title, content, url, readYn, regdate, regSelectDate, regSelectTime});
    }

    public static final Creator<NoticeInfo> CREATOR = new Creator<NoticeInfo>() {
        @Override
        public NoticeInfo createFromParcel(Parcel in) {
            NoticeInfo n = new NoticeInfo();
            n.id = in.readInt();
            String[] s = in.createStringArray();
            n.title = s[0]; n.content = s[1]; n.url = s[2]; n.readYn = s[3]; n.regdate = s[4];
            n.regSelectDate = s[5]; n.regSelectTime = s[6];
            return n;
        }

        @Override
        public NoticeInfo[] newArray(int size) {
            return new NoticeInfo[size];
        }
    };
}
