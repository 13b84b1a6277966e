/*
 * Robolectric tests of the course hub's three tabs and its grade filter. Each test first releases
 * courses through the server as a certified teacher, then logs in a second registered account and
 * starts MoocMainActivity. The page helper switches the ViewPager and settles before it looks up
 * the fragment, so tab lookups depend on that order. Assertions read every text under a list,
 * click its first row and check the Intent the app queued.
 */
package com.selsaza.mooc.ui.mooc;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.R;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.mooc.joinPre.MoocJoinPreActivity;
import com.selsaza.mooc.ui.mooc.main.LivingFragment;
import com.selsaza.mooc.ui.mooc.main.MoocMainActivity;
import com.selsaza.mooc.ui.mooc.main.OrderFragment;
import com.selsaza.mooc.ui.mooc.main.RecordFragment;
import com.selsaza.mooc.ui.profile.JsWebViewActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The screen size is fixed for every test in the class; the row lookups below only find rows that
 * RecyclerView has actually laid out.
 */
@Config(qualifiers = "w400dp-h2400dp")
public class MoocListTest extends MoocTestBase {

    /**
     * Formats the current time plus the offset in minutes as minute-precision text: time(60) is an
     * hour ahead and time(-120) is two hours back. The booked-tab assertion compares against this
     * exact string, so the app must show the same pattern.
     */
    private static String time(long offsetMinutes) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(System.currentTimeMillis() + offsetMinutes * 60000));
    }

    /**
     * Fragment class of each tab, indexed by ViewPager positions 0, 1 and 2; page() matches on the
     * exact class.
     */
    private static final Class<?>[] PAGES = {LivingFragment.class, OrderFragment.class, RecordFragment.class};

    /**
     * Selects the tab and settles so the pager creates the fragment, then returns that fragment's
     * list; it throws if no fragment of the expected class is attached.
     */
    private RecyclerView page(Activity hub, int index) {
        ((ViewPager) Robo.find(hub, "viewPager")).setCurrentItem(index);
        Robo.settle();
        for (Fragment f : ((FragmentActivity) hub).getSupportFragmentManager().getFragments()) {
            // Exact class comparison, so an instance of a subclass would not match.
            if (f.getClass() == PAGES[index]) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no page " + index);
    }

    /** J-MOOC-1..4: the hub opens on the recorded tab; live, booked and recorded courses sit in their tabs and open (a recording its page). */
    @Test
    public void hubListsLiveBookedAndRecordedCourses() {
        Accounts.User teacher = teacher();
        // Only the name is overridden, so the course keeps course()'s defaults and is expected
        // under the live tab.
        course(teacher, "name", "直播中的课");
        String booked = time(60);
        // State 2 with a start an hour ahead: the course is expected on the second tab, shown with
        // this formatted time.
        course(teacher, "name", "预约的课", "course_state", "2", "live_time", booked);
        // Same state, but it started two hours ago and lasts 30 minutes, so it has already ended
        // and is expected on the recorded tab.
        course(teacher, "name", "录播的课", "course_state", "2", "live_time", time(-120), "course_duration", "30");
        login(Accounts.register(2));
        Activity hub = open(MoocMainActivity.class, null, null);
        TabLayout tabs = (TabLayout) Robo.find(hub, "tab_layout");
        assertEquals(3, tabs.getTabCount());
        // The initially selected tab is checked by its label rather than by its index.
        assertEquals("录播课", tabs.getTabAt(tabs.getSelectedTabPosition()).getText());

        RecyclerView living = page(hub, 0);
        List<String> texts = Robo.texts(living);
        // The live tab must show the live course and the 免费 label that follows from the default
        // access_right of 0, but not the future course.
        assertTrue(texts.toString(), texts.contains("直播中的课") && !texts.contains("预约的课") && texts.contains("免费"));
        living.findViewHolderForAdapterPosition(0).itemView.performClick();
        // started() pops the next queued Intent, so each click is checked right after it happens.
        Intent join = started();
        assertEquals(MoocJoinPreActivity.class.getName(), join.getComponent().getClassName());

        texts = Robo.texts(page(hub, 1));
        assertTrue(texts.toString(), texts.contains("预约的课") && texts.contains(booked));

        RecyclerView recorded = page(hub, 2);
        assertTrue(Robo.texts(recorded).contains("录播的课"));
        recorded.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent web = started();
        assertEquals(JsWebViewActivity.class.getName(), web.getComponent().getClassName());
        // the ended course's page: its detail (business type 13) names it
        Activity page = Robo.start(JsWebViewActivity.class, web);
        assertTrue(Robo.texts(page.getWindow().getDecorView()).contains("录播的课"));
    }

    /** J-MOOC-5: choosing a grade in the filter narrows every list. */
    @Test
    public void filterNarrowsTheLists() {
        Accounts.User teacher = teacher();
        // Two courses that differ only in grade_id; both must be listed before the filter is
        // applied.
        course(teacher, "name", "一年级数学", "grade_id", "1");
        course(teacher, "name", "二年级数学", "grade_id", "2");
        login(Accounts.register(2));
        Activity hub = open(MoocMainActivity.class, null, null);
        RecyclerView living = page(hub, 0);
        assertTrue(Robo.texts(living).containsAll(List.of("一年级数学", "二年级数学")));

        Robo.click(hub, "ll_filter");
        // The grade options in the dialog have no ids, so the dialog's view tree is searched by
        // text.
        clickText(Robo.latestDialog().getWindow().getDecorView(), "二年级");
        Robo.click(hub, "tv_submit");
        // The same living list is read again, so the filter must also reach pages that were
        // created before it was chosen.
        List<String> texts = Robo.texts(living);
        assertTrue(texts.contains("二年级数学"));
        assertFalse(texts.contains("一年级数学"));
    }
}
