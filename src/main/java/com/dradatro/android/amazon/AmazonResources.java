/*
 * Holds integer resource identifiers as named constants in one nested holder class, so callers can
 * refer to a resource by name instead of by number. Every field but one is set by a literal and is
 * therefore a compile-time constant. The exception is declared without a value and assigned in a
 * static initializer, so it behaves differently when read and when used in switch statements.
 */
package com.dradatro.android.amazon;

/**
 * Final with no members besides the nested holder, so it serves only as a namespace; subclassing
 * is blocked and nothing in the shown code creates an instance.
 */
public final class AmazonResources {

	/**
	 * Fields are read directly, as in AmazonResources.ResourceIds.abc_tint_default; the class
	 * holds no instance state, and its only logic is the static block at the end.
	 */
	public static final class ResourceIds {
		/**
		 * A literal-valued static final int is a compile-time constant, so javac copies its value
		 * into every class that reads it; after changing a value here, those classes must be
		 * recompiled too or they keep using the old number.
		 */
		public static final int abc_background_cache_hint_selector_material_dark=0x7f060000;
		public static final int abc_background_cache_hint_selector_material_light=0x7f060001;
		public static final int abc_btn_colored_borderless_text_material=0x7f060002;
		public static final int abc_btn_colored_text_material=0x7f060003;
		public static final int abc_color_highlight_material=0x7f060004;

		public static final int abc_hint_foreground_material_dark=0x7f060005;
		public static final int abc_hint_foreground_material_light=0x7f060006;
		public static final int abc_input_method_navigation_guard=0x7f060007;
		public static final int abc_primary_text_disable_only_material_dark=0x7f060008;
		public static final int abc_primary_text_disable_only_material_light=0x7f060009;
		public static final int abc_primary_text_material_dark=0x7f06000a;
		public static final int abc_primary_text_material_light=0x7f06000b;
		public static final int abc_search_url_text=0x7f06000c;
		public static final int abc_search_url_text_normal=0x7f06000d;
		public static final int abc_search_url_text_pressed=0x7f06000e;
		public static final int abc_search_url_text_selected=0x7f06000f;
		public static final int abc_secondary_text_material_dark=0x7f060010;
		public static final int abc_secondary_text_material_light=0x7f060011;
		public static final int abc_tint_btn_checkable=0x7f060012;
		public static final int abc_tint_default=0x7f060013;
		public static final int abc_tint_edittext=0x7f060014;
		public static final int abc_tint_seek_thumb=0x7f060015;
		public static final int abc_tint_spinner=0x7f060016;
		public static final int abc_tint_switch_thumb=0x7f060017;
		public static final int abc_tint_switch_track=0x7f060018;
		/**
		 * Values rise with the alphabetical order of the names but are not contiguous: the
		 * previous entry ends at 0x7f060018 and this one resumes at 0x7f06001c, so no code should
		 * assume neighbouring names differ by one.
		 */
		public static final int accent_material_dark=0x7f06001c;
		public static final int accent_material_light=0x7f06001d;
		/**
		 * Blank final with no value in its declaration, so unlike its neighbours it is not a
		 * compile-time constant: readers load it at run time from ResourceIds, and it cannot be
		 * used as a case label in a switch statement.
		 */
		public static final int amazon_download_notification;
		public static final int background_floating_material_dark=0x7f060028;
		public static final int background_floating_material_light=0x7f060029;
		public static final int background_material_dark=0x7f060031;
		public static final int background_material_light=0x7f060032;
		public static final int bright_foreground_disabled_material_dark=0x7f06004e;
		public static final int bright_foreground_disabled_material_light=0x7f06004f;
		public static final int bright_foreground_inverse_material_dark=0x7f060050;
		public static final int bright_foreground_inverse_material_light=0x7f060051;
		public static final int bright_foreground_material_dark=0x7f060052;
		public static final int bright_foreground_material_light=0x7f060053;
		public static final int button_material_dark=0x7f06005c;
		public static final int button_material_light=0x7f06005d;
		public static final int dim_foreground_disabled_material_dark=0x7f0600a5;
		public static final int dim_foreground_disabled_material_light=0x7f0600a6;
		public static final int dim_foreground_material_dark=0x7f0600a7;
		public static final int dim_foreground_material_light=0x7f0600a8;
		public static final int foreground_material_dark=0x7f0600c1;
		public static final int foreground_material_light=0x7f0600c2;
		public static final int highlighted_text_material_dark=0x7f0600fb;
		public static final int highlighted_text_material_light=0x7f0600fc;
		public static final int material_blue_grey_800=0x7f06013a;
		public static final int material_blue_grey_900=0x7f06013b;
		public static final int material_blue_grey_950=0x7f06013c;
		public static final int material_deep_teal_200=0x7f06013d;
		public static final int material_deep_teal_500=0x7f06013e;
		public static final int material_grey_100=0x7f06013f;
		public static final int material_grey_300=0x7f060140;
		public static final int material_grey_50=0x7f060141;
		public static final int material_grey_600=0x7f060142;
		public static final int material_grey_800=0x7f060143;
		public static final int material_grey_850=0x7f060144;
		public static final int material_grey_900=0x7f060145;
		public static final int notification_action_color_filter=0x7f060150;
		public static final int notification_icon_bg_color=0x7f060151;
		public static final int notification_material_background_media_default_color=0x7f060152;
		public static final int primary_dark_material_dark=0x7f060161;
		public static final int primary_dark_material_light=0x7f060162;
		public static final int primary_material_dark=0x7f060164;
		public static final int primary_material_light=0x7f060165;
		public static final int primary_text_default_material_dark=0x7f060167;
		public static final int primary_text_default_material_light=0x7f060168;
		public static final int primary_text_disabled_material_dark=0x7f060169;
		public static final int primary_text_disabled_material_light=0x7f06016a;
		public static final int ripple_material_dark=0x7f060173;
		public static final int ripple_material_light=0x7f060174;
		public static final int secondary_text_default_material_dark=0x7f06017c;
		public static final int secondary_text_default_material_light=0x7f06017d;
		public static final int secondary_text_disabled_material_dark=0x7f06017e;
		public static final int secondary_text_disabled_material_light=0x7f06017f;
		public static final int switch_thumb_disabled_material_dark=0x7f06019e;
		public static final int switch_thumb_disabled_material_light=0x7f06019f;
		public static final int switch_thumb_material_dark=0x7f0601a0;
		public static final int switch_thumb_material_light=0x7f0601a1;
		public static final int switch_thumb_normal_material_dark=0x7f0601a2;
		public static final int switch_thumb_normal_material_light=0x7f0601a3;

		static {
			// The single assignment the compiler requires for the blank final; its value falls
			// between accent_material_light and background_floating_material_dark, keeping the
			// table in ascending order. Reading the literal-valued fields does not initialize
			// ResourceIds; this block runs the first time the class is initialized, for example
			// when this field is read.
			amazon_download_notification=0x7f060023;
		}
	}
}
