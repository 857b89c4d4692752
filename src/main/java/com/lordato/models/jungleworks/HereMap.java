/*
 * Holds the app_id and app_code pair for a HERE map provider, read through getters only, and
 * parcels it. writeToParcel writes app_id and then app_code, and the Parcel constructor reads them
 * back in that same order.
 */
package com.lordato.models.jungleworks;

import android.os.Parcel;
import android.os.Parcelable;

public class HereMap implements Parcelable
{
    private String app_id;
    private String app_code;

    public String getAppCode() {
        return app_code;
    }

    public String getAppId() {
        return app_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(app_id);
        parcel.writeString(app_code);
    }

    protected HereMap(Parcel in) {
        this.app_id = in.readString();
        this.app_code = in.readString();
    }

    public static final Creator<HereMap> CREATOR = new Creator<HereMap>() {
        @Override
        public HereMap createFromParcel(Parcel in) {
            return new HereMap(in);
        }

        @Override
        public HereMap[] newArray(int size) {
            return new HereMap[size];
        }
    };
}
