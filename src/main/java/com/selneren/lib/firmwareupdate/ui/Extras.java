package com.selneren.lib.firmwareupdate.ui;

public class Extras
{
	private Extras()
	{
		
	}
	
	private static String createExtra(String name)
	{
		return String.format("%s.extra.%s", Constants.NAMESPACE_PREFIX, name);		
	}
	
	/**
	 * Resolves to "com.selneren.app.firmwareupdate.extra.CHIP_VERSION"; sender and receiver must
	 * use this key.
	 */
	public static final String CHIP_VERSION = createExtra("CHIP_VERSION");
}
