/*
 * Central table of Android resource ids for the equipment screens, so their code refers to
 * EquipmentResources.Id, .Layout and the other nested classes instead of R directly. Each field
 * copies the matching R field, so renaming or removing a resource makes the field here fail to
 * compile until it is changed too. Some ids appear in two nested classes with equal values, so
 * either name can be used.
 */
package com.dradatro.android.equipment;

import com.dradatro.android.mountainbike.pro.R;

/**
 * Resource identifiers of the equipment screens (search, adding, milestones), grouped by resource
 * kind in nested classes. Every field reads the app's R, so the values stay compile-time constants.
 */
public final class EquipmentResources {

    /**
     * Dimension resource identifiers, for calls such as getDimensionPixelSize.
     */
    public static final class Dimen {
        /**
         * The keyline sizes themselves come from the dimension resources, not from this class.
         */
        public static final int material_keyline1 = R.dimen.material_keyline1;
        public static final int material_keyline2 = R.dimen.material_keyline2;
    }

    /**
     * String resource identifiers, for getString and setText.
     */
    public static final class EquipmentStrings {
        /**
         * Same value as String.equipment_retired_shoes below, since both read
         * R.string.equipment_retired_shoes; either gives the same text.
         */
        public static final int equipment_retired_shoes = R.string.equipment_retired_shoes;
    }

    /**
     * View and menu item identifiers, for findViewById and menu callbacks.
     */
    public static final class Id {
        /**
         * Ids are grouped by the layout their name prefix points to: the search activity, the
         * activity selector, the done and fields steps of adding, the search fragment, the
         * milestone fragment and the list items.
         */
        public static final int activity_search_equipment_content = R.id.activity_search_equipment_content;
        /**
         * The eight activity selector ids cover the add-distance view, two texts, the list and
         * scroll containers, the progress bar and the total distance text and its container.
         */
        public static final int fragment_add_equipment_activities_selector_add_distance = R.id.fragment_add_equipment_activities_selector_add_distance;
        public static final int fragment_add_equipment_activities_selector_bottom_text = R.id.fragment_add_equipment_activities_selector_bottom_text;
        public static final int fragment_add_equipment_activities_selector_list_container = R.id.fragment_add_equipment_activities_selector_list_container;
        public static final int fragment_add_equipment_activities_selector_progress_bar = R.id.fragment_add_equipment_activities_selector_progress_bar;
        public static final int fragment_add_equipment_activities_selector_scroll_view = R.id.fragment_add_equipment_activities_selector_scroll_view;
        public static final int fragment_add_equipment_activities_selector_text = R.id.fragment_add_equipment_activities_selector_text;
        public static final int fragment_add_equipment_activities_selector_text_total_distance = R.id.fragment_add_equipment_activities_selector_text_total_distance;
        public static final int fragment_add_equipment_activities_selector_total_distance_container = R.id.fragment_add_equipment_activities_selector_total_distance_container;
        public static final int fragment_add_equipment_done_title = R.id.fragment_add_equipment_done_title;
        /**
         * The add-fields ids include one edit text for each shoe attribute typed in: brand,
         * colour, model, nickname and size.
         */
        public static final int fragment_add_equipment_fields_add_picture_container = R.id.fragment_add_equipment_fields_add_picture_container;
        public static final int fragment_add_equipment_fields_container_model = R.id.fragment_add_equipment_fields_container_model;
        public static final int fragment_add_equipment_fields_edittext_brand = R.id.fragment_add_equipment_fields_edittext_brand;
        public static final int fragment_add_equipment_fields_edittext_color = R.id.fragment_add_equipment_fields_edittext_color;
        public static final int fragment_add_equipment_fields_edittext_model = R.id.fragment_add_equipment_fields_edittext_model;
        public static final int fragment_add_equipment_fields_edittext_nickname = R.id.fragment_add_equipment_fields_edittext_nickname;
        public static final int fragment_add_equipment_fields_edittext_size = R.id.fragment_add_equipment_fields_edittext_size;
        public static final int fragment_add_equipment_fields_scroll_view = R.id.fragment_add_equipment_fields_scroll_view;
        public static final int fragment_equipment_search_content = R.id.fragment_equipment_search_content;
        public static final int fragment_equipment_search_equipment_error = R.id.fragment_equipment_search_equipment_error;
        public static final int fragment_equipment_search_equipment_list = R.id.fragment_equipment_search_equipment_list;
        public static final int fragment_equipment_search_search_field = R.id.fragment_equipment_search_search_field;
        public static final int fragment_equipment_search_selected_vendor_container = R.id.fragment_equipment_search_selected_vendor_container;
        public static final int fragment_equipment_search_selected_vendor_text = R.id.fragment_equipment_search_selected_vendor_text;
        public static final int fragment_equipment_search_toolbar = R.id.fragment_equipment_search_toolbar;
        public static final int fragment_equipment_search_toolbar_scroll_container = R.id.fragment_equipment_search_toolbar_scroll_container;
        /**
         * Milestone ids: an image, two buttons and the mileage text.
         */
        public static final int fragment_milestone_reached_image = R.id.fragment_milestone_reached_image;
        public static final int fragment_milestone_reached_postpone_button = R.id.fragment_milestone_reached_postpone_button;
        public static final int fragment_milestone_reached_show_button = R.id.fragment_milestone_reached_show_button;
        public static final int fragment_milestone_reached_text_mileage = R.id.fragment_milestone_reached_text_mileage;
        /**
         * Row ids used by the equipment and vendor search lists.
         */
        public static final int list_item_equipment_search_image = R.id.list_item_equipment_search_image;
        public static final int list_item_equipment_search_text = R.id.list_item_equipment_search_text;
        public static final int list_item_vendor_search_text = R.id.list_item_vendor_search_text;
    }

    /**
     * Layout resource identifiers, for inflating views and setting content views.
     */
    public static final class Layout {
        /**
         * Layouts of the search and milestone screens, including the default and other variants of
         * the equipment list row.
         */
        public static final int activity_search_equipment = R.layout.activity_search_equipment;
        public static final int fragment_equipment_search = R.layout.fragment_equipment_search;
        public static final int fragment_equipment_search_equipment = R.layout.fragment_equipment_search_equipment;
        public static final int fragment_milestone_reached = R.layout.fragment_milestone_reached;
        public static final int list_item_equipment_search_default = R.layout.list_item_equipment_search_default;
        public static final int list_item_equipment_search_other = R.layout.list_item_equipment_search_other;
        public static final int list_item_vendor_search = R.layout.list_item_vendor_search;
    }

    /**
     * Layout resource identifiers, for inflating views and setting content views.
     */
    public static final class Layout2 {
        /**
         * Equal to Layout.activity_search_equipment, because both read
         * R.layout.activity_search_equipment.
         */
        public static final int activity_search_equipment = R.layout.activity_search_equipment;
        /**
         * The other three layouts are the steps of adding equipment: activity selector, done and
         * fields.
         */
        public static final int fragment_add_equipment_activities_selector = R.layout.fragment_add_equipment_activities_selector;
        public static final int fragment_add_equipment_done = R.layout.fragment_add_equipment_done;
        public static final int fragment_add_equipment_fields = R.layout.fragment_add_equipment_fields;
    }

    /**
     * String resource identifiers, for getString and setText.
     */
    public static final class String {
        /**
         * Because this nested class is named String, any unqualified String written inside
         * EquipmentResources refers to it rather than java.lang.String; text there needs
         * java.lang.String written out.
         */
        public static final int equipment_adding_done_title = R.string.equipment_adding_done_title;
        /**
         * Error texts for a missing colour and a missing size.
         */
        public static final int equipment_fields_error_no_color = R.string.equipment_fields_error_no_color;
        public static final int equipment_fields_error_no_size = R.string.equipment_fields_error_no_size;
        public static final int equipment_no_activities_selectable_hint = R.string.equipment_no_activities_selectable_hint;
        public static final int equipment_other = R.string.equipment_other;
        public static final int equipment_other_shoe = R.string.equipment_other_shoe;
        public static final int equipment_retired_shoes = R.string.equipment_retired_shoes;
        public static final int equipment_search_equipment_hint = R.string.equipment_search_equipment_hint;
        public static final int equipment_search_error = R.string.equipment_search_error;
        public static final int equipment_search_vendor_hint = R.string.equipment_search_vendor_hint;
        public static final int equipment_session_distance_total_text = R.string.equipment_session_distance_total_text;
        public static final int equipment_shoe_in_use_since = R.string.equipment_shoe_in_use_since;
        public static final int equipment_today = R.string.equipment_today;
    }
}
