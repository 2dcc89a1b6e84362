/*
 * Checks the update check Login runs on opening, against the local server's BanBen reply. A higher
 * server versionCode brings a dialog whose positive button saves the served package to external
 * storage. An equal versionCode brings no dialog.
 */
package com.meldarix.sem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.nio.file.Files;

import officeserver.OfficeServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The update check when Login opens, and the download of the new package. */
public class UpdateTest extends OfficeTestBase {
    @Test
    public void higherServerVersionOffersTheDownload() throws Exception {
        // Reports external storage as mounted so that saving to it is possible under Robolectric.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Changes only this test's server data. The seed's value of 1 is what the other test waits
        // for.
        server.data.addProperty("versionCode", 2);
        openLogin();
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("有新的版本，是否下载更新？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        byte[] served = Files.readAllBytes(new File(OfficeServer.HOME, "files/Sem.apk").toPath());
        File saved = new File(Environment.getExternalStorageDirectory(), "Sem.apk");
        // The download runs in the background, so this waits for the full length and then compares
        // every byte.
        waitFor("the package", () -> saved.length() == served.length);
        assertArrayEquals(served, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void equalVersionOffersNothing() {
        // Zeroed so the wait can see the server's version, 1, being stored.
        HJBL.versionCode = 0;
        openLogin();
        waitFor("the server's version", () -> HJBL.versionCode == 1);
        // Keeps pumping the looper for 300 ms after the version arrives, so a dialog posted late
        // would still be caught.
        long end = System.currentTimeMillis() + 300;
        waitFor("the check to finish", () -> System.currentTimeMillis() > end);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
