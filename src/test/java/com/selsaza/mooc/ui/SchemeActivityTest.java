package com.selsaza.mooc.ui;

import static com.selsaza.mooc.ui.login.Steps.app;
import static com.selsaza.mooc.ui.login.Steps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.selsaza.mooc.Robo;
import com.selsaza.mooc.pad.main.PadMainActivity;
import com.selsaza.mooc.ui.circle.main.CircleMainActivity;
import com.selsaza.mooc.util.SPUtils;
import com.tencent.imsdk.TIMManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SchemeActivityTest {

    @Before
    public void setUp() {
        ApiServer.start();
    }

    /**
     * Builds a VIEW intent from the raw query. Uri.parse does not encode it, so the values must
     * already be URL-safe.
     */
    private static Intent link(String query) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("mooc://open?" + query));
    }

    @Test
    public void partnerLinkLogsInAndOpensTheSection() {
        // setup() runs create, start and resume, so the link is read at launch. The controller is
        // kept so a second intent can be delivered to the same instance.
        ActivityController<SchemeActivity> controller = Robolectric.buildActivity(SchemeActivity.class, link("page=circle&partner_id=partner-42")).setup();
        Robo.settle();
        assertEquals(CircleMainActivity.class.getName(), started());
        assertEquals("partner-42", TIMManager.getInstance().getLoginUser());
        // The token stored under "token" must equal the one the server holds for the partner's
        // account, which shows the login result was saved.
        assertEquals(ApiServer.store().accountByPartnerId("partner-42").token, SPUtils.get(app(), "token", ""));

        // a second link reaches the open screen: the main section, at the given position
        controller.newIntent(link("page=main&partner_id=partner-42&position=2"));
        Robo.settle();
        // Read directly from the shadow application so the extras can be checked. The position
        // travels as the string "2", not as an int.
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PadMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("2", main.getStringExtra("position"));
        // A repeat link opens the section and then finishes the scheme screen.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void incompleteOrUnknownLinksSaySo() {
        // Missing partner_id: the description is made visible and no screen starts.
        SchemeActivity scheme = Robo.start(SchemeActivity.class, link("page=circle"));
        TextView desc = (TextView) Robo.find(scheme, "tv_desc");
        assertEquals(View.VISIBLE, desc.getVisibility());
        assertNull(started());

        scheme = Robo.start(SchemeActivity.class, link("page=shop&partner_id=partner-7"));
        desc = (TextView) Robo.find(scheme, "tv_desc");
        // An unknown page name is echoed inside the message.
        assertEquals("“shop”页面不存在", desc.getText().toString());
        assertNull(started());
    }
}
