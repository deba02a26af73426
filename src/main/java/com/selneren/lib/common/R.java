package com.selneren.lib.common;

public final class R {
	public static final class string {
	public static final int library_name=2131034112;
	}
}
