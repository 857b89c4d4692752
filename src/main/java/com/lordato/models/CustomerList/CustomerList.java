/*
 * Gson maps a response's "data" array into a list of CustomerDetails, alongside whatever
 * ApiResponse itself declares.
 */
package com.lordato.models.CustomerList;

import com.google.gson.annotations.SerializedName;
import com.lordato.models.CustomerDetails;
import com.lordato.retrofit2.ApiResponse;

import java.util.List;

public class CustomerList extends ApiResponse {

    @SerializedName("data")
    private List<CustomerDetails> data;

    /**
     * Returns null when the JSON has no "data" key, because no default list is assigned.
     */
    public List<CustomerDetails> getData() {
        return data;
    }
}
