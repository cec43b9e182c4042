package com.example.yunbackup;

public final class R {
  private R() {}

  public static final class anim {
    public static int rotate_animation = 2130772012;

    private anim() {}
  }

  public static final class attr {
    public static int leftIcon = 2130903692;

    public static int rightIcon = 2130903909;

    public static int titleText = 2130904135;

    private attr() {}
  }

  public static final class color {
    public static int Toast1 = 2131034112;

    public static int Toast4 = 2131034113;

    public static int black = 2131034147;

    public static int blue = 2131034148;

    public static int blue2 = 2131034149;

    public static int blue3 = 2131034150;

    public static int ic_launcher_background = 2131034213;

    public static int purple_500 = 2131034878;

    public static int red = 2131034879;

    public static int teal_200 = 2131034892;

    public static int teal_700 = 2131034893;

    public static int translate = 2131034896;

    public static int translate2 = 2131034897;

    public static int translate3 = 2131034898;

    public static int translate4 = 2131034899;

    public static int translate5 = 2131034900;

    public static int white = 2131034901;

    public static int white2 = 2131034902;

    private color() {}
  }

  public static final class drawable {
    public static int bg1 = 2131165311;

    public static int bg2 = 2131165312;

    public static int bottom_nav_color_selector = 2131165313;

    public static int btn_bg10_selector = 2131165314;

    public static int btn_bg11_selector = 2131165315;

    public static int btn_bg12_selector = 2131165316;

    public static int btn_bg13_selector = 2131165317;

    public static int btn_bg2_1_selector = 2131165318;

    public static int btn_bg2_selector = 2131165319;

    public static int btn_bg3_selector = 2131165320;

    public static int btn_bg4_selector = 2131165321;

    public static int btn_bg5_selector = 2131165322;

    public static int btn_bg6_selector = 2131165323;

    public static int btn_bg7_selector = 2131165324;

    public static int btn_bg8_selector = 2131165325;

    public static int btn_bg9_selector = 2131165326;

    public static int btn_bg_selector = 2131165327;

    public static int btn_bg_up_selector = 2131165328;

    public static int btn_bgvip_selector = 2131165329;

    public static int dialog_update_bg = 2131165343;

    public static int dialog_update_bg2 = 2131165344;

    public static int dig_bg = 2131165345;

    public static int dig_bg_selector = 2131165346;

    public static int dig_bg_selector2 = 2131165347;

    public static int edittext_bg = 2131165348;

    public static int edittext_bg2 = 2131165349;

    public static int frame_10_1_selector = 2131165350;

    public static int frame_1_1_selector = 2131165351;

    public static int frame_1_2_selector = 2131165352;

    public static int frame_1_selector = 2131165353;

    public static int frame_2_selector = 2131165354;

    public static int frame_3_selector = 2131165355;

    public static int frame_4_selector = 2131165356;

    public static int frame_5_1_selector = 2131165357;

    public static int frame_5_selector = 2131165358;

    public static int frame_6_1_selector = 2131165359;

    public static int frame_6_selector = 2131165360;

    public static int frame_7_1_selector = 2131165361;

    public static int frame_7_selector = 2131165362;

    public static int frame_8_1_selector = 2131165363;

    public static int frame_8_selector = 2131165364;

    public static int frame_9_1_selector = 2131165365;

    public static int frame_9_selector = 2131165366;

    public static int frame_bg1_2_selector = 2131165367;

    public static int frame_bg1_selector = 2131165368;

    public static int frame_bg2_selector = 2131165369;

    public static int frame_bg3_selector = 2131165370;

    public static int frame_bg4_selector = 2131165371;

    public static int ic1 = 2131165372;

    public static int ic10 = 2131165373;

    public static int ic11 = 2131165374;

    public static int ic1_1 = 2131165375;

    public static int ic2 = 2131165376;

    public static int ic2_2 = 2131165377;

    public static int ic3 = 2131165378;

    public static int ic3_3 = 2131165379;

    public static int ic4 = 2131165380;

    public static int ic4_4 = 2131165381;

    public static int ic5 = 2131165382;

    public static int ic5_5 = 2131165383;

    public static int ic6 = 2131165384;

    public static int ic6_1 = 2131165385;

    public static int ic6_6 = 2131165386;

    public static int ic7 = 2131165387;

    public static int ic7_1 = 2131165388;

    public static int ic7_7 = 2131165389;

    public static int ic8 = 2131165390;

    public static int ic8_1 = 2131165391;

    public static int ic8_8 = 2131165392;

    public static int ic9 = 2131165393;

    public static int ic9_1 = 2131165394;

    public static int ic_1 = 2131165395;

    public static int ic_1_1 = 2131165396;

    public static int ic_2 = 2131165397;

    public static int ic_2_1 = 2131165398;

    public static int ic_3 = 2131165399;

    public static int ic_3_1 = 2131165400;

    public static int ic_4 = 2131165401;

    public static int ic_5 = 2131165402;

    public static int ic_cleal = 2131165410;

    public static int ic_close = 2131165413;

    public static int ic_close2 = 2131165414;

    public static int ic_close3 = 2131165415;

    public static int ic_close4 = 2131165416;

    public static int ic_date = 2131165417;

    public static int ic_delete = 2131165418;

    public static int ic_delete2 = 2131165419;

    public static int ic_display = 2131165420;

    public static int ic_fh = 2131165421;

    public static int ic_fwq = 2131165422;

    public static int ic_fwq2 = 2131165423;

    public static int ic_fws = 2131165424;

    public static int ic_hide = 2131165425;

    public static int ic_hy = 2131165426;

    public static int ic_hy2 = 2131165427;

    public static int ic_jz8 = 2131165428;

    public static int ic_launcher_background = 2131165430;

    public static int ic_launcher_foreground = 2131165431;

    public static int ic_no = 2131165439;

    public static int ic_nodata = 2131165440;

    public static int ic_ok = 2131165441;

    public static int ic_phone = 2131165442;

    public static int ic_phone2 = 2131165443;

    public static int ic_pwd = 2131165444;

    public static int ic_pwd2 = 2131165445;

    public static int ic_right2 = 2131165446;

    public static int ic_setup = 2131165448;

    public static int ic_size = 2131165449;

    public static int ic_ss = 2131165450;

    public static int ic_sx = 2131165451;

    public static int ic_tc = 2131165452;

    public static int ic_them1 = 2131165453;

    public static int ic_time = 2131165454;

    public static int ic_time2 = 2131165455;

    public static int ic_time3 = 2131165456;

    public static int ic_tz = 2131165457;

    public static int ic_up = 2131165458;

    public static int ic_upbg = 2131165459;

    public static int ic_update2 = 2131165460;

    public static int ic_update3 = 2131165461;

    public static int ic_update4 = 2131165462;

    public static int ic_update5 = 2131165463;

    public static int ic_update6 = 2131165464;

    public static int ic_user = 2131165465;

    public static int ic_user2 = 2131165466;

    public static int ic_user3 = 2131165467;

    public static int ic_user4 = 2131165468;

    public static int ic_wx = 2131165469;

    public static int ic_wx2 = 2131165470;

    public static int ic_xia = 2131165471;

    public static int ic_xia2 = 2131165472;

    public static int ic_xia3 = 2131165473;

    public static int ic_xia4 = 2131165474;

    public static int ic_yzm = 2131165475;

    public static int logo = 2131165477;

    public static int m0 = 2131165478;

    public static int m1 = 2131165479;

    public static int progress_bar_drawable = 2131165552;

    public static int splash_bg = 2131165553;

    public static int splash_bg2 = 2131165554;

    public static int toast_bg1_selector = 2131165556;

    public static int toast_bg2_selector = 2131165557;

    public static int toast_bg3_selector = 2131165558;

    public static int toast_bg4_selector = 2131165559;

    public static int toast_error_bg = 2131165560;

    public static int toast_hint_bg = 2131165561;

    public static int toast_success_bg = 2131165562;

    public static int toast_warn_bg = 2131165563;

    private drawable() {}
  }

  public static final class id {
    public static int arrow = 2131230795;

    public static int bt_adduser = 2131230809;

    public static int bt_check = 2131230810;

    public static int bt_clear = 2131230811;

    public static int bt_close = 2131230812;

    public static int bt_code = 2131230813;

    public static int bt_left = 2131230814;

    public static int bt_login = 2131230815;

    public static int bt_logof = 2131230816;

    public static int bt_look = 2131230817;

    public static int bt_query = 2131230818;

    public static int bt_right = 2131230819;

    public static int bt_setup = 2131230820;

    public static int bt_state = 2131230821;

    public static int bt_state2 = 2131230822;

    public static int bt_sx = 2131230823;

    public static int bt_test = 2131230824;

    public static int bt_test2 = 2131230825;

    public static int bt_time = 2131230826;

    public static int bt_time2 = 2131230827;

    public static int bt_vip = 2131230828;

    public static int bt_vip2 = 2131230829;

    public static int bt_wx_pay = 2131230830;

    public static int bt_zc = 2131230831;

    public static int btn_cancel = 2131230832;

    public static int btn_no = 2131230833;

    public static int btn_retry = 2131230834;

    public static int btn_update = 2131230835;

    public static int btn_yes = 2131230836;

    public static int c_pwd = 2131230838;

    public static int c_state = 2131230839;

    public static int cbx1 = 2131230841;

    public static int cbx2 = 2131230842;

    public static int icon = 2131230942;

    public static int imageView11 = 2131230948;

    public static int img_code = 2131230949;

    public static int img_loading = 2131230950;

    public static int img_log = 2131230951;

    public static int iv_icon = 2131230958;

    public static int l_bt = 2131230961;

    public static int l_main = 2131230962;

    public static int layout_square = 2131230965;

    public static int linearLayout25 = 2131230972;

    public static int lv = 2131230975;

    public static int ly1 = 2131230976;

    public static int recycler_view = 2131231088;

    public static int rview = 2131231097;

    public static int settings_list = 2131231121;

    public static int t1 = 2131231154;

    public static int t2 = 2131231155;

    public static int t3 = 2131231156;

    public static int t4 = 2131231157;

    public static int t5 = 2131231158;

    public static int t6 = 2131231159;

    public static int t7 = 2131231160;

    public static int t8 = 2131231161;

    public static int t9 = 2131231162;

    public static int t_admin = 2131231163;

    public static int t_code = 2131231164;

    public static int t_count = 2131231165;

    public static int t_data = 2131231166;

    public static int t_id = 2131231167;

    public static int t_ip = 2131231168;

    public static int t_ip2 = 2131231169;

    public static int t_name = 2131231170;

    public static int t_phone = 2131231171;

    public static int t_pwd = 2131231172;

    public static int t_state = 2131231173;

    public static int t_state2 = 2131231174;

    public static int t_time = 2131231175;

    public static int t_title = 2131231176;

    public static int t_user = 2131231177;

    public static int t_ver = 2131231178;

    public static int t_xx = 2131231179;

    public static int text_message = 2131231204;

    public static int title = 2131231212;

    public static int title2 = 2131231213;

    public static int toast_text = 2131231216;

    public static int toolbar = 2131231218;

    public static int tv_count = 2131231233;

    public static int tv_name = 2131231234;

    public static int tv_ul1 = 2131231235;

    public static int txt_jdt = 2131231236;

    public static int txt_msg = 2131231237;

    public static int txt_up = 2131231238;

    public static int txt_up2 = 2131231239;

    public static int txt_ver = 2131231240;

    public static int type = 2131231241;

    public static int update_progress = 2131231246;

    public static int v1 = 2131231248;

    public static int v_jdt = 2131231249;

    public static int value = 2131231250;

    public static int view1 = 2131231251;

    public static int view2 = 2131231252;

    public static int view3 = 2131231253;

    public static int webview = 2131231261;

    private id() {}
  }

  public static final class layout {
    public static int activity_about = 2131427356;

    public static int activity_admin_main = 2131427357;

    public static int activity_dialog1 = 2131427358;

    public static int activity_dialog2 = 2131427359;

    public static int activity_dialog3 = 2131427360;

    public static int activity_dialog4 = 2131427361;

    public static int activity_dialog5 = 2131427362;

    public static int activity_dialog6 = 2131427363;

    public static int activity_dialog7 = 2131427364;

    public static int activity_dialogup = 2131427365;

    public static int activity_dialogup2 = 2131427366;

    public static int activity_dialogup3 = 2131427367;

    public static int activity_dialogup4 = 2131427368;

    public static int activity_login = 2131427369;

    public static int activity_main = 2131427370;

    public static int activity_main_item1_listview2 = 2131427371;

    public static int activity_main_item1_listview3 = 2131427372;

    public static int activity_main_item1_listview3_1 = 2131427373;

    public static int activity_main_item1_listview3_2 = 2131427374;

    public static int activity_main_item1_listview3_3 = 2131427375;

    public static int activity_main_item1_listview4 = 2131427376;

    public static int activity_main_item1_listview5 = 2131427377;

    public static int activity_register = 2131427378;

    public static int activity_server_cfg = 2131427379;

    public static int activity_setup = 2131427380;

    public static int activity_them = 2131427381;

    public static int activity_user = 2131427382;

    public static int activity_user_agreement = 2131427383;

    public static int activity_vip = 2131427384;

    public static int item_grid_card = 2131427403;

    public static int item_grid_card2 = 2131427404;

    public static int item_grid_card3 = 2131427405;

    public static int item_grid_card3_1 = 2131427406;

    public static int item_grid_card3_2 = 2131427407;

    public static int item_grid_card4 = 2131427408;

    public static int item_grid_card5 = 2131427409;

    public static int item_setting = 2131427410;

    public static int item_setting2 = 2131427411;

    public static int item_setting3 = 2131427412;

    public static int item_user = 2131427413;

    public static int layout_custom_loading2 = 2131427414;

    public static int layout_custom_toolbar = 2131427415;

    public static int layout_custom_toolbar2 = 2131427416;

    public static int toast_error = 2131427478;

    public static int toast_error2 = 2131427479;

    public static int toast_info = 2131427480;

    public static int toast_info2 = 2131427481;

    public static int toast_success = 2131427482;

    public static int toast_success2 = 2131427483;

    public static int toast_warn = 2131427484;

    public static int toast_warn2 = 2131427485;

    private layout() {}
  }

  public static final class mipmap {
    public static int bg1 = 2131558400;

    public static int bg2 = 2131558401;

    public static int ic_launcher = 2131558402;

    public static int ic_launcher_foreground = 2131558403;

    public static int ic_launcher_round = 2131558404;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 2131689500;

    private string() {}
  }

  public static final class style {
    public static int Base_Theme_YunBackup = 2131755128;

    public static int Base_Theme_YunBackup2 = 2131755129;

    public static int BottomSheetDialog = 2131755297;

    public static int BottomSheetDialog2 = 2131755298;

    public static int CustomProgressBar = 2131755302;

    public static int CustomProgressDialog = 2131755303;

    public static int MyAlertDialogStyle = 2131755324;

    public static int MyButtonStyle = 2131755325;

    public static int MyCheckBox = 2131755326;

    public static int bottomSheetStyleWrapper = 2131756143;

    public static int mydialog = 2131756144;

    public static int setting_spinner = 2131756145;

    private style() {}
  }

  public static final class styleable {
    public static int[] CustomToolbar = {
      2130903692, 2130903909, 2130904135
    };

    public static int CustomToolbar_leftIcon = 0;

    public static int CustomToolbar_rightIcon = 1;

    public static int CustomToolbar_titleText = 2;

    private styleable() {}
  }

  public static final class xml {
    public static int backup_rules = 2131886080;

    public static int data_extraction_rules = 2131886081;

    public static int file_path = 2131886082;

    private xml() {}
  }
}
