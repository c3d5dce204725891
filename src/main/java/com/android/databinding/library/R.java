package com.android.databinding.library;

public final class R {
    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 0x7f0a0016;
    }

    public static final class layout {
        public static final int notification_action = 0x7f0b0184;
        public static final int notification_action_tombstone = 0x7f0b0185;
        public static final int notification_template_custom_big = 0x7f0b018c;
        public static final int notification_template_icon_group = 0x7f0b018d;
        public static final int notification_template_part_chronometer = 0x7f0b0191;
        public static final int notification_template_part_time = 0x7f0b0192;
    }

    public static final class id {
        public static final int action_container = 0x7f090010;
        public static final int action_divider = 0x7f090012;
        public static final int action_image = 0x7f090014;
        public static final int action_text = 0x7f09001e;
        public static final int actions = 0x7f090023;
        public static final int chronometer = 0x7f09015e;
        public static final int dataBinding = 0x7f090176;
        public static final int icon = 0x7f090611;
        public static final int icon_group = 0x7f090613;
        public static final int info = 0x7f09062a;
        public static final int line1 = 0x7f090646;
        public static final int line3 = 0x7f090647;
        public static final int normal = 0x7f090774;
        public static final int notification_background = 0x7f090775;
        public static final int notification_main_column = 0x7f090779;
        public static final int notification_main_column_container = 0x7f09077a;
        public static final int right_icon = 0x7f0907e0;
        public static final int right_side = 0x7f0907e1;
        public static final int text = 0x7f0908e0;
        public static final int text2 = 0x7f0908e1;
        public static final int time = 0x7f0908f5;
        public static final int title = 0x7f0908f7;
    }

    public static final class drawable {
        public static final int notification_action_background = 0x7f08037b;
        public static final int notification_bg = 0x7f08037c;
        public static final int notification_bg_low = 0x7f08037d;
        public static final int notification_bg_low_normal = 0x7f08037e;
        public static final int notification_bg_low_pressed = 0x7f08037f;
        public static final int notification_bg_normal = 0x7f080380;
        public static final int notification_bg_normal_pressed = 0x7f080381;
        public static final int notification_icon_background = 0x7f080382;
        public static final int notification_template_icon_bg = 0x7f080383;
        public static final int notification_template_icon_low_bg = 0x7f080384;
        public static final int notification_tile_bg = 0x7f080385;
        public static final int notify_panel_notification_icon_bg = 0x7f080386;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 0x7f10092c;
    }

    public static final class dimen {
        public static final int notification_action_icon_size = 0x7f070159;
        public static final int notification_action_text_size = 0x7f07015a;
        public static final int notification_big_circle_margin = 0x7f07015b;
        public static final int notification_content_margin_start = 0x7f07015c;
        public static final int notification_large_icon_height = 0x7f07015d;
        public static final int notification_large_icon_width = 0x7f07015e;
        public static final int notification_main_column_padding_top = 0x7f07015f;
        public static final int notification_media_narrow_margin = 0x7f070160;
        public static final int notification_right_icon_size = 0x7f070161;
        public static final int notification_right_side_padding_top = 0x7f070162;
        public static final int notification_small_icon_background_padding = 0x7f070163;
        public static final int notification_small_icon_size_as_large = 0x7f070164;
        public static final int notification_subtext_size = 0x7f070165;
        public static final int notification_top_pad = 0x7f070166;
        public static final int notification_top_pad_large_text = 0x7f070167;
    }

    public static final class color {
        public static final int notification_action_color_filter = 0x7f060150;
        public static final int notification_icon_bg_color = 0x7f060151;
        public static final int ripple_material_light = 0x7f060174;
        public static final int secondary_text_default_material_light = 0x7f06017d;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f050000;
    }
}
