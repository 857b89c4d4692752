package com.lordato.models.parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.retrofit2.ApiResponse;

import java.util.ArrayList;

/**
 * Answer of /parcel/get_parcel_list: the parcels of the asked day.
 */
public class ParcelData extends ApiResponse {

    @Expose
    @SerializedName("data")
    private ArrayList<Datum> data;

    public ArrayList<Datum> getData() {
        return data;
    }
}
