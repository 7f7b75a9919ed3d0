package art.rinagu.cardriver;

public final class R {

    public static final class color {
        public static final int bar = 2131034145;
        public static final int bar1 = 2131034146;
        public static final int black = 2131034147;
        public static final int blue = 2131034148;
        public static final int blue_dark = 2131034149;
        public static final int blue_grey = 2131034150;
        public static final int blue_grey_tr = 2131034151;
        public static final int blue_light = 2131034152;
        public static final int blue_tr = 2131034153;
        public static final int blue_tr2 = 2131034154;
        public static final int blue_tr3 = 2131034155;
        public static final int buy_but = 2131034168;
        public static final int buy_but_dark = 2131034169;
        public static final int buy_but_dd = 2131034170;
        public static final int dark_grey_d = 2131034186;
        public static final int dark_grey_d1 = 2131034187;
        public static final int dark_grey_d_tr = 2131034188;
        public static final int dark_grey_dd = 2131034189;
        public static final int dark_grey_dd1 = 2131034190;
        public static final int dark_grey_dd11 = 2131034191;
        public static final int dark_grey_dd2 = 2131034192;
        public static final int dark_grey_fd = 2131034193;
        public static final int dark_grey_l = 2131034194;
        public static final int dark_grey_l1 = 2131034195;
        public static final int dark_grey_l_dark = 2131034196;
        public static final int dark_grey_l_light = 2131034197;
        public static final int game_bar = 2131034244;
        public static final int game_bar_border = 2131034245;
        public static final int gold = 2131034246;
        public static final int gold2 = 2131034247;
        public static final int green = 2131034248;
        public static final int grey = 2131034249;
        public static final int l_grey = 2131034252;
        public static final int light_grey = 2131034253;
        public static final int menu_off = 2131034822;
        public static final int progr = 2131034888;
        public static final int purple_200 = 2131034889;
        public static final int purple_500 = 2131034890;
        public static final int purple_700 = 2131034891;
        public static final int red = 2131034892;
        public static final int red_dark = 2131034893;
        public static final int red_light = 2131034894;
        public static final int shop_back = 2131034901;
        public static final int shop_item = 2131034902;
        public static final int shop_item2 = 2131034903;
        public static final int teal_200 = 2131034910;
        public static final int teal_700 = 2131034911;
        public static final int white = 2131034914;

        private color() {
        }
    }

    public static final class dimen {
        public static final int bar = 2131099730;
        public static final int fontSize = 2131099798;
        public static final int fontSizeMed = 2131099799;
        public static final int fontSizeSm = 2131099800;
        public static final int pad = 2131100421;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int accel = 2131165303;
        public static final int arr_back = 2131165306;
        public static final int arrow_left = 2131165307;
        public static final int arrow_right = 2131165308;
        public static final int back_road = 2131165311;
        public static final int background2 = 2131165312;
        public static final int background_splash = 2131165313;
        public static final int blue_car = 2131165314;
        public static final int button_custom = 2131165323;
        public static final int button_custom_dark = 2131165324;
        public static final int button_custom_green = 2131165325;
        public static final int car_driving = 2131165326;
        public static final int car_service = 2131165327;
        public static final int heart = 2131165354;
        public static final int house3 = 2131165355;
        public static final int house4 = 2131165356;
        public static final int house5 = 2131165357;
        public static final int house_blue = 2131165358;
        public static final int house_yellow = 2131165359;
        public static final int ic_arr_left = 2131165360;
        public static final int ic_arr_right = 2131165361;
        public static final int ic_broken_car = 2131165363;
        public static final int ic_broken_heart = 2131165364;
        public static final int ic_launcher = 2131165368;
        public static final int ic_music_off = 2131165376;
        public static final int ic_music_on = 2131165377;
        public static final int ic_record = 2131165378;
        public static final int ic_sound_off = 2131165380;
        public static final int ic_sound_on = 2131165381;
        public static final int light = 2131165382;
        public static final int logo_title = 2131165383;
        public static final int money = 2131165405;
        public static final int orange_car = 2131165456;
        public static final int purple_car = 2131165457;
        public static final int red_car = 2131165458;
        public static final int service = 2131165459;
        public static final int shop_item_custom = 2131165460;
        public static final int speed_boost = 2131165461;
        public static final int taxi_car = 2131165462;
        public static final int tree = 2131165466;
        public static final int trees2 = 2131165467;
        public static final int trees3 = 2131165468;
        public static final int yellow_car = 2131165469;

        private drawable() {
        }
    }

    public static final class id {
        public static final int about = 2131230734;
        public static final int aboutText1 = 2131230735;
        public static final int aboutText2 = 2131230736;
        public static final int action_left = 2131230785;
        public static final int action_left2 = 2131230786;
        public static final int action_left3 = 2131230787;
        public static final int action_music = 2131230793;
        public static final int action_right = 2131230794;
        public static final int action_right2 = 2131230795;
        public static final int action_right3 = 2131230796;
        public static final int action_sound = 2131230797;
        public static final int adView = 2131230801;
        public static final int appCompatImageView = 2131230814;
        public static final int btn_negative = 2131230838;
        public static final int btn_positive = 2131230839;
        public static final int colorValue = 2131230863;
        public static final int divider = 2131230901;
        public static final int email = 2131230918;
        public static final int endCar = 2131230921;
        public static final int endLifes = 2131230922;
        public static final int googleplay = 2131230949;
        public static final int iv_app_logo = 2131230976;
        public static final int linearLayout = 2131230988;
        public static final int linearLayout2 = 2131230989;
        public static final int linearLayout3 = 2131230990;
        public static final int linearLayout4 = 2131230991;
        public static final int linearLayout5 = 2131230992;
        public static final int logo = 2131230995;
        public static final int mesDialog = 2131231022;
        public static final int modeValue = 2131231026;
        public static final int newRecord = 2131231068;
        public static final int personalDataStatement1 = 2131231094;
        public static final int personalDataStatement2 = 2131231095;
        public static final int personalDataStatement3 = 2131231096;
        public static final int playBut = 2131231098;
        public static final int privacyPolicy = 2131231102;
        public static final int ratingBar = 2131231106;
        public static final int recordText1 = 2131231108;
        public static final int recordText2 = 2131231109;
        public static final int recordText3 = 2131231110;
        public static final int recordText4 = 2131231111;
        public static final int resultsNotSaved = 2131231113;
        public static final int scrollView = 2131231129;
        public static final int speedValue = 2131231175;
        public static final int titleDialog = 2131231229;
        public static final int totalRecord = 2131231235;
        public static final int totalRecordKm = 2131231236;
        public static final int website = 2131231260;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131427356;
        public static final int custom_dialog = 2131427360;
        public static final int dialog_about = 2131427376;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558400;
        public static final int ic_launcher_background = 2131558401;
        public static final int ic_launcher_foreground = 2131558402;
        public static final int ic_launcher_round = 2131558403;

        private mipmap() {
        }
    }

    public static final class raw {
        public static final int bonus1 = 2131689472;
        public static final int click2 = 2131689473;
        public static final int coins = 2131689474;
        public static final int countdown = 2131689475;
        public static final int fail = 2131689476;
        public static final int for_app = 2131689477;
        public static final int money = 2131689478;

        private raw() {
        }
    }

    public static final class string {
        public static final int _0 = 2131755008;
        public static final int about = 2131755036;
        public static final int ad_video = 2131755037;
        public static final int app_name = 2131755039;
        public static final int back = 2131755041;
        public static final int begin_new = 2131755042;
        public static final int begin_new_title = 2131755043;
        public static final int blue_car = 2131755044;
        public static final int bonus = 2131755045;
        public static final int car_broken = 2131755052;
        public static final int choose_car = 2131755056;
        public static final int choose_mode = 2131755057;
        public static final int choose_speed = 2131755058;
        public static final int continue_game = 2131755078;
        public static final int descr = 2131755080;
        public static final int descr2 = 2131755081;
        public static final int descr3 = 2131755082;
        public static final int descr4 = 2131755083;
        public static final int descr5 = 2131755084;
        public static final int do_you_exit = 2131755085;
        public static final int email = 2131755086;
        public static final int end_lifes = 2131755087;
        public static final int energy_ends = 2131755088;
        public static final int exit = 2131755091;
        public static final int game_on_pause = 2131755098;
        public static final int game_over = 2131755099;
        public static final int google_play_page = 2131755100;
        public static final int googleplay_link = 2131755101;
        public static final int high = 2131755103;
        public static final int info_rinagu_art = 2131755105;
        public static final int km = 2131755107;
        public static final int low = 2131755108;
        public static final int low_fps = 2131755109;
        public static final int lowest_fps = 2131755110;
        public static final int music_on_off = 2131755210;
        public static final int need_service = 2131755214;
        public static final int new_game = 2131755215;
        public static final int new_record = 2131755216;
        public static final int no = 2131755217;
        public static final int normal = 2131755218;
        public static final int normal_mode = 2131755219;
        public static final int normal_speed = 2131755220;
        public static final int one_more = 2131755228;
        public static final int orange_car = 2131755229;
        public static final int play = 2131755235;
        public static final int play_more = 2131755236;
        public static final int privacy_policy = 2131755237;
        public static final int purple_car = 2131755238;
        public static final int record_not_saved = 2131755239;
        public static final int red_car = 2131755240;
        public static final int relaxed_mode = 2131755241;
        public static final int sounds_on_off = 2131755255;
        public static final int speed = 2131755256;
        public static final int speedup = 2131755257;
        public static final int super_high = 2131755259;
        public static final int taxi_car = 2131755260;
        public static final int trackcleaner_privacy_policy_html = 2131755261;
        public static final int video_not_avail = 2131755262;
        public static final int website = 2131755264;
        public static final int website_link = 2131755265;
        public static final int yellow_car = 2131755266;
        public static final int yes = 2131755267;
        public static final int your_records = 2131755268;

        private string() {
        }
    }

    public static final class style {
        public static final int LaunchTheme = 2131820828;
        public static final int Theme_CarRacing = 2131821081;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2131951616;
        public static final int data_extraction_rules = 2131951617;

        private xml() {
        }
    }

    private R() {
    }
}
