/*
 * Parses the data key into a nested Data object that carries a single ref_image string.
 */
package com.lordato.models.customerApps;

import com.google.gson.annotations.SerializedName;
import com.lordato.retrofit2.ApiResponse;

public class ShareImageResponseModel extends ApiResponse {
    @SerializedName("data")
    public Data data;

        /**
         * As a static nested class, Data needs no enclosing ShareImageResponseModel instance, so
         * Gson can create it on its own.
         */
        public static class Data {
        @SerializedName("ref_image")
        String refImage;

        public String getRefImage() {
            return refImage;
        }

        public void setRefImage(String refImage) {
            this.refImage = refImage;
        }
    }
}
