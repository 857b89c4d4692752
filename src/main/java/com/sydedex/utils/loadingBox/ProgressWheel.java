/*
 * Extends the library progress wheel so that each of its three constructors, whether called from
 * code or while inflating layout XML, calls startSpinning right after the base class is built.
 */
package com.sydedex.utils.loadingBox;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's progress wheel, spinning whenever it is shown.
 */
public class ProgressWheel extends com.lordato.utility.plugin.ProgressWheel {

    public ProgressWheel(Context context) {
        super(context);
        startSpinning();
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        startSpinning();
    }

    public ProgressWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startSpinning();
    }
}
