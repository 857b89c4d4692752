package com.lordato.models.AllowedFormResponse;

import com.google.gson.annotations.SerializedName;
import com.lordato.retrofit2.ApiResponse;

import java.util.List;

/**
 * Answer of the vendor's allowed-form lookup: the sign-up forms the customer may use. A first
 * entry with form id -1 stands for "all forms".
 */
public class AllowedForm extends ApiResponse {

    @SerializedName("data")
    private List<DataItem> data;

    public List<DataItem> getData() {
        return data;
    }

    public void setData(List<DataItem> data) {
        this.data = data;
    }
}
