package com.evrovan.base;

public final class R {

    public static final class styleable {
        public static final int[] FontFamily = new int[]{2130772342, 2130772343, 2130772344, 2130772345, 2130772346, 2130772347};
        public static final int[] FontFamilyFont = new int[]{2130772348, 2130772349, 2130772350};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamilyFont_font = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamilyFont_fontStyle = 0;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
    }

    public static final class style {
        public static final int Widget_Compat_NotificationActionContainer = 2131427485;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131427480;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131427482;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131427477;
        public static final int TextAppearance_Compat_Notification_Title = 2131427481;
        public static final int TextAppearance_Compat_Notification_Info = 2131427476;
        public static final int TextAppearance_Compat_Notification = 2131427475;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131427692;
        public static final int Widget_Compat_NotificationActionText = 2131427486;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131427691;
        public static final int TextAppearance_Compat_Notification_Time = 2131427479;
        public static final int TextAppearance_Compat_Notification_Media = 2131427478;
    }

    public static final class string {
        public static final int no_network_alert = 2131231414;
        public static final int status_bar_notification_info_overflow = 2131230740;
    }

    public static final class layout {
        public static final int notification_action = 2130903826;
        public static final int notification_action_tombstone = 2130903827;
        public static final int notification_media_action = 2130903828;
        public static final int notification_media_cancel_action = 2130903829;
        public static final int notification_template_big_media = 2130903830;
        public static final int notification_template_big_media_narrow = 2130903832;
        public static final int notification_template_big_media_narrow_custom = 2130903833;
        public static final int notification_template_custom_big = 2130903834;
        public static final int notification_template_icon_group = 2130903835;
        public static final int notification_template_lines_media = 2130903836;
        public static final int notification_template_media_custom = 2130903838;
        public static final int notification_template_big_media_custom = 2130903831;
        public static final int notification_template_media = 2130903837;
        public static final int notification_template_part_chronometer = 2130903839;
        public static final int notification_template_part_time = 2130903840;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361802;
        public static final int status_bar_notification_info_maxnum = 2131361806;
    }

    public static final class id {
        public static final int action0 = 2131692318;
        public static final int italic = 2131689645;
        public static final int chronometer = 2131692326;
        public static final int action_text = 2131692317;
        public static final int text2 = 2131689520;
        public static final int end_padder = 2131692332;
        public static final int time = 2131692325;
        public static final int async = 2131689642;
        public static final int notification_main_column = 2131692323;
        public static final int notification_main_column_container = 2131692322;
        public static final int icon_group = 2131692331;
        public static final int forever = 2131689644;
        public static final int action_image = 2131692316;
        public static final int notification_background = 2131692328;
        public static final int action_divider = 2131692321;
        public static final int right_icon = 2131692329;
        public static final int normal = 2131689599;
        public static final int text = 2131689519;
        public static final int status_bar_latest_event_content = 2131691446;
        public static final int title = 2131689524;
        public static final int info = 2131692327;
        public static final int right_side = 2131692324;
        public static final int line3 = 2131689494;
        public static final int cancel_action = 2131692319;
        public static final int blocking = 2131689643;
        public static final int icon = 2131689714;
        public static final int action_container = 2131692315;
        public static final int line1 = 2131689493;
        public static final int actions = 2131692330;
        public static final int media_actions = 2131692320;
    }

    public static final class drawable {
        public static final int notification_bg_low_pressed = 2130838830;
        public static final int notification_action_background = 2130838826;
        public static final int notification_icon_background = 2130838834;
        public static final int notification_bg_normal_pressed = 2130838832;
        public static final int notification_template_icon_low_bg = 2130840091;
        public static final int notification_tile_bg = 2130838839;
        public static final int notification_bg_normal = 2130838831;
        public static final int notification_bg_low = 2130838828;
        public static final int notification_bg_low_normal = 2130838829;
        public static final int notify_panel_notification_icon_bg = 2130838841;
        public static final int notification_template_icon_bg = 2130840090;
        public static final int notification_bg = 2130838827;
    }

    public static final class dimen {
        public static final int notification_small_icon_size_as_large = 2131296957;
        public static final int notification_action_text_size = 2131296951;
        public static final int notification_large_icon_width = 2131296954;
        public static final int notification_big_circle_margin = 2131296952;
        public static final int notification_main_column_padding_top = 2131296515;
        public static final int notification_content_margin_start = 2131296514;
        public static final int notification_right_icon_size = 2131296955;
        public static final int notification_small_icon_background_padding = 2131296956;
        public static final int notification_large_icon_height = 2131296953;
        public static final int compat_control_corner_material = 2131296684;
        public static final int notification_media_narrow_margin = 2131296516;
        public static final int notification_subtext_size = 2131296958;
        public static final int notification_top_pad_large_text = 2131296960;
        public static final int compat_button_inset_vertical_material = 2131296681;
        public static final int notification_top_pad = 2131296959;
        public static final int notification_action_icon_size = 2131296950;
        public static final int compat_button_inset_horizontal_material = 2131296680;
        public static final int compat_button_padding_vertical_material = 2131296683;
        public static final int notification_right_side_padding_top = 2131296512;
        public static final int compat_button_padding_horizontal_material = 2131296682;
    }

    public static final class color {
        public static final int notification_material_background_media_default_color = 2131493966;
        public static final int ripple_material_light = 2131494014;
        public static final int primary_text_default_material_dark = 2131493994;
        public static final int secondary_text_default_material_light = 2131494018;
        public static final int notification_icon_bg_color = 2131493965;
        public static final int secondary_text_default_material_dark = 2131494017;
        public static final int notification_action_color_filter = 2131493659;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131558400;
    }

    public static final class attr {
        public static final int fontProviderQuery = 2130772344;
        public static final int fontStyle = 2130772348;
        public static final int fontProviderFetchTimeout = 2130772347;
        public static final int font = 2130772349;
        public static final int fontWeight = 2130772350;
        public static final int fontProviderFetchStrategy = 2130772346;
        public static final int fontProviderAuthority = 2130772342;
        public static final int fontProviderPackage = 2130772343;
        public static final int fontProviderCerts = 2130772345;
    }
}
