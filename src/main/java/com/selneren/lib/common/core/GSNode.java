package com.selneren.lib.common.core;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Base64;

import com.selneren.lib.common.callback.GetResponseDataCallback;
import com.selneren.lib.common.model.FirmwareInfo;
import com.selneren.lib.common.nw.AsyncTaskUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * A node on the network, reached over HTTP at the address and port of the GSService it is bound to.
 */
public class GSNode {
	/**
	 * Answered by the node with XML that holds its chip in a &lt;chip&gt; element.
	 */
	private static final String GS_REST_URL_FIRMWARE = "/selneren/system/firmware";

	protected final Context mContext;
	protected GSService mGsService;
	protected String mIpAddress;
	protected String userName;
	protected String password;

	public GSNode(Context context) {
		mContext = context.getApplicationContext();
	}

	public void bindToService(GSService service) {
		mGsService = service;
	}

	/**
	 * Credentials for basic auth; a null user name sends none.
	 */
	public void setCredentials(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public String getIpAddress() {
		return mGsService.getAddress();
	}

	public String getPort() {
		return mGsService.getPort();
	}

	protected StringBuilder constructUrlPrefix(String ipAddress, String port) {
		return new StringBuilder("http://").append(ipAddress).append(':').append(port);
	}

	/**
	 * Asks the node for its firmware info. The callback hears of it on the main thread: onPreGet
	 * first, then onDataReceived on 200, onFailure(code) on any other code, onFailure(Throwable)
	 * when the request fails.
	 */
	public void requestFirmwareInfo(final GetResponseDataCallback<FirmwareInfo> callback) {
		final String url = constructUrlPrefix(getIpAddress(), getPort()).append(GS_REST_URL_FIRMWARE).toString();
		AsyncTaskUtils.executeAsyncTaskInParallel(new AsyncTask<Void, Void, Object>() {
			@Override
			protected void onPreExecute() {
				callback.onPreGet();
			}

			@Override
			protected Object doInBackground(Void... params) {
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL(url).openConnection();
					if (userName != null) {
						connection.setRequestProperty("Authorization", "Basic "
								+ Base64.encodeToString((userName + ":" + password).getBytes("UTF-8"), Base64.NO_WRAP));
					}
					int code = connection.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK) {
						return code;
					}
					InputStream in = connection.getInputStream();
					Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
					String body = scanner.hasNext() ? scanner.next() : "";
					in.close();
					int start = body.indexOf("<chip>");
					int end = body.indexOf("</chip>", start);
					if (start < 0 || end < 0) {
						throw new IOException("No chip in the firmware info: " + body);
					}
					return new FirmwareInfo(body.substring(start + "<chip>".length(), end).trim());
				} catch (IOException e) {
					return e;
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result instanceof FirmwareInfo) {
					callback.onDataReceived((FirmwareInfo) result);
				} else if (result instanceof Integer) {
					callback.onFailure((Integer) result);
				} else {
					callback.onFailure((Throwable) result);
				}
			}
		});
	}

	/**
	 * Ends discovery: stopping DiscoveryService lets its onDestroy close jmDNS.
	 */
	public void cleanupDiscovery() {
		mContext.stopService(new Intent(mContext, DiscoveryService.class));
	}
}
