// Stand-in for the chat SDK's colour settings (named d.e.f_2 as the app calls it), which cannot be had here.
package d.e;

/**
 * The colours the app gives the chat, as "#RRGGBB" strings; null where the app gives none.
 * Built with {@link a}.
 */
public class f_2 {

    private String toolbarColor;
    private String toolbarTextColor;
    private String backgroundColor;
    private String statusBarColor;
    private String dateBorderColor;
    private String leftBubbleColor;
    private String arrowColor;
    private String rightTextColor;
    private String secondaryTextColor;
    private String primaryTextColor;
    private String leftTextColor;
    private String leftNameColor;
    private String leftTimeColor;
    private String dateTextColor;
    private String accentColor;
    private String rightBubbleColor;
    private String sourceIconColor;
    private String textColor;
    private String gradientStart;
    private String gradientEnd;
    private String rightNameColor;
    private String rightTimeColor;
    private String highlightBubbleColor;

    public String getToolbarColor() {
        return toolbarColor;
    }

    public String getToolbarTextColor() {
        return toolbarTextColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getStatusBarColor() {
        return statusBarColor;
    }

    public String getDateBorderColor() {
        return dateBorderColor;
    }

    public String getLeftBubbleColor() {
        return leftBubbleColor;
    }

    public String getArrowColor() {
        return arrowColor;
    }

    public String getRightTextColor() {
        return rightTextColor;
    }

    public String getSecondaryTextColor() {
        return secondaryTextColor;
    }

    public String getPrimaryTextColor() {
        return primaryTextColor;
    }

    public String getLeftTextColor() {
        return leftTextColor;
    }

    public String getLeftNameColor() {
        return leftNameColor;
    }

    public String getLeftTimeColor() {
        return leftTimeColor;
    }

    public String getDateTextColor() {
        return dateTextColor;
    }

    public String getAccentColor() {
        return accentColor;
    }

    public String getRightBubbleColor() {
        return rightBubbleColor;
    }

    public String getSourceIconColor() {
        return sourceIconColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getGradientStart() {
        return gradientStart;
    }

    public String getGradientEnd() {
        return gradientEnd;
    }

    public String getRightNameColor() {
        return rightNameColor;
    }

    public String getRightTimeColor() {
        return rightTimeColor;
    }

    public String getHighlightBubbleColor() {
        return highlightBubbleColor;
    }

    /**
     * Builder: one setter a colour; a() gives the settings.
     */
    public static class a {
        private final f_2 colors = new f_2();

        /** toolbarColor */
        public a b(String color) {
            colors.toolbarColor = color;
            return this;
        }

        /** toolbarTextColor */
        public a c(String color) {
            colors.toolbarTextColor = color;
            return this;
        }

        /** backgroundColor */
        public a d(String color) {
            colors.backgroundColor = color;
            return this;
        }

        /** statusBarColor */
        public a e(String color) {
            colors.statusBarColor = color;
            return this;
        }

        /** dateBorderColor */
        public a f(String color) {
            colors.dateBorderColor = color;
            return this;
        }

        /** leftBubbleColor */
        public a g(String color) {
            colors.leftBubbleColor = color;
            return this;
        }

        /** arrowColor */
        public a h(String color) {
            colors.arrowColor = color;
            return this;
        }

        /** rightTextColor */
        public a i(String color) {
            colors.rightTextColor = color;
            return this;
        }

        /** secondaryTextColor */
        public a j(String color) {
            colors.secondaryTextColor = color;
            return this;
        }

        /** primaryTextColor */
        public a k(String color) {
            colors.primaryTextColor = color;
            return this;
        }

        /** leftTextColor */
        public a l(String color) {
            colors.leftTextColor = color;
            return this;
        }

        /** leftNameColor */
        public a m(String color) {
            colors.leftNameColor = color;
            return this;
        }

        /** leftTimeColor */
        public a n(String color) {
            colors.leftTimeColor = color;
            return this;
        }

        /** dateTextColor */
        public a o(String color) {
            colors.dateTextColor = color;
            return this;
        }

        /** accentColor */
        public a p(String color) {
            colors.accentColor = color;
            return this;
        }

        /** rightBubbleColor */
        public a q(String color) {
            colors.rightBubbleColor = color;
            return this;
        }

        /** sourceIconColor */
        public a r(String color) {
            colors.sourceIconColor = color;
            return this;
        }

        /** textColor */
        public a s(String color) {
            colors.textColor = color;
            return this;
        }

        /** gradientStart */
        public a t(String color) {
            colors.gradientStart = color;
            return this;
        }

        /** gradientEnd */
        public a u(String color) {
            colors.gradientEnd = color;
            return this;
        }

        /** rightNameColor */
        public a v(String color) {
            colors.rightNameColor = color;
            return this;
        }

        /** rightTimeColor */
        public a w(String color) {
            colors.rightTimeColor = color;
            return this;
        }

        /** highlightBubbleColor */
        public a x(String color) {
            colors.highlightBubbleColor = color;
            return this;
        }

        public f_2 a() {
            f_2 built = new f_2();
            built.toolbarColor = colors.toolbarColor;
            built.toolbarTextColor = colors.toolbarTextColor;
            built.backgroundColor = colors.backgroundColor;
            built.statusBarColor = colors.statusBarColor;
            built.dateBorderColor = colors.dateBorderColor;
            built.leftBubbleColor = colors.leftBubbleColor;
            built.arrowColor = colors.arrowColor;
            built.rightTextColor = colors.rightTextColor;
            built.secondaryTextColor = colors.secondaryTextColor;
            built.primaryTextColor = colors.primaryTextColor;
            built.leftTextColor = colors.leftTextColor;
            built.leftNameColor = colors.leftNameColor;
            built.leftTimeColor = colors.leftTimeColor;
            built.dateTextColor = colors.dateTextColor;
            built.accentColor = colors.accentColor;
            built.rightBubbleColor = colors.rightBubbleColor;
            built.sourceIconColor = colors.sourceIconColor;
            built.textColor = colors.textColor;
            built.gradientStart = colors.gradientStart;
            built.gradientEnd = colors.gradientEnd;
            built.rightNameColor = colors.rightNameColor;
            built.rightTimeColor = colors.rightTimeColor;
            built.highlightBubbleColor = colors.highlightBubbleColor;
            return built;
        }
    }
}
