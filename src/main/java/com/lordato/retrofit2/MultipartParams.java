/*
 * Collects form fields and files as OkHttp RequestBody parts keyed by part name, for multipart API
 * calls. The Builder fills one map, build passes that same map to the new instance, and getParts
 * or getMap return it. addParam and add both delegate to addString.
 */
package com.lordato.retrofit2;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * <h1>MultipartParams</h1>
 * <p>
 * The class wraps the form data to plain request body to use
 * multipart for apis which accepts multipart request.
 * </p>
 */

public class MultipartParams {

    private HashMap<String, RequestBody> map;

    private MultipartParams(Builder builder) {
        // The builder's map itself is kept, so parts added through the same builder after build
        // also appear here.
        this.map = builder.parts;
    }

    public HashMap<String, RequestBody> getParts() {
        return map;
    }

    public HashMap<String, RequestBody> getMap() {
        return getParts();
    }


    public static class Builder {
        HashMap<String, RequestBody> parts;

        public Builder() {
            this.parts = new HashMap<>();
        }

        public Builder addString(String key, Object value) {
            // Null values and values whose string form is empty are dropped; add("age", 0) stores
            // "0", while add("name", "") stores nothing. A repeated key replaces the earlier part.
            if (value != null && !String.valueOf(value).isEmpty()) {
                parts.put(key, MediaUtils.createTextBody(String.valueOf(value)));
            }
            return this;
        }

        public Builder addParam(String key, Object value) {
            return addString(key, value);
        }

        public Builder add(String key, Object value) {
            return addString(key, value);
        }

        public Builder addFile(String key, File file) {
            if (file == null) {
                return this;
            }
            // The filename is packed into the key so that when the part name is written as
            // name="key", the header reads name="key"; filename="photo.jpg", for a file named
            // photo.jpg.
            parts.put(key + "\"; filename=\"" + file.getName(),
                    RequestBody.create(MediaType.parse(MediaUtils.getMimeType(file)), file));
            return this;
        }

        public MultipartParams build() {
            return new MultipartParams(this);
        }

    }
}
