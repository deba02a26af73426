/*
 * Checks wifi as soon as the activity is created. If the radio is on and connected, it toasts the
 * current network name; otherwise it shows one of two dialogs, one for a radio that is off and one
 * for a radio that is on but not connected. Each dialog is built on first need. Both share a
 * Cancel listener that only dismisses, and a positive listener that turns wifi on and then opens
 * the system wifi picker. onDestroy dismisses whichever dialog exists.
 */
package com.selneren.lib.ui.sherlock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.Toast;

import com.selneren.lib.ui.common.BaseSelneRenApplication;

public abstract class BaseSelneRenSherlockLauncherActivity extends BaseSelneRenSherlockActivity  {
	protected BaseSelneRenApplication mApplication;
	private AlertDialog mWiFiStatusDialog;
	private AlertDialog mNetworkConnectivityDialog;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application must extend BaseSelneRenApplication, or this cast throws
		// ClassCastException; it must also run before checkNetworkConnection, which reads
		// mApplication.
		mApplication = (BaseSelneRenApplication) getApplication();
		this.checkNetworkConnection();				
	}

	@Override
	protected void onDestroy() {
		// A wifi dialog still showing would leak this activity's window; the next onCreate shows
		// it again.
		if (mWiFiStatusDialog != null) {
			mWiFiStatusDialog.dismiss();
		}
		if (mNetworkConnectivityDialog != null) {
			mNetworkConnectivityDialog.dismiss();
		}
		super.onDestroy();
	}

	private void checkNetworkConnection() {
		// Validate that the wifi radio is on and connected; otherwise ask the user to fix it.
		if (mApplication.isWifiEnabled() && mApplication.isNetworkConnected()){
			showCurrentNetworkInfo();
		} else if (!mApplication.isWifiEnabled()) {
			if (mWiFiStatusDialog == null) {
				this.createWifiStatusDialog();
			}
			mWiFiStatusDialog.show();				
		} else {
			// Reaching this branch means the radio is on but the TYPE_WIFI network reported by
			// isNetworkConnected is not connected.
			if (mNetworkConnectivityDialog == null) {
				this.createNetworkConnectivityDialog();
			}
			mNetworkConnectivityDialog.show();
		}		
	}

	private void createWifiStatusDialog() {
		mWiFiStatusDialog =	new AlertDialog.Builder(this).create();
		mWiFiStatusDialog.setButton(AlertDialog.BUTTON_NEGATIVE,"Cancel",cancelButtonListener);
		mWiFiStatusDialog.setMessage(getString(R.string.wifi_radio_off));
		// Buttons and message are set on the already created dialog; this still works because it
		// only becomes visible later through show in checkNetworkConnection.
		mWiFiStatusDialog.setButton(AlertDialog.BUTTON_POSITIVE,getString(R.string.enable_wifi),wifiButtonListener);		
	}

	private void createNetworkConnectivityDialog() {
		mNetworkConnectivityDialog = new AlertDialog.Builder(this).create();
		mNetworkConnectivityDialog.setButton(AlertDialog.BUTTON_NEGATIVE,"Cancel",cancelButtonListener);
		mNetworkConnectivityDialog.setMessage(getString(R.string.wifi_not_connected));
		mNetworkConnectivityDialog.setButton(AlertDialog.BUTTON_POSITIVE,getString(R.string.select_network),wifiButtonListener);
		
	}

	/*******************************************************************
	/Check Network Connection Code
	 *******************************************************************/

	private DialogInterface.OnClickListener cancelButtonListener 
			= new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};

	private DialogInterface.OnClickListener wifiButtonListener 
			= new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Both dialogs' positive buttons share this listener, so it asks to enable the
					// radio and then opens the picker even when the radio was already on.
					mApplication.getWifiManager().setWifiEnabled(true);
					doWifiPick();				
				}
			};

	private void doWifiPick() {
		// Shows the system settings for choosing a wifi network.
		Intent pickWifiIntent = new Intent();
		pickWifiIntent.setAction(WifiManager.ACTION_PICK_WIFI_NETWORK);
		startActivity (pickWifiIntent);
	}

	private void showCurrentNetworkInfo() {
		WifiInfo info = mApplication.getWifiManager().getConnectionInfo();
		// The SSID is passed as the format argument of currently_connected_to, so that string
		// resource must contain a placeholder for it.
		String ssid = info.getSSID();
		Toast.makeText(this, getString(R.string.currently_connected_to, ssid)
				, Toast.LENGTH_LONG).show();
		
	}	
}
