/*
 * Holds one entry of an allowed-form list, read by Gson from the JSON keys form_id and form_type,
 * with plain getters and setters.
 */
package com.lordato.models.AllowedFormResponse;

import com.google.gson.annotations.SerializedName;

/**
 * Data model for Allowed form response body
 */
public class DataItem {

    @SerializedName("form_id")
    private int formId;

    @SerializedName("form_type")
    private int formType;

    public int getFormId() {
        return formId;
    }

    public int getFormType() {
        return formType;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public void setFormType(int formType) {
        this.formType = formType;
    }
}
