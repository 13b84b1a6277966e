/*
 * Robolectric tests of UploadUtil.upload with a list of two paths: one real file and one the test
 * never writes. Each uploadUrl callback reads the progress dialog's text and checks the stored
 * upload in ApiServer by its key. The test polls until success, then checks the order of events
 * and that the dialog is closed. The second test reruns the first under a German default locale
 * and restores the old locale afterwards.
 */
package com.selsaza.mooc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selsaza.mooc.R;
import com.selsaza.mooc.Robo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import standin.server.ApiServer;

/** J-CORE-17: files go to Attach/upload one after another, behind a progress dialog. */
@RunWith(RobolectricTestRunner.class)
public class UploadUtilTest {

    @Test
    public void uploadsEachFileThenClosesTheDialog() throws Exception {
        ApiServer.start();
        // A plain AppCompatActivity hosts the progress dialog.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        File a = File.createTempFile("photo", ".jpg");
        Files.write(a.toPath(), new byte[]{1, 2, 3});
        // The test never writes this file, so its upload is expected to fail.
        File missing = new File(a.getParent(), "missing.jpg");
        List<String> events = new ArrayList<>();
        new UploadUtil(activity).upload(Arrays.asList(a.getPath(), missing.getPath()), new UploadUtil.UploadEvent() {
            @Override
            public void success() {
                events.add("success");
            }

            @Override
            public void fail(String msg) {
                events.add("fail");
            }

            @Override
            public void uploadUrl(String filePath, String ossKey, String path) {
                // The dialog is read inside the callback, so the recorded text is what it showed
                // while that file was being uploaded.
                Dialog dialog = ShadowDialog.getLatestDialog();
                events.add(((TextView) dialog.findViewById(R.id.dialog_loading_text)).getText() + " " + filePath);
                // The returned path must equal the URL that ApiServer gives this key, and the
                // stored file must hold the three bytes written above.
                assertEquals(ApiServer.store().upload(ossKey).url, path);
                try {
                    assertTrue(Arrays.equals(new byte[]{1, 2, 3}, Files.readAllBytes(ApiServer.store().upload(ossKey).file.toPath())));
                } catch (java.io.IOException e) {
                    throw new AssertionError(e);
                }
            }
        });
        // Polls up to 200 rounds of 10 ms, about 2 s, with settle so callbacks posted to the main
        // looper run; it stops once "success" is recorded.
        for (int i = 0; i < 200 && !events.contains("success"); i++) {
            Thread.sleep(10);
            Robo.settle();
        }
        // the missing file fails, the queue goes on, and the dialog closes once both came back
        assertEquals(Arrays.asList("正在上传第1个，共2个 " + a.getPath(), "fail", "success"), events);
        // The latest dialog is the progress dialog, and it must be closed once both uploads have
        // returned.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The same upload on a comma-decimal device (German): the progress figure still parses. */
    @Test
    public void uploadsUnderACommaDecimalLocale() throws Exception {
        Locale saved = Locale.getDefault();
        // Locale.GERMANY writes decimals with a comma, and the same upload must still succeed
        // there.
        Locale.setDefault(Locale.GERMANY);
        try {
            uploadsEachFileThenClosesTheDialog();
        } finally {
            // Restored in finally so a failing run does not leave later tests on the German
            // locale.
            Locale.setDefault(saved);
        }
    }
}
