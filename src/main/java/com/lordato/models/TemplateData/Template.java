/*
 * Carries one template's name, layout type, id and expression text between JSON, through Gson, and
 * Android Parcels, so it can travel inside a Bundle or Intent. The field initializers give a
 * placeholder name and a layout type of -1. Gson keeps those values for keys missing from the
 * JSON, because the class has a no-argument constructor that Gson calls. writeToParcel and the
 * private Parcel constructor move the same four values in the same order.
 */
package com.lordato.models.TemplateData;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Template implements Parcelable {

    @SerializedName("template")
    private String templateName = "Select Template";

    @SerializedName("layout_type")
    private int layoutType = -1;

    @SerializedName("template_id")
    private String templateId;

    /**
     * The template's field expressions as one text, entries separated by "*".
     */
    @SerializedName("template_expressions")
    private String templateExpressions;

    public int getLayoutType() {
        return layoutType;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateExpressions() {
        return templateExpressions;
    }

    public void setTemplateExpressions(String templateExpressions) {
        this.templateExpressions = templateExpressions;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.templateName);
        dest.writeInt(this.layoutType);
        dest.writeString(this.templateId);
        dest.writeString(this.templateExpressions);
    }

    /**
     * Gson calls this constructor, so the two field initializers run before any JSON value is
     * applied.
     */
    public Template() {
    }

    /**
     * Reads in the write order of writeToParcel: name, layout type, id, expressions. A null
     * written for the name comes back as null and replaces the placeholder default.
     */
    private Template(Parcel in) {
        this.templateName = in.readString();
        this.layoutType = in.readInt();
        this.templateId = in.readString();
        this.templateExpressions = in.readString();
    }

    public static final Parcelable.Creator<Template> CREATOR = new Parcelable.Creator<Template>() {
        @Override
        public Template createFromParcel(Parcel source) {
            return new Template(source);
        }

        @Override
        public Template[] newArray(int size) {
            return new Template[size];
        }
    };
}
