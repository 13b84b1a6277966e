/*
 * Exercises the live classroom, MoocVideoActivity, from both sides at once: the app plays one user
 * while a RoomClient joins the same course room as the other party. Each action can then be
 * checked both on screen and in the room events that the client records. The member and roomImage
 * helpers read a user's entry and the room picture out of the last room_info a client got, while
 * seenByApp reads the classroom's own copy from the course_room_info bus channel. Tests wait with
 * until for these room updates before asserting, and they close the RoomClient they open.
 */
package com.selsaza.mooc.ui.mooc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.R;
import com.selsaza.mooc.model.MicroVideoRoomInfo;
import com.selsaza.mooc.socket.AppSocket;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.contact.complaint.ComplaintActivity;
import com.selsaza.mooc.ui.menu.InviteMemberActivity;
import com.selsaza.mooc.ui.menu.ShareChatActivity;
import com.selsaza.mooc.ui.mooc.video.MoocVideoActivity;
import com.selsaza.mooc.util.LiveDataBus;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResult;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoocClassroomTest extends MoocTestBase {

    /**
     * The host enters with key_client_role 1 and a student with 2; channel carries the course id
     * as a string.
     */
    private static MoocVideoActivity classroom(int course, boolean host) {
        Intent intent = new Intent(APP, MoocVideoActivity.class).putExtra("channel", String.valueOf(course))
                .putExtra("key_client_role", host ? 1 : 2).putExtra("is_host", host);
        return Robo.start(MoocVideoActivity.class, intent);
    }

    /** The user's entry in the last room_info the client got, or null. */
    private static JSONObject member(RoomClient client, Accounts.User user) {
        // Looks only at the newest room_info the client recorded; before any has arrived, last
        // gives null and so does this.
        return member(client.last("room_info"), user);
    }

    /** The user's entry in a room_info, or null. */
    private static JSONObject member(JSONObject info, Accounts.User user) {
        // A missing room_info counts as an empty user list, so the loop falls through to null. Ids
        // are compared as strings, e.g. user id 42 matches a user_id of "42".
        JSONArray users = info == null ? new JSONArray() : info.optJSONArray("user_list");
        for (int i = 0; i < users.length(); i++) {
            if (users.optJSONObject(i).optString("user_id").equals(String.valueOf(user.id))) {
                return users.optJSONObject(i);
            }
        }
        return null;
    }

    /** The room's picture in the last room_info the client got, or null. */
    private static String roomImage(RoomClient client) {
        JSONObject info = client.last("room_info");
        // The null fallback means a room without an image never equals a courseware URL in the
        // waits below.
        return info == null ? null : info.optJSONObject("room_status").optString("image", null);
    }

    /** True once the classroom has taken in a room_info listing the user (it posts each one on the bus). */
    private static boolean seenByApp(Accounts.User user) {
        // getValue gives the latest room_info the classroom itself took in, which can lag behind
        // what the server has already sent to the other client.
        MicroVideoRoomInfo info = (MicroVideoRoomInfo) LiveDataBus.get().subscribe("course_room_info").getValue();
        if (info != null && info.getUser_list() != null) {
            for (MicroVideoRoomInfo.UserListBean bean : info.getUser_list()) {
                if (String.valueOf(user.id).equals(bean.getUser_id())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Turns the pager to its second page and settles so the list is laid out before it is looked
     * up; callers fetch it again after every page change.
     */
    private static RecyclerView students(MoocVideoActivity room) {
        ((ViewPager) Robo.find(room, "viewPager")).setCurrentItem(1);
        Robo.settle();
        return (RecyclerView) Robo.find(room, "recyclerView");
    }

    /** J-MOOC-12, 13, 18, 22, 23: the teacher's class lists a joining student and his raised hand, mutes all, calls him onto the wall and removes him. */
    @Test
    public void teacherRunsTheClass() throws Exception {
        Accounts.User teacher = teacher();
        int course = course(teacher);
        login(teacher);
        MoocVideoActivity room = classroom(course, true);
        Accounts.User student = Accounts.register(2);
        RoomClient client = new RoomClient(course, student, false);
        // Waits until the student's client lists the teacher and the teacher's list has exactly
        // one row, so getChildAt(0) below is that student.
        until(() -> member(client, teacher) != null && students(room).getAdapter().getItemCount() == 1);
        RecyclerView list = students(room);
        assertTrue(Robo.texts(list).contains(student.userName));

        // The hand goes up through the room itself rather than the app, so only the teacher's row
        // icon shows whether the classroom took in the status change.
        client.emit("set_status", "{\"type\":\"self\",\"status\":{\"hand\":1}}");
        until(() -> list.getChildAt(0).findViewById(R.id.img_hands).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.img_hands).getVisibility());

        ((ViewPager) Robo.find(room, "viewPager")).setCurrentItem(0);
        // The speak flag is read with a default of 1, so the wait keeps going until room_status
        // really carries speak 0.
        clickText(room.getWindow().getDecorView(), "全部禁言");
        until(() -> client.last("room_info").optJSONObject("room_status").optInt("speak", 1) == 0);
        assertEquals(0, client.last("room_info").getJSONObject("room_status").getInt("speak"));
        View unmute = findText(room.getWindow().getDecorView(), "解除禁言");
        // its icon shows on the white panel in this state too
        android.graphics.drawable.Drawable icon = ((android.widget.ImageView) ((View) unmute.getParent()).findViewById(R.id.img_icon)).getDrawable().getCurrent();
        // getCurrent takes the drawable's active state, cast to GradientDrawable, and its fill
        // colour must differ from white.
        assertNotEquals(android.graphics.Color.WHITE, ((android.graphics.drawable.GradientDrawable) icon).getColor().getDefaultColor());

        // A click on the student's row asks by name whether to call him onto the wall; confirming
        // sends a roll_call message to his client.
        students(room).getChildAt(0).performClick();
        Robo.settle();
        assertTrue(Robo.texts(Robo.latestDialog().getWindow().getDecorView()).contains("确定让“" + student.userName + "”学生上墙？"));
        Robo.click(room, "tv_ok");
        until(() -> client.last("message") != null);
        assertEquals("roll_call", client.last("message").getJSONObject("msg").getString("type"));

        students(room).getChildAt(0).performLongClick();
        Robo.settle();
        Robo.click(room, "tv_ok");
        // The wait matches on the message type, because the last message can still be the earlier
        // roll_call until the removal arrives.
        until(() -> "kick_out".equals(client.last("message").optJSONObject("msg").optString("type")));
        assertEquals("kick_out", client.last("message").getJSONObject("msg").getString("type"));
        client.close();
        room.finish();
    }

    /** The classroom is left before its course arrives: the late course opens no room connection behind it. */
    @Test
    public void leftBeforeTheCourseArrives() throws Exception {
        Accounts.User teacher = teacher();
        int course = course(teacher);
        login(teacher);
        // The getLiveCourseDetail reply is held on this latch so the activity can be torn down
        // while that request is still open; countDown releases it.
        CountDownLatch reply = Robo.hold("getLiveCourseDetail");
        Intent intent = new Intent(APP, MoocVideoActivity.class).putExtra("channel", String.valueOf(course)).putExtra("is_host", true);
        // Built with a controller rather than Robo.start so that pause, stop and destroy can be
        // driven by hand before the reply comes.
        ActivityController<MoocVideoActivity> room = Robolectric.buildActivity(MoocVideoActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        room.pause().stop().destroy();
        reply.countDown();
        Robo.settle();
        // A null AppSocket instance shows that the late reply opened no socket for the room the
        // user has left.
        assertNull(AppSocket.getInstance());
    }

    /** J-MOOC-18..21: the student raises a hand the teacher sees, sends a heart, is refused coins until the balance covers them, complains, and is muted or removed by the teacher. */
    @Test
    public void studentTakesPartInTheClass() throws Exception {
        Accounts.User teacher = teacher();
        int course = course(teacher);
        Accounts.User student = Accounts.register(2);
        login(student);
        MoocVideoActivity room = classroom(course, false);
        // The teacher's side is a RoomClient joined as host, so the student's actions appear in
        // the room_info events it records.
        RoomClient host = new RoomClient(course, teacher, true);
        // the app's own copy of that room_info too: one that came in after the click would put the hand back
        until(() -> member(host, student) != null && seenByApp(teacher));
        View panel = room.getWindow().getDecorView();

        clickText(panel, "举手");
        until(() -> member(host, student).optJSONObject("status").optInt("hand") == 1);
        // The hand is checked in the host's room_info, and the button now offers to lower it.
        assertEquals(1, member(host, student).getJSONObject("status").getInt("hand"));
        assertNotNull(findText(panel, "取消举手"));
        // an idle while longer than the app's read timeout: its connection stays in the room and the hand stays up
        int seen = host.events.size();
        long idle = System.currentTimeMillis() + 15000;
        until(() -> System.currentTimeMillis() >= idle);
        until(() -> System.currentTimeMillis() >= idle);
        // Locks the event list while reading a sublist of it, since the client can append events
        // while this loop runs.
        synchronized (host.events) {
            for (JSONObject event : host.events.subList(seen, host.events.size())) {
                assertFalse("room_info".equals(event.optString("event")) && member(event.optJSONObject("data"), student) == null);
            }
        }
        assertEquals(1, member(host, student).getJSONObject("status").getInt("hand"));
        assertNotNull(findText(panel, "取消举手"));

        clickText(panel, "送心");
        // One heart click must raise red_heart_num to 1 as the server reports it.
        assertEquals(1, call(student, "/Course/getLiveCourseDetail", "live_course_id", "" + course).getJSONObject("data").getInt("red_heart_num"));

        clickText(panel, "送金币");
        // The first try with the starting balance gets the insufficient-balance toast. After the
        // balance is set to 100, the same choice sends 10 coins: 100 - 10 leaves 90 to the student
        // and 10 reaches the teacher.
        Robo.click(room, "ll_gold_3");
        assertTrue(toasted("余额不足，请先充值"));
        ApiServer.store().account(student.id).balance = 100;
        Robo.click(room, "ll_gold_3");
        assertTrue(toasted("送出10金币"));
        assertEquals(90, ApiServer.store().account(student.id).balance, 0.001);
        assertEquals(10, ApiServer.store().account(teacher.id).balance, 0.001);
        Robo.click(room, "tv_cancel");

        clickText(panel, "投诉");
        Intent complaint = started();
        assertEquals(ComplaintActivity.class.getName(), complaint.getComponent().getClassName());
        // The default of 0 makes a missing complaint_type fail; this screen is expected to pass
        // 10.
        assertEquals(10, complaint.getIntExtra("complaint_type", 0));

        // The host mutes everyone through set_room_status; the student's mute button must turn
        // selected and a toast must announce it.
        host.emit("set_room_status", "{\"room_status\":{\"speak\":0}}");
        until(() -> Robo.find(room, "live_btn_mute_audio").isSelected());
        assertTrue(toasted("老师已开启全部禁言"));

        // A unicast kick_out addressed to the student's id must make his classroom finish.
        host.emit("send_message", "{\"type\":\"unicast\",\"recv_id\":\"" + student.id + "\",\"msg\":{\"type\":\"kick_out\"}}");
        until(room::isFinishing);
        assertTrue(room.isFinishing());
        host.close();
    }

    /** J-MOOC-14..17: the teacher uploads a PDF, invites friends, shows the poster and adds a friend to the white list. */
    @Test
    public void teacherSharesTheCourse() throws Exception {
        Accounts.User teacher = teacher();
        Accounts.User friend = Accounts.register(2);
        int course = course(teacher);
        login(friend);
        HashMap<String, Object> profile = new HashMap<>();
        // The friend's profile allows any friend request, so the teacher's addFriend below needs
        // no approval step.
        profile.put("Tag_Profile_IM_AllowType", "AllowType_Type_AllowAny");
        TIMFriendshipManager.getInstance().modifySelfProfile(profile, null);
        login(teacher);
        // An addFriend error throws an AssertionError from the callback with the error's
        // description.
        TIMFriendshipManager.getInstance().addFriend(new TIMFriendRequest(friend.userName), new TIMValueCallBack<TIMFriendResult>() {
            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }

            @Override
            public void onSuccess(TIMFriendResult result) {
            }
        });
        MoocVideoActivity room = classroom(course, true);
        View panel = room.getWindow().getDecorView();

        clickText(panel, "上传PDF");
        // The upload action starts a GET_CONTENT picker for a result; the test answers it with a
        // two-page PDF that PDFBox writes into the cache dir.
        Intent pick = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File pdf = new File(APP.getCacheDir(), "第一课.pdf");
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage());
            doc.addPage(new PDPage());
            doc.save(pdf);
        }
        // RESULT_OK with the file's URI hands the PDF to the classroom. Once the label reads 1/2,
        // the server's courseware for the course must hold the two pages.
        shadowOf(room).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        android.widget.TextView label = (android.widget.TextView) Robo.find(room, "live_btn_img_pdf_page");
        until(() -> "1/2".contentEquals(label.getText()));
        JSONArray pages = call(teacher, "/Course/getLiveCourseDetail", "live_course_id", "" + course).getJSONObject("data").getJSONArray("courseware");
        assertEquals(2, pages.length());
        // the page the teacher shows is the room's picture: it shows in her main view and reaches the students
        RoomClient student = new RoomClient(course, friend, false);
        // Showing the PDF must make the first courseware entry the room's image and give the
        // teacher's img_main_bg a drawable.
        Robo.click(room, "live_btn_img_pdf");
        until(() -> pages.optString(0).equals(roomImage(student)) && ((ImageView) Robo.find(room, "img_main_bg")).getDrawable() != null);
        assertEquals(pages.getString(0), roomImage(student));
        assertNotNull(((ImageView) Robo.find(room, "img_main_bg")).getDrawable());
        // Next page moves the room image to the second entry and the label to 2/2.
        Robo.click(room, "live_img_next_page");
        until(() -> pages.optString(1).equals(roomImage(student)));
        assertEquals(pages.getString(1), roomImage(student));
        assertEquals("2/2", label.getText().toString());
        student.close();

        // Invite starts ShareChatActivity with SHARE_TYPE INVITE_MK_TYPE and the course id under
        // id inside SHARE_JSON.
        clickText(panel, "邀请");
        Intent share = started();
        assertEquals(ShareChatActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("INVITE_MK_TYPE", share.getStringExtra("SHARE_TYPE"));
        assertEquals(course, new JSONObject(share.getStringExtra("SHARE_JSON")).getInt("id"));

        // The QR action shows a dialog holding img_share, and the test dismisses it before the
        // next action.
        clickText(panel, "二维码");
        assertNotNull(Robo.find(room, "img_share"));
        Robo.latestDialog().dismiss();

        clickText(panel, "白名单");
        Activity invite = Robo.startNext(room);
        assertEquals(InviteMemberActivity.class, invite.getClass());
        ((android.widget.ListView) Robo.find(invite, "listView")).setItemChecked(0, true);
        Robo.click(invite, "tv_ok");
        JSONArray whiteList = call(teacher, "/Course/getWhiteList", "live_course_id", "" + course).getJSONArray("data");
        assertEquals(String.valueOf(friend.id), whiteList.getJSONObject(0).getString("customer_id"));
        room.finish();
    }
}
