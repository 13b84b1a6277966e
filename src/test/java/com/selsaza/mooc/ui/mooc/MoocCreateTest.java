/*
 * Covers creating a MOOC course in two parts. The first is who may open the create form from
 * MoocMainActivity's title bar, depending on the certification fields of the server account. The
 * second is how MoocCreateActivity validates its input and then releases a password course. pick
 * and firstPicker drive the picker dialogs that the form opens for region, grade, subject and
 * textbook version. After each change to the server account the test logs in again and reopens the
 * hub, so that the app works with the changed account.
 */
package com.selsaza.mooc.ui.mooc;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.auth.AuthActivity;
import com.selsaza.mooc.ui.mooc.create.MoocCreateActivity;
import com.selsaza.mooc.ui.mooc.joinPre.MoocJoinPreActivity;
import com.selsaza.mooc.ui.mooc.main.MoocMainActivity;

import org.json.JSONObject;
import org.junit.Test;

import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MoocCreateTest extends MoocTestBase {

    private static void createAction(Activity hub) {
        View titleBar = Robo.find(hub, "main_title_bar");
        // the right action of the title bar: the last clickable view in it
        View action = null;
        // The loop keeps overwriting action, so it ends holding the last touchable view in
        // getTouchables order.
        for (View v : titleBar.getTouchables()) {
            action = v;
        }
        action.performClick();
        Robo.settle();
    }

    /** J-MOOC-6: only a certified teacher gets the create form; others are sent to certification or told it is in review. */
    @Test
    public void openClassNeedsCertification() {
        Accounts.User user = Accounts.register(3);
        login(user);
        // Before any certification field is set, the create action shows a dialog whose tv_ok must
        // lead to AuthActivity.
        Activity hub = open(MoocMainActivity.class, null, null);
        createAction(hub);
        Robo.click(hub, "tv_ok");
        assertEquals(AuthActivity.class.getName(), started().getComponent().getClassName());

        // A course_apply_status of 2 turns the same action into the in-review toast.
        ApiServer.store().account(user.id).course_apply_status = 2;
        login(user);
        createAction(open(MoocMainActivity.class, null, null));
        assertTrue(toasted("正在审核中"));

        // With is_auth 1 the action must start MoocCreateActivity.
        ApiServer.store().account(user.id).is_auth = 1;
        login(user);
        createAction(open(MoocMainActivity.class, null, null));
        assertEquals(MoocCreateActivity.class.getName(), started().getComponent().getClassName());
    }

    /** Picks the entry at index in the picker dialog that is showing, and confirms. */
    private static void pick(Activity activity, int index) {
        Dialog dialog = Robo.latestDialog();
        NumberPicker picker = firstPicker(dialog.getWindow().getDecorView());
        // The index counts from the picker's minimum: with a minimum of 0, index 2 sets value 2,
        // which the saved course later shows as its grade_text.
        picker.setValue(picker.getMinValue() + index);
        Robo.click(activity, "picker_confirm");
    }

    /**
     * Searches the view tree depth first and returns the first NumberPicker found, or null when
     * the tree has none.
     */
    private static NumberPicker firstPicker(View v) {
        if (v instanceof NumberPicker) {
            return (NumberPicker) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                NumberPicker p = firstPicker(((ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    /** J-MOOC-7: the teacher fills the form and releases a password course; the server holds it and its page opens. */
    @Test
    public void teacherCreatesCourse() throws Exception {
        Accounts.User teacher = teacher();
        login(teacher);
        Activity form = open(MoocCreateActivity.class, null, null);
        // With every field empty, the course name is the one reported.
        Robo.click(form, "tv_start_mooc");
        assertTrue(toasted("请输入课程名称"));

        Robo.type(form, "edt_course_name", "分数的加减");
        Robo.click(form, "ll_region");
        pick(form, 0);
        Robo.click(form, "ll_grade");
        pick(form, 2);
        Robo.click(form, "ll_subject");
        pick(form, 1);
        Robo.click(form, "ll_textbook_version");
        pick(form, 0);
        TextView point = (TextView) Robo.find(form, "edt_point");
        point.setText("通分");
        // The point is entered through an IME done action after setText, so that the field's
        // editor-action handling receives it.
        point.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        // An eleven-digit duration is refused with the duration toast, and then 45 is accepted.
        Robo.type(form, "edt_order_duration", "99999999999");
        Robo.click(form, "tv_start_mooc");
        assertTrue(toasted("请输入课程时长"));
        Robo.type(form, "edt_order_duration", "45");
        // The password access right with 1234 must be saved as access_right "1".
        Robo.click(form, "rb_auth_password");
        Robo.type(form, "edt_password", "1234");
        Robo.click(form, "tv_start_mooc");

        assertTrue(toasted("发布成功"));
        // The new course's id is read from the MoocJoinPreActivity intent that the release starts,
        // and the course is then fetched back from the server by that id.
        int id = started().getIntExtra(MoocJoinPreActivity.ID, 0);
        JSONObject data = call(teacher, "/Course/getLiveCourseDetail", "live_course_id", String.valueOf(id)).getJSONObject("data");
        assertEquals("分数的加减", data.getString("name"));
        assertEquals("三年级", data.getString("grade_text"));
        assertEquals("1", data.getString("access_right"));
        assertEquals("通分", data.getJSONArray("knowledge_point").getJSONObject(0).getString("name"));
        assertTrue(form.isFinishing());
    }
}
