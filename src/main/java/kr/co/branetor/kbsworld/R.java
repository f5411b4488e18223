package kr.co.branetor.kbsworld;

public final class R {
    public static final class array {
        public static final int select_picture=0x7f050000;
    }
    public static final class attr {
    }
    public static final class bool {
        public static final int use_activity=0x7f060000;
        public static final int use_provider=0x7f060001;
    }
    public static final class color {
        public static final int kbscommonblack=0x7f070000;
        public static final int kbscommonwhite=0x7f070001;
        public static final int kbscommongray=0x7f070002;
        public static final int kbscommongray_line=0x7f070003;
        public static final int kbscommonpopupTextColor=0x7f070004;
        public static final int kbscommonpopupButtonColor=0x7f070005;
    }
    public static final class dimen {
        public static final int list_padding=0x7f080000;
        public static final int list_item_padding=0x7f080001;
        public static final int kbscommonpopupMessageTextSize=0x7f080003;
        public static final int kbscommonpopupTitleTextSize=0x7f080002;
        public static final int kbscommonpopupButtonTextSize=0x7f080004;
        public static final int kbscommonpopupIconMargin=0x7f080005;
        public static final int kbscommontext_size_content=0x7f080006;
        public static final int kbscommonactivity_horizontal_margin=0x7f080007;
        public static final int kbscommonactivity_vertical_margin=0x7f080008;
        public static final int kbscommontext_size_navi_title=0x7f080009;
        public static final int kbscommontitle_btn_margin_left_right=0x7f08000a;
        public static final int kbscommontitle_text_height=0x7f08000b;
        public static final int kbscommonintro_popup_padding=0x7f08000c;
    }
    public static final class drawable {
        public static final int kbscommon_arrow_back_2=0x7f020000;
        public static final int kbscommon_arrow_back_2_on=0x7f020001;
        public static final int kbscommon_arrow_back_2_selector=0x7f020002;
        public static final int kbscommon_arrow_next_2=0x7f020003;
        public static final int kbscommon_arrow_next_2_on=0x7f020004;
        public static final int kbscommon_arrow_next_2_selector=0x7f020005;
        public static final int kbscommon_bg_header=0x7f020006;
        public static final int kbscommon_btn_back=0x7f020007;
        public static final int kbscommon_btn_back_on=0x7f020008;
        public static final int kbscommon_btn_back_selector=0x7f020009;
        public static final int kbscommon_btn_close=0x7f02000a;
        public static final int kbscommon_btn_close_on=0x7f02000b;
        public static final int kbscommon_btn_close_selector=0x7f02000c;
        public static final int kbscommon_ch_bg=0x7f02000d;
        public static final int kbscommon_ch_lin=0x7f02000e;
        public static final int kbscommon_dialog_background=0x7f02000f;
        public static final int kbscommon_dialog_background_no_padding=0x7f020010;
        public static final int kbscommon_ic_launcher=0x7f020011;
        public static final int kbscommon_img_prog_popup_bottom=0x7f020012;
        public static final int kbscommon_popup_button=0x7f020013;
        public static final int kbscommon_popup_header_bg=0x7f020014;
        public static final int kbscommon_web_view_progress_bg=0x7f020015;
        public static final int kbscommonloading=0x7f020016;
        public static final int progress_loading=0x7f020017;
    }
    public static final class id {
        public static final int web=0x7f0b0000;
        public static final int webView=0x7f0b0001;
        public static final int dialogContainer=0x7f0b0003;
        public static final int progressbar_Horizontal=0x7f0b0002;
        public static final int titleLayout=0x7f0b0004;
        public static final int title=0x7f0b0005;
        public static final int layout=0x7f0b0006;
        public static final int content=0x7f0b0007;
        public static final int message=0x7f0b0008;
        public static final int line=0x7f0b0009;
        public static final int negButton=0x7f0b000a;
        public static final int neuButton=0x7f0b000b;
        public static final int posButton=0x7f0b000c;
        public static final int titleBar=0x7f0b000d;
        public static final int backButton=0x7f0b000e;
        public static final int closeButton=0x7f0b000f;
        public static final int back=0x7f0b0010;
        public static final int progressLayout=0x7f0b0011;
        public static final int progress=0x7f0b0012;
        public static final int webLayout=0x7f0b0013;
        public static final int buttonlayout=0x7f0b0014;
        public static final int progressBar=0x7f0b0015;
        public static final int next=0x7f0b0016;
        public static final int ImageView01=0x7f0b0017;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int full_webview=0x7f030001;
        public static final int kbscommon_alert_dialog=0x7f030002;
        public static final int kbscommon_notice_web=0x7f030003;
        public static final int kbscommon_progress_dialog=0x7f030004;
        public static final int kbscommon_setting_event=0x7f030005;
    }
    public static final class string {
        public static final int kbsworldhello=0x7f090000;
        public static final int kbsworldapp_name=0x7f090001;
        public static final int kbsworldmyk_play_list=0x7f090002;
        public static final int kbsworlduploading=0x7f090003;
        public static final int kbsworldalert_title=0x7f090004;
        public static final int kbscommonalert_title=0x7f090005;
        public static final int download=0x7f090006;
        public static final int question=0x7f090007;
        public static final int ok=0x7f090008;
        public static final int cancel=0x7f090009;
        public static final int result=0x7f09000a;
        public static final int nosd=0x7f09000b;
        public static final int profile_upload_title=0x7f09000c;
        public static final int empty_directory=0x7f09000d;
        public static final int storage_removed=0x7f09000e;
        public static final int choose_file=0x7f09000f;
        public static final int chooser_title=0x7f090010;
        public static final int error_selecting_file=0x7f090011;
        public static final int internal_storage=0x7f090012;
    }
    public static final class style {
        public static final int kbscommonpopupButton=0x7f0a0000;
        public static final int kbscommonpopupTitle=0x7f0a0001;
        public static final int fileChooserName=0x7f0a0002;
    }
    public static final class xml {
        public static final int config=0x7f040000;
    }
}
