/*
 * Renders a task's history as a timeline of entries, each with time, date, address, text and an
 * optional attachment link. Tapping those parts opens a map, an image or a file. Times are
 * converted with the timezone value and locale captured at construction. hasAttachment and
 * openAttachment both switch on the entry type; for custom-field entries they parse the JSON
 * description into a Description to read its data type and file. The last row drops the progress
 * line, and for a Timezone entry it shows only the timezone text.
 */
package com.lordato.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.operationsteam.manager.R;
import com.lordato.activities.MapViewActivity;
import com.lordato.activities.TaskDetailsActivity;
import com.lordato.models.UserLayoutFields.Description;
import com.lordato.models.taskProfile.TaskHistoryItem;
import com.lordato.session.AppPreferences;
import com.lordato.utils.ActivityNavigator;
import com.lordato.utils.AppUtils;
import com.lordato.utils.DateUtils;
import com.lordato.common.dialog.ImageGalleryDialog;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TaskHistoryAdapter extends RecyclerView.Adapter<TaskHistoryAdapter.TaskHistoryViewHolder> {
    private List<TaskHistoryItem> mTaskHistoryArrayList;
    private Context mContext;
    private Locale mLocale;
    /**
     * Passed unchanged to DateUtils.convertToDate for every entry's creation time.
     */
    private long timezone;

    public TaskHistoryAdapter(Context mContext, List<TaskHistoryItem> mTaskHistoryArrayList, long timezone) {
        this.timezone=timezone;
        this.mTaskHistoryArrayList = mTaskHistoryArrayList;
        this.mContext = mContext;
        // The locale is read once here, so a later preference change only affects a newly built
        // adapter.
        this.mLocale = AppPreferences.getLocale(mContext);
    }

    @Override
    public int getItemCount() {
        return mTaskHistoryArrayList == null ? 0 : mTaskHistoryArrayList.size();
    }

    @Override
    public void onBindViewHolder(TaskHistoryViewHolder holder, int position) {
        final TaskHistoryItem g=mTaskHistoryArrayList.get(holder.getAdapterPosition());
        Date date=DateUtils.getInstance().convertToDate(mContext,g.getCreationDatetime(),timezone);
        holder.tvTime.setText(AppUtils.formatTime(mContext, mLocale,date));
        holder.tvDate.setText(DateUtils.getInstance().formatDate(date,AppPreferences.getDateFormat(mContext), mLocale));
        holder.tvAddress.setText(g.getAddress());
        // The address row is hidden when the address is empty, but its click listener is still
        // attached below.
        holder.tvAddress.setVisibility(AppUtils.getVisibility(!AppUtils.isEmpty(g.getAddress())));
        holder.tvDescription.setText(g.getText());
        // Made visible on every bind and cleared unless the entry is text_added with a
        // description, so a recycled row never keeps an earlier entry's text.
        holder.tvText.setVisibility(View.VISIBLE);
        if (g.getText() != null && g.getType().equals("text_added") &&
                g.getDescription() != null) {
            holder.tvText.setText(g.getDescription());
        }else{
            holder.tvText.setText("");
        }
        // These three views are reset before the last-row check because rows are recycled, so a
        // row that once showed the timezone layout gets its details back.
        holder.vProgress.setVisibility(View.VISIBLE);
        holder.tv_timezone.setVisibility(View.GONE);
        holder.constraint_details.setVisibility(View.VISIBLE);
        // Only the final entry hides the connecting progress line. If its description type is
        // Timezone, the timezone text replaces the details block and the attachment link is not
        // updated.
        if(position==mTaskHistoryArrayList.size()-1) {
            holder.vProgress.setVisibility(View.GONE);
            if(g.getDescriptionType().equals("Timezone")){
                holder.tv_timezone.setText(g.getDescription());
                holder.tv_timezone.setVisibility(View.VISIBLE);
                holder.constraint_details.setVisibility(View.GONE);
            }else {
                holder.tvAttachment.setVisibility(AppUtils.getVisibility(hasAttachment(g)));
            }
        }else {
            holder.tvAttachment.setVisibility(AppUtils.getVisibility(hasAttachment(g)));
        }
        holder.tvAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAttachment(g);
            }
        });
        // Latitude and longitude are parsed as doubles only when the address is tapped, then
        // passed as a LatLng under the latlong string key. Non-numeric values throw
        // NumberFormatException at tap time.
        holder.tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                LatLng latLng = new LatLng(Double.parseDouble(g.getLatitude()),
                        Double.parseDouble(g.getLongitude()));
                bundle.putParcelable(mContext.getResources().getString(R.string.latlong), latLng);
                ActivityNavigator.startActivity((Activity) mContext, MapViewActivity.class, bundle, false);
            }
        });
    }

    /**
     * Image and signature types always count as attachments, including image_deleted. Custom-field
     * entries count only when their JSON description parses and its data type is Audio, Document
     * or Image. A null item, null type, failed parse or any other type returns false.
     */
    private boolean hasAttachment(TaskHistoryItem item) {
        if(item!=null&&item.getType()!=null) {
            switch (item.getType()) {
                case "image_added":
                case "signature_image_added":
                case "image_deleted":
                case "signature_image_updated":
                    return true;

                case "custom_field_updated":
                case "custom_field_deleted":
                    Description description = parseDescription(item);
                    if (description != null) {
                        return AppUtils.equalsAny(description.getDataType(),
                                "Audio",
                                "Document",
                                "Image");
                    }
            }
        }

        return false;
    }

    private void openAttachment(TaskHistoryItem item) {
        // Uses the same cases as hasAttachment. For image types the description field itself is
        // the image reference; for custom-field types it holds JSON.
        switch (item.getType()) {
            case "image_added":
            case "signature_image_added":
            case "image_deleted":
            case "signature_image_updated":
                showImageViewer(item.getDescription(), item.getImageCaption());
                return;

            case "custom_field_updated":
            case "custom_field_deleted":
                // Parses the same JSON that hasAttachment checked before it made the link visible.
                Description description = new Gson().fromJson(item.getDescription(), Description.class);
                openCustomFieldAttachment(description, item.getImageCaption());
                return;
        }
    }

    /**
     * Image data opens in the gallery with the caption as its title, while Audio and Document open
     * through AppUtils.openFile. Any other data type does nothing.
     */
    private void openCustomFieldAttachment(Description description, String imageName) {
        switch (description.getDataType()) {
            case "Image":
                showImageViewer(description.getFleetData(), imageName);
                return;

            case "Audio":
            case "Document":
                openFile(description.getFleetData());
                return;
        }
    }

    private void openFile(String url) {
        AppUtils.openFile((Activity) mContext, url);
    }

    private void showImageViewer(String imageUrl, String title) {
        // Requires the context to be a TaskDetailsActivity; the gallery is given one image and
        // opens at index 0.
        ImageGalleryDialog.Builder builder = new ImageGalleryDialog.Builder((TaskDetailsActivity) mContext);
        builder.setImageUrl(imageUrl);
        builder.setCaption(title);
        builder.setPosition(0);
        builder.build().show();
    }

    /**
     * Returns null instead of throwing when the description is not valid JSON for Description, and
     * hasAttachment treats that as no attachment.
     */
    private Description parseDescription(TaskHistoryItem item) {
        try {
            return new Gson().fromJson(item.getDescription(), Description.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public TaskHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Replaces the constructor's context with the RecyclerView's, which the Activity casts in
        // the click handlers then rely on.
        mContext = parent.getContext();
        View mView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_item_task_history, parent, false);


        return new TaskHistoryViewHolder(mView);
    }


    public final class TaskHistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView tvText,
                tv_timezone;
        private TextView tvDescription;
        private TextView tvTime;
        private TextView tvDate;
        private TextView tvAddress;
        private TextView tvAttachment;
        private View vProgress;
        private ConstraintLayout constraint_details;

        private TaskHistoryViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            tvText = itemLayoutView.findViewById(R.id.tvText);
            tvDescription = itemLayoutView.findViewById(R.id.tvDescription);
            tvTime = itemLayoutView.findViewById(R.id.tvTime);
            tvDate = itemLayoutView.findViewById(R.id.tvDate);
            tvAddress = itemLayoutView.findViewById(R.id.tvAddress);
            tvAttachment = itemLayoutView.findViewById(R.id.tvAttachment);
            vProgress=itemLayoutView.findViewById(R.id.vProgress);
            tv_timezone=itemLayoutView.findViewById(R.id.tv_timezone);
            constraint_details=itemLayoutView.findViewById(R.id.constraint_details);
        }
    }
}
