/*
 * Drives one micro-lecture video session from both sides: a bill is released on the server for a
 * teacher and a student, and each side opens MicroVideoActivity with the bill's id as its channel.
 * The test checks the host-only controls, then ends the session on the teacher's side and checks
 * that both rooms move to WKFinishActivity. Both rooms share the app's single login, so the test
 * switches login before it builds or checks each side's screen.
 */
package com.selsaza.mooc.ui.microLecture;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.helper.BillMessage;
import com.selsaza.mooc.ui.microLecture.call.CallMessageListener;
import com.selsaza.mooc.ui.microLecture.video.MicroVideoActivity;

import org.junit.Test;

import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RoomTest extends MicroTestBase {

    /**
     * The peer's user name and id, the bill id as a string channel and is_host choose which side's
     * view opens; key_client_role is 1 for both sides here.
     */
    private static MicroVideoActivity room(BillMessage bill, Accounts.User peer, boolean host) {
        Intent intent = new Intent(APP, MicroVideoActivity.class).putExtra("key_client_role", 1).putExtra("im_id", peer.userName)
                .putExtra("other_uid", peer.id).putExtra("channel", "" + bill.getBillId()).putExtra("is_host", host);
        return Robo.start(MicroVideoActivity.class, intent);
    }

    /** J-MOOC-28: both join the bill's room on Agora; whoever ends it tells the other, and both get the summary. */
    @Test
    public void lectureRoomAndItsEnd() {
        CallMessageListener.register();
        Accounts.User teacher = Accounts.register(3);
        Accounts.User student = Accounts.register(2);
        // Price 20 and duration 30 go to releaseCourse, and the live_course_id it returns becomes
        // the channel of both rooms.
        BillMessage bill = bill(teacher, student, 20, 30);
        login(student);
        MicroVideoActivity studentRoom = room(bill, teacher, false);
        login(teacher);
        MicroVideoActivity teacherRoom = room(bill, student, true);

        View screen = teacherRoom.getWindow().getDecorView();
        assertTrue(Robo.texts(screen).toString(), Robo.texts(screen).containsAll(java.util.List.of(
                ApiServer.store().account(student.id).customer_name, ApiServer.store().account(teacher.id).customer_name)));
        assertEquals(View.VISIBLE, Robo.find(teacherRoom, "live_btn_img_upload").getVisibility());
        assertEquals(View.GONE, Robo.find(studentRoom, "live_btn_img_upload").getVisibility());
        Robo.click(teacherRoom, "live_btn_mute_audio");
        assertTrue(Robo.find(teacherRoom, "live_btn_mute_audio").isSelected());
        Robo.click(teacherRoom, "img_dialog");
        assertEquals(View.VISIBLE, Robo.find(teacherRoom, "rl_chat").getVisibility());

        // Ending on the teacher's side must start the summary with IS_TEACHER true and the bill id
        // as LIVE_COURSE_ID, and must finish her room.
        Robo.click(teacherRoom, "live_btn_finish");
        Intent summary = started();
        assertEquals(WKFinishActivity.class.getName(), summary.getComponent().getClassName());
        assertTrue(summary.getBooleanExtra(WKFinishActivity.IS_TEACHER, false));
        assertEquals(bill.getBillId(), summary.getIntExtra(WKFinishActivity.LIVE_COURSE_ID, 0));
        assertTrue(teacherRoom.isFinishing());

        login(student);
        summary = started();
        assertEquals(WKFinishActivity.class.getName(), summary.getComponent().getClassName());
        // The default is true, so a summary without IS_TEACHER fails here instead of passing as a
        // student's.
        assertFalse(summary.getBooleanExtra(WKFinishActivity.IS_TEACHER, true));
        assertTrue(studentRoom.isFinishing());
    }
}
