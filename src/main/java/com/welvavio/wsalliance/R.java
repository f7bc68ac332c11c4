package com.welvavio.wsalliance;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int translate_dialog_in = 2130772027;

    public static int translate_dialog_out = 2130772028;
  }

  public static final class array {
    private array() {}

    public static int apply_refund_options = 2130903040;
  }

  public static final class attr {
    private attr() {}

    public static int civ_border_color = 2130968803;

    public static int civ_border_overlay = 2130968804;

    public static int civ_border_width = 2130968805;

    public static int civ_fill_color = 2130968806;

    public static int contentView = 2130968899;

    public static int emptyView = 2130968989;

    public static int errorTxtColor = 2130969012;

    public static int errorView = 2130969013;

    public static int inputBg = 2130969154;

    public static int inputHeight = 2130969155;

    public static int inputNum = 2130969156;

    public static int inputPadding = 2130969157;

    public static int inputTxtColor = 2130969158;

    public static int inputTxtSize = 2130969159;

    public static int inputType = 2130969160;

    public static int inputWidth = 2130969161;

    public static int loadingView = 2130969321;

    public static int noNetworkView = 2130969457;
  }

  public static final class color {
    private color() {}

    public static int black = 2131099681;

    public static int black_ff = 2131099682;

    public static int c_222222 = 2131099691;

    public static int c_67c23a = 2131099692;

    public static int c_696969 = 2131099693;

    public static int c_9e9e9e = 2131099694;

    public static int c_F3F4F9 = 2131099695;

    public static int c_c69c6d = 2131099696;

    public static int c_c89c3c = 2131099697;

    public static int c_d8d8d8 = 2131099698;

    public static int c_e6e6e6 = 2131099699;

    public static int c_ededed = 2131099700;

    public static int c_eeeeee = 2131099701;

    public static int c_f1f2f6 = 2131099702;

    public static int c_f56c6c = 2131099703;

    public static int c_f6eae7 = 2131099704;

    public static int c_f6fafd = 2131099705;

    public static int c_f7d6b3 = 2131099706;

    public static int c_ff000000 = 2131099707;

    public static int c_ff4500 = 2131099708;

    public static int c_ff7f50 = 2131099709;

    public static int c_ffd700 = 2131099710;

    public static int purple_200 = 2131100337;

    public static int purple_500 = 2131100338;

    public static int purple_700 = 2131100339;

    public static int red = 2131100340;

    public static int selector_text_color = 2131100347;

    public static int teal_200 = 2131100354;

    public static int teal_700 = 2131100355;

    public static int white = 2131100386;

    public static int white_ff = 2131100387;
  }

  public static final class dimen {
    private dimen() {}

    public static int bar_item_text_size = 2131165266;

    public static int dp_10 = 2131165329;

    public static int dp_15 = 2131165330;

    public static int dp_20 = 2131165331;

    public static int dp_30 = 2131165332;

    public static int dp_5 = 2131165333;

    public static int dp_6 = 2131165334;

    public static int dp_8 = 2131165335;

    public static int sp_10 = 2131165890;

    public static int sp_12 = 2131165891;

    public static int sp_13 = 2131165892;

    public static int sp_14 = 2131165893;

    public static int sp_16 = 2131165894;

    public static int sp_17 = 2131165895;

    public static int sp_18 = 2131165896;

    public static int sp_21 = 2131165897;

    public static int sp_28 = 2131165898;
  }

  public static final class drawable {
    private drawable() {}

    public static int dialog_bg = 2131230854;

    public static int edit_cursor_bg_transparent = 2131230855;

    public static int gradient_goods_detail = 2131230859;

    public static int ic_beauty_makeup = 2131230861;

    public static int ic_category = 2131230862;

    public static int ic_convention_center = 2131230865;

    public static int ic_customer_service = 2131230866;

    public static int ic_daily_sign_in = 2131230867;

    public static int ic_digital_home_appliances = 2131230868;

    public static int ic_dry_goods_fungi = 2131230869;

    public static int ic_edit = 2131230870;

    public static int ic_exchange = 2131230871;

    public static int ic_fresh = 2131230872;

    public static int ic_grain_oil = 2131230873;

    public static int ic_health_wellness = 2131230874;

    public static int ic_home_furniture = 2131230875;

    public static int ic_launcher_background = 2131230877;

    public static int ic_leisure_snacks = 2131230878;

    public static int ic_name_product = 2131230886;

    public static int ic_scan = 2131230887;

    public static int ic_wine_tea = 2131230889;

    public static int icon_add = 2131230890;

    public static int icon_balance = 2131230891;

    public static int icon_cancellation = 2131230892;

    public static int icon_class = 2131230893;

    public static int icon_daifahuo = 2131230894;

    public static int icon_daifukuan = 2131230895;

    public static int icon_daipingjia = 2131230896;

    public static int icon_daishouhuo = 2131230897;

    public static int icon_del = 2131230898;

    public static int icon_del_cart = 2131230899;

    public static int icon_delete = 2131230900;

    public static int icon_footprint = 2131230901;

    public static int icon_gouxuan = 2131230902;

    public static int icon_home = 2131230903;

    public static int icon_info = 2131230904;

    public static int icon_like = 2131230905;

    public static int icon_location = 2131230906;

    public static int icon_mine = 2131230907;

    public static int icon_profit_explain = 2131230908;

    public static int icon_right = 2131230909;

    public static int icon_right_white = 2131230910;

    public static int icon_rmb_symbol = 2131230911;

    public static int icon_salon = 2131230912;

    public static int icon_search = 2131230913;

    public static int icon_set_up = 2131230914;

    public static int icon_share = 2131230915;

    public static int icon_shares = 2131230916;

    public static int icon_shop_cart = 2131230917;

    public static int icon_shop_check_nu_select = 2131230918;

    public static int icon_shop_check_select = 2131230919;

    public static int icon_shouhou = 2131230920;

    public static int icon_text = 2131230921;

    public static int icon_video_view_bg = 2131230922;

    public static int icon_write_off = 2131230923;

    public static int login_code_shape = 2131230924;

    public static int login_shape = 2131230925;

    public static int pwd_checkbox_style = 2131231063;

    public static int round_rect_white_shape = 2131231064;

    public static int selected_navigation_background = 2131231065;

    public static int selector_bg_edit = 2131231066;

    public static int selector_navigation = 2131231067;

    public static int selector_navigation_order = 2131231068;

    public static int selector_navigation_typeface = 2131231069;

    public static int selector_text_bg = 2131231070;

    public static int shape_add_shop_cart = 2131231071;

    public static int shape_address_default_red = 2131231072;

    public static int shape_address_manage = 2131231073;

    public static int shape_buy_now = 2131231074;

    public static int shape_cancel_order = 2131231075;

    public static int shape_circle_bg = 2131231076;

    public static int shape_deduction = 2131231077;

    public static int shape_goods_deduction = 2131231078;

    public static int shape_goods_deduction_parent = 2131231079;

    public static int shape_goods_detail = 2131231080;

    public static int shape_goods_head_red = 2131231081;

    public static int shape_goods_noright = 2131231082;

    public static int shape_goods_norms_noright = 2131231083;

    public static int shape_goods_right = 2131231084;

    public static int shape_goods_right_item = 2131231085;

    public static int shape_home_popular = 2131231086;

    public static int shape_my_order = 2131231087;

    public static int shape_order = 2131231088;

    public static int shape_order_suc = 2131231089;

    public static int shape_order_success = 2131231090;

    public static int shape_payment_red = 2131231091;

    public static int shape_popup_window_gray = 2131231092;

    public static int shape_recharge_money = 2131231093;

    public static int shape_resend_code = 2131231094;

    public static int shape_reservation = 2131231095;

    public static int shape_reservation_red = 2131231096;

    public static int shape_search = 2131231097;

    public static int shape_search_goods = 2131231098;

    public static int shape_search_light_gray = 2131231099;

    public static int shape_search_light_white = 2131231100;

    public static int shape_shop_red = 2131231101;

    public static int splash = 2131231102;
  }

  public static final class id {
    private id() {}

    public static int addressRelativeLayout = 2131296327;

    public static int aeToolbar = 2131296328;

    public static int amRecyclerView = 2131296334;

    public static int amToolbar = 2131296335;

    public static int amount_to = 2131296336;

    public static int aoToolbar = 2131296341;

    public static int apply_for_refund = 2131296342;

    public static int arToolbar = 2131296343;

    public static int authV2 = 2131296347;

    public static int balanceToolbar = 2131296352;

    public static int banner = 2131296353;

    public static int bannerProduct = 2131296354;

    public static int btn_cancel = 2131296372;

    public static int btn_logout_account = 2131296374;

    public static int btn_next_modify = 2131296375;

    public static int btn_next_step = 2131296376;

    public static int btn_save = 2131296377;

    public static int cLinearLayout = 2131296379;

    public static int cPhoneToolbar = 2131296380;

    public static int cRegisterToolbar = 2131296381;

    public static int cToolbar = 2131296382;

    public static int cancel_order = 2131296387;

    public static int cb_address_default = 2131296390;

    public static int cb_agreement = 2131296391;

    public static int cb_anonymous = 2131296392;

    public static int cb_login_pwd_show = 2131296393;

    public static int cb_shop = 2131296395;

    public static int cb_shop_all = 2131296396;

    public static int checkRatingBar = 2131296405;

    public static int civ_head_img = 2131296410;

    public static int clImageView = 2131296411;

    public static int coToolbar = 2131296417;

    public static int codeLinearLayout = 2131296418;

    public static int codeLinearLayout2 = 2131296419;

    public static int codeTextView = 2131296420;

    public static int code_btn = 2131296421;

    public static int code_include = 2131296422;

    public static int commissionToolbar = 2131296426;

    public static int confirmRecyclerView = 2131296429;

    public static int confirm_password = 2131296431;

    public static int container = 2131296433;

    public static int content_view = 2131296436;

    public static int cpToolbar = 2131296446;

    public static int crToolbar = 2131296447;

    public static int detailBanner = 2131296465;

    public static int detailToolbar = 2131296466;

    public static int dialog_view = 2131296468;

    public static int ecToolbar = 2131296489;

    public static int empty_retry_view = 2131296493;

    public static int empty_view = 2131296494;

    public static int empty_view_tv = 2131296495;

    public static int empty_view_tv2 = 2131296496;

    public static int error_retry_view = 2131296501;

    public static int error_view = 2131296502;

    public static int error_view_tv = 2131296503;

    public static int error_view_tv2 = 2131296504;

    public static int et_address_info = 2131296505;

    public static int et_address_phone = 2131296506;

    public static int et_bind_code_new = 2131296507;

    public static int et_code_phone = 2131296508;

    public static int et_confirm_pass = 2131296509;

    public static int et_confirm_password = 2131296510;

    public static int et_consignee = 2131296511;

    public static int et_content = 2131296512;

    public static int et_evaluate = 2131296513;

    public static int et_leave_message = 2131296514;

    public static int et_login_name = 2131296515;

    public static int et_login_password = 2131296516;

    public static int et_logout_password = 2131296517;

    public static int et_new_pass = 2131296518;

    public static int et_new_password = 2131296519;

    public static int et_old_password = 2131296520;

    public static int et_phone_new = 2131296521;

    public static int et_refund_reason = 2131296522;

    public static int et_register_phone = 2131296523;

    public static int et_search_key_words = 2131296524;

    public static int et_unbind_code = 2131296525;

    public static int evaluateToolbar = 2131296526;

    public static int exchangeRecyclerView = 2131296527;

    public static int exchangeToolbar = 2131296528;

    public static int fToolbar = 2131296532;

    public static int fl_verify_img = 2131296548;

    public static int footerView = 2131296555;

    public static int footprintToolbar = 2131296556;

    public static int forget_btn = 2131296558;

    public static int forget_code = 2131296559;

    public static int fpToolbar = 2131296560;

    public static int freight_mount = 2131296563;

    public static int freights = 2131296564;

    public static int h5pay = 2131296576;

    public static int im_show_gallery = 2131296589;

    public static int imgCard = 2131296598;

    public static int img_check = 2131296599;

    public static int img_close = 2131296600;

    public static int include_evaluate_check = 2131296602;

    public static int infoToolbar = 2131296606;

    public static int iv_cancel = 2131296615;

    public static int iv_cancel_recharge = 2131296616;

    public static int iv_cart_add = 2131296617;

    public static int iv_cart_cancel = 2131296618;

    public static int iv_cart_down = 2131296619;

    public static int iv_cart_img = 2131296620;

    public static int iv_clear_history = 2131296621;

    public static int iv_collect_img = 2131296622;

    public static int iv_commodity = 2131296623;

    public static int iv_confirm_img = 2131296624;

    public static int iv_customer_service_code = 2131296625;

    public static int iv_del = 2131296626;

    public static int iv_evaluate_head_img = 2131296627;

    public static int iv_evaluate_img = 2131296628;

    public static int iv_goods_img = 2131296629;

    public static int iv_head = 2131296630;

    public static int iv_head_img = 2131296631;

    public static int iv_head_info = 2131296632;

    public static int iv_home_commodity = 2131296633;

    public static int iv_home_image = 2131296634;

    public static int iv_left_arrow = 2131296635;

    public static int iv_left_arrow_result = 2131296636;

    public static int iv_logo = 2131296637;

    public static int iv_order_del = 2131296638;

    public static int iv_order_img = 2131296639;

    public static int iv_product_logo = 2131296644;

    public static int iv_qr_code = 2131296645;

    public static int iv_search_cancel = 2131296646;

    public static int iv_search_delete = 2131296647;

    public static int iv_share = 2131296648;

    public static int iv_share_image = 2131296649;

    public static int iv_shop_add = 2131296650;

    public static int iv_shop_address = 2131296651;

    public static int iv_shop_delete = 2131296652;

    public static int iv_shop_down = 2131296653;

    public static int iv_shop_img = 2131296654;

    public static int iv_sign_icon = 2131296655;

    public static int iv_verify_img = 2131296656;

    public static int iv_verify_used = 2131296657;

    public static int iv_write_off_del = 2131296658;

    public static int iv_write_off_img = 2131296659;

    public static int lLinearLayout = 2131296662;

    public static int laToolbar = 2131296663;

    public static int llLinearLayout = 2131296677;

    public static int ll_balance = 2131296678;

    public static int ll_customer_service = 2131296679;

    public static int ll_home_scan = 2131296680;

    public static int ll_norms = 2131296681;

    public static int ll_phone = 2131296682;

    public static int ll_search = 2131296684;

    public static int ll_select = 2131296685;

    public static int ll_selected_legumes = 2131296686;

    public static int ll_user_number = 2131296687;

    public static int loadMoreProgressBar = 2131296688;

    public static int loadMoreText = 2131296689;

    public static int loading_text = 2131296691;

    public static int loading_view = 2131296692;

    public static int login_btn = 2131296693;

    public static int login_phone = 2131296694;

    public static int lv_circularring = 2131296695;

    public static int mCodeEditText = 2131296697;

    public static int mMultipleStatusView = 2131296698;

    public static int mPullLoadMoreRecyclerView = 2131296699;

    public static int mRefreshLayout = 2131296700;

    public static int mSpinner = 2131296701;

    public static int mTabLayout = 2131296702;

    public static int mView = 2131296703;

    public static int mView1 = 2131296704;

    public static int mView2 = 2131296705;

    public static int mView3 = 2131296706;

    public static int mView4 = 2131296707;

    public static int mViewPager2 = 2131296708;

    public static int mWebView = 2131296709;

    public static int main_bnv = 2131296711;

    public static int menu_cart = 2131296737;

    public static int menu_classify = 2131296738;

    public static int menu_home = 2131296740;

    public static int menu_mine = 2131296742;

    public static int name = 2131296778;

    public static int new_password = 2131296789;

    public static int next_forgot_btn = 2131296790;

    public static int next_step_btn = 2131296791;

    public static int no_network_retry_view = 2131296794;

    public static int no_network_view = 2131296795;

    public static int no_network_view_tv = 2131296796;

    public static int number = 2131296804;

    public static int odToolbar = 2131296805;

    public static int orderRelativeLayout = 2131296809;

    public static int order_number = 2131296810;

    public static int order_numbers = 2131296811;

    public static int order_state = 2131296812;

    public static int password = 2131296822;

    public static int payV2 = 2131296826;

    public static int phone = 2131296830;

    public static int ppToolbar = 2131296834;

    public static int product_mount = 2131296837;

    public static int product_mounts = 2131296838;

    public static int rRecyclerViewLeft = 2131296858;

    public static int rRecyclerViewRight = 2131296859;

    public static int rToolbar = 2131296860;

    public static int ratingBar = 2131296862;

    public static int rechargeRecyclerView = 2131296864;

    public static int rechargeToolbar = 2131296865;

    public static int recyclerView = 2131296868;

    public static int recycler_view = 2131296870;

    public static int register_btn = 2131296871;

    public static int reservationToolbar = 2131296872;

    public static int rl_deduction = 2131296878;

    public static int rl_news = 2131296879;

    public static int rl_old = 2131296880;

    public static int rl_set = 2131296881;

    public static int rl_shop_cart = 2131296882;

    public static int rl_write_off = 2131296884;

    public static int rvDelivery = 2131296893;

    public static int rvFootprint = 2131296894;

    public static int rvSearch = 2131296895;

    public static int rvSearchResult = 2131296896;

    public static int rvSpecifications = 2131296897;

    public static int rv_area = 2131296898;

    public static int rv_channel = 2131296899;

    public static int rv_city = 2131296900;

    public static int rv_evaluate = 2131296901;

    public static int rv_evaluate_check = 2131296902;

    public static int rv_evaluate_img = 2131296903;

    public static int rv_goods = 2131296904;

    public static int rv_goods_left = 2131296905;

    public static int rv_goods_right = 2131296906;

    public static int rv_goods_right_horizontal = 2131296907;

    public static int rv_home_latest_activities = 2131296908;

    public static int rv_home_product = 2131296909;

    public static int rv_order = 2131296910;

    public static int rv_order_detail = 2131296911;

    public static int rv_province = 2131296912;

    public static int rv_salon = 2131296913;

    public static int rv_upload_img_refund = 2131296914;

    public static int salonToolbar = 2131296915;

    public static int save_btn = 2131296916;

    public static int sdRecyclerView = 2131296928;

    public static int sdToolbar = 2131296929;

    public static int setToolbar = 2131296958;

    public static int shopRecyclerView = 2131296961;

    public static int shopToolbar = 2131296962;

    public static int soToolbar = 2131296975;

    public static int submit_order = 2131297005;

    public static int swipeRefreshLayout = 2131297008;

    public static int text = 2131297023;

    public static int toolbar = 2131297049;

    public static int toolbar_name = 2131297050;

    public static int tv1 = 2131297065;

    public static int tvForgot = 2131297068;

    public static int tvPrompt = 2131297069;

    public static int tv_add_cart = 2131297071;

    public static int tv_add_shop_cart = 2131297072;

    public static int tv_address_area = 2131297073;

    public static int tv_address_confirm = 2131297074;

    public static int tv_address_del = 2131297075;

    public static int tv_address_editor = 2131297076;

    public static int tv_address_info = 2131297077;

    public static int tv_address_manage = 2131297078;

    public static int tv_address_name = 2131297079;

    public static int tv_address_other = 2131297080;

    public static int tv_address_phone = 2131297081;

    public static int tv_address_save = 2131297082;

    public static int tv_addresses_shop = 2131297083;

    public static int tv_after_sales = 2131297084;

    public static int tv_agreement = 2131297085;

    public static int tv_album = 2131297086;

    public static int tv_alipay_binding = 2131297087;

    public static int tv_alipay_payment = 2131297088;

    public static int tv_alipay_recharge = 2131297089;

    public static int tv_amount = 2131297090;

    public static int tv_amount_money = 2131297091;

    public static int tv_amount_to = 2131297092;

    public static int tv_amounts = 2131297093;

    public static int tv_apply_for_refund = 2131297094;

    public static int tv_apply_refund = 2131297095;

    public static int tv_area = 2131297096;

    public static int tv_area_name = 2131297097;

    public static int tv_balance = 2131297099;

    public static int tv_balance_detail = 2131297100;

    public static int tv_balance_payment = 2131297101;

    public static int tv_balances = 2131297102;

    public static int tv_binding_unbind = 2131297103;

    public static int tv_binding_unbind_cancellation = 2131297104;

    public static int tv_binding_unbind_explain = 2131297105;

    public static int tv_binding_unbind_title = 2131297106;

    public static int tv_buy_now = 2131297107;

    public static int tv_buy_now_cart = 2131297108;

    public static int tv_cancel = 2131297109;

    public static int tv_cancel_modify = 2131297110;

    public static int tv_cancel_order = 2131297111;

    public static int tv_cancel_recharge = 2131297112;

    public static int tv_cancel_write_off = 2131297113;

    public static int tv_cancellation = 2131297114;

    public static int tv_cart_num = 2131297115;

    public static int tv_cart_price = 2131297116;

    public static int tv_cart_types = 2131297117;

    public static int tv_change_password = 2131297118;

    public static int tv_check_logistics = 2131297119;

    public static int tv_city = 2131297120;

    public static int tv_code_login = 2131297121;

    public static int tv_collect = 2131297122;

    public static int tv_collect_name = 2131297123;

    public static int tv_collect_price = 2131297124;

    public static int tv_commission_detail = 2131297125;

    public static int tv_commodity_name = 2131297126;

    public static int tv_commodity_price = 2131297127;

    public static int tv_confirm_area = 2131297128;

    public static int tv_confirm_deduction = 2131297129;

    public static int tv_confirm_info = 2131297130;

    public static int tv_confirm_name = 2131297131;

    public static int tv_confirm_num = 2131297132;

    public static int tv_confirm_pass = 2131297133;

    public static int tv_confirm_password = 2131297134;

    public static int tv_confirm_phone = 2131297135;

    public static int tv_confirm_price = 2131297136;

    public static int tv_confirm_types = 2131297137;

    public static int tv_consignee = 2131297138;

    public static int tv_content = 2131297139;

    public static int tv_deduction = 2131297143;

    public static int tv_deductions = 2131297144;

    public static int tv_defaults = 2131297145;

    public static int tv_del_complete = 2131297146;

    public static int tv_del_whole = 2131297147;

    public static int tv_describe_app = 2131297148;

    public static int tv_detail_info = 2131297149;

    public static int tv_detail_name = 2131297150;

    public static int tv_detail_phone = 2131297151;

    public static int tv_detail_price = 2131297152;

    public static int tv_dialog_title = 2131297153;

    public static int tv_evaluate_check = 2131297155;

    public static int tv_evaluate_check_name = 2131297156;

    public static int tv_evaluate_goods = 2131297157;

    public static int tv_evaluate_order = 2131297158;

    public static int tv_evaluate_submit = 2131297159;

    public static int tv_female = 2131297160;

    public static int tv_forgot_code = 2131297162;

    public static int tv_forgot_password = 2131297163;

    public static int tv_freight = 2131297164;

    public static int tv_freight_mounts = 2131297165;

    public static int tv_freights = 2131297166;

    public static int tv_furl_goods = 2131297167;

    public static int tv_gender = 2131297168;

    public static int tv_gender_cancel = 2131297169;

    public static int tv_gentle = 2131297170;

    public static int tv_go_grey = 2131297171;

    public static int tv_goods_deduction = 2131297172;

    public static int tv_goods_head_name = 2131297173;

    public static int tv_goods_left_name = 2131297174;

    public static int tv_goods_name = 2131297175;

    public static int tv_goods_price = 2131297176;

    public static int tv_goods_search = 2131297177;

    public static int tv_head_sculpture = 2131297178;

    public static int tv_home_commodity_name = 2131297179;

    public static int tv_home_commodity_price = 2131297180;

    public static int tv_home_search = 2131297181;

    public static int tv_income_expenditure = 2131297182;

    public static int tv_info = 2131297183;

    public static int tv_inventory = 2131297184;

    public static int tv_kind_reminder = 2131297185;

    public static int tv_latest_activities = 2131297186;

    public static int tv_leave_message = 2131297187;

    public static int tv_login = 2131297188;

    public static int tv_login_code = 2131297189;

    public static int tv_login_name = 2131297190;

    public static int tv_logistics = 2131297191;

    public static int tv_logistics_context = 2131297192;

    public static int tv_logistics_time = 2131297193;

    public static int tv_logout_account = 2131297194;

    public static int tv_logout_password = 2131297195;

    public static int tv_male = 2131297196;

    public static int tv_manage_shop = 2131297197;

    public static int tv_member_discount = 2131297199;

    public static int tv_member_discounts = 2131297200;

    public static int tv_middle_name = 2131297201;

    public static int tv_mine_address = 2131297202;

    public static int tv_mine_collect = 2131297203;

    public static int tv_mine_footprint = 2131297204;

    public static int tv_mine_share = 2131297205;

    public static int tv_most_money = 2131297206;

    public static int tv_my_balance = 2131297207;

    public static int tv_name = 2131297208;

    public static int tv_name_success = 2131297209;

    public static int tv_new_pass = 2131297210;

    public static int tv_new_password = 2131297211;

    public static int tv_nick_name = 2131297212;

    public static int tv_nickname = 2131297213;

    public static int tv_obtain_code = 2131297214;

    public static int tv_obtain_code_new = 2131297215;

    public static int tv_old_password = 2131297216;

    public static int tv_old_phone = 2131297217;

    public static int tv_online_consultant = 2131297218;

    public static int tv_order_amount = 2131297219;

    public static int tv_order_amounts = 2131297220;

    public static int tv_order_num = 2131297221;

    public static int tv_order_number = 2131297222;

    public static int tv_order_payment = 2131297223;

    public static int tv_order_price = 2131297224;

    public static int tv_order_state = 2131297225;

    public static int tv_order_time = 2131297226;

    public static int tv_order_types = 2131297227;

    public static int tv_others = 2131297228;

    public static int tv_payable_amount = 2131297229;

    public static int tv_payable_amounts = 2131297230;

    public static int tv_payment = 2131297231;

    public static int tv_payment_method = 2131297232;

    public static int tv_payment_methods = 2131297233;

    public static int tv_payment_money = 2131297234;

    public static int tv_payments = 2131297235;

    public static int tv_payments_write_off = 2131297236;

    public static int tv_permission_disagree = 2131297237;

    public static int tv_permission_positive = 2131297238;

    public static int tv_permission_reminder_text = 2131297239;

    public static int tv_permission_reminder_title = 2131297240;

    public static int tv_phone = 2131297241;

    public static int tv_phone_code = 2131297242;

    public static int tv_phone_new = 2131297243;

    public static int tv_phone_number = 2131297244;

    public static int tv_photograph = 2131297245;

    public static int tv_popular_products = 2131297246;

    public static int tv_positive = 2131297247;

    public static int tv_privacy = 2131297248;

    public static int tv_product_mount = 2131297249;

    public static int tv_product_mounts = 2131297250;

    public static int tv_product_name = 2131297251;

    public static int tv_product_names = 2131297252;

    public static int tv_profit = 2131297253;

    public static int tv_profit_explain = 2131297254;

    public static int tv_profit_sign = 2131297255;

    public static int tv_prompt = 2131297256;

    public static int tv_province = 2131297257;

    public static int tv_qualifications = 2131297258;

    public static int tv_rating = 2131297259;

    public static int tv_rating_check = 2131297260;

    public static int tv_recharge = 2131297261;

    public static int tv_recharge_give_whale = 2131297262;

    public static int tv_recharge_method = 2131297263;

    public static int tv_recharge_money = 2131297264;

    public static int tv_recharge_name = 2131297265;

    public static int tv_recharge_whale = 2131297266;

    public static int tv_register_now = 2131297267;

    public static int tv_resend_code = 2131297268;

    public static int tv_reservation_describe = 2131297269;

    public static int tv_reservation_name = 2131297270;

    public static int tv_reservation_price = 2131297271;

    public static int tv_rule = 2131297272;

    public static int tv_rule_content = 2131297273;

    public static int tv_rule_positive = 2131297274;

    public static int tv_sales_volume = 2131297275;

    public static int tv_salon_address = 2131297276;

    public static int tv_salon_dyeing = 2131297277;

    public static int tv_salon_haircut = 2131297278;

    public static int tv_salon_name = 2131297279;

    public static int tv_salon_reservation = 2131297280;

    public static int tv_save_local = 2131297281;

    public static int tv_search = 2131297282;

    public static int tv_search_result_key_words = 2131297283;

    public static int tv_select_goods = 2131297284;

    public static int tv_selected_legumes = 2131297286;

    public static int tv_send_goods = 2131297287;

    public static int tv_set = 2131297288;

    public static int tv_set_contact_us = 2131297289;

    public static int tv_set_copyright = 2131297290;

    public static int tv_set_copyright_name = 2131297291;

    public static int tv_set_logout = 2131297292;

    public static int tv_set_privacy_policy = 2131297293;

    public static int tv_set_user_agreement = 2131297294;

    public static int tv_share = 2131297295;

    public static int tv_share_cancel = 2131297296;

    public static int tv_share_name = 2131297297;

    public static int tv_shop_cart = 2131297298;

    public static int tv_shop_cart_num = 2131297299;

    public static int tv_shop_deduction = 2131297300;

    public static int tv_shop_name = 2131297301;

    public static int tv_shop_num = 2131297302;

    public static int tv_shop_price = 2131297303;

    public static int tv_shop_types = 2131297304;

    public static int tv_sign = 2131297305;

    public static int tv_sign_content = 2131297306;

    public static int tv_sign_date = 2131297307;

    public static int tv_sign_in = 2131297308;

    public static int tv_submit_order = 2131297309;

    public static int tv_success_name = 2131297310;

    public static int tv_title = 2131297311;

    public static int tv_title_norms = 2131297312;

    public static int tv_to_evaluate = 2131297313;

    public static int tv_to_money = 2131297314;

    public static int tv_toolbar_name = 2131297315;

    public static int tv_unbind = 2131297317;

    public static int tv_unbind_new = 2131297318;

    public static int tv_verify_code = 2131297319;

    public static int tv_verify_money = 2131297320;

    public static int tv_verify_name = 2131297321;

    public static int tv_verify_number = 2131297322;

    public static int tv_verify_price = 2131297323;

    public static int tv_verify_show = 2131297324;

    public static int tv_verify_status = 2131297325;

    public static int tv_verify_sum = 2131297326;

    public static int tv_verify_time = 2131297327;

    public static int tv_version = 2131297328;

    public static int tv_view_all = 2131297329;

    public static int tv_we_chat_binding = 2131297330;

    public static int tv_wechat_friends = 2131297331;

    public static int tv_wechat_moments = 2131297332;

    public static int tv_wechat_payment = 2131297333;

    public static int tv_wechat_recharge = 2131297334;

    public static int tv_whale_deduction = 2131297335;

    public static int tv_whale_deductions = 2131297336;

    public static int tv_whale_describe = 2131297337;

    public static int tv_whale_num = 2131297338;

    public static int tv_whale_rule = 2131297339;

    public static int tv_whale_time = 2131297340;

    public static int tv_whole_order = 2131297341;

    public static int tv_write_off = 2131297342;

    public static int tv_write_off_mine = 2131297343;

    public static int tv_write_off_name = 2131297344;

    public static int tv_write_off_num = 2131297345;

    public static int tv_write_off_number = 2131297346;

    public static int tv_write_off_price = 2131297347;

    public static int tv_write_off_state = 2131297348;

    public static int tv_write_off_types = 2131297349;

    public static int v_del_complete = 2131297359;

    public static int video_view = 2131297364;

    public static int view1 = 2131297365;

    public static int view2 = 2131297366;

    public static int view3 = 2131297367;

    public static int view4 = 2131297368;

    public static int view5 = 2131297369;

    public static int view_pager = 2131297374;

    public static int whaleToolbar = 2131297383;

    public static int whale_num = 2131297384;

    public static int woRecyclerView = 2131297388;

    public static int woToolbar = 2131297389;

    public static int wodToolbar = 2131297390;
  }

  public static final class layout {
    private layout() {}

    public static int activity_address_edit = 2131492892;

    public static int activity_address_manage = 2131492893;

    public static int activity_all_order = 2131492894;

    public static int activity_apply_refund = 2131492895;

    public static int activity_balance = 2131492896;

    public static int activity_change_password = 2131492897;

    public static int activity_change_phone = 2131492898;

    public static int activity_code = 2131492899;

    public static int activity_code_receive = 2131492900;

    public static int activity_code_register = 2131492901;

    public static int activity_commission = 2131492902;

    public static int activity_confirm_order = 2131492903;

    public static int activity_customer_service = 2131492904;

    public static int activity_evaluate = 2131492905;

    public static int activity_evaluate_check = 2131492906;

    public static int activity_footprint = 2131492907;

    public static int activity_forget = 2131492908;

    public static int activity_forget_password = 2131492909;

    public static int activity_goods_detail = 2131492910;

    public static int activity_goods_exchange = 2131492911;

    public static int activity_home = 2131492912;

    public static int activity_info = 2131492913;

    public static int activity_login = 2131492914;

    public static int activity_logout_account = 2131492915;

    public static int activity_order_detail = 2131492916;

    public static int activity_privacy = 2131492917;

    public static int activity_recharge = 2131492918;

    public static int activity_register = 2131492919;

    public static int activity_reservation = 2131492920;

    public static int activity_search = 2131492921;

    public static int activity_search_result = 2131492922;

    public static int activity_set = 2131492923;

    public static int activity_sign_date = 2131492924;

    public static int activity_success_order = 2131492925;

    public static int activity_web_view = 2131492926;

    public static int activity_whale = 2131492927;

    public static int activity_write_off = 2131492928;

    public static int activity_write_off_details = 2131492929;

    public static int custom_empty_view = 2131492931;

    public static int custom_error_view = 2131492932;

    public static int custom_loading_view = 2131492933;

    public static int dialog_address_manage = 2131492949;

    public static int dialog_binding_unbind = 2131492950;

    public static int dialog_city_picker = 2131492951;

    public static int dialog_gender_method = 2131492952;

    public static int dialog_kind_reminder = 2131492953;

    public static int dialog_modify_method = 2131492954;

    public static int dialog_payment_method = 2131492955;

    public static int dialog_permission_reminder = 2131492956;

    public static int dialog_recharge = 2131492957;

    public static int dialog_recharge_method = 2131492958;

    public static int dialog_rule = 2131492959;

    public static int dialog_share_method = 2131492960;

    public static int dialog_shop_cart = 2131492961;

    public static int dialog_view = 2131492962;

    public static int empty_view = 2131492963;

    public static int error_view = 2131492964;

    public static int footer_layout = 2131492965;

    public static int fragment_goods = 2131492966;

    public static int fragment_home = 2131492967;

    public static int fragment_mine = 2131492968;

    public static int fragment_order = 2131492969;

    public static int fragment_salon = 2131492970;

    public static int fragment_shop = 2131492971;

    public static int item_address_manage = 2131492972;

    public static int item_channel = 2131492973;

    public static int item_city_picker = 2131492974;

    public static int item_commodity = 2131492975;

    public static int item_confirm_order = 2131492976;

    public static int item_footprint_collect = 2131492977;

    public static int item_goods_head = 2131492978;

    public static int item_goods_left = 2131492979;

    public static int item_goods_right = 2131492980;

    public static int item_home_commodity = 2131492981;

    public static int item_img = 2131492982;

    public static int item_logistics_info = 2131492983;

    public static int item_norms_product = 2131492984;

    public static int item_order = 2131492985;

    public static int item_order_product = 2131492986;

    public static int item_recharge = 2131492987;

    public static int item_reservation = 2131492988;

    public static int item_salon = 2131492989;

    public static int item_search_history = 2131492990;

    public static int item_select_plot = 2131492991;

    public static int item_shop = 2131492992;

    public static int item_sign_date = 2131492993;

    public static int item_whale_detail = 2131492994;

    public static int item_write_off = 2131492995;

    public static int layout_agreement_privacy = 2131492996;

    public static int layout_dialog_edit = 2131492997;

    public static int layout_evaluate_check = 2131492998;

    public static int loading_view = 2131492999;

    public static int no_network_view = 2131493051;

    public static int pay_main = 2131493058;

    public static int popup_window_permission_reminder = 2131493060;

    public static int pull_loadmore_layout = 2131493083;
  }

  public static final class menu {
    private menu() {}

    public static int bottom_nav_menu = 2131623936;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int alipay_logo = 2131689472;

    public static int ic_action_go_grey = 2131689473;

    public static int ic_action_san = 2131689474;

    public static int ic_launcher = 2131689475;

    public static int icon_cancellation = 2131689476;

    public static int icon_city_close = 2131689477;

    public static int icon_collect = 2131689478;

    public static int icon_collect_fill = 2131689479;

    public static int icon_default_head_sculpture = 2131689480;

    public static int icon_delete_photo = 2131689481;

    public static int icon_home_top_bg = 2131689482;

    public static int icon_invalid = 2131689483;

    public static int icon_jiahao = 2131689484;

    public static int icon_left_arrow = 2131689485;

    public static int icon_pwd_close = 2131689486;

    public static int icon_pwd_open = 2131689487;

    public static int icon_salons = 2131689488;

    public static int icon_save_local = 2131689489;

    public static int icon_share_weixin = 2131689490;

    public static int icon_share_weixin_moments = 2131689491;

    public static int icon_shop_carts = 2131689492;

    public static int icon_shop_carts_fill = 2131689493;

    public static int icon_shop_check_select = 2131689494;

    public static int icon_upload_picture = 2131689495;

    public static int icon_used = 2131689496;

    public static int icon_user_head = 2131689497;

    public static int icon_user_password = 2131689498;

    public static int launch_screen = 2131689499;
  }

  public static final class string {
    private string() {}

    public static int agreement = 2131886107;

    public static int alipay_sdk_version_is = 2131886108;

    public static int app_cancel = 2131886110;

    public static int app_exit_title = 2131886111;

    public static int app_login = 2131886112;

    public static int app_name = 2131886113;

    public static int app_ok = 2131886114;

    public static int apply_refund = 2131886117;

    public static int auth_failed = 2131886118;

    public static int auth_success = 2131886119;

    public static int bar_item_home = 2131886121;

    public static int bar_item_maintenance = 2131886122;

    public static int bar_item_mine = 2131886123;

    public static int completed_text = 2131886134;

    public static int confirm = 2131886135;

    public static int copyright = 2131886136;

    public static int copyright_name = 2131886137;

    public static int demo_info_text = 2131886141;

    public static int enter_user_name = 2131886142;

    public static int enter_user_password = 2131886143;

    public static int enter_user_phone = 2131886144;

    public static int errcode_cancel = 2131886145;

    public static int errcode_deny = 2131886146;

    public static int errcode_success = 2131886147;

    public static int errcode_unknown = 2131886148;

    public static int errcode_unsupported = 2131886149;

    public static int error = 2131886150;

    public static int error_auth_missing_partner_appid_rsa_private_target_id = 2131886152;

    public static int error_missing_appid_rsa_private = 2131886154;

    public static int error_missing_h5_pay_url = 2131886155;

    public static int filing = 2131886159;

    public static int is_login = 2131886163;

    public static int kind_reminder_text = 2131886165;

    public static int login_title = 2131886175;

    public static int login_title2 = 2131886176;

    public static int opening_method = 2131886272;

    public static int pay_failed = 2131886278;

    public static int pay_success = 2131886279;

    public static int permission_reminder_album = 2131886280;

    public static int permission_reminder_camera = 2131886281;

    public static int permission_reminder_text = 2131886282;

    public static int permission_reminder_text_album = 2131886283;

    public static int permission_reminder_text_camera = 2131886284;

    public static int permission_reminder_title = 2131886285;

    public static int permission_reminder_title_album = 2131886286;

    public static int permission_reminder_title_camera = 2131886287;

    public static int privacy = 2131886292;

    public static int register_now = 2131886369;

    public static int register_title = 2131886370;

    public static int remember_password = 2131886371;

    public static int rule_content = 2131886372;

    public static int statement_profit = 2131886379;

    public static int user_agreement = 2131886391;

    public static int view_verification_code = 2131886392;
  }

  public static final class style {
    private style() {}

    public static int Animation = 2131951618;

    public static int BottomDialog = 2131951899;

    public static int BottomDialog_Animation = 2131951900;

    public static int MultipleStatusView = 2131951924;

    public static int MultipleStatusView_Content = 2131951925;

    public static int PopupWindow = 2131951947;

    public static int SplashTheme = 2131952018;

    public static int Theme_WSAlliance = 2131952241;

    public static int ToolbarTitleText = 2131952353;

    public static int laLoadingDialog = 2131952726;

    public static int loading_dialog = 2131952727;

    public static int voiceDialog = 2131952734;
  }

  public static final class styleable {
    private styleable() {}

    public static int[] CircleImageView = {2130968803, 2130968804, 2130968805, 2130968806};

    public static int CircleImageView_civ_border_color;

    public static int CircleImageView_civ_border_overlay = 1;

    public static int CircleImageView_civ_border_width = 2;

    public static int CircleImageView_civ_fill_color = 3;

    public static int[] MultipleStatusView = {2130968899, 2130968989, 2130969013, 2130969321, 2130969457};

    public static int MultipleStatusView_contentView;

    public static int MultipleStatusView_emptyView = 1;

    public static int MultipleStatusView_errorView = 2;

    public static int MultipleStatusView_loadingView = 3;

    public static int MultipleStatusView_noNetworkView = 4;

    public static int[] VerCodeInputView = {2130969012, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158,
        2130969159, 2130969160, 2130969161};

    public static int VerCodeInputView_errorTxtColor;

    public static int VerCodeInputView_inputBg = 1;

    public static int VerCodeInputView_inputHeight = 2;

    public static int VerCodeInputView_inputNum = 3;

    public static int VerCodeInputView_inputPadding = 4;

    public static int VerCodeInputView_inputTxtColor = 5;

    public static int VerCodeInputView_inputTxtSize = 6;

    public static int VerCodeInputView_inputType = 7;

    public static int VerCodeInputView_inputWidth = 8;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 2132082688;

    public static int data_extraction_rules = 2132082689;

    public static int file_provider_paths = 2132082690;
  }
}
