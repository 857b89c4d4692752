/*
 * Common base for the app's activities. On create it sets the screen orientation, builds a
 * ValidationHelper and applies the locale. On resume it registers itself with the AppManager
 * session and lets LocaleManager recreate it when needed. Touch dispatch hides the soft keyboard
 * when a tap ends outside a focused EditText. Subclasses also get a lazily built Gson and an
 * activity reference.
 */
package com.lordato.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.lordato.session.AppManager;
import com.lordato.utility.plugin.ValidationHelper;
import com.lordato.utils.AppUtils;
import com.lordato.utils.LocaleManager;

/**
 * Common base class for the app's activities.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * A single instance serves the whole lifetime, so onCreate and onResume work through the same
     * LocaleManager.
     */
    private final LocaleManager dynamicLanguage = new LocaleManager();
    /**
     * This activity itself; subclasses may replace it through setActivity.
     */
    Activity activity = this;
    /**
     * Stays null until onCreate runs, so getValidateClass returns null if it is called earlier.
     */
    private ValidationHelper mValidateClass;
    private Gson mGson;


    Activity getActivity() {
        return this.activity;
    }

    void setActivity(Activity currentActivity) {
        this.activity = currentActivity;
    }

    /**
     * Hides the soft keyboard when a touch ends outside the focused EditText.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            View view = getCurrentFocus();

            // The touch is dispatched first so a tap can move focus before the outside-tap check
            // runs; this dispatch result is what the method returns.
            result = super.dispatchTouchEvent(ev);
            if (view instanceof EditText) {
                // Focus is read again after dispatch because the tap may have moved it to another
                // EditText.
                view = getCurrentFocus();
                int scrcoords[] = new int[2];
                view.getLocationOnScreen(scrcoords);
                // Converts the raw screen point into the view's parent coordinates so it can be
                // compared with left, right, top and bottom. For example, a view at screen x 100
                // with left 20 and right 220, tapped at raw x 50, gives x = 50 + 20 - 100 = -30.
                // That is left of 20, so the keyboard is hidden.
                float x = ev.getRawX() + view.getLeft() - scrcoords[0];
                float y = ev.getRawY() + view.getTop() - scrcoords[1];

                if (ev.getAction() == MotionEvent.ACTION_UP
                        && (x < view.getLeft() || x >= view.getRight()
                        || y < view.getTop() || y > view.getBottom())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    View windowToken = this.getWindow().getCurrentFocus();
                    imm.hideSoftInputFromWindow(windowToken.getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            // Exceptions here are printed and swallowed, so result keeps the dispatch value, or
            // false if dispatch itself threw.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @return return AppManager singleton instance
     */
    AppManager getAppSession() {
        return AppManager.getInstance();
    }

    /**
     * @return existing gson object or create new one
     */
    public Gson getGson() {
        // Built on the first call and reused by every later call.
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }

    ValidationHelper getValidateClass() {
        return mValidateClass;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Landscape when AppUtils.isFlagDisabled() is true, portrait otherwise; it is set before
        // the helper and locale are set up.
        if (AppUtils.isFlagDisabled()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mValidateClass = new ValidationHelper(this);
        dynamicLanguage.updateLocale(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registering on every resume keeps the session pointing at whichever activity is in
        // front.
        getAppSession().setActivity(this);
        dynamicLanguage.recreateIfLocaleChanged(this);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
