/*
 * Wraps a JSON response whose "data" key holds an array of customer records. Gson fills the list,
 * and the other response fields are inherited from ApiResponse.
 */
package com.lordato.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.retrofit2.ApiResponse;

import java.util.ArrayList;

public class CustomerDetailsListResponse extends ApiResponse {

    @Expose
    @SerializedName("data")
    private ArrayList<CustomerDetails> data;

    /**
     * Null when the response has no "data" key, because Gson leaves the field unset.
     */
    public ArrayList<CustomerDetails> getData() {
        return data;
    }

    public void setData(ArrayList<CustomerDetails> data) {
        this.data = data;
    }
}
