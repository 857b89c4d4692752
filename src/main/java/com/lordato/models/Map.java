/*
 * Holds a map key, a client id, a signature key and a plan type, and parcels the plan type first
 * and then the three strings. The Parcel constructor reads them back in that same order.
 */
package com.lordato.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class has the same simple name as java.util.Map, so a file that uses both must fully
 * qualify one of them.
 */
public class Map implements Parcelable {

    private String map_key;
    private String client_id;
    private String signature_key;
    private int plan_type;

    /**
     * Leaves the three strings null and plan_type at 0.
     */
    public Map() {
    }

    public String getClientId() {
        return client_id;
    }

    /**
     * Returns map_key.
     */
    public String getGoogleKey() {
        return map_key;
    }

    public int getPlanType() {
        return plan_type;
    }

    public String getSignatureKey() {
        return signature_key;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.plan_type);
        dest.writeString(this.map_key);
        dest.writeString(this.client_id);
        dest.writeString(this.signature_key);
    }

    protected Map(Parcel in) {
        this.plan_type = in.readInt();
        this.map_key = in.readString();
        this.client_id = in.readString();
        this.signature_key = in.readString();
    }

    public static final Creator<Map> CREATOR = new Creator<Map>() {
        @Override
        public Map createFromParcel(Parcel source) {
            return new Map(source);
        }

        @Override
        public Map[] newArray(int size) {
            return new Map[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
