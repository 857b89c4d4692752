/*
 * Renders an HTML string into a TextView and makes its links respond to taps; a null string shows
 * as empty text.
 */
package com.sydedex.agent.Util;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * Shows text written in HTML, with its links tappable.
 */
public final class HtmlTextHelper {

    private HtmlTextHelper() {
    }

    public static void setHtmlText(Context context, TextView textView, String html) {
        String text = html == null ? "" : html;
        // FROM_HTML_MODE_COMPACT exists only from API 24, so older devices take the one-argument
        // fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
        } else {
            textView.setText(Html.fromHtml(text));
        }
        // Without this movement method the links render but ignore taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
