/*
 * Names five int constants; only fugu_retry is inlined at compile time, while the other four are
 * set in the static block.
 */
package app.chat.res;

public final class IdRes {
    public static final int fugu_chat_menu;
    public static final int fugu_empty_menu;
    public static final int fugu_retry = 2131623942;
    public static final int hippo_done;
    public static final int hippo_home;

    static {
        fugu_chat_menu = 2131623940;
        fugu_empty_menu = 2131623941;
        hippo_done = 2131623943;
        hippo_home = 2131623944;
    }
}
