/*
 * Shows one agent's details screen: a header with name, round photo and status icon, and a
 * three-page pager (details, task count, map) for the agent given by the launching intent.
 * onCreate binds views, reads the intent extras, paints the header from them, builds the pager,
 * then asks the server for full details; handleAgentDetails later repaints the header and rebuilds
 * the pager from that response. Edit, delete and block run from a popup menu, each going through a
 * server call. The isAgentDetailsUpdated flag gathers changes from these actions, from child
 * screens and from toggles, and onBackPressed reports it to the caller as RESULT_OK with
 * "is_agent_updated".
 */
package com.lordato.activities;

import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.material.tabs.TabLayout;
import com.operationsteam.manager.R;
import com.lordato.BaseApplication;
import com.lordato.adapters.TabsPagerAdapter2;
import com.lordato.callbacks.ToggleCallback;
import com.lordato.common.dialog.ConfirmDialog;
import com.lordato.common.dialog.LoadingDialog;
import com.lordato.models.MerchantList.Merchant;
import com.lordato.models.agentdetails.AgentDetails;
import com.lordato.models.fleetdetailmanager.AssignAgentResponse;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.ApiResponse;
import com.lordato.retrofit2.RequestParams;
import com.lordato.session.AppManager;
import com.lordato.session.AppPreferences;
import com.lordato.session.DataCache;
import com.lordato.session.PermissionRules;
import com.lordato.utils.AppUtils;
import com.lordato.utils.TypefaceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class AgentDetailsActivity extends BaseActivity implements View.OnClickListener,
        PopupMenu.OnMenuItemClickListener, ToggleCallback {

    /**
     * Number of pager pages; also used as the offscreen limit so the pages other than the visible
     * one stay alive.
     */
    private static final int TAB_COUNT = 3;
    /**
     * Length in milliseconds of the scale-in animation on each tab title.
     */
    private static final int ANIMATION_DURATION = 1000;
    /**
     * Delay in milliseconds before the three option dots start their chained drop-in animation.
     */
    private static final int DOTS_ANIMATION_DURATION = 1000;
    /**
     * Pivot at half the view's width and height, so tab titles grow from their centre.
     */
    private static final float PIVOT_XY_DELTA = 0.5f;

    private ImageView ivAgentImage, ivAgentStatus;
    private ImageView ivOptions1, ivOptions2, ivOptions3;
    private TextView tvAgentName, tvTabDetails, tvTabTaskNumbers, tvTabMap;
    private LinearLayout llOptions;
    private ViewPager vpAgentDetails;
    /**
     * Last server response; null until the first fetchAgentDetails succeeds, so the block action
     * depends on that fetch having completed.
     */
    private AgentDetails mAgentDetails;
    private TabLayout tabLayout;
    private String fleetID, agentName, agentTaskCount, agentImage, agentTeamName;
    /**
     * Static, so the JSON stored by openEditAgent outlives this instance and can be read through
     * getAgentResponse from other screens.
     */
    private static String agentResponse;
    private int agentStatus;
    private Merchant merchant;
    private String userId;
    /**
     * Set by onToggled; while true, back presses only show a wait message.
     */
    private boolean isInProgress;
    /**
     * Becomes true after any edit, block, delete or toggle, and decides whether leaving returns
     * RESULT_OK to the caller.
     */
    private boolean isAgentDetailsUpdated = false;
    /**
     * When true (extra "disable_edit_task"), populateViews hides the options menu.
     */
    private boolean isDisableDelivery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dismisses any loading dialog still on screen before this screen builds itself.
        LoadingDialog.dismiss();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_details);
        // Order matters: views must be bound before populateViews writes to them, and extras must
        // be read first because fleetID feeds both the pager adapter and the details request.
        bindViews();
        readIntentExtras();
        animateOptionIcons();
        populateViews();
        setupViewPager();
        fetchAgentDetails();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_edit_agent:
                openEditAgent();
                return true;

            case R.id.menu_delete_agent:
                confirmDeleteAgent();
                return true;

            case R.id.menu_block_agent:
                confirmBlockAgent();
                return true;

            default:
                break;
        }
        return false;
    }

    /**
     * Rewrites the tasks tab title as the count, a space and the task term in upper case, so a
     * count of 5 gives "5", then the space string, then the upper-cased term; the stored
     * agentTaskCount is also replaced.
     */
    public void updateTaskCount(int count) {
        agentTaskCount = String.valueOf(count);
        tvTabTaskNumbers.setText(agentTaskCount + getString(R.string.space) +
                AppManager.replaceTaskTerms(this, getString(R.string.task), false, true).toUpperCase(AppPreferences.getLocale(this)));
    }

    /**
     * Stores the toggle's in-progress state and marks the details as changed, even when a toggle
     * only starts.
     */
    @Override
    public void onToggled(boolean isInProgress) {
        this.isInProgress = isInProgress;
        isAgentDetailsUpdated = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either request code with RESULT_OK counts as a change and refreshes from the server; 314
        // is the code openEditAgent uses for the edit screen.
        if (resultCode == RESULT_OK && (requestCode == 311 || requestCode == 314)) {
            isAgentDetailsUpdated = true;
            fetchAgentDetails();
        }
    }

    @Override
    public void onBackPressed() {
        // Three cases in priority order: a running toggle blocks leaving; otherwise any change
        // returns RESULT_OK with the flag; otherwise the default back behaviour runs.
        if (isInProgress) {
            AppUtils.showMessage(AgentDetailsActivity.this, getString(R.string.please_wait), Toast.LENGTH_SHORT);
        } else if (isAgentDetailsUpdated) {
            Intent data = new Intent();
            data.putExtra("is_agent_updated", isAgentDetailsUpdated);
            setResult(RESULT_OK, data);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sends a block request for fleetID; it reads the first fleet entry of mAgentDetails, so
     * details must have loaded.
     */
    private void blockAgent() {

        RequestParams.Builder builder = new RequestParams.Builder();
        builder.add("access_token", AppPreferences.getAccessToken(this));
        builder.add("fleet_id", fleetID);
        // toggle the agent's current block state: an active agent is blocked, a blocked one unblocked
        int status = mAgentDetails.getData().getFleetDetails().get(0).getIsActive() == 1 ? 1 : 0;
        // The value sent is 1 when the first entry's isActive is 1, and 0 for any other value.
        builder.add("block_status", status);
        RequestParams params = builder.build();
        ApiClient.getApi(AgentDetailsActivity.this).blockAgent(params.getParams()).enqueue(new ApiCallback<ApiResponse>(this, true, true) {

            @Override
            public void onSuccess(ApiResponse resultResponse) {
                isAgentDetailsUpdated = true;
                // Leaves through onBackPressed so the caller gets RESULT_OK, unless a toggle is
                // still running.
                onBackPressed();
            }

            @Override
            public void onFailure(ApiError apiError) {

            }
        });
    }

    /**
     * Asks the server to delete the agent identified by fleetID; failures are not handled here.
     */
    private void deleteAgent() {

        RequestParams.Builder builder = new RequestParams.Builder();
        builder.add("access_token", AppPreferences.getAccessToken(this));
        builder.add("fleet_id", fleetID);
        RequestParams params = builder.build();
        ApiClient.getApi(AgentDetailsActivity.this).deleteAgent(params.getParams()).enqueue(new
                ApiCallback<ApiResponse>(this, true, true) {
                    @Override
                    public void onSuccess(ApiResponse resultResponse) {
                        isAgentDetailsUpdated = true;
                        // Same exit path as blockAgent: finishes with RESULT_OK unless a toggle
                        // is still in progress.
                        onBackPressed();
                    }

                    @Override
                    public void onFailure(ApiError apiError) {

                    }
                });
    }

    /**
     * Requests the agent's details for today's date, scoped either to a merchant or to the user's
     * team.
     */
    private void fetchAgentDetails() {

        String date = AppUtils.formatDateOnly(Calendar.getInstance().getTime());
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.add("access_token", AppPreferences.getAccessToken(this));
        builder.add("fleet_id", fleetID);
        builder.add("date", date);
        builder.add("device_token", AppPreferences.getDeviceToken(this));
        builder.add("app_version", AppPreferences.getVersionCode(this));
        builder.add("device_type", 256);

        //check if request is from merchants list or not
        if (merchant != null) {
            // Merchant ids pick the scope: a real id such as 42 is sent as merchant_id 42; -1
            // sends the "user_id" extra instead; 0 sends no merchant_id. Every merchant case sends
            // team_id 0.
            if (merchant.getUserId() != 0 && merchant.getUserId() != -1) {
                builder.add("merchant_id", merchant.getUserId());
            } else if (merchant.getUserId() == -1) {
                builder.add("merchant_id", userId);
            }
            builder.add("team_id", 0);
        } else {
            // Without a merchant, the saved team id scopes the request.
            builder.add("team_id", AppPreferences.getTeamId(AgentDetailsActivity.this));
        }

        RequestParams params = builder.build();
        // Success goes straight to handleAgentDetails; failures are not handled here.
        ApiClient.getApi(AgentDetailsActivity.this).getAgentDetails(params.getParams()).enqueue(new
                ApiCallback<AgentDetails>(this, false, false) {
                    @Override
                    public void onSuccess(AgentDetails resultResponse) {
                        handleAgentDetails(resultResponse);
                    }

                    @Override
                    public void onFailure(ApiError apiError) {

                    }
                });


    }

    /**
     * Returns the JSON last stored by openEditAgent, or null if it has not run in this process.
     */
    public static String getAgentResponse() {
        return agentResponse;
    }

    /**
     * Loads all fleet details first and only then opens the edit screen, so the edit screen starts
     * with that list available through getAgentResponse.
     */
    private void openEditAgent() {

        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", AppPreferences.getAccessToken(this));
        params.put("app_device_type", "256");
        params.put("type", "2");
        params.put("gzip", "1");
        ApiCallback<AssignAgentResponse> callback = new ApiCallback<AssignAgentResponse>(this, true, true) {
            @Override
            public void onSuccess(AssignAgentResponse response) {
                // Stores the whole response as JSON in the static field before the edit screen is
                // started.
                agentResponse = getGson().toJson(response, AssignAgentResponse.class);
                Bundle b = new Bundle();
                b.putString("agent_team_name", agentTeamName);
                // Passes the current details as JSON; if the details fetch has not finished,
                // mAgentDetails is still null.
                b.putString("selected_agent_details", getGson().toJson(mAgentDetails, AgentDetails.class));
                Intent intent = new Intent(AgentDetailsActivity.this, EditAgentActivity.class);
                intent.putExtras(b);
                // Request code 314 makes onActivityResult refetch when the edit screen returns
                // RESULT_OK.
                startActivityForResult(intent, 314);
            }

            @Override
            public void onFailure(ApiError apiError) {
            }
        };

        ApiClient.getApi(this).getAllFleetDetails(params).enqueue(callback);
    }

    /**
     * Copies the launch extras into fields; with no extras every field keeps its default, so
     * fleetID stays null.
     */
    private void readIntentExtras() {

        Bundle b = getIntent().getExtras();
        if (b != null) {
            fleetID = b.getString("fleet_id");
            agentName = b.getString("agent_name");
            agentTaskCount = b.getString("agent_tasks");
            agentImage = b.getString("agent_image");
            agentStatus = b.getInt("agent_status");
            // Team name defaults to an empty string rather than null.
            agentTeamName = b.getString("agent_team_name", "");
            isDisableDelivery = b.getBoolean("disable_edit_task");
            // details came from merchants or not
            merchant = b.getParcelable("merchant_id");
            userId = b.getString("user_id");
        }
    }

    /**
     * Looks up the views, applies the typeface and entry animations to the header texts, and
     * routes taps on the back button, options and the three tab titles to onClick.
     */
    private void bindViews() {

        tvAgentName = (TextView) findViewById(R.id.agent_details_tv_agent_name);
        ivAgentImage = (ImageView) findViewById(R.id.agent_details_iv_agent_image);
        ivAgentStatus = (ImageView) findViewById(R.id.agent_details_iv_agent_status);
        llOptions = (LinearLayout) findViewById(R.id.agent_details_ll_options);
        ivOptions1 = (ImageView) findViewById(R.id.agent_details_iv_options1);
        ivOptions2 = (ImageView) findViewById(R.id.agent_details_iv_options2);
        ivOptions3 = (ImageView) findViewById(R.id.agent_details_iv_options3);
        tabLayout = (TabLayout) findViewById(R.id.agent_details_tl);
        LinearLayout llBack = (LinearLayout) findViewById(R.id.agent_details_ll_back);
        LinearLayout llTabDetails = (LinearLayout) findViewById(R.id.agent_details_ll_details);
        tvTabDetails = (TextView) findViewById(R.id.agent_details_tv_details);
        LinearLayout llTabTasks = (LinearLayout) findViewById(R.id.agent_details_ll_tasks);
        tvTabTaskNumbers = (TextView) findViewById(R.id.agent_details_tv_tasks);
        LinearLayout llTabMap = (LinearLayout) findViewById(R.id.agent_details_ll_map);
        tvTabMap = (TextView) findViewById(R.id.agent_details_tv_map);
        vpAgentDetails = (ViewPager) findViewById(R.id.agent_details_vp);
        // With three pages this keeps every page loaded, so switching tabs does not recreate them.
        vpAgentDetails.setOffscreenPageLimit(TAB_COUNT);
        TypefaceManager.applyToTextViews(this, 0, tvAgentName);
        TypefaceManager.applyToTextViews(this, 0, tvTabDetails, tvTabTaskNumbers, tvTabMap);
        animateView(tvTabDetails);
        animateView(tvTabMap);
        animateView(tvTabTaskNumbers);

        AppUtils.setAllOnClickListener(this, llBack, llOptions, llTabDetails, llTabTasks, llTabMap);

        vpAgentDetails.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Recolours tab titles on every scroll callback using the current item; the
                // colours change once the pager's current item changes.
                updateTabColors(vpAgentDetails.getCurrentItem());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Fills the header from the current field values; called once with intent values and again
     * after a server response.
     */
    private void populateViews() {

        tvTabDetails.setText(getString(R.string.title_details));
        tvTabMap.setText(getString(R.string.title_map));
        tvAgentName.setText(agentName);
        tvTabTaskNumbers.setText(agentTaskCount + getString(R.string.space) +
                AppManager.replaceTaskTerms(this, getString(R.string.task), false, true).toUpperCase());
        // An image value without an http or https prefix is replaced by a fixed default thumbnail;
        // a null image is left as is.
        if (agentImage != null && !agentImage.startsWith("http://") && !agentImage.startsWith("https://")) {
            agentImage = "https://cdn.example/fleet_thumb_profile/user.png";
        }

        RequestOptions requestOptions = new RequestOptions().centerCrop();
        RequestBuilder<Bitmap> request = Glide.with(this).asBitmap().apply(requestOptions);
        request.load(agentImage);
        // A custom target so the loaded bitmap is shown as a circular drawable instead of the
        // square bitmap.
        request.into(new BitmapImageViewTarget(ivAgentImage) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(getResources(), resource);
                d.setCircular(true);
                ivAgentImage.setImageDrawable(d);
            }
        });

        // The status icon is the background of the view, chosen from the status number.
        ivAgentStatus.setBackgroundResource(AppManager.getStatusIcon(agentStatus));
        // Options show only when editing is not disabled, the screen is not under a real merchant
        // (null or user id 0), and the user may update or delete agents; no branch sets it back to
        // visible once hidden.
        if (!isDisableDelivery && (merchant == null || merchant.getUserId() == 0)) {
            if (!PermissionRules.canUpdateAgent(this) && !PermissionRules.canDeleteAgent(this))
                llOptions.setVisibility(View.GONE);
        } else {
            llOptions.setVisibility(View.GONE);
        }
    }

    /**
     * Highlights the title of the given page in white and dims the other two to white_50;
     * positions outside 0 to 2 change no colours.
     */
    private void updateTabColors(int position) {

        // Setting the page it already shows, as the scroll listener does, leaves the pager where
        // it is.
        vpAgentDetails.setCurrentItem(position);
        switch (position) {

            case 0:
                tvTabDetails.setTextColor(ContextCompat.getColor(AgentDetailsActivity.this, R.color.white));
                tvTabTaskNumbers.setTextColor(ContextCompat.getColor(AgentDetailsActivity.this, R.color.white_50));
                tvTabMap.setTextColor(ContextCompat.getColor(AgentDetailsActivity.this, R.color.white_50));
                break;

            case 1:
                tvTabDetails.setTextColor(ContextCompat.getColor(AgentDetailsActivity.this, R.color.white_50));
                tvTabTaskNumbers.setTextColor(ContextCompat.getColor(AgentDetailsActivity.this, R.color.white));
                tvTabMap.setTextColor(ContextCompat.getColor(AgentDetailsActivity.this, R.color.white_50));
                break;

            case 2:
                tvTabDetails.setTextColor(ContextCompat.getColor(AgentDetailsActivity.this, R.color.white_50));
                tvTabTaskNumbers.setTextColor(ContextCompat.getColor(AgentDetailsActivity.this, R.color.white_50));
                tvTabMap.setTextColor(ContextCompat.getColor(AgentDetailsActivity.this, R.color.white));
                break;

            default:
                break;
        }
    }

    /**
     * Builds a new adapter for fleetID each time, so a second call after a server response
     * replaces the pages.
     */
    private void setupViewPager() {

        TabsPagerAdapter2 adapter = new TabsPagerAdapter2(getSupportFragmentManager(), fleetID);
        vpAgentDetails.setAdapter(adapter);
        tabLayout.setupWithViewPager(vpAgentDetails);
    }

    /**
     * Asks for confirmation and blocks only on confirm; cancelling does nothing.
     */
    private void confirmBlockAgent() {

        String message = getString(R.string.sure_to_block_agent);
        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(this);
        builder.setMessage(message);
        builder.setListener(new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onConfirm() {

                blockAgent();
            }

            @Override
            public void onCancel() {

            }
        });
        builder.build().show();
    }

    /**
     * Asks for confirmation and deletes only on confirm; cancelling does nothing.
     */
    private void confirmDeleteAgent() {

        String message = getString(R.string.sure_to_delete_agent);
        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(this);
        builder.setMessage(message);
        builder.setListener(new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onConfirm() {

                deleteAgent();
            }

            @Override
            public void onCancel() {

            }
        });
        builder.build().show();
    }

    /**
     * Opens the agent menu anchored to the tapped view; item clicks come back to onMenuItemClick.
     */
    private void showOptionsMenu(View v) {

        PopupMenu popup = new PopupMenu(this, v, Gravity.NO_GRAVITY, 0, R.style.appPopupMenu);
        popup.getMenuInflater().inflate(R.menu.menu_agent_details, popup.getMenu());
        popup.setOnMenuItemClickListener(this);
        popup.show();
        // Edit and delete visibility follow permissions; the block item keeps its default
        // visibility from the menu resource.
        popup.getMenu().findItem(R.id.menu_edit_agent).setVisible(PermissionRules.canUpdateAgent(this));
        popup.getMenu().findItem(R.id.menu_delete_agent).setVisible(PermissionRules.canDeleteAgent(this));
    }

    /**
     * Grows a view from zero to full size around its centre; fillAfter keeps it at full size once
     * the animation ends.
     */
    private void animateView(View v) {

        ScaleAnimation animate = new ScaleAnimation(0, 1, 0, 1,
                Animation.RELATIVE_TO_SELF, PIVOT_XY_DELTA,
                Animation.RELATIVE_TO_SELF, PIVOT_XY_DELTA);
        animate.setDuration(ANIMATION_DURATION);
        animate.setFillAfter(true);
        v.startAnimation(animate);
    }

    /**
     * After a delay, drops in the three option dots one after another: each dot becomes visible as
     * its animation starts, and the next dot starts when the previous one ends.
     */
    private void animateOptionIcons() {

        // A Handler tied to the main thread's looper, so the delayed block can touch the views.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                final Animation dotsAnimation1 = AnimationUtils.loadAnimation(AgentDetailsActivity.this,
                        R.anim.bottom_down_slow);
                final Animation dotsAnimation2 = AnimationUtils.loadAnimation(AgentDetailsActivity.this,
                        R.anim.bottom_down_slow);
                final Animation dotsAnimation3 = AnimationUtils.loadAnimation(AgentDetailsActivity.this,
                        R.anim.bottom_down_slow);
                // Started before its listener is attached; attaching right after, in the same run,
                // still catches the start and end callbacks.
                ivOptions1.startAnimation(dotsAnimation1);
                dotsAnimation1.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                        ivOptions1.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // Chains the second dot to the end of the first.
                        ivOptions2.startAnimation(dotsAnimation2);
                    }
                });

                dotsAnimation2.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                        ivOptions2.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // Chains the third dot to the end of the second; the third has no
                        // follow-up.
                        ivOptions3.startAnimation(dotsAnimation3);
                    }
                });

                dotsAnimation3.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                        ivOptions3.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }
                });
            }
        }, DOTS_ANIMATION_DURATION);

    }

    /**
     * Handles back and options taps and the three tab title taps; each tab tap sends an analytics
     * event and selects page 0, 1 or 2, which match the cases in updateTabColors.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.agent_details_ll_back:
                onBackPressed();
                break;

            case R.id.agent_details_ll_options:
                showOptionsMenu(v);
                break;

            case R.id.agent_details_ll_details:
                BaseApplication.getSynchronizedInstance().sendEvent("Agents", "Tap tabs", "agent_details_details");
                vpAgentDetails.setCurrentItem(0);
                break;

            case R.id.agent_details_ll_tasks:
                BaseApplication.getSynchronizedInstance().sendEvent("Agents", "Tap tabs", "agent_details_DashboardCounts");
                vpAgentDetails.setCurrentItem(1);
                break;

            case R.id.agent_details_ll_map:
                BaseApplication.getSynchronizedInstance().sendEvent("Agents", "Tap tabs", "agent_details_map");
                vpAgentDetails.setCurrentItem(2);
                break;

            default:
                break;
        }
    }

    /**
     * Stores the response, and if it has data, takes name, image, status and team from the first
     * fleet entry, caches it and repaints; a null response or missing data leaves the screen as it
     * was.
     */
    private void handleAgentDetails(AgentDetails responseModel) {
        mAgentDetails = responseModel;
        if (mAgentDetails != null && mAgentDetails.getData() != null) {
            // Clears the job list before caching, so the cached details carry an empty job list.
            mAgentDetails.getData().setJobs(new ArrayList<>());
            // Assumes the fleet details list has at least one entry; an empty list would throw
            // here.
            agentName = mAgentDetails.getData().getFleetDetails().get(0).getUsername();
            agentImage = mAgentDetails.getData().getFleetDetails().get(0).getFleetThumbImage();
            agentStatus = mAgentDetails.getData().getFleetDetails().get(0).getStatus();
            agentTeamName = mAgentDetails.getData().getFleetDetails().get(0).getTeamName();
            DataCache.setAgentDetails(mAgentDetails);
            // Repaints the header and rebuilds the pager with the values just taken from the
            // response.
            populateViews();
            setupViewPager();
        }
    }
}
