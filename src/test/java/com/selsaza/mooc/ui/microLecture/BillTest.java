/*
 * Runs the micro-lecture bill flow through its screens and the ApiServer store. A teacher sends a
 * bill from SendWKActivity, and the student pays it in PayWKActivity from the account balance. The
 * finish screen then shows each side's totals. Results are collected through the activities'
 * static mCallBack, which each test sets to a fresh Result before starting the page.
 */
package com.selsaza.mooc.ui.microLecture;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.helper.BillMessage;
import com.selsaza.mooc.ui.profile.my.recharge.RechargeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BillTest extends MicroTestBase {

    /**
     * J-MOOC-24: the teacher prices a micro-lecture for the chat partner in whole coins (0 for a free one); the bill is
     * released and handed back for the chat.
     */
    @Test
    public void teacherSendsBill() {
        // Both users are registered first; only the teacher is logged in for the send page.
        Accounts.User teacher = Accounts.register(3);
        Accounts.User student = Accounts.register(2);
        login(teacher);
        Result result = new Result();
        // The static callback is set before the page starts, so the bill it sends reaches this
        // Result.
        SendWKActivity.mCallBack = result;
        Activity page = Robo.start(SendWKActivity.class, new Intent(APP, SendWKActivity.class).putExtra("im_id", student.userName));
        assertTrue(Robo.texts(page.getWindow().getDecorView()).contains("发起微课"));
        Robo.type(page, "edt_time", "30");
        // A duration alone is not enough: with no amount, the page shows a toast and hands back no
        // bill.
        Robo.click(page, "tv_send_bill");
        assertTrue(ShadowToast.showedToast("金额不能为空"));
        assertNull(result.bill);

        Robo.type(page, "edt_money", "12.5");
        // The amount field keeps whole coins only, so typing "12.5" leaves "125" with the dot
        // dropped.
        assertEquals("125", ((TextView) Robo.find(page, "edt_money")).getText().toString());
        Robo.type(page, "edt_money", "0");
        // An amount of 0 is accepted as a free lecture; the bill carries amount 0 and the typed
        // duration of 30.
        Robo.click(page, "tv_send_bill");
        assertEquals(0, result.bill.getAmount());
        assertEquals(30, result.bill.getDuration());
        assertTrue(page.isFinishing());
        // The bill id is the live course id, and the server stored its price as "0".
        assertEquals("0", call(teacher, "/Course/getLiveCourseDetail", "live_course_id", "" + result.bill.getBillId())
                .optJSONObject("data").optString("course_price"));
    }

    /** J-MOOC-25: paying is refused as unpaid (recharge offered) until the balance covers the bill; then it is paid once. */
    @Test
    public void studentPaysBillFromBalance() {
        Accounts.User teacher = Accounts.register(3);
        Accounts.User student = Accounts.register(2);
        // A bill of 20 coins for an expected 30 minutes, as the page texts below show.
        BillMessage bill = bill(teacher, student, 20, 30);
        login(student);
        Result result = new Result();
        PayWKActivity.mCallBack = result;
        Intent intent = new Intent(APP, PayWKActivity.class).putExtra("data", bill);
        Activity page = Robo.start(PayWKActivity.class, intent);
        assertTrue(Robo.texts(page.getWindow().getDecorView()).containsAll(java.util.List.of("支付费用", "20", "预计微课时长30分钟")));

        // The new student's balance does not cover 20, so a dialog appears instead of payment and
        // no bill is handed back.
        Robo.click(page, "tv_pay_bill");
        assertTrue(Robo.texts(Robo.latestDialog().getWindow().getDecorView()).containsAll(java.util.List.of("余额不足", "余额不足，请先充值")));
        assertNull(result.bill);
        Robo.click(page, "tv_ok");
        // tv_ok in that dialog starts RechargeActivity.
        assertEquals(RechargeActivity.class.getName(), started().getComponent().getClassName());

        // Raising the balance to 50 straight in the store lets the second click pay: 50 - 20
        // leaves 30, and the teacher's balance ends at 20.
        ApiServer.store().account(student.id).balance = 50;
        Robo.click(page, "tv_pay_bill");
        assertEquals(bill.getBillId(), result.bill.getBillId());
        assertTrue(page.isFinishing());
        assertEquals(30.0, ApiServer.store().account(student.id).balance, 0);
        assertEquals(20.0, ApiServer.store().account(teacher.id).balance, 0);

        // paid already: the bill page offers only the way back
        Activity again = Robo.start(PayWKActivity.class, intent);
        // Reopening the same bill after payment hides the pay button and shows only the way back.
        assertEquals(View.GONE, Robo.find(again, "tv_pay_bill").getVisibility());
        assertEquals(View.VISIBLE, Robo.find(again, "tv_back").getVisibility());
    }

    /** J-MOOC-29: after the lecture the teacher sees the income, gifts and hearts, the student what was spent. */
    @Test
    public void summaryAfterLecture() {
        Accounts.User teacher = Accounts.register(3);
        Accounts.User student = Accounts.register(2);
        BillMessage bill = bill(teacher, student, 20, 30);
        // With 100 coins the student pays the 20-coin bill, rewards 5 and sends one red heart, all
        // tied to the bill's id.
        ApiServer.store().account(student.id).balance = 100;
        String id = "" + bill.getBillId();
        call(student, "/Payment/unifiedOrder", "payment_type", "4", "payment_method", "app", "order_type", "11", "business_id", id, "order_amount", "20");
        call(student, "/Transaction/reward", "type", "80", "business_id", id, "order_amount", "5");
        call(student, "/Transaction/sendRedHeart", "type", "80", "business_id", id);

        login(teacher);
        Activity page = Robo.start(WKFinishActivity.class, new Intent(APP, WKFinishActivity.class)
                .putExtra(WKFinishActivity.IS_TEACHER, true).putExtra(WKFinishActivity.LIVE_COURSE_ID, bill.getBillId()));
        assertTrue(Robo.texts(page.getWindow().getDecorView()).toString(), Robo.texts(page.getWindow().getDecorView())
                .containsAll(java.util.List.of(ApiServer.store().account(student.id).customer_name, "本次课程用时1分钟", "20金币", "5金币", "1颗")));
        assertEquals(View.GONE, Robo.find(page, "ll_student").getVisibility());

        login(student);
        page = Robo.start(WKFinishActivity.class, new Intent(APP, WKFinishActivity.class).putExtra(WKFinishActivity.LIVE_COURSE_ID, bill.getBillId()));
        // The student sees 25 coins spent, which is the 20 for the bill plus the 5 reward.
        assertTrue(Robo.texts(page.getWindow().getDecorView()).containsAll(java.util.List.of("25金币", "1颗")));
        Robo.click(page, "tv_ok");
        assertTrue(page.isFinishing());
    }
}
