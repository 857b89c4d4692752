package com.lordato.models.MerchantDataModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The type Preview data.
 */
public class PreviewData implements Parcelable
{
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("total_agents")
    @Expose
    private int totalAgents;
    @SerializedName("document")
    @Expose
    private List<DocumentItem> document;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @SerializedName("failed_task")
    @Expose
    private int failedTask;
    @SerializedName("merchant_id")
    @Expose
    private int merchantId;
    @SerializedName("completed_task")
    @Expose
    private int completedTask;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * Set to null explicitly, which is the same value an unset field gets. geofence is not written
     * to the Parcel, so an instance rebuilt by CREATOR always has geofence null, whatever the JSON
     * held.
     */
    @SerializedName("geofence")
    @Expose
    private List<Object> geofence = null;
    @SerializedName("merchant_rating")
    @Expose
    private String merchantRating;
    @SerializedName("phone")
    @Expose
    private String phone;
    /**
     * A boxed Integer, so a missing or null is_active stays different from 0. The int counts above
     * default to 0 when their key is absent.
     */
    @SerializedName("is_active")
    @Expose
    private Integer isActive;

    /**
     * Gets address.
     *
     * @return the address
     */
    public String getAddress() {
        return address;
    }

    /**
     * Sets address.
     *
     * @param address the address
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Gets total agents.
     *
     * @return the total agents
     */
    public int getTotalAgents() {
        return totalAgents;
    }

    /**
     * Sets total agents.
     *
     * @param totalAgents the total agents
     */
    public void setTotalAgents(int totalAgents) {
        this.totalAgents = totalAgents;
    }

    /**
     * Gets document.
     *
     * @return the document
     */
    public List<DocumentItem> getDocument() {
        return document;
    }

    /**
     * Sets document.
     *
     * @param document the document
     */
    public void setDocument(List<DocumentItem> document) {
        this.document = document;
    }

    /**
     * Gets last name.
     *
     * @return the last name
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * Sets last name.
     *
     * @param lastName the last name
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Gets failed task.
     *
     * @return the failed task
     */
    public int getFailedTask() {
        return failedTask;
    }

    /**
     * Sets failed task.
     *
     * @param failedTask the failed task
     */
    public void setFailedTask(int failedTask) {
        this.failedTask = failedTask;
    }

    /**
     * Gets merchant id.
     *
     * @return the merchant id
     */
    public int getMerchantId() {
        return merchantId;
    }

    /**
     * Sets merchant id.
     *
     * @param merchantId the merchant id
     */
    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * Gets completed task.
     *
     * @return the completed task
     */
    public int getCompletedTask() {
        return completedTask;
    }

    /**
     * Sets completed task.
     *
     * @param completedTask the completed task
     */
    public void setCompletedTask(int completedTask) {
        this.completedTask = completedTask;
    }

    /**
     * Gets first name.
     *
     * @return the first name
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * Sets first name.
     *
     * @param firstName the first name
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * Gets email.
     *
     * @return the email
     */
    public String getEmail() {
        return email;
    }

    /**
     * Sets email.
     *
     * @param email the email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Gets geofence.
     *
     * @return the geofence
     */
    public List<Object> getGeofence() {
        return geofence;
    }

    /**
     * Sets geofence.
     *
     * @param geofence the geofence
     */
    public void setGeofence(List<Object> geofence) {
        this.geofence = geofence;
    }

    /**
     * Gets merchant rating.
     *
     * @return the merchant rating
     */
    public String getMerchantRating() {
        return merchantRating;
    }

    /**
     * Sets merchant rating.
     *
     * @param merchantRating the merchant rating
     */
    public void setMerchantRating(String merchantRating) {
        this.merchantRating = merchantRating;
    }

    /**
     * Gets phone.
     *
     * @return the phone
     */
    public String getPhone() {
        return phone;
    }

    /**
     * Gets is active.
     *
     * @return the is active
     */
    public Integer getIsActive() {
        return isActive;
    }

    /**
     * Sets is active.
     *
     * @param isActive the is active
     */
    public void setIsActive(Integer isActive) {
        this.isActive = isActive;
    }
    @Override
    public int describeContents()
    {
        return 0;
    }
    /**
     * The write order is the Parcel format. The constructor below reads the same twelve values in
     * the same sequence, so any change must be made on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(address);
        dest.writeInt(totalAgents);
        // writeTypedList accepts a null list and marks it, so createTypedArrayList returns null
        // rather than an empty list. Elements are written without their class name, so the reader
        // must supply the element type.
        dest.writeTypedList(document);
        dest.writeString(lastName);
        dest.writeInt(failedTask);
        dest.writeInt(merchantId);
        dest.writeInt(completedTask);
        dest.writeString(firstName);
        dest.writeString(email);
        dest.writeString(merchantRating);
        dest.writeString(phone);
        // writeValue tags the value with its type, which lets a null isActive survive the round
        // trip. writeInt would have to unbox the value and would throw on null.
        dest.writeValue(isActive);
    }
    PreviewData(Parcel in)
    {
        address=in.readString();
        totalAgents=in.readInt();
        // Must use DocumentItem.CREATOR to match the typed layout that writeTypedList produced.
        document=in.createTypedArrayList(DocumentItem.CREATOR);
        lastName=in.readString();
        failedTask=in.readInt();
        merchantId=in.readInt();
        completedTask=in.readInt();
        firstName=in.readString();
        email=in.readString();
        merchantRating=in.readString();
        phone=in.readString();
        // A null class loader is enough here because readValue decodes Integer from its type tag.
        isActive= (Integer) in.readValue(null);
    }
    public static final Creator<PreviewData> CREATOR = new Parcelable.Creator<PreviewData>()
    {
        @Override
        public PreviewData createFromParcel(Parcel in)
        {
            return new PreviewData(in);
        }

        @Override
        public PreviewData[] newArray(int size)
        {
            return new PreviewData[size];
        }
    };
}
