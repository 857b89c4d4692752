/*
 * Builds one rounded, bordered TextView chip per tag and adds it to this FlowLayout, which wraps
 * the chips onto new lines. The border and text colours set before a setTags call apply to every
 * chip that call builds.
 */
package com.sydedex.agent.Util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordato.view.FlowLayout;

import java.util.List;

/**
 * Shows tags as rounded chips that wrap onto new lines.
 */
public class TagContainerLayout extends FlowLayout {

    private int tagBorderColor = 0xFF9E9E9E;
    private int tagTextColor = 0xFF1A1A1A;

    public TagContainerLayout(Context context) {
        super(context);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTagBorderColor(int color) {
        tagBorderColor = color;
    }

    public void setTagTextColor(int color) {
        tagTextColor = color;
    }

    /**
     * One chip a tag, filled with the colour at the same index (white where there is none).
     */
    public void setTags(List<String> tags, List<Integer> colors) {
        // Clears earlier chips so each call replaces the whole set; null tags leave it empty.
        removeAllViews();
        if (tags == null) {
            return;
        }
        // Sizes are dp turned into pixels: at density 2.0, padH is 24, padV 12, gap 8 and the
        // corner radius 32 pixels.
        float density = getResources().getDisplayMetrics().density;
        int padH = (int) (12 * density);
        int padV = (int) (6 * density);
        int gap = (int) (4 * density);
        for (int i = 0; i < tags.size(); i++) {
            TextView chip = new TextView(getContext());
            chip.setText(tags.get(i));
            chip.setTextColor(tagTextColor);
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            chip.setPadding(padH, padV, padH, padV);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(16 * density);
            // White fills a chip whose colour is missing: with three tags and two colours the
            // third chip is white, and a null entry falls back the same way.
            background.setColor(colors != null && i < colors.size() && colors.get(i) != null ? colors.get(i) : 0xFFFFFFFF);
            // The border is at least 1 pixel: density 0.75 gives 1, density 3 gives 3.
            background.setStroke((int) Math.max(1, density), tagBorderColor);
            chip.setBackground(background);
            MarginLayoutParams params = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each chip gets gap on all four sides, so neighbouring chips sit two gaps apart.
            params.setMargins(gap, gap, gap, gap);
            addView(chip, params);
        }
    }
}
