/*
 * Shared strings: the namespace prefix for broadcast and extra names, the response markup tags,
 * and the chip version tags.
 */
package com.selneren.lib.firmwareupdate.ui;

public class Constants
{
	private Constants()
	{
		
	}
	
	public static final String NAMESPACE_PREFIX = "com.selneren.app.firmwareupdate";
	
	/**
	 * FwupUtils.extractMessage takes the text between these two tags.
	 */
	public static final String OPENING_TAG_FWUP_MSG_DIV = "<div id=\"fwupmsg\">";
	public static final String CLOSING_TAG_FWUP_MSG_DIV = "</div>";
	
	/**
	 * FwupUtils matches these as substrings of the chip version.
	 */
	public static final String GS1011 = "gs1011";
	public static final String GS1500 = "gs1500";
	public static final String GS1550 = "gs1550";
	public static final String GS2000 = "gs2000";
}
