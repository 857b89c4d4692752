// Stand-in for balysv's material-menu, which cannot be had here.
package com.balysv.materialmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A menu icon drawn as lines that morphs between a burger (three bars) and an arrow. The
 * burger-arrow transformation offset runs from 0 (burger) to 1 (arrow, turned half a circle) to
 * 2 (burger again, turned a full circle). The other icon states are kept but drawn as the nearest
 * of these two.
 */
public class MaterialMenuDrawable extends Drawable {

    public enum IconState {
        BURGER, ARROW, X, CHECK
    }

    public enum AnimationState {
        BURGER_ARROW, BURGER_X, ARROW_X, ARROW_CHECK, BURGER_CHECK, X_CHECK
    }

    public enum Stroke {
        /** 3dp lines. */
        REGULAR(3),
        /** 2dp lines. */
        THIN(2),
        /** 1dp lines. */
        EXTRA_THIN(1);

        private final int strokeWidth;

        Stroke(int strokeWidth) {
            this.strokeWidth = strokeWidth;
        }
    }

    private static final float SIZE_DP = 40;
    private static final float HALF_BAR_DP = 9;
    private static final float BAR_GAP_DP = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private IconState iconState = IconState.BURGER;
    private float offset;

    public MaterialMenuDrawable(Context context, int color, Stroke stroke) {
        density = context.getResources().getDisplayMetrics().density;
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeWidth(stroke.strokeWidth * density);
    }

    /**
     * Moves to the state. The stand-in does not animate: the icon takes the new state at once.
     */
    public void animateIconState(IconState state) {
        iconState = state;
        offset = state == IconState.ARROW || state == IconState.CHECK ? 1f : 0f;
        invalidateSelf();
    }

    public IconState getIconState() {
        return iconState;
    }

    /**
     * Sets the morph by hand, as a drawer slides.
     *
     * @return the state the icon shows now
     */
    public IconState setTransformationOffset(AnimationState animationState, float offset) {
        if (offset < 0 || offset > 2) {
            throw new IllegalArgumentException(String.format("Value must be between %s and %s", 0, 2));
        }
        this.offset = offset;
        boolean firstHalf = offset < 0.5f || offset > 1.5f;
        switch (animationState) {
            case BURGER_ARROW:
                iconState = firstHalf ? IconState.BURGER : IconState.ARROW;
                break;
            case BURGER_X:
                iconState = firstHalf ? IconState.BURGER : IconState.X;
                break;
            case ARROW_X:
                iconState = firstHalf ? IconState.ARROW : IconState.X;
                break;
            case ARROW_CHECK:
                iconState = firstHalf ? IconState.ARROW : IconState.CHECK;
                break;
            case BURGER_CHECK:
                iconState = firstHalf ? IconState.BURGER : IconState.CHECK;
                break;
            default:
                iconState = firstHalf ? IconState.X : IconState.CHECK;
                break;
        }
        invalidateSelf();
        return iconState;
    }

    @Override
    public void draw(Canvas canvas) {
        float f = offset <= 1 ? offset : 2 - offset;
        float bar = HALF_BAR_DP * density;
        float gap = BAR_GAP_DP * density;
        float head = 8 * density;
        canvas.save();
        canvas.translate(getBounds().exactCenterX(), getBounds().exactCenterY());
        canvas.rotate(180 * offset);
        // Middle bar stays; top and bottom bars swing from the burger rows into the arrow head
        // (pointing right before the half turn, so left once turned).
        canvas.drawLine(-bar, 0, bar, 0, paint);
        canvas.drawLine(lerp(-bar, 0, f), lerp(-gap, -head, f), lerp(bar, head, f), lerp(-gap, 0, f), paint);
        canvas.drawLine(lerp(-bar, 0, f), lerp(gap, head, f), lerp(bar, head, f), lerp(gap, 0, f), paint);
        canvas.restore();
    }

    private static float lerp(float from, float to, float fraction) {
        return from + (to - from) * fraction;
    }

    @Override
    public int getIntrinsicWidth() {
        return Math.round(SIZE_DP * density);
    }

    @Override
    public int getIntrinsicHeight() {
        return Math.round(SIZE_DP * density);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
