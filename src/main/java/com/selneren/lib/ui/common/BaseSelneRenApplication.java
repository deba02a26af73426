package com.selneren.lib.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.selneren.lib.common.core.DiscoveryService;
import com.selneren.lib.common.core.GSService;
import com.github.curioustechizen.android.apppause.AbstractAppPauseApplication;

/**
 * Base application that runs discovery only while the app is in the foreground. It keeps one list
 * of discovered service names that every screen shares.
 */
public abstract class BaseSelneRenApplication extends
		AbstractAppPauseApplication {
	private WifiManager mWifi;
	private ConnectivityManager mConnectivity;
	private ArrayAdapter<String> mServicesAdapter;
	// Discovery of services. Including a Discovery Intent
	private SelneRenDiscoveryReceiver mDiscoveryReceiver;
	private Intent mDiscoveryIntent;
	private IntentFilter mDiscoveryIntentFilter;

	public void onCreate() {
		super.onCreate();
		mWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		mConnectivity = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// The same intent is used to start and to stop the service, so the stop targets the same
		// component.
		mDiscoveryIntent = new Intent(this, DiscoveryService.class);
		mDiscoveryIntent.putExtra(DiscoveryService.EXTRA_SEARCH_STRINGS,
				provideDiscoverySearchPatterns());
		// The filter must list every action the receiver handles; an action left out here never
		// reaches onReceive.
		mDiscoveryIntentFilter = new IntentFilter();
		mDiscoveryIntentFilter
				.addAction(DiscoveryService.ACTION_DISCOVERY_SERVICE_RESOLVED);
		mDiscoveryIntentFilter
				.addAction(DiscoveryService.ACTION_DISCOVERY_SERVICE_GONE);
		mDiscoveryReceiver = new SelneRenDiscoveryReceiver();

		// Uses the application context because this adapter lives as long as the process, not as
		// long as one activity.
		mServicesAdapter = new ArrayAdapter<String>(getApplicationContext(),
				R.layout.discovered_service_row, android.R.id.text1);
	}

	/**
	 * Must follow an onAppResume, since unregistering a receiver that is not registered throws
	 * IllegalArgumentException. Clearing the list means each resume rebuilds it from fresh
	 * broadcasts.
	 */
	protected void onAppPause (){
		Log.d("BaseSelneRenApplication", "Stopping Discovery Service");
		stopService(mDiscoveryIntent);
		unregisterDiscoveryReceiver();
		mServicesAdapter.clear();
	}
	
	private void unregisterDiscoveryReceiver() {
		unregisterReceiver(mDiscoveryReceiver);
	}

	private void registerDiscoveryReceiver(){
		registerReceiver(mDiscoveryReceiver, mDiscoveryIntentFilter);
	}

	private void startDiscoveryService() {
		Log.d("BaseSelneRenApplication", "Starting Discovery Service");
		startService(mDiscoveryIntent);
		
	}

	/**
	 * The receiver is registered before the service starts, so no early broadcast is lost. It is
	 * registered even when wifi is off, so the next pause can always unregister it.
	 */
	protected void onAppResume (){
		registerDiscoveryReceiver();
		if (isWifiEnabled() && isNetworkConnected()) {
			startDiscoveryService();
		}
		
	}

	public boolean isNetworkConnected() {
		// Only the wifi network counts; a mobile data connection alone gives false. getNetworkInfo
		// returns null on devices without wifi.
		NetworkInfo nwInfo = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (nwInfo != null && nwInfo.isConnected()){
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isWifiEnabled() {
		return mWifi.isWifiEnabled();
	}

	public WifiManager getWifiManager() {
		return mWifi;
	}

	/*******************************************************************
	/Discovery Code
	*******************************************************************/

	/**
	 * Provide an array of Strings that the Discovery service will use to query
	 * for services.
	 * 
	 * @return array indicating search strings with which to search for
	 *         discoverable services
	 */
	abstract protected String[] provideDiscoverySearchPatterns();


	/**
	 * Receiver that processes the broadcasted intents about discovered
	 * services and services that are gone, and forwards them to the
	 * application's callbacks.
	 * 
	 */
	public class SelneRenDiscoveryReceiver extends BroadcastReceiver {
		// Note: The onReceive method of a BroadcastReceiver is called on the
		// main thread of an application, so we should not block or complete
		// long-running operations or perform operations that spawn threads
		// asynchronously.
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (DiscoveryService.ACTION_DISCOVERY_SERVICE_GONE.equals(action)) {
				String serviceName = intent.getStringExtra(DiscoveryService.EXTRA_SERVICE_NAME);
				BaseSelneRenApplication.this.onServiceGone(serviceName);
			} else if (DiscoveryService.ACTION_DISCOVERY_SERVICE_RESOLVED
					.equals(action)) {
				// The port arrives as a string extra and is passed on unparsed.
				GSService service = new GSService(
						intent.getStringExtra(DiscoveryService.EXTRA_SERVICE_NAME),
						intent.getStringExtra(DiscoveryService.EXTRA_SERVICE_ADDRESS),
						intent.getStringExtra(DiscoveryService.EXTRA_SERVICE_PORT));
				BaseSelneRenApplication.this.onServiceDiscovered(service);
			}
		}
	}

	/**
	 * Callback method for when a service is discovered. The service name is
	 * added to the services adapter if it is not already there.
	 * 
	 * @param service
	 *            the discovered service
	 */
	protected void onServiceDiscovered(GSService service) {
		// The name is the key: a second service with an equal name but another address is ignored.
		if (mServicesAdapter.getPosition(service.getName()) < 0){
			mServicesAdapter.add(service.getName());
		}
		
	}
	
	/**
	 * Same duplicate rule as discovery. A later "gone" broadcast with this name also removes a
	 * manually added entry.
	 */
	public void onManuallyAdded(GSService service){ 
		if (mServicesAdapter.getPosition(service.getName()) < 0){
			mServicesAdapter.add(service.getName());
		}
		
	}

	/**
	 * Callback method for when a service is no longer discoverable. The
	 * service name is removed from the services adapter.
	 * 
	 * @param serviceName
	 *            Name of the service that is no longer discoverable.
	 */
	protected void onServiceGone(String serviceName) {
		// Removing a name that is not in the list does nothing.
		int position = mServicesAdapter.getPosition(serviceName);
		if (position >= 0) {
			mServicesAdapter.remove(serviceName);			
		}

	}

	public ArrayAdapter<String> getServicesAdapter() {
		return mServicesAdapter;
	}
}
