package com.selneren.app.firmwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selneren.lib.common.core.GSService;
import com.selneren.lib.firmwareupdate.ui.FwupUtils;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import nodestandin.NodeStandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 7: the Update button checks the form and uploads the chosen images to the node. */
public class UploadTest extends NodeTestSupport {

    /**
     * Leaves both application images at the given size with the WLAN and web sections unchecked; a
     * size of 0 makes the node reject the upload as an empty image.
     */
    private OtafuMainActivity appImagesChosen(String chip, int size) throws Exception {
        OtafuMainActivity activity = openMainForChip(chip);
        // app2.bin is created but never chosen; the first test still expects it to be posted next
        // to app1, so it has to exist beside app1.bin before the browse.
        firmware("app2.bin", size);
        choose(activity, R.id.btnBrowseAppBinaries, firmware("app1.bin", size));
        check(activity, R.id.cbWlanBinaries, false);
        check(activity, R.id.cbWebBinaries, false);
        return activity;
    }

    private static void check(OtafuMainActivity activity, int box, boolean checked) {
        ((CheckBox) activity.findViewById(box)).setChecked(checked);
    }

    @Test
    public void appImagesAreUploadedAndTheNodesMessageShown() throws Exception {
        OtafuMainActivity activity = appImagesChosen("gs1500", 5);
        check(activity, R.id.cbReplaceBackup, true);
        activity.findViewById(R.id.btnUpdate).performClick();
        waitFor(() -> latestDialogText() != null);

        // The backup field is echoed first as "backup on", then one "; name N bytes" entry follows
        // for each file part.
        assertEquals("Received backup on; app1 5 bytes; app2 5 bytes", latestDialogText());
    }

    @Test
    public void combinedImageOnGs2000AlwaysReplacesTheBackup() throws Exception {
        OtafuMainActivity activity = openMainForChip("gs2000");
        choose(activity, R.id.btnBrowseCombinedImage, firmware("combined.bin", 7));
        activity.findViewById(R.id.btnUpdate).performClick();
        waitFor(() -> latestDialogText() != null);

        // The backup box is never touched here, yet the node still receives backup on together
        // with the single fw_image part.
        assertEquals("Received backup on; fw_image 7 bytes", latestDialogText());
    }

    @Test
    public void formRulesStopTheUploadBeforeAnythingIsSent() throws Exception {
        OtafuMainActivity activity = openMainForChip("gs1500");
        // Kept so the last assertion can show that neither rejected click opened a new dialog, so
        // nothing was sent.
        Dialog before = ShadowDialog.getLatestDialog();
        check(activity, R.id.cbAppBinaries, false);
        check(activity, R.id.cbWlanBinaries, false);
        check(activity, R.id.cbWebBinaries, false);
        activity.findViewById(R.id.btnUpdate).performClick();
        assertEquals(activity.getString(R.string.no_section_included), ShadowToast.getTextOfLatestToast());

        check(activity, R.id.cbWlanBinaries, true);
        check(activity, R.id.cbWebBinaries, true);
        choose(activity, R.id.btnBrowseWebBinaries, firmware("web.bin", 2));
        activity.findViewById(R.id.btnUpdate).performClick();
        // The WLAN section is checked without any files, so both of its fields carry errors, while
        // the web field holding web.bin stays clear.
        assertNotNull(((TextView) activity.findViewById(R.id.fileWlan)).getError());
        assertNotNull(((TextView) activity.findViewById(R.id.fileMac)).getError());
        assertNull(((TextView) activity.findViewById(R.id.fileWeb)).getError());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedUploadsSayWhy() throws Exception {
        OtafuMainActivity activity = appImagesChosen("gs1500", 0);
        activity.findViewById(R.id.btnUpdate).performClick();
        waitFor(() -> latestDialogText() != null);
        // A 0-byte image makes the node answer 500, which is shown as the server-error message.
        assertEquals(activity.getString(R.string.message_failure_server_error), latestDialogText());

        ShadowDialog.getLatestDialog().dismiss();
        // With the server stopped, the connection itself fails, which gives a different message
        // from the 500 above.
        node.stop();
        activity.findViewById(R.id.btnUpdate).performClick();
        waitFor(() -> latestDialogText() != null);
        assertEquals(activity.getString(R.string.message_failure_connection_lost), latestDialogText());
    }

    @Test
    public void silentNodeTimesOutAfter90SecondsOrIsCancelled() throws Exception {
        OtafuMainActivity activity = appImagesChosen("gs1500", 5);
        // The socket is bound but never accepts, so connections wait in its backlog and no HTTP
        // answer ever comes; only the timeout or a cancel can end the upload.
        try (ServerSocket silentNode = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            AppGlobals.INSTANCE.getNode().bindToService(
                    new GSService("node", "127.0.0.1", String.valueOf(silentNode.getLocalPort())));
            activity.findViewById(R.id.btnUpdate).performClick();
            // After 89 s there is still no dialog, and one more second gives connection lost,
            // which pins the limit at exactly 90 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(89));
            assertNull(latestDialogText());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(activity.getString(R.string.message_failure_connection_lost), latestDialogText());

            ShadowDialog.getLatestDialog().dismiss();
            activity.findViewById(R.id.btnUpdate).performClick();
            Dialog progress = ShadowDialog.getLatestDialog();
            progress.cancel();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(progress.isShowing());
            assertEquals(activity.getString(R.string.message_failure_user_cancelled), latestDialogText());

            // A new upload after the cancelled one keeps its own 90 s.
            ShadowDialog.getLatestDialog().dismiss();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            activity.findViewById(R.id.btnUpdate).performClick();
            // The cancelled upload began 30 s before this one, so after 61 s more its 90 s would
            // have passed; the missing dialog shows that no timer from it survived.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            assertNull(latestDialogText());
        }
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void answerWithoutTheMessageDivYieldsNoMessage() {
        // The answer has only an error-class div and no fwupmsg div, and extractMessage throws
        // instead of returning null.
        FwupUtils.extractMessage("<html><body><div class=\"error\">Not found</div></body></html>");
    }
}
