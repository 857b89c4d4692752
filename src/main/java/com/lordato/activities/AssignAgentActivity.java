/*
 * Lets the user pick a team, tags, a merchant and one or more agents for a task, then either sends
 * the assignment to the server or hands the selection back to the caller. onCreate parses the
 * incoming selection into assignAgentModel and starts either loadMerchants, which chains into
 * loadFleetDetails, or loadFleetDetails directly. Each fleet-details response is kept in
 * agentResponse and passed through populateLists and then setupAdapters, which build the displayed
 * lists, adapters, search watchers, filter chips and switches. Selection callbacks write into
 * assignAgentModel and re-query agents through loadAvailableFleets or loadFleetDetails, while
 * search callbacks filter the full lists on background tasks into per-section display lists that
 * loadFleetPage shows in pages. The assign button validates the auto-assign count and calls one of
 * three assignment requests when a job id was given, and otherwise returns the model as JSON.
 */
package com.lordato.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.operationsteam.manager.R;
import com.lordato.adapters.SelectableListAdapter;
import com.lordato.callbacks.FleetCallback;
import com.lordato.callbacks.ItemActionListener;
import com.lordato.models.FleetSearch.SearchFleetResponse;
import com.lordato.models.MerchantList.Merchant;
import com.lordato.models.MerchantList.MerchantDataList;
import com.lordato.models.UserLayoutFields.AutoAssign;
import com.lordato.models.fleetdetailmanager.AssignAgentModel;
import com.lordato.models.fleetdetailmanager.AssignAgentResponse;
import com.lordato.models.fleetdetailmanager.Fleet;
import com.lordato.models.fleetdetailmanager.Tags;
import com.lordato.models.fleetdetailmanager.Team;
import com.lordato.models.userdata.UserData;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.ApiResponse;
import com.lordato.retrofit2.RequestParams;
import com.lordato.session.AppManager;
import com.lordato.session.AppPreferences;
import com.lordato.utility.plugin.Logger;
import com.lordato.utility.plugin.MaterialEditText;
import com.lordato.utility.plugin.ProgressWheel;
import com.lordato.utils.AppUtils;
import com.lordato.utils.SearchTextWatcher;
import com.lordato.utils.TypefaceManager;
import com.lordato.customfield.FilterTagView;
import com.lordato.view.CustomImageSpan;
import com.lordato.view.FlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for every section. The list adapters and SearchTextWatcher instances report
 * back through the interface methods using the same type codes that refreshFilterChips switches
 * on, and one onClick handles every header, search, switch and button tap.
 */
public class AssignAgentActivity extends BaseActivity implements FleetCallback, ItemActionListener, View.OnClickListener {

    private TextView tvHeading;
    private MaterialEditText etTeamsSearch, etTagsSearch, etFleetsSearch, etMerchantSearch;

    private RelativeLayout rlGeofence;
    private AppCompatImageButton ibGeofence;
    private RelativeLayout rlConnectTask;
    private AppCompatImageButton ibConnectTask;
    private ImageView ivTeamsExpand, ivTagsExpand, ivFleetsExpand, ivMerchantExpand, ivTeamsSearch, ivTagsSearch, ivFleetsSearch, ivMerchantSearch;
    private TextView tvTeamsHeader, tvTagsHeader, tvFleetsHeader, tvMerchantHeader;
    private TextView tvTeamsNoResults, tvTagsNoResults, tvFleetsNoResults, tvMerchantNoResults;
    private Button btnAssignAgent;
    private RecyclerView rvTeamsList, rvTagsList, rvFleetsList, rvMerchantList;
    private LinearLayout llTeamsListMain, llTagsListMain, llFleetsListMain, llMerchantListMain, llTagsFilter;
    private RelativeLayout rlTeamsSearch, rlTagsSearch, rlFleetsSearch, rlMerchantSearch;
    private RelativeLayout rlTeamsMain, rlTagsMain, rlFleetsMain, rlMerchantMain;
    private FlowLayout flTeams, flTags, flFleets, flMerchant;
    private ProgressWheel pwTags, pwTeams, pwFleets, pwMerchant;
    /**
     * Full merchant list from loadMerchants, headed by an admin entry whose user id is 0. Merchant
     * searches filter from this list, and populateLists hides the merchant section when it holds
     * fewer than two entries.
     */
    private ArrayList<Merchant> merchantList = new ArrayList<>();
    /**
     * Working selection: team, tags, merchant, agents, geofence, auto-assign flags and count. It
     * is parsed from the selectedData extra and, when no job id is given, serialized back as the
     * activity result.
     */
    private AssignAgentModel assignAgentModel;
    /**
     * Latest getAllFleetDetails response. It is the master source of teams and agents that
     * searches filter from, and loadAvailableFleets replaces its agent list in place.
     */
    private AssignAgentResponse agentResponse;
    private UserData mUserData;
    /**
     * A non-empty mJobId puts the screen in server mode: the task id label shows, merchants may
     * load first, and the assign button posts a request instead of returning a result.
     */
    private String mJobId, mPickupDeliveryRelationship;
    /**
     * When false, the connected-task switch is shown (for logistics type 0) and starts on, which
     * routes assignment through assignRelatedAgent.
     */
    private boolean isSingleTask;
    private int logisticType;

    private static final String TAG = AssignAgentActivity.class.getSimpleName();
    /**
     * mJobStatus is sent back unchanged as job_status when the chosen agent equals prevFleetId.
     * prevFleetId is the agent passed in as fleet_id, or -1 when none was passed.
     */
    private int mJobStatus = 0;
    private int prevFleetId;
    private LinearLayout llAutoAssignment;
    private ImageView ivAutoAssignImage;
    private EditText etNumberOfAgents;
    private LinearLayout llNumberOfAgents;
    private View vAutoAssignChecked;
    /**
     * COUNT_THRESHOLD and WAIT_THRESHOLD configure every SearchTextWatcher created in
     * setupAdapters.
     */
    private static final int COUNT_THRESHOLD = 2;
    private static final int WAIT_THRESHOLD = 500;
    /**
     * Degrees the expand arrow turns on each open or close. HANDLER_DELAY is the wait in
     * milliseconds before a newly shown search field takes focus and opens the keyboard.
     */
    private static final float ROTATION_DEGREES = 180;
    private static final int HANDLER_DELAY = 300;
    /**
     * Auto-assign settings from the caller. getIsEnabled is the default, and getTeams holds a JSON
     * object keyed by team id whose is_enabled value overrides the default for a selected team.
     */
    private AutoAssign teams_data;

    private static final int SWITCH_OFF = R.drawable.switch_off;
    private static final int SWITCH_ON = R.drawable.switch_on;
    private static final int SWITCH_DISABLE = R.drawable.switch_disable;
    private NestedScrollView nestedScrollView;
    /**
     * tagsArrayList holds every tag from the response with its selection flag. tagsArrayListSearch
     * is the copy shown in the tag list, and searches replace its contents.
     */
    private ArrayList<Tags> tagsArrayListSearch, tagsArrayList = new ArrayList<>();
    /**
     * Displayed lists for teams, agents and merchants, created on first use in populateLists,
     * onItemAdded or loadMerchants. Searches clear and refill them; onFleetsLoaded instead swaps
     * in the agent list it receives.
     */
    private ArrayList<Team> teamsArrayListSearch;
    private ArrayList<Fleet> fleetsArrayListSearch;
    private ArrayList<Merchant> merchantArrayListSearch;
    private SelectableListAdapter teamAdapter, tagAdapter, fleetAdapter, merchantAdapter;
    /**
     * Gate for the scroll listener. It is cleared before the listener requests a page and set
     * again at the end of every loadFleetPage call.
     */
    private boolean recycleLoading = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_agent);
        // The incoming selection arrives as JSON and is parsed into assignAgentModel below, after
        // the other extras are read.
        String data = getIntent().getStringExtra("selectedData");
        teams_data = getIntent().getParcelableExtra("teams_data");
        mUserData = AppPreferences.getUserData(this);
        mJobId = getIntent().getStringExtra("job_id");
        mJobStatus = getIntent().getIntExtra("job_status", 0);
        // -1 when the caller sends no current agent, so any chosen agent counts as a change in
        // assignFleet and assignRelatedAgent.
        prevFleetId = getIntent().getIntExtra("fleet_id", -1);
        mPickupDeliveryRelationship = getIntent().getStringExtra("pickup_delivery_relationship");
        assignAgentModel = getGson().fromJson(data, AssignAgentModel.class);
        // With no extras at all, isSingleTask keeps its field default of false. With extras but no
        // is_single_task key, it becomes true.
        if (getIntent().getExtras() != null) {
            isSingleTask = getIntent().getExtras().getBoolean("is_single_task", true);
            logisticType = getIntent().getExtras().getInt("logistics_type", 0);
        }
        Logger.log(TAG, "is_single_task : " + isSingleTask);
        initViews();
        // Merchant flow applies when there is a job id, the merchant add-on is enabled, and the
        // user is neither merchant nor dispatcher. Merchants then load first and their success
        // handler starts loadFleetDetails. Otherwise fleet details load straight away without
        // clearing the incoming selection.
        if (!AppUtils.isNullOrEmpty(mJobId) && mUserData.getData().getMerchantAddOn() == 1 && mUserData.getData().getIsMerchant() == 0 && mUserData.getData().getIsDispatcher() == 0) {
            loadMerchants();
        } else {
            loadFleetDetails(true, false);
        }
        // The connected-task row appears only for logistics type 0 with more than one task.
        rlConnectTask.setVisibility(logisticType == 0 && !isSingleTask ? View.VISIBLE : View.GONE);
        // The drawable id is also stored as the view tag, because toggleConnectTask,
        // assignMerchant and the assign button read the switch state from the tag rather than from
        // the image.
        if (!isSingleTask) {
            ibConnectTask.setImageResource(R.drawable.switch_on);
            ibConnectTask.setTag(R.drawable.switch_on);
        } else {
            ibConnectTask.setImageResource(R.drawable.switch_off);
            ibConnectTask.setTag(R.drawable.switch_off);
        }
    }


    /**
     * Binds every view, sets the task id label and agent wording, gives each list a vertical
     * layout manager and registers this activity as the click listener. All four lists start
     * collapsed, and the auto-assign row stays hidden until setupAdapters knows whether
     * auto-assign applies.
     */
    private void initViews() {
        LinearLayout llBack = (LinearLayout) findViewById(R.id.header_common_ll_back);
        tvHeading = (TextView) findViewById(R.id.header_common_tv_heading);
        etTeamsSearch = (MaterialEditText) findViewById(R.id.assign_et_teams_search);
        etTagsSearch = (MaterialEditText) findViewById(R.id.assign_et_tags_search);
        etFleetsSearch = (MaterialEditText) findViewById(R.id.assign_et_fleets_search);

        ivTeamsExpand = (ImageView) findViewById(R.id.assign_iv_teams_expand_view);
        ivTagsExpand = (ImageView) findViewById(R.id.assign_iv_tags_expand_view);
        ivFleetsExpand = (ImageView) findViewById(R.id.assign_iv_fleets_expand_view);
        ivMerchantExpand = (ImageView) findViewById(R.id.assign_iv_merchant_expand_view);

        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        etMerchantSearch = (MaterialEditText) findViewById(R.id.assign_et_merchant_search);
        rlGeofence = (RelativeLayout) findViewById(R.id.assign_rl_geofence);
        ibGeofence = (AppCompatImageButton) findViewById(R.id.assign_ib_geofence);
        rlConnectTask = (RelativeLayout) findViewById(R.id.assign_rl_connected_task);
        ibConnectTask = (AppCompatImageButton) findViewById(R.id.assign_tb_connected_task);
        ivTeamsSearch = (ImageView) findViewById(R.id.assign_iv_teams_search);
        ivTagsSearch = (ImageView) findViewById(R.id.assign_iv_tags_search);
        ivFleetsSearch = (ImageView) findViewById(R.id.assign_iv_fleets_search);
        ivMerchantSearch = (ImageView) findViewById(R.id.assign_iv_merchant_search);


        tvTeamsHeader = (TextView) findViewById(R.id.assign_tv_teams_header);
        tvTagsHeader = (TextView) findViewById(R.id.assign_tv_tags_header);
        tvFleetsHeader = (TextView) findViewById(R.id.assign_tv_fleet_header);
        tvMerchantHeader = (TextView) findViewById(R.id.assign_tv_merchant_header);

        llTeamsListMain = (LinearLayout) findViewById(R.id.assign_ll_team_list);
        llTagsFilter = (LinearLayout) findViewById(R.id.assign_ll_tags_filters);

        llTagsListMain = (LinearLayout) findViewById(R.id.assign_ll_tags_list);
        llFleetsListMain = (LinearLayout) findViewById(R.id.assign_ll_fleets_list);
        llMerchantListMain = (LinearLayout) findViewById(R.id.assign_ll_merchant_list);
        rlTeamsMain = (RelativeLayout) findViewById(R.id.assign_rl_teams_main);
        rlTagsMain = (RelativeLayout) findViewById(R.id.assign_rl_tags_main);
        rlFleetsMain = (RelativeLayout) findViewById(R.id.assign_rl_fleet_main);
        rlMerchantMain = (RelativeLayout) findViewById(R.id.assign_rl_merchant_main);

        rlTeamsSearch = (RelativeLayout) findViewById(R.id.assign_rl_teams_search);
        rlTagsSearch = (RelativeLayout) findViewById(R.id.assign_rl_tags_search);
        rlFleetsSearch = (RelativeLayout) findViewById(R.id.assign_rl_fleets_search);
        rlMerchantSearch = (RelativeLayout) findViewById(R.id.assign_rl_merchant_search);

        flTeams = (FlowLayout) findViewById(R.id.assign_fl_teams_filters);
        flTags = (FlowLayout) findViewById(R.id.assign_fl_tags_filters);
        flFleets = (FlowLayout) findViewById(R.id.assign_fl_fleets_filters);
        flMerchant = (FlowLayout) findViewById(R.id.assign_fl_merchant_filters);

        pwTags = (ProgressWheel) findViewById(R.id.assign_pw_tags);
        pwTeams = (ProgressWheel) findViewById(R.id.assign_pw_teams);
        pwFleets = (ProgressWheel) findViewById(R.id.assign_pw_fleets);
        pwMerchant = (ProgressWheel) findViewById(R.id.assign_pw_merchant);

        tvTeamsNoResults = (TextView) findViewById(R.id.assign_tv_teams_no_results);
        tvTagsNoResults = (TextView) findViewById(R.id.assign_tv_tags_no_results);
        tvFleetsNoResults = (TextView) findViewById(R.id.assign_tv_fleets_no_results);
        tvMerchantNoResults = (TextView) findViewById(R.id.assign_tv_merchant_no_results);

        btnAssignAgent = (Button) findViewById(R.id.assign_btn_assign_agent);

        rvTeamsList = (RecyclerView) findViewById(R.id.assign_rv_teams_list);
        rvTagsList = (RecyclerView) findViewById(R.id.assign_rv_tags_list);
        rvFleetsList = (RecyclerView) findViewById(R.id.assign_rv_fleets_list);
        rvMerchantList = (RecyclerView) findViewById(R.id.assign_rv_merchant_list);
        llAutoAssignment = (LinearLayout) findViewById(R.id.llAutoAssignment);
        vAutoAssignChecked = findViewById(R.id.v_auto_assign_checked);
        ivAutoAssignImage = (ImageView) findViewById(R.id.ivAutoAssignImage);
        etNumberOfAgents = (EditText) findViewById(R.id.assign_et_no_of_agents);
        llNumberOfAgents = (LinearLayout) findViewById(R.id.llNumberOfAgents);

        TextView tvTaskIdLabel = findViewById(R.id.tvTaskIdLabel);
        // INVISIBLE rather than GONE keeps the label's space in the layout when there is no job
        // id.
        if (!AppUtils.isNullOrEmpty(mJobId)) {
            tvTaskIdLabel.setVisibility(View.VISIBLE);
            tvTaskIdLabel.setText(AppManager.replaceTaskTerms(this, getString(R.string.task_id), true, true) + ": " + mJobId);
        } else {
            tvTaskIdLabel.setVisibility(View.INVISIBLE);
        }
        // replaceAgentTerms swaps the configured wording in for the generic agent string; the
        // header and button texts are built with the same call.
        etFleetsSearch.setHint(AppManager.replaceAgentTerms(this, getString(R.string.agent), false, true));
        TextView tvNumberOfAgentLabel = findViewById(R.id.tvNumberOfAgentLabel);
        tvNumberOfAgentLabel.setText(AppManager.replaceAgentTerms(this, getString(R.string.no_of_agent), false, true));
        rvTeamsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvTagsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvFleetsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvMerchantList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        AppUtils.setAllOnClickListener(this, llBack, ivTagsExpand, ivTeamsExpand, ivFleetsExpand, ivMerchantExpand, ivTagsSearch, ivTeamsSearch, ivFleetsSearch,
                ivMerchantSearch, btnAssignAgent, llTagsFilter, rlConnectTask, rlGeofence, llAutoAssignment);
        // Starting collapsed means the first tap on each expand arrow takes the opening branch of
        // the click handler and of animateExpand.
        AppUtils.setAllVisibility(View.GONE, llTeamsListMain, llTagsListMain, llFleetsListMain, llMerchantListMain);
        hideAutoAssign();
        loadAutoAssignImage();

    }

    /**
     * Flips the connected-task switch. The tag, not the image, is the state that the assignment
     * code checks.
     */
    private void toggleConnectTask() {
        if (((int) ibConnectTask.getTag() == R.drawable.switch_on)) {
            ibConnectTask.setImageResource(R.drawable.switch_off);
            ibConnectTask.setTag(R.drawable.switch_off);
        } else {
            ibConnectTask.setImageResource(R.drawable.switch_on);
            ibConnectTask.setTag(R.drawable.switch_on);
        }
    }


    private void hideAutoAssign() {
        AppUtils.setAllVisibility(View.GONE, llAutoAssignment, llNumberOfAgents);
    }


    /**
     * The visibility of vAutoAssignChecked is the on/off state. Turning off sets autoFleet to 0
     * and the count to 1. Turning on sets autoFleet to 1, clears every agent's selection flag in
     * the displayed list, repaints the first page and drops chosen agents, because auto-assign and
     * manual picks exclude each other here and in onFleetsLoaded.
     */
    private void toggleAutoAssign() {

        if (vAutoAssignChecked.getVisibility() == View.VISIBLE) {
            AppUtils.setAllVisibility(View.GONE, vAutoAssignChecked, llNumberOfAgents);
            assignAgentModel.autoFleet = 0;
            assignAgentModel.setNumberOfAgents(1);
        } else {
            AppUtils.setAllVisibility(View.VISIBLE, vAutoAssignChecked, llNumberOfAgents);
            assignAgentModel.autoFleet = 1;
            for (int i = 0; i < fleetsArrayListSearch.size(); i++) {
                fleetsArrayListSearch.get(i).setIsFleetSelected(0);
            }
            loadFleetPage(true);
            assignAgentModel.setFleetArrayList(null);
            // The count field wins when it has text. For example, "3" stores 3 and the field is
            // rewritten as 3. An empty field with a stored count of 0 is shown as 1, while the
            // model keeps 0 until the assign button parses the field.
            if (!AppUtils.isTextEmpty(etNumberOfAgents)) {
                assignAgentModel.setNumberOfAgents(AppUtils.parseIntSafe(AppUtils.getText(etNumberOfAgents)));
            }
            if (assignAgentModel.getNumberOfAgents() == 0) {
                etNumberOfAgents.setText("1");
            } else {
                etNumberOfAgents.setText(String.valueOf(assignAgentModel.getNumberOfAgents()));
            }
        }
        // Switching on drops the chosen agents, so the agent chips are redrawn and the button text
        // follows the new mode.
        refreshFilterChips(2);
        updateAssignButton();
    }


    /**
     * Builds the agent section header from the configured agent term followed by agent_total
     * filled with the displayed agent count. Only the suffix, from the end of the term to the end
     * of the text, gets the light typeface and the color span. For a 5-character term in a
     * 10-character header, both spans cover offsets 5 to 10.
     */
    private void updateFleetHeader() {
        String string = AppManager.replaceAgentTerms(this, getString(R.string.agent), false, true);
        final String headerText = string + getString(R.string.agent_total, fleetsArrayListSearch.size());
        Spannable wordToSpan = new SpannableString(headerText);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#88000000"));
        wordToSpan.setSpan(new CustomImageSpan("", TypefaceManager.getLightTypeface(this)), string.length(), headerText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordToSpan.setSpan(foregroundColorSpan, string.length(), headerText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvFleetsHeader.setText(wordToSpan);
    }

    /**
     * Chooses the button text and visibility from the chosen agents. manualFleet is reset first so
     * that only the no-agent, no-job branch below can set it; setupAdapters later reads that flag.
     */
    private void updateAssignButton() {

        String buttonText = getString(R.string.assign_agent_tv_assign_to);

        ArrayList<Fleet> fleetArrayList = assignAgentModel.getFleetArrayList();
        assignAgentModel.manualFleet = false;
        if (fleetArrayList == null || fleetArrayList.isEmpty()) {
            // With a job id and no agent chosen, the button shows in two cases: a team is chosen
            // among more than one available team, or a merchant is chosen by a user with the
            // merchant add-on who is neither dispatcher nor merchant. Otherwise it is hidden.
            if (!AppUtils.isNullOrEmpty(mJobId)) {
                UserData userData = AppPreferences.getUserData(activity);
                if ((assignAgentModel.getTeam() != null && assignAgentModel.getTeam().getTeamId() != null && agentResponse != null && agentResponse.getData() != null && agentResponse.getData().getTeams() != null
                        && agentResponse.getData().getTeams().size() > 1) || (assignAgentModel.getMerchant() != null && userData.getData().getMerchantAddOn() == 1 && userData.getData().getIsDispatcher() == 0 && userData.getData().getIsMerchant() == 0)) {
                    buttonText = getString(R.string.assign_agent);
                    btnAssignAgent.setText(buttonText);
                    btnAssignAgent.setVisibility(View.VISIBLE);
                } else {
                    btnAssignAgent.setVisibility(View.GONE);
                }
            } else {
                // Without a job id the button always shows. It uses the auto-assign wording when
                // auto-assign is available and on; otherwise it uses the manual wording and sets
                // manualFleet.
                if (assignAgentModel.hasAutoAssign && assignAgentModel.autoFleet == 1) {
                    buttonText = getString(R.string.assign_agent_tv_assign_auto);
                } else {
                    buttonText = getString(R.string.assign_agent_tv_assign_manual);
                    assignAgentModel.manualFleet = true;
                }
                btnAssignAgent.setText(buttonText);
                btnAssignAgent.setVisibility(View.VISIBLE);
            }
        } else {
            // One agent gives the assign-to prefix plus that agent's username. More agents give
            // assign_text, the count and the agent term, so 3 agents produce assign_text + " 3 " +
            // term.
            if (fleetArrayList.size() == 1) {
                buttonText = buttonText + fleetArrayList.get(0).getUsername();
            } else {
                buttonText = getString(R.string.assign_text) + " " + fleetArrayList.size() + " " + AppManager.replaceAgentTerms(this, getString(R.string.agent), false, true);
            }
            btnAssignAgent.setText(buttonText);
            btnAssignAgent.setVisibility(View.VISIBLE);
        }
    }


    /**
     * load Auto Assign image
     */
    private void loadAutoAssignImage() {

        // Glide decodes the launcher icon into a center-cropped bitmap, and the target wraps it in
        // a circular RoundedBitmapDrawable before setting it on ivAutoAssignImage.
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().centerCrop();
        com.bumptech.glide.Glide.with(this).asBitmap().apply(options).load(R.mipmap.ic_launcher).into(new com.bumptech.glide.request.target.BitmapImageViewTarget(ivAutoAssignImage) {
            @Override
            protected void setResource(Bitmap resource) {
                androidx.core.graphics.drawable.RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(AssignAgentActivity.this.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                ivAutoAssignImage.setImageDrawable(circularBitmapDrawable);
            }
        });

    }

    /**
     * Re-queries agents for the current team, tags, location and merchant after a filter change,
     * but first decides hasAutoAssign. A selected team with its own entry in teams_data uses that
     * entry's is_enabled; otherwise the global is_enabled applies. With no teams_data, or a JSON
     * failure, the flag keeps its previous value.
     */
    private void loadAvailableFleets() {
        if (teams_data != null && teams_data.getTeams() != null && assignAgentModel.getTeam() != null) {
            try {
                // getTeams() is re-parsed from its string form, so a value whose toString is not a
                // JSON object lands in the catch and leaves hasAutoAssign untouched.
                JSONObject teamsObject = new JSONObject(teams_data.getTeams().toString());
                if (assignAgentModel.getTeam().getIsTeamSelected() == 1 && teamsObject.has(assignAgentModel.getTeam().getTeamId().toString())) {
                    int auto_assign_on = teamsObject.getJSONObject(assignAgentModel.getTeam().getTeamId().toString()).getInt("is_enabled");
                    assignAgentModel.hasAutoAssign = auto_assign_on == 1;
                } else {
                    assignAgentModel.hasAutoAssign = teams_data.getIsEnabled() == 1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (teams_data != null) {
            assignAgentModel.hasAutoAssign = teams_data.getIsEnabled() == 1;
        }


        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", AppPreferences.getAccessToken(this));
        params.put("app_device_type", "256");
        params.put("gzip", "1");
        if (assignAgentModel.getTeam() != null && assignAgentModel.getTeam().getTeamId() != null) {
            params.put("team_id", String.valueOf(assignAgentModel.getTeam().getTeamId()));
        }
        if (assignAgentModel.getTags() != null && assignAgentModel.getTags().size() > 0) {
            // Joins tags with commas. The starting "," is overwritten at index 0, so ["a","b","c"]
            // becomes "a,b,c".
            String arrTag = ",";
            for (int i = 0; i < assignAgentModel.getTags().size(); i++) {
                if (i == 0)
                    arrTag = assignAgentModel.getTags().get(i);
                else
                    arrTag = arrTag + "," + assignAgentModel.getTags().get(i);
            }
            params.put("tags", arrTag);
        }
        // Geofence and coordinates are sent only when both latitude and longitude are present,
        // matching setupAdapters, which disables the geofence switch otherwise.
        if (!AppUtils.isNullOrEmpty(assignAgentModel.lati) && !AppUtils.isNullOrEmpty(assignAgentModel.longi)) {
            params.put("geofence", assignAgentModel.isGeofenceEnabled() ? "1" : "0");
            params.put("latitude", "" + assignAgentModel.lati);
            params.put("longitude", "" + assignAgentModel.longi);
        }
        if (assignAgentModel.getMerchant() != null) {
            params.put("merchant_id", assignAgentModel.getMerchant().getUserId().toString());
        }

        params.put("type", "2");
        ApiClient.getApi(this).getAvailableFleets(params).enqueue(new ApiCallback<SearchFleetResponse>(this, true, false) {
            @Override
            public void onError(ApiError error) {
                if (agentResponse != null && agentResponse.getData() != null && !AppUtils.isNullOrEmptyList(agentResponse.getData().getFleets())) {
                    agentResponse.getData().getFleets().clear();
                }
                if (fleetsArrayListSearch != null) {
                    fleetsArrayListSearch.clear();
                }
                loadFleetPage(true);
                assignAgentModel.setFleetArrayList(null);
                // Setting the checkmark's visibility before calling toggleAutoAssign forces the
                // outcome. GONE makes the toggle switch auto-assign on; VISIBLE makes it switch
                // off with a count of 1.
                if (assignAgentModel.hasAutoAssign) {
                    showAutoAssign();
                    vAutoAssignChecked.setVisibility(View.GONE);
                    toggleAutoAssign();
                } else {
                    hideAutoAssign();
                    vAutoAssignChecked.setVisibility(View.VISIBLE);
                    toggleAutoAssign();
                }
                updateFleetHeader();
                if (llFleetsListMain.getVisibility() == View.VISIBLE) {
                    ivFleetsExpand.performClick();
                }
            }

            @Override
            public void onSuccess(SearchFleetResponse response) {
                // Fresh results start unselected, consistent with the chosen agents being dropped
                // a few lines below.
                for (int i = 0; i < response.getData().size(); i++) {
                    response.getData().get(i).setIsFleetSelected(0);
                }
                // The old agent list is cleared and replaced inside agentResponse. The displayed
                // list is then refilled from the new one before the first page is drawn.
                agentResponse.getData().getFleets().clear();
                agentResponse.getData().setFleets(response.getData());
                fleetsArrayListSearch.clear();
                fleetsArrayListSearch.addAll(agentResponse.getData().getFleets());
                loadFleetPage(true);
                assignAgentModel.setFleetArrayList(null);
                if (assignAgentModel.hasAutoAssign) {
                    showAutoAssign();
                    vAutoAssignChecked.setVisibility(View.GONE);
                    toggleAutoAssign();
                } else {
                    hideAutoAssign();
                    vAutoAssignChecked.setVisibility(View.VISIBLE);
                    toggleAutoAssign();
                }
                updateFleetHeader();
                // An empty result collapses an open agent list. Otherwise the agent chips are
                // redrawn, which leaves them empty because the selection was just cleared.
                if (response.getData().isEmpty()) {
                    if (llFleetsListMain.getVisibility() == View.VISIBLE) {
                        ivFleetsExpand.performClick();
                    }
                } else {
                    refreshFilterChips(2);
                }
            }
        });
    }

    /**
     * Keeps items whose display name contains every space-separated word of the query, compared in
     * lowercase with the English locale. For "jo sm", "John Smith" is kept and "John Doe" is
     * dropped. An empty query splits into one empty word, which every name contains, so all items
     * pass. Types other than the four handled get an empty name.
     */
    private <T> List<T> filterBySearch(final String searchString, List<T> items) {
        final List<T> idList = new ArrayList<>();
        for (T item : items) {
            final String searchStrings[] = searchString.toLowerCase(Locale.ENGLISH).split(" ");
            String name;
            if (item instanceof Fleet) {
                name = ((Fleet) item).getUsername();
            } else if (item instanceof Tags) {
                name = ((Tags) item).getTagName();
            } else if (item instanceof Team) {
                name = ((Team) item).getTeamName();
            } else if (item instanceof Merchant) {
                name = ((Merchant) item).getUsername();
            } else {
                name = "";
            }
            boolean found = false;
            // found ends true only if no word fails; the first miss sets it false and stops the
            // loop.
            for (final String text : searchStrings) {
                if (name.toLowerCase(Locale.ENGLISH).contains(text)) {
                    found = true;
                } else {
                    found = false;
                    break;
                }
            }
            if (found) {
                idList.add(item);
            }
        }
        return idList;
    }

    private void showAutoAssign() {
        AppUtils.setAllVisibility(View.VISIBLE, llAutoAssignment);
    }

    /**
     * Turns agentResponse into selection-aware display lists. Tags get flags from the model's tag
     * names, and teams and agents get flags from the model's team and agents. The agent list is
     * sorted before being copied. Must run before setupAdapters, which builds adapters on these
     * lists.
     */
    private void populateLists() {
        if (tagsArrayListSearch == null) {
            tagsArrayListSearch = new ArrayList<>();
        }
        if (teamsArrayListSearch == null) {
            teamsArrayListSearch = new ArrayList<>();
        }
        if (fleetsArrayListSearch == null) {
            fleetsArrayListSearch = new ArrayList<>();
        }
        if (merchantArrayListSearch == null) {
            merchantArrayListSearch = new ArrayList<>();
        }
        tagsArrayList.clear();
        for (String tag : agentResponse.getData().getTags()) {
            tagsArrayList.add(new Tags(tag, 0));
        }
        // Matching uses indexOf with a new Tags(name, 0), so a model tag is marked only when
        // Tags.equals considers the two equal.
        for (int i = 0; i < assignAgentModel.getTags().size(); i++) {
            int indexNew = tagsArrayList.indexOf(new Tags(assignAgentModel.getTags().get(i), 0));
            if (indexNew > -1) {
                tagsArrayList.get(indexNew).setIsTagsSelected(1);
            }
        }
        // Fewer than two merchants (at most the admin entry) hides the merchant section entirely.
        if (merchantList == null || merchantList.isEmpty() || merchantList.size() == 1) {
            hideViews(rlMerchantMain, llMerchantListMain);
        } else {
            showViews(rlMerchantMain);
        }
        // A single team is selected automatically and written into the model; setupAdapters hides
        // the team section in that case.
        if (agentResponse.getData().getTeams().size() == 1) {
            agentResponse.getData().getTeams().get(0).setIsTeamSelected(1);
            assignAgentModel.setTeam(agentResponse.getData().getTeams().get(0));
        } else {
            for (int i = 0; i < agentResponse.getData().getTeams().size(); i++) {
                agentResponse.getData().getTeams().get(i).setIsTeamSelected(0);
                // With several teams every flag is reset. Only the team whose id equals the
                // model's team id is marked, both on the list entry and on the model's own Team.
                if (assignAgentModel.getTeam() != null && assignAgentModel.getTeam().getTeamId() != null && assignAgentModel.getTeam().getTeamId().equals(agentResponse.getData().getTeams().get(i).getTeamId())) {
                    assignAgentModel.getTeam().setIsTeamSelected(1);
                    agentResponse.getData().getTeams().get(i).setIsTeamSelected(1);
                }
            }
        }
        // Agents are marked by comparing the int values of their ids with each chosen agent; a
        // chosen agent with a null id is skipped.
        for (int i = 0; i < agentResponse.getData().getFleets().size(); i++) {
            agentResponse.getData().getFleets().get(i).setIsFleetSelected(0);
            if (assignAgentModel.getFleetArrayList() != null && !assignAgentModel.getFleetArrayList().isEmpty()) {
                for (Fleet fleet : assignAgentModel.getFleetArrayList()) {
                    if (fleet.getFleetId() != null && fleet.getFleetId().intValue() == agentResponse.getData().getFleets().get(i).getFleetId().intValue()) {
                        agentResponse.getData().getFleets().get(i).setIsFleetSelected(1);
                    }
                }
            }
        }
        // The cast list is agentResponse's own list, so the sorts also reorder the master list
        // that searches read. Collections.sort is stable, so sorting by distance and then by
        // status groups agents by status with nearer ones first in each group. A(status 1,
        // distance 2), B(status 0, distance 5) and C(status 0, distance 1) end as C, B, A.
        ArrayList<Fleet> fleetList = (ArrayList<Fleet>) agentResponse.getData().getFleets();
        Collections.sort(fleetList, new Comparator<Fleet>() {
            public int compare(Fleet o1, Fleet o2) {
                return o1.getDistance().compareTo(o2.getDistance());
            }
        });
        Collections.sort(fleetList, new Comparator<Fleet>() {
            public int compare(Fleet o1, Fleet o2) {
                return o1.getStatus().compareTo(o2.getStatus());
            }
        });
        // Display lists are cleared and refilled in place rather than reassigned.
        teamsArrayListSearch.clear();
        teamsArrayListSearch.addAll(agentResponse.getData().getTeams());
        tagsArrayListSearch.clear();
        tagsArrayListSearch.addAll(tagsArrayList);
        fleetsArrayListSearch.clear();
        fleetsArrayListSearch.addAll(fleetList);
    }

    /**
     * Rebuilds all four adapters and search watchers after every fleet-details load. It then sets
     * section visibility, chips, the geofence switch and the auto-assign state from the model, and
     * finishes with the button, header and scroll listener.
     */
    private void setupAdapters() {
        tvHeading.setText(AppManager.replaceAgentTerms(this, getString(R.string.assign_agent_title), true, true));
        teamAdapter = new SelectableListAdapter(this, 0, teamsArrayListSearch, this);
        tagAdapter = new SelectableListAdapter(1, this, this, tagsArrayListSearch);
        // The agent adapter starts empty and loadFleetPage fills it in pages from
        // fleetsArrayListSearch. Its last argument is whether mJobId is null.
        fleetAdapter = new SelectableListAdapter(this, 2, this, new ArrayList<Fleet>(), (mJobId == null));
        merchantAdapter = new SelectableListAdapter(this, 3, this, merchantArrayListSearch);
        loadFleetPage(true);
        rvTeamsList.setAdapter(teamAdapter);
        rvTagsList.setAdapter(tagAdapter);
        rvFleetsList.setAdapter(fleetAdapter);
        rvMerchantList.setAdapter(merchantAdapter);
        rvTeamsList.setNestedScrollingEnabled(false);
        rvTagsList.setNestedScrollingEnabled(false);
        rvFleetsList.setNestedScrollingEnabled(false);
        rvMerchantList.setNestedScrollingEnabled(false);
        // Each watcher gets its section's type code and this activity as listener; these are the
        // same codes the search callbacks switch on.
        SearchTextWatcher teamTextWatcher = new SearchTextWatcher(etTeamsSearch, 0, this);
        teamTextWatcher.setSuggestCountThreshold(COUNT_THRESHOLD);
        teamTextWatcher.setSuggestWaitThreshold(WAIT_THRESHOLD);
        SearchTextWatcher tagTextWatcher = new SearchTextWatcher(etTagsSearch, 1, this);
        tagTextWatcher.setSuggestCountThreshold(COUNT_THRESHOLD);
        tagTextWatcher.setSuggestWaitThreshold(WAIT_THRESHOLD);
        SearchTextWatcher fleetTextWatcher = new SearchTextWatcher(etFleetsSearch, 2, this);
        fleetTextWatcher.setSuggestCountThreshold(COUNT_THRESHOLD);
        fleetTextWatcher.setSuggestWaitThreshold(WAIT_THRESHOLD);
        SearchTextWatcher merchantTextWatcher = new SearchTextWatcher(etMerchantSearch, 3, this);
        merchantTextWatcher.setSuggestCountThreshold(COUNT_THRESHOLD);
        merchantTextWatcher.setSuggestWaitThreshold(WAIT_THRESHOLD);

        // An open section is collapsed through its own expand arrow before it is hidden, so its
        // arrow and visibility state go through the normal close path.
        if (agentResponse.getData().getTeams().size() == 1) {
            if (llTeamsListMain.getVisibility() == View.VISIBLE) {
                ivTeamsExpand.performClick();
            }
            hideViews(rlTeamsMain);
        } else {
            showViews(rlTeamsMain);
            refreshFilterChips(0);
        }

        if (tagsArrayList.isEmpty()) {
            if (llTagsListMain.getVisibility() == View.VISIBLE) {
                ivTagsExpand.performClick();
            }
            hideViews(rlTagsMain);
        } else {
            showViews(rlTagsMain);
            refreshFilterChips(1);
        }

        // The agent section itself stays visible even with no agents; only its open list is
        // collapsed.
        if (fleetsArrayListSearch.isEmpty()) {
            if (llFleetsListMain.getVisibility() == View.VISIBLE) {
                ivFleetsExpand.performClick();
            }
        } else {
            refreshFilterChips(2);
        }

        // Without both coordinates, geofencing is forced off and the row is disabled, so it
        // receives no clicks. With both, the switch mirrors the model, and an off state is written
        // back as 0.
        if (AppUtils.isNullOrEmpty(assignAgentModel.longi)
                || AppUtils.isNullOrEmpty(assignAgentModel.lati)) {
            assignAgentModel.setGeoFence(0);
            rlGeofence.setEnabled(false);
            ibGeofence.setImageResource(R.drawable.switch_disable);
        } else {
            if (assignAgentModel.isGeofenceEnabled()) {
                ibGeofence.setImageResource(R.drawable.switch_on);
                rlGeofence.setEnabled(true);
            } else {
                ibGeofence.setImageResource(R.drawable.switch_off);
                assignAgentModel.setGeoFence(0);
                rlGeofence.setEnabled(true);
            }
        }
        if (assignAgentModel.hasAutoAssign) {
            showAutoAssign();
        } else {
            hideAutoAssign();
        }
        // Auto-assign is shown on when it is available and already chosen, with a count of 0
        // displayed as 1. It is off when agents are chosen or when updateAssignButton recorded
        // manual mode. Otherwise it is switched on by default when available, and left off when
        // not.
        if (assignAgentModel.hasAutoAssign && assignAgentModel.autoFleet == 1) {
            etNumberOfAgents.setText(String.valueOf(assignAgentModel.getNumberOfAgents() == 0 ? 1 : assignAgentModel.getNumberOfAgents()));
            AppUtils.setAllVisibility(View.VISIBLE, vAutoAssignChecked, llNumberOfAgents);
        } else if (assignAgentModel.getFleetArrayList() != null && !assignAgentModel.getFleetArrayList().isEmpty()) {
            AppUtils.setAllVisibility(View.GONE, llNumberOfAgents, vAutoAssignChecked);
        } else if (assignAgentModel.manualFleet) {
            AppUtils.setAllVisibility(View.GONE, llNumberOfAgents, vAutoAssignChecked);
        } else {
            if (assignAgentModel.hasAutoAssign && assignAgentModel.autoFleet == 0) {
                etNumberOfAgents.setText(String.valueOf(assignAgentModel.getNumberOfAgents() == 0 ? 1 : assignAgentModel.getNumberOfAgents()));
                assignAgentModel.autoFleet = 1;
                AppUtils.setAllVisibility(View.VISIBLE, llNumberOfAgents, vAutoAssignChecked);
            } else {
                AppUtils.setAllVisibility(View.GONE, llNumberOfAgents, vAutoAssignChecked);
            }
        }
        // The button text depends on the auto-assign state settled just above, so it is updated
        // after it.
        updateAssignButton();
        updateFleetHeader();
        setupScrollListener();
    }

    // type: 0 = teams, 1 = tags, 2 = agents, 3 = merchants
    private void refreshFilterChips(int type) {
        // Each case wipes its chip row and redraws it from assignAgentModel; a chip's close action
        // undoes that selection and reloads the data that depends on it.
        switch (type) {
            case 0:
                flTeams.removeAllViews();
                if (assignAgentModel.getTeam() != null && assignAgentModel.getTeam().getTeamId() != null && assignAgentModel.getTeam().getIsTeamSelected() == 1) {
                    // Dispatchers get a chip id of -1 instead of the team id; the close handler
                    // below does not read the index.
                    View filterView = new FilterTagView(this, mUserData.getData().getIsDispatcher() == 1 ? -1 : assignAgentModel.getTeam().getTeamId(), new FilterTagView.OnIndexTagClickListener() {
                        @Override
                        public void onIndexTagClick(int index, View view) {
                            flTeams.removeView(view);
                            int indexNew = teamsArrayListSearch.indexOf(assignAgentModel.getTeam());
                            if (indexNew > -1) {
                                teamsArrayListSearch.get(indexNew).setIsTeamSelected(0);
                                teamAdapter.setTeamArrayList(teamsArrayListSearch);
                            }
                            // An empty Team rather than null keeps getTeam() non-null. The null
                            // checks on getTeamId elsewhere treat it as no team.
                            assignAgentModel.setTeam(new Team());
                            loadAvailableFleets();
                            updateAssignButton();
                        }
                    }).setFilterText(assignAgentModel.getTeam().getTeamName());
                    flTeams.addView(filterView);
                }
                break;

            case 1:
                llTagsFilter.setVisibility(View.VISIBLE);
                flTags.removeAllViews();
                if (assignAgentModel.getTags() != null && assignAgentModel.getTags().size() > 0) {
                    // Only the tag at index 0 gets a chip. The llTagsFilter row, which opens the
                    // tag list on tap, ends up visible only when more than one tag is selected.
                    for (int i = 0; i < 1; i++) {
                        View filterView = new FilterTagView(this, assignAgentModel.getTags().get(i), new FilterTagView.OnStringTagClickListener() {
                            @Override
                            public void onStringTagClick(String itemId, View view) {
                                flTags.removeView(view);
                                int indexNew = tagsArrayListSearch.indexOf(new Tags(itemId, 0));
                                if (indexNew > -1) {
                                    tagsArrayListSearch.get(indexNew).setIsTagsSelected(0);
                                    tagAdapter.setTagsArrayList(tagsArrayListSearch);
                                }
                                ArrayList<String> tagList = assignAgentModel.getTags();
                                // The tag is removed from the model's own list. The chips, the
                                // button and the agent query then follow the smaller tag set.
                                tagList.remove(itemId);
                                assignAgentModel.setTags(tagList);
                                refreshFilterChips(1);
                                updateAssignButton();
                                loadAvailableFleets();
                            }
                        }).setFilterText(assignAgentModel.getTags().get(i));
                        flTags.addView(filterView);
                    }
                }
                if (assignAgentModel.getTags() != null && assignAgentModel.getTags().size() > 1) {
                    llTagsFilter.setVisibility(View.VISIBLE);
                } else {
                    llTagsFilter.setVisibility(View.GONE);
                }
                break;

            case 2:
                flFleets.removeAllViews();
                if (assignAgentModel.getFleetArrayList() != null && !assignAgentModel.getFleetArrayList().isEmpty()) {
                    for (int i = 0; i < assignAgentModel.getFleetArrayList().size(); i++) {
                        // One chip is drawn per chosen agent, keyed by its fleet id.
                        View filterView = new FilterTagView(this, assignAgentModel.getFleetArrayList().get(i).getFleetId(), new FilterTagView.OnIndexTagClickListener() {
                            @Override
                            public void onIndexTagClick(int index, View view) {
                                // An index of -1 only refreshes the button. Otherwise the
                                // displayed list is rebuilt from the full agent list, the agent is
                                // unselected there and removed from the model, and the first page
                                // and the chips are redrawn.
                                if (index != -1) {
                                    flFleets.removeView(view);
                                    fleetsArrayListSearch.clear();
                                    fleetsArrayListSearch.addAll(agentResponse.getData().getFleets());
                                    for (int i = 0; i < fleetsArrayListSearch.size(); i++) {
                                        if (fleetsArrayListSearch.get(i).getFleetId().equals(index)) {
                                            fleetsArrayListSearch.get(i).setIsFleetSelected(0);
                                        }
                                    }
                                    // Only the first match is removed; the break ends the loop
                                    // right after removal, before the iterator touches the changed
                                    // list.
                                    for (Fleet fleet : assignAgentModel.getFleetArrayList()) {
                                        if (fleet.getFleetId().equals(index)) {
                                            assignAgentModel.getFleetArrayList().remove(fleet);
                                            break;
                                        }
                                    }
                                    loadFleetPage(true);
                                    refreshFilterChips(2);
                                }
                                updateAssignButton();
                            }
                        }).setFilterText(assignAgentModel.getFleetArrayList().get(i).getUsername());
                        flFleets.addView(filterView);
                    }
                }
                break;
            case 3:
                flMerchant.removeAllViews();
                if (assignAgentModel.getMerchant() != null) {
                    // Closing the merchant chip clears the flag on the matching merchant and the
                    // model's merchant. It then reloads fleet details with clearList true, which
                    // also resets team, tags and agents.
                    View filterView = new FilterTagView(this, assignAgentModel.getMerchant().getUserId(), new FilterTagView.OnIndexTagClickListener() {
                        @Override
                        public void onIndexTagClick(int index, View view) {
                            flMerchant.removeView(view);
                            for (int i = 0; i < merchantArrayListSearch.size(); i++) {
                                Merchant merchant = merchantArrayListSearch.get(i);
                                if (merchant.getUserId().equals(assignAgentModel.getMerchant().getUserId())) {
                                    merchant.setIsMerchantSelected(0);
                                    merchantArrayListSearch.set(i, merchant);
                                    merchantAdapter.setMerchantArrayList(merchantArrayListSearch);
                                    break;
                                }
                            }
                            assignAgentModel.setMerchant(null);
                            loadFleetDetails(false, true);
                            updateAssignButton();
                        }
                    }).setFilterText(assignAgentModel.getMerchant().getUsername());
                    flMerchant.addView(filterView);
                }
                break;
        }
    }

    /**
     * Pages agents as the outer scroll view reaches its bottom. diff is the content height minus
     * the viewport height, so with 2000 px of content in an 800 px view, a downward scroll
     * reaching 1200 qualifies.
     */
    private void setupScrollListener() {
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                View view = v.getChildAt(v.getChildCount() - 1);
                if (view != null) {
                    int diff = view.getMeasuredHeight() - v.getMeasuredHeight();
                    if (scrollY >= diff && (scrollY > oldScrollY)) {
                        LinearLayoutManager manager = (LinearLayoutManager) rvFleetsList.getLayoutManager();
                        if (manager != null && recycleLoading) {
                            // The sum of laid-out children and the first visible position stands
                            // for the position after the last visible item. When it reaches the
                            // item count and the gate is open, the next page is appended.
                            int lastVisiblePosition = manager.getChildCount() + manager.findFirstVisibleItemPosition();
                            if (lastVisiblePosition >= manager.getItemCount()) {
                                recycleLoading = false;
                                loadFleetPage(false);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Appends the next page of fleetsArrayListSearch to the agent adapter, or restarts from the
     * first item when isFreshSearch is true. Requires fleetAdapter to exist, since the size read
     * below has no null check.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void loadFleetPage(boolean isFreshSearch) {
        if (isFreshSearch && fleetAdapter != null) {
            fleetAdapter.setFleetArrayList(new ArrayList<Fleet>());
            fleetAdapter.notifyDataSetChanged();
        }
        int currentCount = 0;
        // currentOffset is the index of the last item already shown, or -1 when the list is empty.
        // The loop adds an item before testing the count, so a page holds 21 items. With 50
        // agents, a fresh call adds 0 to 20, the next call 21 to 41 and the third 42 to 49.
        int currentOffset = fleetAdapter.getFleetArrayList().size() - 1;
        if (currentOffset < fleetsArrayListSearch.size()) {
            for (int i = currentOffset + 1; i < fleetsArrayListSearch.size(); i++) {
                fleetAdapter.addFleet(fleetsArrayListSearch.get(i));
                if (currentCount >= 20) {
                    break;
                }
                currentCount++;
            }
        }
        // Re-opens the scroll listener's gate after every call, fresh or not.
        recycleLoading = true;
    }

    /**
     * Expects eight views in this order: arrow, list container, chip row, search row, search
     * field, no-results text, list, header. Any exception is caught and printed.
     */
    private void animateExpand(View... v) {
        try {
            // Collapse path: the arrow turns by +180 degrees over 500 ms, the chips show, and the
            // search row, field and no-results text hide.
            if (v[1].getVisibility() == View.VISIBLE) {
                v[0].animate().rotationBy(ROTATION_DEGREES).setDuration(500).start();
                v[2].setVisibility(View.VISIBLE);
                v[3].setVisibility(View.GONE);
                v[4].setVisibility(View.GONE);
                v[5].setVisibility(View.GONE);
                v[1].setVisibility(View.GONE);
                v[4].requestFocus();
                v[7].setVisibility(View.VISIBLE);

            } else {
                // Open path: the arrow turns back by -180 degrees. The container, search row, list
                // and header show, the chip row and search field hide, and the no-results text
                // keeps its state.
                v[0].animate().rotationBy(-ROTATION_DEGREES).setDuration(500).start();
                v[1].setVisibility(View.VISIBLE);
                v[2].setVisibility(View.GONE);
                v[3].setVisibility(View.VISIBLE);
                v[6].setVisibility(View.VISIBLE);
                v[7].setVisibility(View.VISIBLE);
                v[4].setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * util methods
     */
    private void hideViews(View... views) {
        for (View v : views) {
            v.setVisibility(View.GONE);
        }
    }

    private void showViews(View... views) {
        for (View v : views) {
            v.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // With exactly one fragment on the back stack, the activity finishes instead of popping
        // that last fragment. In every other case the default back handling runs.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1)
        {
            finish();
        }
        else
        {
            super.onBackPressed();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Restores a section's full, unfiltered list. The display list is refilled from its master
     * (response teams, tagsArrayList, response agents or merchantList) and handed to the adapter;
     * the spinner and no-results text are hidden, and the list and search icon are shown. It also
     * runs when a section collapses and when a search task fails to start.
     */
    @Override
    public void onItemAdded(int type) {
        switch (type) {
            case 0:
                if (teamsArrayListSearch == null) {
                    teamsArrayListSearch = new ArrayList<>();
                }
                teamsArrayListSearch.clear();
                if (agentResponse != null && agentResponse.getData() != null) {
                    teamsArrayListSearch.addAll(agentResponse.getData().getTeams());
                }
                teamAdapter.setTeamArrayList(teamsArrayListSearch);
                hideViews(tvTeamsNoResults, pwTeams);
                showViews(rvTeamsList, ivTeamsSearch);
                break;

            case 1:
                if (tagsArrayListSearch == null)
                    tagsArrayListSearch = new ArrayList<>();
                tagsArrayListSearch.clear();
                tagsArrayListSearch.addAll(tagsArrayList);
                tagAdapter.setTagsArrayList(tagsArrayListSearch);
                hideViews(tvTagsNoResults, pwTags);
                showViews(rvTagsList, ivTagsSearch);
                break;

            case 2:
                if (fleetsArrayListSearch == null)
                    fleetsArrayListSearch = new ArrayList<>();
                fleetsArrayListSearch.clear();
                if (agentResponse != null && agentResponse.getData() != null) {
                    fleetsArrayListSearch.addAll(agentResponse.getData().getFleets());
                }
                // Agents are not set on the adapter directly; they are repainted from the first
                // page through loadFleetPage.
                loadFleetPage(true);
                hideViews(tvFleetsNoResults, pwFleets);
                showViews(rvFleetsList, ivFleetsSearch);
                break;

            case 3:
                if (merchantArrayListSearch == null)
                    merchantArrayListSearch = new ArrayList<>();
                merchantArrayListSearch.clear();
                merchantArrayListSearch.addAll(merchantList);
                merchantAdapter.setMerchantArrayList(merchantArrayListSearch);
                hideViews(tvMerchantNoResults, pwMerchant);
                showViews(rvMerchantList, ivMerchantSearch);
                break;
        }
    }

    /**
     * Puts a section into its searching state: spinner visible, search icon hidden. The matching
     * search task's onPostExecute reverses both.
     */
    @Override
    public void onItemDeleted(int type) {
        switch (type) {
            case 0:
                pwTeams.setVisibility(View.VISIBLE);
                ivTeamsSearch.setVisibility(View.GONE);
                break;
            case 1:
                pwTags.setVisibility(View.VISIBLE);
                ivTagsSearch.setVisibility(View.GONE);
                break;
            case 2:
                pwFleets.setVisibility(View.VISIBLE);
                ivFleetsSearch.setVisibility(View.GONE);
                break;
            case 3:
                pwMerchant.setVisibility(View.VISIBLE);
                ivMerchantSearch.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Starts a background filter for the section with the current query; if the task cannot be
     * started, the full list is restored through onItemAdded. AsyncTask.execute queues tasks on
     * one shared background thread, so filters for quick successive queries run one after another.
     */
    @Override
    public void onItemUpdated(int type, String filter) {
        switch (type) {
            case 0:
                try {
                    new TeamSearchTask().execute(filter);
                } catch (Exception e) {
                    e.printStackTrace();
                    onItemAdded(type);
                }
                break;
            case 1:
                try {
                    new TagSearchTask().execute(filter);
                } catch (Exception e) {
                    e.printStackTrace();
                    onItemAdded(type);
                }
                break;
            case 2:
                try {
                    new FleetSearchTask().execute(filter);
                } catch (Exception e) {
                    e.printStackTrace();
                    onItemAdded(type);
                }
                break;
            case 3:
                try {
                    new MerchantSearchTask().execute(filter);
                } catch (Exception e) {
                    e.printStackTrace();
                    onItemAdded(type);
                }
                break;
        }
    }

    /**
     * Dispatches on the tapped view's id. Expand arrows collapse or open sections, search icons
     * toggle the search field, the geofence and connected-task rows flip switches, and the assign
     * button validates and submits.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.header_common_ll_back:
                onBackPressed();
                break;

            case R.id.assign_ll_tags_filters:
                ivTagsExpand.performClick();
                break;

            // Expand taps proceed only when AppUtils.isAnimationClickAllowed() returns true.
            // Closing redraws the chips, restores the full list and clears the query. Opening
            // resets the search icon and sorts selected teams to the top before animateExpand
            // swaps the views.
            case R.id.assign_iv_teams_expand_view:
                if (AppUtils.isAnimationClickAllowed()) {
                    if (llTeamsListMain.getVisibility() == View.VISIBLE) {
                        refreshFilterChips(0);
                        onItemAdded(0);
                        etTeamsSearch.setText("");
                    } else {
                        ivTeamsSearch.setImageResource(R.drawable.ic_search);
                        if (!AppUtils.isNullOrEmptyList(teamsArrayListSearch))
                            Collections.sort(teamsArrayListSearch, new TeamComparator());
                    }
                    animateExpand(ivTeamsExpand, llTeamsListMain, flTeams, rlTeamsSearch, etTeamsSearch, tvTeamsNoResults, rvTeamsList, tvTeamsHeader
                    );
                }
                break;

            case R.id.assign_iv_tags_expand_view:
                if (AppUtils.isAnimationClickAllowed()) {
                    if (llTagsListMain.getVisibility() == View.VISIBLE) {
                        refreshFilterChips(1);
                        onItemAdded(1);
                        etTagsSearch.setText("");
                    } else {
                        ivTagsSearch.setImageResource(R.drawable.ic_search);
                        // Opening the tags section also hides the filter row and hands the adapter
                        // the sorted list, or an empty list when there are no tags.
                        llTagsFilter.setVisibility(View.GONE);
                        if (!AppUtils.isNullOrEmptyList(tagsArrayListSearch)) {
                            Collections.sort(tagsArrayListSearch, new TagComparator());
                            tagAdapter.setTagsArrayList(tagsArrayListSearch);
                        } else {
                            tagAdapter.setTagsArrayList(new ArrayList<Tags>());
                        }
                    }
                    animateExpand(ivTagsExpand, llTagsListMain, flTags, rlTagsSearch, etTagsSearch, tvTagsNoResults, rvTagsList, tvTagsHeader);
                }
                break;

            case R.id.assign_iv_fleets_expand_view:
                if (AppUtils.isAnimationClickAllowed()) {
                    if (llFleetsListMain.getVisibility() == View.VISIBLE) {
                        refreshFilterChips(2);
                        onItemAdded(2);
                        etFleetsSearch.setText("");
                    } else {
                        ivFleetsSearch.setImageResource(R.drawable.ic_search);
                        // Selected agents are sorted to the front of the displayed list before the
                        // section opens; the adapter's pages pick up that order on the next
                        // loadFleetPage.
                        if (!AppUtils.isNullOrEmptyList(fleetsArrayListSearch))
                            Collections.sort(fleetsArrayListSearch, new FleetComparator());
                    }
                    animateExpand(ivFleetsExpand, llFleetsListMain, flFleets, rlFleetsSearch, etFleetsSearch, tvFleetsNoResults, rvFleetsList, tvFleetsHeader);
                }
                break;
            case R.id.assign_iv_merchant_expand_view:
                if (AppUtils.isAnimationClickAllowed()) {
                    if (llMerchantListMain.getVisibility() == View.VISIBLE) {
                        refreshFilterChips(3);
                        onItemAdded(3);
                        etMerchantSearch.setText("");
                    } else {
                        ivMerchantSearch.setImageResource(R.drawable.ic_search);
                    }
                    animateExpand(ivMerchantExpand, llMerchantListMain, flMerchant, rlMerchantSearch, etMerchantSearch, tvMerchantNoResults, rvMerchantList, tvMerchantHeader);
                }
                break;

            // Opening search hides the header, shows the field and turns the icon into a close
            // button, and a main-thread Handler requests focus and the keyboard after
            // HANDLER_DELAY. Closing reverses this and clears the query text.
            case R.id.assign_iv_teams_search:
                if (etTeamsSearch.getVisibility() == View.GONE) {
                    etTeamsSearch.setVisibility(View.VISIBLE);
                    tvTeamsHeader.setVisibility(View.GONE);
                    ivTeamsSearch.setImageResource(R.drawable.ic_close);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            etTeamsSearch.requestFocus();
                            AppUtils.showKeyboard(AssignAgentActivity.this, etTeamsSearch);
                        }
                    }, HANDLER_DELAY);
                } else {
                    etTeamsSearch.setVisibility(View.GONE);
                    tvTeamsHeader.setVisibility(View.VISIBLE);
                    ivTeamsSearch.setImageResource(R.drawable.ic_search);
                    etTeamsSearch.setText("");
                }
                break;

            // Same open and close toggle as the team search, applied to the tag search field.
            case R.id.assign_iv_tags_search:
                if (etTagsSearch.getVisibility() == View.GONE) {
                    etTagsSearch.setVisibility(View.VISIBLE);
                    tvTagsHeader.setVisibility(View.GONE);
                    ivTagsSearch.setImageResource(R.drawable.ic_close);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            etTagsSearch.requestFocus();
                            AppUtils.showKeyboard(AssignAgentActivity.this, etTagsSearch);
                        }
                    }, HANDLER_DELAY);
                } else {
                    etTagsSearch.setVisibility(View.GONE);
                    tvTagsHeader.setVisibility(View.VISIBLE);
                    ivTagsSearch.setImageResource(R.drawable.ic_search);
                    etTagsSearch.setText("");
                }
                break;

            // Same toggle for the agent search field.
            case R.id.assign_iv_fleets_search:
                if (etFleetsSearch.getVisibility() == View.GONE) {
                    etFleetsSearch.setVisibility(View.VISIBLE);
                    tvFleetsHeader.setVisibility(View.GONE);
                    ivFleetsSearch.setImageResource(R.drawable.ic_close);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            etFleetsSearch.requestFocus();
                            AppUtils.showKeyboard(AssignAgentActivity.this, etFleetsSearch);
                        }
                    }, HANDLER_DELAY);
                } else {
                    etFleetsSearch.setVisibility(View.GONE);
                    tvFleetsHeader.setVisibility(View.VISIBLE);
                    ivFleetsSearch.setImageResource(R.drawable.ic_search);
                    etFleetsSearch.setText("");
                }
                break;
            // Same toggle for the merchant search field.
            case R.id.assign_iv_merchant_search:
                if (etMerchantSearch.getVisibility() == View.GONE) {
                    etMerchantSearch.setVisibility(View.VISIBLE);
                    tvMerchantHeader.setVisibility(View.GONE);
                    ivMerchantSearch.setImageResource(R.drawable.ic_close);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            etMerchantSearch.requestFocus();
                            AppUtils.showKeyboard(AssignAgentActivity.this, etMerchantSearch);
                        }
                    }, HANDLER_DELAY);
                } else {
                    etMerchantSearch.setVisibility(View.GONE);
                    tvMerchantHeader.setVisibility(View.VISIBLE);
                    ivMerchantSearch.setImageResource(R.drawable.ic_search);
                    etMerchantSearch.setText("");
                }
                break;

            // The row is disabled when coordinates are missing, so this runs only with a location.
            // The flag flips and agents are re-queried with the new geofence value.
            case R.id.assign_rl_geofence:
                if (assignAgentModel.isGeofenceEnabled()) {
                    ibGeofence.setImageResource(R.drawable.switch_off);
                    assignAgentModel.setGeoFence(0);
                } else {
                    ibGeofence.setImageResource(R.drawable.switch_on);
                    assignAgentModel.setGeoFence(1);
                }
                loadAvailableFleets();
                break;

            case R.id.assign_btn_assign_agent:
                // Auto-assign needs a count of at least 1. An empty field, or a value such as "0",
                // shows a message and aborts; "5" stores 5. Manual picks always send a count of 1.
                if (assignAgentModel.autoFleet == 1) {
                    if (AppUtils.isNullOrEmpty(etNumberOfAgents.getText().toString())) {
                        AppUtils.showMessage(this, AppManager.replaceAgentTerms(this, getString(R.string.number_of_agent_cannot_be_empty), false, true), 0);
                        return;
                    } else if (AppUtils.parseIntSafe(etNumberOfAgents.getText().toString()) < 1) {
                        AppUtils.showMessage(this, AppManager.replaceAgentTerms(this, getString(R.string.number_of_agent_should_be_greater_than_zero), false, true), 0);
                        return;
                    } else {
                        assignAgentModel.setNumberOfAgents(Integer.parseInt(String.valueOf(etNumberOfAgents.getText())));
                    }
                } else {
                    assignAgentModel.setNumberOfAgents(1);
                }
                // With a job id, a merchant other than the admin entry (id 0) and no chosen agent
                // goes to assignMerchant. Otherwise the connected-task switch picks
                // assignRelatedAgent or assignFleet. Without a job id, the selection returns to
                // the caller as JSON under assign_agent.
                if (!AppUtils.isNullOrEmpty(mJobId)) {
                    if ((assignAgentModel.getFleetArrayList() == null || assignAgentModel.getFleetArrayList().isEmpty()) && assignAgentModel.getMerchant() != null && assignAgentModel.getMerchant().getUserId() != 0) {
                        assignMerchant();
                    } else {
                        if (((int) ibConnectTask.getTag() == R.drawable.switch_on)) {
                            assignRelatedAgent();
                        } else {
                            assignFleet();
                        }
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("assign_agent", getGson().toJson(assignAgentModel, AssignAgentModel.class));
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.assign_rl_connected_task:
                toggleConnectTask();
                break;
            case R.id.llAutoAssignment:
                toggleAutoAssign();
                break;
        }
    }

    /**
     * Orders selected teams (flag 1) before unselected ones. Collections.sort is stable, so flags
     * [0, 1, 0] become [1, 0, 0] with the unselected pair in their former order.
     */
    class TeamComparator implements Comparator<Team> {
        @Override
        public int compare(Team o1, Team o2) {
            return o2.getIsTeamSelected() - o1.getIsTeamSelected();
        }
    }

    /**
     * Same descending order by selection flag, applied to tags.
     */
    class TagComparator implements Comparator<Tags> {
        @Override
        public int compare(Tags o1, Tags o2) {
            return o2.getIsTagsSelected() - o1.getIsTagsSelected();
        }
    }

    /**
     * Same descending order by selection flag, applied to agents.
     */
    class FleetComparator implements Comparator<Fleet> {
        @Override
        public int compare(Fleet o1, Fleet o2) {
            return o2.getIsFleetSelected() - o1.getIsFleetSelected();
        }
    }

    /**
     * Selection callback for teams, tags and merchants, with index pointing into the displayed,
     * possibly filtered, list. Type 2 is not handled here; agent picks arrive through
     * onFleetsLoaded.
     */
    @Override
    public void onRangeUpdated(int type, int index, boolean isAdded) {
        switch (type) {
            case 0:
                if (isAdded && index < teamsArrayListSearch.size()) {
                    // A fresh Team with flag 1 is stored rather than the list entry itself; a
                    // removal or out-of-range index stores an empty Team. The team id is saved to
                    // preferences, as "0" when there is none, and then agents are re-queried.
                    assignAgentModel.setTeam(new Team(teamsArrayListSearch.get(index).getTeamId(), teamsArrayListSearch.get(index).getTeamName(), 1));
                } else {
                    assignAgentModel.setTeam(new Team());
                }

                AppPreferences.saveTeamId(this, assignAgentModel.getTeam().getTeamId() == null ? "0" : assignAgentModel.getTeam().getTeamId().toString());
                loadAvailableFleets();
                updateAssignButton();

                break;
            case 1:

                // Tags toggle regardless of isAdded. A case-insensitive match removes the tag (the
                // last match wins); otherwise the tag name is appended. The model's own list is
                // changed and set back.
                ArrayList<String> tags = assignAgentModel.getTags();
                int position = -1;
                for (String element : tags) {
                    if (element.equalsIgnoreCase(tagsArrayListSearch.get(index).getTagName()))
                        position = tags.indexOf(element);
                }
                if (position > -1) {
                    tags.remove(position);
                    assignAgentModel.setTags(tags);
                } else {
                    tags.add(tagsArrayListSearch.get(index).getTagName());
                    assignAgentModel.setTags(tags);
                }

                loadAvailableFleets();
                updateAssignButton();
                break;
            case 3:
                // Choosing or clearing a merchant reloads fleet details with clearList true, which
                // drops team, tags and agents before the request is built.
                if (isAdded && index < merchantArrayListSearch.size()) {
                    assignAgentModel.setMerchant((merchantArrayListSearch.get(index)));
                } else {
                    assignAgentModel.setMerchant(null);
                }
                loadFleetDetails(false, true);
                updateAssignButton();
                break;
        }
    }

    /**
     * Receives the whole agent list with current flags and stores the flagged agents as the
     * selection, an empty list when none are flagged. Any pick turns auto-assign off in both model
     * and view. The received list then becomes the displayed list, and the first page is redrawn.
     */
    @Override
    public void onFleetsLoaded(ArrayList<Fleet> fleetArrayList) {
        ArrayList<Fleet> fleetArrayListSearch = new ArrayList<>();
        for (Fleet fleet: fleetArrayList) {
            if (fleet.getIsFleetSelected() == 1) {
                fleetArrayListSearch.add(fleet);
            }
        }
        if (!fleetArrayListSearch.isEmpty()) {
            assignAgentModel.autoFleet = 0;
            AppUtils.setAllVisibility(View.GONE, vAutoAssignChecked, llNumberOfAgents);
        }
        assignAgentModel.setFleetArrayList(fleetArrayListSearch);
        this.fleetsArrayListSearch = fleetArrayList;
        loadFleetPage(true);
        updateAssignButton();
    }



    /**
     * Filters agentResponse's teams on a background thread. On the main thread it replaces
     * teamsArrayListSearch with the matches, ends the spinner, and switches between the list and
     * the no-results text. A filter exception leaves the result empty, which shows no results.
     */
    private class TeamSearchTask extends AsyncTask<String, Integer, String> {
        private List<Team> filteredTeams = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                filteredTeams = filterBySearch(params[0], agentResponse.getData().getTeams());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pwTeams.setVisibility(View.GONE);
            ivTeamsSearch.setVisibility(View.VISIBLE);
            try {
                teamsArrayListSearch.clear();
                teamsArrayListSearch.addAll(filteredTeams);
                // The adapter is given the list only when there are matches; with none, the list
                // view is hidden instead.
                if (teamsArrayListSearch.size() > 0) {
                    hideViews(tvTeamsNoResults);
                    showViews(rvTeamsList);
                    teamAdapter.setTeamArrayList(teamsArrayListSearch);
                } else {
                    showViews(tvTeamsNoResults);
                    hideViews(rvTeamsList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow for tags, filtering tagsArrayList, which carries the current selection flags.
     */
    private class TagSearchTask extends AsyncTask<String, Integer, String> {
        private List<Tags> filteredTags = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... params) {
            try {
                filteredTags = filterBySearch(params[0], tagsArrayList);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pwTags.setVisibility(View.GONE);
            ivTagsSearch.setVisibility(View.VISIBLE);
            try {
                tagsArrayListSearch.clear();
                tagsArrayListSearch.addAll(filteredTags);
                if (tagsArrayListSearch.size() > 0) {
                    tagAdapter.setTagsArrayList(tagsArrayListSearch);
                    showViews(rvTagsList);
                    hideViews(tvTagsNoResults);

                } else {
                    hideViews(rvTagsList);
                    showViews(tvTagsNoResults);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow for agents; matches are shown through loadFleetPage, so search results are paged
     * like the full list.
     */
    private class FleetSearchTask extends AsyncTask<String, Integer, String> {
        private List<Fleet> filteredFleets = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                filteredFleets = filterBySearch(params[0], agentResponse.getData().getFleets());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pwFleets.setVisibility(View.GONE);
            ivFleetsSearch.setVisibility(View.VISIBLE);
            try {
                fleetsArrayListSearch.clear();
                fleetsArrayListSearch.addAll(filteredFleets);
                loadFleetPage(true);
                if (fleetsArrayListSearch.size() > 0) {
                    showViews(rvFleetsList);
                    hideViews(tvFleetsNoResults);
                } else {
                    hideViews(rvFleetsList);
                    showViews(tvFleetsNoResults);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Same flow for merchants, filtering merchantList including its admin entry; the adapter
     * receives the list even when it is empty.
     */
    private class MerchantSearchTask extends AsyncTask<String, Integer, String> {
        private List<Merchant> filteredMerchants = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                filteredMerchants = filterBySearch(params[0], merchantList);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pwMerchant.setVisibility(View.GONE);
            ivMerchantSearch.setVisibility(View.VISIBLE);
            try {
                merchantArrayListSearch.clear();
                merchantArrayListSearch.addAll(filteredMerchants);
                merchantAdapter.setMerchantArrayList(merchantArrayListSearch);
                if (merchantArrayListSearch.size() > 0) {
                    showViews(rvMerchantList);
                    hideViews(tvMerchantNoResults);
                } else {
                    hideViews(rvMerchantList);
                    showViews(tvMerchantNoResults);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads teams, tags and agents for the current filters.
     * When clearList is true the selected agents, team and tags are reset first.
     */
    private void loadFleetDetails(boolean isFreshSearch, boolean clearList) {
        // Clearing happens before the parameters are built, so a clearList request carries only
        // merchant and location filters.
        if (clearList) {
            assignAgentModel.setFleetArrayList(null);
            assignAgentModel.setTeam(null);
            assignAgentModel.setTags(new ArrayList<String>());
        }
        RequestParams.Builder params = new RequestParams.Builder();
        params.add("access_token", AppPreferences.getAccessToken(this));
        params.add("type", "2");
        params.add("gzip", 1);

        if (assignAgentModel.getTeam() != null && assignAgentModel.getTeam().getTeamId() != null) {
            params.add("team_id", assignAgentModel.getTeam().getTeamId());
        }
        if (assignAgentModel.getTags() != null && assignAgentModel.getTags().size() > 0) {
            StringBuilder arrTag = new StringBuilder();

            // Tags are joined with commas, so ["a", "b"] becomes "a,b".
            for (int i = 0; i < assignAgentModel.getTags().size(); i++) {
                if (i == 0) {
                    arrTag = new StringBuilder(assignAgentModel.getTags().get(i));
                } else {
                    arrTag.append(",").append(assignAgentModel.getTags().get(i));
                }
            }
            params.add("tags", arrTag);
        }
        if (!AppUtils.isNullOrEmpty(assignAgentModel.lati) && !AppUtils.isNullOrEmpty(assignAgentModel.longi)) {
            params.add("geofence", assignAgentModel.isGeofenceEnabled() ? "1" : "0");
            params.add("latitude", "" + assignAgentModel.lati);
            params.add("longitude", "" + assignAgentModel.longi);
        }


        // The admin entry has user id 0, so picking it sends no merchant_id.
        if (assignAgentModel.getMerchant() != null && assignAgentModel.getMerchant().getUserId() != 0) {
            params.add("merchant_id", assignAgentModel.getMerchant().getUserId());
        }

        ApiClient.getApi(this).getAllFleetDetails(params.build().getParams())
                .enqueue(new ApiCallback<AssignAgentResponse>(this, isFreshSearch, true) {
                    @Override
                    public void onError(ApiError error) {

                    }

                    @Override
                    public void onSuccess(AssignAgentResponse agentResponse) {
                        AssignAgentActivity.this.agentResponse = agentResponse;
                        // Only on an initial load in the merchant flow is the team taken from the
                        // job_team_id extra, and only if that id is among the returned teams;
                        // otherwise the model's team is cleared. The extras exist here because
                        // merchants load only when a job_id extra was given.
                        if (!clearList && AppUtils.isNotEmptyList(merchantList)) {
                            int teamId = getIntent().getExtras().getInt("job_team_id", 0);
                            if (teamId != 0) {
                                String teamName = "";
                                if (agentResponse.getData().getTeams() != null) {
                                    for (Team team : agentResponse.getData().getTeams()) {
                                        if (team.getTeamId().equals(teamId)) {
                                            teamName = team.getTeamName();
                                            break;
                                        }
                                    }
                                }
                                if (!teamName.isEmpty()) {
                                    assignAgentModel.setTeam(new Team(teamId, teamName, 1));
                                } else {
                                    assignAgentModel.setTeam(null);
                                }
                            } else {
                                assignAgentModel.setTeam(null);
                            }
                        }
                        // populateLists must run before setupAdapters, which builds adapters on
                        // the lists it fills.
                        populateLists();
                        setupAdapters();
                        // Outside a merchant change, a visible agent section has its expand arrow
                        // clicked, which toggles the agent list through the normal click path.
                        if (!clearList && rlFleetsMain.getVisibility() == View.VISIBLE) {
                            ivFleetsExpand.performClick();
                        }
                    }
                });
    }

    /**
     * Fetches merchants for the current user and prepends an admin entry with id 0. It selects the
     * model's merchant by id, or else the admin entry, and installs a new merchant adapter and
     * chip. Only then does it start loadFleetDetails, so the fleet request carries the chosen
     * merchant.
     */
    private void loadMerchants() {
        UserData userData = AppPreferences.getUserData(this);
        RequestParams.Builder params = new RequestParams.Builder();
        params.add("access_token", AppPreferences.getAccessToken(this));
        params.add("user_id", userData.getData().getUserId());
        ApiClient.getApi(this).getMerchantDetails(params.build().getParams())
                .enqueue(new ApiCallback<MerchantDataList>(this, true, true) {
                    @Override
                    public void onSuccess(MerchantDataList merchantDataList) {
                        ArrayList<Merchant> merchantDataArrayList = merchantDataList.getData();
                        // A missing data list becomes an empty one, so the admin entry is always
                        // present at index 0. For example, merchants 7 and 9 become [admin 0, 7,
                        // 9].
                        merchantDataArrayList = merchantDataArrayList == null ? new ArrayList<Merchant>() : merchantDataArrayList;
                        merchantDataArrayList.add(0, new Merchant(0, AssignAgentActivity.this.getString(R.string.admin)));
                        merchantList = merchantDataArrayList;
                        if (merchantArrayListSearch == null)
                            merchantArrayListSearch = new ArrayList<>();
                        // The display list is appended to, not cleared, and shares its objects
                        // with merchantList.
                        merchantArrayListSearch.addAll(merchantDataArrayList);

                        boolean isMerchantSelected = false;
                        // A model merchant with id 9 marks that entry and is replaced by it; with
                        // no match, or no model merchant, the admin entry is marked and selected
                        // below.
                        if (assignAgentModel.getMerchant() != null) {
                            for (int i = 0; i < merchantArrayListSearch.size(); i++) {
                                Merchant merchant = merchantArrayListSearch.get(i);
                                if (merchant.getUserId().equals(assignAgentModel.getMerchant().getUserId())) {
                                    merchant.setIsMerchantSelected(1);
                                    merchantArrayListSearch.set(i, merchant);
                                    assignAgentModel.setMerchant(merchantArrayListSearch.get(i));
                                    isMerchantSelected = true;
                                    break;

                                }
                            }
                        }
                        if (!isMerchantSelected) {
                            merchantArrayListSearch.get(0).setIsMerchantSelected(1);
                            assignAgentModel.setMerchant(merchantArrayListSearch.get(0));
                        }
                        merchantAdapter = new SelectableListAdapter(AssignAgentActivity.this, 3, AssignAgentActivity.this, merchantArrayListSearch);
                        rvMerchantList.setAdapter(merchantAdapter);
                        refreshFilterChips(3);
                        loadFleetDetails(true, false);
                    }

                    @Override
                    public void onError(ApiError error) {

                    }
                });
    }

    /**
     * Assigns the task to the chosen merchant with job_status 6. It uses the first chosen agent's
     * team, or else the model's team, and sends team_id only when it is non-zero. With the
     * connected-task switch on, the pickup_delivery_relationship value is sent in place of job_id.
     * Success returns the server message as success_message with RESULT_OK and closes the screen.
     */
    private void assignMerchant() {
        ArrayList<Fleet> fleetArrayList = assignAgentModel.getFleetArrayList();
        int teamId = 0;
        boolean isTeamSet = false;
        if (fleetArrayList != null && !assignAgentModel.getFleetArrayList().isEmpty()) {
            if (assignAgentModel.getFleetArrayList().get(0).getTeamId() != null) {
                teamId = assignAgentModel.getFleetArrayList().get(0).getTeamId();
                isTeamSet = true;
            }
        }
        if (!isTeamSet && assignAgentModel.getTeam() != null && assignAgentModel.getTeam().getTeamId() != null) {
            teamId = assignAgentModel.getTeam().getTeamId();
        }
        RequestParams.Builder params = new RequestParams.Builder();
        params.add("access_token", AppPreferences.getAccessToken(this));
        params.add("job_status", 6);
        params.add("user_id", AppPreferences.getUserData(this).getData().getUserId());
        params.add("merchant_id", assignAgentModel.getMerchant().getUserId());
        if (teamId != 0) {
            params.add("team_id", teamId);
        }
        if ((int) ibConnectTask.getTag() == R.drawable.switch_on) {
            params.add("pickup_delivery_relationship", mPickupDeliveryRelationship);
        } else {
            params.add("job_id", mJobId);
        }
        ApiClient.getApi(this).assignMerchantToTask(params.build().getParams())
                .enqueue(new ApiCallback<ApiResponse>(this, true, true) {
                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        Intent intent = new Intent();
                        intent.putExtra("success_message", apiResponse.getMessage());
                        AssignAgentActivity.this.setResult(RESULT_OK, intent);
                        AssignAgentActivity.this.finish();
                    }

                    @Override
                    public void onError(ApiError error) {

                    }
                });
    }

    /**
     * assign agent to the only task
     * 1) single task
     * 2) multiple task but not checked for related task
     */
    private void assignFleet() {
        // Only the first chosen agent is sent. Its team wins over the model's team, and both fall
        // back to 0.
        int teamId = 0;
        boolean isTeamSet = false;
        Integer fleetId = 0;


        if (assignAgentModel.getFleetArrayList() != null && !assignAgentModel.getFleetArrayList().isEmpty()) {
            fleetId = assignAgentModel.getFleetArrayList().get(0).getFleetId();
            if (assignAgentModel.getFleetArrayList().get(0).getTeamId() != null) {
                teamId = assignAgentModel.getFleetArrayList().get(0).getTeamId();
                isTeamSet = true;
            }
        }


        if (!isTeamSet && assignAgentModel.getTeam() != null && assignAgentModel.getTeam().getTeamId() != null) {
            teamId = assignAgentModel.getTeam().getTeamId();
        }

        RequestParams.Builder params = new RequestParams.Builder();
        params.add("access_token", AppPreferences.getAccessToken(this));
        params.add("device_token", AppPreferences.getDeviceToken(this));
        params.add("device_type", 256);
        params.add("app_version", AppPreferences.getVersionCode(this));
        params.add("job_id", mJobId);
        params.add("geofence", assignAgentModel.isGeofenceEnabled() ? 1 : 0);
        params.add("team_id", teamId);
        params.add("fleet_id", fleetId);
        // fleetId unboxes for these comparisons, so ids compare by value. job_status is 0 when the
        // agent differs from prevFleetId, the incoming mJobStatus for the same agent, and 6 with
        // no agent. With prevFleetId 12 and mJobStatus 2: choosing 12 sends 2, choosing 15 sends
        // 0, and no pick sends fleet_id 0 with 6.
        if (fleetId != 0) {
            if (fleetId != prevFleetId) {
                params.add("job_status", 0);
            } else {
                params.add("job_status", mJobStatus);
            }
        } else {
            params.add("job_status", 6);
        }
        // merchant_id is added only for a merchant other than the admin entry, whose id is 0.
        if (assignAgentModel.getMerchant() != null && assignAgentModel.getMerchant().getUserId() != 0) {
            params.add("merchant_id", assignAgentModel.getMerchant().getUserId());
        }
        ApiClient.getApi(this).assignFleetToTask(params.build().getParams())
                .enqueue(new ApiCallback<ApiResponse>(this, true, true) {

                    @Override
                    public void onError(ApiError error) {

                    }

                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        // The server message goes back to the caller as success_message with
                        // RESULT_OK before the screen closes.
                        Intent intent = new Intent();
                        intent.putExtra("success_message", apiResponse.getMessage());
                        AssignAgentActivity.this.setResult(RESULT_OK, intent);
                        AssignAgentActivity.this.finish();
                    }
                });
    }

    /**
     * use to assign agent:when multiple task is enabled
     */
    private void assignRelatedAgent() {
        // Applies the same agent, team and job_status rules as assignFleet. It sends
        // pickup_delivery_relationship instead of job_id and no device or version fields.
        int teamId = 0;
        boolean isTeamSet = false;
        Integer fleetId = 0;


        if (assignAgentModel.getFleetArrayList() != null && !assignAgentModel.getFleetArrayList().isEmpty()) {
            fleetId = assignAgentModel.getFleetArrayList().get(0).getFleetId();
            if (assignAgentModel.getFleetArrayList().get(0).getTeamId() != null) {
                teamId = assignAgentModel.getFleetArrayList().get(0).getTeamId();
                isTeamSet = true;
            }
        }


        if (!isTeamSet && assignAgentModel.getTeam() != null && assignAgentModel.getTeam().getTeamId() != null) {
            teamId = assignAgentModel.getTeam().getTeamId();
        }

        RequestParams.Builder params = new RequestParams.Builder();
        params.add("access_token", AppPreferences.getAccessToken(this));
        params.add("fleet_id", fleetId);
        params.add("geofence", assignAgentModel.isGeofenceEnabled() ? 1 : 0);
        params.add("pickup_delivery_relationship", mPickupDeliveryRelationship);
        params.add("team_id", teamId);

        // For example, with prevFleetId 12 and mJobStatus 2, re-choosing agent 12 keeps status 2,
        // while a new agent gets 0.
        if (fleetId != 0) {
            if (fleetId != prevFleetId) {
                params.add("job_status", 0);
            } else {
                params.add("job_status", mJobStatus);
            }
        } else {
            params.add("job_status", 6);
        }
        if (assignAgentModel.getMerchant() != null && assignAgentModel.getMerchant().getUserId() != 0) {
            params.add("merchant_id", assignAgentModel.getMerchant().getUserId());
        }

        ApiClient.getApi(this).assignAgentToRelatedTask(params.build().getParams())
                .enqueue(new ApiCallback<ApiResponse>(this, false, true) {
                    @Override
                    public void onError(ApiError error) {

                    }

                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        // On success, the server message is returned as success_message with
                        // RESULT_OK, as in the other assignment calls.
                        Intent intent = new Intent();
                        intent.putExtra("success_message", apiResponse.getMessage());
                        AssignAgentActivity.this.setResult(RESULT_OK, intent);
                        AssignAgentActivity.this.finish();
                    }
                });
    }
}
