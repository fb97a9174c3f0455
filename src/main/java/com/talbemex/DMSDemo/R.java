package com.talbemex.DMSDemo;

public final class R {
    public static final class array {
        public static final int imageProfile=0x7f0e0000;
        public static final int logAndHistory=0x7f0e0001;
        public static final int logAndHistoryValues=0x7f0e0002;
        public static final int profileValues=0x7f0e0003;
        public static final int resolverUrl=0x7f0e0004;
        public static final int resolverUrlValues=0x7f0e0005;
    }
    
    public static final class drawable {
        public static final int app_background=0x7f020050;
        public static final int audio_icon=0x7f020051;
        public static final int barcode_icon=0x7f020053;
        public static final int circle_d_logo=0x7f02005e;
        public static final int circled_background=0x7f02005f;
        public static final int talbemex_logo=0x7f02008d;
        public static final int error_icon=0x7f020094;
        public static final int gradient_bg=0x7f020096;
        public static final int gradient_bg_hover=0x7f020097;
        public static final int ic_action_about=0x7f02009a;
        public static final int ic_action_settings=0x7f02009b;
        public static final int ic_launcher=0x7f0200a3;
        public static final int info_icon=0x7f0200bb;
        public static final int list_selector=0x7f0200bc;
        public static final int listitem_text_color_selector=0x7f0200bd;
        public static final int listview_divider=0x7f0200be;
        public static final int qrcode_icon=0x7f0200cb;
        public static final int question_icon=0x7f0200cc;
        public static final int spinner_circle_d=0x7f0200d1;
        public static final int spinner_step_1=0x7f0200d2;
        public static final int spinner_step_10=0x7f0200d3;
        public static final int spinner_step_11=0x7f0200d4;
        public static final int spinner_step_12=0x7f0200d5;
        public static final int spinner_step_2=0x7f0200d6;
        public static final int spinner_step_3=0x7f0200d7;
        public static final int spinner_step_4=0x7f0200d8;
        public static final int spinner_step_5=0x7f0200d9;
        public static final int spinner_step_6=0x7f0200da;
        public static final int spinner_step_7=0x7f0200db;
        public static final int spinner_step_8=0x7f0200dc;
        public static final int spinner_step_9=0x7f0200dd;
        public static final int tail_eight=0x7f0200e2;
        public static final int tail_eleven=0x7f0200e3;
        public static final int tail_fifteen=0x7f0200e4;
        public static final int tail_five=0x7f0200e5;
        public static final int tail_four=0x7f0200e6;
        public static final int tail_fourteen=0x7f0200e7;
        public static final int tail_nine=0x7f0200e8;
        public static final int tail_one=0x7f0200e9;
        public static final int tail_seven=0x7f0200ea;
        public static final int tail_six=0x7f0200eb;
        public static final int tail_sixteen=0x7f0200ec;
        public static final int tail_ten=0x7f0200ed;
        public static final int tail_thirteen=0x7f0200ee;
        public static final int tail_three=0x7f0200ef;
        public static final int tail_twelve=0x7f0200f0;
        public static final int tail_two=0x7f0200f1;
        public static final int warning_icon=0x7f0200fa;
    }
    
    public static final class id {
        public static final int aboutBox=0x7f0f00c8;
        public static final int autofocus_message=0x7f0f0004;
        public static final int cameraView=0x7f0f0064;
        public static final int circleDView=0x7f0f006c;
        public static final int crosshairView=0x7f0f0065;
        public static final int errorIcon=0x7f0f00b2;
        public static final int errorMsgParagraph=0x7f0f00b3;
        public static final int imageview=0x7f0f00c5;
        public static final int infoButton=0x7f0f00c9;
        public static final int label=0x7f0f00c7;
        public static final int listView1=0x7f0f006d;
        public static final int menu_eula=0x7f0f00cb;
        public static final int menu_settings=0x7f0f00cc;
        public static final int settingsButton=0x7f0f00ca;
        public static final int textview=0x7f0f00c6;
        public static final int visualizer=0x7f0f0068;
        public static final int webview=0x7f0f00c4;
    }
    
    public static final class layout {
        public static final int error_msg_layout=0x7f030034;
        public static final int listview_item=0x7f030037;
        public static final int log_and_history=0x7f030038;
        public static final int main=0x7f030039;
        public static final int menu=0x7f03003a;
        public static final int status_list=0x7f030054;
        public static final int webview_layout=0x7f03006b;
    }
    
    public static final class string {
        public static final int DMSReadersConfig=0x7f08007b;
        public static final int app_name=0x7f0800a4;
        public static final int image_view=0x7f0800ec;
        public static final int info_page=0x7f0800f0;
    }
    
    public static final class xml {
        public static final int preferences=0x7f060000;
    }
    
}
