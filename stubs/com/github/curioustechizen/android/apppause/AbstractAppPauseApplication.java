/*
 * Stand-in for the app-pause library's AbstractAppPauseApplication, which no registry serves;
 * written from its callers only. The activities tell it when they become visible and stop being
 * visible: the first to become visible resumes the app, the last to stop pauses it.
 */
package com.github.curioustechizen.android.apppause;

import android.app.Application;

public abstract class AbstractAppPauseApplication extends Application {
	private int mVisibleActivities;

	public void onActivityStart() {
		if (mVisibleActivities++ == 0) {
			onAppResume();
		}
	}

	public void onActivityStop() {
		if (--mVisibleActivities == 0) {
			onAppPause();
		}
	}

	protected abstract void onAppResume();

	protected abstract void onAppPause();
}
