/*
 * Wraps the parsed app and form settings under the response's data key, next to the fields
 * inherited from ApiResponse.
 */
package com.lordato.models.customerApps;

import com.google.gson.annotations.SerializedName;
import com.lordato.retrofit2.ApiResponse;

public class AppAndFormSettingResponseModel extends ApiResponse {
    @SerializedName("data")
    public AppAndFormSettingModel data;
}
