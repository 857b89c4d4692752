/*
 * Wraps the agent's Data object, mapped by Gson from the JSON key "data", on top of ApiResponse
 * and makes it Parcelable. Only the data field is written and read. The inherited ApiResponse
 * fields are not passed to super.writeToParcel or super(in), so they do not cross the Parcel. Data
 * itself must parcel its fleet details and jobs.
 */
package com.lordato.models.agentdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.retrofit2.ApiResponse;

public class AgentDetails extends ApiResponse implements Parcelable {

    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This single write is the whole Parcel format for this class, and the Parcel constructor
        // reads exactly this back.
        dest.writeParcelable(this.data, flags);
    }

    /**
     * This no-argument constructor lets Gson create the object before it fills data.
     */
    public AgentDetails() {
    }

    protected AgentDetails(Parcel in) {
        // Data's class loader is passed so that readParcelable can find Data.CREATOR.
        this.data = in.readParcelable(Data.class.getClassLoader());
    }

    public static final Creator<AgentDetails> CREATOR = new Creator<AgentDetails>() {
        @Override
        public AgentDetails createFromParcel(Parcel source) {
            return new AgentDetails(source);
        }

        @Override
        public AgentDetails[] newArray(int size) {
            return new AgentDetails[size];
        }
    };
}
