/*
 * Lists parcels in a RecyclerView, each row showing a pickup and a delivery address, and opens
 * ParcelTaskActivity for a tapped parcel. The Context passed in must be an Activity, because it is
 * cast once in the constructor and used to start the detail screen. When the host is
 * ParcelActivity, its selected date is forwarded with the parcel id. replaceParcels refills the
 * same list in place, so the adapter and whoever supplied the list keep sharing it.
 */
package com.lordato.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.operationsteam.manager.R;
import com.lordato.activities.ParcelActivity;
import com.lordato.activities.ParcelTaskActivity;
import com.lordato.models.parcel.Datum;
import com.lordato.utils.ActivityNavigator;
import com.lordato.utils.AppUtils;

import java.util.ArrayList;

public class ParcelListAdapter extends RecyclerView.Adapter<ParcelListAdapter.ParcelViewHolder> {

    private Context mContext;
    private Activity mActivity;
    /**
     * This is the list passed to the constructor; replaceParcels mutates it rather than replacing
     * the reference.
     */
    private ArrayList<Datum> parcelList;

    public ParcelListAdapter(Context context, ArrayList<Datum> parcelList) {
        this.mContext = context;
        // Casting here makes a non-Activity Context fail at construction with ClassCastException,
        // not later on the first tap.
        this.mActivity = (Activity) context;
        this.parcelList = parcelList;
    }


    @Override
    public int getItemCount() {
        return parcelList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ParcelViewHolder holder, int position) {
        // The parcel is read by the holder's adapter position and kept in a final local, so the
        // click listener opens the parcel that was bound, not one looked up later.
        final int adapterPosition = holder.getAdapterPosition();
        Datum datum = parcelList.get(adapterPosition);
        // The listener is set again on every bind, so a recycled holder always opens its current
        // parcel.
        holder.rlTaskPointParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when AppUtils.isMultipleClickAllowed is false, so a rejected tap
                // starts nothing.
                if (!AppUtils.isMultipleClickAllowed()) {
                    return;
                }
                Bundle bundle = new Bundle();
                // The date is added only when hosted by ParcelActivity; from any other host the
                // bundle carries just parcel_id.
                if (mContext instanceof ParcelActivity) {
                    bundle.putSerializable("date", ((ParcelActivity) mContext).selectedDate);
                }
                bundle.putString("parcel_id", String.valueOf(datum.getParcelId()));
                Intent intent = new Intent(mContext, ParcelTaskActivity.class);
                intent.putExtras(bundle);
                // The bundle and request code 311 go to ActivityNavigator.
                ActivityNavigator.startActivityForResult(mActivity, ParcelTaskActivity.class, 311, bundle);
            }
        });
        // These settings are the same for every parcel: the status stays INVISIBLE so it keeps its
        // space, the first label shows the P character, and the bottom point marker is removed
        // from layout.
        holder.tvTaskStatus.setVisibility(View.INVISIBLE);
        holder.tvTaskType1.setText(R.string.char_p_caps);
        holder.tvTaskType2.setVisibility(View.VISIBLE);
        holder.ivBottomPoint.setVisibility(View.GONE);

        // Each address row is hidden when its text is null or empty. Both branches set visibility
        // because a recycled holder may have been hidden by an earlier parcel.
        if (AppUtils.isNullOrEmpty(datum.getJobPickupAddress()))
            holder.tvTaskAddress1.setVisibility(View.GONE);
        else {
            holder.tvTaskAddress1.setVisibility(View.VISIBLE);
            holder.tvTaskAddress1.setText(datum.getJobPickupAddress());
        }
        // The delivery address follows the same rule: hidden when null or empty, otherwise shown
        // with its text.
        if (AppUtils.isNullOrEmpty(datum.getJobDeliveryAddress()))
            holder.tvTaskAddress2.setVisibility(View.GONE);
        else {
            holder.tvTaskAddress2.setVisibility(View.VISIBLE);
            holder.tvTaskAddress2.setText(datum.getJobDeliveryAddress());
        }
    }

    @NonNull
    @Override
    public ParcelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_parcel_list, parent, false);
        return new ParcelViewHolder(view);
    }

    /**
     * Clears and refills the existing list, then redraws every row. If taskList is that same list
     * object, clear() empties it before addAll, leaving no rows.
     */
    public void replaceParcels(ArrayList<Datum> taskList) {
        this.parcelList.clear();
        this.parcelList.addAll(taskList);
        notifyDataSetChanged();
    }

    /**
     * Looks up every view of adapter_parcel_list once per holder. onBindViewHolder uses the parent
     * layout, the status, both type labels, both addresses and the bottom point.
     */
    public final class ParcelViewHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView ivAgentImage;
        private AppCompatImageView ivAgentStatus;
        private AppCompatTextView tvAgentName;
        private AppCompatTextView tvTaskType1;
        private AppCompatTextView tvTaskTime1;
        private AppCompatTextView tvTaskType2;
        private AppCompatTextView tvTaskTime2;
        private AppCompatTextView tvTaskStatus;
        private AppCompatTextView tvTaskAddress1;
        private AppCompatTextView tvTaskAddress2;
        private AppCompatTextView tvTaskStatus1;
        private AppCompatTextView tvTaskStatus2;
        private AppCompatTextView tvTaskNumber;
        private RelativeLayout rlAssignAgent;
        private AppCompatTextView tvTaskName1;
        private AppCompatTextView tvTaskName2;
        private AppCompatImageView ivBottomPoint;
        private RelativeLayout rlDivider;
        private RelativeLayout rlTaskPointParent;
        private AppCompatTextView tvTaskDescription1;
        private AppCompatTextView tvTaskDescription2;
        private AppCompatCheckBox consignmentCB;
        private View viewForCB;

        private ParcelViewHolder(View itemView) {
            super(itemView);
            ivAgentImage = (AppCompatImageView) itemView.findViewById(R.id.single_task_iv_agent_assign);
            ivAgentStatus = (AppCompatImageView)itemView.findViewById(R.id.single_task_iv_agent_status);
            tvAgentName = (AppCompatTextView) itemView.findViewById(R.id.single_task_tv_agent_name);
            tvTaskType1 = (AppCompatTextView) itemView.findViewById(R.id.single_task_tv_task_type_1);
            tvTaskType2 = (AppCompatTextView) itemView.findViewById(R.id.single_task_tv_task_type_2);
            tvTaskTime1 = (AppCompatTextView) itemView.findViewById(R.id.single_task_tv_task_time_1);
            tvTaskTime2 = (AppCompatTextView) itemView.findViewById(R.id.single_task_tv_task_time_2);
            tvTaskStatus = (AppCompatTextView) itemView.findViewById(R.id.task_details_tv_status);
            tvTaskAddress1 = (AppCompatTextView) itemView.findViewById(R.id.single_task_tv_task_address_1);
            tvTaskAddress2 = (AppCompatTextView) itemView.findViewById(R.id.single_task_tv_task_address_2);
            tvTaskStatus1 = (AppCompatTextView) itemView.findViewById(R.id.single_task_tv_task_status_1);
            tvTaskStatus2 = (AppCompatTextView) itemView.findViewById(R.id.single_task_tv_task_status_2);
            tvTaskNumber = (AppCompatTextView) itemView.findViewById(R.id.task_details_tv_task_number);
            rlAssignAgent = (RelativeLayout) itemView.findViewById(R.id.single_task_rl_assign_agent);
            tvTaskName1 = (AppCompatTextView) itemView.findViewById(R.id.single_task_tv_task_name_1);
            tvTaskName2 = (AppCompatTextView) itemView.findViewById(R.id.single_task_tv_task_name_2);
            ivBottomPoint = (AppCompatImageView) itemView.findViewById(R.id.ivBottomPoint);
            rlDivider = (RelativeLayout) itemView.findViewById(R.id.rlDivider);
            rlTaskPointParent = (RelativeLayout) itemView.findViewById(R.id.rlTaskPointParent);
            tvTaskDescription1 = (AppCompatTextView) itemView.findViewById(R.id.single_task_tv_task_description_1);
            tvTaskDescription2 = (AppCompatTextView) itemView.findViewById(R.id.single_task_tv_task_description_2);
            consignmentCB = (AppCompatCheckBox) itemView.findViewById(R.id.consignmentCB);
            viewForCB = (View) itemView.findViewById(R.id.viewForCB);

            rlAssignAgent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

}
