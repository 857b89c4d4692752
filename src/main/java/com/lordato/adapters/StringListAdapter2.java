/*
 * Binds strings to picker rows of item_dialog_list_with_buttons. The selected index lives in
 * mSelectedPos and is read only while a row binds. setSelectedPosition changes it without
 * notifying, so check marks change only when rows are bound again.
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
import com.lordato.callbacks.NamedItemCallback;

import java.util.ArrayList;

/**
 * String picker rows with a check mark on the selected index. A tap is reported to the callback
 * with the row's position and text; the callback decides whether the selection moves.
 */
public class StringListAdapter2 extends RecyclerView.Adapter<StringListAdapter2.StringViewHolder> {
    private ArrayList<String> mArrayItems;
    private NamedItemCallback mListItemClickListener;
    /**
     * Index of the checked row; a value outside 0 to size minus 1, such as -1, leaves every row
     * unchecked.
     */
    private int mSelectedPos;
    private Context mContext;

    public StringListAdapter2(Context mContext, NamedItemCallback listItemClickListener,
                              ArrayList<String> arrayItems, int selectedPos) {
        this.mContext = mContext;
        this.mListItemClickListener = listItemClickListener;
        this.mArrayItems = arrayItems;
        this.mSelectedPos = selectedPos;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return mArrayItems == null ? 0 : mArrayItems.size();
    }

    @Override
    public void onBindViewHolder(StringViewHolder holder, int position) {
        holder.tvItemName.setText(mArrayItems.get(position));
        // An icon is set on every bind, since a recycled holder would otherwise keep the icon of
        // the row it showed before.
        holder.ivSelected.setImageDrawable(ContextCompat.getDrawable(mContext,
                mSelectedPos == position ? R.drawable.ic_icon_filter_check : R.drawable.ic_icon_filter_uncheck));
        // With 4 items, only position 3 hides its separator.
        holder.vSeparator.setVisibility(position == mArrayItems.size() - 1 ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The position is read at click time, so it matches the row as it is now.
                int pos = holder.getAdapterPosition();
                // NO_POSITION means the row was removed or the data is changing, so the tap is
                // dropped.
                if (pos != RecyclerView.NO_POSITION) {
                    mListItemClickListener.onItemNamed(pos, mArrayItems.get(pos));
                }
            }
        });
    }

    @Override
    public StringViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(mContext).
                inflate(R.layout.item_dialog_list_with_buttons, parent, false);
        return new StringViewHolder(mView);
    }

    /**
     * Only stores the index; rows already on screen keep their icons until they are bound again.
     */
    public void setSelectedPosition(int pos) {
        mSelectedPos = pos;
    }

    public class StringViewHolder extends RecyclerView.ViewHolder {
        private TextView tvItemName;
        private ImageView ivSelected;
        private View vSeparator;

        /**
         * Looks up the three views once per holder so that every later bind reuses them.
         */
        StringViewHolder(View view) {
            super(view);
            tvItemName = view.findViewById(R.id.dialog_list_button_tv_name);
            ivSelected = view.findViewById(R.id.dialog_list_button_iv_selected);
            vSeparator = view.findViewById(R.id.vSeparator);
        }
    }
}
