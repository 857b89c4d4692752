/*
 * Wraps an inflated filter chip so callers can build tags for a FlowLayout of filters. Each
 * constructor inflates a layout and finds the same three child views. The Context-only constructor
 * leaves the chip without a click listener until setOnFilterClickListener or setMoreLessToggle
 * installs one, while the other two wire a click callback that reports a string or an index. The
 * more/less methods hide or show FlowLayout children from index 3 on and keep isMore in step, and
 * the toggle passes the new state to an OnToggleListener.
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
import com.lordato.models.FilterModel;
import com.lordato.utils.TypefaceManager;
import com.lordato.view.FlowLayout;

public class FilterTagView {
    private final String TAG = FilterTagView.class.getSimpleName();

    private View view;
    private TextView tvFilters;
    private LinearLayout llFilters;
    private ImageView ivFiltersCross;
    /**
     * Starts as true and is set by setMoreLessState and by each toggle click; the click handler
     * picks its branch from the label text, not from this field.
     */
    private Boolean isMore = true;

    private FilterTagView() {
    }

    public View setFilterModel(FilterModel filterModel) {
        tvFilters.setText(filterModel.getFilterString());
        return view;
    }

    public View setFilterText(String filterString) {
        tvFilters.setText(filterString);
        return view;
    }

    /**
     * Puts the chip into a fixed state with the cross icon gone. With isMore true, children at
     * index 3 and up are hidden, so a layout with 6 children keeps indices 0 to 2 visible; with
     * false they are shown again. With three or fewer children only the label changes.
     */
    public View setMoreLessState(final FlowLayout flowLayout, Activity activity, Boolean isMore) {
        ivFiltersCross.setVisibility(View.GONE);
        this.isMore = isMore;
        if (isMore) {
            tvFilters.setText(activity.getString(R.string.more_text));
            if (flowLayout.getChildCount() > 3) {
                for (int i = 3; i < flowLayout.getChildCount(); i++) {
                    flowLayout.getChildAt(i).setVisibility(View.GONE);
                }
            }
        } else {
            tvFilters.setText(activity.getString(R.string.less_text));
            if (flowLayout.getChildCount() > 3) {
                for (int i = 3; i < flowLayout.getChildCount(); i++) {
                    flowLayout.getChildAt(i).setVisibility(View.VISIBLE);
                }
            }
        }

        return view;
    }

    /**
     * This and setMoreLessToggle both replace the single click listener on llFilters, so whichever
     * runs last decides what a click does.
     */
    public FilterTagView setOnFilterClickListener(final OnFilterClickListener listener) {
        llFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFilterClick();
            }
        });

        return this;
    }

    public FilterTagView setMoreLessToggle(final Activity activity, final FlowLayout flowLayout, final OnToggleListener listener) {
        llFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current label picks the branch: if it shows the more text, the list is
                // collapsed and gets expanded; any other text collapses it.
                if (tvFilters.getText().toString().equals(activity.getString(R.string.more_text))) {
                    tvFilters.setText(activity.getString(R.string.less_text));
                    if (flowLayout.getChildCount() > 3) {
                        // The bound stops one short of the child count, so the last child is never
                        // changed here; with 6 children only indices 3 and 4 change.
                        for (int i = 3; i < flowLayout.getChildCount() - 1; i++) {
                            flowLayout.getChildAt(i).setVisibility(View.VISIBLE);
                        }
                    }
                    isMore = false;
                } else {
                    tvFilters.setText(activity.getString(R.string.more_text));
                    if (flowLayout.getChildCount() > 3) {
                        for (int i = 3; i < flowLayout.getChildCount() - 1; i++) {
                            flowLayout.getChildAt(i).setVisibility(View.GONE);
                        }
                    }
                    isMore = true;
                }

                listener.onToggle(isMore);
            }
        });

        return this;
    }

    /**
     * Builds a chip from the filter layout with no listener and the cross icon as the layout sets
     * it; setFilterModel or setFilterText fill in its text.
     */
    public FilterTagView(Context context) {
        LayoutInflater vi = (LayoutInflater)
                context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        view = vi.inflate(R.layout.layout_custom_field_filter, null);

        tvFilters = (TextView) view.findViewById(R.id.tvFilters);
        ivFiltersCross = (ImageView) view.findViewById(R.id.ivFiltersCross);
        llFilters = (LinearLayout) view.findViewById(R.id.llFilters);

        TypefaceManager.applyToTextViews(context, 0, tvFilters);

    }

    public interface OnFilterClickListener {
        void onFilterClick();
    }

    public interface OnToggleListener {
        void onToggle(Boolean isMore);
    }

    public FilterTagView(Context context, final String filterString, final OnStringTagClickListener listener) {
        LayoutInflater vi = (LayoutInflater)
                context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        view = vi.inflate(R.layout.layout_custom_tags, null);

        tvFilters = (TextView) view.findViewById(R.id.tvFilters);
        ivFiltersCross = (ImageView) view.findViewById(R.id.ivFiltersCross);
        llFilters = (LinearLayout) view.findViewById(R.id.llFilters);
        // The view tag holds the string, so code that only has llFilters can read back which tag
        // it is.
        llFilters.setTag(filterString);

        llFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStringTagClick(filterString, view);
            }
        });

        TypefaceManager.applyToTextViews(context, 0, tvFilters);
    }

    public interface OnStringTagClickListener {
        void onStringTagClick(String filterString, View view);
    }

    /**
     * An index of -1 or lower makes clicks do nothing, so the chip is display only, but only
     * exactly -1 hides the cross icon.
     */
    public FilterTagView(Context context, final int filterIndex, final OnIndexTagClickListener listener) {
        LayoutInflater vi = (LayoutInflater)
                context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        view = vi.inflate(R.layout.layout_custom_tags, null);

        tvFilters = (TextView) view.findViewById(R.id.tvFilters);
        ivFiltersCross = (ImageView) view.findViewById(R.id.ivFiltersCross);
        llFilters = (LinearLayout) view.findViewById(R.id.llFilters);

        if (filterIndex == -1) {
            ivFiltersCross.setVisibility(View.GONE);
        }

        llFilters.setTag(filterIndex);

        llFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterIndex > -1) {
                    listener.onIndexTagClick(filterIndex, view);
                }
            }
        });

        TypefaceManager.applyToTextViews(context, 0, tvFilters);
    }

    public interface OnIndexTagClickListener {
        void onIndexTagClick(int filterIndex, View view);
    }
}
