/*
 * Country-code reply: besides the ApiResponse base fields it holds three nested objects from the
 * "data", "geo" and "original" keys. Each object is null when its key is missing.
 */
package com.lordato.models.getCountryCode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.retrofit2.ApiResponse;

import java.io.Serializable;

public class GetCountryCode extends ApiResponse implements Serializable {

    @Expose
    @SerializedName("data")
    private Data data;
    @Expose
    @SerializedName("geo")
    private Geo geo;
    /**
     * Java serialization of this reply with a non-null original requires that type to be
     * Serializable as well.
     */
    @Expose
    @SerializedName("original")
    private Original original;

    public Data getData() {
        return data;
    }

    public Geo getGeo() {
        return geo;
    }

    public Original getOriginal() {
        return original;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setGeo(Geo geo) {
        this.geo = geo;
    }

    public void setOriginal(Original original) {
        this.original = original;
    }

}
