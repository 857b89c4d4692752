/*
 * Describes one fleet member as the server sends it: identity and login data, position, device and
 * network state, vehicle details, ratings, status flags, permissions and team. Gson fills the
 * fields from the @SerializedName keys, and no setters are present, so instances come either from
 * Gson or from the private Parcel constructor. Most getters return the raw field. getPhone and
 * getStoreVersion substitute "-" for null or empty, and getDeviceType substitutes -1 for null. The
 * Parcel format writes Strings with writeString and Integers with writeValue, so null values of
 * either kind survive a round trip.
 */
package com.lordato.models.agentdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FleetDetail implements Parcelable {

    private static final long serialVersionUID = -1174432948741373389L;

        @SerializedName("fleet_id")
        @Expose
        private String fleetId;
        /**
         * Numeric fields are Integer rather than int, so a key missing from the JSON stays null
         * instead of becoming 0.
         */
        @SerializedName("is_deleted")
        @Expose
        private Integer isDeleted;
        @SerializedName("email")
        @Expose
        private String email;
        @SerializedName("login_id")
        @Expose
        private String loginId;
        @SerializedName("tags")
        @Expose
        private String tags;
        @SerializedName("access_token")
        @Expose
        private String accessToken;
        @SerializedName("first_name")
        @Expose
        private String firstName;
        @SerializedName("last_name")
        @Expose
        private String lastName;
        @SerializedName("username")
        @Expose
        private String username;
        @SerializedName("password")
        @Expose
        private String password;
        @SerializedName("phone")
        @Expose
        private String phone;
        /**
         * Latitude and longitude stay as the strings received. Nothing in this class parses them
         * into numbers.
         */
        @SerializedName("latitude")
        @Expose
        private String latitude;
        @SerializedName("longitude")
        @Expose
        private String longitude;
        @SerializedName("location_update_datetime")
        @Expose
        private String locationUpdateDatetime;
        @SerializedName("last_updated_local_time")
        @Expose
        private String lastUpdatedLocalTime;
        @SerializedName("fleet_image")
        @Expose
        private String fleetImage;
        @SerializedName("fleet_thumb_image")
        @Expose
        private String fleetThumbImage;
        @SerializedName("device_type")
        @Expose
        private Integer deviceType;
        @SerializedName("device_token")
        @Expose
        private String deviceToken;
        @SerializedName("device_os")
        @Expose
        private String deviceOs;
        @SerializedName("device_desc")
        @Expose
        private String deviceDesc;
        @SerializedName("has_gps_accuracy")
        @Expose
        private Integer hasGpsAccuracy;
        @SerializedName("has_network")
        @Expose
        private Integer hasNetwork;
        @SerializedName("has_mock_loc")
        @Expose
        private Integer hasMockLoc;
        @SerializedName("battery_level")
        @Expose
        private Integer batteryLevel;
        @SerializedName("imei_number")
        @Expose
        private String imeiNumber;
        @SerializedName("app_versioncode")
        @Expose
        private String appVersioncode;
        @SerializedName("store_version")
        @Expose
        private String storeVersion;
        @SerializedName("verification_token")
        @Expose
        private String verificationToken;
        @SerializedName("registration_status")
        @Expose
        private Integer registrationStatus;
        @SerializedName("transport_type")
        @Expose
        private Integer transportType;
        @SerializedName("transport_desc")
        @Expose
        private String transportDesc;
        @SerializedName("license")
        @Expose
        private String license;
        @SerializedName("color")
        @Expose
        private String color;
        @SerializedName("user_id")
        @Expose
        private Integer userId;
        @SerializedName("is_active")
        @Expose
        private Integer isActive;
        @SerializedName("is_available")
        @Expose
        private Integer isAvailable;
        @SerializedName("status")
        @Expose
        private Integer status;
        @SerializedName("total_rating")
        @Expose
        private Integer totalRating;
        @SerializedName("total_rated_tasks")
        @Expose
        private Integer totalRatedTasks;
        @SerializedName("noti_tone")
        @Expose
        private String notiTone;
        @SerializedName("creation_datetime")
        @Expose
        private String creationDatetime;
        @SerializedName("last_login_datetime")
        @Expose
        private String lastLoginDatetime;
        @SerializedName("timezone")
        @Expose
        private String timezone;
        /**
         * This is a separate JSON key from location_update_datetime and last_updated_local_time.
         * Each of the three is stored and returned unchanged.
         */
        @SerializedName("last_updated_location_time")
        @Expose
        private String last_updated_location_time;

        /**
         * view_status and edit_status are exposed through getViewStatus and getEditStatus at the
         * end of the class.
         */
        @SerializedName("view_status")
        @Expose
        private Integer view_status;
        @SerializedName("edit_status")
        @Expose
        private Integer edit_status;


        /**
         * teamName is the last value in the Parcel format, after edit_status.
         */
        @SerializedName("team_name")
        @Expose
        private String teamName;


    /**
     * This no-argument constructor lets Gson create the object before it fills the annotated
     * fields.
     */
    public FleetDetail() {
        }

        public String getFleetId() {
                return fleetId;
        }

        public Integer getIsDeleted() {
                return isDeleted;
        }

        public String getEmail() {
                return email;
        }


    public String getLoginId() {
        return loginId;
    }

    public String getTags() {
                return tags;
        }

        public String getAccessToken() {
                return accessToken;
        }

        public String getFirstName() {
                return firstName;
        }

        public String getLastName() {
                return lastName;
        }

        public String getUsername() {
                return username;
        }

        public String getPassword() {
                return password;
        }

        public String getPhone() {
            // isEmpty checks only for length 0. So "" and null return "-", but a single space is
            // returned as " ".
            if (phone == null || phone.isEmpty()) {
                return "-";
            }
                return phone;
        }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLocationUpdateDatetime() {
        return locationUpdateDatetime;
    }

    public String getLastUpdatedLocalTime() {
        return lastUpdatedLocalTime;
    }

    public String getFleetImage() {
        return fleetImage;
    }

    public String getFleetThumbImage() {
        return fleetThumbImage;
    }

    public Integer getDeviceType() {
        // Returns -1 in place of null, so callers of this getter never get null even though the
        // return type is Integer. For example, a missing "device_type" gives -1 and a value of 2
        // gives 2.
        return deviceType == null ? -1 : deviceType;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getDeviceOs() {
                return deviceOs;
        }

        public String getDeviceDesc() {
                return deviceDesc;
        }

        public Integer getHasGpsAccuracy() {
                return hasGpsAccuracy;
        }

        public Integer getHasNetwork() {
                return hasNetwork;
        }

        public Integer getHasMockLoc() {
                return hasMockLoc;
        }

        public Integer getBatteryLevel() {
                return batteryLevel;
        }

        public String getImeiNumber() {
                return imeiNumber;
        }

        public String getAppVersioncode() {
                return appVersioncode;
        }

        public String getStoreVersion() {
            // Uses the same rule as getPhone: null or "" becomes "-", and any other string, even
            // whitespace, is returned as is.
            if (storeVersion == null || storeVersion.isEmpty()) {
                return "-";
            }
                return storeVersion;

        }

        public String getVerificationToken() {
                return verificationToken;
        }

        public Integer getRegistrationStatus() {
                return registrationStatus;
        }

        public Integer getTransportType() {
                return transportType;
        }

        public String getTransportDesc() {
                return transportDesc;
        }

        public String getLicense() {
                return license;
        }


    public String getColor() {
        return color;
    }

    public Integer getUserId() {
                return userId;
        }

        public Integer getIsActive() {
                return isActive;
        }

        public Integer getIsAvailable() {
                return isAvailable;
        }

        public Integer getStatus() {
                return status;
        }

        public Integer getTotalRating() {
                return totalRating;
        }

        public Integer getTotalRatedTasks() {
                return totalRatedTasks;
        }

        public String getNotiTone() {
                return notiTone;
        }

        public String getCreationDatetime() {
                return creationDatetime;
        }

        public String getLastLoginDatetime() {
                return lastLoginDatetime;
        }

        public String getTimezone() {
                return timezone;
        }

    public String getLast_updated_location_time() {
        return last_updated_location_time;
    }


    public String getTeamName() {
        return teamName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the wire format. Every write must match the read in the same position in the
     * Parcel constructor: 48 values, from fleetId through teamName.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and readString gives null back in the same position.
        dest.writeString(this.fleetId);
        // writeValue stores a type tag before the value, or only a null tag, which lets readValue
        // return null or the Integer unchanged.
        dest.writeValue(this.isDeleted);
        dest.writeString(this.email);
        dest.writeString(this.loginId);
        dest.writeString(this.tags);
        dest.writeString(this.accessToken);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.username);
        dest.writeString(this.password);
        // The raw field is written, not getPhone's "-" substitute, so a null phone is still null
        // after the round trip.
        dest.writeString(this.phone);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.locationUpdateDatetime);
        dest.writeString(this.lastUpdatedLocalTime);
        dest.writeString(this.fleetImage);
        dest.writeString(this.fleetThumbImage);
        // The raw deviceType is written, so a null stays null in the Parcel, while getDeviceType
        // keeps returning -1 for it.
        dest.writeValue(this.deviceType);
        dest.writeString(this.deviceToken);
        dest.writeString(this.deviceOs);
        dest.writeString(this.deviceDesc);
        dest.writeValue(this.hasGpsAccuracy);
        dest.writeValue(this.hasNetwork);
        dest.writeValue(this.hasMockLoc);
        dest.writeValue(this.batteryLevel);
        dest.writeString(this.imeiNumber);
        dest.writeString(this.appVersioncode);
        dest.writeString(this.storeVersion);
        dest.writeString(this.verificationToken);
        dest.writeValue(this.registrationStatus);
        dest.writeValue(this.transportType);
        dest.writeString(this.transportDesc);
        dest.writeString(this.license);
        dest.writeString(this.color);
        dest.writeValue(this.userId);
        dest.writeValue(this.isActive);
        dest.writeValue(this.isAvailable);
        dest.writeValue(this.status);
        dest.writeValue(this.totalRating);
        dest.writeValue(this.totalRatedTasks);
        dest.writeString(this.notiTone);
        dest.writeString(this.creationDatetime);
        dest.writeString(this.lastLoginDatetime);
        dest.writeString(this.timezone);
        dest.writeString(this.last_updated_location_time);
        dest.writeValue(this.view_status);
        dest.writeValue(this.edit_status);

        // Any field added later must be written and read at the same position on both sides, or
        // every value after it shifts.
        dest.writeString(this.teamName);
    }

    /**
     * The constructor is private, so the only way to build an instance from a Parcel is through
     * CREATOR.
     */
    private FleetDetail(Parcel in) {
        this.fleetId = in.readString();
        // Each Integer read is cast from Object. If the reads and writes fall out of step, this
        // cast can meet a String and throw ClassCastException rather than quietly mixing up
        // values.
        this.isDeleted = (Integer) in.readValue(Integer.class.getClassLoader());
        this.email = in.readString();
        this.loginId = in.readString();
        this.tags = in.readString();
        this.accessToken = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.username = in.readString();
        this.password = in.readString();
        this.phone = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.locationUpdateDatetime = in.readString();
        this.lastUpdatedLocalTime = in.readString();
        this.fleetImage = in.readString();
        this.fleetThumbImage = in.readString();
        this.deviceType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.deviceToken = in.readString();
        this.deviceOs = in.readString();
        this.deviceDesc = in.readString();
        this.hasGpsAccuracy = (Integer) in.readValue(Integer.class.getClassLoader());
        this.hasNetwork = (Integer) in.readValue(Integer.class.getClassLoader());
        this.hasMockLoc = (Integer) in.readValue(Integer.class.getClassLoader());
        this.batteryLevel = (Integer) in.readValue(Integer.class.getClassLoader());
        this.imeiNumber = in.readString();
        this.appVersioncode = in.readString();
        // storeVersion is read back raw, so getStoreVersion applies its "-" substitution again
        // after unparceling.
        this.storeVersion = in.readString();
        this.verificationToken = in.readString();
        this.registrationStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.transportType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.transportDesc = in.readString();
        this.license = in.readString();
        this.color = in.readString();
        this.userId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isActive = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isAvailable = (Integer) in.readValue(Integer.class.getClassLoader());
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
        this.totalRating = (Integer) in.readValue(Integer.class.getClassLoader());
        this.totalRatedTasks = (Integer) in.readValue(Integer.class.getClassLoader());
        this.notiTone = in.readString();
        this.creationDatetime = in.readString();
        this.lastLoginDatetime = in.readString();
        this.timezone = in.readString();
        this.last_updated_location_time = in.readString();
        this.view_status = (Integer) in.readValue(Integer.class.getClassLoader());
        this.edit_status = (Integer) in.readValue(Integer.class.getClassLoader());

        // This must stay the final read because teamName is the final write.
        this.teamName = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel, and to build the typed lists in
     * Data through createTypedArrayList.
     */
    public static final Creator<FleetDetail> CREATOR = new Creator<FleetDetail>() {
        @Override
        public FleetDetail createFromParcel(Parcel source) {
            return new FleetDetail(source);
        }

        @Override
        public FleetDetail[] newArray(int size) {
            return new FleetDetail[size];
        }
    };

    /**
     * Returns the raw value, which is null when "view_status" was absent from the JSON.
     */
    public Integer getViewStatus() {
        return view_status;
    }

    /**
     * Returns the raw value, which is null when "edit_status" was absent from the JSON.
     */
    public Integer getEditStatus() {
        return edit_status;
    }
}
