/*
 * Wraps an UpdatePopup together with a brand string so both can be parcelled as one unit. Only the
 * popup has a getter.
 */
package com.lordato.models;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdatePopupData implements Parcelable {
    private UpdatePopup popup;
    private String brand;

    protected UpdatePopupData(Parcel in) {
        // readParcelable uses UpdatePopup's class loader to find UpdatePopup.CREATOR and rebuild
        // the nested object. A null popup written by writeParcelable comes back as null.
        popup = in.readParcelable(UpdatePopup.class.getClassLoader());
        brand = in.readString();
    }

    public static final Creator<UpdatePopupData> CREATOR = new Creator<UpdatePopupData>() {
        @Override
        public UpdatePopupData createFromParcel(Parcel in) {
            return new UpdatePopupData(in);
        }

        @Override
        public UpdatePopupData[] newArray(int size) {
            return new UpdatePopupData[size];
        }
    };

    public UpdatePopup getUpdatePopup() {
        return popup;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the nested popup's class name and then its fields, which readParcelable needs in
        // order to pick the right CREATOR. The brand string must follow it so the reads line up.
        dest.writeParcelable(popup, flags);
        dest.writeString(brand);
    }
}
