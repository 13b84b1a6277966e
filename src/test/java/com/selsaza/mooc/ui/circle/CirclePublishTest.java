/*
 * Drives PublishActivity as alice and checks, through her myStudy feed, what each publish stores.
 * publish builds the screen with type and url extras, as the home chooser or a picker would; tests
 * then tap the button showing 发表, found by withText, and settle so the upload and request finish.
 * A too-long video goes through VideoEditActivity first: the first tap only starts the editor, and
 * a second tap after the editor closes does the publish. Shadow metadata and an extractor track
 * are registered so the app reads a duration and a video stream from a file of zeros.
 */
package com.selsaza.mooc.ui.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;

import com.kathline.videoedit.VideoEditActivity;
import com.lwkandroid.widget.ninegridview.NineGridView;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.circle.main.CircleMainActivity;
import com.selsaza.mooc.ui.circle.publish.PublishActivity;
import com.selsaza.mooc.ui.login.Steps;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** Publishing a post (PublishActivity) and trimming a too-long video first (VideoEditActivity). */
public class CirclePublishTest extends CircleTestBase {

    /**
     * Extra type is text, image or video; url is a local file path, or null when nothing was
     * picked.
     */
    private Activity publish(String type, String url) {
        Bundle extras = new Bundle();
        extras.putString("type", type);
        extras.putString("url", url);
        return open(PublishActivity.class, extras);
    }

    /** J-CIRCLE-20: a text post from the home's publish chooser, then a photo post; both screens close. */
    @Test
    public void publishTextAndPhoto() throws Exception {
        login(alice);
        Activity home = open(CircleMainActivity.class, null);
        // img_camera opens the publish chooser and btn_text picks a text post; follow returns the
        // activity that choice started.
        Robo.click(home, "img_camera");
        Robo.click(home, "btn_text");
        Activity text = Robo.follow(home);
        Robo.type(text, "publish_input", "第一条动态");
        withText(text.getWindow().getDecorView(), "发表").performClick();
        Robo.settle();
        // The screen closes itself once the post has gone through.
        assertTrue(text.isFinishing());
        // A fresh PNG from image() is published directly with type image, without going through a
        // picker.
        Activity photo = publish("image", image().getPath());
        withText(photo.getWindow().getDecorView(), "发表").performClick();
        Robo.settle();
        assertTrue(photo.isFinishing());
        // myStudy lists newest first, so index 0 is the photo post and index 1 the earlier text
        // post.
        JSONObject latest = feed(alice, "/Study/myStudy").getJSONObject(0);
        // Study type "2" is the picture kind, the same code media uses for pictures.
        assertEquals("2", latest.getString("study_type"));
        assertEquals(1, latest.getJSONArray("picture_list").length());
        assertEquals("第一条动态", feed(alice, "/Study/myStudy").getJSONObject(1).getString("content"));
    }

    /** J-CIRCLE-20 rules: a text post needs text, a media post needs a file. */
    @Test
    public void publishNeedsContent() {
        login(alice);
        withText(publish("text", null).getWindow().getDecorView(), "发表").performClick();
        // No settle comes before reading the toast, so the empty-text refusal is shown without
        // waiting on a request.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        withText(publish("image", null).getWindow().getDecorView(), "发表").performClick();
        // A media post with a null url is refused with the request to choose a video or picture.
        assertEquals("请选择上传视频或图片", ShadowToast.getTextOfLatestToast());
    }

    /** J-CIRCLE-21: a video over 90 s is trimmed first; the trimmed file is then published. */
    @Test
    public void trimLongVideoThenPublish() throws Exception {
        login(alice);
        File video = new File(app.getCacheDir(), "long.mp4");
        // 64 zero bytes only make the file exist; its duration comes from the shadow metadata
        // below.
        java.nio.file.Files.write(video.toPath(), new byte[64]);
        // 120000 ms is 120 s, above the 90 s limit, so publishing must go to trimming first.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "120000");
        // One 640x360 AVC track lets the editor find a video stream in the file.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()),
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 360), new byte[32]);
        Activity activity = publish("video", video.getPath());
        withText(activity.getWindow().getDecorView(), "发表").performClick();
        Robo.settle();
        Intent edit = nextStarted();
        assertEquals(VideoEditActivity.class.getName(), edit.getComponent().getClassName());
        // max_cut_time carries the limit in seconds as a float: 90.
        assertEquals(90f, edit.getFloatExtra("max_cut_time", 0), 0);
        Activity editor = Robo.start(VideoEditActivity.class, edit);
        // tv_finish ends the edit and closes the editor, after which the trimmed file is the one
        // to publish.
        Robo.click(editor, "tv_finish");
        assertTrue(editor.isFinishing());
        // The second tap publishes, now that the video is within the limit.
        withText(activity.getWindow().getDecorView(), "发表").performClick();
        Robo.settle();
        JSONObject post = feed(alice, "/Study/myStudy").getJSONObject(0);
        assertEquals("3", post.getString("study_type"));
        // A nonzero business_id shows the video post refers to an uploaded file.
        assertNotEquals(0, post.getInt("business_id"));
    }

    /** Picking images again shows the pick once: the earlier pick's images are not added on top. */
    @Test
    public void pickingAgainKeepsOneCellPerImage() throws Exception {
        login(alice);
        // a.png is set up as the image the picker returns.
        Steps.photos("a.png");
        NineGridView grid = view(publish("image", null), "ninegridview");
        // Two rounds of picking the same single image; the grid must then hold one entry, not one
        // per round.
        for (int i = 0; i < 2; i++) {
            grid.getChildAt(grid.getChildCount() - 1).performClick(); // the add-more cell
            Robo.settle();
        }
        assertEquals(1, grid.getDataList().size());
    }
}
