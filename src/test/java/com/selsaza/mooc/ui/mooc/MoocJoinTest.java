/*
 * Checks the enter-class page, MoocJoinPreActivity, for the access modes a course can have: free,
 * password and paid, plus the host and white-list cases that skip payment. The course helper makes
 * each course on the server, with key-value pairs overriding its fields, and the page is opened on
 * that course id. assertEnteredClass reads the next started intent to confirm that the class
 * opened with the expected host flag and client role. Balances are set directly on the server's
 * account store and read back to see what a join charged.
 */
package com.selsaza.mooc.ui.mooc;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.mooc.joinPre.MoocJoinPreActivity;
import com.selsaza.mooc.ui.mooc.video.MoocVideoActivity;

import org.junit.Test;

import java.util.List;

import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MoocJoinTest extends MoocTestBase {

    private static Activity enter(int course) {
        // The page gets the course id under MoocJoinPreActivity.ID.
        return open(MoocJoinPreActivity.class, MoocJoinPreActivity.ID, course);
    }

    private static void assertEnteredClass(boolean host) {
        Intent intent = started();
        assertEquals(MoocVideoActivity.class.getName(), intent.getComponent().getClassName());
        // The default is the opposite of the expected value, so a missing is_host fails; role 1
        // means host and 2 means any other user.
        assertEquals(host, intent.getBooleanExtra("is_host", !host));
        assertEquals(host ? 1 : 2, intent.getIntExtra("key_client_role", 0));
    }

    /** J-MOOC-8, 9: the enter-class page shows the course and its free panel; joining orders it at 0 and opens the class. */
    @Test
    public void studentJoinsFreeCourse() {
        // Only the name is overridden; the grade, subject, version, point and 60 minutes checked
        // below come from the course helper's own values.
        int course = course(teacher(), "name", "免费课");
        Accounts.User student = Accounts.register(2);
        login(student);
        Activity page = enter(course);
        List<String> texts = Robo.texts(Robo.find(page, "main_title_bar").getRootView());
        assertTrue(texts.toString(), texts.containsAll(List.of("进入课堂", "免费课", "一年级", "数学", "人教版", "加法", "60分钟")));
        assertEquals(View.VISIBLE, Robo.find(page, "ll_free").getVisibility());
        Robo.click(page, "tv_join");
        assertEnteredClass(false);
        assertTrue(page.isFinishing());
        // A role of 1 in the student's course detail shows that the free join was recorded on the
        // server.
        assertEquals(1, call(student, "/Course/getLiveCourseDetail", "live_course_id", "" + course).optJSONObject("data").optInt("role"));
    }

    /** J-MOOC-10: a wrong password is refused with the server's message; the right one opens the class. */
    @Test
    public void passwordCourseChecksThePassword() {
        int course = course(teacher(), "access_right", "1", "password", "2468");
        login(Accounts.register(2));
        Activity page = enter(course);
        assertEquals(View.VISIBLE, Robo.find(page, "ll_password").getVisibility());
        // A wrong password must show the server's message, and a null from started shows that no
        // activity was launched.
        Robo.type(page, "edt_password", "1111");
        Robo.click(page, "tv_join_password");
        assertTrue(toasted("密码错误"));
        assertNull(started());
        Robo.type(page, "edt_password", "2468");
        Robo.click(page, "tv_join_password");
        assertEnteredClass(false);
    }

    /** J-MOOC-11: a paid course is refused as unpaid until the balance covers the price, which is then taken. */
    @Test
    public void paidCourseNeedsTheBalance() {
        Accounts.User teacher = teacher();
        int course = course(teacher, "access_right", "2", "course_price", "30");
        Accounts.User student = Accounts.register(2);
        login(student);
        Activity page = enter(course);
        assertTrue(Robo.texts(Robo.find(page, "ll_charge")).contains("30金币"));
        Robo.click(page, "tv_jion_charge");
        assertTrue(toasted("余额不足，请先充值"));
        assertNull(started());

        // 50 covers the price of 30, so the join leaves 50 - 30 = 20 to the student and moves 30
        // to the teacher.
        ApiServer.store().account(student.id).balance = 50;
        Robo.click(page, "tv_jion_charge");
        assertEnteredClass(false);
        assertEquals(20, ApiServer.store().account(student.id).balance, 0.001);
        assertEquals(30, ApiServer.store().account(teacher.id).balance, 0.001);
    }

    /** Privileges: the host enters his paid course as host, a white-listed student sees the free panel and enters it without paying. */
    @Test
    public void hostAndWhiteListSkipThePayment() {
        Accounts.User teacher = teacher();
        Accounts.User friend = Accounts.register(2);
        int course = course(teacher, "access_right", "2", "course_price", "30", "white_list", friend.userName);
        login(teacher);
        // The host sees the free panel without its description and enters with is_host true and
        // role 1.
        Activity page = enter(course);
        assertEquals(View.VISIBLE, Robo.find(page, "ll_free").getVisibility());
        assertEquals(View.GONE, Robo.find(page, "tv_free_desc").getVisibility());
        Robo.click(page, "tv_join");
        assertEnteredClass(true);

        login(friend);
        page = enter(course);
        assertEquals(View.VISIBLE, Robo.find(page, "ll_free").getVisibility());
        assertEquals(View.GONE, Robo.find(page, "ll_charge").getVisibility());
        // The white-listed friend enters as a student, and the balance checked afterwards must
        // still be 0.
        Robo.click(page, "tv_jion_charge");
        assertEnteredClass(false);
        assertEquals(0, ApiServer.store().account(friend.id).balance, 0.001);
    }
}
