/*
 * Holds a task's custom field items and its reference image strings, as Gson reads them from
 * custom_field and ref_images. Both lists travel through a Parcel, and the constructor reads them
 * in the order writeToParcel writes them.
 */
package com.lordato.models.taskdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.models.CustomFieldItem;

import java.util.ArrayList;

public class Fields implements Parcelable {

    public static final Creator<Fields> CREATOR = new Creator<Fields>() {
        @Override
        public Fields createFromParcel(Parcel in) {
            return new Fields(in);
        }

        @Override
        public Fields[] newArray(int size) {
            return new Fields[size];
        }
    };

    @SerializedName("custom_field") @Expose
    private ArrayList<CustomFieldItem> custom_field = null;

    @SerializedName("ref_images") @Expose
    private ArrayList<String> ref_images = null;

    public ArrayList<CustomFieldItem> getCustom_field() {
        return custom_field;
    }

    public ArrayList<String> getRef_images() {
        return ref_images;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // String concatenation renders each list through its own toString and prints a null list
        // as "null", so the result cannot throw on null fields.
        return "Fields{" +
                "custom_field=" + custom_field +
                ", ref_images=" + ref_images +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeStringList and createStringArrayList pair up like the typed-list calls, so a null
        // list comes back null and an empty list comes back empty.
        dest.writeTypedList(custom_field);
        dest.writeStringList(ref_images);
    }

    Fields(Parcel in) {
        custom_field = in.createTypedArrayList(CustomFieldItem.CREATOR);
        ref_images = in.createStringArrayList();
    }

    public Fields() {
    }
}
