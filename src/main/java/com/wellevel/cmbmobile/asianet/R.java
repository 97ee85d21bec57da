package com.wellevel.cmbmobile.asianet;

public final class R {
    public static final class array {
        public static final int pref_voicerecog_entries=0x7f070000;
        public static final int pref_voicerecog_values=0x7f070001;
    }
    public static final class attr {
        public static final int cb_color=0x7f010000;
        public static final int disable_color=0x7f010001;
        public static final int cb_pressed_ring_width=0x7f010003;
        public static final int focus_color=0x7f010002;
    }
    public static final class drawable {
        public static final int bg=0x7f020000;
        public static final int button_back=0x7f020001;
        public static final int button_back_normal=0x7f020002;
        public static final int button_back_press=0x7f020003;
        public static final int button_bg_bottom=0x7f020004;
        public static final int button_bg_top=0x7f020005;
        public static final int button_ch_down=0x7f020006;
        public static final int button_ch_down_normal=0x7f020007;
        public static final int button_ch_down_press=0x7f020008;
        public static final int button_ch_up=0x7f020009;
        public static final int button_ch_up_normal=0x7f02000a;
        public static final int button_ch_up_press=0x7f02000b;
        public static final int button_colorkey=0x7f02000c;
        public static final int button_colorkey_normal=0x7f02000d;
        public static final int button_colorkey_press=0x7f02000e;
        public static final int button_control_down=0x7f02000f;
        public static final int button_control_down_normal=0x7f020010;
        public static final int button_control_down_press=0x7f020011;
        public static final int button_control_left=0x7f020012;
        public static final int button_control_left_normal=0x7f020013;
        public static final int button_control_left_press=0x7f020014;
        public static final int button_control_ok=0x7f020015;
        public static final int button_control_ok_normal=0x7f020016;
        public static final int button_control_ok_press=0x7f020017;
        public static final int button_control_right=0x7f020018;
        public static final int button_control_right_normal=0x7f020019;
        public static final int button_control_right_press=0x7f02001a;
        public static final int button_control_up=0x7f02001b;
        public static final int button_control_up_normal=0x7f02001c;
        public static final int button_control_up_press=0x7f02001d;
        public static final int button_epg=0x7f02001e;
        public static final int button_epg_mobile=0x7f02001f;
        public static final int button_epg_mobile_comb=0x7f020020;
        public static final int button_epg_normal=0x7f020021;
        public static final int button_epg_press=0x7f020022;
        public static final int button_epg_selected=0x7f020023;
        public static final int button_epg_tv=0x7f020024;
        public static final int button_epg_tv_comb=0x7f020025;
        public static final int button_home=0x7f020026;
        public static final int button_home_normal=0x7f020027;
        public static final int button_home_press=0x7f020028;
        public static final int button_home_selected=0x7f020029;
        public static final int button_menu=0x7f02002a;
        public static final int button_menu_normal=0x7f02002b;
        public static final int button_menu_press=0x7f02002c;
        public static final int button_mytv=0x7f02002d;
        public static final int button_mytv_nomal=0x7f02002e;
        public static final int button_mytv_normal=0x7f02002f;
        public static final int button_mytv_press=0x7f020030;
        public static final int button_out=0x7f020031;
        public static final int button_out_normal=0x7f020032;
        public static final int button_out_press=0x7f020033;
        public static final int button_playcontrol_ff=0x7f020034;
        public static final int button_playcontrol_ff_normal=0x7f020035;
        public static final int button_playcontrol_ff_press=0x7f020036;
        public static final int button_playcontrol_play=0x7f020037;
        public static final int button_playcontrol_play_normal=0x7f020038;
        public static final int button_playcontrol_play_press=0x7f020039;
        public static final int button_playcontrol_rewind=0x7f02003a;
        public static final int button_playcontrol_rewind_normal=0x7f02003b;
        public static final int button_playcontrol_rewind_press=0x7f02003c;
        public static final int button_playcontrol_stop=0x7f02003d;
        public static final int button_playcontrol_stop_normal=0x7f02003e;
        public static final int button_playcontrol_stop_press=0x7f02003f;
        public static final int button_power=0x7f020040;
        public static final int button_power_normal=0x7f020041;
        public static final int button_power_press=0x7f020042;
        public static final int button_power_selected=0x7f020043;
        public static final int button_setting=0x7f020044;
        public static final int button_setting_normal=0x7f020045;
        public static final int button_setting_press=0x7f020046;
        public static final int button_setting_selected=0x7f020047;
        public static final int button_touchpad=0x7f020048;
        public static final int button_touchpad_normal=0x7f020049;
        public static final int button_touchpad_press=0x7f02004a;
        public static final int button_touchpad_selected=0x7f02004b;
        public static final int button_volume_down=0x7f02004c;
        public static final int button_volume_down_normal=0x7f02004d;
        public static final int button_volume_down_press=0x7f02004e;
        public static final int button_volume_off=0x7f02004f;
        public static final int button_volume_off_normal=0x7f020050;
        public static final int button_volume_off_press=0x7f020051;
        public static final int button_volume_on=0x7f020052;
        public static final int button_volume_on_normal=0x7f020053;
        public static final int button_volume_on_press=0x7f020054;
        public static final int button_volume_up=0x7f020055;
        public static final int button_volume_up_normal=0x7f020056;
        public static final int button_volume_up_press=0x7f020057;
        public static final int client_logo_asianet=0x7f020058;
        public static final int client_logo_wellevel=0x7f020059;
        public static final int client_logo_tccl=0x7f02005a;
        public static final int client_logo_ybb=0x7f02005b;
        public static final int colorkey_bg=0x7f02005c;
        public static final int colorkey_blue=0x7f02005d;
        public static final int colorkey_blue_normal=0x7f02005e;
        public static final int colorkey_blue_press=0x7f02005f;
        public static final int colorkey_green=0x7f020060;
        public static final int colorkey_green_normal=0x7f020061;
        public static final int colorkey_green_press=0x7f020062;
        public static final int colorkey_red=0x7f020063;
        public static final int colorkey_red_normal=0x7f020064;
        public static final int colorkey_red_press=0x7f020065;
        public static final int colorkey_yellow=0x7f020066;
        public static final int colorkey_yellow_normal=0x7f020067;
        public static final int colorkey_yellow_press=0x7f020068;
        public static final int control_bg=0x7f020069;
        public static final int epg_bg=0x7f02006a;
        public static final int epg_btn_mobile_comb_normal=0x7f02006b;
        public static final int epg_btn_mobile_comb_press=0x7f02006c;
        public static final int epg_btn_mobile_normal=0x7f02006d;
        public static final int epg_btn_mobile_press=0x7f02006e;
        public static final int epg_btn_tv_comb_normal=0x7f02006f;
        public static final int epg_btn_tv_comb_press=0x7f020070;
        public static final int epg_btn_tv_normal=0x7f020071;
        public static final int epg_btn_tv_press=0x7f020072;
        public static final int hlstap_btn=0x7f020073;
        public static final int ic_keyboard=0x7f020074;
        public static final int ic_launcher=0x7f020075;
        public static final int icon_age_12=0x7f020076;
        public static final int icon_age_15=0x7f020077;
        public static final int icon_age_19=0x7f020078;
        public static final int icon_hd=0x7f020079;
        public static final int image_for_rotation=0x7f02007a;
        public static final int info=0x7f02007b;
        public static final int keyboard_btn=0x7f02007c;
        public static final int list_focus=0x7f02007d;
        public static final int list_press=0x7f02007e;
        public static final int list_selected=0x7f02007f;
        public static final int list_selector=0x7f020080;
        public static final int loading_popup02=0x7f020081;
        public static final int logo=0x7f020082;
        public static final int logo_asianet=0x7f020083;
        public static final int logo_bg=0x7f020084;
        public static final int logo_wellevel=0x7f020085;
        public static final int logo_tccl=0x7f020086;
        public static final int logo_ybb=0x7f020087;
        public static final int media_progress=0x7f020088;
        public static final int mediacontroller_bg=0x7f020089;
        public static final int mediacontroller_pause01=0x7f02008a;
        public static final int mediacontroller_pause02=0x7f02008b;
        public static final int mediacontroller_pause_button=0x7f02008c;
        public static final int mediacontroller_play01=0x7f02008d;
        public static final int mediacontroller_play02=0x7f02008e;
        public static final int mediacontroller_play_button=0x7f02008f;
        public static final int mediacontroller_seekbar01=0x7f020090;
        public static final int mediacontroller_seekbar02=0x7f020091;
        public static final int mobile_remocon=0x7f020092;
        public static final int mobile_remocon_asianet=0x7f020093;
        public static final int mobile_remocon_wellevel=0x7f020094;
        public static final int mobile_remocon_tccl=0x7f020095;
        public static final int mobile_remocon_ybb=0x7f020096;
        public static final int my_progress_indeterminate=0x7f020097;
        public static final int progressbar_bg=0x7f020098;
        public static final int progressbar_bottom=0x7f020099;
        public static final int progressbar_mid=0x7f02009a;
        public static final int progressbar_top=0x7f02009b;
        public static final int refresh_button_normal=0x7f02009c;
        public static final int refresh_button_press=0x7f02009d;
        public static final int scrubber_control_disabled_holo=0x7f02009e;
        public static final int scrubber_control_focused_holo=0x7f02009f;
        public static final int scrubber_control_normal_holo=0x7f0200a0;
        public static final int scrubber_control_pressed_holo=0x7f0200a1;
        public static final int scrubber_control_selector_holo=0x7f0200a2;
        public static final int scrubber_primary_holo=0x7f0200a3;
        public static final int scrubber_progress_horizontal_holo_dark=0x7f0200a4;
        public static final int scrubber_secondary_holo=0x7f0200a5;
        public static final int scrubber_track_holo_dark=0x7f0200a6;
        public static final int setting_bg=0x7f0200a7;
        public static final int setting_button_addnew=0x7f0200a8;
        public static final int setting_button_addnew_normal=0x7f0200a9;
        public static final int setting_button_addnew_press=0x7f0200aa;
        public static final int setting_button_refresh=0x7f0200ab;
        public static final int setting_icon_lock=0x7f0200ac;
        public static final int setting_icon_lock_normal=0x7f0200ad;
        public static final int setting_icon_lock_press=0x7f0200ae;
        public static final int setting_icon_wifi_01=0x7f0200af;
        public static final int setting_icon_wifi_01_normal=0x7f0200b0;
        public static final int setting_icon_wifi_01_press=0x7f0200b1;
        public static final int setting_icon_wifi_02=0x7f0200b2;
        public static final int setting_icon_wifi_02_normal=0x7f0200b3;
        public static final int setting_icon_wifi_02_press=0x7f0200b4;
        public static final int setting_icon_wifi_03=0x7f0200b5;
        public static final int setting_icon_wifi_03_normal=0x7f0200b6;
        public static final int setting_icon_wifi_03_press=0x7f0200b7;
        public static final int setting_icon_wifi_04=0x7f0200b8;
        public static final int setting_icon_wifi_04_normal=0x7f0200b9;
        public static final int setting_icon_wifi_04_press=0x7f0200ba;
        public static final int tccl_logo=0x7f0200bb;
        public static final int text_selector=0x7f0200bc;
        public static final int touch_bg=0x7f0200bd;
        public static final int touch_icon=0x7f0200be;
        public static final int tvtap_btn=0x7f0200bf;
    }
    public static final class id {
        public static final int HLS_epg=0x7f090038;
        public static final int TV_epg=0x7f090037;
        public static final int addr_search_text=0x7f090047;
        public static final int ageImg=0x7f09003f;
        public static final int apAdd=0x7f09001b;
        public static final int apLayer=0x7f09000e;
        public static final int apList=0x7f09001f;
        public static final int apName=0x7f090020;
        public static final int apRefresh=0x7f09001d;
        public static final int apTitle=0x7f09001c;
        public static final int backBtn=0x7f090013;
        public static final int blueBtn=0x7f09002a;
        public static final int btmPart=0x7f090010;
        public static final int btnPart=0x7f090034;
        public static final int buffering_indicator=0x7f090017;
        public static final int buffering_msg=0x7f090018;
        public static final int buffering_progress=0x7f090019;
        public static final int chnlDownBtn=0x7f090033;
        public static final int chnlName=0x7f09003c;
        public static final int chnlNumber=0x7f09003b;
        public static final int chnlUpBtn=0x7f090031;
        public static final int client_loading_progress=0x7f090025;
        public static final int conDownBtn=0x7f090030;
        public static final int conLeftBtn=0x7f09002c;
        public static final int conOkBtn=0x7f09002f;
        public static final int conRightBtn=0x7f090032;
        public static final int conUpBtn=0x7f09002e;
        public static final int contentPart=0x7f09000b;
        public static final int contentpart=0x7f09001e;
        public static final int controlLayer=0x7f09000c;
        public static final int epgBtn=0x7f090008;
        public static final int epgLayer=0x7f09000d;
        public static final int epgList=0x7f09003a;
        public static final int epgTitle=0x7f090036;
        public static final int exitBtn=0x7f090014;
        public static final int greenBtn=0x7f090028;
        public static final int hdImg=0x7f09003e;
        public static final int headerPart=0x7f090001;
        public static final int headerbtn=0x7f09001a;
        public static final int headerbutton=0x7f090035;
        public static final int helpView=0x7f090000;
        public static final int homeBtn=0x7f090002;
        public static final int listlayout=0x7f090039;
        public static final int loading_progress_text=0x7f090026;
        public static final int lockImg=0x7f090021;
        public static final int logo_menu=0x7f090003;
        public static final int logo_progress=0x7f090024;
        public static final int logoacd=0x7f090023;
        public static final int mediacontroller_file_name=0x7f090045;
        public static final int mediacontroller_play_pause=0x7f090041;
        public static final int mediacontroller_seekbar=0x7f090044;
        public static final int mediacontroller_time_current=0x7f090042;
        public static final int mediacontroller_time_total=0x7f090043;
        public static final int menuBtn=0x7f090007;
        public static final int menuPart=0x7f090006;
        public static final int menu_help=0x7f09004e;
        public static final int muteBtn=0x7f090012;
        public static final int myTVBtn=0x7f090015;
        public static final int password=0x7f09004c;
        public static final int power_Btn=0x7f090004;
        public static final int programName=0x7f09003d;
        public static final int programStatus=0x7f090040;
        public static final int progressBar1=0x7f090046;
        public static final int progressBar_Text=0x7f090048;
        public static final int redBtn=0x7f090027;
        public static final int security_fields=0x7f09004b;
        public static final int settingBtn=0x7f09000a;
        public static final int show_password=0x7f09004d;
        public static final int strengthImg=0x7f090022;
        public static final int toggleBtn=0x7f090009;
        public static final int touchIcon=0x7f090049;
        public static final int touchLayer=0x7f09000f;
        public static final int touchPad=0x7f09004a;
        public static final int vKeyBoard=0x7f090011;
        public static final int video_view=0x7f090016;
        public static final int voiceBtn=0x7f090005;
        public static final int volDownBtn=0x7f09002d;
        public static final int volUpBtn=0x7f09002b;
        public static final int yellowBtn=0x7f090029;
    }
    public static final class layout {
        public static final int activity_help=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int activity_player=0x7f030002;
        public static final int ap_layout=0x7f030003;
        public static final int ap_row_layout=0x7f030004;
        public static final int client_logo_layout=0x7f030005;
        public static final int color_button_layer=0x7f030006;
        public static final int control_layout=0x7f030007;
        public static final int epg_layout=0x7f030008;
        public static final int epg_row_layout=0x7f030009;
        public static final int mediacontroller=0x7f03000a;
        public static final int progress=0x7f03000b;
        public static final int progressbar=0x7f03000c;
        public static final int touchpad_layout=0x7f03000d;
        public static final int wifi_dialog=0x7f03000e;
    }
    public static final class menu {
        public static final int activity_main=0x7f080000;
    }
    public static final class string {
        public static final int addr_search_text=0x7f05000e;
        public static final int ap_access=0x7f050020;
        public static final int ap_header=0x7f050018;
        public static final int app_name=0x7f050007;
        public static final int blank=0x7f050014;
        public static final int buffering=0x7f05000a;
        public static final int client_logo_progress=0x7f050021;
        public static final int connecting_text=0x7f050013;
        public static final int dummy_button=0x7f050008;
        public static final int dummy_content=0x7f050009;
        public static final int epg_header=0x7f050015;
        public static final int hello_world=0x7f05000d;
        public static final int mediacontroller_play_pause=0x7f050006;
        public static final int menu_help=0x7f05000c;
        public static final int menu_settings=0x7f05000b;
        public static final int mobile_epg_header=0x7f050016;
        public static final int plz_wait=0x7f050011;
        public static final int plz_wait_AP=0x7f050012;
        public static final int pref_voice_always_on=0x7f050024;
        public static final int pref_voice_always_on_summary=0x7f050025;
        public static final int pref_voice_custom=0x7f050028;
        public static final int pref_voice_google=0x7f050027;
        public static final int pref_voice_on=0x7f050022;
        public static final int pref_voice_on_summary=0x7f050023;
        public static final int pref_voicerecog_type=0x7f050026;
        public static final int program_not_reg=0x7f050019;
        public static final int program_on_air=0x7f05001b;
        public static final int program_restrict=0x7f05001a;
        public static final int start_segmenting=0x7f050010;
        public static final int title_activity_help=0x7f050029;
        public static final int tv_epg_header=0x7f050017;
        public static final int vitamio_init_decoders=0x7f050001;
        public static final int vitamio_name=0x7f050000;
        public static final int vitamio_videoview_error_button=0x7f050005;
        public static final int vitamio_videoview_error_text_invalid_progressive_playback=0x7f050003;
        public static final int vitamio_videoview_error_text_unknown=0x7f050004;
        public static final int vitamio_videoview_error_title=0x7f050002;
        public static final int wait_play_text=0x7f05000f;
        public static final int wifi_cancel=0x7f05001f;
        public static final int wifi_password=0x7f05001c;
        public static final int wifi_save=0x7f05001e;
        public static final int wifi_show_password=0x7f05001d;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060003;
        public static final int AppTheme=0x7f060005;
        public static final int FullscreenTheme=0x7f060002;
        public static final int MediaController_SeekBar=0x7f060000;
        public static final int MediaController_Text=0x7f060001;
        public static final int ProgressDialog=0x7f060004;
        public static final int Theme_AccessibilityTutorialActivity=0x7f06000b;
        public static final int Theme_WifiDialog=0x7f06000a;
        public static final int wifi_item=0x7f060006;
        public static final int wifi_item_content=0x7f060008;
        public static final int wifi_item_label=0x7f060007;
        public static final int wifi_section=0x7f060009;
    }
    public static final class styleable {
        public static final int[] CircleButton={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
        /**
          <p>This symbol is the offset where the {@link com.wellevel.cmbmobile.asianet.R.attr#cb_color}
          attribute's value can be found in the {@link #CircleButton} array.
          @attr name com.wellevel.cmbmobile.asianet:cb_color
        */
        public static final int CircleButton_cb_color = 0;
        /**
          <p>This symbol is the offset where the {@link com.wellevel.cmbmobile.asianet.R.attr#cb_pressed_ring_width}
          attribute's value can be found in the {@link #CircleButton} array.
          @attr name com.wellevel.cmbmobile.asianet:cb_pressed_ring_width
        */
        public static final int CircleButton_cb_pressed_ring_width = 3;
        /**
          <p>This symbol is the offset where the {@link com.wellevel.cmbmobile.asianet.R.attr#disable_color}
          attribute's value can be found in the {@link #CircleButton} array.
          @attr name com.wellevel.cmbmobile.asianet:disable_color
        */
        public static final int CircleButton_disable_color = 1;
        /**
          <p>This symbol is the offset where the {@link com.wellevel.cmbmobile.asianet.R.attr#focus_color}
          attribute's value can be found in the {@link #CircleButton} array.
          @attr name com.wellevel.cmbmobile.asianet:focus_color
        */
        public static final int CircleButton_focus_color = 2;
    };
    public static final class xml {
        public static final int preferences=0x7f040000;
    }
}
