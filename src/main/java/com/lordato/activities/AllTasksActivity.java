/*
 * Shows one date's tasks for the signed-in user: fetched from the task API, narrowed by status
 * filters and split into the three pages of a ViewPager, with their counts in a collapsing header.
 * fetchTasks sends the request. On success it stores the response in dashboardData, groups the
 * agents and hands the task list to showTasks, which runs filterTasks and then splitTasksByStatus
 * on the UI thread. splitTasksByStatus publishes the three lists through DataCache, where the
 * pager's pages read them. Filter changes, chip removals and push notifications that patch a known
 * task re-run that pipeline on the cached dashboardData without a request, while date picks, some
 * notifications and some child-screen results start a silent refetch. onCreate must bind views and
 * build the filter list before readIntentExtras starts the first fetch.
 */
package com.lordato.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.operationsteam.manager.R;
import com.lordato.BaseApplication;
import com.lordato.adapters.TaskPagerAdapter2;
import com.lordato.callbacks.NotificationCallback;
import com.lordato.enums.TaskStatus;
import com.lordato.enums.TaskStatusText;
import com.lordato.models.AppNotification;
import com.lordato.models.Available;
import com.lordato.models.FilterModel;
import com.lordato.models.MerchantList.Merchant;
import com.lordato.models.agentdetails.Job;
import com.lordato.models.dashboard.DashboardData;
import com.lordato.models.dashboard.DashboardResponse;
import com.lordato.models.dashboard.TasksItem;
import com.lordato.models.userdata.UserData;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.RequestParams;
import com.lordato.session.AppManager;
import com.lordato.session.AppPreferences;
import com.lordato.session.DataCache;
import com.lordato.utils.ActivityNavigator;
import com.lordato.utils.AppUtils;
import com.lordato.utils.DateUtils;
import com.lordato.utils.TypefaceManager;
import com.lordato.customfield.FilterTagView;
import com.lordato.common.dialog.ErrorDialog;
import com.lordato.view.FlowLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The activity is its own click, date-picker, popup-menu and notification listener, so every
 * callback below updates the same shared fields (dashboardData, filterArrayList, mSelectedDate)
 * that the fetch and display pipeline reads.
 */
public class AllTasksActivity extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener, PopupMenu.OnMenuItemClickListener, NotificationCallback {
    /**
     * Multipliers for the adjusted app bar offset in setupAppBarListener. That offset is zero or
     * negative when used, so a negative multiplier moves a view right or down and a positive one
     * moves it left or up. For an adjusted offset of -20, the assigned count moves 12 px left and
     * 6.4 px down, and each label moves 4 px right.
     */
    private static final float COUNT_Y_TRANSLATION = -0.32f;
    private static final float HEADER_X_TRANSLATION = -0.20f;
    private static final float ASSIGNED_COUNT_X_TRANSLATION = 0.60f;
    private static final float UNASSIGNED_COUNT_X_TRANSLATION = 0.80f;
    private static final float COMPLETED_COUNT_X_TRANSLATION = 0.80f;
    /**
     * Count text size in sp while the bar is expanded, its lower bound, and the change per pixel
     * of collapse; only the offset listener uses these.
     */
    private static final float FONT_SIZE_START = 24f;
    private static final float FONT_SIZE_MIN = 12f;
    private static final float FONT_SIZE_STEP = -0.1f;
    private static final String TAG = AllTasksActivity.class.getSimpleName();
    private ViewPager vpTasks;
    /**
     * Date whose tasks are shown. It is set from the intent or the date picker and reused by every
     * refetch, including those started by notifications and child-screen results.
     */
    private Date mSelectedDate;
    private int previousState = ViewPager.SCROLL_STATE_DRAGGING;
    private TextView tvTopAssigned;
    private TextView tvTopUnassigned;
    private TextView tvTopSuccessful;
    private TextView tvBottomAssigned;
    private TextView tvBottomUnassigned;
    private TextView tvBottomSuccessful;
    private TextView tvFilterNumber;
    private ImageView ivRemoveSearch;
    private AppBarLayout abLMain;
    /**
     * Last app bar offset plus the filter row height while the bar is not fully expanded; zero
     * while it is expanded.
     */
    private int mVerticalOffset = 0;
    private TaskPagerAdapter2 mPagerAdapter;
    /**
     * Latest server response, or null before the first successful fetch. Its task list is the
     * unfiltered source that every local re-filter starts from, and notification updates edit it
     * in place.
     */
    private DashboardData dashboardData;
    /**
     * One entry per TaskStatusText value, each with a selected flag. The selection drives both the
     * chips and filterTasks. The whole list is replaced by the one FilterActivity returns.
     */
    private ArrayList<FilterModel> filterArrayList = new ArrayList<>();
    /**
     * Remembers the more/less toggle state, so a redraw of the chips keeps the same expanded or
     * collapsed state.
     */
    private boolean isMoreFilter = true;
    private FlowLayout flFilters;
    private UserData mUserData;
    /**
     * Merchant scope for the request and for matching notifications. An id of -2 means no merchant
     * came with the intent; -1 sends no_show_merchant_task without a merchant_id.
     */
    private Merchant merchant;
    /**
     * Set when a child screen reports a change, so that onBackPressed returns RESULT_OK to the
     * caller.
     */
    private boolean isTasksUpdated = false;
    /**
     * Never changed in this class, so every request sends team_id 0.
     */
    private int teamId = 0;

    /**
     * Rebuilds the filter list with one entry per TaskStatusText value, using the status code as
     * the filter id and the localized label as text. Clearing first keeps repeated calls from
     * duplicating entries. It must run before readIntentExtras, which selects a filter by matching
     * these ids.
     */
    private void initFilters() {
        filterArrayList.clear();
        for (TaskStatusText status : TaskStatusText.values()) {
            filterArrayList.add(new FilterModel(status.code, getString(status.textResId)));
        }
    }

    /**
     * Redraws the filter row from scratch: one removable chip per selected filter, a more/less
     * toggle when more than three are selected, and the count badge.
     */
    private void showFilterChips() {
        flFilters.removeAllViews();
        int selectedCounts = 0;
        for (FilterModel filter : filterArrayList) {
            if (filter.isSelected()) {
                ++selectedCounts;
                FilterTagView filterTagView = new FilterTagView(this);
                filterTagView.setOnFilterClickListener(new FilterTagView.OnFilterClickListener() {
                    @Override
                    public void onFilterClick() {
                        // Deselects every entry with the removed chip's id, then redraws the chips
                        // and re-filters the cached tasks locally; no request is sent. Before any
                        // response arrives, dashboardData is null and the split has nothing to
                        // publish.
                        for (int i = 0; i < filterArrayList.size(); i++) {
                            if (filterArrayList.get(i).getFilterId() == filter.getFilterId()) {
                                filterArrayList.get(i).setSelected(false);
                            }
                        }
                        showFilterChips();
                        showTasks(dashboardData != null ? dashboardData.getTasks() : new ArrayList<>());
                    }
                });
                View filterView = filterTagView.setFilterModel(filter);
                flFilters.addView(filterView);
            }
        }

        // The toggle is added only when four or more chips exist. isMoreFilter, updated by the
        // toggle's listener, decides which state it is drawn in after each redraw.
        if (selectedCounts > 3) {
            FilterTagView filterTagView = new FilterTagView(this);
            filterTagView.setMoreLessToggle(this, flFilters, new FilterTagView.OnToggleListener() {
                @Override
                public void onToggle(Boolean toggleState) {
                    isMoreFilter = toggleState;
                }
            });

            View tvMoreLess  = filterTagView.setMoreLessState(flFilters, this,
                    isMoreFilter);
            flFilters.addView(tvMoreLess);
        }

        // The badge shows the number of selected filters, for example 2 when two chips are shown,
        // and is hidden at zero.
        if (selectedCounts > 0) {
            tvFilterNumber.setVisibility(View.VISIBLE);
            tvFilterNumber.setText(selectedCounts + "");
        } else {
            tvFilterNumber.setVisibility(View.GONE);
        }
        // fetchTasks calls this method first, so every fetch attempted while offline is preceded
        // by this dialog. Chip removals and filter results show it too.
        if (!AppUtils.isNetworkAvailable(this)) {
            ErrorDialog.AlertDialogBuilder dialogBuilder = new ErrorDialog.AlertDialogBuilder(this);
            dialogBuilder.setMessage(getString(R.string.internet_connectivity_issue_text));
            dialogBuilder.create().show();

        }
    }

    /**
     * Requests the dashboard for the given date. showDialog is passed to ApiCallback and is true
     * only for the first fetch, from readIntentExtras. The chips are redrawn first so the header
     * matches the filters the response will be shown with.
     */
    private void fetchTasks(Date selectedDate, boolean showDialog) {

        showFilterChips();
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.add("access_token", AppPreferences.getAccessToken(this));
        builder.add("user_id", mUserData.getData().getUserId());
        builder.add("date", AppUtils.formatDateOnly(selectedDate));
        // today is 1 only when the chosen date falls on the current calendar day, whatever its
        // time of day.
        builder.add("today", DateUtils.getInstance().isSameDay(selectedDate, Calendar.getInstance().getTime()) ? 1 : 0);
        builder.add("ignore_fleets", 0);
        builder.add("fleet_id", "");
        builder.add("get_completed_tasks", 1);
        builder.add("is_offline", 1);
        builder.add("gzip", 1);
        builder.add("team_id", teamId);

        // Merchant scoping by id: -2 adds nothing; -1 adds only no_show_merchant_task; any other
        // id, such as 57, adds merchant_id 57 as well as no_show_merchant_task 1.
        if (merchant.getUserId() != -2) {
            if (merchant.getUserId() != -1) {
                builder.add("merchant_id", merchant.getUserId());
            }
            builder.add("no_show_merchant_task", 1);
        }
        ApiClient.getApi(this).getTaskViewWithFleetDetails(
                builder.build().getParams()).enqueue(new ApiCallback<DashboardResponse>(this, showDialog) {
            @Override
            public void onSuccess(DashboardResponse response) {
                // A null task list is replaced with an empty one so that filtering, splitting and
                // notification patching can iterate it without null checks.
                dashboardData = response.getDashboardData();
                if (dashboardData.getTasks() == null) {
                    dashboardData.setTasks(new ArrayList<>());
                }
                // Agent grouping calls size on getFleet, so the response must carry a non-null
                // fleet list.
                sortAgentsByStatus();
                showTasks(dashboardData.getTasks());
            }

            // Nothing is done on failure here, so the previous dashboardData and pages stay as
            // they were.
            @Override
            public void onFailure(ApiError error) {
            }
        });
    }

    /**
     * Returns the tasks that match at least one selected filter. It returns the input list itself
     * when no filter is selected or the input is null or empty. Each task is checked against the
     * selected filters in list order and is added at most once, because every add is followed by a
     * break out of the filter loop.
     */
    private ArrayList<TasksItem> filterTasks(ArrayList<TasksItem> tasksItemArrayList) {
        if (filterArrayList != null && !filterArrayList.isEmpty()) {

            boolean isFilter = false;
            for (FilterModel filter : filterArrayList) {
                if (filter.isSelected()) {
                    isFilter = true;
                    break;
                }
            }

            if (!isFilter) {
                return tasksItemArrayList;
            }

            if (tasksItemArrayList != null && !tasksItemArrayList.isEmpty()) {
                ArrayList<TasksItem> filteredTasksItemArrayList = new ArrayList<>();
                for (TasksItem tasksItem : tasksItemArrayList) {
                    for (FilterModel filter : filterArrayList) {
                        if (filter.isSelected()) {
                            // The ongoing filter matches started or arrived tasks, and pending
                            // matches assigned ones. A task these rules do not match still reaches
                            // the status-code comparison at the end of the loop body.
                            if (filter.getFilterId() == TaskStatusText.ONGOING.code) {
                                if (tasksItem.getTaskStatus() == TaskStatus.STARTED.code || tasksItem.getTaskStatus() == TaskStatus.ARRIVED.code) {
                                    filteredTasksItemArrayList.add(tasksItem);
                                    break;
                                }
                            } else if (filter.getFilterId() == TaskStatusText.PENDING.code) {
                                if (tasksItem.getTaskStatus() == TaskStatus.ASSIGNED.code) {
                                    filteredTasksItemArrayList.add(tasksItem);
                                    break;
                                }
                            } else if (filter.getFilterId() == TaskStatusText.ON_TIME.code || filter.getFilterId() == TaskStatusText.DELAYED.code) {
                                ArrayList<Job> tasksOfJobs = new ArrayList<>(tasksItem.getJobs());
                                boolean isLate = false;

                                if (tasksItem.getTaskStatus() == TaskStatus.ASSIGNED.code || tasksItem.getTaskStatus() == TaskStatus.STARTED.code || tasksItem.getTaskStatus() == TaskStatus.FAILED.code || tasksItem.getTaskStatus() == TaskStatus.ARRIVED.code || tasksItem.getTaskStatus() == TaskStatus.PARTIAL.code || tasksItem.getTaskStatus() == TaskStatus.UNASSIGNED.code || tasksItem.getTaskStatus() == TaskStatus.ACKNOWLEDGED.code) {
                                    for (Job task : tasksOfJobs) {

                                        Date fleetDateTime;
                                        long per;

                                        // per is the job's timezone offset in minutes. A missing
                                        // value, or one that parses to 0, falls back to the
                                        // negated app timezone offset.
                                        if (task.getTimezone() == null) {
                                            per = 0;
                                        } else {
                                            per = AppUtils.parseLongSafe(task.getTimezone());
                                        }

                                        if (per == 0) {
                                            per = -AppPreferences.getTimeZoneOffsetMinutes();
                                        }
                                        // The current time and each job time go through the same
                                        // getDatePlusMinutes call with the same per, so the
                                        // comparisons below use one offset on both sides.
                                        fleetDateTime = DateUtils.getInstance().getDatePlusMinutes(this, DateUtils.getInstance().formatNow("yyyy-MM-dd HH:mm:ss"), per);

                                        // For job types 0 and 1, the job is late once now is past
                                        // its pickup time or its delivery time. The literal
                                        // all-zero datetime counts as no time set.
                                        if (task.getJobType() == 0 || task.getJobType() == 1) {
                                            if (task.getJobPickupDatetime() != null && !task.getJobPickupDatetime().equals("0000-00-00 00:00:00")) {

                                                Date taskDateDatePlus = DateUtils.getInstance().getDatePlusMinutes(this, task.getJobPickupDatetime(), per);

                                                if (fleetDateTime.getTime() > taskDateDatePlus.getTime()) {
                                                    isLate = true;
                                                }
                                            }
                                            if (task.getJobDeliveryDatetime() != null && !task.getJobDeliveryDatetime().equals("0000-00-00 00:00:00")) {
                                                Date taskDateDatePlus = DateUtils.getInstance().getDatePlusMinutes(this, task.getJobDeliveryDatetime(), per);

                                                if (fleetDateTime.getTime() > taskDateDatePlus.getTime()) {
                                                    isLate = true;
                                                }
                                            }
                                        } else {

                                            // For other job types, only the pickup time is checked
                                            // against now until the job has started. After that,
                                            // the start-versus-pickup check and a delivery check
                                            // against now apply.
                                            if (task.getStartedDatetime() == null || task.getStartedDatetime().equals("0000-00-00 00:00:00")) {
                                                if (task.getJobPickupDatetime() != null && !task.getJobPickupDatetime().equals("0000-00-00 00:00:00")) {

                                                    Date taskDateDatePlus = DateUtils.getInstance().getDatePlusMinutes(this, task.getJobPickupDatetime(), per);

                                                    if (fleetDateTime.getTime() > taskDateDatePlus.getTime()) {
                                                        isLate = true;
                                                    }
                                                }
                                            } else {
                                                if (task.getJobPickupDatetime() != null && !task.getJobPickupDatetime().equals("0000-00-00 00:00:00")) {

                                                    Date taskStartedDateTime = DateUtils.getInstance().getDatePlusMinutes(this, task.getStartedDatetime(), per);
                                                    Date taskCreatedDateTime = DateUtils.getInstance().getDatePlusMinutes(this, task.getJobPickupDatetime(), per);

                                                    // A started job is late when it started after its pickup time.
                                                    if (taskStartedDateTime.getTime() > taskCreatedDateTime.getTime()) {
                                                        isLate = true;
                                                    }
                                                }
                                                if (task.getJobDeliveryDatetime() != null && !task.getJobDeliveryDatetime().equals("0000-00-00 00:00:00")) {
                                                    Date taskDateDatePlus = DateUtils.getInstance().getDatePlusMinutes(this, task.getJobDeliveryDatetime(), per);

                                                    if (fleetDateTime.getTime() > taskDateDatePlus.getTime()) {
                                                        isLate = true;
                                                    }
                                                }
                                            }
                                        }

                                        // One late job marks the whole task late, so the remaining
                                        // jobs are skipped. Example: for a type 0 job with pickup
                                        // at 10:00 and delivery at 11:00, a check at 10:30 finds
                                        // the task late because now is past pickup.
                                        if (isLate) {
                                            break;
                                        }
                                    }
                                } else {
                                    // Tasks in other states match neither the on-time nor the delayed filter.
                                    continue;
                                }

                                // A late task is added for the delayed filter and a punctual one
                                // for the on-time filter. In the other two cases control falls
                                // through to the status-code comparison.
                                if (isLate && filter.getFilterId() == TaskStatusText.DELAYED.code) {
                                    filteredTasksItemArrayList.add(tasksItem);
                                    break;
                                } else if (!isLate && filter.getFilterId() == TaskStatusText.ON_TIME.code) {
                                    filteredTasksItemArrayList.add(tasksItem);
                                    break;
                                }
                            }

                            // Any selected filter whose id equals the task's raw status code also
                            // matches; this covers filters that have no special rule above.
                            if (filter.getFilterId() == tasksItem.getTaskStatus()) {
                                filteredTasksItemArrayList.add(tasksItem);
                                break;
                            }
                        }
                    }
                }
                // A new list is returned only when filtering took place; every other path hands
                // back the caller's list unchanged.
                return filteredTasksItemArrayList;
            }
            return tasksItemArrayList;
        } else {
            return tasksItemArrayList;
        }
    }

    /**
     * The date extra is parsed as an ISO timestamp with a literal 'Z'. Without it, the current
     * time is used. A missing merchant becomes the id -2 sentinel. The first filter whose code
     * equals selected_filter_first is then the only one selected; the default of -1, used when
     * that extra is absent, keeps them all.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            String date = intent.getStringExtra("selected_date");
            int statusCode = intent.getIntExtra("selected_filter_first", -1);
            if (date != null && !date.isEmpty()) {
                mSelectedDate = AppUtils.parseDate(Locale.ENGLISH, date, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            } else {
                mSelectedDate = Calendar.getInstance().getTime();
            }

            merchant = intent.getParcelableExtra("merchant_id");
            if (merchant == null) {
                merchant = new Merchant(-2, "");
            }

            for (int i = 0; i < filterArrayList.size(); i++) {
                if (filterArrayList.get(i).getFilterId() == statusCode) {
                    for (FilterModel filter : filterArrayList) {
                        filter.setSelected(false);
                    }
                    filterArrayList.get(i).setSelected(true);
                    break;
                }
            }
            // Runs after merchant and the filter selection are set, since fetchTasks reads
            // merchant and redraws the chips from the selection.
            updateDateLabels(mSelectedDate);
            fetchTasks(mSelectedDate, true);
        }
    }

    /**
     * Looks up the views and wires their listeners. It must run before anything reads flFilters,
     * tvFilterNumber, vpTasks or the header text views.
     */
    private void bindViews() {
        flFilters = findViewById(R.id.flFilters);
        LinearLayout llOptions = findViewById(R.id.all_tasks_ll_options);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        vpTasks = (ViewPager) findViewById(R.id.vpTasks);
        tvTopAssigned = (TextView) findViewById(R.id.tvTopAssigned);
        tvTopUnassigned = (TextView) findViewById(R.id.tvTopUnassigned);
        tvTopSuccessful = (TextView) findViewById(R.id.tvTopCompleted);
        tvFilterNumber = (TextView) findViewById(R.id.tvFilterNumber);
        tvBottomAssigned = (TextView) findViewById(R.id.tvBottomAssigned);
        tvBottomUnassigned = (TextView) findViewById(R.id.tvBottomUnassigned);
        tvBottomSuccessful = (TextView) findViewById(R.id.tvBottomCompleted);
        LinearLayout llAssigned = (LinearLayout) findViewById(R.id.llAssigned);
        LinearLayout llUnassigned = (LinearLayout) findViewById(R.id.llUnassigned);
        LinearLayout llCompleted = (LinearLayout) findViewById(R.id.llCompleted);
        LinearLayout llBack = (LinearLayout) findViewById(R.id.llBack);
        abLMain = (AppBarLayout) findViewById(R.id.appbarLayout);

        // Keeps up to three pages on each side of the current one alive, which covers every index
        // from 0 to 2 used by onClick and highlightTab.
        vpTasks.setOffscreenPageLimit(3);

        tabLayout.setupWithViewPager(vpTasks);
        // This activity is the single click listener for the three count areas, the back button
        // and the options button; onClick tells them apart by view id.
        AppUtils.setAllOnClickListener(this, llAssigned, llUnassigned, llCompleted, llBack, llOptions);

        TypefaceManager.applyToTextViews(this, 0, tvFilterNumber);

        vpTasks.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Called repeatedly during a swipe, so the header highlight follows the page the
                // pager currently reports.
                highlightTab(vpTasks.getCurrentItem());
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (previousState == ViewPager.SCROLL_STATE_SETTLING && state == ViewPager.SCROLL_STATE_IDLE) {
                    previousState = state;
                }
            }
        });
    }

    /**
     * Filtering and splitting touch views, so both run on the UI thread; the callers include the
     * network callback and the notification handler. The full cached list is passed each time, so
     * removing a filter brings back tasks that an earlier filter hid.
     */
    private void showTasks(final ArrayList<TasksItem> tasksItemArrayList) {
        AllTasksActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                splitTasksByStatus(filterTasks(tasksItemArrayList));
            }
        });
    }

    private void updateDateLabels(Date date) {
        String dateOfMonth = DateUtils.getInstance().formatDateWithLocale(date, "dd", AppPreferences.getLocale(this));
        String month = DateUtils.getInstance().formatDateWithLocale(date, "MMM", AppPreferences.getLocale(this));
    }

    /**
     * verticalOffset is 0 when the bar is fully expanded and negative as it collapses.
     */
    private void setupAppBarListener() {
        abLMain.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Adding the filter row height delays the slide. With an 80 px row, an offset of
                // -30 gives 50, which skips the translations and leaves the views where they were
                // last put, while -100 gives -20 and moves them. At offset 0 the value stays 0, so
                // every translation returns to 0.
                mVerticalOffset = verticalOffset;
                if (mVerticalOffset != 0) {
                    mVerticalOffset += flFilters.getHeight();
                }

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
                    // FONT_SIZE_STEP is negative and verticalOffset is at most 0, so the count text
                    // shrinks as the bar collapses. For example, an offset of -60 gives 24 - 6 =
                    // 18; an offset of -120 or less is held at the floor of 12.
                    float fontSize = Math.max(FONT_SIZE_START - (verticalOffset) * FONT_SIZE_STEP, FONT_SIZE_MIN);
                    tvTopAssigned.setTextSize(fontSize);
                    tvTopUnassigned.setTextSize(fontSize);
                    tvTopSuccessful.setTextSize(fontSize);
                }
            }
        });
    }

    /**
     * Marks the page at the given index by drawing its count and label in white and the other two
     * in white_50. Index 0 is the unassigned group, 1 the assigned group and 2 the completed
     * group, matching onClick. Any other index changes nothing.
     */
    private void highlightTab(int currentTabIndex) {
        switch (currentTabIndex) {
            case 0:
                tvTopAssigned.setTextColor(ContextCompat.getColor(this, R.color.white_50));
                tvBottomAssigned.setTextColor(ContextCompat.getColor(this, R.color.white_50));
                tvTopUnassigned.setTextColor(ContextCompat.getColor(this, R.color.white));
                tvBottomUnassigned.setTextColor(ContextCompat.getColor(this, R.color.white));
                tvTopSuccessful.setTextColor(ContextCompat.getColor(this, R.color.white_50));
                tvBottomSuccessful.setTextColor(ContextCompat.getColor(this, R.color.white_50));
                break;
            case 1:
                tvTopAssigned.setTextColor(ContextCompat.getColor(this, R.color.white));
                tvBottomAssigned.setTextColor(ContextCompat.getColor(this, R.color.white));
                tvTopUnassigned.setTextColor(ContextCompat.getColor(this, R.color.white_50));
                tvBottomUnassigned.setTextColor(ContextCompat.getColor(this, R.color.white_50));
                tvTopSuccessful.setTextColor(ContextCompat.getColor(this, R.color.white_50));
                tvBottomSuccessful.setTextColor(ContextCompat.getColor(this, R.color.white_50));
                break;
            case 2:
                tvTopAssigned.setTextColor(ContextCompat.getColor(this, R.color.white_50));
                tvBottomAssigned.setTextColor(ContextCompat.getColor(this, R.color.white_50));
                tvTopUnassigned.setTextColor(ContextCompat.getColor(this, R.color.white_50));
                tvBottomUnassigned.setTextColor(ContextCompat.getColor(this, R.color.white_50));
                tvTopSuccessful.setTextColor(ContextCompat.getColor(this, R.color.white));
                tvBottomSuccessful.setTextColor(ContextCompat.getColor(this, R.color.white));
                break;
            default:
        }
    }

    /**
     * Builds the options popup each time it opens, and item clicks go to onMenuItemClick. Both
     * item titles are passed through AppManager.replaceTaskTerms before the popup is shown.
     */
    private void showOptionsMenu(View anchorView) {
        PopupMenu popupMenu = new PopupMenu(this, anchorView, 0, 0, R.style.appPopupMenu);
        popupMenu.getMenuInflater().inflate(R.menu.menu_view_task, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.getMenu().findItem(R.id.llFilters).setTitle(AppManager.replaceTaskTerms(this, popupMenu.getMenu().findItem(R.id.llFilters).getTitle().toString(), true, true));
        popupMenu.getMenu().findItem(R.id.ll_export_task).setTitle(AppManager.replaceTaskTerms(this, popupMenu.getMenu().findItem(R.id.ll_export_task).getTitle().toString(), true, true));
        popupMenu.show();
    }

    /**
     * Groups the fleet from the last response into three agent lists by status: 0, 1, and 2 or 3.
     * Agents with any other status land in none of them. dashboardData and its fleet list must be
     * non-null.
     */
    private void sortAgentsByStatus() {
        ArrayList<Available> onlinList = new ArrayList<>();
        ArrayList<Available> busyList = new ArrayList<>();
        ArrayList<Available> offlineList = new ArrayList<>();

        for (int i = 0; i < dashboardData.getFleet().size(); i++) {

            if (dashboardData.getFleet().get(i).getStatus() == 0) {
                onlinList.add(dashboardData.getFleet().get(i));
            } else if (dashboardData.getFleet().get(i).getStatus() == 1) {
                busyList.add(dashboardData.getFleet().get(i));
            } else if (dashboardData.getFleet().get(i).getStatus() == 2 || dashboardData.getFleet().get(i).getStatus() == 3) {
                offlineList.add(dashboardData.getFleet().get(i));
            }
        }
        dashboardData.setBusyAgentList(busyList);
        dashboardData.setOfflineAgentList(offlineList);
        dashboardData.setOnlineAgentlist(onlinList);
    }

    /**
     * Partitions the already filtered tasks into the three page lists and publishes them, so the
     * header counts reflect the active filters rather than the full response.
     */
    private void splitTasksByStatus(ArrayList<TasksItem> tasksItemArrayList) {
        ArrayList<TasksItem> successfulList = new ArrayList<>();
        ArrayList<TasksItem> onGoingList = new ArrayList<>();
        ArrayList<TasksItem> unassignedReservedList = new ArrayList<>();

        for (TasksItem item : tasksItemArrayList) {
            // The items are the same objects held in dashboardData, so each task's completed-job
            // count is stored on the cached task as well.
            int completedJobCount = 0;
            for (Job eachJob : item.getJobs()) {
                if (eachJob.isCompleted()) {
                    completedJobCount++;
                }
            }
            item.setCompletedJobCount(completedJobCount);
        }

        for (TasksItem item : tasksItemArrayList) {
            // Tasks that are unassigned, declined, ignored, assigning or scheduled go to the
            // unassigned list. Of the rest, the listed finished statuses go to the completed list
            // and all others to the assigned list. Example: a failed task lands in the completed
            // list and an arrived one in the assigned list.
            if (item.getTaskStatus() != TaskStatus.UNASSIGNED.code && item.getTaskStatus() != TaskStatus.DECLINED.code && item.getTaskStatus() != TaskStatus.IGNORED.code && item.getTaskStatus() != TaskStatus.ASSIGNING.code && item.getTaskStatus() != TaskStatus.SCHEDULED.code) {
                if (item.getTaskStatus() == TaskStatus.SUCCESSFUL.code || item.getTaskStatus() == TaskStatus.START_END.code || item.getTaskStatus() == TaskStatus.FAILED.code || item.getTaskStatus() == TaskStatus.CANCELED.code || item.getTaskStatus() == TaskStatus.FAILED_2.code || item.getTaskStatus() == TaskStatus.CANCELED_2.code || item.getTaskStatus() == TaskStatus.SUCCESSFUL_2.code || item.getTaskStatus() == TaskStatus.UNFULFILLED.code) {
                    successfulList.add(item);
                } else {
                    onGoingList.add(item);
                }
            } else {
                unassignedReservedList.add(item);
            }
        }

        // Before any response, dashboardData is null and the computed lists are dropped, so
        // nothing is shown.
        if (dashboardData != null) {
            dashboardData.setUnassignedList(unassignedReservedList);
            dashboardData.setAssignedList(onGoingList);
            dashboardData.setCompletedList(successfulList);

            // The pages read their lists from DataCache; the adapter is attached on the first
            // split and only refreshed afterwards.
            DataCache.setDashboardData(dashboardData);
            tvTopAssigned.setText(String.valueOf(onGoingList.size()));
            tvTopUnassigned.setText(String.valueOf(unassignedReservedList.size()));
            tvTopSuccessful.setText(String.valueOf(successfulList.size()));
            if (mPagerAdapter == null) {
                mPagerAdapter = new TaskPagerAdapter2(getSupportFragmentManager());
                vpTasks.setAdapter(mPagerAdapter);
            } else {
                mPagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * For each push, decides on the UI thread between patching the cached task, refetching
     * silently, or leaving everything as it is.
     */
    @Override
    public void onNotificationReceived(final Context context, final AppNotification tPushNotification) {
        AllTasksActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserData userData = AppPreferences.getUserData(context);
                // A push without complete data, or one that arrives before any dashboard or with
                // no stored user, always causes a silent refetch.
                if (tPushNotification.isCompleteData() && dashboardData != null && userData != null) {
                    ArrayList<Job> pushJobList = tPushNotification.getJobs();
                    ArrayList<TasksItem> tasks = dashboardData.getTasks();
                    if (tasks == null) {
                        tasks = new ArrayList<>();
                    }
                    boolean isJobForMe;
                    // Users who are neither dispatcher nor merchant accept a merchant job only
                    // when a specific merchant is scoped, meaning an id other than 0 and -2; they
                    // accept every other job. Dispatchers and merchants accept all jobs.
                    if (userData.getData().getIsDispatcher() == 0 && userData.getData().getIsMerchant() == 0) {
                        if (tPushNotification.getJobs().get(0).isMerchantJob()) {
                            isJobForMe = (merchant != null && (merchant.getUserId() != 0 && merchant.getUserId() != -2));
                        } else {
                            isJobForMe = true;
                        }
                    } else isJobForMe = userData.getData().getIsMerchant() == 1 || userData.getData().getIsDispatcher() == 1;

                    if (isJobForMe) {
                        Job job = null;
                        if (!AppUtils.isNullOrEmptyList(tPushNotification.getJobs())) {
                            job = tPushNotification.getJobs().get(0);
                        }

                        // A new non-merchant task causes a refetch only when its timestamp,
                        // shifted by the job offset, falls on the same day as the selected date by
                        // isSameDay. New merchant tasks change nothing here.
                        if (job != null && job.isNewTask()) {
                            if (!job.isMerchantJob()) {
                                Calendar selectedDateCal = Calendar.getInstance();
                                selectedDateCal.setTime(mSelectedDate);
                                long per;
                                if (job.getTimezone() != null) {
                                    per = AppUtils.parseLongSafe(job.getTimezone());
                                } else {
                                    per = -AppPreferences.getTimeZoneOffsetMinutes();
                                }
                                Date fcmVersionCal = DateUtils.getInstance().getDatePlusMinutes(AllTasksActivity.this, job.getFcmDateTime(), per);
                                Date selectedTime = selectedDateCal.getTime();
                                DateUtils.getInstance().addMinutes(selectedTime, per);
                                if (DateUtils.getInstance().isSameDay(selectedTime, fcmVersionCal)) {
                                    fetchTasks(mSelectedDate, false);
                                }
                            }
                        } else {
                            // For an update to a known task, each pushed job's status, times and
                            // type are copied into the cached job with the same id. The task then
                            // takes its view and status from the push and is re-filtered locally.
                            // If no job id or no task id matches, nothing changes; an empty cache
                            // falls back to a refetch.
                            if (!tasks.isEmpty()) {
                                for (TasksItem task : tasks) {
                                    if (task.getTaskId().equals(tPushNotification.getTasksItem().getTaskId())) {
                                        boolean isUpdateRequired = false;
                                        ArrayList<Job> oldJobList = task.getJobs();
                                        for (Job pushJob : pushJobList) {
                                            for (Job existingJob : oldJobList) {

                                                if (existingJob.getJobId().equals(pushJob.getJobId())) {
                                                    isUpdateRequired = true;
                                                    existingJob.setJobStatus(pushJob.getJobStatus());
                                                    existingJob.setJobPickupDatetime(pushJob.getJobPickupDatetime());
                                                    existingJob.setJobDeliveryDatetime(pushJob.getJobDeliveryDatetime());
                                                    existingJob.setStartedDatetime(pushJob.getStartedDatetime());
                                                    existingJob.setJobType(pushJob.getJobType());

                                                    oldJobList.set(oldJobList.indexOf(existingJob), existingJob);
                                                    break;
                                                }
                                            }
                                        }

                                        if (isUpdateRequired) {
                                            task.setJobs(oldJobList);
                                            task.setTaskView(tPushNotification.getTasksItem().getTaskView());
                                            task.setTaskStatus(tPushNotification.getTasksItem().getTaskStatus());
                                            tasks.set(tasks.indexOf(task), task);
                                            dashboardData.setTasks(tasks);
                                            showTasks(tasks);
                                        }
                                        break;
                                    }
                                }
                            } else {
                                fetchTasks(mSelectedDate, false);
                            }
                        }
                    }
                } else {
                    fetchTasks(mSelectedDate, false);
                }
            }
        });
    }

    /**
     * Only RESULT_OK results are handled. 311 and 312 mark the tasks as changed and refetch
     * silently. 309 takes the filter list returned by FilterActivity and re-filters the cached
     * tasks without a request. 547 shows the message returned by the export screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 311:
                    isTasksUpdated = true;
                    fetchTasks(mSelectedDate, false);
                    break;
                case 312:
                    isTasksUpdated = true;
                    fetchTasks(mSelectedDate, false);
                    break;
                case 309:
                    filterArrayList = data.getParcelableArrayListExtra("FILTER");
                    showFilterChips();
                    showTasks(dashboardData != null ? dashboardData.getTasks() : new ArrayList<>());
                    break;
                case 547:
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        AppUtils.showDefaultSnackbar(this, bundle.getString("export_task_message"));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Once a child screen has reported a change, the caller gets RESULT_OK with an empty intent so
     * it can refresh; otherwise the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (isTasksUpdated) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Tapping a count area selects its page and highlights it at once, without waiting for the
     * scroll callback, and also sends an analytics event.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llAssigned:
                BaseApplication.getInstance().sendEvent("DashboardCounts", "click assigned", "task_assignned");
                vpTasks.setCurrentItem(1);
                highlightTab(1);
                break;
            case R.id.llUnassigned:
                BaseApplication.getInstance().sendEvent("DashboardCounts", "click unassigned", "task_unassigned");
                vpTasks.setCurrentItem(0);
                highlightTab(0);
                break;
            case R.id.llCompleted:
                BaseApplication.getInstance().sendEvent("DashboardCounts", "click completed", "tasks_completed");
                vpTasks.setCurrentItem(2);
                highlightTab(2);
                break;
            case R.id.llBack:
                onBackPressed();
                break;
            case R.id.all_tasks_ll_options:
                showOptionsMenu(view);
                break;
            default:
                break;
        }
    }

    /**
     * Order matters here. mUserData must be read first, because the first request needs the user
     * id. Views must exist and the filters must be built before readIntentExtras selects a filter
     * and starts the first fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_tasks);
        setActivity(this);

        mUserData = AppPreferences.getUserData(this);

        bindViews();
        initFilters();
        readIntentExtras();
        // The app bar listener is attached after the first fetch has started; it only moves views
        // bound earlier.
        setupAppBarListener();
    }

    /**
     * Keeps the picked year, month and day but takes the hour, minute and second from now; month
     * is zero-based, as Calendar expects. Picking day 5 at 14:07:30 gives day 5 of the picked
     * month at 14:07:30.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar calender = Calendar.getInstance();
        Calendar currentTime = Calendar.getInstance();
        calender.set(year, month, day, currentTime.get(Calendar.HOUR_OF_DAY), currentTime.get(Calendar.MINUTE), currentTime.get(Calendar.SECOND));
        mSelectedDate = calender.getTime();
        updateDateLabels(mSelectedDate);
        fetchTasks(mSelectedDate, false);
    }

    /**
     * The filter item hands the current list to FilterActivity under request code 309, and
     * onActivityResult applies the result. Export is refused with a dialog while offline;
     * otherwise the current merchant scope is passed under code 547.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.llFilters:
                BaseApplication.getInstance().sendEvent("DashboardCounts", "fliter Click", "tasks_filter");

                Intent filterIntent = new Intent(AllTasksActivity.this, FilterActivity.class);

                filterIntent.putParcelableArrayListExtra("FILTER", filterArrayList);
                startActivityForResult(filterIntent, 309);
                return true;

            case R.id.ll_export_task:
                if (!AppUtils.isNetworkAvailable(this)) {
                    ErrorDialog.AlertDialogBuilder dialogBuilder = new ErrorDialog.AlertDialogBuilder(this);
                    dialogBuilder.setMessage(getString(R.string.internet_connectivity_issue_text));
                    dialogBuilder.create().show();
                    return false;
                }

                Bundle bundle = new Bundle();
                bundle.putParcelable("merchant_id", merchant);
                ActivityNavigator.navigateForResult(this, ExportTaskActivity.class, 547, bundle);
                return true;
        }
        return false;
    }

    /**
     * Registers this activity as the session's notification receiver on every resume, so pushes
     * reach onNotificationReceived.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getAppSession().setNotificationCallback(this);
    }
}
