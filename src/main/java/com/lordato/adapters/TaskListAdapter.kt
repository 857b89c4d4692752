/*
 * Binds a list of tasks into RecyclerView rows, one row per task, drawn mostly from the task's
 * first job and its task view. onCreateViewHolder inflates one row layout, and TaskViewHolder
 * looks up its views once per row. onBindViewHolder then fills and reshapes those views, rewiring
 * the path line with a ConstraintSet according to the first job's feature type. Tapping a row
 * opens the details screen with request code 311; in "unassigned" mode the agent label instead
 * builds an assign-agent payload and starts that screen with code 312. The context must be an
 * Activity, and some actions need it to be a BaseActivity or HomeActivity; updateItems refills the
 * shared list in place.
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
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.operationsteam.manager.R
import com.lordato.activities.AssignAgentActivity
import com.lordato.activities.BaseActivity
import com.lordato.activities.HomeActivity
import com.lordato.activities.TaskDetailsActivity
import com.lordato.enums.JobType
import com.lordato.enums.TaskStatus
import com.lordato.models.MerchantList.Merchant
import com.lordato.models.dashboard.TasksItem
import com.lordato.models.fleetdetailmanager.AssignAgentModel
import com.lordato.session.AppManager
import com.lordato.session.AppPreferences
import com.lordato.session.PermissionRules
import com.lordato.utils.ActivityNavigator
import com.lordato.utils.AppUtils

/**
 * Holds the caller's list by reference rather than a copy, so updateItems and the caller see the
 * same items; mTaskType is compared only against "unassigned", and any other value gives the
 * read-only agent label.
 */
class TaskListAdapter(
    private val mContext: Context,
    private val tasksItems: ArrayList<TasksItem>,
    private val mTaskType: String
) : RecyclerView.Adapter<TaskListAdapter.TaskViewHolder>() {

    /**
     * The cast runs at construction, so a context that is not an Activity throws
     * ClassCastException when the adapter is created, before any row is bound.
     */
    private val mActivity: Activity = mContext as Activity
    /**
     * Both flags are read once from stored user data when the adapter is built, so a settings
     * change takes effect only in a new adapter.
     */
    private val isLogisticsAddonEnabled =
        AppPreferences.getUserData(mContext).data.istLogisticsAddonEnabled()
    /**
     * Only an exact 1 enables the tag; a null userExtras or showDelaySetting makes the safe-call
     * chain null, which is not equal to 1, so the flag is false.
     */
    private val isDelayedTagShown = AppPreferences.getUserData(mContext).data.userExtras?.showDelaySetting?.showDelayTask == 1

    /**
     * Follows the backing list, which updateItems changes in place before notifying.
     */
    override fun getItemCount(): Int {
        return tasksItems.size
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself; the parent is still
     * passed so the root's XML layout params are resolved.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): TaskViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.recycler_item_multiple_task_view, viewGroup, false)
        return TaskViewHolder(view)
    }

    /**
     * Rows are recycled, so most views touched here have their visibility set for the current
     * item; the type-specific layout is set first, then the shared time, address, description,
     * name and status blocks, and the logistics block last because it can override the agent label
     * set earlier.
     */
    override fun onBindViewHolder(holder: TaskViewHolder, position: Int) {
        val pos = holder.adapterPosition
        val modelsItem = tasksItems[pos]
        val taskView = modelsItem.getTaskView()
        // The first job leads the row: id, agent name, order ids, coordinates, assign button and
        // checkbox all come from it, so a task whose jobs list is empty throws here.
        val modelsItemJobsItem = modelsItem.jobs[0]

        if (modelsItemJobsItem.jobId.toString().isNotEmpty()) {
            holder.tvTaskID.text = modelsItemJobsItem.jobId.toString()
        } else {
            holder.constraintTaskID.visibility = View.GONE
        }

        // Opens TaskDetailsActivity with the job id and pickup_delivery_relationship; request code
        // 311 lets the host recognise the return, and isMultipleClickAllowed drops taps that come
        // too quickly.
        holder.constraintMain.setOnClickListener {
            if (!AppUtils.isMultipleClickAllowed()) return@setOnClickListener
            val bundle = Bundle()
            bundle.putString("job_id", modelsItemJobsItem.jobId.toString())
            bundle.putString(
                "pickup_delivery_relationship",
                modelsItemJobsItem.pickupDeliveryRelationship
            )
            val intent = Intent(mContext, TaskDetailsActivity::class.java)
            intent.putExtras(bundle)
            ActivityNavigator.startActivityForResult(
                mActivity,
                TaskDetailsActivity::class.java,
                311,
                bundle
            )
        }

        // In the unassigned list the agent label becomes an assign action that calls
        // startAssignAgent.
        if (mTaskType == "unassigned") {
            holder.tvAgentName.setOnClickListener {
                startAssignAgent(modelsItem)
            }
            // Must follow setOnClickListener, because setting a listener makes the view clickable;
            // this line then withdraws clickability when the user may not edit tasks.
            holder.tvAgentName.isClickable = PermissionRules.canEditTask(mContext)
            holder.tvAgentName.text = AppManager.replaceAgentTerms(
                mContext,
                mContext.getString(R.string.assign_agent),
                true,
                true
            )
        } else {
            // Outside the unassigned list the label shows the lead job's fleetName, and a null or
            // empty name hides it.
            val agentName: String? = modelsItem.jobs[0].fleetName
            if (modelsItem.jobs != null && modelsItem.jobs.isNotEmpty()) {
                if (agentName.isNullOrEmpty()) {
                    holder.tvAgentName.visibility = View.GONE
                } else {
                    holder.tvAgentName.visibility = View.VISIBLE
                    holder.tvAgentName.text = modelsItem.jobs[0].fleetName
                }
            }
            // Here the agent label opens the same details screen as a tap on the row, with the
            // same extras and code 311.
            holder.tvAgentName.setOnClickListener {
                if (!AppUtils.isMultipleClickAllowed()) return@setOnClickListener
                val bundle1 = Bundle()
                bundle1.putString("job_id", modelsItemJobsItem.jobId.toString())
                bundle1.putString(
                    "pickup_delivery_relationship",
                    modelsItemJobsItem.pickupDeliveryRelationship
                )
                val intent1 = Intent(mContext, TaskDetailsActivity::class.java)
                intent1.putExtras(bundle1)
                ActivityNavigator.startActivityForResult(
                    mActivity,
                    TaskDetailsActivity::class.java,
                    311,
                    bundle1
                )
            }
        }

        // TaskStatus.fromCode supplies both the chip's background resource and its text resource
        // from the same status code.
        holder.tvTaskStatus.setBackgroundResource(
            TaskStatus.fromCode(
                modelsItem.taskStatus.toInt()
            ).colorResId
        )
        holder.tvTaskStatus.setText(
            TaskStatus.fromCode(
                modelsItem.taskStatus.toInt()
            ).statusTextResId
        )
        // All three conditions are needed: the delay setting on, the logistics add-on off and
        // isDelayed equal to 1; with the add-on on, the tag is always hidden.
        if (isDelayedTagShown && !isLogisticsAddonEnabled && modelsItem.isDelayed == 1) {
            holder.tvTaskDelayed.visibility =View.VISIBLE
        } else {
            holder.tvTaskDelayed.visibility = View.GONE
        }
        // The lead job's jobType is mapped through getFeatureType, and the result is matched
        // against the three JobType ids.
        when (AppManager.getInstance().getFeatureType(modelsItem.jobs[0].jobType.toInt())) {
            JobType.PICKUP_AND_DELIVERY.id -> {
                // With both times present the row shows two stops: "P" on the first marker, the
                // second marker shown, the end dot hidden, a 10-pixel top margin on the second
                // time, and the path line ending at the top of that time so it links the two
                // stops.
                if (!AppUtils.isNullOrEmpty(taskView.time1) && !AppUtils.isNullOrEmpty(taskView.time2)) {
                    holder.tvTaskType1.setText(R.string.char_p_caps)
                    holder.tvTaskType2.visibility = View.VISIBLE
                    holder.ivBottomPoint.visibility = View.GONE
                    (holder.tvTaskTime2.layoutParams as ConstraintLayout.LayoutParams).setMargins(
                        0,
                        10,
                        0,
                        0
                    )
                    // Cloning copies the body's current constraints so only the path line's bottom
                    // anchor changes; applyTo writes the result back, and it must come after
                    // connect.
                    val constraintSet: ConstraintSet = ConstraintSet()
                    constraintSet.clone(holder.constraintBody)
                    constraintSet.connect(
                        R.id.view_path_1,
                        ConstraintSet.BOTTOM,
                        R.id.single_task_tv_task_time_2,
                        ConstraintSet.TOP,
                        0
                    )
                    constraintSet.applyTo(holder.constraintBody)
                } else if (AppUtils.isNullOrEmpty(taskView.time1) && !AppUtils.isNullOrEmpty(
                        taskView.time2
                    )
                ) {
                    // Only a second time means a lone delivery stop marked "D"; the margin is
                    // reset to 0 because a recycled row may still carry the 10 from the two-stop
                    // case.
                    holder.tvTaskType1.setText(R.string.char_d_caps)
                    holder.tvTaskType2.visibility = View.GONE
                    holder.ivBottomPoint.visibility = View.VISIBLE
                    (holder.tvTaskTime2.layoutParams as ConstraintLayout.LayoutParams).setMargins(
                        0,
                        0,
                        0,
                        0
                    )
                    val constraintSet: ConstraintSet = ConstraintSet()
                    constraintSet.clone(holder.constraintBody)
                    // Ends the path line at the bottom of the dummy view, so the line runs to the
                    // end dot instead of stopping at the second time.
                    constraintSet.connect(
                        R.id.view_path_1,
                        ConstraintSet.BOTTOM,
                        R.id.bottom_dummy_view,
                        ConstraintSet.BOTTOM,
                        0
                    )
                    constraintSet.applyTo(holder.constraintBody)
                } else if (!AppUtils.isNullOrEmpty(taskView.time1) && AppUtils.isNullOrEmpty(
                        taskView.time2
                    )
                ) {
                    // Only a first time means a lone pickup stop, still marked "P", with the same
                    // single-stop wiring as the delivery-only case.
                    holder.tvTaskType1.setText(R.string.char_p_caps)
                    holder.tvTaskType2.visibility = View.GONE
                    holder.ivBottomPoint.visibility = View.VISIBLE
                    (holder.tvTaskTime2.layoutParams as ConstraintLayout.LayoutParams).setMargins(
                        0,
                        0,
                        0,
                        0
                    )
                    val constraintSet: ConstraintSet = ConstraintSet()
                    constraintSet.clone(holder.constraintBody)
                    constraintSet.connect(
                        R.id.view_path_1,
                        ConstraintSet.BOTTOM,
                        R.id.bottom_dummy_view,
                        ConstraintSet.BOTTOM,
                        0
                    )
                    constraintSet.applyTo(holder.constraintBody)
                }
                // All four order-id views are hidden first and then shown per job type, so a
                // recycled row does not keep another task's order ids.
                holder.tvPickupOrderIdLabel.visibility = View.GONE
                holder.tvPickupOrderId.visibility = View.GONE
                holder.tvDeliveryOrderIdLabel.visibility = View.GONE
                holder.tvDeliveryOrderId.visibility = View.GONE
                // job type 0 is a pickup, 1 a delivery
                if (modelsItemJobsItem.jobType == 0) {
                    if (!AppUtils.isNullOrEmpty(modelsItemJobsItem.orderId)) {
                        holder.tvPickupOrderIdLabel.visibility = View.VISIBLE
                        holder.tvPickupOrderId.visibility = View.VISIBLE
                        holder.tvPickupOrderId.text = modelsItemJobsItem.orderId
                    }
                    // The other slot is filled from the last job only when there are several jobs,
                    // the last job's type differs from the first job's type and it has an order
                    // id; for example, jobs [pickup A1, delivery D7] show A1 and D7, while [pickup
                    // A1, pickup B2] show only A1.
                    if (modelsItem.jobs.size > 1 && modelsItem.jobs
                            .last() != null && modelsItemJobsItem.jobType != modelsItem.jobs
                            .last().jobType && !AppUtils.isNullOrEmpty(modelsItem.jobs.last().orderId)
                    ) {
                        holder.tvDeliveryOrderIdLabel.visibility = View.VISIBLE
                        holder.tvDeliveryOrderId.visibility = View.VISIBLE
                        holder.tvDeliveryOrderId.text = modelsItem.jobs.last().orderId
                    }
                } else if (modelsItemJobsItem.jobType == 1) {
                    if (!AppUtils.isNullOrEmpty(modelsItemJobsItem.orderId)) {
                        holder.tvDeliveryOrderIdLabel.visibility = View.VISIBLE
                        holder.tvDeliveryOrderId.visibility = View.VISIBLE
                        holder.tvDeliveryOrderId.text = modelsItemJobsItem.orderId
                    }
                    // Mirror of the pickup case: when a delivery leads, a differing last job's
                    // order id goes into the pickup slot.
                    if (modelsItem.jobs.size > 1 && modelsItem.jobs
                            .last() != null && modelsItemJobsItem.jobType != modelsItem.jobs
                            .last().jobType && !AppUtils.isNullOrEmpty(modelsItem.jobs.last().orderId)
                    ) {
                        holder.tvPickupOrderIdLabel.visibility = View.VISIBLE
                        holder.tvPickupOrderId.visibility = View.VISIBLE
                        holder.tvPickupOrderId.text = modelsItem.jobs.last().orderId
                    }
                }
            }

            // Field workforce rows always use the single-marker layout with the path line ending
            // at the bottom view. The order-id views are hidden here.
            JobType.FIELD_WORKFORCE.id -> {
                holder.tvPickupOrderIdLabel.visibility = View.GONE
                holder.tvPickupOrderId.visibility = View.GONE
                holder.tvDeliveryOrderIdLabel.visibility = View.GONE
                holder.tvDeliveryOrderId.visibility = View.GONE
                holder.tvTaskType1.setText(R.string.char_f_caps)
                holder.tvTaskType2.visibility = View.GONE
                holder.ivBottomPoint.visibility = View.VISIBLE
                (holder.tvTaskTime2.layoutParams as ConstraintLayout.LayoutParams).setMargins(
                    0,
                    0,
                    0,
                    0
                )
                val constraintSet: ConstraintSet = ConstraintSet()
                constraintSet.clone(holder.constraintBody)
                constraintSet.connect(
                    R.id.view_path_1,
                    ConstraintSet.BOTTOM,
                    R.id.bottom_dummy_view,
                    ConstraintSet.BOTTOM,
                    0
                )
                constraintSet.applyTo(holder.constraintBody)
            }

            // Appointment rows use the single-stop wiring with an "A" marker; the pickup slot is
            // always hidden, and the lead job's order id, when present, is shown in the delivery
            // slot.
            JobType.APPOINTMENT.id -> {
                holder.tvTaskType1.setText(R.string.char_a_caps)
                holder.tvTaskType2.visibility = View.GONE
                holder.ivBottomPoint.visibility = View.VISIBLE
                (holder.tvTaskTime2.layoutParams as ConstraintLayout.LayoutParams).setMargins(
                    0,
                    0,
                    0,
                    0
                )
                val constraintSet: ConstraintSet = ConstraintSet()
                constraintSet.clone(holder.constraintBody)
                constraintSet.connect(
                    R.id.view_path_1,
                    ConstraintSet.BOTTOM,
                    R.id.bottom_dummy_view,
                    ConstraintSet.BOTTOM,
                    0
                )
                constraintSet.applyTo(holder.constraintBody)
                holder.tvPickupOrderIdLabel.visibility = View.GONE
                holder.tvPickupOrderId.visibility = View.GONE
                if (AppUtils.isNullOrEmpty(modelsItemJobsItem.orderId)) {
                    holder.tvDeliveryOrderIdLabel.visibility = View.GONE
                    holder.tvDeliveryOrderId.visibility = View.GONE
                } else {
                    holder.tvDeliveryOrderIdLabel.visibility = View.VISIBLE
                    holder.tvDeliveryOrderId.visibility = View.VISIBLE
                    holder.tvDeliveryOrderId.text = modelsItemJobsItem.orderId
                }
            }
        }
        // The chain icon and counter appear only for multi-job tasks; for example, 1 of 2
        // completed shows "1/2 " followed by the completed string.
        if (modelsItem.totalJobCount > 1) {
            holder.imageChain.visibility = View.VISIBLE
            holder.tvTaskNumber.visibility = View.VISIBLE
            holder.tvTaskNumber.text = (modelsItem.completedJobCount.toString()
                    + "/" + modelsItem.totalJobCount
                    + " " + mContext.getString(R.string.completed)).toString()
        } else {
            holder.imageChain.visibility = View.GONE
            holder.tvTaskNumber.visibility = View.GONE
        }
        // Each time and address view is hidden when its value is null or empty and otherwise shown
        // with that value, so a recycled row does not show text left over from another task.
        if (AppUtils.isNullOrEmpty(taskView.time1)) {
            holder.tvTaskTime1.visibility = View.GONE
        } else {
            holder.tvTaskTime1.visibility = View.VISIBLE
            holder.tvTaskTime1.text = taskView.time1
        }

        if (AppUtils.isNullOrEmpty(taskView.time2)) {
            holder.tvTaskTime2.visibility = View.GONE
        } else {
            holder.tvTaskTime2.visibility = View.VISIBLE
            holder.tvTaskTime2.text = taskView.time2
        }

        if (AppUtils.isNullOrEmpty(taskView.address1)) {
            holder.tvTaskAddress1.visibility = View.GONE
        } else {
            holder.tvTaskAddress1.visibility = View.VISIBLE
            holder.tvTaskAddress1.text = taskView.address1
        }

        if (AppUtils.isNullOrEmpty(taskView.address2)) {
            holder.tvTaskAddress2.visibility = View.GONE
        } else {
            holder.tvTaskAddress2.visibility = View.VISIBLE
            holder.tvTaskAddress2.text = taskView.address2
        }

        // The first description needs both its own text and an upper part in the task view; the
        // text is passed through unescapeHtml first and rendered with fromHtml only when
        // containsHtmlTag finds markup, otherwise it is set as plain text.
        if (!AppUtils.isNullOrEmpty(modelsItem.description_1) && taskView.isUpperPartExists()) {
            holder.tvTaskDescription1.visibility = View.VISIBLE
            var description =
                AppUtils.unescapeHtml(AppUtils.emptyIfNull(modelsItem.description_1))
            if(AppUtils.containsHtmlTag(description)) {
                holder.tvTaskDescription1.text = AppUtils.fromHtml(description)
            } else {
                holder.tvTaskDescription1.text = description
            }
        } else {
            holder.tvTaskDescription1.visibility = View.GONE
        }

        // Same handling for the second description, tied to the lower part of the task view.
        if (!AppUtils.isNullOrEmpty(modelsItem.description_2) && taskView.isLowerPartExists()) {
            holder.tvTaskDescription2.visibility = View.VISIBLE
            var description =
                AppUtils.unescapeHtml(AppUtils.emptyIfNull(modelsItem.description_2))
            if(AppUtils.containsHtmlTag(description)) {
                holder.tvTaskDescription2.text = AppUtils.fromHtml(description)
            } else {
                holder.tvTaskDescription2.text = description
            }
        } else {
            holder.tvTaskDescription2.visibility = View.GONE
        }

        // The name row stays visible when either a customer name or a time exists; if only the
        // time exists, valueOrDefault puts the no_receipt string in place of the missing name.
        if (AppUtils.isNullOrEmpty(taskView.customerName1) && AppUtils.isNullOrEmpty(taskView.time1)) {
            holder.tvTaskName1.visibility = View.GONE
        } else {
            holder.tvTaskName1.visibility = View.VISIBLE
            holder.tvTaskName1.text = AppUtils.valueOrDefault(
                taskView.customerName1,
                mContext.getString(R.string.no_receipt)
            )
        }

        if (AppUtils.isNullOrEmpty(taskView.customerName2) && AppUtils.isNullOrEmpty(taskView.time2)) {
            holder.tvTaskName2.visibility = View.GONE
        } else {
            holder.tvTaskName2.visibility = View.VISIBLE
            holder.tvTaskName2.text = AppUtils.valueOrDefault(
                taskView.customerName2,
                mContext.getString(R.string.no_receipt)
            )
        }

        // The status text is coloured through TaskStatus.fromName; the !! holds because the empty
        // check above has already ruled out null.
        if (AppUtils.isNullOrEmpty(taskView.status1)) {
            holder.tvTaskStatus1.visibility = View.GONE
        } else {
            holder.tvTaskStatus1.visibility = View.VISIBLE
            holder.tvTaskStatus1.text = taskView.status1
            holder.tvTaskStatus1.setTextColor(
                ContextCompat.getColor(
                    mContext,
                    TaskStatus.fromName(taskView.status1!!).colorResId
                )
            )
        }
        // Same handling for the second stop's status, in its own text view.
        if (AppUtils.isNullOrEmpty(taskView.status2)) {
            holder.tvTaskStatus2.visibility = View.GONE
        } else {
            holder.tvTaskStatus2.visibility = View.VISIBLE
            holder.tvTaskStatus2.text = taskView.status2
            holder.tvTaskStatus2.setTextColor(
                ContextCompat.getColor(
                    mContext,
                    TaskStatus.fromName(taskView.status2!!).colorResId
                )
            )
        }
        // With the logistics add-on this block runs last, so it can override the agent label's
        // visibility and clickability set above.
        if (isLogisticsAddonEnabled) {
            // If the assign button is flagged or the lead job has no fleetId, visibility follows
            // isShowAssignButton; otherwise the label keeps its visibility but cannot be clicked.
            // For example, an empty fleetId with no button flag hides the label, while fleetId
            // "42" with no flag keeps it shown but inert.
            if (modelsItemJobsItem.isShowAssignButton || AppUtils.isNullOrEmpty(
                    modelsItemJobsItem.fleetId
                )
            ) holder.tvAgentName.visibility =
                if ((modelsItemJobsItem.isShowAssignButton)) View.VISIBLE else View.GONE else {
                holder.tvAgentName.isClickable = false
            }
            holder.consignmentCB.visibility =
                if ((modelsItemJobsItem.isShowCheckBox)) View.VISIBLE else View.GONE
            // The listener from the previous bind is detached before the box is set from the
            // host's selection, so a recycled box does not report the earlier row's task.
            holder.consignmentCB.setOnCheckedChangeListener(null)
            // The checked state comes from HomeActivity's selection, keyed by the task id as a
            // string; under any other host the safe cast yields null and the box starts unchecked.
            holder.consignmentCB.isChecked =
                (mContext as? HomeActivity)?.isTaskChecked(modelsItem.taskId.toInt().toString() + "") ?: false
            // The tag carries the bound item so the shared handler knows which task it belongs to;
            // the listener is attached only after isChecked is set, so restoring the state does
            // not fire it.
            holder.consignmentCB.tag = modelsItem
            holder.consignmentCB.setOnCheckedChangeListener { compoundButton, b ->
                onConsignmentChecked(compoundButton,b)
            }
        }
    }

    /**
     * Reads the task from the box's tag and reports it to HomeActivity with the same string key
     * used by isTaskChecked; this cast is unchecked, so under another host a click throws
     * ClassCastException.
     */
    private fun onConsignmentChecked(buttonView: CompoundButton,isChecked: Boolean){
        val modelsItem = buttonView.tag as TasksItem
        (mContext as HomeActivity).onTaskCheckedChanged(
            isChecked,
            modelsItem.taskId.toInt().toString() + ""
        )
    }

    /**
     * Looks up each row view once when the holder is created, so binds reuse the references; every
     * id must exist in the row layout, or the non-null property throws NullPointerException when
     * the holder is built.
     */
    inner class TaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val consignmentCB: AppCompatCheckBox = itemView.findViewById(R.id.consignmentCB)
        val tvTaskType1: AppCompatTextView =
            itemView.findViewById(R.id.single_task_tv_task_type_1)
        val tvTaskType2: AppCompatTextView =
            itemView.findViewById(R.id.single_task_tv_task_type_2)
        val tvAgentName: AppCompatTextView =
            itemView.findViewById(R.id.single_task_tv_agent_name)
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
        val tvTaskDescription1: AppCompatTextView =
            itemView.findViewById(R.id.single_task_tv_task_description_1)
        val tvTaskDescription2: AppCompatTextView =
            itemView.findViewById(R.id.single_task_tv_task_description_2)
        val tvTaskName1: AppCompatTextView =
            itemView.findViewById(R.id.single_task_tv_task_name_1)
        val tvTaskName2: AppCompatTextView =
            itemView.findViewById(R.id.single_task_tv_task_name_2)
        val ivBottomPoint: AppCompatImageView = itemView.findViewById(R.id.ivBottomPoint)
        val tvTaskDelayed: AppCompatTextView = itemView.findViewById(R.id.tvTaskDelayed)
        val constraintMain: ConstraintLayout = itemView.findViewById(R.id.constraint_main)
        val constraintBody: ConstraintLayout = itemView.findViewById(R.id.constraint_body)
        val tvDeliveryOrderId: TextView = itemView.findViewById(R.id.tv_delivery_order_id)
        val tvPickupOrderId: TextView = itemView.findViewById(R.id.tv_pickup_order_id)
        val tvPickupOrderIdLabel: AppCompatTextView =
            itemView.findViewById(R.id.tv_pickup_order_id_label)
        val tvDeliveryOrderIdLabel: AppCompatTextView =
            itemView.findViewById(R.id.tv_delivery_order_id_label)
        val tvTaskID: TextView = itemView.findViewById(R.id.tv_task_id)
        val constraintTaskID: ConstraintLayout = itemView.findViewById(R.id.constraint_task_id)
        val imageChain: ImageView = itemView.findViewById(R.id.image_chain)
    }

    /**
     * The same list object passed to the constructor is cleared and refilled, so the caller's list
     * changes too. The new items are copied first, so passing that same list again keeps them. A
     * null argument throws at the !!.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(tasksItems: ArrayList<TasksItem>?) {
        val newItems = ArrayList(tasksItems!!)
        this.tasksItems.clear()
        this.tasksItems.addAll(newItems)
        // Every row is rebound, because no per-item change set is computed.
        notifyDataSetChanged()
    }

    /**
     * Builds the assign-agent request for the row's lead job, serialises it as "selectedData"
     * along with the job's id, relationship, status and team, and starts AssignAgentActivity with
     * request code 312. The context must be a BaseActivity.
     */
    private fun startAssignAgent(
        modelsItem: TasksItem
    ) {
        val modelsItemJobsItem = modelsItem.jobs[0]
        val userData = AppPreferences.getUserData(mContext)
        // The model comes from parsing an empty JSON object with the host's Gson, so fields not
        // set below keep whatever that parse leaves.
        var response: AssignAgentModel =
            (mContext as BaseActivity).gson.fromJson("{}", AssignAgentModel::class.java)
        // Coordinates are copied only when both latitude and longitude are present; a half-filled
        // pair is skipped entirely.
        if (!AppUtils.isNullOrEmpty(modelsItemJobsItem.latitude) && !AppUtils.isNullOrEmpty(
                modelsItemJobsItem.longitude
            )
        ) {
            response.lati = modelsItemJobsItem.latitude
            response.longi = modelsItemJobsItem.longitude
        }
        // Auto-assign is always off for this request, and the job's geofence is passed through as
        // it is.
        response.hasAutoAssign = false
        response.setGeoFence(modelsItemJobsItem.geofence)
        // A merchant is attached only when the merchant add-on is 1, the user is neither
        // dispatcher nor merchant, and the job is a merchant job; it is built from the job's
        // userID.
        if (userData.data.merchantAddOn == 1 && userData.data.isDispatcher == 0 && userData.data.isMerchant == 0 && modelsItemJobsItem.isMerchantJob) {
            response.setMerchant(
                Merchant(
                    modelsItemJobsItem.userID,
                    ""
                )
            )
        }
        // Serialised with a new Gson instance rather than the host's instance used for parsing
        // above.
        val selectedData: String =
            Gson().toJson(response, AssignAgentModel::class.java)
        val bundle = Bundle()
        bundle.putString("selectedData", selectedData)
        bundle.putString("job_id", modelsItemJobsItem.jobId.toString())
        bundle.putString(
            "pickup_delivery_relationship",
            modelsItemJobsItem.pickupDeliveryRelationship
        )
        // True for a task with 0 or 1 jobs, false from 2 upward.
        bundle.putBoolean("is_single_task", modelsItem.totalJobCount <= 1)
        bundle.putInt("job_status", modelsItemJobsItem.jobStatus.toInt())
        // The logistics add-on flag travels as 1 or 0 rather than as a boolean.
        bundle.putInt("logistics_type", if (isLogisticsAddonEnabled) 1 else 0)
        bundle.putInt("job_team_id", modelsItemJobsItem.teamId.toInt())
        val intent = Intent(mContext, AssignAgentActivity::class.java)
        intent.putExtras(bundle)
        (mContext as BaseActivity).startActivityForResult(intent, 312)
    }
}
