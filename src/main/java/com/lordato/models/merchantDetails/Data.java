/*
 * Holds one page of a merchant listing: the "aaData" array mapped to a list of Merchants, plus the
 * iTotalRecords, iTotalDisplayRecords and sEcho ints. Gson fills it by the SerializedName keys,
 * and the Parcelable methods copy it between components.
 */
package com.lordato.models.merchantDetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data implements Parcelable {
    @SerializedName("iTotalRecords")
    private int iTotalRecords;

    /**
     * The list is public, so callers can replace or change it without calling setMerchant.
     */
    @SerializedName("aaData")
    public List<Merchants> merchant;

    @SerializedName("iTotalDisplayRecords")
    private int iTotalDisplayRecords;

    @SerializedName("sEcho")
    private int sEcho;

    /**
     * Package-private, so apart from CREATOR only classes in this package can call it. It reads in
     * exactly the order writeToParcel writes: total records, merchants, display records, echo.
     * createTypedArrayList takes Merchants.CREATOR directly, so no class loader is needed, and a
     * null list written by writeTypedList comes back as null.
     */
    Data(Parcel in) {
        this.iTotalRecords = in.readInt();
        this.merchant = in.createTypedArrayList(Merchants.CREATOR);
        this.iTotalDisplayRecords = in.readInt();
        this.sEcho = in.readInt();
    }

    public int getITotalDisplayRecords() {
        return iTotalDisplayRecords;
    }

    public int getITotalRecords() {
        return iTotalRecords;
    }

    public List<Merchants> getMerchant() {
        return merchant;
    }

    public int getSEcho() {
        return sEcho;
    }

    public void setITotalDisplayRecords(int iTotalDisplayRecords) {
        this.iTotalDisplayRecords = iTotalDisplayRecords;
    }

    public void setITotalRecords(int iTotalRecords) {
        this.iTotalRecords = iTotalRecords;
    }

    public void setMerchant(List<Merchants> merchant) {
        this.merchant = merchant;
    }

    public void setSEcho(int sEcho) {
        this.sEcho = sEcho;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(iTotalRecords);
        // writeTypedList stores a count followed by each Merchants entry's own writeToParcel
        // output.
        parcel.writeTypedList(merchant);
        parcel.writeInt(iTotalDisplayRecords);
        parcel.writeInt(sEcho);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Data> CREATOR = new Creator<Data>() {
        @Override
        public Data createFromParcel(Parcel in) {
            return new Data(in);
        }

        @Override
        public Data[] newArray(int size) {
            return new Data[size];
        }
    };
}
