package com.selneren.lib.common.model;

/**
 * What a node tells of its firmware: the chip it runs on.
 */
public class FirmwareInfo {
	private final String mChip;

	public FirmwareInfo(String chip) {
		mChip = chip;
	}

	public String getChip() {
		return mChip;
	}
}
