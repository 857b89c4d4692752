/*
 * Shows one day's tasks for the signed-in user in three swipeable tabs (unassigned, assigned,
 * completed), with a collapsible header of per-tab counts, removable filter chips and a text
 * search. Data comes either from the DataCache dashboard or from a network fetch, and every
 * refresh runs the same pipeline: showTasks passes the full task list through filterTasks, then
 * categorizeTasks splits it into the three lists on dashboardData, then searchTasks narrows those
 * lists and renderDashboard writes counts, the pager and the cache. The host HomeActivity supplies
 * the selected team and forwards menu, search and refresh events. FilterActivity,
 * FilterByTeamActivity and ExportTaskActivity report back through onActivityResult request codes.
 * onAttach must run before onCreateView, because the stored activity is the context for every
 * view, request and UI-thread hop.
 */
package com.lordato.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.operationsteam.manager.R;
import com.lordato.BaseApplication;
import com.lordato.activities.ExportTaskActivity;
import com.lordato.activities.FilterActivity;
import com.lordato.activities.FilterByTeamActivity;
import com.lordato.activities.HomeActivity;
import com.lordato.adapters.TaskPagerAdapter2;
import com.lordato.callbacks.MarkerCallback;
import com.lordato.callbacks.TabListener;
import com.lordato.enums.TaskStatus;
import com.lordato.enums.TaskStatusText;
import com.lordato.session.AppPreferences;
import com.lordato.session.DataCache;
import com.lordato.utils.ActivityNavigator;
import com.lordato.utils.AppUtils;
import com.lordato.utils.DateUtils;
import com.lordato.utils.TypefaceManager;
import com.lordato.customfield.FilterTagView;
import com.lordato.common.dialog.ErrorDialog;
import com.lordato.models.Available;
import com.lordato.models.FilterModel;
import com.lordato.models.MerchantList.Merchant;
import com.lordato.models.agentdetails.Job;
import com.lordato.models.dashboard.DashboardData;
import com.lordato.models.dashboard.DashboardResponse;
import com.lordato.models.dashboard.TasksItem;
import com.lordato.models.userdata.Team;
import com.lordato.models.userdata.UserData;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.RequestParams;
import com.lordato.view.FlowLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AllTasksFragment extends BaseFragment implements View.OnClickListener, MarkerCallback, TabListener {
    /**
     * Holds one FilterTagView per active team or status filter, plus an optional more/less toggle;
     * rebuilt from scratch by refreshFilterChips.
     */
    private FlowLayout flFilters;
    /**
     * The top views show the three list counts and shrink and slide as the app bar collapses; the
     * bottom views are the labels under them, which only slide sideways.
     */
    private TextView tvTopAssigned, tvTopUnassigned, tvTopSuccessful,
            tvBottomAssigned, tvBottomUnassigned, tvBottomSuccessful;
    private TextView tvFilterNumber;
    private ViewPager vpTasks;
    /**
     * The host activity, stored in onAttach and never cleared here, so it is null only before
     * attachment; showTasks checks it before hopping to the UI thread.
     */
    private FragmentActivity context;
    /**
     * The unfiltered server or cached dashboard; categorizeTasks overwrites its three lists, while
     * searchTasks builds a separate narrowed copy so this one keeps the full lists.
     */
    private DashboardData dashboardData;
    private UserData mUserData;
    private AppBarLayout abLMain;
    private TaskPagerAdapter2 mPagerAdapter;
    /**
     * Merchant scope for requests and exports; readArguments substitutes id -2 when none is
     * passed, and fetchDashboard reads -2 as no merchant scoping at all.
     */
    private Merchant merchant;
    /**
     * Team shown as a chip when its id is nonzero; taken from HomeActivity and written back to it
     * whenever it changes here.
     */
    private Team selectedTeam;

    /**
     * Day whose dashboard is fetched; set from the arguments, or later through setSelectedDate,
     * and reused when 311 or 312 results trigger a refetch.
     */
    private Date mSelectedDate;
    private int previousState = ViewPager.SCROLL_STATE_DRAGGING;
    /**
     * Last app bar offset, adjusted by the filter row height, multiplied by the translation
     * factors below to move the header views.
     */
    private int mVerticalOffset = 0;
    /**
     * Translation factors are multiplied by the adjusted offset, which is negative while
     * collapsing, so positive factors move views left and the negative Y factor moves counts down.
     */
    private static final float ASSIGNED_COUNT_X_TRANSLATION = 0.6f;
    private static final float UNASSIGNED_COUNT_X_TRANSLATION = 0.8f;
    private static final float COMPLETED_COUNT_X_TRANSLATION = 0.8f;
    private static final float COUNT_Y_TRANSLATION = -0.32f;
    private static final float HEADER_X_TRANSLATION = -0.2f;
    /**
     * Count text size in sp: starts at 24, falls 0.1 sp per pixel of collapse and is clamped at
     * 12.
     */
    private static final float FONT_SIZE_START = 24f;
    private static final float FONT_SIZE_MIN = 12f;
    private static final float FONT_SIZE_STEP = -0.1f;
    /**
     * Status filters in TaskStatusText order, replaced wholesale by the list FilterActivity
     * returns; each entry's selected flag decides both chips and filtering.
     */
    private ArrayList<FilterModel> filterArrayList = new ArrayList<>();
    /**
     * Remembers whether the chip row is expanded or collapsed, so a rebuild of the chips restores
     * the same more/less state.
     */
    private boolean isMoreFilter = true;

    /**
     * Builds the filter list from the TaskStatusText values.
     */
    private void populateFilterModels() {
        // Clearing first keeps repeated calls from duplicating entries; any earlier selections are
        // lost, so this must run before readArguments preselects an initial filter.
        filterArrayList.clear();
        for (TaskStatusText status : TaskStatusText.values()) {
            filterArrayList.add(new FilterModel(status.code, getString(status.textResId)));
        }
    }

    /**
     * Stores only the date string; readArguments also honours merchant_id and
     * selected_filter_first keys when the arguments carry them, and treats a null or empty date as
     * today.
     */
    public static AllTasksFragment newInstance( String date) {
        AllTasksFragment dashBoardFragment = new AllTasksFragment();
        Bundle args = new Bundle();
        args.putString("selected_date",date);
        dashBoardFragment.setArguments(args);
        return dashBoardFragment;
    }

    // Picks the tab to show, moving away from tabs whose list is empty.
    private int computeDefaultTab(int oldTab, DashboardData dashboardData) {
        // Tabs are 0 unassigned, 1 assigned, 2 completed, and any oldTab outside 0..2 gives 0. A
        // null dashboard counts as empty lists.
        int tab = 0;
        int assignedSize = 0;
        int completedSize = 0;
        if (dashboardData != null) {
            assignedSize = dashboardData.getAssignedList().size();
            completedSize = dashboardData.getCompletedList().size();
        }

        if (oldTab == 0) {
            // From the unassigned tab the view jumps to assigned when it has tasks, else to
            // completed when it has tasks, else stays on 0. Example: assigned 0 and completed 4
            // gives tab 2.
            tab = (assignedSize > 0) ? 1 : (completedSize > 0) ? 2 : tab;
        } else if (oldTab == 1) {
            // Assigned stays put unless it is empty while completed has tasks. Example: assigned 0
            // and completed 3 gives 2, while both empty stays on 1.
            tab = (assignedSize > 0 || completedSize <= 0)?  1 : 2;
        } else if (oldTab == 2) {
            // Completed stays put unless it is empty while assigned has tasks. Example: completed
            // 0 and assigned 2 gives 1.
            tab = (completedSize > 0 || assignedSize <= 0)?  2 : 1;
        }
        return tab;
    }

    private void refreshFilterChips() {
        // Chips are rebuilt from state on every call instead of being patched, so the views always
        // mirror selectedTeam and filterArrayList.
        flFilters.removeAllViews();

        int filterCount = 0;

        // A team id of 0 means no team filter, so no chip is added; selectedTeam must be non-null
        // by now.
        if (selectedTeam.getTeamId().intValue() != 0) {
            ++filterCount;
            FilterTagView filterTag = new FilterTagView(context);
            filterTag.setOnFilterClickListener(new FilterTagView.OnFilterClickListener() {
                @Override
                public void onFilterClick() {
                    if (getActivity() instanceof HomeActivity) {
                        // Clearing the team chip falls back to the first team in the user's list
                        // and pushes it to the host, which owns the team choice.
                        selectedTeam = mUserData.getData().getTeams().get(0);
                        ((HomeActivity) getActivity()).setSelectedTeam(selectedTeam);
                        refreshFilterChips();
                    }
                }
            });
            View view = filterTag.setFilterText(selectedTeam.getTeamName());
            flFilters.addView(view);
        }

        for (final FilterModel filter : filterArrayList) {
            if (filter.isSelected()) {
                ++filterCount;
                FilterTagView filterTag = new FilterTagView(context);
                filterTag.setOnFilterClickListener(new FilterTagView.OnFilterClickListener() {
                    @Override
                    public void onFilterClick() {
                        // Matching is by filter id, so every entry sharing the chip's id is
                        // deselected, even if filterArrayList was replaced after the chip was
                        // created.
                        for (int i = 0; i < filterArrayList.size(); i++) {
                            if (filterArrayList.get(i).getFilterId() == filter.getFilterId()) {
                                filterArrayList.get(i).setSelected(false);
                            }
                        }
                        refreshFilterChips();
                        // The task list is refiltered straight away; with no dashboard yet an
                        // empty list is shown, so the three tabs show zero counts.
                        showTasks((dashboardData != null) ? dashboardData.getTasks() : new ArrayList<TasksItem>());
                    }
                });
                View view = filterTag.setFilterModel(filter);
                flFilters.addView(view);
            }
        }

        // The more/less toggle appears only past three chips. Example: a team chip plus three
        // status chips gives 4, so the toggle is added after them.
        if (filterCount > 3) {
            FilterTagView filterTag = new FilterTagView(context);
            filterTag.setMoreLessToggle(context, flFilters, new FilterTagView.OnToggleListener() {
                @Override
                public void onToggle(Boolean isMore) {
                    isMoreFilter = isMore;
                }
            });
            View view = filterTag.setMoreLessState(flFilters, context, isMoreFilter);
            flFilters.addView(view);
        }

        // The badge counts the team chip too, so one team and two statuses show 3.
        if (filterCount > 0) {
            tvFilterNumber.setVisibility(View.VISIBLE);
            tvFilterNumber.setText(String.valueOf(filterCount));
        } else {
            tvFilterNumber.setVisibility(View.GONE);
        }

        // Every rebuild also checks connectivity, so an offline user sees the error dialog each
        // time chips change or fetchDashboard starts.
        if (!AppUtils.isNetworkAvailable(context)) {
            ErrorDialog.AlertDialogBuilder alertDialogBuilder = new ErrorDialog.AlertDialogBuilder(this.context);
            alertDialogBuilder.setMessage(getString(R.string.internet_connectivity_issue_text));
            alertDialogBuilder.build().show();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 309 is the status filter screen: its returned list replaces filterArrayList, then
            // chips and tasks are rebuilt from the current dashboard without a new request.
            if (requestCode == 309) {
                filterArrayList = data.getParcelableArrayListExtra("FILTER");
                refreshFilterChips();
                showTasks(dashboardData.getTasks());
            } else if (requestCode == 547) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    AppUtils.showDefaultSnackbar(context, extras.getString("export_task_message"));
                }
            } else if (requestCode == 311 || requestCode == 312) {
                // 311 and 312 trigger a quiet refetch of the selected date with no progress bar.
                fetchDashboard(mSelectedDate, false);
            } else if (requestCode == 557) {
                // 557 is the team picker; the new team drives the chip row and is handed to
                // HomeActivity, and no refetch is started here.
                selectedTeam = data.getParcelableExtra("TEAM");
                refreshFilterChips();
                if (getActivity() instanceof HomeActivity) {
                    ((HomeActivity) getActivity()).setSelectedTeam(selectedTeam);
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host is a FragmentActivity; the stored reference is later needed
        // for runOnUiThread as well as a plain Context.
        this.context = (FragmentActivity) context;
    }

    private void fetchDashboard(Date selectedDate, boolean showProgressBar) {
        // Chips are redrawn before the request, which also shows the offline dialog right away
        // when there is no network.
        refreshFilterChips();
        RequestParams.Builder requestParams = new RequestParams.Builder();
        requestParams.add("access_token", AppPreferences.getAccessToken(context));
        requestParams.add("user_id", mUserData.getData().getUserId());
        requestParams.add("date", AppUtils.formatDateOnly(selectedDate));
        // today is 1 only when the selected date falls on the current calendar day.
        requestParams.add("today", DateUtils.getInstance().isSameDay(selectedDate,
                Calendar.getInstance().getTime()) ? 1 : 0);
        requestParams.add("ignore_fleets", 0);
        requestParams.add("fleet_id", "");
        requestParams.add("get_completed_tasks", 1);
        requestParams.add("is_offline", 1);
        requestParams.add("gzip", 1);
        requestParams.add("team_id", 0);
        // Merchant id -2 sends no merchant fields; -1 sends only no_show_merchant_task; any other
        // id, such as 5, sends merchant_id 5 plus no_show_merchant_task 1.
        if (merchant.getUserId() != -2) {
            if(merchant.getUserId() != -1)
                requestParams.add("merchant_id", merchant.getUserId());
            requestParams.add("no_show_merchant_task", 1);
        }

        ApiClient.getApi(context).getTaskViewWithFleetDetails(requestParams.build().getParams()).enqueue(new ApiCallback<DashboardResponse>(context, showProgressBar) {
            @Override
            public void onSuccess(DashboardResponse responseObject) {
                dashboardData = responseObject.getDashboardData();
                // A null task list is swapped for an empty one so that filtering, categorizing and
                // caching can iterate it without null checks.
                if(dashboardData.getTasks()==null)
                    dashboardData.setTasks(new ArrayList<TasksItem>());
                DataCache.setDashboardData(dashboardData);
                // Agent lists are split only on fresh server data; cached dashboards keep whatever
                // lists they already carry.
                splitFleetByStatus();
                showTasks(dashboardData.getTasks());
            }
            @Override
            public void onFailure(ApiError apiError) {
            }
        });
    }

    private ArrayList<TasksItem> filterTasks(ArrayList<TasksItem> tasks) {
        // With no filters, or none selected, the same list object is returned unchanged; a null or
        // empty task list is also returned as is.
        if (filterArrayList == null || filterArrayList.isEmpty()) {
            return tasks;
        } else {
            boolean isFilterSelected = false;
            for (FilterModel filter : filterArrayList) {
                if (filter.isSelected()) {
                    isFilterSelected = true;
                    break;
                }
            }
            if (!isFilterSelected) {
                return tasks;
            }
            if (tasks != null && !tasks.isEmpty()) {
                ArrayList<TasksItem> filteredTasks = new ArrayList<>();
                for (TasksItem task : tasks) {
                    // Selected filters are ORed: the first one a task matches adds it and breaks,
                    // so a task matching several filters is added only once.
                    for (FilterModel filter : filterArrayList) {
                        if (filter.isSelected()) {
                            // Ongoing covers both started and arrived tasks; pending covers
                            // assigned tasks only.
                            if (filter.getFilterId() == TaskStatusText.ONGOING.code) {
                                if (task.getTaskStatus() == TaskStatus.STARTED.code ||
                                        task.getTaskStatus() == TaskStatus.ARRIVED.code) {
                                    filteredTasks.add(task);
                                    break;
                                }

                            } else if (filter.getFilterId() == TaskStatusText.PENDING.code) {
                                if (task.getTaskStatus() == TaskStatus.ASSIGNED.code) {
                                    filteredTasks.add(task);
                                    break;
                                }

                            } else if (filter.getFilterId() == TaskStatusText.ON_TIME.code ||
                                    filter.getFilterId() == TaskStatusText.DELAYED.code) {
                                // On time and delayed are worked out from the task's jobs, only
                                // for the open statuses listed below; tasks in any other status
                                // match neither filter.
                                ArrayList<Job> jobs = new ArrayList<Job>(task.getJobs());
                                boolean isDelayed = false;
                                if (task.getTaskStatus() == TaskStatus.ASSIGNED.code
                                        || task.getTaskStatus() == TaskStatus.STARTED.code
                                        || task.getTaskStatus() == TaskStatus.FAILED.code
                                        || task.getTaskStatus() == TaskStatus.ARRIVED.code
                                        || task.getTaskStatus() == TaskStatus.PARTIAL.code
                                        || task.getTaskStatus() == TaskStatus.UNASSIGNED.code
                                        || task.getTaskStatus() == TaskStatus.ACKNOWLEDGED.code) {

                                    for (Job job : jobs) {
                                        // A null timezone, or one that parses to 0, falls back to
                                        // the negated stored device offset in minutes.
                                        long timezoneOffsetMinute = (job.getTimezone() == null)
                                                ? 0
                                                : AppUtils.parseLongSafe(job.getTimezone());
                                        if (timezoneOffsetMinute == 0) {
                                            timezoneOffsetMinute = -AppPreferences.getTimeZoneOffsetMinutes();
                                        }
                                        String currentDateString = DateUtils.getInstance().formatNow("yyyy-MM-dd HH:mm:ss");
                                        // Now is formatted and shifted by the same offset as the
                                        // scheduled times, so both sides of each comparison go
                                        // through the same conversion.
                                        Date dateNow = DateUtils.getInstance().getDatePlusMinutes(context,
                                                currentDateString, timezoneOffsetMinute);
                                        boolean isLateByEnd = false;
                                        boolean isLateByStart = false;
                                        // For job types 0 and 1 a job is late once now has passed
                                        // its pickup or its delivery time; the all-zero datetime
                                        // string marks an unset time and is skipped.
                                        if(job.getJobType() == 0 || job.getJobType() == 1) {
                                            if (job.getJobPickupDatetime() != null && !job.getJobPickupDatetime().equals("0000-00-00 00:00:00")) {
                                                Date pickupDateNow = DateUtils.getInstance().getDatePlusMinutes(context,
                                                        job.getJobPickupDatetime(), timezoneOffsetMinute);
                                                if (dateNow.getTime() > pickupDateNow.getTime())
                                                    isLateByStart = true;
                                            }
                                            if (job.getJobDeliveryDatetime() != null && !job.getJobDeliveryDatetime().equals("0000-00-00 00:00:00")) {
                                                Date deliveryDateNow = DateUtils.getInstance().getDatePlusMinutes(context,
                                                        job.getJobDeliveryDatetime(), timezoneOffsetMinute);
                                                if (dateNow.getTime() > deliveryDateNow.getTime())
                                                    isLateByEnd = true;
                                            }
                                        } else {
                                            // For other types an unstarted job is late once now
                                            // passes pickup. A started job is late if it started
                                            // after pickup (the start time is parsed without the
                                            // offset) or if now has passed delivery.
                                            if (job.getStartedDatetime() == null || job.getStartedDatetime().equals("0000-00-00 00:00:00")) {
                                                if (job.getJobPickupDatetime() != null && !job.getJobPickupDatetime().equals("0000-00-00 00:00:00")) {
                                                    Date pickupDateNow = DateUtils.getInstance().getDatePlusMinutes(context,
                                                            job.getJobPickupDatetime(), timezoneOffsetMinute);
                                                    if (dateNow.getTime() > pickupDateNow.getTime())
                                                        isLateByStart = true;
                                                }
                                            } else {
                                                if (job.getJobPickupDatetime() != null && !job.getJobPickupDatetime().equals("0000-00-00 00:00:00")) {
                                                    Date startedDateNow = DateUtils.getInstance().parseDate(context,
                                                            job.getStartedDatetime());
                                                    Date pickupDateNow = DateUtils.getInstance().getDatePlusMinutes(context,
                                                            job.getJobPickupDatetime(), timezoneOffsetMinute);
                                                    if (startedDateNow.getTime() > pickupDateNow.getTime())
                                                        isLateByStart = true;
                                                }
                                                if (job.getJobDeliveryDatetime() != null && !job.getJobDeliveryDatetime().equals("0000-00-00 00:00:00")) {
                                                    Date deliveryDateNow = DateUtils.getInstance().getDatePlusMinutes(context,
                                                            job.getJobDeliveryDatetime(), timezoneOffsetMinute);
                                                    if (dateNow.getTime() > deliveryDateNow.getTime()) {
                                                        isLateByEnd = true;
                                                    }
                                                }
                                            }
                                        }
                                        // One late job is enough to mark the whole task delayed,
                                        // so the remaining jobs are not checked.
                                        if (isLateByEnd == true || isLateByStart == true) {
                                            isDelayed = true;
                                            break;
                                        }
                                    }
                                    if (isDelayed && filter.getFilterId() == TaskStatusText.DELAYED.code) {
                                        filteredTasks.add(task);
                                        break;
                                    }
                                    if (!isDelayed && filter.getFilterId() == TaskStatusText.ON_TIME.code) {
                                        filteredTasks.add(task);
                                        break;
                                    }
                                }

                            } else {
                                // Any other filter id is compared directly with the task's status
                                // code.
                                if (filter.getFilterId() == task.getTaskStatus()) {
                                    filteredTasks.add(task);
                                    break;
                                }
                            }
                        }
                    }
                }
                return filteredTasks;
            }
            return tasks;
        }
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            String dateStr = arguments.getString("selected_date");
            // -1 when the key is missing.
            int selectedFilterFirstTime = arguments.getInt("selected_filter_first", -1);

            if (dateStr == null || dateStr.isEmpty()) {
                mSelectedDate = Calendar.getInstance().getTime();
            } else {
                // Non-empty dates are parsed in ISO form with milliseconds and a literal Z, using
                // the English locale.
                mSelectedDate = AppUtils.parseDate(Locale.ENGLISH, dateStr, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            }

            merchant = arguments.getParcelable("merchant_id");
            if(merchant==null){
                merchant = new Merchant(-2,"");
            }

            // Preselects at most one filter, the first with a matching id; this only works because
            // populateFilterModels already filled the list.
            for (int i = 0; i < filterArrayList.size(); i++) {
                if (filterArrayList.get(i).getFilterId() == selectedFilterFirstTime) {
                    filterArrayList.get(i).setSelected(true);
                    break;
                }
            }
            // A cached dashboard is shown without a request; otherwise the first fetch shows a
            // progress bar.
            if (DataCache.getDashboardData() != null) {
                dashboardData = DataCache.getDashboardData();
                showTasks(dashboardData.getTasks());
            } else {
                fetchDashboard(mSelectedDate, true);
            }
        }
    }

    private void bindViews(View view) {
        flFilters = view.findViewById(R.id.flFilters);
        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        vpTasks = view.findViewById(R.id.vpTasks);
        tvTopAssigned = view.findViewById(R.id.tvTopAssigned);
        tvTopUnassigned = view.findViewById(R.id.tvTopUnassigned);
        tvTopSuccessful = view.findViewById(R.id.tvTopCompleted);
        tvFilterNumber = view.findViewById(R.id.tvFilterNumber);

        tvBottomAssigned = view.findViewById(R.id.tvBottomAssigned);
        tvBottomUnassigned = view.findViewById(R.id.tvBottomUnassigned);
        tvBottomSuccessful = view.findViewById(R.id.tvBottomCompleted);

        LinearLayout llAssigned = view.findViewById(R.id.llAssigned);
        LinearLayout llUnassigned = view.findViewById(R.id.llUnassigned);
        LinearLayout llCompleted = view.findViewById(R.id.llCompleted);
        abLMain = view.findViewById(R.id.appbarLayout);
        // This page sits in Home, whose own header offers the options; the layout's header row
        // (back, title, options) is AllTasksActivity's.
        view.findViewById(R.id.all_tasks_ll_header).setVisibility(View.GONE);

        // Keeping three pages on each side of the current one loaded means all three tabs stay
        // alive while swiping.
        vpTasks.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(vpTasks);

        AppUtils.setAllOnClickListener(this, llAssigned, llUnassigned, llCompleted);

        TypefaceManager.applyToTextViews(this.context, 0, tvFilterNumber);

        vpTasks.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Recolors the header on every scroll frame, using the page the pager currently
                // reports.
                updateTabTextColors(vpTasks.getCurrentItem());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (previousState == ViewPager.SCROLL_STATE_SETTLING && state == ViewPager.SCROLL_STATE_IDLE) {
                    previousState = state;
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // mUserData must be loaded before readArguments, because fetchDashboard and
        // refreshFilterChips read the user id and teams from it.
        View view = layoutInflater.inflate(R.layout.activity_all_tasks, viewGroup, false);
        mUserData = AppPreferences.getUserData(context);
        bindViews(view);
        populateFilterModels();
        if (getActivity() != null) {
            ((HomeActivity) getActivity()).setSearchResultsListener(this);
            ((HomeActivity) getActivity()).setTaskNotificationListener(this);
            // The team is read before readArguments, because that may call fetchDashboard, which
            // builds the chips and needs selectedTeam.
            selectedTeam = ((HomeActivity) getActivity()).getSelectedTeam();
        }
        readArguments();
        // The app bar listener is attached last, after bindViews has set abLMain and the header
        // views it moves.
        setupAppBarScrolling();
        return view;
    }

    @Override
    public void onTabSelected(int id) {
        // Ids come from the host's menu; each one opens a screen whose result comes back through
        // onActivityResult with the matching request code.
        switch (id) {
            case R.id.menuItemFilterByTeam:
                BaseApplication.getSynchronizedInstance().sendEvent("DashboardCounts", "fliter Click", "tasks_filter_by_team");
                Intent intent = new Intent(this.context, FilterByTeamActivity.class);
                // The picker gets every team of the user plus the host's current team, so it can
                // show the current choice.
                intent.putParcelableArrayListExtra("FILTER", mUserData.getData().getTeams());
                if (getActivity() instanceof HomeActivity) {
                    intent.putExtra("TEAM", ((HomeActivity) getActivity()).getSelectedTeam());
                }
                startActivityForResult(intent, 557);
                break;
            case R.id.llFilters:
                BaseApplication.getSynchronizedInstance().sendEvent("DashboardCounts", "fliter Click", "tasks_filter");
                Intent filtersIntent = new Intent(this.context, FilterActivity.class);
                // FilterActivity gets the current list with its selected flags and returns the
                // edited list under the same key.
                filtersIntent.putParcelableArrayListExtra("FILTER", filterArrayList);
                startActivityForResult(filtersIntent, 309);
                break;
            case R.id.ll_export_task:

                // Export is blocked offline; otherwise the current merchant scope is passed along,
                // so the export uses the same merchant as the dashboard.
                if (!AppUtils.isNetworkAvailable(this.context)) {
                    ErrorDialog.AlertDialogBuilder alertDialogBuilder = new ErrorDialog.AlertDialogBuilder(this);
                    alertDialogBuilder.setMessage(getString(R.string.internet_connectivity_issue_text));
                    alertDialogBuilder.build().show();
                } else {
                    Bundle basic = new Bundle();
                    basic.putParcelable("merchant_id", merchant);
                    ActivityNavigator.startActivityForResult(this.context, ExportTaskActivity.class, 547, basic);
                }
                break;

            default:
        }
    }

    public void setSelectedDate(Date selectedDate) {
        // Only stores the date; nothing is fetched until a later refetch reads mSelectedDate.
        this.mSelectedDate = selectedDate;
    }

    @Override
    public void onFilterApplied(String search, boolean fromSearchType) {
        if (fromSearchType) {
            BaseApplication.getSynchronizedInstance().sendEvent("DashboardCounts", "Search type", "tasks_search");
        }
        // Search always starts from the full task list, refiltered and recategorized, so a
        // narrower earlier search never limits the next one.
        ArrayList<TasksItem> tasksItems = filterTasks(dashboardData.getTasks());
        categorizeTasks(tasksItems);
        searchTasks(vpTasks.getCurrentItem(), search);
    }

    @Override
    public void onClick(View view) {
        // The header blocks map to pager positions: assigned 1, unassigned 0, completed 2.
        switch (view.getId()) {
            case R.id.llAssigned:
                BaseApplication.getSynchronizedInstance().sendEvent("DashboardCounts", "click assigned", "task_assignned");
                vpTasks.setCurrentItem(1);
                updateTabTextColors(1);

                break;

            case R.id.llUnassigned:
                BaseApplication.getSynchronizedInstance().sendEvent("DashboardCounts", "click unassigned", "task_unassigned");
                vpTasks.setCurrentItem(0);
                updateTabTextColors(0);
                break;

            case R.id.llCompleted:
                BaseApplication.getSynchronizedInstance().sendEvent("DashboardCounts", "click completed", "tasks_completed");
                vpTasks.setCurrentItem(2);
                updateTabTextColors(2);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the map fragment as hidden and tells the host the tasks screen is in front.
        DataCache.setMapFragmentVisible(false);
        if (getActivity() != null) {
            ((HomeActivity) getActivity()).onTasksScreenResumed();
        }
        // After the first visit the three lists are rebuilt from the cache, whose task list is the
        // full one even after a search.
        if(!DataCache.isFirstTime()){
            dashboardData = DataCache.getDashboardData();
            ArrayList<TasksItem> tasks = dashboardData.getTasks();
            tasks = filterTasks(tasks);
            categorizeTasks(tasks);
        }
        // Search is cleared and the tab is chosen as if coming from tab 0: with 2 assigned the
        // pager opens on assigned, with none assigned but some completed it opens on completed.
        searchTasks(0,"");
    }

    @Override
    public void onRefresh() {
        dashboardData = DataCache.getDashboardData();
        // Reloads from the cache, so it shows whatever the host or a previous render last stored
        // there.
        showTasks(dashboardData.getTasks());
    }

    /**
     * Called by the pager adapter before it hands over a new date, once the host has cached that
     * date's dashboard: the lists are rebuilt from the cache. Nothing happens while the cache is
     * empty.
     */
    public void resetData() {
        if (DataCache.getDashboardData() != null) {
            onRefresh();
        }
    }

    private void showTasks(final ArrayList<TasksItem> tasks) {
        if (context != null) {
            // Runs on the UI thread because it touches views; the order matters, since
            // categorizeTasks fills the lists that searchTasks then reads.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<TasksItem> filteredTasks = filterTasks(tasks);
                    categorizeTasks(filteredTasks);
                    searchTasks(vpTasks.getCurrentItem(),"");
                }
            });
        }
    }

    private synchronized void searchTasks(int oldTab, final String text) {
        // Nothing renders until a dashboard exists; a fetch that is still running will call back
        // into showTasks later.
        if (dashboardData == null) {
            return;
        }

        if (text.isEmpty()) {
            // Empty search renders the categorized lists directly and keeps the full dashboard
            // cached.
            renderDashboard(computeDefaultTab(oldTab, dashboardData), dashboardData);

        } else {
            final DashboardData data = dashboardData;
            DashboardData newDashboardData = new DashboardData();
            // The copy keeps the full task list, so recategorizing from the cache later restores
            // every task, not just the search hits.
            newDashboardData.setTasks(data.getTasks());

            ArrayList<TasksItem> reqAssigned = new ArrayList<>();
            ArrayList<TasksItem> reqUnassigned = new ArrayList<>();
            ArrayList<TasksItem> reqCompleted = new ArrayList<>();

            for (TasksItem tasksItem : data.getAssignedList()) {
                boolean isTrue = false;
                for (Job job : tasksItem.getJobs()) {
                    // Case-insensitive substring match on trimmed job fields; a task matches when
                    // any of its jobs does. Example: text "Main" matches a job address "12 main
                    // st".
                    isTrue = job.getJobAddress().trim().toLowerCase()
                            .contains(text.toLowerCase())
                            || job.getFleetName().trim().toLowerCase().contains(text.toLowerCase())
                            || job.getJobPickupAddress().trim().toLowerCase().contains(text.toLowerCase())
                            || job.getAddress().trim().toLowerCase().contains(text.toLowerCase())
                            || job.getCustomerUsername().trim().toLowerCase().contains(text.toLowerCase())
                            || AppUtils.emptyIfNull(job.getOrderId()).trim().toLowerCase().contains(text.toLowerCase())
                            || job.getJobId().toString().trim().toLowerCase().contains(text.toLowerCase());

                    if (isTrue) {
                        break;
                    }
                }
                if (isTrue) {
                    reqAssigned.add(tasksItem);
                }
            }

            for (TasksItem tasksItem : data.getCompletedList()) {
                boolean isTrue = false;
                for (Job job : tasksItem.getJobs()) {
                    isTrue = job.getJobAddress().trim().toLowerCase()
                            .contains(text.toLowerCase())
                            || job.getFleetName().trim().toLowerCase().contains(text.toLowerCase())
                            || job.getJobPickupAddress().trim().toLowerCase().contains(text.toLowerCase())
                            || job.getAddress().trim().toLowerCase().contains(text.toLowerCase())
                            || job.getCustomerUsername().trim().toLowerCase().contains(text.toLowerCase())
                            || AppUtils.emptyIfNull(job.getOrderId()).trim().toLowerCase().contains(text.toLowerCase())
                            || job.getJobId().toString().trim().toLowerCase().contains(text.toLowerCase());

                    if (isTrue) {
                        break;
                    }
                }
                if (isTrue) {
                    reqCompleted.add(tasksItem);
                }
            }

            for (TasksItem tasksItem : data.getUnassignedList()) {
                boolean isTrue = false;
                for (Job job : tasksItem.getJobs()) {
                    // Unassigned tasks are searched without the agent name; the other fields are
                    // the same as for assigned and completed tasks.
                    isTrue = job.getJobAddress().trim().toLowerCase()
                            .contains(text.toLowerCase())
                            || job.getJobPickupAddress().trim().toLowerCase().contains(text.toLowerCase())
                            || job.getAddress().trim().toLowerCase().contains(text.toLowerCase())
                            || job.getCustomerUsername().trim().toLowerCase().contains(text.toLowerCase())
                            || AppUtils.emptyIfNull(job.getOrderId()).trim().toLowerCase().contains(text.toLowerCase())
                            || job.getJobId().toString().trim().toLowerCase().contains(text.toLowerCase());

                    if (isTrue) {
                        break;
                    }
                }
                if (isTrue) {
                    reqUnassigned.add(tasksItem);
                }
            }

            newDashboardData.setAssignedList(reqAssigned);
            newDashboardData.setUnassignedList(reqUnassigned);
            newDashboardData.setCompletedList(reqCompleted);

            // Caching the narrowed copy while the dashboardData field keeps the full lists lets a
            // later empty search restore everything.
            DataCache.setDashboardData(newDashboardData);

            renderDashboard(computeDefaultTab(oldTab, newDashboardData), newDashboardData);
        }
    }

    private void renderDashboard(int newTab, DashboardData dashboardData) {
        try {
            // Once the fragment is detached, the child fragment manager and views are not usable,
            // so rendering is skipped.
            if (!isAdded()) {
                return;
            }

            DataCache.setDashboardData(dashboardData);

            tvTopAssigned.setText(String.valueOf(dashboardData.getAssignedList().size()));
            tvTopUnassigned.setText(String.valueOf(dashboardData.getUnassignedList().size()));
            tvTopSuccessful.setText(String.valueOf(dashboardData.getCompletedList().size()));

            if (mPagerAdapter == null) {
                // The adapter is created once and only notified afterwards, so pages are refreshed
                // instead of rebuilt.
                mPagerAdapter = new TaskPagerAdapter2(getChildFragmentManager());
                vpTasks.setAdapter(mPagerAdapter);
            } else {
                mPagerAdapter.notifyDataSetChanged();
            }

            vpTasks.setCurrentItem(newTab);

            updateTabTextColors(newTab);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupAppBarScrolling() {
        abLMain.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(final AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is expanded and negative while it collapses;
                // adding the filter row height delays movement until that row has scrolled out.
                mVerticalOffset = verticalOffset;
                if (mVerticalOffset != 0) {
                    mVerticalOffset = mVerticalOffset + flFilters.getHeight();
                }
                // Example: offset -150 with a 100 px filter row gives -50, so the assigned count
                // moves X -30 and Y +16 and its label moves X +10; a positive sum moves nothing.
                if (mVerticalOffset <= 0) {
                    tvTopAssigned.setTranslationX(mVerticalOffset * ASSIGNED_COUNT_X_TRANSLATION);
                    tvTopAssigned.setTranslationY(mVerticalOffset * COUNT_Y_TRANSLATION);
                    tvBottomAssigned.setTranslationX(mVerticalOffset * HEADER_X_TRANSLATION);
                    tvTopUnassigned.setTranslationX(mVerticalOffset * UNASSIGNED_COUNT_X_TRANSLATION);
                    tvTopUnassigned.setTranslationY(mVerticalOffset * COUNT_Y_TRANSLATION);
                    tvBottomUnassigned.setTranslationX(mVerticalOffset * HEADER_X_TRANSLATION);
                    tvTopSuccessful.setTranslationX(mVerticalOffset * COMPLETED_COUNT_X_TRANSLATION);
                    tvTopSuccessful.setTranslationY(mVerticalOffset * COUNT_Y_TRANSLATION);
                    tvBottomSuccessful.setTranslationX(mVerticalOffset * HEADER_X_TRANSLATION);
                }
                if (verticalOffset != 0) {
                    // Uses the raw offset: -50 gives 24 - 5 = 19 sp, and -150 gives 9, clamped to
                    // 12. At offset 0 the size is left as last set.
                    float maxN = Math.max((FONT_SIZE_START - (verticalOffset * FONT_SIZE_STEP)), FONT_SIZE_MIN);
                    tvTopAssigned.setTextSize(maxN);
                    tvTopUnassigned.setTextSize(maxN);
                    tvTopSuccessful.setTextSize(maxN);
                }
            }
        });
    }

    // Tab positions: 0 unassigned, 1 assigned, 2 completed.
    private void updateTabTextColors(int position) {
        // The selected tab's count and label are white and the other two are half-white; positions
        // other than 0..2 change nothing.
        switch (position) {
            case 1:
                tvTopAssigned.setTextColor(ContextCompat.getColor(this.context, R.color.white));
                tvBottomAssigned.setTextColor(ContextCompat.getColor(this.context, R.color.white));
                tvTopUnassigned.setTextColor(ContextCompat.getColor(this.context, R.color.white_50));
                tvBottomUnassigned.setTextColor(ContextCompat.getColor(this.context, R.color.white_50));
                tvTopSuccessful.setTextColor(ContextCompat.getColor(this.context, R.color.white_50));
                tvBottomSuccessful.setTextColor(ContextCompat.getColor(this.context, R.color.white_50));
                break;

            case 0:
                tvTopAssigned.setTextColor(ContextCompat.getColor(this.context, R.color.white_50));
                tvBottomAssigned.setTextColor(ContextCompat.getColor(this.context, R.color.white_50));
                tvTopUnassigned.setTextColor(ContextCompat.getColor(this.context, R.color.white));
                tvBottomUnassigned.setTextColor(ContextCompat.getColor(this.context, R.color.white));
                tvTopSuccessful.setTextColor(ContextCompat.getColor(this.context, R.color.white_50));
                tvBottomSuccessful.setTextColor(ContextCompat.getColor(this.context, R.color.white_50));
                break;

            case 2:
                tvTopAssigned.setTextColor(ContextCompat.getColor(this.context, R.color.white_50));
                tvBottomAssigned.setTextColor(ContextCompat.getColor(this.context, R.color.white_50));
                tvTopUnassigned.setTextColor(ContextCompat.getColor(this.context, R.color.white_50));
                tvBottomUnassigned.setTextColor(ContextCompat.getColor(this.context, R.color.white_50));
                tvTopSuccessful.setTextColor(ContextCompat.getColor(this.context, R.color.white));
                tvBottomSuccessful.setTextColor(ContextCompat.getColor(this.context, R.color.white));
                break;
        }
    }

    private void splitFleetByStatus() {
        ArrayList<Available> onlineAgentList = new ArrayList<>();
        ArrayList<Available> busyAgentList = new ArrayList<>();
        ArrayList<Available> offlineAgentList = new ArrayList<>();
        // Status 0 is online, 1 busy, 2 or 3 offline; agents with any other status go into none of
        // the lists.
        for (int i = 0; i < dashboardData.getFleet().size(); i++) {
            if (dashboardData.getFleet().get(i).getStatus() == 0) {
                onlineAgentList.add(dashboardData.getFleet().get(i));
            } else if (dashboardData.getFleet().get(i).getStatus() == 1) {
                busyAgentList.add(dashboardData.getFleet().get(i));
            } else if (dashboardData.getFleet().get(i).getStatus() == 2 ||
                    dashboardData.getFleet().get(i).getStatus() == 3) {
                offlineAgentList.add(dashboardData.getFleet().get(i));
            }
        }
        // All three agent lists are replaced, so data from an earlier fetch never lingers.
        dashboardData.setBusyAgentList(busyAgentList);
        dashboardData.setOfflineAgentList(offlineAgentList);
        dashboardData.setOnlineAgentlist(onlineAgentList);
    }

    private void categorizeTasks(ArrayList<TasksItem> tasks) {
        ArrayList<TasksItem> completedArray = new ArrayList<>();
        ArrayList<TasksItem> assignedArray = new ArrayList<>();
        ArrayList<TasksItem> unassignedArray = new ArrayList<>();

        if (AppUtils.isNotEmptyList(tasks)) {
            for (TasksItem tasksItem : tasks) {
                int completedJobCount = 0;
                // Each task stores its own completed-job count, which changes the shared TasksItem
                // objects that the cache also holds.
                for (Job job : tasksItem.getJobs()) {
                    if (job.isCompleted()) {
                        completedJobCount += 1;
                    }
                }
                tasksItem.setCompletedJobCount(completedJobCount);
            }

            for (TasksItem taskModel : tasks) {

                // Unassigned, declined, ignored, assigning and scheduled go to the unassigned tab;
                // the finished or failed statuses below go to completed; every other status counts
                // as assigned.
                if (taskModel.getTaskStatus() == TaskStatus.UNASSIGNED.code ||
                        taskModel.getTaskStatus() == TaskStatus.DECLINED.code ||
                        taskModel.getTaskStatus() == TaskStatus.IGNORED.code ||
                        taskModel.getTaskStatus() == TaskStatus.ASSIGNING.code ||
                        taskModel.getTaskStatus() == TaskStatus.SCHEDULED.code) {
                    unassignedArray.add(taskModel);
                } else if (taskModel.getTaskStatus() == TaskStatus.SUCCESSFUL.code ||
                        taskModel.getTaskStatus() == TaskStatus.START_END.code ||
                        taskModel.getTaskStatus() == TaskStatus.FAILED.code ||
                        taskModel.getTaskStatus() == TaskStatus.CANCELED.code ||
                        taskModel.getTaskStatus() == TaskStatus.FAILED_2.code ||
                        taskModel.getTaskStatus() == TaskStatus.CANCELED_2.code ||
                        taskModel.getTaskStatus() == TaskStatus.SUCCESSFUL_2.code ||
                        taskModel.getTaskStatus() == TaskStatus.UNFULFILLED.code) {
                    completedArray.add(taskModel);
                } else {
                    assignedArray.add(taskModel);
                }
            }
        }

        // The lists are written onto the current dashboardData; with no dashboard the result is
        // dropped, and an empty or null input clears all three lists.
        if (dashboardData != null) {
            dashboardData.setUnassignedList(unassignedArray);
            dashboardData.setAssignedList(assignedArray);
            dashboardData.setCompletedList(completedArray);
        }
    }
}
