/*
 * Describes one optional app field as a label with two integer values. It is filled by Gson from
 * the keys label, value and required, or built directly with the three-argument constructor. In a
 * Parcel it is flattened as one string followed by two ints, and the private Parcel constructor
 * reads them back in that order.
 */
package com.lordato.models.UserLayoutFields;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppOptionalFieldsItem implements Parcelable {

    @SerializedName("label")
    private String label;

    @SerializedName("value")
    private int value;

    @SerializedName("required")
    private int required;

    public String getLabel() {
        return label;
    }

    public int getRequired() {
        return required;
    }

    public int getValue() {
        return value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRequired(int required) {
        this.required = required;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Sets all three fields at once, with no copy or check made of the label.
     */
    public AppOptionalFieldsItem(String label, int value, int required) {
        this.label = label;
        this.value = value;
        this.required = required;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Label first, then value, then required; the Parcel constructor depends on exactly this
        // sequence.
        dest.writeString(this.label);
        dest.writeInt(this.value);
        dest.writeInt(this.required);
    }

    /**
     * Swapping the two int reads would silently swap value and required, since both are plain ints
     * and nothing in the Parcel tells them apart.
     */
    private AppOptionalFieldsItem(Parcel in) {
        this.label = in.readString();
        this.value = in.readInt();
        this.required = in.readInt();
    }

    public static final Parcelable.Creator<AppOptionalFieldsItem> CREATOR = new Parcelable.Creator<AppOptionalFieldsItem>() {
        @Override
        public AppOptionalFieldsItem createFromParcel(Parcel source) {
            return new AppOptionalFieldsItem(source);
        }

        @Override
        public AppOptionalFieldsItem[] newArray(int size) {
            return new AppOptionalFieldsItem[size];
        }
    };
}
