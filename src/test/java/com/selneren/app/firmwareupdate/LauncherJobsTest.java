/*
 * Tests three launcher jobs. First, a node typed into the add dialog is listed, stored in
 * AppGlobals and bound, and the main screen starts. Second, the main screen's About item shows the
 * about text and Up returns to the launcher. Third, destroying the launcher after a node was
 * chosen stops DiscoveryService once more. The tests that need a running main screen open it
 * through NodeTestSupport.
 */
package com.selneren.app.firmwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.selneren.lib.common.core.DiscoveryService;
import com.selneren.lib.common.core.GSService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

/** Jobs 3, 8 and 10: adding a node by hand, About and Up, and cleanup of discovery. */
public class LauncherJobsTest extends NodeTestSupport {

    @Test
    public void manuallyAddedNodeIsListedAndSelected() {
        OtafuLauncherActivity launcher = Robolectric.buildActivity(OtafuLauncherActivity.class).setup().get();
        launcher.findViewById(R.id.btnAddManually).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edName)).setText("bench");
        ((EditText) dialog.findViewById(R.id.edIpAddress)).setText("127.0.0.1");
        ((EditText) dialog.findViewById(R.id.edPort)).setText("8080");
        // The click posts its work, so the looper is idled before anything is checked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        OtafuApplication app = (OtafuApplication) launcher.getApplication();
        assertTrue(app.getServicesAdapter().getPosition("bench") >= 0);
        assertEquals("8080", AppGlobals.INSTANCE.getService("bench").getPort());
        // GSNode.getIpAddress reads the address of the GSService the node is bound to, so this
        // shows the typed service was bound to the selected node.
        assertEquals("127.0.0.1", AppGlobals.INSTANCE.getNode().getIpAddress());
        assertEquals(OtafuMainActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheAboutBodyAndUpLeadsBackToTheLauncher() throws Exception {
        OtafuMainActivity activity = openMainForChip("gs1500");
        shadowOf(activity).clickMenuItem(R.id.itemAbout);
        // latestDialogText reads a TextView set as the dialog's view if there is one, and
        // otherwise the message. Either way of showing the about body passes.
        assertEquals(activity.getString(R.string.about_body), latestDialogText());

        // android.R.id.home is the action bar's Up button.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtafuLauncherActivity.class.getName(), up.getComponent().getClassName());
        // Up must both start the launcher and finish this screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyingTheLauncherAfterSelectionEndsDiscovery() {
        ActivityController<OtafuLauncherActivity> launcher = Robolectric.buildActivity(OtafuLauncherActivity.class).setup();
        // The service goes straight into AppGlobals so that it can be selected without discovery.
        AppGlobals.INSTANCE.putService("node", new GSService("node", "127.0.0.1", "8080"));
        launcher.get().onNodeSelected("node");
        launcher.pause().stop();
        ShadowApplication app = shadowOf(launcher.get().getApplication());
        // Empties Robolectric's queue of stopped services, so any DiscoveryService stop found
        // after destroy was issued by it.
        while (app.getNextStoppedService() != null) {
            // stopped by leaving the app; the cleanup's own stop comes after
        }

        launcher.destroy();
        // The queue is polled rather than read once, because the stop may come only after destroy
        // has returned.
        waitFor(() -> {
            Intent stopped = app.getNextStoppedService();
            return stopped != null && DiscoveryService.class.getName().equals(stopped.getComponent().getClassName());
        });
    }
}
