/*
 * Groups a layout's custom fields and app optional fields as two lists that Gson fills from JSON
 * and that travel between components as a Parcelable. Each list is written with writeTypedList and
 * rebuilt with createTypedArrayList through its element type's CREATOR.
 */
package com.lordato.models.UserLayoutFields;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Fields implements Parcelable {
    public static final Creator<Fields> CREATOR = new Creator<Fields>() {
        @Override
        public Fields createFromParcel(Parcel source) {
            return new Fields(source);
        }

        @Override
        public Fields[] newArray(int size) {
            return new Fields[size];
        }
    };
    @Expose
    @SerializedName("custom_field")
    private ArrayList<CustomField> customField;

    @Expose
    @SerializedName("app_optional_fields")
    private ArrayList<AppOptionalFieldsItem> appOptionalFields;

    /**
     * Package-private; reads customField and then appOptionalFields, the same order writeToParcel
     * uses, and a list written as null comes back as null.
     */
    Fields(Parcel in) {
        this.customField = in.createTypedArrayList(CustomField.CREATOR);
        this.appOptionalFields = in.createTypedArrayList(AppOptionalFieldsItem.CREATOR);
    }

    public ArrayList<AppOptionalFieldsItem> getAppOptionalFields() {
        return appOptionalFields;
    }

    public ArrayList<CustomField> getCustomField() {
        return customField;
    }

    public void setAppOptionalFields(ArrayList<AppOptionalFieldsItem> appOptionalFields) {
        this.appOptionalFields = appOptionalFields;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two lists must be written in the same order the constructor reads them.
        dest.writeTypedList(this.customField);
        dest.writeTypedList(this.appOptionalFields);
    }
}
