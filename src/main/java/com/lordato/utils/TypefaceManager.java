package com.lordato.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's fonts, loaded once from assets/fonts and applied to views by style:
 * REGULAR (0, also Typeface.NORMAL) for body text, LIGHT (2) for secondary text and SEMI_BOLD (3)
 * for headers and counts, which uses the bold face. Any other value gives the regular face.
 */
public class TypefaceManager {

    public static final int REGULAR = Typeface.NORMAL;
    public static final int BOLD = 1;
    public static final int LIGHT = 2;
    public static final int SEMI_BOLD = 3;

    private static final String REGULAR_FONT = "fonts/regular.ttf";
    private static final String BOLD_FONT = "fonts/bold.ttf";
    private static final String LIGHT_FONT = "fonts/light.ttf";

    private static final Map<String, Typeface> CACHE = new HashMap<>();

    private TypefaceManager() {
    }

    /**
     * The font from assets, loaded on first use; the system default when it cannot be loaded.
     */
    private static synchronized Typeface load(Context context, String path) {
        Typeface typeface = CACHE.get(path);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), path);
            } catch (RuntimeException e) {
                e.printStackTrace();
                typeface = Typeface.DEFAULT;
            }
            CACHE.put(path, typeface);
        }
        return typeface;
    }

    public static Typeface getTypeface(Context context, int style) {
        switch (style) {
            case BOLD:
            case SEMI_BOLD:
                return load(context, BOLD_FONT);
            case LIGHT:
                return load(context, LIGHT_FONT);
            default:
                return load(context, REGULAR_FONT);
        }
    }

    public static Typeface getRegularTypeface(Context context) {
        return getTypeface(context, REGULAR);
    }

    public static Typeface getBoldTypeface(Context context) {
        return getTypeface(context, BOLD);
    }

    public static Typeface getLightTypeface(Context context) {
        return getTypeface(context, LIGHT);
    }

    /**
     * Applies the style's font to every text-showing view given; null views and views that show
     * no text are skipped.
     */
    public static void setTypeface(Context context, int style, View... views) {
        if (context == null || views == null) {
            return;
        }
        Typeface typeface = getTypeface(context, style);
        for (View view : views) {
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeface);
            }
        }
    }

    public static void applyToTextViews(Context context, int style, TextView... textViews) {
        setTypeface(context, style, textViews);
    }

    public static void applyToButtons(Context context, int style, Button... buttons) {
        setTypeface(context, style, buttons);
    }

    public static void applyToEditTexts(Context context, int style, EditText... editTexts) {
        setTypeface(context, style, editTexts);
    }
}
