package com.lordato.retrofit2;

import com.lordato.utils.AppUtils;

import java.util.LinkedHashMap;

/**
 * <h1>RequestParams</h1>
 * <p>
 * The class holds the query parameters
 * passed in an api request.
 * </p>
 */

public class RequestParams {

    private LinkedHashMap<String, String> map;

    public LinkedHashMap<String, String> getParams() {
        return map;
    }

    public LinkedHashMap<String, String> getMap() {
        return getParams();
    }

    private RequestParams(Builder builder) {
        // Shares the builder's map, so further adds on the same builder also change this instance.
        this.map = builder.params;
    }


    public static class Builder {
        LinkedHashMap<String, String> params;

        public Builder() {
            this.params = new LinkedHashMap<>();
        }

        /**
         * A null value is stored as the text "null", because String.valueOf is used.
         */
        public Builder add(String key, Object value) {
            params.put(key, String.valueOf(value));
            return this;
        }

        /**
         * Skips the parameter when its value is null or empty, unless enforce is set
         */
        public Builder addOptional(String key, Object value, boolean enforce) {
            // With enforce set, a null value is sent as the text "null".
            if (!enforce && (value == null || String.valueOf(value).isEmpty()))
                return this;
            params.put(key, String.valueOf(value));
            return this;
        }

        public RequestParams build() {
            AppUtils.logRequestBody(params);
            return new RequestParams(this);
        }
    }
}
