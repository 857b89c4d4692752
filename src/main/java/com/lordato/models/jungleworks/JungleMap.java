/*
 * Holds two string keys, android_fm_key and tookan_fm_key, and an int skip_cache value, with
 * getters and no setters, and parcels them. The two strings are written before the int and read
 * back in that same sequence.
 */
package com.lordato.models.jungleworks;

import android.os.Parcel;
import android.os.Parcelable;

public class JungleMap implements Parcelable {
    private String android_fm_key;
    private String tookan_fm_key;
    private int skip_cache;

    public String getAndroid_fm_key() {
        return android_fm_key;
    }

    public int getSkip_cache() {
        return skip_cache;
    }

    public String getTookan_fm_key() {
        return tookan_fm_key;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(android_fm_key);
        parcel.writeString(tookan_fm_key);
        // The int goes last in the parcel, and readInt in the constructor must stay at this same
        // position.
        parcel.writeInt(skip_cache);
    }

    protected JungleMap(Parcel in) {
        this.android_fm_key = in.readString();
        this.tookan_fm_key = in.readString();
        this.skip_cache = in.readInt();
    }

    public static final Creator<JungleMap>
            CREATOR = new Creator<JungleMap>() {
        @Override
        public JungleMap createFromParcel(Parcel in) {
            return new JungleMap(in);
        }

        @Override
        public JungleMap[] newArray(int size) {
            return new JungleMap[size];
        }
    };
}
