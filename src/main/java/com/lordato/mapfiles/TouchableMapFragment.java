package com.lordato.mapfiles;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map fragment that reports when a finger goes down on the map and when it is lifted, so that
 * a MapEventListener can tell a drag by the user from a camera move made in code.
 */
public class TouchableMapFragment extends SupportMapFragment {

    /**
     * Told of touches on the map.
     */
    interface TouchListener {
        void onTouchDown();

        void onTouchUp();
    }

    private TouchListener mTouchListener;

    void setTouchListener(TouchListener touchListener) {
        mTouchListener = touchListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        TouchableWrapper wrapper = new TouchableWrapper(inflater.getContext());
        wrapper.addView(mapView);
        return wrapper;
    }

    /**
     * Sees every touch before the map does, without taking any from it.
     */
    private class TouchableWrapper extends FrameLayout {

        TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            if (mTouchListener != null) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mTouchListener.onTouchDown();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mTouchListener.onTouchUp();
                        break;
                    default:
                        break;
                }
            }
            return super.dispatchTouchEvent(event);
        }
    }
}
