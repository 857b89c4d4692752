/*
 * Holds the list of place suggestions that Gson reads from the JSON key "data", as set by
 * @SerializedName. Callers read the list through getPredictions; @Expose keeps the field included
 * when Gson is set to take only exposed fields.
 */
package com.lordato.utility.placeapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.retrofit2.ApiResponse;

import java.util.ArrayList;

/**
 * Model class for Jungle place api suggestions.
 */
public class PlacePredictionResponse extends ApiResponse implements Parcelable {

    @SerializedName("data")
    @Expose
    private ArrayList<PlacePrediction> data;

    public ArrayList<PlacePrediction> getPredictions() {
        // Returns the deserialized list as is, so it is null when the reply carried no data key.
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    protected PlacePredictionResponse(Parcel in) {
    }

    public static final Creator<PlacePredictionResponse> CREATOR = new Creator<PlacePredictionResponse>() {
        @Override
        public PlacePredictionResponse createFromParcel(Parcel in) {
            return new PlacePredictionResponse(in);
        }

        @Override
        public PlacePredictionResponse[] newArray(int size) {
            return new PlacePredictionResponse[size];
        }
    };
}
