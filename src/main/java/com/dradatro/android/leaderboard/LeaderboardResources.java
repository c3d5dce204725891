/*
 * Holds 680 named int identifiers, spread over seven nested holder classes: Strings, Layouts,
 * Integers, Ids, Drawables, Dimens and Colors. There are no methods, only static fields. Most
 * fields get their value in the declaration, which makes them compile-time constants that javac
 * copies into every class that reads them. Each group also has some blank finals that its own
 * static block assigns; these are read from the class at run time, and the first such read
 * initializes that nested class. The seven groups use disjoint value ranges, and within each group
 * the values rise in declaration order.
 */
package com.dradatro.android.leaderboard;

/**
 * Has no fields or methods of its own; it only namespaces the seven nested classes. Using a nested
 * class never initializes this outer class, and initializing one nested class does not initialize
 * any of the others. Of the 680 fields, 65 are blank finals assigned in static blocks; the rest
 * are constant variables.
 */
public final class LeaderboardResources {

    /**
     * 59 ids between 2131755028 and 2131757356. Of these, 41 are constants and 18 are blank finals
     * filled in by the static block at the end of this class. The values ascend as the names
     * ascend in character-code order.
     */
    public static final class Strings {
        /**
         * The abc_ run goes from 2131755028 to 2131755058 without gaps, one value per declaration.
         * After abc_toolbar_collapse_description (2131755058) the next value, leaderboard, jumps
         * to 2131756274. Code that derived one id from another by adding an offset would therefore
         * break across such jumps, so each id has to be read by its own field name.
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
         * A constant variable: any class that reads it gets 2131756274 compiled in, and the read
         * does not initialize Strings. If this value changes, every class that reads it must be
         * recompiled, or it keeps using the old number.
         */
        public static final int leaderboard = 2131756274;
        /**
         * A blank final, so it is not a constant expression. It gets 2131756275 in the static
         * block, one above leaderboard. A switch case label or an annotation value cannot name it,
         * although leaderboard can be used that way.
         */
        public static final int leaderboard_add_friends;
        public static final int leaderboard_alone;
        /**
         * A constant (2131756277) that sits between alone (2131756276) and log_in (2131756278),
         * both of which are blank finals. Constant and blank fields interleave in one ascending
         * sequence, so neither the name nor the position shows which form a field has; only its
         * declaration does.
         */
        public static final int leaderboard_find_friends = 2131756277;
        public static final int leaderboard_log_in;
        /**
         * The four network-error fields are all blank finals. The static block gives them
         * consecutive values from 2131756282 to 2131756285: base, details, unknown, unknown
         * details.
         */
        public static final int leaderboard_network_error;
        public static final int leaderboard_network_error_details;
        public static final int leaderboard_network_error_unknown;
        public static final int leaderboard_network_error_unknown_details;
        public static final int leaderboard_no_friends;
        /**
         * 2131756291 is one above no_friends (2131756290), but only this field is a constant. A
         * switch over these ids could have a case for the details id, but not for no_friends.
         */
        public static final int leaderboard_no_friends_details = 2131756291;
        /**
         * Both not-logged-in fields are blank finals, set to 2131756292 and 2131756293 in the
         * static block, directly after no_friends_details.
         */
        public static final int leaderboard_not_logged_in;
        public static final int leaderboard_not_logged_in_details;
        /**
         * The three opted-out ids, 2131756296 to 2131756298, are all constants. That lets all
         * three serve together as switch case labels, and it also means each reader has these
         * numbers built in at compile time.
         */
        public static final int leaderboard_opted_out_action = 2131756296;
        public static final int leaderboard_opted_out_label = 2131756297;
        public static final int leaderboard_opted_out_title = 2131756298;
        /**
         * A blank final that gets 2131756301, the highest of the leaderboard_-prefixed strings.
         */
        public static final int leaderboard_retry;
        /**
         * All seven pref_key_ fields are blank finals. The dummy user position gets 2131756591,
         * and the data-source key plus its five option keys get the consecutive values 2131756609
         * to 2131756614.
         */
        public static final int pref_key_dummy_leaderboard_user_position;
        public static final int pref_key_leaderboard_data_source_preference;
        public static final int pref_key_leaderboard_data_source_preference_dummy_data;
        public static final int pref_key_leaderboard_data_source_preference_dummy_network_error;
        public static final int pref_key_leaderboard_data_source_preference_dummy_no_data;
        public static final int pref_key_leaderboard_data_source_preference_dummy_no_friends;
        public static final int pref_key_leaderboard_data_source_preference_web_service;
        /**
         * search_menu_title and the two settings_ constants (2131757075 and 2131757076) come after
         * every pref_key_ value, following the name order.
         */
        public static final int search_menu_title = 2131756930;
        public static final int settings_join_leaderboard_summary = 2131757075;
        public static final int settings_join_leaderboard_title = 2131757076;
        /**
         * At 2131757356 this is the largest value in the whole file. That leaves 15726291 below
         * Integer.MAX_VALUE (2147483647), so every id here fits in a positive int.
         */
        public static final int status_bar_notification_info_overflow = 2131757356;

        static {
            // The static block runs once, when Strings is first initialized, for example on the
            // first read of any of the 18 blank finals from any class. The JVM serializes class
            // initialization, so any thread that reads leaderboard_add_friends sees 2131756275 and
            // never the default 0. Reading a constant such as abc_search_hint does not run this
            // block.
            leaderboard_add_friends = 2131756275;
            // Each blank final must be assigned exactly once in this block. Deleting its
            // assignment, or adding a second assignment to the same field, is a compile error.
            leaderboard_alone = 2131756276;
            leaderboard_log_in = 2131756278;
            // Every right-hand side is a literal, so the order of these statements carries no
            // dependency. If a statement here read a later field by simple name before that
            // field's assignment, it would not compile. Read by qualified name, such as
            // Strings.leaderboard_retry, it would compile and yield 0.
            leaderboard_network_error = 2131756282;
            leaderboard_network_error_details = 2131756283;
            leaderboard_network_error_unknown = 2131756284;
            leaderboard_network_error_unknown_details = 2131756285;
            leaderboard_no_friends = 2131756290;
            leaderboard_not_logged_in = 2131756292;
            leaderboard_not_logged_in_details = 2131756293;
            leaderboard_retry = 2131756301;
            // The position key receives 2131756591. It is the only pref_key_ value outside the
            // 2131756609 to 2131756614 run that follows.
            pref_key_dummy_leaderboard_user_position = 2131756591;
            // The parent data-source key gets 2131756609, and its five option keys follow at
            // 2131756610 to 2131756614 in name order: dummy data, dummy network error, dummy no
            // data, dummy no friends, web service.
            pref_key_leaderboard_data_source_preference = 2131756609;
            pref_key_leaderboard_data_source_preference_dummy_data = 2131756610;
            pref_key_leaderboard_data_source_preference_dummy_network_error = 2131756611;
            pref_key_leaderboard_data_source_preference_dummy_no_data = 2131756612;
            pref_key_leaderboard_data_source_preference_dummy_no_friends = 2131756613;
            // The last of the 18 assignments. Once this block completes, no later code can change
            // any field in Strings, because all of them are final.
            pref_key_leaderboard_data_source_preference_web_service = 2131756614;
        }
    }

    /**
     * 55 ids between 2131427328 and 2131427831. Five of them are blank finals:
     * fragment_leaderboard, leaderboard_spinner_item, list_item_leaderboard_user,
     * list_item_leaderboard_user_first and spinner_item_dropown.
     */
    public static final class Layouts {
        /**
         * The abc_ layouts run contiguously from 2131427328 to 2131427354, 27 values for 27
         * declarations. The next value, fragment_leaderboard, is 2131427518.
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
         * A blank final that receives 2131427518 from the static block below, so reading it
         * initializes Layouts.
         */
        public static final int fragment_leaderboard;
        public static final int include_toolbar = 2131427629;
        /**
         * A blank final that gets 2131427634, five above include_toolbar (2131427629), which is a
         * constant.
         */
        public static final int leaderboard_spinner_item;
        /**
         * Three neighbouring ids, user 2131427679, user_current 2131427680 and user_first
         * 2131427681, mix the two forms. The middle one is a constant, and the outer two are blank
         * finals set in the static block.
         */
        public static final int list_item_leaderboard_user;
        public static final int list_item_leaderboard_user_current = 2131427680;
        public static final int list_item_leaderboard_user_first;
        /**
         * The notification_ layouts are constants from 2131427716 to 2131427730 with no gaps, so
         * their values inline into readers.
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
        public static final int select_dialog_item_material = 2131427774;
        public static final int select_dialog_multichoice_material = 2131427775;
        public static final int select_dialog_singlechoice_material = 2131427776;
        /**
         * The name is used as it stands. This blank final gets 2131427806, just below
         * support_simple_spinner_dropdown_item (2131427811).
         */
        public static final int spinner_item_dropown;
        public static final int support_simple_spinner_dropdown_item = 2131427811;
        /**
         * view_leaderboard_mini (2131427830) and view_leaderboard_spinner (2131427831) are both
         * constants and hold the two highest values in Layouts.
         */
        public static final int view_leaderboard_mini = 2131427830;
        public static final int view_leaderboard_spinner = 2131427831;

        static {
            // Initializing Layouts runs only these five assignments. Strings, Ids and the other
            // groups have their own static blocks and are not initialized by this one.
            fragment_leaderboard = 2131427518;
            leaderboard_spinner_item = 2131427634;
            list_item_leaderboard_user = 2131427679;
            list_item_leaderboard_user_first = 2131427681;
            spinner_item_dropown = 2131427806;
        }
    }

    /**
     * Six ids from 2131361792 to 2131361814, two of them blank finals. This whole range lies above
     * every Ids value and below every Layouts value.
     */
    public static final class Integers {
        public static final int abc_config_activityDefaultDur = 2131361792;
        public static final int abc_config_activityShortDur = 2131361793;
        public static final int cancel_button_image_alpha = 2131361796;
        /**
         * The two animation fields, base delay and duration, are blank finals and receive the
         * consecutive values 2131361808 and 2131361809.
         */
        public static final int leaderboard_page_animation_item_base_delay;
        public static final int leaderboard_page_animation_item_duration;
        /**
         * 2131361814 is the largest value in Integers and a constant.
         */
        public static final int status_bar_notification_info_maxnum = 2131361814;

        static {
            // The only initialization work Integers does is these two assignments. A read of
            // abc_config_activityDefaultDur alone never triggers them.
            leaderboard_page_animation_item_base_delay = 2131361808;
            leaderboard_page_animation_item_duration = 2131361809;
        }
    }

    /**
     * 150 ids from 2131296264 to 2131298717, of which 28 are blank finals assigned in the static
     * block at the end of this class. The values rise in declaration order.
     */
    public static final class Ids {
        /**
         * Names are ordered by character code, not alphabetically by word. action0 (2131296264)
         * comes before action_bar (2131296265) because '0' sorts before '_'.
         */
        public static final int action0 = 2131296264;
        public static final int action_bar = 2131296265;
        public static final int action_bar_activity_content = 2131296266;
        public static final int action_bar_container = 2131296267;
        public static final int action_bar_root = 2131296268;
        public static final int action_bar_spinner = 2131296269;
        public static final int action_bar_subtitle = 2131296270;
        public static final int action_bar_title = 2131296271;
        public static final int action_container = 2131296272;
        public static final int action_context_bar = 2131296273;
        public static final int action_divider = 2131296274;
        public static final int action_image = 2131296276;
        public static final int action_menu_divider = 2131296277;
        public static final int action_menu_presenter = 2131296278;
        public static final int action_mode_bar = 2131296279;
        public static final int action_mode_bar_stub = 2131296280;
        public static final int action_mode_close_button = 2131296281;
        public static final int action_text = 2131296286;
        public static final int actions = 2131296291;
        public static final int activity_chooser_view_content = 2131296333;
        /**
         * From add (2131296519) onward the values grow in steps of varying size, for example
         * 2131296532 for alertTitle and 2131296537 for always, so the only relation between
         * neighbours is that each value is larger.
         */
        public static final int add = 2131296519;
        public static final int alertTitle = 2131296532;
        public static final int always = 2131296537;
        public static final int beginning = 2131296551;
        public static final int bottom = 2131296558;
        public static final int buttonPanel = 2131296566;
        public static final int calligraphy_tag_id = 2131296583;
        public static final int cancel_action = 2131296584;
        public static final int checkbox = 2131296599;
        public static final int chronometer = 2131296606;
        public static final int circular = 2131296607;
        public static final int collapseActionView = 2131296610;
        public static final int contentPanel = 2131296623;
        public static final int custom = 2131296627;
        public static final int customPanel = 2131296628;
        public static final int decor_content_parent = 2131296632;
        public static final int default_activity_button = 2131296633;
        public static final int disableHome = 2131296678;
        public static final int edit_query = 2131296687;
        public static final int end = 2131296688;
        public static final int end_padder = 2131296689;
        public static final int expand_activities_button = 2131296701;
        public static final int expanded_menu = 2131296702;
        /**
         * Fourteen blank finals, from the three spinner containers through
         * fragment_leaderboard_page_opted_out_action, receive the consecutive values 2131297037 to
         * 2131297050 from the static block.
         */
        public static final int fragment_leaderboard_container_spinner_board_name;
        public static final int fragment_leaderboard_container_spinner_group;
        public static final int fragment_leaderboard_container_spinner_time_frame;
        public static final int fragment_leaderboard_load_more_progress;
        public static final int fragment_leaderboard_page_error;
        public static final int fragment_leaderboard_page_error_action;
        public static final int fragment_leaderboard_page_error_icon;
        public static final int fragment_leaderboard_page_error_label;
        public static final int fragment_leaderboard_page_error_title;
        public static final int fragment_leaderboard_page_join_avatar;
        public static final int fragment_leaderboard_page_join_container;
        public static final int fragment_leaderboard_page_join_label;
        public static final int fragment_leaderboard_page_opted_out;
        public static final int fragment_leaderboard_page_opted_out_action;
        /**
         * The opted-out icon, label and title are constants (2131297051 to 2131297053). The
         * opted-out container (2131297049) and its action (2131297050) are blank finals, so only
         * these three can appear as case labels.
         */
        public static final int fragment_leaderboard_page_opted_out_icon = 2131297051;
        public static final int fragment_leaderboard_page_opted_out_label = 2131297052;
        public static final int fragment_leaderboard_page_opted_out_title = 2131297053;
        /**
         * progress (2131297054) and recycler_view (2131297055) are blank finals. The constant
         * fragment_leaderboard_spinner (2131297056) sits between them and spinners_container
         * (2131297057).
         */
        public static final int fragment_leaderboard_page_progress;
        public static final int fragment_leaderboard_page_recycler_view;
        /**
         * The constant fragment_leaderboard_spinner sorts before
         * fragment_leaderboard_spinners_container only because it is a prefix of that name, giving
         * 2131297056 versus 2131297057.
         */
        public static final int fragment_leaderboard_spinner = 2131297056;
        public static final int fragment_leaderboard_spinners_container;
        /**
         * The two sticky current-user fields take 2131297058 and 2131297059. Bottom comes before
         * top by name, not by screen position.
         */
        public static final int fragment_leaderboard_sticky_bottom_current_user_item;
        public static final int fragment_leaderboard_sticky_top_current_user_item;
        /**
         * From home (2131297803) to list_item (2131297869) every field is a constant.
         */
        public static final int home = 2131297803;
        public static final int homeAsUp = 2131297804;
        public static final int horizontal = 2131297805;
        public static final int icon = 2131297809;
        public static final int icon_group = 2131297811;
        public static final int ifRoom = 2131297814;
        public static final int image = 2131297815;
        public static final int info = 2131297834;
        public static final int item_touch_helper_previous_elevation = 2131297846;
        public static final int line1 = 2131297862;
        public static final int line3 = 2131297863;
        /**
         * listMode (2131297866) is declared before list_item (2131297869) because the uppercase
         * 'M' has a lower character code than '_'.
         */
        public static final int listMode = 2131297866;
        public static final int list_item = 2131297869;
        /**
         * The ranked-user ids are consecutive from 2131297952 to 2131297957. The first-user avatar
         * container (2131297952) and root (2131297956) are constants; position number, avatar,
         * name and score are blank finals.
         */
        public static final int list_item_leaderboard_first_user_avatar_container = 2131297952;
        public static final int list_item_leaderboard_user_avatar_position_number;
        public static final int list_item_leaderboard_user_ranked_avatar;
        public static final int list_item_leaderboard_user_ranked_name;
        public static final int list_item_leaderboard_user_ranked_root = 2131297956;
        /**
         * score (2131297957) comes after root (2131297956) by name order, so it falls outside the
         * three consecutive blank finals 2131297953 to 2131297955.
         */
        public static final int list_item_leaderboard_user_ranked_score;
        public static final int media_actions = 2131298072;
        public static final int middle = 2131298146;
        public static final int multiply = 2131298156;
        public static final int never = 2131298160;
        public static final int none = 2131298163;
        public static final int normal = 2131298164;
        public static final int notification_background = 2131298165;
        public static final int notification_main_column = 2131298169;
        public static final int notification_main_column_container = 2131298170;
        public static final int parentPanel = 2131298188;
        public static final int progress_circular = 2131298262;
        public static final int progress_horizontal = 2131298263;
        public static final int radio = 2131298267;
        public static final int right_icon = 2131298272;
        public static final int right_side = 2131298273;
        public static final int screen = 2131298290;
        public static final int scrollIndicatorDown = 2131298292;
        public static final int scrollIndicatorUp = 2131298293;
        public static final int scrollView = 2131298294;
        public static final int search_badge = 2131298298;
        public static final int search_bar = 2131298299;
        public static final int search_button = 2131298300;
        public static final int search_close_btn = 2131298302;
        public static final int search_edit_frame = 2131298303;
        public static final int search_go_btn = 2131298306;
        public static final int search_mag_icon = 2131298309;
        public static final int search_plate = 2131298310;
        public static final int search_src_text = 2131298312;
        public static final int search_voice_btn = 2131298314;
        public static final int select_dialog_listview = 2131298319;
        public static final int shortcut = 2131298386;
        public static final int showCustom = 2131298387;
        public static final int showHome = 2131298388;
        public static final int showTitle = 2131298389;
        public static final int spacer = 2131298480;
        /**
         * All five spinner_item_ ids are blank finals with the consecutive values 2131298482 to
         * 2131298486: arrow, dropdown icon, dropdown left text, dropdown right text, text.
         */
        public static final int spinner_item_arrow;
        public static final int spinner_item_dropdown_icon;
        public static final int spinner_item_dropdown_text_left;
        public static final int spinner_item_dropdown_text_right;
        public static final int spinner_item_text;
        /**
         * Back to constants: split_action_bar (2131298488) and everything after it in Ids is fixed
         * at compile time.
         */
        public static final int split_action_bar = 2131298488;
        public static final int src_atop = 2131298502;
        public static final int src_in = 2131298503;
        public static final int src_over = 2131298504;
        public static final int status_bar_latest_event_content = 2131298511;
        public static final int submenuarrow = 2131298512;
        public static final int submit_area = 2131298513;
        public static final int tabMode = 2131298524;
        public static final int text = 2131298528;
        public static final int text2 = 2131298529;
        public static final int textSpacerNoButtons = 2131298530;
        public static final int textSpacerNoTitle = 2131298531;
        public static final int time = 2131298549;
        public static final int title = 2131298551;
        public static final int titleDividerNoCustom = 2131298552;
        public static final int title_template = 2131298553;
        public static final int toolbar = 2131298554;
        public static final int top = 2131298555;
        public static final int topPanel = 2131298558;
        public static final int up = 2131298567;
        public static final int useLogo = 2131298569;
        /**
         * The two view_leaderboard_mini_ ids are constants (2131298628 and 2131298629), unlike the
         * fragment_leaderboard_ ids, most of which are blank finals.
         */
        public static final int view_leaderboard_mini_label = 2131298628;
        public static final int view_leaderboard_mini_title = 2131298629;
        public static final int withText = 2131298715;
        /**
         * 2131298717 is the largest Ids value. It stays below the smallest Integers value,
         * 2131361792, so an id from this class never collides with one from Integers.
         */
        public static final int wrap_content = 2131298717;

        static {
            // The first read of any of the 28 blank finals, for example
            // fragment_leaderboard_page_recycler_view, runs all 28 assignments at once. After
            // that, every field in Ids keeps its value for the life of the class.
            fragment_leaderboard_container_spinner_board_name = 2131297037;
            fragment_leaderboard_container_spinner_group = 2131297038;
            fragment_leaderboard_container_spinner_time_frame = 2131297039;
            fragment_leaderboard_load_more_progress = 2131297040;
            fragment_leaderboard_page_error = 2131297041;
            fragment_leaderboard_page_error_action = 2131297042;
            fragment_leaderboard_page_error_icon = 2131297043;
            fragment_leaderboard_page_error_label = 2131297044;
            fragment_leaderboard_page_error_title = 2131297045;
            fragment_leaderboard_page_join_avatar = 2131297046;
            fragment_leaderboard_page_join_container = 2131297047;
            fragment_leaderboard_page_join_label = 2131297048;
            fragment_leaderboard_page_opted_out = 2131297049;
            fragment_leaderboard_page_opted_out_action = 2131297050;
            fragment_leaderboard_page_progress = 2131297054;
            fragment_leaderboard_page_recycler_view = 2131297055;
            fragment_leaderboard_spinners_container = 2131297057;
            fragment_leaderboard_sticky_bottom_current_user_item = 2131297058;
            fragment_leaderboard_sticky_top_current_user_item = 2131297059;
            // The ranked-user blank finals get 2131297953, 2131297954, 2131297955 and 2131297957;
            // 2131297956 is skipped because root is a constant that already holds it.
            list_item_leaderboard_user_avatar_position_number = 2131297953;
            list_item_leaderboard_user_ranked_avatar = 2131297954;
            list_item_leaderboard_user_ranked_name = 2131297955;
            list_item_leaderboard_user_ranked_score = 2131297957;
            // The five spinner_item_ values are consecutive. Each statement is independent, so a
            // new blank final only needs its own declaration plus exactly one assignment here.
            spinner_item_arrow = 2131298482;
            spinner_item_dropdown_icon = 2131298483;
            spinner_item_dropdown_text_left = 2131298484;
            spinner_item_dropdown_text_right = 2131298485;
            spinner_item_text = 2131298486;
        }
    }

    /**
     * 112 ids between 2131230726 and 2131231624, nine of them blank finals.
     */
    public static final class Drawables {
        /**
         * The abc_ drawables run contiguously from 2131230726 to 2131230808: 83 declarations with
         * 83 consecutive values.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 2131230726;
        public static final int abc_action_bar_item_background_material = 2131230727;
        public static final int abc_btn_borderless_material = 2131230728;
        public static final int abc_btn_check_material = 2131230729;
        public static final int abc_btn_check_to_on_mtrl_000 = 2131230730;
        public static final int abc_btn_check_to_on_mtrl_015 = 2131230731;
        public static final int abc_btn_colored_material = 2131230732;
        public static final int abc_btn_default_mtrl_shape = 2131230733;
        public static final int abc_btn_radio_material = 2131230734;
        public static final int abc_btn_radio_to_on_mtrl_000 = 2131230735;
        public static final int abc_btn_radio_to_on_mtrl_015 = 2131230736;
        public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230737;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230738;
        public static final int abc_cab_background_internal_bg = 2131230739;
        public static final int abc_cab_background_top_material = 2131230740;
        public static final int abc_cab_background_top_mtrl_alpha = 2131230741;
        public static final int abc_control_background_material = 2131230742;
        public static final int abc_dialog_material_background = 2131230743;
        public static final int abc_edit_text_material = 2131230744;
        public static final int abc_ic_ab_back_material = 2131230745;
        public static final int abc_ic_arrow_drop_right_black_24dp = 2131230746;
        public static final int abc_ic_clear_material = 2131230747;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230748;
        public static final int abc_ic_go_search_api_material = 2131230749;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230750;
        public static final int abc_ic_menu_cut_mtrl_alpha = 2131230751;
        public static final int abc_ic_menu_overflow_material = 2131230752;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230753;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230754;
        public static final int abc_ic_menu_share_mtrl_alpha = 2131230755;
        public static final int abc_ic_search_api_material = 2131230756;
        public static final int abc_ic_star_black_16dp = 2131230757;
        public static final int abc_ic_star_black_36dp = 2131230758;
        public static final int abc_ic_star_black_48dp = 2131230759;
        public static final int abc_ic_star_half_black_16dp = 2131230760;
        public static final int abc_ic_star_half_black_36dp = 2131230761;
        public static final int abc_ic_star_half_black_48dp = 2131230762;
        public static final int abc_ic_voice_search_api_material = 2131230763;
        public static final int abc_item_background_holo_dark = 2131230764;
        public static final int abc_item_background_holo_light = 2131230765;
        public static final int abc_list_divider_mtrl_alpha = 2131230766;
        public static final int abc_list_focused_holo = 2131230767;
        public static final int abc_list_longpressed_holo = 2131230768;
        public static final int abc_list_pressed_holo_dark = 2131230769;
        public static final int abc_list_pressed_holo_light = 2131230770;
        public static final int abc_list_selector_background_transition_holo_dark = 2131230771;
        public static final int abc_list_selector_background_transition_holo_light = 2131230772;
        public static final int abc_list_selector_disabled_holo_dark = 2131230773;
        public static final int abc_list_selector_disabled_holo_light = 2131230774;
        public static final int abc_list_selector_holo_dark = 2131230775;
        public static final int abc_list_selector_holo_light = 2131230776;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230777;
        public static final int abc_popup_background_mtrl_mult = 2131230778;
        public static final int abc_ratingbar_indicator_material = 2131230779;
        public static final int abc_ratingbar_material = 2131230780;
        public static final int abc_ratingbar_small_material = 2131230781;
        public static final int abc_scrubber_control_off_mtrl_alpha = 2131230782;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230783;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230784;
        public static final int abc_scrubber_primary_mtrl_alpha = 2131230785;
        public static final int abc_scrubber_track_mtrl_alpha = 2131230786;
        public static final int abc_seekbar_thumb_material = 2131230787;
        public static final int abc_seekbar_tick_mark_material = 2131230788;
        public static final int abc_seekbar_track_material = 2131230789;
        public static final int abc_spinner_mtrl_am_alpha = 2131230790;
        public static final int abc_spinner_textfield_background_material = 2131230791;
        public static final int abc_switch_thumb_material = 2131230792;
        public static final int abc_switch_track_mtrl_alpha = 2131230793;
        public static final int abc_tab_indicator_material = 2131230794;
        public static final int abc_tab_indicator_mtrl_alpha = 2131230795;
        public static final int abc_text_cursor_material = 2131230796;
        public static final int abc_text_select_handle_left_mtrl_dark = 2131230797;
        public static final int abc_text_select_handle_left_mtrl_light = 2131230798;
        public static final int abc_text_select_handle_middle_mtrl_dark = 2131230799;
        public static final int abc_text_select_handle_middle_mtrl_light = 2131230800;
        public static final int abc_text_select_handle_right_mtrl_dark = 2131230801;
        public static final int abc_text_select_handle_right_mtrl_light = 2131230802;
        public static final int abc_textfield_activated_mtrl_alpha = 2131230803;
        public static final int abc_textfield_default_mtrl_alpha = 2131230804;
        public static final int abc_textfield_search_activated_mtrl_alpha = 2131230805;
        public static final int abc_textfield_search_default_mtrl_alpha = 2131230806;
        public static final int abc_textfield_search_material = 2131230807;
        public static final int abc_vector_test = 2131230808;
        /**
         * btn_flat_outline (2131230850) and btn_flat_outline_shape (2131230852) differ by two, not
         * one, which is another reason not to compute neighbouring ids.
         */
        public static final int btn_flat_outline = 2131230850;
        public static final int btn_flat_outline_shape = 2131230852;
        public static final int ic_action_add_friends = 2131230966;
        /**
         * ic_friends_transparent_white (2131231105) and ic_ghost_neutral_transparent_white
         * (2131231114) are blank finals. They sit on either side of no field here, yet are nine
         * apart.
         */
        public static final int ic_friends_transparent_white;
        public static final int ic_ghost_neutral_transparent_white;
        /**
         * A constant (2131231169) among blank icon fields, so reading it does not initialize
         * Drawables.
         */
        public static final int ic_leaderboard = 2131231169;
        public static final int ic_spinner_triangle_secondary = 2131231323;
        /**
         * A blank final that gets 2131231431. img_default_avatar, also blank, follows with
         * 2131231456.
         */
        public static final int ic_wifi_off_transparent_white;
        public static final int img_default_avatar;
        public static final int img_shoes_hanging = 2131231542;
        /**
         * The avatar loading circle (2131231586) is a constant. The four rank circles and the
         * rounded rank rectangle right after it (2131231587 to 2131231591) are blank finals.
         */
        public static final int leaderboard_circle_avatar_loading = 2131231586;
        /**
         * Rank circles are ordered by name: first 2131231587, other 2131231588, second 2131231589,
         * third 2131231590. The values therefore do not follow rank order, because other sits
         * between first and second.
         */
        public static final int leaderboard_circle_rank_first;
        public static final int leaderboard_circle_rank_other;
        public static final int leaderboard_circle_rank_second;
        public static final int leaderboard_circle_rank_third;
        public static final int leaderboard_rounded_rectangle_rank;
        /**
         * The notification_ drawables run from 2131231611 to 2131231622 as constants.
         * popup_background_material (2131231624) holds the largest value in Drawables.
         */
        public static final int notification_action_background = 2131231611;
        public static final int notification_bg = 2131231612;
        public static final int notification_bg_low = 2131231613;
        public static final int notification_bg_low_normal = 2131231614;
        public static final int notification_bg_low_pressed = 2131231615;
        public static final int notification_bg_normal = 2131231616;
        public static final int notification_bg_normal_pressed = 2131231617;
        public static final int notification_icon_background = 2131231618;
        public static final int notification_template_icon_bg = 2131231619;
        public static final int notification_template_icon_low_bg = 2131231620;
        public static final int notification_tile_bg = 2131231621;
        public static final int notify_panel_notification_icon_bg = 2131231622;
        public static final int popup_background_material = 2131231624;

        static {
            // Nine assignments, each a literal. Reading any rank circle or the default avatar
            // field triggers this block and makes all nine available together.
            ic_friends_transparent_white = 2131231105;
            ic_ghost_neutral_transparent_white = 2131231114;
            ic_wifi_off_transparent_white = 2131231431;
            img_default_avatar = 2131231456;
            leaderboard_circle_rank_first = 2131231587;
            leaderboard_circle_rank_other = 2131231588;
            leaderboard_circle_rank_second = 2131231589;
            leaderboard_circle_rank_third = 2131231590;
            leaderboard_rounded_rectangle_rank = 2131231591;
        }
    }

    /**
     * 139 ids from 2131165184 to 2131165660. The only blank final is
     * leaderboard_page_animation_item_translation.
     */
    public static final class Dimens {
        /**
         * The values skip some numbers, for example 2131165186 between content_inset_with_nav
         * (2131165185) and default_height_material (2131165187), so adjacency here says nothing
         * about a fixed step.
         */
        public static final int abc_action_bar_content_inset_material = 2131165184;
        public static final int abc_action_bar_content_inset_with_nav = 2131165185;
        public static final int abc_action_bar_default_height_material = 2131165187;
        public static final int abc_action_bar_default_padding_end_material = 2131165188;
        public static final int abc_action_bar_default_padding_start_material = 2131165189;
        public static final int abc_action_bar_elevation_material = 2131165190;
        public static final int abc_action_bar_icon_vertical_padding_material = 2131165191;
        public static final int abc_action_bar_overflow_padding_end_material = 2131165192;
        public static final int abc_action_bar_overflow_padding_start_material = 2131165193;
        public static final int abc_action_bar_progress_bar_size = 2131165194;
        public static final int abc_action_bar_stacked_max_height = 2131165195;
        public static final int abc_action_bar_stacked_tab_max_width = 2131165196;
        public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165197;
        public static final int abc_action_bar_subtitle_top_margin_material = 2131165198;
        public static final int abc_action_button_min_height_material = 2131165200;
        public static final int abc_action_button_min_width_material = 2131165201;
        public static final int abc_action_button_min_width_overflow_material = 2131165202;
        public static final int abc_alert_dialog_button_bar_height = 2131165203;
        public static final int abc_button_inset_horizontal_material = 2131165204;
        public static final int abc_button_inset_vertical_material = 2131165205;
        public static final int abc_button_padding_horizontal_material = 2131165206;
        public static final int abc_button_padding_vertical_material = 2131165207;
        public static final int abc_cascading_menus_min_smallest_width = 2131165208;
        public static final int abc_config_prefDialogWidth = 2131165209;
        public static final int abc_control_corner_material = 2131165210;
        public static final int abc_control_inset_material = 2131165211;
        public static final int abc_control_padding_material = 2131165212;
        public static final int abc_dialog_fixed_height_major = 2131165213;
        public static final int abc_dialog_fixed_height_minor = 2131165214;
        public static final int abc_dialog_fixed_width_major = 2131165215;
        public static final int abc_dialog_fixed_width_minor = 2131165216;
        public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165217;
        public static final int abc_dialog_list_padding_top_no_title = 2131165218;
        public static final int abc_dialog_min_width_major = 2131165219;
        public static final int abc_dialog_min_width_minor = 2131165220;
        public static final int abc_dialog_padding_material = 2131165221;
        public static final int abc_dialog_padding_top_material = 2131165222;
        public static final int abc_dialog_title_divider_material = 2131165223;
        public static final int abc_disabled_alpha_material_dark = 2131165224;
        public static final int abc_disabled_alpha_material_light = 2131165225;
        public static final int abc_dropdownitem_icon_width = 2131165226;
        public static final int abc_dropdownitem_text_padding_left = 2131165227;
        public static final int abc_dropdownitem_text_padding_right = 2131165228;
        public static final int abc_edit_text_inset_bottom_material = 2131165229;
        public static final int abc_edit_text_inset_horizontal_material = 2131165230;
        public static final int abc_edit_text_inset_top_material = 2131165231;
        public static final int abc_floating_window_z = 2131165232;
        public static final int abc_list_item_padding_horizontal_material = 2131165233;
        public static final int abc_panel_menu_list_width = 2131165234;
        public static final int abc_progress_bar_height_material = 2131165235;
        public static final int abc_search_view_preferred_height = 2131165236;
        public static final int abc_search_view_preferred_width = 2131165237;
        public static final int abc_seekbar_track_background_height_material = 2131165238;
        public static final int abc_seekbar_track_progress_height_material = 2131165239;
        public static final int abc_select_dialog_padding_start_material = 2131165240;
        public static final int abc_switch_padding = 2131165241;
        public static final int abc_text_size_body_1_material = 2131165242;
        public static final int abc_text_size_body_2_material = 2131165243;
        public static final int abc_text_size_button_material = 2131165244;
        public static final int abc_text_size_caption_material = 2131165245;
        public static final int abc_text_size_display_1_material = 2131165246;
        public static final int abc_text_size_display_2_material = 2131165247;
        public static final int abc_text_size_display_3_material = 2131165248;
        public static final int abc_text_size_display_4_material = 2131165249;
        public static final int abc_text_size_headline_material = 2131165250;
        public static final int abc_text_size_large_material = 2131165251;
        public static final int abc_text_size_medium_material = 2131165252;
        public static final int abc_text_size_menu_header_material = 2131165253;
        public static final int abc_text_size_menu_material = 2131165254;
        public static final int abc_text_size_small_material = 2131165255;
        public static final int abc_text_size_subhead_material = 2131165256;
        public static final int abc_text_size_subtitle_material_toolbar = 2131165257;
        public static final int abc_text_size_title_material = 2131165258;
        public static final int abc_text_size_title_material_toolbar = 2131165259;
        public static final int button_elevation_material = 2131165273;
        public static final int button_inset_horizontal_material = 2131165276;
        public static final int button_inset_vertical_material = 2131165277;
        public static final int button_pressed_z_material = 2131165278;
        public static final int control_inset_material = 2131165300;
        public static final int disabled_alpha_material_dark = 2131165376;
        public static final int disabled_alpha_material_light = 2131165377;
        public static final int elevation_toolbar = 2131165389;
        public static final int highlight_alpha_material_colored = 2131165442;
        public static final int highlight_alpha_material_dark = 2131165443;
        public static final int highlight_alpha_material_light = 2131165444;
        public static final int hint_alpha_material_dark = 2131165445;
        public static final int hint_alpha_material_light = 2131165446;
        public static final int hint_pressed_alpha_material_dark = 2131165447;
        public static final int hint_pressed_alpha_material_light = 2131165448;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165463;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165464;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165465;
        /**
         * keyline1 (2131165466), keyline1_minus_4dp (2131165467), keyline2 (2131165469) and
         * keyline2_minus_keyline1 (2131165470) are plain constants whose names only label them; no
         * arithmetic between them happens in this class.
         */
        public static final int keyline1 = 2131165466;
        public static final int keyline1_minus_4dp = 2131165467;
        public static final int keyline2 = 2131165469;
        public static final int keyline2_minus_keyline1 = 2131165470;
        /**
         * The leaderboard_ dimensions run contiguously from 2131165478 to 2131165493 as constants,
         * from the bottom-bar elevation to keyline_2.
         */
        public static final int leaderboard_elevation_bottom_bar = 2131165478;
        public static final int leaderboard_elevation_sticky_items = 2131165479;
        public static final int leaderboard_elevation_toolbar = 2131165480;
        public static final int leaderboard_entry_avatar_height = 2131165481;
        public static final int leaderboard_entry_first_avatar_height = 2131165482;
        public static final int leaderboard_entry_first_height = 2131165483;
        public static final int leaderboard_entry_first_rank_size = 2131165484;
        public static final int leaderboard_entry_first_score_text_size = 2131165485;
        public static final int leaderboard_entry_first_title_text_size = 2131165486;
        public static final int leaderboard_entry_rank_corner_radius = 2131165487;
        public static final int leaderboard_entry_rank_size = 2131165488;
        public static final int leaderboard_entry_rank_text_size = 2131165489;
        public static final int leaderboard_entry_score_text_size = 2131165490;
        public static final int leaderboard_entry_title_text_size = 2131165491;
        public static final int leaderboard_keyline_1 = 2131165492;
        public static final int leaderboard_keyline_2 = 2131165493;
        /**
         * The single blank final in Dimens. It gets 2131165494 in the static block, so its first
         * read initializes Dimens, while reads of any other field here do not.
         */
        public static final int leaderboard_page_animation_item_translation;
        /**
         * The name is used as it stands. The value 2131165495 comes right after the animation
         * translation, since 'y' sorts after 'd'.
         */
        public static final int leaderboary_entry_height = 2131165495;
        public static final int margin_fab = 2131165522;
        public static final int notification_action_icon_size = 2131165529;
        public static final int notification_action_text_size = 2131165530;
        public static final int notification_big_circle_margin = 2131165531;
        public static final int notification_content_margin_start = 2131165532;
        public static final int notification_large_icon_height = 2131165533;
        public static final int notification_large_icon_width = 2131165534;
        public static final int notification_main_column_padding_top = 2131165535;
        public static final int notification_media_narrow_margin = 2131165536;
        public static final int notification_right_icon_size = 2131165537;
        public static final int notification_right_side_padding_top = 2131165538;
        public static final int notification_small_icon_background_padding = 2131165539;
        public static final int notification_small_icon_size_as_large = 2131165540;
        public static final int notification_subtext_size = 2131165541;
        public static final int notification_top_pad = 2131165542;
        public static final int notification_top_pad_large_text = 2131165543;
        public static final int text_body1_lineSpacingExtra = 2131165630;
        public static final int text_body2_lineSpacingExtra = 2131165632;
        public static final int text_caption_lineSpacingExtra = 2131165634;
        public static final int text_display1_lineSpacingExtra = 2131165636;
        public static final int text_display2_lineSpacingExtra = 2131165638;
        public static final int text_display3_lineSpacingExtra = 2131165640;
        public static final int text_headline_lineSpacingExtra = 2131165642;
        public static final int text_subhead_lineSpacingExtra = 2131165658;
        /**
         * 2131165660 is the largest Dimens value. It stays below the smallest Drawables value,
         * 2131230726.
         */
        public static final int text_title_lineSpacingExtra = 2131165660;

        static {
            // The only statement in this block, so the block is needed just for
            // leaderboard_page_animation_item_translation. Removing the assignment leaves a blank
            // final unassigned, which does not compile.
            leaderboard_page_animation_item_translation = 2131165494;
        }
    }

    /**
     * 159 ids from 2131099648 to 2131100115. Only leaderboard_entry_me_background and
     * leaderboard_entry_me_text_color are blank finals.
     */
    public static final class Colors {
        public static final int abc_background_cache_hint_selector_material_dark = 2131099648;
        public static final int abc_background_cache_hint_selector_material_light = 2131099649;
        public static final int abc_btn_colored_borderless_text_material = 2131099650;
        public static final int abc_btn_colored_text_material = 2131099651;
        public static final int abc_color_highlight_material = 2131099652;
        public static final int abc_hint_foreground_material_dark = 2131099653;
        public static final int abc_hint_foreground_material_light = 2131099654;
        public static final int abc_input_method_navigation_guard = 2131099655;
        public static final int abc_primary_text_disable_only_material_dark = 2131099656;
        public static final int abc_primary_text_disable_only_material_light = 2131099657;
        public static final int abc_primary_text_material_dark = 2131099658;
        public static final int abc_primary_text_material_light = 2131099659;
        public static final int abc_search_url_text = 2131099660;
        public static final int abc_search_url_text_normal = 2131099661;
        public static final int abc_search_url_text_pressed = 2131099662;
        public static final int abc_search_url_text_selected = 2131099663;
        public static final int abc_secondary_text_material_dark = 2131099664;
        public static final int abc_secondary_text_material_light = 2131099665;
        public static final int abc_tint_btn_checkable = 2131099666;
        public static final int abc_tint_default = 2131099667;
        public static final int abc_tint_edittext = 2131099668;
        public static final int abc_tint_seek_thumb = 2131099669;
        public static final int abc_tint_spinner = 2131099670;
        public static final int abc_tint_switch_thumb = 2131099671;
        public static final int abc_tint_switch_track = 2131099672;
        public static final int accent = 2131099673;
        public static final int accent_material_dark = 2131099676;
        public static final int accent_material_light = 2131099677;
        public static final int background_floating_material_dark = 2131099688;
        public static final int background_floating_material_light = 2131099689;
        public static final int background_material_dark = 2131099697;
        public static final int background_material_light = 2131099698;
        public static final int background_window_dark = 2131099706;
        public static final int background_window_light = 2131099707;
        /**
         * Named palette entries come in base, _dark, _light triples with consecutive values, for
         * example batman_black 2131099709, batman_black_dark 2131099710, batman_black_light
         * 2131099711.
         */
        public static final int batman_black = 2131099709;
        public static final int batman_black_dark = 2131099710;
        public static final int batman_black_light = 2131099711;
        public static final int bikini_blue = 2131099712;
        public static final int bikini_blue_dark = 2131099713;
        public static final int bikini_blue_light = 2131099714;
        public static final int black = 2131099715;
        public static final int blizzard_blue = 2131099719;
        public static final int blizzard_blue_dark = 2131099720;
        public static final int blizzard_blue_light = 2131099721;
        public static final int brandy_bronze = 2131099725;
        public static final int bright_foreground_disabled_material_dark = 2131099726;
        public static final int bright_foreground_disabled_material_light = 2131099727;
        public static final int bright_foreground_inverse_material_dark = 2131099728;
        public static final int bright_foreground_inverse_material_light = 2131099729;
        public static final int bright_foreground_material_dark = 2131099730;
        public static final int bright_foreground_material_light = 2131099731;
        public static final int btn_flat_outline_background = 2131099732;
        public static final int button_material_dark = 2131099740;
        public static final int button_material_light = 2131099741;
        public static final int carrot_cake = 2131099746;
        public static final int carrot_cake_dark = 2131099747;
        public static final int carrot_cake_light = 2131099748;
        public static final int cheering_cherry = 2131099750;
        public static final int cheering_cherry_dark = 2131099751;
        public static final int cheering_cherry_light = 2131099752;
        public static final int dim_foreground_disabled_material_dark = 2131099813;
        public static final int dim_foreground_disabled_material_light = 2131099814;
        public static final int dim_foreground_material_dark = 2131099815;
        public static final int dim_foreground_material_light = 2131099816;
        public static final int divider_dark = 2131099818;
        public static final int divider_light = 2131099819;
        public static final int foreground_material_dark = 2131099841;
        public static final int foreground_material_light = 2131099842;
        public static final int gigi_green = 2131099856;
        public static final int gigi_green_dark = 2131099857;
        public static final int gigi_green_light = 2131099858;
        public static final int highlighted_text_material_dark = 2131099899;
        public static final int highlighted_text_material_light = 2131099900;
        /**
         * The leaderboard_ colors run from 2131099931 to 2131099946. Within that run, 2131099933
         * and 2131099934 are assigned in the static block, and every other value is a constant.
         */
        public static final int leaderboard_default_avatar_color = 2131099931;
        public static final int leaderboard_entry_background = 2131099932;
        public static final int leaderboard_entry_me_background;
        public static final int leaderboard_entry_me_text_color;
        /**
         * Rank backgrounds follow name order: first 2131099935, me 2131099936, other 2131099937,
         * second 2131099938, third 2131099939. As with the rank drawables, the ids do not follow
         * rank order.
         */
        public static final int leaderboard_entry_rank_first_background = 2131099935;
        public static final int leaderboard_entry_rank_me_background = 2131099936;
        public static final int leaderboard_entry_rank_other_background = 2131099937;
        public static final int leaderboard_entry_rank_second_background = 2131099938;
        public static final int leaderboard_entry_rank_third_background = 2131099939;
        public static final int leaderboard_entry_text_color = 2131099940;
        public static final int leaderboard_error_screen_background = 2131099941;
        public static final int leaderboard_error_screen_message = 2131099942;
        public static final int leaderboard_list_dropdown_foreground_text_right_color = 2131099943;
        public static final int leaderboard_opted_out_screen_background = 2131099944;
        public static final int leaderboard_primary = 2131099945;
        public static final int leaderboard_window_background = 2131099946;
        public static final int lemon_lime = 2131099947;
        public static final int lemon_lime_dark = 2131099948;
        public static final int lemon_lime_light = 2131099949;
        public static final int list_dropdown_foreground_color = 2131099954;
        public static final int material_blue_grey_800 = 2131099962;
        public static final int material_blue_grey_900 = 2131099963;
        public static final int material_blue_grey_950 = 2131099964;
        public static final int material_deep_teal_200 = 2131099965;
        public static final int material_deep_teal_500 = 2131099966;
        /**
         * The material_grey_ suffixes sort as text, not as numbers: 100 (2131099967), 300
         * (2131099968), 50 (2131099969), 600 (2131099970). That is why 50 follows 300.
         */
        public static final int material_grey_100 = 2131099967;
        public static final int material_grey_300 = 2131099968;
        public static final int material_grey_50 = 2131099969;
        public static final int material_grey_600 = 2131099970;
        public static final int material_grey_800 = 2131099971;
        public static final int material_grey_850 = 2131099972;
        public static final int material_grey_900 = 2131099973;
        public static final int mountain_mud = 2131099976;
        public static final int mountain_mud_dark = 2131099977;
        public static final int mountain_mud_light = 2131099978;
        public static final int notification_action_color_filter = 2131099984;
        public static final int notification_icon_bg_color = 2131099985;
        public static final int notification_material_background_media_default_color = 2131099986;
        public static final int premium_blue = 2131099997;
        public static final int premium_gold = 2131099998;
        public static final int primary = 2131099999;
        /**
         * primary_dark (2131100000) follows primary (2131099999). The values keep ascending across
         * that decimal boundary, and nothing else about them changes.
         */
        public static final int primary_dark = 2131100000;
        public static final int primary_dark_material_dark = 2131100001;
        public static final int primary_dark_material_light = 2131100002;
        public static final int primary_material_dark = 2131100004;
        public static final int primary_material_light = 2131100005;
        public static final int primary_text_default_material_dark = 2131100007;
        public static final int primary_text_default_material_light = 2131100008;
        public static final int primary_text_disabled_material_dark = 2131100009;
        public static final int primary_text_disabled_material_light = 2131100010;
        public static final int purple_popsicle = 2131100011;
        public static final int purple_popsicle_dark = 2131100012;
        public static final int purple_popsicle_light = 2131100013;
        public static final int red_red = 2131100015;
        public static final int red_red_dark = 2131100016;
        public static final int red_red_light = 2131100017;
        public static final int ripple_material_dark = 2131100019;
        public static final int ripple_material_light = 2131100020;
        public static final int running_raspberry = 2131100021;
        public static final int running_raspberry_dark = 2131100022;
        public static final int running_raspberry_light = 2131100023;
        public static final int secondary_text_default_material_dark = 2131100028;
        public static final int secondary_text_default_material_light = 2131100029;
        public static final int secondary_text_disabled_material_dark = 2131100030;
        public static final int secondary_text_disabled_material_light = 2131100031;
        public static final int silver_star = 2131100042;
        public static final int switch_thumb_disabled_material_dark = 2131100062;
        public static final int switch_thumb_disabled_material_light = 2131100063;
        public static final int switch_thumb_material_dark = 2131100064;
        public static final int switch_thumb_material_light = 2131100065;
        public static final int switch_thumb_normal_material_dark = 2131100066;
        public static final int switch_thumb_normal_material_light = 2131100067;
        public static final int text_primary_dark = 2131100084;
        public static final int text_primary_light = 2131100085;
        public static final int text_secondary_dark = 2131100086;
        public static final int text_secondary_light = 2131100087;
        public static final int text_tertiary_dark = 2131100088;
        public static final int text_tertiary_light = 2131100089;
        public static final int transparent = 2131100090;
        public static final int white = 2131100102;
        public static final int winter_wonderland = 2131100110;
        public static final int winter_wonderland_dark = 2131100111;
        public static final int winter_wonderland_light = 2131100112;
        public static final int yolo_yellow = 2131100113;
        public static final int yolo_yellow_dark = 2131100114;
        /**
         * 2131100115 is the largest Colors value. It stays below every Dimens value, which start
         * at 2131165184, keeping the seven groups' ranges disjoint.
         */
        public static final int yolo_yellow_light = 2131100115;

        static {
            // Assigns the two current-user entry colors, 2131099933 and 2131099934. Because these
            // are not constants, a reader picks up a changed value without recompiling, unlike the
            // constants around them.
            leaderboard_entry_me_background = 2131099933;
            leaderboard_entry_me_text_color = 2131099934;
        }
    }

}
