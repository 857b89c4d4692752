/*
 * Screen for viewing and editing automatic task allocation settings. onCreate decides editability
 * from the user's rule definitions and requests the layout fields; UserLayoutFieldCallback
 * receives this activity, and the companion object exposes the private response and speed mapping
 * to such callbacks. When an allocation type is chosen through the adapter's listener,
 * onAllocationSelected shows the rows that type uses, then bindAllocationData copies the stored
 * values into the views and only afterwards attaches the checked-change listeners. From then on,
 * switch and checkbox changes, spinner changes, leaving a focused text field and the speed
 * dialog's Update all call saveAllocationData, which rebuilds the whole request from the views and
 * sends it.
 */
package com.lordato.activities

import android.app.AlertDialog
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.operationsteam.manager.R
import com.lordato.adapters.AllocationTypesAdapter
import com.lordato.enums.AllocationType
import com.lordato.models.AutoAllocationUpdateWorkflow.AllocationWorkflow
import com.lordato.models.AutoAllocationUpdateWorkflow.ReqAutoAssign
import com.lordato.models.UserLayoutFields.AutoAssign
import com.lordato.models.UserLayoutFields.ClubbingParameters
import com.lordato.models.UserLayoutFields.ConfigurableTimeSpeedMapping
import com.lordato.models.UserLayoutFields.PoolParameters
import com.lordato.retrofit2.ApiClient
import com.lordato.retrofit2.RequestParams
import com.lordato.session.AppPreferences
import com.lordato.utils.AppUtils

/**
 * Acts as its own listener for four sources: clicks on the back arrow, info icons and speed label;
 * checked changes of switches, checkboxes and radio buttons; allocation type taps from
 * AllocationTypesAdapter; and selections on the task allocation priority spinner. These handlers
 * share the fields below, so changing the bookkeeping of one, such as mFleetTypePosition or
 * mHitApiViewTapped, changes when the others save.
 */
class AutoAllocationActivity : BaseActivity(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener,
    AllocationTypesAdapter.AllocationClickListener,
    AdapterView.OnItemSelectedListener {

    /**
     * Single info dialog created in onCreate and reused by onClick; each info tap replaces its
     * message before showing it.
     */
    private lateinit var mAlertDialog: AlertDialog
    /**
     * Server copy of the auto-assign settings, assigned from outside through
     * setAllocationResponse. bindAllocationData, showSpeedConfigDialog and saveAllocationData read
     * it with no initialization check, so each must run only after it is set; dispatchTouchEvent
     * is the one caller here that checks isInitialized first.
     */
    private lateinit var mAllocationResponse: AutoAssign
    /**
     * Gate for spinner-driven saves: false until bindAllocationData finishes, and cleared while it
     * moves the spinner to the stored fleet type, so onItemSelected saves only for selections made
     * after binding.
     */
    private var mHitApiViewTapped = false
    // Spinner position of the fleet type last bound or saved. A selection event at this position
    // does not save.
    private var mFleetTypePosition = -1
    /**
     * Whether the user may edit. Set once in onCreate, passed to setAllEnabled and setAllClickable
     * on every type selection, and checked before saves from the spinner and from leaving a text
     * field; onCheckedChanged and the speed dialog's Update save without consulting it.
     */
    private var isAllocationDataUpdatable = false
    /**
     * Broadcast type from the last onAllocationSelected call, sent as broadcast_type; stays -1 if
     * saveAllocationData runs before any type is selected.
     */
    private var mBroadcastSelected = -1
    /**
     * Mirrors the speed dialog's full-day checkbox. saveAllocationData uses it to choose between
     * sameSpeed and a single hour row, and to send isFullDaySpeed as "1" or "0"; it stays false,
     * so "0" is sent, until the dialog has been opened.
     */
    private var isFullDayCheckBoxSelected = false
    /**
     * Hour row last reported by the dialog's spinner, where 0 is 12AM - 1AM and 23 is 11PM - 12
     * Midnight. It starts at -1 and is not reset when a new dialog opens.
     */
    private var speedSpinnerSelectedPosition = -1
    private var fullDaySpeedValue = 0
    /**
     * The same ConfigurableTimeSpeedMapping object held in mAllocationResponse.poolParameters,
     * assigned in showSpeedConfigDialog or through the companion setter. saveAllocationData edits
     * it in place and attaches it to the outgoing pool parameters.
     */
    private lateinit var customConfigurableTimeSpeedMapping: ConfigurableTimeSpeedMapping
    /**
     * Speed text typed in the dialog since it was opened; while empty, saveAllocationData leaves
     * the mapping's speeds as they are.
     */
    private var customSpeed = ""

    // Views of activity_auto_allocation, looked up on first use.
    private val cbConsiderIdleTime by lazy { findViewById<CheckBox>(R.id.cbConsiderIdleTime) }
    private val cbMaxDistance by lazy { findViewById<CheckBox>(R.id.cbMaxDistance) }
    private val cbOfflineAgents by lazy { findViewById<CheckBox>(R.id.cbOfflineAgents) }
    private val cbRestartAfterDecline by lazy { findViewById<CheckBox>(R.id.cbRestartAfterDecline) }
    private val cbShortestTime by lazy { findViewById<CheckBox>(R.id.cbShortestTime) }
    private val etAdditionalTasksClub by lazy { findViewById<EditText>(R.id.etAdditionalTasksClub) }
    private val etBatchProcessingTime by lazy { findViewById<EditText>(R.id.etBatchProcessingTime) }
    private val etCancelAllocationTime by lazy { findViewById<EditText>(R.id.etCancelAllocationTime) }
    private val etDeliveryDistance by lazy { findViewById<EditText>(R.id.etDeliveryDistance) }
    private val etDistanceAgentDelivery by lazy { findViewById<EditText>(R.id.etDistanceAgentDelivery) }
    private val etEtaPickup by lazy { findViewById<EditText>(R.id.etEtaPickup) }
    private val etMaxBatchLimit by lazy { findViewById<EditText>(R.id.etMaxBatchLimit) }
    private val etMaxBatchSize by lazy { findViewById<EditText>(R.id.etMaxBatchSize) }
    private val etMaxDelay by lazy { findViewById<EditText>(R.id.etMaxDelay) }
    private val etMaxDistanceDelivery by lazy { findViewById<EditText>(R.id.etMaxDistanceDelivery) }
    private val etMaxDistancePickup by lazy { findViewById<EditText>(R.id.etMaxDistancePickup) }
    private val etMaxPoolTaskCount by lazy { findViewById<EditText>(R.id.etMaxPoolTaskCount) }
    private val etMaxPoolTimeDiff by lazy { findViewById<EditText>(R.id.etMaxPoolTimeDiff) }
    private val etMaxRadius by lazy { findViewById<EditText>(R.id.etMaxRadius) }
    private val etMaxTaskPerAgent by lazy { findViewById<EditText>(R.id.etMaxTaskPerAgent) }
    private val etMaxTasks by lazy { findViewById<EditText>(R.id.etMaxTasks) }
    private val etNotificationDelay by lazy { findViewById<EditText>(R.id.etNotificationDelay) }
    private val etOrderThreshTime by lazy { findViewById<EditText>(R.id.etOrderThreshTime) }
    private val etPickupParkingTime by lazy { findViewById<EditText>(R.id.etPickupParkingTime) }
    private val etRadius by lazy { findViewById<EditText>(R.id.etRadius) }
    private val etRadiusInc by lazy { findViewById<EditText>(R.id.etRadiusInc) }
    private val etRequestExpire by lazy { findViewById<EditText>(R.id.etRequestExpire) }
    private val etRequestTime by lazy { findViewById<EditText>(R.id.etRequestTime) }
    private val etRetries by lazy { findViewById<EditText>(R.id.etRetries) }
    private val etSameRadiusPickup by lazy { findViewById<EditText>(R.id.etSameRadiusPickup) }
    private val etShortestIgnoranceEta by lazy { findViewById<EditText>(R.id.etShortestIgnoranceEta) }
    private val etShortestTimeSla by lazy { findViewById<EditText>(R.id.etShortestTimeSla) }
    private val etSlaDelivery by lazy { findViewById<EditText>(R.id.etSlaDelivery) }
    private val etStartAllocationBeforeTask by lazy { findViewById<EditText>(R.id.etStartAllocationBeforeTask) }
    private val etStartRadius by lazy { findViewById<EditText>(R.id.etStartRadius) }
    private val etTaskNotificationLimit by lazy { findViewById<EditText>(R.id.etTaskNotificationLimit) }
    private val etThreshRadius by lazy { findViewById<EditText>(R.id.etThreshRadius) }
    private val etWaitingDeliveryTime by lazy { findViewById<EditText>(R.id.etWaitingDeliveryTime) }
    private val etWaitingPickupTime by lazy { findViewById<EditText>(R.id.etWaitingPickupTime) }
    private val etWaitingTimePickup by lazy { findViewById<EditText>(R.id.etWaitingTimePickup) }
    private val ivBack by lazy { findViewById<ImageView>(R.id.ivBack) }
    private val ivInfoAutoCancel by lazy { findViewById<ImageView>(R.id.ivInfoAutoCancel) }
    private val ivInfoClubbing by lazy { findViewById<ImageView>(R.id.ivInfoClubbing) }
    private val ivInfoDeliveryDistance by lazy { findViewById<ImageView>(R.id.ivInfoDeliveryDistance) }
    private val ivInfoOrderThreshTime by lazy { findViewById<ImageView>(R.id.ivInfoOrderThreshTime) }
    private val ivInfoSla by lazy { findViewById<ImageView>(R.id.ivInfoSla) }
    private val ivInfoSpeedConfig by lazy { findViewById<ImageView>(R.id.ivInfoSpeedConfig) }
    private val ivInfoTaskDropDown by lazy { findViewById<ImageView>(R.id.ivInfoTaskDropDown) }
    private val ivInfoTaskNotificationLimit by lazy { findViewById<ImageView>(R.id.ivInfoTaskNotificationLimit) }
    private val ivInfoThreshold by lazy { findViewById<ImageView>(R.id.ivInfoThreshold) }
    private val llAllocationData by lazy { findViewById<LinearLayout>(R.id.llAllocationData) }
    private val llAutoCancelTime by lazy { findViewById<LinearLayout>(R.id.llAutoCancelTime) }
    private val llBatch by lazy { findViewById<LinearLayout>(R.id.llBatch) }
    private val llCheckBox by lazy { findViewById<LinearLayout>(R.id.llCheckBox) }
    private val llChildClubbing by lazy { findViewById<LinearLayout>(R.id.llChildClubbing) }
    private val llChildPool by lazy { findViewById<LinearLayout>(R.id.llChildPool) }
    private val llClubbing by lazy { findViewById<LinearLayout>(R.id.llClubbing) }
    private val llDelay by lazy { findViewById<LinearLayout>(R.id.llDelay) }
    private val llDistance by lazy { findViewById<LinearLayout>(R.id.llDistance) }
    private val llMaxTasksAllowed by lazy { findViewById<LinearLayout>(R.id.llMaxTasksAllowed) }
    private val llPool by lazy { findViewById<LinearLayout>(R.id.llPool) }
    private val llRadius by lazy { findViewById<LinearLayout>(R.id.llRadius) }
    private val llReqExpire by lazy { findViewById<LinearLayout>(R.id.llReqExpire) }
    private val llRetries by lazy { findViewById<LinearLayout>(R.id.llRetries) }
    private val llShortestTime by lazy { findViewById<LinearLayout>(R.id.llShortestTime) }
    private val llSpeedConf by lazy { findViewById<LinearLayout>(R.id.llSpeedConf) }
    private val llStartAllocationBeforeTask by lazy { findViewById<LinearLayout>(R.id.llStartAllocationBeforeTask) }
    private val llTaskDropDown by lazy { findViewById<LinearLayout>(R.id.llTaskDropDown) }
    private val llTaskNotificationLimit by lazy { findViewById<LinearLayout>(R.id.llTaskNotificationLimit) }
    private val llTime by lazy { findViewById<LinearLayout>(R.id.llTime) }
    private val rbNo by lazy { findViewById<RadioButton>(R.id.rbNo) }
    private val rbYes by lazy { findViewById<RadioButton>(R.id.rbYes) }
    private val rlCancel by lazy { findViewById<RelativeLayout>(R.id.rlCancel) }
    private val rlPriorityPooling by lazy { findViewById<RelativeLayout>(R.id.rlPriorityPooling) }
    private val rvAllocationTypes by lazy { findViewById<RecyclerView>(R.id.rvAllocationTypes) }
    private val scAutoCancel by lazy { findViewById<SwitchCompat>(R.id.scAutoCancel) }
    private val scClubbing by lazy { findViewById<SwitchCompat>(R.id.scClubbing) }
    private val scPool by lazy { findViewById<SwitchCompat>(R.id.scPool) }
    private val scPriorityPooling by lazy { findViewById<SwitchCompat>(R.id.scPriorityPooling) }
    private val spnTaskAllocationPriority by lazy { findViewById<Spinner>(R.id.spnTaskAllocationPriority) }
    private val switchAllocation by lazy { findViewById<SwitchCompat>(R.id.switchAllocation) }
    private val tvAllocationTagline by lazy { findViewById<TextView>(R.id.tvAllocationTagline) }
    private val tvMaxRadius by lazy { findViewById<TextView>(R.id.tvMaxRadius) }
    private val tvRetries by lazy { findViewById<TextView>(R.id.tvRetries) }
    private val tvSpeedConfiguration by lazy { findViewById<TextView>(R.id.tvSpeedConfiguration) }

    /**
     * Sets up editability and views, then starts the layout fields request. Click and spinner
     * listeners are attached here, but checked-change listeners wait for bindAllocationData, so
     * binding the first response does not trigger saves.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auto_allocation)

        // Created with no message; onClick fills one in each time.
        mAlertDialog = AlertDialog.Builder(this).create()
        // For a dispatcher with rule definitions, editability comes from the first rule whose
        // actionType is 8; any other user may edit.
        if (AppPreferences.isDispatcher(this) && AppPreferences.getUserData(this).data.ruleDefinition != null) {
            for (defination in AppPreferences.getUserData(this).data.ruleDefinition) {
                // Only the first matching rule counts, because of the break below. isUpdate wins
                // over isReadable, and a rule with neither leaves the default false, making the
                // screen read-only. If no rule matches, isAllocationDataUpdatable stays false and
                // the switch keeps the clickability it has from the layout.
                if (defination.actionType == 8) {
                    if (defination.isUpdate) {
                        isAllocationDataUpdatable = true
                    } else if (defination.isReadable) {
                        isAllocationDataUpdatable = false
                    }
                    if (isAllocationDataUpdatable) {
                        switchAllocation.setClickable(true)
                    } else {
                        switchAllocation.setClickable(false)
                    }
                    break
                }
            }

        } else {
            // Non-dispatchers, and dispatchers without rule definitions, always get an editable
            // screen.
            isAllocationDataUpdatable = true
            switchAllocation.setClickable(true)
        }
        // Allocation type cards are laid out in two columns.
        rvAllocationTypes.setLayoutManager(GridLayoutManager(this, 2))
        // The request is asynchronous. bindAllocationData runs only from onAllocationSelected, so
        // the views stay empty until a type is selected after the response has been stored.
        fetchUserLayoutFields()

        // The spinner may report selections from now on, but onItemSelected does not save until
        // mHitApiViewTapped is set at the end of bindAllocationData.
        spnTaskAllocationPriority.setOnItemSelectedListener(this)
        // One listener for the back arrow, the nine info icons and the speed configuration label;
        // onClick tells them apart by view id.
        AppUtils.setAllOnClickListener(
            this,
            ivBack,
            ivInfoAutoCancel,
            ivInfoClubbing,
            ivInfoDeliveryDistance,
            ivInfoOrderThreshTime,
            ivInfoSla,
            ivInfoTaskDropDown,
            ivInfoTaskNotificationLimit,
            ivInfoThreshold,
            ivInfoSpeedConfig,
            tvSpeedConfiguration
        )
    }

    /**
     * Handles the task allocation priority spinner, whose position is sent as fleet_type. Example:
     * bindAllocationData selects stored fleet type 1 and records mFleetTypePosition = 1, so the
     * spinner's report of position 1 returns at the first line. When the user then picks 0, the
     * position differs, is recorded, and is saved if binding has finished and editing is allowed.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Repeated reports of the same position are ignored, which also drops the report caused by
        // bindAllocationData's own setSelection.
        if (position == mFleetTypePosition) return
        mFleetTypePosition = position
        if (mHitApiViewTapped && isAllocationDataUpdatable) {
            saveAllocationData()
        }
    }

    /**
     * Nothing is saved when the selection is cleared.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    /**
     * Listener for the controls registered at the end of bindAllocationData. Five of them also
     * show or hide a dependent block; the other checkboxes and both radio buttons only reach the
     * save below. A programmatic setChecked that changes the state also lands here, including
     * those made by a later bindAllocationData run after the listeners are attached.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {
            R.id.switchAllocation -> {
                if (isChecked) {
                    llAllocationData.visibility = View.VISIBLE
                } else {
                    llAllocationData.visibility = View.GONE
                }
            }
            R.id.scAutoCancel -> {
                if (isChecked) {
                    llAutoCancelTime.visibility = View.VISIBLE
                } else {
                    llAutoCancelTime.visibility = View.GONE
                }
            }
            R.id.cbShortestTime -> {
                if (isChecked) {
                    llShortestTime.visibility = View.VISIBLE
                } else {
                    llShortestTime.visibility = View.GONE
                }
            }
            R.id.scClubbing -> {
                if (isChecked) {
                    llChildClubbing.visibility = View.VISIBLE
                } else {
                    llChildClubbing.visibility = View.GONE
                }
            }
            R.id.scPool -> {
                if (isChecked) {
                    llChildPool.visibility = View.VISIBLE
                } else {
                    llChildPool.visibility = View.GONE
                }
            }
        }
        // Runs for every registered control, whatever its id, without checking
        // isAllocationDataUpdatable.
        saveAllocationData()
    }

    /**
     * The back arrow navigates away, each info icon picks a help text, and the speed label opens
     * the speed dialog.
     */
    override fun onClick(v: View) {
        var log = ""
        when (v.id) {
            R.id.ivBack -> {
                onBackPressed()
            }
            R.id.ivInfoTaskDropDown -> {
                // The priority help is made of two string resources joined with no separator.
                log =
                    getString(R.string.info_allocation_priority_one) + getString(R.string.info_allocation_priority_two)
            }
            R.id.ivInfoAutoCancel -> {
                log = getString(R.string.info_auto_cancel)
            }
            R.id.ivInfoClubbing -> {
                log = getString(R.string.info_clubbing)
            }
            R.id.ivInfoDeliveryDistance -> {
                log = getString(R.string.info_delivery_distance)
            }
            R.id.ivInfoOrderThreshTime -> {
                log = getString(R.string.info_order_thresh)
            }
            R.id.ivInfoTaskNotificationLimit -> {
                log = getString(R.string.info_notification_limit)
            }
            R.id.ivInfoThreshold -> {
                log = getString(R.string.info_thresh_radius)
            }
            R.id.ivInfoSla -> {
                log = getString(R.string.info_sla)
            }
            R.id.ivInfoSpeedConfig -> {
                log = getString(R.string.info_speed_configuration)
            }
            R.id.tvSpeedConfiguration -> {
                showSpeedConfigDialog()
            }

        }
        // The dialog appears only for views whose tag is "info"; == on the tag calls equals, so a
        // String tag "info" from the layout matches.
        if (v.getTag() == "info") {
            mAlertDialog.setMessage(log)
            mAlertDialog.show()
        }
    }

    /**
     * Asks the server for the user's layout fields, sending the access token and the user's layout
     * type as parameters. UserLayoutFieldCallback handles the reply and receives this activity;
     * the companion's fetchUserLayoutFieldsFor lets code outside the class run this request again.
     */
    private fun fetchUserLayoutFields() {
        val builder = RequestParams.Builder()
        builder.add("access_token", AppPreferences.getAccessToken(this))
        builder.add("layout_type", AppPreferences.getUserData(this).data.layoutType)
        val params = builder.build().map
        ApiClient.getApiInterface(this).getUserLayoutFields(params).enqueue(UserLayoutFieldCallback(this))
    }

    /**
     * Copies mAllocationResponse into the views. It reads the visibility of rlCancel and
     * llCheckBox, which onAllocationSelected sets just before calling it, so the auto-cancel and
     * shortest-time blocks depend on both the stored flag and the current allocation type.
     */
    private fun bindAllocationData() {
        val isAllocationEnabled: Boolean = AppUtils.isValueOne(mAllocationResponse.isEnabled.toString())
        switchAllocation.setChecked(isAllocationEnabled)
        if (isAllocationEnabled) {
            llAllocationData.visibility = View.VISIBLE
        } else {
            llAllocationData.visibility = View.GONE
        }
        // One request-expiry field serves two stored values: ONE_BY_ONE shows expiresIn and every
        // other type shows sendToAllExpiresIn. saveAllocationData writes the field back into both.
        if (AppUtils.parseIntSafe(mAllocationResponse.broadcastType) == AllocationType.ONE_BY_ONE.value) {
            etRequestExpire.setText(mAllocationResponse.expiresIn)
        } else {
            etRequestExpire.setText(mAllocationResponse.sendToAllExpiresIn)
        }
        val taskAllocationPriority = AppUtils.parseIntSafe(mAllocationResponse.fleetType)
        // Only 0 and 1 are applied; any other stored fleet type leaves the spinner where it was.
        if (taskAllocationPriority == 0 || taskAllocationPriority == 1) {
            // Cleared while the bound fleet type is selected. It is set back to true only at the
            // end of this method, where the bound position is also recorded so that the spinner's
            // later selection report does not reach saveAllocationData.
            mHitApiViewTapped = false
            spnTaskAllocationPriority.setSelection(taskAllocationPriority)
        }

        //now bind other data
        etStartRadius.setText(mAllocationResponse.startingRadius)
        etRadiusInc.setText(mAllocationResponse.incRadius)
        etMaxRadius.setText(mAllocationResponse.radiusLimit)
        etBatchProcessingTime.setText(mAllocationResponse.batchTime)
        etRequestTime.setText(mAllocationResponse.acceptTime)
        etMaxBatchSize.setText(mAllocationResponse.batchSize)
        etMaxBatchLimit.setText(mAllocationResponse.attemptLimit)
        etRetries.setText(mAllocationResponse.retryLimit)
        etRadius.setText(mAllocationResponse.radius)
        etStartAllocationBeforeTask.setText(mAllocationResponse.assignBeforeTaskTime)
        etTaskNotificationLimit.setText(mAllocationResponse.newTasksForAgentLimit)
        scAutoCancel.setChecked(AppUtils.isValueOne(mAllocationResponse.allocationFailCancelTask))
        // Example: auto-cancel is stored as on but FIFO is selected. onAllocationSelected has
        // hidden rlCancel, so the time row stays hidden even though the switch is checked.
        if (scAutoCancel.isChecked() && rlCancel.getVisibility() == View.VISIBLE) {
            llAutoCancelTime.visibility = View.VISIBLE
        } else {
            llAutoCancelTime.visibility = View.GONE
        }
        etCancelAllocationTime.setText(mAllocationResponse.autoCancelTimeAllocationFail)
        etNotificationDelay.setText(mAllocationResponse.pushDelayPerTask)
        etMaxDelay.setText(mAllocationResponse.maxDelay)
        etMaxTaskPerAgent.setText(mAllocationResponse.maxTasksPerAgents)
        cbOfflineAgents.setChecked(AppUtils.isValueOne(mAllocationResponse.offlineAgents))
        cbRestartAfterDecline.setChecked(AppUtils.isValueOne(mAllocationResponse.restartAfterDecline))
        cbConsiderIdleTime.setChecked(AppUtils.isValueOne(mAllocationResponse.considerIdleTime))
        cbMaxDistance.setChecked(AppUtils.isValueOne(mAllocationResponse.isMaxDistance))
        cbShortestTime.setChecked(AppUtils.isValueOne(mAllocationResponse.isShortestTime))
        etSameRadiusPickup.setText(mAllocationResponse.shortestSamePickupRadius)
        etWaitingPickupTime.setText(mAllocationResponse.shortestPickupWaitingTime)
        etWaitingDeliveryTime.setText(mAllocationResponse.shortestWaitingTime)
        etPickupParkingTime.setText(mAllocationResponse.shortestParkingTime)
        etShortestIgnoranceEta.setText(mAllocationResponse.shortestEtaIgnoranceTime)
        etShortestTimeSla.setText(mAllocationResponse.shortestTimeSla)
        etMaxPoolTimeDiff.setText(mAllocationResponse.shortestMaxPoolTaskTimediff)
        etMaxPoolTaskCount.setText(mAllocationResponse.shortestMaxPoolTasks)

        // The priority pooling row follows the same condition. With ROUND_ROBIN, the only type
        // that shows llCheckBox, and shortest time stored as on, both rows appear.
        if (cbShortestTime.isChecked() && llCheckBox.getVisibility() == View.VISIBLE) {
            llShortestTime.visibility = View.VISIBLE
            rlPriorityPooling.visibility = View.VISIBLE
        } else {
            llShortestTime.visibility = View.GONE
            rlPriorityPooling.visibility = View.GONE
        }
        scPriorityPooling.setChecked(AppUtils.isValueOne(mAllocationResponse.isShortestTimePoolEnabled))
        // Pool fields are filled only when rideType is one; otherwise scPool and the pool fields
        // keep whatever they showed before.
        if (AppUtils.isValueOne(mAllocationResponse.rideType)) {
            scPool.setChecked(true)
            llChildPool.visibility = View.VISIBLE
            // Distances are passed through millisToSecondsString for display, and
            // saveAllocationData multiplies the typed value by 1000 when sending it back.
            etThreshRadius.setText(AppUtils.millisToSecondsString(mAllocationResponse.poolParameters?.poolThresholdRadius))
            val waitingTimeAtMerchant = mAllocationResponse.poolParameters?.waitingTimeAtMerchant
            // A zero waiting time leaves the field as it was. The ETA below skips both null and
            // zero, while the SLA, like this value, skips only zero.
            if (waitingTimeAtMerchant != 0L) {
                etWaitingTimePickup.setText(waitingTimeAtMerchant?.toString())
            }
            val etaAtPickup = mAllocationResponse.poolParameters?.etaAtPickup
            if (etaAtPickup != null && etaAtPickup != 0L) {
                etEtaPickup.setText(etaAtPickup.toString())
            }
            val sla = mAllocationResponse.poolParameters?.sla
            if (sla != 0L) {
                etSlaDelivery.setText(sla?.toString())
            }
            etMaxDistancePickup.setText(AppUtils.millisToSecondsString(mAllocationResponse.poolParameters?.maxDistanceBetweenPickups))
            etMaxDistanceDelivery.setText(AppUtils.millisToSecondsString(mAllocationResponse.poolParameters?.maxDistanceBetweenDeliveries))
            etDistanceAgentDelivery.setText(AppUtils.millisToSecondsString(mAllocationResponse.poolParameters?.deliveryThresholdRadius))
            val sendPushToBusyDriverInFirstSlot =
                mAllocationResponse.poolParameters?.sendPushToBusyDriverInFirstSlot
            // null leaves both radio buttons untouched, 0 checks No, and any other value checks
            // Yes.
            if (sendPushToBusyDriverInFirstSlot != null) {
                if (sendPushToBusyDriverInFirstSlot == 0) {
                    rbNo.setChecked(true)
                } else {
                    rbYes.setChecked(true)
                }
            }
        }
        etMaxTasks.setText(mAllocationResponse.tasks)
        // Clubbing values are filled whenever clubbingEnable is present, but the switch and its
        // block are turned on only for 1; any other value leaves scClubbing in its previous state.
        val clubbingParametersRespons = mAllocationResponse.clubbingParameters?.clubbingEnable
        if (clubbingParametersRespons != null) {
            if (mAllocationResponse.clubbingParameters?.clubbingEnable == 1) {
                scClubbing.setChecked(true)
                llChildClubbing.visibility = View.VISIBLE
            }
            etDeliveryDistance.setText(
                AppUtils.millisToSecondsString(
                    mAllocationResponse.clubbingParameters?.deliveryDistance
                )
            )
            etOrderThreshTime.setText(mAllocationResponse.clubbingParameters?.preparationTime?.toString())
            etAdditionalTasksClub.setText(mAllocationResponse.clubbingParameters?.maxClubbedOrders?.toString())
        }
        // Binding is finished, so spinner selections may save again. The current position is
        // recorded so the pending report from setSelection above is ignored.
        mHitApiViewTapped = true
        mFleetTypePosition = spnTaskAllocationPriority.selectedItemPosition
        // Attached only now, so the setChecked calls above do not save during the first bind. The
        // listener is set again on every run; on later runs it is already in place while those
        // setChecked calls execute.
        AppUtils.setAllOnCheckedChangeListener(
            this, switchAllocation,
            scAutoCancel, scClubbing, scPool, cbShortestTime, cbOfflineAgents,
            cbRestartAfterDecline, cbConsiderIdleTime, cbMaxDistance, rbYes, rbNo
        )
    }

    /**
     * Builds a new speed dialog on each call. It edits mAllocationResponse.poolParameters and its
     * speed mapping directly, creating both with a speed of 32 when they are null, and records the
     * typed speed and the chosen hour row in fields. Update then sends everything through
     * saveAllocationData.
     */
    private fun showSpeedConfigDialog() {
        val builder = androidx.appcompat.app.AlertDialog.Builder(this, R.style.CustomAlertDialog)
        val view = layoutInflater.inflate(R.layout.layout_speed_config, null)
        builder.setView(view)
        val alertDialog = builder.create()
        alertDialog.setCanceledOnTouchOutside(false)
        val window = alertDialog.window
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val tvUpdate = view.findViewById<View>(R.id.tv_update) as TextView
        val tvCancel = view.findViewById<View>(R.id.tv_cancel) as TextView
        val llSpeedHourDay = view.findViewById<View>(R.id.cl_speed_hour_day) as ConstraintLayout
        val etSpeed = view.findViewById<View>(R.id.et_speed) as EditText
        val spnSpeedHour = view.findViewById<View>(R.id.spinner_speed) as Spinner
        val chkBoxSpeedDay = view.findViewById<View>(R.id.cb_speed_full_day) as CheckBox

        // With no pool parameters, a new object is stored on the response and stays there even if
        // the dialog is cancelled; the dialog then starts in full-day mode with 32 in the text
        // box.
        if (mAllocationResponse.poolParameters != null) {
            chkBoxSpeedDay.isChecked = mAllocationResponse.poolParameters!!.isFullDaySpeed
        } else {
            mAllocationResponse.poolParameters = PoolParameters()
            chkBoxSpeedDay.isChecked = true
            etSpeed.setText("32")
        }

        // The flag is taken from the checkbox each time the dialog opens, not kept from an earlier
        // dialog.
        if (chkBoxSpeedDay.isChecked) {
            llSpeedHourDay.visibility = View.GONE
            isFullDayCheckBoxSelected = true
        } else {
            llSpeedHourDay.visibility = View.VISIBLE
            isFullDayCheckBoxSelected = false
        }

        // A toggle writes to both the flag and poolParameters at once, so the change remains in
        // the response object even if the dialog is cancelled. The hourly row is shown only in
        // per-hour mode.
        chkBoxSpeedDay.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                llSpeedHourDay.visibility = View.GONE
                isFullDayCheckBoxSelected = true
                mAllocationResponse.poolParameters!!.setIsFullDaySpeed("1")
            } else {
                llSpeedHourDay.visibility = View.VISIBLE
                isFullDayCheckBoxSelected = false
                mAllocationResponse.poolParameters!!.setIsFullDaySpeed("0")
            }
        }

        etSpeed.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The setText of the first-hour speed below runs after this watcher is attached,
                // so customSpeed is cleared right after it and only typed text is kept.
                customSpeed = s.toString()
            }

        })
        // Cancel does not clear customSpeed, so the typed speed is still applied by the next
        // saveAllocationData, whatever triggers it.
        tvCancel.setOnClickListener {
            alertDialog.dismiss()
        }
        // Saves first, while customSpeed and the selected hour row still hold this dialog's
        // values.
        tvUpdate.setOnClickListener {
            saveAllocationData()
            alertDialog.dismiss()
        }

        // A null mapping is replaced by a new one with sameSpeed 32, so from then on
        // saveAllocationData attaches a mapping to the pool parameters.
        if (mAllocationResponse.poolParameters?.configurableTimeSpeedMapping == null) {
            mAllocationResponse.poolParameters!!.configurableTimeSpeedMapping =
                ConfigurableTimeSpeedMapping()
            mAllocationResponse.poolParameters!!.configurableTimeSpeedMapping!!.sameSpeed = 32
        }
        val configurableTimeSpeedMapping =
            mAllocationResponse.poolParameters!!.configurableTimeSpeedMapping!!
        // saveAllocationData writes the typed speed into this same mapping.
        customConfigurableTimeSpeedMapping = configurableTimeSpeedMapping
        // The text box starts with the 12AM - 1AM speed in both modes.
        etSpeed.setText(configurableTimeSpeedMapping.get0000().toString())
        customSpeed = ""
        // 24 labels in hour order. Position 0 is 12AM - 1AM and position 23 is 11PM - 12 Midnight,
        // and that position is the index saveAllocationData passes to setSpeedForTimeRange. The
        // labels show the speeds as they were when the dialog opened.
        val configurableTimeList = ArrayList<String>()
        configurableTimeList.add("Time 12AM - 1AM, Speed ${configurableTimeSpeedMapping.get0000()}km/h")
        configurableTimeList.add("Time 1AM - 2AM, Speed ${configurableTimeSpeedMapping.get0100()}km/h")
        configurableTimeList.add("Time 2AM - 3AM, Speed ${configurableTimeSpeedMapping.get0200()}km/h")
        configurableTimeList.add("Time 3AM - 4AM, Speed ${configurableTimeSpeedMapping.get0300()}km/h")
        configurableTimeList.add("Time 4AM - 5AM, Speed ${configurableTimeSpeedMapping.get0400()}km/h")
        configurableTimeList.add(
            "Time 5AM - 6AM, Speed ${configurableTimeSpeedMapping.get0500()}km/h")
        configurableTimeList.add("Time 6AM - 7AM, Speed ${configurableTimeSpeedMapping.get0600()}km/h")
        configurableTimeList.add(
            "Time 7AM - 8AM, Speed ${configurableTimeSpeedMapping.get0700()}km/h")
        configurableTimeList.add(
            "Time 8AM - 9AM, Speed ${configurableTimeSpeedMapping.get0800()}km/h")
        configurableTimeList.add(
            "Time 9AM - 10AM, Speed ${configurableTimeSpeedMapping.get0900()}km/h")
        configurableTimeList.add("Time 10AM - 11AM, Speed ${configurableTimeSpeedMapping.get1000()}km/h")
        configurableTimeList.add("Time 11AM - 12 Noon, Speed ${configurableTimeSpeedMapping.get1100()}km/h")
        configurableTimeList.add("Time 12PM - 1PM, Speed ${configurableTimeSpeedMapping.get1200()}km/h")
        configurableTimeList.add("Time 1PM - 2PM, Speed ${configurableTimeSpeedMapping.get1300()}km/h")
        configurableTimeList.add("Time 2PM - 3PM, Speed ${configurableTimeSpeedMapping.get1400()}km/h")
        configurableTimeList.add(
            "Time 3PM - 4PM, Speed ${configurableTimeSpeedMapping.get1500()}km/h")
        configurableTimeList.add(
            "Time 4PM - 5PM, Speed ${configurableTimeSpeedMapping.get1600()}km/h")
        configurableTimeList.add(
            "Time 5PM - 6PM, Speed ${configurableTimeSpeedMapping.get1700()}km/h")
        configurableTimeList.add(
            "Time 6PM - 7PM, Speed ${configurableTimeSpeedMapping.get1800()}km/h")
        configurableTimeList.add("Time 7PM - 8PM, Speed ${configurableTimeSpeedMapping.get1900()}km/h")
        configurableTimeList.add("Time 8PM - 9PM, Speed ${configurableTimeSpeedMapping.get2000()}km/h")
        configurableTimeList.add("Time 9PM - 10PM, Speed ${configurableTimeSpeedMapping.get2100()}km/h")
        configurableTimeList.add(
            "Time 10PM - 11PM, Speed ${configurableTimeSpeedMapping.get2200()}km/h")
        configurableTimeList.add("Time 11PM - 12 Midnight, Speed ${configurableTimeSpeedMapping.get2300()}km/h")
        val arrayAdapter = ArrayAdapter(
            view.context,
            android.R.layout.simple_spinner_dropdown_item,
            configurableTimeList
        )
        // specify the layout to use
        // when the list of choices appears

        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spnSpeedHour.adapter = arrayAdapter
        // Row 0 is preselected; speedSpinnerSelectedPosition changes only when the spinner reports
        // a selection to the listener below.
        spnSpeedHour.setSelection(0)
        spnSpeedHour.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                speedSpinnerSelectedPosition = position

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }
        alertDialog.show()
    }

    /**
     * Rebuilds the full request from the current view contents rather than from
     * mAllocationResponse, and sends it as a workflow update. It is called from checked changes,
     * spinner changes, leaving a focused text field, the speed dialog's Update and type selection,
     * and each call enqueues its own request.
     */
    private fun saveAllocationData() {
        val clubbingParameters = ClubbingParameters()
        clubbingParameters.clubbingEnable = AppUtils.boolToInt(
            scClubbing.isChecked()
        )
        // Optional values are set only from non-empty text, and the parsed number is multiplied by
        // 1000; for example "2.5" becomes 2500.0. With empty text the field keeps the value of a
        // new ClubbingParameters.
        if (!AppUtils.isNullOrEmpty(
                etDeliveryDistance.text.toString()
            )
        ) clubbingParameters.deliveryDistance = AppUtils.parseDoubleSafe(
            etDeliveryDistance.text.toString()) * 1000
        if (!AppUtils.isNullOrEmpty(etOrderThreshTime.text.toString())) clubbingParameters.preparationTime =
            AppUtils.parseLongSafe(
                etOrderThreshTime.text.toString()
            )
        if (!AppUtils.isNullOrEmpty(etAdditionalTasksClub.text.toString())) clubbingParameters.maxClubbedOrders = AppUtils.parseLongSafe(
            etAdditionalTasksClub.text.toString()
        )
        // A typed speed goes to sameSpeed in full-day mode, or otherwise to the hour row last
        // selected. For example, "40" with row 8 (8AM - 9AM) selected calls
        // setSpeedForTimeRange(8, 40). The mapping is the object the dialog edits, so the change
        // also stays in mAllocationResponse.
        if (!AppUtils.isNullOrEmpty(customSpeed)) {
            if (isFullDayCheckBoxSelected) {
                customConfigurableTimeSpeedMapping.sameSpeed = AppUtils.parseIntSafe(customSpeed)
            } else {
                customConfigurableTimeSpeedMapping.setSpeedForTimeRange(
                    speedSpinnerSelectedPosition,
                    AppUtils.parseIntSafe(customSpeed)
                )
            }
        }
        // Pool values follow the same rule: they are set only from non-empty text, and distances
        // are multiplied by 1000.
        val poolParameters = PoolParameters()
        if (!AppUtils.isNullOrEmpty(etDistanceAgentDelivery.text.toString())) poolParameters.deliveryThresholdRadius =
            AppUtils.parseDoubleSafe(
                etDistanceAgentDelivery.text.toString()) * 1000
        if (!AppUtils.isNullOrEmpty(etEtaPickup.text.toString())) poolParameters.etaAtPickup =
            AppUtils.parseLongSafe(
                etEtaPickup.text.toString()
            )
        if (!AppUtils.isNullOrEmpty(etMaxDistanceDelivery.text.toString())) poolParameters.maxDistanceBetweenDeliveries =
            AppUtils.parseDoubleSafe(
                etMaxDistanceDelivery.text.toString()) * 1000
        if (!AppUtils.isNullOrEmpty(etMaxDistancePickup.text.toString())) poolParameters.maxDistanceBetweenPickups =
            AppUtils.parseDoubleSafe(
                etMaxDistancePickup.text.toString()) * 1000
        if (!AppUtils.isNullOrEmpty(etThreshRadius.text.toString())) poolParameters.poolThresholdRadius =
            AppUtils.parseDoubleSafe(
                etThreshRadius.text.toString()) * 1000
        // With neither radio button checked, sendPushToBusyDriverInFirstSlot keeps the value of a
        // new PoolParameters.
        if (rbYes.isChecked) {
            poolParameters.sendPushToBusyDriverInFirstSlot = 1
        } else if (rbNo.isChecked) {
            poolParameters.sendPushToBusyDriverInFirstSlot = 0
        }
        if (!AppUtils.isNullOrEmpty(etSlaDelivery.text.toString())) poolParameters.sla =
            AppUtils.parseLongSafe(
                etSlaDelivery.text.toString()
            )
        if (!AppUtils.isNullOrEmpty(etWaitingTimePickup.text.toString())) poolParameters.waitingTimeAtMerchant =
            AppUtils.parseLongSafe(
                etWaitingTimePickup.text.toString()
            )
        // The mapping is attached only when the response already has one, which is always the case
        // once showSpeedConfigDialog has run.
        if (mAllocationResponse.poolParameters?.configurableTimeSpeedMapping != null) {
            poolParameters.configurableTimeSpeedMapping = customConfigurableTimeSpeedMapping
        }
        // Sent on every save; if the dialog has never been opened, this is "0".
        if (isFullDayCheckBoxSelected) {
            poolParameters.setIsFullDaySpeed("1")
        } else {
            poolParameters.setIsFullDaySpeed("0")
        }

        // These top-level numbers are parsed with parseLongSafe directly from the text, with no
        // emptiness check, unlike the clubbing and pool values above.
        val autoAssign = ReqAutoAssign()
        autoAssign.acceptTime = AppUtils.parseLongSafe(
            etRequestTime.text.toString()
        )
        autoAssign.allocation_fail_cancel_task =
            AppUtils.boolToInt(
                scAutoCancel.isChecked
            )
        autoAssign.assign_before_task_time =
            AppUtils.parseLongSafe(
                etStartAllocationBeforeTask.text.toString()
            )
        autoAssign.attemptLimit = AppUtils.parseLongSafe(
            etMaxBatchLimit.text.toString()
        )
        autoAssign.auto_cancel_time_allocation_fail =
            AppUtils.parseLongSafe(
                etCancelAllocationTime.text.toString()
            )
        autoAssign.batchSize = AppUtils.parseLongSafe(
            etMaxBatchSize.text.toString()
        )
        autoAssign.batchTime = AppUtils.parseLongSafe(
            etBatchProcessingTime.text.toString()
        )
        // Still -1 if no type has been selected yet.
        autoAssign.broadcast_type = mBroadcastSelected
        autoAssign.consider_idle_time =
            AppUtils.boolToInt(
                cbConsiderIdleTime.isChecked
            )
        // expires_in and send_to_all_expires_in below both come from the one expiry field, which
        // bindAllocationData filled from one of the two stored values.
        autoAssign.expires_in = AppUtils.parseLongSafe(
            etRequestExpire.text.toString()
        )
        // The spinner position itself is the fleet type, matching the 0 or 1 that
        // bindAllocationData selects.
        autoAssign.fleet_type =
            spnTaskAllocationPriority.selectedItemPosition
        autoAssign.incRadius = AppUtils.parseLongSafe(
            etRadiusInc.text.toString()
        )
        autoAssign.maxDistance = AppUtils.boolToInt(
            cbMaxDistance.isChecked
        )
        autoAssign.shortestTime =
            AppUtils.boolToInt(
                cbShortestTime.isChecked
            )
        autoAssign._enabled =
            AppUtils.boolToInt(
                switchAllocation.isChecked
            )
        autoAssign._shortest_time_pool_enabled =
            AppUtils.boolToInt(
                scPriorityPooling.isChecked
            )
        autoAssign.maxDelay = AppUtils.parseLongSafe(
            etMaxDelay.text.toString()
        )
        autoAssign.maxTasksPerAgents = AppUtils.parseLongSafe(
            etMaxTaskPerAgent.text.toString()
        )
        autoAssign.newTasksForAgentLimit =
            AppUtils.parseLongSafe(
                etTaskNotificationLimit.text.toString()
            )
        autoAssign.offline_agents = AppUtils.boolToInt(
            cbOfflineAgents.isChecked
        )
        autoAssign.pushDelayPerTask = AppUtils.parseLongSafe(
            etNotificationDelay.text.toString()
        )
        autoAssign.radius = AppUtils.parseLongSafe(
            etRadius.text.toString()
        )
        autoAssign.radiusLimit = AppUtils.parseLongSafe(
            etMaxRadius.text.toString()
        )
        autoAssign.restart_after_decline =
            AppUtils.boolToInt(
                cbRestartAfterDecline.isChecked
            )
        autoAssign.retryLimit = AppUtils.parseLongSafe(
            etRetries.text.toString()
        )
        autoAssign.ride_type = AppUtils.boolToInt(
            scPool.isChecked
        )
        autoAssign.send_to_all_expires_in =
            AppUtils.parseLongSafe(
                etRequestExpire.text.toString()
            )
        autoAssign.shortest_eta_ignorance_time =
            AppUtils.parseLongSafe(
                etShortestIgnoranceEta.text.toString()
            )
        autoAssign.shortest_max_pool_task_timediff =
            AppUtils.parseLongSafe(
                etMaxPoolTimeDiff.text.toString()
            )
        autoAssign.shortest_max_pool_tasks =
            AppUtils.parseLongSafe(
                etMaxPoolTaskCount.text.toString()
            )
        autoAssign.shortest_parking_time =
            AppUtils.parseLongSafe(
                etPickupParkingTime.text.toString()
            )
        autoAssign.shortest_pickup_waiting_time =
            AppUtils.parseLongSafe(
                etWaitingPickupTime.text.toString()
            )
        autoAssign.shortest_same_pickup_radius =
            AppUtils.parseLongSafe(
                etSameRadiusPickup.text.toString()
            )
        autoAssign.shortest_time_sla =
            AppUtils.parseLongSafe(
                etShortestTimeSla.text.toString()
            )
        autoAssign.shortest_waiting_time =
            AppUtils.parseLongSafe(
                etWaitingDeliveryTime.text.toString()
            )
        autoAssign.startingRadius = AppUtils.parseLongSafe(
            etStartRadius.text.toString()
        )
        autoAssign.tasks = AppUtils.parseLongSafe(
            etMaxTasks.text.toString()
        )
        // Clubbing and pool parameters are attached only when their switches are on, although both
        // objects are built above in every case; when a switch is off, the request keeps the
        // ReqAutoAssign default for that field.
        if (scClubbing.isChecked()) autoAssign.clubbing_parameters =
            clubbingParameters
        if (scPool.isChecked()) autoAssign.pool_parameters =
            poolParameters
        val allocationWorkflow = AllocationWorkflow()
        allocationWorkflow.accessToken = AppPreferences.getAccessToken(this)
        // Sent with workflow action type 3, the access token and the user's layout type;
        // BaseModelCallback receives the reply.
        allocationWorkflow.actionType = 3
        allocationWorkflow.layoutType = AppPreferences.getUserData(this).data.layoutType
        allocationWorkflow.fields = autoAssign
        ApiClient.getApiInterface(this).updateWorkflow(allocationWorkflow).enqueue(BaseModelCallback(this))
    }

    /**
     * Called through AllocationTypesAdapter.AllocationClickListener. The order of steps matters:
     * editability and row visibility come first because bindAllocationData reads rlCancel and
     * llCheckBox, then the values are bound, and a save follows only when allocationDescription is
     * true.
     */
    override fun onAllocationSelected(broadcastType: Int, allocationDescription: Boolean) {
        mBroadcastSelected = broadcastType
        // Text fields, the spinner and the pool switch are enabled or disabled; the switches,
        // checkboxes and radio buttons below are made clickable or not instead.
        AppUtils.setAllEnabled(
            isAllocationDataUpdatable, etRequestExpire, etRetries,
            spnTaskAllocationPriority, etStartAllocationBeforeTask,
            etTaskNotificationLimit, etCancelAllocationTime, etStartRadius,
            etRadiusInc, etMaxRadius, etBatchProcessingTime, etRequestTime,
            etMaxBatchSize, etMaxBatchLimit, etNotificationDelay, etMaxDelay,
            etMaxTaskPerAgent, scPool, etThreshRadius, etWaitingTimePickup, etEtaPickup,
            etSlaDelivery, etMaxDistancePickup, etMaxDistanceDelivery,
            etDistanceAgentDelivery, etMaxTasks, etRadius, etDeliveryDistance,
            etOrderThreshTime, etAdditionalTasksClub
        )
        AppUtils.setAllClickable(
            isAllocationDataUpdatable, scAutoCancel, scPriorityPooling,
            scClubbing, scPool,
            rbYes, rbNo, cbOfflineAgents,
            cbRestartAfterDecline, cbConsiderIdleTime, cbMaxDistance, cbShortestTime
        )
        // Each branch shows the rows its type uses and hides the rest. A broadcast type that
        // matches none of the six values changes no visibility or tagline, but it is still stored
        // and bound, and saved if allocationDescription is true.
        if (mBroadcastSelected == AllocationType.ONE_BY_ONE.value) {
            AppUtils.setAllVisibility(
                View.VISIBLE, llTaskDropDown, llReqExpire, llRetries,
                llStartAllocationBeforeTask, rlCancel
            )
            // ONE_BY_ONE shows the retries row but hides its tvRetries label; SEND_TO_ALL below
            // differs only by hiding llRetries as well.
            AppUtils.setAllVisibility(
                View.GONE, llCheckBox, llMaxTasksAllowed, llRadius,
                tvMaxRadius, llDistance, llTime, llBatch, llClubbing,
                llTaskNotificationLimit, llDelay, llPool, llSpeedConf, tvRetries
            )
            tvAllocationTagline.text = getString(AllocationType.ONE_BY_ONE.description)
        } else if (mBroadcastSelected == AllocationType.SEND_TO_ALL.value) {
            AppUtils.setAllVisibility(
                View.VISIBLE, llTaskDropDown, llReqExpire, llStartAllocationBeforeTask,
                rlCancel
            )
            AppUtils.setAllVisibility(
                View.GONE, llCheckBox, llRetries, llMaxTasksAllowed, llRadius,
                tvMaxRadius, llDistance, llTime, llBatch, llClubbing,
                llTaskNotificationLimit, llDelay, llPool, llSpeedConf, tvRetries
            )
            tvAllocationTagline.text = getString(AllocationType.SEND_TO_ALL.description)
        } else if (mBroadcastSelected == AllocationType.BATCH_WISE.value) {
            // Batch-wise is the only type that shows the pool, speed configuration and
            // notification limit rows.
            AppUtils.setAllVisibility(
                View.VISIBLE, llTaskDropDown, llStartAllocationBeforeTask,
                llTaskNotificationLimit, rlCancel, llRetries, llDistance,
                llTime, llBatch, llDelay, llPool, llSpeedConf, tvRetries
            )
            AppUtils.setAllVisibility(
                View.GONE, llReqExpire, llCheckBox, llMaxTasksAllowed,
                llRadius, tvMaxRadius, llClubbing
            )
            tvAllocationTagline.text = getString(AllocationType.BATCH_WISE.description)
        } else if (mBroadcastSelected == AllocationType.ROUND_ROBIN.value) {
            AppUtils.setAllVisibility(
                View.VISIBLE, llTaskDropDown, llStartAllocationBeforeTask,
                llCheckBox, llMaxTasksAllowed, llRadius, rlCancel
            )
            AppUtils.setAllVisibility(
                View.GONE, llRetries, tvMaxRadius, llReqExpire, llDistance,
                llTime, llBatch, llClubbing, llTaskNotificationLimit, llDelay, llPool, llSpeedConf, tvRetries
            )
            tvAllocationTagline.text = getString(AllocationType.ROUND_ROBIN.description)
        } else if (mBroadcastSelected == AllocationType.NEAREST_AVAILABLE.value) {
            // Nearest-available is the only type that shows tvMaxRadius.
            AppUtils.setAllVisibility(
                View.VISIBLE, llTaskDropDown, llStartAllocationBeforeTask, llRadius,
                tvMaxRadius, rlCancel
            )
            AppUtils.setAllVisibility(
                View.GONE, llRetries, llReqExpire, llCheckBox,
                llMaxTasksAllowed, llDistance, llTime, llBatch,
                llClubbing, llTaskNotificationLimit, llDelay, llPool, llSpeedConf, tvRetries
            )
            tvAllocationTagline.text = getString(AllocationType.NEAREST_AVAILABLE.description)
        } else if (mBroadcastSelected == AllocationType.FIFO.value) {
            // FIFO is the only type that hides the priority drop-down and rlCancel, and the only
            // one that shows clubbing.
            AppUtils.setAllVisibility(
                View.VISIBLE, llStartAllocationBeforeTask,
                llDistance, llTime, llBatch, llClubbing
            )
            AppUtils.setAllVisibility(
                View.GONE, llRetries, llReqExpire, llCheckBox,
                llMaxTasksAllowed, llTaskDropDown, llRadius, tvMaxRadius,
                rlCancel, llTaskNotificationLimit, llDelay, llPool, llSpeedConf, tvRetries
            )
            tvAllocationTagline.text = getString(AllocationType.FIFO.description)
        }
        // Rebinds from mAllocationResponse on every type change, so text not yet saved is replaced
        // by the values held there.
        bindAllocationData()
        // With allocationDescription true, the values just bound are sent together with the new
        // broadcast type.
        if (allocationDescription) {
            saveAllocationData()
        }
    }

    /**
     * A tap outside the focused text field counts as finishing the edit: focus is cleared and, if
     * editing is allowed and the response has arrived, the settings are saved. The event is then
     * passed on to normal dispatch in every case.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                // The field's visible bounds are compared with the raw touch point; a touch inside
                // the field keeps focus and does not save.
                v.getGlobalVisibleRect(outRect)
                if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    v.clearFocus()
                    if (isAllocationDataUpdatable && ::mAllocationResponse.isInitialized) {
                        saveAllocationData()
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    // Access for the response callbacks (UserLayoutFieldCallback, BaseModelCallback), which sit
    // outside the class and reach its private state through these.
    companion object {
        /**
         * Sets the response that binding and saving read; it must be set before
         * onAllocationSelected runs.
         */
        fun setAllocationResponse(activity: AutoAllocationActivity, allocationResponse: AutoAssign) {
            activity.mAllocationResponse = allocationResponse
        }

        /**
         * Throws if called before the response is set, since the field is lateinit.
         */
        fun getAllocationResponse(activity: AutoAllocationActivity): AutoAssign {
            return activity.mAllocationResponse
        }

        fun isAllocationDataUpdatable(activity: AutoAllocationActivity): Boolean {
            return activity.isAllocationDataUpdatable
        }

        fun setCustomConfigurableTimeSpeedMapping(activity: AutoAllocationActivity, mapping: ConfigurableTimeSpeedMapping) {
            activity.customConfigurableTimeSpeedMapping = mapping
        }

        /**
         * Throws if called before the mapping has been assigned, since the field is lateinit.
         */
        fun getCustomConfigurableTimeSpeedMapping(activity: AutoAllocationActivity): ConfigurableTimeSpeedMapping {
            return activity.customConfigurableTimeSpeedMapping
        }

        /**
         * Runs the private layout fields request again for code outside the class.
         */
        fun fetchUserLayoutFieldsFor(activity: AutoAllocationActivity) {
            activity.fetchUserLayoutFields()
        }
    }
}
