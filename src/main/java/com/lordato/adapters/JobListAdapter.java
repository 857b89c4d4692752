/*
 * Lists jobs by id with a one-letter type badge and an optional check mark on the selected row,
 * and forwards taps to a JobCallback. The selected index comes from the constructor or
 * setSelectedPosition and is compared with each bound position. When the selector is turned off,
 * the check icon is hidden entirely.
 */
package com.lordato.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.operationsteam.manager.R;
import com.lordato.callbacks.JobCallback;
import com.lordato.models.agentdetails.Job;

import java.util.ArrayList;

public class JobListAdapter extends RecyclerView.Adapter<JobListAdapter.JobViewHolder> {
    private ArrayList<Job> mArrayItems;
    private JobCallback mListItemClickListener;
    private boolean mIsSelectorRequired;
    /**
     * onBindViewHolder compares this index with each row; a value outside the list, such as -1,
     * leaves every row unchecked.
     */
    private int mSelectedPos;
    private Context mContext;

    public JobListAdapter(Context mContext, JobCallback listItemClickListener,
                          ArrayList<Job> arrayItems, boolean isSelectorRequired, int selectedPos) {
        this.mContext = mContext;
        this.mListItemClickListener = listItemClickListener;
        this.mArrayItems = arrayItems;
        this.mIsSelectorRequired = isSelectorRequired;
        this.mSelectedPos = selectedPos;
    }


    @Override
    public int getItemCount() {
        return mArrayItems.size();
    }

    @Override
    public void onBindViewHolder(JobViewHolder holder, final int position) {

        holder.ivSelected.setVisibility(mIsSelectorRequired ? View.VISIBLE : View.GONE);
        holder.tvItemName.setText(String.valueOf(mArrayItems.get(position).getJobId()));
        holder.ivSelected.setImageDrawable(ContextCompat.getDrawable(mContext,
                mSelectedPos == position ? R.drawable.ic_icon_filter_check : R.drawable.ic_icon_filter_uncheck));
        // Hides the divider under the last row only; for example, with 4 jobs, only position 3 has
        // no separator.
        holder.vSeparator.setVisibility(position == mArrayItems.size() - 1 ? View.GONE : View.VISIBLE);
        int type = mArrayItems.get(position).getJobType();
        // Types 0 to 3 each map to a single-letter string. Any other type leaves tvItemNumber
        // unchanged, so a recycled row keeps the letter it last showed.
        switch (type) {
            case 0:
                holder.tvItemNumber.setText(R.string.char_p_caps);
                break;
            case 1:
                holder.tvItemNumber.setText(R.string.char_d_caps);
                break;
            case 2:
                holder.tvItemNumber.setText(R.string.char_f_caps);
                break;
            case 3:
                holder.tvItemNumber.setText(R.string.char_a_caps);
                break;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes both the bound position and the job at that position in the current list.
                mListItemClickListener.onJobSelected(position, mArrayItems.get(position));
            }
        });
    }

    @Override
    public JobViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(mContext).
                inflate(R.layout.item_dialog_job_list_with_buttons, parent, false);
        return new JobViewHolder(mView);
    }

    /**
     * Only updates the field read at bind time, so rows already on screen keep their icon until
     * they are rebound.
     */
    public void setSelectedPosition(int pos) {
        mSelectedPos = pos;
    }

    public class JobViewHolder extends RecyclerView.ViewHolder {
        private TextView tvItemName, tvItemNumber;
        private ImageView ivSelected;
        private View vSeparator;

        JobViewHolder(View view) {
            super(view);
            tvItemName = view.findViewById(R.id.dialog_list_button_tv_name);
            ivSelected = view.findViewById(R.id.dialog_list_button_iv_selected);
            tvItemNumber = view.findViewById(R.id.dialog_list_button_tv_number);
            vSeparator = view.findViewById(R.id.vSeparator);
        }
    }
}
