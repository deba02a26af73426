package com.selneren.lib.ui.common;

import android.app.Activity;
import android.app.AlertDialog;

public class HelpUtils {
	private HelpUtils() {
	}

	/**
	 * Shows the about dialog, its text taken from the given template string.
	 */
	public static void showAbout(Activity activity, int templateResource) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.title_about)
				.setMessage(activity.getText(templateResource))
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
