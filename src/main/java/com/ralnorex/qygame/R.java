package com.ralnorex.qygame;

public final class R {
	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f020000;
	}

	public static final class string {
		public static final int app_name = 0x7f060000;

		public static final int com_game_channel = 0x7f060001;
		public static final int com_game_name = 0x7f060002;
		public static final int com_game_pvc = 0x7f060003;
		public static final int com_game_token = 0x7f060004;
		public static final int com_game_version = 0x7f060005;
		public static final int com_pakage_num = 0x7f060006;


		public static final int domain_host  = 0x7f060007;
		public static final int pgame_sdk_error_default = 0x7f060008;

		public static final int qy_game_id  = 0x7f060009;
	}

	public static final class drawable {
		public static final int button_shape = 0x7f030000;
		public static final int button_shape_2 = 0x7f030001;
		public static final int dialog_privacy_shape = 0x7f030002;
		public static final int img = 0x7f030003;
		public static final int sdk_icon = 0x7f030004;
		public static final int unity_static_splash = 0x7f030005;
	}

	public static final class color {
		public static final int colorAccent = 0x7f010000;
		public static final int colorBlue = 0x7f010001;
		public static final int colorPrimary = 0x7f010002;
		public static final int colorPrimaryDark =  0x7f010003;
	}

	public static final class layout {
		public static final int activity_main = 0x7f050000;
		public static final int activity_privacy_policy_cp = 0x7f050001;
		public static final int activity_terms = 0x7f050002;
		public static final int dialog_privacy_show = 0x7f050003;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f070000;
		public static final int AppTheme = 0x7f070001;
		public static final int SampleTheme_Light = 0x7f070002;
	}

	public static final class id {
		public static final int btn_agree = 0x7f040000;
		public static final int btn_disagree = 0x7f040001;
		public static final int button = 0x7f040002;
		public static final int layout_terms_title = 0x7f040003;
		public static final int ll_btn_bottom = 0x7f040004;
		public static final int text_privacy_title  = 0x7f040005;
		public static final int tv_content  = 0x7f040006;
		public static final int tv_title  = 0x7f040007;
		public static final int web_view_container1  = 0x7f040008;
		public static final int web_view_container2  = 0x7f040009;

	}

}
