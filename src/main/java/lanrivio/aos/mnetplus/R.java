package lanrivio.aos.mnetplus;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int effect = 2130771996;

        private anim() {
        }
    }

    public static final class color {
        public static final int black = 2131034145;
        public static final int login_gray = 2131034223;
        public static final int o10 = 2131034849;
        public static final int o15 = 2131034850;
        public static final int o20 = 2131034851;
        public static final int o25 = 2131034852;
        public static final int o30 = 2131034853;
        public static final int o35 = 2131034854;
        public static final int o40 = 2131034855;
        public static final int o45 = 2131034856;
        public static final int o5 = 2131034857;
        public static final int o50 = 2131034858;
        public static final int o55 = 2131034859;
        public static final int o60 = 2131034860;
        public static final int o65 = 2131034861;
        public static final int o70 = 2131034862;
        public static final int o75 = 2131034863;
        public static final int o80 = 2131034864;
        public static final int o85 = 2131034865;
        public static final int o90 = 2131034866;
        public static final int o95 = 2131034867;
        public static final int purple_200 = 2131034876;
        public static final int purple_500 = 2131034877;
        public static final int purple_700 = 2131034878;
        public static final int teal_200 = 2131034891;
        public static final int teal_700 = 2131034892;
        public static final int transparent = 2131034895;
        public static final int white = 2131034896;

        private color() {
        }
    }

    public static final class drawable {
        public static final int bottom_sheet_background = 2131165308;
        public static final int btn_login_background = 2131165313;
        public static final int ic_btn_broadcast_off = 2131165347;
        public static final int ic_btn_setting_off = 2131165348;
        public static final int ic_camera_convert = 2131165355;
        public static final int ic_chat_reload = 2131165356;
        public static final int ic_chat_setting = 2131165357;
        public static final int ic_coming_soon = 2131165360;
        public static final int ic_heart = 2131165361;
        public static final int ic_launcher_background = 2131165363;
        public static final int ic_live = 2131165364;
        public static final int ic_mic_off = 2131165368;
        public static final int ic_mic_on = 2131165369;
        public static final int ic_mnet_flus = 2131165370;
        public static final int ic_play = 2131165375;
        public static final int ic_processing = 2131165376;
        public static final int ic_radio = 2131165377;
        public static final int ic_screen_off = 2131165378;
        public static final int ic_screen_on = 2131165379;
        public static final int ic_setting = 2131165381;
        public static final int ic_splash = 2131165382;
        public static final int ic_stop = 2131165383;
        public static final int ic_switch_camera = 2131165384;
        public static final int ic_view = 2131165385;
        public static final int ic_zoom = 2131165386;
        public static final int login_input = 2131165388;
        public static final int radius = 2131165461;
        public static final int seekbar = 2131165462;
        public static final int seekbar_thumb = 2131165463;
        public static final int splash = 2131165465;

        private drawable() {
        }
    }

    public static final class id {
        public static final int b_start_stop = 2131230810;
        public static final int background = 2131230811;
        public static final int bitrateTextView = 2131230817;
        public static final int btnAudioOnly = 2131230829;
        public static final int btnBrightness = 2131230830;
        public static final int btn_login = 2131230831;
        public static final int btn_next = 2131230832;
        public static final int chat_layout = 2131230846;
        public static final int chat_reload = 2131230847;
        public static final int constLayout = 2131230860;
        public static final int fontTextView = 2131230934;
        public static final int fpsTextView = 2131230936;
        public static final int full_layout = 2131230939;
        public static final int heart_cnt = 2131230950;
        public static final int ic_mic_off = 2131230957;
        public static final int imageView = 2131230965;
        public static final int layout = 2131230977;
        public static final int live_layout = 2131230987;
        public static final int live_state = 2131230988;
        public static final int live_view_cnt = 2131230989;
        public static final int login_email = 2131230990;
        public static final int login_pass = 2131230991;
        public static final int mic_onoff = 2131231019;
        public static final int progress = 2131231092;
        public static final int progressBar = 2131231093;
        public static final int rv_bit = 2131231107;
        public static final int rv_font = 2131231108;
        public static final int rv_fps = 2131231109;
        public static final int rv_sort = 2131231110;
        public static final int secondaryProgress = 2131231145;
        public static final int seekView = 2131231146;
        public static final int seekbar = 2131231147;
        public static final int setiing = 2131231151;
        public static final int studio_title = 2131231188;
        public static final int surfaceView = 2131231192;
        public static final int switch_camera = 2131231193;
        public static final int textView = 2131231215;
        public static final int vertical_btn = 2131231246;
        public static final int view = 2131231248;
        public static final int webView = 2131231257;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131427356;
        public static final int activity_rtmp = 2131427357;
        public static final int activity_webview = 2131427358;
        public static final int bitrate_bottom_sheet = 2131427359;
        public static final int bitrate_list = 2131427360;
        public static final int bitrate_modal = 2131427361;
        public static final int font_bottom_sheet = 2131427380;
        public static final int font_list = 2131427381;
        public static final int font_modal = 2131427382;
        public static final int fps_bottom_sheet = 2131427383;
        public static final int fps_list = 2131427384;
        public static final int fps_modal = 2131427385;
        public static final int seekbar_bottom_sheet = 2131427445;
        public static final int setting_bottom_sheet = 2131427449;
        public static final int setting_list = 2131427450;
        public static final int setting_modal = 2131427451;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558400;
        public static final int ic_launcher_foreground = 2131558401;
        public static final int ic_launcher_round = 2131558402;
        public static final int ic_voice_only = 2131558403;
        public static final int ic_voice_only_land = 2131558404;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755036;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 2131755055;
        public static final int default_web_client_id = 2131755075;
        public static final int firebase_database_url = 2131755084;
        public static final int gcm_defaultSenderId = 2131755085;
        public static final int google_api_key = 2131755086;
        public static final int google_app_id = 2131755087;
        public static final int google_crash_reporting_api_key = 2131755088;
        public static final int google_storage_bucket = 2131755089;
        public static final int project_id = 2131755197;

        private string() {
        }
    }

    public static final class style {
        public static final int SplashTheme = 2131820945;
        public static final int Theme_Mnet = 2131821168;
        public static final int TransParentBottomSheetDialogTheme = 2131821284;
        public static final int TransParentModalStyle = 2131821285;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2131951616;
        public static final int data_extraction_rules = 2131951617;
        public static final int provider_paths = 2131951619;

        private xml() {
        }
    }
}
