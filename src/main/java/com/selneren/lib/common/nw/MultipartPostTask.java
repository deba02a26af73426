/*
 * Runs one multipart upload on a background thread and reports the outcome to a RestTaskCallback
 * on the main thread. doInBackground returns one Object: a RestResult, a boxed response code or
 * the IOException. onPostExecute then picks the callback method by that object's runtime type. The
 * connection is kept in a field so that abort, called from another thread, can disconnect it while
 * the body is being written or the answer awaited.
 */
package com.selneren.lib.common.nw;

import android.os.AsyncTask;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * POSTs a multipart entity to a URL, with basic auth when a user name is given. A 2xx answer goes
 * to onTaskComplete with its body, another code to onTaskFailure(int), an exception to
 * onTaskFailure(Throwable). An aborted task reports nothing.
 */
public class MultipartPostTask extends AsyncTask<String, Void, Object> {
	private final String mUrl;
	private final RestTaskCallback mCallback;
	private final MultipartEntity mEntity;
	private final String mUserName;
	private final String mPassword;
	/**
	 * Written by the background thread once the connection is open and read by abort on the
	 * caller's thread; volatile so abort sees the write without locking. Until it is set, abort
	 * can only cancel.
	 */
	private volatile HttpURLConnection mConnection;

	public MultipartPostTask(String url, RestTaskCallback callback, MultipartEntity entity, String userName, String password) {
		mUrl = url;
		mCallback = callback;
		mEntity = entity;
		mUserName = userName;
		mPassword = password;
	}

	@Override
	protected void onPreExecute() {
		mCallback.onPreRestCall();
	}

	@Override
	protected Object doInBackground(String... params) {
		try {
			// The URL comes from the constructor; the strings given to execute are not read.
			HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
			mConnection = connection;
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// The entity's own content type is used because it carries the multipart boundary that
			// writeTo puts between the parts.
			connection.setRequestProperty("Content-Type", mEntity.getContentType().getValue());
			if (mUserName != null) {
				connection.setRequestProperty("Authorization", "Basic "
						+ Base64.encodeToString((mUserName + ":" + mPassword).getBytes("UTF-8"), Base64.NO_WRAP));
			}
			// Must be set before getOutputStream; it streams the body with a declared length
			// instead of buffering it all in memory.
			connection.setFixedLengthStreamingMode(mEntity.getContentLength());
			OutputStream out = connection.getOutputStream();
			mEntity.writeTo(out);
			out.close();
			// getResponseCode blocks until the node answers. For example, 201 gives 201 / 100 = 2
			// and counts as success, while 404 gives 4 and is returned as the Integer 404.
			int code = connection.getResponseCode();
			if (code / 100 != 2) {
				return code;
			}
			return new RestResult(readFully(connection.getInputStream()));
		} catch (IOException e) {
			return e;
		} finally {
			// The field is used here, so a connection already closed by abort is disconnected
			// again; this runs on success, on an error code and on an exception.
			if (mConnection != null) {
				mConnection.disconnect();
			}
		}
	}

	/**
	 * Collects the stream in 4 KB chunks until read returns -1, then decodes all the bytes as
	 * UTF-8 at once, so a multi-byte character split across two chunks still decodes correctly.
	 */
	private static String readFully(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			body.write(buffer, 0, n);
		}
		in.close();
		return body.toString("UTF-8");
	}

	@Override
	protected void onPostExecute(Object result) {
		// AsyncTask skips onPostExecute for a cancelled task, which is why an aborted upload
		// reaches none of these callbacks.
		if (result instanceof RestResult) {
			mCallback.onTaskComplete((RestResult) result);
		} else if (result instanceof Integer) {
			mCallback.onTaskFailure((Integer) result);
		} else {
			mCallback.onTaskFailure((Throwable) result);
		}
	}

	/**
	 * Stops the upload: the task is cancelled, so it reports nothing, and its connection is closed.
	 */
	public void abort() {
		// cancel(false) does not interrupt the thread; it only marks the task cancelled. The
		// blocked network call is ended by the disconnect below, and the IOException that follows
		// is never reported.
		cancel(false);
		// Read once into a local so that the null check and the disconnect act on the same
		// connection.
		HttpURLConnection connection = mConnection;
		if (connection != null) {
			connection.disconnect();
		}
	}
}
