/*
 * Shows one day's consignment tasks in a three-page pager (unassigned, assigned, completed) with
 * per-tab counts, status filter chips and text search. It also fetches the day's agent and
 * task-time summary from the API. In onCreateView the views are bound, the filter list is built
 * from TaskStatusText, and the arguments supply the date, the merchant and a default filter; then
 * any cached ConsignmentCount is shown. The usual refresh path takes the full item list from
 * getData through applyFilters, then splitConsignmentLists writes three lists back into
 * dashboardData, then applySearch hands the result to updateCountsAndPager, which stores it in
 * DataCache and updates counts and pager. fetchDashboard only updates the host activity's summary
 * views, not these lists.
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
import com.lordato.activities.ConsignmentActivity;
import com.lordato.activities.ExportTaskActivity;
import com.lordato.activities.FilterActivity;
import com.lordato.activities.HomeActivity;
import com.lordato.adapters.JobPagerAdapter;
import com.lordato.callbacks.MarkerCallback;
import com.lordato.callbacks.TabListener;
import com.lordato.enums.TaskStatus;
import com.lordato.enums.TaskStatusText;
import com.lordato.models.FilterModel;
import com.lordato.models.Available;
import com.lordato.models.MerchantList.Merchant;
import com.lordato.models.consignment.ConsignmentCount;
import com.lordato.models.consignment.ConsignmentItem;
import com.lordato.models.dashboard.DashboardResponse;
import com.lordato.models.userdata.UserData;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.RequestParams;
import com.lordato.session.AppPreferences;
import com.lordato.session.DataCache;
import com.lordato.utils.ActivityNavigator;
import com.lordato.utils.AppUtils;
import com.lordato.utils.DateUtils;
import com.lordato.utils.TypefaceManager;
import com.lordato.customfield.FilterTagView;
import com.lordato.utils.dialog.AlertDialog;
import com.lordato.view.FlowLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Registers itself with a ConsignmentActivity host through the two callback interfaces, which is
 * how onTabSelected, onFilterApplied and onRefresh reach it; it also handles clicks on the three
 * count blocks.
 */
public class HomeConsignmentFragment extends BaseFragment implements
        View.OnClickListener,
        MarkerCallback,
        TabListener {

    /**
     * The top count text size is 24 - offset × -0.1 sp, floored at 12 sp: an app bar offset of -60
     * px gives 18 sp, and -120 px or lower gives 12 sp.
     */
    private static final float TEXT_SIZE_SLOPE = -0.1f;
    private static final float MAX_TEXT_SIZE = 24f;
    private static final float MIN_TEXT_SIZE = 12f;
    /**
     * These factors multiply the adjusted app bar offset in setupAppBarScroll. The offset is
     * negative while the bar collapses, so a negative factor moves a view right or down and a
     * positive one moves it left or up.
     */
    private static final float HEADER_X_TRANSLATION = -0.2f;
    private static final float ASSIGNED_COUNT_X_TRANSLATION = 0.6f;
    private static final float UNASSIGNED_COUNT_X_TRANSLATION = 0.8f;
    private static final float COMPLETED_COUNT_X_TRANSLATION = 0.8f;

    private static final float COUNT_Y_TRANSLATION = -0.32f;

    private TextView tvTopAssigned, tvTopUnassigned, tvTopSuccessful;
    private TextView tvBottomAssigned, tvBottomUnassigned, tvBottomSuccessful;
    private AppBarLayout abLMain;
    /**
     * Holds one FilterModel per TaskStatusText, and its selected flags are the active filters. A
     * FilterActivity result replaces the whole list.
     */
    private ArrayList<FilterModel> filterArrayList;
    /**
     * Keeps the more/less toggle state, so a chip rebuild restores whether the extra chips are
     * expanded.
     */
    private boolean isMoreFilter = true;

    private JobPagerAdapter mPagerAdapter;
    /**
     * Holds the full item list in getData plus the three split lists. It may be the same object
     * held in DataCache, so splitting it changes the cached lists too.
     */
    private ConsignmentCount dashboardData;
    private Date mSelectedDate;
    private ViewPager vpTasks;
    private TextView tvFilterNumber;
    private int previousState = ViewPager.SCROLL_STATE_DRAGGING;
    /**
     * The app bar offset plus the filter row height. It stays 0 only while the bar is fully
     * expanded.
     */
    private int mVerticalOffset = 0;
    /**
     * The host activity, set in onAttach. It serves as context, UI thread runner and source of the
     * summary views.
     */
    private FragmentActivity context;
    /**
     * In fetchDashboard a user id of -2 sends no merchant parameters, -1 sends only the no-show
     * flag, and any other id sends both the id and the flag.
     */
    private Merchant merchant;
    private FlowLayout flFilters;
    private UserData mUserData;

    /**
     * The list is created here, so initFilters and readArguments always have a list to fill and
     * mark.
     */
    public HomeConsignmentFragment() {
        filterArrayList = new ArrayList<>();
    }

    /**
     * Rebuilds the filter list from scratch, one entry per TaskStatusText constant in enum order,
     * labelled from its string resource. getString needs the fragment attached, so this runs from
     * onCreateView.
     */
    private void initFilters() {
        filterArrayList.clear();
        TaskStatusText[] jobStatusTextArray = TaskStatusText.values();
        for (TaskStatusText t : jobStatusTextArray) {
            filterArrayList.add(new FilterModel(t.code, getString(t.textResId)));
        }
    }

    /**
     * When tab becomes available or empty after filter, move to the tab that still has tasks.
     */
    private int resolveTabPosition(int currentPos, ConsignmentCount count) {
        // unassignedCount is read from the completed list, so the two counts are those of tab 1
        // (assigned) and tab 2 (completed). A null count leaves both at zero.
        int unassignedCount = 0;
        int assignedCount = 0;
        if (count != null) {
            assignedCount = count.getAssignedList().size();
            unassignedCount = count.getCompletedList().size();
        }
        // From tab 0 the result is 1 if assigned has items, else 2 if completed has items, else 0.
        // Example: tab 0 with 3 assigned returns 1. Tab 1 with 0 assigned and 2 completed returns
        // 2, while tab 2 with 0 completed and 4 assigned returns 1. Any position outside 0 to 2
        // returns 0.
        switch (currentPos) {
            case 0: // unassigned
                if (assignedCount > 0) {
                    return 1;
                }
                if (unassignedCount > 0) {
                    return 2;
                }
                break;
            case 1: // assigned
                if (assignedCount > 0 || unassignedCount <= 0) {
                    return 1;
                }
                return 2;
            case 2: // completed
                if (unassignedCount > 0 || assignedCount <= 0) {
                    return 2;
                }
                return 1;
            default:
                break;
        }
        return 0;
    }

    /**
     * Redraws the chip row from the selected flags, then updates the count badge. It runs before
     * every fetch and after every filter change.
     */
    private void rebuildFilterChips() {
        flFilters.removeAllViews();
        int selectedCount = 0;
        for (final FilterModel model : filterArrayList) {
            if (model.isSelected()) {
                selectedCount++;
                FilterTagView filterTagView = new FilterTagView(context);
                // Removing a chip clears every filter that has the same id, redraws the chips and
                // refilters from the full item list. With no data yet, it refilters an empty list,
                // which yields empty tabs.
                filterTagView.setOnFilterClickListener(new FilterTagView.OnFilterClickListener() {
                    @Override
                    public void onFilterClick() {
                        for (int i = 0; i < filterArrayList.size(); i++) {
                            if (filterArrayList.get(i).getFilterId() == model.getFilterId())
                                filterArrayList.get(i).setSelected(false);
                        }
                        rebuildFilterChips();
                        refreshTabs(dashboardData != null
                                ? dashboardData.getData()
                                : new ArrayList<>());
                    }
                });
                View view = filterTagView.setFilterModel(model);
                flFilters.addView(view);
            }
        }
        // With four or more selected chips, a more/less toggle is appended after them, and its
        // state is kept in isMoreFilter.
        if (selectedCount > 3) {
            FilterTagView filterTagView = new FilterTagView(context);
            filterTagView.setMoreLessToggle(context, flFilters, new FilterTagView.OnToggleListener() {
                @Override
                public void onToggle(Boolean enable) {
                    isMoreFilter = enable;
                }
            });
            View view = filterTagView.setMoreLessState(flFilters, context, isMoreFilter);
            flFilters.addView(view);
        }
        if (selectedCount > 0) {
            tvFilterNumber.setVisibility(View.VISIBLE);
            tvFilterNumber.setText(String.valueOf(selectedCount));
        } else {
            tvFilterNumber.setVisibility(View.GONE);
        }
        // The offline alert appears on every rebuild. Because fetchDashboard rebuilds first, it
        // shows before each request as well.
        if (!AppUtils.isNetworkAvailable(context)) {
            AlertDialog.AlertDialogBuilder builder = new AlertDialog.AlertDialogBuilder(context);
            builder.setMessage(getString(R.string.internet_connectivity_issue_text));
            builder.build().show();
        }
    }

    /**
     * Requests the agent and task summary for the given day. Only the activity's agent counts and
     * HomeActivity.showTimeCounts use the reply; the tab lists are not touched. It needs mUserData
     * and merchant set, which onCreateView and readArguments do.
     */
    private void fetchDashboard(Date date, boolean bShowSpinner) {

        rebuildFilterChips();

        RequestParams.Builder builder = new RequestParams.Builder();
        builder.add("access_token", AppPreferences.getAccessToken(context));
        builder.add("user_id", mUserData.getData().getUserId());
        builder.add("date", AppUtils.formatDateOnly(date));
        // Sends 1 when the date falls on the current calendar day, as judged by DateUtils, else 0.
        builder.add("today", DateUtils.getInstance().isSameDay(date, Calendar.getInstance().getTime()) ? 1 : 0);
        builder.add("ignore_fleets", 0);
        builder.add("fleet_id", "");
        builder.add("get_completed_tasks", 1);
        builder.add("is_offline", 1);
        builder.add("gzip", 1);
        builder.add("team_id", 0);
        if ((merchant.getUserId() != -2)) {
            if ((merchant.getUserId() != -1)) {
                builder.add("merchant_id", merchant.getUserId());
            }
            builder.add("no_show_merchant_task", 1);
        }

        ApiClient.getApi(context).getTaskViewWithFleetDetails(builder.build().getParams())
                .enqueue(new ApiCallback<DashboardResponse>(context, bShowSpinner) {
            @Override
            public void onSuccess(final DashboardResponse body) {
                // The summary's agent and on-time counts, as Home sets them: status 0 free, 1 busy,
                // 2 or 3 inactive.
                int[] agents = new int[4];
                // Example: agent statuses 0, 0, 1, 3 and 5 give online 2, busy 1 and offline 1.
                // Status 5 is outside 0 to 3 and is not counted.
                for (Available agent : body.getDashboardData().getFleet()) {
                    if (agent.getStatus() >= 0 && agent.getStatus() <= 3) {
                        agents[agent.getStatus()]++;
                    }
                }
                ((TextView) context.findViewById(R.id.frag_dashboard_tv_online_count)).setText(String.valueOf(agents[0]));
                ((TextView) context.findViewById(R.id.frag_dashboard_tv_busy_count)).setText(String.valueOf(agents[1]));
                ((TextView) context.findViewById(R.id.frag_dashboard_tv_offline_count)).setText(String.valueOf(agents[2] + agents[3]));
                HomeActivity.showTimeCounts(context, body.getDashboardData().getTasks());
            }

            // On failure nothing changes, so the summary keeps the values from the last successful
            // call.
            @Override
            public void onFailure(ApiError error) {
            }
        });
    }

    /**
     * Returns the input list itself when no filter is selected or when the input is null or empty.
     * Otherwise it builds a new list in the original order.
     */
    private ArrayList<ConsignmentItem> applyFilters(ArrayList<ConsignmentItem> consignmentItems) {
        boolean isFilter = false;

        // Check if any filter is applied
        if (filterArrayList != null && !filterArrayList.isEmpty()) {
            for (FilterModel model : filterArrayList) {
                if (model.isSelected()) {
                    isFilter = true;
                    break;
                }
            }
        }

        // Return the original list if no filters are selected
        if (!isFilter) {
            return consignmentItems;
        }

        if (consignmentItems == null || consignmentItems.isEmpty()) {
            return consignmentItems;
        } else {
            ArrayList<ConsignmentItem> consignmentItemsTemp = new ArrayList<>();
            // Each item is added at most once, because the first selected filter it matches ends
            // the inner loop. ONGOING also matches STARTED and ARRIVED items, PENDING also matches
            // ASSIGNED, and any filter matches an item whose job status equals its id.
            for (ConsignmentItem consignmentItem : consignmentItems) {
                for (FilterModel model : filterArrayList) {
                    if (model.isSelected()) {
                        if (model.getFilterId() == TaskStatusText.ONGOING.code
                                && ((consignmentItem.getJobStatus() == TaskStatus.STARTED.code) || (consignmentItem.getJobStatus() == TaskStatus.ARRIVED.code))) {
                            consignmentItemsTemp.add(consignmentItem);
                            break;
                        }
                        if (model.getFilterId() == TaskStatusText.PENDING.code
                                && consignmentItem.getJobStatus() == TaskStatus.ASSIGNED.code) {
                            consignmentItemsTemp.add(consignmentItem);
                            break;
                        }
                        if (model.getFilterId() == consignmentItem.getJobStatus()) {
                            consignmentItemsTemp.add(consignmentItem);
                            break;
                        }
                    }
                }
            }
            return consignmentItemsTemp;
        }
    }

    /**
     * Does nothing without arguments, which leaves mSelectedDate and merchant null. newInstance
     * always sets arguments.
     */
    private void readArguments() {
        Bundle args = this.getArguments();
        if (args != null) {
            // Bundle.getString returns null when the value was stored as a Date, so the
            // Serializable check below takes that case. The string branch parses a UTC-style
            // timestamp text, and when neither form is present the date is now.
            String sbc = args.getString("selected_date");
            int defaultFilterId = args.getInt("selected_filter_first", -1);
            if (args.getSerializable("selected_date") instanceof Date) {
                mSelectedDate = (Date) args.getSerializable("selected_date");
            } else if ((sbc != null) && (!sbc.isEmpty())) {
                mSelectedDate = AppUtils.parseDate(Locale.ENGLISH, sbc, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            } else {
                mSelectedDate = Calendar.getInstance().getTime();
            }

            // With no merchant in the arguments, the -2 id makes fetchDashboard send no merchant
            // parameters.
            merchant = args.getParcelable("merchant_id");
            if (merchant == null) {
                merchant = new Merchant(-2, "");
            }
            // Marks only the first filter whose id equals selected_filter_first. This runs after
            // initFilters has filled the list.
            for (int i = 0; i < filterArrayList.size(); i++) {
                if (filterArrayList.get(i).getFilterId() == defaultFilterId) {
                    filterArrayList.get(i).setSelected(true);
                    break;
                }
            }

            // A cached count is shown at once; the day's agents and tasks are asked for either way.
            if (DataCache.getConsignmentCount() != null) {
                dashboardData = DataCache.getConsignmentCount();
                refreshTabs(dashboardData.getData());
            }
            // The request is made whether or not a cached count exists, but the spinner shows only
            // when nothing cached could be displayed first.
            fetchDashboard(mSelectedDate, DataCache.getConsignmentCount() == null);
        }
    }

    /**
     * Must run before readArguments, because refreshTabs and rebuildFilterChips use the pager and
     * filter row bound here.
     */
    private void bindViews(View view) {

        flFilters = view.findViewById(R.id.flFilters);
        TabLayout tlTasks = view.findViewById(R.id.tabLayout);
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

        // A limit of 3 keeps all three task pages alive while another is shown.
        vpTasks.setOffscreenPageLimit(3);

        tlTasks.setupWithViewPager(vpTasks);

        AppUtils.setAllOnClickListener(this, llAssigned, llUnassigned, llCompleted);

        TypefaceManager.applyToTextViews(context, 0, tvFilterNumber);

        vpTasks.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                if ((previousState == ViewPager.SCROLL_STATE_SETTLING) && (state == ViewPager.SCROLL_STATE_IDLE)) {
                    previousState = state;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The highlight follows the pager's current item on every scroll callback, so
                // swipes and programmatic jumps both recolor the counts.
                updateTabHighlight(vpTasks.getCurrentItem());
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
    }

    /**
     * Stores the date as a Serializable, which readArguments checks first. No merchant or default
     * filter is passed.
     */
    public static HomeConsignmentFragment newInstance(Date date) {
        HomeConsignmentFragment myFragment = new HomeConsignmentFragment();
        Bundle args = new Bundle();
        args.putSerializable("selected_date", date);
        myFragment.setArguments(args);
        return myFragment;
    }

    /**
     * Matches against the already split lists in dashboardData, so callers split first. It then
     * picks the tab with resolveTabPosition and shows the result; without data it returns at once.
     */
    private synchronized void applySearch(final int selectedTabPosition, final String query) {
        if (dashboardData == null) {
            return;
        }
        // A non-empty query goes into a new ConsignmentCount, so dashboardData's lists stay whole.
        // An empty query shows dashboardData as it is.
        if (!query.isEmpty()) {
            final ConsignmentCount consignmentCountData = dashboardData;
            ConsignmentCount tempConsignmentCountData = new ConsignmentCount();
            ArrayList<ConsignmentItem> filteredJobList = new ArrayList<>();
            ArrayList<ConsignmentItem> filteredCompleteList = new ArrayList<>();
            ArrayList<ConsignmentItem> filteredUnassignList = new ArrayList<>();

            for (ConsignmentItem model : consignmentCountData.getAssignedList()) {
                // The match is a case-insensitive substring of the trimmed pickup address, fleet
                // name, delivery address or consignment id. Example: "main" matches the pickup "12
                // Main St". The query itself is not trimmed.
                boolean isStringContains =
                        (model.getJobPickupAddress().trim().toLowerCase().contains(query.toLowerCase())
                                || model.getFleetName().trim().toLowerCase().contains(query.toLowerCase())
                                || model.getJobPickupAddress().trim().toLowerCase().contains(query.toLowerCase())
                                || model.getJobDeliveryAddress().trim().toLowerCase().contains(query.toLowerCase())
                                || AppUtils.emptyIfNull(model.getConsignmentId() + "").trim().toLowerCase().contains(query.toLowerCase())
                        );
                if (isStringContains) {
                    filteredJobList.add(model);
                }
            }
            for (ConsignmentItem model : consignmentCountData.getCompletedList()) {
                boolean isStringContains =
                        (model.getJobPickupAddress().trim().toLowerCase().contains(query.toLowerCase())
                                || model.getFleetName().trim().toLowerCase().contains(query.toLowerCase())
                                || model.getJobPickupAddress().trim().toLowerCase().contains(query.toLowerCase())
                                || model.getJobDeliveryAddress().trim().toLowerCase().contains(query.toLowerCase())
                                || AppUtils.emptyIfNull(model.getConsignmentId() + "").trim().toLowerCase().contains(query.toLowerCase())
                        );
                if (isStringContains) {
                    filteredCompleteList.add(model);
                }
            }
            for (ConsignmentItem model : consignmentCountData.getUnassignedList()) {
                boolean isStringContains =
                        (model.getJobPickupAddress().trim().toLowerCase().contains(query.toLowerCase())
                                || model.getFleetName().trim().toLowerCase().contains(query.toLowerCase())
                                || model.getJobPickupAddress().trim().toLowerCase().contains(query.toLowerCase())
                                || model.getJobDeliveryAddress().trim().toLowerCase().contains(query.toLowerCase())
                                || AppUtils.emptyIfNull(model.getConsignmentId() + "").trim().toLowerCase().contains(query.toLowerCase())
                        );
                if (isStringContains) {
                    filteredUnassignList.add(model);
                }
            }
            tempConsignmentCountData.setAssignedList(filteredJobList);
            tempConsignmentCountData.setUnassignedList(filteredUnassignList);
            tempConsignmentCountData.setCompletedList(filteredCompleteList);
            // The copy carries the full unfiltered item list, so a later refresh that reads it
            // back from the cache can rebuild all lists.
            tempConsignmentCountData.setData(consignmentCountData.getData());
            updateCountsAndPager(resolveTabPosition(selectedTabPosition, tempConsignmentCountData), tempConsignmentCountData);
        } else {
            updateCountsAndPager(resolveTabPosition(selectedTabPosition, dashboardData), dashboardData);
        }
    }

    /**
     * Runs on the UI thread through the activity and is skipped before onAttach. It refilters and
     * resplits the given full list, then shows it on the current tab with no search text.
     */
    private void refreshTabs(final ArrayList<ConsignmentItem> consignmentItems) {
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    splitConsignmentLists(applyFilters(consignmentItems));
                    applySearch(vpTasks.getCurrentItem(), "");
                }
            });
        }
    }

    /**
     * The app bar offset runs from 0 when expanded to negative values as it collapses.
     */
    private void setupAppBarScroll() {
        abLMain.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                mVerticalOffset = verticalOffset;

                // Adding the filter row's height delays the count movement until the bar has
                // scrolled past that row. Example: offset -150 with a 100 px row gives -50.
                if (mVerticalOffset != 0) {
                    mVerticalOffset += flFilters.getHeight();
                }

                // For -50 the top assigned count moves x -30 and y +16, and the unassigned and
                // completed counts move x -40 and y +16. The labels move x +10. A positive sum
                // leaves the translations untouched, and an expanded bar resets them to 0.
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

                // The size is computed only for nonzero offsets. TextView.setTextSize(float) takes
                // scaled pixels.
                if (verticalOffset != 0) {
                    float textSize = Math.max(MAX_TEXT_SIZE - (verticalOffset * TEXT_SIZE_SLOPE), MIN_TEXT_SIZE);
                    tvTopAssigned.setTextSize(textSize);
                    tvTopUnassigned.setTextSize(textSize);
                    tvTopSuccessful.setTextSize(textSize);
                }
            }
        });
    }

    /**
     * Position 0 brightens the unassigned pair, 1 the assigned pair and 2 the completed pair, and
     * the other pairs are dimmed to white_50. Any other position leaves the colors as they were.
     */
    private void updateTabHighlight(int pagerPosition) {
        switch (pagerPosition) {
            case 0:
                tvTopAssigned.setTextColor(ContextCompat.getColor(context, R.color.white_50));
                tvBottomAssigned.setTextColor(ContextCompat.getColor(context, R.color.white_50));
                tvTopUnassigned.setTextColor(ContextCompat.getColor(context, R.color.white));
                tvBottomUnassigned.setTextColor(ContextCompat.getColor(context, R.color.white));
                tvTopSuccessful.setTextColor(ContextCompat.getColor(context, R.color.white_50));
                tvBottomSuccessful.setTextColor(ContextCompat.getColor(context, R.color.white_50));
                break;
            case 1:
                tvTopAssigned.setTextColor(ContextCompat.getColor(context, R.color.white));
                tvBottomAssigned.setTextColor(ContextCompat.getColor(context, R.color.white));
                tvTopUnassigned.setTextColor(ContextCompat.getColor(context, R.color.white_50));
                tvBottomUnassigned.setTextColor(ContextCompat.getColor(context, R.color.white_50));
                tvTopSuccessful.setTextColor(ContextCompat.getColor(context, R.color.white_50));
                tvBottomSuccessful.setTextColor(ContextCompat.getColor(context, R.color.white_50));
                break;
            case 2:
                tvTopAssigned.setTextColor(ContextCompat.getColor(context, R.color.white_50));
                tvBottomAssigned.setTextColor(ContextCompat.getColor(context, R.color.white_50));
                tvTopUnassigned.setTextColor(ContextCompat.getColor(context, R.color.white_50));
                tvBottomUnassigned.setTextColor(ContextCompat.getColor(context, R.color.white_50));
                tvTopSuccessful.setTextColor(ContextCompat.getColor(context, R.color.white));
                tvBottomSuccessful.setTextColor(ContextCompat.getColor(context, R.color.white));
                break;

        }
    }

    /**
     * Stores the given data in DataCache, writes the three list sizes as counts, then moves the
     * pager to tabPosition. Any exception is printed and swallowed, which leaves the screen partly
     * updated.
     */
    private void updateCountsAndPager(int tabPosition, ConsignmentCount data) {
        try {
            // Returns early when the fragment is detached, because getChildFragmentManager and the
            // views need an attached fragment.
            if (!isAdded()) {
                return;
            }
            // The cached value is whatever was passed in, so after a search it holds only the
            // matching items; the search copy keeps the full data, which onRefresh reads back.
            DataCache.setConsignmentCount(data);
            tvTopAssigned.setText(String.valueOf(data.getAssignedList().size()));
            tvTopUnassigned.setText(String.valueOf(data.getUnassignedList().size()));
            tvTopSuccessful.setText(String.valueOf(data.getCompletedList().size()));

            // The adapter is created once with only the child fragment manager, and later calls
            // just notify it. The data this method passes on goes only through DataCache.
            if (mPagerAdapter == null) {
                mPagerAdapter = new JobPagerAdapter(getChildFragmentManager());
                vpTasks.setAdapter(mPagerAdapter);
            } else {
                mPagerAdapter.notifyDataSetChanged();
            }

            vpTasks.setCurrentItem(tabPosition);
            updateTabHighlight(tabPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts items into unassigned (UNASSIGNED, DECLINED, IGNORED, ASSIGNING, SCHEDULED) and
     * completed (the eight final statuses). Every other code, such as STARTED, ARRIVED, ASSIGNED
     * or an unknown one, goes to assigned. A null or empty input gives three empty lists.
     */
    private void splitConsignmentLists(ArrayList<ConsignmentItem> filteredList) {

        ArrayList<ConsignmentItem> jobListComplete = new ArrayList<>();
        ArrayList<ConsignmentItem> jobListAssigned = new ArrayList<>();
        ArrayList<ConsignmentItem> jobListUnassigned = new ArrayList<>();

        if (AppUtils.isNotEmptyList(filteredList)) {
            for (ConsignmentItem consignmentItem : filteredList) {
                //add to unassigned list
                if ((consignmentItem.getJobStatus() == TaskStatus.UNASSIGNED.code)
                        || (consignmentItem.getJobStatus() == TaskStatus.DECLINED.code)
                        || (consignmentItem.getJobStatus() == TaskStatus.IGNORED.code)
                        || (consignmentItem.getJobStatus() == TaskStatus.ASSIGNING.code)
                        || (consignmentItem.getJobStatus() == TaskStatus.SCHEDULED.code)) {
                    jobListUnassigned.add(consignmentItem);
                }
                //add to completed list
                else if ((consignmentItem.getJobStatus() == TaskStatus.SUCCESSFUL.code)
                        || (consignmentItem.getJobStatus() == TaskStatus.START_END.code)
                        || (consignmentItem.getJobStatus() == TaskStatus.FAILED.code)
                        || (consignmentItem.getJobStatus() == TaskStatus.CANCELED.code)
                        || (consignmentItem.getJobStatus() == TaskStatus.FAILED_2.code)
                        || (consignmentItem.getJobStatus() == TaskStatus.CANCELED_2.code)
                        || (consignmentItem.getJobStatus() == TaskStatus.SUCCESSFUL_2.code)
                        || (consignmentItem.getJobStatus() == TaskStatus.UNFULFILLED.code)) {
                    jobListComplete.add(consignmentItem);
                } else {
                    jobListAssigned.add(consignmentItem);
                }
            }
        }

        // The three lists replace dashboardData's lists, but getData is left alone so later
        // filters start from the full list. Without dashboardData the split is discarded.
        if (dashboardData != null) {
            dashboardData.setUnassignedList(jobListUnassigned);
            dashboardData.setAssignedList(jobListAssigned);
            dashboardData.setCompletedList(jobListComplete);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK results are handled. Codes 311 and 312 re-request the summary without
            // a spinner, 309 takes the FilterActivity result and 547 shows the export message.
            switch (requestCode) {
                case 311:
                case 312: {
                    fetchDashboard(mSelectedDate, false);
                    break;
                }
                case 309: {
                    // Replaces the whole filter list with the one FilterActivity returned, then
                    // redraws the chips and refilters.
                    filterArrayList = data.getParcelableArrayListExtra("FILTER");
                    rebuildFilterChips();
                    refreshTabs(dashboardData.getData());
                    break;
                }
                case 547: {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        AppUtils.showDefaultSnackbar(context, bundle.getString("export_task_message"));
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host is not a FragmentActivity.
        this.context = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_consignment, container, false);
        mUserData = AppPreferences.getUserData(context);
        bindViews(view);
        initFilters();
        // Runs after user data is loaded, the views are bound and the filters are built, since it
        // may fetch, refresh tabs and select a default filter.
        readArguments();
        if (getActivity() != null && getActivity() instanceof ConsignmentActivity) {
            ((ConsignmentActivity) getActivity()).setSearchResultsListener(this);
            ((ConsignmentActivity) getActivity()).setTaskNotificationListener(this);
        }
        setupAppBarScroll();

        return view;
    }

    @Override
    public void onTabSelected(int position) {

        // The position argument is a clicked view id. The filter id opens FilterActivity with
        // request code 309, and the export id opens ExportTaskActivity with 547 and the current
        // merchant.
        switch (position) {
            case R.id.llFilters:
                BaseApplication.getSynchronizedInstance().sendEvent("DashboardCounts", "fliter Click", "tasks_filter");
                Intent intent = new Intent(context, FilterActivity.class);
                intent.putParcelableArrayListExtra("FILTER", filterArrayList);
                startActivityForResult(intent, 309);
                break;

            case R.id.ll_export_task:
                // Export is not started while offline; an alert is shown instead.
                if (!AppUtils.isNetworkAvailable(context)) {
                    AlertDialog.AlertDialogBuilder builder = new AlertDialog.AlertDialogBuilder(this);
                    builder.setMessage(getString(R.string.internet_connectivity_issue_text));
                    builder.build().show();
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("merchant_id", merchant);
                ActivityNavigator.startActivityForResult(context, ExportTaskActivity.class, 547, bundle);
                break;

        }
    }

    /**
     * Resplits from the full item list with the current filters before searching, so each query is
     * matched against complete lists rather than the previous search result.
     */
    @Override
    public void onFilterApplied(String string, boolean isFromSearch) {
        if (isFromSearch) {
            BaseApplication.getSynchronizedInstance().sendEvent("DashboardCounts", "Search type", "tasks_search");
        }
        splitConsignmentLists(applyFilters(dashboardData.getData()));
        applySearch(vpTasks.getCurrentItem(), string);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            DataCache.setMapFragmentVisible(false);
            // After the first time, the cached count is read back and resplit from its full item
            // list. This also restores complete lists when the cache held a searched copy.
            if (!DataCache.isFirstTime()) {
                dashboardData = DataCache.getConsignmentCount();
                splitConsignmentLists(applyFilters(dashboardData.getData()));
            }
        }
        // Runs on every visibility change, including when the fragment is hidden, and starts from
        // tab 0 with no query.
        applySearch(0, "");
    }

    /**
     * Each count block jumps the pager to its tab and recolors at once rather than waiting for a
     * scroll callback.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llUnassigned:
                BaseApplication.getSynchronizedInstance().sendEvent("DashboardCounts", "click unassigned", "task_unassigned");
                vpTasks.setCurrentItem(0);
                updateTabHighlight(0);
                break;
            case R.id.llAssigned:
                BaseApplication.getSynchronizedInstance().sendEvent("DashboardCounts", "click assigned", "task_assignned");
                vpTasks.setCurrentItem(1);
                updateTabHighlight(1);
                break;
            case R.id.llCompleted:
                BaseApplication.getSynchronizedInstance().sendEvent("DashboardCounts", "click completed", "tasks_completed");
                vpTasks.setCurrentItem(2);
                updateTabHighlight(2);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Reads back the cached count, then reapplies the filters.
        dashboardData = DataCache.getConsignmentCount();
        refreshTabs(dashboardData.getData());
        // The screen reloads for each day it shows, so the day's agents and tasks are asked again.
        mSelectedDate = ((ConsignmentActivity) context).selectedDate;
        fetchDashboard(mSelectedDate, false);
    }
}
