/*
 * Lists notifications in a RecyclerView with the notification text as title and its creation time
 * below. Tapping a row passes that notification's job id to TaskDetailsActivity through
 * ActivityNavigator, so rows act as shortcuts to the related task.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.operationsteam.manager.R;
import com.lordato.activities.NotificationsActivity;
import com.lordato.activities.TaskDetailsActivity;
import com.lordato.models.notification.Notification;
import com.lordato.utils.ActivityNavigator;
import com.lordato.utils.TypefaceManager;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {


    private List<Notification> mData;
    private Activity mActivity;


    public NotificationAdapter(Activity activity, List<Notification> mValues) {
        this.mActivity = activity;
        this.mData = mValues;
    }


    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // The inflater comes from the activity's system service rather than the parent's context.
        LayoutInflater inflater = (LayoutInflater)
                mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.notification_item, parent, false);
        return new NotificationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final NotificationAdapter.NotificationViewHolder holder, int position) {
        Notification notification = mData.get(position);
        holder.tvUpdate.setText(notification.getNotificationText());
        holder.tvUpdateDescription.setText(notification.getCreationDatetime());

        // The title and the timestamp get typeface indices 0 and 3 from TypefaceManager; these are
        // reapplied on every bind because holders are recycled.
        TypefaceManager.applyToTextViews(mActivity, 0, holder.tvUpdate);
        TypefaceManager.applyToTextViews(mActivity, 3, holder.tvUpdateDescription);

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        private TextView tvUpdate;
        private TextView tvUpdateDescription;
        private RelativeLayout rlNotificationItem;

        NotificationViewHolder(View view) {
            super(view);

            tvUpdate = (TextView) view.findViewById(R.id.tvUpdate);
            tvUpdateDescription = (TextView) view.findViewById(R.id.tvUpdateDescription);
            rlNotificationItem = (RelativeLayout) view.findViewById(R.id.rlNotification);
            rlNotificationItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The row may be in the middle of removal or a data reset; without this check
            // mData.get would be called with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            Bundle bundle = new Bundle();
            // The job id is stored as a string, and "from" carries this activity's class name.
            bundle.putString("job_id", String.valueOf(mData.get(getAdapterPosition()).getJobId()));
            bundle.putString("from", NotificationsActivity.class.getName());
            Intent intent = new Intent(mActivity, TaskDetailsActivity.class);
            intent.putExtras(bundle);
            // The bundle and request code 311 are passed to ActivityNavigator, which starts
            // TaskDetailsActivity.
            ActivityNavigator.startActivityForResult(mActivity, TaskDetailsActivity.class, 311, bundle);
        }
    }
}
