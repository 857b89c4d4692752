package com.lordato.session;

import android.content.Context;

/**
 * <h1>TextStyler</h1>
 * <p>
 * Texts shown with the account's own words for tasks and agents (see AppManager.replaceTaskTerms).
 * </p>
 */
public final class TextStyler {

    private TextStyler() {
    }

    /**
     * @param capitalizeFirst the text starts with a capital letter
     * @param capitalizeTerm  the inserted words are capitalized
     */
    public static CharSequence getStyledText(Context context, String text, boolean capitalizeFirst, boolean capitalizeTerm) {
        return AppManager.replaceTerms(context, text, capitalizeFirst, capitalizeTerm, true, true);
    }
}
