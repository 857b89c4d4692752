/*
 * Abstract strategy for matching camera preview sizes to a viewfinder. Subclasses score one size
 * with c and compute a display rectangle with d, while a and b rank a list of sizes by those
 * scores and pick the best one.
 */
package com.journeyapps.barcodescanner.q;

import android.graphics.Rect;
import android.util.Log;

import com.journeyapps.barcodescanner.Size;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class l {
    private static final String TAG = l.class.getSimpleName();

    public abstract Rect d(Size previewSize, Size container);

    protected abstract float c(Size previewSize, Size viewfinderSize);

    /**
     * Sorts the given list in place, highest score first, and returns that same list; a null
     * viewfinder leaves the order unchanged.
     */
    public List<Size> a(List<Size> sizes, final Size viewfinderSize) {
        if (viewfinderSize == null) return sizes;
        Collections.sort(sizes, new Comparator<Size>() {
            @Override
            public int compare(Size a, Size b) {
                float aScore = c(a, viewfinderSize);
                float bScore = c(b, viewfinderSize);
                return Float.compare(bScore, aScore);
            }
        });
        return sizes;
    }

    /**
     * Changes the caller's list through a and returns its first element, so an empty list throws
     * IndexOutOfBoundsException.
     */
    public Size b(List<Size> sizes, Size viewfinderSize) {
        a(sizes, viewfinderSize);
        Log.i(TAG, "Viewfinder size: " + viewfinderSize);
        Log.i(TAG, "Preview in order of preference: " + sizes);
        return sizes.get(0);
    }
}
