/*
 * Keeps each value in a static field behind a plain getter and setter, so every caller in the
 * process reads the same object, and a setter replaces it for all of them. Only the task profile
 * reaches past memory: getTaskProfile loads it from PrefsManager when the field is empty, and
 * setTaskProfile writes it through. clear puts every field back to its initial value, so
 * afterwards the cache behaves as it did at process start. clear is package-private, so only code
 * in this package can reset the session.
 */
package com.lordato.session;

import android.content.Context;

import com.lordato.models.CustomersDetailsResponse.CustomerDetailsResponse;
import com.lordato.models.FormUserSettingsResponse.FormUserSettings;
import com.lordato.models.MerchantList.Merchant;
import com.lordato.models.UserLayoutFields.UserLayoutFieldResponse;
import com.lordato.models.agentdetails.AgentDetails;
import com.lordato.models.consignment.ConsignmentCount;
import com.lordato.models.dashboard.DashboardData;
import com.lordato.models.taskProfile.TaskProfile;
import com.lordato.utils.PrefsManager;

/**
 * <h1>DataCache</h1>
 * <p>
 * What one screen loaded and the next screens read: held in memory for the life of the process.
 * The open task's profile is also kept in the preferences, so its screens can read it back after
 * the process was restarted. clear() forgets everything (log out).
 * </p>
 */
public final class DataCache {

    /**
     * The one key the profile is stored under. getTaskProfile, setTaskProfile and clear must all
     * use it, or a cleared profile could still be read back.
     */
    private static final String KEY_TASK_PROFILE = "task_profile";

    private static DashboardData dashboardData;
    private static ConsignmentCount consignmentCount;
    private static CustomerDetailsResponse customerDetails;
    private static FormUserSettings formUserSettings;
    private static Merchant merchant;
    private static TaskProfile taskProfile;
    private static UserLayoutFieldResponse userLayoutFields;
    private static AgentDetails agentDetails;
    /**
     * True until the dashboard has been loaded once in this session.
     */
    private static boolean firstTime = true;
    /**
     * Starts false, and clear sets it back to false; nothing here changes it except
     * setMapFragmentVisible.
     */
    private static boolean mapFragmentVisible;

    private DataCache() {
    }

    public static DashboardData getDashboardData() {
        return dashboardData;
    }

    public static void setDashboardData(DashboardData data) {
        dashboardData = data;
    }

    public static ConsignmentCount getConsignmentCount() {
        return consignmentCount;
    }

    public static void setConsignmentCount(ConsignmentCount count) {
        consignmentCount = count;
    }

    public static CustomerDetailsResponse getCustomerDetails() {
        return customerDetails;
    }

    public static void setCustomerDetails(CustomerDetailsResponse details) {
        customerDetails = details;
    }

    public static FormUserSettings getFormUserSettings() {
        return formUserSettings;
    }

    public static void setFormUserSettings(FormUserSettings settings) {
        formUserSettings = settings;
    }

    /**
     * The merchant chosen on the home screen; null for the admin's own view.
     */
    public static Merchant getMerchant() {
        return merchant;
    }

    public static void setMerchant(Merchant selected) {
        merchant = selected;
    }

    /**
     * Memory wins: the preferences are read only when the field is null and a context is given,
     * and the result is kept so later calls skip the read. With a null context the method returns
     * whatever memory holds, possibly null. If nothing is stored either, the field stays null and
     * the next call reads the preferences again.
     */
    public static TaskProfile getTaskProfile(Context context) {
        if (taskProfile == null && context != null) {
            taskProfile = PrefsManager.getInstance(context).getObject(KEY_TASK_PROFILE, TaskProfile.class);
        }
        return taskProfile;
    }

    public static void setTaskProfile(Context context, TaskProfile profile) {
        // Memory is updated even without a context. With a null context the stored copy keeps the
        // previous profile, and getTaskProfile would load that one after a restart.
        taskProfile = profile;
        if (context != null) {
            PrefsManager.getInstance(context).putObject(KEY_TASK_PROFILE, profile);
        }
    }

    public static UserLayoutFieldResponse getUserLayoutFields() {
        return userLayoutFields;
    }

    public static void setUserLayoutFields(UserLayoutFieldResponse fields) {
        userLayoutFields = fields;
    }

    public static AgentDetails getAgentDetails() {
        return agentDetails;
    }

    public static void setAgentDetails(AgentDetails details) {
        agentDetails = details;
    }

    public static boolean isFirstTime() {
        return firstTime;
    }

    public static void setFirstTime(boolean isFirstTime) {
        firstTime = isFirstTime;
    }

    public static boolean isMapFragmentVisible() {
        return mapFragmentVisible;
    }

    public static void setMapFragmentVisible(boolean visible) {
        mapFragmentVisible = visible;
    }

    /**
     * Forgets the session's data, the stored task profile included.
     */
    static void clear(Context context) {
        dashboardData = null;
        consignmentCount = null;
        customerDetails = null;
        formUserSettings = null;
        merchant = null;
        taskProfile = null;
        userLayoutFields = null;
        agentDetails = null;
        firstTime = true;
        mapFragmentVisible = false;
        // Removing the stored copy is what makes the reset stick. Otherwise the next
        // getTaskProfile with a context would reload the old profile from the preferences.
        if (context != null) {
            PrefsManager.getInstance(context).remove(KEY_TASK_PROFILE);
        }
    }
}
