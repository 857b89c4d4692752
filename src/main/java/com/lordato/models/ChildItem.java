/*
 * Holds one value-to-fields branch of a conditional custom field and carries it between Android
 * components as a Parcelable. Gson fills value and items from JSON. The Parcel constructor and
 * writeToParcel both handle value first and the typed list of CustomFieldItem second, so any new
 * field must go at the same position in both.
 */
package com.lordato.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One branch of a conditional custom field: the fields in items are shown when the parent field's
 * value equals value.
 */
public class ChildItem implements Parcelable {

    @Expose
    @SerializedName("value")
    private String value;
    @Expose
    @SerializedName("items")
    private ArrayList<CustomFieldItem> items;

    public String getValue() {
        return value;
    }

    public ArrayList<CustomFieldItem> getItems() {
        return items;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setItems(ArrayList<CustomFieldItem> items) {
        this.items = items;
    }

    public ChildItem() {
    }

    /**
     * Reads value, then items, in the order writeToParcel writes them; createTypedArrayList
     * returns null when a null list was written, so items can stay null.
     */
    protected ChildItem(Parcel in) {
        this.value = in.readString();
        this.items = in.createTypedArrayList(CustomFieldItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.value);
        // writeTypedList writes each CustomFieldItem through its own writeToParcel without its
        // class name, which is why the reader needs CustomFieldItem.CREATOR to rebuild them.
        parcel.writeTypedList(this.items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ChildItem> CREATOR = new Parcelable.Creator<ChildItem>() {
        @Override
        public ChildItem createFromParcel(Parcel parcel) {
            return new ChildItem(parcel);
        }

        @Override
        public ChildItem[] newArray(int size) {
            return new ChildItem[size];
        }
    };
}
