/*
 * Models one custom field of a user layout: a display name, a template name and id, and a list of
 * CustomFieldItem entries, filled by Gson from JSON and passed between Android components as a
 * Parcelable. The parcel constructor and writeToParcel move the three strings and then the list in
 * one shared order, which differs from the order the fields are declared in.
 */
package com.lordato.models.UserLayoutFields;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.models.CustomFieldItem;
import com.lordato.utils.AppUtils;

import java.util.ArrayList;

public class CustomField implements Parcelable {

    public static final Creator<CustomField> CREATOR = new Creator<CustomField>() {
        @Override
        public CustomField createFromParcel(Parcel source) {
            return new CustomField(source);
        }

        @Override
        public CustomField[] newArray(int size) {
            return new CustomField[size];
        }
    };
    @Expose
    @SerializedName("display_name")
    private String displayName;
    /**
     * Starts null; only the parcel constructor replaces it with a fresh list, so a Gson-built
     * object whose JSON has no items key returns null from getItems.
     */
    @Expose
    @SerializedName("items")
    private ArrayList<CustomFieldItem> items = null;
    @Expose
    @SerializedName("template")
    private String template;
    @Expose
    @SerializedName("template_id")
    private String templateId;

    public CustomField() {
    }

    /**
     * Reads template, displayName, templateId and then the items list, matching writeToParcel;
     * readList appends into the list created just before it, using the CustomFieldItem class
     * loader to rebuild each element.
     */
    private CustomField(Parcel in) {
        this.template = in.readString();
        this.displayName = in.readString();
        this.templateId = in.readString();
        this.items = new ArrayList<>();
        in.readList(this.items, CustomFieldItem.class.getClassLoader());
    }

    /**
     * Unlike the other getters, passes the stored name through AppUtils.emptyIfNull rather than
     * returning the field as it is.
     */
    public String getDisplayName() {
        return AppUtils.emptyIfNull(displayName);
    }

    /**
     * @return The items
     */
    public ArrayList<CustomFieldItem> getItems() {
        return items;
    }

    /**
     * @return The template
     */
    public String getTemplate() {
        return template;
    }

    /**
     * @return The templateId
     */
    public String getTemplateId() {
        return templateId;
    }

    /**
     * @param displayName The display_name
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * @param items The items
     */
    public void setItems(ArrayList<CustomFieldItem> items) {
        this.items = items;
    }

    /**
     * @param template The template
     */
    public void setTemplate(String template) {
        this.template = template;
    }

    /**
     * @param templateId The template_id
     */
    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.template);
        dest.writeString(this.displayName);
        dest.writeString(this.templateId);
        dest.writeList(this.items);
    }
}
