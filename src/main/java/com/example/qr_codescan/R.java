package com.example.qr_codescan;

public final class R {
    public static final class color {
        public static final int Calendar_DayBgColor = 2131099678;
        public static final int Calendar_WeekBgColor = 2131099676;
        public static final int Calendar_WeekFontColor = 2131099677;
        public static final int application_backcolor = 2131099653;
        public static final int bgcolor = 2131099672;
        public static final int black = 2131099671;
        public static final int border_color = 2131099657;
        public static final int calendar_background = 2131099655;
        public static final int commonReminder = 2131099684;
        public static final int common_dialog = 2131099687;
        public static final int common_menu_txt = 2131099689;
        public static final int common_menu_txt_disable = 2131099691;
        public static final int common_menu_txt_shadow = 2131099690;
        public static final int current_day_color = 2131099664;
        public static final int day_color = 2131099659;
        public static final int gray = 2131099685;
        public static final int image_viewer_bg_color = 2131099693;
        public static final int inner_grid_color = 2131099660;
        public static final int isHoliday_BgColor = 2131099679;
        public static final int isPresentMonth_FontColor = 2131099681;
        public static final int isToday_BgColor = 2131099682;
        public static final int login_font = 2131099654;
        public static final int pb_pic_focused = 2131099697;
        public static final int pb_pic_selected = 2131099698;
        public static final int possible_result_points = 2131099650;
        public static final int prev_next_month_day_color = 2131099661;
        public static final int recordremind_background = 2131099656;
        public static final int recordremindtext_color = 2131099663;
        public static final int red = 2131099674;
        public static final int result_view = 2131099648;
        public static final int set_focus_color = 2131099694;
        public static final int set_select_color = 2131099692;
        public static final int set_select_color_enabled = 2131099695;
        public static final int set_selected_color = 2131099696;
        public static final int specialReminder = 2131099683;
        public static final int spinner_select_color = 2131099675;
        public static final int submenu_item_text = 2131099688;
        public static final int sunday_saturday_color = 2131099667;
        public static final int sunday_saturday_prev_next_month_day_color = 2131099668;
        public static final int text_color = 2131099662;
        public static final int text_minor = 2131099652;
        public static final int title_icon = 2131099651;
        public static final int today_background_color = 2131099665;
        public static final int today_color = 2131099666;
        public static final int topblue = 2131099686;
        public static final int transparent = 2131099669;
        public static final int txtcolor = 2131099673;
        public static final int unPresentMonth_FontColor = 2131099680;
        public static final int viewfinder_mask = 2131099649;
        public static final int weekname_color = 2131099658;
        public static final int white = 2131099670;
    }

    public static final class drawable {
        public static final int bg_controlbar = 2130837508;
        public static final int blank = 2130837509;
        public static final int border_focused = 2130837511;
        public static final int border_normal = 2130837512;
        public static final int border_pressed = 2130837513;
        public static final int border_selected = 2130837514;
        public static final int bt_backward_normal = 2130837516;
        public static final int bt_backward_pressed = 2130837517;
        public static final int bt_forward_normal = 2130837518;
        public static final int bt_forward_pressed = 2130837519;
        public static final int bt_mid = 2130837520;
        public static final int bt_quit_normal = 2130837521;
        public static final int bt_quit_pressed = 2130837522;
        public static final int bt_small_pause_normal = 2130837523;
        public static final int bt_small_pause_pressed = 2130837524;
        public static final int bt_small_play_normal = 2130837525;
        public static final int bt_small_play_pressed = 2130837526;
        public static final int btn_backvideo = 2130837527;
        public static final int btn_backward = 2130837528;
        public static final int btn_forward = 2130837529;
        public static final int btn_left = 2130837530;
        public static final int btn_left_normal = 2130837531;
        public static final int btn_left_pressed = 2130837532;
        public static final int btn_mid = 2130837533;
        public static final int btn_mid_normal = 2130837534;
        public static final int btn_mid_pressed = 2130837535;
        public static final int btn_movie_play = 2130837536;
        public static final int btn_right = 2130837537;
        public static final int btn_right_normal = 2130837538;
        public static final int btn_right_pressed = 2130837539;
        public static final int btn_selected_9p = 2130837540;
        public static final int btn_small_pause = 2130837541;
        public static final int btn_small_play = 2130837542;
        public static final int ic_launcher = 2130837785;
        public static final int left = 2130837813;
        public static final int mm_title_back_btn = 2130837820;
        public static final int mm_title_back_focused = 2130837821;
        public static final int mm_title_back_normal = 2130837822;
        public static final int mm_title_back_pressed = 2130837823;
        public static final int mmtitle_bg_alpha = 2130837824;
        public static final int move_common_selected = 2130837826;
        public static final int movie_play_bt_focus = 2130837827;
        public static final int movie_play_bt_focused = 2130837828;
        public static final int movie_play_bt_normal = 2130837829;
        public static final int movie_play_bt_pressed = 2130837830;
        public static final int movie_stop_bt = 2130837831;
        public static final int none = 2130837833;
        public static final int page_center5 = 2130837834;
        public static final int playdot = 2130837835;
        public static final int playdot_pressed = 2130837836;
        public static final int progress_style = 2130837839;
        public static final int right = 2130837843;
        public static final int seek_bar = 2130837847;
        public static final int seek_bar_seletor = 2130837848;
        public static final int seekbar_background = 2130837849;
        public static final int seekbar_background_fouce = 2130837850;
        public static final int setting_line_hor = 2130837852;
        public static final int slideshow_spinner_popbg = 2130837862;
    }

    public static final class id {
        public static final int about_version_code = 2131165198;
        public static final int auto_focus = 2131165184;
        public static final int button_back = 2131165242;
        public static final int control_bar = 2131165226;
        public static final int current_time = 2131165232;
        public static final int decode = 2131165185;
        public static final int decode_failed = 2131165186;
        public static final int decode_succeeded = 2131165187;
        public static final int default_pic_view = 2131165225;
        public static final int encode_failed = 2131165188;
        public static final int encode_succeeded = 2131165189;
        public static final int gridview = 2131165196;
        public static final int include1 = 2131165223;
        public static final int launch_product_query = 2131165190;
        public static final int menu_settings = 2131165919;
        public static final int play = 2131165233;
        public static final int preview_view = 2131165221;
        public static final int quit = 2131165191;
        public static final int restart_preview = 2131165192;
        public static final int return_scan_result = 2131165193;
        public static final int rewind_down = 2131165228;
        public static final int rewind_up = 2131165229;
        public static final int search_book_contents_failed = 2131165194;
        public static final int search_book_contents_succeeded = 2131165195;
        public static final int seekbar = 2131165231;
        public static final int small_play = 2131165230;
        public static final int split = 2131165199;
        public static final int surface_view = 2131165224;
        public static final int textview_title = 2131165243;
        public static final int video_back = 2131165227;
        public static final int viewfinder_view = 2131165222;
        public static final int webview = 2131165197;
    }

    public static final class layout {
        public static final int activity_capture = 2130903042;
        public static final int activity_full_screen = 2130903043;
        public static final int activity_main = 2130903047;
        public static final int activity_title = 2130903049;
    }

    public static final class menu {
        public static final int activity_main = 2131427328;
    }

    public static final class raw {
        public static final int beep = 2131034112;
        public static final int realm_properties = 2131034113;
    }

    public static final class string {
        public static final int app_name = 2131230720;
        public static final int hello_world = 2131230721;
        public static final int menu_settings = 2131230722;
        public static final int scan_text = 2131230723;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
    }
}
