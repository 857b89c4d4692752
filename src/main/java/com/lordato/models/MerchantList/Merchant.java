/*
 * Represents one merchant in a list, with a username and user id mapped from JSON and a local
 * isMerchantSelected flag that has no JSON annotations and is changed through its setter.
 * writeToParcel and the protected Parcel constructor agree on one layout: a null-marker byte, then
 * the id if present, then the username and the flag.
 */
package com.lordato.models.MerchantList;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Merchant implements Parcelable {


    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("user_id")
    @Expose
    private Integer userId;
    private int isMerchantSelected;

    public int getIsMerchantSelected() {
        return isMerchantSelected;
    }

    public void setIsMerchantSelected(int isMerchantSelected) {
        this.isMerchantSelected = isMerchantSelected;
    }
 public  static final Parcelable.Creator<Merchant> CREATOR = new Parcelable.Creator<Merchant>() {
        @Override
        public Merchant createFromParcel(Parcel in) {
            return new Merchant(in);
        }

        @Override
        public Merchant[] newArray(int size) {
            return new Merchant[size];
        }
    };
    public String getUsername() {
        return username;
    }

    public Integer getUserId() {
        return userId;
    }


    public Merchant() {
    }

    /**
     * The public constructor takes the id first and the username second, which is the reverse of
     * the protected constructor further down.
     */
    public Merchant(Integer userId,String username) {
        this.username = username;
        this.userId = userId;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // userId is a nullable Integer, so a marker byte (0 for null, 1 for present) comes before
        // it and the int is written only when present.
        if (userId == null) {
            parcel.writeByte((byte) (0));
        } else {
            parcel.writeByte((byte) (1));
            parcel.writeInt(userId);
        }
        parcel.writeString(username);
        // The selection flag is parcelled too, so its value survives a round trip through a
        // Parcel.
        parcel.writeInt(isMerchantSelected);
    }
    /**
     * Takes the same two values as the public constructor, but in the opposite argument order, so
     * a call must match the order of this signature.
     */
    protected Merchant(String username, Integer userId)
    {
        this.username=username;
        this.userId=userId;
    }
    protected Merchant(Parcel parcel)
    {
        // The marker byte must be read first because it decides whether an int follows; for
        // example, a byte of 1 followed by 42 gives userId 42.
        if (parcel.readByte() == 0)
        {
            userId = null;
        } else {
            userId = parcel.readInt();
        }
        username=parcel.readString();
        isMerchantSelected=parcel.readInt();

    }
}
