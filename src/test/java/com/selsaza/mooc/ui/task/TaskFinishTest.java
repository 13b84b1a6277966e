/*
 * Robolectric tests of finishing a task; each creates its task by calling the server as the
 * logged-in account before opening TaskMainActivity. The first test finishes a future task from
 * the to-do row's check mark, through a dialog that requires a remark and uploads a photo held in
 * a MemoryProvider media store. The second finishes an overdue task from its details screen
 * without a remark. Both then read the server's status "-3" list and check the lists shown by the
 * fragments.
 */
package com.selsaza.mooc.ui.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.selsaza.mooc.R;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.task.main.FinishFragment;
import com.selsaza.mooc.ui.task.main.TaskMainActivity;
import com.selsaza.mooc.ui.task.main.TodoFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** J-CHILDTASK-15: finish a task with a remark and a photo, from the to-do list or the details. */
public class TaskFinishTest extends TaskTestBase {

    @Test
    public void finishesFromListWithRemarkAndPhoto() throws Exception {
        // A plan time far in the future keeps this task from showing as overdue.
        call("/Customer/addMyTask", "name", "背单词", "plan_time", "2099-01-01 08:00:00");
        MemoryProvider media = MemoryProvider.register("media");
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.MediaColumns.DISPLAY_NAME, "done.jpg");
        photo.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // The photo is inserted through the app's resolver, so MemoryProvider gives it an _id and
        // a file path.
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        // MemoryProvider does not create the file, so two bytes are written to the stored _data
        // path for the upload to read.
        Files.write(new File(media.rows("/external/images/media").get(0).getAsString("_data")).toPath(), new byte[]{1, 2});

        TaskMainActivity home = open(TaskMainActivity.class, null);
        View todo = fragment(home, TodoFragment.class).getView();
        // With only one task, the first img_check found belongs to its row.
        todo.findViewById(R.id.img_check).performClick();
        Robo.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_ok).performClick();
        // Confirming before a remark is typed must be refused with this toast.
        assertEquals("请填写备注", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.lines_edit_input)).setText("背完了");
        dialog.findViewById(R.id.img_upload).performClick();
        Robo.settle();
        // The latest dialog after the upload tap belongs to the upload; the test waits, about 5 s
        // at most, until it closes before confirming.
        Dialog upload = ShadowDialog.getLatestDialog();
        waitUntil(() -> !upload.isShowing());
        dialog.findViewById(R.id.tv_ok).performClick();
        Robo.settle();

        // The finished task must keep the typed remark and carry a pic_url starting with http from
        // the upload.
        JSONObject done = call("/Customer/getMyTaskList", "status", "-3").getJSONArray("data").getJSONObject(0);
        assertEquals("背完了", done.getString("remark"));
        assertTrue(done.getString("pic_url").startsWith("http"));
        // The task must leave the to-do view and appear in FinishFragment's view.
        assertNull(withText(todo, "背单词"));
        assertNotNull(withText(fragment(home, FinishFragment.class).getView(), "背单词"));
    }

    @Test
    public void overdueTaskFinishedFromDetailsWithoutRemark() throws Exception {
        // A plan time in the past makes the task overdue, which the to-do list shows as "已超时".
        call("/Customer/addMyTask", "name", "读课文", "plan_time", "2000-01-01 08:00:00");
        TaskMainActivity home = open(TaskMainActivity.class, null);
        View todo = fragment(home, TodoFragment.class).getView();
        assertNotNull(withText(todo, "已超时"));
        clickRow(todo, "读课文");
        // Robo.follow returns the activity started by the row click, here the task details.
        Activity details = Robo.follow(home);
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_over_time_tip).getVisibility());
        // No remark is typed; ticking rb_check and tapping tv_ok are enough to finish from the
        // details screen.
        Robo.click(details, "rb_check");
        Robo.click(details, "tv_ok");
        assertTrue(details.isFinishing());
        // The server stores this late finish with status "2", and the finished list labels it
        // "逾期完成".
        assertEquals("2", call("/Customer/getMyTaskList", "status", "-3").getJSONArray("data").getJSONObject(0).getString("status"));
        assertNotNull(withText(fragment(home, FinishFragment.class).getView(), "逾期完成"));
    }
}
