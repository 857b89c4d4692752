package com.lordato.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.retrofit2.ApiResponse;

/**
 * Answer of the password change: the new access token that replaces the stored one.
 */
public class ChangePasswordModel extends ApiResponse {

    @Expose
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @Expose
        @SerializedName("app_access_token")
        private String app_access_token;

        public String getApp_access_token() {
            return app_access_token;
        }
    }
}
