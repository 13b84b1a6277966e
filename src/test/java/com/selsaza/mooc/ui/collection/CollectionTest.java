/*
 * Exercises the favourites screens as the logged-in user of TaskTestBase. Favourites are added
 * through ConstantRequest or the addCollect path, then CollectionActivity lists them newest first,
 * and a row opens either a web page or the item's detail screen. openItem taps a row and follows
 * the activity it started; more opens the detail's title-bar menu, whose send, save and delete
 * buttons are then clicked by id. Started screens are checked through the intents the shadow
 * application recorded, not by running them, except the detail screen reached with follow.
 */
package com.selsaza.mooc.ui.collection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.menu.ShareChatActivity;
import com.selsaza.mooc.ui.profile.JsWebViewActivity;
import com.selsaza.mooc.ui.task.TaskTestBase;
import com.kathline.friendcircle.widgets.video.JzvdStd;
import com.tencent.qcloud.tim.uikit.component.photoview.PhotoViewActivity;
import com.tencent.qcloud.tim.uikit.component.video.VideoViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.server.ApiServer;
import standin.server.Store;

/** J-CHILDTASK-17 to 21: the favourites list, one item's detail and viewer, share, save, delete. */
public class CollectionTest extends TaskTestBase {

    /**
     * Does nothing with the reply; results are checked through the list and detail screens
     * instead.
     */
    private final ConstantRequest.CallBack ignore = new ConstantRequest.CallBack() {
        @Override
        public void success(String data) {
        }

        @Override
        public void fail(String msg) {
        }
    };

    /** Opens the favourites and the item in row position (newest first); the detail screen. */
    private Activity openItem(int position) {
        CollectionActivity list = open(CollectionActivity.class, null);
        ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(position).performClick();
        // Lets the row's click finish before its started activity is looked up.
        Robo.settle();
        return Robo.follow(list);
    }

    /** Taps the title bar's right action (more): the first action of its last part. */
    private static void more(Activity info) {
        // The right action is the first child of the bar's last child, so this follows the bar's
        // child order.
        ViewGroup bar = info.findViewById(R.id.main_title_bar);
        ((ViewGroup) bar.getChildAt(bar.getChildCount() - 1)).getChildAt(0).performClick();
        Robo.settle();
    }

    @Test
    public void listsOpensAndDeletesFavourites() throws Exception {
        // A second registered user is the source of the text favourite, so the list must show that
        // user's name.
        Accounts.User author = Accounts.register(3);
        // A text favourite from that author; ignore drops the reply, and the settle lets it
        // finish.
        ConstantRequest.addTextCollect(19, String.valueOf(author.id), "好好学习", ignore);
        Robo.settle();
        // A collect_type 12 favourite with business_id 77, added last so it is newest and sits in
        // row 0.
        call("/Customer/addCollect", "source", "18", "source_id", "1", "collect_type", "12", "business_id", "77");
        // The author's display name is read from the JSON in author.info.
        String authorName = JsonParser.parseString(author.info).getAsJsonObject().get("customer_name").getAsString();

        CollectionActivity list = open(CollectionActivity.class, null);
        View root = list.getWindow().getDecorView();
        assertNotNull(withText(root, "好好学习"));
        assertNotNull(withText(root, authorName));
        ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        // Row 0, the article favourite, opens a web page with business_id 77 as id and type 2.
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(JsWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(77, web.getIntExtra("id", 0));
        assertEquals(2, web.getIntExtra("type", 0));

        // The text favourite is found by its content rather than by its row position.
        clickRow(root, "好好学习");
        Activity info = Robo.follow(list);
        // The source line begins with 来自 followed by the author's name.
        assertTrue(((android.widget.TextView) info.findViewById(R.id.tv_txt_source)).getText().toString().startsWith("来自 " + authorName));
        assertEquals("好好学习", ((android.widget.TextView) info.findViewById(R.id.tv_content)).getText().toString());
        more(info);
        // A text favourite hides the save-photo action.
        assertEquals(View.GONE, Robo.find(info, "btn_save_photo").getVisibility());
        Robo.click(info, "btn_delete");
        assertEquals("删除收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(info.isFinishing());
        // Only the article favourite remains on the server.
        assertEquals(1, call("/Customer/getCollectList").getJSONArray("data").length());
        // The list screen no longer shows the text, so it refreshed after the delete.
        assertNull(withText(root, "好好学习"));
    }

    @Test
    public void imageOpensViewerSharesAndSaves() throws Exception {
        // Three known bytes are saved as an upload; its ossKey and url tie the favourite to this
        // file.
        Store.Upload pic = ApiServer.store().saveFile("p.png", new byte[]{5, 6, 7});
        ConstantRequest.addPhotoCollect(16, me.userName, pic.ossKey, ignore);
        Robo.settle();
        Activity info = openItem(0);
        // The cover opens the photo viewer with the upload's url as image_data.
        info.findViewById(R.id.img_cover).performClick();
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(pic.url, viewer.getStringExtra("image_data"));

        more(info);
        // Sharing starts ShareChatActivity with the image type and a JSON that holds the url.
        Robo.click(info, "btn_send_friend");
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareChatActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("CIRCLE_IMAGE_TYPE", share.getStringExtra("SHARE_TYPE"));
        assertTrue(share.getStringExtra("SHARE_JSON").contains(pic.url));

        more(info);
        Robo.click(info, "btn_save_photo");
        // The save finishes later, so the test waits for a toast starting with 保存在; the rest of
        // that text is the saved file's path.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("保存在"));
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("保存在".length()));
        // The saved file must hold the same three bytes as the upload.
        assertArrayEquals(new byte[]{5, 6, 7}, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void videoOpensFullScreenViewer() throws Exception {
        Store.Upload video = ApiServer.store().saveFile("v.mp4", new byte[]{1});
        // The video favourite names the upload by its id rather than its url.
        ConstantRequest.addVideoCollect(19, String.valueOf(me.id), video.id, ignore);
        Robo.settle();
        Activity info = openItem(0);
        // The detail shows its video section for a video favourite.
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_video).getVisibility());
        ((JzvdStd) info.findViewById(R.id.videoView)).fullscreenButton.performClick();
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), viewer.getComponent().getClassName());
        // camera_video_path is the upload's url parsed as a Uri.
        assertEquals(Uri.parse(video.url), viewer.getParcelableExtra("camera_video_path"));
    }
}
