/*
 * Exercises the wallet screens of a logged-in account against ApiServer data: the account screen,
 * recharge, bills and bill details, income and withdrawal, and invoices with their history. Tests
 * seed money with give, which adds transactions straight to the store. They then open a screen,
 * type and click through Robo, and check the shown texts, toasts, started screens and the
 * account's balance. Screens are reopened to see state kept on the server, such as a frozen
 * withdrawal or an amount already invoiced.
 */
package com.selsaza.mooc.ui.profile.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.R;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.profile.my.bill.BillActivity;
import com.selsaza.mooc.ui.profile.my.bill.BillDetailsActivity;
import com.selsaza.mooc.ui.profile.my.bill.SpendFragment;
import com.selsaza.mooc.ui.profile.my.income.IncomeActivity;
import com.selsaza.mooc.ui.profile.my.invoice.InvoiceActivity;
import com.selsaza.mooc.ui.profile.my.invoiceHistory.InvoiceHistoryActivity;
import com.selsaza.mooc.ui.profile.my.invoiceHistoryDetail.InvoiceHistoryDetailActivity;
import com.selsaza.mooc.ui.profile.my.recharge.RechargeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.server.Account;
import standin.server.ApiServer;
import standin.server.MoneyApi;

/** Account jobs J-PROFILE-32..41 (J-38, the old withdraw form, stays out of the build). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The role-3 account logged in by setUp; tests read and set its balance directly.
     */
    private Account account;

    @Before
    public void setUp() {
        // Both storage permissions are granted before any screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        account = ApiServer.store().account(Accounts.login(3).id);
    }

    /** Money the test gives the account (recharges can't succeed through the app). */
    private int give(int type, double amount, String title) {
        // Type 1 shows as a recharge, 2 as spending and 3 as income, as the bill test shows.
        // Income raises the balance and spending lowers it, so 100 in and 80 spent leave 20.
        // Returns the transaction id, which the bill detail shows as its number.
        return MoneyApi.addTransaction(ApiServer.store(), account, type, amount, title);
    }

    private static <T extends Activity> T open(Class<T> cls) {
        // Starts the screen with an explicit intent for its class.
        return Robo.start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    private static String text(Activity a, String id) {
        return ((TextView) Robo.find(a, id)).getText().toString();
    }

    private static List<String> screen(Activity a) {
        // Collects every text under the window's decor view, so checks do not depend on order.
        return Robo.texts(a.getWindow().getDecorView());
    }

    @Test
    public void myAccountShowsBalanceAndOpensTheMoneyScreens() {
        give(3, 88.5, "打赏");
        Activity a = open(MyAccountActivity.class);
        // The balance is shown with two decimals, so 88.5 becomes 88.50.
        assertEquals("88.50", text(a, "tv_money"));
        Robo.click(a, "ll_bill");
        assertEquals(BillActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void studentSeesNeitherRechargeNorInvoiceNorWithdraw() {
        // Switches to a role-2 login; the account field still holds setUp's account.
        Accounts.login(2);
        Activity a = open(MyAccountActivity.class);
        assertEquals(View.GONE, Robo.find(a, "ll_recharge").getVisibility());
        assertEquals(View.GONE, Robo.find(a, "ll_invoice").getVisibility());
        assertEquals(View.VISIBLE, Robo.find(a, "ll_bill").getVisibility());
        // The income screen hides its withdraw button for this login too.
        assertEquals(View.GONE, Robo.find(open(IncomeActivity.class), "tv_income").getVisibility());
    }

    @Test
    public void rechargeEndsUnpaidAndLeavesTheBalance() {
        account.balance = 10;
        Activity a = open(RechargeActivity.class);
        Robo.click(a, "tv_recharge_now");
        // An empty amount is refused before the payment method matters.
        assertEquals("金额不能为空", ShadowToast.getTextOfLatestToast());
        Robo.type(a, "edt_money", "50");
        assertEquals("充值金额：50元", text(a, "tv_show_money"));
        Robo.click(a, "ll_ali_pay");
        assertTrue(Robo.find(a, "rb_ali").isSelected());
        Robo.click(a, "tv_recharge_now");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        Robo.click(a, "ll_wechat_pay");
        Robo.click(a, "tv_recharge_now");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // Both failed payments leave the balance at 10, and the reopened account screen shows
        // 10.00.
        assertEquals(10, account.balance, 0);
        assertEquals("10.00", text(open(MyAccountActivity.class), "tv_money"));
    }

    @Test
    public void billsShowEachCategory() {
        give(1, 100, "微信充值");
        give(2, 30, "购买课程");
        give(3, 20, "打赏");
        Activity a = open(BillActivity.class);
        List<String> texts = screen(a);
        // Recharges show with no sign, spending with a minus and income with a plus.
        assertTrue(texts.containsAll(List.of("充值", "花费", "收入", "提现", "充值 - 微信充值", "100.00",
                "消费 - 购买课程", "-30.00", "收入 - 打赏", "+20.00")));
    }

    @Test
    public void billDetailShowsTheTappedBill() {
        int id = give(2, 30, "购买课程");
        FragmentActivity a = open(BillActivity.class);
        RecyclerView list = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof SpendFragment) {
                // The spending bill appears in the SpendFragment tab, so that tab's list is the
                // one tapped.
                list = f.getView().findViewById(R.id.recyclerView);
            }
        }
        list.getChildAt(0).performClick();
        // Takes the screen that the tap started.
        Activity detail = Robo.follow(a);
        assertTrue(detail instanceof BillDetailsActivity);
        assertEquals("消费 - 购买课程", text(detail, "tv_title"));
        assertEquals("30.00", text(detail, "tv_money"));
        // The bill number is the transaction id returned by give.
        assertEquals(String.valueOf(id), text(detail, "tv_odd_numbers"));
    }

    @Test
    public void incomeSummaryShowsIncomeAndWithdrawable() {
        give(3, 120, "课程收入");
        give(3, 30, "打赏");
        Activity a = open(IncomeActivity.class);
        // Income and withdrawable both sum the two incomes, 120 + 30 = 150; nothing is frozen yet.
        assertEquals("150.00", text(a, "tv_money"));
        assertEquals("150.00", text(a, "tv_cash_money"));
        assertEquals("0.00", text(a, "tv_frozen_money"));
    }

    @Test
    public void withdrawToBankCard() {
        give(3, 100, "课程收入");
        Activity a = open(IncomeActivity.class);
        Robo.click(a, "tv_income");
        // The first tap opens the form with the whole withdrawable 100.00 filled in and a fee of
        // 5.00 shown.
        assertEquals("100.00", text(a, "edt_money"));
        assertEquals("手续费5.00元", text(a, "tv_free_money"));
        Robo.type(a, "edt_name", "张三");
        Robo.type(a, "edt_bank", "招商银行");
        // While the card number is still empty, the submit button stays disabled.
        assertFalse(Robo.find(a, "tv_income").isEnabled());
        Robo.type(a, "edt_bank_card", "6225880112345678");
        Robo.click(a, "tv_income");
        assertEquals("提现申请已提交，1-3个工作日内到账", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // A submitted withdrawal takes the full 100 from the balance, and the reopened screen
        // shows it as frozen.
        assertEquals(0, account.balance, 0);
        Activity again = open(IncomeActivity.class);
        assertEquals("0.00", text(again, "tv_cash_money"));
        assertEquals("100.00", text(again, "tv_frozen_money"));
    }

    @Test
    public void withdrawAboveTheBalanceIsRefused() {
        give(3, 100, "课程收入");
        // 100 of income minus 80 of spending leaves a balance of 20, below the amount to withdraw.
        give(2, 80, "购买课程");
        Activity a = open(IncomeActivity.class);
        Robo.click(a, "tv_income");
        // Choosing the Alipay option makes its account field required.
        Robo.click(a, "rb_zfb");
        Robo.type(a, "edt_name", "张三");
        Robo.click(a, "tv_income");
        assertEquals("支付宝账号必填", ShadowToast.getTextOfLatestToast());
        Robo.type(a, "edt_zfb", "zhangsan@example.com");
        Robo.click(a, "tv_income");
        assertEquals("提现金额超过账户余额", ShadowToast.getTextOfLatestToast());
        // The refusal keeps the form open and leaves the balance at 20.
        assertFalse(a.isFinishing());
        assertEquals(20, account.balance, 0);
    }

    @Test
    public void withdrawWithNothingToCashOut() {
        Activity a = open(IncomeActivity.class);
        Robo.click(a, "tv_income");
        Robo.type(a, "edt_name", "张三");
        Robo.click(a, "tv_income");
        // With no income given, the withdraw amount is zero and is refused.
        assertEquals("提现金额不能为0", ShadowToast.getTextOfLatestToast());
    }

    /** J-39 through the invoice screen: a company invoice for the account's recharges. */
    private Activity applyInvoice() {
        // Callers must first give exactly two recharges totalling 150, because the counts asserted
        // here require it. The company fields are then filled and submitted, and the screen is
        // returned so callers can check how it ended.
        Activity a = open(InvoiceActivity.class);
        assertEquals("共2笔", text(a, "tv_number"));
        assertEquals("150.00", text(a, "tv_money"));
        Robo.type(a, "edt_name", "某某科技有限公司");
        Robo.type(a, "edt_duty_number", "91110000MA01ABCDE1");
        Robo.type(a, "edt_bank", "招商银行");
        Robo.type(a, "edt_phone", "13912345678");
        Robo.click(a, "tv_submit");
        return a;
    }

    @Test
    public void applyForAnInvoice() {
        give(1, 100, "微信充值");
        give(1, 50, "支付宝充值");
        Activity a = applyInvoice();
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        Activity again = open(InvoiceActivity.class);
        // Once the 150 is claimed, nothing is left to invoice and the submit button is disabled.
        assertEquals("无可开票金额", text(again, "tv_submit"));
        assertFalse(Robo.find(again, "tv_submit").isEnabled());
    }

    @Test
    public void invoiceFormChecks() {
        give(1, 100, "微信充值");
        give(1, 50, "支付宝充值");
        Activity a = open(InvoiceActivity.class);
        Robo.type(a, "edt_name", "某某科技有限公司");
        // A three-character tax number fails the format check.
        Robo.type(a, "edt_duty_number", "123");
        Robo.click(a, "tv_submit");
        assertEquals("税号格式不对", ShadowToast.getTextOfLatestToast());
        // Switching to a personal invoice hides the tax number row and clears the name.
        Robo.click(a, "rb_personal");
        assertEquals(View.GONE, Robo.find(a, "ll_duty_number").getVisibility());
        assertEquals("", text(a, "edt_name"));
        Robo.type(a, "edt_bank", "招商银行");
        // The phone check fails on 123.
        Robo.type(a, "edt_phone", "123");
        Robo.click(a, "tv_submit");
        assertEquals("手机号格式不对", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void invoiceHistoryListsTheApplication() {
        give(1, 100, "微信充值");
        give(1, 50, "支付宝充值");
        applyInvoice();
        List<String> texts = screen(open(InvoiceHistoryActivity.class));
        // The new application shows as under review, with its amount.
        assertTrue(texts.containsAll(List.of("审核中", "150.00")));
    }

    @Test
    public void invoiceDetailShowsTheApplication() {
        give(1, 100, "微信充值");
        give(1, 50, "支付宝充值");
        applyInvoice();
        Activity list = open(InvoiceHistoryActivity.class);
        ((RecyclerView) Robo.find(list, "recyclerView")).getChildAt(0).performClick();
        Activity detail = Robo.follow(list);
        assertTrue(detail instanceof InvoiceHistoryDetailActivity);
        assertEquals("某某科技有限公司", text(detail, "tv_company_name"));
        assertEquals("91110000MA01ABCDE1", text(detail, "tv_tax_number"));
        assertEquals("150.00", text(detail, "tv_invoice_money"));
        assertEquals("13912345678", text(detail, "tv_phone"));
    }
}
