/*
 * Shows a list of FilterModel entries as checkboxes in a RecyclerView and lets the user toggle
 * each entry's selected flag in place. onCreateViewHolder inflates item_filters and records the
 * parent's context. onBindViewHolder paints each checkbox from the model's isSelected flag and
 * filter string, and a click flips the flag and redraws the whole list. The constructor keeps the
 * caller's list reference, so every toggle lands directly in the caller's FilterModel objects.
 */
package com.lordato.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.operationsteam.manager.R;
import com.lordato.models.FilterModel;
import com.lordato.utils.AppUtils;
import com.lordato.utils.TypefaceManager;

import java.util.ArrayList;
import java.util.List;

public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.FilterViewHolder> {

    private List<FilterModel> mFilterArrayList = new ArrayList<>();
    /**
     * Set from the parent view group in onCreateViewHolder and used only to apply the typeface; it
     * is null until the first holder is created.
     */
    private Context mContext;
    private Activity mActivity;

    public FilterListAdapter(Activity mActivity, List<FilterModel> mFilterArrayList) {
        this.mFilterArrayList = mFilterArrayList;
        this.mActivity = mActivity;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing on size().
        return mFilterArrayList == null ? 0 : mFilterArrayList.size();
    }

    public final class FilterViewHolder extends RecyclerView.ViewHolder {
        private View itemViewRef;
        private CheckBox cbFilter;

        private FilterViewHolder(View itemView) {
            super(itemView);
            itemViewRef = itemView;
            cbFilter = itemView.findViewById(R.id.cbFilter);
        }
    }

    @Override
    public void onBindViewHolder(final FilterViewHolder h, int i) {
        // The position is read once here and captured by the click listener below, so a click acts
        // on the row index as of this bind.
        final int position = h.getAdapterPosition();
        TypefaceManager.applyToButtons(mContext, 3, h.cbFilter);
        // Selected entries are checked with black text; unselected entries are unchecked with
        // black_50 text.
        if(mFilterArrayList.get(position).isSelected()){
            h.cbFilter.setChecked(true);
            h.cbFilter.setTextColor(AppUtils.getColorCompat(mActivity,R.color.black));
        }else{
            h.cbFilter.setChecked(false);
            h.cbFilter.setTextColor(AppUtils.getColorCompat(mActivity,R.color.black_50));
        }
        h.cbFilter.setText(mFilterArrayList.get(position).getFilterString());

        h.cbFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mFilterArrayList.get(position).isSelected()){
                    mFilterArrayList.get(position).setSelected(false);
                    h.cbFilter.setTextColor(AppUtils.getColorCompat(mActivity,R.color.black_50));
                }else{
                    mFilterArrayList.get(position).setSelected(true);
                    h.cbFilter.setTextColor(AppUtils.getColorCompat(mActivity,R.color.black));
                }
                // Rebinding every row repaints the checked state from the models, so the view
                // matches the flag just changed.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        mContext=viewGroup.getContext();
        // The inflater comes from the Activity, while the typeface context comes from the parent.
        LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mConvertView = mInflater.inflate(R.layout.item_filters, viewGroup,false);
        FilterViewHolder viewHolder = new FilterViewHolder(mConvertView);
        return viewHolder;
    }
}
