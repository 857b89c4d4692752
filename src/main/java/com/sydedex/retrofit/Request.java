package com.sydedex.retrofit;

import java.util.HashMap;

/**
 * The form fields of one chat server call.
 */
public class Request {
    private final HashMap<String, Object> params;

    private Request(HashMap<String, Object> params) {
        this.params = params;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public static class RequestBuilder {
        private final HashMap<String, Object> params = new HashMap<>();

        /**
         * A null value is left out, as a form cannot carry it.
         */
        public RequestBuilder put(String key, Object value) {
            if (value != null) {
                params.put(key, value);
            }
            return this;
        }

        public RequestBuilder setParams(HashMap<String, Object> params) {
            if (params != null) {
                for (String key : params.keySet()) {
                    put(key, params.get(key));
                }
            }
            return this;
        }

        public Request build() {
            return new Request(new HashMap<>(params));
        }

        /**
         * userType says which side of the chat asks: 1 for a customer, 2 for an agent.
         */
        public Request build(int userType) {
            put("user_type", userType);
            return build();
        }
    }
}
