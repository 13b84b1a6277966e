/*
 * Drives the pad shell's home page with the runner and pad-sized screen set in PadTestBase. A
 * teacher account releases courses through the server API, a student account is logged in, and the
 * tests read the banner and the three horizontal course rows, then click through to the pages they
 * open. The second test pages the live row by sending a made-up horizontal drag to its refresh
 * layout. Courses are released before the shell is opened so the rows already list them when they
 * are read.
 */
package com.selsaza.mooc.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.kathline.friendcircle.widgets.TitleBar;
import com.kathline.horizontalrefresh.HorizontalRefreshLayout;
import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.R;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.pad.main.MainFragment;
import com.selsaza.mooc.pad.main.PadMainActivity;
import com.selsaza.mooc.ui.main.search.SearchFragment;
import com.selsaza.mooc.ui.mooc.joinPre.MoocJoinPreFragment;
import com.selsaza.mooc.ui.mooc.main.adapter.LivingAdapter;
import com.selsaza.mooc.ui.profile.JsWebViewFragment;
import com.selsaza.mooc.ui.profile.WebViewActivity;
import com.youth.banner.Banner;

import org.junit.Test;


public class PadHomeTest extends PadTestBase {

    /**
     * Finds a row by its view id name through Robo.find; each of the three rows is a RecyclerView.
     */
    private static RecyclerView row(PadMainActivity pad, String id) {
        return (RecyclerView) Robo.find(pad, id);
    }

    /** J-MOOC-31: the home page shows the ads and the live, booked and recorded rows; items, ads and search open their pages. */
    @Test
    public void homeShowsAdsAndCourseRows() {
        // The first course is live by default; course_state 2 with a far-future live_time is
        // expected in the booked row, and a past live_time with a 30-minute duration in the
        // recorded row.
        Accounts.User teacher = login(3);
        course(teacher, "首页直播课");
        course(teacher, "首页预约课", "course_state", "2", "live_time", "2099-01-01 08:00");
        course(teacher, "首页录播课", "course_state", "2", "live_time", "2000-01-01 08:00", "course_duration", "30");
        // The rows are then read as a new role-2 account, which login leaves uncertified.
        login(2);
        PadMainActivity pad = open(null);
        Banner banner = (Banner) Robo.find(pad, "banner");
        assertEquals(2, banner.getRealCount());
        assertTrue(Robo.texts(row(pad, "recyclerViewGoing")).contains("首页直播课"));
        assertTrue(Robo.texts(row(pad, "recyclerViewOrder")).contains("首页预约课"));
        assertTrue(Robo.texts(row(pad, "recyclerViewVideo")).contains("首页录播课"));

        // clickables walks in layout order, so index 0 is the first ad view found; started() then
        // returns the intent its click launched.
        clickables(banner, ImageView.class).get(0).performClick();
        Intent web = started();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/help/index.html"));

        // Clicking a live course puts the join page in the content pane; settle lets the fragment
        // transaction run before in() reads the fragment manager.
        row(pad, "recyclerViewGoing").findViewHolderForAdapterPosition(0).itemView.performClick();
        Robo.settle();
        assertTrue(in(pad, R.id.fl_content) instanceof MoocJoinPreFragment);
        row(pad, "recyclerViewVideo").findViewHolderForAdapterPosition(0).itemView.performClick();
        Robo.settle();
        assertTrue(in(pad, R.id.fl_content) instanceof JsWebViewFragment);

        // Index 0 among the title bar's clickable images is taken as the search icon; search moves
        // into the left pane, empties the content pane and leaves the home tab unselected.
        TitleBar title = (TitleBar) pad.findViewById(R.id.main_title_bar);
        clickables(title, ImageView.class).get(0).performClick();
        Robo.settle();
        assertTrue(in(pad, R.id.fl_left) instanceof SearchFragment);
        assertNull(in(pad, R.id.fl_content));
        assertEquals(View.VISIBLE, Robo.find(pad, "fl_left").getVisibility());
        assertFalse(Robo.find(pad, "tab_find").isSelected());
    }

    /** A row pulled past its end loads the next page after the ten it shows; pulled at its start it reloads page one. */
    @Test
    public void rowsPageByPulling() {
        Accounts.User teacher = login(3);
        // Twelve live courses, two more than one page of ten, so a second page exists.
        for (int i = 1; i <= 12; i++) {
            course(teacher, "直播课" + i);
        }
        PadMainActivity pad = open(null);
        RecyclerView going = row(pad, "recyclerViewGoing");
        assertEquals(10, going.getAdapter().getItemCount());
        // Scrolling to the last of the ten shown lets the drag count as a pull past the end;
        // settle lets the scroll land first.
        going.scrollToPosition(9);
        Robo.settle();
        // A negative dx drags leftward, which pulls the row past its end.
        pull(pad, -400);
        assertTrue(going.getAdapter().getItemCount() > 10);
        // The assert expects newest first: page one holds 直播课12 down to 直播课3, so index 10, the
        // first item of page two, is 直播课2.
        assertEquals("直播课2", ((LivingAdapter) going.getAdapter()).getData().get(10).getName());
        going.scrollToPosition(0);
        Robo.settle();
        // A positive dx at the start pulls to refresh; reloading page one brings the count back to
        // ten.
        pull(pad, 400);
        assertEquals(10, going.getAdapter().getItemCount());
    }

    /** Drags across the live row by dx pixels and lets go. */
    private static void pull(PadMainActivity pad, int dx) {
        HorizontalRefreshLayout layout = (HorizontalRefreshLayout) Robo.find(pad, "refreshViewGoing");
        // Every event shares the down time t; the moves come 10 ms apart and the up at t+50.
        long t = SystemClock.uptimeMillis();
        // The drag starts at the layout's centre so it begins inside its bounds.
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four equal steps: with dx -400 the moves reach x-100, x-200, x-300 and x-400, a gradual
        // drag rather than a single jump.
        for (int i = 1; i <= 4; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4f, y, 0));
        }
        // Letting go at the full offset ends the gesture; the settle below runs the load or
        // refresh it sets off.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + dx, y, 0));
        Robo.settle();
    }
}
