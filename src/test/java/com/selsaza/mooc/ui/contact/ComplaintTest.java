/*
 * Drives the friend-complaint flow end to end: the reason list, the submit form with its
 * empty-input check and photo picker, and then the result page. The list is opened with an intent
 * carrying a complaint type and the target's id. Each later screen is taken with Robo.startNext
 * from the one before it, so the steps must run in this order. Pictures must be in the media store
 * before the grid's add cell is tapped.
 */
package com.selsaza.mooc.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.contact.complaint.ComplaintActivity;
import com.selsaza.mooc.ui.contact.complaintResult.ComplaintResultActivity;
import com.selsaza.mooc.ui.contact.complaintSubmit.ComplaintSubmitActivity;
import com.selsaza.mooc.ui.login.Steps;
import com.selsaza.mooc.ui.main.MainAreaTestBase;
import com.lwkandroid.widget.ninegridview.NineGridView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ComplaintTest extends MainAreaTestBase {

    /** J-CHAT-37..39: a friend complaint lists its reasons, a reason opens the form, the form needs text or photos (a picked photo is uploaded), then shows the result page. */
    @Test
    public void complainAboutFriend() throws Exception {
        Accounts.login(alice);
        // The target id is passed as a string built from bob's numeric id, and 16 goes in
        // unchanged as the complaint type.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComplaintActivity.class)
                .putExtra("complaint_type", 16).putExtra("business_id", String.valueOf(bob.id));
        ComplaintActivity reasons = open(ComplaintActivity.class, intent);
        assertTrue(texts(reasons).toString(), texts(reasons).contains("骚扰信息"));
        clickText(reasons, "骚扰信息");
        // Picking a reason finishes the list screen, and the form is then taken from the
        // started-activity queue.
        assertTrue(reasons.isFinishing());

        Activity form = Robo.startNext(reasons);
        assertEquals(ComplaintSubmitActivity.class, form.getClass());
        clickText(form, "提交");
        assertEquals("必须上传图片或文字", ShadowToast.getTextOfLatestToast());
        Steps.photos("evidence.png");
        NineGridView grid = (NineGridView) Robo.find(form, "ninegridview");
        // The last grid cell is tapped as the add-picture cell; once settled, the 1/9 counter
        // shows the one picture was taken.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        Robo.settle();
        assertTrue(texts(form).contains("1/9"));
        Robo.type(form, "lines_edit_input", "总是发广告");
        clickText(form, "提交");
        Activity result = Robo.startNext(form);
        assertEquals(ComplaintResultActivity.class, result.getClass());
        assertTrue(texts(result).contains("提交成功"));
        Robo.click(result, "tv_back");
        assertTrue(result.isFinishing());
    }
}
