/*
 * Request body for the workflow update, filled through setters and turned into JSON under each
 * field's SerializedName key. There are no getters; the values are only read when the body is
 * serialized.
 */
package com.lordato.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.models.UserLayoutFields.AppOptionalFieldsItem;

import java.util.ArrayList;

/**
 * Body of /manager/update_workflow when the workflow's optional fields or its layout type change
 * (action type 1).
 */
public class UpdateWorkFlow {

    @Expose
    @SerializedName("access_token")
    private String access_token;
    /**
     * Primitive ints are always serialized, so an actionType or layout_type never set goes out as
     * 0.
     */
    @Expose
    @SerializedName("action_type")
    private int actionType;
    @Expose
    @SerializedName("layout_type")
    private int layout_type;
    /**
     * Gson skips null fields by default, so fields is left out of the JSON until it is set.
     */
    @Expose
    @SerializedName("fields")
    private ArrayList<AppOptionalFieldsItem> fields;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setLayout_type(int layout_type) {
        this.layout_type = layout_type;
    }

    public void setFields(ArrayList<AppOptionalFieldsItem> fields) {
        this.fields = fields;
    }
}
