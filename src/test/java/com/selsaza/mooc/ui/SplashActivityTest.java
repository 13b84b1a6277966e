/*
 * Tests the splash screen's privacy consent, which is keyed on the boolean "isPrivacy" in SPUtils.
 * On a first start a dialog appears. Accepting stores true and opens LoginForDevActivity; refusing
 * finishes the screen and leaves the flag false. With the flag already true there is no dialog,
 * and login opens once a delay passes.
 */
package com.selsaza.mooc.ui;

import static com.selsaza.mooc.ui.login.Steps.app;
import static com.selsaza.mooc.ui.login.Steps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.login.LoginForDevActivity;
import com.selsaza.mooc.ui.profile.WebViewActivity;
import com.selsaza.mooc.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstStartAsksForConsentThenOpensLogin() {
        SplashActivity splash = Robo.start(SplashActivity.class, null);
        assertNotNull(Robo.latestDialog());

        // the agreement link opens the page in the web screen
        TextView content = (TextView) Robo.find(splash, "tv_content");
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[1].onClick(content);
        Activity web = Robo.startNext(splash);
        assertTrue(web instanceof WebViewActivity);
        assertTrue(Robo.texts(web.getWindow().getDecorView()).contains("服务协议"));
        assertEquals("https://mp-test.example/help/user.html",
                shadowOf((WebView) Robo.find(web, "wv_view")).getLastLoadedUrl());

        Robo.click(splash, "btn_ok");
        assertEquals(true, SPUtils.get(app(), "isPrivacy", false));
        assertEquals(LoginForDevActivity.class.getName(), started());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterStartSkipsTheDialogAndGoesOnAfterTheSplashTime() {
        SPUtils.put(app(), "isPrivacy", true);
        SplashActivity splash = Robo.start(SplashActivity.class, null);
        assertNull(Robo.latestDialog());
        // Nothing has started at 1400 ms, but login has at 1500 ms. Together these pin the splash
        // delay between the two times.
        Robo.waitFor(1400);
        assertNull(started());
        Robo.waitFor(100);
        assertEquals(LoginForDevActivity.class.getName(), started());
    }

    @Test
    public void refusingClosesTheApp() {
        SplashActivity splash = Robo.start(SplashActivity.class, null);
        Robo.click(splash, "btn_cancel");
        assertTrue(splash.isFinishing());
        // Refusing must not write the flag, so reading it back gives the default false.
        assertEquals(false, SPUtils.get(app(), "isPrivacy", false));
        assertNull(started());
    }
}
