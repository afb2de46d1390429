package com.bradenor.qygame;

public final class R {

    public static final class color {
        public static final int colorAccent = 2130771968;
        public static final int colorBlue = 2130771969;
        public static final int colorPrimary = 2130771970;
        public static final int colorPrimaryDark = 2130771971;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2130837504;
    }

    public static final class drawable {
        public static final int button_shape = 2130903040;
        public static final int button_shape_2 = 2130903041;
        public static final int dialog_privacy_shape = 2130903042;
        public static final int img = 2130903043;
        public static final int sdk_icon = 2130903044;
        public static final int unity_static_splash = 2130903045;
    }

    public static final class id {
        public static final int btn_agree = 2130968576;
        public static final int btn_disagree = 2130968577;
        public static final int button = 2130968578;
        public static final int layout_terms_title = 2130968579;
        public static final int ll_btn_bottom = 2130968580;
        public static final int text_privacy_title = 2130968581;
        public static final int tv_content = 2130968582;
        public static final int tv_title = 2130968583;
        public static final int web_view_container1 = 2130968584;
        public static final int web_view_container2 = 2130968585;
    }

    public static final class layout {
        public static final int activity_main = 2131034112;
        public static final int activity_privacy_policy_cp = 2131034113;
        public static final int activity_terms = 2131034114;
        public static final int dialog_privacy_show = 2131034115;
    }

    public static final class string {
        public static final int app_name = 2131099648;
        public static final int com_game_channel = 2131099649;
        public static final int com_game_name = 2131099650;
        public static final int com_game_pvc = 2131099651;
        public static final int com_game_token = 2131099652;
        public static final int com_game_version = 2131099653;
        public static final int com_pakage_num = 2131099654;
        public static final int domain_host = 2131099655;
        public static final int pgame_sdk_error_default = 2131099656;
        public static final int qy_game_id = 2131099657;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131165184;
        public static final int AppTheme = 2131165185;
        public static final int SampleTheme_Light = 2131165186;
    }
}
