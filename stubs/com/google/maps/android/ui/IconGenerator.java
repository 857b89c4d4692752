// Stand-in for android-maps-utils (com.google.maps.android), which cannot be had here.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Makes marker icons from a view: by default a white box with text; after setContentView, that
 * view, whose TextView with the id "amu_text" (if any) takes the text.
 */
public class IconGenerator {

    private final Context context;
    private final FrameLayout container;
    private TextView textView;

    public IconGenerator(Context context) {
        this.context = context;
        this.container = new FrameLayout(context);
        this.container.setBackgroundColor(Color.WHITE);
        TextView defaultText = new TextView(context);
        int pad = Math.round(6 * context.getResources().getDisplayMetrics().density);
        defaultText.setPadding(pad, pad, pad, pad);
        defaultText.setTextColor(Color.BLACK);
        setContent(defaultText, defaultText);
    }

    public void setContentView(View contentView) {
        int id = context.getResources().getIdentifier("amu_text", "id", context.getPackageName());
        View text = id != 0 ? contentView.findViewById(id) : null;
        container.setBackground(null);
        setContent(contentView, text instanceof TextView ? (TextView) text : null);
    }

    private void setContent(View view, TextView text) {
        container.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        textView = text;
    }

    /**
     * Sets the text, then draws the icon.
     */
    public Bitmap makeIcon(CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
        return makeIcon();
    }

    /**
     * Draws the icon as it stands.
     */
    public Bitmap makeIcon() {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        container.measure(unspecified, unspecified);
        int width = Math.max(1, container.getMeasuredWidth());
        int height = Math.max(1, container.getMeasuredHeight());
        container.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        container.draw(new Canvas(bitmap));
        return bitmap;
    }
}
