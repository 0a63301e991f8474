package com.zendera.game.lib;

public final class R {
    public static final class color {
        public static final int color_load_text=0x7f040000;
    }
    public static final class drawable {
        public static final int app_start=0x7f020000;
        public static final int back_img=0x7f020001;
        public static final int img_loading=0x7f020003;
        public static final int img_loading_bg=0x7f020004;
        public static final int loading=0x7f020005;
        public static final int webview_shape_titlebar=0x7f020006;
    }
    public static final class id {
        public static final int gameWebView=0x7f070006;
        public static final int prob_ll_bg=0x7f070000;
        public static final int prob_loading=0x7f070001;
        public static final int prob_txv_msg=0x7f070002;
        public static final int webview_btn_back=0x7f070004;
        public static final int webview_btn_ext=0x7f070005;
        public static final int webview_progress=0x7f070007;
        public static final int webview_title=0x7f070003;
    }
    public static final class layout {
        public static final int dialog_loading=0x7f030000;
        public static final int webview=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int code_000=0x7f050003;
        public static final int code_110=0x7f050004;
        public static final int code_112=0x7f05000b;
        public static final int code_333=0x7f050005;
        public static final int code_444=0x7f05000a;
        public static final int code_777=0x7f050006;
        public static final int code_7771=0x7f050007;
        public static final int code_999=0x7f050008;
        public static final int code_9991=0x7f050009;
        public static final int tips_exit=0x7f050002;
        public static final int tips_wx_install=0x7f050001;
    }
    public static final class style {
        public static final int Theme_AppStartLoad=0x7f060000;
        public static final int Theme_AppStartLoadTranslucent=0x7f060001;
        public static final int dialog_text_color=0x7f060003;
        public static final int mask_dialog=0x7f060002;
    }
}
