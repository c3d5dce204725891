/*
 * Groups fixed integer view identifier constants in the nested ViewIds class so other code can
 * refer to them by name rather than by literal value.
 */
package com.dradatro.android.ids;

public final class ResourceIds {

	public static final class ViewIds {
		public static final int icon_only = 2131297812;
		public static final int wide = 2131298687;
		public static final int standard = 2131298505;
		public static final int ad_space = 2131296518;
		public static final int none = 2131298163;
		public static final int light = 2131297861;
		public static final int auto = 2131296540;
		public static final int dark = 2131296629;
		public static final int adjust_width = 2131296531;
		public static final int adjust_height = 2131296530;
		public static final int ad_dradatro_pro = 2131296517;

	}
}
