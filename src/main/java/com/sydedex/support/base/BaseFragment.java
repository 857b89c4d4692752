/*
 * Abstract fragment base that gives subclasses shared UI helpers built on the colors and settings
 * from ColorConfigProvider. One helper shows or hides a "powered by" label, one installs and
 * colors a toolbar as the host activity's support action bar, and one walks a view tree to hide
 * the soft keyboard on touch. The toolbar and keyboard helpers reach the host through getActivity,
 * so they need the fragment to be attached.
 */
package com.sydedex.support.base;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.chat.res.ColorConfig;
import app.chat.res.DrawableResources;
import app.chat.res.IdResources;
import app.chat.StringResources;
import app.chat.config.ColorConfigProvider;
import app.chat.model.ChatSettings;

public abstract class BaseFragment extends Fragment {

    /**
     * Builds "ticketId ticketName" and styles it. For "ab" and "cd" the message is "ab cd": the
     * bold and toolbar-color spans cover indices 2 to 5 (the space and name), and the 0.8 size
     * span covers 0 to 2 (the id). A null name becomes "", so only the trailing space gets the
     * bold and color spans. Exceptions reach the caller, which then falls back to HTML.
     */
    private void setStyledText(String ticketId, String ticketName, TextView tvTrips, ColorConfig colorConfig) throws Exception {
        ticketName = ticketName == null ? "" : ticketName;
        String message = ticketId + " " + ticketName;
        Spannable spannable = new SpannableString(message);
        spannable.setSpan(
                new StyleSpan(Typeface.BOLD), String.valueOf(ticketId).length(),
                message.length(), 0);
        spannable.setSpan(new ForegroundColorSpan(colorConfig.getToolbarColor()),
                String.valueOf(ticketId).length(), message.length(), 0);
        spannable.setSpan(new RelativeSizeSpan(0.8F), 0,
                String.valueOf(ticketId).length(), 0);
        tvTrips.setText(spannable);
    }

    /**
     * Returns without touching visibility when settings are null. Any exception in the outer block
     * hides the label.
     */
    protected void showPoweredBy(final TextView tvPoweredBy) {
        try {
            ChatSettings.Settings settings = ColorConfigProvider.getSettingsProvider().getSettings();
            if (settings == null)
                return;
            if (!settings.isPoweredByHidden()) {
                ColorConfig colorConfig = ColorConfigProvider.getColorConfig();
                try {
                    // The span-based text is tried first; the catch below rebuilds the same two
                    // parts as HTML font tags instead.
                    setStyledText(getString(StringResources.fugu_powered_by), getString(StringResources.hippo_text), tvPoweredBy, colorConfig);
                } catch (Exception e) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        // Masking with 0xFFFFFF drops the alpha byte so the color fits six hex
                        // digits, e.g. 0xFF123456 becomes "#123456".
                        tvPoweredBy.setText(Html.fromHtml("<font color=" + String.format("#%06X", (0xFFFFFF & colorConfig.getPrimaryTextColor())) + ">" + getString(StringResources.fugu_powered_by) + "<font color=" + String.format("#%06X", (0xFFFFFF & colorConfig.getAccentColor())) + "> " + getString(StringResources.hippo_text) + "</font>"));
                    } else {
                        tvPoweredBy.setText(Html.fromHtml("<font color=" + String.format("#%06X", (0xFFFFFF & colorConfig.getPrimaryTextColor())) + ">" + getString(StringResources.fugu_powered_by) + "<font color=" + String.format("#%06X", (0xFFFFFF & colorConfig.getAccentColor())) + "> " + getString(StringResources.hippo_text) + "</font>"));
                    }
                }
                // The label is made visible and given the gradient background only when powered-by
                // is not hidden in settings.
                tvPoweredBy.setVisibility(View.VISIBLE);
                tvPoweredBy.setBackgroundDrawable(ColorConfig.createGradientDrawable(colorConfig.getGradientStart(), colorConfig.getGradientEnd()));
            } else
                tvPoweredBy.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            tvPoweredBy.setVisibility(View.GONE);
        }
    }

    /**
     * The host activity must be an AppCompatActivity or the cast fails. The action bar title is
     * cleared, and the text is shown in the toolbar's tv_toolbar_name view instead. The returned
     * action bar is fetched again and may be null.
     */
    public ActionBar setupToolbar(Toolbar toolbar, String title) {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ColorConfigProvider.getColorConfig().getToolbarColor()));
            actionBar.setHomeAsUpIndicator(DrawableResources.hippo_ic_arrow_back);
            actionBar.setTitle("");
            toolbar.setTitleTextColor(ColorConfigProvider.getColorConfig().getToolbarTextColor());
            ((TextView) toolbar.findViewById(IdResources.tv_toolbar_name)).setText(title);
            ((TextView) toolbar.findViewById(IdResources.tv_toolbar_name)).setTextColor(ColorConfigProvider.getColorConfig().getToolbarTextColor());
        }
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    /**
     * Recurses depth-first through the tree. EditText views get no listener, so tapping them does
     * not hide the keyboard.
     */
    public void hideKeyboardOnTouch(View view) throws Exception {
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // With no focused view, getCurrentFocus returns null, and the empty catch
                        // ends the attempt quietly.
                        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    // Returning false leaves the touch unconsumed, so the view's own handling
                    // still runs.
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                hideKeyboardOnTouch(innerView);
            }
        }
    }
}
