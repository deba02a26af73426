package com.selneren.lib.common.nw;

/**
 * The answer of a successful REST call.
 */
public class RestResult {
	private final String mResponseBody;

	public RestResult(String responseBody) {
		mResponseBody = responseBody;
	}

	public String getResponseBody() {
		return mResponseBody;
	}
}
