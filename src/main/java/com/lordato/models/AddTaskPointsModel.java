/*
 * Holds one task point as strings and lists: contact, address, coordinates, time window,
 * description, reference images, template fields, barcode, order id and hub id. Gson maps the
 * fields to the keys named in SerializedName. The Parcelable part carries the same eighteen fields
 * through a Parcel. There are no setters, so the values are fixed by one of the two constructors.
 * Apart from getTemplate_data, the getters return the fields as stored, so callers must handle
 * nulls.
 */
package com.lordato.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One pickup or delivery point of a task being created or edited. It travels between the task
 * screens as JSON text or in parcelled lists, and the task request is built from its fields.
 */
public class AddTaskPointsModel implements Parcelable {

    @Expose
    @SerializedName("layout_type")
    private String layout_type;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("country_code")
    private String countryCode;
    @Expose
    @SerializedName("phone_number")
    private String phoneNumber;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("address")
    private String address;
    /**
     * Coordinates are kept as strings, so a caller that needs numbers must parse them and handle
     * null or empty text.
     */
    @Expose
    @SerializedName("latitude")
    private String latitude;
    @Expose
    @SerializedName("longitude")
    private String longitude;
    @Expose
    @SerializedName("start_time")
    private String start_time;
    @Expose
    @SerializedName("end_time")
    private String end_time;
    @Expose
    @SerializedName("job_description")
    private String job_description;
    @Expose
    @SerializedName("ref_images")
    private ArrayList<String> ref_images;
    @Expose
    @SerializedName("time")
    private String time;
    @Expose
    @SerializedName("template_name")
    private String template_name;
    @Expose
    @SerializedName("template_data")
    private ArrayList<CustomFieldItem> template_data;
    @Expose
    @SerializedName("barcode")
    private String barcode;
    @Expose
    @SerializedName("order_id")
    private String orderID;
    @Expose
    @SerializedName("hub_id")
    private String hub_id;

    /**
     * The object keeps the caller's lists themselves, not copies, so later changes to them show
     * through here.
     */
    public AddTaskPointsModel(String layout_type, String name, String countryCode, String phoneNumber, String email,
                              String address, String latitude, String longitude, String start_time, String end_time,
                              String job_description, ArrayList<String> ref_images, String time, String template_name,
                              ArrayList<CustomFieldItem> template_data, String barcode, String orderID, String hub_id) {
        this.layout_type = layout_type;
        this.name = name;
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.start_time = start_time;
        this.end_time = end_time;
        this.job_description = job_description;
        this.ref_images = ref_images;
        this.time = time;
        this.template_name = template_name;
        this.template_data = template_data;
        this.barcode = barcode;
        this.orderID = orderID;
        this.hub_id = hub_id;
    }

    public String getLayout_type() {
        return layout_type;
    }

    public String getName() {
        return name;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getJob_description() {
        return job_description;
    }

    public ArrayList<String> getRef_images() {
        return ref_images;
    }

    public String getTime() {
        return time;
    }

    public String getTemplate_name() {
        return template_name;
    }

    /**
     * Never null: a point without template fields gives an empty list.
     */
    public ArrayList<CustomFieldItem> getTemplate_data() {
        // The created list is stored, so later calls and writeToParcel see the same list. A point
        // built with null template data parcels as an empty list once this getter has run, and as
        // null before.
        if (template_data == null) {
            template_data = new ArrayList<>();
        }
        return template_data;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getHub_id() {
        return hub_id;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Writes the fields in declaration order; the Parcel constructor reads them back in the same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must go in at the same position here and in the Parcel constructor; a
        // mismatch shifts every later read.
        dest.writeString(this.layout_type);
        dest.writeString(this.name);
        dest.writeString(this.countryCode);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.email);
        dest.writeString(this.address);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.start_time);
        dest.writeString(this.end_time);
        dest.writeString(this.job_description);
        // writeStringList also accepts a null list, and createStringArrayList then gives null
        // back.
        dest.writeStringList(this.ref_images);
        dest.writeString(this.time);
        dest.writeString(this.template_name);
        // writeTypedList parcels each CustomFieldItem through its own writeToParcel; reading the
        // list back needs CustomFieldItem.CREATOR.
        dest.writeTypedList(this.template_data);
        dest.writeString(this.barcode);
        dest.writeString(this.orderID);
        dest.writeString(this.hub_id);
    }

    /**
     * CREATOR rebuilds points through this constructor, reading each value in the order
     * writeToParcel wrote it.
     */
    protected AddTaskPointsModel(Parcel in) {
        this.layout_type = in.readString();
        this.name = in.readString();
        this.countryCode = in.readString();
        this.phoneNumber = in.readString();
        this.email = in.readString();
        this.address = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.start_time = in.readString();
        this.end_time = in.readString();
        this.job_description = in.readString();
        this.ref_images = in.createStringArrayList();
        this.time = in.readString();
        this.template_name = in.readString();
        this.template_data = in.createTypedArrayList(CustomFieldItem.CREATOR);
        this.barcode = in.readString();
        this.orderID = in.readString();
        this.hub_id = in.readString();
    }

    /**
     * Android rebuilds single points and arrays of them through CREATOR, for example when a
     * parcelled list is read from an Intent or a Bundle.
     */
    public static final Creator<AddTaskPointsModel> CREATOR = new Creator<AddTaskPointsModel>() {
        @Override
        public AddTaskPointsModel createFromParcel(Parcel source) {
            return new AddTaskPointsModel(source);
        }

        @Override
        public AddTaskPointsModel[] newArray(int size) {
            return new AddTaskPointsModel[size];
        }
    };
}
