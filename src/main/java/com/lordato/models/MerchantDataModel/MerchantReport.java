/*
 * Wraps an API response whose "data" object is a PreviewData, so Gson can fill it from JSON and
 * the result can travel through an Android Parcel. The parcel holds the ApiResponse superclass
 * part first, then the nested PreviewData, and the private Parcel constructor reads them back in
 * that same order.
 */
package com.lordato.models.MerchantDataModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.retrofit2.ApiResponse;

/**
 * The type Merchant report.
 */
public class MerchantReport extends ApiResponse implements Parcelable
{

    @SerializedName("data")
    @Expose
    private PreviewData data;

    /**
     * Gets data.
     *
     * @return the data
     */
    public PreviewData getData() {
        return data;
    }

    /**
     * Sets data.
     *
     * @param data the data
     */
    public void setData(PreviewData data) {
        this.data = data;
    }
    @Override
    public int describeContents()
    {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The superclass part must be written before data because the Parcel constructor calls
        // super(in) before reading data; changing either order would misalign the stream.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(data, flags);

    }
    private MerchantReport(Parcel in)
    {
        super(in);
        // PreviewData's class loader lets readParcelable find its CREATOR; a null data written by
        // writeParcelable reads back as null.
        data = in.readParcelable(PreviewData.class.getClassLoader());
    }
    public static final Parcelable.Creator<MerchantReport> CREATOR = new Parcelable.Creator<MerchantReport>()
    {
        @Override
        public MerchantReport createFromParcel(Parcel in)
        {
            return new MerchantReport(in);
        }

        @Override
        public MerchantReport[] newArray(int size)
        {
            return new MerchantReport[size];
        }
    };

}
