package com.selneren.lib.firmwareupdate.callback;

import com.selneren.lib.common.callback.PostResponseCallback;

public abstract class EntityPostResponseCallback extends PostResponseCallback
{
	@Override
	public void onPostSuccess()
	{
		// Subclasses handle both success paths in one method and get an empty message here, not
		// null.
		this.onPostSuccess("");
	}
	/**
	 * Callback that can be triggered after an upload of a firmware binary has been successfully completed.
	 * 
	 * @param responseBody body of the node's answer to the successful upload; empty when none is available.
	 */
	public abstract void onPostSuccess(String responseBody);
}
