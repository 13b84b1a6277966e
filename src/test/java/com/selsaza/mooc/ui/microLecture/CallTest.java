package com.selsaza.mooc.ui.microLecture;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.helper.BillMessage;
import com.selsaza.mooc.model.CircleUserDetails;
import com.selsaza.mooc.model.VideoCall;
import com.selsaza.mooc.ui.microLecture.call.CallActivity;
import com.selsaza.mooc.ui.microLecture.call.CallHelper;
import com.selsaza.mooc.ui.microLecture.call.CallMessageListener;
import com.selsaza.mooc.ui.microLecture.video.MicroVideoActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The call after a paid bill: each side is logged in in turn (one IM account at a time in this process). */
public class CallTest extends MicroTestBase {

    private Accounts.User teacher;
    private Accounts.User student;
    private BillMessage bill;
    private final List<ActivityController<CallActivity>> screens = new ArrayList<>();

    /** Call signals are picked up as the main screen does once logged in. */
    @Before
    public void paidBill() {
        CallMessageListener.register();
        teacher = Accounts.register(3);
        student = Accounts.register(2);
        bill = bill(teacher, student, 20, 30);
        ApiServer.store().account(student.id).balance = 20;
        call(student, "/Payment/unifiedOrder", "payment_type", "4", "payment_method", "app", "order_type", "11",
                "business_id", "" + bill.getBillId(), "order_amount", "20");
    }

    /** Call screens listen to the call events while they live: none outlives its test. */
    @After
    public void closeScreens() {
        for (ActivityController<CallActivity> screen : screens) {
            if (!screen.get().isDestroyed()) {
                screen.destroy();
            }
        }
    }

    /** The screen closed itself; it goes away as on a device. */
    private static void closed(ActivityController<CallActivity> screen) {
        assertTrue(screen.get().isFinishing());
        screen.destroy();
    }

    private ActivityController<CallActivity> screen(Intent intent) {
        ActivityController<CallActivity> screen = Robolectric.buildActivity(CallActivity.class, intent).setup();
        screens.add(screen);
        Robo.settle();
        return screen;
    }

    /**
     * The student calls the teacher as the paid-bill card does: signal "requesting", then the ringing screen,
     * which then goes to the background (the teacher's phone is the one in front next).
     */
    private ActivityController<CallActivity> studentCalls() {
        login(student);
        ChatInfo chat = new ChatInfo();
        chat.setType(TIMConversationType.C2C);
        chat.setId(teacher.userName);
        CallHelper.getInstance().callVideo1V1(teacher.id, chat, VideoCall.CallState.requesting, "" + bill.getBillId(), null);
        CircleUserDetails.DataBean info = new Gson().fromJson(call(student, "/Customer/getFriendInfo", "user_name", teacher.userName)
                .optJSONObject("data").toString(), CircleUserDetails.DataBean.class);
        Intent intent = new Intent(APP, CallActivity.class).putExtra(CallActivity.DATA, info)
                .putExtra("channel", "" + bill.getBillId()).putExtra(CallActivity.TYPE, CallActivity.TYPE_CALLER).putExtra("is_host", false);
        ActivityController<CallActivity> caller = screen(intent);
        assertEquals(View.VISIBLE, Robo.find(caller.get(), "rl_caller").getVisibility());
        caller.pause();
        return caller;
    }

    /** The teacher logs in: the incoming call opens the receiver's ringing screen. */
    private ActivityController<CallActivity> teacherRings() {
        login(teacher);
        Intent ring = started();
        assertEquals(CallActivity.TYPE_RECEIVER, ring.getStringExtra(CallActivity.TYPE));
        assertTrue(ring.getBooleanExtra("is_host", false));
        return screen(ring);
    }

    /** J-MOOC-26, 27: the caller rings, the teacher answers and enters the room; the caller follows into it. */
    @Test
    public void teacherAnswersCall() {
        ActivityController<CallActivity> caller = studentCalls();
        assertTrue(Robo.texts(caller.get().getWindow().getDecorView()).contains(ApiServer.store().account(teacher.id).customer_name));

        ActivityController<CallActivity> receiver = teacherRings();
        assertEquals(View.VISIBLE, Robo.find(receiver.get(), "rl_receiver").getVisibility());
        assertEquals(View.GONE, Robo.find(receiver.get(), "rl_caller").getVisibility());
        assertTrue(Robo.texts(receiver.get().getWindow().getDecorView()).contains(ApiServer.store().account(student.id).customer_name));
        Robo.click(receiver.get(), "ll_receiver_answer");
        Intent room = started();
        assertEquals(MicroVideoActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("" + bill.getBillId(), room.getStringExtra("channel"));
        assertEquals(student.userName, room.getStringExtra("im_id"));
        assertTrue(room.getBooleanExtra("is_host", false));
        closed(receiver);

        login(student);
        room = started();
        assertEquals(MicroVideoActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("" + bill.getBillId(), room.getStringExtra("channel"));
        assertFalse(room.getBooleanExtra("is_host", true));
        closed(caller);
    }

    /** Rules: a rejected call closes the caller; nobody answering times out; a teacher already in a call answers busy. */
    @Test
    public void rejectedUnansweredBusy() {
        ActivityController<CallActivity> caller = studentCalls();
        ActivityController<CallActivity> receiver = teacherRings();
        Robo.click(receiver.get(), "ll_receiver_cancel");
        closed(receiver);
        login(student);
        closed(caller);

        caller = studentCalls();
        receiver = teacherRings();
        login(student);
        Robo.waitFor(30_000);
        assertTrue(ShadowToast.showedToast("用户未应答"));
        closed(caller);
        login(teacher);
        closed(receiver);

        // the teacher's phone rings (in front) when a second student calls
        studentCalls();
        receiver = teacherRings();
        student = Accounts.register(2);
        bill = bill(teacher, student, 10, 30);
        caller = studentCalls();
        receiver.pause().resume();
        login(teacher);
        login(student);
        assertTrue(ShadowToast.showedToast("对方繁忙中"));
        closed(caller);
    }
}
