/*
 * Shows consignments in a RecyclerView, one row per ConsignmentItem, and opens two screens from a
 * row. Tapping the row body opens ConsignmentTasksActivity for that consignment. Tapping the agent
 * name opens AssignAgentActivity with a JSON-encoded AssignAgentModel. onBindViewHolder decides
 * every visible field from the item and from mTaskType, while ConsignmentViewHolder caches the
 * row's views and installs the default agent-name listener. Both screens are started for a result
 * on the host, so the host must be an Activity, and assigning needs a BaseActivity; updateTasks
 * refills the backing list in place and rebinds everything.
 */
package com.lordato.adapters

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.operationsteam.manager.R
import com.lordato.activities.AssignAgentActivity
import com.lordato.activities.BaseActivity
import com.lordato.activities.ConsignmentActivity
import com.lordato.activities.ConsignmentTasksActivity
import com.lordato.enums.JobType
import com.lordato.enums.TaskStatus
import com.lordato.session.AppManager
import com.lordato.session.AppPreferences
import com.lordato.session.PermissionRules
import com.lordato.utils.ActivityNavigator
import com.lordato.utils.AppUtils
import com.lordato.utils.DateUtils
import com.lordato.models.MerchantList.Merchant
import com.lordato.models.consignment.ConsignmentItem
import com.lordato.models.fleetdetailmanager.AssignAgentModel
import com.lordato.utility.plugin.Logger

import java.util.ArrayList

/**
 * mTaskType is compared only with "unassigned"; any other value makes the agent-name view show the
 * item's fleetName instead of an assign prompt.
 */
class ConsignmentListAdapter(
    private val mContext: Context,
    private val tasksItems: ArrayList<ConsignmentItem>,
    private val mTaskType: String,
) : RecyclerView.Adapter<ConsignmentListAdapter.ConsignmentViewHolder>() {
    /**
     * Cast once at construction, so building the adapter with a non-Activity Context throws
     * immediately rather than on the first tap.
     */
    private val mActivity: Activity = mContext as Activity
    private fun onItemClicked(tasksItems: ConsignmentItem) {
        openAssignAgent(tasksItems)
    }

    /**
     * Builds the assign-agent request from one item. The model starts empty, parsed from "{}", and
     * gets only the fields the item supplies. Coordinates are copied only when both latitude and
     * longitude are non-empty, so a half-filled location sends neither. The model is serialized to
     * JSON under "selectedData" next to plain job fields, and the screen is started with request
     * code 312, which the host BaseActivity receives in its result callback.
     */
    private fun openAssignAgent(tasksItems: ConsignmentItem) {
        val userData = AppPreferences.getUserData(mContext)
        // mContext must be a BaseActivity here; the cast throws otherwise.
        val selectedData = (mContext as BaseActivity).gson.fromJson(
            "{}",
            AssignAgentModel::class.java
        )
        if (!AppUtils.isNullOrEmpty(tasksItems.job_latitude) && !AppUtils.isNullOrEmpty(tasksItems.job_longitude)) {
            selectedData.lati = tasksItems.job_latitude
            selectedData.longi = tasksItems.job_longitude
        }
        selectedData.hasAutoAssign = false
        selectedData.setGeoFence(tasksItems.geofence)
        // A merchant is preset only when the merchant add-on is on, the signed-in user is neither
        // dispatcher nor merchant, and the job is a merchant job. The merchant is built from
        // job_user_id with an empty name, so job_user_id must convert with toInt.
        if (userData.data.merchantAddOn == 1 && userData.data.isDispatcher == 0 && userData.data.isMerchant == 0) {
            if (tasksItems.isMerchantJob) {
                selectedData.setMerchant(Merchant(tasksItems.job_user_id.toInt(), ""))
            }
        }
        val json = Gson().toJson(selectedData, AssignAgentModel::class.java)
        val bundle = Bundle()
        bundle.putString("selectedData", json)
        bundle.putString("job_id", tasksItems.consignmentId.toString())
        bundle.putString(
            "pickup_delivery_relationship",
            tasksItems.pickup_delivery_relationship
        )
        bundle.putBoolean("is_single_task", false)
        // jobStatus and teamId are converted with toInt, so a value that cannot convert throws
        // before the screen opens.
        bundle.putInt("job_status", tasksItems.jobStatus.toInt())
        bundle.putInt("job_team_id", tasksItems.teamId.toInt())
        bundle.putInt(
            "logistics_type",
            2
        )
        val assignAgentIntent = Intent(mContext, AssignAgentActivity::class.java)
        assignAgentIntent.putExtras(bundle)
        (mContext as BaseActivity).startActivityForResult(
            assignAgentIntent,
            312
        )
    }

    override fun getItemCount(): Int {
        return tasksItems.size
    }

    /**
     * The position is read from the holder rather than from the position argument. Most fields are
     * set on every pass, so a recycled row does not keep another item's values.
     */
    override fun onBindViewHolder(holder: ConsignmentViewHolder, position: Int) {
        val pos = holder.adapterPosition
        val consignmentListItem = tasksItems[pos]
        // The ID block is hidden only when the ID's string form is empty.
        if (consignmentListItem.consignmentId.toString().isNotEmpty()) {
            holder.tvTaskId.text = consignmentListItem.consignmentId.toString()
        } else {
            holder.constraintTaskId.visibility = View.GONE
        }

        // Each bind replaces the row-body listener, so it captures the item now bound to this row.
        holder.constraintMain.setOnClickListener { view: View? ->
            openTasksActivity(
                consignmentListItem,
                view
            )
        }
        // In the "unassigned" list this listener replaces the one set in the holder's init; both
        // end in openAssignAgent. Clickability is set after the listener because setting a click
        // listener makes a View clickable, and the permission check must decide. The fleet check
        // at the end of binding can still turn clicking off.
        if (mTaskType == "unassigned") {
            holder.tvAgentName.setOnClickListener { view: View? ->
                onAssignClicked(
                    consignmentListItem,
                    view
                )
            }
            holder.tvAgentName.isClickable = PermissionRules.canAssignAgent(mContext)
            holder.tvAgentName.text = AppManager.replaceAgentTerms(
                mContext,
                mContext.getString(R.string.assign_agent), true,
                true
            )
        } else {
            holder.tvAgentName.isClickable = true
            holder.tvAgentName.text = consignmentListItem.fleetName
        }
        // Status colour and status text both come from TaskStatus.fromCode on the numeric
        // jobStatus.
        holder.tvTaskStatus.setBackgroundResource(
            TaskStatus.fromCode(
                consignmentListItem.jobStatus.toInt()
            ).colorResId
        )
        holder.tvTaskStatus.setText(
            TaskStatus.fromCode(
                consignmentListItem.jobStatus.toInt()
            ).statusTextResId
        )
        // The feature type chooses one of three layouts. For a value matching none of them, the
        // type letter, second type line, bottom point and order-ID views are left as they are.
        val featureType = AppManager.getInstance().getFeatureType(
            consignmentListItem.jobType
        )
        // Appointment: a single stop marked with R.string.char_a_caps, with the consignment ID
        // shown in the delivery order-ID slot.
        if (featureType == JobType.APPOINTMENT.id) {
            Logger.log(
                ConsignmentListAdapter::class.simpleName,
                "ConsignmentListAdapter"
            )
            holder.tvTaskType1.setText(R.string.char_a_caps)
            holder.tvTaskType2.visibility = View.GONE
            holder.ivBottomPoint.visibility = View.VISIBLE
            holder.tvPickupOrderIdLabel.visibility = View.GONE
            holder.tvPickupOrderId.visibility = View.GONE
            holder.tvDeliveryOrderIdLabel.visibility = View.VISIBLE
            holder.tvDeliveryOrderId.visibility = View.VISIBLE
            holder.tvDeliveryOrderId.text = consignmentListItem.consignmentId.toString()
        } else if (featureType == JobType.FIELD_WORKFORCE.id) {
            holder.tvTaskType1.setText(R.string.char_f_caps)
            holder.tvTaskType2.visibility = View.GONE
            holder.ivBottomPoint.visibility = View.VISIBLE
            holder.tvPickupOrderIdLabel.visibility = View.GONE
            holder.tvPickupOrderId.visibility = View.GONE
            holder.tvDeliveryOrderIdLabel.visibility = View.GONE
            holder.tvDeliveryOrderId.visibility = View.GONE
        } else if (featureType == JobType.PICKUP_AND_DELIVERY.id) {
            // The first letter is R.string.char_p_caps when a pickup time exists, otherwise
            // R.string.char_d_caps. The second type line replaces the bottom point only when both
            // pickup and delivery times exist.
            holder.tvTaskType1.setText(if (AppUtils.isNullOrEmpty(consignmentListItem.jobPickupDatetime)) R.string.char_d_caps else R.string.char_p_caps)
            if (!AppUtils.isNullOrEmpty(consignmentListItem.jobPickupDatetime)
                && !AppUtils.isNullOrEmpty(consignmentListItem.jobDeliveryDatetime)
            ) {
                holder.tvTaskType2.visibility = View.VISIBLE
                holder.ivBottomPoint.visibility = View.GONE
            } else {
                holder.tvTaskType2.visibility = View.GONE
                holder.ivBottomPoint.visibility = View.VISIBLE
            }

            // All order-ID views are hidden first. Then jobType 0 reveals the pickup pair and
            // jobType 1 the delivery pair, both showing the consignment ID; any other jobType
            // leaves them hidden.
            holder.tvPickupOrderIdLabel.visibility = View.GONE
            holder.tvPickupOrderId.visibility = View.GONE
            holder.tvDeliveryOrderIdLabel.visibility = View.GONE
            holder.tvDeliveryOrderId.visibility = View.GONE

            if (consignmentListItem.jobType.toInt() == 0) {
                if (!AppUtils.isNullOrEmpty(consignmentListItem.consignmentId.toString())) {
                    holder.tvPickupOrderIdLabel.visibility = View.VISIBLE
                    holder.tvPickupOrderId.visibility = View.VISIBLE
                    holder.tvPickupOrderId.setText(consignmentListItem.consignmentId.toString())
                }
            } else if (consignmentListItem.jobType.toInt() == 1) {
                if (!AppUtils.isNullOrEmpty(consignmentListItem.consignmentId.toString())) {
                    holder.tvDeliveryOrderIdLabel.visibility = View.VISIBLE
                    holder.tvDeliveryOrderId.visibility = View.VISIBLE
                    holder.tvDeliveryOrderId.setText(consignmentListItem.consignmentId.toString())
                }
            }
        }
        // Chained consignments show progress. For example, completedJobCount 2 and totalJobCount 3
        // give "2/3 " followed by the R.string.completed text. A total of 1 or less hides both the
        // chain icon and the counter.
        if (consignmentListItem.totalJobCount > 1) {
            holder.imageChain.visibility = View.VISIBLE
            holder.tvTaskNumber.visibility = View.VISIBLE
            val s = "${consignmentListItem.completedJobCount}/${consignmentListItem.totalJobCount} ${mContext.getString(R.string.completed)}"
            holder.tvTaskNumber.text = s
        } else {
            holder.imageChain.visibility = View.GONE
            holder.tvTaskNumber.visibility = View.GONE
        }

        // Each time and address line is hidden when its value is null or empty. Times are parsed
        // with the pattern yyyy-MM-dd'T'HH:mm:ss.SSS'Z' and shown as "dd MMM yyyy, hh:mm aa".
        if (AppUtils.isNullOrEmpty(consignmentListItem.jobPickupDatetime)) {
            holder.tvTaskTime1.visibility = View.GONE
        } else {
            holder.tvTaskTime1.visibility = View.VISIBLE
            holder.tvTaskTime1.text = DateUtils.reformatDate(
                consignmentListItem.jobPickupDatetime,
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy, hh:mm aa"
            )
        }
        if (AppUtils.isNullOrEmpty(consignmentListItem.jobDeliveryDatetime)) {
            holder.tvTaskTime2.visibility = View.GONE
        } else {
            holder.tvTaskTime2.visibility = View.VISIBLE
            holder.tvTaskTime2.text = DateUtils.reformatDate(
                consignmentListItem.jobDeliveryDatetime,
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy, hh:mm aa"
            )
        }
        if (AppUtils.isNullOrEmpty(consignmentListItem.jobPickupAddress)) {
            holder.tvTaskAddress1.visibility = View.GONE
        } else {
            holder.tvTaskAddress1.visibility = View.VISIBLE
            holder.tvTaskAddress1.text = consignmentListItem.jobPickupAddress
        }
        if (AppUtils.isNullOrEmpty(consignmentListItem.jobDeliveryAddress)) {
            holder.tvTaskAddress2.visibility = View.GONE
        } else {
            holder.tvTaskAddress2.visibility = View.VISIBLE
            holder.tvTaskAddress2.text = consignmentListItem.jobDeliveryAddress
        }
        // Description, name and per-stop status views are always hidden in this list.
        holder.tvTaskDescription1.visibility = View.GONE
        holder.tvTaskDescription2.visibility = View.GONE
        holder.tvTaskName1.visibility = View.GONE
        holder.tvTaskName2.visibility = View.GONE
        holder.tvTaskStatus1.visibility = View.GONE
        holder.tvTaskStatus2.visibility = View.GONE
        // With no assign button but a fleetId, the name is shown but not clickable; otherwise it
        // is shown only when isShowAssignButton is true. This runs after the earlier clickability
        // settings, so its value wins.
        if (!consignmentListItem.isShowAssignButton && !AppUtils.isNullOrEmpty(
                consignmentListItem.fleetId
            )
        ) {
            holder.tvAgentName.visibility = View.VISIBLE
            holder.tvAgentName.isClickable = false
        } else {
            holder.tvAgentName.visibility =
                if (consignmentListItem.isShowAssignButton) View.VISIBLE else View.GONE
        }
    }

    /**
     * The row is inflated without attaching it to the parent, so rootView here is the inflated
     * view itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ConsignmentViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(
            R.layout.recycler_item_consignment,
            viewGroup, false
        ).rootView
        return ConsignmentViewHolder(itemView)
    }

    /**
     * Opens the consignment's task list and returns early when AppUtils.isMultipleClickAllowed()
     * returns false. The selected date is added only when the host is a ConsignmentActivity. The
     * screen is started through ActivityNavigator on mActivity with the bundle and request code
     * 556.
     */
    private fun openTasksActivity(tasksListItem: ConsignmentItem, view: View?) {
        if (!AppUtils.isMultipleClickAllowed()) {
            return
        }
        val bundle = Bundle()
        if (mContext is ConsignmentActivity) {
            bundle.putSerializable("date", mContext.selectedDate)
        }
        bundle.putString(
            "consignment_id",
            tasksListItem.consignmentId.toString()
        )
        bundle.putString("user_id", tasksListItem.job_user_id.toString())
        bundle.putInt("job_status", tasksListItem.jobStatus.toInt())
        bundle.putBoolean("show_assign_button", tasksListItem.isShowAssignButton)
        bundle.putBoolean(
            "consignment_created_by_manager",
            tasksListItem.isCreatedByManager
        )
        val consignmentTasksIntent = Intent(mContext, ConsignmentTasksActivity::class.java)
        consignmentTasksIntent.putExtras(bundle)
        ActivityNavigator.navigateForResult(
            mActivity,
            ConsignmentTasksActivity::class.java,
            556, bundle
        )
    }

    /**
     * Reached from the listener set during binding; the view argument is not read, and the call
     * goes straight to openAssignAgent.
     */
    private fun onAssignClicked(tasksListItem: ConsignmentItem, view: View?) {
        openAssignAgent(tasksListItem)
    }

    /**
     * Looks up every row view once at creation, so binding only sets values.
     */
    inner class ConsignmentViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView.rootView) {
        val constraintMain: ConstraintLayout =
            itemView.findViewById(R.id.constraint_main)
        val constraintTaskId: ConstraintLayout =
            itemView.findViewById(R.id.constraint_task_id)
        val imageChain: ImageView = itemView.findViewById(R.id.image_chain)
        val tvAgentName: AppCompatTextView =
            itemView.findViewById(R.id.single_task_tv_agent_name)
        val tvTaskType1: AppCompatTextView =
            itemView.findViewById(R.id.single_task_tv_task_type_1)
        val tvTaskType2: AppCompatTextView =
            itemView.findViewById(R.id.single_task_tv_task_type_2)
        val tvTaskTime1: AppCompatTextView =
            itemView.findViewById(R.id.single_task_tv_task_time_1)
        val tvTaskTime2: AppCompatTextView =
            itemView.findViewById(R.id.single_task_tv_task_time_2)
        val tvTaskStatus: AppCompatTextView =
            itemView.findViewById(R.id.task_details_tv_status)
        val tvTaskAddress1: AppCompatTextView =
            itemView.findViewById(R.id.single_task_tv_task_address_1)
        val tvTaskAddress2: AppCompatTextView =
            itemView.findViewById(R.id.single_task_tv_task_address_2)
        val tvTaskStatus1: AppCompatTextView =
            itemView.findViewById(R.id.single_task_tv_task_status_1)
        val tvTaskStatus2: AppCompatTextView =
            itemView.findViewById(R.id.single_task_tv_task_status_2)
        val tvTaskNumber: AppCompatTextView =
            itemView.findViewById(R.id.task_details_tv_task_number)
        val tvTaskName1: AppCompatTextView =
            itemView.findViewById(R.id.single_task_tv_task_name_1)
        val tvTaskName2: AppCompatTextView =
            itemView.findViewById(R.id.single_task_tv_task_name_2)
        val ivBottomPoint: AppCompatImageView =
            itemView.findViewById(R.id.ivBottomPoint)
        val tvTaskDescription1: AppCompatTextView =
            itemView.findViewById(R.id.single_task_tv_task_description_1)
        val tvTaskDescription2: AppCompatTextView =
            itemView.findViewById(R.id.single_task_tv_task_description_2)
        val consignmentCB: AppCompatCheckBox =
            itemView.findViewById(R.id.consignmentCB)

        val tvDeliveryOrderId: TextView =
            itemView.findViewById(R.id.tv_delivery_order_id)
        val tvPickupOrderId: TextView =
            itemView.findViewById(R.id.tv_pickup_order_id)
        val tvPickupOrderIdLabel: AppCompatTextView =
            itemView.findViewById(R.id.tv_pickup_order_id_label)
        val tvDeliveryOrderIdLabel: AppCompatTextView =
            itemView.findViewById(R.id.tv_delivery_order_id_label)
        val tvTaskId: TextView = itemView.findViewById(R.id.tv_task_id)

        /**
         * Default agent-name tap, used unless binding replaces it. It resolves the item from the
         * holder's position at click time and ignores taps while the holder has no position, such
         * as after its item was removed.
         */
        init {
            tvAgentName.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onItemClicked(tasksItems[position])
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateTasks(tasksListItemList: ArrayList<ConsignmentItem>?) {
        // tasksItems is the list passed to the constructor, so this empties and refills the
        // caller's list as well. The new items are copied first, so passing that same list again
        // keeps them. A null argument leaves the adapter empty.
        val newItems = tasksListItemList?.let { ArrayList(it) }
        tasksItems.clear()
        if (newItems != null) {
            tasksItems.addAll(newItems)
        }
        // No per-item diff is computed, so every visible row is rebound.
        notifyDataSetChanged()
    }
}
