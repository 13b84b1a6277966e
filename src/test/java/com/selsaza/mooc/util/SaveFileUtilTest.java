/*
 * Robolectric test of SaveFileUtil's two operations, both reported through one OnSaveListener that
 * records each callback in events. saveView writes a laid-out TextView as a PNG into a
 * MemoryProvider media store and is checked after settle. download fetches a file stored in
 * ApiServer into the cache dir, and the test polls until "finish" is recorded.
 */
package com.selsaza.mooc.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.task.MemoryProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.server.ApiServer;

/** J-CORE-18: a view saved as an image into the media store, a served file downloaded to a path. */
@RunWith(RobolectricTestRunner.class)
public class SaveFileUtilTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Callbacks are recorded in call order, such as "start", "ok <path>", "finish", so their order
     * is checked as well as their content.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Each callback appends one entry, and onSucceed and onFailure include their argument.
     */
    private final SaveFileUtil.OnSaveListener listener = new SaveFileUtil.OnSaveListener() {
        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onSucceed(String path) {
            events.add("ok " + path);
        }

        @Override
        public void onFailure(String message) {
            events.add("fail " + message);
        }

        @Override
        public void onFinish() {
            events.add("finish");
        }
    };

    private View poster() {
        TextView view = new TextView(app);
        view.setText("poster");
        // Measured and laid out at exactly 120 by 60 px, so the view has a size to draw; without
        // layout it would be 0 by 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 120, 60);
        return view;
    }

    @Test
    public void savesViewIntoMediaStoreAndDownloadsFile() throws Exception {
        MemoryProvider media = MemoryProvider.register("media");
        SaveFileUtil.saveView(poster(), "qr_code.png", listener);
        Robo.settle();
        ContentValues row = media.rows("/external/images/media").get(0);
        // The media row must request DCIM/Camera and image/png, and the file that MemoryProvider
        // assigned must hold content.
        assertEquals("DCIM/Camera", row.getAsString("relative_path"));
        assertEquals("image/png", row.getAsString("mime_type"));
        File saved = new File(row.getAsString("_data"));
        assertTrue(saved.length() > 0);
        // onSucceed must receive the file path stored in _data.
        assertEquals(List.of("start", "ok " + saved.getPath(), "finish"), events);

        // Cleared so the download's callbacks are checked on their own.
        events.clear();
        byte[] bytes = {7, 8, 9};
        // Three known bytes are stored on the server so the download can be compared byte for
        // byte.
        String url = ApiServer.store().saveFile("v.mp4", bytes).url;
        File dest = new File(app.getCacheDir(), "video.mp4");
        SaveFileUtil.download(url, dest.getPath(), listener);
        // Polls up to 300 rounds of 10 ms, about 3 s, settling each round so callbacks posted to
        // the main looper run.
        for (int i = 0; i < 300 && !events.contains("finish"); i++) {
            Thread.sleep(10);
            Robo.settle();
        }
        assertEquals(List.of("start", "ok " + dest.getPath(), "finish"), events);
        assertArrayEquals(bytes, Files.readAllBytes(dest.toPath()));
    }
}
