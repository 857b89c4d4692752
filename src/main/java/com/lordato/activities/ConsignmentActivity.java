/*
 * Runs a consignment dashboard screen. On create it reads the stored user and a date, taken from
 * the launching intent's "date" extra or else the current time, binds the views and fetches that
 * day's consignments. Each successful fetch caches the counts, builds the three-page home pager or
 * refreshes it, and passes one status per consignment to HomeActivity.showStatusCounts. The
 * isApiHitInProgress flag is shared by the fetch and the add-task request, so a fetch is skipped
 * while either is pending. Pager fragments register callbacks through the public setters, and
 * search text and popup menu choices are routed to those callbacks by the current page. Child
 * screens are started with request codes that onActivityResult turns back into refreshes, and a
 * scanned code can be attached to a consignment the user picks.
 */
package com.lordato.activities;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.ChangeImageTransform;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.operationsteam.manager.R;
import com.lordato.BaseApplication;
import com.lordato.adapters.TabsPagerAdapter;
import com.lordato.callbacks.CompletionListener;
import com.lordato.callbacks.MarkerCallback;
import com.lordato.callbacks.NotificationCallback;
import com.lordato.callbacks.SelectionCallback;
import com.lordato.callbacks.TabListener;
import com.lordato.enums.TaskStatusText;
import com.lordato.fragments.PreferencesFragment;
import com.lordato.models.AppNotification;
import com.lordato.models.MerchantList.Merchant;
import com.lordato.models.consignment.ConsignmentCount;
import com.lordato.models.consignment.ConsignmentItem;
import com.lordato.models.consignment.ConsignmentData;
import com.lordato.models.parcel.addtasktocosingnment.ParcelTaskData;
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
import com.lordato.utils.DateUtils;
import com.lordato.utils.TypefaceManager;
import com.lordato.common.dialog.ConsignmentSelectDialog;
import com.lordato.common.dialog.DatePickerFragment;
import com.lordato.common.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class ConsignmentActivity extends BaseActivity implements NotificationCallback, SearchView.OnQueryTextListener, PopupMenu.OnMenuItemClickListener,
        DatePickerDialog.OnDateSetListener, View.OnClickListener {
    /**
     * Used as the logging tag and as the tag of the date picker dialog fragment.
     */
    private static final String TAG = ConsignmentActivity.class.getSimpleName();
    /**
     * Tag given to every fragment that showFragment places in the main container.
     */
    private static final String TAG_FRAGMENT = "TasksActivity";
    private static final int ANIMATION_DELAY = 700;
    private static final int BACK_PRESS_DELAY = 2000;
    /**
     * Day the dashboard shows. It is set in onCreate and onDateSet and passed to every refresh. It
     * is also sent, ISO-formatted, to child screens. The pager adapter receives it only once, when
     * setupPagers first creates that adapter.
     */
    public Date selectedDate = null;
    /**
     * Merchant filter passed to child screens as the "merchant_id" parcelable. Null means no
     * merchant, and a user id of -2 is handled like null when deciding whether to show the
     * add-agent button. It is cleared when result 549 reports that this merchant was deleted.
     */
    private Merchant merchant = null;
    /**
     * Loaded once in onCreate. It supplies the user id for every request and the access token for
     * the extensions page.
     */
    private UserData mUserData;
    /**
     * Set by the consignments page. It receives live and submitted search text and popup menu
     * choices while page 0 is current.
     */
    private TabListener taskNotificationListener;
    /**
     * Set by the agents page. It receives search text, popup menu choices on page 2 and the
     * add-agent tap.
     */
    private SelectionCallback agentDataChangeListener;
    private CompletionListener mapNotificationListener;
    private TextView tvMonth, tvDate, tvTasks, tvPending, tvOngoing, tvComplete, tvCanceled, tvOnTime, tvDelayed, tvSliderSettings,
            tvUnassigned, tvOnline, tvBusy, tvOffline, tvAgents, tvCreateTask, tvNotificationsCount;
    private LinearLayout llCreateConsignment, llOptions, rlMenu, llSubSettings, llCreateAgent, llAddAgent, linearLayout, llDate;
    private ViewPager vpDashboardAgents, vpHome;
    private TabLayout tabHome;
    private int viewPagerPosition;
    private SwipeRefreshLayout srlMain;
    /**
     * Latest consignment counts. A successful fetch replaces them with the server response, and a
     * failed one replaces them with an empty ConsignmentCount.
     */
    private ConsignmentCount dashboardData;
    /**
     * True from just before a request is enqueued until its success or error callback runs.
     * fetchConsignments returns at once while it is set.
     */
    private boolean isApiHitInProgress;
    private RelativeLayout rlUnassigned;
    private TabsPagerAdapter consignmentPagerAdapter;
    /**
     * Reset to 0 together with merchant when the current merchant is deleted.
     */
    private Integer selectedPosition = 0;
    private long lastBackPressed;
    private MarkerCallback onSearchResults;
    private View vOverlay, vOverlayContent, vOverlayBulkimport, vpartition;
    private ImageView ivMenuButton;
    private ScrollView scrollParentContainer;
    /**
     * Index of the current home pager page: 0 consignments, 1 map, 2 agents, in the order of the
     * adapter titles. It decides search routing, menu routing, pull-to-refresh and which tab icon
     * is highlighted.
     */
    private int currentItem = 0;
    /**
     * Highlighted tab icons indexed by page position, so this array needs one entry for each of
     * the three pages.
     */
    private int[] selectedicons = {R.drawable.ic_task_selected,
            R.drawable.ic_map_selected,
            R.drawable.ic_agent_selected};

    /**
     * Plain tab icons in the same page order as selectedicons. resetTabIcons applies all three.
     */
    private int[] unselectedicons = {R.drawable.ic_task_unselected,
            R.drawable.ic_map_unselected,
            R.drawable.ic_agent_unselected};

    private RelativeLayout rlBulkimport, rlDropDownBulkImport;
    private SearchView searchView;

    /**
     * Empties the query without submitting it (false), drops focus and collapses the view back to
     * its icon. Page changes call this so that text typed for one page is not left in the box on
     * another page.
     */
    private void clearSearchView() {
        searchView.setQuery("", false);
        searchView.clearFocus();
        searchView.setIconified(true);
    }

    /**
     * Fetches the consignment counts for the given date
     */
    private void fetchConsignments(Date date) {
        // A second fetch started while one is pending, for example from pull-to-refresh during the
        // initial load, is dropped rather than queued.
        if (isApiHitInProgress) {
            return;
        }
        // The same formatted day is used as both start and end, so the request covers exactly one
        // day.
        String selectedDate = AppUtils.formatDateOnly(date);
        try {
            RequestParams.Builder requestParams = new RequestParams.Builder();
            requestParams.add("access_token", AppPreferences.getAccessToken(this));
            requestParams.add("user_id", mUserData.getData().getUserId());
            requestParams.add("start_date", selectedDate);
            requestParams.add("end_date", selectedDate);

            final LinkedHashMap<String, String> params = requestParams.build().getParams();

            // Set just before enqueueing. Both callbacks clear it, so the guard above is released
            // whether the call succeeds or fails.
            isApiHitInProgress = true;
            ApiClient.getApi(this).getAllConsignment(params).enqueue(new ApiCallback<ConsignmentData>(this, true, true) {
                @Override
                public void onSuccess(final ConsignmentData commonData) {
                    isApiHitInProgress = false;
                    srlMain.setRefreshing(false);
                    dashboardData = commonData.getData();
                    // Stores the counts in the shared cache so that other screens can read them
                    // without another request.
                    DataCache.setConsignmentCount(dashboardData);
                    // On the first success this creates the adapter and pager wiring. Later
                    // successes only notify the existing adapter.
                    setupPagers();
                    // The summary counts the day's consignments by status.
                    List<Integer> statuses = new ArrayList<>();
                    // A null consignment list is treated as empty, so HomeActivity then receives
                    // an empty status list.
                    for (ConsignmentItem consignment : dashboardData.getData() == null ? new ArrayList<ConsignmentItem>() : dashboardData.getData()) {
                        statuses.add(consignment.getJobStatus());
                    }
                    HomeActivity.showStatusCounts(ConsignmentActivity.this, statuses);
                    // The add-agent button is updated only while the agents page (2) is current.
                    // Example: merchant null and the permission granted gives VISIBLE; a merchant
                    // with user id 7 gives GONE.
                    if (llCreateAgent != null && currentItem == 2) {
                        if (merchant != null && merchant.getUserId() != -2) {
                            llCreateAgent.setVisibility(View.GONE);
                        } else
                            llCreateAgent.setVisibility(PermissionRules.canCreateAgent(getApplicationContext()) ? View.VISIBLE : View.INVISIBLE);
                    }
                }

                @Override
                public void onError(ApiError error) {
                    srlMain.setRefreshing(false);
                    isApiHitInProgress = false;
                    // On error the pager is not rebuilt. Only the spinner stops and the counts
                    // become an empty object.
                    dashboardData = new ConsignmentCount();
                }
            });
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Updates the static labels on the screen
     */
    private void updateTabLabels() {
        // Labels pass through AppManager so that the account's chosen wording for tasks and agents
        // replaces the default strings.
        tvTasks.setText(AppManager.replaceTaskTerms(this, getString(R.string.consignment), false, true));
        tvCreateTask.setText(AppManager.replaceTaskTerms(this, getString(R.string.create_consignment), true, true));

        tvAgents.setText(AppManager.replaceAgentTerms(this, getString(R.string.agent), false, true));
    }

    /**
     * Binds views from layout to Java variables
     */
    private void bindViews() {
        srlMain = (SwipeRefreshLayout) findViewById(R.id.frag_dashboard_srl_main);
        vpHome = (ViewPager) findViewById(R.id.content_home_vp);
        tabHome = (TabLayout) findViewById(R.id.tabHome);
        // The home tab strip is hidden, but setupPagers still attaches it to the pager and sets
        // its icons.
        tabHome.setVisibility(View.GONE);

        rlMenu = (LinearLayout) findViewById(R.id.frag_dashboard_rl_menu);
        llCreateConsignment = (LinearLayout) findViewById(R.id.frag_dashboard_ll_create_task);
        tvCreateTask = (TextView) findViewById(R.id.frag_dashboard_tv_create_task);
        llCreateAgent = (LinearLayout) findViewById(R.id.frag_dashboard_add_agent);
        TextView tv_add_agent = (TextView) findViewById(R.id.frag_dashboard_tv_add_agent);
        // This label is set only here. onResume does not refresh it, unlike the tasks and agents
        // headers.
        tv_add_agent.setText(AppManager.replaceAgentTerms(this.getApplicationContext(), getString(R.string.add_agent), true, true));
        llDate = (LinearLayout) findViewById(R.id.frag_dashboard_ll_date);
        tvDate = (TextView) findViewById(R.id.frag_dashboard_tv_date);
        tvMonth = (TextView) findViewById(R.id.frag_dashboard_tv_month);
        tvTasks = (TextView) findViewById(R.id.frag_dashboard_tv_tasks);
        RelativeLayout rlAllTask = (RelativeLayout) findViewById(R.id.frag_dashboard_rl_all_tasks);
        TextView tvAllTasks = (TextView) findViewById(R.id.frag_dashboard_tv_all_tasks);
        LinearLayout llPending = (LinearLayout) findViewById(R.id.frag_dashboard_ll_pending_tasks);
        tvPending = (TextView) findViewById(R.id.frag_dashboard_tv_pending_count);
        TextView tvPendingLabel = (TextView) findViewById(R.id.frag_dashboard_tv_pending_header);
        LinearLayout llOngoing = (LinearLayout) findViewById(R.id.frag_dashboard_ll_ongoing_tasks);
        tvOngoing = (TextView) findViewById(R.id.frag_dashboard_tv_ongoing_count);
        TextView tvOngoingLabel = (TextView) findViewById(R.id.frag_dashboard_tv_ongoing_header);
        LinearLayout llSuccessful = (LinearLayout) findViewById(R.id.frag_dashboard_ll_successful_tasks);
        tvComplete = (TextView) findViewById(R.id.frag_dashboard_tv_successful_count);
        TextView tvCompleteLabel = (TextView) findViewById(R.id.frag_dashboard_tv_successful_header);
        LinearLayout llCanceled = (LinearLayout) findViewById(R.id.frag_dashboard_ll_canceled_tasks);
        tvCanceled = (TextView) findViewById(R.id.frag_dashboard_tv_canceled_count);
        TextView tvCanceledLabel = (TextView) findViewById(R.id.frag_dashboard_tv_canceled_header);
        LinearLayout llOnTime = (LinearLayout) findViewById(R.id.frag_dashboard_ll_ontime_tasks);
        tvOnTime = (TextView) findViewById(R.id.frag_dashboard_tv_ontime_count);
        TextView tvOnTimeLabel = (TextView) findViewById(R.id.frag_dashboard_tv_ontime_header);
        LinearLayout llDelayed = (LinearLayout) findViewById(R.id.frag_dashboard_ll_delayed_tasks);
        tvDelayed = (TextView) findViewById(R.id.frag_dashboard_tv_delayed_count);
        TextView tvDelayedLabel = (TextView) findViewById(R.id.frag_dashboard_tv_delayed_header);
        rlUnassigned = (RelativeLayout) findViewById(R.id.frag_dashboard_rl_unassigned);
        tvUnassigned = (TextView) findViewById(R.id.frag_dashboard_tv_unassigned_count);

        tvAgents = (TextView) findViewById(R.id.frag_dashboard_tv_agents);
        RelativeLayout rlAllAgents = (RelativeLayout) findViewById(R.id.frag_dashboard_rl_all_agents);
        TextView tvAllAgents = (TextView) findViewById(R.id.frag_dashboard_tv_all_agents);
        LinearLayout llAgentOnline = (LinearLayout) findViewById(R.id.frag_dashboard_ll_online);
        tvOnline = (TextView) findViewById(R.id.frag_dashboard_tv_online_count);
        LinearLayout llAgentBusy = (LinearLayout) findViewById(R.id.frag_dashboard_ll_busy);
        tvBusy = (TextView) findViewById(R.id.frag_dashboard_tv_busy_count);
        LinearLayout llAgentOffline = (LinearLayout) findViewById(R.id.frag_dashboard_ll_offline);
        tvOffline = (TextView) findViewById(R.id.frag_dashboard_tv_offline_count);
        TabLayout tabDashboard = (TabLayout) findViewById(R.id.frag_dashboard_tb_tabs);
        vpDashboardAgents = (ViewPager) findViewById(R.id.frag_dashboard_vp_agents);

        rlBulkimport = (RelativeLayout) findViewById(R.id.rlBulkimport);
        vOverlayBulkimport = findViewById(R.id.vOverlayBulkimport);
        rlDropDownBulkImport = (RelativeLayout) findViewById(R.id.rlDropDownBulkImport);
        scrollParentContainer = (ScrollView) findViewById(R.id.scrollParentContainer);
        llOptions = (LinearLayout) findViewById(R.id.all_tasks_ll_options);
        llAddAgent = (LinearLayout) findViewById(R.id.activity_all_agents_ll_add_agent);
        vpartition = findViewById(R.id.vpartition);
        ivMenuButton = (ImageView) findViewById(R.id.ivslider);

        // A limit of 3 keeps every agent status page alive while the user swipes between them.
        vpDashboardAgents.setOffscreenPageLimit(3);
        tabDashboard.setupWithViewPager(vpDashboardAgents);

        searchView = findViewById(R.id.search_bar);
        // The hint joins the generic search word with the configured consignment term. Page
        // changes rewrite it later.
        searchView.setQueryHint(getString(R.string.text_in_search) + " " + AppManager.replaceTaskTerms(this.getApplicationContext(), getString(R.string.consignment), true, true));
        searchView.setOnQueryTextListener(this);
        linearLayout = findViewById(R.id.llcreate_task);
        FloatingActionButton fabMenu = findViewById(R.id.fabMenu);
        // The floating menu button is hidden on this screen.
        fabMenu.setVisibility(View.GONE);
        // When the search box expands, the create row is hidden so the box has room, and the box
        // slides in from the left.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.clearAnimation();
                YoYo.with(Techniques.SlideInLeft).duration(500).playOn(searchView);
                linearLayout.setVisibility(View.GONE);
            }
        });
        // The close handler restores the create row. Returning false lets SearchView go on with
        // its own collapse.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                searchView.clearAnimation();
                linearLayout.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInRight).duration(300).playOn(searchView);
                return false;
            }
        });

        // Positions the bulk-import dropdown under its trigger. In left-to-right layouts the wide
        // margin is on the left (200dp), and in right-to-left layouts it is on the right (190dp).
        // Top margin is 40dp in both.
        if (!AppUtils.isRtl(this)) {
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlParams.setMargins(AppUtils.dpToPx(this, 200), AppUtils.dpToPx(this, 40), AppUtils.dpToPx(this, 25), 0);
            rlBulkimport.setLayoutParams(rlParams);
        } else {
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlParams.setMargins(AppUtils.dpToPx(this, 25), AppUtils.dpToPx(this, 40), AppUtils.dpToPx(this, 190), 0);
            rlBulkimport.setLayoutParams(rlParams);
        }


        // Count and header labels get one typeface style (3), and the "all" links and agent counts
        // below get another (0).
        TypefaceManager.applyToTextViews(this, 3, tvTasks, tvAgents, tvPending, tvPendingLabel, tvOngoing,
                tvOngoingLabel,
                tvComplete, tvCompleteLabel, tvCanceled, tvCanceledLabel, tvOnTime, tvOnTimeLabel, tvDelayed,
                tvDelayedLabel);


        TypefaceManager.applyToTextViews(this, 0, tvAllTasks, tvAllAgents, tvUnassigned, tvOnline, tvBusy,
                tvOffline);

        // This activity's onClick handles every one of these views and dispatches them by view id.
        AppUtils.setAllOnClickListener(this, rlAllTask, rlAllAgents, llAgentOnline, llAgentOffline, llAgentBusy,
                rlUnassigned, llPending, llOngoing, llSuccessful, llCanceled, llOnTime, llDelayed, rlMenu,
                llCreateConsignment, llDate, llOptions, llCreateAgent, llCreateConsignment, rlMenu);

        // Pull-to-refresh refetches the currently selected date.
        srlMain.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshConsignments(selectedDate, currentItem);
            }
        });
        // While the agents pager scrolls, the Online/Busy/Offline label colours follow the current
        // page.
        vpDashboardAgents.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                selectAgentTab(vpDashboardAgents.getCurrentItem());
            }

            @Override
            public void onPageSelected(int position) {
                // Records the agent page index as pages settle.
                viewPagerPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Opens the extensions page signed in with the given access token
     */
    private void openExtensionsPage(String accessToken) {
        // Opens the extensions sign-in page through AppUtils.openUrl, passing the access token as
        // a query parameter.
        AppUtils.openUrl(this, "https://extensions.taskapp.example/page/login?access_token=" + accessToken);
    }

    /**
     * Shows {@link DatePickerFragment} to select the dashboard date
     */
    private void showDatePicker() {
        try {
            // Closes the soft keyboard before the dialog appears.
            AppUtils.hideKeyboardForView(this, llDate);
            DatePickerFragment datePickerFragment = new DatePickerFragment();
            datePickerFragment.setOnDateSetListener(this);
            datePickerFragment.setPositiveButtonText(getString(R.string.date_time_picker_positive_button));
            datePickerFragment.setNegativeButtonText(getString(R.string.date_time_picker_negative_button));
            // Pre-selects the currently shown day. Without a date the picker keeps its own
            // default.
            if (selectedDate != null) {
                datePickerFragment.setDate(selectedDate);
            }
            datePickerFragment.show(getSupportFragmentManager(), TAG);
        } catch (IllegalStateException illegalstate) {
            illegalstate.printStackTrace();
        }
    }

    /**
     * Refresh consignments (fetch again from server)
     */
    private void refreshConsignments(Date date, int position) {
        // Every refresh path in this activity goes through here to fetchConsignments, so the
        // in-progress guard applies to each of them.
        fetchConsignments(date);
    }

    /**
     * Replaces the main container with the fragment and adds it to the back stack.
     */
    private void showFragment(Fragment fragment) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // Uses replace, so an earlier fragment in the container is removed. addToBackStack lets
        // onBackPressed pop it again.
        fragmentTransaction.replace(R.id.main_frag_container, fragment, TAG_FRAGMENT);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    private void addTaskToConsignment(String consignemntId, String taskId) {

        // The single task id is wrapped in an array and formatted with Arrays.toString, so "T1" is
        // sent as "[T1]".
        String[] list = {taskId};
        String tasks_str = Arrays.toString(list);
        RequestParams.Builder requestParams = new RequestParams.Builder();
        requestParams.add("access_token", AppPreferences.getAccessToken(this));
        requestParams.add("user_id", mUserData.getData().getUserId());
        requestParams.add("consignment_id", consignemntId);
        requestParams.add("task_ids", tasks_str);
        // Shares the fetch guard, so consignment fetches are skipped until this add request
        // finishes. Neither callback triggers a refresh.
        isApiHitInProgress = true;
        ApiClient.getApi(this).addConsignmentTask(requestParams.build().getParams()).enqueue(new ApiCallback<ParcelTaskData>(this, true, true) {
            @Override
            public void onSuccess(final ParcelTaskData commonData) {
                isApiHitInProgress = false;

            }

            @Override
            public void onError(ApiError error) {
                isApiHitInProgress = false;

            }
        });
    }


    /**
     * Handles style changes on selection of the Agent's tabs on Dashboard UI
     *
     * @param position Position of the Tab selected
     */
    private void selectAgentTab(int position) {
        // Agent page order is 0 online, 1 busy, 2 offline, and the click handlers call it with
        // that mapping. The chosen label turns black and the other two become black_50.
        switch (position) {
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
        // Moves the agents pager to the given page even when position is outside 0 to 2, in which
        // case the colours stay as they were.
        vpDashboardAgents.setCurrentItem(position);
    }

    /**
     * Shows the date in the date selector
     *
     * @param date Date to be displayed
     */
    private void showSelectedDate(Date date) {
        // The day is printed as two digits and the month as an upper-case abbreviation, both in
        // the app's locale. For example, the fifth of a month named March gives "05" and "MAR".
        tvDate.setText(DateUtils.getInstance().formatDateWithLocale(date, "dd", AppPreferences.getLocale(this)));
        tvMonth.setText(DateUtils.getInstance().formatDateWithLocale(date, "MMM", AppPreferences.getLocale(this)).toUpperCase());
    }

    /**
     * Needs three tabs on tabHome, which exist only after setupPagers has attached it to the home
     * pager.
     */
    private void resetTabIcons() {
        tabHome.getTabAt(0).setIcon(unselectedicons[0]);
        tabHome.getTabAt(1).setIcon(unselectedicons[1]);
        tabHome.getTabAt(2).setIcon(unselectedicons[2]);
    }

    private void initBulkImportOverlay() {
        // The trigger, its dropdown and the dimming overlay all route to onClick, which opens or
        // dismisses the bulk-import option.
        AppUtils.setAllOnClickListener(this, rlBulkimport, vOverlayBulkimport, rlDropDownBulkImport);
    }

    /**
     * Must run before content is added to the window, because Window.requestFeature throws once
     * content exists. onCreate therefore calls it before super.onCreate and setContentView.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void enableWindowTransitions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setAllowEnterTransitionOverlap(true);
            getWindow().setEnterTransition(new ChangeImageTransform());
            getWindow().setExitTransition(new ChangeImageTransform());
        }
    }

    /**
     * On the first call it builds the three-page adapter (consignments, map, agents) with the
     * current date and wires the page-change listener. Later calls only notify the existing
     * adapter. Either way it ends the first-load state and dismisses the loading dialog.
     */
    private void setupPagers() {
        if (consignmentPagerAdapter == null) {

            Logger.log(TAG, "SetupAdapter");
            consignmentPagerAdapter = new TabsPagerAdapter(
                    new String[]{AppManager.replaceTaskTerms(this, getString(R.string.consignment),
                            true, true),
                            getString(R.string.map),
                            AppManager.replaceAgentTerms(this, getString(R.string.agent), true, true)
                    }
                    , getSupportFragmentManager(), selectedDate);
            // A limit of 2 keeps all three home pages alive, so the map and agent fragments are
            // not recreated on every swipe.
            vpHome.setOffscreenPageLimit(2);
            vpHome.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Each page change first clears and collapses the search and shows the create
                    // row again, then applies the chrome for the new page.
                    clearSearchView();
                    currentItem = position;
                    searchView.onActionViewCollapsed();
                    linearLayout.setVisibility(View.VISIBLE);
                    // Consignments page: search, options, bulk import and create-consignment are
                    // shown, and add-agent is hidden.
                    if (position == 0) {
                        searchView.setQueryHint(getString(R.string.text_in_search) + " " + AppManager.replaceTaskTerms(getApplicationContext(), getString(R.string.consignment), false, true));
                        rlDropDownBulkImport.setVisibility(View.VISIBLE);
                        vpartition.setVisibility(View.VISIBLE);
                        tvCreateTask.setText(AppManager.replaceTaskTerms(getApplicationContext(), getString(R.string.create_consignment), true, true));
                        llOptions.setVisibility(View.VISIBLE);
                        searchView.setVisibility(View.VISIBLE);
                        llCreateConsignment.setVisibility(View.VISIBLE);
                        llCreateAgent.setVisibility(View.GONE);

                    } else if (position == 1) {
                        rlDropDownBulkImport.setVisibility(View.VISIBLE);
                        llCreateConsignment.setVisibility(View.VISIBLE);
                        vpartition.setVisibility(View.VISIBLE);
                        tvCreateTask.setText(AppManager.replaceTaskTerms(getApplicationContext(), getString(R.string.create_consignment), true, true));
                        llCreateAgent.setVisibility(View.GONE);
                        llOptions.setVisibility(View.GONE);
                        searchView.setVisibility(View.GONE);
                    } else {
                        // Agents page: the hint switches to the agents term and consignment
                        // controls are hidden. The add-agent visibility then follows the same
                        // merchant and permission rule as fetchConsignments.
                        searchView.setQueryHint(getString(R.string.text_in_search) + " " + AppManager.replaceAgentTerms(getApplicationContext(), getString(R.string.agents), false, false));
                        llOptions.setVisibility(View.GONE);
                        rlDropDownBulkImport.setVisibility(View.GONE);
                        llCreateConsignment.setVisibility(View.GONE);
                        llCreateAgent.setVisibility(View.GONE);
                        vpartition.setVisibility(View.GONE);
                        searchView.setVisibility(View.VISIBLE);
                        if (merchant != null && merchant.getUserId() != -2) {
                            llCreateAgent.setVisibility(View.GONE);
                        } else
                            llCreateAgent.setVisibility(PermissionRules.canCreateAgent(getApplicationContext()) ? View.VISIBLE : View.INVISIBLE);
                    }
                    vpHome.setCurrentItem(position);
                    // Pull-to-refresh is enabled on pages 0 and 2 and disabled on page 1.
                    if (currentItem == 0 || currentItem == 2) {
                        srlMain.setEnabled(true);
                    } else if (currentItem == 1) {
                        srlMain.setEnabled(false);
                    }
                    resetTabIcons();
                    // Clears every icon and then highlights only the icon of the selected page.
                    tabHome.getTabAt(position).setIcon(selectedicons[position]);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            vpHome.setAdapter(consignmentPagerAdapter);
            // Creates the tabs from the adapter's titles. The icon calls after this line rely on
            // those three tabs existing.
            tabHome.setupWithViewPager(vpHome);
            resetTabIcons();
            tabHome.getTabAt(0).setIcon(selectedicons[currentItem]);
        } else {
            consignmentPagerAdapter.notifyDataSetChanged();
        }
        // Closes the loading dialog opened by onCreate, onDateSet or result 555 once data has been
        // applied.
        DataCache.setFirstTime(false);
        LoadingDialog.dismiss();
    }

    private void showOptionsMenu(View anchor) {
        // Titles of the filter and export items are passed through AppManager so that they use the
        // configured task term. Choices go to onMenuItemClick.
        PopupMenu popup = new PopupMenu(this, anchor, 0, 0, R.style.appPopupMenu);
        popup.getMenuInflater().inflate(R.menu.menu_view_consignment, popup.getMenu());
        popup.setOnMenuItemClickListener(this);

        popup.getMenu().findItem(R.id.llFilters).setTitle(AppManager.replaceTaskTerms(this, popup.getMenu().findItem(R.id.llFilters).getTitle().toString(), true, true));
        popup.getMenu().findItem(R.id.ll_export_task).setTitle(AppManager.replaceTaskTerms(this, popup.getMenu().findItem(R.id.ll_export_task).getTitle().toString(), true, true));
        popup.show();
    }

    /**
     * Called by the agents page. A later call replaces the earlier listener, so only one is held.
     */
    public void setAgentDataChangeListener(SelectionCallback listener) {
        agentDataChangeListener = listener;
    }

    /**
     * Stores a single map callback and replaces any earlier one.
     */
    public void setMapNotificationListener(CompletionListener listener) {
        mapNotificationListener = listener;
    }

    /**
     * Stores a single search-results callback and replaces any earlier one.
     */
    public void setSearchResultsListener(MarkerCallback listener) {
        onSearchResults = listener;
    }

    /**
     * Called by the consignments page. A later call replaces the earlier listener.
     */
    public void setTaskNotificationListener(TabListener listener) {
        taskNotificationListener = listener;
    }


    @Override
    public void onNotificationReceived(Context context, AppNotification appNotification) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    /**
     * Only RESULT_OK results are handled. Codes 308, 310 to 312, 315, 549, 554, 555, 556 and 985
     * each map to a refresh, a message or the scan-and-add flow below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppUtils.hideKeyboardFromFocus(this);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 308:
                    refreshConsignments(selectedDate, currentItem);
                    // Code 308 refreshes and then shows the success text that the child screen
                    // returned.
                    AppUtils.showToast(this, data.getStringExtra("success_message"));
                    break;
                case 310:
                case 311:
                case 312:
                    refreshConsignments(selectedDate, currentItem);
                    break;

                case 556:
                    // Refreshes only when the detail screen reports that a consignment was
                    // deleted.
                    if (data.getBooleanExtra("is_deleted_consignment", false)) {
                        refreshConsignments(selectedDate, currentItem);
                    }
                    break;
                case 555:
                    // A new consignment was created. The success message is shown anchored on the
                    // create button.
                    AppUtils.showSuccessMessage(this, AppManager.replaceTaskTerms(this, getString(R.string.consignment_created_successfully), true, true), llCreateConsignment);
                    LoadingDialog.show(this);
                    // Keeps the loading dialog up for 2500 ms, then refetches. The fetch's own
                    // success path dismisses the dialog again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.dismiss();
                            refreshConsignments(selectedDate, currentItem);
                        }
                    }, 2500);
                    break;

                case 549:
                    if (data.getBooleanExtra("is_merchant_updated", false)) {
                        // An id of 0, the default, means nothing was deleted. The filter is
                        // cleared only if the deleted id matches the current merchant. For
                        // example, current 42 and deleted 42 clears and refreshes; deleted 17
                        // changes nothing.
                        final int deletedMerchantId = data.getIntExtra("deleted_merchant_id", 0);
                        if (deletedMerchantId != 0) {
                            if (merchant != null && merchant.getUserId().equals(deletedMerchantId)) {
                                merchant = null;
                                selectedPosition = 0;
                                refreshConsignments(selectedDate, currentItem);
                            }
                        }
                    }
                    break;
                case 315:
                    if (data.getBooleanExtra("is_agent_updated", false)) {
                        refreshConsignments(selectedDate, currentItem);
                    }
                    break;
                case 985:
                    if (data.getBooleanExtra("OPENED FROM CREATE", false)) {
                        refreshConsignments(selectedDate, currentItem);
                    }
                    break;
                case 554:
                    // The barcode scanner result from the scan-and-add request.
                    IntentResult result = IntentIntegrator.parseActivityResult(resultCode, data);
                    if (result.getContents() != null) {
                        // The scanned text is trimmed. Blank text shows a prompt to enter a
                        // barcode, and a null result does nothing.
                        if (!AppUtils.isNullOrEmpty(result.getContents().trim())) {
                            String contents = result.getContents().trim();
                            // The user picks a consignment. Its id and the scanned text are then
                            // sent as the consignment and task ids of an add request.
                            ConsignmentSelectDialog.create(ConsignmentActivity.this).show(new ConsignmentSelectDialog.ConsignmentSelectListener() {
                                @Override
                                public void onSelected(String id) {
                                    addTaskToConsignment(id, contents);
                                }
                            });
                        } else {
                            AppUtils.showMessage(this, getString(R.string.please_enter_barcode), 0);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Check whether we can pop fragment or close the application
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            srlMain.setRefreshing(true);
            refreshConsignments(selectedDate, currentItem);
            getSupportFragmentManager().popBackStack();
        } else {
            ActivityNavigator.goBack(this);
        }
    }

    @Override
    public void onClick(View viewid) {
        // Status tiles log an analytics event and open AllTasksActivity for the selected date and
        // merchant, with request code 310 so that their results trigger a refresh.
        switch (viewid.getId()) {

            case R.id.frag_dashboard_rl_all_tasks:
                BaseApplication.getSynchronizedInstance().sendEvent("TodaysOrders", "View All", "dashboard_todaysOrder_viewAll");

                Intent allTasks = new Intent(this, AllTasksActivity.class);
                allTasks.putExtra("selected_date", AppUtils.formatIsoDateTime(selectedDate));
                // "All tasks" passes -1 as the first filter instead of a TaskStatusText code.
                allTasks.putExtra("selected_filter_first", -1);
                Bundle bundle = new Bundle();
                bundle.putParcelable("merchant_id", merchant);
                allTasks.putExtras(bundle);
                startActivityForResult(allTasks, 310);
                break;

            case R.id.frag_dashboard_rl_all_agents:
                BaseApplication.getSynchronizedInstance().sendEvent("Agents", "View All", "dashboard_agents_viewAll");
                Intent allAgents = new Intent(this, AllAgentsActivity.class);
                Bundle bundle1 = new Bundle();
                // putExtras copies the bundle's contents when it is called. The merchant put into
                // the bundle afterwards therefore reaches the intent only through the second
                // putExtras.
                allAgents.putExtras(bundle1);
                allAgents.putExtra("selected_date", AppUtils.formatIsoDateTime(selectedDate));
                bundle1.putParcelable("merchant_id", merchant);
                allAgents.putExtras(bundle1);
                startActivityForResult(allAgents, 315);
                break;

            case R.id.frag_dashboard_ll_online:
                BaseApplication.getSynchronizedInstance().sendEvent("Agents", "Online", "dashboard_agents_online");
                // Online maps to agent page 0, busy to 1 and offline to 2, matching
                // selectAgentTab.
                selectAgentTab(0);
                break;
            case R.id.frag_dashboard_ll_offline:
                BaseApplication.getSynchronizedInstance().sendEvent("Agents", "Offine", "dashboard_agents_offline");
                selectAgentTab(2);
                break;
            case R.id.frag_dashboard_ll_busy:
                BaseApplication.getSynchronizedInstance().sendEvent("Agents", "Busy", "dashboard_agents_busy");
                selectAgentTab(1);
                break;

            case R.id.frag_dashboard_rl_unassigned:
                BaseApplication.getSynchronizedInstance().sendEvent("TodaysOrders", "Unassigned", "dashboard_todaysOrder_unassigned");
                Intent unassignedTasks = new Intent(this, AllTasksActivity.class);
                unassignedTasks.putExtra("selected_date", AppUtils.formatIsoDateTime(selectedDate));
                unassignedTasks.putExtra("selected_filter_first", TaskStatusText.UNASSIGNED.code);
                Bundle bundle5 = new Bundle();
                bundle5.putParcelable("merchant_id", merchant);
                unassignedTasks.putExtras(bundle5);
                startActivityForResult(unassignedTasks, 310);
                break;
            case R.id.frag_dashboard_ll_pending_tasks:
                BaseApplication.getSynchronizedInstance().sendEvent("TodaysOrders", "Pending", "dashboard_todaysOrder_pending");
                Intent pendingTasks = new Intent(this, AllTasksActivity.class);
                pendingTasks.putExtra("selected_date", AppUtils.formatIsoDateTime(selectedDate));
                pendingTasks.putExtra("selected_filter_first", TaskStatusText.PENDING.code);
                Bundle bundle2 = new Bundle();
                bundle2.putParcelable("merchant_id", merchant);
                pendingTasks.putExtras(bundle2);
                startActivityForResult(pendingTasks, 310);
                break;
            case R.id.frag_dashboard_ll_ongoing_tasks:
                BaseApplication.getSynchronizedInstance().sendEvent("TodaysOrders", "Ongoing", "dashboard_todaysOrder_ongoing");
                Intent ongoingTasks = new Intent(this, AllTasksActivity.class);
                ongoingTasks.putExtra("selected_date", AppUtils.formatIsoDateTime(selectedDate));
                ongoingTasks.putExtra("selected_filter_first", TaskStatusText.ONGOING.code);
                Bundle bundle3 = new Bundle();
                bundle3.putParcelable("merchant_id", merchant);
                ongoingTasks.putExtras(bundle3);
                startActivityForResult(ongoingTasks, 310);
                break;
            case R.id.frag_dashboard_ll_successful_tasks:
                BaseApplication.getSynchronizedInstance().sendEvent("TodaysOrders", "Succesful", "dashboard_todaysOrder_successful");
                Intent successfulTasks = new Intent(this, AllTasksActivity.class);
                successfulTasks.putExtra("selected_date", AppUtils.formatIsoDateTime(selectedDate));
                successfulTasks.putExtra("selected_filter_first", TaskStatusText.COMPLETED.code);
                Bundle bundle4 = new Bundle();
                bundle4.putParcelable("merchant_id", merchant);
                successfulTasks.putExtras(bundle4);
                startActivityForResult(successfulTasks, 310);
                break;
            case R.id.frag_dashboard_ll_canceled_tasks:
                BaseApplication.getSynchronizedInstance().sendEvent("TodaysOrders", "Cancelled", "dashboard_todaysOrder_cancelled");
                Intent canceledTasks = new Intent(this, AllTasksActivity.class);
                canceledTasks.putExtra("selected_date", AppUtils.formatIsoDateTime(selectedDate));
                canceledTasks.putExtra("selected_filter_first", TaskStatusText.CANCELED.code);
                Bundle bundle6 = new Bundle();
                bundle6.putParcelable("merchant_id", merchant);
                canceledTasks.putExtras(bundle6);
                startActivityForResult(canceledTasks, 310);
                break;

            case R.id.frag_dashboard_ll_ontime_tasks:
                BaseApplication.getSynchronizedInstance().sendEvent("TodaysOrders", "Ontime", "dashboard_todaysOrder_ontime");
                Intent ontimeTasks = new Intent(this, AllTasksActivity.class);
                ontimeTasks.putExtra("selected_date", AppUtils.formatIsoDateTime(selectedDate));
                ontimeTasks.putExtra("selected_filter_first", TaskStatusText.ON_TIME.code);
                Bundle bundle7 = new Bundle();
                bundle7.putParcelable("merchant_id", merchant);
                ontimeTasks.putExtras(bundle7);
                startActivityForResult(ontimeTasks, 310);
                break;

            case R.id.frag_dashboard_ll_delayed_tasks:
                BaseApplication.getSynchronizedInstance().sendEvent("TodaysOrders", "Delayed", "dashboard_todaysOrder_delayed");
                Intent delayedTasks = new Intent(this, AllTasksActivity.class);
                delayedTasks.putExtra("selected_date", AppUtils.formatIsoDateTime(selectedDate));
                delayedTasks.putExtra("selected_filter_first", TaskStatusText.DELAYED.code);
                Bundle bundle8 = new Bundle();
                bundle8.putParcelable("merchant_id", merchant);
                delayedTasks.putExtras(bundle8);
                startActivityForResult(delayedTasks, 310);
                break;

            case R.id.frag_dashboard_ll_create_task:
                // Repeated quick taps are ignored so the create screen is not opened twice.
                if (!AppUtils.isMultipleClickAllowed()) {
                    return;
                }
                Intent newTask = new Intent(getApplicationContext(), CreateTaskActivity.class);
                Bundle bundle9 = new Bundle();
                // Opens task creation with consignment_task set. Result 555 then shows the created
                // message and triggers a delayed refresh.
                bundle9.putBoolean("consignment_task", true);
                newTask.putExtras(bundle9);
                startActivityForResult(newTask, 555);
                break;
            case R.id.frag_dashboard_rl_menu:
                // The menu button leaves this screen, the same as back with no fragment on the
                // back stack.
                ActivityNavigator.goBack(this);
                break;

            case R.id.frag_dashboard_ll_date:
                showDatePicker();
                break;
            case R.id.tvSliderScanToView:
                // Starts the barcode scanner with this activity's capture screen and free
                // orientation, under request code 324.
                IntentIntegrator integrator = new IntentIntegrator(this);
                integrator.setRequestCode(324);
                integrator.setOrientationLocked(false);
                integrator.setCaptureActivity(CustomScannerActivity.class);
                integrator.initiateScan();
                break;
            case R.id.tvSliderPreference:
                Bundle bundle13 = new Bundle();
                // The preferences fragment receives the user data as an argument and is shown in
                // the main container with a back-stack entry.
                bundle13.putParcelable("user_details", mUserData);
                PreferencesFragment preferencesFragment = new PreferencesFragment();
                preferencesFragment.setArguments(bundle13);
                showFragment(preferencesFragment);
                break;
            case R.id.tvSliderCustomer:
                ActivityNavigator.open(ConsignmentActivity.this, CustomerListActivity.class, null, false, false);
                break;
            case R.id.frag_dashboard_add_agent:
                if (agentDataChangeListener != null)
                    agentDataChangeListener.onPositionSelected(1);
                break;
            case R.id.rlDropDownBulkImport:
                // Opens the bulk-import dropdown together with the dimming overlay. A tap on the
                // overlay closes both.
                rlBulkimport.setVisibility(View.VISIBLE);
                vOverlayBulkimport.setVisibility(View.VISIBLE);
                break;
            case R.id.scanAndAddTV:
                IntentIntegrator integrator1 = new IntentIntegrator(this);
                // Scan-and-add uses request code 554, which onActivityResult handles by letting
                // the user choose a consignment for the scanned code.
                integrator1.setRequestCode(554);
                integrator1.setOrientationLocked(false);
                integrator1.setCaptureActivity(CustomScannerActivity.class);
                integrator1.initiateScan();
                break;
            case R.id.vOverlayBulkimport:
                vOverlayBulkimport.setVisibility(View.GONE);
                rlBulkimport.setVisibility(View.GONE);
                break;
            case R.id.rlBulkimport:
                BaseApplication.getSynchronizedInstance().sendEvent("Bulk Import",
                        "Open Bulk import from manager app", "open");
                Bundle bundlebulk = new Bundle();
                bundlebulk.putBoolean("consignment_task", true);
                // Opens CSV bulk creation in consignment mode with request code 985, then hides
                // the dropdown and overlay.
                ActivityNavigator.openForResult(this, CreateTaskCsvActivity.class,
                        985, bundlebulk);
                AppUtils.setAllVisibility(View.GONE, rlBulkimport, vOverlayBulkimport);
                break;
            case R.id.llExtensions:
                // Uses the access token stored in the user data, not the one read from
                // AppPreferences for API requests.
                openExtensionsPage(mUserData.getData().getAccessToken());
                break;
            case R.id.all_tasks_ll_options:
                showOptionsMenu(viewid);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Content transitions are requested before super.onCreate and setContentView because the
        // window feature must be set before any content exists.
        enableWindowTransitions();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consignment);

        // The request guard starts cleared so that the first fetch is not skipped.
        isApiHitInProgress = false;
        vOverlayContent = findViewById(R.id.vOverlayContent);
        vOverlayContent.setVisibility(View.GONE);
        // User data must be loaded before any fetch, since every request reads the user id from
        // it.
        mUserData = AppPreferences.getUserData(this);
        setActivity(this);
        bindViews();
        updateTabLabels();
        initBulkImportOverlay();
        // The launching intent may supply a Date under "date". Without it, the dashboard opens on
        // the current time.
        if (getIntent().getExtras() != null)
            selectedDate = (Date) getIntent().getExtras().getSerializable("date");

        if (selectedDate == null) {
            selectedDate = Calendar.getInstance().getTime();
        }

        showSelectedDate(selectedDate);

        // The dialog stays up until a successful fetch reaches setupPagers.
        LoadingDialog.show(this);
        refreshConsignments(selectedDate, -1);
    }

    // the callback received when the user "sets" the Date in the DatePickerDialog
    @Override
    public void onDateSet(DatePicker view, int yearPicked, int monthOfYear, int dayOfMonthPicked) {
        Calendar selectedCal = Calendar.getInstance();
        Calendar nowCalender = Calendar.getInstance();
        // Keeps the current time of day on the picked date. monthOfYear is 0-based, which matches
        // Calendar's month field.
        selectedCal.set(yearPicked, monthOfYear, dayOfMonthPicked, nowCalender.get(Calendar.HOUR_OF_DAY), nowCalender.get(Calendar.MINUTE), nowCalender.get(Calendar.SECOND));
        selectedDate = selectedCal.getTime();
        showSelectedDate(selectedDate);
        LoadingDialog.show(this);
        // The dialog opened here is dismissed by setupPagers when the fetch for the new day
        // succeeds.
        refreshConsignments(selectedCal.getTime(), currentItem);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The menu item id is forwarded to the consignments listener on page 0 and to the agents
        // listener on page 2. On the map page the choice is ignored. Returning false leaves the
        // event unconsumed.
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

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every keystroke is sent as a live filter (false) to the consignments listener on page 0
        // and to the agents listener on any other page.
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

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Blank or whitespace-only submissions are ignored. Other queries go to the same listeners
        // with true to mark a submitted search.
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

    @Override
    protected void onResume() {
        super.onResume();
        // The headers are reapplied on each resume so they use the current term settings, and the
        // activity registers again as the session's notification callback.
        tvTasks.setText(AppManager.replaceTaskTerms(this, getString(R.string.consignment), false, true));
        tvAgents.setText(AppManager.replaceAgentTerms(this, getString(R.string.agent), false, true));
        getAppSession().setNotificationCallback(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
