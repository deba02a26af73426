/*
 * Builds broadcast action names under the shared namespace prefix, and its private constructor
 * blocks instances.
 */
package com.selneren.lib.firmwareupdate.ui;

public class Broadcasts
{
	private Broadcasts()
	{
		
	}
	
	/**
	 * For example, "X" becomes the prefix followed by ".broadcast.X".
	 */
	private static String createBroadcastAction(String name)
	{
		return String.format("%s.broadcast.%s", Constants.NAMESPACE_PREFIX, name);
	}
	
	/**
	 * Resolves to "com.selneren.app.firmwareupdate.broadcast.CHIP_VERSION_DETERMINED"; receivers
	 * must match it exactly.
	 */
	public static final String CHIP_VERSION_DETERMINED = createBroadcastAction("CHIP_VERSION_DETERMINED");
}
