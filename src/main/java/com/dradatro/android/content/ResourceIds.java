/*
 * Holds fixed integer identifiers in two nested holders, Id and Layout, each a flat list of public
 * static final int fields that other code reads by name. Most fields get a literal where they are
 * declared. A few are blank finals, and each holder's static initializer assigns them once, when
 * that holder is first initialized. Within each holder the names are sorted by character code and,
 * in that order, the values rise strictly, so no value repeats, and every Layout value is larger
 * than every Id value.
 */
package com.dradatro.android.content;

/**
 * Only a namespace: it declares no fields or methods of its own, so every value is reached through
 * a nested holder, for example ResourceIds.Id.toolbar or ResourceIds.Layout.fragment_react.
 */
public final class ResourceIds {

    /**
     * Identifiers for individual elements, from 2131296264 (action0) up to 2131298717
     * (wrap_content). Mixed-case names follow plain character-code order, so alertTitle comes
     * after adjust_width because 'l' follows 'd', and toolbar comes before top because 'o'
     * precedes 'p'. Each value is higher than the one above it, and the blank finals count at the
     * value their static assignment gives them.
     */
    public static final class Id {
        /**
         * action0 through action_divider take eleven consecutive values, 2131296264 to 2131296274.
         * action_image then skips to 2131296276, so the values are ordered but not gap-free, and
         * 2131296275 is held by no field in this holder.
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
        /**
         * Blank final with no value here; the static initializer below assigns it 2131296326. Java
         * requires such a field to be assigned exactly once before initialization finishes, so
         * deleting or repeating that assignment is a compile error. Because it is not a
         * compile-time constant, it also cannot be used as a switch case label, unlike the literal
         * fields around it.
         */
        public static final int activity_choose_rna_list;
        public static final int activity_choose_rna_off_info;
        public static final int activity_choose_rna_progress;
        public static final int activity_choose_rna_state;
        public static final int activity_choose_rna_subbar;
        public static final int activity_choose_rna_switch;
        public static final int activity_choose_rna_toolbar;
        /**
         * 2131296333 directly follows activity_choose_rna_toolbar's static value 2131296332. The
         * seven statically assigned activity_choose_rna fields and this literal therefore form one
         * unbroken run, so giving any of them a new number risks colliding with a neighbour. The
         * compiler does not flag two fields that hold the same number.
         */
        public static final int activity_chooser_view_content = 2131296333;
        public static final int activity_friend_dialog_fragment_content = 2131296340;
        public static final int activity_friend_fragment_content = 2131296341;
        /**
         * Assigned 2131296423 in the static block. That falls between actions (2131296291) and
         * ad_dradatro_pro (2131296517), which keeps it in order with its neighbours.
         */
        public static final int activity_react_root;
        public static final int ad_dradatro_pro = 2131296517;
        public static final int ad_space = 2131296518;
        public static final int add = 2131296519;
        public static final int adjust_height = 2131296530;
        public static final int adjust_width = 2131296531;
        public static final int alertTitle = 2131296532;
        public static final int all = 2131296535;
        public static final int always = 2131296537;
        public static final int auto = 2131296540;
        public static final int beginning = 2131296551;
        public static final int bottom = 2131296558;
        public static final int box_count = 2131296562;
        public static final int button = 2131296564;
        public static final int buttonPanel = 2131296566;
        public static final int calligraphy_tag_id = 2131296583;
        public static final int cancel_action = 2131296584;
        public static final int catalyst_redbox_title = 2131296586;
        public static final int center = 2131296588;
        public static final int centerCrop = 2131296590;
        public static final int centerInside = 2131296591;
        public static final int center_horizontal = 2131296595;
        public static final int center_vertical = 2131296596;
        public static final int checkbox = 2131296599;
        public static final int chronometer = 2131296606;
        public static final int clip_horizontal = 2131296608;
        public static final int clip_vertical = 2131296609;
        public static final int collapseActionView = 2131296610;
        public static final int com_facebook_fragment_container = 2131296612;
        public static final int contentPanel = 2131296623;
        public static final int custom = 2131296627;
        public static final int customPanel = 2131296628;
        public static final int dark = 2131296629;
        public static final int decor_content_parent = 2131296632;
        public static final int default_activity_button = 2131296633;
        public static final int design_bottom_sheet = 2131296638;
        public static final int design_menu_item_action_area = 2131296639;
        public static final int design_menu_item_action_area_stub = 2131296640;
        public static final int design_menu_item_text = 2131296641;
        public static final int design_navigation_view = 2131296642;
        public static final int disableHome = 2131296678;
        public static final int edit_query = 2131296687;
        public static final int end = 2131296688;
        public static final int end_padder = 2131296689;
        public static final int enterAlways = 2131296690;
        public static final int enterAlwaysCollapsed = 2131296691;
        public static final int exitUntilCollapsed = 2131296700;
        public static final int expand_activities_button = 2131296701;
        public static final int expanded_menu = 2131296702;
        public static final int fill = 2131296705;
        public static final int fill_horizontal = 2131296706;
        public static final int fill_vertical = 2131296707;
        public static final int fitCenter = 2131296708;
        public static final int fitEnd = 2131296709;
        public static final int fitStart = 2131296710;
        public static final int fitXY = 2131296711;
        public static final int fixed = 2131296712;
        public static final int focusCrop = 2131296715;
        public static final int fps_text = 2131296716;
        public static final int fragment_dialog_suggestion_add_all_button = 2131296795;
        public static final int fragment_dialog_suggestion_header = 2131296796;
        public static final int fragment_dialog_suggestion_header_titlebar = 2131296797;
        public static final int fragment_dialog_suggestion_shadow = 2131296798;
        /**
         * fragment_find_friends_error through fragment_friend_suggestions_toolbar hold eighteen
         * consecutive values, 2131296873 to 2131296890, all as literals.
         */
        public static final int fragment_find_friends_error = 2131296873;
        public static final int fragment_find_friends_input = 2131296874;
        public static final int fragment_find_friends_progress = 2131296875;
        public static final int fragment_find_friends_result_list = 2131296876;
        public static final int fragment_find_friends_search_background = 2131296877;
        public static final int fragment_find_friends_toolbar = 2131296878;
        public static final int fragment_find_friends_toolbar_container = 2131296879;
        public static final int fragment_friend_find_clear = 2131296880;
        public static final int fragment_friend_overview_list = 2131296881;
        public static final int fragment_friend_overview_no_connection_info = 2131296882;
        public static final int fragment_friend_overview_search = 2131296883;
        public static final int fragment_friend_overview_swipe_refresh_layout = 2131296884;
        public static final int fragment_friend_overview_toolbar = 2131296885;
        public static final int fragment_friend_suggestions_back = 2131296886;
        public static final int fragment_friend_suggestions_list = 2131296887;
        public static final int fragment_friend_suggestions_progress = 2131296888;
        public static final int fragment_friend_suggestions_search = 2131296889;
        public static final int fragment_friend_suggestions_toolbar = 2131296890;
        /**
         * Blank final set to 2131297219 in the static block. The six fragment_react fields take
         * 2131297219 to 2131297224 as a single run: this field and the next two blank finals, then
         * the literal fragment_react_error_text, then two more blank finals. The one literal at
         * 2131297222 therefore sits among statically assigned neighbours.
         */
        public static final int fragment_react_app_container;
        public static final int fragment_react_error;
        public static final int fragment_react_error_retry;
        /**
         * The only fragment_react field with a literal value, which makes it a compile-time
         * constant that the compiler copies into each class reading it. Its five siblings are read
         * from Id at run time. A changed number here reaches other classes only when they are
         * recompiled.
         */
        public static final int fragment_react_error_text = 2131297222;
        public static final int fragment_react_fallback;
        public static final int fragment_react_loading;
        /**
         * Reading home, or any other literal field, does not on its own start Id's class
         * initialization, because the value is already inlined. Reading a blank final such as
         * fragment_react_loading does start it, and the static block runs before the value is
         * returned.
         */
        public static final int home = 2131297803;
        public static final int homeAsUp = 2131297804;
        public static final int icon = 2131297809;
        public static final int icon_group = 2131297811;
        public static final int icon_only = 2131297812;
        public static final int ifRoom = 2131297814;
        public static final int image = 2131297815;
        public static final int info = 2131297834;
        public static final int inline = 2131297835;
        public static final int item_touch_helper_previous_elevation = 2131297846;
        public static final int largeLabel = 2131297857;
        public static final int left = 2131297860;
        public static final int light = 2131297861;
        public static final int line1 = 2131297862;
        public static final int line3 = 2131297863;
        public static final int listMode = 2131297866;
        public static final int list_item = 2131297869;
        /**
         * list_item_find_friends_facebook through list_item_friend_section_label take ten
         * consecutive literal values, 2131297907 to 2131297916.
         */
        public static final int list_item_find_friends_facebook = 2131297907;
        public static final int list_item_friend_action = 2131297908;
        public static final int list_item_friend_avatar = 2131297909;
        public static final int list_item_friend_label = 2131297910;
        public static final int list_item_friend_name = 2131297911;
        public static final int list_item_friend_offer_accept_tick = 2131297912;
        public static final int list_item_friend_request_accept = 2131297913;
        public static final int list_item_friend_request_decline = 2131297914;
        public static final int list_item_friend_section_action_add_all = 2131297915;
        public static final int list_item_friend_section_label = 2131297916;
        /**
         * Blank final given 2131297978 in the static block. Together with the two fields below it,
         * it covers 2131297978 to 2131297980, inside the gap between
         * list_item_friend_section_label (2131297916) and masked (2131298070).
         */
        public static final int list_item_rna_progress;
        public static final int list_item_rna_radio_button;
        public static final int list_item_rna_version;
        public static final int masked = 2131298070;
        public static final int media_actions = 2131298072;
        public static final int middle = 2131298146;
        public static final int mini = 2131298148;
        public static final int multiply = 2131298156;
        public static final int navigation_header_container = 2131298159;
        public static final int never = 2131298160;
        public static final int none = 2131298163;
        public static final int normal = 2131298164;
        public static final int notification_background = 2131298165;
        public static final int notification_main_column = 2131298169;
        public static final int notification_main_column_container = 2131298170;
        public static final int open_graph = 2131298178;
        public static final int page = 2131298181;
        public static final int parallax = 2131298186;
        public static final int parentPanel = 2131298188;
        public static final int pin = 2131298192;
        public static final int progress_circular = 2131298262;
        public static final int progress_horizontal = 2131298263;
        public static final int radio = 2131298267;
        public static final int right = 2131298271;
        public static final int right_icon = 2131298272;
        public static final int right_side = 2131298273;
        /**
         * right through rn_redbox_stack form a run of thirteen consecutive values, 2131298271 to
         * 2131298283.
         */
        public static final int rn_frame_file = 2131298274;
        public static final int rn_frame_method = 2131298275;
        public static final int rn_redbox_copy_button = 2131298276;
        public static final int rn_redbox_dismiss_button = 2131298277;
        public static final int rn_redbox_line_separator = 2131298278;
        public static final int rn_redbox_loading_indicator = 2131298279;
        public static final int rn_redbox_reload_button = 2131298280;
        public static final int rn_redbox_report_button = 2131298281;
        public static final int rn_redbox_report_label = 2131298282;
        public static final int rn_redbox_stack = 2131298283;
        public static final int screen = 2131298290;
        public static final int scroll = 2131298291;
        public static final int scrollIndicatorDown = 2131298292;
        public static final int scrollIndicatorUp = 2131298293;
        public static final int scrollView = 2131298294;
        public static final int scrollable = 2131298296;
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
        public static final int small = 2131298398;
        public static final int smallLabel = 2131298399;
        public static final int snackbar_action = 2131298477;
        public static final int snackbar_text = 2131298478;
        public static final int snap = 2131298479;
        public static final int spacer = 2131298480;
        public static final int split_action_bar = 2131298488;
        public static final int src_atop = 2131298502;
        public static final int src_in = 2131298503;
        public static final int src_over = 2131298504;
        public static final int standard = 2131298505;
        public static final int start = 2131298506;
        public static final int status_bar_latest_event_content = 2131298511;
        public static final int submenuarrow = 2131298512;
        public static final int submit_area = 2131298513;
        public static final int tabMode = 2131298524;
        public static final int text = 2131298528;
        public static final int text2 = 2131298529;
        public static final int textSpacerNoButtons = 2131298530;
        public static final int textSpacerNoTitle = 2131298531;
        public static final int text_input_password_toggle = 2131298540;
        public static final int textinput_counter = 2131298546;
        public static final int textinput_error = 2131298547;
        public static final int time = 2131298549;
        public static final int title = 2131298551;
        public static final int titleDividerNoCustom = 2131298552;
        public static final int title_template = 2131298553;
        public static final int toolbar = 2131298554;
        public static final int top = 2131298555;
        public static final int topPanel = 2131298558;
        public static final int touch_outside = 2131298561;
        public static final int transition_current_scene = 2131298562;
        public static final int transition_scene_layoutid_cache = 2131298563;
        public static final int unknown = 2131298566;
        public static final int up = 2131298567;
        public static final int useLogo = 2131298569;
        public static final int view_offset_helper = 2131298658;
        public static final int visible = 2131298680;
        public static final int wide = 2131298687;
        public static final int withText = 2131298715;
        /**
         * Highest Id value, 2131298717. Every Layout value starts above it at 2131427328, so an Id
         * field and a Layout field never share a number even where their names match. For example,
         * design_menu_item_action_area is 2131296639 in Id but 2131427432 in Layout.
         */
        public static final int wrap_content = 2131298717;

        static {
            //activity_choose_rna dependent IDs:
            activity_choose_rna_list         = 2131296326;
            // These assignments run top to bottom once, when Id is first initialized. Each value
            // is the previous one plus one, matching the declaration order from
            // activity_choose_rna_list down to activity_choose_rna_toolbar.
            activity_choose_rna_off_info     = 2131296327;
            activity_choose_rna_progress     = 2131296328;
            activity_choose_rna_state        = 2131296329;
            activity_choose_rna_subbar       = 2131296330;
            activity_choose_rna_switch       = 2131296331;
            activity_choose_rna_toolbar      = 2131296332;

            //activity_react dependent IDs:
            activity_react_root              = 2131296423;

            //fragment_react dependent IDs:
            fragment_react_app_container     = 2131297219;
            // fragment_react_error_text is not set here because it already has its literal
            // 2131297222, so the assignments jump from 2131297221 to 2131297223. Assigning that
            // final field here as well would not compile.
            fragment_react_error             = 2131297220;
            fragment_react_error_retry       = 2131297221;
            fragment_react_fallback          = 2131297223;
            fragment_react_loading           = 2131297224;

            //list_item_rna dependent IDs:
            list_item_rna_progress           = 2131297978;
            // With list_item_rna_progress above, these give the three list_item_rna blank finals
            // the consecutive values 2131297978 to 2131297980.
            list_item_rna_radio_button       = 2131297979;
            list_item_rna_version            = 2131297980;
        }
    }

    /**
     * Identifiers for whole layouts, from 2131427328 to 2131427811, listed in character-code name
     * order with values that rise strictly. Four of them are blank finals assigned in this
     * holder's own static block, which runs on Layout's first initialization independently of Id's
     * block.
     */
    public static final class Layout {
        /**
         * abc_action_bar_title_item through abc_select_dialog_material take 27 consecutive values,
         * 2131427328 to 2131427354.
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
         * Blank final set to 2131427365, which fits between abc_select_dialog_material
         * (2131427354) and activity_dialog_friend_fragment (2131427366) and so keeps the ascending
         * order.
         */
        public static final int activity_choose_rna;
        public static final int activity_dialog_friend_fragment = 2131427366;
        public static final int activity_friend_fragment = 2131427372;
        /**
         * Blank final set to 2131427392, placing it between activity_friend_fragment (2131427372)
         * and ad (2131427416).
         */
        public static final int activity_react;
        public static final int ad = 2131427416;
        public static final int com_facebook_activity_layout = 2131427420;
        public static final int com_facebook_login_fragment = 2131427422;
        /**
         * design_bottom_navigation_item through design_text_input_password_icon take fourteen
         * consecutive values, 2131427426 to 2131427439.
         */
        public static final int design_bottom_navigation_item = 2131427426;
        public static final int design_bottom_sheet_dialog = 2131427427;
        public static final int design_layout_snackbar = 2131427428;
        public static final int design_layout_snackbar_include = 2131427429;
        public static final int design_layout_tab_icon = 2131427430;
        public static final int design_layout_tab_text = 2131427431;
        public static final int design_menu_item_action_area = 2131427432;
        public static final int design_navigation_item = 2131427433;
        public static final int design_navigation_item_header = 2131427434;
        public static final int design_navigation_item_separator = 2131427435;
        public static final int design_navigation_item_subheader = 2131427436;
        public static final int design_navigation_menu = 2131427437;
        public static final int design_navigation_menu_item = 2131427438;
        public static final int design_text_input_password_icon = 2131427439;
        public static final int fps_view = 2131427452;
        public static final int fragment_dialog_friend_suggestions = 2131427469;
        public static final int fragment_find_friends = 2131427484;
        public static final int fragment_friend_overview = 2131427485;
        public static final int fragment_friend_suggestions = 2131427486;
        /**
         * Blank final set to 2131427535, placing it between fragment_friend_suggestions
         * (2131427486) and include_toolbar (2131427629).
         */
        public static final int fragment_react;
        public static final int include_toolbar = 2131427629;
        public static final int include_toolbar_binding = 2131427630;
        public static final int list_item_friend = 2131427652;
        public static final int list_item_friend_divider = 2131427653;
        public static final int list_item_friend_loading = 2131427654;
        public static final int list_item_friend_offer = 2131427655;
        public static final int list_item_friend_section = 2131427656;
        public static final int list_item_friend_suggestions = 2131427657;
        /**
         * Blank final set to 2131427687, placing it between list_item_friend_suggestions
         * (2131427657) and notification_action (2131427716).
         */
        public static final int list_item_rna;
        /**
         * notification_action through notification_template_part_time take fifteen consecutive
         * values, 2131427716 to 2131427730.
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
        public static final int redbox_item_frame = 2131427770;
        public static final int redbox_item_title = 2131427771;
        public static final int redbox_view = 2131427772;
        public static final int select_dialog_item_material = 2131427774;
        public static final int select_dialog_multichoice_material = 2131427775;
        public static final int select_dialog_singlechoice_material = 2131427776;
        /**
         * Highest Layout value, 2131427811, and the largest number in either holder.
         */
        public static final int support_simple_spinner_dropdown_item = 2131427811;

        static {
            // Like Id's block, this runs once. Each of the four blank finals declared above must
            // be assigned here exactly once. Reading any of them from another class triggers
            // Layout's initialization, whereas reading a literal field such as ad uses the inlined
            // number and does not.
            activity_choose_rna = 2131427365;
            activity_react = 2131427392;
            fragment_react = 2131427535;
            list_item_rna = 2131427687;
        }
    }
}
