/*
 * Shows one agent's details from cached AgentDetails and lets the manager switch the agent on or
 * off duty. onCreateView binds and styles the views, then, if the cache holds details,
 * showAgentDetails stores the first fleet detail and reverse-geocodes its coordinates. Only when
 * geocoding reports back does populateDetails fill every row, hide the loader, animate the values
 * and attach the duty-switch listener. Flipping the switch calls updateAgentAvailability, which
 * sends the new state to the server. It tells the host through ToggleCallback that a request is
 * running (true) and that it ended (false), and reverts the switch if the request fails.
 */
package com.lordato.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.maps.model.LatLng;
import com.operationsteam.manager.R;
import com.lordato.callbacks.ToggleCallback;
import com.lordato.models.agentdetails.AgentDetails;
import com.lordato.models.agentdetails.FleetDetail;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.ApiResponse;
import com.lordato.retrofit2.RequestParams;
import com.lordato.session.AppManager;
import com.lordato.session.AppPreferences;
import com.lordato.session.DataCache;
import com.lordato.utils.MapHelper;
import com.lordato.utils.TypefaceManager;
import com.lordato.callback.ResultCallback;
import com.lordato.common.dialog.ErrorDialog;

import java.util.LinkedHashMap;

public class AgentInfoFragment extends BaseFragment implements View.OnClickListener {
    private Context mContext;
    private static final int ANIMATION_DURATION = 700;
    private TextView tvAgentAddress, tvAgentLastUpdate, tvAgentSwitchDuty, tvAgentTeamName, tvAgentPhone, tvAgentBattery, tvVersion, tvDevice, tvRating, tvAgentID;
    private TextView tvAgentTeamNameValue, tvAgentPhoneValue, tvAgentBatteryValue, tvVersionValue, tvDeviceValue, tvRatingValue, tvAgentIDValue;
    private RelativeLayout rlTeamName, rlCall;
    private SwitchCompat switchAgentStatus;
    private ProgressBar pbSwitchAgentStatus;
    /**
     * Host activity cast in onAttach and cleared in onDestroyView, so the request callbacks check
     * it for null before use.
     */
    private ToggleCallback statusListener;
    /**
     * Filled by populateDetails and read by onClick to prefill the dialer.
     */
    private String mMobileNumber;
    private LinearLayout llLoader;
    /**
     * First fleet detail of the shown AgentDetails; populateDetails and updateAgentAvailability
     * both read it, so it must be set before either runs.
     */
    private FleetDetail fleetDetail;
    /**
     * Set only by a successful reverse geocode; while null, the address row shows "-".
     */
    private String mAgentAddress;
    private String mAgentTeamName;
    private String mAgentLastUpdate;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // The host must implement ToggleCallback, otherwise this cast throws ClassCastException
        // when the fragment is attached.
        statusListener = (ToggleCallback) context;
    }

    /**
     * All seven value views start the same 700 ms FlipInX together; the address and last-update
     * texts are not animated.
     */
    private void playValueAnimations() {
        YoYo.with(Techniques.FlipInX).duration(ANIMATION_DURATION).playOn(tvAgentTeamNameValue);
        YoYo.with(Techniques.FlipInX).duration(ANIMATION_DURATION).playOn(tvAgentPhoneValue);
        YoYo.with(Techniques.FlipInX).duration(ANIMATION_DURATION).playOn(tvAgentBatteryValue);
        YoYo.with(Techniques.FlipInX).duration(ANIMATION_DURATION).playOn(tvVersionValue);
        YoYo.with(Techniques.FlipInX).duration(ANIMATION_DURATION).playOn(tvDeviceValue);
        YoYo.with(Techniques.FlipInX).duration(ANIMATION_DURATION).playOn(tvRatingValue);
        YoYo.with(Techniques.FlipInX).duration(ANIMATION_DURATION).playOn(tvAgentIDValue);
    }

    /**
     * Runs from the switch listener after the checked state has already changed, so isChecked() is
     * the state being requested. The switch stays disabled and the progress bar visible until
     * either callback runs, which blocks a second toggle while a request is in flight.
     */
    private void updateAgentAvailability() {
        statusListener.onToggled(true);
        switchAgentStatus.setEnabled(false);
        pbSwitchAgentStatus.setVisibility(View.VISIBLE);
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.add("access_token", AppPreferences.getAccessToken(mContext));
        builder.add("fleet_id", fleetDetail.getFleetId());
        // Availability is sent as 1 for checked and 0 for unchecked.
        builder.add("is_available", switchAgentStatus.isChecked() ? 1 : 0);
        LinkedHashMap<String, String> params = builder.build().getParams();
        ApiClient.getApi(mContext).changeFleetAvailabilityManager(params).enqueue(new ApiCallback<ApiResponse>(getActivity(), false, true) {
            @Override
            public void onFailure(ApiError error) {
                switchAgentStatus.setEnabled(true);
                if(statusListener != null) {
                    statusListener.onToggled(false);
                }
                pbSwitchAgentStatus.setVisibility(View.GONE);
                // Revert the switch without triggering another request
                switchAgentStatus.setOnCheckedChangeListener(null);
                // Inverting the current state restores the value from before the toggle. Because
                // the listener was removed first, this does not start another request.
                switchAgentStatus.setChecked(!switchAgentStatus.isChecked());
                // The track colour is set by hand because the listener that normally recolours it
                // is detached at this point.
                switchAgentStatus.getTrackDrawable().setColorFilter(ContextCompat.getColor(mContext,
                        switchAgentStatus.isChecked() ? R.color.green : R.color.separator), PorterDuff.Mode.SRC_IN);
                // Re-attaches a listener that behaves like the one set in populateDetails, so
                // later toggles send requests again.
                switchAgentStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        switchAgentStatus.getTrackDrawable().setColorFilter(ContextCompat.getColor(mContext,
                                switchAgentStatus.isChecked() ? R.color.green : R.color.separator), PorterDuff.Mode.SRC_IN);
                        updateAgentAvailability();
                    }
                });
            }

            @Override
            public void onSuccess(ApiResponse response) {
                switchAgentStatus.setEnabled(true);
                if(statusListener != null) {
                    statusListener.onToggled(false);
                }
                pbSwitchAgentStatus.setVisibility(View.GONE);
                // The label changes only after the server accepts the change. On failure the label
                // was never touched, so it still matches the reverted switch.
                tvAgentSwitchDuty.setText(switchAgentStatus.isChecked() ? R.string.on_duty : R.string.off_duty);
            }
        });
    }

    /**
     * Must run before applyTextStyles, populateDetails or any listener, since all of them use
     * these fields.
     */
    private void bindViews(View v) {
        llLoader = (LinearLayout)v.findViewById(R.id.llLoader);
        tvAgentAddress = (TextView) v.findViewById(R.id.tvAgentAddress);
        pbSwitchAgentStatus = (ProgressBar) v.findViewById(R.id.agent_details_progress_switch);
        tvAgentLastUpdate = (TextView) v.findViewById(R.id.agent_details_last_update);
        switchAgentStatus = (SwitchCompat) v.findViewById(R.id.agent_details_status_switch);
        tvAgentSwitchDuty = (TextView) v.findViewById(R.id.agent_details_switch_duty);
        tvAgentTeamName = (TextView) v.findViewById(R.id.tvAgentTeam);
        tvAgentTeamNameValue = (TextView) v.findViewById(R.id.tvAgentTeamValue);
        rlTeamName = (RelativeLayout) v.findViewById(R.id.frag_info_rl_team_name);
        tvAgentPhone = (TextView) v.findViewById(R.id.tvAgentPhone);
        tvAgentPhoneValue = (TextView) v.findViewById(R.id.tvAgentPhoneValue);
        tvAgentBattery = (TextView) v.findViewById(R.id.tvAgentBattery);
        tvAgentBatteryValue = (TextView) v.findViewById(R.id.tvAgentBatteryValue);
        tvVersion = (TextView) v.findViewById(R.id.tvVersion);
        tvVersionValue = (TextView) v.findViewById(R.id.tvVersionValue);
        tvDevice = (TextView) v.findViewById(R.id.tvDevice);
        tvDeviceValue = (TextView) v.findViewById(R.id.tvDeviceValue);
        tvRating = (TextView) v.findViewById(R.id.tvRating);
        tvRatingValue = (TextView) v.findViewById(R.id.tvRatingValue);
        tvAgentID = (TextView) v.findViewById(R.id.tvAgentID);
        tvAgentIDValue = (TextView) v.findViewById(R.id.tvAgentIDValue);
        rlCall = (RelativeLayout) v.findViewById(R.id.rlCall);
    }

    /**
     * Needs bound views and a non-null fleetDetail. Any exception stops filling partway through
     * and is only printed, so the loader can stay visible and the switch listener may not be
     * attached.
     */
    private void populateDetails() {
        try {
            // The team row is hidden entirely when there is no team name, rather than showing "-".
            if (mAgentTeamName != null && !mAgentTeamName.isEmpty()) {
                rlTeamName.setVisibility(View.VISIBLE);
                tvAgentTeamNameValue.setText(mAgentTeamName);
            } else {
                rlTeamName.setVisibility(View.GONE);
            }

            mMobileNumber = fleetDetail.getPhone();
            // "-" (any case) marks a missing phone, and the call row is hidden. Otherwise the row
            // keeps its layout visibility.
            if ("-".equalsIgnoreCase(mMobileNumber)) {
                tvAgentPhoneValue.setText("-");
                rlCall.setVisibility(View.GONE);
            } else {
                tvAgentPhoneValue.setText(fleetDetail.getPhone());
            }

            if(fleetDetail.getBatteryLevel() != null) {
                // A battery level of 85 is shown as "85%"; the doubled percent sign is a literal
                // percent in the format.
                tvAgentBatteryValue.setText(String.format("%s%%", fleetDetail.getBatteryLevel().toString()));
            } else {
                tvAgentBatteryValue.setText("-");
            }

            tvVersionValue.setText(fleetDetail.getStoreVersion());

            // -1 means unknown. Other values are split by parity: 0 or 2 shows the Android label,
            // and 1 shows the iOS label.
            if (fleetDetail.getDeviceType() == -1) {
                tvDeviceValue.setText("-");
            } else if (fleetDetail.getDeviceType() % 2 == 0) {
                tvDeviceValue.setText(getString(R.string.device_type_android));
            } else {
                tvDeviceValue.setText(getString(R.string.device_type_ios));
            }

            if (fleetDetail.getFleetId() == null) {
                tvAgentIDValue.setText("-");
            } else {
                tvAgentIDValue.setText(fleetDetail.getFleetId());
            }

            if (fleetDetail.getTotalRating() != null &&  fleetDetail.getTotalRatedTasks() != null) {
                // Both totals are truncated to int and divided as doubles. For example, a rating
                // of 9 over 2 tasks gives 4.5, shown as "4.50", while 0 over 0 gives NaN, which
                // the next lines turn into "-".
                Double value = Double.valueOf(fleetDetail.getTotalRating().intValue()) / Double.valueOf(fleetDetail.getTotalRatedTasks().intValue());
                String valueString = String.valueOf(value);
                tvRatingValue.setText("NaN".equalsIgnoreCase(valueString) ? "-" : String.format("%.2f", value));
            } else {
                tvRatingValue.setText("-");
            }

            // Builds the ID label as the configured agent term in upper case, a space, then the
            // agent_id string.
            tvAgentID.setText(AppManager.replaceAgentTerms(mContext, getString(R.string.agent), true, true).toUpperCase() +
                    getString(R.string.space) + getString(R.string.agent_id));
            rlCall.setOnClickListener(this);
            if (mAgentAddress != null && !mAgentAddress.isEmpty())
                tvAgentAddress.setText(mAgentAddress);
            else
                tvAgentAddress.setText("-");

            if (mAgentLastUpdate != null && !mAgentLastUpdate.isEmpty()) {
                tvAgentLastUpdate.setText(mAgentLastUpdate);
            } else {
                tvAgentLastUpdate.setText("-");
            }

            // The loader is hidden only after every row above has been filled without an
            // exception.
            llLoader.setVisibility(View.GONE);
            playValueAnimations();
            // The initial state is set before the listener is attached at the next steps, so
            // showing the server value does not send a request.
            switchAgentStatus.setChecked(fleetDetail.getIsAvailable() == 1);
            switchAgentStatus.getTrackDrawable().setColorFilter(ContextCompat.getColor(mContext,
                    switchAgentStatus.isChecked() ? R.color.green : R.color.separator), PorterDuff.Mode.SRC_IN);
            tvAgentSwitchDuty.setText(switchAgentStatus.isChecked() ? R.string.on_duty : R.string.off_duty);
            // Each user toggle recolours the track (green when on, separator colour when off) and
            // then sends the new availability.
            switchAgentStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    switchAgentStatus.getTrackDrawable().setColorFilter(ContextCompat.getColor(mContext,
                            switchAgentStatus.isChecked() ? R.color.green : R.color.separator), PorterDuff.Mode.SRC_IN);
                    updateAgentAvailability();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Label views get typeface index 3 and value views get index 0 from TypefaceManager.
     */
    private void applyTextStyles() {
        TypefaceManager.applyToTextViews(mContext, 3,
                tvAgentTeamName,tvAgentPhone, tvAgentBattery, tvVersion, tvDevice, tvRating, tvAgentID);
        TypefaceManager.applyToTextViews(mContext, 0,
                tvAgentAddress,tvAgentPhoneValue, tvAgentBatteryValue, tvAgentTeamNameValue,
                tvVersionValue, tvDeviceValue, tvRatingValue, tvAgentIDValue );
    }

    /**
     * Uses only the first fleet detail, so the list must not be empty. Views are filled from the
     * reverse-geocode callback, without an address when geocoding fails. If coordinates are
     * missing, populateDetails is not called and the loader stays.
     */
    public void showAgentDetails(AgentDetails agentDetails) {
        // These values are kept in fields because populateDetails runs later, from the geocoding
        // callback, not from this method.
        mAgentTeamName =  agentDetails.getData().getFleetDetails().get(0).getTeamName();
        mAgentLastUpdate = agentDetails.getData().getFleetDetails().get(0).getLast_updated_location_time();
        fleetDetail = agentDetails.getData().getFleetDetails().get(0);
        if (agentDetails.getData().getFleetDetails().get(0).getLatitude() != null && agentDetails.getData().getFleetDetails().get(0).getLongitude() != null) {
            // Latitude and longitude must be numeric strings; anything else is treated like missing
            // coordinates.
            LatLng latLng;
            try {
                latLng = new LatLng(Double.valueOf(agentDetails.getData().getFleetDetails().get(0).getLatitude()), Double.valueOf(agentDetails.getData().getFleetDetails().get(0).getLongitude()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }
            // Both outcomes call populateDetails, so the rows are filled only once geocoding
            // finishes. On failure, mAgentAddress keeps its earlier value, which is null on first
            // display.
            MapHelper.reverseGeocode(mContext, latLng, new ResultCallback<String>() {
                @Override
                public void onDataObtained(String result) {
                    mAgentAddress = result;
                    populateDetails();
                }

                @Override
                public void onFailure(String message) {
                    populateDetails();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound and styled before showAgentDetails, because its callback writes into
        // them. If the cache is empty, the loader stays until showAgentDetails is called from
        // elsewhere.
        View v = inflater.inflate(R.layout.fragment_agent_details_info, container, false);
        bindViews(v);
        applyTextStyles();
        AgentDetails agentDetails = DataCache.getAgentDetails();
        if (agentDetails != null) {
            showAgentDetails(agentDetails);
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that request callbacks finishing after the view is gone do not call back into
        // the host.
        statusListener = null;
    }

    @Override
    public void onClick(View v) {
        // Only the call row registers this fragment as a click listener, in populateDetails.
        if (v.getId() == R.id.rlCall) {
            try {
                // ACTION_DIAL opens the dialer with the number prefilled, without placing the call
                // itself. If no app handles it, an error dialog is shown instead.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", mMobileNumber, null)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                ErrorDialog.AlertDialogBuilder builder = new ErrorDialog.AlertDialogBuilder(this);
                builder.setMessage(getString(R.string.unable_to_perform_call_operation));
                builder.build().show();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
