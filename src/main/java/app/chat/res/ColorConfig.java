/*
 * Turns the colour strings of the chat's colour settings into packed ARGB ints, once, in the
 * constructor, and hands them out through plain getters. Each string goes through parse, which
 * keeps a fixed hex default when Color.parseColor refuses the value. The object never changes
 * after it is built. ChatApp.getColorConfig builds one lazily and setConfig clears it, so new
 * colours need a new instance.
 */
package app.chat.res;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import d.e.f_2;

/**
 * The chat's colours, read from the colour settings the app gives at start (d.e.f_2); a colour
 * the app leaves out, or gives in a form Color.parseColor refuses, keeps its default.
 */
public class ColorConfig {

    /**
     * Every colour is a final packed ARGB int set once in the constructor; fully opaque unless the
     * given string carries its own alpha.
     */
    private final int toolbarColor;
    private final int toolbarTextColor;
    private final int backgroundColor;
    private final int statusBarColor;
    private final int dateBorderColor;
    private final int leftBubbleColor;
    private final int arrowColor;
    private final int rightTextColor;
    private final int secondaryTextColor;
    private final int primaryTextColor;
    private final int leftTextColor;
    private final int leftNameColor;
    private final int leftTimeColor;
    private final int dateTextColor;
    private final int accentColor;
    private final int rightBubbleColor;
    private final int sourceIconColor;
    private final int textColor;
    private final int gradientStart;
    private final int gradientEnd;
    private final int rightNameColor;
    private final int rightTimeColor;
    private final int highlightBubbleColor;
    /**
     * The only colour that the settings cannot change.
     */
    private final int readTickColor;

    /**
     * A null argument is replaced by an object built through f_2.a, and its getters are read the
     * same way. Each colour is parsed on its own, so one bad string changes only that colour and
     * never the others.
     */
    public ColorConfig(f_2 colors) {
        f_2 c = colors == null ? new f_2.a().a() : colors;
        toolbarColor = parse(c.getToolbarColor(), "#1E5AA8");
        toolbarTextColor = parse(c.getToolbarTextColor(), "#FFFFFF");
        backgroundColor = parse(c.getBackgroundColor(), "#F5F5F5");
        statusBarColor = parse(c.getStatusBarColor(), "#153F75");
        dateBorderColor = parse(c.getDateBorderColor(), "#DDDDDD");
        leftBubbleColor = parse(c.getLeftBubbleColor(), "#FFFFFF");
        arrowColor = parse(c.getArrowColor(), "#9E9E9E");
        rightTextColor = parse(c.getRightTextColor(), "#1A1A1A");
        secondaryTextColor = parse(c.getSecondaryTextColor(), "#6B6B6B");
        primaryTextColor = parse(c.getPrimaryTextColor(), "#1A1A1A");
        leftTextColor = parse(c.getLeftTextColor(), "#1A1A1A");
        leftNameColor = parse(c.getLeftNameColor(), "#1E5AA8");
        leftTimeColor = parse(c.getLeftTimeColor(), "#6B6B6B");
        dateTextColor = parse(c.getDateTextColor(), "#6B6B6B");
        accentColor = parse(c.getAccentColor(), "#1E5AA8");
        rightBubbleColor = parse(c.getRightBubbleColor(), "#DCE8F7");
        sourceIconColor = parse(c.getSourceIconColor(), "#6B6B6B");
        textColor = parse(c.getTextColor(), "#1A1A1A");
        gradientStart = parse(c.getGradientStart(), "#1E5AA8");
        gradientEnd = parse(c.getGradientEnd(), "#153F75");
        rightNameColor = parse(c.getRightNameColor(), "#1E5AA8");
        rightTimeColor = parse(c.getRightTimeColor(), "#6B6B6B");
        highlightBubbleColor = parse(c.getHighlightBubbleColor(), "#FFF4CC");
        // The app gives no colour for read ticks.
        readTickColor = Color.parseColor("#34B7F1");
    }

    /**
     * Color.parseColor takes "#RRGGBB" (alpha becomes FF) or "#AARRGGBB" and a few colour names,
     * and throws on anything else. For example "#FFF" is refused, so a toolbar given "#FFF" gets
     * 0xFF1E5AA8 from "#1E5AA8". Catching RuntimeException also covers a null string.
     */
    private static int parse(String color, String fallback) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            // The default is parsed outside the try, so every default passed in must itself be a
            // valid colour, or construction throws.
            return Color.parseColor(fallback);
        }
    }

    /**
     * A left-to-right gradient from start to end.
     */
    public static GradientDrawable createGradientDrawable(int start, int end) {
        // The array order sets the ends: start is drawn at the left edge and end at the right,
        // e.g. getGradientStart() then getGradientEnd().
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{start, end});
    }

    public int getToolbarColor() {
        return toolbarColor;
    }

    /**
     * The action bar takes the toolbar's colour.
     */
    public int getActionBarColor() {
        // Shares the toolbar field, so the settings' toolbar colour also sets this one; there is
        // no separate setting.
        return toolbarColor;
    }

    public int getToolbarTextColor() {
        return toolbarTextColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public int getDateBorderColor() {
        return dateBorderColor;
    }

    public int getLeftBubbleColor() {
        return leftBubbleColor;
    }

    public int getArrowColor() {
        return arrowColor;
    }

    public int getRightTextColor() {
        return rightTextColor;
    }

    public int getSecondaryTextColor() {
        return secondaryTextColor;
    }

    public int getPrimaryTextColor() {
        return primaryTextColor;
    }

    public int getLeftTextColor() {
        return leftTextColor;
    }

    public int getLeftNameColor() {
        return leftNameColor;
    }

    public int getLeftTimeColor() {
        return leftTimeColor;
    }

    public int getDateTextColor() {
        return dateTextColor;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public int getRightBubbleColor() {
        return rightBubbleColor;
    }

    public int getSourceIconColor() {
        return sourceIconColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getGradientStart() {
        return gradientStart;
    }

    public int getGradientEnd() {
        return gradientEnd;
    }

    public int getRightNameColor() {
        return rightNameColor;
    }

    public int getRightTimeColor() {
        return rightTimeColor;
    }

    public int getHighlightBubbleColor() {
        return highlightBubbleColor;
    }

    public int getReadTickColor() {
        return readTickColor;
    }
}
