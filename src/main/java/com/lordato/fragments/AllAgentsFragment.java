/*
 * Shows a team's agents on three pager pages (online, busy, offline), with a count per status in a
 * collapsing app bar and a text filter. Dashboard data comes from DataCache when present,
 * otherwise from a dashboard request. On both paths, splitAgentsByStatus rebuilds the three status
 * lists from the full fleet, filterAgents narrows them, and setupAdapter writes the result to
 * DataCache, the pager and the counters. Search input arrives through onValueConfirmed, and
 * reloadFromCache and setSelectedDate are public refresh points; all of them need onCreateView to
 * have bound the views first. When chat is enabled, per-agent chat counts are fetched and saved,
 * and then the pager is rebuilt.
 */
package com.lordato.fragments;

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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.operationsteam.manager.R;
import com.lordato.BaseApplication;
import com.lordato.activities.AddAgentActivity;
import com.lordato.activities.ConsignmentActivity;
import com.lordato.activities.HomeActivity;
import com.lordato.adapters.AgentPagerAdapter;
import com.lordato.callbacks.MarkerCallback;
import com.lordato.callbacks.SelectionCallback;
import com.lordato.models.Available;
import com.lordato.models.ChatCount;
import com.lordato.models.MerchantList.Merchant;
import com.lordato.models.dashboard.DashboardData;
import com.lordato.models.dashboard.DashboardResponse;
import com.lordato.models.fleetdetailmanager.AssignAgentResponse;
import com.lordato.models.userdata.UserData;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.RequestParams;
import com.lordato.session.AppPreferences;
import com.lordato.session.DataCache;
import com.lordato.utility.plugin.Logger;
import com.lordato.utils.AppUtils;

import chat.client.ChatCountListener;
import chat.client.ChatManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Shows the available, offline and busy agents in a pager.
 */

public class AllAgentsFragment extends BaseFragment implements View.OnClickListener, MarkerCallback, SelectionCallback {

    /**
     * Tag for Logger output from setupAdapter.
     */
    private static final String TAG = AllAgentsFragment.class.getSimpleName();
    private ViewPager vpAgents;
    /**
     * Created by the first setupAdapter call; later setupAdapter calls only notify it, while
     * refreshAdapter replaces it with a new instance.
     */
    private AgentPagerAdapter mPagerAdapter;
    /**
     * Read from the "merchant_id" argument in onCreateView; newInstance never sets it, so it stays
     * null unless a caller adds that argument. It changes the request parameters and is passed to
     * each pager adapter.
     */
    private Merchant merchant;
    /**
     * Sent as the request date and, in ISO form, handed to each pager adapter; set from arguments
     * in onCreateView or by setSelectedDate.
     */
    private Date mSelectedDate;
    /**
     * Latest dashboard carrying the full fleet; its status lists are regenerated from the fleet by
     * splitAgentsByStatus, and filtering never replaces this field.
     */
    private DashboardData dashboardData;
    /**
     * Host activity stored by onAttach; used for preferences, API calls and posting work to the UI
     * thread.
     */
    private FragmentActivity context;
    private AppBarLayout aplMain;
    private TextView tvOnlineCount, tvOnlineHeader, tvBusyCount, tvBusyHeader,
            tvOfflineCount, tvOfflineHeader;
    /**
     * Read in onCreateView before loadDashboard; its chat flag decides both whether chat counts
     * are requested and whether the count listener is cleared in onDestroyView.
     */
    private UserData mUserData;

    /**
     * These factors scale the app bar's vertical offset (see setupCollapseAnimation). FONT_SIZE_START is
     * the starting size, FONT_SIZE_MIN the floor, and FONT_SIZE_STEP the sp lost per pixel of collapse.
     */
    private static final float COUNT_X_TRANSLATION = 0.5f;
    /**
     * The offset runs from 0 when expanded to negative values when collapsed, so at -100 px each
     * count moves 50 px left and 32 px down, and each header moves 20 px right.
     */
    private static final float COUNT_Y_TRANSLATION = -0.32f;
    private static final float HEADER_X_TRANSLATION = -0.2f;
    private static final float FONT_SIZE_START = 24f;
    private static final float FONT_SIZE_MIN = 12f;
    /**
     * At an offset of -60 px the size is 24 + 0.1 × (-60) = 18 sp; from -120 px on, the formula
     * gives 12 or less, and the floor holds it at 12.
     */
    private static final float FONT_SIZE_STEP = -0.1f;
    /**
     * Also used as the offscreen page limit, so all three pages stay created while the user
     * swipes.
     */
    private static final int TAB_COUNT = 3;

    /**
     * Returns the start tab index based on dashboard data:
     * 0 = Online (if exists), 1 = Busy (if online empty), 2 = Offline (if others empty)
     */
    private int defaultTabIndex(DashboardData data) {
        // Null lists count as zero. If all three are empty, the current page is kept, so a search
        // with no matches does not move the pager. For example, 0 online and 4 busy gives page 1.
        int online = (data.getAvailableAgentList() != null) ? data.getAvailableAgentList().size() : 0;
        int busy = (data.getBusyAgentList() != null) ? data.getBusyAgentList().size() : 0;
        int offline = (data.getOfflineAgentList() != null) ? data.getOfflineAgentList().size() : 0;
        if (online > 0) return 0;
        if (busy > 0) return 1;
        if (offline > 0) return 2;
        return vpAgents.getCurrentItem();
    }

    /**
     * Fetches the dashboard via API.
     */
    private void fetchDashboard() {
        // Builds the dashboard request for mSelectedDate using the stored token and user id; the
        // fixed flags are sent unchanged on every call.
        RequestParams.Builder requestParams = new RequestParams.Builder();
        requestParams.add("access_token", AppPreferences.getAccessToken(context));
        requestParams.add("user_id", AppPreferences.getUserData(context).getData().getUserId());
        requestParams.add("date", AppUtils.formatDateOnly(mSelectedDate));
        requestParams.add("today", 1);
        requestParams.add("ignore_fleets", 0);
        requestParams.add("fleet_id", "");
        requestParams.add("is_offline", 1);
        requestParams.add("get_completed_tasks", 1);
        requestParams.add("gzip", 1);
        requestParams.add("team_id", 0);
        // A non-null merchant whose id is not -2 adds no_show_merchant_task; merchant_id is added
        // only when the id is also not -1, so -1 sends the flag alone.
        if (merchant != null && merchant.getUserId() != -2) {
            if (merchant.getUserId() != -1) {
                requestParams.add("merchant_id", merchant.getUserId());
            }
            requestParams.add("no_show_merchant_task", 1);
        }

        ApiClient.getApi(context).getTaskViewWithFleetDetails(requestParams.build().getParams())
                .enqueue(new ApiCallback<DashboardResponse>(context, true, true) {
            @Override
            public void onSuccess(DashboardResponse responseData) {
                // The full response replaces the field. The split rebuilds the status lists from
                // the fleet, and the empty filter pushes the full set to the cache and the pager.
                // A response without dashboard data leaves the previous field and views as they
                // were.
                dashboardData = responseData.getDashboardData();
                if (dashboardData != null) {
                    splitAgentsByStatus();
                    filterAgents("");
                }
            }

            // Failures are not handled here, so the pager keeps whatever it showed before.
            @Override
            public void onError(ApiError error) {
                // no-op
            }
        });
    }

    /**
     * Fetches all fleets and opens AddAgentActivity with the response.
     */
    private void fetchFleetsForAssign() {

        // Requests every fleet for the assign screen; the response travels to AddAgentActivity as
        // the JSON string extra "agentResponse".
        HashMap<String, String> request = new HashMap<>();
        request.put("access_token", AppPreferences.getAccessToken(context));
        request.put("app_device_type", "256");
        request.put("type", "2");
        request.put("gzip", "1");

        ApiClient.getApi(context).getAllFleetDetails(request).enqueue(new ApiCallback<AssignAgentResponse>(context, true, true) {
            @Override
            public void onSuccess(AssignAgentResponse responseData) {
                String agentResponse = new Gson().toJson(responseData, AssignAgentResponse.class);
                Intent intent = new Intent(context, AddAgentActivity.class);
                intent.putExtra("agentResponse", agentResponse);
                // Started from the activity rather than the fragment, so the result with request
                // code 308 arrives in the activity's onActivityResult.
                context.startActivityForResult(intent, 308);
            }

            @Override
            public void onError(ApiError error) {
                // no-op
            }
        });
    }

    private void initViews(View view) {

        // Binds the app bar, tabs, pager and the three header blocks with their count and title
        // views; setupCollapseAnimation and setupAdapter both rely on these fields.
        aplMain = view.findViewById(R.id.activity_all_agents_apl);
        TabLayout tabsStatus = view.findViewById(R.id.activity_all_agents_tabs_status);
        vpAgents = view.findViewById(R.id.activity_all_agents_vp_agents);

        LinearLayout ivOnline = view.findViewById(R.id.activity_all_agents_ll_online);
        tvOnlineCount = view.findViewById(R.id.activity_all_agents_tv_online_count);
        tvOnlineHeader = view.findViewById(R.id.activity_all_agents_tv_online_header);

        LinearLayout ivBusy = view.findViewById(R.id.activity_all_agents_ll_busy);
        tvBusyCount = view.findViewById(R.id.activity_all_agents_tv_busy_count);
        tvBusyHeader = view.findViewById(R.id.activity_all_agents_tv_busy_header);

        LinearLayout ivOffline = view.findViewById(R.id.activity_all_agents_ll_offline);
        tvOfflineCount = view.findViewById(R.id.activity_all_agents_tv_offline_count);
        tvOfflineHeader = view.findViewById(R.id.activity_all_agents_tv_offline_header);

        // Taps on the three header blocks go to onClick, which selects pages 0 to 2.
        AppUtils.setAllOnClickListener(this, ivOnline, ivBusy, ivOffline);
        vpAgents.setOffscreenPageLimit(TAB_COUNT);
        // Colours are recomputed on every scroll callback from the current item, so the headers
        // follow the page whether it changed by swipe, tab or header tap.
        vpAgents.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // updateTabColors also calls setCurrentItem with this same index, so the page does
                // not change here.
                updateTabColors(vpAgents.getCurrentItem());
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Tab titles come from the pager's adapter, which setupAdapter attaches later.
        tabsStatus.setupWithViewPager(vpAgents);
    }

    /**
     * Stores only the date string. onCreateView parses it with the pattern
     * yyyy-MM-dd'T'HH:mm:ss.SSS'Z' and falls back to the current time when it is null or empty.
     */
    public static AllAgentsFragment newInstance(String selectedDate) {
        AllAgentsFragment fragment = new AllAgentsFragment();
        Bundle args = new Bundle();
        args.putString("selected_date", selectedDate);
        fragment.setArguments(args);
        return fragment;
    }

    private synchronized void filterAgents(String constraint) {

        // Before any dashboard has loaded there is nothing to filter or show.
        if (dashboardData == null) return;

        // An empty constraint shows the full lists. Any other text is lower-cased but not trimmed,
        // while each agent field is trimmed before matching.
        if (!"".equalsIgnoreCase(constraint)) {

            // This local copy shadows the field and is built from the field's own lists; the loops
            // below only read them.
            DashboardData dashboardData = new DashboardData(this.dashboardData.getOfflineAgentList(),
                    this.dashboardData.getAvailableAgentList(), this.dashboardData.getBusyAgentList());
            DashboardData filteredDashboardData = new DashboardData(new ArrayList<Available>(),
                    new ArrayList<Available>(), new ArrayList<Available>());
            // The copy carries the full fleet, so a reload from the cache splits every agent again.
            filteredDashboardData.setFleet(this.dashboardData.getFleet());

            for (Available task : dashboardData.getOfflineAgentList()) {

                // Case-insensitive substring match on fleet name, email, phone, team name and
                // fleet id. For example, "ra" matches the fleet name "Ravi " because "ravi"
                // contains "ra".
                boolean result = (task.getFleetName().trim().toLowerCase().contains(constraint.toLowerCase()) ||
                        task.getEmail().trim().toLowerCase().contains(constraint.toLowerCase()) ||
                        task.getPhone().trim().toLowerCase().contains(constraint.toLowerCase()) ||
                        task.getTeam_name().trim().toLowerCase().contains(constraint.toLowerCase()) ||
                        task.getFleetId().trim().toLowerCase().contains(constraint.toLowerCase()));

                if (result) {
                    filteredDashboardData.getOfflineAgentList().add(task);
                }
            }

            for (Available task : dashboardData.getAvailableAgentList()) {

                boolean result = (task.getFleetName().trim().toLowerCase().contains(constraint.toLowerCase()) ||
                        task.getEmail().trim().toLowerCase().contains(constraint.toLowerCase()) ||
                        task.getPhone().trim().toLowerCase().contains(constraint.toLowerCase()) ||
                        task.getTeam_name().trim().toLowerCase().contains(constraint.toLowerCase()) ||
                        task.getFleetId().trim().toLowerCase().contains(constraint.toLowerCase()));
                if (result) {
                    filteredDashboardData.getAvailableAgentList().add(task);
                }
            }

            for (Available task : dashboardData.getBusyAgentList()) {

                boolean result = (task.getFleetName().trim().toLowerCase().contains(constraint.toLowerCase()) ||
                        task.getEmail().trim().toLowerCase().contains(constraint.toLowerCase()) ||
                        task.getPhone().trim().toLowerCase().contains(constraint.toLowerCase()) ||
                        task.getTeam_name().trim().toLowerCase().contains(constraint.toLowerCase()) ||
                        task.getFleetId().trim().toLowerCase().contains(constraint.toLowerCase()));

                if (result) {
                    filteredDashboardData.getBusyAgentList().add(task);
                }
            }

            // Set the Filter Agent Data and set all data
            setupAdapter(defaultTabIndex(filteredDashboardData), filteredDashboardData);

        } else {
            // With empty text the field itself is passed, so after a search the cache receives the
            // full status lists again.
            setupAdapter(defaultTabIndex(dashboardData), this.dashboardData);
        }
    }

    private void loadDashboard() {
        // A cached dashboard is reused without a request. Its status lists are rebuilt from its
        // fleet first, because the cache may hold lists narrowed by an earlier search.
        if (DataCache.getDashboardData() != null) {
            dashboardData = DataCache.getDashboardData();
            splitAgentsByStatus();
            setupAdapter(defaultTabIndex(dashboardData), this.dashboardData);
            if (this.dashboardData != null) {
                // Chat ids are "driver" followed by each agent's fleet id, collected across all
                // three status lists.
                ArrayList<Available> fleet = new ArrayList<>();
                fleet.addAll(dashboardData.getAvailableAgentList());
                fleet.addAll(dashboardData.getBusyAgentList());
                fleet.addAll(dashboardData.getOfflineAgentList());
                final ArrayList<String> fleets = new ArrayList<>();
                for (Available available : fleet) {
                    fleets.add("driver" + available.getFleetId());
                }
                if (mUserData != null && mUserData.getData().isHippoChatEnabled()) {
                    // Counts arrive as a JSON object mapping ids to integers; they are saved as a
                    // ChatCount in preferences, and then refreshAdapter rebuilds the pager.
                    ChatManager.getInstance().setCountListener(new ChatCountListener() {
                        @Override
                        public void onCountsReceived(String jsonData) {
                            Logger.log("AgentsListFragment", "AgentsListFragment jsonData = " + jsonData);
                            Gson gson = new Gson();
                            HashMap<String, Integer> map =
                                    gson.fromJson(jsonData, new TypeToken<HashMap<String, Integer>>() {
                                    }.getType());

                            ChatCount chatCount = new ChatCount();
                            chatCount.setChatCount(map);
                            AppPreferences.saveChatCount(context, chatCount);
                            refreshAdapter();
                        }
                    });
                    // Counts are requested only after the listener is installed, so the reply has
                    // somewhere to go.
                    ChatManager.getInstance().fetchChatCounts(fleets);
                }

            }
        } else {
            // Without a cache the request's success path does the split and display, but this path
            // requests no chat counts.
            fetchDashboard();
        }
    }

    /**
     * Setups the collapse animation of the views, that duly updates the TextView size and position.
     */
    private void setupCollapseAnimation() {

        // Each translation is the offset times a fixed factor, so every view sits at its laid-out
        // position when the bar is fully expanded.
        aplMain.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                tvOnlineCount.setTranslationX(COUNT_X_TRANSLATION * verticalOffset);
                tvOnlineCount.setTranslationY(COUNT_Y_TRANSLATION * verticalOffset);
                tvOnlineHeader.setTranslationX(HEADER_X_TRANSLATION * verticalOffset);

                tvBusyCount.setTranslationX(COUNT_X_TRANSLATION * verticalOffset);
                tvBusyCount.setTranslationY(COUNT_Y_TRANSLATION * verticalOffset);
                tvBusyHeader.setTranslationX(HEADER_X_TRANSLATION * verticalOffset);

                tvOfflineCount.setTranslationX(COUNT_X_TRANSLATION * verticalOffset);
                tvOfflineCount.setTranslationY(COUNT_Y_TRANSLATION * verticalOffset);
                tvOfflineHeader.setTranslationX(HEADER_X_TRANSLATION * verticalOffset);

                // The text size is computed only for a non-zero offset.
                if (verticalOffset != 0) {
                    float textSize = Math.max(FONT_SIZE_START - verticalOffset * FONT_SIZE_STEP, FONT_SIZE_MIN);
                    tvOnlineCount.setTextSize(textSize);
                    tvBusyCount.setTextSize(textSize);
                    tvOfflineCount.setTextSize(textSize);
                }
            }
        });
    }

    /**
     * Updates the Tab title colors.
     *
     * @param position index of the selected page
     */
    private void updateTabColors(int position) {

        // Besides colouring, this selects the given page; when the scroll listener calls it with
        // the current item, the page stays the same.
        vpAgents.setCurrentItem(position);

        // The selected status's count and title turn white and the other two white_50; positions
        // outside 0 to 2 only select the page.
        switch (position) {
            case 0:
                tvOnlineCount.setTextColor(ContextCompat.getColor(context, R.color.white));
                tvOnlineHeader.setTextColor(ContextCompat.getColor(context, R.color.white));

                tvBusyCount.setTextColor(ContextCompat.getColor(context, R.color.white_50));
                tvBusyHeader.setTextColor(ContextCompat.getColor(context, R.color.white_50));

                tvOfflineCount.setTextColor(ContextCompat.getColor(context, R.color.white_50));
                tvOfflineHeader.setTextColor(ContextCompat.getColor(context, R.color.white_50));
                break;

            case 1:
                tvOnlineCount.setTextColor(ContextCompat.getColor(context, R.color.white_50));
                tvOnlineHeader.setTextColor(ContextCompat.getColor(context, R.color.white_50));

                tvBusyCount.setTextColor(ContextCompat.getColor(context, R.color.white));
                tvBusyHeader.setTextColor(ContextCompat.getColor(context, R.color.white));

                tvOfflineCount.setTextColor(ContextCompat.getColor(context, R.color.white_50));
                tvOfflineHeader.setTextColor(ContextCompat.getColor(context, R.color.white_50));
                break;

            case 2:
                tvOnlineCount.setTextColor(ContextCompat.getColor(context, R.color.white_50));
                tvOnlineHeader.setTextColor(ContextCompat.getColor(context, R.color.white_50));

                tvBusyCount.setTextColor(ContextCompat.getColor(context, R.color.white_50));
                tvBusyHeader.setTextColor(ContextCompat.getColor(context, R.color.white_50));

                tvOfflineCount.setTextColor(ContextCompat.getColor(context, R.color.white));
                tvOfflineHeader.setTextColor(ContextCompat.getColor(context, R.color.white));
                break;
        }
    }

    private void setupAdapter(int defaultPageIndex, DashboardData dashboardData) {
        Logger.log(TAG, "SetupAdapter");
        // Does nothing when the fragment is not attached, because getChildFragmentManager needs an
        // attached fragment.
        if (!isAdded()) {
            return;
        }
        // Whatever is passed in is written to DataCache, so after a search the cache's status lists
        // hold only the matching agents, while its fleet and the dashboardData field keep the full set.
        DataCache.setDashboardData(dashboardData);
        // The adapter is built once with the merchant and date of that moment; later calls only
        // notify it, so a date set afterwards reaches the pages only when refreshAdapter builds a
        // new adapter.
        if (mPagerAdapter == null) {
            mPagerAdapter = new AgentPagerAdapter(getChildFragmentManager(), merchant,
                    AppUtils.formatIsoDateTime(mSelectedDate));
            vpAgents.setAdapter(mPagerAdapter);
        } else {
            mPagerAdapter.notifyDataSetChanged();
        }

        // Counts come from the lists passed in, so after a search they show only the matching
        // agents.
        vpAgents.setCurrentItem(defaultPageIndex);
        String availableSize = String.valueOf(dashboardData.getAvailableAgentList().size());
        String busySize = String.valueOf(dashboardData.getBusyAgentList().size());
        String offlineSize = String.valueOf(dashboardData.getOfflineAgentList().size());
        tvOnlineCount.setText(availableSize);
        tvBusyCount.setText(busySize);
        tvOfflineCount.setText(offlineSize);
    }

    private void splitAgentsByStatus() {
        // Agent status 0 for Free Agent
        // Agent status 1 for Busy Agent
        // Agent status 2 for Offline Agent
        // Agent status 3 is listed as offline too
        ArrayList<Available> onlineList = new ArrayList<>();
        ArrayList<Available> busyList = new ArrayList<>();
        ArrayList<Available> offlineList = new ArrayList<>();
        // Every fleet entry goes into at most one list by its status; any status other than 0 to 3
        // appears in no list.
        for (int index = 0; index < dashboardData.getFleet().size(); index++) {
            if (dashboardData.getFleet().get(index).getStatus() == 0) {
                onlineList.add(dashboardData.getFleet().get(index));
            } else if (dashboardData.getFleet().get(index).getStatus() == 1) {
                busyList.add(dashboardData.getFleet().get(index));
            } else if (dashboardData.getFleet().get(index).getStatus() == 2 ||
                    dashboardData.getFleet().get(index).getStatus() == 3) {
                offlineList.add(dashboardData.getFleet().get(index));
            }
        }
        // The fresh lists replace the old ones on this object, discarding any filtered lists it
        // held from the cache.
        dashboardData.setBusyAgentList(busyList);
        dashboardData.setOfflineAgentList(offlineList);
        dashboardData.setOnlineAgentlist(onlineList);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity; any other context fails this cast.
        this.context = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_all_agents, container, false);
        // Only HomeActivity and ConsignmentActivity hosts are wired to send search results and
        // agent-data changes to this fragment.
        if (getActivity() != null) {
            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).setSearchResultsListener(this);
                ((HomeActivity) getActivity()).setAgentDataChangeListener(this);
            } else if (getActivity() instanceof ConsignmentActivity) {
                ((ConsignmentActivity) getActivity()).setSearchResultsListener(this);
                ((ConsignmentActivity) getActivity()).setAgentDataChangeListener(this);
            }
        }
        // Views are bound before the collapse animation and the dashboard load, because both use
        // them.
        initViews(rootView);
        // Read before loadDashboard, which checks its chat flag.
        mUserData = AppPreferences.getUserData(getActivity());
        setupCollapseAnimation();
        Bundle args = getArguments();
        // Without arguments, mSelectedDate keeps whatever setSelectedDate stored, which is null if
        // it was never called.
        if (args != null) {
            merchant = args.getParcelable("merchant_id");
            String selectedDate = args.getString("selected_date");
            if (selectedDate != null && !selectedDate.isEmpty()) {
                mSelectedDate = AppUtils.parseDate(Locale.ENGLISH, selectedDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            } else {
                mSelectedDate = Calendar.getInstance().getTime();
            }
        }
        // Load dashboard now
        loadDashboard();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Each header block logs an analytics event and then selects its page: 0 online, 1 busy, 2
        // offline.
        switch (v.getId()) {
            case R.id.activity_all_agents_ll_online:
                BaseApplication.getSynchronizedInstance().sendEvent("Agents", "Agents tabs click", "Agents_Online");
                vpAgents.setCurrentItem(0);
                break;
            case R.id.activity_all_agents_ll_busy:
                BaseApplication.getSynchronizedInstance().sendEvent("Agents", "Agents tabs click", "Agents_Busy");
                vpAgents.setCurrentItem(1);

                break;
            case R.id.activity_all_agents_ll_offline:
                BaseApplication.getSynchronizedInstance().sendEvent("Agents", "Agents tabs click", "Agents_Offine");
                vpAgents.setCurrentItem(2);
                break;
        }
    }

    /**
     * Local Callback listener to refresh the pager according to the filter applied
     *
     * @param constraint Text entered as the filter
     */
    @Override
    public void onValueConfirmed(String constraint, boolean isFromSearch) {
        // Only searches typed by the user log the analytics event; filtering runs either way.
        if (isFromSearch) {
            BaseApplication.getSynchronizedInstance().sendEvent("Agents", "Agents search", "agents_search");
        }
        // Splitting first makes every filter start from the full fleet rather than from lists
        // narrowed by the previous search.
        splitAgentsByStatus();
        filterAgents(constraint);
    }

    @Override
    public void onDestroyView() {
        // Uses the same chat condition as the registration in loadDashboard, so the listener
        // installed there is removed with the view.
        if (mUserData != null && mUserData.getData().isHippoChatEnabled()) {
            ChatManager.getInstance().setCountListener(null);
        }
        super.onDestroyView();
    }

    /**
     * The selected position is ignored; any selection fetches all fleets and opens
     * AddAgentActivity.
     */
    @Override
    public void onPositionSelected(int position) {
        // Fetch all fleets and open AddAgentActivity
        fetchFleetsForAssign();
    }

    /**
     * Reload dashboard data from cache and update the pager.
     */
    public void reloadFromCache() {
        // The cache may hold lists narrowed by a search but keeps the full fleet. Splitting
        // restores every agent, and the empty filter writes the full set back to the cache.
        this.dashboardData = DataCache.getDashboardData();
        splitAgentsByStatus();
        filterAgents("");
    }

    /**
     * Updates the selected date used for requests.
     */
    public void setSelectedDate(Date selectedDate) {
        // Only stores the date and refetches nothing; it takes effect on the next fetchDashboard
        // or when a new pager adapter is built.
        this.mSelectedDate = selectedDate;
    }

    private void refreshAdapter() {
        // Posts to the UI thread so the pager can be rebuilt from the chat-count callback on any
        // thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rebuilds only when attached and after setupAdapter has created an adapter, so
                // counts that arrive earlier cause no rebuild.
                if (isAdded() && mPagerAdapter != null) {
                    // Replaces the adapter instead of notifying it, then selects the default tab
                    // computed from the full dashboard field.
                    mPagerAdapter = new AgentPagerAdapter(getChildFragmentManager(),
                            merchant, AppUtils.formatIsoDateTime(mSelectedDate));
                    vpAgents.setAdapter(mPagerAdapter);
                    vpAgents.setCurrentItem(defaultTabIndex(dashboardData));
                }
            }
        });
    }
}
