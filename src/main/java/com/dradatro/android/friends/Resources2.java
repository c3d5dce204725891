/*
 * Groups integer resource identifiers into eight nested holder classes: dimensions, strings,
 * drawables, animations, layouts, fragment layouts, colors and view IDs. Callers refer to a
 * resource by a field name such as Resources2.StringRes2.friends. Every field is a public static
 * final int, and nothing is computed at run time except plain assignment. Most fields get a
 * literal in their declaration, which makes them compile-time constants that javac copies into
 * every class that reads them. The rest are blank finals that each nested class assigns in its
 * static block, and those are read from this class at run time. The only link to outside code is
 * AnimRes, which copies two of its values from R.anim when it is initialized.
 */
package com.dradatro.android.friends;

/**
 * Declares no fields or methods of its own and serves only as a namespace. The nested classes are
 * static, so reading a value needs no Resources2 instance.
 */
public final class Resources2 {
    
    /**
     * Holds two blank finals at the top and literal constants below them. Reading a literal field
     * does not initialize this class, because javac substitutes the constant. The first read of
     * either blank final initializes the class, which runs the static block at the end and stores
     * their values.
     */
    public final static class DimenRes2 {
        
        /**
         * Has no initializer here, so it is not a constant variable. Unlike its literal
         * neighbours, it cannot be a switch case label or an annotation element value. Other
         * classes read it at run time instead of keeping a compiled-in copy.
         */
        public final static int friends_avatar_size;

        public final static int friends_elevation_toolbar;

        /**
         * A compile-time constant: classes that read it embed 2131165418 in their own bytecode.
         * Changing this literal therefore only takes effect in those classes once they are
         * recompiled too.
         */
        public final static int friends_search_toolbar_height = 2131165418;

        public final static int abc_action_bar_content_inset_material = 2131165184;

        public final static int abc_action_bar_content_inset_with_nav = 2131165185;

        public final static int abc_action_bar_default_height_material = 2131165187;

        public final static int abc_action_bar_default_padding_end_material = 2131165188;

        public final static int abc_action_bar_default_padding_start_material = 2131165189;

        public final static int abc_action_bar_elevation_material = 2131165190;

        public final static int abc_action_bar_icon_vertical_padding_material = 2131165191;

        public final static int abc_action_bar_overflow_padding_end_material = 2131165192;

        public final static int abc_action_bar_overflow_padding_start_material = 2131165193;

        public final static int abc_action_bar_progress_bar_size = 2131165194;

        public final static int abc_action_bar_stacked_max_height = 2131165195;

        public final static int abc_action_bar_stacked_tab_max_width = 2131165196;

        public final static int abc_action_bar_subtitle_bottom_margin_material = 2131165197;

        public final static int abc_action_bar_subtitle_top_margin_material = 2131165198;

        public final static int abc_action_button_min_height_material = 2131165200;

        public final static int abc_action_button_min_width_material = 2131165201;

        public final static int abc_action_button_min_width_overflow_material = 2131165202;

        public final static int abc_alert_dialog_button_bar_height = 2131165203;

        public final static int abc_button_inset_horizontal_material = 2131165204;

        public final static int abc_button_inset_vertical_material = 2131165205;

        public final static int abc_button_padding_horizontal_material = 2131165206;

        public final static int abc_button_padding_vertical_material = 2131165207;

        public final static int abc_cascading_menus_min_smallest_width = 2131165208;

        public final static int abc_config_prefDialogWidth = 2131165209;

        public final static int abc_control_corner_material = 2131165210;

        public final static int abc_control_inset_material = 2131165211;

        public final static int abc_control_padding_material = 2131165212;

        public final static int abc_dialog_fixed_height_major = 2131165213;

        public final static int abc_dialog_fixed_height_minor = 2131165214;

        public final static int abc_dialog_fixed_width_major = 2131165215;

        public final static int abc_dialog_fixed_width_minor = 2131165216;

        public final static int abc_dialog_list_padding_bottom_no_buttons = 2131165217;

        public final static int abc_dialog_list_padding_top_no_title = 2131165218;

        public final static int abc_dialog_min_width_major = 2131165219;

        public final static int abc_dialog_min_width_minor = 2131165220;

        public final static int abc_dialog_padding_material = 2131165221;

        public final static int abc_dialog_padding_top_material = 2131165222;

        public final static int abc_dialog_title_divider_material = 2131165223;

        public final static int abc_disabled_alpha_material_dark = 2131165224;

        public final static int abc_disabled_alpha_material_light = 2131165225;

        public final static int abc_dropdownitem_icon_width = 2131165226;

        public final static int abc_dropdownitem_text_padding_left = 2131165227;

        public final static int abc_dropdownitem_text_padding_right = 2131165228;

        public final static int abc_edit_text_inset_bottom_material = 2131165229;

        public final static int abc_edit_text_inset_horizontal_material = 2131165230;

        public final static int abc_edit_text_inset_top_material = 2131165231;

        public final static int abc_floating_window_z = 2131165232;

        public final static int abc_list_item_padding_horizontal_material = 2131165233;

        public final static int abc_panel_menu_list_width = 2131165234;

        public final static int abc_progress_bar_height_material = 2131165235;

        public final static int abc_search_view_preferred_height = 2131165236;

        public final static int abc_search_view_preferred_width = 2131165237;

        public final static int abc_seekbar_track_background_height_material = 2131165238;

        public final static int abc_seekbar_track_progress_height_material = 2131165239;

        public final static int abc_select_dialog_padding_start_material = 2131165240;

        public final static int abc_switch_padding = 2131165241;

        public final static int abc_text_size_body_1_material = 2131165242;

        public final static int abc_text_size_body_2_material = 2131165243;

        public final static int abc_text_size_button_material = 2131165244;

        public final static int abc_text_size_caption_material = 2131165245;

        public final static int abc_text_size_display_1_material = 2131165246;

        public final static int abc_text_size_display_2_material = 2131165247;

        public final static int abc_text_size_display_3_material = 2131165248;

        public final static int abc_text_size_display_4_material = 2131165249;

        public final static int abc_text_size_headline_material = 2131165250;

        public final static int abc_text_size_large_material = 2131165251;

        public final static int abc_text_size_medium_material = 2131165252;

        public final static int abc_text_size_menu_header_material = 2131165253;

        public final static int abc_text_size_menu_material = 2131165254;

        public final static int abc_text_size_small_material = 2131165255;

        public final static int abc_text_size_subhead_material = 2131165256;

        public final static int abc_text_size_subtitle_material_toolbar = 2131165257;

        public final static int abc_text_size_title_material = 2131165258;

        public final static int abc_text_size_title_material_toolbar = 2131165259;

        public final static int button_elevation_material = 2131165273;

        public final static int button_inset_horizontal_material = 2131165276;

        public final static int button_inset_vertical_material = 2131165277;

        public final static int button_pressed_z_material = 2131165278;

        public final static int card_padding = 2131165283;

        public final static int cardview_compat_inset_shadow = 2131165284;

        public final static int cardview_default_elevation = 2131165285;

        public final static int cardview_default_radius = 2131165286;

        public final static int com_facebook_likeboxcountview_border_radius = 2131165291;

        public final static int com_facebook_likeboxcountview_border_width = 2131165292;

        public final static int com_facebook_likeboxcountview_caret_height = 2131165293;

        public final static int com_facebook_likeboxcountview_caret_width = 2131165294;

        public final static int com_facebook_likeboxcountview_text_padding = 2131165295;

        public final static int com_facebook_likeboxcountview_text_size = 2131165296;

        public final static int com_facebook_likeview_edge_padding = 2131165297;

        public final static int com_facebook_likeview_internal_padding = 2131165298;

        public final static int com_facebook_likeview_text_size = 2131165299;

        public final static int control_inset_material = 2131165300;

        public final static int design_appbar_elevation = 2131165335;

        public final static int design_bottom_navigation_active_item_max_width = 2131165336;

        public final static int design_bottom_navigation_active_text_size = 2131165337;

        public final static int design_bottom_navigation_elevation = 2131165338;

        public final static int design_bottom_navigation_height = 2131165339;

        public final static int design_bottom_navigation_item_max_width = 2131165340;

        public final static int design_bottom_navigation_item_min_width = 2131165341;

        public final static int design_bottom_navigation_margin = 2131165342;

        public final static int design_bottom_navigation_shadow_height = 2131165343;

        public final static int design_bottom_navigation_text_size = 2131165344;

        public final static int design_bottom_sheet_modal_elevation = 2131165345;

        public final static int design_bottom_sheet_peek_height_min = 2131165346;

        public final static int design_fab_border_width = 2131165347;

        public final static int design_fab_elevation = 2131165348;

        public final static int design_fab_image_size = 2131165349;

        public final static int design_fab_size_mini = 2131165350;

        public final static int design_fab_size_normal = 2131165351;

        public final static int design_fab_translation_z_pressed = 2131165352;

        public final static int design_navigation_elevation = 2131165353;

        public final static int design_navigation_icon_padding = 2131165354;

        public final static int design_navigation_icon_size = 2131165355;

        public final static int design_navigation_max_width = 2131165356;

        public final static int design_navigation_padding_bottom = 2131165357;

        public final static int design_navigation_separator_vertical_padding = 2131165358;

        public final static int design_snackbar_action_inline_max_width = 2131165359;

        public final static int design_snackbar_background_corner_radius = 2131165360;

        public final static int design_snackbar_elevation = 2131165361;

        public final static int design_snackbar_extra_spacing_horizontal = 2131165362;

        public final static int design_snackbar_max_width = 2131165363;

        public final static int design_snackbar_min_width = 2131165364;

        public final static int design_snackbar_padding_horizontal = 2131165365;

        public final static int design_snackbar_padding_vertical = 2131165366;

        public final static int design_snackbar_padding_vertical_2lines = 2131165367;

        public final static int design_snackbar_text_size = 2131165368;

        public final static int design_tab_max_width = 2131165369;

        public final static int design_tab_scrollable_min_width = 2131165370;

        public final static int design_tab_text_size = 2131165371;

        public final static int design_tab_text_size_2line = 2131165372;

        public final static int disabled_alpha_material_dark = 2131165376;

        public final static int disabled_alpha_material_light = 2131165377;

        /**
         * Holds 2131165389, which is not the value of friends_elevation_toolbar (2131165417).
         * Despite the similar names, swapping one for the other selects a different resource.
         */
        public final static int elevation_toolbar = 2131165389;

        public final static int highlight_alpha_material_colored = 2131165442;

        public final static int highlight_alpha_material_dark = 2131165443;

        public final static int highlight_alpha_material_light = 2131165444;

        public final static int hint_alpha_material_dark = 2131165445;

        public final static int hint_alpha_material_light = 2131165446;

        public final static int hint_pressed_alpha_material_dark = 2131165447;

        public final static int hint_pressed_alpha_material_light = 2131165448;

        public final static int item_touch_helper_max_drag_scroll_per_frame = 2131165463;

        public final static int item_touch_helper_swipe_escape_max_velocity = 2131165464;

        public final static int item_touch_helper_swipe_escape_velocity = 2131165465;

        public final static int keyline1 = 2131165466;

        public final static int keyline1_minus_4dp = 2131165467;

        public final static int keyline1_minus_card_padding = 2131165468;

        public final static int keyline2 = 2131165469;

        public final static int keyline2_minus_keyline1 = 2131165470;

        public final static int margin_fab = 2131165522;

        public final static int notification_action_icon_size = 2131165529;

        public final static int notification_action_text_size = 2131165530;

        public final static int notification_big_circle_margin = 2131165531;

        public final static int notification_content_margin_start = 2131165532;

        public final static int notification_large_icon_height = 2131165533;

        public final static int notification_large_icon_width = 2131165534;

        public final static int notification_main_column_padding_top = 2131165535;

        public final static int notification_media_narrow_margin = 2131165536;

        public final static int notification_right_icon_size = 2131165537;

        public final static int notification_right_side_padding_top = 2131165538;

        public final static int notification_small_icon_background_padding = 2131165539;

        public final static int notification_small_icon_size_as_large = 2131165540;

        public final static int notification_subtext_size = 2131165541;

        public final static int notification_top_pad = 2131165542;

        public final static int notification_top_pad_large_text = 2131165543;

        public final static int spacing_horizontal_l = 2131165599;

        public final static int spacing_horizontal_m = 2131165600;

        public final static int spacing_horizontal_s = 2131165601;

        public final static int spacing_horizontal_xs = 2131165602;

        public final static int spacing_vertical_l = 2131165607;

        public final static int spacing_vertical_m = 2131165608;

        public final static int spacing_vertical_s = 2131165609;

        public final static int spacing_vertical_xs = 2131165610;

        public final static int text_body1_lineSpacingExtra = 2131165630;

        public final static int text_body2_lineSpacingExtra = 2131165632;

        public final static int text_caption_lineSpacingExtra = 2131165634;

        public final static int text_display1_lineSpacingExtra = 2131165636;

        public final static int text_display2_lineSpacingExtra = 2131165638;

        public final static int text_display3_lineSpacingExtra = 2131165640;

        public final static int text_headline_lineSpacingExtra = 2131165642;

        public final static int text_subhead_lineSpacingExtra = 2131165658;

        public final static int text_title_lineSpacingExtra = 2131165660;

        static {
            // Assigns the two blank finals declared at the top of the class. Java requires each
            // blank static final to be definitely assigned exactly once by the end of the class's
            // static initialization. Deleting a line here fails compilation with an
            // uninitialized-variable error, and assigning the same field twice fails as well.
            friends_avatar_size = 2131165416;
            friends_elevation_toolbar = 2131165417;
        }

    }

    /**
     * String identifiers. Sixteen fields are blank finals placed alphabetically among the literal
     * ones, so a field's position in the list says nothing about its kind. Only the literal ones
     * can appear as case labels in a switch over string IDs.
     */
    public final static class StringRes2 {

        public final static int abc_action_bar_home_description = 2131755028;

        public final static int abc_action_bar_home_description_format = 2131755029;

        public final static int abc_action_bar_home_subtitle_description_format = 2131755030;

        public final static int abc_action_bar_up_description = 2131755031;

        public final static int abc_action_menu_overflow_description = 2131755032;

        public final static int abc_action_mode_done = 2131755033;

        public final static int abc_activity_chooser_view_see_all = 2131755034;

        public final static int abc_activitychooserview_choose_application = 2131755035;

        public final static int abc_capital_off = 2131755036;

        public final static int abc_capital_on = 2131755037;

        public final static int abc_font_family_body_1_material = 2131755038;

        public final static int abc_font_family_body_2_material = 2131755039;

        public final static int abc_font_family_button_material = 2131755040;

        public final static int abc_font_family_caption_material = 2131755041;

        public final static int abc_font_family_display_1_material = 2131755042;

        public final static int abc_font_family_display_2_material = 2131755043;

        public final static int abc_font_family_display_3_material = 2131755044;

        public final static int abc_font_family_display_4_material = 2131755045;

        public final static int abc_font_family_headline_material = 2131755046;

        public final static int abc_font_family_menu_material = 2131755047;

        public final static int abc_font_family_subhead_material = 2131755048;

        public final static int abc_font_family_title_material = 2131755049;

        public final static int abc_search_hint = 2131755050;

        public final static int abc_searchview_description_clear = 2131755051;

        public final static int abc_searchview_description_query = 2131755052;

        public final static int abc_searchview_description_search = 2131755053;

        public final static int abc_searchview_description_submit = 2131755054;

        public final static int abc_searchview_description_voice = 2131755055;

        public final static int abc_shareactionprovider_share_with = 2131755056;

        public final static int abc_shareactionprovider_share_with_application = 2131755057;

        public final static int abc_toolbar_collapse_description = 2131755058;

        public final static int add_all = 2131755180;

        public final static int appbar_scrolling_view_behavior = 2131755233;

        public final static int bottom_sheet_behavior = 2131755274;

        public final static int character_counter_pattern = 2131755341;

        public final static int com_facebook_image_download_unknown_error = 2131755369;

        public final static int com_facebook_internet_permission_error_message = 2131755370;

        public final static int com_facebook_internet_permission_error_title = 2131755371;

        public final static int com_facebook_like_button_liked = 2131755372;

        public final static int com_facebook_like_button_not_liked = 2131755373;

        public final static int com_facebook_loading = 2131755374;

        public final static int com_facebook_loginview_cancel_action = 2131755375;

        public final static int com_facebook_loginview_log_in_button = 2131755376;

        public final static int com_facebook_loginview_log_in_button_long = 2131755378;

        public final static int com_facebook_loginview_log_out_action = 2131755379;

        public final static int com_facebook_loginview_log_out_button = 2131755380;

        public final static int com_facebook_loginview_logged_in_as = 2131755381;

        public final static int com_facebook_loginview_logged_in_using_facebook = 2131755382;

        public final static int com_facebook_send_button_text = 2131755383;

        public final static int com_facebook_share_button_text = 2131755384;

        public final static int com_facebook_tooltip_default = 2131755390;

        /**
         * First of the blank finals in this class. It and the others without an initializer get
         * their values from the static block at the end of StringRes2.
         */
        public final static int connect_contacts_friends;

        public final static int connect_facebook_friends;

        public final static int contacts;

        public final static int contacts_get_permission_message;

        public final static int contacts_get_permission_title;

        public final static int dialog_friend_suggestions_description = 2131755487;

        public final static int dialog_friend_suggestions_header = 2131755488;

        public final static int dialog_friend_suggestions_title = 2131755489;

        public final static int dialog_login_friends_description = 2131755491;

        /**
         * Another blank final. Its value is assigned in the static block, not here.
         */
        public final static int dialog_permission_show_permission_overview;

        public final static int facebook;

        public final static int facebook_error_connect = 2131755751;

        public final static int facebook_error_retrieving_friends = 2131755752;

        public final static int find_friends_from_facebook = 2131755809;

        public final static int find_more_friends;

        public final static int find_more_people_using_dradatro;

        /**
         * Holds a different value from friends (2131755888 against 2131755893), so the singular
         * and plural names refer to two separate string resources.
         */
        public final static int friend = 2131755888;

        public final static int friend_request_sent;

        public final static int friend_requests;

        public final static int friend_requests_older_ones = 2131755892;

        public final static int friends = 2131755893;

        /**
         * Blank final, so it cannot be a case label. Its neighbours friends_in_common and
         * friends_count hold distinct values (2131755895 and 2131755894).
         */
        public final static int friends_count;

        public final static int friends_in_common = 2131755895;

        public final static int friends_request_failed = 2131755897;

        public final static int friends_request_success = 2131755898;

        public final static int friends_retry = 2131755899;

        public final static int friendship_accept = 2131755900;

        public final static int friendship_decline = 2131755901;

        /**
         * Both this field and no_results are blank finals. Code that switches over a string ID
         * cannot use them as case labels, though comparing them with == works.
         */
        public final static int no_connection;

        public final static int no_results;

        public final static int notices_close = 2131756484;

        public final static int notices_default_style = 2131756485;

        public final static int notices_title = 2131756486;

        public final static int password_toggle_content_description = 2131756547;

        public final static int path_password_eye = 2131756550;

        public final static int path_password_eye_mask_strike_through = 2131756551;

        public final static int path_password_eye_mask_visible = 2131756552;

        public final static int path_password_strike_through = 2131756553;

        public final static int search = 2131756929;

        public final static int search_menu_title = 2131756930;

        public final static int search_dradatro_users = 2131756931;

        public final static int searching = 2131756932;

        public final static int show_more;

        public final static int status_bar_notification_info_overflow = 2131757356;

        public final static int unknown_error = 2131757583;

        public final static int users_you_might_know;

        static {
            // Assigns the sixteen blank finals of StringRes2, one line each, in alphabetical
            // order. Each line stores an independent literal, so their order does not matter.
            // Leaving any blank final unassigned, or assigning one twice, stops the class from
            // compiling.
            connect_contacts_friends = 2131755420;
            connect_facebook_friends = 2131755421;
            contacts = 2131755426;
            contacts_get_permission_message = 2131755427;
            contacts_get_permission_title = 2131755428;
            dialog_permission_show_permission_overview = 2131755512;
            facebook = 2131755749;
            find_more_friends = 2131755810;
            find_more_people_using_dradatro = 2131755811;
            friend_request_sent = 2131755890;
            friend_requests = 2131755891;
            friends_count = 2131755894;
            no_connection = 2131756437;
            no_results = 2131756455;
            show_more = 2131757196;
            users_you_might_know = 2131757625;
        }

    }

    /**
     * Drawable identifiers. friends_search_background here holds 2131230945, while
     * ColorRes2.friends_search_background holds 2131099846. The enclosing class name therefore
     * decides which resource a reference means.
     */
    public final static class DrawableRes2 {

        /**
         * Holds the same simple name as ColorRes2.friends_search_background but a different value.
         * Statically importing both makes the simple name ambiguous, so keep it qualified.
         */
        public final static int friends_search_background = 2131230945;

        /**
         * The first of five blank finals for the circle icons and the default avatar. All five are
         * set in the static block at the end of DrawableRes2, not at their declarations.
         */
        public final static int friends_circle_facebook;

        public final static int friends_circle_contacts;

        public final static int friends_circle_add;

        public final static int friends_circle_find_friends;

        /**
         * A blank final, assigned 2131230942 in the static block. It is read from this class at
         * run time, not inlined into callers.
         */
        public final static int friends_default_avatar;

        public final static int friends_accept_friendship = 2131230936;

        public final static int friends_reject_friendship = 2131230944;

        public final static int friends_elevation_shadow = 2131230943;

        public final static int btn_flat_outline = 2131230850;

        public final static int btn_flat_outline_shape = 2131230852;

        public final static int line_top = 2131231592;

        public final static int navigation_empty_icon = 2131231609;

        public final static int ic_friends_white = 2131231106;

        public final static int ic_facebook = 2131231082;

        public final static int ic_add_friends = 2131231004;

        public final static int ic_search_white = 2131231309;

        public final static int ic_facebook_white = 2131231084;

        public final static int ic_checkmark_circle = 2131231055;

        public final static int ic_invite_friends_white = 2131231146;

        public final static int ic_invite_friends = 2131231145;

        public final static int ic_arrow_back = 2131231013;

        public final static int abc_ab_share_pack_mtrl_alpha = 2131230726;

        public final static int abc_action_bar_item_background_material = 2131230727;

        public final static int abc_btn_borderless_material = 2131230728;

        public final static int abc_btn_check_material = 2131230729;

        public final static int abc_btn_check_to_on_mtrl_000 = 2131230730;

        public final static int abc_btn_check_to_on_mtrl_015 = 2131230731;

        public final static int abc_btn_colored_material = 2131230732;

        public final static int abc_btn_default_mtrl_shape = 2131230733;

        public final static int abc_btn_radio_material = 2131230734;

        public final static int abc_btn_radio_to_on_mtrl_000 = 2131230735;

        public final static int abc_btn_radio_to_on_mtrl_015 = 2131230736;

        public final static int abc_btn_switch_to_on_mtrl_00001 = 2131230737;

        public final static int abc_btn_switch_to_on_mtrl_00012 = 2131230738;

        public final static int abc_cab_background_internal_bg = 2131230739;

        public final static int abc_cab_background_top_material = 2131230740;

        public final static int abc_cab_background_top_mtrl_alpha = 2131230741;

        public final static int abc_control_background_material = 2131230742;

        public final static int abc_dialog_material_background = 2131230743;

        public final static int abc_edit_text_material = 2131230744;

        public final static int abc_ic_ab_back_material = 2131230745;

        public final static int abc_ic_arrow_drop_right_black_24dp = 2131230746;

        public final static int abc_ic_clear_material = 2131230747;

        public final static int abc_ic_commit_search_api_mtrl_alpha = 2131230748;

        public final static int abc_ic_go_search_api_material = 2131230749;

        public final static int abc_ic_menu_copy_mtrl_am_alpha = 2131230750;

        public final static int abc_ic_menu_cut_mtrl_alpha = 2131230751;

        public final static int abc_ic_menu_overflow_material = 2131230752;

        public final static int abc_ic_menu_paste_mtrl_am_alpha = 2131230753;

        public final static int abc_ic_menu_selectall_mtrl_alpha = 2131230754;

        public final static int abc_ic_menu_share_mtrl_alpha = 2131230755;

        public final static int abc_ic_search_api_material = 2131230756;

        public final static int abc_ic_star_black_16dp = 2131230757;

        public final static int abc_ic_star_black_36dp = 2131230758;

        public final static int abc_ic_star_black_48dp = 2131230759;

        public final static int abc_ic_star_half_black_16dp = 2131230760;

        public final static int abc_ic_star_half_black_36dp = 2131230761;

        public final static int abc_ic_star_half_black_48dp = 2131230762;

        public final static int abc_ic_voice_search_api_material = 2131230763;

        public final static int abc_item_background_holo_dark = 2131230764;

        public final static int abc_item_background_holo_light = 2131230765;

        public final static int abc_list_divider_mtrl_alpha = 2131230766;

        public final static int abc_list_focused_holo = 2131230767;

        public final static int abc_list_longpressed_holo = 2131230768;

        public final static int abc_list_pressed_holo_dark = 2131230769;

        public final static int abc_list_pressed_holo_light = 2131230770;

        public final static int abc_list_selector_background_transition_holo_dark = 2131230771;

        public final static int abc_list_selector_background_transition_holo_light = 2131230772;

        public final static int abc_list_selector_disabled_holo_dark = 2131230773;

        public final static int abc_list_selector_disabled_holo_light = 2131230774;

        public final static int abc_list_selector_holo_dark = 2131230775;

        public final static int abc_list_selector_holo_light = 2131230776;

        public final static int abc_menu_hardkey_panel_mtrl_mult = 2131230777;

        public final static int abc_popup_background_mtrl_mult = 2131230778;

        public final static int abc_ratingbar_indicator_material = 2131230779;

        public final static int abc_ratingbar_material = 2131230780;

        public final static int abc_ratingbar_small_material = 2131230781;

        public final static int abc_scrubber_control_off_mtrl_alpha = 2131230782;

        public final static int abc_scrubber_control_to_pressed_mtrl_000 = 2131230783;

        public final static int abc_scrubber_control_to_pressed_mtrl_005 = 2131230784;

        public final static int abc_scrubber_primary_mtrl_alpha = 2131230785;

        public final static int abc_scrubber_track_mtrl_alpha = 2131230786;

        public final static int abc_seekbar_thumb_material = 2131230787;

        public final static int abc_seekbar_tick_mark_material = 2131230788;

        public final static int abc_seekbar_track_material = 2131230789;

        public final static int abc_spinner_mtrl_am_alpha = 2131230790;

        public final static int abc_spinner_textfield_background_material = 2131230791;

        public final static int abc_switch_thumb_material = 2131230792;

        public final static int abc_switch_track_mtrl_alpha = 2131230793;

        public final static int abc_tab_indicator_material = 2131230794;

        public final static int abc_tab_indicator_mtrl_alpha = 2131230795;

        public final static int abc_text_cursor_material = 2131230796;

        public final static int abc_text_select_handle_left_mtrl_dark = 2131230797;

        public final static int abc_text_select_handle_left_mtrl_light = 2131230798;

        public final static int abc_text_select_handle_middle_mtrl_dark = 2131230799;

        public final static int abc_text_select_handle_middle_mtrl_light = 2131230800;

        public final static int abc_text_select_handle_right_mtrl_dark = 2131230801;

        public final static int abc_text_select_handle_right_mtrl_light = 2131230802;

        public final static int abc_textfield_activated_mtrl_alpha = 2131230803;

        public final static int abc_textfield_default_mtrl_alpha = 2131230804;

        public final static int abc_textfield_search_activated_mtrl_alpha = 2131230805;

        public final static int abc_textfield_search_default_mtrl_alpha = 2131230806;

        public final static int abc_textfield_search_material = 2131230807;

        public final static int abc_vector_test = 2131230808;

        public final static int avd_hide_password = 2131230809;

        public final static int avd_show_password = 2131230810;

        public final static int design_bottom_navigation_item_background = 2131230912;

        public final static int design_fab_background = 2131230913;

        public final static int design_ic_visibility = 2131230914;

        public final static int design_ic_visibility_off = 2131230915;

        public final static int design_password_eye = 2131230916;

        public final static int design_snackbar_background = 2131230917;

        public final static int com_facebook_button_background = 2131230878;

        public final static int com_facebook_button_icon = 2131230879;

        public final static int com_facebook_button_like_background = 2131230882;

        public final static int com_facebook_button_like_icon_selected = 2131230883;

        public final static int com_facebook_button_send_background = 2131230884;

        public final static int com_facebook_close = 2131230887;

        public final static int notification_action_background = 2131231611;

        public final static int notification_bg = 2131231612;

        public final static int notification_bg_low = 2131231613;

        public final static int notification_bg_low_normal = 2131231614;

        public final static int notification_bg_low_pressed = 2131231615;

        public final static int notification_bg_normal = 2131231616;

        public final static int notification_bg_normal_pressed = 2131231617;

        public final static int notification_icon_background = 2131231618;

        /**
         * Holds 2131231620 even though it is declared before notification_template_icon_bg, which
         * holds 2131231619. Every initializer here is a literal, so the order of declarations has
         * no effect on the values.
         */
        public final static int notification_template_icon_low_bg = 2131231620;

        public final static int notification_template_icon_bg = 2131231619;

        public final static int notification_tile_bg = 2131231621;

        public final static int notify_panel_notification_icon_bg = 2131231622;

        static {
            // Assigns the five blank finals in an order that differs from their declarations (add,
            // contacts, facebook, find_friends, then default_avatar). Each line is an independent
            // literal, so the order is irrelevant.
            friends_circle_add = 2131230937;
            friends_circle_contacts = 2131230938;
            friends_circle_facebook = 2131230939;
            friends_circle_find_friends = 2131230940;
            friends_default_avatar = 2131230942;
        }

    }

    /**
     * Animation identifiers. This is the one holder whose static block reads another class
     * (R.anim), so initializing AnimRes can also initialize R.anim.
     */
    public final static class AnimRes {

        /**
         * The two search fade fields are blank finals set from literals in the static block below.
         * The two friendship-button fields beneath them take their values from R.anim.
         */
        public final static int friends_search_fade_out;

        public final static int friends_search_fade_in;

        /**
         * A blank final whose value comes from R.anim.friends_accept_friendship_button when
         * AnimRes initializes. Here it mirrors that class rather than holding a number of its own.
         */
        public final static int friends_accept_friendship_button;

        public final static int friends_decline_button_fade_out;

        /**
         * The abc_ and design_ animation fields are literal constants. Reading them neither
         * initializes AnimRes nor touches R.anim.
         */
        public final static int abc_fade_in = 2130771968;

        public final static int abc_fade_out = 2130771969;

        public final static int abc_grow_fade_in_from_bottom = 2130771970;

        public final static int abc_popup_enter = 2130771971;

        public final static int abc_popup_exit = 2130771972;

        public final static int abc_shrink_fade_out_from_bottom = 2130771973;

        public final static int abc_slide_in_bottom = 2130771974;

        public final static int abc_slide_in_top = 2130771975;

        public final static int abc_slide_out_bottom = 2130771976;

        public final static int abc_slide_out_top = 2130771977;

        public final static int design_bottom_sheet_slide_in = 2130771982;

        public final static int design_bottom_sheet_slide_out = 2130771983;

        public final static int design_fab_in = 2130771984;

        public final static int design_fab_out = 2130771985;

        public final static int design_snackbar_in = 2130771986;

        public final static int design_snackbar_out = 2130771987;

        static {
            // Copies R.anim's value at initialization. If the R.anim field is a constant variable,
            // javac substitutes its value here at compile time; otherwise the read initializes
            // R.anim first if needed. Either way this field tracks R.anim instead of a literal
            // kept in this class.
            friends_accept_friendship_button = com.dradatro.android.friends.R.anim.friends_accept_friendship_button;
            friends_decline_button_fade_out = com.dradatro.android.friends.R.anim.friends_decline_button_fade_out;
            // The two search fades are fixed literals and do not follow R.anim. If R is
            // regenerated, the first two lines of this block pick up the new values but these two
            // keep theirs.
            friends_search_fade_in = 2130771995;
            friends_search_fade_out = 2130771996;
        }

    }

    /**
     * Layout identifiers. Twelve blank finals are declared first and the literal ones follow.
     * fragment_friend_overview has a same-named field with a different value in FragmentLayoutRes.
     */
    public final static class LayoutRes2 {

        public final static int activity_dialog_friend_fragment;

        public final static int activity_friend_fragment;

        public final static int fragment_friend_suggestions;

        public final static int list_item_friend_suggestions;

        public final static int list_item_friend;

        public final static int list_item_friend_divider;

        public final static int list_item_friend_section;

        /**
         * Holds 2131427485, while FragmentLayoutRes.fragment_friend_overview holds 2131492870. The
         * two are separate resources despite the shared name, so qualify the reference with its
         * holder class.
         */
        public final static int fragment_friend_overview;

        public final static int list_item_friend_loading;

        public final static int list_item_friend_offer;

        /**
         * Differs in name from FragmentLayoutRes.fragment_friend_find, whose value is also
         * different (2131427484 here against 2131492869 there).
         */
        public final static int fragment_find_friends;

        public final static int fragment_dialog_friend_suggestions;

        public final static int abc_action_bar_title_item = 2131427328;

        public final static int abc_action_bar_up_container = 2131427329;

        public final static int abc_action_bar_view_list_nav_layout = 2131427330;

        public final static int abc_action_menu_item_layout = 2131427331;

        public final static int abc_action_menu_layout = 2131427332;

        public final static int abc_action_mode_bar = 2131427333;

        public final static int abc_action_mode_close_item_material = 2131427334;

        public final static int abc_activity_chooser_view = 2131427335;

        public final static int abc_activity_chooser_view_list_item = 2131427336;

        public final static int abc_alert_dialog_button_bar_material = 2131427337;

        public final static int abc_alert_dialog_material = 2131427338;

        public final static int abc_alert_dialog_title_material = 2131427339;

        public final static int abc_dialog_title_material = 2131427340;

        public final static int abc_expanded_menu_layout = 2131427341;

        public final static int abc_list_menu_item_checkbox = 2131427342;

        public final static int abc_list_menu_item_icon = 2131427343;

        public final static int abc_list_menu_item_layout = 2131427344;

        public final static int abc_list_menu_item_radio = 2131427345;

        public final static int abc_popup_menu_header_item_layout = 2131427346;

        public final static int abc_popup_menu_item_layout = 2131427347;

        public final static int abc_screen_content_include = 2131427348;

        public final static int abc_screen_simple = 2131427349;

        public final static int abc_screen_simple_overlay_action_mode = 2131427350;

        public final static int abc_screen_toolbar = 2131427351;

        public final static int abc_search_dropdown_item_icons_2line = 2131427352;

        public final static int abc_search_view = 2131427353;

        public final static int abc_select_dialog_material = 2131427354;

        public final static int design_bottom_navigation_item = 2131427426;

        public final static int design_bottom_sheet_dialog = 2131427427;

        public final static int design_layout_snackbar = 2131427428;

        public final static int design_layout_snackbar_include = 2131427429;

        public final static int design_layout_tab_icon = 2131427430;

        public final static int design_layout_tab_text = 2131427431;

        public final static int design_menu_item_action_area = 2131427432;

        public final static int design_navigation_item = 2131427433;

        public final static int design_navigation_item_header = 2131427434;

        public final static int design_navigation_item_separator = 2131427435;

        public final static int design_navigation_item_subheader = 2131427436;

        public final static int design_navigation_menu = 2131427437;

        public final static int design_navigation_menu_item = 2131427438;

        public final static int design_text_input_password_icon = 2131427439;

        public final static int include_toolbar = 2131427629;

        public final static int include_toolbar_binding = 2131427630;

        public final static int notification_media_action = 2131427718;

        public final static int notification_media_cancel_action = 2131427719;

        public final static int notification_action = 2131427716;

        public final static int notification_action_tombstone = 2131427717;

        public final static int notification_template_media = 2131427727;

        public final static int notification_template_media_custom = 2131427728;

        public final static int notification_template_big_media_custom = 2131427721;

        public final static int notification_template_big_media_narrow_custom = 2131427723;

        public final static int notification_template_big_media_narrow = 2131427722;

        public final static int notification_template_big_media = 2131427720;

        public final static int notification_template_custom_big = 2131427724;

        public final static int notification_template_lines_media = 2131427726;

        public final static int notification_template_part_chronometer = 2131427729;

        public final static int notification_template_part_time = 2131427730;

        public final static int select_dialog_item_material = 2131427774;

        public final static int select_dialog_multichoice_material = 2131427775;

        public final static int select_dialog_singlechoice_material = 2131427776;

        public final static int support_simple_spinner_dropdown_item = 2131427811;

        public final static int notification_template_icon_group = 2131427725;

        public final static int com_facebook_activity_layout = 2131427420;

        public final static int com_facebook_login_fragment = 2131427422;

        static {
            // Assigns the twelve blank layout fields alphabetically, each once, which Java
            // requires of a blank static final. A missing line or a repeated assignment is a
            // compile error, not a run-time one.
            activity_dialog_friend_fragment = 2131427366;
            activity_friend_fragment = 2131427372;
            fragment_dialog_friend_suggestions = 2131427469;
            fragment_find_friends = 2131427484;
            fragment_friend_overview = 2131427485;
            fragment_friend_suggestions = 2131427486;
            list_item_friend = 2131427652;
            list_item_friend_divider = 2131427653;
            list_item_friend_loading = 2131427654;
            list_item_friend_offer = 2131427655;
            list_item_friend_section = 2131427656;
            list_item_friend_suggestions = 2131427657;
        }

    }

    /**
     * A second set of layout identifiers. Both of its fields are blank finals, so neither is a
     * compile-time constant, and any read of either runs this class's static block first.
     */
    public final static class FragmentLayoutRes {

        public final static int fragment_friend_find;

        /**
         * Shares its simple name with LayoutRes2.fragment_friend_overview but holds 2131492870
         * instead of 2131427485. Picking the wrong holder class compiles fine and selects the
         * other resource.
         */
        public final static int fragment_friend_overview;

        static {
            // Sets both blank finals. Without either line the class fails to compile.
            fragment_friend_find = 2131492869;
            fragment_friend_overview = 2131492870;
        }

    }

    /**
     * Color identifiers. accent is the only blank final among them, and every other field here is
     * a compile-time constant.
     */
    public final static class ColorRes2 {

        /**
         * The only field in ColorRes2 assigned in its static block, so it alone is read from this
         * class at run time and cannot be a switch case label.
         */
        public final static int accent;

        public final static int friends_search_icon = 2131099847;

        public final static int friends_color_divider = 2131099844;

        public final static int friends_light_divider = 2131099845;

        public final static int friends_search_toolbar_background = 2131099849;

        public final static int friends_accept_request = 2131099843;

        /**
         * Holds 2131099846, not the 2131230945 of DrawableRes2.friends_search_background. A color
         * lookup and a drawable lookup under the same name therefore use different numbers.
         */
        public final static int friends_search_background = 2131099846;

        public final static int friends_search_input_background_pressed = 2131099848;

        public final static int transparent = 2131100090;

        public final static int friends_show_more_background = 2131099851;

        public final static int friends_selectable_item_light = 2131099850;

        public final static int friends_show_more_background_facebook = 2131099852;

        public final static int white = 2131100102;

        public final static int abc_btn_colored_borderless_text_material = 2131099650;

        public final static int abc_btn_colored_text_material = 2131099651;

        public final static int abc_tint_btn_checkable = 2131099666;

        public final static int abc_tint_default = 2131099667;

        public final static int abc_tint_edittext = 2131099668;

        public final static int abc_tint_seek_thumb = 2131099669;

        public final static int abc_tint_spinner = 2131099670;

        public final static int abc_tint_switch_thumb = 2131099671;

        public final static int abc_tint_switch_track = 2131099672;

        public final static int dim_foreground_disabled_material_light = 2131099814;

        public final static int material_grey_300 = 2131099968;

        public final static int material_grey_850 = 2131099972;

        public final static int abc_primary_text_disable_only_material_light = 2131099657;

        public final static int abc_search_url_text_selected = 2131099663;

        public final static int abc_search_url_text_pressed = 2131099662;

        public final static int com_facebook_likeboxcountview_border_color = 2131099770;

        public final static int com_facebook_likeboxcountview_text_color = 2131099771;

        public final static int com_facebook_likeview_text_color = 2131099772;

        public final static int dim_foreground_material_dark = 2131099815;

        public final static int dim_foreground_material_light = 2131099816;

        public final static int primary_dark_material_light = 2131100002;

        public final static int primary_material_dark = 2131100004;

        public final static int bright_foreground_inverse_material_dark = 2131099728;

        public final static int bright_foreground_inverse_material_light = 2131099729;

        public final static int bright_foreground_material_dark = 2131099730;

        public final static int bright_foreground_material_light = 2131099731;

        public final static int button_material_dark = 2131099740;

        public final static int button_material_light = 2131099741;

        public final static int primary_dark_material_dark = 2131100001;

        public final static int primary_text_disabled_material_dark = 2131100009;

        public final static int secondary_text_default_material_dark = 2131100028;

        public final static int secondary_text_disabled_material_dark = 2131100030;

        public final static int abc_primary_text_disable_only_material_dark = 2131099656;

        public final static int com_facebook_button_background_color_pressed = 2131099763;

        public final static int com_facebook_button_send_background_color = 2131099766;

        public final static int com_facebook_button_send_background_color_pressed = 2131099767;

        public final static int abc_search_url_text = 2131099660;

        public final static int abc_search_url_text_normal = 2131099661;

        public final static int foreground_material_dark = 2131099841;

        public final static int secondary_text_default_material_light = 2131100029;

        public final static int secondary_text_disabled_material_light = 2131100031;

        public final static int abc_primary_text_material_light = 2131099659;

        public final static int abc_secondary_text_material_dark = 2131099664;

        public final static int abc_secondary_text_material_light = 2131099665;

        public final static int design_fab_shadow_mid_color = 2131099801;

        public final static int design_fab_shadow_start_color = 2131099802;

        public final static int design_fab_stroke_end_outer_color = 2131099804;

        public final static int design_fab_stroke_top_inner_color = 2131099805;

        public final static int design_fab_stroke_end_inner_color = 2131099803;

        public final static int design_fab_shadow_end_color = 2131099800;

        public final static int design_fab_stroke_top_outer_color = 2131099806;

        public final static int com_facebook_button_background_color = 2131099759;

        public final static int com_facebook_button_background_color_disabled = 2131099760;

        public final static int com_facebook_blue = 2131099758;

        public final static int ripple_material_light = 2131100020;

        public final static int text_primary_light = 2131100085;

        public final static int text_secondary_light = 2131100087;

        public final static int text_tertiary_light = 2131100089;

        public final static int abc_hint_foreground_material_light = 2131099654;

        public final static int highlighted_text_material_light = 2131099900;

        public final static int material_blue_grey_900 = 2131099963;

        public final static int switch_thumb_disabled_material_light = 2131100063;

        public final static int foreground_material_light = 2131099842;

        public final static int ripple_material_dark = 2131100019;

        public final static int text_primary_dark = 2131100084;

        public final static int text_secondary_dark = 2131100086;

        public final static int material_grey_50 = 2131099969;

        public final static int text_tertiary_dark = 2131100088;

        public final static int abc_hint_foreground_material_dark = 2131099653;

        public final static int highlighted_text_material_dark = 2131099899;

        public final static int material_blue_grey_950 = 2131099964;

        public final static int switch_thumb_disabled_material_dark = 2131100062;

        public final static int bright_foreground_disabled_material_dark = 2131099726;

        public final static int bright_foreground_disabled_material_light = 2131099727;

        public final static int abc_background_cache_hint_selector_material_dark = 2131099648;

        public final static int abc_background_cache_hint_selector_material_light = 2131099649;

        public final static int abc_color_highlight_material = 2131099652;

        public final static int abc_input_method_navigation_guard = 2131099655;

        public final static int abc_primary_text_material_dark = 2131099658;

        public final static int accent_material_dark = 2131099676;

        public final static int accent_material_light = 2131099677;

        public final static int background_floating_material_dark = 2131099688;

        public final static int background_floating_material_light = 2131099689;

        public final static int background_material_dark = 2131099697;

        public final static int background_material_light = 2131099698;

        public final static int background_window_dark = 2131099706;

        public final static int background_window_light = 2131099707;

        public final static int batman_black = 2131099709;

        public final static int batman_black_dark = 2131099710;

        public final static int batman_black_light = 2131099711;

        public final static int bikini_blue = 2131099712;

        public final static int bikini_blue_dark = 2131099713;

        public final static int bikini_blue_light = 2131099714;

        public final static int black = 2131099715;

        public final static int blizzard_blue = 2131099719;

        public final static int blizzard_blue_dark = 2131099720;

        public final static int blizzard_blue_light = 2131099721;

        public final static int brandy_bronze = 2131099725;

        public final static int btn_flat_outline_background = 2131099732;

        public final static int cardview_dark_background = 2131099742;

        public final static int cardview_light_background = 2131099743;

        public final static int cardview_shadow_end_color = 2131099744;

        public final static int cardview_shadow_start_color = 2131099745;

        public final static int carrot_cake = 2131099746;

        public final static int carrot_cake_dark = 2131099747;

        public final static int carrot_cake_light = 2131099748;

        public final static int cheering_cherry = 2131099750;

        public final static int cheering_cherry_dark = 2131099751;

        public final static int cheering_cherry_light = 2131099752;

        public final static int design_bottom_navigation_shadow_color = 2131099798;

        public final static int design_error = 2131099799;

        public final static int design_snackbar_background_color = 2131099807;

        public final static int design_textinput_error_color_dark = 2131099808;

        public final static int design_textinput_error_color_light = 2131099809;

        public final static int design_tint_password_toggle = 2131099810;

        public final static int dim_foreground_disabled_material_dark = 2131099813;

        public final static int divider_dark = 2131099818;

        public final static int divider_light = 2131099819;

        public final static int gigi_green = 2131099856;

        public final static int gigi_green_dark = 2131099857;

        public final static int gigi_green_light = 2131099858;

        public final static int lemon_lime = 2131099947;

        public final static int lemon_lime_dark = 2131099948;

        public final static int lemon_lime_light = 2131099949;

        public final static int material_blue_grey_800 = 2131099962;

        public final static int material_deep_teal_200 = 2131099965;

        public final static int material_deep_teal_500 = 2131099966;

        public final static int material_grey_100 = 2131099967;

        public final static int material_grey_600 = 2131099970;

        public final static int material_grey_800 = 2131099971;

        public final static int material_grey_900 = 2131099973;

        public final static int mountain_mud = 2131099976;

        public final static int mountain_mud_dark = 2131099977;

        public final static int mountain_mud_light = 2131099978;

        public final static int notification_action_color_filter = 2131099984;

        public final static int notification_icon_bg_color = 2131099985;

        public final static int notification_material_background_media_default_color = 2131099986;

        public final static int premium_blue = 2131099997;

        public final static int premium_gold = 2131099998;

        public final static int primary = 2131099999;

        public final static int primary_dark = 2131100000;

        public final static int primary_material_light = 2131100005;

        public final static int primary_text_default_material_dark = 2131100007;

        public final static int primary_text_default_material_light = 2131100008;

        public final static int primary_text_disabled_material_light = 2131100010;

        public final static int purple_popsicle = 2131100011;

        public final static int purple_popsicle_dark = 2131100012;

        public final static int purple_popsicle_light = 2131100013;

        public final static int red_red = 2131100015;

        public final static int red_red_dark = 2131100016;

        public final static int red_red_light = 2131100017;

        public final static int running_raspberry = 2131100021;

        public final static int running_raspberry_dark = 2131100022;

        public final static int running_raspberry_light = 2131100023;

        public final static int silver_star = 2131100042;

        public final static int switch_thumb_material_dark = 2131100064;

        public final static int switch_thumb_material_light = 2131100065;

        public final static int switch_thumb_normal_material_dark = 2131100066;

        public final static int switch_thumb_normal_material_light = 2131100067;

        public final static int winter_wonderland = 2131100110;

        public final static int winter_wonderland_dark = 2131100111;

        public final static int winter_wonderland_light = 2131100112;

        public final static int yolo_yellow = 2131100113;

        public final static int yolo_yellow_dark = 2131100114;

        public final static int yolo_yellow_light = 2131100115;

        static {
            // Assigns accent its value. This is the only assignment the ColorRes2 static block
            // makes.
            accent = 2131099673;
        }

    }

    /**
     * View identifiers. Its thirty-two blank finals are all set in the static block at the end of
     * the class. fragment_dialog_suggestion_add_all_button and fragment_friend_suggestions_toolbar
     * are literal constants even though nearby fields with the same prefixes are not.
     */
    public final static class IdRes2 {

        public final static int cancel_action = 2131296584;

        public final static int checkbox = 2131296599;

        public final static int text = 2131298528;

        public final static int chronometer = 2131296606;

        public final static int com_facebook_fragment_container = 2131296612;

        public final static int title = 2131298551;

        public final static int time = 2131298549;

        public final static int line1 = 2131297862;

        public final static int icon_group = 2131297811;

        public final static int status_bar_latest_event_content = 2131298511;

        /**
         * The first blank final in IdRes2. It and the other fragment_ and list_item_ fields
         * declared without a value are assigned in the static block below.
         */
        public final static int fragment_find_friends_toolbar;

        public final static int fragment_friend_overview_search;

        public final static int fragment_friend_overview_toolbar;

        public final static int fragment_find_friends_progress;

        public final static int fragment_find_friends_input;

        public final static int fragment_find_friends_search_background;

        public final static int fragment_find_friends_error;

        public final static int fragment_find_friends_toolbar_container;

        public final static int fragment_find_friends_result_list;

        public final static int fragment_dialog_suggestion_header_titlebar;

        public final static int fragment_dialog_suggestion_header;

        public final static int activity_friend_fragment_content;

        public final static int fragment_friend_overview_list;

        public final static int list_item_friend_name;

        public final static int fragment_friend_suggestions_progress;

        public final static int fragment_friend_suggestions_list;

        /**
         * Has a literal initializer, unlike fragment_dialog_suggestion_header and
         * fragment_dialog_suggestion_header_titlebar. Among the fragment_dialog_suggestion_
         * fields, only this one is a compile-time constant that other classes inline.
         */
        public final static int fragment_dialog_suggestion_add_all_button = 2131296795;

        public final static int activity_friend_dialog_fragment_content;

        public final static int icon = 2131297809;

        public final static int text2 = 2131298529;

        public final static int notification_main_column = 2131298169;

        public final static int info = 2131297834;

        public final static int line3 = 2131297863;

        public final static int right_icon = 2131298272;

        public final static int action_divider = 2131296274;

        public final static int notification_main_column_container = 2131298170;

        public final static int image = 2131297815;

        public final static int media_actions = 2131298072;

        public final static int clip_horizontal = 2131296608;

        public final static int parallax = 2131298186;

        public final static int expand_activities_button = 2131296701;

        public final static int action_bar = 2131296265;

        public final static int action_bar_activity_content = 2131296266;

        public final static int action_bar_container = 2131296267;

        public final static int action_bar_root = 2131296268;

        public final static int action_bar_spinner = 2131296269;

        public final static int action_bar_subtitle = 2131296270;

        public final static int action_bar_title = 2131296271;

        public final static int action_container = 2131296272;

        public final static int action_context_bar = 2131296273;

        public final static int action_image = 2131296276;

        public final static int action_menu_divider = 2131296277;

        public final static int action_menu_presenter = 2131296278;

        public final static int action_mode_bar = 2131296279;

        public final static int action_mode_bar_stub = 2131296280;

        public final static int action_mode_close_button = 2131296281;

        public final static int action_text = 2131296286;

        public final static int activity_chooser_view_content = 2131296333;

        public final static int add = 2131296519;

        public final static int alertTitle = 2131296532;

        public final static int all = 2131296535;

        public final static int always = 2131296537;

        public final static int auto = 2131296540;

        public final static int beginning = 2131296551;

        public final static int bottom = 2131296558;

        public final static int box_count = 2131296562;

        public final static int buttonPanel = 2131296566;

        public final static int calligraphy_tag_id = 2131296583;

        public final static int center = 2131296588;

        public final static int center_horizontal = 2131296595;

        public final static int center_vertical = 2131296596;

        public final static int collapseActionView = 2131296610;

        public final static int contentPanel = 2131296623;

        public final static int custom = 2131296627;

        public final static int customPanel = 2131296628;

        public final static int decor_content_parent = 2131296632;

        public final static int default_activity_button = 2131296633;

        public final static int design_bottom_sheet = 2131296638;

        public final static int design_menu_item_action_area = 2131296639;

        public final static int design_menu_item_action_area_stub = 2131296640;

        public final static int design_menu_item_text = 2131296641;

        public final static int design_navigation_view = 2131296642;

        public final static int disableHome = 2131296678;

        public final static int edit_query = 2131296687;

        public final static int end = 2131296688;

        public final static int end_padder = 2131296689;

        public final static int enterAlways = 2131296690;

        public final static int enterAlwaysCollapsed = 2131296691;

        public final static int exitUntilCollapsed = 2131296700;

        public final static int fill = 2131296705;

        public final static int fill_horizontal = 2131296706;

        public final static int fill_vertical = 2131296707;

        public final static int fixed = 2131296712;

        public final static int home = 2131297803;

        public final static int homeAsUp = 2131297804;

        public final static int ifRoom = 2131297814;

        public final static int inline = 2131297835;

        public final static int item_touch_helper_previous_elevation = 2131297846;

        public final static int largeLabel = 2131297857;

        public final static int left = 2131297860;

        public final static int listMode = 2131297866;

        public final static int list_item = 2131297869;

        public final static int masked = 2131298070;

        public final static int middle = 2131298146;

        public final static int mini = 2131298148;

        public final static int multiply = 2131298156;

        public final static int navigation_header_container = 2131298159;

        public final static int never = 2131298160;

        public final static int none = 2131298163;

        public final static int normal = 2131298164;

        public final static int open_graph = 2131298178;

        public final static int page = 2131298181;

        public final static int parentPanel = 2131298188;

        public final static int pin = 2131298192;

        public final static int progress_circular = 2131298262;

        public final static int progress_horizontal = 2131298263;

        public final static int radio = 2131298267;

        public final static int right_side = 2131298273;

        public final static int screen = 2131298290;

        public final static int scroll = 2131298291;

        public final static int scrollIndicatorDown = 2131298292;

        public final static int scrollIndicatorUp = 2131298293;

        public final static int scrollView = 2131298294;

        public final static int scrollable = 2131298296;

        public final static int search_badge = 2131298298;

        public final static int search_bar = 2131298299;

        public final static int search_button = 2131298300;

        public final static int search_close_btn = 2131298302;

        public final static int search_edit_frame = 2131298303;

        public final static int search_go_btn = 2131298306;

        public final static int search_mag_icon = 2131298309;

        public final static int search_plate = 2131298310;

        public final static int search_src_text = 2131298312;

        public final static int search_voice_btn = 2131298314;

        public final static int select_dialog_listview = 2131298319;

        public final static int showCustom = 2131298387;

        public final static int showHome = 2131298388;

        public final static int showTitle = 2131298389;

        public final static int smallLabel = 2131298399;

        public final static int snackbar_action = 2131298477;

        public final static int snackbar_text = 2131298478;

        public final static int snap = 2131298479;

        public final static int spacer = 2131298480;

        public final static int split_action_bar = 2131298488;

        public final static int src_atop = 2131298502;

        public final static int src_in = 2131298503;

        public final static int src_over = 2131298504;

        public final static int standard = 2131298505;

        public final static int start = 2131298506;

        public final static int submenuarrow = 2131298512;

        public final static int submit_area = 2131298513;

        public final static int tabMode = 2131298524;

        public final static int text_input_password_toggle = 2131298540;

        public final static int textinput_counter = 2131298546;

        public final static int textinput_error = 2131298547;

        public final static int textSpacerNoButtons = 2131298530;

        public final static int textSpacerNoTitle = 2131298531;

        public final static int top = 2131298555;

        public final static int topPanel = 2131298558;

        public final static int touch_outside = 2131298561;

        public final static int transition_current_scene = 2131298562;

        public final static int transition_scene_layoutid_cache = 2131298563;

        public final static int unknown = 2131298566;

        public final static int up = 2131298567;

        public final static int useLogo = 2131298569;

        public final static int view_offset_helper = 2131298658;

        public final static int visible = 2131298680;

        public final static int withText = 2131298715;

        public final static int wrap_content = 2131298717;

        public final static int action0 = 2131296264;

        public final static int actions = 2131296291;

        public final static int button = 2131296564;

        public final static int clip_vertical = 2131296609;

        public final static int expanded_menu = 2131296702;

        /**
         * Another blank final. Its value is set in the static block, together with the
         * fragment_friend_ and list_item_friend_ fields that follow.
         */
        public final static int fragment_dialog_suggestion_shadow;

        public final static int fragment_friend_find_clear;

        public final static int fragment_friend_overview_no_connection_info;

        public final static int fragment_friend_overview_swipe_refresh_layout;

        public final static int fragment_friend_suggestions_back;

        public final static int fragment_friend_suggestions_search;

        /**
         * A literal constant, while the other three fragment_friend_suggestions_ fields above and
         * below it are blank finals assigned in the static block. Only this one is usable as a
         * case label.
         */
        public final static int fragment_friend_suggestions_toolbar = 2131296890;

        /**
         * The list_item_ fields from here on are blank finals, so handlers that switch on a view
         * ID must compare them with if and == instead of case labels.
         */
        public final static int list_item_find_friends_facebook;

        public final static int list_item_friend_action;

        public final static int list_item_friend_avatar;

        public final static int list_item_friend_label;

        public final static int list_item_friend_offer_accept_tick;

        public final static int list_item_friend_request_accept;

        public final static int list_item_friend_request_decline;

        public final static int list_item_friend_section_action_add_all;

        public final static int list_item_friend_section_label;

        public final static int notification_background = 2131298165;

        public final static int right = 2131298271;

        public final static int shortcut = 2131298386;

        public final static int small = 2131298398;

        public final static int titleDividerNoCustom = 2131298552;

        public final static int title_template = 2131298553;

        public final static int toolbar = 2131298554;

        static {
            // Assigns all thirty-two blank view IDs in alphabetical order, each exactly once. The
            // assignments do not depend on each other, so reordering them changes nothing.
            // Dropping or duplicating a line is a compile error.
            activity_friend_dialog_fragment_content = 2131296340;
            activity_friend_fragment_content = 2131296341;
            fragment_dialog_suggestion_header = 2131296796;
            fragment_dialog_suggestion_header_titlebar = 2131296797;
            fragment_dialog_suggestion_shadow = 2131296798;
            fragment_find_friends_error = 2131296873;
            fragment_find_friends_input = 2131296874;
            fragment_find_friends_progress = 2131296875;
            fragment_find_friends_result_list = 2131296876;
            fragment_find_friends_search_background = 2131296877;
            fragment_find_friends_toolbar = 2131296878;
            fragment_find_friends_toolbar_container = 2131296879;
            fragment_friend_find_clear = 2131296880;
            fragment_friend_overview_list = 2131296881;
            fragment_friend_overview_no_connection_info = 2131296882;
            fragment_friend_overview_search = 2131296883;
            fragment_friend_overview_swipe_refresh_layout = 2131296884;
            fragment_friend_overview_toolbar = 2131296885;
            fragment_friend_suggestions_back = 2131296886;
            fragment_friend_suggestions_list = 2131296887;
            fragment_friend_suggestions_progress = 2131296888;
            fragment_friend_suggestions_search = 2131296889;
            list_item_find_friends_facebook = 2131297907;
            list_item_friend_action = 2131297908;
            list_item_friend_avatar = 2131297909;
            list_item_friend_label = 2131297910;
            list_item_friend_name = 2131297911;
            list_item_friend_offer_accept_tick = 2131297912;
            list_item_friend_request_accept = 2131297913;
            list_item_friend_request_decline = 2131297914;
            list_item_friend_section_action_add_all = 2131297915;
            list_item_friend_section_label = 2131297916;
        }

    }
}
