/*
 * Shows one task's details under a header and a four-page pager, and lets the user reassign, edit,
 * duplicate, delete or change the status of the task. onCreate binds views, sets up animations and
 * tabs, then loads the task either from a profile passed in the intent or by fetching it from the
 * server for currentJobId. Each successful load goes through populateProfile, which copies the
 * first entry of mTaskProfile.getData() into the header fields and the linked-stop list and caches
 * the profile in DataCache for the pager. Each server change, returned sub-screen result or push
 * notification sets isTaskDetailsUpdated and refreshes the profile. onBackPressed then returns
 * RESULT_OK so the calling screen can reload.
 */
package com.lordato.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.operationsteam.manager.R;
import com.lordato.BaseApplication;
import com.lordato.adapters.MainPagerAdapter;
import com.lordato.callbacks.NotificationCallback;
import com.lordato.enums.TaskStatus;
import com.lordato.models.AppNotification;
import com.lordato.models.MerchantList.Merchant;
import com.lordato.models.UserLayoutFields.UserLayoutFieldResponse;
import com.lordato.models.agentdetails.Job;
import com.lordato.models.fleetdetailmanager.AssignAgentModel;
import com.lordato.models.fleetdetailmanager.Team;
import com.lordato.models.taskProfile.Data;
import com.lordato.models.taskProfile.TaskProfile;
import com.lordato.models.taskdetails.TaskDetails;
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
import com.lordato.utils.AppUtils;
import com.lordato.utils.TypefaceManager;
import com.lordato.common.dialog.ConfirmDialog;
import com.lordato.common.dialog.ErrorDialog;
import com.lordato.common.dialog.JobListDialog;
import com.lordato.common.dialog.StringListDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

/**
 * This activity is used to display the task details. It can also do various
 * operations on the task
 */


public class TaskDetailsActivity extends BaseActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, NotificationCallback
{
    private static final String TAG = TaskDetailsActivity.class.getSimpleName();
    private UserData mUserData;
    private ImageView llBack;
    private LinearLayout llOptions;
    private LinearLayout llMap;
    private LinearLayout llHistory;
    private LinearLayout llClient;
    private LinearLayout llDetails;
    private LinearLayout rlMessage, rlCall;
    private ImageView ivMore1;
    private ImageView ivMore2;
    private ImageView ivMore3;
    private ImageView ivAgentImage;
    private TextView tvClient;
    private TextView tvDetails;
    private TextView tvHistory;
    private TextView tvMap;
    private TextView tvStatus;
    private TextView tvAgentName;
    private TextView tvAgentTeamName;
    private TextView tvJobID;
    private ImageView ivAgentStatus;
    private ViewPager vpTaskDetails;
    private ConstraintLayout llAgentDetails;
    private TabLayout tabLayout;
    private TaskProfile mTaskProfile;
    /**
     * Status code of the loaded task; set by populateProfile and setJobStatus, and read by the
     * options menu and the status dialog.
     */
    private int jobStatus;
    /**
     * Assigned agent id from the profile; 0 means no agent, which drives the assign-or-reassign
     * menu title and whether the agent panel shows.
     */
    private int fleetId;
    /**
     * Agent phone number; when blank, the call and message buttons are hidden.
     */
    private String agentNumber;
    /**
     * Set after any change to the task made or seen here, so that onBackPressed reports RESULT_OK
     * to the caller instead of a plain back.
     */
    private boolean isTaskDetailsUpdated = false;
    private View view_horizontal_bottom;
    private static final float PIVOT_XY_DELTA = 0.5f;
    private static final int DOTS_ANIMATION_DURATION = 1000;
    private static final int ANIMATION_DURATION = 1000;
    private static final int TEXTVIEW_ANIMATION_DURATION = 2000;
    private ImageView ivArrowJobId;
    private ConstraintLayout rlJobId;
    /**
     * Read from the "logistics_type" extra, 0 when absent; the value 2 hides the options button,
     * and only 0 lets openAssignAgent report a single task.
     */
    private int logisticType;
    /**
     * True when the task has no linked stops, meaning jobsList holds only the task itself.
     */
    private boolean isSingleTask;
    /**
     * The current job followed by its linked tasks, sorted by job id; it feeds the stop selector
     * dialog.
     */
    private ArrayList<com.lordato.models.agentdetails.Job> jobsList = new ArrayList<>();
    /**
     * Layout type for the task's job type, sent to the server when loading fields for the edit
     * screen.
     */
    private int workFlowType;
    /**
     * Job id whose profile is requested; every server call on this screen is made for this id.
     */
    private String currentJobId;
    /**
     * Job id of the last profile that loaded successfully; the stop selector skips a refetch when
     * the user picks this same id.
     */
    private String previousJobID = "";

    /**
     * Animate various elements on the screen
     */
    private void playHeaderAnimations() {
        // The option dots appear one after another after a delay, while the job id and team name
        // flip in over 2000 ms.
        showDelayedAnimations();
        YoYo.with(Techniques.FlipInX).duration(TEXTVIEW_ANIMATION_DURATION).playOn(tvJobID);
        YoYo.with(Techniques.FlipInX).duration(TEXTVIEW_ANIMATION_DURATION).playOn(tvAgentTeamName);
    }

    /**
     * Show a scale in animation effect on the given view
     *
     */
    private void scaleInView(View view) {
        // Grows the view from zero to full size in both axes around its own centre, since a pivot
        // of 0.5 relative to itself is the midpoint. The animation lasts 1000 ms, and fill-after
        // keeps the final full-size state once it ends.
        Animation scale = new ScaleAnimation(0, 1, 0, 1,
                Animation.RELATIVE_TO_SELF, PIVOT_XY_DELTA,
                Animation.RELATIVE_TO_SELF, PIVOT_XY_DELTA);
        scale.setDuration(DOTS_ANIMATION_DURATION);
        scale.setFillAfter(true);
        view.startAnimation(scale);
    }


    private void deleteTask() {
        // Deletes currentJobId on the server; on success the flag is set before onBackPressed, so
        // the screen closes with RESULT_OK and the caller drops the task.
        RequestParams.Builder builder = new RequestParams.Builder()
                .add("access_token", AppPreferences.getAccessToken(this))
                .add("job_id", currentJobId);

        LinkedHashMap<String, String> map = builder.build().getParams();
        ApiClient.getApi(this).deleteTask(map).enqueue(new ApiCallback<ApiResponse>(this, true, true) {
            @Override
            public void onSuccess(ApiResponse model) {
                // Delete task success
                isTaskDetailsUpdated = true;
                onBackPressed();
            }

            @Override
            public void onFailure(ApiError error) {

            }


        });
    }


    /**
     * Fetch the tasks details from the server
     */
    private void fetchTaskProfile() {
        // Without a logged-in user there is no user id to send, so the screen is closed instead.
        if (mUserData == null || mUserData.getData() == null) {
            onBackPressed();
            return;
        }

        // Dispatcher accounts query with their dispatcher user id, and every other account uses
        // its own user id.
        final int userId = mUserData.getData().getIsDispatcher() == 1 ? mUserData.getData().getDispatcherUserId() : mUserData.getData().getUserId();

        RequestParams.Builder builder = new RequestParams.Builder()
                .add("access_token", AppPreferences.getAccessToken(this))
                .add("user_id", userId)
                .add("job_id", currentJobId)
                .add("gzip", 0)
                .add("show_delay_task", 1);

        RequestParams params = builder.build();
        ApiClient.getApi(this).viewTaskProfile(params.getParams()).enqueue(new ApiCallback<TaskProfile>(this, true,false) {
            @Override
            public void onSuccess(TaskProfile response) {
                // previousJobID only moves forward on success, so after a failed fetch the same
                // stop can be picked again and retried.
                previousJobID = currentJobId;

                mTaskProfile = response;
                // Caches the profile before building the pager, so the pages read the profile that
                // was just fetched.
                DataCache.setTaskProfile(TaskDetailsActivity.this, mTaskProfile);
                populateProfile();
                setupViewPager();
            }

            @Override
            public void onFailure(final ApiError error) {
                // When the fetch fails, the screen cannot show the task, so dismissing the error
                // closes it with RESULT_OK and the caller reloads its list.
                final ErrorDialog.AlertDialogBuilder builder = new ErrorDialog.AlertDialogBuilder(TaskDetailsActivity.this);
                builder.setMessage(error.getMessageOrDefault());
                builder.setListener(() -> {
                    isTaskDetailsUpdated = true;
                    onBackPressed();
                });
                builder.build().show();
            }
        });
    }

    /** Open Assign Agent Activity **/
    private void openAssignAgent() {
        // Gson builds an AssignAgentModel from a JSON object with no members, so every field
        // starts at its default before the values below are filled in.
        AssignAgentModel assignAgentModel = getGson().fromJson("{}", AssignAgentModel.class);

        if (mTaskProfile != null && mTaskProfile.getData().size() > 0) {
            // The pickup point is preferred when both its coordinates are non-empty; otherwise the
            // job point is used only when both of its coordinates are non-null, and in any other
            // case no location is set.
            if (!AppUtils.isNullOrEmpty(mTaskProfile.getData().get(0).getJobPickupLatitude()) && !AppUtils.isNullOrEmpty(mTaskProfile.getData().get(0).getJobPickupLongitude())) {
                assignAgentModel.lati = mTaskProfile.getData().get(0).getJobPickupLatitude();
                assignAgentModel.longi = mTaskProfile.getData().get(0).getJobPickupLongitude();
            } else {
                if (mTaskProfile.getData().get(0).getJobLatitude() != null && mTaskProfile.getData().get(0).getJobLongitude() != null) {
                    assignAgentModel.lati = mTaskProfile.getData().get(0).getJobLatitude();
                    assignAgentModel.longi = mTaskProfile.getData().get(0).getJobLongitude();
                }
            }
            // A team is preselected only when the task has a team name.
            if (!AppUtils.isNullOrEmpty(mTaskProfile.getData().get(0).getTeamName())) {
                assignAgentModel.setTeam(new Team(mTaskProfile.getData().get(0).getTeamId(), mTaskProfile.getData().get(0).getTeamName(), 1));

            }

            assignAgentModel.setGeoFence(mTaskProfile.getData().get(0).getGeofence());

            UserData userData = AppPreferences.getUserData(activity);
            //Checks if merchant add-on is enabled, the current logged in user is neither a dispatcher nor a merchant and the task is a merchant job
            if (userData.getData().getMerchantAddOn() == 1 && userData.getData().getIsDispatcher() == 0 && userData.getData().getIsMerchant() == 0 && mTaskProfile.getData().get(0).isMerchantJob()) {
                assignAgentModel.setMerchant(new Merchant(mTaskProfile.getData().get(0).getUserId(), ""));
            }
        }
        assignAgentModel.hasAutoAssign = false;

        // The model and the whole profile travel as JSON strings; the profile goes under the
        // TaskDetails class name key.
        String json = new Gson().toJson(assignAgentModel, AssignAgentModel.class);
        String jsonTaskProfileData = new Gson().toJson(mTaskProfile, TaskProfile.class);
        Bundle bundle = new Bundle();
        bundle.putString("selectedData", json);
        bundle.putString(TaskDetails.class.getName(), jsonTaskProfileData);
        bundle.putString("job_id", currentJobId);
        bundle.putInt("job_status", jobStatus);
        if (mTaskProfile.getData() != null && mTaskProfile.getData().size() > 0) {
            bundle.putInt("job_team_id", mTaskProfile.getData().get(0).getTeamId());
            bundle.putString("pickup_delivery_relationship",mTaskProfile.getData().get(0).getPickupDeliveryRelationship());
        }
        // Counts as a single task only for logistics type 0 with no linked stops. For example,
        // logistics type 0 with jobsList [105] gives true, while [103, 105] gives false.
        bundle.putBoolean("is_single_task",logisticType == 0 && isSingleTask);
        bundle.putInt("fleet_id",fleetId);
        bundle.putInt("logistics_type",logisticType);

        Intent intent = new Intent(this, AssignAgentActivity.class);
        intent.putExtras(bundle);

        // Request code 312 matches the case in onActivityResult that shows the success message and
        // refreshes the task.
        startActivityForResult(intent, 312);
    }
    /**
     * Populate task details from those passed from the parent screen
     */
    private void loadTaskFromIntent() {
        // Either a profile is passed directly under "barcode_task_details", which is used without
        // a network call, or only "job_id" is passed and the profile is fetched.
        Bundle bundle = getIntent().getExtras();
        TaskProfile taskProfile = null;
        if (bundle != null) {
            logisticType = bundle.getInt("logistics_type", 0);
            if (logisticType == 2)
            {
                // This runs after setupScreen, so it overrides the visibility chosen there;
                // populateProfile can still change it again when the logistics add-on is enabled.
                llOptions.setVisibility(View.INVISIBLE);
            }

            taskProfile = bundle.getParcelable("barcode_task_details");
            if (taskProfile == null) {
                currentJobId = bundle.getString("job_id");
                fetchTaskProfile();

            } else {
                mTaskProfile = taskProfile;
                // The job id is taken from the first data entry of the passed profile, so
                // currentJobId matches the task shown.
                currentJobId = mTaskProfile.getData().get(0).getJobId().toString();
                if (taskProfile.getData().get(0).getMultipleBarcodeExists()) {
                    // Warns that the scanned barcode matches more than one task, with the app's
                    // own term for "task" put into the message.
                    AppUtils.showMessage(this, "Multiple " + AppManager.replaceTaskTerms(getApplicationContext(), getString(R.string.task), false, true) + " " + getString(R.string.exist_this_barcode), 0);
                }
                // Mirrors the success path of fetchTaskProfile: record the id, cache the profile,
                // fill the header, rebuild the pager.
                previousJobID = currentJobId;
                DataCache.setTaskProfile(this, mTaskProfile);
                populateProfile();
                setupViewPager();
            }


        }

    }


    /**
     * A white badge with 3 dp rounded corners, drawn behind the status text. From API 23 the
     * resource is read with a null theme, and older versions use ContextCompat.
     */
    private Drawable createStatusBackground() {
        GradientDrawable border = new GradientDrawable();
        border.setCornerRadius(AppUtils.dpToPx(this, 3.0f));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            border.setColor(getResources().getColor(R.color.white, null));
        } else {
            border.setColor(ContextCompat.getColor(this, R.color.white));
        }
        return border;
    }

    /**
     * An option to open the task edit screen.
     *
     * @param isEdit true to edit the task, false to duplicate it
     */
    private void openEditTask(final boolean isEdit) {

        // Fetches the field layout for this task's workflow type before opening the editor, so the
        // edit screen finds both the layout and the profile in DataCache.
        RequestParams.Builder builder = new RequestParams.Builder()
                .add("access_token", AppPreferences.getAccessToken(this))
                .add("layout_type", workFlowType);

        LinkedHashMap<String, String> map = builder.build().getParams();
        ApiClient.getApi(this).getUserLayoutFields(map).enqueue(new ApiCallback<UserLayoutFieldResponse>(this, true, true) {

            @Override
            public void onSuccess(UserLayoutFieldResponse model) {
                DataCache.setTaskProfile(TaskDetailsActivity.this, mTaskProfile);
                DataCache.setUserLayoutFields(model);

                Intent intent = new Intent(TaskDetailsActivity.this, EditTaskActivity.class);
                // When isEdit is false, the editor opens in duplicate mode instead of edit mode.
                intent.putExtra("is_edit_task_details", isEdit);// edit task mode

                UserData userData = AppPreferences.getUserData(activity);
                Bundle bundle = new Bundle();
                //Checks if merchant add-on is enabled, the current logged in user is neither a dispatcher nor a merchant and the task is a merchant job
                if (userData.getData().getMerchantAddOn() == 1 && userData.getData().getIsDispatcher() == 0 && userData.getData().getIsMerchant() == 0 && mTaskProfile.getData().get(0).isMerchantJob()) {
                    bundle.putParcelable("merchant_id", new Merchant(mTaskProfile.getData().get(0).getUserId(), ""));
                }
                intent.putExtras(bundle);

                // Request code 313 matches the case in onActivityResult that refreshes the task
                // after editing.
                startActivityForResult(intent, 313);
            }

            @Override
            public void onFailure(ApiError error) {
            }
        });
    }

    /**
     * bind views from the xml
     */
    private void bindViews() {
        llBack = findViewById(R.id.task_details_ll_back);
        tvJobID = findViewById(R.id.task_details_tv_job_id);
        tvStatus = findViewById(R.id.task_details_tv_status);

        llOptions = findViewById(R.id.task_details_ll_options);
        ivMore1 = findViewById(R.id.task_details_iv_options_1);
        ivMore2 = findViewById(R.id.task_details_iv_options_2);
        ivMore3 = findViewById(R.id.task_details_iv_options_3);
        llAgentDetails = findViewById(R.id.task_details_ll_agent_details);

        view_horizontal_bottom = findViewById(R.id.view_horizontal_bottom);
        ivAgentImage = findViewById(R.id.task_details_iv_agent_image);
        ivAgentStatus = findViewById(R.id.task_details_iv_agent_status);
        tvAgentName = findViewById(R.id.task_details_iv_agent_name);
        tvAgentTeamName = findViewById(R.id.task_details_iv_agent_team);
        rlMessage = findViewById(R.id.task_details_ll_message);
        rlCall = findViewById(R.id.task_details_ll_call);

        llDetails = findViewById(R.id.task_details_ll_details);
        llClient = findViewById(R.id.task_details_ll_client);
        llHistory = findViewById(R.id.task_details_ll_history);
        llMap = findViewById(R.id.task_details_ll_map);

        tvDetails = findViewById(R.id.task_details_tv_details);
        tvClient = findViewById(R.id.task_details_tv_client);
        tvHistory = findViewById(R.id.task_details_tv_history);
        tvMap = findViewById(R.id.task_details_tv_map);

        ivArrowJobId = findViewById(R.id.task_details_arrow_job_id);
        tabLayout = findViewById(R.id.task_details_tl);
        vpTaskDetails = findViewById(R.id.task_details_vp);
        rlJobId = findViewById(R.id.rlJobId);

        // The three option dots start hidden; showDelayedAnimations makes each one visible as its
        // slide animation starts.
        AppUtils.setAllVisibility(View.INVISIBLE, ivMore1, ivMore2, ivMore3);
    }

    private void showJobSelector() {
        // Before any profile has loaded there are no stops to list.
        if (mTaskProfile == null) {
            return;
        }

        // The currently loaded job is passed to the dialog as the selected entry.
        Job job = new Job();
        job.setJobId(mTaskProfile.getData().get(0).getJobId());
        job.setJobType(mTaskProfile.getData().get(0).getJobType());

        JobListDialog.create(this)
                .show(getString(R.string.select_stop), jobsList, false, (position, newJob) -> {

                    // Picking a different stop switches the screen to that job, updates the header
                    // id at once and refetches; picking the loaded stop does nothing.
                    if (!newJob.getJobId().toString().equals(previousJobID)) {
                        currentJobId = newJob.getJobId().toString();
                        tvJobID.setText("#" + currentJobId);
                        fetchTaskProfile();
                    }
                }, job);
    }

    /**
     * set up the screen's options, animations and tabs
     */
    private void setupScreen() {
        // Without the logistics add-on, the options button is hidden when the user cannot create,
        // edit or delete tasks.
        if (!mUserData.getData().istLogisticsAddonEnabled() && !PermissionRules.canCreateTask(this) && !PermissionRules.canEditTask(this) && !PermissionRules.canDeleteTask(this)) {
            llOptions.setVisibility(View.INVISIBLE);
        }
        // The button is also hidden when the "from" extra names NotificationsActivity, but only if
        // it is still visible after the permission check above.
        if (!mUserData.getData().istLogisticsAddonEnabled() && getIntent().getExtras() != null && llOptions.getVisibility() == View.VISIBLE) {
            llOptions.setVisibility(getIntent().getExtras().getString("from", "").equalsIgnoreCase(NotificationsActivity.class.getName()) ? View.INVISIBLE : View.VISIBLE);
        }

        scaleInView(tvDetails);
        scaleInView(tvClient);
        scaleInView(tvHistory);
        scaleInView(tvMap);
        playHeaderAnimations();

        // Highlights the Details label and shows page 0 before the pager has an adapter; the page
        // change listener then keeps the labels in step with swipes.
        selectTab(0); // select details by default
        addPageChangeListener();
        setupViewPager();// setup view pager
    }

    /**
     *  apply Typeface to views
     */
    private void applyTextStyles() {
        // Style 0 is applied to the header and tab labels, and style 3 only to the team name.
        TypefaceManager.applyToTextViews(this, 0, tvJobID, tvStatus, tvAgentName, tvDetails, tvClient, tvHistory, tvMap);
        TypefaceManager.applyToTextViews(this, 3, tvAgentTeamName);
    }

    private void setClickListeners() {
        // Every click is routed to onClick, which dispatches on the view id.
        AppUtils.setAllOnClickListener(this, llBack, rlCall, rlMessage, llDetails, llMap, llClient, llHistory, llOptions, rlJobId);
    }


    /**
     * setup view pager and its tabs.
     */
    private void setupViewPager() {

        // A limit of 3 keeps all four pages alive, since the page in view plus three on either
        // side covers them all.
        vpTaskDetails.setOffscreenPageLimit(3);
        // A fresh adapter is built on each call, so after each load the pages are created again
        // against the profile that was just cached.
        MainPagerAdapter mPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        tabLayout.setupWithViewPager(vpTaskDetails);
        vpTaskDetails.setAdapter(mPagerAdapter);

    }

    private void selectTab(int position) {
        // Positions 0 to 3 are Details, Client, History and Map. The chosen label turns white and
        // the others white_50, while any other position only moves the pager.
        vpTaskDetails.setCurrentItem(position);

        switch (position) {
            case 0:
                tvDetails.setTextColor(ContextCompat.getColor(this, R.color.white));
                tvClient.setTextColor(ContextCompat.getColor(this, R.color.white_50));
                tvHistory.setTextColor(ContextCompat.getColor(this, R.color.white_50));
                tvMap.setTextColor(ContextCompat.getColor(this, R.color.white_50));
                break;

            case 1:
                tvDetails.setTextColor(ContextCompat.getColor(this, R.color.white_50));
                tvClient.setTextColor(ContextCompat.getColor(this, R.color.white));
                tvHistory.setTextColor(ContextCompat.getColor(this, R.color.white_50));
                tvMap.setTextColor(ContextCompat.getColor(this, R.color.white_50));
                break;

            case 2:
                tvDetails.setTextColor(ContextCompat.getColor(this, R.color.white_50));
                tvClient.setTextColor(ContextCompat.getColor(this, R.color.white_50));
                tvHistory.setTextColor(ContextCompat.getColor(this, R.color.white));
                tvMap.setTextColor(ContextCompat.getColor(this, R.color.white_50));
                break;

            case 3:
                tvDetails.setTextColor(ContextCompat.getColor(this, R.color.white_50));
                tvClient.setTextColor(ContextCompat.getColor(this, R.color.white_50));
                tvHistory.setTextColor(ContextCompat.getColor(this, R.color.white_50));
                tvMap.setTextColor(ContextCompat.getColor(this, R.color.white));
                break;


            default:
                break;

        }
    }

    /**
     * add callback for page change listener.
     */
    private void addPageChangeListener() {
        vpTaskDetails.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Uses the pager's current item rather than the scrolled position, so the
                // highlight changes once the pager settles on a page while a swipe is running.
                int curPosition = vpTaskDetails.getCurrentItem();
                selectTab(curPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * populate the task profile data into the views
     */
    private void populateProfile() {
        // Every header value comes from the first data entry of the profile.
        jobStatus = mTaskProfile.getData().get(0).getJobStatus();
        fleetId = mTaskProfile.getData().get(0).getFleetId();
        agentNumber = mTaskProfile.getData().get(0).getFleetPhone();
        // Maps the job type to the layout type later sent by openEditTask.
        workFlowType = AppManager.getInstance().getFeatureType(mTaskProfile.getData().get(0).getJobType());

        setJobStatus(jobStatus);

        String fleetImage = mTaskProfile.getData().get(0).getFleetImage();

        //Showing agent layout if an agent is assigned to the task or a team is assigned to the task otherwise hiding from the UI
        if ((fleetId != 0 || !AppUtils.isNullOrEmpty(mTaskProfile.getData().get(0).getTeamName()))) {
            llAgentDetails.setVisibility(View.VISIBLE);
            // Show the photo of fleet,agent,user
            if (AppUtils.isNullOrEmpty(fleetImage) || (!fleetImage.startsWith("http://") && !fleetImage.startsWith("https://"))) {
                fleetImage = "https://tookan.s3.amazonaws.com/fleet_thumb_profile/user.png";
            }
            RequestOptions options = new RequestOptions().centerCrop();

            try {
                // Loads the image as a centre-cropped bitmap and shows it as a circle by wrapping
                // it in a RoundedBitmapDrawable.
                Glide.with(this).asBitmap().apply(options).load(fleetImage).into(new BitmapImageViewTarget(ivAgentImage) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                        drawable.setCircular(true);
                        ivAgentImage.setImageDrawable(drawable);
                    }
                });
            } catch (Exception e) {
                // A failure to start the image load is only printed and leaves the current image
                // unchanged.
                e.printStackTrace();
            }

            // With no agent name, the agent line shows "Team: " plus the team name and the
            // separate team line is hidden. For example, a fleet name of null and a team of
            // "North" shows "Team: North".
            if (AppUtils.emptyIfNull(mTaskProfile.getData().get(0).getFleetName()).isEmpty()) {
                tvAgentTeamName.setVisibility(View.GONE);
                tvAgentName.setText("Team: " + mTaskProfile.getData().get(0).getTeamName());
            } else {
                tvAgentTeamName.setVisibility(View.VISIBLE);
                tvAgentName.setText(AppUtils.emptyIfNull(mTaskProfile.getData().get(0).getFleetName()));
                tvAgentTeamName.setText(mTaskProfile.getData().get(0).getTeamName());
            }

            // The small status icon is chosen from the agent's fleet status.
            ivAgentStatus.setBackgroundResource(AppManager.getStatusIcon(mTaskProfile.getData().get(0).getFleetStatus()));
        }else {
            llAgentDetails.setVisibility(View.GONE);
        }

        // The list is rebuilt from scratch on each load: the current job first, then its linked
        // tasks, then sorted.
        jobsList.clear();
        Job job = new Job();
        job.setJobId(mTaskProfile.getData().get(0).getJobId());
        job.setJobType(mTaskProfile.getData().get(0).getJobType());
        jobsList.add(job);
        jobsList.addAll(mTaskProfile.getData().get(0).getLinkTasks());

        // The stop selector can be opened only when there is more than one stop to switch between.
        if (jobsList.size() > 1) {
            ivArrowJobId.setVisibility(View.VISIBLE);
            rlJobId.setEnabled(true);
        } else {
            ivArrowJobId.setVisibility(View.GONE);
            rlJobId.setEnabled(false);
        }

        isSingleTask = jobsList.size() <= 1;

        //Sorting task link items in ascending order with respect to job id
        Collections.sort(jobsList, new Comparator<Job>() {
            @Override
            public int compare(final Job lhs,final Job rhs) {
                return lhs.getJobId().compareTo(rhs.getJobId());
            }
        });

        // The header shows currentJobId with a leading "#", not the job id from the profile.
        tvJobID.setText("#" + currentJobId);
        // populateProfile runs on the UI thread, so setJobStatus has already written the new
        // status into tvStatus and the event label carries it.
        BaseApplication.getSynchronizedInstance().sendEvent("Task Details", "DashboardCounts Click", "Task Details_" + tvStatus.getText().toString());

        //hide the message/call layout according to number
        rlCall.setVisibility(AppUtils.isNullOrEmpty(agentNumber) ? View.GONE : View.VISIBLE);
        rlMessage.setVisibility(AppUtils.isNullOrEmpty(agentNumber) ? View.GONE : View.VISIBLE);

        //With the logistics add-on, options are visible only when assigning is allowed for the task
        if (mUserData.getData().istLogisticsAddonEnabled()) {
            // With the logistics add-on, this overrides the earlier visibility rules: the
            // profile's assign flag alone decides.
            llOptions.setVisibility(mTaskProfile.getData().get(0).isShowAssignButton() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Show task status selector menu on the screen
     */
    private void showStatusDialog() {
        // Lists all status names with the current status preselected; the chosen name is mapped
        // back to its code and sent to the server.
        StringListDialog.create(this)
                .show(getString(R.string.change_text) + getString(R.string.space) +
                        getString(R.string.status_text), AppManager.getStatusNames(this),
                        true, (position, name) -> {

                            updateTaskStatus(AppManager.getStatusCode(this, name));
                        }, getString(TaskStatus.fromCode(jobStatus).statusTextResId));
    }

    /**
     * confirm before deleting the task from the server
     */
    private void confirmDeleteTask() {
        // Deletion runs only after the user confirms; cancel does nothing.
        String message = getString(R.string.sure_to_delete_task);

        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(this);
        builder.setMessage(message);
        builder.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                deleteTask();
            }

            @Override
            public void onCancel() {
            }
        });

        builder.build().show();
    }

    /**
     * show the menu on the task details screen
     *
     * @param anchor the view from which menu has to be open
     */
    private void showOptionsMenu(final View anchor) {
        // The popup uses the app's menu style, is anchored to the tapped options view and aligned
        // to its end edge.
        PopupMenu popup = new PopupMenu(this, anchor, Gravity.NO_GRAVITY, 0, R.style.appPopupMenu);
        popup.getMenuInflater().inflate(R.menu.menu_task_details, popup.getMenu());
        popup.setOnMenuItemClickListener(this);
        popup.setGravity(Gravity.END);
        popup.show();

        // Duplicate needs create permission, and delete needs delete permission.
        popup.getMenu().findItem(R.id.menu_duplicate_task).setVisible(PermissionRules.canCreateTask(this));
        popup.getMenu().findItem(R.id.menu_delete_task).setVisible(PermissionRules.canDeleteTask(this));

        if (!mUserData.getData().istLogisticsAddonEnabled()) {
            // Without the logistics add-on, a task with SUCCESSFUL status hides edit, assign and
            // change status. For any other status, those three items follow the edit permission.
            if (jobStatus == TaskStatus.SUCCESSFUL.code) {
                popup.getMenu().findItem(R.id.menu_edit_task).setVisible(false);
                popup.getMenu().findItem(R.id.menu_assign_agent).setVisible(false);
                popup.getMenu().findItem(R.id.menu_change_status).setVisible(false);
            } else {
                if (PermissionRules.canEditTask(this)) {
                    popup.getMenu().findItem(R.id.menu_edit_task).setVisible(true);
                    popup.getMenu().findItem(R.id.menu_assign_agent).setVisible(true);
                    popup.getMenu().findItem(R.id.menu_change_status).setVisible(true);
                } else {
                    popup.getMenu().findItem(R.id.menu_edit_task).setVisible(false);
                    popup.getMenu().findItem(R.id.menu_assign_agent).setVisible(false);
                    popup.getMenu().findItem(R.id.menu_change_status).setVisible(false);
                }
            }
        }else
        {
            // With the logistics add-on, only the assign item can appear, and only when the
            // profile allows assigning.
            popup.getMenu().findItem(R.id.menu_edit_task).setVisible(false);
            popup.getMenu().findItem(R.id.menu_change_status).setVisible(false);
            popup.getMenu().findItem(R.id.menu_duplicate_task).setVisible(false);
            popup.getMenu().findItem(R.id.menu_delete_task).setVisible(false);
            popup.getMenu().findItem(R.id.menu_assign_agent).setVisible(mTaskProfile.getData().get(0).isShowAssignButton());
        }

        // The title reads as a reassign when an agent is set and the status is not UNASSIGNED;
        // otherwise it reads as assign, with the agent term replaced in both cases.
        if (fleetId != 0 && jobStatus != TaskStatus.UNASSIGNED.code) {
            popup.getMenu().findItem(R.id.menu_assign_agent).setTitle(AppManager.replaceAgentTerms(this, getString(R.string.reassign_text), true, true));
        } else {
            popup.getMenu().findItem(R.id.menu_assign_agent).setTitle(AppManager.replaceAgentTerms(this, getString(R.string.assign_agent) + getString(R.string.space), true, true));
        }
    }

    // animate option icons
    private void showDelayedAnimations() {
        // Waits 1000 ms, then slides the three dots in one by one, each starting when the previous
        // one ends.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final Animation slide1 = AnimationUtils.loadAnimation(TaskDetailsActivity.this, R.anim.bottom_down_slow);
                final Animation slide2 = AnimationUtils.loadAnimation(TaskDetailsActivity.this, R.anim.bottom_down_slow);
                final Animation slide3 = AnimationUtils.loadAnimation(TaskDetailsActivity.this, R.anim.bottom_down_slow);

                ivMore1.startAnimation(slide1);
                slide1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        ivMore2.startAnimation(slide2);
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationStart(Animation arg0) {
                        // Each dot turns visible only when its own animation starts, since
                        // bindViews left it invisible.
                        ivMore1.setVisibility(View.VISIBLE);
                    }
                });
                slide2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        ivMore3.startAnimation(slide3);
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationStart(Animation arg0) {
                        ivMore2.setVisibility(View.VISIBLE);
                    }
                });
                slide3.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationStart(Animation arg0) {
                        ivMore3.setVisibility(View.VISIBLE);
                    }
                });
            }
        }, ANIMATION_DURATION);

    }

    /**
     * change job status on the server
     *
     * @param status integer status of the task
     */
    private void updateTaskStatus(int status) {
        // Sends the new status code for currentJobId; on success the flag is set and the profile
        // is reloaded, so the header shows the status the server stored.
        RequestParams.Builder builder = new RequestParams.Builder()
                .add("access_token", AppPreferences.getAccessToken(this))
                .add("job_id", currentJobId)
                .add("job_status", status);
        LinkedHashMap<String, String> map = builder.build().getParams();
        ApiClient.getApi(this).updateTaskStatus(map).enqueue(new ApiCallback<ApiResponse>(this, true, true) {
            @Override
            public void onSuccess(ApiResponse model) {
                isTaskDetailsUpdated = true;
                // refresh the task details with the changes.
                fetchTaskProfile();
            }

            @Override
            public void onFailure(ApiError error) {

            }
        });


    }

    private void setJobStatus(final Integer status) {
        jobStatus = status;
        // setJobStatus is also reached from onNotificationReceived. jobStatus is updated on the
        // calling thread, while view and profile updates are posted to the UI thread. On the UI
        // thread, runOnUiThread runs the block immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The status is written into the cached profile entry too, so that later menus and
                // dialogs read the new status.
                mTaskProfile.getData().get(0).setJobStatus(status);
                tvStatus.setText(getResources().getString(TaskStatus.fromCode(status).statusTextResId).toUpperCase().toUpperCase());
                tvStatus.setBackground(createStatusBackground());
            }
        });
    }

    @Override
    public void onNotificationReceived(final Context context,final AppNotification notification) {
        // A notification with complete data updates only the status of the matching job in place;
        // any other notification reloads the whole profile.
        if (notification.isCompleteData()) {
            ArrayList<Job> jobs = notification.getJobs();
            // Nothing is done before a profile is loaded or when the notification carries no jobs.
            if (jobs == null || jobs.isEmpty() || mTaskProfile == null || mTaskProfile.getData() == null || mTaskProfile.getData().get(0) == null) {
                return;
            }
            for (Job job : jobs) {
                // currentJobId is a string, so it is parsed before comparing. For example, "105"
                // matches a notification job whose id is 105, and only the first match is applied.
                if (job.getJobId() != null && currentJobId != null && job.getJobId().equals(AppUtils.parseIntSafe(currentJobId))) {
                    isTaskDetailsUpdated = true;
                    Logger.log(TAG, "Job Id :: " + job.getJobId());
                    setJobStatus(job.getJobStatus());
                    break;
                }
            }
        } else {
            isTaskDetailsUpdated = true;
            fetchTaskProfile();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled assign or edit leaves the
        // screen unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 312: {
                    // Shows the message returned by the assign screen in its "success_message"
                    // extra, anchored to the back view.
                    AppUtils.showSuccessMessage(this, data.getStringExtra("success_message"), llBack);
                    isTaskDetailsUpdated = true;
                    //Refreshing task details as status of the task might have changed
                    fetchTaskProfile();
                    break;
                }
                case 313: {
                    // Refreshing task details as some changes were done in this task in Edit Screen
                    isTaskDetailsUpdated = true;
                    fetchTaskProfile();
                    break;
                }

            }
        }
    }

    @Override
    public void onBackPressed() {
        // After any change, an empty result intent with RESULT_OK is set before finishing, so the
        // caller knows to refresh.
        if (isTaskDetailsUpdated) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        } else {
            super.onBackPressed();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.task_details_ll_back:
                BaseApplication.getSynchronizedInstance().sendEvent("Task Details", "Back Click", "task_details_back");
                onBackPressed();
                break;

            case R.id.task_details_ll_options:
                showOptionsMenu(v);
                break;


            case R.id.task_details_ll_call:
                BaseApplication.getSynchronizedInstance().sendEvent("Task Details", "click call", "task_details_call");
                // Call and message use agentNumber; these buttons are hidden by populateProfile
                // when it is blank.
                AppUtils.dialPhone(this, agentNumber);
                break;

            case R.id.task_details_ll_message:
                BaseApplication.getSynchronizedInstance().sendEvent("Task Details", "click message", "task_details_message");
                AppUtils.sendSms(this, agentNumber);
                break;

            case R.id.task_details_ll_details:
                BaseApplication.getSynchronizedInstance().sendEvent("Task Details", "Tap tabs", "Task Details_details");
                selectTab(0);
                break;

            case R.id.task_details_ll_client:
                BaseApplication.getSynchronizedInstance().sendEvent("Task Details", "Tap tabs", "Task Details_client");
                selectTab(1);
                break;

            case R.id.task_details_ll_history:
                BaseApplication.getSynchronizedInstance().sendEvent("Task Details", "Tap tabs", "Task Details_history");
                selectTab(2);
                break;

            case R.id.task_details_ll_map:
                BaseApplication.getSynchronizedInstance().sendEvent("Task Details", "Tap tabs", "Task Details_map");
                selectTab(3);
                break;

            // rlJobId is disabled when there is only one stop, so this case is reached only when
            // there are stops to switch to.
            case R.id.rlJobId:
                showJobSelector();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_details_revamp);
        // The user is read before the views are set up, because setupScreen and the menu depend on
        // the user's add-on flags.
        setActivity(this);
        mUserData = AppPreferences.getUserData(this);
        bindViews();
        setClickListeners();
        applyTextStyles();
        // setupScreen must follow bindViews, and loadTaskFromIntent runs last so that its
        // visibility changes and populateProfile override the defaults set here.
        setupScreen();
        loadTaskFromIntent();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Each handled item returns true to consume the click; the duplicate item opens the same
        // editor with isEdit set to false.
        switch (item.getItemId()) {
            case R.id.menu_edit_task:
                openEditTask(true);
                return true;

            case R.id.menu_duplicate_task:
                openEditTask(false);
                return true;

            case R.id.menu_delete_task:
                confirmDeleteTask();
                return true;

            case R.id.menu_change_status:
                showStatusDialog();
                return true;

            case R.id.menu_assign_agent:
                openAssignAgent();
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This screen registers itself as the notification callback on every resume, so that task
        // notifications reach onNotificationReceived.
        getAppSession().setNotificationCallback(this);
    }
}
