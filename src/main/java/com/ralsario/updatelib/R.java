package com.ralsario.updatelib;

public final class R {

    public static final class layout {
        public static final int updatelib_layout_dialog_common = 2130968949;
        public static final int updatelib_layout_dialog_progress = 2130968950;
    }

    public static final class drawable {
        public static final int updatelib_dialog_bg = 2130838585;
        public static final int updatelib_dialog_button_selector = 2130838586;
        public static final int updatelib_dialog_progressbar_bg = 2130838587;
    }

    public static final class string {
        public static final int app_name = 2131165234;
        public static final int updatelib_dialog_no_network = 2131165450;
        public static final int updatelib_dialog_sdcard_remind_title = 2131165453;
        public static final int updatelib_dialog_sdcard_remind_content = 2131165452;
        public static final int updatelib_dialog_network_unsafe_remind_content = 2131165449;
        public static final int updatelib_dialog_network_remind_title = 2131165448;
        public static final int updatelib_dialog_download_failure = 2131165444;
        public static final int updatelib_app_name = 2131165436;
        public static final int updatelib_dialog_common_title = 2131165443;
        public static final int updatelib_dialog_btn_sure_update = 2131165441;
        public static final int updatelib_dialog_choose_update_remind_content = 2131165442;
        public static final int updatelib_dialog_network_nowifi_remind_content = 2131165447;
        public static final int updatelib_dialog_progress_title_default = 2131165451;
        public static final int updatelib_dialog_btn_sure_normal = 2131165440;
        public static final int updatelib_dialog_btn_sure_know = 2131165439;
        public static final int updatelib_dialog_update_title = 2131165454;
        public static final int updatelib_dialog_btn_cancel_later = 2131165437;
        public static final int updatelib_dialog_btn_cancel_normal = 2131165438;
        public static final int updatelib_dialog_install_apk_alert_content = 2131165446;
        public static final int updatelib_dialog_has_apk_remind_content = 2131165445;
    }

    public static final class color {
        public static final int updatelib_dialog_title_text = 2131558691;
        public static final int updatelib_dialog_progress_text = 2131558689;
        public static final int updatelib_dialog_btn_text = 2131558684;
        public static final int updatelib_dialog_progress_button_bg_pressed = 2131558688;
        public static final int updatelib_dialog_progress_button_bg_normal = 2131558687;
        public static final int updatelib_dialog_btn_sel_bg = 2131558683;
        public static final int updatelib_dialog_progress = 2131558686;
        public static final int updatelib_dialog_space_line = 2131558690;
        public static final int updatelib_dialog_content_text = 2131558685;
    }

    public static final class id {
        public static final int btn_cancel = 2131624610;
        public static final int tv_progress = 2131625495;
        public static final int tv_download_time = 2131625498;
        public static final int tv_download_speed = 2131625497;
        public static final int tv_content = 2131624899;
        public static final int pb_progressbar = 2131625496;
        public static final int lineLay_cancel = 2131625494;
        public static final int layout_parent = 2131625493;
        public static final int btn_sure = 2131624541;
        public static final int tv_title = 2131624210;
        public static final int layout_content = 2131624776;
    }

    public static final class dimen {
        public static final int updatelib_activity_horizontal_margin = 2131296304;
        public static final int updatelib_activity_vertical_margin = 2131296526;
    }

    public static final class style {
        public static final int updatelib_dialog_theme = 2131362182;
        public static final int updatelib_activity_them = 2131362181;
    }
}
