package com.selneren.lib.ui.sherlock;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.github.curioustechizen.android.apppause.AbstractAppPauseApplication;

/**
 * Tells the application when this activity becomes visible and when it stops being visible, so
 * that it knows when the app as a whole goes to the background and comes back.
 */
public abstract class AbstractAppPauseSherlockActivity extends SherlockFragmentActivity {
	@Override
	protected void onStart() {
		super.onStart();
		((AbstractAppPauseApplication) getApplication()).onActivityStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		((AbstractAppPauseApplication) getApplication()).onActivityStop();
	}
}
