package com.meldano.figlmueller;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int bg_main=0x7f020001;
        public static final int btn_cam_s=0x7f020002;
        public static final int btn_cam_us=0x7f020003;
        public static final int btn_green=0x7f020004;
        public static final int btn_retake=0x7f020005;
        public static final int btn_take=0x7f020006;
        public static final int btn_take_s=0x7f020007;
        public static final int btn_take_us=0x7f020008;
        public static final int fb_icon=0x7f020009;
        public static final int header=0x7f02000a;
        public static final int ic_launcher=0x7f02000b;
        public static final int share_pic=0x7f02000c;
        public static final int startscreen_waiter=0x7f02000d;
        public static final int ta_icon=0x7f02000e;
        public static final int tw_icon=0x7f02000f;
        public static final int waiter_take=0x7f020010;
        public static final int waiter_took=0x7f020011;
    }
    public static final class anim {
        public static final int fade=0x7f040000;
        public static final int hold=0x7f040001;
    }
    public static final class id {
        public static final int DialogWebView=0x7f090000;
        public static final int about=0x7f09000b;
        public static final int action_settings=0x7f090010;
        public static final int fb=0x7f090009;
        public static final int root_view=0x7f090005;
        public static final int share_picture_image=0x7f090001;
        public static final int share_picture_retake=0x7f090003;
        public static final int share_picture_share=0x7f090004;
        public static final int startscreen_font1=0x7f090006;
        public static final int startscreen_waiter1=0x7f090007;
        public static final int ta=0x7f09000a;
        public static final int take_picture=0x7f090008;
        public static final int take_picture_frontcamera=0x7f09000e;
        public static final int take_picture_header=0x7f090002;
        public static final int take_picture_preview=0x7f09000c;
        public static final int take_picture_shoot=0x7f09000f;
        public static final int take_picture_waiter=0x7f09000d;
    }
    public static final class layout {
        public static final int about_us_dialog=0x7f030000;
        public static final int share_picture=0x7f030001;
        public static final int start_screen=0x7f030002;
        public static final int take_picture=0x7f030003;
    }
    public static final class menu {
        public static final int start_screen=0x7f080000;
    }
    public static final class string {
        public static final int action_settings=0x7f070000;
        public static final int app_name=0x7f070001;
        public static final int share_retake=0x7f070002;
        public static final int share_share=0x7f070003;
        public static final int start_about_us=0x7f070004;
        public static final int start_take_picture=0x7f070005;
        public static final int take_take_picture=0x7f070006;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
        public static final int ButtonText=0x7f060002;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
}
