package com.lordato.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.retrofit2.ApiResponse;

/**
 * Answer of the reference image upload: the uploaded image's URL on the server.
 */
public class ReferenceImages extends ApiResponse {

    @Expose
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @Expose
        @SerializedName("ref_image")
        private String ref_image;

        public String getRef_image() {
            return ref_image;
        }
    }
}
