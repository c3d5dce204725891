/*
 * Maps resource names to the app's generated identifiers, one public static final field per
 * resource, so shared code can reach them through one holder class. Several kinds are split over
 * more than one nested class: four drawable classes, five string classes, two dimension classes
 * and two styleable classes. A name found in more than one of them reads the same R field and so
 * holds the same value. There are no methods, no state beyond these final fields and no required
 * order of use.
 */
package com.dradatro.android.common;

import com.dradatro.android.mountainbike.pro.R;

/**
 * Resource identifiers used by the shared screens (login, registration, drawer, gold, sharing,
 * settings), grouped by resource kind in nested classes. Every field reads the app's R, so the
 * values are the identifiers of the app's resource table, and the int ones stay compile-time
 * constants.
 */
public final class AppResources {

    /**
     * Animation resource identifiers, for calls such as AnimationUtils.loadAnimation or
     * overridePendingTransition.
     */
    public static final class AnimRes {
        /**
         * Animation identifiers go to AnimationUtils.loadAnimation together with a Context, which
         * returns an Animation; the integer here is only a key into the resource table.
         */
        public static final int drawer_fragment_fade_in = R.anim.drawer_fragment_fade_in;
        /**
         * Nothing here links this exit animation to the fade-in above; a caller picks each one
         * explicitly.
         */
        public static final int drawer_fragment_fade_out = R.anim.drawer_fragment_fade_out;
        /**
         * overridePendingTransition takes the entering animation first and the exiting one second,
         * so swapping the two arguments plays each animation on the wrong screen.
         */
        public static final int slide_in_from_left = R.anim.slide_in_from_left;
        public static final int slide_in_from_right = R.anim.slide_in_from_right;
        /**
         * Passing 0 instead of one of these identifiers to overridePendingTransition gives no
         * animation for that side.
         */
        public static final int slide_out_to_left = R.anim.slide_out_to_left;
        public static final int slide_out_to_right = R.anim.slide_out_to_right;
    }

    /**
     * Array resource identifiers, for calls such as getStringArray.
     */
    public static final class ArrayRes {
        /**
         * Array identifiers resolve through Resources.getStringArray or obtainTypedArray; the
         * length and element type of each array live in the resource files, not here.
         */
        public static final int array_sportTypes_default = R.array.array_sportTypes_default;
        /**
         * Any pairing of this array with another by index is a property of the resource files;
         * nothing in this class ties two arrays together or checks that their lengths match.
         */
        public static final int countries_short = R.array.countries_short;
        public static final int letter_box_colors = R.array.letter_box_colors;
        /**
         * getStringArray throws Resources.NotFoundException when the identifier does not name an
         * array in the current resources.
         */
        public static final int settings_languages = R.array.settings_languages;
        public static final int settings_languages_short = R.array.settings_languages_short;
    }

    /**
     * Color resource identifiers, for calls such as getColor.
     */
    public static final class ColorRes2 {
        /**
         * Each color field is an identifier, not an ARGB value: it must go through
         * ContextCompat.getColor or Resources.getColor before a setter such as setBackgroundColor,
         * which would otherwise treat the identifier's bits as a color.
         */
        public static final int accent_gold = R.color.accent_gold;
        public static final int background_gradient_dark_grey = R.color.background_gradient_dark_grey;
        /**
         * When a color resource is a state list, getColor returns only its default color, while
         * getColorStateList returns the full list.
         */
        public static final int drawer_item_background_selected = R.color.drawer_item_background_selected;
        public static final int drawer_item_icon_color = R.color.drawer_item_icon_color;
        public static final int drawer_item_text_color = R.color.drawer_item_text_color;
        public static final int drawer_item_text_selected = R.color.drawer_item_text_selected;
        public static final int gender_female = R.color.gender_female;
        public static final int gender_male = R.color.gender_male;
        public static final int gender_off = R.color.gender_off;
        public static final int grey_dark = R.color.grey_dark;
        /**
         * Changing the color in the resource files changes it for every user of this identifier;
         * changing the field here only changes which resource callers read.
         */
        public static final int primary = R.color.primary;
        public static final int primary_dark = R.color.primary_dark;
        public static final int primary_light = R.color.primary_light;
        public static final int status_bar_scrim = R.color.status_bar_scrim;
        public static final int text_color_primary = R.color.text_color_primary;
        public static final int webview_progress_color = R.color.webview_progress_color;
        /**
         * Lookup happens at run time against the current configuration, so the same identifier can
         * give a different color under a night or other qualified resource set.
         */
        public static final int white = R.color.white;
    }

    /**
     * Dimension resource identifiers, for calls such as getDimensionPixelSize.
     */
    public static final class DimenRes {
        /**
         * Dimension identifiers resolve through getDimensionPixelSize, which rounds to whole
         * pixels, or getDimension, which returns the unrounded float for the current display
         * density.
         */
        public static final int drawer_item_height = R.dimen.drawer_item_height;
    }

    /**
     * Dimension resource identifiers, for calls such as getDimensionPixelSize.
     */
    public static final class DimenRes2 {
        /**
         * No name appears in both DimenRes and DimenRes2, so each dimension has exactly one holder
         * field.
         */
        public static final int elevation_toolbar = R.dimen.elevation_toolbar;
        public static final int gold_actionbar_height = R.dimen.gold_actionbar_height;
        public static final int gold_overview_benefit_height = R.dimen.gold_overview_benefit_height;
        public static final int gold_overview_section_height = R.dimen.gold_overview_section_height;
        /**
         * getDimensionPixelOffset truncates instead of rounding, so the same identifier can give
         * one pixel less there than through getDimensionPixelSize.
         */
        public static final int keyline_1 = R.dimen.keyline_1;
        public static final int keyline_2 = R.dimen.keyline_2;
        public static final int sharing_fragment_image_size = R.dimen.sharing_fragment_image_size;
    }

    /**
     * Drawable resource identifiers, for calls such as getDrawable or setImageResource.
     */
    public static final class DrawableIds {
        /**
         * Same value as DrawableRes2.ic_arrow_back and Drawables.ic_arrow_back, since all three
         * read R.drawable.ic_arrow_back; renaming the drawable means editing each of these fields.
         */
        public static final int ic_arrow_back = R.drawable.ic_arrow_back;
    }

    /**
     * Drawable resource identifiers, for calls such as getDrawable or setImageResource.
     */
    public static final class DrawableRes {
        /**
         * Shares its value with DrawableRes2.img_user_female and Drawables.img_user_female, so any
         * of the three can stand for the others.
         */
        public static final int img_user_female = R.drawable.img_user_female;
        /**
         * Shares its value with DrawableRes2.img_user_male and Drawables.img_user_male.
         */
        public static final int img_user_male = R.drawable.img_user_male;
        /**
         * Distinct from ViewIds.splash, which reads R.id.splash: a drawable identifier and a view
         * identifier of the same name are different resource types and cannot stand in for each
         * other.
         */
        public static final int splash = R.drawable.splash;
        /**
         * Drawable identifiers go to ContextCompat.getDrawable or ImageView.setImageResource; the
         * latter reads and decodes the image on the calling thread.
         */
        public static final int splash_badge = R.drawable.splash_badge;
    }

    /**
     * Drawable resource identifiers, for calls such as getDrawable or setImageResource.
     */
    public static final class DrawableRes2 {
        /**
         * Drawables obtained from one identifier can share constant state, so a caller that tints
         * or alters one should call mutate first to leave other users of the same identifier
         * unaffected.
         */
        public static final int abc_popup_background_mtrl_mult = R.drawable.abc_popup_background_mtrl_mult;
        public static final int drawer_shadow = R.drawable.drawer_shadow;
        /**
         * Same value as Drawables.ic_action_close; both read R.drawable.ic_action_close.
         */
        public static final int ic_action_close = R.drawable.ic_action_close;
        public static final int ic_action_reload = R.drawable.ic_action_reload;
        public static final int ic_action_twitter = R.drawable.ic_action_twitter;
        /**
         * Third holder of R.drawable.ic_arrow_back, alongside DrawableIds and Drawables.
         */
        public static final int ic_arrow_back = R.drawable.ic_arrow_back;
        /**
         * ic_register_female and ic_register_male read different R entries from img_user_female
         * and img_user_male, so they are separate drawables.
         */
        public static final int ic_register_female = R.drawable.ic_register_female;
        public static final int ic_register_male = R.drawable.ic_register_male;
        public static final int ic_settings = R.drawable.ic_settings;
        public static final int ic_stat_notification = R.drawable.ic_stat_notification;
        /**
         * The six onboarding bubble drawables are separate resources read by separate fields; none
         * is derived from another here.
         */
        public static final int img_onboarding_bubble_b = R.drawable.img_onboarding_bubble_b;
        public static final int img_onboarding_bubble_bl = R.drawable.img_onboarding_bubble_bl;
        public static final int img_onboarding_bubble_br = R.drawable.img_onboarding_bubble_br;
        public static final int img_onboarding_bubble_t = R.drawable.img_onboarding_bubble_t;
        public static final int img_onboarding_bubble_tl = R.drawable.img_onboarding_bubble_tl;
        public static final int img_onboarding_bubble_tr = R.drawable.img_onboarding_bubble_tr;
        public static final int img_upselling_premium_promotion = R.drawable.img_upselling_premium_promotion;
        public static final int img_user_add_photo = R.drawable.img_user_add_photo;
        /**
         * Repeats DrawableRes.img_user_female with the same value.
         */
        public static final int img_user_female = R.drawable.img_user_female;
        /**
         * Repeats DrawableRes.img_user_male with the same value.
         */
        public static final int img_user_male = R.drawable.img_user_male;
        /**
         * Same value as Drawables.logo.
         */
        public static final int logo = R.drawable.logo;
        public static final int selectable_item_dark = R.drawable.selectable_item_dark;
        public static final int user_default_pic = R.drawable.user_default_pic;
    }

    /**
     * Drawable resource identifiers, for calls such as getDrawable or setImageResource.
     */
    public static final class Drawables {
        /**
         * Repeats DrawableRes2.ic_action_close; both read R.drawable.ic_action_close.
         */
        public static final int ic_action_close = R.drawable.ic_action_close;
        /**
         * Equal to DrawableIds.ic_arrow_back and DrawableRes2.ic_arrow_back.
         */
        public static final int ic_arrow_back = R.drawable.ic_arrow_back;
        /**
         * img_purchase_rays appears only in this class among the drawable holders.
         */
        public static final int img_purchase_rays = R.drawable.img_purchase_rays;
        /**
         * Equal to DrawableRes.img_user_female and DrawableRes2.img_user_female.
         */
        public static final int img_user_female = R.drawable.img_user_female;
        /**
         * Equal to DrawableRes.img_user_male and DrawableRes2.img_user_male.
         */
        public static final int img_user_male = R.drawable.img_user_male;
        /**
         * Equal to DrawableRes2.logo.
         */
        public static final int logo = R.drawable.logo;
    }

    /**
     * Layout resource identifiers, for inflating views and setting content views.
     */
    public static final class LayoutIds {
        /**
         * Layout identifiers go to setContentView or LayoutInflater.inflate; inflating with a
         * parent and attachToRoot false takes the parent's layout parameters without adding the
         * view to it.
         */
        public static final int activity_base_fragment = R.layout.activity_base_fragment;
        /**
         * This layout and ViewIds.activity_base_fragment_toolbar read different R types, R.layout
         * and R.id, so they are different resources and only one fits each call.
         */
        public static final int activity_base_fragment_toolbar = R.layout.activity_base_fragment_toolbar;
        public static final int activity_docomo_auth = R.layout.activity_docomo_auth;
        public static final int activity_login_base = R.layout.activity_login_base;
        public static final int activity_material_drawer = R.layout.activity_material_drawer;
        public static final int activity_not_you = R.layout.activity_not_you;
        public static final int activity_pro_features_unlocked = R.layout.activity_pro_features_unlocked;
        public static final int activity_purchase_success = R.layout.activity_purchase_success;
        public static final int activity_registration = R.layout.activity_registration;
        public static final int activity_registration_additions = R.layout.activity_registration_additions;
        public static final int activity_registration_benefits = R.layout.activity_registration_benefits;
        public static final int activity_sharing = R.layout.activity_sharing;
        public static final int activity_sso_multi_user = R.layout.activity_sso_multi_user;
        public static final int activity_test_single_sign_on = R.layout.activity_test_single_sign_on;
        public static final int activity_webview_redirect = R.layout.activity_webview_redirect;
        /**
         * dialog_height_imperial and dialog_height_metric are two separate layouts; nothing here
         * links either one to a unit setting, so the caller chooses.
         */
        public static final int dialog_height_imperial = R.layout.dialog_height_imperial;
        public static final int dialog_height_metric = R.layout.dialog_height_metric;
        public static final int dialog_simple_date_picker = R.layout.dialog_simple_date_picker;
        /**
         * findViewById returns null for an id absent from the inflated tree, so a weight picker id
         * from ViewIds only resolves in a layout that declares it.
         */
        public static final int dialog_weight = R.layout.dialog_weight;
        public static final int fragment_basic_registration_additions = R.layout.fragment_basic_registration_additions;
        public static final int fragment_change_avatar = R.layout.fragment_change_avatar;
        public static final int fragment_container = R.layout.fragment_container;
        /**
         * Shares its name with MenuIds.fragment_cross_promo, but that field reads R.menu, so the
         * two identifiers are of different types.
         */
        public static final int fragment_cross_promo = R.layout.fragment_cross_promo;
        public static final int fragment_dradatro_login = R.layout.fragment_dradatro_login;
        public static final int fragment_external_playlist = R.layout.fragment_external_playlist;
        public static final int fragment_gold_benefit_list = R.layout.fragment_gold_benefit_list;
        public static final int fragment_gold_overview = R.layout.fragment_gold_overview;
        public static final int fragment_gold_profile_overview = R.layout.fragment_gold_profile_overview;
        public static final int fragment_login_selection = R.layout.fragment_login_selection;
        public static final int fragment_musicplayer_dialog = R.layout.fragment_musicplayer_dialog;
        public static final int fragment_premium_promotion = R.layout.fragment_premium_promotion;
        public static final int fragment_premium_promotion_purchase = R.layout.fragment_premium_promotion_purchase;
        public static final int fragment_registration_1 = R.layout.fragment_registration_1;
        public static final int fragment_registration_2 = R.layout.fragment_registration_2;
        public static final int fragment_registration_benefit = R.layout.fragment_registration_benefit;
        public static final int fragment_sharing = R.layout.fragment_sharing;
        public static final int fragment_sso_mutli_user_choose = R.layout.fragment_sso_mutli_user_choose;
        public static final int fragment_webview = R.layout.fragment_webview;
        public static final int fragment_welcome = R.layout.fragment_welcome;
        public static final int fragment_welcome_start = R.layout.fragment_welcome_start;
        /**
         * list_item_drawer and list_item_drawer_divider are separate row layouts; an adapter that
         * uses both must report two view types so a recycled row is never reused for the wrong
         * one.
         */
        public static final int list_item_drawer = R.layout.list_item_drawer;
        public static final int list_item_drawer_divider = R.layout.list_item_drawer_divider;
        public static final int list_item_external_playlist = R.layout.list_item_external_playlist;
        public static final int list_item_gold_benefit = R.layout.list_item_gold_benefit;
        public static final int list_item_gold_section = R.layout.list_item_gold_section;
        public static final int list_item_search = R.layout.list_item_search;
        public static final int notification = R.layout.notification;
        public static final int popup_dradatro_content = R.layout.popup_dradatro_content;
        public static final int popup_dradatro_item = R.layout.popup_dradatro_item;
        public static final int view_avatar = R.layout.view_avatar;
        public static final int view_bubble_annotation = R.layout.view_bubble_annotation;
        public static final int view_bubble_bullseye = R.layout.view_bubble_bullseye;
        public static final int view_card_grid_item = R.layout.view_card_grid_item;
        /**
         * Same name as ViewIds.view_gold_overview_header, which reads R.id instead of R.layout.
         */
        public static final int view_gold_overview_header = R.layout.view_gold_overview_header;
    }

    /**
     * Menu resource identifiers, for MenuInflater.inflate and Toolbar.inflateMenu.
     */
    public static final class MenuIds {
        /**
         * Menu identifiers go to MenuInflater.inflate with the Menu to fill, or to
         * Toolbar.inflateMenu; inflating twice into the same Menu adds the items twice.
         */
        public static final int activity_external_playlist = R.menu.activity_external_playlist;
        /**
         * Reads R.menu.fragment_cross_promo, a different type from LayoutIds.fragment_cross_promo.
         */
        public static final int fragment_cross_promo = R.menu.fragment_cross_promo;
        public static final int menu_base = R.menu.menu_base;
        public static final int menu_gender = R.menu.menu_gender;
        public static final int menu_registration = R.menu.menu_registration;
        public static final int menu_registration_additions = R.menu.menu_registration_additions;
        /**
         * MenuIds.menu_save reads R.menu while ViewIds.menu_save reads R.id: the first inflates a
         * menu, the second is compared against an item or view id.
         */
        public static final int menu_save = R.menu.menu_save;
    }

    /**
     * Raw resource identifiers, for openRawResource.
     */
    public static final class Raw {
        /**
         * Raw identifiers go to Resources.openRawResource, which returns an InputStream that the
         * caller must close.
         */
        public static final int license_glide = R.raw.license_glide;
        public static final int license_nordic_semiconductor = R.raw.license_nordic_semiconductor;
        /**
         * Raw resources are stored without compilation, so the stream yields the file's bytes
         * unchanged.
         */
        public static final int notices = R.raw.notices;
    }

    /**
     * String resource identifiers, for getString and setText.
     */
    public static final class StringIds {
        /**
         * StringIds, StringRes, StringRes2, Strings and string all hold string identifiers; a name
         * present in more than one of them has the same value in each.
         */
        public static final int error_image_crop = R.string.error_image_crop;
        public static final int error_image_load = R.string.error_image_load;
        /**
         * None of the four names in StringIds appears in the other string holders.
         */
        public static final int no_image_selected = R.string.no_image_selected;
        public static final int selected_image_too_small = R.string.selected_image_too_small;
    }

    /**
     * String resource identifiers, for getString and setText.
     */
    public static final class StringRes {
        /**
         * Equal to StringRes2.cancel; both read R.string.cancel.
         */
        public static final int cancel = R.string.cancel;
        public static final int challenge_an_activity = R.string.challenge_an_activity;
        public static final int colored_traces = R.string.colored_traces;
        public static final int downloaded_all_apps = R.string.downloaded_all_apps;
        public static final int downloaded_nearly_all_apps = R.string.downloaded_nearly_all_apps;
        public static final int drawer_dradatro_apps = R.string.drawer_dradatro_apps;
        /**
         * error_invalid_email here and invalid_email in StringRes2 read two different R entries,
         * so they are separate strings.
         */
        public static final int error_invalid_email = R.string.error_invalid_email;
        public static final int feature_auto_pause = R.string.feature_auto_pause;
        public static final int feature_cadence_speed_sensor = R.string.feature_cadence_speed_sensor;
        public static final int feature_geo_tagging = R.string.feature_geo_tagging;
        public static final int feature_heart_rate = R.string.feature_heart_rate;
        public static final int feature_live_tracking = R.string.feature_live_tracking;
        public static final int feature_no_ads = R.string.feature_no_ads;
        public static final int feature_offline_maps = R.string.feature_offline_maps;
        public static final int feature_voice_feedback = R.string.feature_voice_feedback;
        /**
         * getString resolves against the current locale at call time, so a string fetched earlier
         * keeps its old language after a configuration change.
         */
        public static final int forgot_password_button_text = R.string.forgot_password_button_text;
        public static final int forgot_password_screen_button = R.string.forgot_password_screen_button;
        public static final int friends_new_requests = R.string.friends_new_requests;
        public static final int gradient = R.string.gradient;
        public static final int height = R.string.height;
        /**
         * Equal to StringRes2.login.
         */
        public static final int login = R.string.login;
        public static final int music = R.string.music;
        public static final int not_logged_in_drawer = R.string.not_logged_in_drawer;
        public static final int orbit_leaderboard = R.string.orbit_leaderboard;
        /**
         * Equal to StringRes2.passwords_length.
         */
        public static final int passwords_length = R.string.passwords_length;
        public static final int pro_feature_advanced_statistics_on_history = R.string.pro_feature_advanced_statistics_on_history;
        public static final int pro_feature_history_filter = R.string.pro_feature_history_filter;
        public static final int pro_feature_hydration = R.string.pro_feature_hydration;
        public static final int pro_feature_interval_training = R.string.pro_feature_interval_training;
        public static final int pro_feature_more_activity_values = R.string.pro_feature_more_activity_values;
        public static final int routes = R.string.routes;
        public static final int set = R.string.set;
        /**
         * These two unit strings and settings_unit_system_imperial_lb and
         * settings_unit_system_metric_kg in StringRes2 belong together only by name; each is its
         * own R entry.
         */
        public static final int settings_unit_system_imperial_ft = R.string.settings_unit_system_imperial_ft;
        public static final int settings_unit_system_metric_cm = R.string.settings_unit_system_metric_cm;
        public static final int smartwatch = R.string.smartwatch;
        /**
         * The sporttype entries from here to sporttype_zumba are one field each in alphabetical
         * order; that order implies no sport type numbering, and array_sportTypes_default in
         * ArrayRes is a separate resource.
         */
        public static final int sporttype_aerobics = R.string.sporttype_aerobics;
        public static final int sporttype_american_football = R.string.sporttype_american_football;
        public static final int sporttype_back_country_skiing = R.string.sporttype_back_country_skiing;
        public static final int sporttype_badminton = R.string.sporttype_badminton;
        public static final int sporttype_baseball = R.string.sporttype_baseball;
        public static final int sporttype_basketball = R.string.sporttype_basketball;
        public static final int sporttype_biathlon = R.string.sporttype_biathlon;
        public static final int sporttype_climbing = R.string.sporttype_climbing;
        public static final int sporttype_cross_skating = R.string.sporttype_cross_skating;
        public static final int sporttype_crosscountry_skiing = R.string.sporttype_crosscountry_skiing;
        public static final int sporttype_crossfit = R.string.sporttype_crossfit;
        public static final int sporttype_curling = R.string.sporttype_curling;
        public static final int sporttype_cycling = R.string.sporttype_cycling;
        public static final int sporttype_dancing = R.string.sporttype_dancing;
        public static final int sporttype_diving = R.string.sporttype_diving;
        public static final int sporttype_elliptical = R.string.sporttype_elliptical;
        public static final int sporttype_ergometer = R.string.sporttype_ergometer;
        public static final int sporttype_frisbee = R.string.sporttype_frisbee;
        public static final int sporttype_golfing = R.string.sporttype_golfing;
        public static final int sporttype_gymnastics = R.string.sporttype_gymnastics;
        public static final int sporttype_handball = R.string.sporttype_handball;
        public static final int sporttype_handbike = R.string.sporttype_handbike;
        public static final int sporttype_hiking = R.string.sporttype_hiking;
        public static final int sporttype_ice_hockey = R.string.sporttype_ice_hockey;
        public static final int sporttype_ice_skating = R.string.sporttype_ice_skating;
        public static final int sporttype_kayaking = R.string.sporttype_kayaking;
        public static final int sporttype_kite_skiing = R.string.sporttype_kite_skiing;
        public static final int sporttype_kitesurfing = R.string.sporttype_kitesurfing;
        public static final int sporttype_martial_arts = R.string.sporttype_martial_arts;
        public static final int sporttype_motorbiking = R.string.sporttype_motorbiking;
        public static final int sporttype_mountainbiking = R.string.sporttype_mountainbiking;
        public static final int sporttype_nordicwalking = R.string.sporttype_nordicwalking;
        /**
         * sporttype_other sits in alphabetical order like the rest; the class gives it no special
         * position.
         */
        public static final int sporttype_other = R.string.sporttype_other;
        public static final int sporttype_paragliding = R.string.sporttype_paragliding;
        public static final int sporttype_pilates = R.string.sporttype_pilates;
        public static final int sporttype_racecycling = R.string.sporttype_racecycling;
        public static final int sporttype_riding = R.string.sporttype_riding;
        public static final int sporttype_rowing = R.string.sporttype_rowing;
        public static final int sporttype_rugby = R.string.sporttype_rugby;
        public static final int sporttype_running = R.string.sporttype_running;
        public static final int sporttype_sailing = R.string.sporttype_sailing;
        public static final int sporttype_skateboaring = R.string.sporttype_skateboaring;
        public static final int sporttype_skating = R.string.sporttype_skating;
        public static final int sporttype_skiing = R.string.sporttype_skiing;
        public static final int sporttype_sledding = R.string.sporttype_sledding;
        public static final int sporttype_snowboarding = R.string.sporttype_snowboarding;
        public static final int sporttype_snowshoeing = R.string.sporttype_snowshoeing;
        public static final int sporttype_soccer = R.string.sporttype_soccer;
        public static final int sporttype_spinning = R.string.sporttype_spinning;
        public static final int sporttype_squash = R.string.sporttype_squash;
        public static final int sporttype_standup_paddeling = R.string.sporttype_standup_paddeling;
        public static final int sporttype_strength_training = R.string.sporttype_strength_training;
        public static final int sporttype_strolling = R.string.sporttype_strolling;
        public static final int sporttype_surfing = R.string.sporttype_surfing;
        public static final int sporttype_swimming = R.string.sporttype_swimming;
        public static final int sporttype_table_tennis = R.string.sporttype_table_tennis;
        public static final int sporttype_tennis = R.string.sporttype_tennis;
        public static final int sporttype_treadmill = R.string.sporttype_treadmill;
        public static final int sporttype_volleyball = R.string.sporttype_volleyball;
        public static final int sporttype_wakeboarding = R.string.sporttype_wakeboarding;
        public static final int sporttype_windsurfing = R.string.sporttype_windsurfing;
        public static final int sporttype_yoga = R.string.sporttype_yoga;
        public static final int sporttype_zumba = R.string.sporttype_zumba;
        /**
         * tap_to_log_in_drawer and not_logged_in_drawer are separate entries.
         */
        public static final int tap_to_log_in_drawer = R.string.tap_to_log_in_drawer;
    }

    /**
     * String resource identifiers, for getString and setText.
     */
    public static final class StringRes2 {
        /**
         * Equal to StringRes.cancel.
         */
        public static final int cancel = R.string.cancel;
        public static final int choose_photo = R.string.choose_photo;
        public static final int cm_short = R.string.cm_short;
        /**
         * getString(id, formatArgs) formats the text with String.format rules, so any arguments
         * must match the placeholders the resource text defines.
         */
        public static final int content_auth_token_template = R.string.content_auth_token_template;
        public static final int deep_link_pro_features_validating_description = R.string.deep_link_pro_features_validating_description;
        public static final int deep_link_pro_features_validating_title = R.string.deep_link_pro_features_validating_title;
        /**
         * The dialog_permission entries form title and message pairs by name only; each is a
         * separate R entry and nothing here keeps a pair together.
         */
        public static final int dialog_permission_camera_heartrate_message = R.string.dialog_permission_camera_heartrate_message;
        public static final int dialog_permission_camera_heartrate_title = R.string.dialog_permission_camera_heartrate_title;
        public static final int dialog_permission_doze_mode_message = R.string.dialog_permission_doze_mode_message;
        public static final int dialog_permission_get_accounts_google_fit_message = R.string.dialog_permission_get_accounts_google_fit_message;
        public static final int dialog_permission_get_accounts_google_fit_title = R.string.dialog_permission_get_accounts_google_fit_title;
        public static final int dialog_permission_get_accounts_google_login_message = R.string.dialog_permission_get_accounts_google_login_message;
        public static final int dialog_permission_get_accounts_google_login_title = R.string.dialog_permission_get_accounts_google_login_title;
        public static final int dialog_permission_get_calendar_message = R.string.dialog_permission_get_calendar_message;
        public static final int dialog_permission_get_calendar_title = R.string.dialog_permission_get_calendar_title;
        public static final int dialog_permission_get_doze_mode_title = R.string.dialog_permission_get_doze_mode_title;
        /**
         * The class lists one gps title and three gps messages (gps_libra, gps and gps_sleep) plus
         * a gps_sleep snackbar text; which title goes with which message is left to the caller.
         */
        public static final int dialog_permission_gps_libra_message = R.string.dialog_permission_gps_libra_message;
        public static final int dialog_permission_gps_message = R.string.dialog_permission_gps_message;
        public static final int dialog_permission_gps_sleep_message = R.string.dialog_permission_gps_sleep_message;
        public static final int dialog_permission_gps_sleep_snackbar = R.string.dialog_permission_gps_sleep_snackbar;
        public static final int dialog_permission_gps_title = R.string.dialog_permission_gps_title;
        public static final int dialog_permission_media_message = R.string.dialog_permission_media_message;
        public static final int dialog_permission_media_title = R.string.dialog_permission_media_title;
        public static final int dialog_permission_mic_message = R.string.dialog_permission_mic_message;
        public static final int dialog_permission_mic_title = R.string.dialog_permission_mic_title;
        public static final int dialog_permission_show_permission_overview = R.string.dialog_permission_show_permission_overview;
        public static final int dialog_permission_storage_message = R.string.dialog_permission_storage_message;
        public static final int dialog_permission_storage_message_photos = R.string.dialog_permission_storage_message_photos;
        public static final int dialog_permission_storage_title = R.string.dialog_permission_storage_title;
        public static final int dialog_permission_storage_title_photos = R.string.dialog_permission_storage_title_photos;
        public static final int dialog_promocode_bot = R.string.dialog_promocode_bot;
        public static final int docomo = R.string.docomo;
        public static final int docomo_connect_error_docomo_unreachable_message = R.string.docomo_connect_error_docomo_unreachable_message;
        public static final int docomo_connect_error_docomo_unreachable_title = R.string.docomo_connect_error_docomo_unreachable_title;
        public static final int downloading = R.string.downloading;
        public static final int dradatro_authenticator_account_type = R.string.dradatro_authenticator_account_type;
        /**
         * drawer_open and drawer_close are string identifiers, the kind ActionBarDrawerToggle
         * takes for its open and close accessibility descriptions.
         */
        public static final int drawer_close = R.string.drawer_close;
        public static final int drawer_open = R.string.drawer_open;
        public static final int empty_playlist_external = R.string.empty_playlist_external;
        /**
         * Equal to Strings.error_registration_failed_title.
         */
        public static final int error_registration_failed_title = R.string.error_registration_failed_title;
        /**
         * Equal to the Strings field of the same name.
         */
        public static final int facebook = R.string.facebook;
        public static final int facebook_login_expired = R.string.facebook_login_expired;
        public static final int facebook_relogin_message = R.string.facebook_relogin_message;
        /**
         * Equal to Strings.flavor_contentprovider_shared_files.
         */
        public static final int flavor_contentprovider_shared_files = R.string.flavor_contentprovider_shared_files;
        public static final int forgot_password_email_not_found = R.string.forgot_password_email_not_found;
        public static final int forgot_password_email_successful = R.string.forgot_password_email_successful;
        /**
         * The eight gold_error entries from here on match the eight in Strings name for name, each
         * pair reading the same R entry.
         */
        public static final int gold_error_already_purchased_message = R.string.gold_error_already_purchased_message;
        public static final int gold_error_already_purchased_other_user_message = R.string.gold_error_already_purchased_other_user_message;
        public static final int gold_error_already_purchased_other_user_title = R.string.gold_error_already_purchased_other_user_title;
        public static final int gold_error_already_purchased_title = R.string.gold_error_already_purchased_title;
        public static final int gold_error_no_network_message = R.string.gold_error_no_network_message;
        public static final int gold_error_no_network_title = R.string.gold_error_no_network_title;
        public static final int gold_error_purchase_failed_message = R.string.gold_error_purchase_failed_message;
        public static final int gold_error_purchase_failed_title = R.string.gold_error_purchase_failed_title;
        public static final int gold_membership_short = R.string.gold_membership_short;
        public static final int gold_promotion_purchase_apptimize_discount_header_days_left = R.string.gold_promotion_purchase_apptimize_discount_header_days_left;
        public static final int gold_promotion_purchase_apptimize_discount_header_hours_left = R.string.gold_promotion_purchase_apptimize_discount_header_hours_left;
        public static final int gold_promotion_purchase_module_discount_header_sub = R.string.gold_promotion_purchase_module_discount_header_sub;
        public static final int gold_promotion_purchase_module_discount_text = R.string.gold_promotion_purchase_module_discount_text;
        /**
         * gold_purchase_one_month, gold_purchase_price_per_week and gold_purchase_twelve_month
         * also appear in Strings with the same values.
         */
        public static final int gold_purchase_one_month = R.string.gold_purchase_one_month;
        public static final int gold_purchase_price_per_week = R.string.gold_purchase_price_per_week;
        public static final int gold_purchase_twelve_month = R.string.gold_purchase_twelve_month;
        public static final int gold_sub_title_features_2 = R.string.gold_sub_title_features_2;
        public static final int gold_sub_title_features_2_golduser = R.string.gold_sub_title_features_2_golduser;
        public static final int gold_sub_title_features_golduser = R.string.gold_sub_title_features_golduser;
        public static final int google = R.string.google;
        public static final int google_fit = R.string.google_fit;
        public static final int got_it = R.string.got_it;
        /**
         * invalid_email, invalid_first_name and invalid_last_name are three separate entries.
         */
        public static final int invalid_email = R.string.invalid_email;
        public static final int invalid_first_name = R.string.invalid_first_name;
        public static final int invalid_last_name = R.string.invalid_last_name;
        /**
         * kg_short and lb_short, like cm_short above, are separate entries; any unit conversion
         * happens outside this class.
         */
        public static final int kg_short = R.string.kg_short;
        public static final int lb_short = R.string.lb_short;
        public static final int login = R.string.login;
        /**
         * month and year also appear in Strings with the same values.
         */
        public static final int month = R.string.month;
        /**
         * network_error, network_error_server and network_error_occured are three entries; only
         * the first two are repeated in Strings.
         */
        public static final int network_error = R.string.network_error;
        public static final int network_error_occured = R.string.network_error_occured;
        public static final int network_error_server = R.string.network_error_server;
        public static final int next = R.string.next;
        public static final int no = R.string.no;
        public static final int no_network = R.string.no_network;
        public static final int not_sure = R.string.not_sure;
        /**
         * ok and okay are two distinct entries, both repeated in Strings.
         */
        public static final int ok = R.string.ok;
        public static final int okay = R.string.okay;
        public static final int open_post = R.string.open_post;
        public static final int partner_google_fit_sync_now = R.string.partner_google_fit_sync_now;
        /**
         * Equal to StringRes.passwords_length.
         */
        public static final int passwords_length = R.string.passwords_length;
        public static final int please_select_gender = R.string.please_select_gender;
        public static final int register = R.string.register;
        public static final int registration_skip = R.string.registration_skip;
        public static final int registration_welcome = R.string.registration_welcome;
        public static final int retry = R.string.retry;
        public static final int settings = R.string.settings;
        public static final int settings_birthday = R.string.settings_birthday;
        public static final int settings_female = R.string.settings_female;
        public static final int settings_male = R.string.settings_male;
        public static final int settings_unit_system_imperial_lb = R.string.settings_unit_system_imperial_lb;
        public static final int settings_unit_system_metric_kg = R.string.settings_unit_system_metric_kg;
        public static final int settings_voice_feedback_cancel_dialog = R.string.settings_voice_feedback_cancel_dialog;
        public static final int share_facebook_app_not_installed_hint = R.string.share_facebook_app_not_installed_hint;
        /**
         * sharing_failed_for_provider, sharing_in_progress_for_provider and
         * sharing_succeeded_for_provider are separate entries from the plain sharing_in_progress
         * and sharing_success.
         */
        public static final int sharing_error_title = R.string.sharing_error_title;
        public static final int sharing_failed_for_provider = R.string.sharing_failed_for_provider;
        public static final int sharing_in_progress = R.string.sharing_in_progress;
        public static final int sharing_in_progress_for_provider = R.string.sharing_in_progress_for_provider;
        public static final int sharing_no_account_selected = R.string.sharing_no_account_selected;
        public static final int sharing_not_completed = R.string.sharing_not_completed;
        public static final int sharing_started_in_background = R.string.sharing_started_in_background;
        public static final int sharing_succeeded_for_provider = R.string.sharing_succeeded_for_provider;
        public static final int sharing_success = R.string.sharing_success;
        public static final int sign_in_with_facebook = R.string.sign_in_with_facebook;
        public static final int sso_logged_in_with = R.string.sso_logged_in_with;
        public static final int sso_multi_user_merge_ticket_created_error_cta_help = R.string.sso_multi_user_merge_ticket_created_error_cta_help;
        public static final int sso_multi_user_merge_ticket_created_error_message = R.string.sso_multi_user_merge_ticket_created_error_message;
        public static final int sso_multi_user_merge_ticket_created_message = R.string.sso_multi_user_merge_ticket_created_message;
        public static final int sso_multi_user_merge_ticket_subject = R.string.sso_multi_user_merge_ticket_subject;
        public static final int twitter = R.string.twitter;
        public static final int unpacking = R.string.unpacking;
        /**
         * Equal to Strings.user_already_exists.
         */
        public static final int user_already_exists = R.string.user_already_exists;
        public static final int weight = R.string.weight;
        public static final int wrong_birthday = R.string.wrong_birthday;
        public static final int year = R.string.year;
        /**
         * yes, no and not_sure are three separate entries.
         */
        public static final int yes = R.string.yes;
    }

    /**
     * String resource identifiers, for getString and setText.
     */
    public static final class Strings {
        /**
         * Strings repeats many names from StringRes2 with equal values; login_not_successful,
         * error_share_social_networks_general and the three entries it shares with the lowercase
         * string class are the only ones not in StringRes2.
         */
        public static final int choose_photo = R.string.choose_photo;
        /**
         * Equal to the StringRes2 field of the same name.
         */
        public static final int dradatro_authenticator_account_type = R.string.dradatro_authenticator_account_type;
        public static final int error_registration_failed_title = R.string.error_registration_failed_title;
        public static final int error_share_social_networks_general = R.string.error_share_social_networks_general;
        public static final int facebook = R.string.facebook;
        public static final int flavor_contentprovider_shared_files = R.string.flavor_contentprovider_shared_files;
        /**
         * This entry and the next two are repeated with the same values in the nested class
         * string.
         */
        public static final int flavor_google_analytics_app_name = R.string.flavor_google_analytics_app_name;
        public static final int flavor_google_analytics_id_live = R.string.flavor_google_analytics_id_live;
        public static final int flavor_google_analytics_id_staging = R.string.flavor_google_analytics_id_staging;
        public static final int gold_error_already_purchased_message = R.string.gold_error_already_purchased_message;
        public static final int gold_error_already_purchased_other_user_message = R.string.gold_error_already_purchased_other_user_message;
        public static final int gold_error_already_purchased_other_user_title = R.string.gold_error_already_purchased_other_user_title;
        public static final int gold_error_already_purchased_title = R.string.gold_error_already_purchased_title;
        public static final int gold_error_no_network_message = R.string.gold_error_no_network_message;
        public static final int gold_error_no_network_title = R.string.gold_error_no_network_title;
        public static final int gold_error_purchase_failed_message = R.string.gold_error_purchase_failed_message;
        public static final int gold_error_purchase_failed_title = R.string.gold_error_purchase_failed_title;
        public static final int gold_purchase_one_month = R.string.gold_purchase_one_month;
        public static final int gold_purchase_price_per_week = R.string.gold_purchase_price_per_week;
        public static final int gold_purchase_twelve_month = R.string.gold_purchase_twelve_month;
        /**
         * login_not_successful appears only here among the string holders.
         */
        public static final int login_not_successful = R.string.login_not_successful;
        public static final int month = R.string.month;
        public static final int network_error = R.string.network_error;
        public static final int network_error_server = R.string.network_error_server;
        public static final int ok = R.string.ok;
        public static final int okay = R.string.okay;
        public static final int user_already_exists = R.string.user_already_exists;
        public static final int year = R.string.year;
    }

    /**
     * Style resource identifiers.
     */
    public static final class StyleRes {
        /**
         * A style identifier goes where a style resource is expected, such as a View constructor's
         * defStyleRes or a ContextThemeWrapper.
         */
        public static final int DradatroPopup = R.style.DradatroPopup;
    }

    /**
     * Declare-styleable arrays for obtainStyledAttributes, with the index of each attribute inside
     * its array.
     */
    public static final class Styleable {
        /**
         * Each int[] field refers to the same array object as its R.styleable field, with no copy;
         * the array lists attribute ids for obtainStyledAttributes, and writing into it would
         * change what every caller reads.
         */
        public static final int[] DrawShadowFrameLayout = R.styleable.DrawShadowFrameLayout;
        /**
         * An index such as this one points into the DrawShadowFrameLayout array and is passed to
         * the TypedArray obtained with it, for example
         * getDrawable(DrawShadowFrameLayout_shadowDrawable); the TypedArray must be recycled
         * afterwards.
         */
        public static final int DrawShadowFrameLayout_shadowDrawable = R.styleable.DrawShadowFrameLayout_shadowDrawable;
        /**
         * Whatever TypedArray getter fits this attribute, its default argument is returned when
         * the attribute is not set in the layout or style.
         */
        public static final int DrawShadowFrameLayout_shadowVisible = R.styleable.DrawShadowFrameLayout_shadowVisible;
        /**
         * FlowLayout and FlowLayout_LayoutParams are separate arrays: FlowLayout_horizontalSpacing
         * and FlowLayout_verticalSpacing index the first, and the two layout_ entries index the
         * second.
         */
        public static final int[] FlowLayout = R.styleable.FlowLayout;
        public static final int FlowLayout_horizontalSpacing = R.styleable.FlowLayout_horizontalSpacing;
        /**
         * An index used with the wrong array reads an unrelated attribute or falls outside the
         * TypedArray, so FlowLayout_LayoutParams_ indices go only with this array.
         */
        public static final int[] FlowLayout_LayoutParams = R.styleable.FlowLayout_LayoutParams;
        public static final int FlowLayout_LayoutParams_layout_breakLine = R.styleable.FlowLayout_LayoutParams_layout_breakLine;
        public static final int FlowLayout_LayoutParams_layout_horizontalSpacing = R.styleable.FlowLayout_LayoutParams_layout_horizontalSpacing;
        /**
         * Alphabetical order places this index after the LayoutParams entries, so match an index
         * to its array by prefix, not by position.
         */
        public static final int FlowLayout_verticalSpacing = R.styleable.FlowLayout_verticalSpacing;
        /**
         * ProgressIndicatorView's three indices point into this array; their numbers come from R,
         * not from the order of the fields here.
         */
        public static final int[] ProgressIndicatorView = R.styleable.ProgressIndicatorView;
        public static final int ProgressIndicatorView_progressIndicatorColor = R.styleable.ProgressIndicatorView_progressIndicatorColor;
        public static final int ProgressIndicatorView_progressIndicatorDashLength = R.styleable.ProgressIndicatorView_progressIndicatorDashLength;
        public static final int ProgressIndicatorView_progressIndicatorSize = R.styleable.ProgressIndicatorView_progressIndicatorSize;
        /**
         * RoundedRelativeLayout has a single attribute, so its only index is
         * RoundedRelativeLayout_rrlCornerRadius.
         */
        public static final int[] RoundedRelativeLayout = R.styleable.RoundedRelativeLayout;
        public static final int RoundedRelativeLayout_rrlCornerRadius = R.styleable.RoundedRelativeLayout_rrlCornerRadius;
        /**
         * RtPieChart's four indices all point into this array and go to the TypedArray obtained
         * with it.
         */
        public static final int[] RtPieChart = R.styleable.RtPieChart;
        public static final int RtPieChart_rtEmptyBackgroundColor = R.styleable.RtPieChart_rtEmptyBackgroundColor;
        public static final int RtPieChart_rtHandleClick = R.styleable.RtPieChart_rtHandleClick;
        public static final int RtPieChart_rtSelectedPieThickness = R.styleable.RtPieChart_rtSelectedPieThickness;
        public static final int RtPieChart_rtThickness = R.styleable.RtPieChart_rtThickness;
        /**
         * ScrimInsetsView has one index, ScrimInsetsView_siv_insetForeground, into this array.
         */
        public static final int[] ScrimInsetsView = R.styleable.ScrimInsetsView;
        public static final int ScrimInsetsView_siv_insetForeground = R.styleable.ScrimInsetsView_siv_insetForeground;
    }

    /**
     * Declare-styleable arrays for obtainStyledAttributes, with the index of each attribute inside
     * its array.
     */
    public static final class Styleables {
        /**
         * Styleables holds two more attribute arrays with their indices; no array here also
         * appears in Styleable.
         */
        public static final int[] ColoredImageView = R.styleable.ColoredImageView;
        public static final int ColoredImageView_fillColor = R.styleable.ColoredImageView_fillColor;
        /**
         * RaysView_rvCenterOffset and RaysView_rvTopOffset index this array, not
         * ColoredImageView's.
         */
        public static final int[] RaysView = R.styleable.RaysView;
        public static final int RaysView_rvCenterOffset = R.styleable.RaysView_rvCenterOffset;
        public static final int RaysView_rvTopOffset = R.styleable.RaysView_rvTopOffset;
    }

    /**
     * Theme attribute identifiers, resolved through Theme.resolveAttribute or passed as a default
     * style attribute.
     */
    public static final class ThemeAttrs {
        /**
         * An attribute identifier names a theme slot, not a value: Theme.resolveAttribute fills a
         * TypedValue and returns false when the current theme does not define it.
         */
        public static final int colorControlActivated = R.attr.colorControlActivated;
        /**
         * showToolbar, translucentToolbar and transparentToolbar resolve against the theme in
         * effect, so the same identifier can give a different value per activity theme.
         */
        public static final int showToolbar = R.attr.showToolbar;
        public static final int translucentToolbar = R.attr.translucentToolbar;
        public static final int transparentToolbar = R.attr.transparentToolbar;
    }

    /**
     * View and menu item identifiers, for findViewById and menu callbacks.
     */
    public static final class ViewIds {
        /**
         * findViewById returns null when no view in the searched tree carries the id; one id can
         * exist in several layouts, and the search returns the first match it reaches.
         */
        public static final int action_play_store = R.id.action_play_store;
        /**
         * When an id like this is used as a fragment container, it must name a view in the
         * activity's current layout, or the fragment transaction throws.
         */
        public static final int activity_base_fragment_content = R.id.activity_base_fragment_content;
        public static final int activity_base_fragment_toolbar = R.id.activity_base_fragment_toolbar;
        public static final int activity_docomo_auth_progress = R.id.activity_docomo_auth_progress;
        public static final int activity_docomo_auth_webview = R.id.activity_docomo_auth_webview;
        public static final int activity_login_base_pager_container = R.id.activity_login_base_pager_container;
        /**
         * The activity_material_drawer ids, from activity_material_drawer_container through
         * activity_material_drawer_toolbar, are ten separate entries.
         */
        public static final int activity_material_drawer_container = R.id.activity_material_drawer_container;
        public static final int activity_material_drawer_content_container = R.id.activity_material_drawer_content_container;
        public static final int activity_material_drawer_coordinator_layout = R.id.activity_material_drawer_coordinator_layout;
        public static final int activity_material_drawer_drawer = R.id.activity_material_drawer_drawer;
        public static final int activity_material_drawer_footer_container = R.id.activity_material_drawer_footer_container;
        public static final int activity_material_drawer_fragment = R.id.activity_material_drawer_fragment;
        public static final int activity_material_drawer_list = R.id.activity_material_drawer_list;
        public static final int activity_material_drawer_settings = R.id.activity_material_drawer_settings;
        public static final int activity_material_drawer_settings_divider = R.id.activity_material_drawer_settings_divider;
        public static final int activity_material_drawer_toolbar = R.id.activity_material_drawer_toolbar;
        /**
         * The activity_not_you ids run from activity_not_you_close to
         * activity_not_you_use_active_device, eight entries.
         */
        public static final int activity_not_you_close = R.id.activity_not_you_close;
        public static final int activity_not_you_log_in_with_another_account = R.id.activity_not_you_log_in_with_another_account;
        public static final int activity_not_you_logged_in_as_description = R.id.activity_not_you_logged_in_as_description;
        public static final int activity_not_you_logged_in_as_image = R.id.activity_not_you_logged_in_as_image;
        public static final int activity_not_you_logged_in_as_title = R.id.activity_not_you_logged_in_as_title;
        public static final int activity_not_you_logged_in_premium_image = R.id.activity_not_you_logged_in_premium_image;
        public static final int activity_not_you_toolbar = R.id.activity_not_you_toolbar;
        public static final int activity_not_you_use_active_device = R.id.activity_not_you_use_active_device;
        /**
         * activity_pro_features_unlocked has eight view ids here, plus
         * view_pro_features_unlocked_icon_top near the end of this class, which belongs to the
         * group only by name.
         */
        public static final int activity_pro_features_unlocked_avatar = R.id.activity_pro_features_unlocked_avatar;
        public static final int activity_pro_features_unlocked_avatar_container = R.id.activity_pro_features_unlocked_avatar_container;
        public static final int activity_pro_features_unlocked_button_cta = R.id.activity_pro_features_unlocked_button_cta;
        public static final int activity_pro_features_unlocked_container = R.id.activity_pro_features_unlocked_container;
        public static final int activity_pro_features_unlocked_description = R.id.activity_pro_features_unlocked_description;
        public static final int activity_pro_features_unlocked_icon_container = R.id.activity_pro_features_unlocked_icon_container;
        public static final int activity_pro_features_unlocked_rays = R.id.activity_pro_features_unlocked_rays;
        public static final int activity_pro_features_unlocked_title = R.id.activity_pro_features_unlocked_title;
        /**
         * The activity_purchase_success ids follow the pro_features_unlocked naming, with
         * button_more and button_ok in place of button_cta; they are separate R entries.
         */
        public static final int activity_purchase_success_avatar = R.id.activity_purchase_success_avatar;
        public static final int activity_purchase_success_avatar_container = R.id.activity_purchase_success_avatar_container;
        public static final int activity_purchase_success_button_more = R.id.activity_purchase_success_button_more;
        public static final int activity_purchase_success_button_ok = R.id.activity_purchase_success_button_ok;
        public static final int activity_purchase_success_container = R.id.activity_purchase_success_container;
        public static final int activity_purchase_success_description = R.id.activity_purchase_success_description;
        public static final int activity_purchase_success_icon_container = R.id.activity_purchase_success_icon_container;
        public static final int activity_purchase_success_rays = R.id.activity_purchase_success_rays;
        public static final int activity_purchase_success_title = R.id.activity_purchase_success_title;
        public static final int activity_registration_additions_pager = R.id.activity_registration_additions_pager;
        public static final int activity_registration_benefits_container = R.id.activity_registration_benefits_container;
        public static final int activity_registration_benefits_title = R.id.activity_registration_benefits_title;
        public static final int activity_registration_benefits_tos = R.id.activity_registration_benefits_tos;
        public static final int activity_registration_root = R.id.activity_registration_root;
        public static final int activity_sharing_share_layout = R.id.activity_sharing_share_layout;
        public static final int activity_sso_multi_user_container = R.id.activity_sso_multi_user_container;
        public static final int activity_sso_multi_user_content = R.id.activity_sso_multi_user_content;
        public static final int activity_test_single_sign_on_coordinator_layout = R.id.activity_test_single_sign_on_coordinator_layout;
        public static final int activity_test_single_sign_on_log = R.id.activity_test_single_sign_on_log;
        public static final int activity_test_single_sign_on_open_multi_user_chooser = R.id.activity_test_single_sign_on_open_multi_user_chooser;
        public static final int activity_test_single_sign_on_open_not_you_activity = R.id.activity_test_single_sign_on_open_not_you_activity;
        public static final int activity_test_single_sign_on_show_logged_in_as_view = R.id.activity_test_single_sign_on_show_logged_in_as_view;
        public static final int activity_test_single_sign_on_show_user_data = R.id.activity_test_single_sign_on_show_user_data;
        /**
         * background, curtain and indicator are short generic names; an id can be used in any
         * number of layouts, so a lookup finds whichever view in the searched tree carries it.
         */
        public static final int background = R.id.background;
        public static final int benefit_image = R.id.benefit_image;
        public static final int benefits_indicator = R.id.benefits_indicator;
        public static final int benefits_register_now = R.id.benefits_register_now;
        public static final int benefits_skip = R.id.benefits_skip;
        public static final int button_done = R.id.button_done;
        public static final int button_next_page = R.id.button_next_page;
        public static final int button_previous_page = R.id.button_previous_page;
        public static final int cropview = R.id.cropview;
        public static final int curtain = R.id.curtain;
        /**
         * Imperial height has two picker ids, feet and inches, and metric height one, cm; each is
         * its own R entry.
         */
        public static final int dialog_height_imperial_picker_feet = R.id.dialog_height_imperial_picker_feet;
        public static final int dialog_height_imperial_picker_inches = R.id.dialog_height_imperial_picker_inches;
        public static final int dialog_height_metric_picker_cm = R.id.dialog_height_metric_picker_cm;
        public static final int dialog_simple_date_picker_picker = R.id.dialog_simple_date_picker_picker;
        public static final int dialog_weight_comma_seperator = R.id.dialog_weight_comma_seperator;
        /**
         * dialog_weight_picker_left and dialog_weight_picker_right are two separate ids; which
         * part of a weight each picker holds is not set here.
         */
        public static final int dialog_weight_picker_left = R.id.dialog_weight_picker_left;
        public static final int dialog_weight_picker_right = R.id.dialog_weight_picker_right;
        public static final int dialog_weight_unit = R.id.dialog_weight_unit;
        /**
         * The six fragment_basic_registration_additions ids, from birthday to weight, are separate
         * entries.
         */
        public static final int fragment_basic_registration_additions_birthday = R.id.fragment_basic_registration_additions_birthday;
        public static final int fragment_basic_registration_additions_country = R.id.fragment_basic_registration_additions_country;
        public static final int fragment_basic_registration_additions_height = R.id.fragment_basic_registration_additions_height;
        public static final int fragment_basic_registration_additions_image = R.id.fragment_basic_registration_additions_image;
        public static final int fragment_basic_registration_additions_name = R.id.fragment_basic_registration_additions_name;
        public static final int fragment_basic_registration_additions_weight = R.id.fragment_basic_registration_additions_weight;
        public static final int fragment_change_avatar_choose_image_btn = R.id.fragment_change_avatar_choose_image_btn;
        public static final int fragment_change_avatar_ll = R.id.fragment_change_avatar_ll;
        public static final int fragment_change_avatar_status_label = R.id.fragment_change_avatar_status_label;
        public static final int fragment_container_root = R.id.fragment_container_root;
        public static final int fragment_cross_promo_congratulations = R.id.fragment_cross_promo_congratulations;
        public static final int fragment_cross_promo_gridview = R.id.fragment_cross_promo_gridview;
        public static final int fragment_dradatro_forgot_password = R.id.fragment_dradatro_forgot_password;
        public static final int fragment_dradatro_login_button = R.id.fragment_dradatro_login_button;
        public static final int fragment_dradatro_login_email = R.id.fragment_dradatro_login_email;
        public static final int fragment_dradatro_login_password = R.id.fragment_dradatro_login_password;
        /**
         * title0 and title1 are two separate ids; the trailing digits are part of the names, not
         * indices into anything in this class.
         */
        public static final int fragment_gold_benefit_list_title0 = R.id.fragment_gold_benefit_list_title0;
        public static final int fragment_gold_benefit_list_title1 = R.id.fragment_gold_benefit_list_title1;
        public static final int fragment_gold_benefit_list_viewpager = R.id.fragment_gold_benefit_list_viewpager;
        public static final int fragment_gold_benefit_list_viewpager_indicator = R.id.fragment_gold_benefit_list_viewpager_indicator;
        public static final int fragment_gold_content = R.id.fragment_gold_content;
        public static final int fragment_gold_overview_header = R.id.fragment_gold_overview_header;
        public static final int fragment_gold_overview_list = R.id.fragment_gold_overview_list;
        public static final int fragment_gold_profile_overview_member_pos_name = R.id.fragment_gold_profile_overview_member_pos_name;
        public static final int fragment_gold_profile_overview_member_since_date = R.id.fragment_gold_profile_overview_member_since_date;
        public static final int fragment_gold_profile_overview_member_until_date = R.id.fragment_gold_profile_overview_member_until_date;
        /**
         * The seven fragment_login_selection ids are separate entries, one per option by name.
         */
        public static final int fragment_login_selection_docomo = R.id.fragment_login_selection_docomo;
        public static final int fragment_login_selection_dradatro = R.id.fragment_login_selection_dradatro;
        public static final int fragment_login_selection_facebook = R.id.fragment_login_selection_facebook;
        public static final int fragment_login_selection_google = R.id.fragment_login_selection_google;
        public static final int fragment_login_selection_sign_up = R.id.fragment_login_selection_sign_up;
        public static final int fragment_login_selection_splash_badge = R.id.fragment_login_selection_splash_badge;
        public static final int fragment_login_selection_try_app = R.id.fragment_login_selection_try_app;
        public static final int fragment_musicplayer_dialog_free = R.id.fragment_musicplayer_dialog_free;
        public static final int fragment_musicplayer_dialog_negative_button = R.id.fragment_musicplayer_dialog_negative_button;
        public static final int fragment_musicplayer_dialog_positive_button = R.id.fragment_musicplayer_dialog_positive_button;
        public static final int fragment_musicplayer_dialog_text = R.id.fragment_musicplayer_dialog_text;
        public static final int fragment_musicplayer_dialog_title = R.id.fragment_musicplayer_dialog_title;
        /**
         * Monthly and yearly purchase ids come in matching sets (item, container, price, price per
         * week), and the yearly set adds yearly_savings_tag.
         */
        public static final int fragment_premium_promotion_purchase_badge = R.id.fragment_premium_promotion_purchase_badge;
        public static final int fragment_premium_promotion_purchase_badge_text = R.id.fragment_premium_promotion_purchase_badge_text;
        public static final int fragment_premium_promotion_purchase_content_text = R.id.fragment_premium_promotion_purchase_content_text;
        public static final int fragment_premium_promotion_purchase_monthly = R.id.fragment_premium_promotion_purchase_monthly;
        public static final int fragment_premium_promotion_purchase_monthly_container = R.id.fragment_premium_promotion_purchase_monthly_container;
        public static final int fragment_premium_promotion_purchase_monthly_price = R.id.fragment_premium_promotion_purchase_monthly_price;
        public static final int fragment_premium_promotion_purchase_monthly_price_per_week = R.id.fragment_premium_promotion_purchase_monthly_price_per_week;
        public static final int fragment_premium_promotion_purchase_yearly = R.id.fragment_premium_promotion_purchase_yearly;
        public static final int fragment_premium_promotion_purchase_yearly_container = R.id.fragment_premium_promotion_purchase_yearly_container;
        public static final int fragment_premium_promotion_purchase_yearly_price = R.id.fragment_premium_promotion_purchase_yearly_price;
        public static final int fragment_premium_promotion_purchase_yearly_price_per_week = R.id.fragment_premium_promotion_purchase_yearly_price_per_week;
        public static final int fragment_premium_promotion_purchase_yearly_savings_tag = R.id.fragment_premium_promotion_purchase_yearly_savings_tag;
        /**
         * These four ids carry simple_header and simple_image names, while LayoutIds lists
         * fragment_premium_promotion; this class ties no id to a layout.
         */
        public static final int fragment_premium_promotion_simple_header = R.id.fragment_premium_promotion_simple_header;
        public static final int fragment_premium_promotion_simple_header_sub = R.id.fragment_premium_promotion_simple_header_sub;
        public static final int fragment_premium_promotion_simple_image = R.id.fragment_premium_promotion_simple_image;
        public static final int fragment_premium_promotion_simple_image_overlay = R.id.fragment_premium_promotion_simple_image_overlay;
        public static final int fragment_profile_gold_how_to_subscription = R.id.fragment_profile_gold_how_to_subscription;
        public static final int fragment_profile_gold_membership = R.id.fragment_profile_gold_membership;
        public static final int fragment_registration_benefit_description = R.id.fragment_registration_benefit_description;
        public static final int fragment_registration_benefit_image = R.id.fragment_registration_benefit_image;
        /**
         * fragment_registration_birthday, its _hitbox and its _layout are three separate ids, as
         * are the gender id and its hitbox.
         */
        public static final int fragment_registration_birthday = R.id.fragment_registration_birthday;
        public static final int fragment_registration_birthday_hitbox = R.id.fragment_registration_birthday_hitbox;
        public static final int fragment_registration_birthday_layout = R.id.fragment_registration_birthday_layout;
        public static final int fragment_registration_email = R.id.fragment_registration_email;
        public static final int fragment_registration_email_icon = R.id.fragment_registration_email_icon;
        public static final int fragment_registration_email_layout = R.id.fragment_registration_email_layout;
        public static final int fragment_registration_female = R.id.fragment_registration_female;
        public static final int fragment_registration_female_text = R.id.fragment_registration_female_text;
        public static final int fragment_registration_first_name = R.id.fragment_registration_first_name;
        public static final int fragment_registration_gender = R.id.fragment_registration_gender;
        public static final int fragment_registration_gender_hitbox = R.id.fragment_registration_gender_hitbox;
        public static final int fragment_registration_image = R.id.fragment_registration_image;
        /**
         * fragment_registration_join and fragment_registration_join_disabled are two separate ids,
         * not two states of one id.
         */
        public static final int fragment_registration_join = R.id.fragment_registration_join;
        public static final int fragment_registration_join_disabled = R.id.fragment_registration_join_disabled;
        public static final int fragment_registration_last_name = R.id.fragment_registration_last_name;
        public static final int fragment_registration_male = R.id.fragment_registration_male;
        public static final int fragment_registration_male_text = R.id.fragment_registration_male_text;
        /**
         * The password field has container, icon and layout ids of its own, and show_password is
         * one more id; show_plain_pw_button near the end of this class is a different entry.
         */
        public static final int fragment_registration_password = R.id.fragment_registration_password;
        public static final int fragment_registration_password_container = R.id.fragment_registration_password_container;
        public static final int fragment_registration_password_icon = R.id.fragment_registration_password_icon;
        public static final int fragment_registration_password_layout = R.id.fragment_registration_password_layout;
        public static final int fragment_registration_show_password = R.id.fragment_registration_show_password;
        public static final int fragment_registration_use_facebook = R.id.fragment_registration_use_facebook;
        public static final int fragment_sharing_apps_container = R.id.fragment_sharing_apps_container;
        public static final int fragment_sharing_facebook_account_name = R.id.fragment_sharing_facebook_account_name;
        public static final int fragment_sharing_image_divider = R.id.fragment_sharing_image_divider;
        public static final int fragment_sharing_loading_container = R.id.fragment_sharing_loading_container;
        public static final int fragment_sharing_switch_facebook = R.id.fragment_sharing_switch_facebook;
        public static final int fragment_sharing_switch_twitter = R.id.fragment_sharing_switch_twitter;
        public static final int fragment_sharing_twitter_account_name = R.id.fragment_sharing_twitter_account_name;
        /**
         * The first_user and second_user ids form two sets of five with matching suffixes; each id
         * names one view, so code for one user does not reach the other.
         */
        public static final int fragment_sso_multi_user_choose_first_user_avatar_image = R.id.fragment_sso_multi_user_choose_first_user_avatar_image;
        public static final int fragment_sso_multi_user_choose_first_user_avatar_premium_badge = R.id.fragment_sso_multi_user_choose_first_user_avatar_premium_badge;
        public static final int fragment_sso_multi_user_choose_first_user_container = R.id.fragment_sso_multi_user_choose_first_user_container;
        public static final int fragment_sso_multi_user_choose_first_user_login_type = R.id.fragment_sso_multi_user_choose_first_user_login_type;
        public static final int fragment_sso_multi_user_choose_first_user_name = R.id.fragment_sso_multi_user_choose_first_user_name;
        public static final int fragment_sso_multi_user_choose_second_user_avatar_image = R.id.fragment_sso_multi_user_choose_second_user_avatar_image;
        public static final int fragment_sso_multi_user_choose_second_user_avatar_premium_badge = R.id.fragment_sso_multi_user_choose_second_user_avatar_premium_badge;
        public static final int fragment_sso_multi_user_choose_second_user_container = R.id.fragment_sso_multi_user_choose_second_user_container;
        public static final int fragment_sso_multi_user_choose_second_user_login_type = R.id.fragment_sso_multi_user_choose_second_user_login_type;
        public static final int fragment_sso_multi_user_choose_second_user_name = R.id.fragment_sso_multi_user_choose_second_user_name;
        /**
         * The fragment_webview ids cover error, loading, progress and pull to refresh views by
         * name, eight entries in all.
         */
        public static final int fragment_webview_error = R.id.fragment_webview_error;
        public static final int fragment_webview_error_action = R.id.fragment_webview_error_action;
        public static final int fragment_webview_loading_description = R.id.fragment_webview_loading_description;
        public static final int fragment_webview_progress_container = R.id.fragment_webview_progress_container;
        /**
         * progress_no_value and progress_value are two separate ids, distinct from the generic
         * progress id later in this class.
         */
        public static final int fragment_webview_progress_no_value = R.id.fragment_webview_progress_no_value;
        public static final int fragment_webview_progress_value = R.id.fragment_webview_progress_value;
        public static final int fragment_webview_pull_to_refresh = R.id.fragment_webview_pull_to_refresh;
        public static final int fragment_webview_webview = R.id.fragment_webview_webview;
        /**
         * fragment_welcome and fragment_welcome_start each have their own title and description
         * ids; the start screen adds a swipe hint id.
         */
        public static final int fragment_welcome_description = R.id.fragment_welcome_description;
        public static final int fragment_welcome_image = R.id.fragment_welcome_image;
        public static final int fragment_welcome_start_description = R.id.fragment_welcome_start_description;
        public static final int fragment_welcome_start_swipe_hint = R.id.fragment_welcome_start_swipe_hint;
        public static final int fragment_welcome_start_title = R.id.fragment_welcome_start_title;
        public static final int fragment_welcome_title = R.id.fragment_welcome_title;
        public static final int indicator = R.id.indicator;
        /**
         * The six list_item_drawer ids, container to title, are lookup keys inside a row; a view
         * holder that caches them must find them in the row it inflated.
         */
        public static final int list_item_drawer_container = R.id.list_item_drawer_container;
        public static final int list_item_drawer_count_text = R.id.list_item_drawer_count_text;
        public static final int list_item_drawer_go_pro = R.id.list_item_drawer_go_pro;
        public static final int list_item_drawer_icon = R.id.list_item_drawer_icon;
        public static final int list_item_drawer_new_badge = R.id.list_item_drawer_new_badge;
        public static final int list_item_drawer_title = R.id.list_item_drawer_title;
        public static final int list_item_external_playlist_image = R.id.list_item_external_playlist_image;
        public static final int list_item_external_playlist_name = R.id.list_item_external_playlist_name;
        public static final int list_item_gold_benefit_icon = R.id.list_item_gold_benefit_icon;
        public static final int list_item_gold_benefit_info = R.id.list_item_gold_benefit_info;
        public static final int list_item_gold_benefit_title = R.id.list_item_gold_benefit_title;
        /**
         * list_item_gold_section has separate install and launch button ids.
         */
        public static final int list_item_gold_section_app_icon = R.id.list_item_gold_section_app_icon;
        public static final int list_item_gold_section_app_name = R.id.list_item_gold_section_app_name;
        public static final int list_item_gold_section_btn_install_app = R.id.list_item_gold_section_btn_install_app;
        public static final int list_item_gold_section_btn_launch_app = R.id.list_item_gold_section_btn_launch_app;
        public static final int list_item_gold_section_divider = R.id.list_item_gold_section_divider;
        public static final int list_item_search_icon = R.id.list_item_search_icon;
        public static final int list_item_search_line1 = R.id.list_item_search_line1;
        public static final int list_item_search_line2 = R.id.list_item_search_line2;
        /**
         * menu_base_progress, menu_gender_male, menu_registration_join, menu_registration_save and
         * menu_save are R.id values; MenuIds holds the R.menu entries, and menu_save exists in
         * both classes with different types.
         */
        public static final int menu_base_progress = R.id.menu_base_progress;
        public static final int menu_gender_male = R.id.menu_gender_male;
        public static final int menu_registration_join = R.id.menu_registration_join;
        public static final int menu_registration_save = R.id.menu_registration_save;
        public static final int menu_save = R.id.menu_save;
        /**
         * notification_button1, notification_button2, notification_icon, notification_text and
         * notification_title are ids, so with a RemoteViews they are the targets of calls such as
         * setTextViewText.
         */
        public static final int notification_button1 = R.id.notification_button1;
        public static final int notification_button2 = R.id.notification_button2;
        public static final int notification_icon = R.id.notification_icon;
        public static final int notification_text = R.id.notification_text;
        public static final int notification_title = R.id.notification_title;
        /**
         * pager_login and pager_tour are separate ids.
         */
        public static final int pager_login = R.id.pager_login;
        public static final int pager_tour = R.id.pager_tour;
        public static final int popup_dradatro_item_icon = R.id.popup_dradatro_item_icon;
        public static final int popup_dradatro_item_title = R.id.popup_dradatro_item_title;
        public static final int popup_dradatro_list = R.id.popup_dradatro_list;
        public static final int popup_dradatro_root = R.id.popup_dradatro_root;
        public static final int progress = R.id.progress;
        public static final int progress_smart_lock = R.id.progress_smart_lock;
        public static final int root = R.id.root;
        /**
         * show_plain_pw_button is a different id from fragment_registration_show_password.
         */
        public static final int show_plain_pw_button = R.id.show_plain_pw_button;
        /**
         * Distinct from DrawableRes.splash even though both are named splash: this one is R.id,
         * the other R.drawable.
         */
        public static final int splash = R.id.splash;
        /**
         * setEmptyView takes a View, so this id must first go through findViewById.
         */
        public static final int txtEmptyList = R.id.txtEmptyList;
        /**
         * The view_avatar ids, eight in all, are separate entries; none of these names appears
         * elsewhere in this class.
         */
        public static final int view_avatar_avatar = R.id.view_avatar_avatar;
        public static final int view_avatar_content = R.id.view_avatar_content;
        public static final int view_avatar_first_name = R.id.view_avatar_first_name;
        public static final int view_avatar_friend_requests = R.id.view_avatar_friend_requests;
        public static final int view_avatar_gold_star = R.id.view_avatar_gold_star;
        public static final int view_avatar_image = R.id.view_avatar_image;
        public static final int view_avatar_stats = R.id.view_avatar_stats;
        public static final int view_avatar_stats_root = R.id.view_avatar_stats_root;
        /**
         * view_bubble_description and view_bubble_title are ids, while LayoutIds has
         * view_bubble_annotation and view_bubble_bullseye layouts; this class does not say which
         * layout holds them.
         */
        public static final int view_bubble_description = R.id.view_bubble_description;
        public static final int view_bubble_title = R.id.view_bubble_title;
        public static final int view_card_grid_item_image = R.id.view_card_grid_item_image;
        public static final int view_card_grid_item_text = R.id.view_card_grid_item_text;
        /**
         * Same name as LayoutIds.view_gold_overview_header, but an R.id value, so it names a view
         * rather than a layout.
         */
        public static final int view_gold_overview_header = R.id.view_gold_overview_header;
        public static final int view_gold_overview_header_container = R.id.view_gold_overview_header_container;
        public static final int view_gold_overview_header_icon = R.id.view_gold_overview_header_icon;
        public static final int view_gold_overview_header_sub_title_1 = R.id.view_gold_overview_header_sub_title_1;
        public static final int view_gold_overview_header_sub_title_2 = R.id.view_gold_overview_header_sub_title_2;
        public static final int view_gold_overview_header_title = R.id.view_gold_overview_header_title;
        public static final int view_gold_overview_header_title_container = R.id.view_gold_overview_header_title_container;
        /**
         * view_pro_features_unlocked_icon_top sorts among the view_ entries instead of beside the
         * activity_pro_features_unlocked ids.
         */
        public static final int view_pro_features_unlocked_icon_top = R.id.view_pro_features_unlocked_icon_top;
    }

    /**
     * String resource identifiers, for getString and setText.
     */
    public static final class string {
        /**
         * The lowercase class string repeats three entries of Strings with the same values; the
         * name string does not clash with java.lang.String because Java names are case-sensitive.
         */
        public static final int flavor_google_analytics_app_name = R.string.flavor_google_analytics_app_name;
        /**
         * Equal to the Strings field of the same name.
         */
        public static final int flavor_google_analytics_id_live = R.string.flavor_google_analytics_id_live;
        /**
         * Equal to the Strings field of the same name.
         */
        public static final int flavor_google_analytics_id_staging = R.string.flavor_google_analytics_id_staging;
    }
}
