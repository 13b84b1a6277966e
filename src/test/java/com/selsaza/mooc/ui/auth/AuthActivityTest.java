/*
 * Tests teacher certification in AuthActivity. fill() walks the form in order: certificate type,
 * ID number (a short one is rejected first), two photos, a school found by search and two
 * subjects. Each test then submits and checks what the server account records. With IS_SKIP the
 * skip tip shows, and both a successful submit and the title bar's 跳过 lead to LoginForDevActivity;
 * without it the screen finishes. The auth field is shared with text() and fill(), so a test must
 * start the activity before calling them.
 */
package com.selsaza.mooc.ui.auth;

import static com.selsaza.mooc.ui.login.Steps.started;
import static com.selsaza.mooc.ui.login.Steps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.login.LoginForDevActivity;
import com.selsaza.mooc.ui.login.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Account;
import standin.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {

    private AuthActivity auth;

    /**
     * Reads the current text of a TextView in auth by its id name.
     */
    private String text(String id) {
        return ((TextView) Robo.find(auth, id)).getText().toString();
    }

    /** Certificate type (first: ID card), number, two photos, school found by search, two subjects. */
    private void fill() throws Exception {
        Robo.click(auth, "edt_certificates_type");
        // Confirming without scrolling takes the picker's first entry.
        Robo.click(auth, "picker_confirm");
        assertEquals("身份证", text("edt_certificates_type"));
        Robo.type(auth, "edt_id_number", "12345");
        // Submitting the five-digit number must stop at the format check, before the valid
        // 18-character number replaces it.
        Robo.click(auth, "submit_btn");
        assertEquals("身份证格式不正确", toast());
        Robo.type(auth, "edt_id_number", "11010519491231002X");

        // Set up before the tap on the grid's last cell. Afterwards the grid holds three children:
        // the two photos and that trailing cell.
        Steps.photos("card1.png", "card2.png");
        ViewGroup grid = (ViewGroup) Robo.find(auth, "ninegridview");
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        Robo.settle();
        assertEquals(3, grid.getChildCount());

        Robo.type(auth, "edt_school", "北京");
        Robo.click(auth, "img_search");
        Robo.click(auth, "picker_confirm");
        assertEquals("北京市第一中学", text("edt_school"));

        Robo.click(auth, "edt_subject");
        RecyclerView list = (RecyclerView) Robo.find(auth, "recyclerView");
        // The RecyclerView is measured and laid out by hand at 720×480 so it creates its row
        // views. Without this, getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 480);
        // Two rows are chosen. Tapping tv_submit then writes the joined names into edt_subject.
        list.getChildAt(1).performClick();
        list.getChildAt(0).performClick();
        Robo.click(auth, "tv_submit");
        assertEquals("语文,数学", text("edt_subject"));
    }

    @Test
    public void newTeacherCertifiesThenLogsIn() throws Exception {
        Accounts.User user = Accounts.login(3);
        auth = Robo.start(AuthActivity.class, new Intent().putExtra(AuthActivity.IS_SKIP, true));
        assertEquals(View.VISIBLE, Robo.find(auth, "tv_skip_tip").getVisibility());
        fill();
        Robo.click(auth, "submit_btn");

        assertEquals(LoginForDevActivity.class.getName(), started());
        Account account = ApiServer.store().accountByUserName(user.userName);
        // The server account must carry what the form submitted: status 2, school id 1, the joined
        // subjects, and two comma-separated photo entries in extra.
        assertEquals(2, account.course_apply_status);
        assertEquals(1, account.school_id);
        assertEquals("语文,数学", account.subject_name);
        assertEquals(2, account.extra.get("id_number_pics").toString().split(",").length);
    }

    @Test
    public void parentAppliesToTeachFromTheProfile() throws Exception {
        Accounts.User user = Accounts.login(1);
        auth = Robo.start(AuthActivity.class, null);
        assertEquals(View.GONE, Robo.find(auth, "tv_skip_tip").getVisibility());
        fill();
        Robo.click(auth, "submit_btn");
        // Without IS_SKIP, a successful submit only finishes the screen.
        assertTrue(auth.isFinishing());
        assertEquals(2, ApiServer.store().accountByUserName(user.userName).course_apply_status);
    }

    @Test
    public void skip() {
        Accounts.login(3);
        auth = Robo.start(AuthActivity.class, new Intent().putExtra(AuthActivity.IS_SKIP, true));
        View titleBar = Robo.find(auth, "main_title_bar");
        View skip = null;
        // Scans the title bar's touchable views for the one showing 跳过. If none matches, skip
        // stays null and the click throws.
        for (View v : titleBar.getTouchables()) {
            if (v instanceof TextView && "跳过".contentEquals(((TextView) v).getText())) {
                skip = v;
            }
        }
        skip.performClick();
        assertEquals(LoginForDevActivity.class.getName(), started());
    }
}
