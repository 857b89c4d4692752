/*
 * Lists the pickup, delivery or appointment points of a task being created, one row per
 * AddTaskPointsModel. The row label and the date text depend on layoutType, compared with JobType
 * ids. Tapping the delete icon removes a point after a confirmation dialog. Tapping the row sends
 * the point as JSON to AddTaskPointActivity under request code 304. Both click paths cast the
 * Context to CreateTaskActivity, so the adapter must live in that activity; updateTaskPoints swaps
 * the list and every setting together and redraws.
 */
package com.lordato.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.operationsteam.manager.R;
import com.lordato.activities.AddTaskPointActivity;
import com.lordato.activities.CreateTaskActivity;
import com.lordato.enums.JobType;
import com.lordato.models.AddTaskPointsModel;
import com.lordato.session.AppPreferences;
import com.lordato.utils.DateUtils;
import com.lordato.common.dialog.ConfirmDialog;

import java.util.List;

public class TaskPointAdapter extends RecyclerView.Adapter<TaskPointAdapter.TaskPointViewHolder> {

    private List<AddTaskPointsModel> mTaskPointsList;
    private Context mContext;
    private int layoutType;
    /**
     * The constructor always overwrites this default; true makes labels use the P character, false
     * the D character.
     */
    private boolean mIsPickup = true;
    private String mApiData;

    public TaskPointAdapter(Context mContext, List<AddTaskPointsModel> mTaskPointsList, boolean mIsPickup, int layoutType, String apiData) {
        super();
        this.mContext = mContext;
        this.mTaskPointsList = mTaskPointsList;
        this.mIsPickup = mIsPickup;
        this.layoutType = layoutType;
        this.mApiData = apiData;
    }

    @NonNull
    @Override
    public TaskPointViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_task_point, parent, false);
        return new TaskPointViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TaskPointViewHolder holder, final int position) {
        // The holder position at bind time is captured for both click listeners. Every change goes
        // through notifyDataSetChanged, which rebinds all rows, so the captured value is refreshed
        // after each change.
        final int adapterPosition = holder.getAdapterPosition();

        if (layoutType == JobType.PICKUP_AND_DELIVERY.id) {
            holder.tvTaskPointName.setVisibility(View.VISIBLE);
            // The label adds a 1-based index only when there are several points. With three
            // pickups the second row reads "P2"; a single delivery reads just "D".
            holder.tvTaskPointName.setText(mIsPickup ? mContext.getString(R.string.char_p_caps) + (getItemCount() > 1 ? (holder.getAdapterPosition() + 1) + "" : "") : mContext.getString(R.string.char_d_caps) + (getItemCount() > 1 ? (holder.getAdapterPosition() + 1) + "" : ""));
            // start_time is parsed and reformatted with the user's saved date-time format and
            // locale.
            holder.tvTaskPointDateTime.setText(DateUtils.getInstance().formatDateWithLocale(DateUtils.getInstance().parseDate(mContext, mTaskPointsList.get(adapterPosition).getStart_time()), AppPreferences.getDateTimeFormat(mContext), AppPreferences.getLocale(mContext)));
        } else if (layoutType == JobType.APPOINTMENT.id || layoutType == JobType.FIELD_WORKFORCE.id) {
            // For appointment and field workforce the label is hidden, though its text is still
            // set to F or A with the same numbering. The date line shows start and end joined by "
            // - ".
            holder.tvTaskPointName.setVisibility(View.GONE);
            holder.tvTaskPointName.setText(layoutType == JobType.FIELD_WORKFORCE.id ? mContext.getString(R.string.char_f_caps) + (getItemCount() > 1 ? (holder.getAdapterPosition() + 1) + "" : "") : mContext.getString(R.string.char_a_caps) + (getItemCount() > 1 ? (holder.getAdapterPosition() + 1) + "" : ""));
            holder.tvTaskPointDateTime.setText(DateUtils.getInstance().formatDateWithLocale(DateUtils.getInstance().parseDate(mContext, mTaskPointsList.get(adapterPosition).getStart_time()), AppPreferences.getDateTimeFormat(mContext), AppPreferences.getLocale(mContext)) + " - " +
                    DateUtils.getInstance().formatDateWithLocale(DateUtils.getInstance().parseDate(mContext, mTaskPointsList.get(adapterPosition).getEnd_time()), AppPreferences.getDateTimeFormat(mContext), AppPreferences.getLocale(mContext)));
        }
        // The address is set for every layout type. For a layout type matching none of the
        // branches, the label and date keep whatever a recycled holder last showed.
        holder.tvTaskPointAdress.setText(mTaskPointsList.get(adapterPosition).getAddress());
        holder.ivDeleteTaskPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String confirmDialogText = mContext.getString(R.string.sure_to_delete_add_task_point);
                // Building the dialog casts to CreateTaskActivity without a check, so another host
                // fails here.
                ConfirmDialog.ConfirmDialogBuilder confirmDialogBuilder = new ConfirmDialog.ConfirmDialogBuilder((CreateTaskActivity) mContext);
                confirmDialogBuilder.setMessage(confirmDialogText);
                confirmDialogBuilder.setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        // Removes the point at the index captured at bind time, redraws every row,
                        // then lets the activity update its add-point buttons.
                        mTaskPointsList.remove(adapterPosition);
                        notifyDataSetChanged();
                        if (mContext instanceof CreateTaskActivity) {
                            ((CreateTaskActivity) mContext).updateAddPointButtons();
                        }
                    }

                    @Override
                    public void onCancel() {
                        // do nothing on cancel
                    }
                });
                ConfirmDialog dialog = confirmDialogBuilder.build();
                dialog.show();
            }
        });

        // A row tap opens AddTaskPointActivity to edit the point, with request code 304 so
        // CreateTaskActivity can match the result.
        holder.rlTaskPointParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddTaskPointsModel taskPointValue = mTaskPointsList.get(adapterPosition);
                // The point travels as a Gson JSON string. The other extras carry its index, the
                // pickup flag, the layout type, both point lists and the stored API data, so the
                // editor has the whole task.
                String json = new Gson().toJson(taskPointValue, AddTaskPointsModel.class);
                Intent intent = new Intent(mContext, AddTaskPointActivity.class);
                intent.putExtra("is_pickup_point", mIsPickup);
                intent.putExtra("task_point_detail", json);
                intent.putExtra("task_point_position", adapterPosition);
                intent.putExtra("layout_type", layoutType);
                intent.putParcelableArrayListExtra("pickup_arraylist", ((CreateTaskActivity) mContext).getPickupPointsArrayList());
                intent.putParcelableArrayListExtra("deliver_arraylist", ((CreateTaskActivity) mContext).getDeliverPointsArrayList());
                intent.putExtra("data", mApiData);
                intent.putExtras(new Bundle());
                ((CreateTaskActivity) mContext).startActivityForResult(intent, 304);

            }
        });
    }

    @Override
    public int getItemCount() {
        return mTaskPointsList.size();
    }

    /**
     * Finds the row's parent layout, label, date, address and delete icon once per holder.
     */
    public class TaskPointViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTaskPointName;
        private TextView tvTaskPointDateTime;
        private TextView tvTaskPointAdress;
        private RelativeLayout rlTaskPointParent;
        private ImageView ivDeleteTaskPoint;


        TaskPointViewHolder(View itemView) {
            super(itemView);
            rlTaskPointParent = (RelativeLayout) itemView.findViewById(R.id.rlTaskPointParent);
            tvTaskPointName = (TextView) itemView.findViewById(R.id.tvTaskPointName);
            tvTaskPointDateTime = (TextView) itemView.findViewById(R.id.tvTaskPointDateTime);
            tvTaskPointAdress = (TextView) itemView.findViewById(R.id.tvTaskPointAdress);
            ivDeleteTaskPoint = (ImageView) itemView.findViewById(R.id.ivDeleteTaskPoint);
        }
    }


    /**
     * Replaces the list reference along with the pickup flag, layout type and API data before
     * redrawing, so labels and click extras use the new values together.
     */
    public void updateTaskPoints(List<AddTaskPointsModel> mTaskPointsList, boolean mIsPickup, int layoutType, String apiData) {
        this.mTaskPointsList = mTaskPointsList;
        this.mIsPickup = mIsPickup;
        this.layoutType = layoutType;
        this.mApiData = apiData;
        notifyDataSetChanged();
    }

}
