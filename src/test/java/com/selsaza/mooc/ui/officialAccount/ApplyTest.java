/*
 * Robolectric tests of the official-account application form and its result page, built on
 * OaTestBase helpers for users, login, toasts and server calls. The form test submits once without
 * an avatar, then with one, then submits a second form while the first is pending, checking the
 * server's tables after each step. The result test starts the result activity with each TYPE extra
 * and then with none.
 */
package com.selsaza.mooc.ui.officialAccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsaza.mooc.R;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.login.Steps;
import com.selsaza.mooc.ui.officialAccount.apply.OfficialAccountApplyActivity;
import com.selsaza.mooc.ui.officialAccount.applyResult.OfficialAccountApplyResultActivity;
import com.selsaza.mooc.widgets.LineWidgetView;

import org.json.JSONObject;
import org.junit.Test;

import standin.server.Account;
import standin.server.ProfileApi;

/** J-CHAT-44, 45: applying for an official account and the application's result page. */
public class ApplyTest extends OaTestBase {

    @Test
    public void applyUploadsTheAvatarAndWaitsForReview() throws Exception {
        Account a = user("王老师");
        login(a);
        Steps.photos("logo.png");
        Activity activity = Robo.start(OfficialAccountApplyActivity.class, new Intent());
        // Submitting before an avatar is chosen must be refused with the empty-avatar message.
        rightAction(activity.getWindow().getDecorView()).performClick();
        assertEquals(app.getString(R.string.str_official_account_avatar_no_empty), toast());

        Robo.click(activity, "ll_avatar");
        ImageView avatar = ((LineWidgetView) Robo.find(activity, "ll_avatar")).getRightIcon();
        // The avatar appears on the row only after background work, so the test waits for the
        // row's right icon to get a drawable before typing.
        until(() -> avatar.getDrawable() != null);
        Robo.type(activity, "edt_name", "数学小课堂");
        Robo.type(activity, "lines_edit_input", "每周一道趣味数学题");
        rightAction(activity.getWindow().getDecorView()).performClick();
        Robo.settle();

        // A successful submit closes the form.
        assertTrue(activity.isFinishing());
        // The server must report is_check "0" for the new application, and the accounts table must
        // hold the submitted name.
        JSONObject state = call(a, "/OfficialAccount/getOfficialAccountId", "customer_id", String.valueOf(a.id)).getJSONObject("data");
        assertEquals("0", state.getString("is_check"));
        // Index 0 relies on the accounts table holding nothing from before this test.
        assertEquals("数学小课堂", ProfileApi.tables().accounts.get(0).name);

        // a second application while the first is in review is refused, the form stays open
        Activity again = Robo.start(OfficialAccountApplyActivity.class, new Intent());
        Robo.click(again, "ll_avatar");
        ImageView avatar2 = ((LineWidgetView) Robo.find(again, "ll_avatar")).getRightIcon();
        until(() -> avatar2.getDrawable() != null);
        Robo.type(again, "edt_name", "另一个");
        Robo.type(again, "lines_edit_input", "简介");
        rightAction(again.getWindow().getDecorView()).performClick();
        Robo.settle();
        assertEquals("您的申请正在审核中", toast());
        // The refused form stays open, and the table still holds exactly one account.
        assertFalse(again.isFinishing());
        assertEquals(1, ProfileApi.tables().accounts.size());
    }

    @Test
    public void resultShowsTheReviewStateOrTheReasonToResubmit() {
        login(user("李老师"));
        // With TYPE set to REVIEW, only the success block shows, and tv_back closes the page.
        Activity review = Robo.start(OfficialAccountApplyResultActivity.class, new Intent()
                .putExtra(OfficialAccountApplyResultActivity.TYPE, OfficialAccountApplyResultActivity.REVIEW));
        assertEquals(View.VISIBLE, Robo.find(review, "ll_success").getVisibility());
        assertEquals(View.GONE, Robo.find(review, "ll_fail").getVisibility());
        Robo.click(review, "tv_back");
        assertTrue(review.isFinishing());

        // With FAILED, the MSG extra is shown as the reason, and the resubmit button starts the
        // apply form.
        Activity failed = Robo.start(OfficialAccountApplyResultActivity.class, new Intent()
                .putExtra(OfficialAccountApplyResultActivity.TYPE, OfficialAccountApplyResultActivity.FAILED)
                .putExtra(OfficialAccountApplyResultActivity.MSG, "头像不清晰"));
        assertEquals(View.GONE, Robo.find(failed, "ll_success").getVisibility());
        assertEquals("头像不清晰", ((TextView) Robo.find(failed, "tv_fail_msg")).getText().toString());
        Robo.click(failed, "tv_restart_submit");
        Intent next = started();
        assertNotNull(next);
        assertEquals(OfficialAccountApplyActivity.class.getName(), next.getComponent().getClassName());

        // without a state there is nothing to show
        assertTrue(Robo.start(OfficialAccountApplyResultActivity.class, new Intent()).isFinishing());
    }
}
