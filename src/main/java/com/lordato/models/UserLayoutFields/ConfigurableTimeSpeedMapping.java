/*
 * Holds one nullable Integer speed value for each of the 24 hours of the day, keyed in JSON by
 * four-digit hour strings from "0000" to "2300", and carries them between Android components as a
 * Parcelable. Gson fills the fields by their @SerializedName keys. setSpeedForTimeRange writes one
 * hour by its 0 to 23 index, setSameSpeed writes one value into all 24 hours, and getSameSpeed
 * reports whether the hours agree. The parcel constructor and writeToParcel move the 24 values in
 * one fixed order that starts at 1000 and wraps round to 0900, and both must keep that order.
 * PoolParameters nests an instance as its configurableTimeSpeedMapping field.
 */
package com.lordato.models.UserLayoutFields;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigurableTimeSpeedMapping implements Parcelable {
    /**
     * Android rebuilds instances through this CREATOR; createFromParcel passes the parcel to the
     * protected constructor, which reads the hours in the order writeToParcel wrote them.
     */
    public static final Creator<ConfigurableTimeSpeedMapping> CREATOR = new Creator<ConfigurableTimeSpeedMapping>() {
        @Override
        public ConfigurableTimeSpeedMapping createFromParcel(Parcel source) {
            return new ConfigurableTimeSpeedMapping(source);
        }

        @Override
        public ConfigurableTimeSpeedMapping[] newArray(int size) {
            return new ConfigurableTimeSpeedMapping[size];
        }
    };
    @SerializedName("1000")
    @Expose
    private Integer _1000;
    @SerializedName("1100")
    @Expose
    private Integer _1100;
    @SerializedName("1200")
    @Expose
    private Integer _1200;
    @SerializedName("1300")
    @Expose
    private Integer _1300;
    @SerializedName("1400")
    @Expose
    private Integer _1400;
    @SerializedName("1500")
    @Expose
    private Integer _1500;
    @SerializedName("1600")
    @Expose
    private Integer _1600;
    @SerializedName("1700")
    @Expose
    private Integer _1700;
    @SerializedName("1800")
    @Expose
    private Integer _1800;
    @SerializedName("1900")
    @Expose
    private Integer _1900;
    @SerializedName("2000")
    @Expose
    private Integer _2000;
    @SerializedName("2100")
    @Expose
    private Integer _2100;
    @SerializedName("2200")
    @Expose
    private Integer _2200;
    @SerializedName("2300")
    @Expose
    private Integer _2300;
    /**
     * Midnight comes after 2300 in this declaration and parcel order, whereas getSameSpeed starts
     * its array from this field.
     */
    @SerializedName("0000")
    @Expose
    private Integer _0000;
    @SerializedName("0100")
    @Expose
    private Integer _0100;
    @SerializedName("0200")
    @Expose
    private Integer _0200;
    @SerializedName("0300")
    @Expose
    private Integer _0300;
    @SerializedName("0400")
    @Expose
    private Integer _0400;
    @SerializedName("0500")
    @Expose
    private Integer _0500;
    @SerializedName("0600")
    @Expose
    private Integer _0600;
    @SerializedName("0700")
    @Expose
    private Integer _0700;
    @SerializedName("0800")
    @Expose
    private Integer _0800;
    @SerializedName("0900")
    @Expose
    private Integer _0900;

    /**
     * Reads the 24 values in exactly the order writeToParcel wrote them, 1000 through 2300 and
     * then 0000 through 0900; readValue restores a null that writeValue wrote, so unset hours stay
     * null. Reordering either list without the other would shift values onto the wrong hours.
     */
    protected ConfigurableTimeSpeedMapping(Parcel in) {
        this._1000 = (Integer) in.readValue(Integer.class.getClassLoader());
        this._1100 = (Integer) in.readValue(Integer.class.getClassLoader());
        this._1200 = (Integer) in.readValue(Integer.class.getClassLoader());
        this._1300 = (Integer) in.readValue(Integer.class.getClassLoader());
        this._1400 = (Integer) in.readValue(Integer.class.getClassLoader());
        this._1500 = (Integer) in.readValue(Integer.class.getClassLoader());
        this._1600 = (Integer) in.readValue(Integer.class.getClassLoader());
        this._1700 = (Integer) in.readValue(Integer.class.getClassLoader());
        this._1800 = (Integer) in.readValue(Integer.class.getClassLoader());
        this._1900 = (Integer) in.readValue(Integer.class.getClassLoader());
        this._2000 = (Integer) in.readValue(Integer.class.getClassLoader());
        this._2100 = (Integer) in.readValue(Integer.class.getClassLoader());
        this._2200 = (Integer) in.readValue(Integer.class.getClassLoader());
        this._2300 = (Integer) in.readValue(Integer.class.getClassLoader());
        this._0000 = (Integer) in.readValue(Integer.class.getClassLoader());
        this._0100 = (Integer) in.readValue(Integer.class.getClassLoader());
        this._0200 = (Integer) in.readValue(Integer.class.getClassLoader());
        this._0300 = (Integer) in.readValue(Integer.class.getClassLoader());
        this._0400 = (Integer) in.readValue(Integer.class.getClassLoader());
        this._0500 = (Integer) in.readValue(Integer.class.getClassLoader());
        this._0600 = (Integer) in.readValue(Integer.class.getClassLoader());
        this._0700 = (Integer) in.readValue(Integer.class.getClassLoader());
        this._0800 = (Integer) in.readValue(Integer.class.getClassLoader());
        this._0900 = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Leaves all 24 hours null; Gson uses this constructor before filling fields, and callers can
     * fill hours afterwards with setSameSpeed or setSpeedForTimeRange.
     */
    public ConfigurableTimeSpeedMapping() {
    }

    /**
     * Each getter and setter stores or returns the boxed value as it is, with no range check, so
     * null is a legal value for any hour.
     */
    public Integer get0000() {
        return _0000;
    }

    public void set0000(Integer _0000) {
        this._0000 = _0000;
    }

    public Integer get0100() {
        return _0100;
    }

    public void set0100(Integer _0100) {
        this._0100 = _0100;
    }

    public Integer get0200() {
        return _0200;
    }

    public void set0200(Integer _0200) {
        this._0200 = _0200;
    }

    public Integer get0300() {
        return _0300;
    }

    public void set0300(Integer _0300) {
        this._0300 = _0300;
    }

    public Integer get0400() {
        return _0400;
    }

    public void set0400(Integer _0400) {
        this._0400 = _0400;
    }

    public Integer get0500() {
        return _0500;
    }

    public void set0500(Integer _0500) {
        this._0500 = _0500;
    }

    public Integer get0600() {
        return _0600;
    }

    public void set0600(Integer _0600) {
        this._0600 = _0600;
    }

    public Integer get0700() {
        return _0700;
    }

    public void set0700(Integer _0700) {
        this._0700 = _0700;
    }

    public Integer get0800() {
        return _0800;
    }

    public void set0800(Integer _0800) {
        this._0800 = _0800;
    }

    public Integer get0900() {
        return _0900;
    }

    public void set0900(Integer _0900) {
        this._0900 = _0900;
    }

    public Integer get1000() {
        return _1000;
    }

    public Integer get1100() {
        return _1100;
    }

    public Integer get1200() {
        return _1200;
    }

    public Integer get1300() {
        return _1300;
    }

    public Integer get1400() {
        return _1400;
    }

    public Integer get1500() {
        return _1500;
    }

    public Integer get1600() {
        return _1600;
    }

    public Integer get1700() {
        return _1700;
    }

    public Integer get1800() {
        return _1800;
    }

    public Integer get1900() {
        return _1900;
    }

    public Integer get2000() {
        return _2000;
    }

    public Integer get2100() {
        return _2100;
    }

    public Integer get2200() {
        return _2200;
    }

    public Integer get2300() {
        return _2300;
    }

    public void set1000(Integer _1000) {
        this._1000 = _1000;
    }

    public void set1100(Integer _1100) {
        this._1100 = _1100;
    }

    public void set1200(Integer _1200) {
        this._1200 = _1200;
    }

    public void set1300(Integer _1300) {
        this._1300 = _1300;
    }

    public void set1400(Integer _1400) {
        this._1400 = _1400;
    }

    public void set1500(Integer _1500) {
        this._1500 = _1500;
    }

    public void set1600(Integer _1600) {
        this._1600 = _1600;
    }

    public void set1700(Integer _1700) {
        this._1700 = _1700;
    }

    public void set1800(Integer _1800) {
        this._1800 = _1800;
    }

    public void set1900(Integer _1900) {
        this._1900 = _1900;
    }

    public void set2000(Integer _2000) {
        this._2000 = _2000;
    }

    public void set2100(Integer _2100) {
        this._2100 = _2100;
    }

    public void set2200(Integer _2200) {
        this._2200 = _2200;
    }

    public void set2300(Integer _2300) {
        this._2300 = _2300;
    }

    /**
     * The speed shared by all 24 hours, or 0 when the hours differ or any is unset.
     */
    public int getSameSpeed() {
        // Lists the hours starting at midnight, so speeds[0] is the 0000 value that every hour is
        // compared against. Example: all hours at 40 returns 40; if 1300 holds 35 the loop returns
        // 0 on reaching it; if 0000 is null the first pass returns 0.
        Integer[] speeds = {_0000, _0100, _0200, _0300, _0400, _0500, _0600, _0700, _0800, _0900, _1000, _1100,
                _1200, _1300, _1400, _1500, _1600, _1700, _1800, _1900, _2000, _2100, _2200, _2300};
        for (Integer speed : speeds) {
            // The null check runs first, so equals is never called on a null element. A table
            // whose hours all hold 0 also returns 0, the same result as a mixed table.
            if (speed == null || !speed.equals(speeds[0])) {
                return 0;
            }
        }
        // Reached only when all 24 entries are non-null and equal, so unboxing speeds[0] cannot
        // meet a null.
        return speeds[0];
    }

    /**
     * Writes the one value into every hour through the individual setters, so afterwards no hour
     * is null and getSameSpeed returns rangeSpeed.
     */
    public void setSameSpeed(int rangeSpeed) {
        this.set0000(rangeSpeed);
        this.set0100(rangeSpeed);
        this.set0200(rangeSpeed);
        this.set0300(rangeSpeed);
        this.set0400(rangeSpeed);
        this.set0500(rangeSpeed);
        this.set0600(rangeSpeed);
        this.set0700(rangeSpeed);
        this.set0800(rangeSpeed);
        this.set0900(rangeSpeed);
        this.set1000(rangeSpeed);
        this.set1100(rangeSpeed);
        this.set1200(rangeSpeed);
        this.set1300(rangeSpeed);
        this.set1400(rangeSpeed);
        this.set1500(rangeSpeed);
        this.set1600(rangeSpeed);
        this.set1700(rangeSpeed);
        this.set1800(rangeSpeed);
        this.set1900(rangeSpeed);
        this.set2000(rangeSpeed);
        this.set2100(rangeSpeed);
        this.set2200(rangeSpeed);
        this.set2300(rangeSpeed);
    }

    /**
     * Maps an hour index to its field: 0 sets 0000, 13 sets 1300, 23 sets 2300. Only that one hour
     * changes, so calling this for some hours after setSameSpeed leaves the other hours at the
     * shared value.
     */
    public void setSpeedForTimeRange(int hours, int speedRange) {
        switch (hours) {
            case 0:
                this.set0000(speedRange);
                break;
            case 1:
                this.set0100(speedRange);
                break;
            case 2:
                this.set0200(speedRange);
                break;
            case 3:
                this.set0300(speedRange);
                break;
            case 4:
                this.set0400(speedRange);
                break;
            case 5:
                this.set0500(speedRange);
                break;
            case 6:
                this.set0600(speedRange);
                break;
            case 7:
                this.set0700(speedRange);
                break;
            case 8:
                this.set0800(speedRange);
                break;
            case 9:
                this.set0900(speedRange);
                break;
            case 10:
                this.set1000(speedRange);
                break;
            case 11:
                this.set1100(speedRange);
                break;
            case 12:
                this.set1200(speedRange);
                break;
            case 13:
                this.set1300(speedRange);
                break;
            case 14:
                this.set1400(speedRange);
                break;
            case 15:
                this.set1500(speedRange);
                break;
            case 16:
                this.set1600(speedRange);
                break;
            case 17:
                this.set1700(speedRange);
                break;
            case 18:
                this.set1800(speedRange);
                break;
            case 19:
                this.set1900(speedRange);
                break;
            case 20:
                this.set2000(speedRange);
                break;
            case 21:
                this.set2100(speedRange);
                break;
            case 22:
                this.set2200(speedRange);
                break;
            case 23:
                this.set2300(speedRange);
                break;
            // Any index outside 0 to 23, such as 24 or -1, is ignored without error and no field
            // changes.
            default:
                break;
        }
    }

    /**
     * Returns 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each hour with writeValue, which records a type tag and allows null, in the order
     * 1000 to 2300 followed by 0000 to 0900; the protected constructor reads them back in the same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this._1000);
        dest.writeValue(this._1100);
        dest.writeValue(this._1200);
        dest.writeValue(this._1300);
        dest.writeValue(this._1400);
        dest.writeValue(this._1500);
        dest.writeValue(this._1600);
        dest.writeValue(this._1700);
        dest.writeValue(this._1800);
        dest.writeValue(this._1900);
        dest.writeValue(this._2000);
        dest.writeValue(this._2100);
        dest.writeValue(this._2200);
        dest.writeValue(this._2300);
        // Midnight through 0900 are written last, after 2300, to match the read order.
        dest.writeValue(this._0000);
        dest.writeValue(this._0100);
        dest.writeValue(this._0200);
        dest.writeValue(this._0300);
        dest.writeValue(this._0400);
        dest.writeValue(this._0500);
        dest.writeValue(this._0600);
        dest.writeValue(this._0700);
        dest.writeValue(this._0800);
        dest.writeValue(this._0900);
    }
}
