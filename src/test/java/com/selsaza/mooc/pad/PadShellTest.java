/*
 * Checks the pad shell's side menu: a newly logged-in account opens PadMainActivity, and after
 * each menu click the tests check which fragment sits in the content, left and right containers.
 * Some pages use the full-width content pane and others the left/right pair, and switching between
 * them clears the other layout's containers. Further tests open the shell with a position extra,
 * as a link would, to land on the course or task lists; they check that opening a class needs a
 * certified teacher and that specialities are saved from the right pane.
 */
package com.selsaza.mooc.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.R;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.pad.main.MainFragment;
import com.selsaza.mooc.pad.main.PadContactFragment;
import com.selsaza.mooc.pad.main.PadConversationFragment;
import com.selsaza.mooc.pad.main.PadMainActivity;
import com.selsaza.mooc.pad.main.PadMoocFragment;
import com.selsaza.mooc.pad.main.PadTaskFragment;
import com.selsaza.mooc.ui.auth.AuthActivity;
import com.selsaza.mooc.ui.circle.main.CircleMainFragment;
import com.selsaza.mooc.ui.mooc.create.MoocCreateFragment;
import com.selsaza.mooc.ui.mooc.main.OrderFragment;
import com.selsaza.mooc.ui.mooc.main.RecordFragment;
import com.selsaza.mooc.ui.task.create.TaskCreateFragment;
import com.selsaza.mooc.ui.task.main.FinishFragment;
import com.selsaza.mooc.ui.task.main.TodoFragment;
import com.selsaza.mooc.ui.mooc.main.LivingFragment;
import com.selsaza.mooc.ui.profile.ProfileFragment;
import com.selsaza.mooc.ui.speciality.SpecialityFragment;

import org.junit.Test;

import standin.server.ApiServer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PadShellTest extends PadTestBase {

    /** J-MOOC-36: the shell (as the partner link's pad_main opens it) starts on the home page; each menu entry shows its pane; 退出 closes it. */
    @Test
    public void menuSwitchesPanes() {
        // Role 2 gets is_auth 0 from login, so this account is not a certified teacher.
        Accounts.User user = login(2);
        PadMainActivity pad = open(null);
        // The menu header shows the customer_name the server stores for the account.
        assertEquals(ApiServer.store().account(user.id).customer_name, Robo.texts(Robo.find(pad, "self_name")).get(0));
        assertTrue(in(pad, R.id.fl_content) instanceof MainFragment);
        assertTrue(Robo.find(pad, "tab_find").isSelected());
        // On the home page the left pane is hidden and only the full-width content pane holds a
        // fragment.
        assertEquals(View.GONE, Robo.find(pad, "fl_left").getVisibility());

        Robo.click(pad, "ll_mooc");
        assertTrue(in(pad, R.id.fl_left) instanceof PadMoocFragment);
        assertTrue(in(pad, R.id.fl_right) instanceof LivingFragment);
        // Switching to the course menu removes the home fragment, so the content pane is empty
        // while the pair is shown.
        assertNull(in(pad, R.id.fl_content));
        assertTrue(Robo.find(pad, "tab_mooc").isSelected() && !Robo.find(pad, "tab_find").isSelected());
        Robo.click(pad, "ll_micro");
        assertTrue(in(pad, R.id.fl_left) instanceof PadConversationFragment);
        // Conversations open with nothing in the right pane until one is chosen.
        assertNull(in(pad, R.id.fl_right));
        Robo.click(pad, "ll_contact");
        assertTrue(in(pad, R.id.fl_left) instanceof PadContactFragment);
        // The avatar opens the profile in the left pane, as the menu entries do.
        Robo.click(pad, "img_avatar");
        assertTrue(in(pad, R.id.fl_left) instanceof ProfileFragment);
        Robo.click(pad, "ll_circle");
        assertTrue(in(pad, R.id.fl_content) instanceof CircleMainFragment);
        // The circle page goes back to the full-width pane and clears the left one.
        assertNull(in(pad, R.id.fl_left));
        Robo.click(pad, "ll_find");
        assertTrue(in(pad, R.id.fl_content) instanceof MainFragment);
        Robo.click(pad, "ll_exit");
        assertTrue(pad.isFinishing());
    }

    /** J-MOOC-32: the course menu opens on the list the link names, rows switch the list, 我要开课 needs a certified teacher. */
    @Test
    public void courseMenuListsAndGatesOpeningAClass() {
        Accounts.User teacher = login(3);
        // nanoTime modulo 10000 varies the name between runs, so the contains check below finds
        // this run's course.
        String name = "预约的课" + System.nanoTime() % 10000;
        // course_state 2 with a live_time 3600000 ms (one hour) ahead makes a booked course,
        // formatted as yyyy-MM-dd HH:mm.
        course(teacher, name, "course_state", "2", "live_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() + 3600000)));
        login(2);
        // position order opens the shell straight on the course menu with the booked list on the
        // right.
        PadMainActivity pad = open("order");
        assertTrue(Robo.find(pad, "tab_mooc").isSelected());
        assertTrue(in(pad, R.id.fl_right) instanceof OrderFragment);
        assertTrue(Robo.texts(Robo.find(pad, "fl_right")).contains(name));
        Robo.click(pad, "ll_video");
        assertTrue(in(pad, R.id.fl_right) instanceof RecordFragment);
        // For the uncertified account, 我要开课 brings up a dialog whose tv_ok button starts
        // AuthActivity.
        Robo.click(pad, "tv_start_mooc");
        Robo.click(pad, "tv_ok");
        assertEquals(AuthActivity.class.getName(), started().getComponent().getClassName());

        // A new role-3 account is certified by login, so the same button opens the course form in
        // the right pane.
        login(3);
        pad = open(null);
        Robo.click(pad, "ll_mooc");
        Robo.click(pad, "tv_start_mooc");
        assertTrue(in(pad, R.id.fl_right) instanceof MoocCreateFragment);
    }

    /** J-MOOC-33: the task menu (from the link's todo) shows the to-do tasks, the finished ones, and adds a task form on top. */
    @Test
    public void taskMenuShowsTasksAndTheForm() {
        Accounts.User user = login(2);
        // The task is added through the server API with a far-future plan time, so it is listed
        // among the tasks to do.
        call(user, "/Customer/addMyTask", "name", "背单词", "plan_time", "2099-01-01 08:00:00");
        PadMainActivity pad = open("todo");
        assertTrue(in(pad, R.id.fl_left) instanceof PadTaskFragment);
        assertTrue(in(pad, R.id.fl_right) instanceof TodoFragment);
        assertTrue(Robo.texts(Robo.find(pad, "fl_right")).contains("背单词"));
        Robo.click(pad, "ll_finish");
        assertTrue(in(pad, R.id.fl_right) instanceof FinishFragment);
        // in() returns the last fragment in a container, so the form counts as shown even if the
        // finished list stays beneath it.
        Robo.click(pad, "tv_add_task");
        assertTrue(in(pad, R.id.fl_right) instanceof TaskCreateFragment);
    }

    /** J-MOOC-37 in the pad: more info opens the specialities in the right pane; saving stores them and closes only that pane. */
    @Test
    public void specialitiesChosenInThePad() {
        Accounts.User user = login(2);
        PadMainActivity pad = open(null);
        Robo.click(pad, "img_avatar");
        // The profile's self entry leads to more info, and from there to the speciality list.
        Robo.click(pad, "ll_self");
        Robo.click(pad, "ll_more");
        Robo.click(pad, "ll_speciality");
        // Only the picker's own view is searched, so the texts clicked are its rows and its save
        // button.
        View specialities = in(pad, R.id.fl_right).getView();
        Views.clickText(specialities, "钢琴");
        Views.clickText(specialities, "保存");
        // The choice is checked on the account the server holds rather than in the UI.
        assertEquals("105", ApiServer.store().account(user.id).speciality_id);
        assertFalse(pad.isFinishing());
        // The shell stays open while the right pane no longer shows the picker.
        assertFalse(in(pad, R.id.fl_right) instanceof SpecialityFragment);
    }
}
