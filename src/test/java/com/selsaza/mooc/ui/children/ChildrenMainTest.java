package com.selsaza.mooc.ui.children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.selsaza.mooc.R;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.children.add.ChildrenAddActivity;
import com.selsaza.mooc.ui.children.details.ChildrenDetailsActivity;
import com.selsaza.mooc.ui.children.main.ChildrenMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.server.Account;
import standin.server.ApiServer;

/** J-CHILDTASK-1 and 2: my child accounts with their latest course; adding a child. */
public class ChildrenMainTest extends ChildrenTestBase {

    @Test
    public void listsChildrenWithLatestCourseAndOpensOne() throws Exception {
        int ming = addChild("小明", "xiaoming");
        addChild("小红", "xiaohong");
        String teacher = teacher();
        as(loginAs("xiaoming"), "/Payment/unifiedOrder", "order_type", "10", "business_id", course(teacher, "name", "分数的加法"));

        ChildrenMainActivity main = open(ChildrenMainActivity.class, null);
        View list = main.findViewById(R.id.recyclerView);
        assertNotNull(withText(list, "小红"));
        assertNotNull(withText(list, "xiaoming"));
        assertNotNull(withText(list, "分数的加法"));
        assertNotNull(withText(list, "已开课0分钟"));
        assertNotNull(withText(list, "分数"));
        assertEquals(View.GONE, main.findViewById(R.id.tv_empty).getVisibility());

        View row = withText(list, "小明");
        while (row.getId() != R.id.ll_children) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity details = Robo.follow(main);
        assertTrue(details instanceof ChildrenDetailsActivity);
        assertEquals(ming, details.getIntent().getIntExtra("child_id", 0));
    }

    @Test
    public void addsChildFromList() throws Exception {
        addChild("小明", "xiaoming");
        call("/Customer/childDel", "child_id", String.valueOf(ApiServer.store().accountByUserName("xiaoming").id));
        ChildrenMainActivity main = open(ChildrenMainActivity.class, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_empty).getVisibility());
        ViewGroup titleActions = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_title_bar)).getChildAt(2);
        titleActions.getChildAt(0).performClick();
        Activity add = Robo.follow(main);
        assertTrue(add instanceof ChildrenAddActivity);
        View root = add.getWindow().getDecorView();

        click(root, "添加");
        assertEquals("孩子姓名必填", ShadowToast.getTextOfLatestToast());
        Robo.type(add, "edt_name", "小刚");
        Robo.type(add, "edt_account", "xiaoming");
        Robo.type(add, "edt_password", "12");
        click(root, "添加");
        assertEquals(add.getString(R.string.str_password_hint), ShadowToast.getTextOfLatestToast());
        Robo.type(add, "edt_password", "pass123");
        Robo.click(add, "rb_women");
        Robo.click(add, "ll_birthday");
        Robo.click(add, "picker_confirm");
        Robo.type(add, "edt_school", "实验");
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
        assertNotNull(loginAs("xiaogang"));
        Robo.settle();
        assertNotNull(withText(main.findViewById(R.id.recyclerView), "小刚"));
        assertEquals(View.GONE, main.findViewById(R.id.tv_empty).getVisibility());
    }
}
