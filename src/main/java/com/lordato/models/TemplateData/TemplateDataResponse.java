package com.lordato.models.TemplateData;

import com.google.gson.annotations.SerializedName;
import com.lordato.retrofit2.ApiResponse;

import java.util.ArrayList;

/**
 * Answer of the template names call: the templates of the asked layout type.
 */
public class TemplateDataResponse extends ApiResponse {

    @SerializedName("data")
    private ArrayList<Template> data;

    public ArrayList<Template> getData() {
        return data;
    }
}
