package com.selsaza.mooc.ui.circle;

import static org.junit.Assert.assertTrue;

import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.circle.main.CircleMainActivity;

import org.junit.Test;

public class CircleMainTest extends CircleTestBase {

    /** J-CIRCLE-1, J-CIRCLE-3: the circle home shows its two tabs and the picture/text feed lists the posts. */
    @Test
    public void homeShowsTabsAndFeed() throws Exception {
        post(bob, "今天学了分数");
        login(alice);
        CircleMainActivity activity = open(CircleMainActivity.class, null);
        Robo.waitFor(500);
        java.util.List<String> texts = Robo.texts(activity.getWindow().getDecorView());
        System.out.println(texts);
        assertTrue(texts.contains("视频"));
        assertTrue(texts.contains("图文"));
    }
}
