/*
 * Shows an account's preferences screen and sends changes to the server: layout type, date, time
 * and distance formats, distance round-off, customer teams, task delay, tracking-link options, ETA
 * text and vendor signup. onCreateView binds the views and calls loadData, which takes user data
 * from the fragment arguments or from stored preferences, turns the task access level into read
 * and write flags, and starts four requests. A pending-request count closes the loading dialog
 * when it falls to zero. The layout-fields response drives bindPreferences, which fills the
 * controls and attaches listeners while the isRefreshing flag tells those listeners to ignore
 * programmatic changes. A user change must pass checkWriteAccess before an update method sends it;
 * several update methods then patch stored user data, and layout-type and optional-field changes
 * reload the whole screen.
 */
package com.lordato.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.operationsteam.manager.R;
import com.lordato.models.TaskDelayRequest.DriverAppSettings;
import com.lordato.models.TaskDelayRequest.SettingsItem;
import com.lordato.models.TemplateData.TemplateDataResponse;
import com.lordato.models.TrackingLinkTextModel;
import com.lordato.models.UpdateWorkFlow;
import com.lordato.models.UserLayoutFields.AppOptionalFieldsItem;
import com.lordato.models.UserLayoutFields.UserLayoutFieldResponse;
import com.lordato.models.UserLayoutFields.WorkFlowData;
import com.lordato.models.userdata.TrackingLink;
import com.lordato.models.userdata.UserData;
import com.lordato.models.userdata.UserExtrasResponse.UserExtraResponse;
import com.lordato.models.vendorSignUpAddon.VendorSignupAddOnModel;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.ApiResponse;
import com.lordato.retrofit2.RequestParams;
import com.lordato.session.AppPreferences;
import com.lordato.session.PermissionRules;
import com.lordato.utils.AppUtils;
import com.lordato.common.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the header back row and the update buttons that bindPreferences
 * registers, dispatching on view id. The checkboxes, switches, text fields and spinner use their
 * own anonymous listeners instead.
 */
public class PreferencesFragment extends BaseFragment implements View.OnClickListener {

    /**
     * User data that the screen shows and edits. Every load reads its layout type, and some update
     * callbacks patch it in memory so later binds show the new value.
     */
    private UserData mUserData;
    /**
     * Holds the latest layout-fields response, and is null until the first one arrives.
     * loadUserExtras uses that null to decide whether it can bind yet. Element 0's optional field
     * list is the list that updateLayoutType sends back.
     */
    private UserLayoutFieldResponse userLayoutFieldResponse;
    private Spinner spDateFormat, spTimeFormat;
    private LinearLayout llHeaderBack;
    private TextView tvHeader, tvUpdateDistanceUnit;
    private TextView tvUpdateTimeDateFormat;
    /**
     * The task-delay, customer-team and optional-field boxes send a request on every accepted
     * toggle. The three layout-type boxes are kept mutually exclusive by selectPreferenceCheckbox.
     */
    private CheckBox cbControlAccess, cbPnd, cbAppointment, cbFieldForce, cbDisableTrackingRating, cbTeamLevelAutoAllocation, cbTaskDelay,
                     cbEnableETA;
    private Spinner spDistanceUnit, spRoundOffSettings, spTemplateNames;
    private ConstraintLayout llBusinessType, llRoundOffSettings, llControlAccessContainer, llVendorSignupContainer, llMainSignupContainer;
    private EditText etNoAgentTrackingText, etAwaitingVerificationText, etETATrackingText;
    private TextView tvNoAgentTrackingText, tvETATrackingText;
    private TextView tvAwaitingMaxLimit;
    private LinearLayout llEditSave, llETAEditSave, llDistanceUnit;
    private View vETAEdit, vETASave;
    private View vSave, vEdit;
    /**
     * Records which text block, no-agent tracking text (true) or ETA waiting text (false), was
     * last tapped. The update methods pass it to setTrackingTextEditable, so that block leaves
     * edit mode whenever any request is sent.
     */
    private boolean isTrackingText = true;
    private CheckBox cbSingleTrackingLink;
    /**
     * Entries of the template spinner. Position 0 is the select-template prompt when the activity
     * is attached, followed by the names in response order, so spinner position i is response item
     * i - 1.
     */
    private ArrayList<String> templateNames = new ArrayList<>();
    /**
     * Applied as a character count, both by the awaiting-verification length filter and by the
     * remaining-characters label.
     */
    private int MAX_WORDS_LIMIT = 140;
    private ConstraintLayout etaContainer;
    private TextView tvEtaTitle;
    /**
     * Stays null until the vendor add-on response arrives. The two vendor switches and the
     * template spinner write into its data, and activateVendorSignup reads the request values from
     * it.
     */
    private VendorSignupAddOnModel vendorSignupAddOnModel;
    private SwitchCompat swAutoVerification, swIsEditable;
    private TextView tvUpdateSignupAddOn;
    private ConstraintLayout llAccessAllocationTrackingContainer, llEtaTextContainer;
    private TextView tvSingleTrackingLink;
    /**
     * Both start true and are reset on every load from the task access level: 0 clears both, 1
     * allows reading only, 2 allows both. Any other level keeps the previous values.
     */
    private boolean isReadable = true, isWritable = true;
    private SwipeRefreshLayout srlParent;
    private TextView tvCustomerDataProtection, tvVendorSignupHeading, tvDistanceUnitLabel;
    /**
     * Number of loads still pending. Each load adds one before enqueueing and subtracts one in its
     * callback, and the loading dialog is dismissed when the count reaches zero.
     */
    private int loadingCount = 0;
    /**
     * True while bindPreferences runs, and also from the start of a swipe refresh until the next
     * bind ends. Listeners check it so that values set by code are not sent back to the server.
     */
    private boolean isRefreshing = false;
    /**
     * Reused for every task-delay update. loadData resets the token and settings type, and
     * updateTaskDelay replaces the settings list each time.
     */
    private DriverAppSettings driverAppSettings = new DriverAppSettings();
    /**
     * Set in onAttach. It is the context for API calls, preference reads and writes, dialogs and
     * snackbars.
     */
    private Activity activity;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity; any other Context fails this cast.
        activity = (Activity) context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to the container here, because the fragment framework adds the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_preferences_revamp, container, false);
        // Views must be bound before loadData, because its callbacks write into these fields.
        bindViews(view);
        loadData(true);
        return view;
    }

    /**
     * The parameter shadows the field and only decides whether the loading dialog is shown. The
     * first load and the reload after a layout change show it, while a swipe refresh passes false
     * because the swipe indicator already shows progress.
     */
    private void loadData(boolean isRefreshing) {
        if (isRefreshing) {
            LoadingDialog.show(activity);
        }
        // Arguments take precedence over stored preferences. The reload after updateLayoutType
        // goes through here again as well.
        if (getArguments() != null) {
            mUserData = getArguments().getParcelable("user_details");
        } else {
            mUserData = AppPreferences.getUserData(activity);
        }
        switch (PermissionRules.getTaskAccessLevel(getContext())) {
            case 0:
                isWritable = false;
                isReadable = false;
                break;
            case 1:
                isWritable = false;
                isReadable = true;
                break;
            case 2:
                isWritable = true;
                isReadable = true;
                break;
        }
        // The shared delay-settings request picks up the current token on every load, so later
        // task-delay updates send it.
        driverAppSettings.setAccessToken(AppPreferences.getAccessToken(activity));
        driverAppSettings.setSettingsType("show_delay_setting");
        // The four loads run concurrently and may finish in any order. All of them read mUserData,
        // so it must hold data with a layout type before this point. The controls are bound when
        // the layout fields response arrives, and bound again if the extras response comes later.
        loadTemplateNames();
        loadUserLayoutFields();
        loadUserExtras();
        loadVendorSignupAddon();
        // These sections are hidden as soon as the requests start. bindPreferences may hide more
        // once the layout fields arrive.
        if (!isReadable)
            AppUtils.setAllVisibility(View.GONE, llBusinessType, llVendorSignupContainer, llAccessAllocationTrackingContainer);
    }

    /**
     * Fills the template spinner. The count is incremented first so the dialog stays up until this
     * request also finishes.
     */
    private void loadTemplateNames() {
        loadingCount++;
        RequestParams.Builder requestBuilder = new RequestParams.Builder();
        requestBuilder.add("access_token", AppPreferences.getAccessToken(activity));
        requestBuilder.add("layout_type", mUserData.getData().getLayoutType());
        RequestParams requestParams = requestBuilder.build();
        ApiClient.getApi(activity).getTemplatesName(requestParams.getParams())
                .enqueue(new ApiCallback<TemplateDataResponse>(activity, false, true) {
                    @Override
                    public void onSuccess(TemplateDataResponse templateDataResponse) {
                        // Cleared first so that a reload replaces the list rather than appending a
                        // second copy.
                        templateNames.clear();
                        // When the activity is gone the prompt is skipped, so position i then maps
                        // to response item i rather than i - 1.
                        if (activity != null)
                            templateNames.add(activity.getResources().getString(R.string.select_template));
                        // Runs i from 1 to the item count and reads item i - 1. For example, three
                        // templates A, B and C give the list prompt, A, B, C.
                        for (int i = 1; i <= templateDataResponse.getData().size(); i++) {
                            templateNames.add(templateDataResponse.getData().get(i - 1).getTemplateName());
                        }
                        // Template selection is matched in loadVendorSignupAddon only when that
                        // response finds the names already loaded.
                        AppUtils.setSpinnerAdapter(activity, templateNames, spTemplateNames);
                        loadingCount--;
                        if (loadingCount == 0)
                            LoadingDialog.dismiss();
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        loadingCount--;
                        if (loadingCount == 0)
                            LoadingDialog.dismiss();
                    }
                });
    }

    /**
     * Refreshes only the tracking link from the user extras. This is the one load that also ends
     * the swipe-refresh indicator, on success and on failure.
     */
    private void loadUserExtras() {
        loadingCount++;
        RequestParams.Builder requestBuilder = new RequestParams.Builder();
        requestBuilder.add("access_token", AppPreferences.getAccessToken(activity));
        RequestParams requestParams = requestBuilder.build();
        ApiClient.getApi(activity).getUserExtras(requestParams.getParams())
                .enqueue(new ApiCallback<UserExtraResponse>(activity, false, true) {
                    @Override
                    public void onSuccess(UserExtraResponse userExtraResponse) {
                        // Only the tracking link is copied; every other extra in mUserData keeps
                        // the value it was loaded with.
                        mUserData.getData().getUserExtras().setTrackingLink(userExtraResponse.getData().getTrackingLink());
                        // If the layout fields arrived first, the controls are bound again so the
                        // tracking text and ETA controls use the new link. Otherwise the later
                        // layout-fields callback binds with it.
                        if (userLayoutFieldResponse != null)
                            bindPreferences();
                        srlParent.setRefreshing(false);
                        loadingCount--;
                        if (loadingCount == 0)
                            LoadingDialog.dismiss();
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        loadingCount--;
                        srlParent.setRefreshing(false);
                        if (loadingCount == 0)
                            LoadingDialog.dismiss();
                    }
                });
    }

    /**
     * Fetches the workflow fields for the account's layout type. Its success is what first binds
     * the screen.
     */
    private void loadUserLayoutFields() {
        loadingCount++;
        RequestParams.Builder requestBuilder = new RequestParams.Builder();
        requestBuilder.add("access_token", AppPreferences.getAccessToken(activity));
        requestBuilder.add("layout_type", mUserData.getData().getLayoutType());
        RequestParams requestParams = requestBuilder.build();
        ApiClient.getApi(activity).getUserLayoutFields(requestParams.getParams())
                .enqueue(new ApiCallback<UserLayoutFieldResponse>(activity, false, true) {
                    @Override
                    public void onSuccess(UserLayoutFieldResponse userLayoutFieldResponse) {
                        // The callback parameter shadows the field, so the assignment names the
                        // outer instance.
                        PreferencesFragment.this.userLayoutFieldResponse = userLayoutFieldResponse;
                        // Binding starts as soon as this response arrives, even if the extras,
                        // templates or vendor data have not come in yet.
                        bindPreferences();
                        loadingCount--;
                        if (loadingCount == 0)
                            LoadingDialog.dismiss();
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        loadingCount--;
                        if (loadingCount == 0)
                            LoadingDialog.dismiss();
                    }
                });
    }

    /**
     * Copies mUserData and the layout fields into the controls and attaches every listener. The
     * setOn... calls replace the listeners from an earlier bind. The flag is set first so values
     * set here are not treated as user edits.
     */
    private void bindPreferences() {
        isRefreshing = true;
        tvHeader.setText(R.string.preferences);
        // Only the first workflow entry is used, so the response needs at least one element.
        WorkFlowData data = userLayoutFieldResponse.getData().get(0);
        // Layout type 0 checks the first box, 1 the appointment box and 2 the field-force box. Any
        // other value leaves all three cleared.
        selectPreferenceCheckbox(mUserData.getData().getLayoutType());
        // Date spinner positions: 0 is "DD MMM, YYYY", 1 is "MM/DD/YYYY", and any other stored
        // value maps to 2. The date format case in onClick must keep the same order.
        if (mUserData.getData().getDateFormat().equalsIgnoreCase("DD MMM, YYYY")) {
            spDateFormat.setSelection(0);
        } else if (mUserData.getData().getDateFormat().equalsIgnoreCase("MM/DD/YYYY")) {
            spDateFormat.setSelection(1);
        } else {
            spDateFormat.setSelection(2);
        }
        // Time spinner positions: 0 is "hh:mm aa", and anything else maps to 1, which onClick sends
        // back as "HH:mm".
        if (mUserData.getData().getTimeFormat().equalsIgnoreCase("hh:mm aa")) {
            spTimeFormat.setSelection(0);
        } else {
            spTimeFormat.setSelection(1);
        }
        // "KM" in any letter case selects position 0 and anything else selects 1, which the
        // distance update sends back as "MILE".
        if (mUserData.getData().getDistanceIn().equalsIgnoreCase("KM")) {
            spDistanceUnit.setSelection(0);
        } else {
            spDistanceUnit.setSelection(1);
        }

        // Round-off is set only for accounts that are neither dispatcher nor merchant. Config
        // values 0 to 3 select the same position and any other value leaves the spinner unchanged;
        // missing extras select 0.
        if (mUserData.getData().getIsDispatcher() != 1 && mUserData.getData().getIsMerchant() != 1) {
            if (mUserData.getData().getUserExtras() != null) {
                switch (mUserData.getData().getUserExtras().getDistanceRoundOffConfig()) {
                    case 0:
                        spRoundOffSettings.setSelection(0);
                        break;
                    case 1:
                        spRoundOffSettings.setSelection(1);
                        break;
                    case 2:
                        spRoundOffSettings.setSelection(2);
                        break;
                    case 3:
                        spRoundOffSettings.setSelection(3);
                        break;
                }
            } else {
                spRoundOffSettings.setSelection(0);
            }
        }

        // The customer-teams flag checks the box only when it equals 1.
        AppUtils.setCheckedState(
                cbControlAccess,
                null,
                mUserData.getData().getCustomerTeamsSettings() == 1
        );

        //noinspection ConstantConditions
        if (mUserData.getData().getUserExtras().getShowDelaySetting() != null) {
            // The box is checked only when the show-delay value is 1. When there is no delay
            // setting object it shows unchecked.
            AppUtils.setCheckedState(
                    cbTaskDelay,
                    null,
                    mUserData.getData().getUserExtras().getShowDelaySetting().getShowDelayTask() == 1
            );
        } else {
            AppUtils.setCheckedState(cbTaskDelay, null, false);
        }

        // Reflects the rating-disabled state read from the first workflow entry.
        AppUtils.setCheckedState(
                cbDisableTrackingRating,
                null,
                data.isTrackingRatingDisabled()
        );

        // Optional fields are looked up by label. A missing field or any value other than 1 leaves
        // the box unchecked.
        if (data.getAppOptionalField("single_tracking") != null) {
            AppUtils.setCheckedState(
                    cbSingleTrackingLink,
                    null,
                    data.getAppOptionalField("single_tracking").getValue() == 1
            );
        } else {
            AppUtils.setCheckedState(cbSingleTrackingLink, null, false);
        }
        // The field text is replaced only when the server text is non-empty, so an empty value
        // keeps whatever the field already held.
        if (mUserData.getData().getUserExtras() != null && mUserData.getData().getUserExtras().getTrackingLink() != null)
            if (!AppUtils.isNullOrEmpty(mUserData.getData().getUserExtras().getTrackingLink().getNoAgentTrackingText())) {
                etNoAgentTrackingText.setText(mUserData.getData().getUserExtras().getTrackingLink().getNoAgentTrackingText());
                tvNoAgentTrackingText.setText(etNoAgentTrackingText.getText());
            }
        // Uses the same rule as single tracking: checked only when the field exists with value 1.
        if (data.getAppOptionalField("team_level_auto_assignment") != null) {
            AppUtils.setCheckedState(
                    cbTeamLevelAutoAllocation,
                    null,
                    data.getAppOptionalField("team_level_auto_assignment").getValue() == 1
            );
        } else {
            AppUtils.setCheckedState(cbTeamLevelAutoAllocation, null, false);
        }

        // These five views are dispatched by id in onClick below. The team-level box also has a
        // checked-change listener set further down.
        AppUtils.setAllOnClickListener(
                this,
                llHeaderBack, tvUpdateTimeDateFormat, tvUpdateDistanceUnit, cbTeamLevelAutoAllocation, tvUpdateSignupAddOn
        );
        // The three layout-type boxes act like radio buttons. Checking one clears the others and
        // sends the new layout type. Unchecking the already selected box re-checks it, so one
        // type always stays selected. Without write access the toggle is reverted.
        cbPnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkWriteAccess()) {
                    if (((CompoundButton)view).isChecked()) {
                        selectPreferenceCheckbox(0);
                        updateLayoutType(0);
                        // Only layout type 0 shows the single-tracking row, which matches the
                        // visibility rule applied near the end of this bind.
                        AppUtils.setAllVisibility(View.VISIBLE, tvSingleTrackingLink, cbSingleTrackingLink);
                    } else {
                        cbPnd.setChecked(!cbPnd.isChecked());
                    }
                } else {
                    cbPnd.setChecked(!cbPnd.isChecked());
                }
            }
        });
        cbAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkWriteAccess()) {
                    if (((CompoundButton)view).isChecked()) {
                        selectPreferenceCheckbox(1);
                        updateLayoutType(1);
                        // Appointment and field-force layouts hide the single-tracking row.
                        AppUtils.setAllVisibility(View.GONE, tvSingleTrackingLink, cbSingleTrackingLink);
                    } else {
                        cbAppointment.setChecked(!cbAppointment.isChecked());
                    }
                } else {
                    cbAppointment.setChecked(!cbAppointment.isChecked());
                }
            }
        });
        cbFieldForce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkWriteAccess()) {
                    if (((CompoundButton)view).isChecked()) {
                        selectPreferenceCheckbox(2);
                        updateLayoutType(2);
                        AppUtils.setAllVisibility(View.GONE, tvSingleTrackingLink, cbSingleTrackingLink);
                    } else {
                        cbFieldForce.setChecked(!cbFieldForce.isChecked());
                    }
                } else {
                    cbFieldForce.setChecked(!cbFieldForce.isChecked());
                }
            }
        });
        cbControlAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the layout boxes, this box is also ignored while a bind runs. The checked
                // state after the tap is sent as 1 or 0.
                if (!isRefreshing && checkWriteAccess()) {
                    if (((CompoundButton)view).isChecked()) {
                        updateCustomerTeams(1);
                    } else {
                        updateCustomerTeams(0);
                    }
                } else {
                    // Reverts the tap so the box keeps the last value sent.
                    cbControlAccess.setChecked(!cbControlAccess.isChecked());
                }
            }
        });
        cbTaskDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends 1 or 0 depending on the state after the tap. The stored delay setting
                // changes only once the request succeeds.
                if (checkWriteAccess()) {
                    if (((CompoundButton)view).isChecked()) {
                        updateTaskDelay(1);
                    } else {
                        updateTaskDelay(0);
                    }
                } else {
                    cbTaskDelay.setChecked(!cbTaskDelay.isChecked());
                }
            }
        });
        // This is a checked-change listener, so it also fires on programmatic setChecked.
        // Reverting with setChecked(!b) restores the previous state without sending anything.
        // Changes made while a bind is running are ignored.
        cbSingleTrackingLink.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (isRefreshing) return;
                if (checkWriteAccess()) {
                    // Any optional-field toggle resends the whole optional field list through
                    // updateLayoutType, with the account's own layout type.
                    updateOptionalField(b, "single_tracking");
                } else {
                    cbSingleTrackingLink.setChecked(!b);
                }
            }
        });
        cbDisableTrackingRating.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (isRefreshing) return;
                if (checkWriteAccess()) {
                    updateOptionalField(b, "disable_rating");
                } else {
                    // Inside this listener isChecked already equals b, so this restores the state
                    // from before the change.
                    cbDisableTrackingRating.setChecked(!cbDisableTrackingRating.isChecked());
                }
            }
        });

        cbTeamLevelAutoAllocation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (isRefreshing) return;
                if (checkWriteAccess()) {
                    updateOptionalField(b, "team_level_auto_assignment");
                } else {
                    cbTeamLevelAutoAllocation.setChecked(!cbTeamLevelAutoAllocation.isChecked());
                }
            }
        });

        // The Save view doubles as the edit-state marker that handleTrackingEditSave reads.
        etNoAgentTrackingText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing shows Save at once. Text set by a bind does not, because the flag is up
                // during the bind.
                if (!isRefreshing) {
                    vSave.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etETATrackingText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule for the ETA waiting text and its own Save view.
                if (!isRefreshing)
                    vETASave.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // One row serves as both Edit and Save. It records the no-agent block as the current
        // target before acting.
        llEditSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTrackingText = true;
                handleTrackingEditSave(true);
            }
        });
        llETAEditSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ETA row marks the ETA block as the current target.
                isTrackingText = false;
                handleTrackingEditSave(false);
            }
        });

        // Mutates the cached TrackingLink and sends the whole object. Nothing is done while the
        // tracking link is null. Ignored while a bind is running.
        cbEnableETA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!isRefreshing) {
                    if (checkWriteAccess()) {
                        if (mUserData.getData().getUserExtras().getTrackingLink() == null) return;
                        if (b) {
                            // The ETA text container is shown only while intermediate-stop ETA is
                            // on.
                            llEtaTextContainer.setVisibility(View.VISIBLE);
                            mUserData.getData().getUserExtras().getTrackingLink().setShowEtaIntermediateStops(1);
                        } else {
                            llEtaTextContainer.setVisibility(View.GONE);
                            mUserData.getData().getUserExtras().getTrackingLink().setShowEtaIntermediateStops(0);
                        }
                        sendTrackingLinkText(mUserData.getData().getUserExtras().getTrackingLink());
                    } else {
                        cbEnableETA.setChecked(!b);
                    }
                }
            }
        });
        // The vendor switches only change the local model. The values reach the server when the
        // vendor signup update is tapped. Nothing is done while vendorSignupAddOnModel is not loaded.
        swAutoVerification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (vendorSignupAddOnModel == null) return;
                if (b) {
                    vendorSignupAddOnModel.getData().setAutoVerifySignup(1);
                } else vendorSignupAddOnModel.getData().setAutoVerifySignup(0);
            }
        });
        swIsEditable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (vendorSignupAddOnModel == null) return;
                if (b) {
                    vendorSignupAddOnModel.getData().setIsEditable(1);
                } else {
                    vendorSignupAddOnModel.getData().setIsEditable(0);
                }
            }
        });
        // The length filter stops input once the field holds MAX_WORDS_LIMIT characters.
        etAwaitingVerificationText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_WORDS_LIMIT)});
        etAwaitingVerificationText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the characters left, for example 140 minus 25 typed gives 115. It reads
                // the fragment's resources, so the fragment must still be attached.
                String text = (MAX_WORDS_LIMIT - s.length()) + " " + getResources().getString(R.string.characters_remaining);
                tvAwaitingMaxLimit.setText(text);
            }
        });
        // Writes the chosen template into the vendor model, which is sent only when vendor signup
        // is activated.
        spTemplateNames.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (vendorSignupAddOnModel != null) {
                    // Position i gives layout type i - 1 and the name at i. For example, position
                    // 2 gives layout type 1 and the second template name, while the prompt at 0
                    // gives -1 and the prompt text.
                    vendorSignupAddOnModel.getData().setSignupTemplateLayoutType(i - 1);
                    vendorSignupAddOnModel.getData().setSignupTemplateName(templateNames.get(i));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // With no access at all, every editable section is hidden.
        if (!isReadable && !isWritable) {
            AppUtils.setAllVisibility(
                    View.GONE,
                    llAccessAllocationTrackingContainer, llRoundOffSettings,
                    llBusinessType, llMainSignupContainer
            );
        }
        // Read-only users keep the sections visible but lose the round-off row and the
        // tracking-text Edit/Save row, and the two spinners are disabled.
        if (isReadable && !isWritable) {
            AppUtils.setAllVisibility(View.GONE, llRoundOffSettings, llEditSave);
            AppUtils.setAllEnabled(false, spRoundOffSettings, spTemplateNames);
            AppUtils.setAllVisibility(View.GONE, llEtaTextContainer);
        }
        // Dispatcher accounts never see the round-off row.
        llRoundOffSettings.setVisibility(
                mUserData.getData().getIsDispatcher() == 1
                        ?
                        View.GONE
                        : View.VISIBLE
        );
        srlParent.setVisibility(View.VISIBLE);
        // Shows the single-tracking row only for layout type 0. The layout-type box listeners
        // apply the same rule right after a switch.
        AppUtils.setAllVisibility(
                mUserData.getData().getLayoutType() == 0
                        ?
                        View.VISIBLE
                        : View.GONE,
                tvSingleTrackingLink, cbSingleTrackingLink
        );
        //ETA code
        if (mUserData.getData().getHas_eta() == 1 && mUserData.getData().getHasRouting() == 1) {
            if (mUserData.getData().getIsMerchant() != 1) {
                etaContainer.setVisibility(View.VISIBLE);
                tvEtaTitle.setVisibility(View.VISIBLE);
                // Without a tracking link the ETA box and text keep their previous state.
                if (mUserData.getData().getUserExtras().getTrackingLink() != null) {
                    AppUtils.setCheckedState(
                            cbEnableETA,
                            null,
                            mUserData.getData().getUserExtras().getTrackingLink().getShowEtaIntermediateStops() == 1
                    );
                    if (mUserData.getData().getUserExtras().getTrackingLink().getShowEtaIntermediateStops() == 1) {
                        llEtaTextContainer.setVisibility(View.VISIBLE);
                    }
                    // This runs while the flag is up, so filling the ETA text does not show the
                    // ETA Save view.
                    etETATrackingText.setText(mUserData.getData().getUserExtras().getTrackingLink().getWaitingTimeAtStop());
                }
            }
        }

        // Vendor signup is shown only when the account has it enabled and the user has some
        // access.
        if (mUserData.getData().getVendorSignup() == 1 && (isReadable || isWritable)) {
            llVendorSignupContainer.setVisibility(View.VISIBLE);
            tvVendorSignupHeading.setVisibility(View.VISIBLE);
        }
        // Merchants lose the ETA, customer-teams and vendor heading views, and the data-protection
        // title.
        if (mUserData.getData().getIsMerchant() == 1) {
            AppUtils.setAllVisibility(View.GONE, etaContainer, llControlAccessContainer, tvVendorSignupHeading, tvCustomerDataProtection);
        }
        // Clears the flag so that later changes are handled as user edits.
        isRefreshing = false;
    }

    /**
     * Looks up every view once and registers the swipe-refresh listener. It must run before any
     * bind or load callback touches these fields.
     */
    private void bindViews(View view) {
        spDateFormat = view.findViewById(R.id.frag_prefs_sp_date);
        spTimeFormat = view.findViewById(R.id.frag_prefs_sp_time);
        spDistanceUnit = view.findViewById(R.id.frag_prefs_sp_distance_unit_pref);
        spRoundOffSettings = view.findViewById(R.id.frag_prefs_sp_round_off);
        spTemplateNames = view.findViewById(R.id.frag_prefs_sp_select_template);
        cbControlAccess = view.findViewById(R.id.frag_prefs_cb_control_access);
        cbPnd = view.findViewById(R.id.frag_prefs_cb_pnd);
        cbAppointment = view.findViewById(R.id.frag_prefs_cb_appointment);
        cbFieldForce = view.findViewById(R.id.frag_prefs_cb_fieldforce);
        cbDisableTrackingRating = view.findViewById(R.id.frag_prefs_cb_rating_tracking_link);
        cbSingleTrackingLink = view.findViewById(R.id.frag_prefs_cb_single_tracking_link);
        cbTeamLevelAutoAllocation = view.findViewById(R.id.frag_prefs_cb_auto_allocation);
        cbEnableETA = view.findViewById(R.id.frag_prefs_cb_enable_eta);
        cbTaskDelay = view.findViewById(R.id.frag_prefs_cb_task_delay);
        etNoAgentTrackingText = view.findViewById(R.id.et_tracking_link_CustomFieldValue);
        etETATrackingText = view.findViewById(R.id.et_eta_CustomFieldValue);
        vSave = view.findViewById(R.id.v_tracking_link_Save);
        vETASave = view.findViewById(R.id.v_eta_Save);
        vEdit = view.findViewById(R.id.v_tracking_link_Edit);
        vETAEdit = view.findViewById(R.id.v_eta_Edit);
        tvUpdateSignupAddOn = view.findViewById(R.id.frag_prefs_tv_activate_vendor_signup);
        tvVendorSignupHeading = view.findViewById(R.id.frag_prefs_tv_vendor_signup);
        tvCustomerDataProtection = view.findViewById(R.id.frag_prefs_tv_customer_data_protection);
        tvSingleTrackingLink = view.findViewById(R.id.frag_prefs_tv_single_tracking_link);
        tvETATrackingText = view.findViewById(R.id.tv_eta_CustomFieldValue);
        tvAwaitingMaxLimit = view.findViewById(R.id.frag_prefs_tv_awaiting_text_limit);
        tvUpdateTimeDateFormat = view.findViewById(R.id.frag_prefs_tv_date_time_update);
        tvEtaTitle = view.findViewById(R.id.frag_prefs_tv_eta_title);
        tvHeader = view.findViewById(R.id.header_common_tv_heading);
        tvUpdateDistanceUnit = view.findViewById(R.id.frag_prefs_tv_dist_unit_update);
        tvNoAgentTrackingText = view.findViewById(R.id.tv_tracking_link_CustomFieldValue);
        llBusinessType = view.findViewById(R.id.frag_prefs_ll_business_type);
        llRoundOffSettings = view.findViewById(R.id.frag_prefs_ll_roundoff_settings);
        llEtaTextContainer = view.findViewById(R.id.frag_prefs_ll_EtaTextContainer);
        llEditSave = view.findViewById(R.id.ll_tracking_link_EditSave);
        llETAEditSave = view.findViewById(R.id.ll_eta_EditSave);
        llHeaderBack = view.findViewById(R.id.header_common_ll_back);
        llControlAccessContainer = view.findViewById(R.id.frag_prefs_ll_control_access);
        llVendorSignupContainer = view.findViewById(R.id.frag_prefs_ll_vendor_signup_container);
        llAccessAllocationTrackingContainer = view.findViewById(R.id.frag_prefs_ll_container_dataprotection_trackinglink_auto_allocation);
        llMainSignupContainer = view.findViewById(R.id.frag_prefs_ll_vendor_signup_main_container);
        swAutoVerification = view.findViewById(R.id.frag_prefs_sw_auto_verification);
        etAwaitingVerificationText = view.findViewById(R.id.frag_prefs_et_awaiting_verification_text);
        etaContainer = view.findViewById(R.id.frag_prefs_ll_eta_enable_container);
        swIsEditable = view.findViewById(R.id.frag_prefs_sw_is_editable);
        srlParent = view.findViewById(R.id.frag_prefs_srl_container);
        tvDistanceUnitLabel = view.findViewById(R.id.tvDistanceUnitLabel);
        llDistanceUnit = view.findViewById(R.id.llDistanceUnit);
        srlParent.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag is raised before the reload, and the bind that follows the
                // layout-fields response clears it.
                isRefreshing = true;
                loadData(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_common_ll_back:
                // Back is forwarded only while an activity is attached.
                if (activity != null) activity.onBackPressed();
                break;

            case R.id.frag_prefs_tv_date_time_update:
                if (!checkWriteAccess()) break;
                // One tap sends two separate requests, time first and then date. The chosen
                // positions map back to the same strings that bindPreferences matched.
                if (spTimeFormat.getSelectedItemPosition() == 0) {
                    updateActionValue("hh:mm aa", "time_format");
                } else {
                    updateActionValue("HH:mm", "time_format");
                }
                if (spDateFormat.getSelectedItemPosition() == 0) {
                    updateActionValue("DD MMM, YYYY", "date_format");

                } else if (spDateFormat.getSelectedItemPosition() == 1) {
                    updateActionValue("MM/DD/YYYY", "date_format");

                } else {
                    updateActionValue("YYYY/MM/DD", "date_format");
                }
                break;

            // Sends the unit and then the round-off spinner's current position as its config,
            // whether or not the round-off row is visible.
            case R.id.frag_prefs_tv_dist_unit_update:
                if (!checkWriteAccess()) break;
                if (spDistanceUnit.getSelectedItemPosition() == 0) {
                    updateActionValue("KM", "distance_in");
                } else {
                    updateActionValue("MILE", "distance_in");
                }
                updateDistanceRoundOff(spRoundOffSettings.getSelectedItemPosition());
                break;

            case R.id.frag_prefs_tv_activate_vendor_signup:
                // Nothing is sent until the vendor model has loaded. The current
                // awaiting-verification text is sent with it.
                if (checkWriteAccess() && vendorSignupAddOnModel != null) {
                    activateVendorSignup(etAwaitingVerificationText.getText().toString());
                }
                break;
        }
    }

    /**
     * Sends one action type with its value. On success it re-reads stored user data, sets the
     * matching format field and saves it, while mUserData keeps its old value. Failures are
     * ignored, so the spinner keeps the user's choice without any stored change.
     */
    private void updateActionValue(final String value, final String actionType) {
        // Any open tracking text edit is closed before the request goes out.
        setTrackingTextEditable(isTrackingText);
        RequestParams.Builder builder = new RequestParams.Builder();
        //noinspection ConstantConditions
        builder.add("access_token", AppPreferences.getAccessToken(activity));
        builder.add("action_type", actionType);
        builder.add("value", value);
        RequestParams requestParams = builder.build();
        //noinspection ConstantConditions
        ApiClient.getApi(activity).updateActionManager(requestParams.getParams())
                .enqueue(new ApiCallback<ApiResponse>(activity, true, true) {
                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        LoadingDialog.dismiss();
                        // Only the stored copy is patched. The screen shows the new format because
                        // the spinner already holds it.
                        UserData data = AppPreferences.getUserData(activity);
                        if (actionType.equalsIgnoreCase("time_format")) {
                            data.getData().setTimeFormat(value);
                            //noinspection ConstantConditions
                            AppUtils.showDefaultSnackbar(activity, activity.getResources().getString(R.string.successful_text));
                        } else if (actionType.equalsIgnoreCase("date_format")) {
                            data.getData().setDateFormat(value);
                        } else if (actionType.equalsIgnoreCase("distance_in")) {
                            data.getData().setDistanceIn(value);
                            //noinspection ConstantConditions
                            AppUtils.showDefaultSnackbar(activity, activity.getResources().getString(R.string.successful_text));
                        }
                        AppPreferences.saveUserData(activity, data);
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        //ignore
                    }
                });
    }

    /**
     * Sends the round-off position as the config value. On success both the stored and the
     * in-memory extras are updated, so the next bind selects the same position.
     */
    private void updateDistanceRoundOff(final int updatedVal) {
        setTrackingTextEditable(isTrackingText);
        RequestParams.Builder builder = new RequestParams.Builder();
        //noinspection ConstantConditions
        builder.add("access_token", AppPreferences.getAccessToken(activity));
        builder.add("distance_roundoff_config", updatedVal);
        RequestParams requestParams = builder.build();
        //noinspection ConstantConditions
        ApiClient.getApi(activity).configureDistanceRoundOff(requestParams.getParams())
                .enqueue(new ApiCallback<ApiResponse>(activity, true, true) {
                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        LoadingDialog.dismiss();
                        UserData data = AppPreferences.getUserData(activity);
                        data.getData().getUserExtras().setDistanceRoundOffConfig(updatedVal);
                        mUserData.getData().getUserExtras().setDistanceRoundOffConfig(updatedVal);
                        AppPreferences.saveUserData(activity, data);
                        //noinspection ConstantConditions
                        AppUtils.showDefaultSnackbar(activity, activity.getResources().getString(R.string.successful_text));
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        //ignore
                    }
                });
    }

    /**
     * Clears all three layout boxes, then checks the one for the given type. Types outside 0 to 2
     * leave all three cleared.
     */
    private void selectPreferenceCheckbox(int selectedCheckbox) {
        AppUtils.setAllChecked(false, cbPnd, cbAppointment, cbFieldForce);
        switch (selectedCheckbox) {
            case 0:
                cbPnd.setChecked(true);
                break;

            case 1:
                cbAppointment.setChecked(true);
                break;

            case 2:
                cbFieldForce.setChecked(true);
                break;

        }
    }

    /**
     * Sends the layout type together with the full optional field list from the first workflow
     * entry. It serves both layout switches and optional-field toggles. On success the type is
     * saved in memory and in preferences, and the whole screen reloads with the dialog shown.
     */
    private void updateLayoutType(final int layoutType) {
        UpdateWorkFlow updateWorkFlow = new UpdateWorkFlow();
        updateWorkFlow.setAccess_token(AppPreferences.getAccessToken(activity));
        updateWorkFlow.setActionType(1);
        updateWorkFlow.setFields(userLayoutFieldResponse.getData().get(0).getFields().getAppOptionalFields());
        updateWorkFlow.setLayout_type(layoutType);
        setTrackingTextEditable(isTrackingText);
        ApiClient.getApi(activity).updateWorkflow(updateWorkFlow).enqueue(new ApiCallback<ApiResponse>(activity, true, true) {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                LoadingDialog.dismiss();
                mUserData.getData().setLayoutType(layoutType);
                UserData data = AppPreferences.getUserData(activity);
                data.getData().setLayoutType(layoutType);
                // Raised before the reload so that listeners ignore the values the next bind sets.
                isRefreshing = true;
                loadData(true);
                AppPreferences.saveUserData(activity, data);
                //noinspection ConstantConditions
                AppUtils.showDefaultSnackbar(activity, activity.getResources().getString(R.string.successful_text));
            }

            @Override
            public void onFailure(ApiError error) {
                //ignore
            }
        });
    }

    /**
     * Sets the value to 1 or 0 on each optional field whose label matches the tag in any case,
     * then sends the list with the current layout type. With no match the list is sent unchanged.
     * The list in the response is changed in place, so it keeps the toggle even if the request
     * fails.
     */
    private void updateOptionalField(Boolean value, String tag) {
        ArrayList<AppOptionalFieldsItem> fields = userLayoutFieldResponse.getData().get(0).getFields().getAppOptionalFields();
        if (value) {
            for (int i = 0; i < fields.size(); i++) {
                if (fields.get(i).getLabel().equalsIgnoreCase(tag))
                    fields.get(i).setValue(1);
            }
        } else {
            for (int i = 0; i < fields.size(); i++) {
                if (fields.get(i).getLabel().equalsIgnoreCase(tag))
                    fields.get(i).setValue(0);
            }
        }
        // Sets the same list object back, so the response already held these values.
        userLayoutFieldResponse.getData().get(0).getFields().setAppOptionalFields(fields);
        updateLayoutType(mUserData.getData().getLayoutType());
    }

    /**
     * Sends the customer-teams switch as activate_tag 1 or 0. Neither the stored nor the in-memory
     * user data is changed.
     */
    private void updateCustomerTeams(int value) {
        setTrackingTextEditable(isTrackingText);
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.add("access_token", AppPreferences.getAccessToken(activity));
        builder.add("activate_tag", value);
        RequestParams requestParams = builder.build();
        ApiClient.getApi(activity).enableDisableCustomerTeams(requestParams.getParams())
                .enqueue(new ApiCallback<ApiResponse>(activity, true, true) {
                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        LoadingDialog.dismiss();
                        //noinspection ConstantConditions
                        AppUtils.showDefaultSnackbar(activity, activity.getResources().getString(R.string.successful_text));
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        //ignore
                    }
                });
    }

    /**
     * Sends the whole tracking-link object with the token, so the no-agent text, the ETA flag and
     * the waiting text all go together. Success only dismisses the dialog.
     */
    private void sendTrackingLinkText(TrackingLink trackingLink) {
        setTrackingTextEditable(isTrackingText);
        TrackingLinkTextModel trackingLinkTextModel = new TrackingLinkTextModel();
        trackingLinkTextModel.setAccessToken(AppPreferences.getAccessToken(activity));
        trackingLinkTextModel.setTrackingLink(trackingLink);
        ApiClient.getApi(activity).setTrackingLinkText(trackingLinkTextModel)
                .enqueue(new ApiCallback<ApiResponse>(activity, true, true) {
                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        //ignore error
                    }
                });
    }

    /**
     * Switches the given block to display mode, then hides its Save view and disables its field
     * once more.
     */
    private void setTrackingTextEditable(boolean isTrackingText) {
        setTrackingTextEditMode(false, isTrackingText);
        if (isTrackingText) {
            vSave.setVisibility(View.GONE);
            etNoAgentTrackingText.setEnabled(false);
        } else {
            vETASave.setVisibility(View.GONE);
            etETATrackingText.setEnabled(false);
        }
    }


    /**
     * Switches the tracking or ETA text between edit mode and display mode
     */
    private void setTrackingTextEditMode(boolean isEditable, boolean isTrackingText) {
        //noinspection ConstantConditions
        if (isTrackingText) {
            // The field is enabled only while editing.
            etNoAgentTrackingText.setEnabled(isEditable);
            if (isEditable) {
                etNoAgentTrackingText.setVisibility(View.VISIBLE);
                etNoAgentTrackingText.requestFocus();
                // Puts the cursor after the existing text.
                etNoAgentTrackingText.setSelection(etNoAgentTrackingText.getText().length());
                vEdit.setVisibility(View.GONE);
                vSave.setVisibility(View.VISIBLE);
                AppUtils.showKeyboard(activity, etNoAgentTrackingText);
            } else {
                etNoAgentTrackingText.setVisibility(View.GONE);
                // The display label copies the field as it is, so typed text also shows after
                // leaving edit mode even if no request succeeds.
                tvNoAgentTrackingText.setText(etNoAgentTrackingText.getText().toString());
                tvNoAgentTrackingText.setVisibility(View.VISIBLE);
                vSave.setVisibility(View.GONE);
                vEdit.setVisibility(View.VISIBLE);
                AppUtils.hideKeyboardForView(activity, etNoAgentTrackingText);
            }
        } else {
            etETATrackingText.setEnabled(isEditable);
            if (isEditable) {
                etETATrackingText.setVisibility(View.VISIBLE);
                etETATrackingText.requestFocus();
                etETATrackingText.setSelection(etETATrackingText.getText().length());
                vETAEdit.setVisibility(View.GONE);
                vETASave.setVisibility(View.VISIBLE);
                AppUtils.showKeyboard(activity, etETATrackingText);
            } else {
                etETATrackingText.setVisibility(View.GONE);
                tvETATrackingText.setText(etETATrackingText.getText().toString());
                tvETATrackingText.setVisibility(View.VISIBLE);
                vETASave.setVisibility(View.GONE);
                vETAEdit.setVisibility(View.VISIBLE);
                AppUtils.hideKeyboardForView(activity, etETATrackingText);
            }
        }
    }

    /**
     * Copies the edited field into the cached tracking link, then sends that link. When the link
     * is null nothing is copied and a null link is sent.
     */
    private void saveTrackingText(boolean isTrackingText) {
        setTrackingTextEditable(isTrackingText);
        TrackingLink trackingLinkObj = mUserData.getData().getUserExtras().getTrackingLink();
        if (trackingLinkObj != null) {
            if (isTrackingText) {
                trackingLinkObj.setNoAgentTrackingText(etNoAgentTrackingText.getText().toString());
            } else {
                trackingLinkObj.setWaitingTimeAtStop(etETATrackingText.getText().toString());
            }
        }
        sendTrackingLinkText(mUserData.getData().getUserExtras().getTrackingLink());
    }

    /**
     * Refuses every user without write access. It shows a short not-authorized
     * message.
     */
    private boolean checkWriteAccess() {
        if (!isWritable) {
            //noinspection ConstantConditions
            AppUtils.showMessage(activity, activity.getResources().getString(R.string.not_authorized), Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * The Save view's visibility tells which mode a block is in. If Save is visible the tap saves;
     * otherwise it enters edit mode and swaps the label for the field.
     */
    private void handleTrackingEditSave(boolean isTrackingText) {
        if (isTrackingText) {
            boolean isSaveVisible = vSave.getVisibility() == View.VISIBLE;
            if (isSaveVisible) {
                saveTrackingText(isTrackingText);
            } else {
                setTrackingTextEditMode(true, isTrackingText);
                etNoAgentTrackingText.setVisibility(View.VISIBLE);
                tvNoAgentTrackingText.setVisibility(View.GONE);
            }
        } else {
            boolean isSaveVisible = vETASave.getVisibility() == View.VISIBLE;
            if (isSaveVisible) {
                saveTrackingText(isTrackingText);
            } else {
                setTrackingTextEditMode(true, isTrackingText);
                etETATrackingText.setVisibility(View.VISIBLE);
                tvETATrackingText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the vendor signup settings and fills the two switches, the awaiting-verification text
     * and the template selection.
     */
    private void loadVendorSignupAddon() {
        loadingCount++;
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.add("access_token", AppPreferences.getAccessToken(activity));
        builder.add("layout_type", mUserData.getData().getLayoutType());
        RequestParams requestParams = builder.build();
        ApiClient.getApi(activity).vendorSignupAddon(requestParams.getParams())
                .enqueue(new ApiCallback<VendorSignupAddOnModel>(activity, false, true) {
                    @Override
                    public void onSuccess(VendorSignupAddOnModel vendorSignupAddOnModel1) {
                        // The views are filled only while the fragment is attached to its
                        // activity.
                        if (isAdded()) {
                            vendorSignupAddOnModel = vendorSignupAddOnModel1;
                            AppUtils.setCheckedState(
                                    null,
                                    swAutoVerification,
                                    vendorSignupAddOnModel1.getData().getAutoVerifySignup() == 1
                            );
                            AppUtils.setCheckedState(
                                    null,
                                    swIsEditable,
                                    vendorSignupAddOnModel1.getData().getIsEditable() == 1
                            );
                            // Setting this text fires the watcher, so the remaining-characters
                            // label is updated too.
                            etAwaitingVerificationText.setText(vendorSignupAddOnModel.getData().getVendorSignupInfo());
                            // Matches the template name without regard to case, and the last match
                            // wins. For example, with names prompt, A and B, a stored name "b"
                            // selects position 2, while an unknown name selects the prompt at 0.
                            if (!AppUtils.isNullOrEmptyList(templateNames)) {
                                int selectedPosition = -1;
                                for (int i = 0; i < templateNames.size(); i++) {
                                    if (templateNames.get(i).equalsIgnoreCase(vendorSignupAddOnModel1.getData().getSignupTemplateName())) {
                                        selectedPosition = i;
                                    }
                                }
                                if (selectedPosition != -1) {
                                    spTemplateNames.setSelection(selectedPosition);
                                } else {
                                    spTemplateNames.setSelection(0);
                                }
                            }
                            loadingCount--;
                            if (loadingCount == 0)
                                LoadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        loadingCount--;
                        if (loadingCount == 0)
                            LoadingDialog.dismiss();
                    }
                });
    }

    /**
     * Sends the vendor settings held in the model, which the switches and template spinner may
     * have changed since loading, together with the given text and the account's user id.
     */
    private void activateVendorSignup(String text) {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.add("access_token", AppPreferences.getAccessToken(activity));
        builder.add("action", 1);
        builder.add("auto_verify_signup", vendorSignupAddOnModel.getData().getAutoVerifySignup());
        builder.add("is_editable", vendorSignupAddOnModel.getData().getIsEditable());
        builder.add("user_id", mUserData.getData().getUserId());
        builder.add("signup_template_name", vendorSignupAddOnModel.getData().getSignupTemplateName());
        builder.add("signup_template_layout_type", vendorSignupAddOnModel.getData().getSignupTemplateLayoutType());
        builder.add("vendor_signup_info", text);
        RequestParams requestParams = builder.build();
        ApiClient.getApi(activity).activateVendorSignup(requestParams.getParams())
                .enqueue(new ApiCallback<ApiResponse>(activity, true, true) {
                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        LoadingDialog.dismiss();
                        //noinspection ConstantConditions
                        AppUtils.showDefaultSnackbar(activity, activity.getResources().getString(R.string.successful_text));
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        //ignore error
                    }
                });
    }

    /**
     * Sends one "show_delay_task" setting, replacing any settings from a previous call. On success
     * stored and in-memory user data are updated where each has a delay setting object.
     */
    private void updateTaskDelay(final int updatedValue) {
        SettingsItem mSettings = new SettingsItem();
        mSettings.setValue(updatedValue);
        mSettings.setKey("show_delay_task");
        List<SettingsItem> mList = new ArrayList<>();
        mList.add(mSettings);
        driverAppSettings.setSettings(mList);
        // driverAppSettings carries the token and settings type set in loadData together with the
        // single item built above.
        ApiClient.getApi(activity).updateTaskDelay(driverAppSettings).enqueue(new ApiCallback<ApiResponse>(activity, true, true) {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                LoadingDialog.dismiss();
                // Stored and in-memory copies are patched separately. Each is changed only when it
                // has a delay setting object.
                UserData data = AppPreferences.getUserData(activity);
                if (data.getData().getUserExtras().getShowDelaySetting() != null)
                    data.getData().getUserExtras().getShowDelaySetting().setShowDelayTask(updatedValue);
                if (mUserData.getData().getUserExtras().getShowDelaySetting() != null)
                    mUserData.getData().getUserExtras().getShowDelaySetting().setShowDelayTask(updatedValue);
                AppPreferences.saveUserData(activity, data);
                //noinspection ConstantConditions
                AppUtils.showDefaultSnackbar(activity, activity.getResources().getString(R.string.successful_text));
            }

            @Override
            public void onFailure(ApiError error) {
                //ignore
            }
        });
    }
}
