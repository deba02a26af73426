package com.selneren.lib.common.core;

/**
 * A node's HTTP service as found by discovery or entered by hand: its name, address and port, and
 * the "api" TXT record it advertised, if any.
 */
public class GSService {
	private final String mName;
	private final String mAddress;
	private final String mPort;
	private final String mApiTxtRecord;

	public GSService(String name, String address, String port) {
		this(name, address, port, null);
	}

	public GSService(String name, String address, String port, String apiTxtRecord) {
		mName = name;
		mAddress = address;
		mPort = port;
		mApiTxtRecord = apiTxtRecord;
	}

	public String getName() {
		return mName;
	}

	public String getAddress() {
		return mAddress;
	}

	public String getPort() {
		return mPort;
	}

	public String getApiTxtRecord() {
		return mApiTxtRecord;
	}
}
