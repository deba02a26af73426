package com.selneren.lib.common.callback;

/**
 * Callback of a POST. Every method runs on the main thread; the hooks do nothing unless
 * overridden.
 */
public abstract class PostResponseCallback {
	/** Called before the request is sent. */
	public void onPrePost() {
	}

	/** Called when the node accepted the request. */
	public abstract void onPostSuccess();

	/** Called when the node answered with a failure code. */
	public void onPostFailure(int responseCode) {
	}

	/** Called when the request failed, timed out or was aborted. */
	public void onPostFailure(Throwable throwable) {
	}
}
