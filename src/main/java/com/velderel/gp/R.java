package com.velderel.gp;

public final class R {
	private R() {}

	public static final class bool {
		private bool() {}
		public static final int quick_show_privacy_dialog = 0x7f010000;
	}

	public static final class drawable {
		private drawable() {}
		public static final int ic_launcher = 0x7f020000;
		public static final int qk_game_load01 = 0x7f020001;
		public static final int qk_game_load02 = 0x7f020002;
		public static final int qk_game_load03 = 0x7f020003;
		public static final int qk_game_load04 = 0x7f020004;
		public static final int qk_game_load05 = 0x7f020005;
		public static final int qk_game_load06 = 0x7f020006;
		public static final int qk_game_load07 = 0x7f020007;
		public static final int qk_game_load08 = 0x7f020008;
		public static final int qk_game_loadbg = 0x7f020009;
		public static final int qk_game_loading = 0x7f02000a;
	}

	public static final class id {
		private id() {}
		public static final int qk_img_loading = 0x7f030000;
	}

	public static final class layout {
		private layout() {}
		public static final int qk_game_view_loading = 0x7f040000;
	}

	public static final class string {
		private string() {}
		public static final int app_name = 0x7f050000;
		public static final int facebook_app_id = 0x7f050001;
		public static final int facebook_client_token = 0x7f050002;
		public static final int fb_login_protocol_scheme = 0x7f050003;
		public static final int p_code = 0x7f050004;
		public static final int quick_product_code = 0x7f050005;
		public static final int quick_product_key = 0x7f050006;
	}

	public static final class style {
		private style() {}
		public static final int qk_game_style_loading = 0x7f060000;
	}
}
