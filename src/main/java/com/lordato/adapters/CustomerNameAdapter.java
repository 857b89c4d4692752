/*
 * Lists customers by name and number in a RecyclerView and reports the tapped customer back to one
 * of two screens. A tap calls selectCustomer on whichever activity reference is non-null, and the
 * add-task screen takes precedence. updateFilterList swaps in a new list and redraws every row;
 * this is how a filtered result reaches the view.
 */
package com.lordato.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.operationsteam.manager.R;
import com.lordato.activities.AddTaskPointActivity;
import com.lordato.activities.EditTaskActivity;
import com.lordato.models.CustomerDetails;

import java.util.ArrayList;

/**
 * Recycler view adapter to show list of clients
 */
public class CustomerNameAdapter extends RecyclerView.Adapter<CustomerNameAdapter.CustomerViewHolder> {
    /**
     * The constructor and updateFilterList each replace this list as a whole. If it is null,
     * getItemCount reports zero rows.
     */
    private ArrayList<CustomerDetails> mFilterArrayList = new ArrayList<>();
    private Context mContext;
    /**
     * At least one of these two references must be non-null; if both are null, a tap throws a
     * NullPointerException on mEditTaskActivity.
     */
    private AddTaskPointActivity mAddTaskPointActivity;
    private EditTaskActivity mEditTaskActivity;

    public CustomerNameAdapter(Context mContext, ArrayList<CustomerDetails> filterArrayList,
                               AddTaskPointActivity addTaskPointActivity,
                               EditTaskActivity mEditTaskActivity) {
        this.mFilterArrayList = filterArrayList;
        this.mContext = mContext;
        this.mAddTaskPointActivity = addTaskPointActivity;
        this.mEditTaskActivity = mEditTaskActivity;
    }

    @Override
    public int getItemCount() {
        return mFilterArrayList == null ? 0 : mFilterArrayList.size();
    }


    @Override
    public void onBindViewHolder(CustomerViewHolder holder, final int position) {
        int pos = holder.getAdapterPosition();
        holder.tvName.setText(mFilterArrayList.get(pos).getName());
        holder.tvMobile.setText(mFilterArrayList.get(pos).getNumber());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add-task screen wins when both references are set. The customer comes from
                // the list current at tap time, at the position captured when the row was bound.
                if (mAddTaskPointActivity != null)
                    mAddTaskPointActivity.selectCustomer(mFilterArrayList.get(position));
                else
                    mEditTaskActivity.selectCustomer(mFilterArrayList.get(position));
            }
        });

    }

    @Override
    public CustomerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = inflater.inflate(R.layout.item_client_name_spinner, parent, false);
        return new CustomerViewHolder(mView);
    }

    /**
     * Keeps the caller's list reference rather than copying it, then notifyDataSetChanged rebinds
     * every visible row.
     */
    public void updateFilterList(ArrayList<CustomerDetails> filterList) {
        mFilterArrayList = filterList;
        notifyDataSetChanged();
    }


    public final class CustomerViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvMobile;

        private CustomerViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            tvName = itemLayoutView.findViewById(R.id.item_tv_customer_name);
            tvMobile = itemLayoutView.findViewById(R.id.item_tv_customer_number);
        }
    }
}
