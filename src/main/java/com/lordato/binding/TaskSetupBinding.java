/*
 * Wraps an inflated layout whose root is a RelativeLayout and gives typed, final references to
 * some of its child views. The static bind method searches for each required id under the given
 * view in a fixed order. It stops with a NullPointerException naming the first id it cannot find.
 * Only when every lookup succeeds does it cast the root and call the private constructor, which
 * copies a chosen subset of the found views into public fields. getRoot hands back the root that
 * was passed to bind, and no field changes after construction.
 */
package com.lordato.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.operationsteam.manager.R;

/**
 * Instances come only from bind because the constructor is private, so every field is filled from
 * a lookup that has already passed its null check; there is no way to build a binding with some
 * views absent.
 */
public final class TaskSetupBinding {
    /**
     * Holds the view given to bind after its cast to RelativeLayout; getRoot returns this same
     * reference, not a copy or a fresh lookup.
     */
    private final RelativeLayout rootView;
    
    /**
     * Each field holds the view of one id (see bind for which). It is assigned once in the
     * constructor and is never null after bind returns.
     */
    public final AppCompatSpinner mapThemeSpinner, prefilledDataSpinner, taskTypeSpinner;
    /**
     * saveButton holds the view with id btnSave and is typed as a plain TextView, so anything
     * declared on a Button or other TextView subclass needs an explicit cast by the caller.
     */
    public final TextView saveButton;
    /**
     * Field names do not follow the ids: callTasksAsInput holds the view with id etTasks and
     * colorInput holds et_theme. The lookups for et_serviceType and et_taskType also run in bind,
     * and both ids must exist, but neither view is stored in a field.
     */
    public final AppCompatEditText callTasksAsInput, colorInput;
    /**
     * Holds the view with id recyclerview_add_reason; bind sets no adapter or layout manager on
     * it, and a RecyclerView lays out no rows until the caller attaches both.
     */
    public final RecyclerView reasonsRecycler;
    /**
     * The names differ from the ids: pickupDeliveryLayout is rl_jobType, advancedLayout is
     * rl_ServiceType and basicLayout is rl_TaskType. When renaming an id in the layout, change the
     * matching lookup in bind, not these field names.
     */
    public final RelativeLayout pickupDeliveryLayout, advancedLayout, basicLayout;
    /**
     * Most switches hold the id with matching words (swAllowMultipleAgent, swAllowMultipleTask,
     * swForcePickUp, swGeoFenceTask, swRating, swShowServiceProviders). advancedSwitch holds
     * swTaskService. swEnableAgentFilter and swTaskAssignment must also exist for bind to succeed,
     * but neither gets a field.
     */
    public final SwitchCompat multipleAgentsSwitch, multipleTasksSwitch, forcePickupDeliverySwitch, geofenceSwitch,
            ratingSwitch, serviceProvidersSwitch, advancedSwitch;
    /**
     * Holds id tv_add_reason, which is written with underscores unlike most tv ids, so a layout
     * edit must keep that exact spelling or bind throws.
     */
    public final TextView addReasonButton;
    /**
     * Holds id tvBrowse and is typed AppCompatTextView, so the inflated view must be an
     * AppCompatTextView or a subclass; a plain TextView with this id makes the assignment in bind
     * throw a ClassCastException.
     */
    public final AppCompatTextView uploadImageButton;
    /**
     * pickupDeliveryView is tvJobType, saveReasonsButton is tv_save_reason, advancedView is
     * tvServiceType and basicView is tvTaskType. Each is typed TextView, so any TextView subclass
     * in the layout satisfies it.
     */
    public final TextView pickupDeliveryView, saveReasonsButton, advancedView, basicView;

    /**
     * Only bind calls this, and only after every argument has passed its null check. The
     * parameters follow the order of the lookups in bind, so adding or removing a lookup means
     * editing this list, the call at the end of bind and, if the view should be kept, a field and
     * an assignment below.
     */
    private TaskSetupBinding(RelativeLayout rootView, AppCompatSpinner asMaptheme, AppCompatSpinner asPrefill,
            AppCompatSpinner asSetupDelivery, TextView btnSave, AppCompatCheckBox cbAccedpted,
            AppCompatCheckBox cbAssigned, AppCompatCheckBox cbDecline, AppCompatCheckBox cbInProgress,
            AppCompatCheckBox cbStarted, AppCompatCheckBox cbUnAssigned, CardView cvOffering,
            AppCompatEditText etServiceType, AppCompatEditText etTaskType, AppCompatEditText etTasks,
            AppCompatEditText etTheme, AppCompatImageView ivPlaceHolder, LinearLayout llServiceProvider,
            LinearLayout llSwitch, RecyclerView recyclerviewAddReason, RelativeLayout rlAdditionalTemplate,
            RelativeLayout rlCallTask, RelativeLayout rlJobType, RelativeLayout rlMapTheme,
            RelativeLayout rlPrefillUserData, RelativeLayout rlServiceType, RelativeLayout rlSetup,
            RelativeLayout rlTaskType, RelativeLayout rlThemeColor, SwitchCompat swAllowMultipleAgent,
            SwitchCompat swAllowMultipleTask, SwitchCompat swEnableAgentFilter, SwitchCompat swForcePickUp,
            SwitchCompat swGeoFenceTask, SwitchCompat swRating, SwitchCompat swShowServiceProviders,
            SwitchCompat swTaskAssignment, SwitchCompat swTaskService, TextView tvAddReason,
            TextView tvAdditionalTemplate, TextView tvAgentfilterEnable, TextView tvAllowConfiguration,
            TextView tvAllowMultipleAgentTask, TextView tvAllowMultipleTask, TextView tvAppIcon,
            AppCompatTextView tvBrowse, TextView tvCallTaskAs, TextView tvCancelReason,
            TextView tvEnable, TextView tvEnableFleetFiltering, TextView tvEnableGeoFence,
            TextView tvEnableRating, TextView tvEnableTaskEnable, TextView tvForcePickUp,
            AppCompatTextView tvFromMobile, TextView tvGeoFenceInTask, TextView tvJobType,
            TextView tvMapTheme, TextView tvMultipleTaskEnable, TextView tvOfferingSetting,
            TextView tvPrefillUserData, TextView tvRating, TextView tvSaveReason,
            TextView tvServiceType, TextView tvServiceTypeTemplate, TextView tvSetup,
            TextView tvShowService, TextView tvShowSeviceProvides, TextView tvTaskAssignment,
            TextView tvTaskDescription, TextView tvTaskTemplate, TextView tvTaskType,
            TextView tvThemeColor, View view10, View view11,
            View view12, View view13, View view14,
            View view15, View view6, View view7,
            View view8, View view9) {
        // Stores the root unchanged; the cast to RelativeLayout already happened in bind, so a
        // root of the wrong type never reaches this line.
        this.rootView = rootView;
        // The three spinners come from as_maptheme, as_prefill and as_setup_delivery in that
        // order; the last one is stored as taskTypeSpinner, so its name is no guide to its id.
        this.mapThemeSpinner = asMaptheme;
        this.prefilledDataSpinner = asPrefill;
        this.taskTypeSpinner = asSetupDelivery;
        this.saveButton = btnSave;
        // etTasks goes to callTasksAsInput and et_theme to colorInput; both are AppCompatEditText,
        // like the two et_ arguments that get no field, so swapping any two of them would still
        // compile.
        this.callTasksAsInput = etTasks;
        this.colorInput = etTheme;
        this.reasonsRecycler = recyclerviewAddReason;
        // These three RelativeLayout assignments are where field names meet ids; because many
        // arguments share this type, a swapped argument compiles without complaint and binds the
        // wrong view.
        this.pickupDeliveryLayout = rlJobType;
        this.advancedLayout = rlServiceType;
        this.basicLayout = rlTaskType;
        // Every switch argument is a SwitchCompat, so the compiler cannot catch a mix-up between
        // them; check each name against its id in bind when editing this block.
        this.multipleAgentsSwitch = swAllowMultipleAgent;
        this.multipleTasksSwitch = swAllowMultipleTask;
        this.forcePickupDeliverySwitch = swForcePickUp;
        this.geofenceSwitch = swGeoFenceTask;
        this.ratingSwitch = swRating;
        this.serviceProvidersSwitch = swShowServiceProviders;
        // advancedSwitch takes swTaskService; swTaskAssignment, checked in bind just before it, is
        // not assigned to any field.
        this.advancedSwitch = swTaskService;
        this.addReasonButton = tvAddReason;
        this.uploadImageButton = tvBrowse;
        // tvJobType becomes pickupDeliveryView, so it pairs with pickupDeliveryLayout, which holds
        // rl_jobType; the same jobType id prefix links the two.
        this.pickupDeliveryView = tvJobType;
        this.saveReasonsButton = tvSaveReason;
        this.advancedView = tvServiceType;
        this.basicView = tvTaskType;
    }

    /**
     * Returns the exact object passed to bind, already typed as RelativeLayout, so callers need no
     * cast and get the same view on every call.
     */
    public RelativeLayout getRoot() { return rootView; }

    /**
     * vw must be a RelativeLayout that contains every id below. findViewById checks vw itself and
     * then its descendants, so an id outside vw's subtree counts as missing. A null vw throws a
     * NullPointerException at the first lookup, before any id is resolved.
     */
    public static TaskSetupBinding bind(View vw) {
        // Reused for every lookup so that, when a check fails, the message is built from the id
        // that was just searched for and not from an earlier one.
        int id;

        // Each block has the same shape: search the tree for the id and, if nothing matches, turn
        // the id into its full resource name (package:type/entry) and throw. findViewById is
        // generic, so its result is cast to the local's declared type on assignment. A view of the
        // wrong class therefore raises ClassCastException instead of reaching the null check.
        id = R.id.as_maptheme;
        AppCompatSpinner asMaptheme = vw.findViewById(id);
        // Throwing here ends bind at once: later ids are not searched and no binding is returned,
        // so a caller never holds a half-filled instance.
        if (asMaptheme == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.as_prefill;
        AppCompatSpinner asPrefill = vw.findViewById(id);
        if (asPrefill == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.as_setup_delivery;
        AppCompatSpinner asSetupDelivery = vw.findViewById(id);
        if (asSetupDelivery == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        // Typed as TextView, so any subclass in the layout, such as a Button, passes this lookup,
        // and the field exposes only TextView methods.
        id = R.id.btnSave;
        TextView btnSave = vw.findViewById(id);
        if (btnSave == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        // The six check box lookups run in this fixed order. If cbAccedpted and cbDecline were
        // both missing, the message would name cbAccedpted because it is searched first, and
        // cbDecline would go unreported until the first is fixed.
        id = R.id.cbAccedpted;
        AppCompatCheckBox cbAccedpted = vw.findViewById(id);
        if (cbAccedpted == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.cbAssigned;
        AppCompatCheckBox cbAssigned = vw.findViewById(id);
        if (cbAssigned == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.cbDecline;
        AppCompatCheckBox cbDecline = vw.findViewById(id);
        if (cbDecline == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.cbInProgress;
        AppCompatCheckBox cbInProgress = vw.findViewById(id);
        if (cbInProgress == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.cbStarted;
        AppCompatCheckBox cbStarted = vw.findViewById(id);
        if (cbStarted == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.cbUnAssigned;
        AppCompatCheckBox cbUnAssigned = vw.findViewById(id);
        if (cbUnAssigned == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        // CardView here is the androidx class, so the element with this id must be an androidx
        // CardView or a subclass for the assignment to succeed.
        id = R.id.cv_offering;
        CardView cvOffering = vw.findViewById(id);
        if (cvOffering == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        // Both et_ lookups must succeed even though neither result is stored in a field, so
        // removing these ids from the layout breaks bind.
        id = R.id.et_serviceType;
        AppCompatEditText etServiceType = vw.findViewById(id);
        if (etServiceType == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.et_taskType;
        AppCompatEditText etTaskType = vw.findViewById(id);
        if (etTaskType == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        // etTasks is the view later stored as callTasksAsInput.
        id = R.id.etTasks;
        AppCompatEditText etTasks = vw.findViewById(id);
        if (etTasks == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.et_theme;
        AppCompatEditText etTheme = vw.findViewById(id);
        if (etTheme == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.ivPlaceHolder;
        AppCompatImageView ivPlaceHolder = vw.findViewById(id);
        if (ivPlaceHolder == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        // The element with this id must be a LinearLayout or a subclass; a RelativeLayout carrying
        // this id would fail the implicit cast on assignment.
        id = R.id.ll_service_provider;
        LinearLayout llServiceProvider = vw.findViewById(id);
        if (llServiceProvider == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.ll_switch;
        LinearLayout llSwitch = vw.findViewById(id);
        if (llSwitch == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        // Must be an androidx RecyclerView or a subclass, since that is the type the local and the
        // field declare.
        id = R.id.recyclerview_add_reason;
        RecyclerView recyclerviewAddReason = vw.findViewById(id);
        if (recyclerviewAddReason == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.rl_additionalTemplate;
        RelativeLayout rlAdditionalTemplate = vw.findViewById(id);
        if (rlAdditionalTemplate == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.rl_callTask;
        RelativeLayout rlCallTask = vw.findViewById(id);
        if (rlCallTask == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        // rl_jobType is the view later stored as pickupDeliveryLayout; note the lowercase j here
        // against the capitalised ids of the next few layouts.
        id = R.id.rl_jobType;
        RelativeLayout rlJobType = vw.findViewById(id);
        if (rlJobType == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.rl_MapTheme;
        RelativeLayout rlMapTheme = vw.findViewById(id);
        if (rlMapTheme == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.rl_PrefillUserData;
        RelativeLayout rlPrefillUserData = vw.findViewById(id);
        if (rlPrefillUserData == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        // rl_ServiceType is stored as advancedLayout and rl_TaskType, further down, as
        // basicLayout; the other rl_ lookups only confirm their ids exist.
        id = R.id.rl_ServiceType;
        RelativeLayout rlServiceType = vw.findViewById(id);
        if (rlServiceType == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.rl_setup;
        RelativeLayout rlSetup = vw.findViewById(id);
        if (rlSetup == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.rl_TaskType;
        RelativeLayout rlTaskType = vw.findViewById(id);
        if (rlTaskType == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.rl_ThemeColor;
        RelativeLayout rlThemeColor = vw.findViewById(id);
        if (rlThemeColor == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        // SwitchCompat is the androidx class and does not extend the framework Switch, so a
        // framework Switch with this id would fail the cast; this holds for all nine switch
        // lookups.
        id = R.id.swAllowMultipleAgent;
        SwitchCompat swAllowMultipleAgent = vw.findViewById(id);
        if (swAllowMultipleAgent == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.swAllowMultipleTask;
        SwitchCompat swAllowMultipleTask = vw.findViewById(id);
        if (swAllowMultipleTask == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.swEnableAgentFilter;
        SwitchCompat swEnableAgentFilter = vw.findViewById(id);
        if (swEnableAgentFilter == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.swForcePickUp;
        SwitchCompat swForcePickUp = vw.findViewById(id);
        if (swForcePickUp == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.swGeoFenceTask;
        SwitchCompat swGeoFenceTask = vw.findViewById(id);
        if (swGeoFenceTask == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.swRating;
        SwitchCompat swRating = vw.findViewById(id);
        if (swRating == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.swShowServiceProviders;
        SwitchCompat swShowServiceProviders = vw.findViewById(id);
        if (swShowServiceProviders == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        // swTaskAssignment must exist for bind to succeed, but the view found here is not stored
        // in a field.
        id = R.id.swTaskAssignment;
        SwitchCompat swTaskAssignment = vw.findViewById(id);
        if (swTaskAssignment == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        // swTaskService is the view later stored as advancedSwitch.
        id = R.id.swTaskService;
        SwitchCompat swTaskService = vw.findViewById(id);
        if (swTaskService == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        // tv_add_reason and tv_save_reason are the label ids written with underscores; most others
        // use camel case, so match the exact spelling when editing the layout.
        id = R.id.tv_add_reason;
        TextView tvAddReason = vw.findViewById(id);
        if (tvAddReason == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.tvAdditionalTemplate;
        TextView tvAdditionalTemplate = vw.findViewById(id);
        if (tvAdditionalTemplate == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.tvAgentfilterEnable;
        TextView tvAgentfilterEnable = vw.findViewById(id);
        if (tvAgentfilterEnable == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.tvAllowConfiguration;
        TextView tvAllowConfiguration = vw.findViewById(id);
        if (tvAllowConfiguration == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.tvAllowMultipleAgentTask;
        TextView tvAllowMultipleAgentTask = vw.findViewById(id);
        if (tvAllowMultipleAgentTask == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.tvAllowMultipleTask;
        TextView tvAllowMultipleTask = vw.findViewById(id);
        if (tvAllowMultipleTask == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.tvAppIcon;
        TextView tvAppIcon = vw.findViewById(id);
        if (tvAppIcon == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        // tvBrowse and tvFromMobile are typed AppCompatTextView rather than TextView, so the
        // inflated view for either id must be an AppCompatTextView or a subclass.
        id = R.id.tvBrowse;
        AppCompatTextView tvBrowse = vw.findViewById(id);
        if (tvBrowse == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.tvCallTaskAs;
        TextView tvCallTaskAs = vw.findViewById(id);
        if (tvCallTaskAs == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.tvCancelReason;
        TextView tvCancelReason = vw.findViewById(id);
        if (tvCancelReason == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.tvEnable;
        TextView tvEnable = vw.findViewById(id);
        if (tvEnable == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.tvEnableFleetFiltering;
        TextView tvEnableFleetFiltering = vw.findViewById(id);
        if (tvEnableFleetFiltering == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.tvEnableGeoFence;
        TextView tvEnableGeoFence = vw.findViewById(id);
        if (tvEnableGeoFence == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.tvEnableRating;
        TextView tvEnableRating = vw.findViewById(id);
        if (tvEnableRating == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.tvEnableTaskEnable;
        TextView tvEnableTaskEnable = vw.findViewById(id);
        if (tvEnableTaskEnable == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.tvForcePickUp;
        TextView tvForcePickUp = vw.findViewById(id);
        if (tvForcePickUp == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        // tvFromMobile is checked and passed to the constructor, which stores no field for it.
        id = R.id.tvFromMobile;
        AppCompatTextView tvFromMobile = vw.findViewById(id);
        if (tvFromMobile == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.tvGeoFenceInTask;
        TextView tvGeoFenceInTask = vw.findViewById(id);
        if (tvGeoFenceInTask == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        // tvJobType becomes pickupDeliveryView.
        id = R.id.tvJobType;
        TextView tvJobType = vw.findViewById(id);
        if (tvJobType == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.tvMapTheme;
        TextView tvMapTheme = vw.findViewById(id);
        if (tvMapTheme == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.tvMultipleTaskEnable;
        TextView tvMultipleTaskEnable = vw.findViewById(id);
        if (tvMultipleTaskEnable == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.tvOfferingSetting;
        TextView tvOfferingSetting = vw.findViewById(id);
        if (tvOfferingSetting == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.tvPrefillUserData;
        TextView tvPrefillUserData = vw.findViewById(id);
        if (tvPrefillUserData == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.tvRating;
        TextView tvRating = vw.findViewById(id);
        if (tvRating == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        // tv_save_reason becomes saveReasonsButton; like tv_add_reason it is a TextView, so a
        // Button with this id would also pass.
        id = R.id.tv_save_reason;
        TextView tvSaveReason = vw.findViewById(id);
        if (tvSaveReason == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        // tvServiceType becomes advancedView and tvTaskType, three lookups on, becomes basicView.
        id = R.id.tvServiceType;
        TextView tvServiceType = vw.findViewById(id);
        if (tvServiceType == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.tvServiceTypeTemplate;
        TextView tvServiceTypeTemplate = vw.findViewById(id);
        if (tvServiceTypeTemplate == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.tvSetup;
        TextView tvSetup = vw.findViewById(id);
        if (tvSetup == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.tvShowService;
        TextView tvShowService = vw.findViewById(id);
        if (tvShowService == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.tvShowSeviceProvides;
        TextView tvShowSeviceProvides = vw.findViewById(id);
        if (tvShowSeviceProvides == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.tvTaskAssignment;
        TextView tvTaskAssignment = vw.findViewById(id);
        if (tvTaskAssignment == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.tvTaskDescription;
        TextView tvTaskDescription = vw.findViewById(id);
        if (tvTaskDescription == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.tvTaskTemplate;
        TextView tvTaskTemplate = vw.findViewById(id);
        if (tvTaskTemplate == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.tvTaskType;
        TextView tvTaskType = vw.findViewById(id);
        if (tvTaskType == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.tvThemeColor;
        TextView tvThemeColor = vw.findViewById(id);
        if (tvThemeColor == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        // These lookups accept any View, so they only prove the ids exist. The order runs view10
        // through view15 before view6 through view9. If view7 and view12 were both missing, the
        // message would name view12, because it is searched first.
        id = R.id.view10;
        View view10 = vw.findViewById(id);
        if (view10 == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.view11;
        View view11 = vw.findViewById(id);
        if (view11 == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.view12;
        View view12 = vw.findViewById(id);
        if (view12 == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.view13;
        View view13 = vw.findViewById(id);
        if (view13 == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.view14;
        View view14 = vw.findViewById(id);
        if (view14 == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.view15;
        View view15 = vw.findViewById(id);
        if (view15 == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.view6;
        View view6 = vw.findViewById(id);
        if (view6 == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.view7;
        View view7 = vw.findViewById(id);
        if (view7 == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.view8;
        View view8 = vw.findViewById(id);
        if (view8 == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        id = R.id.view9;
        View view9 = vw.findViewById(id);
        if (view9 == null) throw new NullPointerException("Missing required view with ID: " + vw.getResources().getResourceName(id));

        // The cast happens only after all lookups pass, so a root that is not a RelativeLayout
        // throws ClassCastException here even though every child was found. The arguments follow
        // the constructor's parameter order exactly; because many share a type, a swapped pair
        // would compile and put the wrong view in a field.
        return new TaskSetupBinding((RelativeLayout) vw, asMaptheme, asPrefill, asSetupDelivery, btnSave,
                cbAccedpted, cbAssigned, cbDecline, cbInProgress, cbStarted, cbUnAssigned, cvOffering,
                etServiceType, etTaskType, etTasks, etTheme, ivPlaceHolder, llServiceProvider, llSwitch,
                recyclerviewAddReason, rlAdditionalTemplate, rlCallTask, rlJobType, rlMapTheme,
                rlPrefillUserData, rlServiceType, rlSetup, rlTaskType, rlThemeColor, swAllowMultipleAgent,
                swAllowMultipleTask, swEnableAgentFilter, swForcePickUp, swGeoFenceTask, swRating,
                swShowServiceProviders, swTaskAssignment, swTaskService, tvAddReason, tvAdditionalTemplate,
                tvAgentfilterEnable, tvAllowConfiguration, tvAllowMultipleAgentTask, tvAllowMultipleTask,
                tvAppIcon, tvBrowse, tvCallTaskAs, tvCancelReason, tvEnable, tvEnableFleetFiltering,
                tvEnableGeoFence, tvEnableRating, tvEnableTaskEnable, tvForcePickUp, tvFromMobile,
                tvGeoFenceInTask, tvJobType, tvMapTheme, tvMultipleTaskEnable, tvOfferingSetting,
                tvPrefillUserData, tvRating, tvSaveReason, tvServiceType, tvServiceTypeTemplate, tvSetup,
                tvShowService, tvShowSeviceProvides, tvTaskAssignment, tvTaskDescription, tvTaskTemplate,
                tvTaskType, tvThemeColor, view10, view11, view12, view13, view14, view15, view6, view7,
                view8, view9);
    }
}
