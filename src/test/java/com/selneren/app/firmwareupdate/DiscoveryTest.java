/*
 * Tests discovery end to end. The launcher starts DiscoveryService with the app's search patterns,
 * and a separate JmDNS instance on the namespace's address advertises services. The list and
 * AppGlobals must take in the node's service, leave out another HTTP service, drop the node when
 * it stops, and broadcast its resolution once. A second test shows that leaving the app stops the
 * service and clears both the list and AppGlobals.
 */
package com.selneren.app.firmwareupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selneren.lib.common.core.DiscoveryService;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import nodestandin.NodeStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Job 2: discovery over mDNS while the app is in the foreground. It multicasts, so it runs only
 * inside a network namespace of its own: .ci/run starts it under ../shared/in-netns.
 */
public class DiscoveryTest extends NodeTestSupport {

    /**
     * Compares each adapter item with equals, so a match needs the adapter to hold plain
     * service-name strings.
     */
    private static boolean listed(ListAdapter list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItem(i))) {
                return true;
            }
        }
        return false;
    }

    /** The namespace's address that DiscoveryService listens on: the node advertises there too. */
    private static InetAddress nodeAddress() throws Exception {
        // Interface checks sit inside the address loop, so an interface with only IPv6 addresses
        // is passed over and the first matching IPv4 address wins.
        for (NetworkInterface netint : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(netint.getInetAddresses())) {
                if (netint.isUp() && !netint.isLoopback() && netint.supportsMulticast() && address instanceof Inet4Address) {
                    return address;
                }
            }
        }
        throw new AssertionError("no network namespace: run this test inside ../shared/in-netns");
    }

    @Test
    public void advertisedNodeJoinsTheListAndLeavesItWhenGone() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Wi-Fi is reported as connected so that the launcher treats the device as being on a
        // Wi-Fi network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ActivityController<OtafuLauncherActivity> launcher = Robolectric.buildActivity(OtafuLauncherActivity.class).setup();
        ListView list = (ListView) launcher.get().findViewById(android.R.id.list);

        // Robolectric records startService without running the service, so the test reads the
        // recorded intent and starts the service itself with it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DiscoveryService.class.getName(), started.getComponent().getClassName());
        assertArrayEquals(OtafuApplication.DISCOVERY_SEARCH_PATTERNS,
                started.getStringArrayExtra(DiscoveryService.EXTRA_SEARCH_STRINGS));
        // create followed by startCommand with flags 0 and start id 1 drives the service through
        // the same calls the system would make.
        Robolectric.buildService(DiscoveryService.class, started).create().startCommand(0, 1);

        InetAddress address = nodeAddress();
        // A second JmDNS on the same address acts as another device on the network. It is closed
        // in finally so its multicast socket does not outlive the test.
        JmDNS other = JmDNS.create(address);
        try {
            // An HTTP service on port 631 with an api TXT record of its own; it must appear
            // neither in the list nor in AppGlobals.
            other.registerService(ServiceInfo.create("_http._tcp.local.", "printer-gs_sys_otafu", 631, 0, 0,
                    Collections.singletonMap("api", "ipp:1")));
            node = new NodeStandIn(address.getHostAddress(), 0, "gs1500", null, null);
            node.advertise("node-gs_sys_otafu");
            // waitFor allows 1500 polls with 20 ms sleeps, at least 30 s, for resolution to reach
            // the list.
            waitFor(() -> listed(list.getAdapter(), "node-gs_sys_otafu"));
            // The node bound its own port, so a matching port shows that the entry came from the
            // resolved service.
            assertEquals(String.valueOf(node.getPort()), AppGlobals.INSTANCE.getService("node-gs_sys_otafu").getPort());
            assertFalse(listed(list.getAdapter(), "printer-gs_sys_otafu"));
            assertFalse(AppGlobals.INSTANCE.isKnownService("printer-gs_sys_otafu"));

            node.stop();
            // Clearing the field keeps the @After hook from stopping the node a second time.
            node = null;
            waitFor(() -> !listed(list.getAdapter(), "node-gs_sys_otafu"));
            assertFalse(AppGlobals.INSTANCE.isKnownService("node-gs_sys_otafu"));
            // Exactly one resolved broadcast over the whole run: the node's resolution was sent
            // once, and none was sent for the other service.
            assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                    .filter(i -> DiscoveryService.ACTION_DISCOVERY_SERVICE_RESOLVED.equals(i.getAction())).count());
        } finally {
            other.close();
        }
    }

    @Test
    public void leavingTheAppStopsDiscoveryAndEmptiesTheList() {
        ActivityController<OtafuLauncherActivity> launcher = Robolectric.buildActivity(OtafuLauncherActivity.class).setup();
        OtafuApplication app = (OtafuApplication) launcher.get().getApplication();
        // A manual add puts an entry in both the adapter and AppGlobals, so the assertions below
        // show that leaving the app clears both.
        app.onManuallyAdded(new com.selneren.lib.common.core.GSService("node", "127.0.0.1", "80"));

        // Pause and then stop take the only activity out of the foreground, which the app treats
        // as leaving it.
        launcher.pause().stop();

        assertEquals(0, app.getServicesAdapter().getCount());
        assertFalse(AppGlobals.INSTANCE.isKnownService("node"));
        assertEquals(DiscoveryService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
