package com.selsaza.mooc.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.contact.complaint.ComplaintActivity;
import com.selsaza.mooc.ui.menu.ShareChatActivity;
import com.tencent.imsdk.ImCloud;
import com.tencent.qcloud.tim.uikit.component.SelectionActivity;

import org.junit.Test;

import java.util.Arrays;

/** Group info, members, notice and QR card. */
public class GroupTest extends ChatTestBase {

    /** Answers the selection screen the app just opened with text. */
    static void select(String text) {
        SelectionActivity selection = Robo.start(SelectionActivity.class, started());
        View root = selection.getWindow().getDecorView();
        ((EditText) first(root, v -> v instanceof EditText)).setText(text);
        tap(root, "完成");
    }

    /** Taps the first action on the right of a title bar (the app's or the kit's). */
    static void rightAction(View titleBar) {
        started();
        ((ViewGroup) ((ViewGroup) titleBar).getChildAt(2)).getChildAt(0).performClick();
        Robo.settle();
    }

    /** Opens the group's info page from its chat ("more" in the title bar). */
    static View groupInfo(String groupId) {
        ChatActivity chat = groupChat(groupId);
        rightAction(chatLayout(chat).getTitleBar());
        return follow(GroupInfoActivity.class).getWindow().getDecorView();
    }

    static <T extends android.app.Activity> T follow(Class<T> cls) {
        return Robo.start(cls, opened(cls));
    }

    /** J-CHAT-28: the owner renames the group and files a complaint; a member quits, which closes the chat. */
    @Test
    public void groupInfoRenameComplainQuit() {
        Accounts.User[] ab = friends();
        String groupId = group(ab[1]);
        View page = groupInfo(groupId);
        assertTrue(Robo.texts(page).containsAll(Arrays.asList("2人", "学习小组")));
        tap(page, "群名称");
        select("周末学习小组");
        assertTrue(Robo.texts(page).contains("周末学习小组"));
        tap(page, "投诉");
        Intent complaint = opened(ComplaintActivity.class);
        assertEquals(17, complaint.getIntExtra("complaint_type", 0));
        assertEquals(groupId, complaint.getStringExtra("business_id"));

        Accounts.login(ab[1]);
        ChatActivity chat = groupChat(groupId);
        rightAction(chatLayout(chat).getTitleBar());
        GroupInfoActivity info = follow(GroupInfoActivity.class);
        tap(info.getWindow().getDecorView(), "删除并退出");
        assertTrue(info.isFinishing());
        assertTrue(chat.isFinishing());
        assertFalse(ImCloud.groupMemberIds(groupId).contains(ab[1].userName));
        // a chat opened later is not closed by the earlier "delete_group"
        assertFalse(c2c(ab[0]).isFinishing());
    }

    /** J-CHAT-29: the owner removes a member from the member grid and invites another friend. */
    @Test
    public void removeAndInviteMembers() {
        Accounts.User[] ab = friends();
        Accounts.User c = Accounts.register(2);
        befriend(ab[0], c);
        String groupId = group(ab[1]);
        View page = groupInfo(groupId);
        tap(page, "群成员");
        GridView grid = (GridView) first(page, v -> v instanceof GridView);
        assertTrue(Robo.texts(grid).contains(nick(ab[1])));
        cell(grid, "-");
        withText(page, nick(ab[1])).performClick();
        tap(page, "移除");
        assertEquals("移除成员成功", toast());
        assertFalse(ImCloud.groupMemberIds(groupId).contains(ab[1].userName));

        cell((GridView) first(page, v -> v instanceof GridView), "+");
        withText(page, nick(c)).performClick();
        tap(page, "确定");
        assertEquals("邀请成员成功", toast());
        assertTrue(ImCloud.groupMemberIds(groupId).contains(c.userName));
    }

    /** The name the IM shows for a user: the server gives it the user's customer name. */
    static String nick(Accounts.User user) {
        return standin.server.ApiServer.store().account(user.id).customer_name;
    }

    static void cell(GridView grid, String sign) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (sign.equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(null, i, i);
            }
        }
        Robo.settle();
    }

    /** J-CHAT-30: the owner edits the notice; the info page shows it too; a member may only read it. */
    @Test
    public void editNotice() {
        Accounts.User[] ab = friends();
        String groupId = group(ab[1]);
        View page = groupInfo(groupId);
        tap(page, "群公告");
        GroupNoticeActivity notice = follow(GroupNoticeActivity.class);
        assertEquals(nick(ab[0]), ((android.widget.TextView) Robo.find(notice, "tv_name")).getText().toString());
        tap(Robo.find(notice, "main_title_bar"), "编辑");
        select("周六九点上课");
        assertEquals("周六九点上课", ((android.widget.TextView) Robo.find(notice, "tv_notice")).getText().toString());
        assertEquals("群公告修改成功", toast());
        assertTrue(Robo.texts(page).contains("周六九点上课"));

        Accounts.login(ab[1]);
        tap(groupInfo(groupId), "群公告");
        GroupNoticeActivity read = follow(GroupNoticeActivity.class);
        assertEquals("周六九点上课", ((android.widget.TextView) Robo.find(read, "tv_notice")).getText().toString());
        assertTrue(withText(Robo.find(read, "main_title_bar"), "编辑") == null);
    }

    /** J-CHAT-31: the QR card shows the group; it is saved as an image or shared as an invite. */
    @Test
    public void qrCardSaveAndShare() {
        Accounts.User[] ab = friends();
        String groupId = group(ab[1]);
        tap(groupInfo(groupId), "群二维码");
        GroupQrCodeActivity qr = follow(GroupQrCodeActivity.class);
        assertEquals("学习小组", ((android.widget.TextView) Robo.find(qr, "tv_name")).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) Robo.find(qr, "img_qr_code")).getDrawable()).getBitmap());
        rightAction(Robo.find(qr, "main_title_bar"));
        Robo.click(qr, "btn_save_photo");
        assertTrue(toast(), toast().startsWith("保存路径: "));
        rightAction(Robo.find(qr, "main_title_bar"));
        Robo.click(qr, "btn_share");
        Intent share = opened(ShareChatActivity.class);
        assertEquals("INVITE_GROUP_TYPE", share.getStringExtra("SHARE_TYPE"));
        assertTrue(share.getStringExtra("SHARE_JSON").contains(groupId));
    }
}
