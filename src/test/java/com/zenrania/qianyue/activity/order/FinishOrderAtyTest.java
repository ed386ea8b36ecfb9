/*
 * Drives the balance-due screen under Robolectric. It opens FinishOrderAty with an OrderDetailBean
 * parsed from JSON, pays the difference through WXPayEntryActivity, and checks the amount shown
 * for underpaid, overpaid and fully paid orders. WeChat's pay answer is a static switch on
 * WXAPIFactory, so every test that turns it on relies on the @After hook to turn it back off.
 */
package com.zenrania.qianyue.activity.order;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenrania.qianyue.AppTestBase;
import com.zenrania.qianyue.R;
import com.zenrania.qianyue.bean.order.OrderDetailBean;
import com.zenrania.qianyue.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FinishOrderAtyTest extends AppTestBase {

    @After
    public void unpaid() {
        WXAPIFactory.setAnswerPaid(false);
    }

    /**
     * Parses the JSON into the bean the screen reads from its "order" extra and runs the activity
     * through setup, so the views are filled before the test reads them.
     */
    private FinishOrderAty open(String json) {
        Intent intent = new Intent(context(), FinishOrderAty.class)
                .putExtra("order", new Gson().fromJson(json, OrderDetailBean.class));
        return Robolectric.buildActivity(FinishOrderAty.class, intent).setup().get();
    }

    @Test
    public void paysBalanceDueThroughWeChatOrShowsCompletion() throws Exception {
        login();
        String sn = order("pendingFinalPayment", 6); // 300 due, 200 paid
        FinishOrderAty due = open("{\"sn\":\"" + sn + "\",\"amount\":300,\"amountPaid\":200}");
        assertEquals("需补金额：", text(due, R.id.orderfinish_typekey));
        // amount 300 minus amountPaid 200 leaves 100, shown with one decimal as 100.0.
        assertEquals("100.0", text(due, R.id.orderfinish_typevalue));
        assertEquals(View.GONE, due.findViewById(R.id.orderfinish_notice).getVisibility());
        click(due, R.id.orderfinish_paybt);
        assertTrue(due.isFinishing());
        List<Intent> sent = started(due, 2); // the pay screen, then WeChat's unpaid answer
        assertEquals(sn, sent.get(0).getStringExtra("sn"));
        assertEquals("100.0", sent.get(0).getStringExtra("price"));
        ActivityController<WXPayEntryActivity> controller = Robolectric.buildActivity(WXPayEntryActivity.class, sent.get(0)).setup();
        WXPayEntryActivity pay = controller.get();
        // Delivering WeChat's unpaid answer as a new intent to the same pay screen is what turns
        // it into the failed state with a retry button.
        controller.newIntent(sent.get(1));
        assertEquals(pay.getString(R.string.pay_fail), text(pay, R.id.sp_result_success));
        assertEquals("重新支付", text(pay, R.id.sp_orderbt));

        WXAPIFactory.setAnswerPaid(true);
        click(pay, R.id.sp_orderbt);
        List<Intent> again = started(pay, 2);
        controller.newIntent(again.get(0));
        // The order is marked paid on the server only between the pay request and WeChat's answer,
        // so the success text depends on the server check made after the answer arrives.
        server.markPaid(sn);
        controller.newIntent(again.get(1));
        waitForText(pay, R.id.sp_result_success, pay.getString(R.string.pay_success));
        assertEquals("completed", server.orderStatus(sn));

        // amount equal to amountPaid leaves nothing due, so the amount row and pay button are
        // hidden and only the completion notice shows.
        FinishOrderAty done = open("{\"sn\":\"S2\",\"amount\":200,\"amountPaid\":200}");
        assertEquals(View.GONE, done.findViewById(R.id.orderfinish_type).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.orderfinish_paybt).getVisibility());
        assertEquals("恭喜您，服务完成！", text(done, R.id.orderfinish_notice));
    }

    @Test
    public void showsRefundAndBalanceInCents() {
        // 150.3 against 200 paid gives a refund of 49.7, and 200.3 against 200 gives a balance of
        // 0.3; both must come out without floating-point residue such as 49.69999.
        assertEquals("49.7", text(open("{\"sn\":\"S3\",\"amount\":150.3,\"amountPaid\":200}"), R.id.orderfinish_typevalue));
        assertEquals("0.3", text(open("{\"sn\":\"S4\",\"amount\":200.3,\"amountPaid\":200}"), R.id.orderfinish_typevalue));
    }
}
