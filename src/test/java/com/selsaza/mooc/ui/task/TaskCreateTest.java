/*
 * Robolectric tests of TaskCreateActivity's "添加" button, built on TaskTestBase's login and server
 * calls. One test walks the form's checks in order, then creates a task and checks both the
 * server's task list and the calendar rows that MemoryProvider captured. The other test grants no
 * calendar permission and expects no task to reach the server.
 */
package com.selsaza.mooc.ui.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.CalendarContract;
import android.view.View;

import com.selsaza.mooc.R;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.task.create.TaskCreateActivity;
import com.selsaza.mooc.widgets.LineWidgetView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J-CHILDTASK-16: create a task with a planned time and a calendar reminder. */
public class TaskCreateTest extends TaskTestBase {

    /** Fills the form: content, then the planned time picked in the date-time picker. */
    private String fill(TaskCreateActivity create) {
        Robo.type(create, "lines_edit_input", "背单词");
        Robo.click(create, "ll_end_time");
        Robo.click(create, "picker_confirm");
        // Confirming the picker without changing it keeps its default time; the text written into
        // the row is returned so it can be compared with the server's plan_time_text.
        return ((LineWidgetView) create.findViewById(R.id.ll_end_time)).getName().getText().toString();
    }

    @Test
    public void createsTaskAndCalendarReminder() throws Exception {
        // The provider is registered and the permissions granted before the activity opens, so the
        // reminder is written into this provider and the permission check passes.
        MemoryProvider calendar = MemoryProvider.register(CalendarContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        TaskCreateActivity create = open(TaskCreateActivity.class, null);
        View root = create.getWindow().getDecorView();
        click(root, "添加");
        // The checks run in this order: empty content is reported first, then an empty planned
        // time.
        assertEquals("任务事项不能为空", ShadowToast.getTextOfLatestToast());
        Robo.type(create, "lines_edit_input", "背单词");
        click(root, "添加");
        assertEquals("计划时间不能为空", ShadowToast.getTextOfLatestToast());

        String plan = fill(create);
        click(root, "添加");
        // Reads back, as the logged-in account, the first task in the status "0" list.
        JSONObject task = call("/Customer/getMyTaskList", "status", "0").getJSONArray("data").getJSONObject(0);
        assertEquals("背单词", task.getString("name"));
        assertEquals(plan, task.getString("plan_time_text"));
        // The calendar's /events table must hold an event titled with the task content.
        assertEquals("背单词", calendar.rows("/events").get(0).getAsString(CalendarContract.Events.TITLE));
        assertTrue(create.isFinishing());
    }

    @Test
    public void refusedCalendarSendsNothing() throws Exception {
        // Here the activity is built directly and no calendar permission is granted, so it meets a
        // refused permission.
        ActivityController<TaskCreateActivity> controller = Robolectric.buildActivity(TaskCreateActivity.class).setup();
        Robo.settle();
        fill(controller.get());
        click(controller.get().getWindow().getDecorView(), "添加");
        // A pause and resume cycle and then settle run before the refusal toast is read.
        controller.pause().resume();
        Robo.settle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("is refused"));
        // No task may reach the server when the calendar is refused.
        assertEquals(0, call("/Customer/getMyTaskList", "status", "0").getJSONArray("data").length());
    }
}
