/*
 * Checks what OrderDetailAty shows for each way it is opened. The "flag" extra picks the source:
 * an unfinished-order bean, a finished-order bean, or loose extras sent after payment. Beans come
 * from the test server or from Gson-parsed JSON built by json(). Each case asserts the texts of
 * state, money label, amount and times, plus which rows are GONE.
 */
package com.zenrania.qianyue.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.zenrania.qianyue.AppTestBase;
import com.zenrania.qianyue.R;
import com.zenrania.qianyue.bean.order.FinishOrderBean;
import com.zenrania.qianyue.bean.order.UnFinishOrderResponse;
import com.zenrania.qianyue.util.Constants;
import com.zenrania.qianyue.util.HttpUtils;
import com.zenrania.qianyue.util.JsonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class OrderDetailAtyTest extends AppTestBase {

    @Test
    public void showsUnfinishedAndJustPaidOrders() throws Exception {
        login();
        String unpaid = order("pendingPayment", 0);
        // Builds the userkey parameter from the preferences login() filled, so the server returns
        // this user's orders.
        String key = "userkey=" + context().getSharedPreferences("user", 0).getString("userkey", "");

        // an unfinished row's order, as the orders tab got it from the server
        UnFinishOrderResponse.ContentBean open = JsonUtils.getResponseObject(HttpUtils.postResponseString(
                Constants.URL_UNFINISH_ORDER, key + "&pageNumber=1&pageSize=20"), UnFinishOrderResponse.class).getContent().get(0);
        // Taking the row from the unfinished-order endpoint checks the screen against the same
        // bean shape the orders tab passes, rather than a hand-made one.
        Activity detail = detail(new Intent().putExtra("flag", "unFinshOrder").putExtra("unOrderBean", open));
        assertEquals("市第一人民医院", text(detail, R.id.od_hos));
        assertEquals("订单号：" + unpaid, text(detail, R.id.od_ordersn));
        assertEquals("性别：男", text(detail, R.id.od_patient_sex));
        assertEquals("待付金额:", text(detail, R.id.money_status));
        // A pendingPayment order shows its full price of 200 as the amount still to pay.
        assertEquals("￥:200元", text(detail, R.id.od_patient_pay));
        assertEquals("预约服务时间：2030-01-02 09:30:00", text(detail, R.id.od_apptime));
        // Escort details, age and service times do not apply before the order is served, so those
        // rows must be hidden.
        assertHidden(detail, R.id.od_server_name, R.id.od_server_phone, R.id.od_patient_age, R.id.od_starttime, R.id.od_endtime);

        // a just-paid order, as WXPayEntryActivity opens it
        detail = detail(new Intent().putExtra("flag", "order").putExtra("hosptialName", "市第一人民医院")
                .putExtra("userName", "张三").putExtra("userSex", "男").putExtra("orderSn", unpaid)
                .putExtra("price", "200元").putExtra("time", "2030-01-02 09:30"));
        // With the "order" flag the extras are shown as given, without the "订单号：" prefix or the
        // "￥:" formatting used for beans.
        assertEquals(unpaid, text(detail, R.id.od_ordersn));
        assertEquals("200元", text(detail, R.id.od_patient_pay));
        assertHidden(detail, R.id.od_orderstate, R.id.od_server_name, R.id.od_patient_phone, R.id.od_starttime);
    }

    @Test
    public void stateNamesMoneyLabelsAndFinishedOrders() {
        // Each row is one case: status, extra JSON fields appended to json()'s unclosed object,
        // then the expected state name, money label and money text. pendingFinalPayment shows 300
        // − 200 = 100 with two decimals, while the refund of 50 shows with one.
        String[][] unfinished = { // status, more fields, state name, money label, money
                {"pendingStartService", "", "待服务", "服务金额:", "￥:200元"},
                {"serviceStarted", "", "服务中", "服务金额:", "￥:200元"},
                {"pendingFinalPayment", ",amount:300,amountPaid:200", "待付尾款", "等待支付尾款:", "￥:100.00元"},
                {"pendingRefund", ",refundAmount:50", "待退款", "退款金额:", "￥:50.0元"},
        };
        for (String[] c : unfinished) {
            Activity detail = detail(new Intent().putExtra("flag", "unFinshOrder").putExtra("unOrderBean",
                    new Gson().fromJson(json(c[0]) + c[1] + "}", UnFinishOrderResponse.ContentBean.class)));
            // The status is passed as the assertion message, so a failing row names its case.
            assertEquals(c[0], c[2], text(detail, R.id.od_orderstate));
            assertEquals(c[0], c[3], text(detail, R.id.money_status));
            assertEquals(c[0], c[4], text(detail, R.id.od_patient_pay));
        }
        // A finished bean shows amount 200 as 200.0 and its startTime under the start-time label,
        // while server name and end time stay hidden.
        Activity detail = detail(new Intent().putExtra("flag", "finishOrder").putExtra("orderBean",
                new Gson().fromJson(json("completed") + ",amount:200,startTime:'2030-01-02 09:40:00'}", FinishOrderBean.class)));
        assertEquals("已完成", text(detail, R.id.od_orderstate));
        assertEquals("服务金额:", text(detail, R.id.money_status));
        assertEquals("￥:200.0元", text(detail, R.id.od_patient_pay));
        assertEquals("开始服务时间：2030-01-02 09:40:00", text(detail, R.id.od_starttime));
        assertHidden(detail, R.id.od_server_name, R.id.od_endtime);
        detail = detail(new Intent().putExtra("flag", "finishOrder").putExtra("orderBean",
                new Gson().fromJson(json("canceled") + "}", FinishOrderBean.class)));
        assertEquals("已取消", text(detail, R.id.od_orderstate));
    }

    @Test
    public void ordersWithoutPatientGenderOpen() {
        // Gson leaves patientGender null when the JSON omits it; the screen must still open and
        // hide the gender row for both bean kinds.
        Activity detail = detail(new Intent().putExtra("flag", "unFinshOrder").putExtra("unOrderBean",
                new Gson().fromJson("{sn:'1',status:'pendingPayment',price:'200'}", UnFinishOrderResponse.ContentBean.class)));
        assertHidden(detail, R.id.od_patient_sex);
        detail = detail(new Intent().putExtra("flag", "finishOrder").putExtra("orderBean",
                new Gson().fromJson("{sn:'2',status:'completed',price:'200'}", FinishOrderBean.class)));
        assertHidden(detail, R.id.od_patient_sex);
    }

    /**
     * Returns an object missing its closing brace, so callers can append fields and then close it.
     */
    private static String json(String status) {
        return "{sn:'1',status:'" + status + "',hospitalName:'市中医院',patientName:'李四',patientGender:'female',price:'200'";
    }

    private static Activity detail(Intent intent) {
        return Robolectric.buildActivity(OrderDetailAty.class, intent).setup().get();
    }

    /**
     * Asserts that each listed id is GONE, not merely INVISIBLE.
     */
    private static void assertHidden(Activity activity, int... ids) {
        for (int id : ids) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
    }
}
