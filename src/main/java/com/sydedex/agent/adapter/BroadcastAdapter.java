/*
 * Backs a RecyclerView of broadcast recipients. Each row shows a title, a read or delivered
 * status, and a chat icon when the user has a channel. setArrayList hands in the list, and the
 * adapter then keeps and changes that same list: setLoadingIndicator appends or removes a shared
 * placeholder with id -1, which getItemViewType turns into a loading row. Row clicks pass the
 * adapter position to the listener given to the constructor. Loading changes are reported through
 * a runnable posted to the RecyclerView rather than notified inline.
 */
package com.sydedex.agent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydedex.agent.Util.ProgressBarDisplayRunnable;
import com.sydedex.agent.api.broadcast.ChatUser;
import com.sydedex.agent.listener.BroadcastUsersListener;
import com.sydedex.utils.DateFormatHelper;

import app.chat.res.ColorConfig;
import app.chat.res.IdResources;
import app.chat.res.LayoutResources;
import app.chat.config.ColorConfigProvider;

import java.util.ArrayList;

public class BroadcastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row types returned by getItemViewType: any item whose id is not -1 uses VIEW_TYPE, and the
     * placeholder uses VIEW_TYPE_LOADING.
     */
    private static final int VIEW_TYPE = 1;
    private static final String TAG = "BroadcastAdapter";
    private static final int VIEW_TYPE_LOADING = 2;
    /**
     * The input pattern has a literal T and Z; the output pattern uses a 12-hour clock with an
     * AM/PM marker. onBindViewHolder passes both to DateFormatHelper to reformat read times.
     */
    private String STANDARD_DATE_FORMAT_TZ = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private String OUTPUT_FORMAT = "MMM dd, yyyy, hh:mm aa";
    /**
     * setArrayList can replace this with null, which is why getItemCount and setLoadingIndicator
     * check for null before using it.
     */
    private ArrayList<ChatUser> arrayList = new ArrayList<>();
    private Context context;
    private BroadcastUsersListener onItemClickListener;
    private ProgressBarDisplayRunnable progressBarDisplayRunnable;
    private RecyclerView recyclerView;
    private ColorConfig hippoColorConfig;

    public BroadcastAdapter(RecyclerView recyclerView, BroadcastUsersListener onItemClickListener) {
        this.recyclerView = recyclerView;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Each call makes its own runnable, so a later call cannot change the show flag and size that
     * an earlier post still waiting to run will see.
     */
    private ProgressBarDisplayRunnable prepareProgressRunnable(boolean show, int size) {
        progressBarDisplayRunnable = new ProgressBarDisplayRunnable(this);
        progressBarDisplayRunnable.setShowProgress(show);
        progressBarDisplayRunnable.setListSize(size);
        return progressBarDisplayRunnable;
    }

    @Override
    public int getItemCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // getId returns a boxed value. A null id fails while unboxing into int and, like an
        // out-of-range position, is swallowed by the catch, so the row falls back to VIEW_TYPE.
        int message;
        try {
            message = arrayList.get(position).getId();
            if (message == -1) {
                return VIEW_TYPE_LOADING;
            }
        } catch (Exception e) {

        }
        return VIEW_TYPE;
    }

    /**
     * Keeps the caller's list by reference rather than copying it, so later placeholder additions
     * and removals change that same list. Every row is then redrawn.
     */
    public void setArrayList(ArrayList<ChatUser> arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    public void setLoadingIndicator(boolean show, boolean notify) {
        // A null or empty list is left alone, so it never gets a loading row. With notify set, the
        // runnable gets the size after the change: for example, 10 users plus the placeholder
        // gives 11, and hiding it again gives 10.
        if (arrayList != null && arrayList.size() != 0) {
            // Checking for null before comparing with -1 keeps a null id from throwing while
            // unboxing.
            boolean progressBarExists = (arrayList.get(arrayList.size() - 1).getId() != null) && (arrayList.get(arrayList.size() - 1).getId() == -1);
            if (show) {
                if (!progressBarExists) {
                    arrayList.add(ProgressModelHolder.getInstance());
                    if (notify) {
                        // Posting puts the runnable on the view's message queue instead of running
                        // it during this call.
                        recyclerView.post(prepareProgressRunnable(true, arrayList.size()));
                    }
                }
            } else {
                // Removes the first element equal to the shared placeholder; nothing is posted
                // when no such element was found.
                if (arrayList.remove(ProgressModelHolder.getInstance())) {
                    if (notify) {
                        recyclerView.post(prepareProgressRunnable(false, arrayList.size()));
                    }
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BroadcastViewHolder) {
            BroadcastViewHolder broadcastViewHolder = (BroadcastViewHolder) holder;

            // Only BroadcastViewHolder rows are bound; loading rows have nothing to fill.
            final ChatUser chatUser = arrayList.get(position);

            broadcastViewHolder.tvTitle.setText(chatUser.getTitle());
            // A non-empty read time shows "Read at" plus the reformatted time, while a null or
            // empty one shows "Delivered".
            if (!TextUtils.isEmpty(chatUser.getReadAt())) {
                String output = DateFormatHelper.getInstance().convertDateFormat(chatUser.getReadAt(), STANDARD_DATE_FORMAT_TZ, OUTPUT_FORMAT);
                broadcastViewHolder.tvStatus.setText("Read at " + output);
            } else {
                broadcastViewHolder.tvStatus.setText("Delivered");
            }

            // The chat icon is shown only when the user has a non-empty channel id, and is removed
            // from layout otherwise.
            if (!TextUtils.isEmpty(chatUser.getChannelId())) {
                broadcastViewHolder.chatIcon.setVisibility(View.VISIBLE);
            } else {
                broadcastViewHolder.chatIcon.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Context and colours are captured here before any holder is built, because the
        // BroadcastViewHolder constructor reads hippoColorConfig and would throw on a null config
        // for the first row.
        context = parent.getContext();
        hippoColorConfig = ColorConfigProvider.getHippoColorConfig();

        if (viewType == VIEW_TYPE_LOADING) {
            return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutResources.hippo_layout_loaddata, parent, false));
        } else {
            return new BroadcastViewHolder(LayoutInflater.from(context).inflate(LayoutResources.hippo_layout_broadcast_item_detail, parent, false));
        }
    }

    // Shared placeholder item; its id of -1 marks the loading row.
    private static class ProgressModelHolder {
        private static ChatUser progressBarModel = null;

        public static ChatUser getInstance() {

            // Created on first use. Because it is static, one object serves every
            // BroadcastAdapter, which lets setLoadingIndicator remove the same placeholder it
            // added.
            if (progressBarModel == null) {
                progressBarModel = new ChatUser(-1);
                return progressBarModel;
            }
            return progressBarModel;
        }
    }

    public class BroadcastViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvStatus;
        private RelativeLayout llLayout;
        private RelativeLayout chatIcon;

        public BroadcastViewHolder(View itemView) {
            super(itemView);
            llLayout = (RelativeLayout) itemView.findViewById(IdResources.ll_layout);
            chatIcon = (RelativeLayout) itemView.findViewById(IdResources.chat_icon);
            tvTitle = (TextView) itemView.findViewById(IdResources.tvTitle);
            tvStatus = (TextView) itemView.findViewById(IdResources.tvStatus);

            // Titles get the primary text colour and statuses the secondary one, from the config
            // fetched in onCreateViewHolder.
            tvTitle.setTextColor(hippoColorConfig.getPrimaryTextColor());
            tvStatus.setTextColor(hippoColorConfig.getSecondaryTextColor());

            llLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // getAdapterPosition can be RecyclerView.NO_POSITION while an update is
                        // pending, and the listener receives that value unchanged.
                        onItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }
}
