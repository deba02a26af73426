/*
 * Tests the file fields of the main screen for a gs1500 node. Choosing an app1 image fills app2
 * from the same folder, and a name that does not fit its field gets an error. Later choosers open
 * in the folder of the last choice, and the chosen paths survive recreation of the activity. The
 * files are small zero-filled temporaries, and choose() hands each one back as the chooser's
 * result.
 */
package com.selneren.app.firmwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ipaulpro.afilechooser.FileChooserActivity;

import java.io.File;
import java.util.Collections;

import org.junit.Test;

/** Jobs 6 and 9: choosing the image files, and keeping the choices across recreation. */
public class FormTest extends NodeTestSupport {

    @Test
    public void chosenApp1FindsApp2BesideItAndWrongNamesAreFlagged() throws Exception {
        OtafuMainActivity activity = openMainForChip("gs1500");
        File app1 = firmware("GS_app1.bin", 4);
        File app2 = firmware("GS_app2.bin", 4);

        Intent chooser = choose(activity, R.id.btnBrowseAppBinaries, app1);
        assertEquals(FileChooserActivity.class.getName(), chooser.getComponent().getClassName());
        // The chooser is limited to .bin files through the file-chooser library's
        // include-extensions extra.
        assertEquals(Collections.singletonList(".bin"),
                chooser.getStringArrayListExtra("com.ipaulpro.afilechooser.EXTRA_FILTER_INCLUDE_EXTENSIONS"));
        assertEquals(app1.getPath(), ((TextView) activity.findViewById(R.id.fileApp1)).getText().toString());
        assertEquals(app2.getPath(), ((TextView) activity.findViewById(R.id.fileApp2)).getText().toString());

        // This chooser, opened for the WLAN field, starts in app1's folder. The readme.bin it
        // returns is then refused with an error.
        chooser = choose(activity, R.id.btnBrowseWlanBinary, firmware("readme.bin", 4));
        assertEquals(app1.getParent(), chooser.getStringExtra("path"));
        assertNotNull(((TextView) activity.findViewById(R.id.fileWlan)).getError());
        // wlan.bin is refused for the MAC field, so each field accepts only its own kind of name.
        choose(activity, R.id.btnBrowseMacBinary, firmware("wlan.bin", 4));
        assertNotNull(((TextView) activity.findViewById(R.id.fileMac)).getError());
        // A name with neither app1 nor app2 in it puts an error on both app fields at once.
        choose(activity, R.id.btnBrowseAppBinaries, firmware("app3.bin", 4));
        assertNotNull(((TextView) activity.findViewById(R.id.fileApp1)).getError());
        assertNotNull(((TextView) activity.findViewById(R.id.fileApp2)).getError());

        // The folder name contains app1 too, yet GS_App2.bin is expected inside app1_images. So
        // only the file name is turned from App1 to App2, keeping its case, not the whole path.
        folder.newFolder("app1_images");
        File mixedCaseApp2 = firmware("app1_images/GS_App2.bin", 4);
        choose(activity, R.id.btnBrowseAppBinaries, firmware("app1_images/GS_App1.bin", 4));
        assertEquals(mixedCaseApp2.getPath(), ((TextView) activity.findViewById(R.id.fileApp2)).getText().toString());
    }

    @Test
    public void chosenPathsSurviveRecreationOfTheForm() throws Exception {
        openMainForChip("gs1500");
        // app2.bin is written first, so it already exists when app1.bin is chosen and can be
        // paired with it.
        firmware("app2.bin", 3);
        choose(main.get(), R.id.btnBrowseAppBinaries, firmware("app1.bin", 3));

        // recreate runs the instance-state save and restore, and the chosen paths must come back
        // from it.
        main.recreate();
        OtafuMainActivity activity = main.get();
        ((CheckBox) activity.findViewById(R.id.cbWlanBinaries)).setChecked(false);
        ((CheckBox) activity.findViewById(R.id.cbWebBinaries)).setChecked(false);
        activity.findViewById(R.id.btnUpdate).performClick();
        waitFor(() -> latestDialogText() != null);

        assertNull(((TextView) activity.findViewById(R.id.fileApp1)).getError());
        // The dialog names each image with its size, 3 bytes each as written by firmware().
        assertTrue(latestDialogText(), latestDialogText().contains("app1 3 bytes; app2 3 bytes"));
    }
}
