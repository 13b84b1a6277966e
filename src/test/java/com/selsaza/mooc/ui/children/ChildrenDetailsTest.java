/*
 * Drives the child details screen through ApiServer. Each test adds a child with addChild, opens
 * ChildrenDetailsActivity with that child's id in the extras, clicks rows by view name, and then
 * checks both the shown rows and the server-side Account. Name and password edits pass through a
 * text selection screen reached with Robo.follow, so select has to run straight after the click
 * that opens that screen. The unbinding test opens the child list first, so it can see the list
 * reload after the details screen finishes.
 */
package com.selsaza.mooc.ui.children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selsaza.mooc.R;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.auth.AuthActivity;
import com.selsaza.mooc.ui.children.details.ChildrenDetailsActivity;
import com.selsaza.mooc.ui.children.main.ChildrenMainActivity;
import com.selsaza.mooc.ui.profile.moreInfo.MoreInfoActivity;
import com.selsaza.mooc.ui.task.MemoryProvider;
import com.selsaza.mooc.widgets.LineWidgetView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.server.Account;
import standin.server.ApiServer;

/** J-CHILDTASK-3 to 8: a child's profile, its edits, region, authentication, extra data and unbinding. */
public class ChildrenDetailsTest extends ChildrenTestBase {

    /**
     * Reads the content text of a LineWidgetView row; an id that is not a LineWidgetView fails the
     * cast.
     */
    private static String row(Activity activity, int id) {
        return ((LineWidgetView) activity.findViewById(id)).getContent().getText().toString();
    }

    /** Types into the text selection screen the details screen opened and confirms. */
    private static void select(Activity details, String text) {
        Activity selection = Robo.follow(details);
        // The selection screen is walked by position: the first child of the content frame is its
        // root, and index 1 of that root is taken as the input field. A change to that layout
        // order breaks these casts.
        ViewGroup root = (ViewGroup) ((ViewGroup) selection.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(1)).setText(text);
        click(root, "完成");
    }

    @Test
    public void showsProfileAndEditsNamePasswordAvatar() throws Exception {
        // The assertions further down read fields of this same Account after each edit, such as
        // pass_word and customer_name, so they rely on the store updating this object in place.
        Account child = ApiServer.store().account(addChild("小明", "xiaoming"));
        ChildrenDetailsActivity details = open(ChildrenDetailsActivity.class, child(child.id));
        assertNotNull(withText(details.findViewById(R.id.main_title_bar), "小明"));
        assertEquals("xiaoming", row(details, R.id.ll_account));
        // This value comes from the province, city and area codes that addChild sends.
        assertEquals("北京市 东城区", row(details, R.id.ll_region));
        assertEquals("未认证", row(details, R.id.ll_authentication));
        // The child has placed no orders here, so the consumption total is zero.
        assertEquals("0.00", ((TextView) details.findViewById(R.id.tv_consumer_total)).getText().toString());

        Robo.click(details, "ll_name");
        select(details, "小明明");
        assertEquals("小明明", row(details, R.id.ll_name));
        Robo.click(details, "ll_password");
        select(details, "newpass1");
        // The password has no visible row to check, so the new value is read from the account
        // instead.
        assertEquals("newpass1", child.pass_word);

        // Registering a provider for the "media" authority makes the MediaStore insert land in
        // memory. The row's _data path is then written as a small non-empty file, so the picker
        // has an image to upload.
        MemoryProvider media = MemoryProvider.register("media");
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.MediaColumns.DISPLAY_NAME, "me.jpg");
        photo.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        Files.write(new File(media.rows("/external/images/media").get(0).getAsString("_data")).toPath(), new byte[]{1, 2});
        Robo.click(details, "ll_avatar");
        // The dialog is captured before waiting, and waitUntil polls until it closes, which marks
        // the end of the upload.
        Dialog upload = ShadowDialog.getLatestDialog();
        waitUntil(() -> !upload.isShowing());
        assertEquals("小明明", child.customer_name);
        assertTrue(child.avatar_url.startsWith("files/"));
    }

    @Test
    public void changesRegionRetriesAuthenticationAndShowsMore() throws Exception {
        Account child = ApiServer.store().account(addChild("小明", "xiaoming"));
        // Zeroing the region ids means that confirming the picker's default below actually changes
        // the region.
        call("/Customer/childEdit", "id", String.valueOf(child.id), "province_id", "0", "city_id", "0", "area_id", "0");
        // Status 3 together with a reject reason makes the authentication row open a rejection
        // dialog rather than the plain state.
        child.course_apply_status = 3;
        child.reject_reason = "证件不清晰";
        ChildrenDetailsActivity details = open(ChildrenDetailsActivity.class, child(child.id));

        Robo.click(details, "ll_region");
        Robo.click(details, "picker_confirm");
        assertEquals("北京市 东城区", child.region());
        // Only the child's region changes; the logged-in parent's own region stays empty.
        assertEquals("", ApiServer.store().account(me.id).region());
        // The row joins province, city and area without spaces, unlike region(), so 北京市 shows
        // twice.
        assertEquals("北京市北京市东城区", row(details, R.id.ll_region));

        Robo.click(details, "ll_authentication");
        // The dialog text joins a fixed prefix with the account's reject_reason.
        assertEquals("认证未通过：证件不清晰", ((TextView) Robo.find(details, "content")).getText().toString());
        Robo.click(details, "tv_ok");
        assertTrue(Robo.follow(details) instanceof AuthActivity);

        Robo.click(details, "ll_more");
        Activity more = Robo.follow(details);
        assertTrue(more instanceof MoreInfoActivity);
        // The extra info screen shows the birthday that addChild sent.
        assertNotNull(withText(more.getWindow().getDecorView(), "2015-3-1"));
    }

    @Test
    public void unbindsChildAndListReloads() throws Exception {
        int id = addChild("小明", "xiaoming");
        // The list is opened before the details screen, so it is still alive to reload when
        // unbinding finishes.
        ChildrenMainActivity main = open(ChildrenMainActivity.class, null);
        ChildrenDetailsActivity details = open(ChildrenDetailsActivity.class, child(id));
        Robo.click(details, "tv_remove_children");
        assertEquals("是否解除孩子的绑定", ((TextView) Robo.find(details, "content")).getText().toString());
        Robo.click(details, "tv_ok");
        assertTrue(details.isFinishing());
        // Unbinding empties the parent's child list, yet the account itself still exists, as the
        // next assertion shows.
        assertEquals(0, call("/Customer/childList").getJSONArray("data").length());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_empty).getVisibility());
        assertNotNull(ApiServer.store().account(id));

        // Opening details for the unbound id reports through a toast that the child no longer
        // exists.
        open(ChildrenDetailsActivity.class, child(id));
        assertEquals("孩子不存在", ShadowToast.getTextOfLatestToast());
    }
}
