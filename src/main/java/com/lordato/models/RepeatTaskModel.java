/*
 * Holds the settings of a repeating task: a mode string, chosen week days as integers, two
 * independent end flags (end on a date, or end after a number of occurrences), the end date in
 * both Date and string form, and a summary. It passes these between Android components as a
 * Parcelable. writeToParcel and the private Parcel constructor must keep the same field order,
 * because the parcel stores values by position only. Nothing here keeps the date string and the
 * Date in step.
 */
package com.lordato.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RepeatTaskModel implements Parcelable {
    /**
     * Both constructors assign every field, so these initial values are always replaced. In
     * particular, endsOnDate holds the current time only until a constructor body runs.
     */
    private String repeatTaskMode = "";
    private ArrayList<Integer> repeatTaskWeekDays = new ArrayList<>();
    private boolean isEndsOn = false;
    private boolean isEndsAfter = false;
    private String endsOnDateString = "";
    private Date endsOnDate = Calendar.getInstance().getTime();
    private String endsAfterOccurances = "";
    private String summary = "";

    private RepeatTaskModel(Parcel in) {
        repeatTaskMode = in.readString();
        // readList appends into the list it is given, so a fresh list is created first. The
        // Integer class loader is supplied for the stored values.
        repeatTaskWeekDays = new ArrayList<>();
        in.readList(repeatTaskWeekDays, Integer.class.getClassLoader());
        // A stored byte of 1 means true and 0 means false, matching the writes in writeToParcel.
        isEndsOn = in.readByte() != 0;
        isEndsAfter = in.readByte() != 0;
        endsOnDateString = in.readString();
        long tmpEndsOnDate = in.readLong();
        // -1 marks a missing date
        endsOnDate = tmpEndsOnDate != -1 ? new Date(tmpEndsOnDate) : null;
        endsAfterOccurances = in.readString();
        summary = in.readString();
    }

    public static final Creator<RepeatTaskModel> CREATOR = new Creator<RepeatTaskModel>() {
        @Override
        public RepeatTaskModel createFromParcel(Parcel in) {
            return new RepeatTaskModel(in);
        }

        @Override
        public RepeatTaskModel[] newArray(int size) {
            return new RepeatTaskModel[size];
        }
    };

    public String getEndsAfterOccurances() {
        return endsAfterOccurances;
    }

    public Date getEndsOnDate() {
        return endsOnDate;
    }

    public String getEndsOnDateString() {
        return endsOnDateString;
    }

    public String getRepeatTaskMode() {
        return repeatTaskMode;
    }

    public ArrayList<Integer> getRepeatTaskWeekDays() {
        return repeatTaskWeekDays;
    }

    /**
     * Unlike the other getters, this one turns null into an empty string, so a null summary passed
     * to the constructor reads back as "".
     */
    public String getSummary() {
        return summary == null ? "" : summary;
    }

    public boolean isEndsAfter() {
        return isEndsAfter;
    }

    public boolean isEndsOn() {
        return isEndsOn;
    }

    public void setEndsAfter(boolean endsAfter) {
        isEndsAfter = endsAfter;
    }

    public void setEndsAfterOccurances(String endsAfterOccurances) {
        this.endsAfterOccurances = endsAfterOccurances;
    }

    public void setEndsOn(boolean endsOn) {
        isEndsOn = endsOn;
    }

    public void setEndsOnDate(Date endsOnDate) {
        this.endsOnDate = endsOnDate;
    }

    public void setEndsOnDateString(String endsOnDateString) {
        this.endsOnDateString = endsOnDateString;
    }

    public void setRepeatTaskMode(String repeatTaskMode) {
        this.repeatTaskMode = repeatTaskMode;
    }

    public void setRepeatTaskWeekDays(ArrayList<Integer> repeatTaskWeekDays) {
        this.repeatTaskWeekDays = repeatTaskWeekDays;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public static Creator<RepeatTaskModel> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order the Parcel constructor reads: mode, week days, the two flags, date
        // string, date millis, occurrence count, then summary.
        dest.writeString(repeatTaskMode);
        dest.writeList(repeatTaskWeekDays);
        dest.writeByte((byte) (isEndsOn ? 1 : 0));
        dest.writeByte((byte) (isEndsAfter ? 1 : 0));
        dest.writeString(endsOnDateString);
        // A null date is written as -1L, which the constructor turns back into null. A date of
        // 1000 ms is written as 1000 and read back as the same instant.
        dest.writeLong(endsOnDate != null ? endsOnDate.getTime() : -1L);
        dest.writeString(endsAfterOccurances);
        dest.writeString(summary);
    }

    /**
     * Stores each argument as given, nulls included; only getSummary later masks a null.
     */
    public RepeatTaskModel(String repeatTaskMode, ArrayList<Integer> repeatTaskWeekDays, boolean isEndsOn, boolean isEndsAfter, String endsOnDateString, Date endsOnDate, String endsAfterOccurances, String summary) {
        this.repeatTaskMode = repeatTaskMode;
        this.repeatTaskWeekDays = repeatTaskWeekDays;
        this.isEndsOn = isEndsOn;
        this.isEndsAfter = isEndsAfter;
        this.endsOnDateString = endsOnDateString;
        this.endsOnDate = endsOnDate;
        this.endsAfterOccurances = endsAfterOccurances;
        this.summary = summary;
    }
}
