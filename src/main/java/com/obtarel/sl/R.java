package com.obtarel.sl;

public final class R {
    public static final class color {
        public static final int colorAccent = 2130771968;
        public static final int colorBlue = 2130771969;
        public static final int colorPrimary = 2130771970;
        public static final int colorPrimaryDark = 2130771971;
    }

    public static final class drawable {
        public static final int button_shape = 2130837504;
        public static final int button_shape_2 = 2130837505;
        public static final int dialog_privacy_shape = 2130837506;
        public static final int img = 2130837507;
        public static final int qk_game_load01 = 2130837508;
        public static final int qk_game_load02 = 2130837509;
        public static final int qk_game_load03 = 2130837510;
        public static final int qk_game_load04 = 2130837511;
        public static final int qk_game_load05 = 2130837512;
        public static final int qk_game_load06 = 2130837513;
        public static final int qk_game_load07 = 2130837514;
        public static final int qk_game_load08 = 2130837515;
        public static final int qk_game_loadbg = 2130837516;
        public static final int qk_game_loading = 2130837517;
        public static final int sdk_icon = 2130837518;
        public static final int unity_static_splash = 2130837519;
    }

    public static final class id {
        public static final int btn_agree = 2130903040;
        public static final int btn_disagree = 2130903041;
        public static final int button = 2130903042;
        public static final int layout_terms_title = 2130903043;
        public static final int ll_btn_bottom = 2130903044;
        public static final int qk_img_loading = 2130903045;
        public static final int text_privacy_title = 2130903046;
        public static final int tv_content = 2130903047;
        public static final int tv_title = 2130903048;
        public static final int web_view_container1 = 2130903049;
        public static final int web_view_container2 = 2130903050;
    }

    public static final class layout {
        public static final int activity_main = 2130968576;
        public static final int activity_privacy_policy_cp = 2130968577;
        public static final int activity_terms = 2130968578;
        public static final int dialog_privacy_show = 2130968579;
        public static final int qk_game_view_loading = 2130968580;
    }

    public static final class string {
        public static final int app_name = 2131034112;
    }

    public static final class style {
        public static final int SampleTheme_Light = 2131099648;
        public static final int UnityThemeSelector = 2131099649;
        public static final int qk_game_style_loading = 2131099650;
    }
}
