/*
 * Walks a booking from the scene form through PayOrderAty to WXPayEntryActivity and checks that
 * payment success is shown only once the server has the order as paid. book() fills SceneAty,
 * checks the confirmation screen and submits it. The tests then feed the started intents into one
 * WXPayEntryActivity controller with newIntent. WXAPIFactory's static paid switch decides WeChat's
 * answer, and the @After hook resets it so it does not carry into later tests.
 */
package com.zenrania.qianyue.activity.order;

import android.content.Intent;
import android.widget.ListView;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenrania.qianyue.AppTestBase;
import com.zenrania.qianyue.R;
import com.zenrania.qianyue.activity.home.scene.SceneAty;
import com.zenrania.qianyue.bean.patient.PatientBean;
import com.zenrania.qianyue.db.PatientDaoImpl;
import com.zenrania.qianyue.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayOrderAtyTest extends AppTestBase {

    @After
    public void unpaid() {
        WXAPIFactory.setAnswerPaid(false);
    }

    @Test
    public void submitSavesPatientOrdersAndRepaysUntilServerSaysPaid() throws Exception {
        List<Intent> sent = book("孙七");
        // Submitting saves the typed-in patient locally, so the first stored row carries the name
        // and mobile from the form.
        PatientBean saved = new PatientDaoImpl(context()).query().get(0);
        assertEquals("孙七", saved.getName());
        assertEquals("13800005555", saved.getMobile());
        assertTrue(ShadowToast.showedToast("订单成功"));
        String sn = server.lastOrderSn();
        assertEquals("pendingPayment", server.orderStatus(sn));
        Intent result = sent.get(0);
        assertEquals(sn, result.getStringExtra("sn"));
        assertEquals("200元", result.getStringExtra("price"));

        ActivityController<WXPayEntryActivity> controller = Robolectric.buildActivity(WXPayEntryActivity.class, result).setup();
        WXPayEntryActivity pay = controller.get();
        // Before any answer arrives, the screen shows the redirect message and the price passed
        // in.
        assertEquals("正在跳转微信支付", text(pay, R.id.sp_result_success));
        assertEquals("200元", text(pay, R.id.sp_price));
        // The second intent is WeChat's answer; with the switch off it is unpaid, so the screen
        // offers a retry.
        controller.newIntent(sent.get(1));
        assertEquals(pay.getString(R.string.pay_fail), text(pay, R.id.sp_result_success));
        assertEquals("重新支付", text(pay, R.id.sp_orderbt));

        // Paid again: WeChat says paid, but the server knows of no payment, so no success is shown.
        WXAPIFactory.setAnswerPaid(true);
        click(pay, R.id.sp_orderbt);
        List<Intent> second = started(pay, 2);
        // Each retry must carry a fresh paySn, so that a later answer matches only the newest
        // payment.
        assertNotEquals(result.getStringExtra("paySn"), second.get(0).getStringExtra("paySn"));
        controller.newIntent(second.get(0));
        controller.newIntent(second.get(1));
        settle();
        // Without markPaid the server check fails, so a paid answer from WeChat alone still shows
        // failure.
        assertEquals(pay.getString(R.string.pay_fail), text(pay, R.id.sp_result_success));

        // A third try, paid on the server: the screen asks about this newest payment.
        click(pay, R.id.sp_orderbt);
        List<Intent> third = started(pay, 2);
        controller.newIntent(third.get(0));
        // Marking the order paid between the request and the answer lets the server confirm this
        // third payment.
        server.markPaid(sn);
        controller.newIntent(third.get(1));
        waitForText(pay, R.id.sp_result_success, pay.getString(R.string.pay_success));
    }

    @Test
    public void paidAnswerAsksServerAndOpensDetail() throws Exception {
        // Turned on before booking, so the very first answer says paid.
        WXAPIFactory.setAnswerPaid(true);
        List<Intent> sent = book("周八");
        String sn = sent.get(0).getStringExtra("sn");
        ActivityController<WXPayEntryActivity> controller = Robolectric.buildActivity(WXPayEntryActivity.class, sent.get(0)).setup();
        WXPayEntryActivity pay = controller.get();
        server.markPaid(sn);
        controller.newIntent(sent.get(1));
        waitForText(pay, R.id.sp_result_success, pay.getString(R.string.pay_success));
        assertEquals(sn, text(pay, R.id.sp_sn_value));
        assertEquals("查看订单", text(pay, R.id.sp_orderbt));
        // In the success state the button opens OrderDetailAty, which shows the order number and
        // patient name passed to it.
        click(pay, R.id.sp_orderbt);
        Intent detail = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderDetailAty.class.getName(), detail.getComponent().getClassName());
        OrderDetailAty screen = Robolectric.buildActivity(OrderDetailAty.class, detail).setup().get();
        assertEquals(sn, text(screen, R.id.od_ordersn));
        assertEquals("周八", text(screen, R.id.od_patient_name));
    }

    /** Logs in, books on the spot for a typed-in patient, checks the order screen and submits it;
     *  returns what was started: the pay screen, then WeChat's answer to it. */
    private List<Intent> book(String name) throws Exception {
        login();
        final SceneAty form = Robolectric.buildActivity(SceneAty.class).setup().get();
        // The hospital picker gets its click listener only once the form has loaded, so clicking
        // earlier would do nothing.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return form.findViewById(R.id.scene_editorder_selecthos).hasOnClickListeners();
            }
        });
        click(form, R.id.scene_editorder_selecthos);
        ListView list = (ListView) shadowOf(form.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.hos_window_lv);
        // Position 1 of the popup list is the hospital later shown as 市中医院 on the confirmation
        // screen.
        list.performItemClick(null, 1, 1);
        type(form, R.id.scene_editorder_name, name);
        type(form, R.id.scene_editorder_phone, "13800005555");
        click(form, R.id.scene_editorder_woman);
        click(form, R.id.scene_editorder_submit);

        PayOrderAty check = Robolectric.buildActivity(PayOrderAty.class, shadowOf(form).getNextStartedActivity()).setup().get();
        // Waiting for the 200元 cost lets the confirmation screen finish loading before its other
        // fields are checked.
        waitForText(check, R.id.checkorder_cost, "200元");
        assertEquals("市中医院", text(check, R.id.checkorder_hosname));
        assertEquals(name, text(check, R.id.checkorder_name));
        assertEquals("13800005555", text(check, R.id.checkorder_phone));
        // The woman option clicked on the form shows here as 女.
        assertEquals("女", text(check, R.id.checkorder_sex));
        assertEquals("不需要", text(check, R.id.checkorder_need));
        click(check, R.id.checkorder_submit);
        List<Intent> sent = started(check, 2);
        assertTrue(check.isFinishing());
        // The pay screen is started with the payYuYue flag, and the confirmation screen finishes
        // itself.
        assertEquals("payYuYue", sent.get(0).getStringExtra("flag"));
        return sent;
    }
}
