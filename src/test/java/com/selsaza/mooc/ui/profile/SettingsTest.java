package com.selsaza.mooc.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.R;
import com.selsaza.mooc.Robo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Account;
import standin.server.ApiServer;
import standin.server.ProfileApi;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        ApiServer.start();
        ApiServer.reset();
    }

    /** J-PROFILE-8: a scene and a description are required; the feedback is stored and the screen closes. */
    @Test
    public void feedback() throws Exception {
        Account me = ApiServer.store().account(Accounts.login(2).id);
        FeedbackActivity activity = Robo.start(FeedbackActivity.class, new Intent());
        Robo.type(activity, "lines_edit_input", "视频卡顿");
        P.rightAction(activity).performClick();
        assertEquals("请选择反馈场景", P.toast());

        Robo.click(activity, "ll_spinner");
        P.pickFromPopup(R.id.listView, 1);
        P.rightAction(activity).performClick();
        Robo.settle();
        assertEquals("反馈成功", P.toast());
        assertTrue(activity.isFinishing());
        ProfileApi.Feedback stored = ProfileApi.tables().feedbacks.get(0);
        assertEquals(me.id, stored.customer_id);
        assertEquals("视频卡顿", stored.content);
    }
}
