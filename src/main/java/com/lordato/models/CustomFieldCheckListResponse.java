/*
 * Carries one checklist entry (an id, a loosely typed value and a checked flag) and lets it travel
 * between Android components as a Parcel. Only id and check are parcelled, in that order, and the
 * private constructor reads them back in the same order. value is not written, so a copy rebuilt
 * through CREATOR has value null.
 */
package com.lordato.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomFieldCheckListResponse implements Parcelable {

    private int id;
    private Object value;
    private boolean check;

    public int getId() {
        return id;
    }

    public Object getValue() {
        return value;
    }

    public boolean isCheck() {
        return check;
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.id);
        // The flag travels as one byte, 1 for true and 0 for false; the Parcel constructor treats
        // any nonzero byte as true.
        parcel.writeByte(this.check ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private CustomFieldCheckListResponse(Parcel in) {
        this.id = in.readInt();
        this.check = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CustomFieldCheckListResponse> CREATOR = new Parcelable.Creator<CustomFieldCheckListResponse>() {
        @Override
        public CustomFieldCheckListResponse createFromParcel(Parcel parcel) {
            return new CustomFieldCheckListResponse(parcel);
        }

        @Override
        public CustomFieldCheckListResponse[] newArray(int size) {
            return new CustomFieldCheckListResponse[size];
        }
    };
}
