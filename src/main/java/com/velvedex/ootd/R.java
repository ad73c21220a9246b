package com.velvedex.ootd;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int black = 2131034145;
        public static int brand_primary = 2131034146;
        public static int ic_launcher_background = 2131034178;
        public static int white = 2131034217;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_l_arrow_down_from_line = 2131165298;
        public static int ic_l_arrow_left = 2131165299;
        public static int ic_l_arrow_left_right = 2131165300;
        public static int ic_l_arrow_up_down = 2131165301;
        public static int ic_l_arrow_up_from_line = 2131165302;
        public static int ic_l_bring_to_front = 2131165303;
        public static int ic_l_calendar = 2131165304;
        public static int ic_l_calendar_fold = 2131165305;
        public static int ic_l_chart = 2131165306;
        public static int ic_l_check = 2131165307;
        public static int ic_l_check_check = 2131165308;
        public static int ic_l_chevron_left = 2131165309;
        public static int ic_l_chevron_right = 2131165310;
        public static int ic_l_dice_5 = 2131165311;
        public static int ic_l_dress = 2131165312;
        public static int ic_l_flower = 2131165313;
        public static int ic_l_layout_grid = 2131165314;
        public static int ic_l_move = 2131165315;
        public static int ic_l_move_horizontal = 2131165316;
        public static int ic_l_pencil = 2131165317;
        public static int ic_l_person_standing = 2131165318;
        public static int ic_l_plus = 2131165319;
        public static int ic_l_rotate_cw = 2131165320;
        public static int ic_l_scissors = 2131165321;
        public static int ic_l_send_to_back = 2131165322;
        public static int ic_l_settings = 2131165323;
        public static int ic_l_shapes = 2131165324;
        public static int ic_l_share_2 = 2131165325;
        public static int ic_l_shirt = 2131165326;
        public static int ic_l_smile = 2131165327;
        public static int ic_l_sparkles = 2131165328;
        public static int ic_l_square_plus = 2131165329;
        public static int ic_l_star = 2131165330;
        public static int ic_l_star_filled = 2131165331;
        public static int ic_l_sticker = 2131165332;
        public static int ic_l_text = 2131165333;
        public static int ic_l_trash_2 = 2131165334;
        public static int ic_l_undo_2 = 2131165335;
        public static int ic_l_wand_sparkles = 2131165336;
        public static int ic_l_wardrobe = 2131165337;
        public static int ic_l_x = 2131165338;
        public static int ic_launcher_foreground = 2131165339;
        public static int ic_w_cloud = 2131165340;
        public static int ic_w_fog = 2131165341;
        public static int ic_w_rain = 2131165342;
        public static int ic_w_snow = 2131165343;
        public static int ic_w_storm = 2131165344;
        public static int ic_w_sun = 2131165345;
        public static int splash_bg = 2131165359;
        public static int tw_1f300 = 2131165363;
        public static int tw_1f308 = 2131165364;
        public static int tw_1f30a = 2131165365;
        public static int tw_1f319 = 2131165366;
        public static int tw_1f31f = 2131165367;
        public static int tw_1f324 = 2131165368;
        public static int tw_1f327 = 2131165369;
        public static int tw_1f328 = 2131165370;
        public static int tw_1f331 = 2131165371;
        public static int tw_1f333 = 2131165372;
        public static int tw_1f334 = 2131165373;
        public static int tw_1f335 = 2131165374;
        public static int tw_1f337 = 2131165375;
        public static int tw_1f338 = 2131165376;
        public static int tw_1f339 = 2131165377;
        public static int tw_1f33a = 2131165378;
        public static int tw_1f33b = 2131165379;
        public static int tw_1f33c = 2131165380;
        public static int tw_1f33f = 2131165381;
        public static int tw_1f340 = 2131165382;
        public static int tw_1f341 = 2131165383;
        public static int tw_1f342 = 2131165384;
        public static int tw_1f343 = 2131165385;
        public static int tw_1f344 = 2131165386;
        public static int tw_1f347 = 2131165387;
        public static int tw_1f349 = 2131165388;
        public static int tw_1f34a = 2131165389;
        public static int tw_1f34c = 2131165390;
        public static int tw_1f34e = 2131165391;
        public static int tw_1f351 = 2131165392;
        public static int tw_1f352 = 2131165393;
        public static int tw_1f353 = 2131165394;
        public static int tw_1f354 = 2131165395;
        public static int tw_1f355 = 2131165396;
        public static int tw_1f35f = 2131165397;
        public static int tw_1f361 = 2131165398;
        public static int tw_1f363 = 2131165399;
        public static int tw_1f366 = 2131165400;
        public static int tw_1f368 = 2131165401;
        public static int tw_1f369 = 2131165402;
        public static int tw_1f36a = 2131165403;
        public static int tw_1f36b = 2131165404;
        public static int tw_1f36c = 2131165405;
        public static int tw_1f36d = 2131165406;
        public static int tw_1f370 = 2131165407;
        public static int tw_1f377 = 2131165408;
        public static int tw_1f37a = 2131165409;
        public static int tw_1f37e = 2131165410;
        public static int tw_1f380 = 2131165411;
        public static int tw_1f381 = 2131165412;
        public static int tw_1f382 = 2131165413;
        public static int tw_1f386 = 2131165414;
        public static int tw_1f387 = 2131165415;
        public static int tw_1f388 = 2131165416;
        public static int tw_1f389 = 2131165417;
        public static int tw_1f38a = 2131165418;
        public static int tw_1f3a9 = 2131165419;
        public static int tw_1f3ab = 2131165420;
        public static int tw_1f3af = 2131165421;
        public static int tw_1f3b5 = 2131165422;
        public static int tw_1f3b6 = 2131165423;
        public static int tw_1f40c = 2131165424;
        public static int tw_1f414 = 2131165425;
        public static int tw_1f419 = 2131165426;
        public static int tw_1f41d = 2131165427;
        public static int tw_1f41e = 2131165428;
        public static int tw_1f420 = 2131165429;
        public static int tw_1f422 = 2131165430;
        public static int tw_1f426 = 2131165431;
        public static int tw_1f427 = 2131165432;
        public static int tw_1f428 = 2131165433;
        public static int tw_1f42d = 2131165434;
        public static int tw_1f42e = 2131165435;
        public static int tw_1f42f = 2131165436;
        public static int tw_1f430 = 2131165437;
        public static int tw_1f431 = 2131165438;
        public static int tw_1f433 = 2131165439;
        public static int tw_1f435 = 2131165440;
        public static int tw_1f436 = 2131165441;
        public static int tw_1f437 = 2131165442;
        public static int tw_1f438 = 2131165443;
        public static int tw_1f439 = 2131165444;
        public static int tw_1f43b = 2131165445;
        public static int tw_1f43c = 2131165446;
        public static int tw_1f451 = 2131165447;
        public static int tw_1f452 = 2131165448;
        public static int tw_1f455 = 2131165449;
        public static int tw_1f456 = 2131165450;
        public static int tw_1f457 = 2131165451;
        public static int tw_1f45a = 2131165452;
        public static int tw_1f45b = 2131165453;
        public static int tw_1f45c = 2131165454;
        public static int tw_1f45e = 2131165455;
        public static int tw_1f45f = 2131165456;
        public static int tw_1f460 = 2131165457;
        public static int tw_1f461 = 2131165458;
        public static int tw_1f462 = 2131165459;
        public static int tw_1f484 = 2131165460;
        public static int tw_1f48c = 2131165461;
        public static int tw_1f48d = 2131165462;
        public static int tw_1f48e = 2131165463;
        public static int tw_1f490 = 2131165464;
        public static int tw_1f493 = 2131165465;
        public static int tw_1f495 = 2131165466;
        public static int tw_1f496 = 2131165467;
        public static int tw_1f497 = 2131165468;
        public static int tw_1f499 = 2131165469;
        public static int tw_1f49a = 2131165470;
        public static int tw_1f49b = 2131165471;
        public static int tw_1f49c = 2131165472;
        public static int tw_1f49d = 2131165473;
        public static int tw_1f49e = 2131165474;
        public static int tw_1f4a2 = 2131165475;
        public static int tw_1f4a4 = 2131165476;
        public static int tw_1f4a5 = 2131165477;
        public static int tw_1f4a7 = 2131165478;
        public static int tw_1f4ab = 2131165479;
        public static int tw_1f4ac = 2131165480;
        public static int tw_1f4ad = 2131165481;
        public static int tw_1f4af = 2131165482;
        public static int tw_1f4cc = 2131165483;
        public static int tw_1f511 = 2131165484;
        public static int tw_1f514 = 2131165485;
        public static int tw_1f525 = 2131165486;
        public static int tw_1f576 = 2131165487;
        public static int tw_1f5a4 = 2131165488;
        public static int tw_1f600 = 2131165489;
        public static int tw_1f601 = 2131165490;
        public static int tw_1f602 = 2131165491;
        public static int tw_1f604 = 2131165492;
        public static int tw_1f606 = 2131165493;
        public static int tw_1f609 = 2131165494;
        public static int tw_1f60a = 2131165495;
        public static int tw_1f60b = 2131165496;
        public static int tw_1f60c = 2131165497;
        public static int tw_1f60d = 2131165498;
        public static int tw_1f60e = 2131165499;
        public static int tw_1f60f = 2131165500;
        public static int tw_1f618 = 2131165501;
        public static int tw_1f61c = 2131165502;
        public static int tw_1f621 = 2131165503;
        public static int tw_1f622 = 2131165504;
        public static int tw_1f62d = 2131165505;
        public static int tw_1f631 = 2131165506;
        public static int tw_1f634 = 2131165507;
        public static int tw_1f644 = 2131165508;
        public static int tw_1f90d = 2131165509;
        public static int tw_1f914 = 2131165510;
        public static int tw_1f923 = 2131165511;
        public static int tw_1f929 = 2131165512;
        public static int tw_1f92a = 2131165513;
        public static int tw_1f942 = 2131165514;
        public static int tw_1f950 = 2131165515;
        public static int tw_1f95b = 2131165516;
        public static int tw_1f970 = 2131165517;
        public static int tw_1f971 = 2131165518;
        public static int tw_1f973 = 2131165519;
        public static int tw_1f97a = 2131165520;
        public static int tw_1f97c = 2131165521;
        public static int tw_1f97e = 2131165522;
        public static int tw_1f981 = 2131165523;
        public static int tw_1f984 = 2131165524;
        public static int tw_1f988 = 2131165525;
        public static int tw_1f98a = 2131165526;
        public static int tw_1f98b = 2131165527;
        public static int tw_1f9c1 = 2131165528;
        public static int tw_1f9cb = 2131165529;
        public static int tw_1f9e1 = 2131165530;
        public static int tw_1f9e2 = 2131165531;
        public static int tw_1f9e3 = 2131165532;
        public static int tw_1f9e5 = 2131165533;
        public static int tw_1f9e6 = 2131165534;
        public static int tw_1fa85 = 2131165535;
        public static int tw_1faa9 = 2131165536;
        public static int tw_23f0 = 2131165537;
        public static int tw_2600 = 2131165538;
        public static int tw_2601 = 2131165539;
        public static int tw_2602 = 2131165540;
        public static int tw_2603 = 2131165541;
        public static int tw_2614 = 2131165542;
        public static int tw_2615 = 2131165543;
        public static int tw_26a1 = 2131165544;
        public static int tw_26c4 = 2131165545;
        public static int tw_26c5 = 2131165546;
        public static int tw_26c8 = 2131165547;
        public static int tw_2705 = 2131165548;
        public static int tw_2728 = 2131165549;
        public static int tw_2744 = 2131165550;
        public static int tw_274c = 2131165551;
        public static int tw_2753 = 2131165552;
        public static int tw_2757 = 2131165553;
        public static int tw_2764 = 2131165554;
        public static int tw_2b50 = 2131165555;
        public static int tw_2b55 = 2131165556;
    }

    public static final class font {
        private font() {
        }

        public static int do_hyeon = 2131230720;
        public static int gaegu_bold = 2131230721;
        public static int gaegu_regular = 2131230722;
        public static int nanum_pen = 2131230723;
        public static int pretendard_variable = 2131230724;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;
    }

    public static final class raw {
        private raw() {
        }

        public static int anim_1f308 = 2131623936;
        public static int anim_1f31f = 2131623937;
        public static int anim_1f338 = 2131623938;
        public static int anim_1f381 = 2131623939;
        public static int anim_1f388 = 2131623940;
        public static int anim_1f389 = 2131623941;
        public static int anim_1f38a = 2131623942;
        public static int anim_1f44d = 2131623943;
        public static int anim_1f44f = 2131623944;
        public static int anim_1f451 = 2131623945;
        public static int anim_1f48e = 2131623946;
        public static int anim_1f495 = 2131623947;
        public static int anim_1f496 = 2131623948;
        public static int anim_1f497 = 2131623949;
        public static int anim_1f49e = 2131623950;
        public static int anim_1f4ab = 2131623951;
        public static int anim_1f4af = 2131623952;
        public static int anim_1f525 = 2131623953;
        public static int anim_1f600 = 2131623954;
        public static int anim_1f601 = 2131623955;
        public static int anim_1f602 = 2131623956;
        public static int anim_1f604 = 2131623957;
        public static int anim_1f609 = 2131623958;
        public static int anim_1f60d = 2131623959;
        public static int anim_1f60e = 2131623960;
        public static int anim_1f618 = 2131623961;
        public static int anim_1f62d = 2131623962;
        public static int anim_1f680 = 2131623963;
        public static int anim_1f923 = 2131623964;
        public static int anim_1f929 = 2131623965;
        public static int anim_1f970 = 2131623966;
        public static int anim_1f973 = 2131623967;
        public static int anim_1f98b = 2131623968;
        public static int anim_2728 = 2131623969;
        public static int anim_2764 = 2131623970;
        public static int anim_2b50 = 2131623971;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131689500;
    }

    public static final class style {
        private style() {
        }

        public static int Theme_OOTD = 2131755277;
    }

    public static final class xml {
        private xml() {
        }

        public static int file_paths = 2131886080;
        public static int network_security_config = 2131886081;
    }
}
