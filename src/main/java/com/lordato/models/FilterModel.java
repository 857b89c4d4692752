/*
 * Describes one filter option with an id, a label and a selected flag, and parcels them in the
 * order id, label, flag. The Parcel constructor reads them back in that order.
 */
package com.lordato.models;

import android.os.Parcel;
import android.os.Parcelable;

public class FilterModel implements Parcelable {

    private int filterId;
    private String filterString;
    /**
     * Every new instance starts selected. The public constructor leaves this value alone, and only
     * setSelected or the Parcel constructor changes it.
     */
    private boolean isSelected = true;


    public int getFilterId() {
        return filterId;
    }

    public String getFilterString() {
        return filterString;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    public void setFilterString(String filterString) {
        this.filterString = filterString;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.filterId);
        parcel.writeString(this.filterString);
        // The flag is written as the byte 1 or 0.
        parcel.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public FilterModel(int filterId, String filterString) {
        this.filterId = filterId;
        this.filterString = filterString;
    }

    private FilterModel(Parcel in) {
        this.filterId = in.readInt();
        this.filterString = in.readString();
        // Any nonzero byte is read back as selected.
        this.isSelected = in.readByte() != 0;
    }

    public static final Creator<FilterModel> CREATOR = new Creator<FilterModel>() {
        @Override
        public FilterModel createFromParcel(Parcel parcel) {
            return new FilterModel(parcel);
        }

        @Override
        public FilterModel[] newArray(int size) {
            return new FilterModel[size];
        }
    };
}
