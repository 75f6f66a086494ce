package com.evvetec.android.mvp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int font = 2130903537;
        public static final int fontProviderAuthority = 2130903539;
        public static final int fontProviderCerts = 2130903540;
        public static final int fontProviderFetchStrategy = 2130903541;
        public static final int fontProviderFetchTimeout = 2130903542;
        public static final int fontProviderPackage = 2130903543;
        public static final int fontProviderQuery = 2130903544;
        public static final int fontStyle = 2130903546;
        public static final int fontWeight = 2130903548;
    }

    public static final class bool {
        private bool() {}

        public static final int abc_action_bar_embed_tabs = 2130968576;
    }

    public static final class color {
        private color() {}

        public static final int notification_action_color_filter = 2131034899;
        public static final int notification_icon_bg_color = 2131034900;
        public static final int ripple_material_light = 2131034924;
        public static final int secondary_text_default_material_light = 2131034928;
    }

    public static final class dimen {
        private dimen() {}

        public static final int compat_button_inset_horizontal_material = 2131099739;
        public static final int compat_button_inset_vertical_material = 2131099740;
        public static final int compat_button_padding_horizontal_material = 2131099741;
        public static final int compat_button_padding_vertical_material = 2131099742;
        public static final int compat_control_corner_material = 2131099743;
        public static final int notification_action_icon_size = 2131100450;
        public static final int notification_action_text_size = 2131100451;
        public static final int notification_big_circle_margin = 2131100452;
        public static final int notification_content_margin_start = 2131100453;
        public static final int notification_large_icon_height = 2131100454;
        public static final int notification_large_icon_width = 2131100455;
        public static final int notification_main_column_padding_top = 2131100456;
        public static final int notification_media_narrow_margin = 2131100457;
        public static final int notification_right_icon_size = 2131100458;
        public static final int notification_right_side_padding_top = 2131100459;
        public static final int notification_small_icon_background_padding = 2131100460;
        public static final int notification_small_icon_size_as_large = 2131100461;
        public static final int notification_subtext_size = 2131100462;
        public static final int notification_top_pad = 2131100463;
        public static final int notification_top_pad_large_text = 2131100464;
    }

    public static final class drawable {
        private drawable() {}

        public static final int notification_action_background = 2131165478;
        public static final int notification_bg = 2131165479;
        public static final int notification_bg_low = 2131165480;
        public static final int notification_bg_low_normal = 2131165481;
        public static final int notification_bg_low_pressed = 2131165482;
        public static final int notification_bg_normal = 2131165483;
        public static final int notification_bg_normal_pressed = 2131165484;
        public static final int notification_icon_background = 2131165485;
        public static final int notification_template_icon_bg = 2131165486;
        public static final int notification_template_icon_low_bg = 2131165487;
        public static final int notification_tile_bg = 2131165488;
        public static final int notify_panel_notification_icon_bg = 2131165489;
    }

    public static final class id {
        private id() {}

        public static final int action_container = 2131296316;
        public static final int action_divider = 2131296318;
        public static final int action_image = 2131296319;
        public static final int action_text = 2131296325;
        public static final int actions = 2131296326;
        public static final int async = 2131296345;
        public static final int blocking = 2131296356;
        public static final int chronometer = 2131296389;
        public static final int forever = 2131296501;
        public static final int icon = 2131296524;
        public static final int icon_group = 2131296529;
        public static final int info = 2131296538;
        public static final int italic = 2131296542;
        public static final int line1 = 2131296566;
        public static final int line3 = 2131296567;
        public static final int normal = 2131296673;
        public static final int notification_background = 2131296677;
        public static final int notification_main_column = 2131296678;
        public static final int notification_main_column_container = 2131296679;
        public static final int right_icon = 2131296730;
        public static final int right_side = 2131296731;
        public static final int text = 2131296851;
        public static final int text2 = 2131296852;
        public static final int time = 2131296873;
        public static final int title = 2131296874;
    }

    public static final class integer {
        private integer() {}

        public static final int status_bar_notification_info_maxnum = 2131361860;
    }

    public static final class layout {
        private layout() {}

        public static final int notification_action = 2131493025;
        public static final int notification_action_tombstone = 2131493026;
        public static final int notification_template_custom_big = 2131493033;
        public static final int notification_template_icon_group = 2131493034;
        public static final int notification_template_part_chronometer = 2131493038;
        public static final int notification_template_part_time = 2131493039;
    }

    public static final class string {
        private string() {}

        public static final int status_bar_notification_info_overflow = 2131820968;
    }

    public static final class style {
        private style() {}

        public static final int TextAppearance_Compat_Notification = 2131886564;
        public static final int TextAppearance_Compat_Notification_Info = 2131886565;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131886567;
        public static final int TextAppearance_Compat_Notification_Time = 2131886570;
        public static final int TextAppearance_Compat_Notification_Title = 2131886572;
        public static final int Widget_Compat_NotificationActionContainer = 2131886933;
        public static final int Widget_Compat_NotificationActionText = 2131886934;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] FontFamily = {2130903539, 2130903540, 2130903541, 2130903542, 2130903543, 2130903544, 2130903545};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamily_fontProviderSystemFontFamily = 6;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903537, 2130903546, 2130903547, 2130903548, 2130904249};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
    }
}
