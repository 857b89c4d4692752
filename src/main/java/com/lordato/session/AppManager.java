package com.lordato.session;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lordato.BaseApplication;
import com.lordato.activities.LoginActivity;
import com.lordato.callbacks.NotificationCallback;
import com.lordato.common.dialog.AlertDialogBuilder;
import com.lordato.common.dialog.ButtonClickListener;
import com.lordato.common.dialog.LoadingDialog;
import com.lordato.enums.JobType;
import com.lordato.enums.TaskStatus;
import com.lordato.fcm.MyFirebaseMessagingService;
import com.lordato.models.AppNotification;
import com.lordato.models.UserLayoutFields.CustomField;
import com.lordato.models.userdata.UserData;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiResponse;
import com.lordato.retrofit2.RequestParams;
import com.lordato.utils.PrefsManager;
import com.operationsteam.manager.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <h1>AppManager</h1>
 * <p>
 * The session of the running app: the screen in front, the screens that listen for pushed task
 * updates, runtime permissions, log out and the trial-expired exit. Its static helpers put the
 * account's own words for tasks and agents (call_tasks_as, call_fleet_as) into texts and map
 * agent and task statuses to their icons and texts.
 * </p>
 */
public class AppManager {

    /**
     * Agent (fleet) statuses as the server sends them: 0 available, 1 busy, 2 and 3 offline.
     */
    private static final int AGENT_AVAILABLE = 0;
    private static final int AGENT_BUSY = 1;

    /**
     * The task statuses a manager may set by hand, in the order they are offered.
     */
    private static final TaskStatus[] SETTABLE_STATUSES = {TaskStatus.STARTED, TaskStatus.ARRIVED,
            TaskStatus.SUCCESSFUL, TaskStatus.FAILED, TaskStatus.CANCELED};

    /**
     * Preference keys that belong to the logged-in user; log out removes them. The device token,
     * language, server choice and notification switches stay.
     */
    private static final String[] SESSION_KEYS = {"access_token", "user_details", "action_type",
            "dispatcher_permission", "is_dispatcher_key", "is_merchant_key", "team_id", "map_keys",
            "map_config", "chat_count_v2", "app_notification", "fleet_id_list", "list",
            "filter_start_date", "filter_end_date", "filter_sort_by", "filter_sorting_order"};

    private static AppManager instance;

    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private WeakReference<NotificationCallback> notificationListener = new WeakReference<>(null);
    private WeakReference<NotificationCallback> notificationCallback = new WeakReference<>(null);

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    //region language and account terms

    /**
     * Applies the user's language to the app's resources and saves it; no language means English.
     */
    public static void setLocale(Context context, String language) {
        Locale locale = (language == null || language.trim().isEmpty())
                ? Locale.ENGLISH : Locale.forLanguageTag(language.trim().replace('_', '-'));
        if (locale.getLanguage().isEmpty()) {
            locale = Locale.ENGLISH;
        }
        Locale.setDefault(locale);
        AppPreferences.saveLocale(context, locale);
        Resources resources = context.getApplicationContext().getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Puts the account's word for tasks (call_tasks_as) in place of "task"/"tasks" in the text.
     *
     * @param capitalizeFirst the text starts with a capital letter (headings, messages)
     * @param capitalizeTerm  the inserted word is capitalized (labels, buttons); otherwise it
     *                        follows the case of the word it replaces
     */
    public static String replaceTaskTerms(Context context, String text, boolean capitalizeFirst, boolean capitalizeTerm) {
        return replaceTerms(context, text, capitalizeFirst, capitalizeTerm, true, false);
    }

    /**
     * Puts the account's word for agents (call_fleet_as) in place of "agent"/"agents", as
     * replaceTaskTerms does for tasks.
     */
    public static String replaceAgentTerms(Context context, String text, boolean capitalizeFirst, boolean capitalizeTerm) {
        return replaceTerms(context, text, capitalizeFirst, capitalizeTerm, false, true);
    }

    /**
     * Both words, tasks and agents.
     */
    public static String formatLabel(Context context, String text, boolean capitalizeFirst, boolean capitalizeTerm) {
        return replaceTerms(context, text, capitalizeFirst, capitalizeTerm, true, true);
    }

    public static String formatText(Context context, String text, boolean capitalizeFirst, boolean capitalizeTerm) {
        return replaceTerms(context, text, capitalizeFirst, capitalizeTerm, true, true);
    }

    static String replaceTerms(Context context, String text, boolean capitalizeFirst, boolean capitalizeTerm,
                               boolean tasks, boolean agents) {
        if (text == null) {
            return null;
        }
        UserData user = context == null ? null : AppPreferences.getUserData(context);
        String taskTerm = null, agentTerm = null;
        if (user != null && user.getData() != null) {
            taskTerm = user.getData().getCallTasksAs();
            agentTerm = user.getData().getCallFleetAs();
        }
        String result = text;
        if (tasks) {
            result = replaceWord(result, "task", isBlank(taskTerm) ? "task" : taskTerm.trim(), capitalizeTerm);
        }
        if (agents) {
            result = replaceWord(result, "agent", isBlank(agentTerm) ? "agent" : agentTerm.trim(), capitalizeTerm);
        }
        if (capitalizeFirst && !result.isEmpty()) {
            result = result.substring(0, 1).toUpperCase(Locale.getDefault()) + result.substring(1);
        }
        return result;
    }

    /**
     * Replaces the whole word and its plural, keeping the plural and the replaced word's case:
     * "TASKS" becomes "ORDERS", "Task" "Order", "tasks" "orders".
     */
    private static String replaceWord(String text, String word, String term, boolean capitalizeTerm) {
        Matcher matcher = Pattern.compile("\\b(" + word + ")(s?)\\b", Pattern.CASE_INSENSITIVE).matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            String found = matcher.group();
            String replacement = matcher.group(2).isEmpty() ? term : plural(term);
            if (found.length() > 1 && found.equals(found.toUpperCase(Locale.ROOT))) {
                replacement = replacement.toUpperCase(Locale.getDefault());
            } else if (capitalizeTerm) {
                replacement = titleCase(replacement);
            } else if (Character.isUpperCase(found.charAt(0))) {
                String lower = replacement.toLowerCase(Locale.getDefault());
                replacement = lower.substring(0, 1).toUpperCase(Locale.getDefault()) + lower.substring(1);
            } else {
                replacement = replacement.toLowerCase(Locale.getDefault());
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    private static String plural(String term) {
        String lower = term.toLowerCase(Locale.ROOT);
        if (lower.endsWith("s") || lower.endsWith("x") || lower.endsWith("z") || lower.endsWith("ch") || lower.endsWith("sh")) {
            return term + "es";
        }
        if (lower.length() > 1 && lower.endsWith("y") && "aeiou".indexOf(lower.charAt(lower.length() - 2)) < 0) {
            return term.substring(0, term.length() - 1) + "ies";
        }
        return term + "s";
    }

    private static String titleCase(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        boolean startOfWord = true;
        for (char c : text.toCharArray()) {
            builder.append(startOfWord ? Character.toUpperCase(c) : Character.toLowerCase(c));
            startOfWord = Character.isWhitespace(c);
        }
        return builder.toString();
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * The display name of the template with that id (or name), else the id itself.
     */
    public static String getCustomFieldName(String templateId, List<CustomField> templates) {
        if (templates != null && templateId != null) {
            for (CustomField template : templates) {
                if (template != null && (templateId.equals(template.getTemplateId()) || templateId.equals(template.getTemplate()))) {
                    return isBlank(template.getDisplayName()) ? templateId : template.getDisplayName();
                }
            }
        }
        return templateId;
    }
    //endregion

    //region statuses

    public static int getStatusIcon(int agentStatus) {
        switch (agentStatus) {
            case AGENT_AVAILABLE:
                return R.drawable.agent_status_available;
            case AGENT_BUSY:
                return R.drawable.agent_status_busy;
            default:
                return R.drawable.agent_status_offline;
        }
    }

    public static int getStatusBackground(int agentStatus) {
        return getStatusIcon(agentStatus);
    }

    public static String getStatusText(Context context, int agentStatus) {
        switch (agentStatus) {
            case AGENT_AVAILABLE:
                return context.getString(R.string.agent_status_available);
            case AGENT_BUSY:
                return context.getString(R.string.agent_status_busy);
            default:
                return context.getString(R.string.agent_status_offline);
        }
    }

    /**
     * The names of the task statuses a manager may set.
     */
    public static ArrayList<String> getStatusNames(Context context) {
        ArrayList<String> names = new ArrayList<>();
        for (TaskStatus status : SETTABLE_STATUSES) {
            names.add(context.getString(status.statusTextResId));
        }
        return names;
    }

    /**
     * The code of the settable task status with that name; -1 for an unknown name.
     */
    public static int getStatusCode(Context context, String name) {
        for (TaskStatus status : SETTABLE_STATUSES) {
            if (context.getString(status.statusTextResId).equals(name)) {
                return status.code;
            }
        }
        return TaskStatus.NONE.code;
    }

    /**
     * The vehicle option of the agent form for a transport type: 1 car, 2 bike, 3 cycle, 4
     * scooter, 5 walking, 6 truck.
     */
    public static int getVehicleViewId(int transportType) {
        switch (transportType) {
            case 1:
                return R.id.add_agent_rl_vehicle_car;
            case 2:
                return R.id.add_agent_rl_vehicle_bike;
            case 3:
                return R.id.add_agent_rl_vehicle_cycle;
            case 4:
                return R.id.add_agent_rl_vehicle_scooter;
            case 5:
                return R.id.add_agent_rl_vehicle_walking;
            case 6:
                return R.id.add_agent_rl_vehicle_truck;
            default:
                return View.NO_ID;
        }
    }

    /**
     * True while a server call made through ApiCallback is under way.
     */
    public static boolean isBusy() {
        return ApiCallback.hasCallsInFlight();
    }

    /**
     * A job is the pickup leg when it has a pickup and no delivery.
     */
    public static boolean isPickupStatus(int hasPickup, int hasDelivery) {
        return hasPickup == 1 && hasDelivery == 0;
    }

    /**
     * The workflow (JobType id) of a job type: 0 pickup and 1 delivery belong to pickup and
     * delivery, 2 to field workforce, 3 to appointment.
     */
    public int getFeatureType(int jobType) {
        switch (jobType) {
            case 2:
                return JobType.FIELD_WORKFORCE.id;
            case 3:
                return JobType.APPOINTMENT.id;
            default:
                return JobType.PICKUP_AND_DELIVERY.id;
        }
    }
    //endregion

    //region screens and notifications

    public void setActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return currentActivity.get();
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    /**
     * Rebuilds the screen in front, which loads its data again.
     */
    public void refreshCurrentActivity() {
        final Activity activity = currentActivity.get();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.recreate();
                }
            });
        }
    }

    /**
     * The home screen's listener; it stays registered while the home screen lives.
     */
    public void setNotificationListener(NotificationCallback listener) {
        notificationListener = new WeakReference<>(listener);
    }

    /**
     * The listener of the task screen in front (task list, consignments, task details).
     */
    public void setNotificationCallback(NotificationCallback callback) {
        notificationCallback = new WeakReference<>(callback);
    }

    /**
     * Hands a pushed task update to the home screen and to the task screen in front.
     */
    public void onNotificationReceived(Context context, AppNotification notification) {
        NotificationCallback listener = notificationListener.get();
        NotificationCallback callback = notificationCallback.get();
        if (isAlive(listener)) {
            listener.onNotificationReceived(context, notification);
        }
        if (callback != listener && isAlive(callback)) {
            callback.onNotificationReceived(context, notification);
        }
    }

    private static boolean isAlive(NotificationCallback callback) {
        return callback != null && !(callback instanceof Activity && ((Activity) callback).isFinishing());
    }

    /**
     * The notifications have been seen: the posted ones are cleared and the stored list that the
     * next notification summarises starts afresh.
     */
    public void resetNotifications() {
        MyFirebaseMessagingService.cancelNotifications();
        Context context = sessionContext(null);
        if (context != null) {
            AppPreferences.saveAppNotifications(context, new ArrayList<AppNotification>());
        }
    }
    //endregion

    //region permissions

    /**
     * True when every permission is granted. Otherwise asks for the missing ones (after showing
     * the rationale when the system says to) and returns false; the answer arrives in the
     * activity's onRequestPermissionsResult with requestCode.
     */
    public boolean requestPermissions(final Activity activity, String[] permissions, String rationale, final int requestCode) {
        final String[] missing = missingPermissions(activity, permissions);
        if (missing.length == 0) {
            return true;
        }
        boolean explain = false;
        for (String permission : missing) {
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        if (explain && !isBlank(rationale)) {
            new AlertDialogBuilder(activity)
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton(activity.getString(R.string.api_error_ok), new ButtonClickListener() {
                        @Override
                        public void onClick() {
                            ActivityCompat.requestPermissions(activity, missing, requestCode);
                        }
                    })
                    .setNegativeButton(activity.getString(R.string.api_error_cancel), new ButtonClickListener() {
                        @Override
                        public void onClick() {
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, missing, requestCode);
        }
        return false;
    }

    public boolean checkAndRequestPermissions(Activity activity, String[] permissions, String rationale, int requestCode) {
        return requestPermissions(activity, permissions, rationale, requestCode);
    }

    public boolean checkPermissions(Activity activity, String[] permissions, String rationale, int requestCode) {
        return requestPermissions(activity, permissions, rationale, requestCode);
    }

    public boolean requestStoragePermissions(Activity activity, String permission, String rationale, int requestCode) {
        return requestPermissions(activity, new String[]{permission}, rationale, requestCode);
    }

    /**
     * Storage permissions that the platform no longer grants (write from Android 10, read from
     * Android 13, where the app's own folders and the system pickers need none) are not asked for.
     */
    private static String[] missingPermissions(Context context, String[] permissions) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                continue;
            }
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                continue;
            }
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }
    //endregion

    //region log out

    public void confirmLogout(final Activity activity) {
        new AlertDialogBuilder(activity)
                .setMessage(activity.getString(R.string.logout_confirm_message))
                .setPositiveButton(activity.getString(R.string.logout_confirm_yes), new ButtonClickListener() {
                    @Override
                    public void onClick() {
                        logout(activity);
                    }
                })
                .setNegativeButton(activity.getString(R.string.api_error_cancel), new ButtonClickListener() {
                    @Override
                    public void onClick() {
                    }
                })
                .show();
    }

    /**
     * Tells the server the session ends, then forgets the user and opens the log-in screen,
     * whatever the server answered (the user is logged out even offline).
     */
    public void logout(Activity screen) {
        final Activity activity = screen != null ? screen : currentActivity.get();
        final Context context = sessionContext(activity);
        if (context == null) {
            return;
        }
        String accessToken = AppPreferences.getAccessToken(context);
        if (isBlank(accessToken)) {
            endSession(context, activity);
            return;
        }
        if (activity != null && !activity.isFinishing()) {
            LoadingDialog.show(activity);
        }
        RequestParams params = new RequestParams.Builder()
                .add("access_token", accessToken)
                .add("device_token", AppPreferences.getDeviceToken(context))
                .build();
        ApiClient.getApi(context).managerLogout(params.getParams()).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                LoadingDialog.dismiss();
                endSession(context, activity);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                LoadingDialog.dismiss();
                endSession(context, activity);
            }
        });
    }

    /**
     * The account's trial or billing plan has run out: the app cannot be used, so the session
     * ends and the log-in screen opens.
     */
    public void onTrialExpired(Activity activity) {
        logout(activity);
    }

    private void endSession(Context context, Activity activity) {
        PrefsManager prefs = PrefsManager.getInstance(context);
        for (String key : SESSION_KEYS) {
            prefs.remove(key);
        }
        DataCache.clear(context);
        MyFirebaseMessagingService.cancelNotifications();
        notificationListener = new WeakReference<>(null);
        notificationCallback = new WeakReference<>(null);
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (activity != null && !activity.isFinishing()) {
            activity.startActivity(intent);
            activity.finish();
        } else {
            context.getApplicationContext().startActivity(intent);
        }
    }

    private Context sessionContext(Activity activity) {
        if (activity != null) {
            return activity;
        }
        if (currentActivity.get() != null) {
            return currentActivity.get();
        }
        return BaseApplication.getInstance();
    }
    //endregion
}
