/*
 * Declares string resource ids as int constants in the nested StringIds class. Code here reads
 * only flavor_contentprovider_photo. PhotoContentProvider uses its string as the authority of its
 * content URI, and PhotoIntents.checkAuthority tests it before starting the picker.
 */
package com.dradatro.android.photopicker;

// String resource ids of the photo picker module.
public final class PhotoResources {

    public final static class StringIds {

        /**
         * Constant expressions, so the compiler copies these values into every class that reads
         * them. They must equal the ids in the app's resources, or getString returns another
         * string or throws Resources.NotFoundException.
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
        public static final int search_menu_title = 2131756930;
        public static final int status_bar_notification_info_overflow = 2131757356;

        /**
         * A blank final set in the static block is not a constant expression. Readers load it from
         * this class at run time instead of holding a copied value, so a change here reaches them
         * without recompiling.
         */
        public static final int flavor_contentprovider_photo;

        static {
            // The string behind this id must not contain "OverrideMe", or startPicker throws.
            flavor_contentprovider_photo = 2131755830;
        }
    }

}
