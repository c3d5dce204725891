/*
 * Holds integer resource ids as compile-time constants, grouped into one nested class for layouts
 * and one for strings, so that code such as PrivacyWebViewActivity can pass them to Android calls
 * that take a resource id. The activity passes activity_privacy_web_view to
 * DataBindingUtil.setContentView and privacy_title to setTitle. No code runs here. Each value
 * works only while it equals the id the app's resource build gave that resource; a value that
 * drifts makes those calls fetch a different resource or fail to find one.
 */
package com.dradatro.android.privacy;

/**
 * Final container for the two id groups. It declares no fields or methods of its own, so all
 * access goes through the nested classes' static fields.
 */
public final class PrivacyResources {
    /**
     * Layout ids, meant for calls that inflate a layout. Every id here is a plain int, so the
     * compiler does not stop a string id being passed where a layout id is expected; the group
     * name is the only guard.
     */
    public static final class LayoutResources {
        /**
         * PrivacyWebViewActivity.onCreate uses this layout, and its binding supplies the toolbar,
         * web view, progress and fallback views. As a static final int with a constant
         * initializer, its value is inlined into callers at compile time, so a changed value takes
         * effect only after those callers are recompiled.
         */
        public static final int activity_privacy_web_view = 2131427388;
        /**
         * The abc_ entries run one apart, from this value up to abc_select_dialog_material. They
         * sit below the value of activity_privacy_web_view, which is listed above them, so the
         * order of entries says nothing about their values.
         */
        public static final int abc_action_bar_title_item = 2131427328;
        public static final int abc_action_bar_up_container = 2131427329;
        public static final int abc_action_bar_view_list_nav_layout = 2131427330;
        public static final int abc_action_menu_item_layout = 2131427331;
        public static final int abc_action_menu_layout = 2131427332;
        public static final int abc_action_mode_bar = 2131427333;
        public static final int abc_action_mode_close_item_material = 2131427334;
        public static final int abc_activity_chooser_view = 2131427335;
        public static final int abc_activity_chooser_view_list_item = 2131427336;
        public static final int abc_alert_dialog_button_bar_material = 2131427337;
        public static final int abc_alert_dialog_material = 2131427338;
        public static final int abc_alert_dialog_title_material = 2131427339;
        public static final int abc_dialog_title_material = 2131427340;
        public static final int abc_expanded_menu_layout = 2131427341;
        public static final int abc_list_menu_item_checkbox = 2131427342;
        public static final int abc_list_menu_item_icon = 2131427343;
        public static final int abc_list_menu_item_layout = 2131427344;
        public static final int abc_list_menu_item_radio = 2131427345;
        public static final int abc_popup_menu_header_item_layout = 2131427346;
        public static final int abc_popup_menu_item_layout = 2131427347;
        public static final int abc_screen_content_include = 2131427348;
        public static final int abc_screen_simple = 2131427349;
        public static final int abc_screen_simple_overlay_action_mode = 2131427350;
        public static final int abc_screen_toolbar = 2131427351;
        public static final int abc_search_dropdown_item_icons_2line = 2131427352;
        public static final int abc_search_view = 2131427353;
        public static final int abc_select_dialog_material = 2131427354;
        /**
         * From here the values jump, and neighbouring entries need not differ by one. No id should
         * be computed from another; each must be used as its own fixed value.
         */
        public static final int com_facebook_activity_layout = 2131427420;
        public static final int com_facebook_login_fragment = 2131427422;
        public static final int include_toolbar = 2131427629;
        public static final int include_toolbar_binding = 2131427630;
        /**
         * The notification_ layout ids run one apart from here to notification_template_part_time.
         * number_picker and the entries after it are separate values with gaps between them.
         */
        public static final int notification_action = 2131427716;
        public static final int notification_action_tombstone = 2131427717;
        public static final int notification_media_action = 2131427718;
        public static final int notification_media_cancel_action = 2131427719;
        public static final int notification_template_big_media = 2131427720;
        public static final int notification_template_big_media_custom = 2131427721;
        public static final int notification_template_big_media_narrow = 2131427722;
        public static final int notification_template_big_media_narrow_custom = 2131427723;
        public static final int notification_template_custom_big = 2131427724;
        public static final int notification_template_icon_group = 2131427725;
        public static final int notification_template_lines_media = 2131427726;
        public static final int notification_template_media = 2131427727;
        public static final int notification_template_media_custom = 2131427728;
        public static final int notification_template_part_chronometer = 2131427729;
        public static final int notification_template_part_time = 2131427730;
        public static final int number_picker = 2131427732;
        public static final int select_dialog_item_material = 2131427774;
        public static final int select_dialog_multichoice_material = 2131427775;
        public static final int select_dialog_singlechoice_material = 2131427776;
        public static final int support_simple_spinner_dropdown_item = 2131427811;
        public static final int time_picker = 2131427812;
    }

    /**
     * String ids, meant for calls such as setTitle(int) or getString(int) that look up text by id.
     * Like the layout ids, they are inlined int constants with no type check against the kind of
     * resource.
     */
    public static final class StringResources {
        public static final int notices_close = 2131756484;
        public static final int notices_default_style = 2131756485;
        public static final int notices_title = 2131756486;
        public static final int privacy_offline = 2131756699;
        /**
         * PrivacyWebViewActivity passes this to setTitle, which resolves the text for the toolbar
         * title when the screen is created. A wrong value here shows another string or fails the
         * lookup.
         */
        public static final int privacy_title = 2131756700;
        public static final int search_menu_title = 2131756930;
        public static final int status_bar_notification_info_overflow = 2131757356;
        /**
         * The abc_ string ids run one apart from here to abc_toolbar_collapse_description. Their
         * values are lower than those of the entries listed above them.
         */
        public static final int abc_action_bar_home_description = 2131755028;
        public static final int abc_action_bar_home_description_format = 2131755029;
        public static final int abc_action_bar_home_subtitle_description_format = 2131755030;
        public static final int abc_action_bar_up_description = 2131755031;
        public static final int abc_action_menu_overflow_description = 2131755032;
        public static final int abc_action_mode_done = 2131755033;
        public static final int abc_activity_chooser_view_see_all = 2131755034;
        public static final int abc_activitychooserview_choose_application = 2131755035;
        public static final int abc_capital_off = 2131755036;
        public static final int abc_capital_on = 2131755037;
        public static final int abc_font_family_body_1_material = 2131755038;
        public static final int abc_font_family_body_2_material = 2131755039;
        public static final int abc_font_family_button_material = 2131755040;
        public static final int abc_font_family_caption_material = 2131755041;
        public static final int abc_font_family_display_1_material = 2131755042;
        public static final int abc_font_family_display_2_material = 2131755043;
        public static final int abc_font_family_display_3_material = 2131755044;
        public static final int abc_font_family_display_4_material = 2131755045;
        public static final int abc_font_family_headline_material = 2131755046;
        public static final int abc_font_family_menu_material = 2131755047;
        public static final int abc_font_family_subhead_material = 2131755048;
        public static final int abc_font_family_title_material = 2131755049;
        public static final int abc_search_hint = 2131755050;
        public static final int abc_searchview_description_clear = 2131755051;
        public static final int abc_searchview_description_query = 2131755052;
        public static final int abc_searchview_description_search = 2131755053;
        public static final int abc_searchview_description_submit = 2131755054;
        public static final int abc_searchview_description_voice = 2131755055;
        public static final int abc_shareactionprovider_share_with = 2131755056;
        public static final int abc_shareactionprovider_share_with_application = 2131755057;
        public static final int abc_toolbar_collapse_description = 2131755058;
        /**
         * The com_facebook_ string ids are not all one apart.
         * com_facebook_loginview_log_in_button_long skips one value, and
         * com_facebook_tooltip_default follows after a larger gap, so each of these, too, must be
         * read as a fixed value rather than derived from a neighbour.
         */
        public static final int com_facebook_image_download_unknown_error = 2131755369;
        public static final int com_facebook_internet_permission_error_message = 2131755370;
        public static final int com_facebook_internet_permission_error_title = 2131755371;
        public static final int com_facebook_like_button_liked = 2131755372;
        public static final int com_facebook_like_button_not_liked = 2131755373;
        public static final int com_facebook_loading = 2131755374;
        public static final int com_facebook_loginview_cancel_action = 2131755375;
        public static final int com_facebook_loginview_log_in_button = 2131755376;
        public static final int com_facebook_loginview_log_in_button_long = 2131755378;
        public static final int com_facebook_loginview_log_out_action = 2131755379;
        public static final int com_facebook_loginview_log_out_button = 2131755380;
        public static final int com_facebook_loginview_logged_in_as = 2131755381;
        public static final int com_facebook_loginview_logged_in_using_facebook = 2131755382;
        public static final int com_facebook_send_button_text = 2131755383;
        public static final int com_facebook_share_button_text = 2131755384;
        public static final int com_facebook_tooltip_default = 2131755390;
    }
}
