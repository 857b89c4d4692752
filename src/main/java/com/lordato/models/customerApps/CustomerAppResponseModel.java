/*
 * Parses the data key into a two-level map whose inner values are lists of
 * CustomerAppDropDownModel entries.
 */
package com.lordato.models.customerApps;

import com.google.gson.annotations.SerializedName;
import com.lordato.retrofit2.ApiResponse;

import java.util.List;
import java.util.Map;

public class CustomerAppResponseModel extends ApiResponse {
    /**
     * The annotation applies to the field below it across the blank line, so data is still read
     * from the JSON key data.
     */
    @SerializedName("data")

    private Map<String,Map<String, List<CustomerAppDropDownModel>>> data;

    public Map<String,Map< String, List<CustomerAppDropDownModel> >> getData() {
        return data;
    }

    public void setData(Map<String,Map< String, List<CustomerAppDropDownModel>>> data) {
        this.data = data;
    }
}
