package com.evnonex.nativead;

public final class R {
	
	public static final class anim {
		public static final int scale = 0x7f050017;
	}

	public static final class drawable {
		public static final int ic_action_ads = 0x7f02024a;
		public static final int ic_action_ad_close = 0x7f020249;
		public static final int layout_bg = 0x7f020252;
	}

	public static final class id {
		public static final int descriptionLayout = 0x7f0d00ba;
		public static final int close_ad_popup = 0x7f0d00b8;
		public static final int contentAdsLogo = 0x7f0d01f6;
		public static final int contentAdsTitle = 0x7f0d01f8;
		public static final int contentAction = 0x7f0d01f7;
		public static final int popup_appinstall_app_icon = 0x7f0d00b9;
		public static final int close_ad_content = 0x7f0d01f5;
		public static final int contentAdsBody = 0x7f0d01f9;
		public static final int popup_appinstall_headline = 0x7f0d00bc;
		public static final int popup_appinstall_call_to_action = 0x7f0d00bb;
		public static final int popup_appinstall_image = 0x7f0d00b7;
		public static final int popup_appinstall_body = 0x7f0d00bd;
		public static final int contentAdsImage = 0x7f0d01f4;
	}

	public static final class layout {
		public static final int ad_app_install_popup = 0x7f040026;
		public static final int native_content_ads = 0x7f040089;
	}

	public static final class string {
		public static final int app_name = 0x7f07004b;
	}
}
