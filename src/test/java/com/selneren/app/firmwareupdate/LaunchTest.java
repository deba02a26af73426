/*
 * Tests the launcher screen alone, with no node. With Wi-Fi connected, it names the network in a
 * toast and shows its list prompt and add button. With the radio off, it shows a dialog whose
 * positive button turns Wi-Fi on and opens the system network picker. Wi-Fi state is set through
 * Robolectric's shadows of the system services.
 */
package com.selneren.app.firmwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** Job 1: the launcher shows the list screen and checks Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Built per test instance, after the runner has set up the application.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    @Test
    public void connectedWifiIsNamedInAToast() {
        // The network is reported as connected Wi-Fi, and the connection info carries the SSID the
        // toast must contain.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(wifi).setConnectionInfo(info);

        OtafuLauncherActivity activity = Robolectric.buildActivity(OtafuLauncherActivity.class).setup().get();

        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("HomeNet"));
        assertEquals(activity.getString(R.string.selectDeviceToUpdate),
                ((TextView) activity.findViewById(R.id.tvSelectOne)).getText().toString());
        assertEquals(activity.getString(R.string.add_manually),
                ((TextView) activity.findViewById(R.id.btnAddManually)).getText().toString());
    }

    @Test
    public void radioOffOffersToTurnWifiOnAndPickANetwork() {
        // The radio is turned off before setup so that the launcher's start-up check sees it off.
        wifi.setWifiEnabled(false);
        OtafuLauncherActivity activity = Robolectric.buildActivity(OtafuLauncherActivity.class).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.wifi_radio_off), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the click posted, so both the radio change and the
        // started activity are visible to the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(wifi.isWifiEnabled());
        // The literal equals the value of WifiManager.ACTION_PICK_WIFI_NETWORK, the platform's
        // network picker.
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(activity).getNextStartedActivity().getAction());
    }
}
