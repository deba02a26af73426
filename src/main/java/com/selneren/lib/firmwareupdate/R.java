package com.selneren.lib.firmwareupdate;

public final class R {
	public static final class drawable{
		public static final int ic_launcher=2130837621;
	}
	public static final class string{
		public static final int app_name=2131034113;
		public static final int library_name=2131034112;
	}
}
