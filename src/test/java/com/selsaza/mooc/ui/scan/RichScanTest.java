/*
 * Feeds QR codes to RichScanActivity and checks where each one leads. Personal and group codes are
 * real images: the test renders them on MyQrCodeActivity or GroupQrCodeActivity, saves the shown
 * bitmap as a PNG and returns it as the gallery pick. Other codes are handed straight to
 * scanResult as camera text. Each check reads the next started activity and its extras, whether
 * the scanner finishes, or the latest toast. The group test also creates a group and reads its
 * members through the IM SDK.
 */
package com.selsaza.mooc.ui.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.google.zxing.Result;
import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.chat.ChatActivity;
import com.selsaza.mooc.ui.chat.GroupQrCodeActivity;
import com.selsaza.mooc.ui.circle.info.InfoActivity;
import com.selsaza.mooc.ui.mooc.joinPre.MoocJoinPreActivity;
import com.selsaza.mooc.ui.officialAccount.info.OfficialAccountInfoActivity;
import com.selsaza.mooc.ui.profile.myQrCode.MyQrCodeActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RichScanTest {

    private static final Context APP = RuntimeEnvironment.getApplication();

    /** The QR code the screen shows, saved as a PNG file (a picture in the gallery). */
    private static File shownCode(Activity screen) throws Exception {
        // The screen's img_qr_code must already hold a BitmapDrawable, or the cast fails.
        Bitmap code = ((BitmapDrawable) ((ImageView) Robo.find(screen, "img_qr_code")).getDrawable()).getBitmap();
        return png(code);
    }

    private static File png(Bitmap bitmap) throws Exception {
        File file = File.createTempFile("code", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the saved code decodes like the shown one; the quality value is
            // ignored for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static RichScanActivity scanner() {
        return Robo.start(RichScanActivity.class, new Intent(APP, RichScanActivity.class));
    }

    /** Opens the scanner, taps "相册" and picks the image. */
    private static RichScanActivity scanPicked(File image) {
        RichScanActivity scan = scanner();
        Robo.click(scan, "tv_gallery");
        Intent pick = started();
        // Tapping the gallery button must ask for ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick request with a file Uri, as a gallery would.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Robo.settle();
        return scan;
    }

    /** What the camera would report for a code with this text. */
    private static void cameraReads(RichScanActivity scan, String text) {
        // A zxing Result that carries only text; the raw bytes, points and format are left null.
        scan.scanResult(new Result(text, null, null, null), null);
        Robo.settle();
    }

    private static Intent started() {
        // Each call removes the next started activity from the queue, so repeated calls see
        // successive launches.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** J-CHAT-42: the code of "我的二维码", picked from the gallery, opens that person's card. */
    @Test
    public void personalCodeOpensTheCard() throws Exception {
        Accounts.User owner = Accounts.login(2);
        File image = shownCode(Robo.start(MyQrCodeActivity.class, new Intent(APP, MyQrCodeActivity.class)));
        // The scan is done by a different user from the code's owner.
        Accounts.login(1);
        RichScanActivity scan = scanPicked(image);

        Intent intent = started();
        assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("im", intent.getStringExtra("from"));
        // The card is addressed by the owner's user name.
        assertEquals(owner.userName, ((ContactItemBean) intent.getSerializableExtra("content")).getId());
        assertTrue(scan.isFinishing());
        Activity card = Robo.start(InfoActivity.class, intent);
        // Opening the card with the same intent shows the owner's customer name.
        assertTrue(Robo.texts(card.getWindow().getDecorView()).contains(ApiServer.store().account(owner.id).customer_name));
    }

    /** J-CHAT-43: a group's code joins the group and opens its chat. */
    @Test
    public void groupCodeJoinsTheGroup() throws Exception {
        Accounts.login(3);
        String name = "小组" + System.nanoTime() % 100000;
        // A one-element array lets the callback hand back the new group id.
        String[] id = new String[1];
        TIMGroupManager.getInstance().createGroup(new TIMGroupManager.CreateGroupParam("Public", name)
                .setMembers(new ArrayList<TIMGroupMemberInfo>()), new TIMValueCallBack<String>() {
            @Override
            public void onError(int code, String desc) {
                // Any failure to create the group fails the test at once.
                throw new AssertionError(desc);
            }

            @Override
            public void onSuccess(String groupId) {
                id[0] = groupId;
            }
        });
        // Settles before id[0] is read.
        Robo.settle();
        GroupInfo group = new GroupInfo();
        group.setId(id[0]);
        group.setGroupName(name);
        File image = shownCode(Robo.start(GroupQrCodeActivity.class, new Intent(APP, GroupQrCodeActivity.class).putExtra("data", group)));
        // A role-2 user scans, so finding that user among the members shows the scan joined the
        // group.
        Accounts.User member = Accounts.login(2);
        RichScanActivity scan = scanPicked(image);

        Intent intent = started();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        ChatInfo chat = (ChatInfo) intent.getSerializableExtra("chatInfo");
        // The chat opens as a group conversation with the new group's id and name.
        assertEquals(List.of(TIMConversationType.Group, id[0], name), List.of(chat.getType(), chat.getId(), chat.getChatName()));
        assertTrue(scan.isFinishing());
        List<String> members = new ArrayList<>();
        // If this call reports an error, members stays empty, and the assertion below prints the
        // list.
        TIMGroupManager.getInstance().getGroupMembers(id[0], new TIMValueCallBack<List<com.tencent.imsdk.TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> list) {
                for (TIMGroupMemberInfo info : list) {
                    members.add(info.getUser());
                }
            }
        });
        Robo.settle();
        assertTrue(members.toString(), members.contains(member.userName));
    }

    /** Other text is shown as it is; an unknown group, or a picture without a code, is told and the scanner stays; live courses and official accounts open their pages. */
    @Test
    public void otherCodes() throws Exception {
        Accounts.login(2);
        RichScanActivity scan = scanner();
        cameraReads(scan, "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // A group code with an id that matches no group is reported, and no chat opens.
        cameraReads(scan, "guoxiang://group:nosuch:1");
        assertEquals("未找到该群，请重新尝试", ShadowToast.getTextOfLatestToast());
        // A blank 60x60 picture holds no code; the scanner stays open and starts nothing.
        scan = scanPicked(png(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)));
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());
        assertEquals(null, started());

        cameraReads(scan, "guoxiang://live:12:1");
        Intent intent = started();
        assertEquals(MoocJoinPreActivity.class.getName(), intent.getComponent().getClassName());
        // The number after live becomes the int id extra, 12 here.
        assertEquals(12, intent.getIntExtra("id", 0));
        assertTrue(scan.isFinishing());
        // A fresh scanner is started because the previous one finished.
        cameraReads(scanner(), "guoxiang://publicAccount:5:1");
        intent = started();
        assertEquals(OfficialAccountInfoActivity.class.getName(), intent.getComponent().getClassName());
        // The official account id arrives as the string 5.
        assertEquals("5", intent.getExtras().getString("official_account_id"));
    }
}
