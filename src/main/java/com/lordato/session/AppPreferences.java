/*
 * Static helpers that read and write the app's saved settings through the PrefsManager singleton,
 * mostly pairing a getter and a setter on one fixed string key such as "user_details",
 * "access_token" or "fleet_id_list". Single objects go through putObject and getObject. The agent
 * id list, the filter list and the notification list are stored as Gson JSON strings and rebuilt
 * with a TypeToken so their element types survive. Date and time patterns are built from the
 * stored user record, and repeat-task dates are shifted by a mode picked from a string-array
 * resource. The launch bundle lives only in a static field, and the block at the end gives
 * alternate names that delegate to the main methods.
 */
package com.lordato.session;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.operationsteam.manager.R;
import com.lordato.utils.AppUtils;
import com.lordato.utils.DateUtils;
import com.lordato.utils.PrefsManager;
import com.lordato.models.AppNotification;
import com.lordato.models.BranchData;
import com.lordato.models.ChatCount;
import com.lordato.models.FilterModel;
import com.lordato.models.Map;
import com.lordato.models.jungleworks.MapConfig;
import com.lordato.models.userdata.DispatcherPermissions;
import com.lordato.models.userdata.RuleDefinationLocal;
import com.lordato.models.userdata.UserData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public final class AppPreferences {
    /**
     * Step sizes used by getRepeatedDate: days per week, the every-two-days step and days in two
     * weeks.
     */
    private final static int OCCURANCE_SEVEN = 7;
    private final static int OCCURANCE_TWO = 2;
    private final static int OCCURANCE_FOURTEEN = 14;
    /**
     * Fallbacks that getVersionCode and getVersionName return when the package lookup throws.
     */
    private final static int STORE_VERSION = 113;
    private final static String STORE_VERSION_NAME = "1.1.3";
    private static final long MILLI_IN_ONE_MIN = 1000 * 60;
    public static String appKey = "direct_manager_app_android";
    public static String appKeyAlt = "direct_manager_app_android";
    /**
     * Held in memory only and never written to preferences, so it is null again after the process
     * restarts until setHippoBundle or setLaunchExtras runs.
     */
    private static Bundle hippoBundle;

    /**
     * Reads the time pattern from the stored user record and falls back to "hh:mm aa" through
     * AppUtils.valueOrDefault; a user must already be saved, since its data is dereferenced
     * directly.
     */
    public static String getTimeFormat(Context context) {
        UserData user = AppPreferences.getUserData(context);
        return AppUtils.valueOrDefault(user.getData().getTimeFormat(), "hh:mm aa");
    }

    public static long getTimeZoneOffsetMinutes() {
        TimeZone tz = TimeZone.getDefault();
        Calendar cal = GregorianCalendar.getInstance(tz);
        // Offset in milliseconds for the current instant, so daylight saving is included, divided
        // down to whole minutes: UTC+5:30 gives 19800000 / 60000 = 330, and a negative offset such
        // as -3:30 gives -210.
        return (tz.getOffset(cal.getTimeInMillis()) / MILLI_IN_ONE_MIN);
    }

    public static UserData getUserData(Context context) {
        return PrefsManager.getInstance(context).getObject("user_details", UserData.class);
    }

    /**
     * Any capital H marks a 24-hour pattern: "HH:mm" gives true, while the default "hh:mm aa"
     * gives false.
     */
    public static boolean is24HourFormat(Context context) {
        return getTimeFormat(context).contains("H");
    }

    public static boolean isDispatcher(Context context) {
        return PrefsManager.getInstance(context).getBoolean("is_dispatcher_key", false);
    }

    public static boolean isMerchant(Context context) {
        return PrefsManager.getInstance(context).getBoolean("is_merchant_key", false);
    }


    public static boolean isBackgroundNotification(Context context) {
        return PrefsManager.getInstance(context).getBoolean("background_notification", false);
    }

    public static boolean isSilentNotification(Context context) {
        return PrefsManager.getInstance(context).getBoolean("silent_notification", false);
    }

    public static boolean isVibrationNotification(Context context) {
        return PrefsManager.getInstance(context).getBoolean("vibration_notification", false);
    }

    /**
     * The "Bearer " prefix is stored with the token, so getAccessToken returns the full header
     * value and callers must pass the bare token here or it gets prefixed twice.
     */
    public static void saveAccessToken(Context context, String accessToken) {
        PrefsManager.getInstance(context).putString("access_token", "Bearer " + accessToken);
    }

    public static void saveActionType(Context context, RuleDefinationLocal actionType) {
        PrefsManager.getInstance(context).putObject("action_type", actionType);
    }

    public static void saveDeviceToken(Context context, String deviceToken) {
        PrefsManager.getInstance(context).putString("device_token", deviceToken);
    }

    public static void saveFleetIdList(Context context, ArrayList<String> fleetIdList) {
        // The list is first written as an object and then overwritten under the same key with Gson
        // JSON, which is the form getFleetIdList parses back; if serialising fails the key is
        // removed so no half-written value stays behind.
        PrefsManager.getInstance(context).putObject("fleet_id_list", fleetIdList);
        try {
            Gson gson = new Gson();
            String val = gson.toJson(fleetIdList);
            PrefsManager.getInstance(context).putString("fleet_id_list", val);
        } catch (Exception e) {
            e.printStackTrace();
            PrefsManager.getInstance(context).remove("fleet_id_list");
        }
    }

    public static void saveFilterList(Context context, ArrayList<FilterModel> fleetIdList) {
        // Same write-then-overwrite pattern as saveFleetIdList, under the key "list" that
        // getFilterList reads.
        PrefsManager.getInstance(context).putObject("list", fleetIdList);
        try {
            Gson gson = new Gson();
            String val = gson.toJson(fleetIdList);
            PrefsManager.getInstance(context).putString("list", val);
        } catch (Exception e) {
            e.printStackTrace();
            PrefsManager.getInstance(context).remove("list");
        }
    }

    public static void saveFilterEndDate(Context context, String endDate) {
        PrefsManager.getInstance(context).putString("filter_end_date", endDate);
    }

    public static void saveFilterSortBy(Context context, String sortBy) {
        PrefsManager.getInstance(context).putString("filter_sort_by", sortBy);
    }

    public static void saveFilterSortingOrder(Context context, String sortingOrder) {
        PrefsManager.getInstance(context).putString("filter_sorting_order", sortingOrder);
    }

    public static void saveFilterStartDate(Context context, String startDate) {
        PrefsManager.getInstance(context).putString("filter_start_date", startDate);
    }

    public static void saveMapConfig(Context context, MapConfig mapConfig) {
        // A null config is replaced by a new empty MapConfig before storing; saveMapKeys and
        // saveDispatcherPermissions do the same for their types.
        PrefsManager.getInstance(context).putObject("map_config", mapConfig == null ? new MapConfig() : mapConfig);
    }

    public static void saveMapKeys(Context context, Map mapKeys) {
        PrefsManager.getInstance(context).putObject("map_keys", mapKeys == null ? new Map() : mapKeys);
    }

    /**
     * Only serialised JSON is stored. An ordinary exception is printed and leaves the previous
     * value in place, while an OutOfMemoryError from a very large list deletes the key.
     */
    public static void saveAppNotifications(Context context, ArrayList<AppNotification> list) {
        try {
            Gson gson = new Gson();
            String val = gson.toJson(list);
            PrefsManager.getInstance(context).putString("app_notification", val);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            PrefsManager.getInstance(context).remove("app_notification");
        }
    }

    public static void saveTeamId(Context context, String teamId) {
        PrefsManager.getInstance(context).putString("team_id", teamId);
    }

    public static void saveUserData(Context context, UserData userData) {
        PrefsManager.getInstance(context).putObject("user_details", userData);
        // Storing the user also applies the user's language through AppManager.setLocale, so the
        // user data must not be null.
        AppManager.setLocale(context, userData.getData().getLanguage());
    }

    public static void setBackgroundNotification(Context context, boolean backgroundNotification) {
        PrefsManager.getInstance(context).putBoolean("background_notification", backgroundNotification);
    }

    public static void saveBranchData(Context context, BranchData branchData) {
        PrefsManager.getInstance(context).putObject("branch_data", branchData);

    }

    public static void saveChatCount(Context context, ChatCount chatCount) {
        PrefsManager.getInstance(context).putObject("chat_count_v2", chatCount);

    }

    /**
     * Returns "" when no token has been saved; a saved token already carries the "Bearer " prefix.
     */
    public static String getAccessToken(Context context) {
        return PrefsManager.getInstance(context).getString("access_token", "");
    }

    public static void saveDispatcherPermissions(Context context, DispatcherPermissions dispatcherPermissions) {
        dispatcherPermissions = (dispatcherPermissions == null) ? new DispatcherPermissions() : dispatcherPermissions;
        PrefsManager.getInstance(context).putObject("dispatcher_permission", dispatcherPermissions);
    }

    public static RuleDefinationLocal getActionType(Context context) {
        return PrefsManager.getInstance(context).getObject("action_type", RuleDefinationLocal.class);
    }

    public static void setHippoBundle(Bundle bundle) {
        AppPreferences.hippoBundle = bundle;
    }

    /**
     * Returns "" when no counts are saved, the map is empty or the agent's count is missing or
     * zero, so a badge can be hidden on an empty string.
     */
    public static String getDriverChatCount(Context context, String fleetId) {
        ChatCount chatCount = getChatCount(context);
        if (null == chatCount || null == chatCount.getChatCount() || chatCount.getChatCount().isEmpty()) {
            return "";
        }
        // Counts are keyed by "driver" plus the fleet id: fleet id "42" reads "driver42", and a
        // stored 3 comes back as "3".
        Integer count = chatCount.getChatCount().get("driver" + fleetId);
        if (null == count || count == 0) {
            return "";
        }
        return String.valueOf(count);
    }

    /**
     * Only status 1 stores true; 0, 2 or -1 all store false. setMerchant follows the same rule.
     */
    public static void setDispatcher(Context context, int isDispatcherStatus) {
        PrefsManager.getInstance(context).putBoolean("is_dispatcher_key", isDispatcherStatus == 1);
    }

    public static ArrayList<AppNotification> getAppNotifications(Context context) {
        try {
            String serializedList = PrefsManager.getInstance(context).getString("app_notification", null);
            Type type = new TypeToken<ArrayList<AppNotification>>() {
            }.getType();
            // Gson returns null for a null string, so a missing key yields null here, while a
            // parse failure is caught and also yields null.
            return new Gson().fromJson(serializedList, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static void setMerchant(Context context, int isMerchantStatus) {
        PrefsManager.getInstance(context).putBoolean("is_merchant_key", isMerchantStatus == 1);
    }

    /**
     * Reads the installed package's versionCode, keeping STORE_VERSION (113) only when the package
     * manager cannot find this package.
     */
    public static long getVersionCode(Context context) {
        long version = STORE_VERSION;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static void saveLocale(Context context, Locale locale) {
        PrefsManager.getInstance(context).putObject("locale", locale);
    }

    public static String getVersionName(Context context) {
        String version = STORE_VERSION_NAME;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static void setSilentNotification(Context context, boolean silentNotification) {
        PrefsManager.getInstance(context).putBoolean("silent_notification", silentNotification);
    }

    public static BranchData getBranchData(Context context) {
        return PrefsManager.getInstance(context).getObject("branch_data", BranchData.class);
    }

    /**
     * Spaces become underscores in the whole string, so an app name "Ops Manager" gives
     * "Ops_Manager_Android:com.operationsteam.manager".
     */
    public static String getAppIdentifier(Context context) {
        String appName = context.getString(R.string.app_name);

        String identifier = appName + " Android:com.operationsteam.manager";

        return identifier.replace(' ', '_');
    }


    public static void setVibrationNotification(Context context, boolean vibrationNotification) {
        PrefsManager.getInstance(context).putBoolean("vibration_notification", vibrationNotification);
    }

    public static String getContentProviderAuthority() {
        return "com.operationsteam.manager.provider";
    }

    private static ChatCount getChatCount(Context context) {
        return PrefsManager.getInstance(context).getObject("chat_count_v2", ChatCount.class);
    }

    /**
     * Maps the position of the mode label in the repeat_task_mode array to a code: positions 0 to
     * 3 give "0" to "3", position 4 gives "7", position 5 gives "4", and an unmatched label gives
     * "0". An unmatched label reads all six positions, so the array needs at least six entries.
     */
    public static String getRepeatModeCode(Context context, String mode) {
        String[] modeArray = context.getResources().getStringArray(R.array.repeat_task_mode);
        if (mode.equals(modeArray[0])) {
            return "0";
        } else if (mode.equals(modeArray[1])) {
            return "1";
        } else if (mode.equals(modeArray[2])) {
            return "2";
        } else if (mode.equals(modeArray[3])) {
            return "3";
        } else if (mode.equals(modeArray[4])) {
            return "7";
        } else if (mode.equals(modeArray[5])) {
            return "4";
        } else {
            return "0";
        }
    }

    public static String getDateTimeFormat(final Context context) {
        String DateFormat;
        // Joins the date and time patterns with one space, for example "dd MMM, yyyy hh:mm aa"
        // with both defaults.
        DateFormat = getDateFormat2(context) + " " + getTimeFormat(context);
        return AppUtils.valueOrDefault(DateFormat, "dd MMM yyyy, hh:mm aa");
    }

    public static String getDateFormat2(final Context context) {
        UserData user = AppPreferences.getUserData(context);
        // Lowercases D and Y because in SimpleDateFormat they mean day-of-year and week-year; a
        // stored "DD/MM/YYYY" becomes "dd/MM/yyyy".
        return AppUtils.valueOrDefault(user.getData().getDateFormat(), "dd MMM, yyyy").replace('D', 'd').replace('Y', 'y');
    }

    public static String getDeviceToken(Context context) {
        return PrefsManager.getInstance(context).getString("device_token", "");
    }

    static DispatcherPermissions getDispatcherPermissions(Context context) {
        DispatcherPermissions dispatcherPermissions = PrefsManager.getInstance(context).getObject("dispatcher_permission", DispatcherPermissions.class);
        return dispatcherPermissions;
    }

    /**
     * Parses the start date, adds repeatTaskMode's step multiplied by the occurrence count, and
     * returns the result as "yyyy-MM-dd HH:mm:ss"; the mode labels come from the same array that
     * getRepeatModeCode reads.
     */
    public static String getRepeatedDate(Context context, String oldStartDate, String repeatTaskMode, int ocuuranceCount) {
        String[] modeArray = context.getResources().getStringArray(R.array.repeat_task_mode);
        Date date = DateUtils.getInstance().parseDate(context, oldStartDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Position 4 with a count of 3 adds 6 days and position 5 with a count of 3 adds 42 days;
        // month and year steps let Calendar clamp the day, so day 31 plus one month in a 30-day
        // month lands on day 30. An unmatched label leaves the date unchanged.
        if (repeatTaskMode.equals(modeArray[0])) {
            // in days
            calendar.add(Calendar.DAY_OF_MONTH, ocuuranceCount);
        } else if (repeatTaskMode.equals(modeArray[1])) {
            // in weeks
            calendar.add(Calendar.DAY_OF_MONTH, ocuuranceCount * OCCURANCE_SEVEN);
        } else if (repeatTaskMode.equals(modeArray[2])) {
            // In months
            calendar.add(Calendar.MONTH, ocuuranceCount);
        } else if (repeatTaskMode.equals(modeArray[3])) {
            // In year
            calendar.add(Calendar.YEAR, ocuuranceCount);
        } else if (repeatTaskMode.equals(modeArray[4])) {
            // every 2 days
            calendar.add(Calendar.DAY_OF_MONTH, ocuuranceCount * OCCURANCE_TWO);
        } else if (repeatTaskMode.equals(modeArray[5])) {
            // every 2 weeks
            calendar.add(Calendar.DAY_OF_MONTH, ocuuranceCount * OCCURANCE_FOURTEEN);
        }
        return DateUtils.getInstance().formatDate(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
    }

    public static ArrayList<String> getFleetIdList(Context context) {
        try {
            String serializedList = PrefsManager.getInstance(context).getString("fleet_id_list", null);
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            // A missing key gives null, not an empty list, because Gson returns null for a null
            // string; only a parse failure lands in the catch and gives an empty list.
            return new Gson().fromJson(serializedList, type);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static ArrayList<FilterModel> getFilterList(Context context) {
        try {
            String serializedList = PrefsManager.getInstance(context).getString("list", null);
            Type type = new TypeToken<ArrayList<FilterModel>>() {
            }.getType();
            return new Gson().fromJson(serializedList, type);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * The filter date and sort getters return null when nothing is saved, unlike the token and
     * team id getters, which return "".
     */
    public static String getFilterEndDate(Context context) {
        return PrefsManager.getInstance(context).getString("filter_end_date", null);
    }

    public static String getFilterSortBy(Context context) {
        return PrefsManager.getInstance(context).getString("filter_sort_by", null);
    }

    public static String getFilterSortingOrder(Context context) {
        return PrefsManager.getInstance(context).getString("filter_sorting_order", null);
    }

    public static String getFilterStartDate(Context context) {
        return PrefsManager.getInstance(context).getString("filter_start_date", null);
    }

    public static Bundle getHippoBundle() {
        return hippoBundle;
    }

    public static Locale getLocale(Context context) {
        Locale locale = PrefsManager.getInstance(context).getObject("locale", Locale.class);
        // Falls back to Locale.ENGLISH when no locale has been saved.
        return locale = (locale == null) ? Locale.ENGLISH : locale;
    }

    public static Map getMapKeys(Context context) {
        Map mapKeys = PrefsManager.getInstance(context).getObject("map_keys", Map.class);
        return mapKeys;
    }

    public static String getTeamId(Context context) {
        return PrefsManager.getInstance(context).getString("team_id", "");
    }

    // Names that callers use for the members above.

    public static UserData getUserDetails(Context context) {
        return getUserData(context);
    }

    public static UserData getLoginResponse(Context context) {
        return getUserData(context);
    }

    public static void setAccessToken(Context context, String accessToken) {
        saveAccessToken(context, accessToken);
    }

    public static void saveAppAccessToken(Context context, String accessToken) {
        saveAccessToken(context, accessToken);
    }

    public static void setDeviceToken(Context context, String deviceToken) {
        saveDeviceToken(context, deviceToken);
    }

    public static void setBranchData(Context context, BranchData branchData) {
        saveBranchData(context, branchData);
    }

    public static void setMap(Context context, Map mapKeys) {
        saveMapKeys(context, mapKeys);
    }

    public static void setMapConfig(Context context, MapConfig mapConfig) {
        saveMapConfig(context, mapConfig);
    }

    public static void setIsDispatcher(Context context, int isDispatcherStatus) {
        setDispatcher(context, isDispatcherStatus);
    }

    public static void saveIsDispatcher(Context context, int isDispatcherStatus) {
        setDispatcher(context, isDispatcherStatus);
    }

    public static void setIsMerchant(Context context, int isMerchantStatus) {
        setMerchant(context, isMerchantStatus);
    }

    public static void setDispatcherPermissions(Context context, DispatcherPermissions dispatcherPermissions) {
        saveDispatcherPermissions(context, dispatcherPermissions);
    }

    public static void setActiveTeamId(Context context, String teamId) {
        saveTeamId(context, teamId);
    }

    /**
     * The profile screens save the active team ("0" for non-dispatchers) under these names, as the
     * log-in screens do with saveTeamId.
     */
    public static void saveDispatcherId(Context context, String teamId) {
        saveTeamId(context, teamId);
    }

    public static void saveDispatcherUserId(Context context, String teamId) {
        saveTeamId(context, teamId);
    }

    public static void saveRuleDefinitions(Context context, RuleDefinationLocal actionType) {
        saveActionType(context, actionType);
    }

    public static ArrayList<AppNotification> getNotifications(Context context) {
        return getAppNotifications(context);
    }

    public static void saveNotifications(Context context, ArrayList<AppNotification> list) {
        saveAppNotifications(context, list);
    }

    public static boolean isVibrationEnabled(Context context) {
        return isVibrationNotification(context);
    }

    /**
     * Sound is on whenever the silent flag is off, so the default with nothing saved is sound
     * enabled.
     */
    public static boolean isSoundEnabled(Context context) {
        return !isSilentNotification(context);
    }

    /**
     * "Background notification" on means notifications only while the app is in the background.
     */
    public static boolean isForegroundMuted(Context context) {
        return isBackgroundNotification(context);
    }

    public static long getAppVersion(Context context) {
        return getVersionCode(context);
    }

    public static String getDateFormat(Context context) {
        return getDateFormat2(context);
    }

    public static Locale getDisplayLocale(Context context) {
        return getLocale(context);
    }

    public static long getTimeZoneOffset() {
        return getTimeZoneOffsetMinutes();
    }

    public static long getTimezoneOffset() {
        return getTimeZoneOffsetMinutes();
    }

    /**
     * Empty, not null, when no agent filter is saved.
     */
    public static ArrayList<String> getFilteredAgentIdsList(Context context) {
        // Turns the null that getFleetIdList returns for a missing key into an empty list.
        ArrayList<String> list = getFleetIdList(context);
        return list == null ? new ArrayList<String>() : list;
    }

    public static ArrayList<FilterModel> getFilteredAgentList(Context context) {
        return getFilterList(context);
    }

    /**
     * Stores the bundle in the same in-memory field that getHippoBundle reads.
     */
    public static void setLaunchExtras(Bundle bundle) {
        setHippoBundle(bundle);
    }
}
