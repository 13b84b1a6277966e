package com.selsaza.mooc.ui.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selsaza.mooc.R;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.task.details.TaskDetailsActivity;
import com.selsaza.mooc.ui.task.main.FinishFragment;
import com.selsaza.mooc.ui.task.main.TaskMainActivity;
import com.selsaza.mooc.ui.task.main.TodoFragment;

import org.junit.Test;

/** J-CHILDTASK-12, 13, 14: the task home with its two lists, and one task's details. */
public class TaskMainTest extends TaskTestBase {

    @Test
    public void homeListsToDoAndFinishedTasksAndOpensOne() throws Exception {
        call("/Customer/addMyTask", "name", "背单词", "plan_time", "2099-01-01 08:00:00");
        call("/Customer/addMyTask", "name", "读课文", "plan_time", "2099-01-02 08:00:00");
        // The assertions below expect this first entry to be "读课文", so they rely on the order in
        // which the server returns the list.
        String id = call("/Customer/getMyTaskList", "status", "0").getJSONArray("data").getJSONObject(0).getString("id");
        // Ending the task with a remark moves it to the finished list, where it is labelled
        // "按时完成".
        call("/Customer/endMyTask", "id", id, "remark", "读完了");

        TaskMainActivity home = open(TaskMainActivity.class, null);
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        assertEquals("待办任务", tabs.getTabAt(0).getText().toString());
        assertEquals("已完成", tabs.getTabAt(1).getText().toString());
        // Both fragments are already created, so their views can be checked without switching
        // tabs.
        View todo = fragment(home, TodoFragment.class).getView();
        View finished = fragment(home, FinishFragment.class).getView();
        assertNotNull(withText(todo, "背单词"));
        assertNull(withText(todo, "读课文"));
        assertNotNull(withText(finished, "读课文"));
        assertNotNull(withText(finished, "按时完成"));

        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Switching to the finished tab must hide the img_add_task button.
        Robo.settle();
        assertEquals(View.GONE, home.findViewById(R.id.img_add_task).getVisibility());

        clickRow(finished, "读课文");
        // Robo.follow returns the activity that the row click started.
        Activity details = Robo.follow(home);
        assertTrue(details instanceof TaskDetailsActivity);
        assertNotNull(withText(details.getWindow().getDecorView(), "读完了"));
        // For a finished task, the finish section is shown and the in-progress section is gone.
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_task_finish).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.ll_task_going).getVisibility());
    }

    @Test
    public void padListHasItsTitleBar() throws Exception {
        call("/Customer/addMyTask", "name", "背单词", "plan_time", "2099-01-01 08:00:00");
        TaskMainActivity host = open(TaskMainActivity.class, null);
        TodoFragment todo = TodoFragment.newInstance(true);
        // The fragment replaces the content of empty_view, and commitNow attaches it at once, so
        // its view exists once settle returns.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, todo).commitNow();
        Robo.settle();
        // With true passed to newInstance, the list must show the "待完成" title bar as well as the
        // task row.
        assertNotNull(withText(todo.getView(), "待完成"));
        assertNotNull(withText(todo.getView(), "背单词"));
    }
}
