package com.selneren.lib.firmwareupdate.ui;

public class FwupUtils
{
	private FwupUtils()
	{
		
	}
	
	public static boolean doesSupportMacBinary(String chipVersion)
	{
		// Substring match, so any version string containing the family name passes; null means
		// unsupported.
		return chipVersion != null && (chipVersion.contains(Constants.GS1500) || chipVersion.contains(Constants.GS1550));		
	}
	
	public static boolean shouldAcceptCombinedFirmwareImage(String chipVersion)
	{
		return chipVersion != null && chipVersion.contains(Constants.GS2000);
	}
	
	/**
	 * Extract the value from the div enclosure that the response/status code from the server for any particular firmware image
	 * is in.
	 * 
	 * @param responseBody entire response body sent back following a firmware upload
	 * @return response code only
	 */
	public static String extractMessage(String responseBody) throws IndexOutOfBoundsException
	{
		int openMessageIndex = responseBody.indexOf(Constants.OPENING_TAG_FWUP_MSG_DIV);
		if (openMessageIndex < 0) {
			throw new IndexOutOfBoundsException("No message div in the response");
		}
		// Searching from the opening tag skips any earlier </div>; with no closing tag the
		// substring throws IndexOutOfBoundsException.
		int closedMessageIndex = responseBody.indexOf(Constants.CLOSING_TAG_FWUP_MSG_DIV,
				openMessageIndex);
		// Example: "<div id=\"fwupmsg\">OK</div>" gives substring(18, 20), which is "OK".
		return responseBody.substring(openMessageIndex + Constants.OPENING_TAG_FWUP_MSG_DIV.length(),
				closedMessageIndex);
	}
}
