package com.lordato.models;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.models.getCountryCode.Geo;
import com.lordato.models.getCountryCode.Original;
import com.lordato.retrofit2.ApiResponse;

/**
 * Generic answer whose "data" block differs per endpoint. The block is kept as raw JSON and read
 * into a concrete model with toResponseModel. "geo" and "original" come with the country-code
 * lookup only.
 */
public class BaseModel extends ApiResponse {

    @SerializedName("data")
    @Expose
    private JsonElement data;
    @SerializedName("geo")
    @Expose
    private Geo geo;
    @SerializedName("original")
    @Expose
    private Original original;

    public JsonElement getData() {
        return data;
    }

    public Geo getGeo() {
        return geo;
    }

    public Original getOriginal() {
        return original;
    }

    /**
     * The "data" block as text: the plain value when it is a string or number (an uploaded file's
     * URL, for instance), else its JSON; null when the block is absent.
     */
    public String getDataMessage() {
        if (data == null || data.isJsonNull()) {
            return null;
        }
        if (data.isJsonPrimitive()) {
            return data.getAsString();
        }
        return data.toString();
    }

    /**
     * Reads the "data" block into the given model. Returns null when the block is absent or does
     * not fit the model.
     */
    public <T> T toResponseModel(Class<T> modelClass) {
        if (data == null || data.isJsonNull()) {
            return null;
        }
        try {
            return new Gson().fromJson(data, modelClass);
        } catch (Exception e) {
            return null;
        }
    }
}
