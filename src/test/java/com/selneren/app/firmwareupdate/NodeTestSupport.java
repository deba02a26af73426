package com.selneren.app.firmwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.selneren.lib.common.core.GSService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import nodestandin.NodeStandIn;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Opens the main screen for a node the way the launcher does, against the node stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class NodeTestSupport {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected NodeStandIn node;
    protected ActivityController<OtafuMainActivity> main;

    @After
    public void stopNode() throws Exception {
        if (node != null) {
            node.stop();
        }
    }

    /** Selects a node at 127.0.0.1:port in the launcher and opens the screen it starts. */
    protected OtafuMainActivity openMain(int port) {
        OtafuLauncherActivity launcher = Robolectric.buildActivity(OtafuLauncherActivity.class).setup().get();
        AppGlobals.INSTANCE.clearKnownServices();
        AppGlobals.INSTANCE.putService("node", new GSService("node", "127.0.0.1", String.valueOf(port)));
        launcher.onNodeSelected("node");
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(OtafuMainActivity.class.getName(), started.getComponent().getClassName());
        main = Robolectric.buildActivity(OtafuMainActivity.class, started).setup();
        return main.get();
    }

    /** Opens the main screen for a node stand-in with the given chip and waits for the chip. */
    protected OtafuMainActivity openMainForChip(String chip) throws Exception {
        node = new NodeStandIn("127.0.0.1", 0, chip, null, null);
        OtafuMainActivity activity = openMain(node.getPort());
        waitFor(() -> AppGlobals.INSTANCE.getChipVersion() != null);
        return activity;
    }

    /** Files under a temporary folder, each of the given size. */
    protected File firmware(String name, int size) throws IOException {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    /** Clicks a Browse button and hands back the file as the chooser would; returns its intent. */
    protected static Intent choose(Activity activity, int browseButton, File file) {
        activity.findViewById(browseButton).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return chooser;
    }

    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting");
    }

    /** The text of the newest dialog that is not a progress dialog, or null. */
    protected static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof AlertDialog) || dialog instanceof ProgressDialog || !dialog.isShowing()) {
            return null;
        }
        ShadowAlertDialog shadow = shadowOf((AlertDialog) dialog);
        return shadow.getView() instanceof TextView ? ((TextView) shadow.getView()).getText().toString()
                : String.valueOf(shadow.getMessage());
    }
}
