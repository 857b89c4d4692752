/*
 * Runs the manager's home screen: a three-page pager of tasks, map and agents under a dashboard of
 * counts, with a date chooser, a side drawer of tools and a floating create button. loadTasks
 * fetches the dashboard for the chosen date, team, merchant and the filters saved in
 * AppPreferences. The result is split into agent groups, counted into the summary views, cached in
 * DataCache and handed to the pager, while push notifications either patch the cached tasks in
 * place or start the same reload. Pages register listeners through the public setters, so search
 * text, popup menu picks and notifications reach the page that currentItem says is showing.
 * Results from started screens and barcode scans return through onActivityResult and mostly end in
 * a reload. onCreate must load the user data before binding views, and a reload is dropped while a
 * request holding isApiHitInProgress is still out.
 */
package com.lordato.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.ChangeImageTransform;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.operationsteam.manager.R;
import com.lordato.BaseApplication;
import com.lordato.adapters.HomePagerAdapter;
import com.lordato.callbacks.CompletionListener;
import com.lordato.callbacks.MarkerCallback;
import com.lordato.callbacks.NamedItemCallback;
import com.lordato.callbacks.NotificationCallback;
import com.lordato.callbacks.SelectionCallback;
import com.lordato.callbacks.TabListener;
import com.lordato.enums.TaskStatus;
import com.lordato.enums.TaskStatusText;
import com.lordato.fragments.AgentAppSettingsFragment;
import com.lordato.fragments.PreferencesFragment;
import com.lordato.fragments.TaskFilterFragment;
import com.lordato.models.AppNotification;
import com.lordato.models.Available;
import com.lordato.models.MerchantList.Merchant;
import com.lordato.models.MerchantList.MerchantDataList;
import com.lordato.models.agentdetails.Job;
import com.lordato.models.dashboard.DashboardData;
import com.lordato.models.dashboard.DashboardResponse;
import com.lordato.models.dashboard.TasksItem;
import com.lordato.models.parcel.addtasktocosingnment.ParcelTaskData;
import com.lordato.models.taskProfile.TaskProfile;
import com.lordato.models.userdata.Fleet;
import com.lordato.models.userdata.RuleDefination;
import com.lordato.models.userdata.Team;
import com.lordato.models.userdata.UserData;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.ApiResponse;
import com.lordato.retrofit2.RequestParams;
import com.lordato.session.AppManager;
import com.lordato.session.AppPreferences;
import com.lordato.session.DataCache;
import com.lordato.session.PermissionRules;
import com.lordato.utility.plugin.Logger;
import com.lordato.utils.ActivityNavigator;
import com.lordato.utils.AppUtils;
import com.lordato.utils.DateUtils;
import com.lordato.utils.DrawableHelper;
import com.lordato.utils.TypefaceManager;
import com.lordato.common.dialog.ConsignmentSelectDialog;
import com.lordato.common.dialog.CredentialsDialog;
import com.lordato.common.dialog.DatePickerFragment;
import com.lordato.common.dialog.ErrorDialog;
import com.lordato.common.dialog.LoadingDialog;
import com.lordato.common.dialog.StringListDialog;
import com.lordato.common.dialog.TermsDialog;

import app.chat.res.g_2;
import app.chat.res.y;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * <h1>HomeActivity</h1>
 * <p>Activity containing agent and task list fragments</p>
 */

public class HomeActivity extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener,
        y, NotificationCallback,
        SearchView.OnQueryTextListener, PopupMenu.OnMenuItemClickListener,
        TaskFilterFragment.OnDashboardLoadedListener {
    /**
     * Tag that showFragment gives to the fragment it places in the main container.
     */
    private static final String TAG_FRAGMENT = "HomeActivity";
    /**
     * Log tag, also used as the tag of the date picker fragment in openDatePicker.
     */
    private static final String TAG = HomeActivity.class.getSimpleName();

    /**
     * Window in milliseconds for a second back tap to leave the app. Taps 1.5 s apart exit; taps
     * 2.5 s apart only show the toast again.
     */
    private static final int BACK_PRESS_DELAY = 2000;
    private HomePagerAdapter homePagerAdapter;
    /**
     * Page of the home pager now showing: 0 tasks, 1 map, 2 agents, in the order of the tab
     * headers built in setupHomePager. Search text, popup menu picks and notification handling are
     * routed by this value.
     */
    private int currentItem = 0;
    private LinearLayout llDate, llAddAgent;
    private TextView tvDate, tvMonth, tvTasks, tvPending, tvOngoing, tvComplete,
            tvCanceled, tvOnTime, tvDelayed, tvAgents, tvOnline, tvBusy, tvOffline, tvAgentAppSetting, tvCustomerApps;
    /**
     * Day the dashboard shows. onCreate sets it to now, and onDateSet replaces the day while
     * keeping the current time of day.
     */
    private Date mSelectedDate = null;
    private static final int ANIMATION_DELAY = 700;
    private SwipeRefreshLayout srlMain;
    /**
     * isDrawerOpened is kept by the drawer listener and read by the menu button and the icon
     * animation. isApiHitInProgress is set before the dashboard, scan and consignment requests and
     * cleared in their callbacks; loadTasks returns early while it is true.
     */
    private boolean isDrawerOpened, isApiHitInProgress;
    private DrawerLayout drawerLayout;
    private ImageView ivMenuButton, ivSliderBack;
    private MaterialMenuDrawable materialMenu;
    private LinearLayout rlMenu;
    private TabLayout tabHome;
    /**
     * Listeners filled in through the public setters. They stay null until a page registers, so
     * the uses below check for null before calling.
     */
    private CompletionListener mapNotificationListener;
    private TabListener taskNotificationListener;
    private SelectionCallback agentDataChangeListener;
    private MarkerCallback onSearchResults;
    private ViewPager vpHome, vpDashboardAgents;
    private FloatingActionButton fabButton;
    private LinearLayout llCreateTask, llCreateAgent, llOptions;
    private TextView tvCreateTask;
    private TextView tvCreateTaskFab;
    private TextView tvBulkImportFab;
    /**
     * Last page selected in the agents summary pager, updated by its page listener.
     */
    private int viewPagerPosition;
    private RelativeLayout rlUnassigned, rlTaskFilter, rlBulkimport;
    private TextView tvUnassigned;
    private TextView tvSliderSettings, tvNotificationsCount, tvSliderMerchant;
    private LinearLayout llSubSettings, llmerchant;
    private UserData mUserData;
    private View overlayToolbar;
    private View vPartition, vOverlayBulkimport;
    private SearchView searchView;
    private LinearLayout linearLayout;
    private ImageView ivBulkImportDropdown;
    /**
     * Label of the floating create button when no order is selected. bindViews sets it from the
     * logistics add-on flag, so it is null before bindViews has run.
     */
    private String createTaskText;
    private ScrollView scrollParentContainer;
    private CircleImageView ivSliderProfileImage;
    private boolean isAllMerchants = false;
    private boolean isAdminOnly = false;
    /**
     * Merchant filter for the dashboard. Null means the admin view, id -1 is the built "all
     * merchants" entry, and any other value is a real merchant. loadTasks sends it, and the task
     * and agent list screens receive it as an extra.
     */
    private Merchant merchant = null;
    /**
     * Index of the chosen row in the merchant picker list. 0 is admin; when more than one merchant
     * exists, 1 is "all merchants" and the merchants follow.
     */
    private Integer selectedPosition = 0;
    /**
     * Tab icons indexed by page position, so positions 0 to 2 map straight onto both arrays. A
     * page added to the pager needs an entry in each array.
     */
    private int[] selectedicons = {R.drawable.ic_task_selected, R.drawable.ic_map_selected, R.drawable.ic_agent_selected};
    private int[] unselectedicons = {R.drawable.ic_task_unselected, R.drawable.ic_map_unselected, R.drawable.ic_agent_unselected};
    /**
     * Order ids ticked on the tasks page, in tick order and without duplicates. While the list is
     * non-empty, both create buttons add these orders to a consignment instead of creating a task.
     */
    private ArrayList<String> selectedConsignmentOrders = new ArrayList<>();
    private View vOverlayContent;
    private View vOverlay;
    /**
     * Time of the last back tap that showed the exit toast. It starts at 0, so the first tap
     * always shows the toast.
     */
    private long lastBackPressed;
    /**
     * Latest dashboard, mirrored into DataCache. It is null until the first load ends, which
     * openTaskFilter and subscribeAgentChats check for.
     */
    private DashboardData dashboardData;
    /**
     * Team sent as team_id. onCreate picks the user's first team, and setSelectedTeam replaces it.
     */
    private Team selectedTeam = null;
    /**
     * When true, the floating button adds an agent instead of toggling the create menu. It is only
     * set on the agents page when no merchant (or id -2) is chosen and the agent-create permission
     * allows it.
     */
    private Boolean isAddAgentEnabled = false;
    private long mLastClickTime = 0;

    /**
     * Registers the target for agent-page events: add-agent taps (sent as position 1), popup menu
     * item ids on page 2, and search text on any page but the tasks page.
     */
    public void setAgentDataChangeListener(SelectionCallback agentDataChangeListener) {
        this.agentDataChangeListener = agentDataChangeListener;
    }

    /**
     * Registers the target that is told, after each notification is handled, that the map page
     * should update; it is only called while page 1 is showing.
     */
    public void setMapNotificationListener(CompletionListener mapNotificationListener) {
        this.mapNotificationListener = mapNotificationListener;
    }

    public void setSearchResultsListener(MarkerCallback onSearchResults) {
        this.onSearchResults = onSearchResults;
    }

    /**
     * Registers the target for tasks-page events: notification refreshes, popup menu item ids and
     * search text while page 0 is showing.
     */
    public void setTaskNotificationListener(TabListener taskNotificationListener) {
        this.taskNotificationListener = taskNotificationListener;
    }

    /**
     * Adding skips an order that is already present; removal drops it. The
     * floating label switches to "add to consignment" while any order is selected.
     */
    public void onTaskCheckedChanged(boolean isSelected, String order) {
        // Ticking an order already in the list leaves one entry, and unticking from an empty list
        // does nothing. For example, ticking "A", "B", "A" keeps ["A", "B"].
        if (isSelected) {
            if (!selectedConsignmentOrders.contains(order)) selectedConsignmentOrders.add(order);
        } else if (selectedConsignmentOrders.size() > 0) {
            selectedConsignmentOrders.remove(order);
        }
        // The label follows the selection size. With ["B"] left it still reads as
        // add-to-consignment; unticking "B" brings back createTaskText.
        tvCreateTaskFab.setText(selectedConsignmentOrders.size() > 0 ?
                getString(R.string.add_consignment) : createTaskText);
    }

    /** Whether the task is in the selection, so a rebound row shows its box as it was left. */
    public boolean isTaskChecked(String order) {
        return selectedConsignmentOrders.contains(order);
    }

    /**
     * Called by the tasks page when it comes back to the front. With the tasks page showing, the
     * toolbar offers the task filter and options again, and the floating label matches the
     * current selection.
     */
    public void onTasksScreenResumed() {
        // Only page 0 owns these toolbar controls. On the map or agents page the call returns, so
        // the layout set by onPageSelected stays in place.
        if (currentItem != 0) {
            return;
        }
        rlTaskFilter.setVisibility(View.VISIBLE);
        llOptions.setVisibility(View.VISIBLE);
        tvCreateTaskFab.setText(selectedConsignmentOrders.size() > 0 ?
                getString(R.string.add_consignment) : createTaskText);
    }

    /**
     * setQuery with an empty string still fires onQueryTextChange, so the page currentItem names
     * receives "" and drops its filter. The field is then unfocused and collapsed.
     */
    public void clearSearch() {
        searchView.setQuery("", false);
        searchView.clearFocus();
        searchView.setIconified(true);
    }

    /**
     * Puts totalCount on the notification badge and hides the badge at 0 or below. The view change
     * is posted with runOnUiThread because the caller's thread is not fixed here.
     */
    @Override
    public void T(final int totalCount) {
        try {
            Logger.log(TAG, "Total Count :: " + totalCount);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.log(TAG, "Total Count :: " + totalCount);
                    tvNotificationsCount.setText(String.valueOf(totalCount));
                    tvNotificationsCount.setVisibility(totalCount > 0 ? View.VISIBLE : View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the dashboard request for selectedDate from the team, the merchant and the filters
     * stored in AppPreferences, and on success rebuilds agent groups, counts, cache and pager in
     * that order. showProgress is handed to ApiCallback.
     */
    void loadTasks(boolean showProgress, Date selectedDate,
                   boolean isAllTasks, boolean refresh, boolean isCalledFromFilter) {

        // A reload requested while a dashboard, scan or consignment request is still out is
        // dropped, not queued.
        if (isApiHitInProgress) {
            return;
        }


        // The selected date goes out in ISO form; the today flag below compares it only by day.
        String date = AppUtils.formatIsoDateTime(selectedDate);

        RequestParams.Builder params = new RequestParams.Builder();
        params.add("access_token", AppPreferences.getAccessToken(this));
        params.add("user_id", mUserData.getData().getUserId());
        params.add("date", date);
        // today is 1 when the selected date falls on the device's current day, whatever the hour,
        // and 0 otherwise.
        params.add("today", DateUtils.getInstance().isSameDay(selectedDate, Calendar.getInstance().getTime()) ? 1 : 0);
        params.add("ignore_fleets", 0);
        params.add("fleet_id", "");
        params.add("get_completed_tasks", 1);
        params.add("show_delay_task", 1);
        params.add("is_offline", 1);
        params.add("gzip", 1);
        // selectedTeam must be non-null here. onCreate sets it to the first team before the first
        // load.
        params.add("team_id", selectedTeam.getTeamId());

        // With a merchant chosen, no_show_merchant_task is always sent. merchant_id is left out
        // only for the all-merchants entry (-1), so every merchant's tasks come back.
        if (merchant != null) {
            if (merchant.getUserId() != -1) {
                params.add("merchant_id", merchant.getUserId());
            }
            params.add("no_show_merchant_task", 1);
        }

        // With the logistics add-on, the request also asks for parcel data and passes an empty
        // mission_id.
        if (mUserData.getData().istLogisticsAddonEnabled()) {
            params.add("mission_id", "");
            params.add("isParcel", 1);
        }

        // The agent filter saved by the task filter screen is sent only when it holds at least one
        // fleet id.
        ArrayList<String> selectedAgents = AppPreferences.getFleetIdList(this);
        if (!AppUtils.isNullOrEmptyList(selectedAgents)) {
            params.add("filter_fleet_ids", selectedAgents);
        }

        // The start filter is stored in "MM/dd/yyyy hh:mm aa" form, and only its time is sent in
        // "HH:mm:ss" form. A stored value ending in 02:30 PM becomes 14:30:00, and an empty
        // reformat result sends nothing.
        if (!AppUtils.isNullOrEmpty(AppPreferences.getFilterStartDate(this))) {
            String time = DateUtils.reformatDate(
                    AppPreferences.getFilterStartDate(this),
                    "MM/dd/yyyy hh:mm aa",
                    "HH:mm:ss"
            );
            if (!AppUtils.isNullOrEmpty(time)) {
                params.add("start_time", time);
            }
        }

        // Same conversion for the end of the time filter, sent as end_time.
        if (!AppUtils.isNullOrEmpty(AppPreferences.getFilterEndDate(this))) {
            String time = DateUtils.reformatDate(
                    AppPreferences.getFilterEndDate(this),
                    "MM/dd/yyyy hh:mm aa",
                    "HH:mm:ss"
            );
            if (!AppUtils.isNullOrEmpty(time)) {
                params.add("end_time", time);
            }
        }

        // Sort field and direction are sent only when set. setTextLabels clears both at startup,
        // so a fresh screen sends neither.
        if (!AppUtils.isNullOrEmpty(AppPreferences.getFilterSortBy(this))) {
            params.add("sort_by", AppPreferences.getFilterSortBy(this));
        }
        if (!AppUtils.isNullOrEmpty(AppPreferences.getFilterSortingOrder(this))) {
            params.add("sorting", AppPreferences.getFilterSortingOrder(this));
        }

        LinkedHashMap<String, String> getTaskAndFleetDetailsParams = params.build().getParams();

        // The flag is raised just before the call is enqueued, and both callbacks lower it, so any
        // reload that arrives in between is dropped by the guard above.
        isApiHitInProgress = true;
        ApiClient.getApi(this).getTaskViewWithFleetDetails(getTaskAndFleetDetailsParams).enqueue(new ApiCallback<DashboardResponse>(this, showProgress, true) {

            @Override
            public void onSuccess(DashboardResponse dashboardResponse) {
                Logger.log(TAG, "On Taskview Details Success");
                // The flag is lowered first, so a reload asked for after this callback is accepted
                // again.
                isApiHitInProgress = false;
                srlMain.setRefreshing(false);
                dashboardData = dashboardResponse.getDashboardData();
                // splitAgentsByStatus fills the online, busy and offline lists on dashboardData,
                // so the object cached and used below already holds them.
                splitAgentsByStatus();
                // This runs on each successful load, so the credentials dialog can come back on
                // later loads until step 6 is saved.
                checkSetupWizard();
                DataCache.setDashboardData(dashboardData);
                setupHomePager();
                // Pull-to-refresh is turned back on 3000 ms after the load, on the Handler of the
                // thread running this callback.
                new Handler().postDelayed(() -> enableRefresh(), 3000);
                // On the agents page the floating button's role depends on the merchant filter:
                // with no merchant (or id -2) it follows the agent-create permission; with any
                // other merchant it is hidden and add-agent is off.
                if (llCreateAgent != null && currentItem == 2) {
                    if (merchant == null || merchant.getUserId() == -2) {
                        isAddAgentEnabled = PermissionRules.canCreateAgent(getApplicationContext());
                        fabButton.setVisibility(PermissionRules.canCreateAgent(getApplicationContext()) ? View.VISIBLE : View.INVISIBLE);
                    } else {
                        isAddAgentEnabled = false;
                        fabButton.setVisibility(View.GONE);
                    }
                }
            }

            private void enableRefresh() {
                srlMain.setEnabled(true);
            }

            @Override
            public void onFailure(ApiError error) {
                // On failure the previous dashboard is replaced by an empty DashboardData and the
                // agent groups and counts are rebuilt from it; the cache and pager are left as
                // they were.
                srlMain.setRefreshing(false);
                isApiHitInProgress = false;
                dashboardData = new DashboardData();
                splitAgentsByStatus();
            }
        });
    }

    public Date getSelectedDate() {
        return mSelectedDate;
    }

    public Team getSelectedTeam() {
        return selectedTeam;
    }

    /**
     * A null team is ignored. Any other team is stored and the dashboard reloads with the progress
     * indicator shown.
     */
    public void setSelectedTeam(Team team) {
        if (team == null) {
            return;
        }
        selectedTeam = team;
        loadTasks(true, mSelectedDate, false, false, false);
    }

    /**
     * Handles a push on the UI thread. A new task causes a reload only if it falls on the day
     * shown; an update to a known task is patched into the cached list and recounted without a
     * request; anything that cannot be patched reloads the whole dashboard.
     */
    @Override
    public void onNotificationReceived(final Context context, final AppNotification notification) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // User data and dashboard are read fresh from AppPreferences and DataCache rather
                // than from the fields, and the cached dashboard replaces the field.
                UserData userData = AppPreferences.getUserData(context);
                dashboardData = DataCache.getDashboardData();
                // An incomplete notification, or missing cache or user data, falls to the full
                // reload at the end.
                if (notification.isCompleteData() && dashboardData != null && userData != null) {
                    ArrayList<Job> taskJobList = notification.getJobs();
                    ArrayList<TasksItem> taskList = dashboardData.getTasks();
                    if (taskList == null) {
                        taskList = new ArrayList<>();
                    }


                    // For a user who is neither dispatcher nor merchant, the push is used unless
                    // its first job is a merchant job while the filter is admin (null merchant, id
                    // 0) or id -2. For other users it is used when either flag equals 1.
                    boolean validData = (userData.getData().getIsDispatcher() == 0 && userData.getData().getIsMerchant() == 0) ?
                            !(!AppUtils.isNullOrEmptyList(notification.getJobs()) && notification.getJobs().get(0).isMerchantJob() && (merchant == null || merchant.getUserId() == 0 || merchant.getUserId() == -2))
                            : (userData.getData().getIsMerchant() == 1 || userData.getData().getIsDispatcher() == 1);

                    if (validData) {
                        Job notiJob = null;
                        if (!AppUtils.isNullOrEmptyList(notification.getJobs())) {
                            notiJob = notification.getJobs().get(0);
                        }
                        // New task: merchant jobs are ignored here; other jobs reload only when
                        // their day matches the day on screen.
                        if (notiJob != null && notiJob.isNewTask()) {
                            if (!notiJob.isMerchantJob()) {

                                // The calendar is seeded with the selected date so the comparison
                                // uses the day the user is looking at.
                                Calendar currentDate = Calendar.getInstance();
                                currentDate.setTime(mSelectedDate);

                                Date fcmDate;
                                long timezoneMins;
                                // The job's timezone string is read as minutes. Without one, the
                                // negated stored device offset in minutes is used instead.
                                if (notiJob.getTimezone() != null) {
                                    timezoneMins = AppUtils.parseLongSafe(notiJob.getTimezone());
                                } else {
                                    timezoneMins = -AppPreferences.getTimeZoneOffsetMinutes();
                                }

                                // The push time is moved by the same minutes as the selected date
                                // below, so both sides of the day check use the same offset.
                                fcmDate = DateUtils.getInstance().getDatePlusMinutes(context, notiJob.getFcmDateTime(), timezoneMins);

                                Date selectedTime = currentDate.getTime();
                                DateUtils.getInstance().addMinutes(selectedTime, timezoneMins);
                                // Only the calendar day is compared. A new task for another day
                                // changes nothing on screen.
                                boolean isSameDay = DateUtils.getInstance().isSameDay(selectedTime, fcmDate);

                                if (isSameDay) {
                                    reloadDashboard(mSelectedDate, currentItem);
                                }
                            }
                        } else if (!taskList.isEmpty()) {
                            boolean isTaskUpdated = false;
                            for (TasksItem taskItem : taskList) {
                                // Only the first task with a matching id is handled; the break
                                // after the match block ends the search even when no job matched.
                                if (taskItem.getTaskId().equals(notification.getTasksItem().getTaskId())) {
                                    ArrayList<Job> taskJobs = taskItem.getJobs();
                                    for (Job updatedJob : taskJobList) {
                                        for (Job job : taskJobs) {
                                            // Matching is by job id. Status, pickup, delivery and
                                            // start times and the job type are copied, and the
                                            // inner loop moves on to the next pushed job.
                                            if (job.getJobId().equals(updatedJob.getJobId())) {
                                                isTaskUpdated = true;
                                                job.setJobStatus(updatedJob.getJobStatus());
                                                job.setJobPickupDatetime(updatedJob.getJobPickupDatetime());
                                                job.setJobDeliveryDatetime(updatedJob.getJobDeliveryDatetime());
                                                job.setStartedDatetime(updatedJob.getStartedDatetime());
                                                job.setJobType(updatedJob.getJobType());
                                                taskJobs.set(taskJobs.indexOf(job), job);
                                                break;
                                            }
                                        }
                                    }
                                    // With at least one job matched, the task also takes the
                                    // pushed task view and status. The list is written back to the
                                    // cache, the counts are redrawn, and the tasks page is asked
                                    // to refresh without a network call.
                                    if (isTaskUpdated) {
                                        taskItem.setJobs(taskJobs);
                                        taskItem.setTaskView(notification.getTasksItem().getTaskView());
                                        taskItem.setTaskStatus(notification.getTasksItem().getTaskStatus());
                                        taskList.set(taskList.indexOf(taskItem), taskItem);
                                        dashboardData.setTasks(taskList);
                                        DataCache.setDashboardData(dashboardData);
                                        showTaskCounts();

                                        if (taskNotificationListener != null) {
                                            taskNotificationListener.onRefresh();
                                        }
                                    }
                                    break;
                                }
                            }
                        } else {
                            // With no cached tasks there is nothing to patch, so the whole
                            // dashboard is fetched.
                            reloadDashboard(mSelectedDate, currentItem);
                        }
                    }
                } else {
                    reloadDashboard(mSelectedDate, currentItem);
                }
                // Whichever branch ran, the map page is told to update, but only while it is the
                // page showing.
                if (currentItem == 1) {
                    if (mapNotificationListener != null) {
                        mapNotificationListener.onComplete();
                    }
                }


            }
        });

    }

    /**
     * Receives a dashboard loaded by TaskFilterFragment, which openTaskFilter creates with this
     * activity as listener. It applies the data in the same order as a successful loadTasks, but
     * on the agents page it toggles llCreateAgent rather than the floating button.
     */
    @Override
    public void onDashboardLoaded(DashboardData dashboardData) {
        this.dashboardData = dashboardData;
        splitAgentsByStatus();
        checkSetupWizard();
        DataCache.setDashboardData(dashboardData);
        setupHomePager();
        if (llCreateAgent != null && currentItem == 2) {
            if (merchant == null || merchant.getUserId() == -2) {
                isAddAgentEnabled = PermissionRules.canCreateAgent(getApplicationContext());
                llCreateAgent.setVisibility(PermissionRules.canCreateAgent(getApplicationContext()) ? View.VISIBLE : View.INVISIBLE);
            } else {
                isAddAgentEnabled = false;
                llCreateAgent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * For every result the drawer closes without animation and the keyboard is hidden. After that,
     * only RESULT_OK is acted on, keyed by the request code given when the screen or scanner was
     * started.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        closeDrawer(false);

        AppUtils.hideKeyboardFromFocus(this);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // from create task
                case 307:
                    AppUtils.showSuccessMessage(this, AppManager.replaceTaskTerms(this,
                            getString(R.string.task_created_successfully), true, true),
                            fabButton);
                    reloadDashboard(mSelectedDate, currentItem);
                    break;

                // 324 is the scan-to-view scan. Null contents do nothing; contents that are blank
                // after trimming show a prompt; anything else is looked up with the trimmed value.
                case 324:
                    IntentResult scanResultTask = IntentIntegrator.parseActivityResult(resultCode, data);
                    if (scanResultTask.getContents() != null) {
                        if (!AppUtils.isNullOrEmpty(scanResultTask.getContents().trim())) {
                            viewTaskByBarcode(scanResultTask.getContents().trim());
                        } else {
                            AppUtils.showMessage(this, getString(R.string.please_enter_barcode), 0);
                        }
                    }
                    break;

                // 310 comes back from the task list screens opened by the dashboard tiles; these
                // codes only reload.
                case 310:
                case 311:
                case 312:
                    reloadDashboard(mSelectedDate, currentItem);
                    break;

                // 555 follows creation with the consignment flag set, shown with the consignment
                // success text.
                case 555:
                    AppUtils.showSuccessMessage(this, AppManager.replaceTaskTerms(this,
                            getString(R.string.consignment_created_successfully), true, true),
                            fabButton);
                    reloadDashboard(mSelectedDate, currentItem);
                    break;

                // 315 comes back from the agent list. Chat subscriptions are renewed from the
                // current dashboard agents first, and the reload happens only if that screen
                // reports an agent change.
                case 315:
                    subscribeAgentChats();
                    boolean isUpdated = data.getBooleanExtra("is_agent_updated", false);
                    if (isUpdated) {
                        reloadDashboard(mSelectedDate, currentItem);
                    }
                    break;

                // 308 reloads, then shows the success_message extra as a snackbar.
                case 308:
                    reloadDashboard(mSelectedDate, currentItem);
                    String message = data.getStringExtra("success_message");
                    AppUtils.showDefaultSnackbar(this, message);
                    break;

                // 549 comes back from the merchant list. Only if the merchant now being filtered
                // on was deleted does the screen fall back to the admin view and reload; deleting
                // another merchant changes nothing here.
                case 549:
                    boolean isCalled = data.getBooleanExtra("is_merchant_updated", false);
                    if (isCalled) {
                        int deletedMerchantId = data.getIntExtra("deleted_merchant_id", 0);
                        if (deletedMerchantId != 0) {
                            if (merchant != null && merchant.getUserId().equals(deletedMerchantId)) {
                                merchant = null;
                                selectedPosition = 0;
                                reloadDashboard(mSelectedDate, currentItem);
                            }

                        }
                    }
                    break;
                // 554 is the scan-and-add scan. With contents, the user picks a consignment and
                // the untrimmed scanned value is sent as the parcel barcode.
                case 554:
                    IntentResult result = IntentIntegrator.parseActivityResult(resultCode, data);
                    if (result.getContents() != null) {
                        ConsignmentSelectDialog.create(this)
                                .show(new ConsignmentSelectDialog.ConsignmentSelectListener() {
                                    @Override
                                    public void onSelected(String consignmentId) {
                                        addScannedParcel(consignmentId, result.getContents());
                                    }
                                });
                    }
                    break;
                // 985 comes back from bulk import and reloads only when the OPENED FROM CREATE
                // flag is true.
                case 985:
                    if (data.getBooleanExtra("OPENED FROM CREATE", false)) {
                        reloadDashboard(mSelectedDate, currentItem);
                    }
                    break;
            }
        }
    }

    /**
     * Back closes an open drawer first. Next it pops a fragment from showFragment, reloading the
     * dashboard with the spinner showing. Only with neither does the double-tap exit rule apply.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            //Checking for fragment count on backstack
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                srlMain.setRefreshing(true);
                reloadDashboard(mSelectedDate, currentItem);
                getSupportFragmentManager().popBackStack();
            } else {
                // Example: a tap at 10000 ms shows the toast and stores 10000; a tap at 11500 ms
                // is 1500 ms later and exits; a tap at 12500 ms instead would show the toast
                // again.
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastBackPressed > BACK_PRESS_DELAY) {
                    Toast.makeText(this, R.string.tap_again_to_exit_text, Toast.LENGTH_SHORT).show();
                    lastBackPressed = currentTime;
                } else {
                    ActivityNavigator.exitApp(HomeActivity.this);
                }


            }
        }

    }

    /**
     * Single dispatcher for every view that bindViews and setupDrawerListener registered. Drawer
     * entries that open another screen first close an open drawer.
     */
    @Override
    public void onClick(View view) {
        int btnId = view.getId();
        Intent intent;
        Bundle bundle;
        IntentIntegrator scanRequest;
        switch (btnId) {
            // Bulk import from the floating menu opens the CSV screen for result 985, hides the
            // dropdown and its overlay, and collapses the floating menu back to the add icon.
            case R.id.tv_bulk_import_fab:
                BaseApplication.getSynchronizedInstance().sendEvent(
                        "Bulk Import",
                        "Open Bulk import from manager app",
                        "open"
                );
                ActivityNavigator.openActivityForResult(this, CreateTaskCsvActivity.class, 985, null);
                AppUtils.setAllVisibility(View.GONE, rlBulkimport, vOverlayBulkimport);
                findViewById(R.id.circularFrameFab).setVisibility(View.INVISIBLE);
                fabButton.setImageDrawable(getDrawable(R.drawable.ic_add_white));
                break;
            // Scan-and-add starts the scanner with request code 554, free orientation and the
            // custom capture screen; the scan comes back through onActivityResult.
            case R.id.scanAndAddTV:
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                }
                scanRequest = new IntentIntegrator(this);
                scanRequest.setRequestCode(554);
                scanRequest.setOrientationLocked(false);
                scanRequest.setCaptureActivity(CustomScannerActivity.class);
                scanRequest.initiateScan();
                break;
            // The parcel screen receives the day being viewed as a serializable Date.
            case R.id.tvParcel:
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                }
                bundle = new Bundle();
                bundle.putSerializable("date", mSelectedDate);
                ActivityNavigator.openActivityWithOptions(this, ParcelActivity.class, bundle, false, false);
                break;
            case R.id.iv_slider_back:
                onBackPressed();
                break;
            case R.id.tvAutoAllocation:
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                }
                ActivityNavigator.openActivityWithOptions(this, AutoAllocationActivity.class, null, false, false);
                break;
            case R.id.tvConsignment:
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                }
                bundle = new Bundle();
                bundle.putSerializable("date", mSelectedDate);
                ActivityNavigator.openActivityWithOptions(this, ConsignmentActivity.class, bundle, false, false);
                break;
            case R.id.frag_dashboard_ll_date:
                openDatePicker();
                break;

            // The menu button relies on isDrawerOpened from the drawer listener to choose between
            // opening and closing the drawer.
            case R.id.frag_dashboard_rl_menu:
                if (isDrawerOpened) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
                break;

            // AppUtils.isMultipleClickAllowed gates repeated taps. With no orders ticked this
            // creates a task (a consignment task with the logistics add-on); with orders ticked it
            // asks which consignment to add them to.
            case R.id.frag_dashboard_rl_create_task:
                if (!AppUtils.isMultipleClickAllowed()) {
                    return;
                }
                if (selectedConsignmentOrders == null || selectedConsignmentOrders.size() <= 0) {
                    if (mUserData.getData().istLogisticsAddonEnabled()) {
                        intent = new Intent(getApplicationContext(), CreateTaskActivity.class);
                        bundle = new Bundle();
                        bundle.putBoolean("consignment_task", true);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 555);
                    } else {
                        startActivityForResult(
                                new Intent(getApplicationContext(), CreateTaskActivity.class),
                                307);
                    }
                } else {
                    ConsignmentSelectDialog.create(this)
                            .show(new ConsignmentSelectDialog.ConsignmentSelectListener() {
                                @Override
                                public void onSelected(String consignmentId) {
                                    // The selection is checked again when the consignment is
                                    // chosen, since it can change while the dialog is open, and is
                                    // copied into an array for the request.
                                    if (selectedConsignmentOrders != null && selectedConsignmentOrders.size() != 0) {
                                        String orders[] = new String[selectedConsignmentOrders.size()];
                                        orders = selectedConsignmentOrders.toArray(orders);
                                        addTasksToConsignment(consignmentId, orders);
                                    }
                                }
                            });

                }

                break;

            // The floating label makes the same choice as the toolbar button and then collapses
            // the floating menu.
            case R.id.tv_create_task_fab:
                if (!AppUtils.isMultipleClickAllowed()) {
                    return;
                }
                if (selectedConsignmentOrders != null && selectedConsignmentOrders.size() > 0) {
                    ConsignmentSelectDialog.create(this)
                            .show(new ConsignmentSelectDialog.ConsignmentSelectListener() {
                                @Override
                                public void onSelected(String consignmentId) {
                                    if (selectedConsignmentOrders != null && selectedConsignmentOrders.size() != 0) {
                                        String orders[] = new String[selectedConsignmentOrders.size()];
                                        orders = selectedConsignmentOrders.toArray(orders);
                                        addTasksToConsignment(consignmentId, orders);
                                    }
                                }
                            });
                } else if (mUserData.getData().istLogisticsAddonEnabled()) {
                    intent = new Intent(getApplicationContext(), CreateTaskActivity.class);
                    bundle = new Bundle();
                    bundle.putBoolean("consignment_task", true);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 555);
                } else {
                    startActivityForResult(
                            new Intent(getApplicationContext(), CreateTaskActivity.class),
                            307);
                }
                findViewById(R.id.circularFrameFab).setVisibility(View.INVISIBLE);
                fabButton.setImageDrawable(getDrawable(R.drawable.ic_add_white));
                break;

            // The extensions page is opened with the user's access token.
            case R.id.llExtensions:
                openExtensions(mUserData.getData().getAccessToken());
                break;

            // Each dashboard tile opens the task list for the shown day with its own first filter
            // and the current merchant (null in admin view), and returns as result 310.
            case R.id.frag_dashboard_rl_unassigned:
                BaseApplication.getSynchronizedInstance().sendEvent(
                        "TodaysOrders",
                        "Unassigned",
                        "dashboard_todaysOrder_unassigned"
                );

                intent = new Intent(this, AllTasksActivity.class);
                intent.putExtra("selected_date",
                        AppUtils.formatIsoDateTime(mSelectedDate));
                intent.putExtra("selected_filter_first",
                        TaskStatusText.UNASSIGNED.code);
                bundle = new Bundle();
                bundle.putParcelable("merchant_id", merchant);
                intent.putExtras(bundle);
                startActivityForResult(intent, 310);
                break;

            // Preferences open as a fragment over the main container with the user data. Back pops
            // it and reloads the dashboard.
            case R.id.tvSliderPreference:
                bundle = new Bundle();
                bundle.putParcelable("user_details", mUserData);
                Fragment preferencesFragment = new PreferencesFragment();
                preferencesFragment.setArguments(bundle);
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                }

                showFragment(preferencesFragment);
                break;

            case R.id.tvSliderUpdates:
                BaseApplication.getSynchronizedInstance().sendEvent(
                        "Updates",
                        "View All",
                        "dasboard_updates_viewAll"
                );
                intent = new Intent(this, NotificationsActivity.class);
                intent.putExtra("calling_activity", false);
                startActivityForResult(intent, 318);
                break;

            case R.id.tvSliderProfile:
                BaseApplication.getSynchronizedInstance().sendEvent(
                        "More",
                        "Profile Click",
                        "more_profile"
                );
                startActivityForResult(new Intent(this, ProfileDetailsActivity.class),
                        317);
                break;

            // Settings toggles its submenu, then sets the end arrow from the new visibility: up
            // when open, down when closed.
            case R.id.tvSliderSettings:
                llSubSettings.setVisibility(llSubSettings.getVisibility() != View.VISIBLE ?
                        View.VISIBLE :
                        View.GONE);
                DrawableHelper.setDrawables(
                        R.drawable.ic_icon_settings,
                        0, llSubSettings.getVisibility() == View.VISIBLE ?
                                R.drawable.ic_arrow_up :
                                R.drawable.ic_arrow_down,
                        0,
                        tvSliderSettings);
                break;

            case R.id.slider_agent_wallet:
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                }
                ActivityNavigator.openActivityWithOptions(this, AgentWalletActivity.class,
                        null, false, false);
                break;
            case R.id.slider_api_keys:
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                }
                ActivityNavigator.openActivityWithOptions(this, ApiKeysActivity.class,
                        null, false, false);
                break;

            // Logout goes through a confirmation rather than logging out at once.
            case R.id.tvSliderLogout:
                BaseApplication.getSynchronizedInstance().sendEvent(
                        "More",
                        "Logout Click",
                        "more_logout"
                );
                AppManager.getInstance().confirmLogout(HomeActivity.this);
                break;

            // The merchant list returns as result 549, which is checked for a deleted merchant.
            case R.id.tvSliderMerchant:
                ActivityNavigator.openForResult(this, AllMerchantActivity.class, 549);
                break;

            // The all-tasks tile passes -1 as the first filter where the other tiles pass a status
            // code.
            case R.id.frag_dashboard_rl_all_tasks:
                BaseApplication.getSynchronizedInstance().sendEvent(
                        "TodaysOrders",
                        "View All",
                        "dashboard_todaysOrder_viewAll"
                );

                intent = new Intent(this, AllTasksActivity.class);
                intent.putExtra("selected_date",
                        AppUtils.formatIsoDateTime(mSelectedDate));
                intent.putExtra("selected_filter_first", -1);

                bundle = new Bundle();
                bundle.putParcelable("merchant_id", merchant);
                intent.putExtras(bundle);

                startActivityForResult(intent, 310);
                break;

            case R.id.frag_dashboard_ll_pending_tasks:
                BaseApplication.getSynchronizedInstance().sendEvent(
                        "TodaysOrders",
                        "Pending",
                        "dashboard_todaysOrder_pending"
                );

                intent = new Intent(this, AllTasksActivity.class);
                intent.putExtra("selected_date",
                        AppUtils.formatIsoDateTime(mSelectedDate));
                intent.putExtra("selected_filter_first",
                        TaskStatusText.PENDING.code);

                bundle = new Bundle();
                bundle.putParcelable("merchant_id", merchant);
                intent.putExtras(bundle);

                startActivityForResult(intent, 310);
                break;

            case R.id.frag_dashboard_ll_ongoing_tasks:
                BaseApplication.getSynchronizedInstance().sendEvent(
                        "TodaysOrders",
                        "Ongoing",
                        "dashboard_todaysOrder_ongoing"
                );

                intent = new Intent(this, AllTasksActivity.class);
                intent.putExtra("selected_date",
                        AppUtils.formatIsoDateTime(mSelectedDate));
                intent.putExtra("selected_filter_first",
                        TaskStatusText.ONGOING.code);

                bundle = new Bundle();
                bundle.putParcelable("merchant_id", merchant);
                intent.putExtras(bundle);

                startActivityForResult(intent, 310);
                break;

            case R.id.frag_dashboard_ll_successful_tasks:
                BaseApplication.getSynchronizedInstance().sendEvent(
                        "TodaysOrders",
                        "Succesful",
                        "dashboard_todaysOrder_successful"
                );

                intent = new Intent(this, AllTasksActivity.class);
                intent.putExtra("selected_date",
                        AppUtils.formatIsoDateTime(mSelectedDate));
                intent.putExtra("selected_filter_first",
                        TaskStatusText.COMPLETED.code);

                bundle = new Bundle();
                bundle.putParcelable("merchant_id", merchant);
                intent.putExtras(bundle);

                startActivityForResult(intent, 310);
                break;

            case R.id.frag_dashboard_ll_canceled_tasks:
                BaseApplication.getSynchronizedInstance().sendEvent(
                        "TodaysOrders",
                        "Cancelled",
                        "dashboard_todaysOrder_cancelled"
                );

                intent = new Intent(this, AllTasksActivity.class);
                intent.putExtra("selected_date",
                        AppUtils.formatIsoDateTime(mSelectedDate));
                intent.putExtra("selected_filter_first",
                        TaskStatusText.CANCELED.code);

                bundle = new Bundle();
                bundle.putParcelable("merchant_id", merchant);
                intent.putExtras(bundle);

                startActivityForResult(intent, 310);
                break;

            case R.id.frag_dashboard_ll_ontime_tasks:
                BaseApplication.getSynchronizedInstance().sendEvent(
                        "TodaysOrders",
                        "Ontime",
                        "dashboard_todaysOrder_ontime"
                );

                intent = new Intent(this, AllTasksActivity.class);
                intent.putExtra("selected_date",
                        AppUtils.formatIsoDateTime(mSelectedDate));
                intent.putExtra("selected_filter_first",
                        TaskStatusText.ON_TIME.code);

                bundle = new Bundle();
                bundle.putParcelable("merchant_id", merchant);
                intent.putExtras(bundle);

                startActivityForResult(intent, 310);
                break;

            case R.id.frag_dashboard_ll_delayed_tasks:
                BaseApplication.getSynchronizedInstance().sendEvent(
                        "TodaysOrders",
                        "Delayed",
                        "dashboard_todaysOrder_delayed"
                );

                intent = new Intent(this, AllTasksActivity.class);
                intent.putExtra("selected_date",
                        AppUtils.formatIsoDateTime(mSelectedDate));
                intent.putExtra("selected_filter_first",
                        TaskStatusText.DELAYED.code);
                bundle = new Bundle();
                bundle.putParcelable("merchant_id", merchant);
                intent.putExtras(bundle);


                startActivityForResult(intent, 310);
                break;

            // The bundle is attached before the merchant is put into it. The second putExtras is
            // the one that carries the merchant, since putExtras copies the bundle's contents at
            // the time of the call.
            case R.id.frag_dashboard_rl_all_agents:
                BaseApplication.getSynchronizedInstance().sendEvent(
                        "Agents",
                        "View All",
                        "dashboard_agents_viewAll"
                );

                intent = new Intent(this, AllAgentsActivity.class);
                bundle = new Bundle();
                intent.putExtras(bundle);
                intent.putExtra("selected_date",
                        AppUtils.formatIsoDateTime(mSelectedDate));
                bundle.putParcelable("merchant_id", merchant);
                intent.putExtras(bundle);

                startActivityForResult(intent, 315);
                break;

            // The agent count tiles select a page of the agents summary pager: online 0, busy 1,
            // offline 2.
            case R.id.frag_dashboard_ll_online:
                BaseApplication.getSynchronizedInstance().sendEvent(
                        "Agents",
                        "Online",
                        "dashboard_agents_online"
                );
                selectAgentTab(0);
                break;

            case R.id.frag_dashboard_ll_offline:
                BaseApplication.getSynchronizedInstance().sendEvent(
                        "Agents",
                        "Offine",
                        "dashboard_agents_offline"
                );
                selectAgentTab(2);
                break;

            case R.id.frag_dashboard_ll_busy:
                BaseApplication.getSynchronizedInstance().sendEvent(
                        "Agents",
                        "Busy",
                        "dashboard_agents_busy"
                );
                selectAgentTab(1);
                break;

            // Add agent is forwarded to the agent page as position 1; nothing happens if no page
            // has registered.
            case R.id.frag_dashboard_add_agent:
                if (agentDataChangeListener != null) {
                    agentDataChangeListener.onPositionSelected(1);
                }
                break;
            case R.id.all_tasks_ll_options:
                showTaskMenu(view);
                break;

            case R.id.tvSliderChat:
                openHippoChat();
                break;

            case R.id.tvSliderRealTime:
                openRealTimeAnalytics();
                break;

            case R.id.tvAgentAppSetting:
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                }
                showFragment(new AgentAppSettingsFragment());
                break;
            case R.id.tvCustomerApps:
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                }
                bundle = new Bundle();
                bundle.putSerializable("date", mSelectedDate);
                ActivityNavigator.openActivityWithOptions(this, CustomerAppsActivity.class,
                        bundle, false, false);
                break;

            case R.id.tvSliderCustomer:
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                }
                ActivityNavigator.openActivityWithOptions(this, CustomerListActivity.class,
                        null, false, false);
                break;

            case R.id.tvSliderScanToView:
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                }
                scanRequest = new IntentIntegrator(this);
                scanRequest.setRequestCode(324);
                scanRequest.setOrientationLocked(false);
                scanRequest.setCaptureActivity(CustomScannerActivity.class);
                scanRequest.initiateScan();
                break;

            // With add-agent off, the floating button toggles its circular menu by checking
            // whether the menu is visible. With it on, the button forwards position 1 to the agent
            // page instead.
            case R.id.fabMenu:
                if (!isAddAgentEnabled) {
                    if (findViewById(R.id.circularFrameFab).getVisibility() == View.VISIBLE) {
                        resetFabIcon();
                    } else {
                        showCloseFab();
                    }
                } else {
                    if (agentDataChangeListener != null) {
                        agentDataChangeListener.onPositionSelected(1);
                    }
                }
                break;
            // The tutorial replays the walkthrough from the create-task step, since
            // showWhileInstallation is false.
            case R.id.tvSliderTutorial:
                closeDrawer(true);
                showWalkthrough(false);
                break;
            // The merchant picker fetches the merchant list before showing anything.
            case R.id.llmerchant:
                showMerchantPicker();
                break;
            // The bulk import dropdown row opens the CSV screen for result 985 like the floating
            // entry, but leaves the floating button as it is.
            case R.id.rlBulkimport:
                BaseApplication.getSynchronizedInstance().sendEvent(
                        "Bulk Import",
                        "Open Bulk import from manager app",
                        "open"
                );
                ActivityNavigator.openActivityForResult(this, CreateTaskCsvActivity.class, 985, null);
                AppUtils.setAllVisibility(View.GONE, rlBulkimport, vOverlayBulkimport);
                break;
            // Tapping the dim overlay dismisses the bulk import dropdown.
            case R.id.vOverlayBulkimport:
                vOverlayBulkimport.setVisibility(View.GONE);
                rlBulkimport.setVisibility(View.GONE);
                break;
            case R.id.ivBulkImportDropdown:
                rlBulkimport.setVisibility(View.VISIBLE);
                vOverlayBulkimport.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * On the first call it builds the three-page adapter, its page listener and the tabs. Later
     * calls only refresh the pages for mSelectedDate. Every call ends by clearing the first-time
     * flag and dismissing the loading dialog that callers show before reloading.
     */
    private void setupHomePager() {
        if (homePagerAdapter == null) {
            Logger.log(TAG, "SetupAdapter");
            String tabHeaders[] = {
                    AppManager.replaceTaskTerms(this, getString(R.string.task), true, true),
                    getString(R.string.map),
                    AppManager.replaceAgentTerms(this, getString(R.string.agent), true, true)
            };

            homePagerAdapter = new HomePagerAdapter(tabHeaders, getSupportFragmentManager(), mSelectedDate);
            // With three pages, a limit of 2 keeps both neighbours of any page alive, so no page
            // is destroyed when switching tabs.
            vpHome.setOffscreenPageLimit(2);
            vpHome.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    Logger.log(TAG, "onPageScrolled " + position);
                }

                @Override
                public void onPageSelected(int position) {
                    // clearSearch runs before currentItem changes, so the empty query from
                    // clearSearch reaches the page being left.
                    resetFabIcon();
                    clearSearch();
                    currentItem = position;
                    searchView.onActionViewCollapsed();
                    linearLayout.setVisibility(View.VISIBLE);
                    // Tasks page: filter, options and search are visible. Bulk import and the
                    // partition show only without the logistics add-on, and the floating button
                    // needs the add-on or the task-create permission.
                    if (position == 0) {
                        rlTaskFilter.setVisibility(View.VISIBLE);
                        searchView.setQueryHint(getString(R.string.text_in_search) + " " +
                                AppManager.replaceTaskTerms(getApplicationContext(),
                                        getString(R.string.task), false, true));
                        tvBulkImportFab.setVisibility(mUserData.getData().istLogisticsAddonEnabled() ? View.GONE : View.VISIBLE);
                        vPartition.setVisibility(mUserData.getData().istLogisticsAddonEnabled() ? View.INVISIBLE : View.VISIBLE);
                        tvCreateTaskFab.setText(createTaskText);
                        llOptions.setVisibility(View.VISIBLE);
                        searchView.setVisibility(View.VISIBLE);
                        fabButton.setVisibility(mUserData.getData().istLogisticsAddonEnabled()
                                || PermissionRules.canCreateTask(getApplicationContext()) ? View.VISIBLE : View.GONE);
                        isAddAgentEnabled = false;
                    } else if (position == 1) {
                        rlTaskFilter.setVisibility(View.VISIBLE);
                        tvBulkImportFab.setVisibility(mUserData.getData().istLogisticsAddonEnabled() ? View.GONE : View.VISIBLE);
                        fabButton.setVisibility(mUserData.getData().istLogisticsAddonEnabled()
                                || PermissionRules.canCreateTask(getApplicationContext()) ? View.VISIBLE : View.GONE);
                        vPartition.setVisibility(mUserData.getData().istLogisticsAddonEnabled() ? View.INVISIBLE : View.VISIBLE);
                        tvCreateTaskFab.setText(createTaskText);
                        isAddAgentEnabled = false;
                        llOptions.setVisibility(View.GONE);
                        searchView.setVisibility(View.GONE);
                    } else {
                        rlTaskFilter.setVisibility(View.GONE);
                        searchView.setQueryHint(getString(R.string.text_in_search) + " " +
                                AppManager.replaceAgentTerms(getApplicationContext(),
                                        getString(R.string.agents), false, false));
                        llOptions.setVisibility(View.GONE);
                        tvBulkImportFab.setVisibility(View.GONE);
                        fabButton.setVisibility(View.GONE);
                        llCreateAgent.setVisibility(View.GONE);
                        isAddAgentEnabled = false;
                        vPartition.setVisibility(View.GONE);
                        searchView.setVisibility(View.VISIBLE);
                        if (merchant == null || merchant.getUserId() == -2) {
                            isAddAgentEnabled = PermissionRules.canCreateAgent(getApplicationContext());
                            fabButton.setVisibility(PermissionRules.canCreateAgent( getApplicationContext()) ? View.VISIBLE : View.INVISIBLE);
                        } else {
                            llCreateAgent.setVisibility(View.GONE);
                            isAddAgentEnabled = false;
                        }
                    }
                    vpHome.setCurrentItem(position);
                    // Pull-to-refresh is on for the tasks and agents pages and off on the map
                    // page.
                    if (currentItem == 0 || currentItem == 2) {
                        srlMain.setEnabled(true);
                    } else if (currentItem == 1) {
                        srlMain.setEnabled(false);
                    }
                    // All icons go back to unselected, then the chosen tab gets its selected icon.
                    // A missing tab throws, and the empty catch swallows it.
                    resetTabIcons();
                    try {
                        tabHome.getTabAt(position).setIcon(selectedicons[position]);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                    Logger.log(TAG, "onPageScrollStateChanged " + state);

                }
            });
            // setupWithViewPager rebuilds the tabs from the adapter, so icons can only be set
            // after it runs.
            vpHome.setAdapter(homePagerAdapter);
            tabHome.setupWithViewPager(vpHome);
            resetTabIcons();
            tabHome.getTabAt(0).setIcon(selectedicons[currentItem]);
            rlTaskFilter.setVisibility(View.VISIBLE);

        } else {
            homePagerAdapter.refreshForDate(mSelectedDate);
        }
        DataCache.setFirstTime(false);
        LoadingDialog.dismiss();
    }

    /**
     * Looks up the views and applies the role and add-on rules that decide which drawer entries
     * and buttons show. It reads mUserData throughout, so it must run after onCreate loads the
     * user data, and it sets createTaskText, which setTextLabels uses.
     */
    private void bindViews() {
        ivSliderBack = (ImageView) findViewById(R.id.iv_slider_back);
        ivSliderProfileImage = (CircleImageView) findViewById(R.id.iv_profile_image);
        llmerchant = (LinearLayout) findViewById(R.id.llmerchant);
        tvSliderMerchant = (TextView) findViewById(R.id.tvSliderMerchant);
        drawerLayout = (DrawerLayout) findViewById(R.id.activity_home_dl_main);
        srlMain = (SwipeRefreshLayout) findViewById(R.id.frag_dashboard_srl_main);
        vpHome = (ViewPager) findViewById(R.id.content_home_vp);
        tabHome = (TabLayout) findViewById(R.id.tabHome);
        rlMenu = (LinearLayout) findViewById(R.id.frag_dashboard_rl_menu);
        llCreateTask = (LinearLayout) findViewById(R.id.frag_dashboard_rl_create_task);
        tvCreateTask = (TextView) findViewById(R.id.frag_dashboard_tv_create_task);
        llCreateAgent = (LinearLayout) findViewById(R.id.frag_dashboard_add_agent);
        TextView tvAddAgent = (TextView) findViewById(R.id.frag_dashboard_tv_add_agent);
        // The add-agent label uses the account's own term for agents.
        tvAddAgent.setText(AppManager.replaceAgentTerms(getApplicationContext(),
                getString(R.string.add_agent), true, true));
        llDate = (LinearLayout) findViewById(R.id.frag_dashboard_ll_date);
        tvDate = (TextView) findViewById(R.id.frag_dashboard_tv_date);
        tvMonth = (TextView) findViewById(R.id.frag_dashboard_tv_month);
        tvTasks = (TextView) findViewById(R.id.frag_dashboard_tv_tasks);
        RelativeLayout rlAllTasks = (RelativeLayout) findViewById(R.id.frag_dashboard_rl_all_tasks);
        TextView tvAllTasks = (TextView) findViewById(R.id.frag_dashboard_tv_all_tasks);
        LinearLayout llPendingTasks = (LinearLayout) findViewById(R.id.frag_dashboard_ll_pending_tasks);
        tvPending = (TextView) findViewById(R.id.frag_dashboard_tv_pending_count);
        TextView tv_pendingHeader = (TextView) findViewById(R.id.frag_dashboard_tv_pending_header);
        LinearLayout llOngoingTasks = (LinearLayout) findViewById(R.id.frag_dashboard_ll_ongoing_tasks);
        tvOngoing = (TextView) findViewById(R.id.frag_dashboard_tv_ongoing_count);
        TextView tv_ongoingHeader = (TextView) findViewById(R.id.frag_dashboard_tv_ongoing_header);
        LinearLayout llSuccessfulTasks = (LinearLayout) findViewById(R.id.frag_dashboard_ll_successful_tasks);
        tvComplete = (TextView) findViewById(R.id.frag_dashboard_tv_successful_count);
        TextView tv_successfulHeader = (TextView) findViewById(R.id.frag_dashboard_tv_successful_header);
        LinearLayout llCanceledTasks = (LinearLayout) findViewById(R.id.frag_dashboard_ll_canceled_tasks);
        tvCanceled = (TextView) findViewById(R.id.frag_dashboard_tv_canceled_count);
        TextView tv_canceledHeader = (TextView) findViewById(R.id.frag_dashboard_tv_canceled_header);
        LinearLayout llOnTimeTasks = (LinearLayout) findViewById(R.id.frag_dashboard_ll_ontime_tasks);
        tvOnTime = (TextView) findViewById(R.id.frag_dashboard_tv_ontime_count);
        TextView tv_onTimeHeader = (TextView) findViewById(R.id.frag_dashboard_tv_ontime_header);
        LinearLayout llDelayedTasks = (LinearLayout) findViewById(R.id.frag_dashboard_ll_delayed_tasks);
        tvDelayed = (TextView) findViewById(R.id.frag_dashboard_tv_delayed_count);
        TextView tv_delayedHeader = (TextView) findViewById(R.id.frag_dashboard_tv_delayed_header);
        rlUnassigned = (RelativeLayout) findViewById(R.id.frag_dashboard_rl_unassigned);
        tvUnassigned = (TextView) findViewById(R.id.frag_dashboard_tv_unassigned_count);
        tvAgents = (TextView) findViewById(R.id.frag_dashboard_tv_agents);
        RelativeLayout rlAllAgents = (RelativeLayout) findViewById(R.id.frag_dashboard_rl_all_agents);
        TextView tvAllAgents = (TextView) findViewById(R.id.frag_dashboard_tv_all_agents);
        LinearLayout llOnline = (LinearLayout) findViewById(R.id.frag_dashboard_ll_online);
        tvOnline = (TextView) findViewById(R.id.frag_dashboard_tv_online_count);
        LinearLayout llBusy = (LinearLayout) findViewById(R.id.frag_dashboard_ll_busy);
        tvBusy = (TextView) findViewById(R.id.frag_dashboard_tv_busy_count);
        LinearLayout LlOffline = (LinearLayout) findViewById(R.id.frag_dashboard_ll_offline);
        tvOffline = (TextView) findViewById(R.id.frag_dashboard_tv_offline_count);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.frag_dashboard_tb_tabs);
        vpDashboardAgents = (ViewPager) findViewById(R.id.frag_dashboard_vp_agents);
        tvNotificationsCount = (TextView) findViewById(R.id.tvNotificationsCount);
        TextView tvSliderRealTime = (TextView) findViewById(R.id.tvSliderRealTime);
        TextView tvSliderTutorial = (TextView) findViewById(R.id.tvSliderTutorial);
        LinearLayout llExtensions = (LinearLayout) findViewById(R.id.llExtensions);
        TextView tvSliderUpdates = (TextView) findViewById(R.id.tvSliderUpdates);
        TextView tvSliderProfile = (TextView) findViewById(R.id.tvSliderProfile);
        TextView tvSliderCustomer = (TextView) findViewById(R.id.tvSliderCustomer);
        TextView tvConsignment = (TextView) findViewById(R.id.tvConsignment);
        TextView tvAutoAllocation = (TextView) findViewById(R.id.tvAutoAllocation);
        LinearLayout llParcel = (LinearLayout) findViewById(R.id.parcelLL);
        // Parcels are hidden for dispatchers.
        llParcel.setVisibility(mUserData.getData().getIsDispatcher() == 1 ? View.GONE : View.VISIBLE);
        TextView tvParcel = (TextView) findViewById(R.id.tvParcel);
        TextView scanAndAddTv = (TextView) findViewById(R.id.scanAndAddTV);
        TextView tvSliderScanToView = (TextView) findViewById(R.id.tvSliderScanToView);
        tvSliderSettings = (TextView) findViewById(R.id.tvSliderSettings);
        TextView tvSliderLogout = (TextView) findViewById(R.id.tvSliderLogout);
        rlBulkimport = (RelativeLayout) findViewById(R.id.rlBulkimport);
        vOverlayBulkimport = findViewById(R.id.vOverlayBulkimport);
        ivBulkImportDropdown = findViewById(R.id.ivBulkImportDropdown);
        scrollParentContainer = findViewById(R.id.scrollParentContainer);
        RelativeLayout rlSliderChat = findViewById(R.id.rlSliderChat);
        llOptions = (LinearLayout) findViewById(R.id.all_tasks_ll_options);
        llAddAgent = (LinearLayout) findViewById(R.id.activity_all_agents_ll_add_agent);
        vPartition = findViewById(R.id.vPartition);
        llSubSettings = (LinearLayout) findViewById(R.id.home_settings_sub_item);
        ivMenuButton = (ImageView) findViewById(R.id.ivslider);
        TextView tvSliderPreference = (TextView) findViewById(R.id.tvSliderPreference);
        LinearLayout sliderAgentWallet = findViewById(R.id.slider_agent_wallet);
        LinearLayout sliderApiKeys = findViewById(R.id.slider_api_keys);
        fabButton = (FloatingActionButton) findViewById(R.id.fabMenu);
        tvCreateTaskFab = (TextView) findViewById(R.id.tv_create_task_fab);
        tvBulkImportFab = findViewById(R.id.tv_bulk_import_fab);
        overlayToolbar = findViewById(R.id.overlay_toolbar);

        // API keys are hidden unless the user is a merchant or a dispatcher.
        if (mUserData.getData().getIsMerchant() == 0 && mUserData.getData().getIsDispatcher() == 0) {
            sliderApiKeys.setVisibility(View.GONE);
        }
        View vMerchantPartition = findViewById(R.id.vMerchantPartition);
        LinearLayout llogistics = findViewById(R.id.logisticsLL);
        // The chat row shows only when chat is enabled for the account.
        rlSliderChat.setVisibility(mUserData.getData().isHippoChatEnabled() ? View.VISIBLE : View.GONE);
        // The agents summary pager keeps up to 3 pages on each side alive, which covers all of its
        // pages.
        vpDashboardAgents.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(vpDashboardAgents);
        // The menu icon drawable is moved between burger and arrow by the drawer listener.
        materialMenu = new MaterialMenuDrawable(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN);
        ivMenuButton.setBackground(materialMenu);
        tvAgentAppSetting = (TextView) findViewById(R.id.tvAgentAppSetting);
        tvCustomerApps = (TextView) findViewById(R.id.tvCustomerApps);
        searchView = (SearchView) findViewById(R.id.search_bar);
        View vScanToViewMargin = findViewById(R.id.vScanToViewMargin);
        searchView.setQueryHint(getString(R.string.text_in_search) + " " +
                AppManager.replaceTaskTerms(getApplicationContext(),
                        getString(R.string.task), true, true));
        searchView.setOnQueryTextListener(this);
        linearLayout = (LinearLayout) findViewById(R.id.llcreate_task);
        rlTaskFilter = (RelativeLayout) findViewById(R.id.rlTaskFilter);
        View vExtensionMargin = findViewById(R.id.extensionMargin);

        // Opening the search hides the create-task bar and slides the field in. The close listener
        // below restores the bar.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.clearAnimation();
                YoYo.with(Techniques.SlideInLeft)
                        .duration(500)
                        .playOn(searchView);
                linearLayout.setVisibility(View.GONE);
            }
        });

        // Extensions are hidden for dispatchers and merchants and shown for other users.
        if (mUserData.getData().getIsDispatcher() == 1 || mUserData.getData().getIsMerchant() == 1){
            AppUtils.setAllVisibility(View.GONE, llExtensions, vExtensionMargin);
        }else {
            AppUtils.setAllVisibility(View.VISIBLE, llExtensions, vExtensionMargin);
        }

        // Returning false leaves SearchView to run its own close handling after the bar is
        // restored.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                searchView.clearAnimation();
                linearLayout.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInRight)
                        .duration(300)
                        .playOn(searchView);
                return false;
            }
        });

        // The merchant picker shows only with the merchant add-on for users who are neither
        // dispatcher nor merchant. Otherwise the bulk import dropdown is placed by margins: 200,
        // 40 and 25 dp from start, top and end in left-to-right layouts, and 25, 40 and 190 dp in
        // right-to-left ones.
        if (mUserData.getData().getMerchantAddOn() == 1 &&
                mUserData.getData().getIsDispatcher() == 0 &&
                mUserData.getData().getIsMerchant() == 0) {
            AppUtils.setAllVisibility(View.VISIBLE, llmerchant, tvSliderMerchant, vMerchantPartition);
        } else {
            if (!AppUtils.isRtl(this)) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(AppUtils.dpToPx(this, 200), AppUtils.dpToPx(this, 40), AppUtils.dpToPx(this, 25), 0);
                rlBulkimport.setLayoutParams(layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(AppUtils.dpToPx(this, 25), AppUtils.dpToPx(this, 40), AppUtils.dpToPx(this, 190), 0);
                rlBulkimport.setLayoutParams(layoutParams);
            }
        }

        TypefaceManager.applyToTextViews(this, 3, tvTasks, tvAgents,
                tvPending, tv_pendingHeader, tvOngoing, tv_ongoingHeader, tvComplete, tv_successfulHeader, tvCanceled,
                tv_canceledHeader, tvOnTime, tv_onTimeHeader, tvDelayed, tv_delayedHeader);

        TypefaceManager.applyToTextViews(this, 0, tvAllTasks, tvAllAgents, tvUnassigned, tvOnline, tvBusy, tvOffline);

        // Registers this activity as click handler for the views handled in onClick. The bulk
        // import and merchant views are added in setupDrawerListener.
        AppUtils.setAllOnClickListener(this, rlAllTasks, rlAllAgents, llOnline, LlOffline, llBusy,
                rlUnassigned, llPendingTasks, llOngoingTasks, llSuccessfulTasks, llCanceledTasks,
                llOnTimeTasks, llDelayedTasks, rlMenu, llCreateTask, llDate, tvSliderUpdates,
                tvSliderProfile, tvSliderSettings, tvSliderLogout, findViewById(R.id.tvSliderChat),
                tvSliderTutorial, tvSliderRealTime, llOptions, llCreateAgent, llCreateTask,
                rlMenu, llExtensions, tvSliderPreference, sliderAgentWallet, sliderApiKeys, tvSliderCustomer,
                tvConsignment, tvParcel, scanAndAddTv, tvSliderScanToView, tvAgentAppSetting, tvCustomerApps,
                ivSliderBack, fabButton, tvCreateTaskFab, tvBulkImportFab, tvAutoAllocation);
        // The floating button shows with the logistics add-on or the task-create permission.
        fabButton.setVisibility(mUserData.getData().istLogisticsAddonEnabled() ||
                PermissionRules.canCreateTask(this) ? View.VISIBLE : View.GONE);

        tvBulkImportFab.setVisibility(mUserData.getData().istLogisticsAddonEnabled() ? View.GONE : View.VISIBLE);
        // With the logistics add-on the partition becomes 2 dp wide with a 10 dp start margin and
        // INVISIBLE, so it still takes up its space.
        if (mUserData.getData().istLogisticsAddonEnabled()) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(this, 2), ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(AppUtils.dpToPx(this, 10), 0, 0, 0);
            vPartition.setLayoutParams(layoutParams);
            vPartition.setVisibility(View.INVISIBLE);
        }
        // The agent app label is formatted with the account's call-fleet-as text.
        tvAgentAppSetting.setText(getResources().getString(R.string.agent_app, mUserData.getData().getCallFleetAs()));
        tvSliderCustomer.setVisibility(PermissionRules.canReadCustomers(this) ? View.VISIBLE : View.GONE);
        // Pulling down reloads the dashboard for the shown day.
        srlMain.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadDashboard(mSelectedDate, currentItem);
            }
        });
        // While the agents summary pager scrolls, the count colours follow its current page;
        // selectAgentTab then sets that same page.
        vpDashboardAgents.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                selectAgentTab(vpDashboardAgents.getCurrentItem());
            }

            @Override
            public void onPageSelected(int i) {
                viewPagerPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });


        // Scan-to-view is made visible for non-merchants when the barcode setting is "1" or
        // automatic barcodes are on. Otherwise it keeps the layout's visibility.
        if (mUserData.getData().getIsMerchant() == 0) {
            if (mUserData.getData().getBarcode().equalsIgnoreCase("1") || mUserData.getData().getAutomatic_barcode()) {
                tvSliderScanToView.setVisibility(View.VISIBLE);
                vScanToViewMargin.setVisibility(View.VISIBLE);
            }
        }

        // The create label names a consignment with the logistics add-on and a task without it,
        // after term replacement.
        createTaskText = AppManager.replaceTaskTerms(this, getString(
                mUserData.getData().istLogisticsAddonEnabled()
                        ? R.string.create_consignment
                        : R.string.create_task
        ), true, true);
        llogistics.setVisibility(mUserData.getData().istLogisticsAddonEnabled() ? View.VISIBLE : View.GONE);
        // Without agent read access the agent app setting entry is hidden. With it, the settings
        // row gets its icon and the arrow matching the submenu state.
        if (PermissionRules.canReadAgents(this)) {
            DrawableHelper.setDrawables(
                    R.drawable.ic_icon_settings,
                    0, llSubSettings.getVisibility() == View.VISIBLE ?
                            R.drawable.ic_arrow_up :
                            R.drawable.ic_arrow_down,
                    0,
                    tvSliderSettings);
        } else {
            tvAgentAppSetting.setVisibility(View.GONE);
        }

        // The filter button opens the task filter, which does nothing until a dashboard has
        // loaded.
        rlTaskFilter.setOnClickListener(view -> openTaskFilter(view));

        // For merchants with a non-empty company image, the drawer avatar is loaded with Glide as
        // a centre-cropped bitmap and drawn as a circle.
        if (mUserData.getData().getCompanyImage() != null && AppPreferences.isMerchant(this) && !mUserData.getData().getCompanyImage().isEmpty()) {
            RequestOptions options = new RequestOptions().centerCrop();
            RequestBuilder<Bitmap> bitmapRequest;
            bitmapRequest = Glide.with(this)
                    .asBitmap()
                    .apply(options);
            bitmapRequest.load(mUserData.getData().getCompanyImage());
            bitmapRequest.into(new BitmapImageViewTarget(ivSliderProfileImage) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable drawable =
                            RoundedBitmapDrawableFactory.create(getResources(), resource);
                    drawable.setCircular(true);
                    ivSliderProfileImage.setImageDrawable(drawable);
                }
            });
        }

        // For dispatchers and merchants with rule definitions, the rule with action type 8 decides
        // auto allocation: dispatchers need update or read, merchants need update. With no such
        // rule, the layout's visibility stays. Every other user sees the entry.
        if ((AppPreferences.isDispatcher(this) || AppPreferences.isMerchant(this))
                && AppPreferences.getUserData(this).getData().getRuleDefinition() != null) {
            for (RuleDefination ruleDefination : AppPreferences.getUserData(this).getData().getRuleDefinition()) {
                if (ruleDefination.getActionType() == 8) {
                    if (AppPreferences.isDispatcher(this)) {
                        if (ruleDefination.isUpdate() || ruleDefination.isReadable()) {
                            tvAutoAllocation.setVisibility(View.VISIBLE);
                        } else {
                            tvAutoAllocation.setVisibility(View.GONE);
                        }

                    } else if (AppPreferences.isMerchant(this)) {
                        if (ruleDefination.isUpdate()) {
                            tvAutoAllocation.setVisibility(View.VISIBLE);
                        } else {
                            tvAutoAllocation.setVisibility(View.GONE);
                        }

                    }
                }
            }


        } else {
            tvAutoAllocation.setVisibility(View.VISIBLE);
        }

        // With task access level 0, preferences show only for dispatchers; at any other level they
        // show for everyone.
        if (PermissionRules.getTaskAccessLevel(this) == 0) {
            tvSliderPreference.setVisibility(AppPreferences.isDispatcher(this) ? View.VISIBLE : View.GONE);
        } else {
            tvSliderPreference.setVisibility(View.VISIBLE);
        }

        // Agent wallet: hidden for merchants and when fleet wallet is off. With the wallet on,
        // dispatchers need agent access level 1 or 2, and other users always see it.
        if (mUserData.getData().getIsMerchant() == 1) {
            AppUtils.setAllVisibility(View.GONE, sliderAgentWallet);
        } else if (mUserData.getData().getIsFleetWallet() == 1) {
            if (mUserData.getData().getIsDispatcher() == 1) {
                if (PermissionRules.getAgentAccessLevel(this) == 1 || PermissionRules.getAgentAccessLevel(this) == 2) {
                    sliderAgentWallet.setVisibility(View.VISIBLE);
                } else {
                    sliderAgentWallet.setVisibility(View.GONE);
                }
            } else {
                sliderAgentWallet.setVisibility(View.VISIBLE);
            }
        } else {
            sliderAgentWallet.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the chat set-up from the user id (dispatchers use their dispatcher user id), a role
     * and device attribute map, an app type string and fixed colour values, then passes them to
     * the chat classes. onCreate calls this only when chat is enabled.
     */
    private void initChat() {
        int userId = mUserData.getData().getUserId();
        if (mUserData.getData().getIsDispatcher() == 1) {
            userId = mUserData.getData().getDispatcherUserId();
        }
        Logger.log(TAG, "USER ID :: " + userId);
        Logger.log(TAG, "DEVICE TOKEN :: " + AppPreferences.getDeviceToken(this));
        HashMap<String, Object> customAttributes = new HashMap<>();
        customAttributes.put("role", 2);
        customAttributes.put("app_name", getString(R.string.app_name));
        customAttributes.put("device_type", 256);

        // The app type is the user id with "25603" appended as text. User 42 gives "4225603".
        String appType = userId + "25603";
        Logger.log(TAG, "App Type :: " + appType);

        d.e.f_2 colorConfig = null;
            d.e.f_2.a colorConfigBuilder = new d.e.f_2.a();
            colorConfigBuilder.b("#ffffff");
            colorConfigBuilder.c("#000000");
            colorConfigBuilder.e("#ffffff");
            colorConfigBuilder.d("#f5f5f5");
            colorConfigBuilder.m("#000000");
            colorConfigBuilder.k("#2B2A29");
            colorConfigBuilder.l("#000000");
            colorConfigBuilder.o("#8e8e8e");
            colorConfigBuilder.n("#8e8e8e");
            colorConfigBuilder.s("#000000");
            colorConfigBuilder.h("#c7c7c7");
            colorConfigBuilder.i("#ffffff");
            colorConfigBuilder.f("#c7c7c7");
            colorConfigBuilder.j("#7c7c7c");
            colorConfigBuilder.t("#2B2A29");
            colorConfigBuilder.u("#2B2A29");
            colorConfigBuilder.v("#ffffff");
            colorConfigBuilder.w("#c7c7c7");
            colorConfigBuilder.x("#2c2333");
            colorConfigBuilder.g("#ffffff");
            colorConfigBuilder.p("#2B2A29");
            colorConfigBuilder.q("#2c2333");
            colorConfigBuilder.r("#8e8e8e");
            colorConfig = colorConfigBuilder.a();

        // The configuration takes the access token, app type, attributes, content provider
        // authority, device token and the colour configuration built above.
        d.e.h_2.b_2 configBuilder = new d.e.h_2.b_2();
        configBuilder.v(mUserData.getData().getAccessToken());
        configBuilder.A(true);
        configBuilder.u(appType);
        configBuilder.x(customAttributes);
        configBuilder.z("live");
        configBuilder.B(AppPreferences.getContentProviderAuthority());
        configBuilder.y(AppPreferences.getDeviceToken(this));
        configBuilder.w(colorConfig);

        g_2.j0(this, configBuilder.t());
        d.e.j_2.h(this, AppPreferences.getHippoBundle());
        g_2.Q().A0(this);
        g_2.Q().Z();

    }

    /**
     * The filter opens only after a dashboard has loaded. It receives the current dashboard as a
     * parcelable and reports back through onDashboardLoaded.
     */
    private void openTaskFilter(View view) {
        if (dashboardData != null) {
            Fragment mainFragment;
                mainFragment = new TaskFilterFragment(this);
                Bundle bundle = new Bundle();
                bundle.putParcelable("dashboard", dashboardData);
                mainFragment.setArguments(bundle);
                showFragment(mainFragment);
        }

    }

    /**
     * Assembles the analytics login address with the token, an external-parameters flag and the
     * user id as query parameters.
     */
    private String buildAnalyticsUrl(String token, String id) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://analytics.vendor.example");
        sb.append("/login");
        sb.append("?access_token=" + token);
        sb.append("&external_parameters=1");
        sb.append("&user_id=" + id);
        return sb.toString();
    }

    /**
     * When user data exists, an analytics event labelled with the username and user id is sent
     * before g_2 is called with the support title.
     */
    private void openHippoChat() {
        UserData data = AppPreferences.getUserData(this);
        if (data != null && data.getData() != null) {
            String hippoChatEventLabel = data.getData().getUsername() + "  " + data.getData().getUserId();
            BaseApplication.getSynchronizedInstance().sendEvent("Hippo Chat", "hippo chat clicked", hippoChatEventLabel);
        }
        g_2.Q().t0(this, getString(R.string.support));
    }

    /**
     * Opens the extensions login page with the access token appended as a query parameter.
     */
    private void openExtensions(String token) {
        String host = "https://extensions.vendor.example";
        StringBuilder sb = new StringBuilder();
        sb.append(host);
        sb.append("/page/login");
        sb.append("?access_token=" + token);
        AppUtils.openUrl(this, sb.toString());

    }

    /**
     * The picker opens on the shown day when one is set. The keyboard is hidden first, and an
     * IllegalStateException from showing the fragment is only printed.
     */
    private void openDatePicker() {
        try {
            AppUtils.hideKeyboardForView(this, llDate);
            DatePickerFragment fragment = new DatePickerFragment();
            fragment.setOnDateSetListener(this);
            fragment.setPositiveButtonText(getString(R.string.date_time_picker_positive_button));
            fragment.setNegativeButtonText(getString(R.string.date_time_picker_negative_button));
            if (mSelectedDate != null) {
                fragment.setDate(mSelectedDate);
            }
            fragment.show(getSupportFragmentManager(), TAG);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Real-time analytics open in the in-app web view with the built address and its title,
     * started for result 548.
     */
    private void openRealTimeAnalytics() {

        String url = buildAnalyticsUrl(mUserData.getData().getAccessToken(), String.valueOf(mUserData.getData().getUserId()));
        Bundle bundle = new Bundle();
        bundle.putString("url_webview", url);
        bundle.putString("header_webview", getString(R.string.real_time_analytics));
        ActivityNavigator.openActivityForResult(
                this,
                WebViewActivity.class,
                548,
                bundle
        );
    }

    /**
     * Asks the server to resend a dummy agent's login details and confirms with a dialog on
     * success.
     */
    private void resendCredentials(String fleetId) {
        RequestParams.Builder params = new RequestParams.Builder();
        params.add("access_token", AppPreferences.getAccessToken(this));
        params.add("user_id", mUserData.getData().getUserId());
        params.add("fleet_id", fleetId);

        LinkedHashMap<String, String> getCredentialsParams = params.build().getParams();
        ApiClient.getApi(this).resendAgentCredentials(getCredentialsParams).enqueue(new ApiCallback<ApiResponse>(this, true, true) {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                ErrorDialog.AlertDialogBuilder builder = new ErrorDialog.AlertDialogBuilder(HomeActivity.this);
                builder.setMessage(getString(R.string.credentials_were_sent_via_sms_and_email));
                builder.build().show();
            }

            @Override
            public void onFailure(ApiError error) {
            }
        });
    }

    /**
     * Adds the parcel with the scanned barcode to the chosen consignment. If the server lists
     * invalid task ids, they are joined as "7, 9" under the error text after two HTML line breaks,
     * shown start-aligned, and the selection is kept. Otherwise the pages refresh, the selection
     * clears and the label resets.
     */
    private void addScannedParcel(String consignmentId, String barcode) {
        RequestParams.Builder requestParams = new RequestParams.Builder();
        requestParams.add("access_token", AppPreferences.getAccessToken(this));
        requestParams.add("user_id", mUserData.getData().getUserId());
        requestParams.add("consignment_id", consignmentId);
        requestParams.add("barcode", barcode);
        isApiHitInProgress = true;
        ApiClient.getApi(this).getScanParcel(requestParams.build().getParams())
                .enqueue(new ApiCallback<ParcelTaskData>(this, true, true) {
                    @Override
                    public void onSuccess(ParcelTaskData response) {
                        isApiHitInProgress = false;
                        if (response.getData() != null &&
                                !AppUtils.isNullOrEmptyList(response.getData().getInvalidtasks())) {
                            StringBuilder stringBuilder = new StringBuilder();
                            for (Integer id : response.getData().getInvalidtasks()) {
                                if (!stringBuilder.toString().isEmpty()) {
                                    stringBuilder.append(", ");
                                }
                                stringBuilder.append(id);
                            }

                            String message = getString(R.string.add_task_to_consignment_error) +
                                    "<br/><br/>" + stringBuilder.toString();
                            ErrorDialog.AlertDialogBuilder builder = new ErrorDialog.AlertDialogBuilder(HomeActivity.this);
                            builder.setMessage(message);
                            builder.setGravity(Gravity.START);
                            builder.build().show();
                            return;
                        }
                        if (homePagerAdapter != null) {
                            homePagerAdapter.refreshForDate(mSelectedDate);
                        }

                        selectedConsignmentOrders.clear();
                        tvCreateTaskFab.setText(createTaskText);
                        AppUtils.showMessage(HomeActivity.this, getString(R.string.task_added_in_consignment), 1);
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        isApiHitInProgress = false;
                    }
                });
    }

    /**
     * Reloads without ApiCallback progress. Callers that want a blocking spinner show
     * LoadingDialog first, and setupHomePager dismisses it.
     */
    private void reloadDashboard(Date date, int mposition) {
        loadTasks(false, date, false, false, false);
    }

    /**
     * Replaces whatever is in the main container and adds the change to the back stack, so
     * onBackPressed pops it and reloads.
     */
    private void showFragment(Fragment mainFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_frag_container, mainFragment, TAG_FRAGMENT);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Sends the ticked orders as one string from Arrays.toString, so ["12", "15"] goes out as
     * "[12, 15]". The response is handled as in addScannedParcel: invalid ids keep the selection
     * and show an error; success clears it.
     */
    private void addTasksToConsignment(String consignmentId, String taskIds[]) {
        RequestParams.Builder requestParams = new RequestParams.Builder();
        requestParams.add("access_token", AppPreferences.getAccessToken(this));
        requestParams.add("user_id", mUserData.getData().getUserId());
        requestParams.add("consignment_id", consignmentId);
        requestParams.add("task_ids", Arrays.toString(taskIds));
        isApiHitInProgress = true;
        ApiClient.getApi(this).addConsignmentTask(requestParams.build().getParams())
                .enqueue(new ApiCallback<ParcelTaskData>(this, true, true) {
                    @Override
                    public void onSuccess(ParcelTaskData response) {
                        isApiHitInProgress = false;
                        if (response.getData() != null &&
                                !AppUtils.isNullOrEmptyList(response.getData().getInvalidtasks())) {
                            StringBuilder stringBuilder = new StringBuilder();
                            for (Integer id : response.getData().getInvalidtasks()) {
                                if (!stringBuilder.toString().isEmpty()) {
                                    stringBuilder.append(", ");
                                }
                                stringBuilder.append(id);
                            }

                            String message = getString(R.string.add_task_to_consignment_error) +
                                    "<br/><br/>" + stringBuilder.toString();
                            ErrorDialog.AlertDialogBuilder builder = new ErrorDialog.AlertDialogBuilder(HomeActivity.this);
                            builder.setMessage(message);
                            builder.setGravity(Gravity.START);
                            builder.build().show();
                            return;
                        }
                        if (homePagerAdapter != null) {
                            homePagerAdapter.refreshForDate(mSelectedDate);
                        }

                        selectedConsignmentOrders.clear();
                        tvCreateTaskFab.setText(createTaskText);
                        AppUtils.showMessage(HomeActivity.this, getString(R.string.task_added_in_consignment), 1);
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        isApiHitInProgress = false;
                    }
                });
    }

    /**
     * Darkens the count of the chosen agents page (0 online, 1 busy, 2 offline), dims the other
     * two, and moves the agents summary pager there. Other values only move the pager.
     */
    private void selectAgentTab(int selectTab) {
        switch (selectTab) {
            case 0:
                tvOnline.setTextColor(ContextCompat.getColor(this, R.color.black));
                tvOffline.setTextColor(ContextCompat.getColor(this, R.color.black_50));
                tvBusy.setTextColor(ContextCompat.getColor(this, R.color.black_50));
                break;
            case 1:
                tvOnline.setTextColor(ContextCompat.getColor(this, R.color.black_50));
                tvOffline.setTextColor(ContextCompat.getColor(this, R.color.black_50));
                tvBusy.setTextColor(ContextCompat.getColor(this, R.color.black));
                break;
            case 2:
                tvOnline.setTextColor(ContextCompat.getColor(this, R.color.black_50));
                tvOffline.setTextColor(ContextCompat.getColor(this, R.color.black));
                tvBusy.setTextColor(ContextCompat.getColor(this, R.color.black_50));
                break;
        }
        vpDashboardAgents.setCurrentItem(selectTab);

    }

    /**
     * Collects every agent from the three status lists and prefixes each fleet id with "driver",
     * so fleet 301 becomes "driver301". The list goes to g_2 only when chat is enabled.
     */
    private void subscribeAgentChats() {
        if (dashboardData != null) {
            ArrayList<Available> allAgents = new ArrayList<>();
            allAgents.addAll(dashboardData.getAvailableAgentList());
            allAgents.addAll(dashboardData.getBusyAgentList());
            allAgents.addAll(dashboardData.getOfflineAgentList());
            ArrayList<String> agentIds = new ArrayList<>();
            for (Available agent : allAgents) {
                agentIds.add("driver" + agent.getFleetId());
                Logger.log(TAG, "Agent ID :: " + agent.getFleetId());
            }
            if (mUserData.getData().isHippoChatEnabled()) {
                g_2.Q().d0(agentIds);
            }
        }
    }

    /**
     * Shows the day as "dd" and the month as "MMM" in the stored locale, with the month
     * upper-cased, for example "05" and "MAR".
     */
    private void updateDateViews(Date date) {
        String day = DateUtils.getInstance().formatDateWithLocale(date, "dd", AppPreferences.getLocale(this));
        String month = DateUtils.getInstance().formatDateWithLocale(date, "MMM", AppPreferences.getLocale(this));
        tvDate.setText(day);
        tvMonth.setText(month.toUpperCase());
    }

    /**
     * Sets all three tabs to unselected icons. A missing tab throws, and the empty catch swallows
     * it.
     */
    private void resetTabIcons() {
        try {
            tabHome.getTabAt(0).setIcon(unselectedicons[0]);
            tabHome.getTabAt(1).setIcon(unselectedicons[1]);
            tabHome.getTabAt(2).setIcon(unselectedicons[2]);
        } catch (Exception e) {
        }
    }

    /**
     * Registers the bulk import and merchant views for clicks and keeps isDrawerOpened and the
     * menu icon in step with the drawer.
     */
    private void setupDrawerListener() {
        AppUtils.setAllOnClickListener(this, rlBulkimport, vOverlayBulkimport, ivBulkImportDropdown, tvSliderMerchant, llmerchant);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                // When the drawer settles (state 0), the icon snaps to the arrow if open and to
                // the burger if closed.
                if (newState == 0) {
                    if (isDrawerOpened) {
                        materialMenu.animateIconState(MaterialMenuDrawable.IconState.ARROW);
                    } else {
                        materialMenu.animateIconState(MaterialMenuDrawable.IconState.BURGER);
                    }
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // While sliding, an open drawer maps offset 1 to 0 onto 1 to 2, so the icon keeps
                // moving forward as it closes, and a closed drawer maps 0 to 1 directly.
                materialMenu.setTransformationOffset(MaterialMenuDrawable.AnimationState.BURGER_ARROW,
                        isDrawerOpened ? 2 - slideOffset : slideOffset);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                isDrawerOpened = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                isDrawerOpened = false;
            }
        });
    }

    /**
     * Content transitions must be requested before the content view is set, so onCreate calls this
     * before super.onCreate and setContentView.
     */
    private void setupWindowTransitions() {
        // setting the Activity Window features and the type of animation to be applied between the Activities navigation
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setAllowEnterTransitionOverlap(true);
            getWindow().setEnterTransition(new ChangeImageTransform());
            getWindow().setExitTransition(new ChangeImageTransform());
        }
    }

    /**
     * Order matters here. The window features come first, then the layout. The user data and first
     * team load before bindViews reads them, setTextLabels follows because it uses createTaskText,
     * and the first load waits on the terms check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setupWindowTransitions();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        isApiHitInProgress = false;
        vOverlayContent = findViewById(R.id.vOverlayContent);
        vOverlay = findViewById(R.id.vOverlay);
        vOverlayContent.setVisibility(View.GONE);
        vOverlay.setVisibility(View.GONE);
        mUserData = AppPreferences.getUserData(this);
        // Takes the user's first team as the initial filter, so a user with no teams cannot get
        // past this line.
        selectedTeam = mUserData.getData().getTeams().get(0);
        setActivity(HomeActivity.this);
        bindViews();
        setTextLabels();
        setupDrawerListener();
        mSelectedDate = Calendar.getInstance().getTime();
        updateDateViews(mSelectedDate);
        checkTermsAndLoad();
        if (mUserData.getData().isHippoChatEnabled()) {
            initChat();
        }
    }


    /**
     * Keeps the current time of day with the picked date. Picking the 5th while the clock reads
     * 14:20:07 gives the 5th at 14:20:07. month is zero-based, as Calendar expects.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

        Calendar newCal = Calendar.getInstance();
        Calendar currCal = Calendar.getInstance();
        newCal.set(year, month, day, currCal.get(Calendar.HOUR_OF_DAY), currCal.get(Calendar.MINUTE), currCal.get(Calendar.SECOND));
        mSelectedDate = newCal.getTime();
        updateDateViews(mSelectedDate);
        // reloading the data on dashboard for the new date selected.
        LoadingDialog.show(this);
        reloadDashboard(newCal.getTime(), currentItem);
    }

    /**
     * Popup picks go to the tasks page on page 0 and to the agents page on page 2, keyed by item
     * id; the map page ignores them. Returning false reports the click as not consumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (currentItem == 0) {
            if (taskNotificationListener != null) {
                taskNotificationListener.onTabSelected(item.getItemId());
            }
        } else if (currentItem == 2) {
            if (agentDataChangeListener != null) {
                agentDataChangeListener.onPositionSelected(item.getItemId());
            }
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Every keystroke filters live. The tasks page gets it on page 0, and the agents page on any
     * other page. The false flag marks it as not submitted.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (currentItem == 0) {
            if (taskNotificationListener != null) {
                taskNotificationListener.onFilterApplied(newText, false);
            }
        } else {
            if (agentDataChangeListener != null) {
                agentDataChangeListener.onValueConfirmed(newText, false);
            }
        }
        return false;
    }

    /**
     * Submitting a blank or whitespace-only query is ignored; any other query goes to the same
     * page as live text with the submitted flag set.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        if (!query.trim().isEmpty()) {
            if (currentItem == 0) {
                if (taskNotificationListener != null) {
                    taskNotificationListener.onFilterApplied(query, true);
                }
            } else {
                if (agentDataChangeListener != null) {
                    agentDataChangeListener.onValueConfirmed(query, true);
                }
            }
        }
        return false;
    }

    /**
     * Labels are redone on each resume with the current terms, chat is re-registered when enabled,
     * and this activity becomes the session's notification listener again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        tvTasks.setText(AppManager.replaceTaskTerms(this, getString(R.string.task), false, true));
        tvAgents.setText(AppManager.replaceAgentTerms(this, getString(R.string.agent), false, true));
        if (mUserData.getData().isHippoChatEnabled()) {
            g_2.Q().A0(this);
        }
        getAppSession().setNotificationListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Closes the drawer with animation, whichever view was tapped.
     */
    public void sideMenuClick(View v) {
        closeDrawer(true);
    }

    /**
     * Records terms acceptance on the server. Only after success is it marked locally and the
     * first dashboard load started with the loading dialog, so nothing loads while consent is
     * unconfirmed.
     */
    private void requestTermsConsent() {
        RequestParams.Builder params = new RequestParams.Builder();
        params.add("access_token", AppPreferences.getAccessToken(this));
        params.add("terms_and_conditions", 1);
        params.add("cookies", 0);
        RequestParams getManagerConsentParams = params.build();
        ApiClient.getApi(this).updateManagerConsent(getManagerConsentParams.getParams())
                .enqueue(new ApiCallback<ApiResponse>(this, false, true) {
                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        mUserData.getData().setTermsAndCondition(1);
                        LoadingDialog.show(HomeActivity.this);
                        reloadDashboard(mSelectedDate, -1);
                    }

                    @Override
                    public void onFailure(ApiError error) {

                    }
                });
    }

    /**
     * Looks up a task by scanned barcode. A result with data opens task details with the profile;
     * an empty result shows an invalid barcode message; a failure shows the server's message in a
     * dialog.
     */
    private void viewTaskByBarcode(final String barcode) {
        RequestParams.Builder params = new RequestParams.Builder();
        params.add("access_token", AppPreferences.getAccessToken(this));
        params.add("barcode", barcode);

        RequestParams viewTaskViaBarcodeParams = params.build();
        ApiClient.getApi(this).viewTaskViaBarcode(viewTaskViaBarcodeParams.getParams())
                .enqueue(new ApiCallback<TaskProfile>(this, true, false) {
                    @Override
                    public void onFailure(ApiError error) {
                        ErrorDialog.AlertDialogBuilder builder = new ErrorDialog.AlertDialogBuilder(HomeActivity.this);
                        builder.setMessage(error.getMessageOrDefault());
                        builder.setActionListener(new ErrorDialog.DialogActionListener() {
                            @Override
                            public void onAction() {
                            }
                        });
                        builder.build().show();
                    }

                    @Override
                    public void onSuccess(TaskProfile taskProfile) {
                        if (!AppUtils.isNullOrEmptyList(taskProfile.getData())) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("barcode_task_details", taskProfile);
                            ActivityNavigator.openActivity(
                                    HomeActivity.this,
                                    TaskDetailsActivity.class,
                                    bundle,
                                    false
                            );
                        } else {
                            AppUtils.showMessage(HomeActivity.this,
                                    getString(R.string.invalid_barcode), 0);
                        }
                    }
                });
    }

    /**
     * Fetches merchants, then builds parallel name and id lists and shows them with the current
     * choice preselected. For merchants A (11) and B (12), names become [Admin, All merchants, A,
     * B] and ids [0, -1, 11, 12]; with only C (20) they become [Admin, C] and [0, 20].
     */
    private void showMerchantPicker() {
        RequestParams.Builder requestParams = new RequestParams.Builder();
        requestParams.add("access_token", AppPreferences.getAccessToken(this));
        requestParams.add("user_id", mUserData.getData().getUserId());
        LinkedHashMap<String, String> merchantParams = requestParams.build().getParams();

        ApiClient.getApi(this).getMerchantDetails(merchantParams).enqueue(new ApiCallback<MerchantDataList>(this, true, true) {
            @Override
            public void onSuccess(MerchantDataList merchantData) {
                ArrayList<Merchant> merchantList = merchantData.getData();
                ArrayList<String> merchantNames = new ArrayList<>();
                ArrayList<Integer> merchantIds = new ArrayList<>();
                /*
                    0 -> Admin
                    -1 -> All Merchants
                 */
                merchantIds.add(0, 0);
                merchantNames.add(0, getString(R.string.admin));
                if (merchantList.size() > 1) {
                    merchantNames.add(1, getString(R.string.all_merchant));
                    merchantIds.add(1, -1);
                }
                for (int i = 0; i < merchantList.size(); i++) {
                    merchantNames.add(merchantList.get(i).getUsername());
                    merchantIds.add(merchantList.get(i).getUserId());
                }
                // A previous choice is re-found by merchant id, since list positions can shift
                // between fetches. If the merchant is no longer listed, the admin view is
                // restored.
                if (selectedPosition != 0) {
                    if ((selectedPosition == -1 && merchantList.size() < 1) || (!merchantIds.contains(merchant.getUserId()))) {
                        selectedPosition = 0;
                        merchant = null;
                    } else if (merchantIds.contains(merchant.getUserId())) {
                        selectedPosition = merchantIds.indexOf(merchant.getUserId());
                    }
                }
                StringListDialog.create(HomeActivity.this)
                        .show(getString(R.string.select_merchant), merchantNames, false, new NamedItemCallback() {
                            @Override
                            public void onItemNamed(int which, String requestType) {
                                // Re-picking the current row does nothing. A new row sets the
                                // filter, reloads behind the loading dialog and caches the
                                // merchant, which is null for admin.
                                if (selectedPosition != which) {
                                    if (which == 0) {
                                        isAdminOnly = true;
                                        merchant = null;
                                        selectedPosition = which;
                                        LoadingDialog.show(HomeActivity.this);
                                        reloadDashboard(mSelectedDate, currentItem);
                                    } else if (which == 1 && merchantList.size() > 1) {
                                        isAllMerchants = true;
                                        selectedPosition = which;
                                        merchant = new Merchant(-1, getString(R.string.all_merchant));
                                        LoadingDialog.show(HomeActivity.this);
                                        reloadDashboard(mSelectedDate, currentItem);
                                    } else {
                                        selectedPosition = which;
                                        for (Merchant tempMerchant : merchantList) {
                                            if (tempMerchant.getUserId().equals(merchantIds.get(which))) {
                                                merchant = tempMerchant;
                                                LoadingDialog.show(HomeActivity.this);
                                                reloadDashboard(mSelectedDate, currentItem);
                                                break;
                                            }
                                        }
                                    }
                                    DataCache.setMerchant(merchant);
                                }
                            }
                        }, merchantNames.size() > selectedPosition ? merchantNames.get(selectedPosition) : "");
            }

            @Override
            public void onFailure(ApiError error) {
            }
        });
    }

    /**
     * Closes the start drawer only if it is open, with or without animation as asked.
     */
    private void closeDrawer(boolean animate) {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START, animate);
        }
    }

    /**
     * Saves setup wizard step 6 on the server, then in the stored user data, and logs an
     * onboarding event. Once the stored step is 6 it sends nothing, and checkSetupWizard stops
     * showing the dialog.
     */
    private void markSetupWizardComplete() {
        if (mUserData.getData().getSetupWizardStep() != 6) {
            RequestParams.Builder params = new RequestParams.Builder();
            params.add("access_token", AppPreferences.getAccessToken(this));
            params.add("action_type", "setup_wizard_step");
            params.add("value", 6);

            RequestParams updateActionManagerParams = params.build();
            ApiClient.getApi(this).updateActionManager(updateActionManagerParams.getParams())
                    .enqueue(new ApiCallback<ApiResponse>(this, false, true) {
                        @Override
                        public void onSuccess(ApiResponse apiResponse) {
                            mUserData.getData().setSetupWizardStep(6);
                            AppPreferences.saveUserData(HomeActivity.this, mUserData);
                            BaseApplication.getSynchronizedInstance().sendEvent(
                                    "Onboarding",
                                    "Onboarding Tutorial Completed",
                                    "onboarding_tutorial"
                            );
                        }

                        @Override
                        public void onFailure(ApiError error) {
                        }
                    });
        }
    }

    /**
     * Collapses the floating menu and puts back the add icon; showCloseFab is the opposite state.
     */
    private void resetFabIcon() {
        findViewById(R.id.circularFrameFab).setVisibility(View.INVISIBLE);
        fabButton.setImageDrawable(getDrawable(R.drawable.ic_add_white));
    }

    /**
     * Sets the summary labels and floating label, and clears every stored task filter and sort, so
     * each launch starts unfiltered in what loadTasks reads.
     */
    private void setTextLabels() {
        tvTasks.setText(AppManager.replaceTaskTerms(this, getString(R.string.task), false, true));
        tvCreateTaskFab.setText(createTaskText);
        tvAgents.setText(AppManager.replaceAgentTerms(this, getString(R.string.agent), false, true));
        AppPreferences.saveFilterList(this, new ArrayList<>());
        AppPreferences.saveFleetIdList(this, new ArrayList<>());
        AppPreferences.saveFilterStartDate(this, "");
        AppPreferences.saveFilterEndDate(this, "");
        AppPreferences.saveFilterSortBy(this, "");
        AppPreferences.saveFilterSortingOrder(this, "");
    }

    /**
     * Opens the floating menu's circular frame and switches the button to the close icon.
     */
    private void showCloseFab() {
        findViewById(R.id.circularFrameFab).setVisibility(View.VISIBLE);
        fabButton.setImageDrawable(getDrawable(R.drawable.ic_close_menu));
    }

    /**
     * Builds the task options popup with a filter-by-team entry added in code, and puts the filter
     * and export titles through task term replacement. Picks reach onMenuItemClick.
     */
    private void showTaskMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view, 0, 0, R.style.appPopupMenu);
        popup.setGravity(Gravity.END);
        popup.getMenuInflater().inflate(R.menu.menu_view_task, popup.getMenu());
        popup.getMenu().add(Menu.NONE, R.id.menuItemFilterByTeam, Menu.NONE, R.string.filter_by_team);
        popup.setOnMenuItemClickListener(this);
        MenuItem filter = popup.getMenu().findItem(R.id.llFilters);

        filter.setTitle(AppManager.replaceTaskTerms(this, popup.getMenu().findItem(R.id.llFilters).getTitle().toString(), true, true));
        popup.getMenu().findItem(R.id.ll_export_task).setTitle(AppManager.replaceTaskTerms(this, popup.getMenu().findItem(R.id.ll_export_task).getTitle().toString(), true, true));
        popup.show();
    }

    /**
     * When terms must be accepted, the dialog comes first and the dashboard loads only after
     * requestTermsConsent succeeds. Otherwise the loading dialog shows and the first load starts.
     */
    private void checkTermsAndLoad() {
        if (mUserData.getData().showTermsAndConditions()) {
            TermsDialog.Builder builder = new TermsDialog.Builder(this);
            builder.setActionButtonRes(R.string.agree_text);
            builder.setAccessToken(mUserData.getData().getAccessToken());
            builder.setPolicyData(mUserData.getData().getPolicyData());
            builder.setListener(new TermsDialog.OnAcceptListener() {
                @Override
                public void onAccept() {
                    requestTermsConsent();
                }
            });
            TermsDialog dialog = builder.build();
            dialog.show();
        } else {
            LoadingDialog.show(this);
            reloadDashboard(mSelectedDate, -1);
        }
    }

    /**
     * Runs the guided tour on the tasks page scrolled to the top, through overlays. When started
     * during setup it opens on the agents page with the dummy agents popup; otherwise it starts at
     * the create-task popup.
     */
    private void showWalkthrough(boolean showWhileInstallation) {
        clearSearch();
        vpHome.setCurrentItem(0);
        scrollParentContainer.fullScroll(ScrollView.FOCUS_UP);
        RelativeLayout rlmenuPopup = findViewById(R.id.rlmenuPopup);
        RelativeLayout rlCreateTaskPopup = findViewById(R.id.rlCreateTaskPopup);
        RelativeLayout rlReceivedPopup = findViewById(R.id.rlReceivedPopup);
        RelativeLayout rldummyAgentsPopup = findViewById(R.id.rldummyAgentsPopup);
        RelativeLayout rlCongratulationsPopup = findViewById(R.id.rlCongratulationPopup);
        RelativeLayout rlSideMenu = findViewById(R.id.rlSideMenu);
        RelativeLayout rlWalkthrough = findViewById(R.id.rlWalkthrough);
        RelativeLayout rlWalkthroughSide = findViewById(R.id.rlWalkthroughSide);
        Button btnDummyAgentsNext = findViewById(R.id.btnDummyAgentsNext);
        Button btnCreateTaskNext = findViewById(R.id.btnCreateTaskNext);
        Button btnReceivedTaskNext = findViewById(R.id.btnReceivedTaskNext);
        Button btnMenuNext = findViewById(R.id.btnMenuNext);
        Button btnCongratulationNext = findViewById(R.id.btnCongratulationNext);
        Button btnSideMenuNext = findViewById(R.id.btnSideMenuNext);
        LinearLayout llWalkthroughHome = findViewById(R.id.llWalkthroughHome);
        LinearLayout llSkipSideMenu = findViewById(R.id.llSkipSideMenu);
        vOverlayContent = findViewById(R.id.vOverlayContent);
        vOverlay = findViewById(R.id.vOverlay);
        AppUtils.setAllVisibility(View.VISIBLE, vOverlayContent, rlWalkthrough, rldummyAgentsPopup);
        // Skip opens the drawer through the menu button, hides every tour view, closes the drawer
        // and marks the wizard complete.
        llSkipSideMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlMenu.performClick();
                AppUtils.setAllVisibility(View.GONE, vOverlayContent, vOverlay, rldummyAgentsPopup, rlmenuPopup,
                        rlCreateTaskPopup, rlReceivedPopup, rlSideMenu, rlWalkthrough, rlCongratulationsPopup,
                        rlWalkthroughSide, overlayToolbar);
                closeDrawer(true);
                markSetupWizardComplete();
            }
        });

        // Leaving from the home step marks the wizard complete and hides every tour view.
        llWalkthroughHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                markSetupWizardComplete();
                AppUtils.setAllVisibility(View.GONE, vOverlayContent, vOverlay, rldummyAgentsPopup, rlmenuPopup,
                        rlCreateTaskPopup, rlReceivedPopup, rlSideMenu, rlWalkthrough, rlCongratulationsPopup,
                        rlWalkthroughSide, overlayToolbar);
            }
        });
        if (!showWhileInstallation) {
            fabButton.setVisibility(View.GONE);
            rldummyAgentsPopup.setVisibility(View.GONE);
            overlayToolbar.setVisibility(View.VISIBLE);
            rlCreateTaskPopup.setVisibility(View.VISIBLE);
        } else {
            vpHome.setCurrentItem(2);
            fabButton.setVisibility(View.VISIBLE);
        }

        // The steps chain: dummy agents lead to create task on page 0, create task to the menu
        // popup, the menu popup opens the drawer with the side-menu step, that step closes it and
        // shows congratulations, and the last button marks the wizard complete.
        btnDummyAgentsNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fabButton.setVisibility(View.GONE);
                overlayToolbar.setVisibility(View.VISIBLE);
                rlCreateTaskPopup.setVisibility(View.VISIBLE);
                rldummyAgentsPopup.setVisibility(View.GONE);
                vpHome.setCurrentItem(0);
            }
        });

        btnCreateTaskNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vOverlay.setVisibility(View.GONE);
                vOverlayContent.setVisibility(View.VISIBLE);
                rlmenuPopup.setVisibility(View.VISIBLE);
                rlCreateTaskPopup.setVisibility(View.GONE);
                overlayToolbar.setVisibility(View.GONE);
                fabButton.setVisibility(View.VISIBLE);
            }
        });

        btnReceivedTaskNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlmenuPopup.setVisibility(View.VISIBLE);
                rlReceivedPopup.setVisibility(View.GONE);
            }
        });

        btnMenuNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.setAllVisibility(View.VISIBLE, rlSideMenu, vOverlay, rlWalkthroughSide);
                rlmenuPopup.setVisibility(View.GONE);
                rlMenu.performClick();
            }
        });

        btnSideMenuNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.setAllVisibility(View.GONE, rlWalkthroughSide, rlSideMenu, rlWalkthroughSide, vOverlay);
                closeDrawer(true);
                rlCongratulationsPopup.setVisibility(View.VISIBLE);
                overlayToolbar.setVisibility(View.VISIBLE);
            }
        });

        btnCongratulationNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.setAllVisibility(View.GONE, rlCongratulationsPopup, vOverlayContent, rlWalkthrough, overlayToolbar);
                markSetupWizardComplete();
            }
        });
    }

    /**
     * Until the wizard reaches step 6, an account with dummy drivers gets a dialog with the first
     * driver's email and password. Next starts the setup walkthrough, skip marks the wizard done,
     * and resend asks the server again for that driver.
     */
    private void checkSetupWizard() {
        if (mUserData.getData().getSetupWizardStep() != 6) {
            ArrayList<Fleet> dummyDrivers = mUserData.getData().getFleet();
            if (dummyDrivers != null && !dummyDrivers.isEmpty()) {
                CredentialsDialog.Builder builder = new CredentialsDialog.Builder(this);
                builder.setUsername(dummyDrivers.get(0).getEmail());
                builder.setPassword(dummyDrivers.get(0).getPassword());
                builder.setActionButtonRes(R.string.next);
                builder.setListener(new CredentialsDialog.CredentialsListener() {
                    @Override
                    public void onNext() {
                        showWalkthrough(true);
                    }

                    @Override
                    public void onSkip() {
                        markSetupWizardComplete();
                    }

                    @Override
                    public void onResend() {
                        resendCredentials(dummyDrivers.get(0).getFleetId());
                    }
                });
                CredentialsDialog credentialDialog = builder.build();
                credentialDialog.show();
            }
        }
    }

    /**
     * Sorts the fleet by status: 0 online, 1 busy, 2 or 3 offline, with any other status left out.
     * It stores the groups on dashboardData and writes their sizes and the task counts. Statuses
     * [0, 1, 3, 4] give one of each group.
     */
    private void splitAgentsByStatus() {
        ArrayList<Available> onlineAgents = new ArrayList<>();
        ArrayList<Available> busyAgents = new ArrayList<>();
        ArrayList<Available> offlineAgents = new ArrayList<>();
        for (int i = 0; i < dashboardData.getFleet().size(); i++) {
            if (dashboardData.getFleet().get(i).getStatus() == 0) {
                onlineAgents.add(dashboardData.getFleet().get(i));
            } else if (dashboardData.getFleet().get(i).getStatus() == 1) {
                busyAgents.add(dashboardData.getFleet().get(i));
            } else if (dashboardData.getFleet().get(i).getStatus() == 2 || dashboardData.getFleet().get(i).getStatus() == 3) {
                offlineAgents.add(dashboardData.getFleet().get(i));
            }
        }
        dashboardData.setBusyAgentList(busyAgents);
        dashboardData.setOfflineAgentList(offlineAgents);
        dashboardData.setOnlineAgentlist(onlineAgents);
        // Every load of the dashboard passes here, so the summary's counts are set here too.
        tvOnline.setText(String.valueOf(onlineAgents.size()));
        tvBusy.setText(String.valueOf(busyAgents.size()));
        tvOffline.setText(String.valueOf(offlineAgents.size()));
        showTaskCounts();
    }

    /**
     * Collects each task's status, treating a null task list as empty, and hands them to the two
     * shared counters.
     */
    private void showTaskCounts() {
        List<Integer> statuses = new ArrayList<>();
        for (TasksItem task : dashboardData.getTasks() == null ? new ArrayList<TasksItem>() : dashboardData.getTasks()) {
            statuses.add(task.getTaskStatus());
        }
        showStatusCounts(this, statuses);
        showTimeCounts(this, dashboardData.getTasks());
    }

    /**
     * Sets a dashboard's on time and delayed counts (Home's and the consignment screen's share the
     * view ids): the tasks that the on-time and delayed lists can hold (those still under way,
     * unassigned or failed), split by the server's is_delayed.
     */
    public static void showTimeCounts(Activity screen, List<TasksItem> tasks) {
        // Tasks under way are counted first, and on time is what remains after the delayed ones.
        // Five counted tasks with two flagged delayed show 3 on time and 2 delayed.
        int underWay = 0;
        int delayed = 0;
        for (TasksItem task : tasks == null ? new ArrayList<TasksItem>() : tasks) {
            if (Arrays.asList(TaskStatus.ASSIGNED.code, TaskStatus.ACKNOWLEDGED.code, TaskStatus.STARTED.code, TaskStatus.ARRIVED.code,
                    TaskStatus.PARTIAL.code, TaskStatus.FAILED.code, TaskStatus.UNASSIGNED.code).contains(task.getTaskStatus())) {
                underWay++;
                // Only an is_delayed value of exactly 1 counts as delayed; tasks outside the
                // listed statuses count in neither number.
                delayed += task.getIsDelayed() == 1 ? 1 : 0;
            }
        }
        ((TextView) screen.findViewById(R.id.frag_dashboard_tv_ontime_count)).setText(String.valueOf(underWay - delayed));
        ((TextView) screen.findViewById(R.id.frag_dashboard_tv_delayed_count)).setText(String.valueOf(delayed));
    }

    /**
     * Sets a dashboard's counts by status (Home's and the consignment screen's share the view ids):
     * each block counts what the list it opens keeps; pending is assigned, ongoing is started or
     * arrived.
     */
    static void showStatusCounts(Activity screen, List<Integer> statuses) {
        ((TextView) screen.findViewById(R.id.frag_dashboard_tv_unassigned_count)).setText(String.valueOf(Collections.frequency(statuses, TaskStatus.UNASSIGNED.code)));
        ((TextView) screen.findViewById(R.id.frag_dashboard_tv_pending_count)).setText(String.valueOf(Collections.frequency(statuses, TaskStatus.ASSIGNED.code)));
        ((TextView) screen.findViewById(R.id.frag_dashboard_tv_ongoing_count)).setText(String.valueOf(Collections.frequency(statuses, TaskStatus.STARTED.code)
                + Collections.frequency(statuses, TaskStatus.ARRIVED.code)));
        ((TextView) screen.findViewById(R.id.frag_dashboard_tv_successful_count)).setText(String.valueOf(Collections.frequency(statuses, TaskStatus.SUCCESSFUL.code)));
        ((TextView) screen.findViewById(R.id.frag_dashboard_tv_canceled_count)).setText(String.valueOf(Collections.frequency(statuses, TaskStatus.CANCELED.code)));
    }
}
