package com.selsaza.mooc.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import android.widget.TextView;

import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.R;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.profile.info.UserInfoActivity;
import com.selsaza.mooc.util.SPUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Account;
import standin.server.ApiServer;

import java.util.List;

/** The personal info page and its rows. */
@RunWith(RobolectricTestRunner.class)
public class InfoPageTest {

    @Before
    public void setUp() {
        ApiServer.start();
        ApiServer.reset();
    }

    private UserInfoActivity openInfo() {
        return Robo.start(UserInfoActivity.class, new Intent());
    }

    /** J-PROFILE-19: the page shows the refreshed record: name, account, masked phone, WeChat and certification state. */
    @Test
    public void infoPage() {
        Account me = ApiServer.store().account(Accounts.login(2).id);
        me.customer_name = "王老师";
        assertTrue(P.texts(openInfo()).containsAll(List.of("王老师", me.user_name,
                me.mobile_phone.substring(0, 3) + "****" + me.mobile_phone.substring(7), "未授权", "未认证")));
    }

    /** J-PROFILE-20 and 21: a picked photo is uploaded as the avatar; a new name is saved; both show after reopening. */
    @Test
    public void avatarAndName() throws Exception {
        Account me = ApiServer.store().account(Accounts.login(2).id);
        P.photo();
        UserInfoActivity activity = openInfo();
        Robo.click(activity, "ll_avatar");
        assertTrue(me.avatar_url, ApiServer.store().upload(me.avatar_url) != null);
        Robo.click(activity, "ll_name");
        P.select(activity, "李雷", true);
        assertEquals("李雷", me.customer_name);
        openInfo();
        JSONObject info = new JSONObject((String) SPUtils.get(activity, "userInfo", ""));
        assertEquals(ApiServer.store().upload(me.avatar_url).url, info.getString("avatar_url"));
        assertTrue(P.texts(activity).contains("李雷"));
    }

    /** J-PROFILE-22: the region picker's choice is saved and shown. */
    @Test
    public void region() {
        Account me = ApiServer.store().account(Accounts.login(2).id);
        UserInfoActivity activity = openInfo();
        Robo.click(activity, "ll_region");
        P.click(activity, "picker_confirm");
        assertEquals(110101, me.area_id);
        assertTrue(P.texts(activity).contains("北京市北京市东城区"));
    }

    /** J-PROFILE-23: the code WeChat hands back is bound to the account. */
    @Test
    public void bindWeChat() {
        Account me = ApiServer.store().account(Accounts.login(2).id);
        UserInfoActivity activity = openInfo();
        Robo.click(activity, "ll_wechat");
        P.weChatReturns("wx-code-1");
        assertFalse(me.unionid.isEmpty());
        assertTrue(P.texts(activity).contains("已授权"));
        Robo.click(activity, "ll_wechat");
        assertEquals(me.unionid, P.startedIntent().getStringExtra("id"));
    }

    /** J-PROFILE-25: certification starts when none was made, and restarts after a rejection with its reason. */
    @Test
    public void certification() {
        Account me = ApiServer.store().account(Accounts.login(3).id);
        UserInfoActivity activity = openInfo();
        Robo.click(activity, "ll_authentication");
        assertTrue(P.started().endsWith("AuthActivity"));
        me.course_apply_status = 3;
        me.reject_reason = "资料不清晰";
        activity = openInfo();
        Robo.click(activity, "ll_authentication");
        assertEquals("认证未通过：资料不清晰", ((TextView) P.view(activity, "content")).getText().toString());
        P.click(activity, "tv_ok");
        assertTrue(P.started().endsWith("AuthActivity"));
    }

}
