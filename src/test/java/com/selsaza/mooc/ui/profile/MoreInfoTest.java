/*
 * Drives the "more info" screen of a logged-in account through its pickers and selection screens.
 * Each edit is checked both on the server's Account record and in the screen's texts. Each test
 * starts and resets the ApiServer and logs in through Accounts. It then opens MoreInfoActivity
 * with the userInfo JSON kept in shared preferences. The last test reaches the page again through
 * the info page's row, to show that saved values come back on a fresh open.
 */
package com.selsaza.mooc.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.NumberPicker;

import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.profile.info.UserInfoActivity;
import com.selsaza.mooc.ui.profile.moreInfo.MoreInfoActivity;
import com.selsaza.mooc.ui.speciality.bean.RightVo;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Account;
import standin.server.ApiServer;

import java.util.List;

/** "More info" of the account. */
@RunWith(RobolectricTestRunner.class)
public class MoreInfoTest {

    @Before
    public void setUp() {
        // Reset runs after start, on the running server.
        ApiServer.start();
        ApiServer.reset();
    }

    private MoreInfoActivity openMore() {
        // The page takes the account as a JSON string under "data", read from the "userInfo"
        // preference, or an empty string when nothing is stored there, so each test logs in before
        // opening it.
        return Robo.start(MoreInfoActivity.class, new Intent().putExtra("data", (String) SPUtils.get(
                org.robolectric.RuntimeEnvironment.getApplication(), "userInfo", "")));
    }

    /** J-PROFILE-29: more info edits (sex, age, email) are saved and shown. */
    @Test
    public void moreInfo() {
        // me is the server's own record, so the asserts below see what the app's requests changed.
        Account me = ApiServer.store().account(Accounts.login(2).id);
        MoreInfoActivity activity = openMore();
        Robo.click(activity, "ll_sex");
        // Confirming the picker without turning it keeps its initial entry, which the asserts
        // expect to be saved as 1 and shown as 男.
        P.click(activity, "picker_confirm");
        Robo.click(activity, "ll_age");
        // Age and email are typed into the selection screen the row opened and confirmed with its
        // 完成 entry.
        P.select(activity, "12", true);
        Robo.click(activity, "ll_email");
        P.select(activity, "a@b.cn", true);
        assertEquals(1, me.sex);
        assertEquals(12, me.age);
        assertEquals("a@b.cn", me.email);
        assertTrue(P.texts(activity).containsAll(List.of("男", "12", "a@b.cn")));
    }

    /** J-PROFILE-30: a teacher's subjects and a student's specialities are saved and shown. */
    @Test
    public void subjectsAndSpecialities() {
        Account me = ApiServer.store().account(Accounts.login(3).id);
        MoreInfoActivity activity = openMore();
        Robo.click(activity, "ll_subject");
        RecyclerView list = (RecyclerView) P.view(activity, "recyclerView");
        // Clicks the first two rows of the subject list; they must be saved as "1,2" and shown
        // joined by a comma as "语文,数学".
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        P.click(activity, "tv_submit");
        assertEquals("1,2", me.subject_id);
        assertTrue(P.texts(activity).contains("语文,数学"));

        // Logs in another account without resetting the server; the page is reopened so it reads
        // the new userInfo.
        Accounts.login(2);
        activity = openMore();
        Robo.click(activity, "ll_speciality");
        // The speciality row only opens SpecialityActivity; its result arrives over LiveDataBus
        // under "selectSpeciality", posted here directly, and the settle lets the open page handle
        // it.
        assertTrue(P.started().endsWith("SpecialityActivity"));
        LiveDataBus.get().postValue("selectSpeciality", List.of(new RightVo(3, "钢琴", 1, 0)));
        Robo.settle();
        assertTrue(P.texts(activity).contains("钢琴"));
    }

    /** J-PROFILE-31: the last picked grade and a searched school are saved and show when the page opens again. */
    @Test
    public void gradeAndSchool() {
        Account me = ApiServer.store().account(Accounts.login(2).id);
        MoreInfoActivity activity = openMore();
        Robo.click(activity, "ll_grade");
        // The first confirm, with the wheel untouched, must save grade 1.
        P.click(activity, "picker_confirm");
        assertEquals(1, me.grade_id);
        Robo.click(activity, "ll_grade");
        ((NumberPicker) P.view(activity, "picker_wheel_1")).setValue(1);
        // The wheel was set to index 1 before this confirm, so the saved grade becomes 2, later
        // shown as 二年级.
        P.click(activity, "picker_confirm");
        Robo.type(activity, "edt_school", "实验");
        // Searching "实验" fills a school picker; confirming it unchanged must save school 2.
        Robo.click(activity, "img_search");
        P.click(activity, "picker_confirm");
        assertEquals(2, me.grade_id);
        assertEquals(2, me.school_id);

        UserInfoActivity info = Robo.start(UserInfoActivity.class, new Intent());
        Robo.click(info, "ll_more");
        // startNext starts whatever the info page launched, so the texts come from a new
        // MoreInfoActivity, not the one edited above.
        Activity again = Robo.startNext(info);
        assertTrue(P.texts(again).containsAll(List.of("二年级", "北京市海淀实验小学")));
    }
}
