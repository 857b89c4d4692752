/*
 * Lets a user assemble a new task or consignment from pickup, delivery or appointment points, then
 * submits it as a single or recurring creation request. Points, repeat settings and agent
 * assignment are gathered in child activities started for a result, and onActivityResult merges
 * each reply into the lists and fields held here. The layout fields fetched per workflow type and
 * merchant feed the point adapters and the auto-assign defaults, and each successful fetch clears
 * any entered points and agent choice. On submit, createTask turns the points and assignment state
 * into JSON request bodies and closes the screen with RESULT_OK once the server accepts them.
 */
package com.lordato.activities;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.operationsteam.manager.R;
import com.lordato.adapters.MerchantFilterAdapter;
import com.lordato.adapters.TaskPointAdapter;
import com.lordato.enums.JobType;
import com.lordato.models.AddTaskPointsModel;
import com.lordato.models.ChildItem;
import com.lordato.models.CustomFieldItem;
import com.lordato.models.CustomFieldTableRequest;
import com.lordato.models.CustomFieldTableValue;
import com.lordato.models.MerchantList.Merchant;
import com.lordato.models.MerchantList.MerchantDataList;
import com.lordato.models.RepeatTaskModel;
import com.lordato.models.UserLayoutFields.CheckBox;
import com.lordato.models.UserLayoutFields.Dropdown;
import com.lordato.models.UserLayoutFields.UserLayoutFieldResponse;
import com.lordato.models.UserLayoutFields.WorkFlowData;
import com.lordato.models.fleetdetailmanager.AssignAgentModel;
import com.lordato.models.fleetdetailmanager.Fleet;
import com.lordato.models.userdata.UserData;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.RequestParams;
import com.lordato.session.AppManager;
import com.lordato.session.AppPreferences;
import com.lordato.utility.plugin.Logger;
import com.lordato.utils.AppUtils;
import com.lordato.utils.DateUtils;
import com.lordato.common.dialog.ConfirmDialog;
import com.lordato.common.dialog.ErrorDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class CreateTaskActivity extends BaseActivity implements View.OnClickListener, MerchantFilterAdapter.OnMerchantSelectedListener {

    private final static String TAG = CreateTaskActivity.class.getSimpleName();
    /**
     * Which side the last added or edited point belongs to, read from the result extra
     * "is_pickup_point"; it decides which list onActivityResult changes.
     */
    private boolean isPickupPoint = true;
    /**
     * Point most recently returned by the add or edit screen, parsed from the "task_point_detail"
     * JSON extra before it is put into a list.
     */
    private AddTaskPointsModel taskPointDetail;
    /**
     * Index of the point being edited, from "task_point_position"; it defaults to 0 when the extra
     * is missing, so a result without it replaces the first point.
     */
    private int taskPointDetailPosition;
    private TextView tvAddPickup;
    private TextView tvAddDelivery;
    private ArrayList<AddTaskPointsModel> pickupPointsArrayList;
    private ArrayList<AddTaskPointsModel> deliverPointsArrayList;
    private TaskPointAdapter pickupPointsAdapter;
    private TaskPointAdapter deliverPointsAdapter;
    private RepeatTaskModel repeatTaskModel;
    private RelativeLayout rlRepeatTask;
    private TextView tvRepeatTaskSummary;
    private ToggleButton tbRepeatTask;
    /**
     * Gson JSON of the current layout field response, handed to both point adapters; onCreate
     * fills it from the intent, and each successful fetchUserLayoutFields overwrites it.
     */
    private String mApiData;
    private UserData mUserData;
    private UserLayoutFieldResponse fieldResponse;
    /**
     * layoutType is the workflow type in effect for requests and labels, while layoutPosition
     * holds the type picked in the filter panel until Apply copies it over or Close discards it.
     */
    private int layoutPosition, layoutType;
    private TextView tvAgentAssignment;
    private TextView tvAgentAssignmentStatus;
    private AssignAgentModel assignAgentModel;
    private WorkFlowData workflowData;
    /**
     * JSON of the agent assignment choice; "{}" deserializes into a model with default fields,
     * which is the starting point openAssignAgent reads and the value a layout fetch resets to.
     */
    private String assignAgentData = "{}";
    private boolean isConsignmentTask;
    /**
     * Merchants from the server; their indexes run one behind merchantNameList, whose index 0
     * holds the admin entry.
     */
    private ArrayList<Merchant> merchantList;
    private LinearLayout llMerchants;
    private View rvMerchantView;
    private View rvWorkflowView;
    private ImageView imgAppointment;
    private ImageView imgPickUpDelivery;
    private ImageView imgWorkforce;
    private View vMerchant;
    /**
     * Merchant picked in the filter; prevMerchant and prevMerchantPosition keep the last applied
     * choice so that closing the filter panel can restore it.
     */
    private Merchant merchant;
    private Merchant prevMerchant;
    private int prevMerchantPosition;
    private RelativeLayout rlWorkflowArrow;
    private RelativeLayout rlMerchantArrow;
    private ArrayList<String> merchantNameList;
    private View createFilter;
    /**
     * Position of the highlighted row in the merchant filter list, reported to the adapter through
     * getSelectedPosition; 0 is the admin row.
     */
    private int merchantPosition = 0;
    private RelativeLayout rlWorkflow;
    private RecyclerView rvPickupPoints;
    private RecyclerView rvDeliveryPoints;
    private Button btnCreateTask;

    /**
     * Reads the user data, the consignment flag and the optional layout field JSON from the
     * intent, then builds the views before any code that uses the adapters.
     * updateCreateButtonVisibility reads item counts from adapters that initViews creates, so
     * initViews has to run first. The merchant bar appears only for a merchant add-on account
     * whose user is neither a dispatcher nor a merchant, and for such users the merchant list is
     * fetched at this point.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_task);
        setActivity(this);

        mUserData = AppPreferences.getUserData(this);

        if (getIntent().getExtras() != null) {
            isConsignmentTask = getIntent().getExtras().getBoolean("consignment_task");
        }

        // If the "data" extra is missing or its JSON is malformed, fieldResponse stays null, and
        // the serialization below then encodes that null rather than a response.
        try {
            if (getIntent().hasExtra("data")) {
                String fieldData = getIntent().getStringExtra("data");
                fieldResponse = getGson().fromJson(fieldData, UserLayoutFieldResponse.class);
            }
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        }
        mApiData = getGson().toJson(fieldResponse, UserLayoutFieldResponse.class);
        layoutType = mUserData.getData().getLayoutType();
        // The pending filter choice starts equal to the applied type, so pressing Apply with no
        // change and no merchant skips the refetch.
        layoutPosition = layoutType;

        initViews();
        fetchUserLayoutFields();
        updateCreateButtonVisibility();


        if (mUserData.getData().getMerchantAddOn() == 1 && mUserData.getData().getIsDispatcher() == 0 && mUserData.getData().getIsMerchant() == 0) {
            fetchMerchants();
            llMerchants.setVisibility(View.VISIBLE);
            vMerchant.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the create button only when at least one pickup or delivery point exists, judged from
     * the adapter item counts; for example, 0 pickups and 0 deliveries hide it, and 1 delivery
     * shows it.
     */
    private void updateCreateButtonVisibility() {
        if (pickupPointsAdapter.getItemCount() == 0 && deliverPointsAdapter.getItemCount() == 0) {
            btnCreateTask.setVisibility(View.GONE);
        } else {
            btnCreateTask.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up every view, sets the task, consignment and agent wording through the AppManager
     * term replacement helpers, routes clicks to onClick, and creates both point adapters with the
     * current layout type and field JSON.
     */
    private void initViews() {
        Button btnApplyFilter = findViewById(R.id.btnApplyFilter);
        RelativeLayout rlWorkflowFilter = findViewById(R.id.rlMerchantWorkflowFilter);
        LinearLayout llCloseFilter = findViewById(R.id.llCloseFilters);
        llMerchants = findViewById(R.id.llMerchantBar);
        rlMerchantArrow = findViewById(R.id.rlMerchantArrow);
        rvMerchantView = findViewById(R.id.rvMerchant);
        rvWorkflowView = findViewById(R.id.vWorkFlow);
        rlWorkflowArrow = findViewById(R.id.rlWorkflowArrow);
        createFilter = findViewById(R.id.includecreateFilter);
        LinearLayout llFieldWorkforce = findViewById(R.id.llFieldWorkforce);
        LinearLayout llAppointment = findViewById(R.id.llAppointment);
        LinearLayout llPickupDelivery = findViewById(R.id.llPickupDelivery);
        imgAppointment = findViewById(R.id.imgAppointment);
        imgPickUpDelivery = findViewById(R.id.imgPickupDelivery);
        imgWorkforce = findViewById(R.id.imgFieldWorkforce);
        vMerchant = findViewById(R.id.viewMerchant);
        TextView tvFilterTask = findViewById(R.id.tvFilterTaskBy);
        merchantList = new ArrayList<>();
        merchantNameList = new ArrayList<>();


        LinearLayout llBack = findViewById(R.id.header_common_ll_back);
        TextView header_common_tv_heading = findViewById(R.id.header_common_tv_heading);

        String titleString = isConsignmentTask ? getString(R.string.create_a_new_consignment_tv_header)
                : getString(R.string.create_a_new_task_tv_header)
                + getString(R.string.space);

        header_common_tv_heading.setText(AppManager.replaceTaskTerms(this, titleString, true, false));
        tvFilterTask.setText(AppManager.replaceTaskTerms(this, isConsignmentTask ? getString(R.string.create_consignment_for) : getString(R.string.create_task_for), true, false));

        // The workflow and merchant filter row is offered only for plain tasks; a consignment
        // screen keeps the workflow type it opened with.
        rlWorkflowFilter.setVisibility(isConsignmentTask ? View.GONE : View.VISIBLE);

        rvPickupPoints = findViewById(R.id.rvPickupPoints);
        rvPickupPoints.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        tvAddPickup = findViewById(R.id.tvAddPickup);
        rvDeliveryPoints = findViewById(R.id.rvDeliveryPoints);
        rvDeliveryPoints.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        tvAddDelivery = findViewById(R.id.tvAddDelivery);
        tvAgentAssignment = findViewById(R.id.tvAgentAssignment);
        tvAgentAssignment.setText(AppManager.replaceAgentTerms(this, getString(R.string.assign_agent_title), true, true));
        tvAgentAssignmentStatus = findViewById(R.id.tvAgentAssignmentStatus);
        btnCreateTask = findViewById(R.id.btnCreateTask);
        btnCreateTask.setText(AppManager.replaceTaskTerms(this, isConsignmentTask ? getString(R.string.create_consignment) : getString(R.string.create_task), true, true));
        rlRepeatTask = findViewById(R.id.rlRepeatTask);
        TextView tvRepeatTask = findViewById(R.id.tvRepeatTask);
        tvRepeatTask.setText(AppManager.replaceTaskTerms(this, isConsignmentTask ? getString(R.string.repeat_this_consignment) : getString(R.string.repeat_this_task), true, false));
        RelativeLayout rlAgentAssignment = findViewById(R.id.rlAgentAssignment);
        tvRepeatTaskSummary = findViewById(R.id.tvRepeatTaskSummary);
        tbRepeatTask = findViewById(R.id.tbRepeatTask);


        // All these views send their clicks to onClick, which tells them apart by view id.
        AppUtils.setAllOnClickListener(this, llBack, btnCreateTask, tvAddPickup, tvAddDelivery, rlRepeatTask, rlAgentAssignment, rlWorkflowFilter,
                llMerchants, llCloseFilter, llPickupDelivery, llFieldWorkforce, llAppointment, btnApplyFilter, findViewById(R.id.llWorkflowBar));


        pickupPointsArrayList = new ArrayList<>();
        deliverPointsArrayList = new ArrayList<>();
        pickupPointsAdapter = new TaskPointAdapter(this, pickupPointsArrayList, true, layoutType, getGson().toJson(fieldResponse, UserLayoutFieldResponse.class));
        rvPickupPoints.setAdapter(pickupPointsAdapter);
        deliverPointsAdapter = new TaskPointAdapter(this, deliverPointsArrayList, false, layoutType, getGson().toJson(fieldResponse, UserLayoutFieldResponse.class));
        rvDeliveryPoints.setAdapter(deliverPointsAdapter);
        // The toggle cannot turn repeat on without settings: if no RepeatTaskModel exists yet, the
        // change opens the repeat settings screen by clicking its row, and otherwise it only shows
        // or hides the summary. createTask sends a recurring request only when the toggle is on
        // and a model exists.
        tbRepeatTask.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (repeatTaskModel == null) {
                    rlRepeatTask.performClick();
                } else if (isChecked) {
                    tvRepeatTaskSummary.setVisibility(View.VISIBLE);
                } else {
                    tvRepeatTaskSummary.setVisibility(View.GONE);
                }
            }
        });

        // Marks the icon of the current workflow type in the filter panel.
        showLayoutTypeIcon();

        JobType[] jobTypes = JobType.values();

        ArrayList<String> filterTitles = new ArrayList<>();
        for (JobType jobType : jobTypes) {
            filterTitles.add(jobType.getLabel(this));
        }
    }

    /**
     * Called back by MerchantFilterAdapter so it can mark the currently chosen row.
     */
    @Override
    public int getSelectedPosition() {
        return merchantPosition;
    }

    /**
     * Sets the text and visibility of the add-point buttons from the current point counts, then
     * updates the create button. For a consignment, each side accepts one point, so each button
     * hides once its list has an entry. For a plain pickup and delivery task, one side may have
     * many points only if the other has one: 1 pickup with 2 deliveries hides "add pickup" while
     * "add delivery" stays; 2 pickups with 1 delivery hides "add delivery" while "add pickup"
     * stays; 1 and 1 keeps both. Appointment and field workforce layouts allow a single point.
     */
    public void updateAddPointButtons() {

        if (layoutType == JobType.PICKUP_AND_DELIVERY.id) {
            tvAddPickup.setText(getString(pickupPointsArrayList.size() > 0 ? R.string.add_another_pickup : R.string.add_pickup));
            tvAddDelivery.setText(getString(deliverPointsArrayList.size() > 0 ? R.string.add_another_delivery : R.string.add_delivery));
            if (isConsignmentTask) {
                tvAddPickup.setVisibility(pickupPointsArrayList.size() > 0 ? View.GONE : View.VISIBLE);
                tvAddDelivery.setVisibility(deliverPointsArrayList.size() > 0 ? View.GONE : View.VISIBLE);
            } else {
                tvAddPickup.setVisibility(pickupPointsArrayList.size() > 0 && deliverPointsArrayList.size() > 1 ? View.GONE : View.VISIBLE);
                tvAddDelivery.setVisibility(pickupPointsArrayList.size() > 1 && deliverPointsArrayList.size() > 0 ? View.GONE : View.VISIBLE);
            }
        } else if (layoutType == JobType.APPOINTMENT.id || layoutType == JobType.FIELD_WORKFORCE.id) {
            tvAddPickup.setVisibility(pickupPointsArrayList.size() > 0 ? View.GONE : View.VISIBLE);
        }
        updateCreateButtonVisibility();
    }

    /**
     * This method is used to show layout type selected by the user.
     */
    private void showLayoutTypeIcon() {

        switch (layoutType) {

            case 0:
                imgPickUpDelivery.setVisibility(View.VISIBLE);
                break;

            case 1:
                imgAppointment.setVisibility(View.VISIBLE);
                break;

            case 2:
                imgWorkforce.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * This method is used to open add repeat task activity.
     */
    private void openRepeatTaskActivity() {
        // Passes the current repeat settings, possibly null, so the repeat screen can start from
        // them; its reply comes back to onActivityResult under request code 305.
        Bundle args = new Bundle();
        args.putParcelable("repeat_task_detail", repeatTaskModel);
        Intent intent = new Intent(getActivity(), RepeatTaskActivity.class);
        intent.putExtras(args);
        startActivityForResult(intent, 305);
    }

    /**
     * Getter for other classes, such as the point adapters, that need the live delivery list.
     */
    public ArrayList<AddTaskPointsModel> getDeliverPointsArrayList() {
        return deliverPointsArrayList;
    }

    public ArrayList<AddTaskPointsModel> getPickupPointsArrayList() {
        return pickupPointsArrayList;
    }

    /**
     * Empties both point lists and rebinds the adapters to the newest layout type and field JSON,
     * so points made under the old workflow or merchant are discarded. The adapters are rebuilt
     * only when one is null; otherwise updateTaskPoints hands them the emptied lists. Labels and
     * add buttons are then reset to match.
     */
    private void refreshPointAdapters() {
        pickupPointsArrayList.clear();
        deliverPointsArrayList.clear();
        if (this.pickupPointsAdapter == null) {
            this.pickupPointsAdapter = new TaskPointAdapter(CreateTaskActivity.this, pickupPointsArrayList, true, layoutType, mApiData);
            this.rvPickupPoints.setAdapter(this.pickupPointsAdapter);
        } else {
            this.pickupPointsAdapter.updateTaskPoints(pickupPointsArrayList, true, layoutType, mApiData);
        }
        if (this.deliverPointsAdapter == null) {
            this.deliverPointsAdapter = new TaskPointAdapter(CreateTaskActivity.this, deliverPointsArrayList, false, layoutType, mApiData);
            this.rvDeliveryPoints.setAdapter(this.deliverPointsAdapter);
        } else {
            this.deliverPointsAdapter.updateTaskPoints(deliverPointsArrayList, false, layoutType, mApiData);
        }
        updateLayoutPointLabels();
        updateAddPointButtons();
    }

    /**
     * Updates the agent assignment text view with automatic or manual assignment status.
     */
    private void updateAgentAssignmentText() {
        if (assignAgentModel != null) {
            if (assignAgentModel.hasAutoAssign && assignAgentModel.autoFleet == 1) {
                tvAgentAssignment.setText(AppManager.replaceAgentTerms(this, getString(R.string.assign_agent_title), true, true));
                tvAgentAssignmentStatus.setText(getString(R.string.automatic));
            } else if (assignAgentModel.getFleetArrayList() != null && !assignAgentModel.getFleetArrayList().isEmpty()) {
                // Manual assignment with fleet selected
                tvAgentAssignment.setText(AppManager.replaceAgentTerms(this, getString(R.string.agent), true, true));
                if (assignAgentModel.getFleetArrayList().size() == 1) {
                    tvAgentAssignmentStatus.setText(assignAgentModel.getFleetArrayList().get(0).getUsername());
                } else {
                    tvAgentAssignmentStatus.setText(assignAgentModel.getFleetArrayList().size() + " " + AppManager.replaceAgentTerms(this, getString(R.string.agent), false, true));
                }
            } else {
                tvAgentAssignment.setText(AppManager.replaceAgentTerms(this, getString(R.string.assign_agent_title), true, true));
                tvAgentAssignmentStatus.setText(getString(R.string.assign_manual));
            }
        } else {
            tvAgentAssignment.setText(AppManager.replaceAgentTerms(this, getString(R.string.assign_agent_title), true, true));
            if (workflowData != null && workflowData.getAutoAssign() != null && workflowData.getAutoAssign().getIsEnabled() == 1) {
                tvAgentAssignmentStatus.setText(getString(R.string.automatic));
            } else {
                tvAgentAssignmentStatus.setText(getString(R.string.assign_manual));
            }
        }
    }

    /**
     * This method is used to fetch the template details like id, fields etc.
     */
    private void fetchUserLayoutFields() {

        RequestParams.Builder reqParams = new RequestParams.Builder();
        reqParams.add("access_token", AppPreferences.getAccessToken(this));
        reqParams.add("layout_type", layoutType);

        if (merchant != null && merchant.getUserId() != 0) {
            reqParams.add("merchant_id", merchant.getUserId());
        }

        LinkedHashMap<String, String> params = reqParams.build().getParams();

        ApiClient.getApi(this).getUserLayoutFields(params).enqueue(new ApiCallback<UserLayoutFieldResponse>(this, true, true) {

            @Override
            public void onSuccess(UserLayoutFieldResponse userLayoutFieldResponse) {
                if (userLayoutFieldResponse == null || userLayoutFieldResponse.getData() == null || userLayoutFieldResponse.getData().isEmpty()) {
                    workflowData = new WorkFlowData();
                } else {
                    workflowData = userLayoutFieldResponse.getData().get(0);
                }
                mApiData = getGson().toJson(userLayoutFieldResponse, UserLayoutFieldResponse.class);
                assignAgentModel = null;
                assignAgentData = "{}";
                // Repeat tasks are not offered when creating for a merchant, so the toggle is
                // turned off and its row hidden. Otherwise the row follows the user's recurring
                // flag, and an existing repeat model turns the toggle back on.
                if (merchant != null && merchant.getUserId() != 0) {
                    tbRepeatTask.setChecked(false);
                    rlRepeatTask.setVisibility(View.GONE);
                } else {
                    rlRepeatTask.setVisibility(mUserData.getData().getRecurring() == 1 ? View.VISIBLE : View.GONE);
                    if (repeatTaskModel != null) {
                        tbRepeatTask.setChecked(true);
                    }
                }
                refreshPointAdapters();
            }

            @Override
            public void onError(ApiError error) {
                // Do nothing
            }

        });
    }

    /**
     * Updates Pickup and Delivery text dynamically based on workflow selected.
     */
    private void updateLayoutPointLabels() {
        updateAgentAssignmentText();
        if (layoutType == JobType.APPOINTMENT.id || layoutType == JobType.FIELD_WORKFORCE.id) {
            AppUtils.setAllVisibility(View.GONE, rvDeliveryPoints, tvAddDelivery);
            tvAddPickup.setText(getString(layoutType == JobType.APPOINTMENT.id ? R.string.add_appointment : R.string.add_fos));
        } else if (layoutType == JobType.PICKUP_AND_DELIVERY.id) {
            AppUtils.setAllVisibility(View.VISIBLE, rvDeliveryPoints, tvAddDelivery);
            tvAddPickup.setText(getString(R.string.add_pickup));
        }
        // createTask reads this stored team id, and a dispatcher whose value is empty or "0" is
        // stopped there with the no-team message.
        if (mUserData.getData().getIsDispatcher() == 0) {
            AppPreferences.saveTeamId(this, "0");
        } else {
            AppPreferences.saveTeamId(this, AppUtils.getActiveTeamId(mUserData));
        }
    }

    /**
     * Routes every click registered in initViews, telling the sources apart by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvAddPickup:
            case R.id.tvAddDelivery:
                // Both add buttons open the point editor with the same extras; only
                // "is_pickup_point" differs. The current lists, merchant and layout type go along
                // so the editor can check the new point against them, and the reply returns under
                // request code 303.
                Bundle mBundle = new Bundle();
                mBundle.putBoolean("is_pickup_point", view.getId() == R.id.tvAddPickup);
                mBundle.putBoolean("consignment_task", isConsignmentTask);
                mBundle.putParcelableArrayList("pickup_arraylist", pickupPointsArrayList);
                mBundle.putParcelableArrayList("deliver_arraylist", deliverPointsArrayList);
                mBundle.putParcelable("merchant_id", merchant);
                mBundle.putInt("layout_type", layoutType);
                Intent intent = new Intent(getActivity(), AddTaskPointActivity.class);
                intent.putExtras(mBundle);
                startActivityForResult(intent, 303);
                break;

            case R.id.btnCreateTask:
                // The create button is hidden while both lists are empty, and this check also
                // keeps an empty task from being sent.
                if (pickupPointsArrayList.size() > 0 || deliverPointsArrayList.size() > 0) {
                    createTask();
                }
                break;

            case R.id.header_common_ll_back:
                onBackPressed();
                break;

            case R.id.rlRepeatTask:
                openRepeatTaskActivity();
                break;

            case R.id.rlAgentAssignment:
                openAssignAgent();
                break;
            // Each bar toggles its own list open or closed and turns its arrow 180 degrees while
            // open.
            case R.id.llWorkflowBar:
                if (rvWorkflowView.getVisibility() == View.GONE) {
                    rvWorkflowView.setVisibility(View.VISIBLE);
                    rlWorkflowArrow.setRotation(180);
                } else {
                    rvWorkflowView.setVisibility(View.GONE);
                    rlWorkflowArrow.setRotation(0);
                }
                break;
            case R.id.llMerchantBar:
                if (rvMerchantView.getVisibility() == View.GONE) {
                    rvMerchantView.setVisibility(View.VISIBLE);
                    rlMerchantArrow.setRotation(180);
                } else {
                    rlMerchantArrow.setRotation(0);
                    rvMerchantView.setVisibility(View.GONE);
                }
                break;

            // The three type rows only change the pending layoutPosition and which check icon
            // shows; nothing is fetched until Apply is pressed.
            case R.id.llFieldWorkforce:
                imgWorkforce.setVisibility(View.VISIBLE);
                imgPickUpDelivery.setVisibility(View.INVISIBLE);
                imgAppointment.setVisibility(View.INVISIBLE);
                layoutPosition = 2;
                break;

            case R.id.llAppointment:
                imgAppointment.setVisibility(View.VISIBLE);
                imgWorkforce.setVisibility(View.INVISIBLE);
                imgPickUpDelivery.setVisibility(View.INVISIBLE);
                layoutPosition = 1;
                break;

            case R.id.llPickupDelivery:
                imgPickUpDelivery.setVisibility(View.VISIBLE);
                imgWorkforce.setVisibility(View.INVISIBLE);
                imgAppointment.setVisibility(View.INVISIBLE);
                layoutPosition = 0;
                break;

            // Applies the filter panel: hides it and both lists, then restores the create button
            // from the point counts. A refetch happens when the type changed or any merchant is
            // chosen, admin included, and it clears all entered points. The applied merchant and
            // position are saved so a later Close can return to them.
            case R.id.btnApplyFilter:
                if (pickupPointsAdapter.getItemCount() == 0 && deliverPointsAdapter.getItemCount() == 0) {
                    btnCreateTask.setVisibility(View.GONE);
                } else {
                    btnCreateTask.setVisibility(View.VISIBLE);
                }
                createFilter.setVisibility(View.GONE);
                rvWorkflowView.setVisibility(View.GONE);
                rlWorkflowArrow.setRotation(0);
                rlMerchantArrow.setRotation(0);
                rvMerchantView.setVisibility(View.GONE);
                if (layoutPosition != layoutType || merchant != null) {
                    layoutType = layoutPosition;
                    fetchUserLayoutFields();
                }
                prevMerchantPosition = merchantPosition;
                prevMerchant = merchant;
                break;

            // Discards pending filter changes: hides all three icons, restores the applied type,
            // merchant and position, and then shows only the applied type's icon. Hiding every
            // icon first is needed because showLayoutTypeIcon only makes one visible.
            case R.id.llCloseFilters:
                imgAppointment.setVisibility(View.INVISIBLE);
                imgWorkforce.setVisibility(View.INVISIBLE);
                imgPickUpDelivery.setVisibility(View.INVISIBLE);
                createFilter.setVisibility(View.GONE);
                rvWorkflowView.setVisibility(View.GONE);
                rlWorkflowArrow.setRotation(0);
                rlMerchantArrow.setRotation(0);
                rvMerchantView.setVisibility(View.GONE);
                layoutPosition = layoutType;
                merchantPosition = prevMerchantPosition;
                merchant = prevMerchant;
                if (pickupPointsAdapter.getItemCount() == 0 && deliverPointsAdapter.getItemCount() == 0) {
                    btnCreateTask.setVisibility(View.GONE);
                } else {
                    btnCreateTask.setVisibility(View.VISIBLE);
                }
                showLayoutTypeIcon();
                break;

            // The create button is hidden while the filter panel is open; Apply and Close both
            // bring it back from the point counts.
            case R.id.rlMerchantWorkflowFilter:
                if(btnCreateTask.getVisibility() == View.VISIBLE)
                btnCreateTask.setVisibility(View.GONE);
                showMerchantFilter();
                break;
        }
    }


    /**
     * This method is used to open assign agent activity.
     */
    private void openAssignAgent() {
        assignAgentModel = getGson().fromJson(assignAgentData, AssignAgentModel.class);
        if (pickupPointsArrayList != null && pickupPointsArrayList.size() > 0) {
            assignAgentModel.lati = pickupPointsArrayList.get(0).getLatitude();
            assignAgentModel.longi = pickupPointsArrayList.get(0).getLongitude();
        } else if (deliverPointsArrayList != null && deliverPointsArrayList.size() > 0) {
            assignAgentModel.lati = deliverPointsArrayList.get(0).getLatitude();
            assignAgentModel.longi = deliverPointsArrayList.get(0).getLongitude();
        } else {
            assignAgentModel.lati = null;
            assignAgentModel.longi = null;
        }
        if (workflowData != null && workflowData.getAutoAssign() != null && assignAgentModel.getTeam() != null) {
            if (workflowData.getAutoAssign().getTeams() != null) {
                try {
                    // The team settings are turned into a JSON object keyed by team id, so the
                    // selected team's entry can be found with has and getJSONObject using the id
                    // as a string; for example, team 12 is looked up under "12", and its
                    // "is_enabled" of 1 sets hasAutoAssign to true.
                    JSONObject autoAssignTeamJsonObj = new JSONObject(new Gson().toJson(workflowData.getAutoAssign().getTeams()));

                    if (assignAgentModel.getTeam().getIsTeamSelected() == 1 && autoAssignTeamJsonObj.has(assignAgentModel.getTeam().getTeamId().toString())) {
                        JSONObject teamAutoAssignObj = autoAssignTeamJsonObj.getJSONObject(assignAgentModel.getTeam().getTeamId().toString());
                        assignAgentModel.hasAutoAssign = (teamAutoAssignObj.getInt("is_enabled") == 1);

                    } else {
                        assignAgentModel.hasAutoAssign = workflowData.getAutoAssign().getIsEnabled() == 1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                assignAgentModel.hasAutoAssign = workflowData.getAutoAssign().getIsEnabled() == 1;
            }
        } else if (workflowData != null && workflowData.getAutoAssign() != null) {
            assignAgentModel.hasAutoAssign = workflowData.getAutoAssign().getIsEnabled() == 1;
        }

        // The chosen merchant is attached only for the same account kind that sees the merchant
        // bar in onCreate.
        if (mUserData.getData().getMerchantAddOn() == 1 && mUserData.getData().getIsDispatcher() == 0 && mUserData.getData().getIsMerchant() == 0) {
            assignAgentModel.setMerchant(merchant);
        }
        assignAgentData = new Gson().toJson(assignAgentModel, AssignAgentModel.class);
        Bundle args = new Bundle();
        args.putString("selectedData", assignAgentData);
        if(workflowData != null){
            args.putParcelable("teams_data", workflowData.getAutoAssign());
        }
        // The extra "logistics_type" is added only for consignments.
        if (isConsignmentTask) {
            args.putInt("logistics_type", 2);
        }
        Intent intent = new Intent(getActivity(), AssignAgentActivity.class);
        intent.putExtras(args);
        startActivityForResult(intent, 306);

    }

    //Conditional field
    private CustomFieldItem resolveConditionalFields(CustomFieldItem customFieldItem) {
        if (customFieldItem.getDataType().equals("Conditional-Dropdown") || customFieldItem.getDataType().equals("Conditional-Checkbox")) {
            try {
                for (int i = 0; i < customFieldItem.getChildItemList().size(); i++) {
                    ChildItem childItem = customFieldItem.getChildItemList().get(i);
                    if (childItem.getValue().equalsIgnoreCase(customFieldItem.getData())) {
                        ArrayList<CustomFieldItem> childList = childItem.getItems();
                        for (CustomFieldItem child : childList) {
                            JSONObject temp = customFieldToJson(child);
                            CustomFieldItem customField = new Gson().fromJson(temp.toString(), CustomFieldItem.class);
                            if (customField.getDataType().equals("Conditional-Dropdown") || customField.getDataType().equals("Conditional-Checkbox")) {
                                resolveConditionalFields(customField);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return customFieldItem;
    }

    /**
     * It is used to construct the JSON of custom fields. to send it to server task data.
     *
     * @param customFieldItems - Custom fields for a particular task point.
     */
    private JSONArray buildTemplateDataJson(ArrayList<CustomFieldItem> customFieldItems) {
        JSONArray templateDataJsonArr = new JSONArray();
        if (customFieldItems != null) {
            try {

                for (int index = 0; index < customFieldItems.size(); index++) {
                    CustomFieldItem customField = customFieldItems.get(index);
                    if (customField.getDataType().equals("Conditional-Dropdown") || customField.getDataType().equals("Conditional-Checkbox")) {
                        resolveConditionalFields(customField);
                    }
                    JSONObject customFieldJSONObj = customFieldToJson(customField);
                    templateDataJsonArr.put(customFieldJSONObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Logger.debug("TEST", "" + templateDataJsonArr.toString());
        return templateDataJsonArr;
    }

    /**
     * Writes the fields every type shares, then the type-specific keys "input", "data" and
     * "fleet_data", plus option lists for dropdown and conditional types. A Checklist sends its
     * input as all three. A Dropdown sends show_dropdown true and its options as {id, value}
     * objects. A Table has its data rebuilt into a head, subHead, body and other structure. Any
     * other type sends its data, and conditional types add their options and child items.
     */
    private JSONObject customFieldToJson(CustomFieldItem customField) throws JSONException {
        JSONObject customFieldJSONObj = new JSONObject();
        customFieldJSONObj.put("label", customField.getLabel());
        customFieldJSONObj.put("data_type", customField.getDataType());
        customFieldJSONObj.put("app_side", (customField.getAppSide()));
        customFieldJSONObj.put("required", (customField.getRequired()));
        customFieldJSONObj.put("value", customField.getValue());
        customFieldJSONObj.put("item_id", customField.getItemId());
        customFieldJSONObj.put("template_id", customField.getTemplateId());
        customFieldJSONObj.put("display_name", customField.getDisplayName());
        customFieldJSONObj.put("appCheck", customField.getAppCheck());
        switch (customField.getDataType()) {
            case "Checklist":
                customFieldJSONObj.put("input", customField.getInput());
                customFieldJSONObj.put("data", customField.getInput());
                customFieldJSONObj.put("fleet_data", customField.getInput());

                break;
            case "Dropdown":
                customFieldJSONObj.put("show_dropdown", true);
                customFieldJSONObj.put("input", customField.getInput());
                customFieldJSONObj.put("data", customField.getData());
                customFieldJSONObj.put("fleet_data", customField.getFleetData());
                JSONArray dropdown = new JSONArray();
                for (int dropdownIndex = 0; dropdownIndex < customField.getDropdown().size(); dropdownIndex++) {
                    Dropdown item1 = customField.getDropdown().get(dropdownIndex);
                    JSONObject dropdownObj = new JSONObject();
                    dropdownObj.put("id", item1.getDropdownId());
                    dropdownObj.put("value", item1.getDropdownValue());
                    dropdown.put(dropdownObj);
                }
                customFieldJSONObj.put("dropdown", dropdown);
                break;
            case "Table":
                try {
                    // The Java literal "\\\\" is two backslashes, so every doubled backslash is
                    // removed from the stored table JSON before Gson reads it.
                    String res = customField.getData().replace("\\\\", "");
                    CustomFieldTableRequest tableObject = new Gson().fromJson(res, CustomFieldTableRequest.class);
                    JSONObject tmpTableItemObj = new JSONObject();
                    JSONArray headArray = new JSONArray();
                    JSONArray otherArray = new JSONArray();
                    JSONArray bodyArray = new JSONArray();
                    JSONArray subHeadArray = new JSONArray();
                    // Builds one head object per column, and for every column a subHead entry with
                    // an empty "val". A column with an input string also gets a "dropdown" array
                    // split on commas; for example, "small,medium,large" becomes
                    // ["small","medium","large"].
                    for (int h = 0; h < tableObject.getHead().size(); h++) {
                        JSONObject headObj = new JSONObject();
                        headObj.put("label", tableObject.getHead().get(h).getLabel());
                        headObj.put("display_name", tableObject.getHead().get(h).getDisplay_name());
                        headObj.put("type", tableObject.getHead().get(h).getType());
                        headObj.put("arth", tableObject.getHead().get(h).getArth());
                        headObj.put("id", tableObject.getHead().get(h).getId());
                        headObj.put("show", tableObject.getHead().get(h).getShow());
                        headObj.put("app_side", tableObject.getHead().get(h).getApp_side());
                        headObj.put("required", tableObject.getHead().get(h).getRequired());
                        if (tableObject.getHead().get(h).getInput() != null) {
                            headObj.put("input", tableObject.getHead().get(h).getInput());
                            ArrayList<String> inputData = new ArrayList<>();
                            Collections.addAll(inputData, tableObject.getHead().get(h).getInput().split(","));
                            JSONArray inputDataArray = new JSONArray();
                            for (int d = 0; d < inputData.size(); d++) {
                                inputDataArray.put(inputData.get(d));
                            }
                            headObj.put("dropdown", inputDataArray);

                        }

                        headArray.put(headObj);
                        //Subhead
                        JSONObject shead1 = new JSONObject();
                        shead1.put("val", "");
                        shead1.put("id", tableObject.getHead().get(h).getId());
                        shead1.put("head", tableObject.getHead().get(h).getLabel());
                        subHeadArray.put(shead1);

                    }
                    // Each body row becomes an array of cell objects. A cell's handling depends on
                    // the type of the head column at the same index, so rows are expected to list
                    // cells in column order.
                    if (tableObject.getBody().size() > 0) {

                        //Body
                        for (int rows = 0; rows < tableObject.getBody().size(); rows++) {

                            ArrayList<CustomFieldTableRequest.Body> body = tableObject.getBody().get(rows);
                            JSONArray rowArrayObject = new JSONArray();
                            for (int j = 0; j < body.size(); j++) {
                                JSONObject valObj = new JSONObject();
                                valObj.put("id", body.get(j).getId());
                                valObj.put("head", body.get(j).getHead());
                                // A location cell with a value keeps its "loc" and has its value
                                // parsed into an object with add, lat and lng. An empty location
                                // cell falls through to the last branch and keeps its raw value.
                                if (tableObject.getHead().get(j).getType().equals("location") && body.get(j).getVal() != null && !body.get(j).getVal().toString().isEmpty()) {
                                    valObj.put("loc", body.get(j).getLoc());
                                    CustomFieldTableValue value = new Gson().fromJson(body.get(j).getVal().toString(), CustomFieldTableValue.class);
                                    JSONObject locObj = new JSONObject();
                                    locObj.put("add", value.getAdd());
                                    locObj.put("lat", value.getLat());
                                    locObj.put("lng", value.getLng());
                                    valObj.put("val", locObj);
                                } else if (tableObject.getHead().get(j).getType().equals("status") && body.get(j).getVal() != null && !body.get(j).getVal().toString().isEmpty()) {
                                    // A status cell is stored as a whole number rounded down; for
                                    // example, "3.0" becomes 3 and "2.7" becomes 2.
                                    int statusval = (int) Math.floor(Double.parseDouble(body.get(j).getVal().toString()));
                                    valObj.put("val", statusval);

                                } else if (tableObject.getHead().get(j).getType().equals("image")) {
                                    // An image cell sends an empty string when it has no value;
                                    // otherwise it sends an array with one object whose "text"
                                    // holds the value.
                                    if (body.get(j).getVal() == null || body.get(j).getVal().toString().isEmpty()) {
                                        valObj.put("val", "");
                                    } else {
                                        JSONArray refImageArray = new JSONArray();
                                        JSONObject imageObj = new JSONObject();
                                        imageObj.put("text", body.get(j).getVal().toString());
                                        refImageArray.put(imageObj);
                                        valObj.put("val", refImageArray);
                                    }


                                } else {
                                    valObj.put("val", body.get(j).getVal());

                                }
                                rowArrayObject.put(valObj);
                            }
                            bodyArray.put(rowArrayObject);
                        }
                    } else {

                        // A table with no body rows gets one blank row with a cell for each
                        // column, holding its id, the head label and an empty value.
                        JSONArray rowArray1 = new JSONArray();
                        for (int v = 0; v < tableObject.getHead().size(); v++) {
                            JSONObject bodyValObject = new JSONObject();
                            bodyValObject.put("id", tableObject.getHead().get(v).getId());
                            bodyValObject.put("head", tableObject.getHead().get(v).getLabel());
                            bodyValObject.put("val", "");
                            rowArray1.put(bodyValObject);

                        }

                        bodyArray.put(rowArray1);
                    }

                    tmpTableItemObj.put("head", headArray);
                    // "other" is always sent as an empty array.
                    tmpTableItemObj.put("other", otherArray);
                    tmpTableItemObj.put("body", bodyArray);
                    tmpTableItemObj.put("subHead", subHeadArray);
                    customFieldJSONObj.put("input", tmpTableItemObj);
                    customFieldJSONObj.put("data", tmpTableItemObj);
                    customFieldJSONObj.put("fleet_data", tmpTableItemObj);


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                customFieldJSONObj.put("input", customField.getInput());
                customFieldJSONObj.put("data", customField.getData());
                customFieldJSONObj.put("fleet_data", customField.getData());
                // Plain types stop after the three shared keys; only the two conditional types go
                // on to add their option lists and child items.
                if (!customField.getDataType().equalsIgnoreCase("Conditional-Dropdown") && !customField.getDataType().equalsIgnoreCase("Conditional-Checkbox"))
                    break;
                if (customField.getDataType().equalsIgnoreCase("Conditional-Dropdown")) {
                    JSONArray dropdownJSONArray = new JSONArray();
                    for (int dropdownIndex = 0; dropdownIndex < customField.getDropdown().size(); dropdownIndex++) {
                        Dropdown item = customField.getDropdown().get(dropdownIndex);
                        JSONObject dropdownObj = new JSONObject();
                        dropdownObj.put("id", item.getDropdownId());
                        dropdownObj.put("value", item.getDropdownValue());
                        dropdownJSONArray.put(dropdownObj);
                    }
                    customFieldJSONObj.put("dropdown", dropdownJSONArray);
                    customFieldJSONObj.put("show_dropdown", true);
                } else if (customField.getDataType().equalsIgnoreCase("Conditional-Checkbox")) {
                    JSONArray checkboxJSONArray = new JSONArray();
                    for (int chkIndex = 0; chkIndex < customField.getCheckbox().size(); chkIndex++) {
                        CheckBox item = customField.getCheckbox().get(chkIndex);
                        JSONObject checkBoxObj = new JSONObject();
                        checkBoxObj.put("id", item.getCheckBoxId());
                        checkBoxObj.put("value", item.getCheckBoxValue());
                        checkboxJSONArray.put(checkBoxObj);
                    }
                    customFieldJSONObj.put("checkbox", checkboxJSONArray);
                }

                // Child items are serialized with Gson and parsed back into a JSONArray so that
                // they nest as JSON, not as a quoted string.
                customFieldJSONObj.put("child_items", new JSONArray(new Gson().toJson(customField.getChildItemList())));
                break;

        }
        return customFieldJSONObj;
    }

    /**
     * It is used to build json array out of delivery points.
     *
     * @param deliverPointsArrayList - It contains the list of delivery points.
     **/
    private JSONArray buildDeliveriesJson(ArrayList<AddTaskPointsModel> deliverPointsArrayList) {
        JSONArray deliveriesJson = new JSONArray();
        if (deliverPointsArrayList != null) {
            try {
                for (int deliveryPoint = 0; deliveryPoint < deliverPointsArrayList.size(); deliveryPoint++) {
                    AddTaskPointsModel pointsModel = deliverPointsArrayList.get(deliveryPoint);
                    JSONObject mDeliveryObj = new JSONObject();
                    mDeliveryObj.put("workflowType", layoutType);
                    mDeliveryObj.put("name", pointsModel.getName());
                    // Country code and the combined "phone" are sent only with a phone number; for
                    // example, code "+44" and number "7700900123" give phone "+447700900123", and
                    // an empty number sends "" for both.
                    mDeliveryObj.put("countryCode", pointsModel.getPhoneNumber().isEmpty() ? "" : pointsModel.getCountryCode());
                    mDeliveryObj.put("phoneNumber", pointsModel.getPhoneNumber());
                    mDeliveryObj.put("phone", pointsModel.getPhoneNumber().isEmpty() ? "" : pointsModel.getCountryCode() + pointsModel.getPhoneNumber());
                    mDeliveryObj.put("email", pointsModel.getEmail());
                    mDeliveryObj.put("address", pointsModel.getAddress());
                    mDeliveryObj.put("latitude", pointsModel.getLatitude());
                    mDeliveryObj.put("longitude", pointsModel.getLongitude());
                    mDeliveryObj.put("job_description", pointsModel.getJob_description());
                    mDeliveryObj.put("start_time", pointsModel.getStart_time());
                    mDeliveryObj.put("end_time", pointsModel.getEnd_time());
                    // "time" repeats the start time.
                    mDeliveryObj.put("time", pointsModel.getStart_time());
                    mDeliveryObj.put("template_name", pointsModel.getTemplate_name());
                    mDeliveryObj.put("barcode", pointsModel.getBarcode());
                    mDeliveryObj.put("order_id", pointsModel.getOrderID());
                    if (isConsignmentTask) {
                        mDeliveryObj.put("hub_id", pointsModel.getHub_id());
                    }
                    JSONArray deliveryREfImageArray = new JSONArray();
                    if (pointsModel.getRef_images() != null && pointsModel.getRef_images().size() > 0) {
                        for (int j = 0; j < pointsModel.getRef_images().size(); j++) {
                            deliveryREfImageArray.put(pointsModel.getRef_images().get(j));
                        }
                    }
                    mDeliveryObj.put("ref_images", deliveryREfImageArray);
                    mDeliveryObj.put("template_data", buildTemplateDataJson(pointsModel.getTemplate_data()));
                    deliveriesJson.put(mDeliveryObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return deliveriesJson;
    }

    /**
     * It is used to build json array out of pickup points.
     *
     * @param pickupPointsArrayList - It contains the list of pickup points.
     **/
    private JSONArray buildPickupsJson(ArrayList<AddTaskPointsModel> pickupPointsArrayList) {
        JSONArray pickupJson = new JSONArray();
        if (pickupPointsArrayList != null) {
            try {
                for (int deliveryPoint = 0; deliveryPoint < pickupPointsArrayList.size(); deliveryPoint++) {
                    AddTaskPointsModel pointsModel = pickupPointsArrayList.get(deliveryPoint);
                    JSONObject mPickupObj = new JSONObject();
                    mPickupObj.put("workflowType", layoutType);
                    mPickupObj.put("name", pointsModel.getName());
                    mPickupObj.put("countryCode", pointsModel.getPhoneNumber().isEmpty() ? "" : pointsModel.getCountryCode());
                    mPickupObj.put("phoneNumber", pointsModel.getPhoneNumber());
                    mPickupObj.put("phone", pointsModel.getPhoneNumber().isEmpty() ? "" : pointsModel.getCountryCode() + pointsModel.getPhoneNumber());
                    mPickupObj.put("email", pointsModel.getEmail());
                    mPickupObj.put("address", pointsModel.getAddress());
                    mPickupObj.put("latitude", pointsModel.getLatitude());
                    mPickupObj.put("longitude", pointsModel.getLongitude());
                    mPickupObj.put("job_description", pointsModel.getJob_description());
                    mPickupObj.put("start_time", pointsModel.getStart_time());
                    mPickupObj.put("end_time", pointsModel.getEnd_time());
                    mPickupObj.put("time", pointsModel.getStart_time());
                    mPickupObj.put("template_name", pointsModel.getTemplate_name());
                    mPickupObj.put("barcode", pointsModel.getBarcode());
                    mPickupObj.put("order_id", pointsModel.getOrderID());
                    if (isConsignmentTask) {
                        mPickupObj.put("hub_id", pointsModel.getHub_id());
                    }
                    JSONArray pickupREfImageArray = new JSONArray();
                    if (pointsModel.getRef_images() != null && pointsModel.getRef_images().size() > 0) {
                        for (int j = 0; j < pointsModel.getRef_images().size(); j++) {
                            pickupREfImageArray.put(pointsModel.getRef_images().get(j));
                        }
                    }
                    mPickupObj.put("ref_images", pickupREfImageArray);
                    mPickupObj.put("template_data", buildTemplateDataJson(pointsModel.getTemplate_data()));
                    pickupJson.put(mPickupObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return pickupJson;
    }

    /**
     * Builds the request parameters for creating a recurring task.
     *
     * @param hasPickup      Indicates whether the task has pickup points.
     * @param hasDelivery    Indicates whether the task has delivery points.
     * @param isAppointment  Indicates whether the task is for appointments.
     * @param pickupPoints   List of pickup points.
     * @param deliveryPoints List of delivery points.
     * @return The request parameters as a map of key-value pairs, or null if the end date is not after the pickup start date.
     */
    private Map<String, String> buildRecurringTaskParams(int hasPickup, int hasDelivery, boolean isAppointment,
            ArrayList<AddTaskPointsModel> pickupPoints, ArrayList<AddTaskPointsModel> deliveryPoints) {

        // Create a RequestParams.Builder to build the request parameters
        RequestParams.Builder builder = new RequestParams.Builder();

        // Add basic request parameters
        builder.add("app_device_type", 256);
        builder.add("access_token", AppPreferences.getAccessToken(this));
        builder.add("layout_type", layoutType);
        // Sends the code AppPreferences maps the repeat mode to, with the occurrence count as the
        // model stores it.
        builder.add("cycle", AppPreferences.getRepeatModeCode(this, repeatTaskModel.getRepeatTaskMode()));
        builder.add("occurences", repeatTaskModel.getEndsAfterOccurances());

        // Add merchant ID if applicable
        if (merchant != null && merchant.getUserId() != 0) {
            builder.add("merchant_id", merchant.getUserId());
        }

        // Determine the start time for the task
        String pickupStartTime;
        // The recurrence starts at the first pickup's start time, or at the first delivery's when
        // there are no pickups; createTask only gets here with at least one point.
        if (pickupPointsArrayList.size() > 0) {
            pickupStartTime = pickupPointsArrayList.get(0).getStart_time();
        } else {
            pickupStartTime = deliverPointsArrayList.get(0).getStart_time();
        }

        // Add start date and startOn parameters
        builder.add("start_date", DateUtils.getInstance().reformatDateWithLocale(pickupStartTime,
                "dd MMM yyyy, hh:mm aa", "yyyy-MM-dd HH:mm:ss", Locale.ENGLISH));
        builder.add("startOn", DateUtils.getInstance().reformatDateWithLocale(pickupStartTime,
                "dd MMM yyyy, hh:mm aa", "MM/dd/yyyy hh:mm aa", Locale.ENGLISH));

        // Check if end date is specified
        if (repeatTaskModel.getEndsOnDate() != null) {
            // Parse the end date and compare with pickup start date
            String pickupStartDateStr = DateUtils.getInstance().reformatDateLenient(pickupStartTime,
                    "dd MMM yyyy, hh:mm aa", "dd MMM, yyyy");
            Date pickupStartDate = DateUtils.getInstance().parseDate(this, pickupStartDateStr);

            if (pickupStartDate.before(repeatTaskModel.getEndsOnDate())) { // Valid end date
                builder.add("end_date", DateUtils.getInstance().formatDate(
                    repeatTaskModel.getEndsOnDate(), "yyyy-MM-dd HH:mm:ss"));

            } else { // Invalid end date
                // If the end date is not after the pickup start date, display an error message to the user
                ErrorDialog.AlertDialogBuilder errorDialog = new ErrorDialog.AlertDialogBuilder(this);
                errorDialog.setMessage(getString(R.string.repeat_end_time_compare_pickup_start_time));
                errorDialog.build().show();
                return null;
            }
        } else {
            // Calculate end date based on the number of occurrences
            try {
                // With no end date, the end is worked out from the start time, repeat mode and
                // occurrence count; if the count is not a whole number, an end after 2 occurrences
                // is used.
                builder.add("end_date", AppPreferences.getRepeatedDate(this, pickupStartTime,
                    repeatTaskModel.getRepeatTaskMode(), Integer.parseInt(repeatTaskModel.getEndsAfterOccurances())));
            } catch (Exception e) {
                // Default to 2 occurrences if parsing fails
                builder.add("end_date", AppPreferences.getRepeatedDate(this, pickupStartTime,
                    repeatTaskModel.getRepeatTaskMode(), 2));
            }
        }

        try {
            // Add recurrence definition
            JSONObject cycleDefJSONObj = new JSONObject();
            // The chosen weekdays are sent as an object keyed by list index; for example, a list
            // of two days gives keys "0" and "1".
            for (int i = 0; i < repeatTaskModel.getRepeatTaskWeekDays().size(); i++) {
                cycleDefJSONObj.put("" + i, repeatTaskModel.getRepeatTaskWeekDays().get(i));
            }
            builder.add("cycle_def", cycleDefJSONObj);

            // Create task body JSON object
            JSONObject taskBodyJSONObj = new JSONObject();
            taskBodyJSONObj.put("tags", "");
            taskBodyJSONObj.put("auto_assignment", 1);
            taskBodyJSONObj.put("geofence", 0);
            taskBodyJSONObj.put("layout_type", layoutType);
            taskBodyJSONObj.put("has_delivery", hasDelivery);
            taskBodyJSONObj.put("has_pickup", hasPickup);
            // Sends the negated value from AppPreferences.getTimeZoneOffsetMinutes.
            taskBodyJSONObj.put("timezone", -AppPreferences.getTimeZoneOffsetMinutes());
            taskBodyJSONObj.put("fleet_id", "");

            // Add pickups and deliveries to task body
            if (isAppointment) {
                taskBodyJSONObj.put("appointments", buildPickupsJson(pickupPoints));
                taskBodyJSONObj.put("pickups", "");
                taskBodyJSONObj.put("deliveries", "");
            } else {
                taskBodyJSONObj.put("pickups", buildPickupsJson(pickupPoints));
                taskBodyJSONObj.put("deliveries", buildDeliveriesJson(deliveryPoints));
                taskBodyJSONObj.put("appointments", "");
            }

            // Handle assignment of agents
            if (assignAgentModel != null) {
                // Under automatic assignment, an agent count of 0 is sent as 1; under manual
                // assignment, the count is the number of chosen fleets, for example 3 fleets send
                // 3, or 0 when none are chosen.
                if (assignAgentModel.hasAutoAssign && assignAgentModel.autoFleet == 1) {
                    // Automatic assignment
                    int noOfAgents = assignAgentModel.getNumberOfAgents() == 0 ? 1 : assignAgentModel.getNumberOfAgents();
                    taskBodyJSONObj.put("no_of_agents", noOfAgents);
                } else {
                    // Manual assignment
                    taskBodyJSONObj.put("no_of_agents", assignAgentModel.getFleetArrayList() != null && !assignAgentModel.getFleetArrayList().isEmpty() ? assignAgentModel.getFleetArrayList().size() : 0);
                }

                // Set fleet and auto assignment if manual assignment
                if (assignAgentModel.autoFleet == 0 && assignAgentModel.getFleetArrayList() != null && !assignAgentModel.getFleetArrayList().isEmpty()) {
                    ArrayList<Integer> fleetIds = new ArrayList<>();
                    for (Fleet fleet : assignAgentModel.getFleetArrayList()) {
                        fleetIds.add(fleet.getFleetId());
                    }
                    taskBodyJSONObj.put("fleet_id", fleetIds);
                    taskBodyJSONObj.put("auto_assignment", 0);
                } else {
                    // Set auto assignment based on assignAgentModel
                    taskBodyJSONObj.put("auto_assignment", assignAgentModel.hasAutoAssign && assignAgentModel.autoFleet == 1 ? 1 : 0);
                }

                // Add tags
                if (assignAgentModel != null && assignAgentModel.getTags().size() > 0) {
                    // Tags are joined with commas and no spaces; for example, ["fragile",
                    // "urgent"] gives "fragile,urgent".
                    StringBuilder tags = new StringBuilder();
                    for (int i = 0; i < assignAgentModel.getTags().size(); i++) {
                        if (i == 0) {
                            tags = new StringBuilder(assignAgentModel.getTags().get(i));
                        } else {
                            tags.append(",").append(assignAgentModel.getTags().get(i));
                        }
                    }
                    taskBodyJSONObj.put("tags", tags.toString());
                }
                // Add team ID
                if (assignAgentModel.getTeam() != null && assignAgentModel.getTeam().getTeamId() != null) {
                    taskBodyJSONObj.put("team_id", assignAgentModel.getTeam().getTeamId());
                }
                // Set geo-fence
                if (assignAgentModel.isGeofenceEnabled()) {
                    taskBodyJSONObj.put("geofence", assignAgentModel.isGeofenceEnabled() ? 1 : 0);
                }
            } else {
                // Default assignment

                taskBodyJSONObj.put("no_of_agents", workflowData != null && workflowData.getAutoAssign() != null && workflowData.getAutoAssign().getIsEnabled() == 1 ? 1 : 0);
                taskBodyJSONObj.put("auto_assignment", workflowData != null && workflowData.getAutoAssign() != null && workflowData.getAutoAssign().getIsEnabled() == 1 ? 1 : 0);
                taskBodyJSONObj.put("team_id", merchant != null && merchant.getUserId() != 0 ? "0" : AppPreferences.getTeamId(this));
                taskBodyJSONObj.put("tags", "");
                taskBodyJSONObj.put("geofence", 0);
            }

            // Add task body to request parameters
            builder.add("task_body", taskBodyJSONObj);
        } catch (JSONException e) {
            // Handle JSON exception
            e.printStackTrace();
        }

        // Return request parameters
        return builder.build().getParams();
    }

    /**
     * Builds the request parameters for creating a task.
     *
     * @param hasPickup      Indicates whether the task has pickup points.
     * @param hasDelivery    Indicates whether the task has delivery points.
     * @param isAppointment  Indicates whether the task is for appointments.
     * @param pickupPoints   List of pickup points.
     * @param deliveryPoints List of delivery points.
     * @return The request parameters as a map of key-value pairs.
     */
    private Map<String, Object> buildTaskRequestMap(int hasPickup, int hasDelivery, boolean isAppointment,
            ArrayList<AddTaskPointsModel> pickupPoints, ArrayList<AddTaskPointsModel> deliveryPoints) {

        // Create a HashMap to store the request parameters
        HashMap<String, Object> requestMap = new HashMap<>();

        // Add basic request parameters
        requestMap.put("app_device_type", 256);
        requestMap.put("access_token", AppPreferences.getAccessToken(this));
        requestMap.put("fleet_id", "");
        requestMap.put("timezone", -AppPreferences.getTimeZoneOffsetMinutes());

        // Add number of pickups and deliveries
        requestMap.put("has_pickup", hasPickup);
        requestMap.put("has_delivery", hasDelivery);

        // Add layout type
        requestMap.put("layout_type", layoutType);

        // Add merchant ID if applicable
        if (merchant != null && merchant.getUserId() != 0) {
            requestMap.put("merchant_id", merchant.getUserId());
        }

        // Add assignment details
        if (assignAgentModel != null) {
            // Automatic assignment
            if (assignAgentModel.hasAutoAssign && assignAgentModel.autoFleet == 1) {
                // An automatic choice with an agent count of 0 is sent as 1 agent.
                requestMap.put("no_of_agents", assignAgentModel.getNumberOfAgents() == 0 ? 1 : assignAgentModel.getNumberOfAgents());
            } else {
                // Manual assignment with selected fleet IDs
                requestMap.put("no_of_agents", assignAgentModel.getFleetArrayList() != null && !assignAgentModel.getFleetArrayList().isEmpty() ? assignAgentModel.getFleetArrayList().size() : 0);
            }
            // Fleet ids and auto assignment 0 are sent only for a manual choice with at least one
            // fleet.
            if (assignAgentModel.autoFleet == 0 && assignAgentModel.getFleetArrayList() != null && !assignAgentModel.getFleetArrayList().isEmpty()) {
                ArrayList<Integer> fleetId = new ArrayList<>();
                for (Fleet fleet : assignAgentModel.getFleetArrayList()) {
                    fleetId.add(fleet.getFleetId());
                }
                requestMap.put("fleet_id", fleetId);
                requestMap.put("auto_assignment", 0);
            } else {
                requestMap.put("auto_assignment", assignAgentModel.hasAutoAssign && assignAgentModel.autoFleet == 1 ? 1 : 0);
            }
            if (assignAgentModel != null && assignAgentModel.getTags().size() > 0) {
                StringBuilder tagsBuilder = new StringBuilder();
                for (int i = 0; i < assignAgentModel.getTags().size(); i++) {
                    if (i == 0) {
                        tagsBuilder = new StringBuilder(assignAgentModel.getTags().get(i));
                    } else {
                        tagsBuilder.append(",").append(assignAgentModel.getTags().get(i));
                    }
                }
                requestMap.put("tags", tagsBuilder.toString());
            }
            // Add Geofence flag
            if (assignAgentModel.isGeofenceEnabled()) {
                requestMap.put("geofence", assignAgentModel.isGeofenceEnabled() ? 1 : 0);
            }
            // Add team ID if selected
            if (assignAgentModel.getTeam() != null && assignAgentModel.getTeam().getTeamId() != null) {
                requestMap.put("team_id", assignAgentModel.getTeam().getTeamId());
            }
        } else {
            // Default assignment
            requestMap.put("no_of_agents", workflowData != null && workflowData.getAutoAssign() != null && workflowData.getAutoAssign().getIsEnabled() == 1 ? 1 : 0);
            requestMap.put("auto_assignment", workflowData != null && workflowData.getAutoAssign() != null && workflowData.getAutoAssign().getIsEnabled() == 1 ? 1 : 0);
            requestMap.put("tags", "");
            requestMap.put("geofence", 0);
            // A merchant task gets team "0"; otherwise the team id saved by
            // updateLayoutPointLabels is sent.
            requestMap.put("team_id", merchant != null && merchant.getUserId() != 0 ? "0" : AppPreferences.getTeamId(this));
        }

        // Add pickups and deliveries based on appointment status
        if (isAppointment) {
            requestMap.put("appointments", buildPickupsJson(pickupPoints));
            requestMap.put("pickups", "");
            requestMap.put("deliveries", "");
        } else {
            requestMap.put("pickups", buildPickupsJson(pickupPoints));
            requestMap.put("deliveries", buildDeliveriesJson(deliveryPoints));
            requestMap.put("appointments", "");
        }

        return requestMap;
    }


    /*
     * Validates the task points and submits the task,
     * or a recurring task when repeat is enabled.
     * */
    private void createTask() {

        // A dispatcher needs a saved team id other than "0" before any task is sent.
        if (AppPreferences.getUserData(this).getData().getIsDispatcher() == 1 && (AppPreferences.getTeamId(this).isEmpty() || AppPreferences.getTeamId(this).equals("0"))) {
            AppUtils.showSuccessMessage(this, getString(R.string.no_team_available), btnCreateTask);
            return;
        }

        if (mUserData == null) {
            mUserData = AppPreferences.getUserData(this);
        }
        // For appointment and field workforce layouts hasPickup is 0 even when points exist,
        // because they go out as appointments; for example, one appointment point gives hasPickup
        // 0, hasDelivery 0 and a one-item "appointments" array.
        boolean isAppointment = layoutType == JobType.APPOINTMENT.id || layoutType == JobType.FIELD_WORKFORCE.id;
        int hasPickup = isAppointment || pickupPointsArrayList.size() <= 0 ? 0 : 1;
        int hasDelivery = deliverPointsArrayList.size() > 0 ? 1 : 0;

        // A consignment needs at least one pickup and one delivery.
        if (isConsignmentTask && (pickupPointsArrayList.size() == 0 || deliverPointsArrayList.size() == 0)) {
            AppUtils.showSnackbar(this, getString(R.string.create_consignment_error), btnCreateTask, 0);
            return;
        }
        // A recurring request is sent only when the toggle is on and repeat settings exist;
        // otherwise the task is created once.
        if (tbRepeatTask.isChecked() && repeatTaskModel != null) {
            Map<String, String> requestParams = buildRecurringTaskParams(hasPickup, hasDelivery, isAppointment, pickupPointsArrayList, deliverPointsArrayList);
            Logger.debug(TAG,"TEST");

            if (requestParams == null) {
                return;
            }

            // On success the result is RESULT_OK and the screen closes; ApiCallback is built with
            // its two flags set to true, and onError does nothing here.
            ApiClient.getApi(this).createRecurringTasksManager(requestParams).enqueue(new ApiCallback<UserData>(this, true, true) {
                @Override
                public void onSuccess(UserData task) {
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onError(ApiError error) {
                    // no need to handle this
                }
            });
        } else {
            Map<String, Object> requestMap = buildTaskRequestMap(hasPickup, hasDelivery, isAppointment, pickupPointsArrayList, deliverPointsArrayList);
            // The access token is left out of the logged body
            Map<String, Object> loggedMap = new HashMap<>(requestMap);
            loggedMap.remove("access_token");
            Logger.info(TAG, "Request Body :: " + new Gson().toJson(loggedMap));

            // Determine API call based on consignment task status
            Call<UserData> apiCall = isConsignmentTask ? ApiClient.getApi(this).addConsignment(requestMap) : ApiClient.getApi(this).createMultipleTasksManager(requestMap);

            // Enqueue the API call with a callback
            apiCall.enqueue(new ApiCallback<UserData>(this, true, true) {
                @Override
                public void onSuccess(UserData task) {
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onError(ApiError error) {
                    // no need to handle this
                }
            });
        }
    }

    /**
     * Leaves at once when nothing has been entered: no points and no repeat that is both set up
     * and switched on. Otherwise a confirmation dialog asks first, and only onConfirm calls the
     * superclass back handler.
     */
    @Override
    public void onBackPressed() {
        if (pickupPointsArrayList.size() == 0 &
                deliverPointsArrayList.size() == 0 &
                (repeatTaskModel == null || !tbRepeatTask.isChecked())) {
            super.onBackPressed();
        } else {
            ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(getActivity());
            builder.setMessage(R.string.sure_to_back_from_add_new_task);
            builder.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    CreateTaskActivity.super.onBackPressed();
                }

                @Override
                public void onCancel() {
                    // Do nothing
                }
            });
            builder.build().show();
        }
    }

    /**
     * Handles results only when resultCode is RESULT_OK, so a cancelled child screen changes
     * nothing. Code 303 adds a point, 304 replaces one, 305 stores repeat settings, and 306 stores
     * the agent assignment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 303 adds a task point, 304 edits an existing one
            if (requestCode == 303 || requestCode == 304) {
                if (data != null) {
                    isPickupPoint = data.getBooleanExtra("is_pickup_point", false);
                    String taskPointDetailString = data.getStringExtra("task_point_detail");
                    // The point comes back as JSON and is parsed with a new Gson.
                    taskPointDetail = new Gson().fromJson(taskPointDetailString, AddTaskPointsModel.class);
                    taskPointDetailPosition = data.getIntExtra("task_point_position", 0);
                }
                if (requestCode == 303) {
                    if (isPickupPoint) {
                        pickupPointsArrayList.add(taskPointDetail);
                    } else {
                        deliverPointsArrayList.add(taskPointDetail);
                    }
                } else {
                    // An edit removes the point at the returned position and inserts the new one
                    // there; for example, position 1 in a list of 3 replaces the second point, and
                    // a position equal to the list size appends.
                    if (isPickupPoint) {
                        if(taskPointDetailPosition < pickupPointsArrayList.size()) {
                            pickupPointsArrayList.remove(taskPointDetailPosition);
                        }
                        pickupPointsArrayList.add(taskPointDetailPosition, taskPointDetail);
                    } else {
                        if(taskPointDetailPosition < deliverPointsArrayList.size()) {
                            deliverPointsArrayList.remove(taskPointDetailPosition);
                        }
                        deliverPointsArrayList.add(taskPointDetailPosition, taskPointDetail);
                    }
                }
                // Both adapters are refreshed, whichever list changed, and the add and create
                // buttons are updated for the new counts.
                pickupPointsAdapter.notifyDataSetChanged();
                deliverPointsAdapter.notifyDataSetChanged();
                updateAddPointButtons();

            } else if (requestCode == 305) {
                if (data != null) {
                    // Receiving repeat settings also turns the toggle on and shows their summary.
                    repeatTaskModel = data.getParcelableExtra("repeat_task_detail");
                    tbRepeatTask.setChecked(true);
                    tvRepeatTaskSummary.setText(repeatTaskModel.getSummary());
                    tvRepeatTaskSummary.setVisibility(View.VISIBLE);
                }
            } else if (requestCode == 306) {
                if (data != null) {
                    // The assignment JSON is kept as assignAgentData, so the next openAssignAgent
                    // starts from this choice.
                    assignAgentData = data.getStringExtra("assign_agent");
                    assignAgentModel = getGson().fromJson(assignAgentData, AssignAgentModel.class);
                    updateAgentAssignmentText();
                }
            }
        }
    }



    /**
     * Maps a row in the merchant filter to a merchant. Row 0 is the admin entry, a Merchant with
     * user id 0, which request builders treat as no merchant. Row n takes merchantList entry n - 1
     * because of that admin row; for example, row 3 gives merchantList.get(2). The choice is
     * pending until Apply.
     */
    @Override
    public void onMerchantSelected(int position) {
        if(position > 0){
            merchant = merchantList.get(position-1);
        }
        else if(position == 0){
            merchant = new Merchant(0, getString(R.string.admin));
        }
        merchantPosition = position;
    }

    /**
     * Loads this user's merchants. On success the admin label is added first, then one name per
     * merchant, so the name list is one longer than merchantList. An empty result hides the
     * merchant bar and its divider.
     */
    private void fetchMerchants() {
        RequestParams.Builder reqParams = new RequestParams.Builder();
        reqParams.add("access_token", AppPreferences.getAccessToken(this));
        reqParams.add("user_id", mUserData.getData().getUserId());
        LinkedHashMap<String, String> params = reqParams.build().getParams();

        ApiClient.getApi(this).getMerchantDetails(params).enqueue(new ApiCallback<MerchantDataList>(this, false, true) {
            @Override
            public void onSuccess(MerchantDataList merchantDataList) {
                merchantList = merchantDataList.getData();
                merchantNameList.add(getString(R.string.admin));
                if (merchantList.isEmpty()) {
                    llMerchants.setVisibility(View.GONE);
                    vMerchant.setVisibility(View.GONE);
                }
                for (int i = 0; i < merchantList.size(); i++) {
                    merchantNameList.add(merchantList.get(i).getUsername());
                    Log.d(TAG, "success: " + i + " " + merchantList.get(i).getUserId());
                }
            }

            @Override
            public void onError(ApiError error) {
                // Error handling
            }
        });
    }

    /**
     * Opens the filter panel with a short bounce animation. When the animation starts, the panel
     * is made visible and a new MerchantFilterAdapter is bound to the current name list, with this
     * activity as its selection listener. A second bounce plays on that list.
     */
    private void showMerchantFilter() {
        YoYo.with(Techniques.BounceInUp).duration(250).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                createFilter.setVisibility(View.VISIBLE);
                RecyclerView rvMenu = findViewById(R.id.rv_mechant_items);
                MerchantFilterAdapter adapter = new MerchantFilterAdapter(merchantNameList, CreateTaskActivity.this);
                rvMenu.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                rvMenu.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                YoYo.with(Techniques.BounceInDown).duration(200).playOn(rvMenu);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Handle cancel event
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Handle end event
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Handle repeat event
            }

        }).playOn(createFilter);
    }


}
