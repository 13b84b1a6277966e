/*
 * Robolectric tests of SpecialityActivity, driven through its two lists: a left list of categories
 * and a right grid of items. Each test starts ApiServer and a fresh activity in open. The tests
 * then click by visible text and check either what the activity posts on the "selectSpeciality"
 * LiveDataBus channel or where the grid has scrolled.
 */
package com.selsaza.mooc.ui.speciality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsaza.mooc.Robo;
import com.selsaza.mooc.pad.Views;
import com.selsaza.mooc.ui.speciality.adapter.LeftAdapter;
import com.selsaza.mooc.ui.speciality.adapter.RightAdapter;
import com.selsaza.mooc.ui.speciality.bean.RightVo;
import com.selsaza.mooc.util.LiveDataBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.ApiServer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpecialityTest {

    /**
     * A new activity is started before each test by open, so no choices carry over from one test
     * to the next.
     */
    private SpecialityActivity activity;

    @Before
    public void open() {
        ApiServer.start();
        // ApiServer is started first so it is running when the activity starts; the empty Intent
        // gives the activity no extras.
        activity = Robo.start(SpecialityActivity.class, new Intent());
    }

    /** J-MOOC-37: pick two specialities and save them; the chosen items go out on "selectSpeciality". */
    @Test
    public void chooseAndSave() {
        View root = activity.getWindow().getDecorView();
        // The categories must be shown before anything is clicked; containsAll also allows other
        // categories and any order.
        assertTrue(Robo.texts(Robo.find(activity, "leftRecyclerView")).containsAll(List.of("体育", "艺术", "学科")));
        final List<RightVo> saved = new ArrayList<>();
        // The observer is registered before the save click and is bound to the activity's
        // lifecycle; it adds every posted item to saved so the asserts below can count them.
        LiveDataBus.get().subscribe("selectSpeciality").observe(activity, new Observer<List<RightVo>>() {
            @Override
            public void onChanged(List<RightVo> list) {
                saved.addAll(list);
            }
        });
        Views.clickText(root, "篮球");
        Views.clickText(root, "足球");
        Views.clickText(root, "足球"); // a second tap takes it back
        Views.clickText(root, "体育"); // a title row is no choice
        // This sequence leaves only "篮球" chosen, because "足球" is tapped twice and the title row
        // "体育" adds nothing.
        Views.clickText(root, "保存");
        // saved counts the items of every post together, so exactly one item proves the toggle and
        // the title-row rule both held; it must carry id 101 and the tapped title.
        assertEquals(1, saved.size());
        assertEquals(101, saved.get(0).getId());
        assertEquals("篮球", saved.get(0).getTitle());
        // Saving must also close the activity.
        assertTrue(activity.isFinishing());
    }

    /** Tapping a category scrolls the grid to that category's title row and highlights it. */
    @Test
    @Config(qualifiers = "w360dp-h240dp")
    public void categoryJumpsToItsTitle() {
        // The small screen qualifier gives the grid little height, so reaching a later category's
        // title has to scroll the grid.
        RecyclerView right = (RecyclerView) Robo.find(activity, "rightRecyclerView");
        Views.clickText(Robo.find(activity, "leftRecyclerView"), "艺术");
        // Robo.waitFor gives the scroll time to finish before the first visible position is read.
        Robo.waitFor(500);
        int first = ((GridLayoutManager) right.getLayoutManager()).findFirstVisibleItemPosition();
        // The grid's first visible row must be the "艺术" title row, which means the category's
        // title was scrolled to the top.
        assertEquals("艺术", ((RightAdapter) right.getAdapter()).getDatas().get(first).getTitle());
        RecyclerView left = (RecyclerView) Robo.find(activity, "leftRecyclerView");
        // The left adapter's entry at index 1, the position this test expects for "艺术", must now
        // be marked selected.
        assertTrue(((LeftAdapter) left.getAdapter()).getDatas().get(1).isSelected());
    }
}
