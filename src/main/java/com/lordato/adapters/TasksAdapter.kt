/*
 * Binds dashboard task items into RecyclerView rows, using each task's first job and its
 * precomputed taskView text. onBindViewHolder picks a type letter and order-id rows from the job's
 * feature type, then fills the time, address, description, name and status fields, hiding each
 * field whose source is empty. A row tap opens task details through onItemClicked. On an
 * unassigned job, the agent label starts agent assignment through startAssignAgent. The hosting
 * activity decides which extra controls appear and keeps the checkbox selection, which the adapter
 * reads and writes by task id.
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
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.operationsteam.manager.R
import com.lordato.activities.AssignAgentActivity
import com.lordato.activities.BaseActivity
import com.lordato.activities.ConsignmentTasksActivity
import com.lordato.activities.ParcelTaskActivity
import com.lordato.activities.TaskDetailsActivity
import com.lordato.enums.JobType
import com.lordato.enums.TaskStatus
import com.lordato.models.MerchantList.Merchant
import com.lordato.models.agentdetails.Job
import com.lordato.models.dashboard.TasksItem
import com.lordato.models.fleetdetailmanager.AssignAgentModel
import com.lordato.session.AppManager
import com.lordato.session.AppPreferences
import com.lordato.session.PermissionRules
import com.lordato.utility.plugin.Logger
import com.lordato.utils.ActivityNavigator
import com.lordato.utils.AppUtils

/**
 * The context must be an Activity, because it is cast at construction. setTasks clears and refills
 * this same list object, so a caller that passes in its own list shares it with the adapter.
 */
class TasksAdapter(private val mContext: Context, private val tasksItems: ArrayList<TasksItem>
) :
    RecyclerView.Adapter<TasksAdapter.TaskViewHolder>() {
    /**
     * This cast throws at construction if the adapter is created with a non-Activity context.
     */
    private val mActivity : Activity = mContext as Activity

    /**
     * Holds the views of one recycler_item_parcel row, looked up once when the row is inflated.
     * Holders are reused for other rows, so bind gives most of these views a visibility and text
     * on every path.
     */
    inner class TaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTaskType1: AppCompatTextView = itemView.findViewById(R.id.single_task_tv_task_type_1)
        val tvTaskType2: AppCompatTextView = itemView.findViewById(R.id.single_task_tv_task_type_2)
        val tvAgentName: AppCompatTextView = itemView.findViewById(R.id.single_task_tv_agent_name)
        val tvTaskTime1: AppCompatTextView = itemView.findViewById(R.id.single_task_tv_task_time_1)
        val tvTaskTime2: AppCompatTextView = itemView.findViewById(R.id.single_task_tv_task_time_2)
        val tvTaskStatus: AppCompatTextView = itemView.findViewById(R.id.task_details_tv_status)
        val tvTaskAddress1: AppCompatTextView = itemView.findViewById(R.id.single_task_tv_task_address_1)
        val tvTaskAddress2: AppCompatTextView = itemView.findViewById(R.id.single_task_tv_task_address_2)
        val tvTaskStatus1: AppCompatTextView = itemView.findViewById(R.id.single_task_tv_task_status_1)
        val tvTaskStatus2: AppCompatTextView = itemView.findViewById(R.id.single_task_tv_task_status_2)
        val tvTaskNumber : AppCompatTextView = itemView.findViewById(R.id.task_details_tv_task_number)
        val tvTaskDescription1: AppCompatTextView = itemView.findViewById(R.id.single_task_tv_task_description_1)
        val tvTaskDescription2: AppCompatTextView = itemView.findViewById(R.id.single_task_tv_task_description_2)
        val tvTaskName1: AppCompatTextView = itemView.findViewById(R.id.single_task_tv_task_name_1)
        val tvTaskName2: AppCompatTextView = itemView.findViewById(R.id.single_task_tv_task_name_2)
        val ivBottomPoint: AppCompatImageView = itemView.findViewById(R.id.ivBottomPoint)
        val consignmentCB: AppCompatCheckBox = itemView.findViewById(R.id.consignmentCB)
        val constraintMain: ConstraintLayout = itemView.findViewById(R.id.constraint_main)
        val tvDeliveryOrderId: TextView = itemView.findViewById(R.id.tv_delivery_order_id)
        val tvPickupOrderId: TextView = itemView.findViewById(R.id.tv_pickup_order_id)
        val tvPickupOrderIdLabel: AppCompatTextView = itemView.findViewById(R.id.tv_pickup_order_id_label)
        val tvDeliveryOrderIdLabel: AppCompatTextView = itemView.findViewById(R.id.tv_delivery_order_id_label)
        val tvTaskID: TextView = itemView.findViewById(R.id.tv_task_id)
        val constraintTaskID: ConstraintLayout = itemView.findViewById(R.id.constraint_task_id)
        val imageChain : ImageView  = itemView.findViewById(R.id.image_chain);
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): TaskViewHolder {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_parcel, viewGroup, false)
        return TaskViewHolder(view)
    }

    override fun onBindViewHolder(holder: TaskViewHolder, position: Int) {
        val currentPosition = holder.adapterPosition
        // The item is looked up by the holder's current adapter position rather than the position
        // argument.
        val tasksItem = tasksItems[currentPosition]
        val taskView = tasksItem.taskView
       // Only the first job drives the row. jobs must be non-empty and hold Job instances, or this
       // line throws.
       val jobItem =  tasksItem.jobs[0] as Job;
         // A task with more than one job is a chained task, and it shows the chain icon.
         val multipleJobsInOneTask = tasksItem.jobs.size > 1
        val jobId = jobItem.jobId
        if (jobId.toString().isNotEmpty()) {
            holder.tvTaskID.text = jobId.toString()
            if(multipleJobsInOneTask){
                holder.imageChain.visibility = View.VISIBLE
            }else{
                holder.imageChain.visibility = View.GONE
            }
        } else {
            holder.constraintTaskID.visibility = View.GONE
        }
        holder.constraintMain.setOnClickListener {
            onItemClicked(jobItem)
        }
        // The first job's status decides whether the agent label becomes an assign action. Setting
        // a click listener makes a view clickable, so the permission check must come after the
        // listener to switch clicking back off for users who cannot edit.
        if(TaskStatus.fromCode(jobItem.jobStatus.toInt()) == TaskStatus.UNASSIGNED) {
            holder.tvAgentName.setOnClickListener {
                startAssignAgent(jobItem)
            }
            holder.tvAgentName.isClickable = PermissionRules.canEditTask(mContext)
            holder.tvAgentName.text = AppManager.replaceAgentTerms(mContext, mContext.getString(R.string.assign_agent),true, true)
        } else {
            // Removes any assign listener left by a previous unassigned row in this holder.
            holder.tvAgentName.setOnClickListener(null)
            holder.tvAgentName.text = jobItem.fleetName
        }
        // The badge uses the task-level status, which need not equal the first job's status used
        // above.
        holder.tvTaskStatus.setBackgroundResource(
            TaskStatus.fromCode(tasksItem.taskStatus.toInt()).colorResId
        )
        holder.tvTaskStatus.setText(
            TaskStatus.fromCode(tasksItem.taskStatus.toInt()).statusTextResId
        )

        // The feature type of the first job picks one of three layouts: appointment, field
        // workforce, or pickup and delivery.
        val feature_type = AppManager.getInstance().getFeatureType((tasksItem.jobs[0] as Job).jobType)
        // An appointment row shows the letter A and a single point, and shows its order id on the
        // delivery line only.
        if(feature_type == JobType.APPOINTMENT.id){
            Logger.log(ConsignmentListAdapter::class.simpleName, "ConsignmentTasksAdapter")
            holder.tvTaskType1.setText(R.string.char_a_caps)
            holder.tvTaskType2.visibility = View.GONE
            holder.ivBottomPoint.visibility = View.VISIBLE

            holder.tvPickupOrderIdLabel.visibility = View.GONE
            holder.tvPickupOrderId.visibility = View.GONE

            holder.tvDeliveryOrderIdLabel.visibility = View.VISIBLE
            holder.tvDeliveryOrderId.visibility = View.VISIBLE
            holder.tvDeliveryOrderId.text = jobItem.orderId
        }else if(feature_type == JobType.FIELD_WORKFORCE.id){
            holder.tvTaskType1.setText(R.string.char_f_caps)
            holder.tvTaskType2.visibility = View.GONE
            holder.ivBottomPoint.visibility = View.VISIBLE

            holder.tvPickupOrderIdLabel.visibility = View.GONE
            holder.tvPickupOrderId.visibility = View.GONE
            holder.tvDeliveryOrderIdLabel.visibility = View.GONE
            holder.tvDeliveryOrderId.visibility = View.GONE
        }else if(feature_type == JobType.PICKUP_AND_DELIVERY.id){
            // The two times decide the letter. If both are present, P is shown with the second
            // marker. If only time2 is present, D is shown with a single point. If only time1 is
            // present, P is shown with a single point. If both are empty, none of these branches
            // runs.
            if (!AppUtils.isNullOrEmpty(taskView.time1) && !AppUtils.isNullOrEmpty(taskView.time2)) {
                holder.tvTaskType1.setText(R.string.char_p_caps)
                holder.tvTaskType2.visibility = View.VISIBLE
                holder.ivBottomPoint.visibility = View.GONE
            } else if (AppUtils.isNullOrEmpty(taskView.time1) && !AppUtils.isNullOrEmpty(
                    taskView.time2
                )
            ) {
                holder.tvTaskType1.setText(R.string.char_d_caps)
                holder.tvTaskType2.visibility = View.GONE
                holder.ivBottomPoint.visibility = View.VISIBLE
            } else if (!AppUtils.isNullOrEmpty(taskView.time1) && AppUtils.isNullOrEmpty(taskView.time2)) {
                holder.tvTaskType1.setText(R.string.char_p_caps)
                holder.tvTaskType2.visibility = View.GONE
                holder.ivBottomPoint.visibility = View.VISIBLE
            }
            // All four order-id views are hidden first, and only the ones that have data are shown
            // again below.
            holder.tvPickupOrderIdLabel.visibility = View.GONE
            holder.tvPickupOrderId.visibility = View.GONE
            holder.tvDeliveryOrderIdLabel.visibility = View.GONE
            holder.tvDeliveryOrderId.visibility = View.GONE
            // job type 0 shows its order id as pickup, job type 1 as delivery
            if (jobItem.jobType == 0) {
                if (!AppUtils.isNullOrEmpty(jobItem.orderId)) {
                    holder.tvPickupOrderIdLabel.visibility = View.VISIBLE
                    holder.tvPickupOrderId.visibility = View.VISIBLE
                    holder.tvPickupOrderId.text = jobItem.orderId
                }
                // The last job's order id is shown only if there are at least two jobs, the last
                // is non-null, its jobType differs from the first job's, and its orderId is
                // non-empty. For jobs [type 0 "A1", type 1 "B2"], pickup shows A1 and delivery
                // shows B2. If the last job is also type 0, no delivery id is shown.
                if (tasksItem.jobs.size > 1 && tasksItem.jobs[tasksItem.jobs.size - 1] != null && jobItem.jobType != (tasksItem.jobs[tasksItem.jobs.size - 1] as Job).jobType && !AppUtils.isNullOrEmpty((tasksItem.jobs[tasksItem.jobs.size - 1] as Job).orderId)) {
                    holder.tvDeliveryOrderIdLabel.visibility = View.VISIBLE
                    holder.tvDeliveryOrderId.visibility = View.VISIBLE
                    holder.tvDeliveryOrderId.text = (tasksItem.jobs[tasksItem.jobs.size - 1] as Job).orderId
                }
            } else if (jobItem.jobType == 1) {
                if (!AppUtils.isNullOrEmpty(jobItem.orderId)) {
                    holder.tvDeliveryOrderIdLabel.visibility = View.VISIBLE
                    holder.tvDeliveryOrderId.visibility = View.VISIBLE
                    holder.tvDeliveryOrderId.text = jobItem.orderId
                }
                if (tasksItem.jobs.size > 1 && tasksItem.jobs[tasksItem.jobs.size - 1] != null && jobItem.jobType != (tasksItem.jobs[tasksItem.jobs.size - 1] as Job).jobType && !AppUtils.isNullOrEmpty((tasksItem.jobs[tasksItem.jobs.size - 1] as Job).orderId)) {
                    holder.tvPickupOrderIdLabel.visibility = View.VISIBLE
                    holder.tvPickupOrderId.visibility = View.VISIBLE
                    holder.tvPickupOrderId.text = (tasksItem.jobs[tasksItem.jobs.size - 1] as Job).orderId
                }
            }
        }

        // Progress is shown only for multi-job tasks. With 2 of 3 done, the text is "2/3 "
        // followed by the completed string.
        if (tasksItem.totalJobCount > 1) {
            holder.tvTaskNumber.visibility = View.VISIBLE
            val taskProcessText = tasksItem.completedJobCount.toString() + "/" + tasksItem.totalJobCount + " " + mContext.getString(R.string.completed)
            holder.tvTaskNumber.text = taskProcessText
        } else {
            holder.tvTaskNumber.visibility = View.GONE
        }
        //setting view values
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
        // A description needs both non-empty text and the matching part flag from taskView. The
        // text is unescaped first, then rendered as HTML only when it contains a tag, and
        // otherwise set as plain text.
        if (!AppUtils.isNullOrEmpty(tasksItem.description_1)&& taskView.isUpperPartExists) {
            holder.tvTaskDescription1.visibility = View.VISIBLE
            var description1 = tasksItem.description_1
            description1 = AppUtils.unescapeHtml(AppUtils.emptyIfNull(description1))
            if (AppUtils.containsHtmlTag(description1))
                holder.tvTaskDescription1.text = AppUtils.fromHtml(description1)
            else
                holder.tvTaskDescription1.text = description1
        } else {
            holder.tvTaskDescription1.visibility = View.GONE
        }
        if (!AppUtils.isNullOrEmpty(tasksItem.description_2)&& taskView.isLowerPartExists) {
            holder.tvTaskDescription2.visibility = View.VISIBLE
            var description2 = tasksItem.description_2
            description2 = AppUtils.unescapeHtml(AppUtils.emptyIfNull(description2))
            if (AppUtils.containsHtmlTag(description2))
                holder.tvTaskDescription2.text = AppUtils.fromHtml(description2)
            else
                holder.tvTaskDescription2.text = description2
        } else {
            holder.tvTaskDescription2.visibility = View.GONE
        }
        // The name line appears if either the customer name or the time is present. For example,
        // with no name and time1 "10:00", it shows with no_receipt passed as the default text.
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
        // The status text is colored by looking up its own display name through
        // TaskStatus.fromName.
        if (AppUtils.isNullOrEmpty(taskView.status1)) {
            holder.tvTaskStatus1.visibility = View.GONE
        } else {
            holder.tvTaskStatus1.visibility = View.VISIBLE
            holder.tvTaskStatus1.text = taskView.status1
            holder.tvTaskStatus1.setTextColor(
                ContextCompat.getColor(
                    mContext,
                    TaskStatus.fromName(taskView.status1).colorResId
                )
            )
        }
        if (AppUtils.isNullOrEmpty(taskView.status2)) {
            holder.tvTaskStatus2.visibility = View.GONE
        } else {
            holder.tvTaskStatus2.visibility = View.VISIBLE
            holder.tvTaskStatus2.text = taskView.status2
            holder.tvTaskStatus2.setTextColor(
                ContextCompat.getColor(
                    mContext,
                    TaskStatus.fromName(taskView.status2).colorResId
                )
            )
        }

        // The host activity decides whether the agent label and the checkbox appear. Hosts other
        // than these two get neither.
        if (mContext is ParcelTaskActivity) {
            // In the parcel host, the assign button flag alone decides visibility when it is set
            // or when no fleet is attached. With no flag and no fleet, the label is hidden.
            if (jobItem.isShowAssignButton || AppUtils.isNullOrEmpty(jobItem.fleetId)) {
                holder.tvAgentName.visibility =
                    if (jobItem.isShowAssignButton) View.VISIBLE else View.GONE
            } else {
                // An assigned agent's name is shown but cannot be clicked here.
                holder.tvAgentName.visibility = View.VISIBLE
                holder.tvAgentName.isClickable = false
            }
            holder.consignmentCB.visibility =
                if (jobItem.isShowCheckBox) View.VISIBLE else View.GONE
        } else if (mContext is ConsignmentTasksActivity) {
            holder.tvAgentName.visibility = View.GONE
            holder.consignmentCB.visibility =
                if (jobItem.isTaskAssignedOrUnassigned) View.VISIBLE else View.GONE
        } else {
            holder.tvAgentName.visibility = View.GONE
            holder.consignmentCB.visibility = View.GONE
        }
        // The old listener is detached and the box set from the host's selection before the new
        // listener is attached.
        holder.consignmentCB.setOnCheckedChangeListener(null)
        // The checkbox state comes from the host's selection, keyed by the task id as a string.
        // Hosts other than the two known ones always start unchecked.
        holder.consignmentCB.isChecked = when (mContext) {
            is ParcelTaskActivity -> mContext.isOrderSelected(tasksItem.taskId.toString() + "")
            is ConsignmentTasksActivity -> mContext.isOrderSelected(tasksItem.taskId.toString() + "")
            else -> false
        }
        // The listener reads the row's item from this tag when the box is toggled.
        holder.consignmentCB.tag = tasksItem
        // Each toggle reports the new state back to the host by task id. Other hosts ignore it.
        holder.consignmentCB.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            val item = buttonView.tag as TasksItem
            if (mContext is ParcelTaskActivity) {
                (mContext as ParcelTaskActivity).setOrderSelected(isChecked, item.taskId.toString() + "")
            } else if (mContext is ConsignmentTasksActivity) {
                (mContext as ConsignmentTasksActivity).setOrderSelected(isChecked, item.taskId.toString() + "")
            }
        }

    }

    /**
     * Opens task details for the tapped row's first job, returning early when
     * AppUtils.isMultipleClickAllowed reports false.
     */
    private fun onItemClicked(
        jobItem: Job
    ) {
        if (!AppUtils.isMultipleClickAllowed())
            return

        val bundle = Bundle()
        // The bundle carries the job id, the pickup and delivery relationship, and a
        // logistics_type. logistics_type is 1 in the parcel host and 2 in the consignment host,
        // and it is left out for any other host.
        bundle.putString("job_id", jobItem.jobId.toString())
        if (mContext is ParcelTaskActivity) {
            bundle.putInt("logistics_type", 1)
        }
        if (mContext is ConsignmentTasksActivity) {
            bundle.putInt("logistics_type", 2)
        }
        bundle.putString("pickup_delivery_relationship", jobItem.pickupDeliveryRelationship)
        val intent = Intent(mContext, TaskDetailsActivity::class.java)
        intent.putExtras(bundle)
        // Navigation goes through the activity reference with this bundle and request code 311.
        ActivityNavigator.navigate(mActivity, TaskDetailsActivity::class.java, 311, bundle)
    }

    /**
     * Launches agent assignment for an unassigned job. mContext must be a BaseActivity, because
     * both its gson and startActivityForResult are used.
     */
    private fun startAssignAgent(jobItem: Job) {
            val user = AppPreferences.getUserData(mContext)
            // Parsing an empty JSON object gives a fresh model whose fields are then filled in one
            // by one.
            val assignAgentModel = (mContext as BaseActivity).gson.fromJson("{}", AssignAgentModel::class.java)

            // Coordinates are copied only when both latitude and longitude are non-empty, so a
            // half-filled location is never sent.
            if(!AppUtils.isNullOrEmpty(jobItem.latitude) && !AppUtils.isNullOrEmpty(jobItem.longitude)) {
                assignAgentModel.lati = jobItem.latitude
                assignAgentModel.longi = jobItem.longitude
            }

            assignAgentModel.hasAutoAssign = false
            assignAgentModel.setGeoFence(jobItem.geofence)

            // A merchant is attached only when the merchant add-on is 1, the user is neither a
            // dispatcher nor a merchant, and the job is a merchant job. For example, a plain user
            // with the add-on on, looking at a merchant job, gets a Merchant built from the job's
            // userID with an empty second argument.
            if (user.data.merchantAddOn == 1) {
                if (user.data.isDispatcher == 0 && user.data.isMerchant == 0) {
                    if (jobItem.isMerchantJob) {
                        assignAgentModel.merchant = Merchant(jobItem.userID, "")
                    }
                }
            }

            // The filled model travels to the next screen as a JSON string under selectedData.
            val selectedData = Gson().toJson(assignAgentModel, AssignAgentModel::class.java)
            val assignAgentBundle = Bundle()
            assignAgentBundle.putString("selectedData", selectedData)
            assignAgentBundle.putString("job_id", jobItem.jobId.toString())
            assignAgentBundle.putString("pickup_delivery_relationship", jobItem.pickupDeliveryRelationship)
            // is_single_task is false and logistics_type is 2 here whichever host is showing the
            // list.
            assignAgentBundle.putBoolean("is_single_task", false)
            assignAgentBundle.putInt("job_status", jobItem.jobStatus)
            assignAgentBundle.putInt("job_team_id", jobItem.teamId)
            assignAgentBundle.putInt("logistics_type", 2)
            val intent = Intent(mContext, AssignAgentActivity::class.java)
            intent.putExtras(assignAgentBundle)
            (mContext as BaseActivity).startActivityForResult(intent, 312)

    }

    override fun getItemCount(): Int {
        return tasksItems.size
    }

    /**
     * Replaces the contents of the shared list in place and redraws every row. tasks must not be
     * null, or the !! throws.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setTasks(tasks: ArrayList<TasksItem>?) {
        tasksItems.clear()
        tasksItems.addAll(tasks!!)
        notifyDataSetChanged()
    }
}
