package com.selneren.lib.common.impl;

import com.selneren.lib.common.core.DiscoveryService;
import com.selneren.lib.common.core.GSService;

import java.net.Inet4Address;

import javax.jmdns.ServiceInfo;

public class StringUtils {
	private StringUtils() {
	}

	/**
	 * Builds a GSService from a resolved mDNS service: its name, first IPv4 address, port and
	 * "api" TXT record (null when absent).
	 */
	public static GSService extractGSService(ServiceInfo info) {
		Inet4Address[] addresses = info.getInet4Addresses();
		String address = addresses.length > 0 ? addresses[0].getHostAddress() : null;
		return new GSService(info.getName(), address, String.valueOf(info.getPort()),
				info.getPropertyString(DiscoveryService.TXT_RECORD_PROPERTY_KEY_API));
	}

	/**
	 * @return true when <code>string</code> contains at least one of <code>patterns</code>
	 */
	public static boolean doesStringContainAnyOf(String string, String[] patterns) {
		if (string == null || patterns == null) {
			return false;
		}
		for (String pattern : patterns) {
			if (string.contains(pattern)) {
				return true;
			}
		}
		return false;
	}
}
