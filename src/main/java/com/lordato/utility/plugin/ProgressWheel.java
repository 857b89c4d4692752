/*
 * Draws a stroked arc in a square centred inside the padding and turns it by elapsed time, not by
 * frame count, so the speed holds when frames are dropped. startSpinning sets the flag and the
 * time base. Each onDraw advances mAngle by the milliseconds since the previous frame and asks for
 * the next frame while visible. onVisibilityChanged restarts that loop when the view is shown
 * again.
 */
package com.lordato.utility.plugin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.operationsteam.manager.R;

/**
 * An indeterminate progress indicator: an arc of the primary colour that turns once a second
 * while spinning and the view is shown.
 */
public class ProgressWheel extends View {

    private static final float BAR_WIDTH_DP = 3f;
    private static final float ARC_SWEEP = 270f;
    /**
     * 0.36 degrees per millisecond: 1000 ms make one turn, and a 16 ms frame moves the arc about
     * 5.8 degrees.
     */
    private static final float DEGREES_PER_MS = 360f / 1000f;

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private boolean mSpinning;
    private long mLastFrameTime;
    private float mAngle;

    public ProgressWheel(Context context) {
        super(context);
        init();
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mBarPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BAR_WIDTH_DP,
                getResources().getDisplayMetrics()));
        mBarPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
    }

    public void setBarColor(int color) {
        mBarPaint.setColor(color);
        invalidate();
    }

    /**
     * Starts turning; it keeps turning for as long as the view is shown.
     */
    public void startSpinning() {
        mSpinning = true;
        // Resetting the time base keeps the first frame from adding all the time since
        // construction or since the last spin.
        mLastFrameTime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the stroke width is taken off each side because the stroke is centred on the oval's
        // edge; without it the outer half would be clipped.
        float inset = mBarPaint.getStrokeWidth() / 2;
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        // For a 100 by 60 view with no padding: size is 60, left is 20 and top is 0, so the circle
        // sits centred across the width.
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2;
        mBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSpinning) {
            long now = SystemClock.uptimeMillis();
            // The modulo keeps the angle under 360. At 350 degrees, 50 ms later gives 350 + 18 =
            // 368, which is stored as 8.
            mAngle = (mAngle + (now - mLastFrameTime) * DEGREES_PER_MS) % 360f;
            mLastFrameTime = now;
        }
        // Subtracting 90 starts angle 0 at the top, since drawArc measures from the 3 o'clock
        // position.
        canvas.drawArc(mBounds, mAngle - 90f, ARC_SWEEP, false, mBarPaint);
        if (mSpinning && getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (mSpinning && visibility == VISIBLE) {
            // The time base is reset so the time spent hidden is not added as one large jump on
            // the first frame back.
            mLastFrameTime = SystemClock.uptimeMillis();
            invalidate();
        }
    }
}
