package com.selneren.lib.common.nw;

/**
 * Callback of a REST task, called on the main thread. The failure hooks do nothing unless
 * overridden.
 */
public abstract class RestTaskCallback {
	/** Called before the call is made. */
	public abstract void onPreRestCall();

	/** Called with the answer of a call answered with a 2xx code. */
	public abstract void onTaskComplete(RestResult restResult);

	/** Called when the call could not be made or its answer could not be read. */
	public void onTaskFailure(Throwable e) {
	}

	/** Called when the call was answered with a code other than 2xx. */
	public void onTaskFailure(int responseCode) {
	}
}
