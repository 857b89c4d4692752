/*
 * Carries a task's custom field entries and reference image strings, filled by Gson from the
 * custom_field and ref_images keys, and parcels both lists so Data can embed it with
 * writeParcelable. The lists are written and read in the same order: the typed list first, then
 * the string list.
 */
package com.lordato.models.taskProfile;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.models.CustomFieldItem;

import java.util.ArrayList;

public class Fields implements Parcelable {

    public final static Parcelable.Creator<Fields> CREATOR = new Creator<Fields>() {

        @SuppressWarnings({
                "unchecked"
        })
        public Fields createFromParcel(Parcel in) {
            return new Fields(in);
        }

        public Fields[] newArray(int size) {
            return (new Fields[size]);
        }

    };
    @SerializedName("custom_field")
    @Expose
    private ArrayList<CustomFieldItem> customField;
    @SerializedName( "ref_images")
    @Expose
    private ArrayList<String> refImages = null;

    /**
     * Reads in writeToParcel's order. A list that was null when written comes back as null.
     */
    Fields(Parcel in) {
        customField = in.createTypedArrayList(CustomFieldItem.CREATOR);
        refImages = in.createStringArrayList();
    }

    /**
     * Both getters return the stored list objects themselves, so changes made through them affect
     * this instance.
     */
    public ArrayList<CustomFieldItem> getCustomField() {
        return customField;
    }

    public ArrayList<String> getRefImages() {
        return refImages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(customField);
        dest.writeStringList(refImages);
    }


}
