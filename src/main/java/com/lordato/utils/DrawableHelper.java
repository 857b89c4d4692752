package com.lordato.utils;

import android.os.Build;
import android.widget.TextView;

/**
 * Sets the compound drawables of the given TextViews, using the relative
 * variant where the platform supports it.
 * <p>
 * Parameters: left, top, right, bottom drawable resources and the TextViews.
 */
public class DrawableHelper {

    /**
     * Arguments are drawable resource ids, with 0 for none. On API 17 and above, left and right
     * act as start and end, so they swap in right-to-left layouts.
     */
    public static void setDrawables(int left, int top, int right, int bottom, TextView... textViews) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            for (TextView textView : textViews) {
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(left, top, right, bottom);
            }
        } else {
            for (TextView textView : textViews) {
                textView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
            }
        }
    }
}
