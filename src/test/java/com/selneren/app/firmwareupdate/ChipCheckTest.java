/*
 * Checks that opening the main screen makes the app fetch the node's chip, store it in AppGlobals
 * and shape the form after it. It also checks that the screen closes when the user cancels or when
 * no node is set. Each test serves the node from a NodeStandIn or a bare socket on loopback and
 * goes through the real launcher-to-main-screen path. Because the request runs on a background
 * thread, the tests poll the main looper with waitFor.
 */
package com.selneren.app.firmwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import java.net.InetAddress;
import java.net.ServerSocket;

import nodestandin.NodeStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 4 and 5: the main screen learns the node's chip and the form follows it. */
public class ChipCheckTest extends NodeTestSupport {

    @Test
    public void chipIsLearnedInLowerCaseAndMacFieldFollowsWlan() throws Exception {
        // The chip is given in upper case, so the lower-case assertion below shows that the app
        // normalises it.
        OtafuMainActivity activity = openMainForChip("GS1500");

        assertEquals("gs1500", AppGlobals.INSTANCE.getChipVersion());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fileMac).getVisibility());
        ((CheckBox) activity.findViewById(R.id.cbWlanBinaries)).setChecked(false);
        // Unchecking WLAN binaries hides both the MAC and the WLAN fields, so the MAC field's
        // visibility follows that checkbox.
        assertEquals(View.GONE, activity.findViewById(R.id.fileMac).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fileWlan).getVisibility());
    }

    @Test
    public void gs2000ShowsOnlyTheCombinedImageWithBackupLockedOn() throws Exception {
        OtafuMainActivity activity = openMainForChip("gs2000");

        assertEquals(View.GONE, activity.findViewById(R.id.container_individual_images).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_combined_image).getVisibility());
        CheckBox backup = (CheckBox) activity.findViewById(R.id.cbReplaceBackup);
        // For gs2000 the replace-backup box is forced on and disabled, so the user cannot turn it
        // off.
        assertTrue(backup.isChecked());
        assertFalse(backup.isEnabled());
    }

    @Test
    public void unauthorizedAnswerAsksForCredentialsAndRetriesWithThem() throws Exception {
        // The NodeStandIn is built with the same user name and password that are typed into the
        // credentials dialog below.
        node = new NodeStandIn("127.0.0.1", 0, "gs1550", "admin", "secret");
        openMain(node.getPort());
        // ProgressDialog is a subclass of AlertDialog, so the instanceof check is needed to skip
        // the progress dialog and wait for the credentials prompt.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

        AlertDialog credentials = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) credentials.findViewById(R.id.edUsername)).setText("admin");
        ((EditText) credentials.findViewById(R.id.edPassword)).setText("secret");
        credentials.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The chip appears only after the retry with the typed credentials has succeeded.
        waitFor(() -> AppGlobals.INSTANCE.getChipVersion() != null);

        assertEquals("gs1550", AppGlobals.INSTANCE.getChipVersion());
    }

    @Test
    public void cancellingTheProgressOrTheCredentialsClosesTheScreen() throws Exception {
        // With a backlog of 1, this socket takes the TCP connection but never answers. The
        // firmware request therefore hangs, and the progress dialog stays up long enough to be
        // cancelled.
        try (ServerSocket silentNode = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            OtafuMainActivity activity = openMain(silentNode.getLocalPort());
            ShadowDialog.getLatestDialog().cancel();
            waitFor(activity::isFinishing);
        }

        // The second half uses a node that asks for credentials; pressing the negative button of
        // that dialog must also close the screen.
        node = new NodeStandIn("127.0.0.1", 0, "gs1500", "admin", "secret");
        OtafuMainActivity activity = openMain(node.getPort());
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(activity::isFinishing);
    }

    @Test
    public void screenRestoredAfterTheProcessDiedClosesForLackOfANode() {
        // With no node and no chip, AppGlobals looks as it does after the process was killed.
        // Passing a non-null Bundle to create takes the restore path, and the activity must
        // already be finishing when create returns.
        AppGlobals.INSTANCE.setNode(null);
        AppGlobals.INSTANCE.clearChipVersion();
        OtafuMainActivity activity = Robolectric.buildActivity(OtafuMainActivity.class).create(new Bundle()).get();
        assertTrue(activity.isFinishing());
    }
}
