/*
 * Checks a parent's views of a child's finished tasks and studied courses, and the logged-in
 * account's own course lists, against data set up on the server. Each test creates accounts,
 * tasks, courses and orders through server calls, then opens the screen. It reads tab titles,
 * counts and list rows, and some course rows are clicked to check the screen they open and the id
 * it receives.
 */
package com.selsaza.mooc.ui.children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selsaza.mooc.R;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.children.myCourse.MyCourseActivity;
import com.selsaza.mooc.ui.children.myCourse.OrderCourseFragment;
import com.selsaza.mooc.ui.children.studyCourse.MicroCourseFragment;
import com.selsaza.mooc.ui.children.studyCourse.MoocCourseFragment;
import com.selsaza.mooc.ui.children.studyCourse.RecordCourseFragment;
import com.selsaza.mooc.ui.children.studyCourse.StudyCourseActivity;
import com.selsaza.mooc.ui.children.task.CompleteTaskFragment;
import com.selsaza.mooc.ui.children.task.FinishTaskActivity;
import com.selsaza.mooc.ui.children.task.OverdueTaskFragment;
import com.selsaza.mooc.ui.mooc.joinPre.MoocJoinPreActivity;

import org.junit.Test;

import standin.server.ApiServer;

/** J-CHILDTASK-9, 10, 11: a child's finished tasks and studied courses; my own course lists. */
public class ChildrenCourseTest extends ChildrenTestBase {

    /**
     * Text of a TextView found by id on the activity; a missing view or another view type fails
     * with an exception.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Tab titles joined by single spaces, so two tabs give, for example, "慕课（1） 微课（1）".
     */
    private static String tabs(Activity activity) {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(tabs.getTabAt(i).getText()).append(' ');
        }
        return titles.toString().trim();
    }

    private static View page(FragmentActivity activity, Class<? extends Fragment> cls) {
        return fragment(activity, cls).getView();
    }

    /** Clicks the row showing text and returns the join screen it opened, checking the course id it got. */
    private static void opensJoin(FragmentActivity activity, View page, String text, String id) {
        clickRow(page, text);
        Activity join = Robo.follow(activity);
        assertEquals(MoocJoinPreActivity.class, join.getClass());
        // The screen receives the course id as an int extra, so the string id is parsed;
        // getIntExtra's default 0 makes a missing extra fail.
        assertEquals(Integer.parseInt(id), join.getIntent().getIntExtra("id", 0));
    }

    @Test
    public void showsChildsFinishedTaskStatisticsAndLists() throws Exception {
        int id = addChild("小明", "xiaoming");
        String kid = loginAs("xiaoming");
        // One task is planned far in the future and one far in the past, so ending both now gives
        // one on-time finish and one late finish.
        as(kid, "/Customer/addMyTask", "name", "背单词", "plan_time", "2099-01-01 08:00:00");
        as(kid, "/Customer/addMyTask", "name", "读课文", "plan_time", "2000-01-01 08:00:00");
        // Each pass reloads the open (status 0) list and ends its first entry, so two passes are
        // meant to end both tasks.
        for (int i = 0; i < 2; i++) {
            as(kid, "/Customer/endMyTask", "id", as(kid, "/Customer/getMyTaskList", "status", "0")
                    .getJSONArray("data").getJSONObject(0).getString("id"));
        }
        // A task of the parent's own, which must not enter the child's figures.
        call("/Customer/addMyTask", "name", "家长的任务", "plan_time", "2099-01-01 08:00:00");

        FinishTaskActivity tasks = open(FinishTaskActivity.class, child(id));
        // Two finished, both this month, one late; the expected rate is 50%, one on time out of
        // two.
        assertEquals("2", text(tasks, R.id.tv_count));
        assertEquals("2", text(tasks, R.id.tv_current_month_count));
        assertEquals("1", text(tasks, R.id.tv_delay_count));
        assertEquals("50%", text(tasks, R.id.tv_finish_rate));
        assertEquals("按时完成（1） 逾期完成（1）", tabs(tasks));
        View onTime = page(tasks, CompleteTaskFragment.class);
        View late = page(tasks, OverdueTaskFragment.class);
        assertNotNull(withText(onTime, "背单词"));
        assertNull(withText(onTime, "读课文"));
        assertNotNull(withText(late, "读课文"));
        assertNotNull(withText(late, "逾期完成"));
    }

    @Test
    public void showsChildsStudiedCoursesAndOpensOne() throws Exception {
        int id = addChild("小明", "xiaoming");
        String kid = loginAs("xiaoming");
        String teacher = teacher();
        String live = course(teacher, "name", "分数的加法");
        // Started with state 2 at a past time, this course is expected under the video tab, not
        // the MOOC one.
        String recorded = course(teacher, "name", "小数的认识", "course_state", "2", "live_time", "2020-01-01 10:00");
        String micro = course(teacher, "course_model", "11", "access_right", "2", "course_price", "0", "name", "微课");
        // The child enrols in the two courses with order type 10 and in the micro-lecture with 11;
        // the fourth course gets no order.
        as(kid, "/Payment/unifiedOrder", "order_type", "10", "business_id", live);
        as(kid, "/Payment/unifiedOrder", "order_type", "10", "business_id", recorded);
        as(kid, "/Payment/unifiedOrder", "order_type", "11", "business_id", micro);
        course(teacher, "name", "没报名的课");

        StudyCourseActivity study = open(StudyCourseActivity.class, child(id));
        assertEquals("慕课（1） 微课（1） 视频课（1）", tabs(study));
        View mooc = page(study, MoocCourseFragment.class);
        assertNotNull(withText(mooc, "分数的加法"));
        assertNull(withText(mooc, "没报名的课"));
        // The micro tab is expected to show the child's name.
        assertNotNull(withText(page(study, MicroCourseFragment.class), "小明"));
        ((ViewPager) study.findViewById(R.id.viewPager)).setCurrentItem(2);
        // Paging to the third tab and settling come before looking up its fragment; with a
        // ViewPager's default offscreen limit of one, that page need not exist while the first is
        // current.
        Robo.settle();
        View record = page(study, RecordCourseFragment.class);
        assertNotNull(withText(record, "小数的认识"));
        // the video course's row opens its course page, as the MOOC's recorded list does
        clickRow(record, "小数的认识");
        Activity web = Robo.follow(study);
        // The web page opened is the course page for the recorded course's id.
        assertEquals("https://mp.mooc-site.example/OfficialAccount/course/id/" + recorded,
                shadowOf((WebView) web.findViewById(R.id.wv_view)).getLastLoadedUrl());
        opensJoin(study, mooc, "分数的加法", live);
    }

    @Test
    public void listsMyOwnStartedAndBookedCourses() throws Exception {
        // The logged-in account is marked authenticated on the server before it releases courses
        // of its own.
        ApiServer.store().account(me.id).is_auth = 1;
        String started = course(me.token, "name", "分数的加法");
        String booked = course(me.token, "name", "几何初步", "course_state", "2", "live_time", "2099-01-01 10:00");
        course(teacher(), "name", "别人的课");

        // No child is passed, so the lists are the logged-in account's own.
        MyCourseActivity mine = open(MyCourseActivity.class, null);
        assertEquals("慕课（1） 预约课（1） 微课（0）", tabs(mine));
        View mooc = page(mine, com.selsaza.mooc.ui.children.myCourse.MoocCourseFragment.class);
        assertNotNull(withText(mooc, "分数的加法"));
        assertNull(withText(mooc, "别人的课"));
        // The booked course's row is expected to show its live time.
        assertNotNull(withText(page(mine, OrderCourseFragment.class), "2099-01-01 10:00"));
        opensJoin(mine, page(mine, OrderCourseFragment.class), "几何初步", booked);
    }
}
