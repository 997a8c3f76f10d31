package com.cloud.habit4google;

public final class R {

   
    public static final class drawable {
        public static final int f044=0x7f060089;

        public static final int f045=0x7f06008a;

        public static final int f046=0x7f06008b;

        public static final int f047=0x7f06008c;

        public static final int f048=0x7f06008d;

        public static final int f049=0x7f06008e;

        public static final int f050=0x7f06008f;

        public static final int f051=0x7f060090;

        public static final int f052=0x7f060091;

        public static final int f053=0x7f060092;

        public static final int f054=0x7f060093;

        public static final int f055=0x7f060094;

        public static final int f056=0x7f060095;

        public static final int f057=0x7f060096;

        public static final int f058=0x7f060097;

        public static final int f059=0x7f060098;

        public static final int f060=0x7f060099;

        public static final int f061=0x7f06009a;

        public static final int f062=0x7f06009b;

        public static final int f063=0x7f06009c;

        public static final int f064=0x7f06009d;

        public static final int f065=0x7f06009e;

        public static final int f066=0x7f06009f;

        public static final int f067=0x7f0600a0;

        public static final int f068=0x7f0600a1;

        public static final int f069=0x7f0600a2;

        public static final int f070=0x7f0600a3;

        public static final int f071=0x7f0600a4;

        public static final int f072=0x7f0600a5;

        public static final int f073=0x7f0600a6;

        public static final int f074=0x7f0600a7;

        public static final int f075=0x7f0600a8;

        public static final int f076=0x7f0600a9;

        public static final int f077=0x7f0600aa;

        public static final int f078=0x7f0600ab;

        public static final int f079=0x7f0600ac;

        public static final int f080=0x7f0600ad;

        public static final int f081=0x7f0600ae;

        public static final int f082=0x7f0600af;

        public static final int f083=0x7f0600b0;

        public static final int f084=0x7f0600b1;

        public static final int f085=0x7f0600b2;

        public static final int f086=0x7f0600b3;

        public static final int f087=0x7f0600b4;

        public static final int f088=0x7f0600b5;

        public static final int f089=0x7f0600b6;

        public static final int f090=0x7f0600b7;

        public static final int f091=0x7f0600b8;

        public static final int f092=0x7f0600b9;

        public static final int f093=0x7f0600ba;

        public static final int f094=0x7f0600bb;

        public static final int f095=0x7f0600bc;

        public static final int f096=0x7f0600bd;

        public static final int f097=0x7f0600be;

        public static final int f098=0x7f0600bf;

        public static final int f099=0x7f0600c0;

        public static final int f100=0x7f0600c1;

        public static final int f101=0x7f0600c2;

        public static final int f102=0x7f0600c3;

        public static final int f103=0x7f0600c4;

        public static final int f104=0x7f0600c5;

        public static final int flash_auto=0x7f0600c6;

        public static final int flash_off=0x7f0600c7;

        public static final int flash_on=0x7f0600c8;

        public static final int focus_bracket_icon=0x7f0600c9;

        public static final int focus_mode_auto=0x7f0600ca;

        public static final int focus_mode_continuous_picture=0x7f0600cb;

        public static final int focus_mode_continuous_video=0x7f0600cc;

        public static final int focus_mode_edof=0x7f0600cd;

        public static final int focus_mode_fixed=0x7f0600ce;

        public static final int focus_mode_infinity=0x7f0600cf;

        public static final int focus_mode_locked=0x7f0600d0;

        public static final int focus_mode_manual=0x7f0600d1;

        public static final int friend_contacts=0x7f0600d2;

        public static final int friend_msg=0x7f0600d3;

        public static final int friend_newfriends=0x7f0600d4;

        public static final int gender_female=0x7f0600d5;

        public static final int gender_male=0x7f0600d6;

        public static final int habit_challenge_action_bg=0x7f0600d7;

        public static final int habit_challenge_bg=0x7f0600d8;

        public static final int habit_comment=0x7f0600d9;

        public static final int habit_create_action_bg=0x7f0600da;

        public static final int habit_create_close=0x7f0600db;

        public static final int habit_create_mode_challege_help=0x7f0600dc;

        public static final int habit_create_mode_challenge_selected=0x7f0600dd;

        public static final int habit_create_mode_challenge_unselect=0x7f0600de;

        public static final int habit_create_mode_normal_help=0x7f0600df;

        public static final int habit_create_mode_normal_selected=0x7f0600e0;

        public static final int habit_create_mode_normal_unselect=0x7f0600e1;

        public static final int habit_create_mode_selected=0x7f0600e2;

        public static final int habit_create_mode_unselect=0x7f0600e3;

        public static final int habit_create_money_arrow=0x7f0600e4;

        public static final int habit_create_money_bg=0x7f0600e5;

        public static final int habit_create_money_icon=0x7f0600e6;

        public static final int habit_create_name_bg=0x7f0600e7;

        public static final int habit_create_name_icon=0x7f0600e8;

        public static final int habit_create_period_30_selected=0x7f0600e9;

        public static final int habit_create_period_30_unselect=0x7f0600ea;

        public static final int habit_create_period_40_selected=0x7f0600eb;

        public static final int habit_create_period_40_unselect=0x7f0600ec;

        public static final int habit_create_period_50_selected=0x7f0600ed;

        public static final int habit_create_period_50_unselect=0x7f0600ee;

        public static final int habit_create_period_60_selected=0x7f0600ef;

        public static final int habit_create_period_60_unselect=0x7f0600f0;

        public static final int habit_create_period_70_selected=0x7f0600f1;

        public static final int habit_create_period_70_unselect=0x7f0600f2;

        public static final int habit_create_period_80_selected=0x7f0600f3;

        public static final int habit_create_period_80_unselect=0x7f0600f4;

        public static final int habit_create_period_90_selected=0x7f0600f5;

        public static final int habit_create_period_90_unselect=0x7f0600f6;

        public static final int habit_create_period_bg=0x7f0600f7;

        public static final int habit_create_period_icon=0x7f0600f8;

        public static final int habit_create_signmode_bg=0x7f0600f9;

        public static final int habit_create_signmode_icon=0x7f0600fa;

        public static final int habit_create_signmode_selected_bg=0x7f0600fb;

        public static final int habit_create_signmode_selected_icon=0x7f0600fc;

        public static final int habit_create_signmode_unselect_bg=0x7f0600fd;

        public static final int habit_create_signmode_unselect_icon=0x7f0600fe;

        public static final int habit_follow_bg=0x7f0600ff;

        public static final int habit_followeduser_bg=0x7f060100;

        public static final int habit_item_bg=0x7f060101;

        public static final int habit_item_fail_bg=0x7f060102;

        public static final int habit_item_fail_label=0x7f060103;

        public static final int habit_item_money_bg=0x7f060104;

        public static final int habit_item_normal_bg=0x7f060105;

        public static final int habit_menu_bg=0x7f060106;

        public static final int habit_mode_challenge=0x7f060107;

        public static final int habit_mode_challenge_fail=0x7f060108;

        public static final int habit_mode_normal=0x7f060109;

        public static final int habit_mode_normal_fail=0x7f06010a;

        public static final int habit_praised=0x7f06010b;

        public static final int habit_record_t=0x7f06010c;

        public static final int habit_sendmsg=0x7f06010d;

        public static final int habit_status_fail=0x7f06010e;

        public static final int habit_status_hack=0x7f06010f;

        public static final int habit_status_notsign=0x7f060110;

        public static final int habit_status_signed=0x7f060111;

        public static final int habit_status_succ=0x7f060112;

        public static final int habit_type_bg=0x7f060113;

        public static final int habit_type_category_selected_bg=0x7f060114;

        public static final int habit_type_category_unselect_bg=0x7f060115;

        public static final int habit_type_f_bg=0x7f060116;

        public static final int habit_type_selected_bg=0x7f060117;

        public static final int habit_type_unselect_bg=0x7f060118;

        public static final int habit_typecategory_selected_bg=0x7f060119;

        public static final int habit_unfollow_bg=0x7f06011a;

        public static final int habit_unpraise=0x7f06011b;

        public static final int habittype_gridview_selector=0x7f06011c;

        public static final int hisinfo_action_follow_bg=0x7f06011d;

        public static final int hisinfo_action_unfollow_bg=0x7f06011e;

        public static final int hisinfo_bg=0x7f06011f;

        public static final int home_challenge=0x7f060120;

        public static final int home_challenge_bg=0x7f060121;

        public static final int ic_burst_mode_white_48dp=0x7f060122;

        public static final int ic_colorize_white_48dp=0x7f060123;

        public static final int ic_exposure_white_48dp=0x7f060124;

        public static final int ic_face_red_48dp=0x7f060125;

        public static final int ic_face_white_48dp=0x7f060126;

        public static final int ic_fast_forward_white_48dp=0x7f060127;

        public static final int ic_gps_fixed_red_48dp=0x7f060128;

        public static final int ic_gps_fixed_white_48dp=0x7f060129;

        public static final int ic_gps_off_white_48dp=0x7f06012a;

        public static final int ic_hdr_on_white_48dp=0x7f06012b;

        public static final int ic_help_outline_white_48dp=0x7f06012c;

        public static final int ic_info_outline_white_48dp=0x7f06012d;

        public static final int ic_launcher_take_photo=0x7f06012e;

        public static final int ic_mic_off_white_48dp=0x7f06012f;

        public static final int ic_mic_red_48dp=0x7f060130;

        public static final int ic_mic_white_48dp=0x7f060131;

        public static final int ic_more_horiz_white_48dp=0x7f060132;

        public static final int ic_pause_circle_outline_white_48dp=0x7f060133;

        public static final int ic_photo_camera_white_48dp=0x7f060134;

        public static final int ic_photo_size_select_large_white_48dp=0x7f060135;

        public static final int ic_play_circle_outline_white_48dp=0x7f060136;

        public static final int ic_power_settings_new_white_48dp=0x7f060137;

        public static final int ic_save_white_48dp=0x7f060138;

        public static final int ic_slow_motion_video_white_48dp=0x7f060139;

        public static final int ic_stat_notify_take_photo=0x7f06013a;

        public static final int ic_text_format_red_48dp=0x7f06013b;

        public static final int ic_text_format_white_48dp=0x7f06013c;

        public static final int ic_timelapse_white_48dp=0x7f06013d;

        public static final int ic_timer_white_48dp=0x7f06013e;

        public static final int ic_touch_app_white_48dp=0x7f06013f;

        public static final int ic_videocam_white_48dp=0x7f060140;

        public static final int icon_blank=0x7f060141;

        public static final int icon_blank_grey=0x7f060142;

        public static final int icon_busy=0x7f060143;

        public static final int icon_busy_overly_d=0x7f060144;

        public static final int icon_error=0x7f060145;

        public static final int icon_error_grey=0x7f060146;

        public static final int icon_myfollowhabit=0x7f060147;

        public static final int icon_myhaibt=0x7f060148;

        public static final int icon_myscore=0x7f060149;

        public static final int icon_search=0x7f06014a;

        public static final int icon_sendfail=0x7f06014b;

        public static final int icon_set=0x7f06014c;

        public static final int icon_wallet=0x7f06014d;

        public static final int iso_icon=0x7f06014e;

        public static final int login_anonymous=0x7f06014f;

        public static final int login_facebook=0x7f060150;

        public static final int login_google=0x7f060151;

        public static final int login_logo=0x7f060152;

        public static final int login_pwd=0x7f060153;

        public static final int login_sina=0x7f060154;

        public static final int login_twitter=0x7f060155;

        public static final int login_user=0x7f060156;

        public static final int login_wechat=0x7f060157;

        public static final int main_bg=0x7f060158;

        public static final int mainbar_bg=0x7f060159;

        public static final int mainbar_discovery_focus=0x7f06015a;

        public static final int mainbar_discovery_unfocus=0x7f06015b;

        public static final int mainbar_friend_focus=0x7f06015c;

        public static final int mainbar_friend_unfocus=0x7f06015d;

        public static final int mainbar_home_focus=0x7f06015e;

        public static final int mainbar_home_unfocus=0x7f06015f;

        public static final int mainbar_my_focus=0x7f060160;

        public static final int mainbar_my_unfocus=0x7f060161;

        public static final int mainbar_s_bg=0x7f060162;

        public static final int menu_del=0x7f060163;

        public static final int menu_totop=0x7f060164;

        public static final int mine_item_bg=0x7f060165;

        public static final int msg_habit=0x7f060166;

        public static final int msg_sys=0x7f060167;

        public static final int msglist_bg=0x7f060168;

        public static final int newfriend_accept_bg=0x7f060169;

        public static final int newfriend_ignore_bg=0x7f06016a;

        public static final int nr_icon=0x7f06016b;

        public static final int popup=0x7f06016c;

        public static final int popup_flash_auto=0x7f06016d;

        public static final int popup_flash_off=0x7f06016e;

        public static final int popup_flash_on=0x7f06016f;

        public static final int popup_flash_red_eye=0x7f060170;

        public static final int popup_flash_torch=0x7f060171;

        public static final int qrcode_bg=0x7f060172;

        public static final int qrcode_btn_bg=0x7f060173;

        public static final int raw_icon=0x7f060174;

        public static final int raw_off_icon=0x7f060175;

        public static final int raw_only_icon=0x7f060176;

        public static final int record_action_bg=0x7f060177;

        public static final int record_back=0x7f060178;

        public static final int record_camera=0x7f060179;

        public static final int record_camera_normal=0x7f06017a;

        public static final int record_camera_pressed=0x7f06017b;

        public static final int record_cancel=0x7f06017c;

        public static final int record_comment_bg=0x7f06017d;

        public static final int record_comment_close=0x7f06017e;

        public static final int record_do_normal=0x7f06017f;

        public static final int record_do_press=0x7f060180;

        public static final int record_item_bg=0x7f060181;

        public static final int record_item_pic_bg=0x7f060182;

        public static final int record_item_video=0x7f060183;

        public static final int record_ok=0x7f060184;

        public static final int record_pic_add=0x7f060185;

        public static final int record_pic_del=0x7f060186;

        public static final int record_pic_mask=0x7f060187;

        public static final int red_dot=0x7f060188;

        public static final int search_bg=0x7f060189;

        public static final int search_tabbar_focus_bg=0x7f06018a;

        public static final int seekbar_thumb_normal=0x7f06018b;

        public static final int seekbar_thumb_pressed=0x7f06018c;

        public static final int settings=0x7f06018d;

        public static final int share=0x7f06018e;

        public static final int share_close=0x7f06018f;

        public static final int share_facebook=0x7f060190;

        public static final int share_google=0x7f060191;

        public static final int share_moment=0x7f060192;

        public static final int share_qq=0x7f060193;

        public static final int share_qzone=0x7f060194;

        public static final int share_sina=0x7f060195;

        public static final int share_twitter=0x7f060196;

        public static final int share_wechat=0x7f060197;

        public static final int shortcut_gallery=0x7f060198;

        public static final int shortcut_ic_face_white_48dp=0x7f060199;

        public static final int shortcut_ic_photo_camera_white_48dp=0x7f06019a;

        public static final int shortcut_ic_videocam_white_48dp=0x7f06019b;

        public static final int shortcut_settings=0x7f06019c;

        public static final int sign_bg=0x7f06019d;

        public static final int sign_check=0x7f06019e;

        public static final int sign_check_0=0x7f06019f;

        public static final int sign_check_1=0x7f0601a0;

        public static final int sign_check_2=0x7f0601a1;

        public static final int sign_check_3=0x7f0601a2;

        public static final int sign_check_4=0x7f0601a3;

        public static final int sign_data_bg=0x7f0601a4;

        public static final int sign_list_1=0x7f0601a5;

        public static final int sign_list_10=0x7f0601a6;

        public static final int sign_list_11=0x7f0601a7;

        public static final int sign_list_12=0x7f0601a8;

        public static final int sign_list_13=0x7f0601a9;

        public static final int sign_list_14=0x7f0601aa;

        public static final int sign_list_15=0x7f0601ab;

        public static final int sign_list_16=0x7f0601ac;

        public static final int sign_list_17=0x7f0601ad;

        public static final int sign_list_18=0x7f0601ae;

        public static final int sign_list_19=0x7f0601af;

        public static final int sign_list_2=0x7f0601b0;

        public static final int sign_list_20=0x7f0601b1;

        public static final int sign_list_21=0x7f0601b2;

        public static final int sign_list_22=0x7f0601b3;

        public static final int sign_list_23=0x7f0601b4;

        public static final int sign_list_24=0x7f0601b5;

        public static final int sign_list_25=0x7f0601b6;

        public static final int sign_list_26=0x7f0601b7;

        public static final int sign_list_27=0x7f0601b8;

        public static final int sign_list_28=0x7f0601b9;

        public static final int sign_list_29=0x7f0601ba;

        public static final int sign_list_3=0x7f0601bb;

        public static final int sign_list_30=0x7f0601bc;

        public static final int sign_list_31=0x7f0601bd;

        public static final int sign_list_32=0x7f0601be;

        public static final int sign_list_33=0x7f0601bf;

        public static final int sign_list_34=0x7f0601c0;

        public static final int sign_list_35=0x7f0601c1;

        public static final int sign_list_36=0x7f0601c2;

        public static final int sign_list_37=0x7f0601c3;

        public static final int sign_list_38=0x7f0601c4;

        public static final int sign_list_39=0x7f0601c5;

        public static final int sign_list_4=0x7f0601c6;

        public static final int sign_list_40=0x7f0601c7;

        public static final int sign_list_41=0x7f0601c8;

        public static final int sign_list_42=0x7f0601c9;

        public static final int sign_list_43=0x7f0601ca;

        public static final int sign_list_44=0x7f0601cb;

        public static final int sign_list_45=0x7f0601cc;

        public static final int sign_list_46=0x7f0601cd;

        public static final int sign_list_47=0x7f0601ce;

        public static final int sign_list_48=0x7f0601cf;

        public static final int sign_list_49=0x7f0601d0;

        public static final int sign_list_5=0x7f0601d1;

        public static final int sign_list_50=0x7f0601d2;

        public static final int sign_list_51=0x7f0601d3;

        public static final int sign_list_52=0x7f0601d4;

        public static final int sign_list_53=0x7f0601d5;

        public static final int sign_list_54=0x7f0601d6;

        public static final int sign_list_55=0x7f0601d7;

        public static final int sign_list_56=0x7f0601d8;

        public static final int sign_list_57=0x7f0601d9;

        public static final int sign_list_58=0x7f0601da;

        public static final int sign_list_59=0x7f0601db;

        public static final int sign_list_6=0x7f0601dc;

        public static final int sign_list_60=0x7f0601dd;

        public static final int sign_list_7=0x7f0601de;

        public static final int sign_list_8=0x7f0601df;

        public static final int sign_list_9=0x7f0601e0;

        public static final int sign_list_footer=0x7f0601e1;

        public static final int sign_list_header=0x7f0601e2;

        public static final int sign_lock=0x7f0601e3;

        public static final int sign_mode_bg=0x7f0601e4;

        public static final int sign_no=0x7f0601e5;

        public static final int sign_yes=0x7f0601e6;

        public static final int sorttype_0=0x7f0601e7;

        public static final int sorttype_1=0x7f0601e8;

        public static final int sorttype_2=0x7f0601e9;

        public static final int splash=0x7f0601ea;

        public static final int ssdk_auth_title_back=0x7f0601eb;

        public static final int ssdk_back_arr=0x7f0601ec;

        public static final int ssdk_checkboxed=0x7f0601ed;

        public static final int ssdk_country_back_arrow=0x7f0601ee;

        public static final int ssdk_country_cl_divider=0x7f0601ef;

        public static final int ssdk_country_clear_search=0x7f0601f0;

        public static final int ssdk_country_search_icon=0x7f0601f1;

        public static final int ssdk_country_sharesdk_icon=0x7f0601f2;

        public static final int ssdk_exception_icon=0x7f0601f3;

        public static final int ssdk_identify_icon=0x7f0601f4;

        public static final int ssdk_input_bg_focus=0x7f0601f5;

        public static final int ssdk_left_back=0x7f0601f6;

        public static final int ssdk_load_dot_white=0x7f0601f7;

        public static final int ssdk_loading=0x7f0601f8;

        public static final int ssdk_logo=0x7f0601f9;

        public static final int ssdk_mobile_logo=0x7f0601fa;

        public static final int ssdk_title_div=0x7f0601fb;

        public static final int ssdk_weibo_common_shadow_top=0x7f0601fc;

        public static final int ssdk_weibo_empty_failed=0x7f0601fd;

        public static final int switch_camera=0x7f0601fe;

        public static final int take_photo=0x7f0601ff;

        public static final int take_photo_pref=0x7f060200;

        public static final int take_photo_pressed=0x7f060201;

        public static final int take_photo_selector=0x7f060202;

        public static final int take_photo_when_video_recording=0x7f060203;

        public static final int take_video=0x7f060204;

        public static final int take_video_pref=0x7f060205;

        public static final int take_video_pressed=0x7f060206;

        public static final int take_video_recording=0x7f060207;

        public static final int take_video_selector=0x7f060208;

        public static final int task_bg=0x7f060209;

        public static final int task_today=0x7f06020a;

        public static final int trash=0x7f06020b;

        public static final int unread_bg=0x7f06020c;

        public static final int userguide0=0x7f06020d;

        public static final int userguide1=0x7f06020e;

        public static final int userguide2=0x7f06020f;

        public static final int userheader_mask=0x7f060210;

        public static final int video_close=0x7f060211;

        public static final int video_pause=0x7f060212;

        public static final int video_play=0x7f060213;

        public static final int video_play_b=0x7f060214;

        public static final int video_seekbar=0x7f060215;

        public static final int video_seekbar_thumb=0x7f060216;

        public static final int wallet_balance_bg=0x7f060217;

        public static final int wallet_bg=0x7f060218;

        public static final int wallet_exchange_action_bg=0x7f060219;

        public static final int wallet_exchange_bg=0x7f06021a;

        public static final int wallet_exchangelog=0x7f06021b;

        public static final int wallet_exchangelog_bg=0x7f06021c;

        public static final int wallet_exchangelog_w=0x7f06021d;

        public static final int wallet_log_selected_bg=0x7f06021e;

        public static final int wallet_log_unselect_bg=0x7f06021f;

        public static final int wallet_recharge_action_bg=0x7f060220;

        public static final int wallet_recharge_bg=0x7f060221;

        public static final int wallet_score_dot=0x7f060222;

        public static final int wallet_score_t=0x7f060223;

        public static final int wallet_scorelog=0x7f060224;

        public static final int wallet_tradelog=0x7f060225;

        public static final int wallet_withdraw_wechat=0x7f060226;

        public static final int webview_prg_bg=0x7f060227;

        public static final int webview_prg_value=0x7f060228;

        public static final int wheel_bg=0x7f060229;

        public static final int wheel_val=0x7f06022a;

        public static final int white_balance_locked=0x7f06022b;

        public static final int white_balance_unlocked=0x7f06022c;

        public static final int widget_loadingbar_prg_overly=0x7f06022d;

        public static final int widget_loadingbar_prg_overly_d=0x7f06022e;

        public static final int widget_loadingview_prg_overly=0x7f06022f;

        public static final int widget_mbutton=0x7f060230;

        public static final int widget_mbutton_bg_d=0x7f060231;

        public static final int widget_mbutton_blue=0x7f060232;

        public static final int widget_mbutton_blue_bg_d=0x7f060233;

        public static final int widget_mbutton_corner=0x7f060234;

        public static final int widget_mbutton_disabled_bg_d=0x7f060235;

        public static final int widget_mbutton_orange_bg_d=0x7f060236;

        public static final int widget_mcheckbox=0x7f060237;

        public static final int widget_mcheckbox_normal=0x7f060238;

        public static final int widget_mcheckbox_pressed=0x7f060239;

        public static final int widget_mdialog_bg=0x7f06023a;

        public static final int widget_medittext=0x7f06023b;

        public static final int widget_medittext_bg=0x7f06023c;

        public static final int widget_medittext_blue=0x7f06023d;

        public static final int widget_medittext_blue_bg=0x7f06023e;

        public static final int widget_medittext_border_bg=0x7f06023f;

        public static final int widget_medittext_disabled_bg=0x7f060240;

        public static final int widget_mlistview_selector=0x7f060241;

        public static final int widget_mradiobutton=0x7f060242;

        public static final int widget_mradiobutton_normal=0x7f060243;

        public static final int widget_mradiobutton_pressed=0x7f060244;

        public static final int widget_mwebview_prg=0x7f060245;

        public static final int widget_progressbar=0x7f060246;

        public static final int widget_pulltorefresh_down_arrow=0x7f060247;
    }

}
