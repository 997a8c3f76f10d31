package com.cloud.habit;

public final class R {

  public static final class string {
    public static final int right_of_screen=0x7f0c03ca;
    public static final int rmb=0x7f0c03cb;
    public static final int rmb_symbol=0x7f0c03cc;
    public static final int robot_list=0x7f0c03cd;

    public static final int robotlogin_fail=0x7f0c03ce;

    public static final int robotlogin_succ=0x7f0c03cf;

    public static final int saf_cancelled=0x7f0c03d0;
    public static final int saf_permission_failed=0x7f0c03d1;
    public static final int saf_permission_failed_open_image=0x7f0c03d2;
    public static final int saf_select_save_location=0x7f0c03d3;
    public static final int save=0x7f0c03d4;
    public static final int save2album=0x7f0c03d5;

    public static final int save2album_fail=0x7f0c03d6;

    public static final int save2album_succ=0x7f0c03d7;

    public static final int save_settings_failed=0x7f0c03d8;
    public static final int saved_settings=0x7f0c03d9;
    public static final int scan=0x7f0c03da;
    public static final int scan_addfriend_error=0x7f0c03db;
    public static final int scan_addfriend_succ=0x7f0c03dc;
    public static final int scan_ble=0x7f0c03dd;

    public static final int scan_chat_welcome=0x7f0c03de;

    public static final int scene_mode=0x7f0c03df;
    public static final int scene_mode_action=0x7f0c03e0;
    public static final int scene_mode_auto=0x7f0c03e1;
    public static final int scene_mode_barcode=0x7f0c03e2;
    public static final int scene_mode_beach=0x7f0c03e3;
    public static final int scene_mode_candlelight=0x7f0c03e4;
    public static final int scene_mode_fireworks=0x7f0c03e5;
    public static final int scene_mode_landscape=0x7f0c03e6;
    public static final int scene_mode_night=0x7f0c03e7;
    public static final int scene_mode_night_portrait=0x7f0c03e8;
    public static final int scene_mode_party=0x7f0c03e9;
    public static final int scene_mode_portrait=0x7f0c03ea;
    public static final int scene_mode_snow=0x7f0c03eb;
    public static final int scene_mode_sports=0x7f0c03ec;
    public static final int scene_mode_steady_photo=0x7f0c03ed;
    public static final int scene_mode_sunset=0x7f0c03ee;
    public static final int scene_mode_theatre=0x7f0c03ef;

    public static final int score=0x7f0c03f0;
    public static final int screen_is_locked=0x7f0c03f1;
    public static final int screen_lock_message_1=0x7f0c03f2;
    public static final int screen_lock_message_2=0x7f0c03f3;

    public static final int search_keyword_hint=0x7f0c03f4;

    public static final int search_type_habit=0x7f0c03f5;

    public static final int search_type_user=0x7f0c03f6;
    public static final int seconds_abbreviation=0x7f0c03f7;
    public static final int select=0x7f0c03f8;
    public static final int selfie=0x7f0c03f9;
    public static final int setting=0x7f0c03fa;
    public static final int setting_clearcache=0x7f0c03fb;
    public static final int setting_logout=0x7f0c03fc;
    public static final int setting_push=0x7f0c03fd;
    public static final int share=0x7f0c03fe;
    public static final int share_cancel=0x7f0c03ff;
    public static final int share_getinfo_error=0x7f0c0400;
    public static final int sign_day_notsign=0x7f0c0401;
    public static final int sign_day_signed=0x7f0c0402;
    public static final int sign_habit_hasfailed=0x7f0c0403;
    public static final int sign_leave_day=0x7f0c0404;
    public static final int sign_persist_day=0x7f0c0405;
    public static final int sign_profit_day=0x7f0c0406;
    public static final int sign_profit_done=0x7f0c0407;
    public static final int sign_profit_expect=0x7f0c0408;
    public static final int sign_profit_rmb=0x7f0c0409;
    public static final int sign_profit_week=0x7f0c040a;
    public static final int sign_push_notsend=0x7f0c040b;
    public static final int sign_push_send=0x7f0c040c;
    public static final int sign_statistics=0x7f0c040d;
    public static final int sign_status_finish=0x7f0c040e;
    public static final int sign_week_notsign=0x7f0c040f;
    public static final int sign_week_signed=0x7f0c0410;
    public static final int sign_week_unit=0x7f0c0411;
    public static final int sinalogin_err=0x7f0c0412;

    public static final int sinalogin_succ=0x7f0c0413;

    public static final int sinashare_error=0x7f0c0414;

    public static final int sinashare_succ=0x7f0c0415;
    public static final int slow_motion_disabled=0x7f0c0416;
    public static final int slow_motion_enabled=0x7f0c0417;
    public static final int sorry=0x7f0c0418;
    public static final int sorttype_0=0x7f0c0419;
    public static final int sorttype_1=0x7f0c041a;
    public static final int sorttype_2=0x7f0c041b;

    public static final int speech_recognizer_extra_info=0x7f0c041c;

    public static final int speech_recognizer_started=0x7f0c041d;
    public static final int ssdk_alipay=0x7f0c041e;
    public static final int ssdk_alipay_client_inavailable=0x7f0c041f;
    public static final int ssdk_alipaymoments=0x7f0c0420;
    public static final int ssdk_bluetooth=0x7f0c0421;
    public static final int ssdk_cmcc=0x7f0c0422;
    public static final int ssdk_cmcc_auth=0x7f0c0423;
    public static final int ssdk_cmcc_exchange_account=0x7f0c0424;
    public static final int ssdk_cmcc_get_vercode=0x7f0c0425;
    public static final int ssdk_cmcc_loading_text=0x7f0c0426;
    public static final int ssdk_cmcc_login_again=0x7f0c0427;
    public static final int ssdk_cmcc_login_argree=0x7f0c0428;
    public static final int ssdk_cmcc_login_grant=0x7f0c0429;
    public static final int ssdk_cmcc_login_one_key=0x7f0c042a;
    public static final int ssdk_cmcc_owner_number=0x7f0c042b;
    public static final int ssdk_cmcc_phone_number=0x7f0c042c;
    public static final int ssdk_cmcc_quick_login=0x7f0c042d;
    public static final int ssdk_cmcc_send_again=0x7f0c042e;
    public static final int ssdk_cmcc_send_sms_bar=0x7f0c042f;
    public static final int ssdk_cmcc_terms_of_service=0x7f0c0430;
    public static final int ssdk_cmcc_title_logon=0x7f0c0431;
    public static final int ssdk_cmcc_ver_code=0x7f0c0432;
    public static final int ssdk_dingding=0x7f0c0433;
    public static final int ssdk_dont_keep_activitys_client=0x7f0c0434;
    public static final int ssdk_douban=0x7f0c0435;
    public static final int ssdk_dropbox=0x7f0c0436;
    public static final int ssdk_email=0x7f0c0437;
    public static final int ssdk_evernote=0x7f0c0438;
    public static final int ssdk_facebook=0x7f0c0439;

    public static final int ssdk_facebookmessenger=0x7f0c043a;

    public static final int ssdk_facebookmessenger_client_inavailable=0x7f0c043b;
    public static final int ssdk_flickr=0x7f0c043c;
    public static final int ssdk_foursquare=0x7f0c043d;
    public static final int ssdk_gender_female=0x7f0c043e;
    public static final int ssdk_gender_male=0x7f0c043f;
    public static final int ssdk_google_plus_client_inavailable=0x7f0c0440;
    public static final int ssdk_googleplus=0x7f0c0441;
    public static final int ssdk_instagram=0x7f0c0442;
    public static final int ssdk_instagram_client_inavailable=0x7f0c0443;
    public static final int ssdk_instapager_email_or_password_incorrect=0x7f0c0444;
    public static final int ssdk_instapager_login_html=0x7f0c0445;
    public static final int ssdk_instapaper=0x7f0c0446;
    public static final int ssdk_instapaper_email=0x7f0c0447;
    public static final int ssdk_instapaper_login=0x7f0c0448;
    public static final int ssdk_instapaper_logining=0x7f0c0449;
    public static final int ssdk_instapaper_pwd=0x7f0c044a;
    public static final int ssdk_kaixin=0x7f0c044b;
    public static final int ssdk_kakaostory=0x7f0c044c;
    public static final int ssdk_kakaostory_client_inavailable=0x7f0c044d;
    public static final int ssdk_kakaotalk=0x7f0c044e;
    public static final int ssdk_kakaotalk_client_inavailable=0x7f0c044f;
    public static final int ssdk_laiwang=0x7f0c0450;
    public static final int ssdk_laiwang_client_inavailable=0x7f0c0451;
    public static final int ssdk_laiwangmoments=0x7f0c0452;

    public static final int ssdk_line=0x7f0c0453;

    public static final int ssdk_line_client_inavailable=0x7f0c0454;
    public static final int ssdk_linkedin=0x7f0c0455;
    public static final int ssdk_meipai=0x7f0c0456;
    public static final int ssdk_mingdao=0x7f0c0457;
    public static final int ssdk_mingdao_share_content=0x7f0c0458;
    public static final int ssdk_neteasemicroblog=0x7f0c0459;
    public static final int ssdk_pinterest=0x7f0c045a;

    public static final int ssdk_pinterest_client_inavailable=0x7f0c045b;
    public static final int ssdk_plurk=0x7f0c045c;
    public static final int ssdk_pocket=0x7f0c045d;
    public static final int ssdk_qq=0x7f0c045e;
    public static final int ssdk_qq_client_inavailable=0x7f0c045f;
    public static final int ssdk_qzone=0x7f0c0460;
    public static final int ssdk_renren=0x7f0c0461;
    public static final int ssdk_share_to_facebook=0x7f0c0462;
    public static final int ssdk_share_to_googleplus=0x7f0c0463;
    public static final int ssdk_share_to_mingdao=0x7f0c0464;
    public static final int ssdk_share_to_qq=0x7f0c0465;
    public static final int ssdk_share_to_qzone=0x7f0c0466;
    public static final int ssdk_share_to_qzone_default=0x7f0c0467;
    public static final int ssdk_share_to_youtube=0x7f0c0468;
    public static final int ssdk_shortmessage=0x7f0c0469;
    public static final int ssdk_sina_web_close=0x7f0c046a;

    public static final int ssdk_sina_web_login_title=0x7f0c046b;

    public static final int ssdk_sina_web_net_error=0x7f0c046c;

    public static final int ssdk_sina_web_refresh=0x7f0c046d;

    public static final int ssdk_sina_web_title=0x7f0c046e;
    public static final int ssdk_sinaweibo=0x7f0c046f;
    public static final int ssdk_sms_btn_next=0x7f0c0470;
    public static final int ssdk_sms_btn_sende_voice=0x7f0c0471;
    public static final int ssdk_sms_btn_submit=0x7f0c0472;
    public static final int ssdk_sms_china=0x7f0c0473;
    public static final int ssdk_sms_choose_country=0x7f0c0474;
    public static final int ssdk_sms_code=0x7f0c0475;
    public static final int ssdk_sms_country_search=0x7f0c0476;
    public static final int ssdk_sms_dialog_btn_back=0x7f0c0477;
    public static final int ssdk_sms_dialog_btn_cancel=0x7f0c0478;
    public static final int ssdk_sms_dialog_btn_login=0x7f0c0479;
    public static final int ssdk_sms_dialog_btn_ok=0x7f0c047a;
    public static final int ssdk_sms_dialog_btn_sure=0x7f0c047b;
    public static final int ssdk_sms_dialog_btn_wait=0x7f0c047c;
    public static final int ssdk_sms_dialog_close_identify_page=0x7f0c047d;
    public static final int ssdk_sms_dialog_confirm_des=0x7f0c047e;

    public static final int ssdk_sms_dialog_confirm_title=0x7f0c047f;
    public static final int ssdk_sms_dialog_error_code=0x7f0c0480;
    public static final int ssdk_sms_dialog_error_des=0x7f0c0481;
    public static final int ssdk_sms_dialog_error_desc_100=0x7f0c0482;

    public static final int ssdk_sms_dialog_error_desc_101=0x7f0c0483;

    public static final int ssdk_sms_dialog_error_desc_102=0x7f0c0484;

    public static final int ssdk_sms_dialog_error_desc_103=0x7f0c0485;

    public static final int ssdk_sms_dialog_error_desc_104=0x7f0c0486;

    public static final int ssdk_sms_dialog_error_desc_105=0x7f0c0487;

    public static final int ssdk_sms_dialog_error_desc_106=0x7f0c0488;

    public static final int ssdk_sms_dialog_error_desc_107=0x7f0c0489;

    public static final int ssdk_sms_dialog_error_desc_108=0x7f0c048a;

    public static final int ssdk_sms_dialog_error_desc_109=0x7f0c048b;
    public static final int ssdk_sms_dialog_error_title=0x7f0c048c;
    public static final int ssdk_sms_dialog_login_success=0x7f0c048d;
    public static final int ssdk_sms_dialog_net_error=0x7f0c048e;
    public static final int ssdk_sms_dialog_send_success=0x7f0c048f;
    public static final int ssdk_sms_dialog_smart_dec=0x7f0c0490;
    public static final int ssdk_sms_dialog_smart_title=0x7f0c0491;
    public static final int ssdk_sms_dialog_system_error=0x7f0c0492;

    public static final int ssdk_sms_dialog_voice_text=0x7f0c0493;

    public static final int ssdk_sms_input_code_hint=0x7f0c0494;

    public static final int ssdk_sms_input_phone_hint=0x7f0c0495;
    public static final int ssdk_sms_input_voice_code=0x7f0c0496;
    public static final int ssdk_sms_login=0x7f0c0497;
    public static final int ssdk_sms_phone=0x7f0c0498;
    public static final int ssdk_sms_send_again=0x7f0c0499;

    public static final int ssdk_sms_top_identify_text=0x7f0c049a;

    public static final int ssdk_sms_top_text=0x7f0c049b;
    public static final int ssdk_sms_zone=0x7f0c049c;
    public static final int ssdk_sohumicroblog=0x7f0c049d;
    public static final int ssdk_sohusuishenkan=0x7f0c049e;
    public static final int ssdk_symbol_ellipsis=0x7f0c049f;
    public static final int ssdk_telegram=0x7f0c04a0;

    public static final int ssdk_telegram_client_inavailable=0x7f0c04a1;
    public static final int ssdk_tencentweibo=0x7f0c04a2;
    public static final int ssdk_tumblr=0x7f0c04a3;
    public static final int ssdk_twitter=0x7f0c04a4;

    public static final int ssdk_use_login_button=0x7f0c04a5;
    public static final int ssdk_vkontakte=0x7f0c04a6;
    public static final int ssdk_website=0x7f0c04a7;
    public static final int ssdk_wechat=0x7f0c04a8;

    public static final int ssdk_wechat_client_inavailable=0x7f0c04a9;

    public static final int ssdk_wechatfavorite=0x7f0c04aa;

    public static final int ssdk_wechatmoments=0x7f0c04ab;

    public static final int ssdk_weibo_oauth_regiseter=0x7f0c04ac;

    public static final int ssdk_weibo_upload_content=0x7f0c04ad;

    public static final int ssdk_whatsapp=0x7f0c04ae;

    public static final int ssdk_whatsapp_client_inavailable=0x7f0c04af;
    public static final int ssdk_yixin=0x7f0c04b0;

    public static final int ssdk_yixin_client_inavailable=0x7f0c04b1;

    public static final int ssdk_yixinmoments=0x7f0c04b2;
    public static final int ssdk_youdao=0x7f0c04b3;
    public static final int ssdk_youtube=0x7f0c04b4;
    public static final int stamp_disable=0x7f0c04b5;
    public static final int stamp_disabled=0x7f0c04b6;
    public static final int stamp_enable=0x7f0c04b7;

    public static final int stamp_enabled=0x7f0c04b8;

    public static final int start_video=0x7f0c04b9;

    public static final int started_recording_video=0x7f0c04ba;
    public static final int started_timer=0x7f0c04bb;
    public static final int stop_video=0x7f0c04bc;
    public static final int stopped_recording_video=0x7f0c04bd;
    public static final int submit=0x7f0c04be;
    public static final int switch_to_back_camera=0x7f0c04bf;
    public static final int switch_to_front_camera=0x7f0c04c0;
    public static final int switch_to_photo=0x7f0c04c1;
    public static final int switch_to_video=0x7f0c04c2;
    public static final int take_photo=0x7f0c04c3;
    public static final int taking_photo=0x7f0c04c4;
    public static final int task_finished=0x7f0c04c5;
    public static final int task_info=0x7f0c04c6;
    public static final int task_score=0x7f0c04c7;
    public static final int task_type_1=0x7f0c04c8;
    public static final int task_type_2=0x7f0c04c9;
    public static final int task_type_3=0x7f0c04ca;
    public static final int task_type_4=0x7f0c04cb;
    public static final int task_type_5=0x7f0c04cc;
    public static final int time_today=0x7f0c04cd;
    public static final int time_yday=0x7f0c04ce;
    public static final int top_of_screen=0x7f0c04cf;
    public static final int totop=0x7f0c04d0;
    public static final int trash=0x7f0c04d1;
    public static final int twitterlogin_error=0x7f0c04d2;

    public static final int twitterlogin_succ=0x7f0c04d3;

    public static final int twittershare_error=0x7f0c04d4;

    public static final int twittershare_succ=0x7f0c04d5;
    public static final int unknown_device=0x7f0c04d6;
    public static final int unlocked=0x7f0c04d7;
    public static final int update_nick=0x7f0c04d8;
    public static final int update_nick_error=0x7f0c04d9;
    public static final int update_nick_hint=0x7f0c04da;
    public static final int upgrade_action_no=0x7f0c04db;
    public static final int upgrade_action_yes=0x7f0c04dc;
    public static final int upgrade_apksize=0x7f0c04dd;
    public static final int upgrade_desc=0x7f0c04de;

    public static final int upgrade_download_error=0x7f0c04df;

    public static final int upgrade_downloading=0x7f0c04e0;
    public static final int upgrade_tip=0x7f0c04e1;

    public static final int upgrade_version=0x7f0c04e2;

    public static final int uploadpic_error=0x7f0c04e3;
    public static final int user_privacy=0x7f0c04e4;
    public static final int userinfo=0x7f0c04e5;
    public static final int userinfo_follow=0x7f0c04e6;
    public static final int userinfo_followed=0x7f0c04e7;
    public static final int userinfo_gender=0x7f0c04e8;

    public static final int userinfo_gender_error=0x7f0c04e9;
    public static final int userinfo_habit=0x7f0c04ea;
    public static final int userinfo_header=0x7f0c04eb;

    public static final int userinfo_header_error=0x7f0c04ec;

    public static final int userinfo_invalid=0x7f0c04ed;
    public static final int userinfo_money=0x7f0c04ee;

    public static final int userinfo_nick=0x7f0c04ef;

    public static final int userrelation_acceptfollowed_send=0x7f0c04f0;

    public static final int userrelation_action_addfollow=0x7f0c04f1;

    public static final int userrelation_action_eachfollow=0x7f0c04f2;

    public static final int userrelation_action_removefollow=0x7f0c04f3;

    public static final int userrelation_addfollow_error=0x7f0c04f4;

    public static final int userrelation_addfollow_send=0x7f0c04f5;

    public static final int userrelation_removefollow_confirm=0x7f0c04f6;

    public static final int userrelation_removefollow_error=0x7f0c04f7;
    public static final int video=0x7f0c04f8;
    public static final int video_error_server_died=0x7f0c04f9;
    public static final int video_error_unknown=0x7f0c04fa;
    public static final int video_log=0x7f0c04fb;
    public static final int video_max_duration=0x7f0c04fc;
    public static final int video_max_filesize=0x7f0c04fd;
    public static final int video_may_be_corrupted=0x7f0c04fe;
    public static final int video_no_free_space=0x7f0c04ff;
    public static final int video_pause=0x7f0c0500;
    public static final int video_power_critical=0x7f0c0501;
    public static final int video_quality=0x7f0c0502;
    public static final int video_resume=0x7f0c0503;

    public static final int videorecord_maxtime=0x7f0c0504;

    public static final int videorecord_opendevice_fail=0x7f0c0505;

    public static final int videorecord_tooshort=0x7f0c0506;
    public static final int wallet=0x7f0c0507;
    public static final int wallet_balance=0x7f0c0508;

    public static final int wallet_balance_low=0x7f0c0509;

    public static final int wallet_bindwechat_err=0x7f0c050a;

    public static final int wallet_coinexchange_1_content=0x7f0c050b;

    public static final int wallet_coinexchange_2_content=0x7f0c050c;
    public static final int wallet_deposit=0x7f0c050d;
    public static final int wallet_deposit_action=0x7f0c050e;
    public static final int wallet_deposit_action_hint=0x7f0c050f;

    public static final int wallet_deposit_err=0x7f0c0510;
    public static final int wallet_deposit_ing=0x7f0c0511;
    public static final int wallet_deposit_ing_hint=0x7f0c0512;
    public static final int wallet_deposit_money=0x7f0c0513;
    public static final int wallet_deposit_money_all=0x7f0c0514;

    public static final int wallet_deposit_money_err=0x7f0c0515;

    public static final int wallet_deposit_money_high=0x7f0c0516;

    public static final int wallet_deposit_money_limit=0x7f0c0517;

    public static final int wallet_deposit_money_low=0x7f0c0518;
    public static final int wallet_deposit_money_tip=0x7f0c0519;

    public static final int wallet_deposit_plsinput_money=0x7f0c051a;

    public static final int wallet_deposit_wechat=0x7f0c051b;
    public static final int wallet_exchange_log=0x7f0c051c;
    public static final int wallet_getinfo_err=0x7f0c051d;
    public static final int wallet_help=0x7f0c051e;
    public static final int wallet_money=0x7f0c051f;

    public static final int wallet_pay_notinstall_wechat=0x7f0c0520;

    public static final int wallet_pay_param_err=0x7f0c0521;

    public static final int wallet_pay_wechat_auth_err=0x7f0c0522;

    public static final int wallet_pay_wechat_err=0x7f0c0523;

    public static final int wallet_pay_wechat_send_err=0x7f0c0524;

    public static final int wallet_pay_wechat_unknown_err=0x7f0c0525;
    public static final int wallet_recharge=0x7f0c0526;
    public static final int wallet_recharge_action=0x7f0c0527;
    public static final int wallet_recharge_action_hint=0x7f0c0528;

    public static final int wallet_recharge_money=0x7f0c0529;

    public static final int wallet_recharge_money_low=0x7f0c052a;

    public static final int wallet_recharge_plsinput_money=0x7f0c052b;

    public static final int wallet_recharge_succ=0x7f0c052c;
    public static final int wallet_scoreexchange_content=0x7f0c052d;
    public static final int wallet_tradelog=0x7f0c052e;
    public static final int webview_loading=0x7f0c052f;
    public static final int wechatlogin_err=0x7f0c0530;

    public static final int wechatlogin_succ=0x7f0c0531;

    public static final int wechatmomentsshare_error=0x7f0c0532;

    public static final int wechatmomentsshare_succ=0x7f0c0533;

    public static final int wechatshare_error=0x7f0c0534;

    public static final int wechatshare_succ=0x7f0c0535;
    public static final int whats_new=0x7f0c0536;
    public static final int whats_new_text=0x7f0c0537;
    public static final int white_balance=0x7f0c0538;
    public static final int white_balance_auto=0x7f0c0539;
    public static final int white_balance_cloudy=0x7f0c053a;
    public static final int white_balance_daylight=0x7f0c053b;
    public static final int white_balance_fluorescent=0x7f0c053c;
    public static final int white_balance_incandescent=0x7f0c053d;
    public static final int white_balance_lock=0x7f0c053e;
    public static final int white_balance_locked=0x7f0c053f;
    public static final int white_balance_manual=0x7f0c0540;
    public static final int white_balance_shade=0x7f0c0541;
    public static final int white_balance_twilight=0x7f0c0542;
    public static final int white_balance_unlock=0x7f0c0543;
    public static final int white_balance_unlocked=0x7f0c0544;
    public static final int white_balance_warm=0x7f0c0545;
    public static final int widget_blankview_clickreload=0x7f0c0546;
    public static final int widget_blankview_desc=0x7f0c0547;
    public static final int widget_errorview_clickreload=0x7f0c0548;
    public static final int widget_errorview_desc=0x7f0c0549;
    public static final int widget_pulltorefresh_loadall_label=0x7f0c054a;

    public static final int widget_pulltorefresh_loadmore_label=0x7f0c054b;

    public static final int widget_pulltorefresh_pulldown_label=0x7f0c054c;

    public static final int widget_pulltorefresh_pullup_label=0x7f0c054d;

    public static final int widget_pulltorefresh_refreshing_label=0x7f0c054e;

    public static final int widget_pulltorefresh_release_label=0x7f0c054f;
    public static final int zoom=0x7f0c0550;
  }
}
