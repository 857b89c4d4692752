/*
 * Inflates one chip-like tag cell for tag and form filter rows. Callers pick one bind method.
 * setTag shows a tag name, and bindSelectedTag shows it with the selected colors and background.
 * The two add-label binds hide the cross icon and show an add-tags, add-forms or add-more prompt
 * depending on the count passed in. Click handling is attached afterwards through the listener
 * setters, which return this instance so calls can be chained.
 */
package com.lordato.customfield;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.operationsteam.manager.R;
import com.lordato.models.TagModel;
import com.lordato.utils.TypefaceManager;

public class TagFilterView {

    private View view;
    private TextView tvFilters;
    private ImageView ivFiltersCross;
    private LinearLayout llFilters;
    private final String TAG = TagFilterView.class.getSimpleName();
    private Boolean isMore = true;
    private TagClickListener listener;
    private int noOfTags = 0;

    /**
     * Private, so every instance is built with a Context and has its views inflated.
     */
    private TagFilterView() {

    }

    public TagFilterView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.layout_custom_field_tag, null);
        tvFilters = view.findViewById(R.id.tvFilters);
        ivFiltersCross = view.findViewById(R.id.ivFiltersCross);
        llFilters = view.findViewById(R.id.llFilters);
        TypefaceManager.applyToTextViews(context, 0, tvFilters);
    }

    public View setTag(TagModel tag) {
        tvFilters.setText(tag.getTag());
        return view;
    }

    public View bindAddTagsLabel(Activity mActivity, int tagTitle) {
        ivFiltersCross.setVisibility(View.GONE);
        noOfTags = tagTitle;
        // A count of 0 shows the add-tags prompt; any other count, for example 3, shows add-more.
        if (tagTitle == 0) {
            tvFilters.setText(mActivity.getString(R.string.add_tags));
        } else {
            tvFilters.setText(mActivity.getString(R.string.add_more));
        }

        return view;
    }

    /**
     * Works like bindAddTagsLabel, but a count of 0 shows the add-forms prompt.
     */
    public View bindAddFormsLabel(Activity mActivity, int tagTitle) {
        ivFiltersCross.setVisibility(View.GONE);
        noOfTags = tagTitle;
        if (tagTitle == 0) {
            tvFilters.setText(mActivity.getString(R.string.add_forms));
        } else {
            tvFilters.setText(mActivity.getString(R.string.add_more));
        }

        return view;
    }


    public View bindSelectedTag(TagModel tag, Activity mActivity) {
        // Set view colors when Tag is selected.
        tvFilters.setText(tag.getTag());
        tvFilters.setTextColor(mActivity.getResources().getColor(R.color.black));
        llFilters.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_rounded_tag_filters));
        return view;
    }

    // On click
    public TagFilterView setOnTagClickListener(TagClickListener tagClickListener) {
        // Android keeps one click listener per view, so this setter and setOnCrossClickListener
        // replace each other and the last call wins.
        llFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tagClickListener.onTagClick();
            }
        });
        return this;
    }

    // On click of the tag container
    public TagFilterView setOnCrossClickListener(TagActionListener actionListener) {
        llFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionListener.onAction();
            }
        });
        return this;
    }

    public interface TagClickListener {
        void onTagClick();
    }

    public interface TagActionListener {
        void onAction();
    }
}
