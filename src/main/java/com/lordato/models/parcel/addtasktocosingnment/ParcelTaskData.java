package com.lordato.models.parcel.addtasktocosingnment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.retrofit2.ApiResponse;

import java.util.ArrayList;

/**
 * Answer of adding tasks to a consignment (directly or by scanning a parcel): the ids of the
 * tasks that could not be added, if any.
 */
public class ParcelTaskData extends ApiResponse {

    @Expose
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @Expose
        @SerializedName("invalidtasks")
        private ArrayList<Integer> invalidtasks;

        public ArrayList<Integer> getInvalidtasks() {
            return invalidtasks;
        }
    }
}
