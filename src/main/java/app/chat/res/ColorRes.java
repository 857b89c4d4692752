/*
 * Gives 196 colors fixed int ids under readable names; the class has no state and no methods, so
 * no call order matters. Each field is public static final with an int literal, which makes it a
 * compile-time constant that javac copies into every class that reads it: after changing a value
 * here, each such class must be recompiled or it keeps using the old number. Values rise strictly
 * in declaration order and no two are equal, yet they skip numbers, so no id can be worked out
 * from another.
 */
package app.chat.res;

/**
 * Color resource ids.
 */
public final class ColorRes {
    /**
     * Lowest id in the class; the highest, vw_ShadowItem at 2131100074, is 426 above it, so the
     * 196 ids are spread over 427 possible values and an array indexed by id minus 2131099648
     * would need 427 slots with 231 of them empty.
     */
    public static final int abc_background_cache_hint_selector_material_dark=2131099648;

    /**
     * In every _dark/_light pair in this class the _dark id is exactly one below the _light id, as
     * 2131099648 and 2131099649 here, but nothing enforces that, so each variant must still be
     * read by its own name.
     */
    public static final int abc_background_cache_hint_selector_material_light=2131099649;

    public static final int abc_btn_colored_borderless_text_material=2131099650;

    public static final int abc_btn_colored_text_material=2131099651;

    /**
     * After 2131099652 the next id is 2131099655; the two numbers between them are not declared
     * here, so a lookup keyed by these constants finds nothing for them.
     */
    public static final int abc_color_highlight_material=2131099652;

    public static final int abc_hint_foreground_material_dark=2131099655;

    public static final int abc_hint_foreground_material_light=2131099656;

    public static final int abc_primary_text_disable_only_material_dark=2131099657;

    public static final int abc_primary_text_disable_only_material_light=2131099658;

    public static final int abc_primary_text_material_dark=2131099659;

    public static final int abc_primary_text_material_light=2131099660;

    public static final int abc_search_url_text=2131099661;

    public static final int abc_search_url_text_normal=2131099662;

    public static final int abc_search_url_text_pressed=2131099663;

    public static final int abc_search_url_text_selected=2131099664;

    public static final int abc_secondary_text_material_dark=2131099665;

    public static final int abc_secondary_text_material_light=2131099666;

    public static final int abc_tint_btn_checkable=2131099667;

    /**
     * Because every field is a distinct compile-time constant, any of them can serve as a case
     * label in a switch on an int; giving two fields the same value would make a switch that lists
     * both fail to compile with a duplicate label.
     */
    public static final int abc_tint_default=2131099668;

    public static final int abc_tint_edittext=2131099669;

    public static final int abc_tint_seek_thumb=2131099670;

    public static final int abc_tint_spinner=2131099671;

    public static final int abc_tint_switch_track=2131099672;

    /**
     * The ids jump from 2131099672 to 2131099676 here, one of several gaps such as 2131099689 to
     * 2131099707 further down, so counting fields between two names says nothing about the
     * distance between their ids.
     */
    public static final int accent_material_dark=2131099676;

    public static final int accent_material_light=2131099677;

    public static final int background_floating_material_dark=2131099686;

    public static final int background_floating_material_light=2131099687;

    public static final int background_material_dark=2131099688;

    public static final int background_material_light=2131099689;

    public static final int black_opaque_bar=2131099707;

    public static final int bright_foreground_disabled_material_dark=2131099711;

    public static final int bright_foreground_disabled_material_light=2131099712;

    public static final int bright_foreground_inverse_material_dark=2131099713;

    public static final int bright_foreground_inverse_material_light=2131099714;

    public static final int bright_foreground_material_dark=2131099715;

    public static final int bright_foreground_material_light=2131099716;

    public static final int button_material_dark=2131099722;

    public static final int button_material_light=2131099723;

    /**
     * cardview_dark_background and cardview_light_background also differ by one, 2131099724 and
     * 2131099725, even though dark and light sit mid-name here rather than at the end.
     */
    public static final int cardview_dark_background=2131099724;

    public static final int cardview_light_background=2131099725;

    public static final int cardview_shadow_end_color=2131099726;

    public static final int cardview_shadow_start_color=2131099727;

    public static final int design_bottom_navigation_shadow_color=2131099765;

    /**
     * Renaming any field breaks every reference to it at compile time, which shows up at once,
     * whereas changing only a value leaves already-compiled readers holding the old number, which
     * does not.
     */
    public static final int design_default_color_primary=2131099787;

    public static final int design_default_color_primary_dark=2131099788;

    public static final int design_error=2131099793;

    public static final int design_fab_shadow_end_color=2131099794;

    public static final int design_fab_shadow_mid_color=2131099795;

    public static final int design_fab_shadow_start_color=2131099796;

    public static final int design_fab_stroke_end_inner_color=2131099797;

    public static final int design_fab_stroke_end_outer_color=2131099798;

    public static final int design_fab_stroke_top_inner_color=2131099799;

    public static final int design_fab_stroke_top_outer_color=2131099800;

    public static final int design_snackbar_background_color=2131099802;

    public static final int dim_foreground_disabled_material_dark=2131099803;

    public static final int dim_foreground_disabled_material_light=2131099804;

    public static final int dim_foreground_material_dark=2131099805;

    public static final int dim_foreground_material_light=2131099806;

    public static final int divider_color=2131099807;

    public static final int error_color_material_dark=2131099822;

    public static final int error_color_material_light=2131099823;

    public static final int foreground_material_dark=2131099828;

    public static final int foreground_material_light=2131099829;

    /**
     * fuguChatBackground and the 55 fugu_ fields after it hold every id from 2131099830 to
     * 2131099885, 56 values with no gap, so a new fugu_ id placed inside that range would equal an
     * existing one.
     */
    public static final int fuguChatBackground=2131099830;

    public static final int fugu_action_bar_bg=2131099831;

    public static final int fugu_action_bar_text=2131099832;

    public static final int fugu_action_divider_color=2131099833;

    public static final int fugu_assign_color=2131099834;

    public static final int fugu_attachment_dialog_text=2131099835;

    public static final int fugu_attachment_dialog_text_pressed=2131099836;

    public static final int fugu_attachment_dialog_text_selector=2131099837;

    public static final int fugu_bg_msg_from=2131099838;

    public static final int fugu_bg_msg_you=2131099839;

    public static final int fugu_black_50=2131099840;

    public static final int fugu_blur_black=2131099841;

    public static final int fugu_border_color=2131099842;

    public static final int fugu_channel_bg=2131099843;

    public static final int fugu_channel_date_text=2131099844;

    public static final int fugu_chat_bg=2131099845;

    public static final int fugu_chat_date_text=2131099846;

    public static final int fugu_closed_chat_text_color=2131099847;

    public static final int fugu_connected=2131099848;

    public static final int fugu_connecting=2131099849;

    public static final int fugu_disable_color=2131099850;

    public static final int fugu_divider_ea=2131099851;

    public static final int fugu_drawable_color=2131099852;

    public static final int fugu_green=2131099853;

    public static final int fugu_list_even=2131099854;

    public static final int fugu_list_header=2131099855;

    public static final int fugu_list_odd=2131099856;

    public static final int fugu_list_selected=2131099857;

    public static final int fugu_message_read=2131099858;

    public static final int fugu_not_connected=2131099859;

    public static final int fugu_overlay_black_95=2131099860;

    public static final int fugu_overlay_green_95=2131099861;

    public static final int fugu_overlay_yellow_95=2131099862;

    public static final int fugu_primary_text_msg_from=2131099863;

    public static final int fugu_primary_text_msg_you=2131099864;

    public static final int fugu_read_chat_text_color=2131099865;

    public static final int fugu_secondary_text_msg_from=2131099866;

    public static final int fugu_secondary_text_msg_from_name=2131099867;

    public static final int fugu_secondary_text_msg_you=2131099868;

    public static final int fugu_support_description=2131099869;

    public static final int fugu_support_text=2131099870;

    public static final int fugu_tag_color=2131099871;

    public static final int fugu_tagged_color=2131099872;

    public static final int fugu_text_color_primary=2131099873;

    public static final int fugu_theme_color_primary=2131099874;

    public static final int fugu_theme_color_primary_dark=2131099875;

    public static final int fugu_theme_color_primary_pressed=2131099876;

    public static final int fugu_theme_color_secondary=2131099877;

    public static final int fugu_transparent=2131099878;

    public static final int fugu_type_message_bg=2131099879;

    public static final int fugu_type_message_hint=2131099880;

    public static final int fugu_type_message_text=2131099881;

    public static final int fugu_typing_color=2131099882;

    public static final int fugu_unassigned_color=2131099883;

    public static final int fugu_white=2131099884;

    public static final int fugu_white_50=2131099885;

    public static final int highlighted_text_material_dark=2131099893;

    public static final int highlighted_text_material_light=2131099894;

    /**
     * The 12 names from hippoColorPrimaryDark to hippo_white take each id from 2131099895 to
     * 2131099906 in turn; this camelCase name and fuguChatBackground must be used exactly as
     * spelled, since Java names are case-sensitive.
     */
    public static final int hippoColorPrimaryDark=2131099895;

    public static final int hippo_black=2131099896;

    public static final int hippo_blue=2131099897;

    public static final int hippo_broadcast_name=2131099898;

    public static final int hippo_dialog_btn_text_selector=2131099899;

    public static final int hippo_feedback_boarder=2131099900;

    public static final int hippo_orange=2131099901;

    public static final int hippo_rated_background=2131099902;

    public static final int hippo_red=2131099903;

    public static final int hippo_tag_color=2131099904;

    public static final int hippo_transparent=2131099905;

    public static final int hippo_white=2131099906;

    /**
     * The material_ ids run 2131099912 to 2131099914 and then resume at 2131099916, leaving
     * 2131099915 undeclared here.
     */
    public static final int material_blue_grey_800=2131099912;

    public static final int material_blue_grey_900=2131099913;

    public static final int material_blue_grey_950=2131099914;

    public static final int material_deep_teal_200=2131099916;

    public static final int material_deep_teal_500=2131099917;

    public static final int material_grey_100=2131099918;

    public static final int material_grey_300=2131099919;

    public static final int material_grey_50=2131099920;

    public static final int material_grey_600=2131099921;

    public static final int material_grey_800=2131099922;

    public static final int material_grey_850=2131099923;

    public static final int material_grey_900=2131099924;

    /**
     * Among the mtrl_ fields the ids skip several numbers, for example 2131099950 between
     * mtrl_btn_stroke_color_selector and mtrl_btn_text_btn_ripple_color, and 2131099996 just
     * before mtrl_textinput_hovered_box_stroke_color.
     */
    public static final int mtrl_btn_bg_color_selector=2131099947;

    public static final int mtrl_btn_ripple_color=2131099948;

    public static final int mtrl_btn_stroke_color_selector=2131099949;

    public static final int mtrl_btn_text_btn_ripple_color=2131099951;

    public static final int mtrl_btn_text_color_disabled=2131099952;

    public static final int mtrl_btn_text_color_selector=2131099953;

    public static final int mtrl_btn_transparent_bg_color=2131099954;

    public static final int mtrl_chip_background_color=2131099959;

    public static final int mtrl_chip_close_icon_tint=2131099960;

    public static final int mtrl_chip_text_color=2131099962;

    public static final int mtrl_fab_ripple_color=2131099969;

    public static final int mtrl_scrim_color=2131099986;

    public static final int mtrl_tabs_colored_ripple_color=2131099987;

    public static final int mtrl_tabs_icon_color_selector=2131099988;

    public static final int mtrl_tabs_icon_color_selector_colored=2131099989;

    public static final int mtrl_tabs_legacy_text_color_selector=2131099990;

    public static final int mtrl_tabs_ripple_color=2131099991;

    public static final int mtrl_text_btn_text_color_selector=2131099992;

    public static final int mtrl_textinput_default_box_stroke_color=2131099993;

    public static final int mtrl_textinput_disabled_color=2131099994;

    public static final int mtrl_textinput_filled_box_default_background_color=2131099995;

    public static final int mtrl_textinput_hovered_box_stroke_color=2131099997;

    public static final int notification_action_color_filter=2131099999;

    /**
     * Every value, including the largest at 2131100074, is below Integer.MAX_VALUE of 2147483647,
     * so all ids are positive and comparing two of them with < or > matches their declaration
     * order.
     */
    public static final int notification_icon_bg_color=2131100000;

    public static final int primary_dark_material_dark=2131100006;

    public static final int primary_dark_material_light=2131100007;

    public static final int primary_material_dark=2131100008;

    public static final int primary_material_light=2131100009;

    public static final int primary_text_default_material_dark=2131100010;

    public static final int primary_text_default_material_light=2131100011;

    public static final int primary_text_disabled_material_dark=2131100012;

    public static final int primary_text_disabled_material_light=2131100013;

    public static final int ripple_material_dark=2131100019;

    public static final int ripple_material_light=2131100020;

    public static final int secondary_text_default_material_dark=2131100022;

    public static final int secondary_text_default_material_light=2131100023;

    public static final int secondary_text_disabled_material_dark=2131100024;

    public static final int secondary_text_disabled_material_light=2131100025;

    public static final int switch_thumb_disabled_material_dark=2131100054;

    public static final int switch_thumb_disabled_material_light=2131100055;

    /**
     * The six switch_thumb_ fields fill 2131100054 to 2131100059 without a gap, three _dark/_light
     * pairs in a row.
     */
    public static final int switch_thumb_material_dark=2131100056;

    public static final int switch_thumb_material_light=2131100057;

    public static final int switch_thumb_normal_material_dark=2131100058;

    public static final int switch_thumb_normal_material_light=2131100059;

    public static final int tooltip_background_dark=2131100065;

    public static final int tooltip_background_light=2131100066;

    /**
     * The five vw_ fields close the class with the consecutive ids 2131100070 to 2131100074; a
     * field added after them with a higher value keeps the rising order that every earlier pair of
     * neighbours follows.
     */
    public static final int vw_BgItem=2131100070;

    public static final int vw_BgRv=2131100071;

    public static final int vw_BgRvFileDivider=2131100072;

    public static final int vw_BgToolBar=2131100073;

    public static final int vw_ShadowItem=2131100074;
}
