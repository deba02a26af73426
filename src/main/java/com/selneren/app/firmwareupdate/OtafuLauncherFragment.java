/*
 * Device list for the launcher, filled from the service names held in AppGlobals, with fixed
 * prompt and header texts.
 */
package com.selneren.app.firmwareupdate;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selneren.lib.ui.sherlock.BaseLauncherSherlockFragment;

import java.util.List;

public class OtafuLauncherFragment extends BaseLauncherSherlockFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		List<String> knownServices = AppGlobals.INSTANCE.getKnownServiceNames();
		
		// The adapter is filled only on a fresh creation and only while it is empty, so a restored
		// or already populated list gets no duplicate entries.
		if(savedInstanceState == null){
            if (mServicesAdapter.isEmpty()) {
                for (String service : knownServices) {
                    mServicesAdapter.add(service);
                }
            }
		}
		TextView tvSelectOneMessage = (TextView) getView().findViewById(R.id.tvSelectOne);
		TextView tvListHeader = (TextView) getView().findViewById(R.id.tvHeader);
		
		
		tvSelectOneMessage.setText(getString(R.string.selectDeviceToUpdate));
		tvListHeader.setText(getString(R.string.otafuListHeader));
	}

	/**
	 * The base fragment gets the same live list the adapter was seeded from.
	 */
	@Override
	protected List<String> getKnownServiceNames() {
		return AppGlobals.INSTANCE.getKnownServiceNames();
	}

	
}
