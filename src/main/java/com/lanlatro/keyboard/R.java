package com.lanlatro.keyboard;

public final class R {
	private R() {
	}

	public static final class drawable {
		private drawable() {
		}

		public static final int e_bg_keyboard_key_default = 2131165377;
		public static final int e_bg_keyboard_key_shadow = 2131165378;
		public static final int e_bg_keyboard_key_shadow_func = 2131165379;
		public static final int e_keyboard_background = 2131165380;
		public static final int e_keyboard_background_func = 2131165381;
		public static final int e_keyboard_background_func_p = 2131165382;
		public static final int e_keyboard_background_p = 2131165383;
		public static final int e_keyboard_delete = 2131165384;
		public static final int e_keyboard_lock = 2131165385;
		public static final int e_keyboard_lock_c = 2131165386;
		public static final int e_keyboard_shift = 2131165387;
		public static final int e_keyboard_shift_c = 2131165388;
		public static final int e_keyboard_space = 2131165389;
	}

	public static final class id {
		private id() {
		}

		public static final int keyboard_title = 2131231260;
		public static final int keyboard_view = 2131231261;
		public static final int keyboard_view_ly = 2131231262;
	}

	public static final class layout {
		private layout() {
		}

		public static final int e_layout_security_keyboard = 2131361919;
	}

	public static final class string {
		private string() {
		}

		public static final int app_name = 2131427361;
		public static final int e_keyboard_finish = 2131427372;
		public static final int e_keyboard_next = 2131427373;
	}

	public static final class xml {
		private xml() {
		}

		public static final int e_keyboard_letter_vertical = 2131623936;
		public static final int e_keyboard_number_vertical = 2131623937;
		public static final int e_keyboard_symbol_vertical = 2131623938;
	}
}
