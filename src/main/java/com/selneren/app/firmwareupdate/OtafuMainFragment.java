/*
 * Fills the base update fragment's hooks: connectivity changes are ignored, and the chip version
 * is read from AppGlobals. After the base class adjusts the UI, the node field is refreshed from
 * AppGlobals.
 */
package com.selneren.app.firmwareupdate;

import com.selneren.lib.firmwareupdate.ui.OtafuBaseUiFragment;

public class OtafuMainFragment extends OtafuBaseUiFragment {

	@Override
	protected void onConnectivityLost() {
	}

	@Override
	protected void onConnectivityRegained() {
	}

	@Override
	protected String getChipVersion() {
		return AppGlobals.INSTANCE.getChipVersion();
	}
	
	@Override
	protected void adjustUiAccordingToChipVersion(String chipVersion) {
		super.adjustUiAccordingToChipVersion(chipVersion);
		mGsNodeOtafu = AppGlobals.INSTANCE.getNode();
	}
}
