package com.selneren.lib.common.core;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.selneren.lib.common.impl.StringUtils;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

/**
 * <p>For discovering services on a WiFi network.</p>
 * <p>This class uses jmDNS. It can discover services that are advertising via DNS-SD.
 * Services that match the requested search strings are announced with the
 * ACTION_DISCOVERY_SERVICE_RESOLVED broadcast, and known services that go away are announced
 * with the ACTION_DISCOVERY_SERVICE_GONE broadcast.</p>
 * 
 * <p>A service is "found" when a device has received a mDNS response describing it.
 * A service is "lost" when a device has received a mDNS notification that the service is shutting down.</p>
 */
public class DiscoveryService extends Service {
	
	/**
	 * When the DiscoveryService resolves and verifies a service.
	 */
	public static final String ACTION_DISCOVERY_SERVICE_RESOLVED = "com.selneren.lib.common.ACTION_DISCOVERY_SERVICE_RESOLVED";
	
	/**
	 * When the DiscoveryService reports that a previously resolved service is gone.
	 */
	public static final String ACTION_DISCOVERY_SERVICE_GONE = "com.selneren.lib.common.ACTION_DISCOVERY_SERVICE_GONE";
	
	
	/**
	 * Extra key describing the name of the discovered service.
	 */
	public static final String EXTRA_SERVICE_NAME = "com.selneren.lib.common.EXTRA_SERVICE_NAME";
	
	/**
	 * Extra key to include the list of search strings requests and clients are looking for
	 */
	public static final String EXTRA_SEARCH_STRINGS = "com.selneren.lib.common.EXTRA_SEARCH_STRINGS";
	
	
	/**
	 * Extra key describing the address of the discovered service
	 */
	public static final String EXTRA_SERVICE_ADDRESS = "com.selneren.lib.common.EXTRA_SERVICE_ADDRESS";
	
	/**
	 * Extra key describing the port of the discovered service
	 */
	public static final String EXTRA_SERVICE_PORT = "com.selneren.lib.common.EXTRA_SERVICE_PORT";
	
	/**
	 * Extra key describing the "api" value found in the TXT record of the service that may 
	 * have matched up with the searched-for string
	 */
	public static final String EXTRA_MATCHED_API_TXT_RECORD = "com.selneren.lib.common.EXTRA_MATCHED_API_TXT_RECORD";
	
	/**
	 * The constant that is used in the map that TXT record summary is transferred in.
	 */
	public static final String TXT_RECORD_PROPERTY_KEY_API = "api";
	
	
	private Context mContext;
	
	
	/**
	 * Replaced on every start command, so the filter always uses the array from the most recent
	 * start intent.
	 */
	private String[] mSearchStrings;

	/**
	 * List to store any services that we discover so we don't announce any duplicates.
	 */
	private List<String> mKnownServices = Collections.synchronizedList(new ArrayList<String>() );

	/**
	 * Created in onCreate as a non-reference-counted lock, so a single release in cleanup undoes
	 * any number of acquires.
	 */
	private WifiManager mWifi;  
	private WifiManager.MulticastLock mLock;  
	/**
	 * Created lazily on the worker thread and reset to null by closeJmDns, so a start after
	 * cleanup builds a fresh instance.
	 */
	private JmDNS mJmdns;

	
	public DiscoveryService() {
	}
	
	@Override
    public IBinder onBind(Intent intent) {
	    // Started-only service: clients pass search strings in the start intent and get results as
	    // broadcasts, so binding is not supported.
	    return null;
    }
	
	/** 
	 * Check if the given service is "known" so we don't advertise it more than once.
	 * We determine this by checking it against a list of services that have already been found. Since
	 * a service is "lost" by name-only, we use their name as the key.
	 * @param name the name of the service
	 * @return true if the name of the service falls into the "known" service list. False otherwise
	 */
	private boolean isKnownService(String name){
		if(mKnownServices.contains(name)){
			return true;
		}		
		return false;
	}
	
	@Override
	public void onCreate() {
		Log.d("GSLibCommon", "In DiscoveryService onCreate()");
		mContext = getApplicationContext();
		
		// init all the normal stuff that we need for the rest of the DiscoveryService lifecycle.
		mWifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);  
		
		// lets release and re-new our multicast lock in case we do a setup/cleanup/init series
		releaseMulticastLock();
        // Wi-Fi filters multicast packets unless this lock is held, and mDNS answers arrive by
        // multicast.
        if(mLock == null){
        	mLock = mWifi.createMulticastLock("GSLibCommon");  
        	mLock.setReferenceCounted(false);
        }
        if(!mLock.isHeld()){
        	mLock.acquire();  
        }
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent must carry EXTRA_SEARCH_STRINGS, because the loop below dereferences the
		// array.
		mSearchStrings = intent.getStringArrayExtra(EXTRA_SEARCH_STRINGS);
		StringBuilder sb = new StringBuilder("in DiscoveryService: Search Strings = ");
		for (String aString : mSearchStrings) {
			sb.append(aString).append("; ");
        }
		
		// JmDNS.create does network I/O, so it runs off the main thread that delivers
		// onStartCommand.
		new Thread(jmdnsRunnable).start();
		// If the process is killed, the system does not restart the service until another explicit
		// start delivers a new intent.
		return START_NOT_STICKY;
	}

	private Runnable jmdnsRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Shares the service's lock with closeJmDns, so starts close together build one
			// instance and a cleanup waits for the one being built.
			synchronized (DiscoveryService.this) {
				if(mJmdns == null){
					try {
		                // If creation throws, mJmdns stays null and startListeningForJmdnsServices
		                // does nothing, so no services are reported.
		                mJmdns = JmDNS.create( getBestInetAddress() );
	                } catch (IOException e) {
		                e.printStackTrace();
	                }	
				}
				startListeningForJmdnsServices();
			}
		}
		
		/**
		 * Determine the best InetAddress to listen for jmDns services on
		 */
		private InetAddress getBestInetAddress() throws SocketException, UnknownHostException{
			// NetworkInterface.isUp, isLoopback and supportsMulticast exist only from API 9, so
			// older devices filter by address instead.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
				return getBestInetAddressApi9AndAbove();
			}else{
				return getBestInetAddressApiLegacy();
			}
		}
		
		/**
		 * This is the preferred method to detect our IPV4 IP address 
		 * via enumerating our interfaces and trying to get an address that this interface supports multicast
		 */
		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		private InetAddress getBestInetAddressApi9AndAbove() throws SocketException, UnknownHostException{
			Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
			for (NetworkInterface netint : Collections.list(nets)){
				if(netint.isLoopback() || !netint.isUp() || !netint.supportsMulticast()){ // only look at the ones that actually do something
					continue;
				}
				Enumeration<InetAddress> addrs = netint.getInetAddresses();
				for (InetAddress inetAddress : Collections.list(addrs)) {
					// Returns the first IPv4 address of the first matching interface; IPv6
					// addresses are skipped.
					if(inetAddress instanceof Inet4Address){
						return inetAddress;
					}
                }
			}
			// Reached only when no up, non-loopback, multicast-capable interface has an IPv4
			// address.
			return Inet4Address.getLocalHost();
		}
		
		/**
		 * Fallback for API levels below 9: picks the first IPv4 address that is neither
		 * a loopback nor a wildcard address
		 */
		private InetAddress getBestInetAddressApiLegacy() throws SocketException, UnknownHostException{
			Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
			for (NetworkInterface netint : Collections.list(nets)){
				Enumeration<InetAddress> addrs = netint.getInetAddresses();
				for (InetAddress inetAddress : Collections.list(addrs)) {
					// Without interface flags, loopback and wildcard addresses are excluded one
					// address at a time.
					if(inetAddress.isLoopbackAddress() || inetAddress.isAnyLocalAddress()){
						continue;
					}
					if(inetAddress instanceof Inet4Address){
						return inetAddress;
					}
                }	
			}
			return Inet4Address.getLocalHost();
		}
	};
	
	/**
	 * Listener for mDns responses
	 */
	private ServiceListener mServiceListener = new ServiceListener() {
		@Override
		public void serviceResolved(ServiceEvent event) {
			ServiceInfo svcInfo = event.getInfo();
			Log.d("GSLibCommon", "Found mDNS service: " + svcInfo.getNiceTextString());
			processServiceResolved(svcInfo);
		}
		
		// Called both from serviceResolved and from the resolver threads started in serviceAdded,
		// so it runs on several threads.
		private void processServiceResolved(ServiceInfo svcInfo){
			if(doesServicePassRequestedFilter(svcInfo)){
				// The name is recorded before broadcasting so serviceRemoved can later announce it
				// as gone. Checking and adding under the list's lock lets only the first of the
				// callback threads announce a service.
				synchronized (mKnownServices) {
					if (isKnownService(svcInfo.getName())) {
						return;
					}
					mKnownServices.add(svcInfo.getName());
				}
				GSService found = StringUtils.extractGSService(svcInfo);
				Intent svcResolvedIntent = new Intent();
				svcResolvedIntent.setAction(ACTION_DISCOVERY_SERVICE_RESOLVED);
				
				svcResolvedIntent.putExtra(EXTRA_SERVICE_NAME, found.getName());
				svcResolvedIntent.putExtra(EXTRA_SERVICE_ADDRESS, found.getAddress());
				svcResolvedIntent.putExtra(EXTRA_SERVICE_PORT, found.getPort());
				
				// This extra is present only when the service has an api TXT record, so receivers
				// must handle its absence.
				if(found.getApiTxtRecord() != null){
					svcResolvedIntent.putExtra(EXTRA_MATCHED_API_TXT_RECORD, found.getApiTxtRecord());
				}
				
				// Ordered broadcast: receivers get it one at a time by priority and any of them
				// can abort it for the rest. A null permission means any receiver may get it.
				mContext.sendOrderedBroadcast(svcResolvedIntent, null);
			}			
		}
		
		@Override
		public void serviceRemoved(ServiceEvent event) {
			final ServiceInfo svcInfo = event.getInfo();
			String name = svcInfo.getName();
			Log.d("GSLibCommon", "Lost mDNS service: " + name);
			// Only names announced as resolved produce a GONE broadcast; removals of other
			// services are ignored.
			if(isKnownService(name)){
				Intent svcGoneIntent = new Intent();
				svcGoneIntent.setAction(ACTION_DISCOVERY_SERVICE_GONE);
				svcGoneIntent.putExtra(EXTRA_SERVICE_NAME, name);
				mContext.sendOrderedBroadcast(svcGoneIntent, null);
				// Removed after broadcasting, so a later advertisement under the same name is
				// announced again.
				mKnownServices.remove(name);
			}
		}
		
		@Override
		public void serviceAdded(final ServiceEvent event) {
			Log.d("GSLibCommon", "mDNS Service added: " + event.getName());
			Runnable resolveRunnable = new Runnable() {
				@Override
				public void run() {
					// This lookup can block while it waits for answers, so it runs on its own
					// thread instead of the jmDNS callback thread.
					ServiceInfo svcInfo = event.getDNS().getServiceInfo(event.getType(), event.getName(), true);
					// the service info is null when it could not be resolved
					if(svcInfo != null){
						processServiceResolved(svcInfo);
					}
				}
			};
			Thread resolverThread = new Thread(resolveRunnable);
			resolverThread.start();
		}

		
		
	};

	private void startListeningForJmdnsServices() {
		if(mJmdns!=null){
			// Only HTTP services over TCP in the local domain are watched.
			mJmdns.addServiceListener("_http._tcp.local.", mServiceListener);
		}
	}
	
	/**
	 * This is used to filter out devices of certain types at the service level.
	 * A TXT record of "api" may be set, and if it is we respect that first and
	 * try to match on that. Otherwise we fall back to assuming all works will be based on the
	 * name of the service.
	 * 
	 */
	private boolean doesServicePassRequestedFilter(ServiceInfo serviceInfo){
		// Returns true only when a search string matches. The api TXT record takes precedence over
		// the service name.
		boolean passesFilter=true;
		
		String txtRecordApi = serviceInfo.getPropertyString(TXT_RECORD_PROPERTY_KEY_API);
		
		if(txtRecordApi != null){
			/**
			 * We have a API entry; split at ":" and check it against the api filter
			 */
			String apiName = txtRecordApi.split(":")[0];
			// When an api TXT record exists the service name is never consulted, even if it would
			// match.
			boolean doesApiMatch = StringUtils.doesStringContainAnyOf(apiName, mSearchStrings);
			if(!doesApiMatch){
				passesFilter=false;
			}else{
				// we are good. Filter is passed.
			}
		}else {
			/*
			 *  let's try the name since there's nothing in the api txt record field.
			 */
			if(!StringUtils.doesStringContainAnyOf(serviceInfo.getName(), mSearchStrings)){
				passesFilter = false;
			}else{
				// we are good. Filter is passed.
			}
		}		
        return passesFilter;  
    }
	
	/**
	 * Clearing the known names first means removals seen afterwards produce no GONE broadcasts.
	 */
	void cleanup(){
		mKnownServices.clear();
		closeJmDns();
		releaseMulticastLock();
	}
	
	private void releaseMulticastLock() {
		if(mLock != null && mLock.isHeld()){
			mLock.release();
        }
	}

	private synchronized void closeJmDns() {
	    if(mJmdns != null){
			try {
				mJmdns.close();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				// Reset even if close throws, so the next start creates a new instance.
				mJmdns = null;
			}
		}
    }
	
	@Override
	public void onDestroy() {
		Log.d("GSLibCommon", "DiscoveryService: onDestroy()");
		Runnable cleanupRunnable = new Runnable() {
			@Override
			public void run() {
				cleanup();				
			}
		};
		// Closing jmDNS sends network traffic and can block, so cleanup runs on its own thread and
		// may finish after the service is destroyed.
		Thread thread = new Thread(cleanupRunnable);
		thread.start();
		super.onDestroy();
	}

}
