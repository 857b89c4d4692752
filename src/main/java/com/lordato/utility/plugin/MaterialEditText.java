package com.lordato.utility.plugin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit text with a floating label: once the field holds text, the label (the hint unless set
 * otherwise) stays visible in small type above it. The underline can be hidden.
 */
public class MaterialEditText extends AppCompatEditText {

    private static final float LABEL_TEXT_SIZE_SP = 12f;
    private static final float LABEL_SPACING_DP = 4f;

    private final TextPaint mLabelPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private CharSequence mFloatingLabelText;
    private Drawable mUnderlineBackground;
    private boolean mHideUnderline;

    public MaterialEditText(Context context) {
        super(context);
        init();
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float labelSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, LABEL_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LABEL_SPACING_DP,
                getResources().getDisplayMetrics());
        mLabelPaint.setTextSize(labelSize);
        // Room above the text for the label.
        setPadding(getPaddingLeft(), getPaddingTop() + Math.round(labelSize + spacing),
                getPaddingRight(), getPaddingBottom());
        mUnderlineBackground = getBackground();
    }

    /**
     * The label shown above the text: the one set, or else the hint; never null.
     */
    public CharSequence getFloatingLabelText() {
        if (mFloatingLabelText != null) {
            return mFloatingLabelText;
        }
        CharSequence hint = getHint();
        return hint == null ? "" : hint;
    }

    public void setFloatingLabelText(CharSequence floatingLabelText) {
        mFloatingLabelText = floatingLabelText;
        invalidate();
    }

    /**
     * Colour of the hint and of the floating label while the field has no focus.
     */
    public void setMetHintTextColor(int color) {
        setHintTextColor(color);
        invalidate();
    }

    /**
     * Hides (true) or shows again (false) the underline, which is the field's background.
     */
    public void setHideUnderline(boolean hideUnderline) {
        if (mHideUnderline == hideUnderline) {
            return;
        }
        mHideUnderline = hideUnderline;
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();
        if (hideUnderline) {
            mUnderlineBackground = getBackground();
            setBackground(null);
        } else {
            setBackground(mUnderlineBackground);
        }
        // A background change may reset the padding; the label's room is kept.
        setPadding(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence label = getFloatingLabelText();
        if (TextUtils.isEmpty(getText()) || TextUtils.isEmpty(label)) {
            return;
        }
        mLabelPaint.setColor(isFocused() ? getCurrentTextColor() : getCurrentHintTextColor());
        float x = getScrollX() + getPaddingLeft();
        float y = getScrollY() - mLabelPaint.ascent();
        CharSequence shown = TextUtils.ellipsize(label, mLabelPaint,
                getWidth() - getPaddingLeft() - getPaddingRight(), TextUtils.TruncateAt.END);
        canvas.drawText(shown, 0, shown.length(), x, y, mLabelPaint);
    }
}
