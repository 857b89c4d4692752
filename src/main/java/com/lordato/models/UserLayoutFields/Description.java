/*
 * Models one descriptive layout field with a label, display name, data type, app side, two Integer
 * values named required and value, data and input strings, a template id and a free-form fleetData
 * value, filled by Gson and passed between components as a Parcelable. Only dataType and fleetData
 * have getters, and fleetData is turned into display text with "-" for missing values.
 */
package com.lordato.models.UserLayoutFields;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Description implements Parcelable {
    public static final Creator<Description> CREATOR = new Creator<Description>() {
        @Override
        public Description createFromParcel(Parcel source) {
            return new Description(source);
        }

        @Override
        public Description[] newArray(int size) {
            return new Description[size];
        }
    };
    @Expose
    @SerializedName("label")
    private String label;
    @Expose
    @SerializedName("display_name")
    private String displayName;
    @Expose
    @SerializedName("data_type")
    private String dataType;
    @Expose
    @SerializedName("app_side")
    private String appSide;
    @Expose
    @SerializedName("required")
    private Integer required;
    @Expose
    @SerializedName("value")
    private Integer value;
    @Expose
    @SerializedName("data")
    private String data;
    @Expose
    @SerializedName("input")
    private String input;
    @Expose
    @SerializedName("template_id")
    private String templateId;
    /**
     * Declared as Object, so Gson stores whatever JSON type arrives; with Gson's default handling
     * a JSON number becomes a Double, so 5 comes back as "5.0" from getFleetData.
     */
    @Expose
    @SerializedName("fleet_data")
    private Object fleetData;

    public Description() {
    }

    public String getDataType() {
        return dataType;
    }

    public String getFleetData() {
        // Returns "-" when fleetData is null or its toString is empty, and the toString text
        // otherwise; for example null gives "-", an empty string gives "-", and "ABC" gives "ABC".
        return fleetData == null || !fleetData.toString().isEmpty() ? fleetData != null ? fleetData.toString() : "-" : "-";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Read order matches writeToParcel: four strings, the two Integers through readValue so null
     * survives, three more strings, then fleetData through readValue.
     */
    protected Description(Parcel in) {
        this.label = in.readString();
        this.displayName = in.readString();
        this.dataType = in.readString();
        this.appSide = in.readString();
        this.required = (Integer) in.readValue(Integer.class.getClassLoader());
        this.value = (Integer) in.readValue(Integer.class.getClassLoader());
        this.data = in.readString();
        this.input = in.readString();
        this.templateId = in.readString();
        this.fleetData = in.readValue(Object.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.label);
        dest.writeString(this.displayName);
        dest.writeString(this.dataType);
        dest.writeString(this.appSide);
        dest.writeValue(this.required);
        dest.writeValue(this.value);
        dest.writeString(this.data);
        dest.writeString(this.input);
        dest.writeString(this.templateId);
        dest.writeValue(this.fleetData);
    }
}
