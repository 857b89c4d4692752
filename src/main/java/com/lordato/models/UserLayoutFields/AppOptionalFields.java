/*
 * Wraps the list of optional app fields found under the JSON key app_optional_fields and lets it
 * travel in a Parcel. Each entry is flattened by AppOptionalFieldsItem's own CREATOR.
 */
package com.lordato.models.UserLayoutFields;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppOptionalFields implements Parcelable {

    @SerializedName("app_optional_fields")
    private List<AppOptionalFieldsItem> appOptionalFields;

    public List<AppOptionalFieldsItem> getAppOptionalFields() {
        return appOptionalFields;
    }

    public void setAppOptionalFields(List<AppOptionalFieldsItem> appOptionalFields) {
        this.appOptionalFields = appOptionalFields;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList and createTypedArrayList are a matched pair. A null list is written as a
        // count of -1 and read back as null, and each item is written through its own
        // writeToParcel.
        dest.writeTypedList(this.appOptionalFields);
    }

    /**
     * This is the only constructor, so code outside the class gets instances from CREATOR or from
     * Gson's reflective creation.
     */
    private AppOptionalFields(Parcel in) {
        this.appOptionalFields = in.createTypedArrayList(AppOptionalFieldsItem.CREATOR);
    }

    public static final Parcelable.Creator<AppOptionalFields> CREATOR = new Parcelable.Creator<AppOptionalFields>() {
        @Override
        public AppOptionalFields createFromParcel(Parcel source) {
            return new AppOptionalFields(source);
        }

        @Override
        public AppOptionalFields[] newArray(int size) {
            return new AppOptionalFields[size];
        }
    };
}
