/*
 * Wraps the signed-up customer answer so it can travel between screens as a Parcelable. The
 * superclass writes the inherited ApiResponse part first, then data follows as a nested
 * Parcelable; the Parcel constructor reads them back in the same order.
 */
package com.lordato.models.EditCustomerModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.retrofit2.ApiResponse;

/**
 * Answer of /view_signup_vendor: a signed-up customer's details, sign-up template fields and the
 * registration statuses the manager may set.
 */
public class EditCustomer extends ApiResponse implements Parcelable {

    @Expose
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public EditCustomer() {
    }

    protected EditCustomer(Parcel in) {
        // super(in) must read first because super.writeToParcel runs before data is written;
        // swapping either side would misread the parcel.
        super(in);
        data = in.readParcelable(Data.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable stores Data's class name, so readParcelable can rebuild it with Data's
        // class loader; a null data comes back as null.
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EditCustomer> CREATOR = new Creator<EditCustomer>() {
        @Override
        public EditCustomer createFromParcel(Parcel in) {
            return new EditCustomer(in);
        }

        @Override
        public EditCustomer[] newArray(int size) {
            return new EditCustomer[size];
        }
    };
}
