package com.selneren.lib.common.callback;

/**
 * Callback of a GET whose answer is parsed into a T. Every method runs on the main thread; the
 * hooks do nothing unless overridden.
 */
public abstract class GetResponseDataCallback<T> {
	/** Called before the request is sent. */
	public void onPreGet() {
	}

	/** Called with the parsed answer of a request answered with 200. */
	public abstract void onDataReceived(T data);

	/** Called when the node answered with another code than 200. */
	public void onFailure(int responseCode) {
	}

	/** Called when the request could not be made or its answer could not be read. */
	public void onFailure(Throwable throwable) {
	}
}
