package com.lordato.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.operationsteam.manager.R;
import com.lordato.BaseApplication;
import com.lordato.adapters.AgentPagerAdapter;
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
import com.lordato.session.AppManager;
import com.lordato.session.AppPreferences;
import com.lordato.session.DataCache;
import com.lordato.session.PermissionRules;
import com.lordato.utility.plugin.Logger;
import com.lordato.utils.ActivityNavigator;
import com.lordato.utils.AppUtils;
import com.lordato.utils.TypefaceManager;

import app.chat.ChatListener;
import app.chat.ChatManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Activity to show List of fleets and their status
 */
public class AllAgentsActivity extends BaseActivity implements View.OnClickListener, ChatListener {


    //font scaling for collapsing toolbar
    private static final float FONT_SIZE_START = 24f;
    /**
     * verticalOffset is 0 when the bar is expanded and negative while it collapses, so -FONT_SIZE_STEP *
     * verticalOffset is a negative step added to FONT_SIZE_START. The result is floored at FONT_SIZE_MIN. For
     * example, an offset of -60 gives 24 - 6 = 18, and -120 or below gives 12.
     */
    private static final float FONT_SIZE_STEP = -0.1f;
    private static final float FONT_SIZE_MIN = 12f;

    //text translation constants for collapsing toolbar
    private static final float HEADER_X_TRANSLATION = -0.2f;
    /**
     * Offsets are multiplied by verticalOffset. At an offset of -100 a count moves -50 px in x and
     * +32 px in y, and its header moves +20 px in x.
     */
    private static final float COUNT_X_TRANSLATION = 0.5f;
    private static final float COUNT_Y_TRANSLATION = -0.32f;

    //no. of tabs
    private static final int TAB_COUNT = 3;

    //tag logs
    private static final String TAG = AllAgentsActivity.class.getSimpleName();

    //tags for ui elements
    private AppBarLayout aplMain;
    private ViewPager vpAgents;
    private LinearLayout llAddAgent;
    private EditText etSearch;
    private ImageView ivRemoveSearch;
    private TextView tvOnlineCount, tvOnlineHeader,
            tvBusyCount, tvBusyHeader,
            tvOfflineCount, tvOfflineHeader;

    //Adapter to set data over view
    private AgentPagerAdapter mPagerAdapter;

    //Selected date and merchant id extra
    private Date mSelectedDate;
    private Merchant merchant;

    //container for search bar
    private LinearLayout search_bar_container;
    //List of all available, busy, offline agents
    private DashboardData dashboardData;

    private boolean isAgentsUpdated;
    private UserData mUserData;

    /**
     * Stays false until AddAgentActivity or request 315 returns RESULT_OK. It is reported back to
     * the caller on back press.
     */
    public AllAgentsActivity() {
        isAgentsUpdated = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_agents);

        setActivity(this);
        mUserData = AppPreferences.getUserData(this);
        initViews();
        bindAppBarListener();

        Intent intent = getIntent();
        if (intent != null) {
            // The add button shows only when no merchant is passed or its id is -2. Even then it
            // needs the agent-creation permission. The merchant read here also decides the
            // merchant params in loadDashboard.
            merchant = intent.getParcelableExtra("merchant_id");
            if (merchant == null || merchant.getUserId() == -2) {
                llAddAgent.setVisibility(PermissionRules.canCreateAgent(this) ? View.VISIBLE : View.INVISIBLE);

            } else {
                llAddAgent.setVisibility(View.INVISIBLE);
            }
            // Expects an ISO timestamp with a literal 'Z'. A missing or empty extra falls back to
            // the current time.
            String date = intent.getStringExtra("selected_date");
            if (date != null && !date.isEmpty()) {
                mSelectedDate = AppUtils.parseDate(Locale.ENGLISH, date, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            } else {
                mSelectedDate = Calendar.getInstance().getTime();
            }
        }
        // Must run after merchant and mSelectedDate are set, because it starts the first
        // loadDashboard, which reads both.
        setupSearchHint();

    }

    /**
     * Inflate views
     */
    private void initViews() {

        aplMain = findViewById(R.id.activity_all_agents_apl);

        LinearLayout llBack = findViewById(R.id.activity_all_agents_ll_back);
        etSearch = findViewById(R.id.activity_all_agents_et_search);
        ivRemoveSearch = findViewById(R.id.activity_all_agents_iv_remove_search);
        llAddAgent = findViewById(R.id.activity_all_agents_ll_add_agent);
        TabLayout tabLayout = findViewById(R.id.activity_all_agents_tabs_status);
        vpAgents = findViewById(R.id.activity_all_agents_vp_agents);
        LinearLayout llOnline = findViewById(R.id.activity_all_agents_ll_online);
        tvOnlineCount = findViewById(R.id.activity_all_agents_tv_online_count);
        tvOnlineHeader = findViewById(R.id.activity_all_agents_tv_online_header);
        LinearLayout llBusy = findViewById(R.id.activity_all_agents_ll_busy);
        tvBusyCount = findViewById(R.id.activity_all_agents_tv_busy_count);
        tvBusyHeader = findViewById(R.id.activity_all_agents_tv_busy_header);
        LinearLayout llOffline = findViewById(R.id.activity_all_agents_ll_offline);
        tvOfflineCount = findViewById(R.id.activity_all_agents_tv_offline_count);
        tvOfflineHeader = findViewById(R.id.activity_all_agents_tv_offline_header);
        search_bar_container = findViewById(R.id.searchBarContainer);

        search_bar_container.setVisibility(View.VISIBLE);
        TypefaceManager.applyToEditTexts(this, 3, etSearch);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon tracks whether there is text. Every edit refilters, and an empty
                // string restores the full lists.
                if (s.toString().isEmpty())
                    ivRemoveSearch.setVisibility(View.GONE);
                else
                    ivRemoveSearch.setVisibility(View.VISIBLE);
                filterAgents(s.toString());
            }
        });

        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseApplication.getSynchronizedInstance().sendEvent("Agents", "Agents search", "agents_search");
            }
        });

        AppUtils.setAllOnClickListener(this,
                llOnline, llBusy, llOffline, llBack, ivRemoveSearch, llAddAgent);
        // With three pages, a limit of 3 keeps every tab's page alive instead of recreating it on
        // swipe.
        vpAgents.setOffscreenPageLimit(3);
        vpAgents.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Colours follow the current item on every scroll frame. updateTabColors also sets
                // that same item again.
                updateTabColors(vpAgents.getCurrentItem());
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tab titles come from the pager adapter, which showDashboard replaces on each load and
        // filter.
        tabLayout.setupWithViewPager(vpAgents);
    }

    /**
     * Filter the agents by name, email, phone, team name or fleet id
     *
     * @param name text to search for; an empty text shows all agents
     */
    private synchronized void filterAgents(String name) {
        if (dashboardData != null) {
            if (!"".equalsIgnoreCase(name)) {
                // Reads the lists produced by splitAgentsByStatus. Matches go into fresh lists, so
                // dashboardData keeps every agent for later searches.
                DashboardData dashboardData1 = new DashboardData(dashboardData.getOfflineAgentList(),
                        dashboardData.getAvailableAgentList(),
                        dashboardData.getBusyAgentList());
                DashboardData dashboardToSet = new DashboardData(new ArrayList<Available>(),
                        new ArrayList<Available>(),
                        new ArrayList<Available>());
                // The agents' tasks go along, as the details screen's tasks tab reads them from the cache,
                // and so does the full fleet, which the agents page splits again when it reloads from it.
                dashboardToSet.setTasks(dashboardData.getTasks());
                dashboardToSet.setFleet(dashboardData.getFleet());

                Available available;
                boolean filter;
                for (int i = 0; i < dashboardData1.getOfflineAgentList().size(); i++) {
                    available = dashboardData1.getOfflineAgentList().get(i);
                    filter = available.getFleetName().trim().toLowerCase().contains(name.toLowerCase()) ||
                            available.getEmail().trim().toLowerCase().contains(name.toLowerCase()) ||
                            available.getPhone().trim().toLowerCase().contains(name.toLowerCase()) ||
                            available.getTeam_name().trim().toLowerCase().contains(name.toLowerCase()) ||
                            available.getFleetId().trim().toLowerCase().contains(name.toLowerCase());
                    if (filter) {
                        dashboardToSet.getOfflineAgentList().add(available);
                    }
                }

                for (int i = 0; i < dashboardData1.getAvailableAgentList().size(); i++) {
                    available = dashboardData1.getAvailableAgentList().get(i);
                    filter = available.getFleetName().trim().toLowerCase().contains(name.toLowerCase()) ||
                            available.getEmail().trim().toLowerCase().contains(name.toLowerCase()) ||
                            available.getPhone().trim().toLowerCase().contains(name.toLowerCase()) ||
                            available.getTeam_name().trim().toLowerCase().contains(name.toLowerCase()) ||
                            available.getFleetId().trim().toLowerCase().contains(name.toLowerCase());
                    if (filter) {
                        dashboardToSet.getAvailableAgentList().add(available);
                    }
                }

                for (int i = 0; i < dashboardData1.getBusyAgentList().size(); i++) {
                    available = dashboardData1.getBusyAgentList().get(i);
                    filter = available.getFleetName().trim().toLowerCase().contains(name.toLowerCase()) ||
                            available.getEmail().trim().toLowerCase().contains(name.toLowerCase()) ||
                            available.getPhone().trim().toLowerCase().contains(name.toLowerCase()) ||
                            available.getTeam_name().trim().toLowerCase().contains(name.toLowerCase()) ||
                            available.getFleetId().trim().toLowerCase().contains(name.toLowerCase());
                    if (filter) {
                        dashboardToSet.getBusyAgentList().add(available);
                    }
                }


                // Each search rebuilds the pager adapter with the filtered data. The header counts
                // therefore show filtered totals.
                int position = getDefaultTabPosition(dashboardToSet);
                showDashboard(position, dashboardToSet);
            } else {
                // An empty query shows the full split lists again.
                showDashboard(getDefaultTabPosition(dashboardData), dashboardData);
            }
        }
    }

    /**
     * Decide whether to show the default selected tab according to list data
     *
     * @return the first tab that has agents, else the current tab
     */
    private int getDefaultTabPosition(DashboardData dashboardData) {
        // Null lists count as 0. Priority is available, then busy, then offline. If all three are
        // empty, the current tab is kept rather than jumping to 0.
        int availableCount = dashboardData.getAvailableAgentList() != null ?
                dashboardData.getAvailableAgentList().size() : 0;
        int busyCount = dashboardData.getBusyAgentList() != null ?
                dashboardData.getBusyAgentList().size() : 0;
        int offlineCount = dashboardData.getOfflineAgentList() != null ?
                dashboardData.getOfflineAgentList().size() : 0;
        if (availableCount > 0) {
            return 0;
        } else if (busyCount > 0) {
            return 1;
        } else if (offlineCount > 0) {
            return 2;
        } else {
            return vpAgents.getCurrentItem();
        }
    }

    /**
     * Initialize search bar with entity vocabulary and load the dashboard
     */
    private void setupSearchHint() {
        etSearch.setHint(
                AppManager.replaceAgentTerms(this,
                        getString(R.string.search_in), false, false) + "...");
        loadDashboard(true, true);
    }

    /**
     * Get Dashboard data from server
     *
     * @param shouldShowDialog whether a progress dialog is shown
     * @param cancellable      whether the request dialog can be cancelled
     */
    private void loadDashboard(boolean shouldShowDialog, boolean cancellable) {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.add("access_token", AppPreferences.getAccessToken(this));
        // The user id is read fresh from preferences here, not from mUserData.
        builder.add("user_id", AppPreferences.getUserData(this).getData().getUserId());
        builder.add("date", AppUtils.formatDateOnly(mSelectedDate));
        builder.add("today", 1);
        builder.add("ignore_fleets", 0);
        builder.add("fleet_id", "");
        builder.add("is_offline", 1);
        builder.add("get_completed_tasks", 1);
        builder.add("gzip", 1);
        builder.add("team_id", 0);
        // No merchant, or id -2, adds no merchant params. Id -1 adds only no_show_merchant_task.
        // Any other id adds both merchant_id and no_show_merchant_task.
        if (merchant != null) {
            if (merchant.getUserId() != -2) {
                if (merchant.getUserId() != -1) {
                    builder.add("merchant_id", merchant.getUserId());
                }
                builder.add("no_show_merchant_task", 1);
            }
        }

        ApiClient.getApi(this).getTaskViewWithFleetDetails(
                builder.build().getMap()
        ).enqueue(new ApiCallback<DashboardResponse>(this, shouldShowDialog, cancellable) {
            @Override
            public void onSuccess(DashboardResponse dashboard) {
                dashboardData = dashboard.getDashboardData();
                if (dashboardData != null) {
                    // The split must run before filterAgents, which reads the available, busy and
                    // offline lists that this call fills from getFleet().
                    splitAgentsByStatus();


                    filterAgents("");

                                    // Chat user ids are "driver" + fleetId for every agent in all
                                    // three lists. They are only handed to ChatManager when chat
                                    // is enabled for this user.
                                    ArrayList<Available> agentList = new ArrayList<>();
                                    agentList.addAll(dashboardData.getAvailableAgentList());
                                    agentList.addAll(dashboardData.getBusyAgentList());
                                    agentList.addAll(dashboardData.getOfflineAgentList());

                                    ArrayList<String> userIds = new ArrayList<>();
                                    for (Available agent : agentList) {
                                        userIds.add("driver" + agent.getFleetId());
                                        Logger.debug(TAG, "Agent ID :: " + agent.getFleetId());
                                    }
                                    if (mUserData.getData().isHippoChatEnabled()) {
                                        ChatManager.getInstance().initialize(AllAgentsActivity.this);
                                        ChatManager.getInstance().setUserIds(userIds);
                                    }
                                }
            }

            @Override
            public void onError(ApiError apiError) {

            }
        });
    }


    /**
     * Fetch all fleet details and open the add agent screen
     */
    private void openAddAgent() {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", AppPreferences.getAccessToken(this));
        params.put("app_device_type", "256");
        params.put("type", "2");
        params.put("gzip", "1");
        ApiClient.getApi(this)
                .getAllFleetDetails(params).enqueue(new ApiCallback<AssignAgentResponse>(this, true, true) {
            @Override
            public void onSuccess(AssignAgentResponse fleetDetailsResponse) {
                String jsonFleetResponse;
                // The whole response is passed to AddAgentActivity as a JSON string extra.
                jsonFleetResponse = getGson().toJson(fleetDetailsResponse, AssignAgentResponse.class);
                Intent intent = new Intent(AllAgentsActivity.this, AddAgentActivity.class);
                intent.putExtra("agentResponse", jsonFleetResponse);
                // 308 is matched in onActivityResult to reload and show the returned success
                // message.
                startActivityForResult(intent, 308);

            }

            @Override
            public void onError(ApiError error) {

            }
        });
    }

    /**
     * bind the listener for header collapsing
     */
    private void bindAppBarListener() {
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
                // At offset 0 the count size is not recomputed and stays as last set.
                if (verticalOffset != 0) {
                    float mFontSize = (-FONT_SIZE_STEP * verticalOffset) + FONT_SIZE_START;
                    mFontSize = Math.max(mFontSize, FONT_SIZE_MIN);
                    tvOnlineCount.setTextSize(mFontSize);
                    tvBusyCount.setTextSize(mFontSize);
                    tvOfflineCount.setTextSize(mFontSize);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results trigger a reload. Both handled codes mark agents as updated so
        // onBackPressed reports it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 308:
                    isAgentsUpdated = true;
                    loadDashboard(true, true);
                    // Expects the 308 result intent to carry "success_message".
                    AppUtils.showSuccessMessage(AllAgentsActivity.this,
                            data.getStringExtra("success_message"),
                            findViewById(android.R.id.content));

                    break;
                case 315:
                    isAgentsUpdated = true;
                    loadDashboard(true, true);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * change the tab colours according to current item
     *
     * @param position the selected tab
     */
    private void updateTabColors(int position) {
        // Also moves the pager, so callers passing the current item cause no page change. 0 is
        // online, 1 busy and 2 offline. Other values leave the colours untouched.
        vpAgents.setCurrentItem(position);
        switch (position) {
            case 1:
                tvOnlineCount.setTextColor(ContextCompat.getColor(this, R.color.white_50));
                tvOnlineHeader.setTextColor(ContextCompat.getColor(this, R.color.white_50));
                tvBusyCount.setTextColor(ContextCompat.getColor(this, R.color.white));
                tvBusyHeader.setTextColor(ContextCompat.getColor(this, R.color.white));
                tvOfflineCount.setTextColor(ContextCompat.getColor(this, R.color.white_50));
                tvOfflineHeader.setTextColor(ContextCompat.getColor(this, R.color.white_50));
                break;

            case 2:
                tvOnlineCount.setTextColor(ContextCompat.getColor(this, R.color.white_50));
                tvOnlineHeader.setTextColor(ContextCompat.getColor(this, R.color.white_50));
                tvBusyCount.setTextColor(ContextCompat.getColor(this, R.color.white_50));
                tvBusyHeader.setTextColor(ContextCompat.getColor(this, R.color.white_50));
                tvOfflineCount.setTextColor(ContextCompat.getColor(this, R.color.white));
                tvOfflineHeader.setTextColor(ContextCompat.getColor(this, R.color.white));
                break;

            case 0:
                tvOnlineCount.setTextColor(ContextCompat.getColor(this, R.color.white));
                tvOnlineHeader.setTextColor(ContextCompat.getColor(this, R.color.white));
                tvBusyCount.setTextColor(ContextCompat.getColor(this, R.color.white_50));
                tvBusyHeader.setTextColor(ContextCompat.getColor(this, R.color.white_50));
                tvOfflineCount.setTextColor(ContextCompat.getColor(this, R.color.white_50));
                tvOfflineHeader.setTextColor(ContextCompat.getColor(this, R.color.white_50));
                break;

            default:
                break;
        }
    }

    /**
     * Initiate the Adapter for pager
     *
     * @param selectedPosition tab to select after setting the adapter
     */
    private void showDashboard(final int selectedPosition, DashboardData finalDashboardData) {
        Logger.debug(TAG, "SetupAdapter");
        // The adapter is built without the lists. DataCache holds the data set being shown,
        // filtered or not, and it must be stored before the adapter is attached.
        DataCache.setDashboardData(finalDashboardData);
        // A new adapter is created on every call, so all pages are rebuilt with the cached data.
        mPagerAdapter = new AgentPagerAdapter(getSupportFragmentManager(), merchant, AppUtils.formatIsoDateTime(mSelectedDate));
        vpAgents.setAdapter(mPagerAdapter);
        vpAgents.setCurrentItem(selectedPosition);


        // These lists must be non-null here; getDefaultTabPosition guards null but this code does
        // not.
        int availableTab = finalDashboardData.getAvailableAgentList().size();
        int busyTab = finalDashboardData.getBusyAgentList().size();
        int offlineTab = finalDashboardData.getOfflineAgentList().size();

        String avaialble = String.valueOf(availableTab);
        String busy = String.valueOf(busyTab);
        String offile = String.valueOf(offlineTab);

        //Updating the Top panel with updated count label
        tvOnlineCount.setText(avaialble);
        tvBusyCount.setText(busy);
        tvOfflineCount.setText(offile);
    }


    /**
     * Assign the fleets to respective lists for convineance
     */
    private void splitAgentsByStatus() {
        ArrayList<Available> onlineList = new ArrayList<>();
        ArrayList<Available> busyList = new ArrayList<>();
        ArrayList<Available> offlineList = new ArrayList<>();
        for (int i = 0; i < dashboardData.getFleet().size(); i++) {
            // status 0 is online, 1 busy, 2 and 3 offline
            if (dashboardData.getFleet().get(i).getStatus() == 0) {
                onlineList.add(dashboardData.getFleet().get(i));
            } else if (dashboardData.getFleet().get(i).getStatus() == 1) {
                busyList.add(dashboardData.getFleet().get(i));
            } else if (dashboardData.getFleet().get(i).getStatus() == 2
                    || dashboardData.getFleet().get(i).getStatus() == 3) {
                offlineList.add(dashboardData.getFleet().get(i));
            }
        }
        dashboardData.setBusyAgentList(busyList);
        dashboardData.setOfflineAgentList(offlineList);
        dashboardData.setOnlineAgentlist(onlineList);
    }

    @Override
    public void onBackPressed() {

        // Always returns RESULT_OK. The caller decides from is_agent_updated whether to refresh.
        Intent intent = new Intent();
        intent.putExtra("is_agent_updated", isAgentsUpdated);
        setResult(RESULT_OK, intent);
        ActivityNavigator.goBack(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_all_agents_ll_back:
                onBackPressed();
                break;

            case R.id.activity_all_agents_iv_remove_search:
                // Clearing the text fires afterTextChanged, which hides this icon and restores the
                // full lists.
                etSearch.setText("");
                break;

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

            case R.id.activity_all_agents_ll_add_agent:
                openAddAgent();
                break;

            default:
                break;
        }
    }

    /**
     * The payload is a JSON map of user id to unread count. It is saved before the pages are
     * rebuilt.
     */
    @Override
    public void onChatCountsUpdated(String unReadMessageCountStr) {
        Logger.debug("AgentsListFragment", "AgentsListFragment jsonData = " + unReadMessageCountStr);
        java.lang.reflect.Type chatCountObjectType = new TypeToken<HashMap<String, Integer>>() {
        }.getType();
        HashMap<String, Integer> chatCountObject = new Gson().fromJson(unReadMessageCountStr, chatCountObjectType);
        ChatCount chatCount = new ChatCount();
        chatCount.setChatCount(chatCountObject);

        //Save the chat count
        AppPreferences.saveChatCount(this, chatCount);
        // The UI is rebuilt on the main thread because the callback thread is not guaranteed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Skipped until the first dashboard is shown. Refiltering with "" shows the full
                // lists regardless of the search text still in the box.
                if(mPagerAdapter !=null){
                    filterAgents("");
                }

            }
        });
    }
}
