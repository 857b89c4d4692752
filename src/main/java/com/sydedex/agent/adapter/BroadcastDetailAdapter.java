/*
 * Backs a RecyclerView of broadcast details. Each row shows sender, sent time, title, message, an
 * optional fallback text and the delivery type, with labels and values coloured from the shared
 * colour config and an arrow icon tinted in code. setArrayList stores the caller's list by
 * reference. setLoadingIndicator appends or removes a shared placeholder with id -1, which
 * getItemViewType maps to a loading row, and loading changes are announced through a runnable
 * posted to the RecyclerView. onCreateViewHolder must set context and hippoColorConfig before a
 * DetailViewHolder is built, because that constructor reads both through its colour calls and
 * tintArrow.
 */
package com.sydedex.agent.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydedex.agent.Util.HtmlTextHelper;
import com.sydedex.agent.Util.ProgressBarDisplayRunnable;
import com.sydedex.agent.api.broadcast.Broadcast;
import com.sydedex.agent.listener.BroadcastUsersListener;
import com.sydedex.utils.DateFormatHelper;

import app.chat.res.ColorConfig;
import app.chat.res.DrawableResources;
import app.chat.res.IdResources;
import app.chat.res.LayoutResources;
import app.chat.config.ColorConfigProvider;

import java.util.ArrayList;

public class BroadcastDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row types returned by getItemViewType: any item whose id is not -1 uses VIEW_TYPE, and the
     * placeholder uses VIEW_TYPE_LOADING.
     */
    private static final int VIEW_TYPE = 1;
    private static final String TAG = "BroadcastDetailAdapter";
    private static final int VIEW_TYPE_LOADING = 2;
    /**
     * The input pattern, with a literal T and Z, parses sentAt; the output pattern shows it on a
     * 12-hour clock with an AM/PM marker.
     */
    private String STANDARD_DATE_FORMAT_TZ = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private String OUTPUT_FORMAT = "MMM dd, yyyy, hh:mm aa";
    /**
     * setArrayList can replace this with null, so getItemCount and setLoadingIndicator test for
     * null first.
     */
    private ArrayList<Broadcast> arrayList = new ArrayList<>();
    private Context context;
    private BroadcastUsersListener onItemClickListener;
    private ProgressBarDisplayRunnable progressBarDisplayRunnable;
    private RecyclerView recyclerView;
    private ColorConfig hippoColorConfig;

    public BroadcastDetailAdapter(RecyclerView recyclerView, BroadcastUsersListener onItemClickListener) {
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
        int message;
        try {
            // getId returns a boxed value. A null id fails while unboxing into int and, like an
            // out-of-range position, is caught, so the row falls back to VIEW_TYPE.
            message = arrayList.get(position).getId();
            if (message == -1) {
                return VIEW_TYPE_LOADING;
            }
        } catch (Exception e) {

        }
        return VIEW_TYPE;
    }

    /**
     * Loads the arrow drawable against a fresh theme from the adapter's context and tints it with
     * SRC_ATOP, which paints the colour over the drawable's opaque pixels and keeps its shape. It
     * needs context, so it only works once onCreateViewHolder has run. If loading returns null,
     * the filter is skipped and the ImageView is cleared with a null drawable.
     */
    public void tintArrow(int color, ImageView imageView) {
        Resources.Theme theme = context.getResources().newTheme();
        Drawable drawable = androidx.core.content.res.ResourcesCompat.getDrawable(context.getResources(), DrawableResources.hippo_ic_arrow, theme);
        if(drawable!=null) {
            PorterDuffColorFilter porterDuffColorFilter =
                    new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            drawable.setColorFilter(porterDuffColorFilter);
        }
        imageView.setImageDrawable(drawable);
    }

    /**
     * Keeps the caller's list itself rather than a copy, so placeholder changes made later by
     * setLoadingIndicator appear in that list. Every row is redrawn.
     */
    public void setArrayList(ArrayList<Broadcast> arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    public void setLoadingIndicator(boolean show, boolean notify) {
        // A null or empty list is left untouched, so it never shows only a loading row. Otherwise
        // the posted runnable gets the size after the change: for example, 5 broadcasts become 6
        // with the placeholder, and 5 again once it is removed.
        if (arrayList != null && arrayList.size() != 0) {
            // The null test keeps a null id from throwing when it is unboxed for the -1
            // comparison.
            boolean progressBarExists = (arrayList.get(arrayList.size() - 1).getId() != null) && (arrayList.get(arrayList.size() - 1).getId() == -1);
            if (show) {
                if (!progressBarExists) {
                    arrayList.add(ProgressModelHolder.getInstance());
                    if (notify) {
                        // Posting queues the runnable on the view's message queue instead of
                        // running it inside this call.
                        recyclerView.post(prepareProgressRunnable(true, arrayList.size()));
                    }
                }
            } else {
                // Removes the first element equal to the shared placeholder; if none was found,
                // nothing is posted.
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
        if (holder instanceof DetailViewHolder) {
            DetailViewHolder detailViewHolder = (DetailViewHolder) holder;

            // Only DetailViewHolder rows are filled; loading rows carry no data.
            final Broadcast broadcast = arrayList.get(position);

            detailViewHolder.textViewFromValue.setText(broadcast.getFromName());
            String sentAt = DateFormatHelper.getInstance().convertDateFormat
                    (broadcast.getSentAt(), STANDARD_DATE_FORMAT_TZ, OUTPUT_FORMAT);
            detailViewHolder.textViewDateValue.setText(sentAt);
            detailViewHolder.textViewTitleValue.setText(broadcast.getTitle());
            // The message goes through HtmlTextHelper with the context captured in
            // onCreateViewHolder, instead of the plain setText used for the other fields.
            HtmlTextHelper.setHtmlText(context,detailViewHolder.textViewMsgValue,broadcast.getMessage());
            // The fallback row is shown only for non-empty fallback text. Otherwise the whole row
            // is hidden, so a recycled view never shows an earlier row's fallback.
            if (!TextUtils.isEmpty(broadcast.getFallbackText())) {
                detailViewHolder.textViewFallbackValue.setText(broadcast.getFallbackText());
                detailViewHolder.rlFallback.setVisibility(View.VISIBLE);
            } else {
                detailViewHolder.rlFallback.setVisibility(View.GONE);
            }
            // Any non-empty type shows the row. "email" in any case, such as "EMAIL", reads
            // "Email", and every other value, such as "push", reads "In App". A null or empty type
            // hides the row.
            if (!TextUtils.isEmpty(broadcast.getBroadcastType())) {
                detailViewHolder.layoutType.setVisibility(View.VISIBLE);
                if(broadcast.getBroadcastType().equalsIgnoreCase("email")) {
                    detailViewHolder.textViewTypeValue.setText("Email");
                }else{
                    detailViewHolder.textViewTypeValue.setText("In App");
                }
            } else {
                detailViewHolder.layoutType.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        hippoColorConfig = ColorConfigProvider.getHippoColorConfig();
        // Context and colour config are stored here before the holder is built, because the
        // DetailViewHolder constructor uses both and would throw on the first row without them.
        if (viewType == VIEW_TYPE_LOADING) {
            return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutResources.hippo_layout_loaddata, parent, false));
        } else {
            return new DetailViewHolder(LayoutInflater.from(context).inflate(LayoutResources.hippo_item_broadcast_status, parent, false));
        }
    }

    // Shared placeholder item; its id of -1 marks the loading row.
    private static class ProgressModelHolder {
        private static Broadcast progressBarModel = null;

        public static Broadcast getInstance() {
            // Created on first use. Being static, this one object serves every
            // BroadcastDetailAdapter, so setLoadingIndicator can find and remove the placeholder
            // it added.
            if (progressBarModel == null) {
                progressBarModel = new Broadcast(-1);
                return progressBarModel;
            }
            return progressBarModel;
        }
    }

    /**
     * Holds label views, coloured with the secondary text colour, and value views, coloured with
     * the primary one. rlFallback and layoutType are the rows onBindViewHolder hides, and relative
     * is the area that reacts to clicks.
     */
    public class DetailViewHolder extends RecyclerView.ViewHolder {
        private ImageView arrow;
        private TextView textViewFrom;
        private TextView textViewDate;
        private TextView textViewTitle;
        private TextView textViewMsg;
        private TextView textViewFallback;
        private TextView textViewType;
        private TextView textViewFromValue;
        private TextView textViewDateValue;
        private TextView textViewTitleValue;
        private TextView textViewMsgValue;
        private TextView textViewFallbackValue;
        private TextView textViewTypeValue;
        private RelativeLayout layoutType;
        private RelativeLayout rlFallback;
        private RelativeLayout relative;

        public DetailViewHolder(View itemView) {
            super(itemView);
            arrow = itemView.findViewById(IdResources.arrow);
            relative = itemView.findViewById(IdResources.relative);
            rlFallback = itemView.findViewById(IdResources.rlFallback);
            layoutType = itemView.findViewById(IdResources.layoutType);
            textViewFrom = itemView.findViewById(IdResources.textViewFrom);
            textViewDate = itemView.findViewById(IdResources.textViewDate);
            textViewTitle = itemView.findViewById(IdResources.textViewTitle);
            textViewMsg = itemView.findViewById(IdResources.textViewMsg);
            textViewFallback = itemView.findViewById(IdResources.textViewFallback);
            textViewType = itemView.findViewById(IdResources.textViewType);
            textViewFromValue = itemView.findViewById(IdResources.textViewFromValue);
            textViewDateValue = itemView.findViewById(IdResources.textViewDateValue);
            textViewTitleValue = itemView.findViewById(IdResources.textViewTitleValue);
            textViewMsgValue = itemView.findViewById(IdResources.textViewMsgValue);
            textViewFallbackValue = itemView.findViewById(IdResources.textViewFallbackValue);
            textViewTypeValue = itemView.findViewById(IdResources.textViewTypeValue);

            textViewFrom.setTextColor(hippoColorConfig.getSecondaryTextColor());
            textViewDate.setTextColor(hippoColorConfig.getSecondaryTextColor());
            textViewTitle.setTextColor(hippoColorConfig.getSecondaryTextColor());
            textViewMsg.setTextColor(hippoColorConfig.getSecondaryTextColor());
            textViewFallback.setTextColor(hippoColorConfig.getSecondaryTextColor());
            textViewType.setTextColor(hippoColorConfig.getSecondaryTextColor());
            textViewFromValue.setTextColor(hippoColorConfig.getPrimaryTextColor());
            textViewDateValue.setTextColor(hippoColorConfig.getPrimaryTextColor());
            textViewTitleValue.setTextColor(hippoColorConfig.getPrimaryTextColor());
            textViewMsgValue.setTextColor(hippoColorConfig.getPrimaryTextColor());
            textViewFallbackValue.setTextColor(hippoColorConfig.getPrimaryTextColor());
            textViewTypeValue.setTextColor(hippoColorConfig.getPrimaryTextColor());
            // tintArrow reads the adapter's context, which onCreateViewHolder sets just before it
            // constructs this holder.
            tintArrow(hippoColorConfig.getArrowColor(), arrow);

            relative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // getAdapterPosition can be RecyclerView.NO_POSITION while an update is
                        // pending, and the listener gets that value unchanged.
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
