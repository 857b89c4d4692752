/*
 * With no @SerializedName, Gson matches data, message and status by field name, and data is parsed
 * as a list of lists of CatalogModel.
 */
package com.lordato.models.customerApps;

import com.lordato.retrofit2.ApiResponse;

import java.util.List;

public class PriceResponseModel extends ApiResponse {
    public List<List<CatalogModel>> data;
    public String message;
    public int status;
}
