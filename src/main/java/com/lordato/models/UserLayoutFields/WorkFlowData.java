/*
 * Holds one workflow layout's settings as Gson maps them from JSON, and answers feature-flag
 * questions from the app optional fields inside its Fields. Every flag query goes through
 * getAppOptionalField, which searches that list by label. hasAppOptionalField then treats a value
 * of exactly 1 as on. For the Parcel round trip, each nullable Integer is written as a presence
 * byte followed by its int. The two nested objects are written as Parcelables.
 */
package com.lordato.models.UserLayoutFields;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WorkFlowData implements Parcelable {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("user_id")
    @Expose
    private Integer userId;
    @SerializedName("layout_type")
    @Expose
    private Integer layoutType;
    @SerializedName("customer_limit")
    @Expose
    private Integer customerLimit;
    @SerializedName("fields")
    @Expose
    private Fields fields;
    @SerializedName("auto_assign")
    @Expose
    private AutoAssign autoAssign;


    /**
     * Does a linear scan and returns the first item whose label equals name. It returns null if
     * name is null, if fields is null, if the list is null, or if no label matches.
     */
    public AppOptionalFieldsItem getAppOptionalField(String name) {
        if (name != null && fields != null) {
            ArrayList<AppOptionalFieldsItem> appOptionalFields = fields.getAppOptionalFields();
            if (appOptionalFields == null) {
                return null;
            }

            for (AppOptionalFieldsItem appOptionalField : appOptionalFields) {
                // String.equals is case-sensitive, so a stored label "Signature" would not match a
                // query for "signature".
                if (appOptionalField.getLabel().equals(name)) {
                    return appOptionalField;
                }
            }
        }
        return null;
    }

    public boolean isDecline() {
        // This is the same test as hasAppOptionalField("accept"). It is true only when an "accept"
        // item exists and its value is 1.
        AppOptionalFieldsItem appOptionalField = getAppOptionalField("accept");
        if (appOptionalField != null) {
            return appOptionalField.getValue() == 1;
        }
        return false;
    }

    public  int getAutoArrivalDistance()
    {
        AppOptionalFieldsItem appOptionalField = getAppOptionalField("auto_arrival_distance");
        if (appOptionalField != null) {
            // Returns the stored value unchanged. For example, an item with value 200 returns 200.
            return   appOptionalField.getValue() ;
        }
        // -1 means the "auto_arrival_distance" item is absent, or the lookup could not run because
        // name or fields was null.
        return -1;
    }

    public boolean hasSignature() {
        // Each of the flag methods below passes its own label to hasAppOptionalField and so
        // follows the same rule as that method.
        return hasAppOptionalField("signature");
    }

    public boolean hasImages() {
        return hasAppOptionalField("images");
    }

    public boolean hasImagesCaption() {
        return hasAppOptionalField("images_caption");
    }

    public boolean isDeliveryDisable() {
        return hasAppOptionalField("is_delivery_disabled");
    }

    public boolean isHideCancelOption() {
        return hasAppOptionalField("cancel_btn");
    }

    public boolean isHideFailedOption() {
        return hasAppOptionalField("failed_btn");
    }

    public boolean hasNotes() {
        return hasAppOptionalField("notes");
    }

    public boolean hasBarcode() {
        return hasAppOptionalField("barcode");
    }

    public boolean isTrackingRatingDisabled() {
       return hasAppOptionalField("disable_rating");
    }

    /**
     * For example, {label "notes", value 1} gives true, {label "notes", value 0} gives false, and
     * a list with no "notes" item also gives false. Any value other than 1, such as 2, also gives
     * false.
     */
    public boolean hasAppOptionalField(String name) {
        AppOptionalFieldsItem appOptionalField = getAppOptionalField(name);
        if (appOptionalField != null) {
            return appOptionalField.getValue() == 1;
        }
        return false;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getCustomerLimit() {
        return customerLimit;
    }

    public void setCustomerLimit(Integer details) {
        this.customerLimit = details;
    }

    public Fields getFields() {
        return fields;
    }

    public AutoAssign getAutoAssign() {
        return autoAssign;
    }


    /**
     * Reads in the same order writeToParcel writes: id, userId, layoutType, customerLimit, fields,
     * autoAssign.
     */
    private WorkFlowData(Parcel in) {
        // readString returns null when the writer passed null, so a null id survives the round
        // trip.
        id = in.readString();
        // The presence byte from writeToParcel comes first. If it is 0 the field was null and no
        // int follows; otherwise the int is read next.
        if (in.readByte() == 0) {
            userId = null;
        } else {
            userId = in.readInt();
        }
        if (in.readByte() == 0) {
            layoutType = null;
        } else {
            layoutType = in.readInt();
        }
        if (in.readByte() == 0) {
            customerLimit = null;
        } else {
            customerLimit = in.readInt();
        }
        // Both nested objects are read with their own class loader so that their Parcelable
        // creators can be found. They must stay last and in this order to match writeToParcel.
        fields = in.readParcelable(Fields.class.getClassLoader());
        autoAssign = in.readParcelable(AutoAssign.class.getClassLoader());
    }

    /**
     * This public no-argument constructor lets Gson create an instance before it fills the
     * annotated fields.
     */
    public WorkFlowData() {
    }

    public static final Creator<WorkFlowData> CREATOR = new Creator<WorkFlowData>() {
        @Override
        public WorkFlowData createFromParcel(Parcel in) {
            return new WorkFlowData(in);
        }

        @Override
        public WorkFlowData[] newArray(int size) {
            return new WorkFlowData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // Writing a 0 or 1 byte ahead of each Integer keeps null apart from any int value,
        // including 0.
        if (userId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(userId);
        }
        if (layoutType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(layoutType);
        }
        if (customerLimit == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(customerLimit);
        }
        // writeParcelable records each object's class along with its data, and that is what
        // readParcelable relies on when reading them back.
        dest.writeParcelable(fields, flags);
        dest.writeParcelable(autoAssign, flags);
    }
}
