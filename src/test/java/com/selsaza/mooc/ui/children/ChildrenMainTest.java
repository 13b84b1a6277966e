/*
 * Covers the child list screen, the add form reached from its title bar, and the call flow in
 * which a parent watches a child. Started activities are taken from the application shadow through
 * started(), which consumes one Intent per call. The test then opens that screen itself with
 * Robo.start, or follows it with Robo.follow. In the call test, Accounts.login switches between
 * parent and child, so each consumed Intent belongs to the side that is logged in at that point.
 */
package com.selsaza.mooc.ui.children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.R;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.children.add.ChildrenAddActivity;
import com.selsaza.mooc.ui.children.details.ChildrenDetailsActivity;
import com.selsaza.mooc.ui.children.main.ChildrenMainActivity;
import com.selsaza.mooc.ui.main.MainActivity;
import com.selsaza.mooc.ui.microLecture.call.CallActivity;
import com.selsaza.mooc.ui.microLecture.video.MicroVideoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.server.Account;
import standin.server.ApiServer;

/** J-CHILDTASK-1 and 2: my child accounts with their latest course; adding a child; watching a child (J-CHAT-4, 5). */
public class ChildrenMainTest extends ChildrenTestBase {

    @Test
    public void listsChildrenWithLatestCourseAndOpensOne() throws Exception {
        // The first child's id is kept so that the Intent sent to the details screen can be
        // checked later.
        int ming = addChild("小明", "xiaoming");
        addChild("小红", "xiaohong");
        String teacher = teacher();
        // Using the child's own token, the child orders a course that a certified teacher has just
        // released, so it shows as that child's latest course.
        as(loginAs("xiaoming"), "/Payment/unifiedOrder", "order_type", "10", "business_id", course(teacher, "name", "分数的加法"));

        ChildrenMainActivity main = open(ChildrenMainActivity.class, null);
        View list = main.findViewById(R.id.recyclerView);
        assertNotNull(withText(list, "小红"));
        assertNotNull(withText(list, "xiaoming"));
        assertNotNull(withText(list, "分数的加法"));
        // The course starts at release time, so the elapsed time reads 0 minutes. "分数" is the
        // knowledge point that course() always sends.
        assertNotNull(withText(list, "已开课0分钟"));
        assertNotNull(withText(list, "分数"));
        assertEquals(View.GONE, main.findViewById(R.id.tv_empty).getVisibility());

        View row = withText(list, "小明");
        // The click listener sits on the row container, so the loop climbs from the name's
        // TextView up to the ancestor with id ll_children. The loop assumes such an ancestor
        // exists.
        while (row.getId() != R.id.ll_children) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity details = Robo.follow(main);
        assertTrue(details instanceof ChildrenDetailsActivity);
        // The row passes the child's id under "child_id".
        assertEquals(ming, details.getIntent().getIntExtra("child_id", 0));
    }

    @Test
    public void addsChildFromList() throws Exception {
        addChild("小明", "xiaoming");
        // childDel empties the list but leaves the xiaoming account in place, which is why reusing
        // that user name later fails with "账号已存在".
        call("/Customer/childDel", "child_id", String.valueOf(ApiServer.store().accountByUserName("xiaoming").id));
        ChildrenMainActivity main = open(ChildrenMainActivity.class, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_empty).getVisibility());
        // In the title bar, the third child holds the actions, and its first action opens the add
        // form.
        ViewGroup titleActions = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_title_bar)).getChildAt(2);
        titleActions.getChildAt(0).performClick();
        Activity add = Robo.follow(main);
        assertTrue(add instanceof ChildrenAddActivity);
        View root = add.getWindow().getDecorView();

        // The form checks one field per press, in this order: name, password length, region, and
        // finally whether the account name is already taken. Each run stops at the first failure
        // and shows its toast.
        click(root, "添加");
        assertEquals("孩子姓名必填", ShadowToast.getTextOfLatestToast());
        Robo.type(add, "edt_name", "小刚");
        Robo.type(add, "edt_account", "xiaoming");
        // A two-character password fails the length check, whose toast reuses the password hint
        // string.
        Robo.type(add, "edt_password", "12");
        click(root, "添加");
        assertEquals(add.getString(R.string.str_password_hint), ShadowToast.getTextOfLatestToast());
        Robo.type(add, "edt_password", "pass123");
        // Choosing the female option is what later gives sex 2 on the created account.
        Robo.click(add, "rb_women");
        Robo.click(add, "ll_birthday");
        Robo.click(add, "picker_confirm");
        Robo.type(add, "edt_school", "实验");
        // Searching schools and confirming the picker's first choice, then doing the same for
        // grade, yields the school_id 2 and grade_id 1 asserted below.
        Robo.click(add, "img_search");
        Robo.click(add, "picker_confirm");
        Robo.click(add, "ll_grade");
        Robo.click(add, "picker_confirm");
        click(root, "添加");
        assertEquals("孩子所在地区必填", ShadowToast.getTextOfLatestToast());
        Robo.click(add, "ll_region");
        Robo.click(add, "picker_confirm");
        click(root, "添加");
        assertEquals("账号已存在", ShadowToast.getTextOfLatestToast());
        Robo.type(add, "edt_account", "xiaogang");
        click(root, "添加");

        assertTrue(add.isFinishing());
        Account child = ApiServer.store().accountByUserName("xiaogang");
        assertEquals(2, child.sex);
        assertEquals(2, child.school_id);
        assertEquals(1, child.grade_id);
        assertEquals("北京市 东城区", child.region());
        // The typed password matches the "pass123" that loginAs sends, so the new child can log
        // in.
        assertNotNull(loginAs("xiaogang"));
        // Settling lets the list that is still open reload and show the new child.
        Robo.settle();
        assertNotNull(withText(main.findViewById(R.id.recyclerView), "小刚"));
        assertEquals(View.GONE, main.findViewById(R.id.tv_empty).getVisibility());
    }

    /** The parent calls a child to watch it; the child answers into the video room, and the parent enters it once back. */
    @Test
    public void watchedChildAnswersIntoVideoRoom() throws Exception {
        addChild("小明", "xiaoming");
        MainActivity main = open(MainActivity.class, null);
        // The parent opens the watch dialog and taps the parent of the child's name view, which is
        // the clickable row.
        WatchChildrenDialog.getInstance().showDialog(main);
        Robo.settle();
        ((View) withText(Robo.latestDialog().getWindow().getDecorView(), "小明").getParent()).performClick();
        Robo.settle();

        // Switching to the child makes the next started Intent the incoming call screen, which is
        // built and set up so its answer button can be clicked.
        Accounts.login("xiaoming");
        ActivityController<CallActivity> ring = Robolectric.buildActivity(CallActivity.class, started()).setup();
        Robo.click(ring.get(), "ll_receiver_answer");
        // Answering starts the video room. The watch room's channel name begins with "watch_".
        Intent childSide = started();
        assertTrue(childSide.getStringExtra("channel").startsWith("watch_"));
        MicroVideoActivity room = Robo.start(MicroVideoActivity.class, childSide);
        // The child's room shows the caller's name, read from the parent's stored info JSON.
        assertNotNull(withText(room.getWindow().getDecorView(), new JSONObject(me.info).getString("customer_name")));
        ring.destroy();

        // Back on the parent's side, the next Intent opens a room on the same channel as the
        // child's.
        Accounts.login(me);
        Intent parentSide = started();
        assertEquals(childSide.getStringExtra("channel"), parentSide.getStringExtra("channel"));
        room = Robo.start(MicroVideoActivity.class, parentSide);
        assertNotNull(withText(room.getWindow().getDecorView(), "小明"));
        // leaving a watch room (no bill behind it) opens no lecture summary
        room.onBackPressed();
        Robo.settle();
        assertTrue(room.isFinishing());
        // A watch room has no bill, so leaving it starts no further activity.
        assertNull(started());
    }

    /**
     * getNextStartedActivity removes the Intent it returns, so consecutive calls walk through the
     * started activities in order and return null once none are left.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }
}
