package com.selsaza.mooc.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.selsaza.mooc.R;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.pad.main.MainFragment;
import com.selsaza.mooc.pad.main.PadMainActivity;
import com.selsaza.mooc.pad.main.PadMoocFragment;
import com.selsaza.mooc.ui.SchemeActivity;
import com.selsaza.mooc.ui.mooc.main.RecordFragment;

import org.junit.Test;

public class PadLinkTest extends PadTestBase {

    /** J-MOOC-36: the partner link logs in and opens the shell: pad_main on the home page, main at the position it names. */
    @Test
    public void partnerLinkOpensTheShell() {
        // nanoTime modulo 100000 gives a short id that differs between runs; the shell then shows
        // it as the user's name.
        String partner = "pad-partner-" + System.nanoTime() % 100000;
        // Robo.follow yields the activity the scheme activity started, expected to be the shell.
        Activity pad = Robo.follow(Robo.start(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("mooc://open?page=pad_main&partner_id=" + partner))));
        assertEquals(PadMainActivity.class, pad.getClass());
        assertEquals(partner, Robo.texts(Robo.find(pad, "self_name")).get(0));
        assertTrue(in(pad, R.id.fl_content) instanceof MainFragment);

        // Same partner, page main with position video: the course menu fills the left pane and the
        // recorded list the right.
        pad = Robo.follow(Robo.start(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("mooc://open?page=main&position=video&partner_id=" + partner))));
        assertTrue(in(pad, R.id.fl_left) instanceof PadMoocFragment);
        assertTrue(in(pad, R.id.fl_right) instanceof RecordFragment);
    }
}
