package com.evrovan.novel.paysdk;

public final class R {

    public static final class anim {
        public static final int activity_out_to_right = 2130968591;
        public static final int activity_scale2 = 2130968592;
        public static final int in_from_bottom = 2130968627;
        public static final int out_from_bottom = 2130968635;
    }

    public static final class color {
        public static final int transparent = 2131494149;
    }

    public static final class drawable {
        public static final int activity_bg = 2130837590;
        public static final int barcolor = 2130837670;
        public static final int close = 2130837902;
        public static final int close_web = 2130837910;
        public static final int june_july_back = 2130838693;
        public static final int no_wifi = 2130838803;
        public static final int progressbar_img_style = 2130839143;
        public static final int progressdialog_bg = 2130839144;
        public static final int progressdialog_img = 2130839145;
        public static final int shape_corners_bg = 2130839503;
    }

    public static final class id {
        public static final int back_img = 2131691042;
        public static final int blank_img = 2131691045;
        public static final int blank_layout = 2131691024;
        public static final int book_author_tx = 2131691043;
        public static final int buy_blank = 2131691018;
        public static final int buy_close = 2131691021;
        public static final int buy_info = 2131691019;
        public static final int buy_webview = 2131691023;
        public static final int buytitle = 2131691020;
        public static final int close_web = 2131691025;
        public static final int devider = 2131691022;
        public static final int imageView3 = 2131692274;
        public static final int layout_view = 2131691044;
        public static final int loading = 2131692272;
        public static final int loadingView = 2131691029;
        public static final int new_book_recommend_blank = 2131692271;
        public static final int night_bg = 2131691030;
        public static final int progress = 2131691026;
        public static final int retry_btn = 2131691028;
        public static final int topBar = 2131691041;
        public static final int waiting_dialog_message = 2131692273;
        public static final int web_status_tips = 2131691027;
        public static final int webview = 2131689758;
    }

    public static final class layout {
        public static final int common_dialog_webview = 2130903362;
        public static final int common_webview = 2130903373;
        public static final int loading_view = 2130903808;
    }

    public static final class string {
        public static final int app_name = 2131230947;
        public static final int buy_failed = 2131230990;
        public static final int create_order_fail = 2131231114;
        public static final int deal_failed = 2131231124;
        public static final int err_send_failed = 2131231216;
        public static final int err_user_cancel = 2131231217;
        public static final int err_verify_failed = 2131231218;
        public static final int get_not_buy_chapters_failed = 2131231277;
        public static final int load_html_failed = 2131231324;
        public static final int lost_user_msg = 2131231355;
        public static final int pay_error = 2131231475;
        public static final int sms_no_service = 2131231662;
        public static final int string_http_no_net = 2131231730;
        public static final int weixin_uninstall = 2131231876;
    }

    public static final class style {
        public static final int main_bar = 2131427873;
        public static final int main_bar_title = 2131427874;
    }
}
