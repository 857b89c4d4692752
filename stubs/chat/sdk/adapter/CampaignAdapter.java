// Stand-in for the chat SDK's campaign list adapter, which cannot be had here.
package chat.sdk.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.operationsteam.manager.R;
import com.sydedex.utils.DateFormatHelper;

import java.util.ArrayList;
import java.util.List;

import chat.sdk.listener.CampaignListener;
import chat.sdk.model.campaign.CampaignMessage;

/**
 * The campaign messages, with a loading row at the end while the next page loads.
 */
public class CampaignAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_CAMPAIGN = 1;
    private static final int TYPE_LOADING = 2;

    private final List<CampaignMessage> items = new ArrayList<>();
    private final RecyclerView recyclerView;
    private final CampaignListener listener;
    private boolean loading;

    public CampaignAdapter(List<CampaignMessage> items, RecyclerView recyclerView, CampaignListener listener) {
        if (items != null) {
            this.items.addAll(items);
        }
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    public void setItems(List<CampaignMessage> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Shows or hides the loading row; with notify, the list is told once the current layout pass
     * is over.
     */
    public void setLoading(final boolean show, boolean notify) {
        if (loading == show) {
            return;
        }
        loading = show;
        if (notify) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (show) {
                        notifyItemInserted(items.size());
                    } else {
                        notifyItemRemoved(items.size());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size() + (loading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? TYPE_CAMPAIGN : TYPE_LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_LOADING) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.hippo_layout_loaddata, parent, false)) {
            };
        }
        return new CampaignHolder(inflater.inflate(R.layout.hippo_item_campaign, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof CampaignHolder)) {
            return;
        }
        CampaignHolder campaignHolder = (CampaignHolder) holder;
        CampaignMessage campaign = items.get(position);
        campaignHolder.tvTitle.setText(campaign.getTitle());
        campaignHolder.tvDescription.setText(campaign.getDescription());
        campaignHolder.tvDate.setText(DateFormatHelper.getInstance().convertDateFormat(campaign.getCreatedAt(),
                DateFormatHelper.SERVER_FORMAT, "MMM dd, yyyy, hh:mm aa"));
        if (TextUtils.isEmpty(campaign.getImageUrl())) {
            campaignHolder.ivImage.setVisibility(View.GONE);
        } else {
            campaignHolder.ivImage.setVisibility(View.VISIBLE);
            Glide.with(campaignHolder.ivImage).load(campaign.getImageUrl()).into(campaignHolder.ivImage);
        }
    }

    class CampaignHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvDescription;
        final TextView tvDate;
        final ImageView ivImage;

        CampaignHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvCampaignTitle);
            tvDescription = itemView.findViewById(R.id.tvCampaignDescription);
            tvDate = itemView.findViewById(R.id.tvCampaignDate);
            ivImage = itemView.findViewById(R.id.ivCampaignImage);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION && position < items.size()) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }
}
