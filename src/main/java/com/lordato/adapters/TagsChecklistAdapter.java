/*
 * Shows TagModel entries as checkboxes and lets the user toggle each entry's selected flag in
 * place. onCreateViewHolder inflates item_tags_checklist and records the parent's context.
 * onBindViewHolder paints the checked state, text colour and tag text, and a click flips the flag
 * and redraws every row. getTagsArrayList returns the same list the constructor received, so the
 * caller reads the chosen tags from those models.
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
import com.lordato.models.TagModel;
import com.lordato.utils.AppUtils;
import com.lordato.utils.TypefaceManager;

import java.util.ArrayList;
import java.util.List;

public class TagsChecklistAdapter extends RecyclerView.Adapter<TagsChecklistAdapter.TagsViewHolder> {

    private List<TagModel> mTagsArrayList = new ArrayList<>();
    /**
     * Set in onCreateViewHolder and used only to apply the typeface; it is null until the first
     * holder is created.
     */
    private Context mContext;
    private Activity mActivity;

    public TagsChecklistAdapter(Activity mActivity, List<TagModel> mTagsArrayList) {
        this.mTagsArrayList = mTagsArrayList;
        this.mActivity = mActivity;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing on size().
        return mTagsArrayList == null ? 0 : mTagsArrayList.size();
    }

    public List<TagModel> getTagsArrayList() {
        // Returns the live list, not a copy, so it carries every toggle made so far.
        return mTagsArrayList;
    }

    public class TagsViewHolder extends RecyclerView.ViewHolder {

        private CheckBox cbTag;

        TagsViewHolder(View convertView) {
            super(convertView);
            cbTag = convertView.findViewById(R.id.cbTag);
        }
    }

    @Override
    public void onBindViewHolder(final TagsViewHolder h, int i) {
        // Captured by the click listener below, which therefore acts on the row index as of this
        // bind.
        final int position = h.getAdapterPosition();
        TypefaceManager.applyToButtons(mContext,3,h.cbTag);
        // Selected tags are checked with black text; others are unchecked with black_50 text.
        if(mTagsArrayList.get(position).isSelected()){
            h.cbTag.setChecked(true);
            h.cbTag.setTextColor(AppUtils.getColorCompat(mActivity,R.color.black));
        }else{
            h.cbTag.setChecked(false);
            h.cbTag.setTextColor(AppUtils.getColorCompat(mActivity,R.color.black_50));
        }
        h.cbTag.setText(mTagsArrayList.get(position).getTag());

        h.cbTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mTagsArrayList.get(position).isSelected()){
                    mTagsArrayList.get(position).setSelected(false);
                    h.cbTag.setTextColor(AppUtils.getColorCompat(mActivity,R.color.black_50));
                }else{
                    mTagsArrayList.get(position).setSelected(true);
                    h.cbTag.setTextColor(AppUtils.getColorCompat(mActivity,R.color.black));
                }
                // Rebinding every row repaints each checkbox from its model, keeping the view and
                // the data in step.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public TagsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        mContext=viewGroup.getContext();
        LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mConvertView = mInflater.inflate(R.layout.item_tags_checklist, viewGroup,false);
        TagsViewHolder viewHolder = new TagsViewHolder(mConvertView);
        return viewHolder;
    }
}
