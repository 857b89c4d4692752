/*
 * Declares named int constants as static fields, with no methods and no instance state. Most
 * fields get an inline literal, so each is a constant variable whose value is copied into every
 * class that reads it when that class is compiled. fugu_border_width, fugu_card_inset,
 * fugu_name_width and fugu_name_width_unClose are instead blank finals set in the static
 * initializer, so readers fetch them from this class at run time, after it is initialized. Across
 * the whole class the values rise strictly in declaration order, with gaps where a number in the
 * run belongs to no field here.
 */
package app.chat.res;

/**
 * Final, so no subclass can hide these fields behind its own of the same name; callers only ever
 * read the fields statically.
 */
public final class DimenRes {
    /**
     * The abc_ fields start at 2131165195 and go up by one per field, so a field's value is the
     * start plus its position in the run: abc_action_bar_elevation_material is sixth and gets
     * 2131165195 + 5 = 2131165200.
     */
    public static final int abc_action_bar_content_inset_material = 2131165195;
    public static final int abc_action_bar_content_inset_with_nav = 2131165196;
    public static final int abc_action_bar_default_height_material = 2131165197;
    public static final int abc_action_bar_default_padding_end_material = 2131165198;
    public static final int abc_action_bar_default_padding_start_material = 2131165199;
    public static final int abc_action_bar_elevation_material = 2131165200;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131165201;
    public static final int abc_action_bar_overflow_padding_end_material = 2131165202;
    public static final int abc_action_bar_overflow_padding_start_material = 2131165203;
    public static final int abc_action_bar_stacked_max_height = 2131165204;
    public static final int abc_action_bar_stacked_tab_max_width = 2131165205;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165206;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131165207;
    public static final int abc_action_button_min_height_material = 2131165208;
    public static final int abc_action_button_min_width_material = 2131165209;
    public static final int abc_action_button_min_width_overflow_material = 2131165210;
    public static final int abc_alert_dialog_button_bar_height = 2131165211;
    public static final int abc_alert_dialog_button_dimen = 2131165212;
    public static final int abc_button_inset_horizontal_material = 2131165213;
    public static final int abc_button_inset_vertical_material = 2131165214;
    public static final int abc_button_padding_horizontal_material = 2131165215;
    public static final int abc_button_padding_vertical_material = 2131165216;
    public static final int abc_cascading_menus_min_smallest_width = 2131165217;
    /**
     * abc_config_prefDialogWidth sits after abc_cascading_menus_min_smallest_width and before
     * abc_control_corner_material, matching character order of the names, where lowercase o
     * follows a and precedes t.
     */
    public static final int abc_config_prefDialogWidth = 2131165218;
    public static final int abc_control_corner_material = 2131165219;
    public static final int abc_control_inset_material = 2131165220;
    public static final int abc_control_padding_material = 2131165221;
    public static final int abc_dialog_corner_radius_material = 2131165222;
    public static final int abc_dialog_fixed_height_major = 2131165223;
    public static final int abc_dialog_fixed_height_minor = 2131165224;
    public static final int abc_dialog_fixed_width_major = 2131165225;
    public static final int abc_dialog_fixed_width_minor = 2131165226;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165227;
    public static final int abc_dialog_list_padding_top_no_title = 2131165228;
    public static final int abc_dialog_min_width_major = 2131165229;
    public static final int abc_dialog_min_width_minor = 2131165230;
    public static final int abc_dialog_padding_material = 2131165231;
    public static final int abc_dialog_padding_top_material = 2131165232;
    public static final int abc_dialog_title_divider_material = 2131165233;
    /**
     * The alpha-named fields hold an int key like every neighbour, not a fraction; 2131165234 and
     * 2131165235 continue the same step-of-one run.
     */
    public static final int abc_disabled_alpha_material_dark = 2131165234;
    public static final int abc_disabled_alpha_material_light = 2131165235;
    public static final int abc_dropdownitem_icon_width = 2131165236;
    public static final int abc_dropdownitem_text_padding_left = 2131165237;
    public static final int abc_dropdownitem_text_padding_right = 2131165238;
    public static final int abc_edit_text_inset_bottom_material = 2131165239;
    public static final int abc_edit_text_inset_horizontal_material = 2131165240;
    public static final int abc_edit_text_inset_top_material = 2131165241;
    /**
     * abc_floating_window_z is 2131165242 and the next field is 2131165246, so 2131165243 to
     * 2131165245 belong to no field in this class.
     */
    public static final int abc_floating_window_z = 2131165242;
    /**
     * The abc_ run resumes here and climbs by one to 2131165272 at
     * abc_text_size_title_material_toolbar.
     */
    public static final int abc_list_item_padding_horizontal_material = 2131165246;
    public static final int abc_panel_menu_list_width = 2131165247;
    public static final int abc_progress_bar_height_material = 2131165248;
    public static final int abc_search_view_preferred_height = 2131165249;
    public static final int abc_search_view_preferred_width = 2131165250;
    public static final int abc_seekbar_track_background_height_material = 2131165251;
    public static final int abc_seekbar_track_progress_height_material = 2131165252;
    public static final int abc_select_dialog_padding_start_material = 2131165253;
    public static final int abc_switch_padding = 2131165254;
    /**
     * The eighteen abc_text_size_ fields run from 2131165255 to 2131165272 without a gap, ordered
     * by name as text, so body_1 and body_2 come before button.
     */
    public static final int abc_text_size_body_1_material = 2131165255;
    public static final int abc_text_size_body_2_material = 2131165256;
    public static final int abc_text_size_button_material = 2131165257;
    public static final int abc_text_size_caption_material = 2131165258;
    public static final int abc_text_size_display_1_material = 2131165259;
    public static final int abc_text_size_display_2_material = 2131165260;
    public static final int abc_text_size_display_3_material = 2131165261;
    public static final int abc_text_size_display_4_material = 2131165262;
    public static final int abc_text_size_headline_material = 2131165263;
    public static final int abc_text_size_large_material = 2131165264;
    public static final int abc_text_size_medium_material = 2131165265;
    public static final int abc_text_size_menu_header_material = 2131165266;
    public static final int abc_text_size_menu_material = 2131165267;
    public static final int abc_text_size_small_material = 2131165268;
    public static final int abc_text_size_subhead_material = 2131165269;
    public static final int abc_text_size_subtitle_material_toolbar = 2131165270;
    public static final int abc_text_size_title_material = 2131165271;
    public static final int abc_text_size_title_material_toolbar = 2131165272;
    /**
     * The values jump from 2131165272 to 2131165304, so the 31 numbers in between match no field
     * here; cardview_ then takes three in a row.
     */
    public static final int cardview_compat_inset_shadow = 2131165304;
    public static final int cardview_default_elevation = 2131165305;
    public static final int cardview_default_radius = 2131165306;
    /**
     * 2131165307 is skipped; the compat_ fields continue from 2131165308 to 2131165314.
     */
    public static final int compat_button_inset_horizontal_material = 2131165308;
    public static final int compat_button_inset_vertical_material = 2131165309;
    public static final int compat_button_padding_horizontal_material = 2131165310;
    public static final int compat_button_padding_vertical_material = 2131165311;
    public static final int compat_control_corner_material = 2131165312;
    public static final int compat_notification_large_icon_max_height = 2131165313;
    public static final int compat_notification_large_icon_max_width = 2131165314;
    /**
     * The design_ fields start at 2131165321 and keep the step-of-one pattern except where a
     * number is skipped further down.
     */
    public static final int design_appbar_elevation = 2131165321;
    public static final int design_bottom_navigation_active_item_max_width = 2131165322;
    public static final int design_bottom_navigation_active_item_min_width = 2131165323;
    public static final int design_bottom_navigation_active_text_size = 2131165324;
    public static final int design_bottom_navigation_elevation = 2131165325;
    public static final int design_bottom_navigation_height = 2131165326;
    public static final int design_bottom_navigation_icon_size = 2131165327;
    public static final int design_bottom_navigation_item_max_width = 2131165328;
    public static final int design_bottom_navigation_item_min_width = 2131165329;
    /**
     * design_bottom_navigation_margin is 2131165331, one past the expected 2131165330, which no
     * field in this class uses.
     */
    public static final int design_bottom_navigation_margin = 2131165331;
    public static final int design_bottom_navigation_shadow_height = 2131165332;
    public static final int design_bottom_navigation_text_size = 2131165333;
    /**
     * 2131165334 is skipped between design_bottom_navigation_text_size and
     * design_bottom_sheet_modal_elevation.
     */
    public static final int design_bottom_sheet_modal_elevation = 2131165335;
    public static final int design_bottom_sheet_peek_height_min = 2131165336;
    public static final int design_fab_border_width = 2131165337;
    public static final int design_fab_elevation = 2131165338;
    public static final int design_fab_image_size = 2131165339;
    public static final int design_fab_size_mini = 2131165340;
    public static final int design_fab_size_normal = 2131165341;
    public static final int design_fab_translation_z_hovered_focused = 2131165342;
    public static final int design_fab_translation_z_pressed = 2131165343;
    public static final int design_navigation_elevation = 2131165344;
    public static final int design_navigation_icon_padding = 2131165345;
    public static final int design_navigation_icon_size = 2131165346;
    public static final int design_navigation_item_horizontal_padding = 2131165347;
    public static final int design_navigation_item_icon_padding = 2131165348;
    public static final int design_navigation_max_width = 2131165349;
    public static final int design_navigation_padding_bottom = 2131165350;
    public static final int design_navigation_separator_vertical_padding = 2131165351;
    public static final int design_snackbar_action_inline_max_width = 2131165352;
    /**
     * 2131165353 is skipped, so design_snackbar_background_corner_radius is 2131165354 rather than
     * one past design_snackbar_action_inline_max_width.
     */
    public static final int design_snackbar_background_corner_radius = 2131165354;
    public static final int design_snackbar_elevation = 2131165355;
    public static final int design_snackbar_extra_spacing_horizontal = 2131165356;
    public static final int design_snackbar_max_width = 2131165357;
    public static final int design_snackbar_min_width = 2131165358;
    public static final int design_snackbar_padding_horizontal = 2131165359;
    public static final int design_snackbar_padding_vertical = 2131165360;
    public static final int design_snackbar_padding_vertical_2lines = 2131165361;
    public static final int design_snackbar_text_size = 2131165362;
    public static final int design_tab_max_width = 2131165363;
    public static final int design_tab_scrollable_min_width = 2131165364;
    public static final int design_tab_text_size = 2131165365;
    public static final int design_tab_text_size_2line = 2131165366;
    public static final int design_textinput_caption_translate_y = 2131165367;
    /**
     * 2131165368 is skipped before the two disabled_alpha_ fields.
     */
    public static final int disabled_alpha_material_dark = 2131165369;
    public static final int disabled_alpha_material_light = 2131165370;
    /**
     * The fastscroll_ fields take 2131165386 to 2131165388, after a gap of fifteen values from
     * 2131165371.
     */
    public static final int fastscroll_default_thickness = 2131165386;
    public static final int fastscroll_margin = 2131165387;
    public static final int fastscroll_minimum_range = 2131165388;
    /**
     * The fugu_ fields run from 2131165402 to 2131165480 with no gap once the four blank finals
     * are counted in their declared spots.
     */
    public static final int fugu_action_divider_size = 2131165402;
    public static final int fugu_activity_horizontal_margin = 2131165403;
    public static final int fugu_activity_vertical_margin = 2131165404;
    /**
     * Blank final set to 2131165405 in the static initializer; having no initializer here, it is
     * not a constant variable, cannot be a switch case label, and reading it from another class
     * triggers this class's initialization.
     */
    public static final int fugu_border_width;
    /**
     * Set to 2131165406 in the static initializer, which fills the slot between
     * fugu_activity_vertical_margin at 2131165404 and fugu_custom_action_image_height at
     * 2131165407.
     */
    public static final int fugu_card_inset;
    public static final int fugu_custom_action_image_height = 2131165407;
    public static final int fugu_custom_action_image_width = 2131165408;
    /**
     * The fugu_dp_ values follow the names compared as text, not the numbers in them: fugu_dp_6 is
     * 2131165417, after fugu_dp_55 at 2131165416, and fugu_dp_8 ends the group at 2131165420.
     */
    public static final int fugu_dp_1 = 2131165409;
    public static final int fugu_dp_17 = 2131165410;
    public static final int fugu_dp_240 = 2131165411;
    public static final int fugu_dp_250 = 2131165412;
    public static final int fugu_dp_35 = 2131165413;
    public static final int fugu_dp_40 = 2131165414;
    public static final int fugu_dp_50 = 2131165415;
    public static final int fugu_dp_55 = 2131165416;
    public static final int fugu_dp_6 = 2131165417;
    public static final int fugu_dp_60 = 2131165418;
    public static final int fugu_dp_65 = 2131165419;
    public static final int fugu_dp_8 = 2131165420;
    public static final int fugu_elevation_4 = 2131165421;
    /**
     * The same text ordering holds for fugu_margin_: fugu_margin_2 comes after fugu_margin_17 at
     * 2131165429, and fugu_margin_half closes the group at 2131165444.
     */
    public static final int fugu_margin_1 = 2131165422;
    public static final int fugu_margin_10 = 2131165423;
    public static final int fugu_margin_12 = 2131165424;
    public static final int fugu_margin_13 = 2131165425;
    public static final int fugu_margin_14 = 2131165426;
    public static final int fugu_margin_15 = 2131165427;
    public static final int fugu_margin_17 = 2131165428;
    public static final int fugu_margin_2 = 2131165429;
    public static final int fugu_margin_20 = 2131165430;
    public static final int fugu_margin_3 = 2131165431;
    public static final int fugu_margin_30 = 2131165432;
    public static final int fugu_margin_35 = 2131165433;
    public static final int fugu_margin_4 = 2131165434;
    public static final int fugu_margin_40 = 2131165435;
    public static final int fugu_margin_45 = 2131165436;
    public static final int fugu_margin_5 = 2131165437;
    public static final int fugu_margin_50 = 2131165438;
    public static final int fugu_margin_55 = 2131165439;
    public static final int fugu_margin_6 = 2131165440;
    public static final int fugu_margin_60 = 2131165441;
    public static final int fugu_margin_7 = 2131165442;
    public static final int fugu_margin_8 = 2131165443;
    public static final int fugu_margin_half = 2131165444;
    /**
     * normal sorts before small, so the normal corner radius field holds the lower value,
     * 2131165445.
     */
    public static final int fugu_message_corner_radius_normal = 2131165445;
    public static final int fugu_message_corner_radius_small = 2131165446;
    public static final int fugu_min_height = 2131165447;
    /**
     * Blank final set to 2131165448 in the static initializer, right after fugu_min_height at
     * 2131165447, so it is read at run time rather than inlined.
     */
    public static final int fugu_name_width;
    /**
     * Set to 2131165449 in the static initializer, the value just before fugu_padding_1 at
     * 2131165450.
     */
    public static final int fugu_name_width_unClose;
    /**
     * fugu_padding_ follows text order too: fugu_padding_3 at 2131165455 comes after
     * fugu_padding_20, and fugu_padding_8 is last at 2131165461.
     */
    public static final int fugu_padding_1 = 2131165450;
    public static final int fugu_padding_10 = 2131165451;
    public static final int fugu_padding_12 = 2131165452;
    public static final int fugu_padding_15 = 2131165453;
    public static final int fugu_padding_20 = 2131165454;
    public static final int fugu_padding_3 = 2131165455;
    public static final int fugu_padding_35 = 2131165456;
    public static final int fugu_padding_4 = 2131165457;
    public static final int fugu_padding_5 = 2131165458;
    public static final int fugu_padding_6 = 2131165459;
    public static final int fugu_padding_7 = 2131165460;
    public static final int fugu_padding_8 = 2131165461;
    /**
     * The six fugu_size_ fields take 2131165462 to 2131165467, with fugu_size_2 first since it
     * sorts before fugu_size_20.
     */
    public static final int fugu_size_2 = 2131165462;
    public static final int fugu_size_20 = 2131165463;
    public static final int fugu_size_25 = 2131165464;
    public static final int fugu_size_40 = 2131165465;
    public static final int fugu_size_57 = 2131165466;
    public static final int fugu_size_70 = 2131165467;
    public static final int fugu_spacing_dimin = 2131165468;
    /**
     * fugu_text_size_ fields run from 2131165469 to 2131165480 in alphabetical order of their
     * suffixes, with the numeric suffix 14 sorting before every letter.
     */
    public static final int fugu_text_size_14 = 2131165469;
    public static final int fugu_text_size_big = 2131165470;
    public static final int fugu_text_size_extra_large = 2131165471;
    public static final int fugu_text_size_intermediate = 2131165472;
    public static final int fugu_text_size_large = 2131165473;
    public static final int fugu_text_size_medium = 2131165474;
    public static final int fugu_text_size_normal = 2131165475;
    public static final int fugu_text_size_small = 2131165476;
    public static final int fugu_text_size_tiny = 2131165477;
    public static final int fugu_text_size_title_big = 2131165478;
    public static final int fugu_text_size_title_normal = 2131165479;
    public static final int fugu_text_size_very_large = 2131165480;
    /**
     * 2131165481 is skipped, so height_ll_time is 2131165482.
     */
    public static final int height_ll_time = 2131165482;
    /**
     * The highlight_ and hint_ alpha fields take the seven values 2131165483 to 2131165489 in a
     * row.
     */
    public static final int highlight_alpha_material_colored = 2131165483;
    public static final int highlight_alpha_material_dark = 2131165484;
    public static final int highlight_alpha_material_light = 2131165485;
    public static final int hint_alpha_material_dark = 2131165486;
    public static final int hint_alpha_material_light = 2131165487;
    public static final int hint_pressed_alpha_material_dark = 2131165488;
    public static final int hint_pressed_alpha_material_light = 2131165489;
    /**
     * The hippo_ fields run without a gap from 2131165490 to 2131165501.
     */
    public static final int hippo_button_corner_radius = 2131165490;
    public static final int hippo_button_height = 2131165491;
    public static final int hippo_button_width = 2131165492;
    public static final int hippo_cp_dialog_height = 2131165493;
    public static final int hippo_cp_dialog_width = 2131165494;
    public static final int hippo_dropshadow_width = 2131165495;
    public static final int hippo_dropshadow_width_minus = 2131165496;
    public static final int hippo_margin_16 = 2131165497;
    public static final int hippo_text_normal = 2131165498;
    public static final int hippo_text_normal_bold = 2131165499;
    public static final int hippo_text_time = 2131165500;
    public static final int hippo_text_title = 2131165501;
    /**
     * Three values, 2131165502 to 2131165504, are skipped before item_touch_helper_ starts.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165505;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165506;
    public static final int item_touch_helper_swipe_escape_velocity = 2131165507;
    /**
     * mtrl_bottomappbar_fabOffsetEndMode sorts before mtrl_bottomappbar_fab_cradle_margin by
     * character code, uppercase O preceding underscore, so it has the lower value; 2131165563 is
     * skipped after it.
     */
    public static final int mtrl_bottomappbar_fabOffsetEndMode = 2131165562;
    public static final int mtrl_bottomappbar_fab_cradle_margin = 2131165564;
    public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 2131165565;
    public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 2131165566;
    public static final int mtrl_bottomappbar_height = 2131165567;
    public static final int mtrl_btn_corner_radius = 2131165568;
    public static final int mtrl_btn_dialog_btn_min_width = 2131165569;
    public static final int mtrl_btn_disabled_elevation = 2131165570;
    public static final int mtrl_btn_disabled_z = 2131165571;
    public static final int mtrl_btn_elevation = 2131165572;
    public static final int mtrl_btn_focused_z = 2131165573;
    public static final int mtrl_btn_hovered_z = 2131165574;
    public static final int mtrl_btn_icon_btn_padding_left = 2131165575;
    public static final int mtrl_btn_icon_padding = 2131165576;
    public static final int mtrl_btn_inset = 2131165577;
    public static final int mtrl_btn_letter_spacing = 2131165578;
    /**
     * 2131165579 is skipped between mtrl_btn_letter_spacing and mtrl_btn_padding_bottom.
     */
    public static final int mtrl_btn_padding_bottom = 2131165580;
    public static final int mtrl_btn_padding_left = 2131165581;
    public static final int mtrl_btn_padding_right = 2131165582;
    public static final int mtrl_btn_padding_top = 2131165583;
    public static final int mtrl_btn_pressed_z = 2131165584;
    /**
     * 2131165585 is skipped after mtrl_btn_pressed_z.
     */
    public static final int mtrl_btn_stroke_size = 2131165586;
    public static final int mtrl_btn_text_btn_icon_padding = 2131165587;
    public static final int mtrl_btn_text_btn_padding_left = 2131165588;
    public static final int mtrl_btn_text_btn_padding_right = 2131165589;
    public static final int mtrl_btn_text_size = 2131165590;
    public static final int mtrl_btn_z = 2131165591;
    /**
     * The values jump from 2131165591 to 2131165638 for the mtrl_card_ and mtrl_chip_ fields.
     */
    public static final int mtrl_card_elevation = 2131165638;
    public static final int mtrl_card_spacing = 2131165639;
    public static final int mtrl_chip_pressed_translation_z = 2131165640;
    public static final int mtrl_chip_text_size = 2131165641;
    /**
     * mtrl_fab_elevation is 2131165663 and 2131165664 is skipped before the two translation
     * fields.
     */
    public static final int mtrl_fab_elevation = 2131165663;
    public static final int mtrl_fab_translation_z_hovered_focused = 2131165665;
    public static final int mtrl_fab_translation_z_pressed = 2131165666;
    /**
     * The three mtrl_navigation_ fields take 2131165679 to 2131165681.
     */
    public static final int mtrl_navigation_elevation = 2131165679;
    public static final int mtrl_navigation_item_horizontal_padding = 2131165680;
    public static final int mtrl_navigation_item_icon_padding = 2131165681;
    /**
     * 2131165723 is skipped between the two snackbar fields.
     */
    public static final int mtrl_snackbar_background_corner_radius = 2131165722;
    public static final int mtrl_snackbar_margin = 2131165724;
    /**
     * The mtrl_textinput_ run is unbroken from 2131165728 to 2131165732, then skips two values to
     * 2131165735.
     */
    public static final int mtrl_textinput_box_corner_radius_medium = 2131165728;
    public static final int mtrl_textinput_box_corner_radius_small = 2131165729;
    public static final int mtrl_textinput_box_label_cutout_padding = 2131165730;
    public static final int mtrl_textinput_box_stroke_width_default = 2131165731;
    public static final int mtrl_textinput_box_stroke_width_focused = 2131165732;
    public static final int mtrl_textinput_outline_box_expanded_padding = 2131165735;
    /**
     * 2131165736 is skipped, so mtrl_toolbar_default_height is 2131165737.
     */
    public static final int mtrl_toolbar_default_height = 2131165737;
    /**
     * The notification_ fields run from 2131165744 to 2131165756, skip 2131165757, and end at
     * 2131165759.
     */
    public static final int notification_action_icon_size = 2131165744;
    public static final int notification_action_text_size = 2131165745;
    public static final int notification_big_circle_margin = 2131165746;
    public static final int notification_content_margin_start = 2131165747;
    public static final int notification_large_icon_height = 2131165748;
    public static final int notification_large_icon_width = 2131165749;
    public static final int notification_main_column_padding_top = 2131165750;
    public static final int notification_media_narrow_margin = 2131165751;
    public static final int notification_right_icon_size = 2131165752;
    public static final int notification_right_side_padding_top = 2131165753;
    public static final int notification_small_icon_background_padding = 2131165754;
    public static final int notification_small_icon_size_as_large = 2131165755;
    public static final int notification_subtext_size = 2131165756;
    public static final int notification_top_pad = 2131165758;
    public static final int notification_top_pad_large_text = 2131165759;
    /**
     * The tooltip_ fields take the eight highest values in the class, 2131165844 to 2131165851.
     */
    public static final int tooltip_corner_radius = 2131165844;
    public static final int tooltip_horizontal_padding = 2131165845;
    public static final int tooltip_margin = 2131165846;
    public static final int tooltip_precise_anchor_extra_offset = 2131165847;
    public static final int tooltip_precise_anchor_threshold = 2131165848;
    public static final int tooltip_vertical_padding = 2131165849;
    public static final int tooltip_y_offset_non_touch = 2131165850;
    public static final int tooltip_y_offset_touch = 2131165851;

    static {
        // Each value assigned here is the number its declared position leaves open, keeping the
        // class's ascending run unbroken.
        fugu_border_width = 2131165405;
        fugu_card_inset = 2131165406;
        fugu_name_width = 2131165448;
        fugu_name_width_unClose = 2131165449;
    }
}
