/*
 * Lists an agent's or customer's jobs as cards showing status, a job type letter, time, address,
 * recipient name and description. Rows are rendered only when the task type string is
 * "agent_tasks"; for any other value getItemCount returns 0, so nothing is bound. bindJobData
 * fills a row from one Job and chooses the address and time fields by job type. Tapping a card
 * opens TaskDetailsActivity for that job through startActivityForResult on the context passed in,
 * which must be an AgentDetailsActivity or a CustomerDetailsActivity.
 */
package com.lordato.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.operationsteam.manager.R;
import com.lordato.activities.AgentDetailsActivity;
import com.lordato.activities.CustomerDetailsActivity;
import com.lordato.activities.TaskDetailsActivity;
import com.lordato.enums.TaskStatus;
import com.lordato.models.agentdetails.Job;
import com.lordato.session.AppPreferences;
import com.lordato.utils.AppUtils;
import com.lordato.utils.DateUtils;
import com.lordato.utils.TypefaceManager;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AgentJobsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be an Activity: the click handler casts it to read its intent and to start the details
     * screen.
     */
    private Context mContext;
    private List<Job> agentTaskArrayList;
    /**
     * Selects both the row count and the binder; only "agent_tasks" is handled.
     */
    private String mTaskType;
    /**
     * Read once from AppPreferences in the constructor and reused for every time formatted in
     * bindJobData, so an existing adapter does not pick up a later locale change.
     */
    private Locale mLocale;


    public AgentJobsAdapter(Context mContext, String taskType_, List<Job> agentTaskArrayList) {
        this.mContext = mContext;
        this.mTaskType = taskType_;
        this.agentTaskArrayList = agentTaskArrayList;
        this.mLocale = AppPreferences.getLocale(this.mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_agents_tasks_revamp, parent, false);
        return new JobViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int adapterPos = holder.getAdapterPosition();

        JobViewHolder jobViewHolder = (JobViewHolder) holder;

        // Typefaces and text colours are applied again on every bind, so recycled holders start
        // from the same styling whatever they showed before.
        TypefaceManager.applyToTextViews(mContext, 0, jobViewHolder.tvAgentName, jobViewHolder.tvTaskStatus);
        TypefaceManager.applyToTextViews(mContext, 2, jobViewHolder.tvClientName);
        TypefaceManager.applyToTextViews(mContext, 3, jobViewHolder.tvClientAddress);
        TypefaceManager.applyToTextViews(mContext, 2, jobViewHolder.tvTaskTime, jobViewHolder.tvTaskType);

        jobViewHolder.tvTaskStatus.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        jobViewHolder.tvClientAddress.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        jobViewHolder.tvClientName.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        jobViewHolder.tvTaskTime.setTextColor(ContextCompat.getColor(mContext, R.color.black));

        // With any other task type nothing is bound, which agrees with getItemCount returning 0 so
        // that bind is never reached.
        switch (mTaskType) {
            case "agent_tasks":
                bindJobData(jobViewHolder, agentTaskArrayList.get(adapterPos), adapterPos);
                break;
        }
    }

    @Override
    public int getItemCount() {
        switch (mTaskType) {
            case "agent_tasks":
                return agentTaskArrayList.size();

            default:
                return 0;
        }
    }

    private void bindJobData(final JobViewHolder jobViewHolder, Job job, int pos) {
        // TaskStatus.fromCode maps the numeric job status to a string resource, shown upper-cased,
        // and getColorByCode gives the pill background colour for the same code.
        jobViewHolder.tvTaskStatus.setText(mContext.getResources().getString(TaskStatus.fromCode(job.getJobStatus().intValue()).statusTextResId).toUpperCase());
        jobViewHolder.tvTaskStatus.setBackground(AppUtils.createRoundedBackground(TaskStatus.getColorByCode(job.getJobStatus()), mContext));

        // The agent name row is hidden when the job has no fleet name and made visible otherwise,
        // so a recycled row does not stay hidden.
        if (AppUtils.isNullOrEmpty(job.getFleetName())) {
            jobViewHolder.tvAgentName.setVisibility(View.GONE);
        } else {
            jobViewHolder.tvAgentName.setVisibility(View.VISIBLE);
            jobViewHolder.tvAgentName.setText(job.getFleetName());
        }

        // Job type decides the letter, the time and the address. Type 0 uses char_p_caps with the
        // pickup time and pickup address; type 1 uses char_d_caps with the delivery time and job
        // address; types 2 and 3 use char_f_caps or char_a_caps with a pickup-to-delivery range
        // and the job address. Any other type leaves these views as they were last bound.
        switch (job.getJobType()) {
            case 0:
                jobViewHolder.tvTaskType.setVisibility(View.VISIBLE);
                jobViewHolder.tvTaskType.setText(mContext.getString(R.string.char_p_caps));
                Date pickupTime = DateUtils.getInstance().parseDate(mContext, job.getJobPickupDatetime());
                jobViewHolder.tvTaskTime.setText(AppUtils.formatDateTimeWithSettings(mContext, mLocale, pickupTime));
                jobViewHolder.tvClientAddress.setText(job.getJobPickupAddress());
                break;

            case 1:
                jobViewHolder.tvTaskType.setVisibility(View.VISIBLE);
                jobViewHolder.tvTaskType.setText(mContext.getString(R.string.char_d_caps));
                Date deliveryTime = DateUtils.getInstance().parseDate(mContext, job.getJobDeliveryDatetime());
                jobViewHolder.tvTaskTime.setText(AppUtils.formatDateTimeWithSettings(mContext, mLocale, deliveryTime));
                jobViewHolder.tvClientAddress.setText(job.getJobAddress());
                break;

            case 2:
            case 3:
                jobViewHolder.tvTaskType.setText(job.getJobType() == 2 ? R.string.char_f_caps : R.string.char_a_caps);
                Date pickupTimeFD = DateUtils.getInstance().parseDate(mContext, job.getJobPickupDatetime());
                Date deliveryTimeFD = DateUtils.getInstance().parseDate(mContext, job.getJobDeliveryDatetime());
                // Example: a pickup formatted as X and a delivery formatted as Y give "X - Y",
                // both formatted with the same locale and settings.
                String time = AppUtils.formatDateTimeWithSettings(mContext, mLocale, pickupTimeFD) +
                        " - " + AppUtils.formatDateTimeWithSettings(mContext, mLocale, deliveryTimeFD);
                jobViewHolder.tvTaskTime.setText(time);
                jobViewHolder.tvClientAddress.setText(job.getJobAddress());
                break;
        }

        // Falls back to the no_recipient string when the pickup name is null or empty.
        if (AppUtils.isNullOrEmpty(job.getJobPickupName())) {
            jobViewHolder.tvClientName.setText(mContext.getString(R.string.no_recipient));
        } else {
            jobViewHolder.tvClientName.setText(job.getJobPickupName());
        }

        // A description made only of whitespace trims to empty and hides the row.
        if (job.getJobDescription() == null || job.getJobDescription().trim().isEmpty()) {
            jobViewHolder.tvDescription.setVisibility(View.GONE);
        } else {
            jobViewHolder.tvDescription.setVisibility(View.VISIBLE);
            jobViewHolder.tvDescription.setText(job.getJobDescription());
        }

    }

    /**
     * Holds one job card's views; the whole card container is the click target, and the holder is
     * its own listener.
     */
    private final class JobViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ConstraintLayout clContainerMain;

        private TextView tvAgentName;
        private TextView tvTaskType;
        private TextView tvTaskStatus;
        private TextView tvTaskTime;
        private TextView tvClientName;
        private TextView tvClientAddress;
        private TextView tvDescription;

        private JobViewHolder(View view) {
            super(view);
            clContainerMain = view.findViewById(R.id.constraint_body);
            tvAgentName = view.findViewById(R.id.single_task_tv_agent_name);
            tvTaskTime = view.findViewById(R.id.single_task_tv_task_time);
            tvClientName = view.findViewById(R.id.single_task_tv_client_name);
            tvClientAddress = view.findViewById(R.id.single_task_tv_address);
            tvTaskStatus = view.findViewById(R.id.single_task_tv_task_status);
            tvTaskType = view.findViewById(R.id.single_task_tv_task_type_1);
            tvDescription = view.findViewById(R.id.single_task_tv_description);

            clContainerMain.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Does nothing when AppUtils.isMultipleClickAllowed returns false, or when the row is
            // no longer in the adapter.
            if (!AppUtils.isMultipleClickAllowed()) return;
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            Bundle bundle = new Bundle();
            // Reads the job at the click-time position, not the bind-time one, so the opened job
            // matches the card even after the list has changed.
            Integer jobId = agentTaskArrayList.get(getAdapterPosition()).getJobId();
            String pickUpDeliveryRelation = agentTaskArrayList.get(getAdapterPosition()).getPickupDeliveryRelationship();
            // The job id is passed as a string, so 42 becomes "42" and a null id becomes "null"
            // through String.valueOf.
            bundle.putString("job_id", String.valueOf(jobId));
            bundle.putString("pickup_delivery_relationship", pickUpDeliveryRelation);
            // Forwards the host's own disable_edit_task extra, defaulting to false, so the details
            // screen inherits the host's edit restriction.
            bundle.putBoolean("disable_edit_task", ((Activity) mContext).getIntent().getBooleanExtra("disable_edit_task", false));
            // Both branches launch the same intent and differ only in which host type receives the
            // result; any host that is not an AgentDetailsActivity is cast to
            // CustomerDetailsActivity.
            if (mContext instanceof AgentDetailsActivity) {
                Intent intent = new Intent(mContext, TaskDetailsActivity.class);
                intent.putExtras(bundle);
                ((AgentDetailsActivity) mContext).startActivityForResult(intent, 311);
            } else {
                Intent intent = new Intent(mContext, TaskDetailsActivity.class);
                intent.putExtras(bundle);
                ((CustomerDetailsActivity) mContext).startActivityForResult(intent, 311);
            }
        }

    }

}
