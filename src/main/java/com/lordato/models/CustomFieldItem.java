/*
 * Describes one custom field as Gson reads it from JSON, using the keys named in @SerializedName,
 * and lets it pass between Android components as a Parcel. The getters turn loose JSON into what
 * callers use. getData, getFleetData and getInput return text, and for a "Table" field that text
 * is JSON. getItemId and getValue parse their strings to integers, with 0 when empty. isMandatory
 * turns required into a flag. The Parcel constructor and writeToParcel must list the same fields
 * in the same order.
 */
package com.lordato.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.operationsteam.manager.R;
import com.lordato.models.UserLayoutFields.CheckBox;
import com.lordato.models.UserLayoutFields.Dropdown;
import com.lordato.utils.AppUtils;

import java.util.ArrayList;

public class CustomFieldItem implements Parcelable {

    @Expose
    @SerializedName("label")
    private String label;
    @Expose
    @SerializedName("data_type")
    private String dataType;
    @Expose
    @SerializedName("app_side")
    private String appSide;
    @Expose
    @SerializedName("required")
    private String required;
    @Expose
    @SerializedName("value")
    private String value;
    @Expose
    @SerializedName("template_id")
    private String templateId;
    @Expose
    @SerializedName("display_name")
    private String displayName;
    @Expose
    @SerializedName("dropdown")
    private ArrayList<Dropdown> dropdown;
    @Expose
    @SerializedName("item_id")
    private String itemId;
    @Expose
    @SerializedName("child_items")
    private ArrayList<ChildItem> childItemList;
    @Expose
    @SerializedName("checkbox")
    private ArrayList<CheckBox> checkbox;
    /**
     * These four fields are Object because the JSON may hold a string, number, array or object
     * here. Gson fills them with a String, a Double, an ArrayList or a LinkedTreeMap, and the
     * getters below turn these back into text.
     */
    @Expose
    @SerializedName("appCheck")
    private Object appCheck;
    @Expose
    @SerializedName("fleet_data")
    private Object fleetData;
    @Expose
    @SerializedName("data")
    private Object data;
    @Expose
    @SerializedName("input")
    private Object inputData;

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field in one
     * method without the other shifts every later read. appCheck, fleetData, data and inputData
     * are not parcelled and stay null in an instance built here.
     */
    protected CustomFieldItem(Parcel in) {
        this.label = in.readString();
        this.dataType = in.readString();
        this.appSide = in.readString();
        this.required = in.readString();
        this.value = in.readString();
        this.templateId = in.readString();
        this.displayName = in.readString();
        this.dropdown = in.createTypedArrayList(Dropdown.CREATOR);
        this.itemId = in.readString();
        this.childItemList = in.createTypedArrayList(ChildItem.CREATOR);
        this.checkbox = in.createTypedArrayList(CheckBox.CREATOR);
    }

    public Object getAppCheck() {
        return appCheck;
    }

    public String getAppSide() {
        return appSide;
    }

    public ArrayList<CheckBox> getCheckbox() {
        return checkbox;
    }

    public ArrayList<ChildItem> getChildItemList() {
        return childItemList;
    }

    /**
     * Returns "" when data is absent. For a field whose type is "Table", a String is returned as
     * is and a parsed structure is re-serialized with Gson, so callers always get JSON text.
     * Otherwise toString is used, so a JSON number 5 parsed by Gson gives "5.0". dataType must be
     * non-null whenever data is set, because equalsIgnoreCase is called on it.
     */
    public String getData() {
        if (data == null)
            return "";
        if (getDataType().equalsIgnoreCase("Table")) {
            return data instanceof String ? data.toString() : new Gson().toJson(data);
        }
        return data != null ? data.toString() : "";
    }

    /**
     * Gives an empty String instead of null, so the result is never null, but callers must check
     * its type before casting.
     */
    public Object getDataObject() {
        if (data == null)
            return "";
        return data;
    }

    public String getDataType() {
        return dataType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public ArrayList<Dropdown> getDropdown() {
        return dropdown;
    }

    /**
     * Follows the same rule as getData: "" when absent, JSON text for a Table field unless the
     * value is already a String, and toString otherwise.
     */
    public String getFleetData() {
        if (fleetData == null)
            return "";
        if (getDataType().equalsIgnoreCase("Table")) {
            return fleetData instanceof String ? fleetData.toString() : new Gson().toJson(fleetData);
        }
        return fleetData != null ? fleetData.toString() : "";
    }

    /**
     * Uses the same conversion as getData, applied to the "input" key.
     */
    public String getInput() {
        if (inputData == null)
            return "";
        if (getDataType().equalsIgnoreCase("Table")) {
            return inputData instanceof String ? inputData.toString() : new Gson().toJson(inputData);
        }
        return inputData != null ? inputData.toString() : "";
    }

    /**
     * Null or empty gives 0; other text goes through Integer.parseInt, so "12" gives 12 and "12a"
     * throws NumberFormatException.
     */
    public Integer getItemId() {
        return AppUtils.isNullOrEmpty(itemId) ? 0 : Integer.parseInt(itemId);
    }

    public String getLabel() {
        return label;
    }

    /**
     * Falls back in order: displayName, then label with underscores turned into spaces (for
     * example "first_name" becomes "first name"), then the generic resource string.
     */
    public String getLabelName(Context context) {
        if (!AppUtils.isNullOrEmpty(displayName)) {
            return displayName;
        }

        if (!AppUtils.isNullOrEmpty(label)) {
            return label.replace('_', ' ');
        }

        return context.getString(R.string.custom_fields_text);
    }

    public String getRequired() {
        return required;
    }

    public String getTemplateId() {
        return templateId;
    }

    /**
     * Converts value by the same rule as getItemId: 0 when empty, otherwise Integer.parseInt.
     */
    public Integer getValue() {
        return AppUtils.isNullOrEmpty(value) ? 0 : Integer.parseInt(value);
    }

    /**
     * A field is mandatory only when AppUtils.parseIntSafe returns 1 for required, as it does for
     * "1".
     */
    public boolean isMandatory() {
        return AppUtils.parseIntSafe(required) == 1;
    }

    public void setAppCheck(Object appCheck) {
        this.appCheck = appCheck;
    }

    public void setAppSide(String appSide) {
        this.appSide = appSide;
    }

    public void setCheckbox(ArrayList<CheckBox> checkbox) {
        this.checkbox = checkbox;
    }

    /**
     * Accepts only a String, so after this call getData returns that text unchanged, even for a
     * Table field.
     */
    public void setData(String data) {
        this.data = data;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDropdown(ArrayList<Dropdown> dropdown) {
        this.dropdown = dropdown;
    }

    public void setFleetData(Object fleetData) {
        this.fleetData = fleetData;
    }

    public void setInput(Object input) {
        this.inputData = input;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    /**
     * Write order must mirror the Parcel constructor: seven strings, dropdown, itemId,
     * childItemList, then checkbox.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.label);
        parcel.writeString(this.dataType);
        parcel.writeString(this.appSide);
        parcel.writeString(this.required);
        parcel.writeString(this.value);
        parcel.writeString(this.templateId);
        parcel.writeString(this.displayName);
        parcel.writeTypedList(this.dropdown);
        parcel.writeString(this.itemId);
        parcel.writeTypedList(this.childItemList);
        parcel.writeTypedList(this.checkbox);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CustomFieldItem> CREATOR = new Parcelable.Creator<CustomFieldItem>() {
        @Override
        public CustomFieldItem createFromParcel(Parcel parcel) {
            return new CustomFieldItem(parcel);
        }

        @Override
        public CustomFieldItem[] newArray(int size) {
            return new CustomFieldItem[size];
        }
    };
}
