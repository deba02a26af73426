package com.selneren.lib.common.nw;

import android.os.AsyncTask;

public class AsyncTaskUtils {
	private AsyncTaskUtils() {
	}

	/**
	 * Runs the task on the thread pool, so that it does not wait behind other tasks.
	 */
	@SafeVarargs
	public static <Params> void executeAsyncTaskInParallel(AsyncTask<Params, ?, ?> task, Params... params) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
