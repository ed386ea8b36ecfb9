/*
 * Checks how the unfinished-order list draws and handles each status. rowsByStatus creates six
 * orders through the server, one per status, and opens MainActivity on its order page. It checks
 * each row's text, star images and the screens or dialogs its buttons open, then really cancels
 * the unpaid order. The other tests give the adapter hand-written unknown and unrated rows, and
 * cancel an order the server has already canceled. started() polls activity starts from main,
 * which each test sets first.
 */
package com.zenrania.qianyue.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenrania.qianyue.AppTestBase;
import com.zenrania.qianyue.R;
import com.zenrania.qianyue.activity.MainActivity;
import com.zenrania.qianyue.activity.home.AccompanyListAty;
import com.zenrania.qianyue.activity.order.OrderDetailAty;
import com.zenrania.qianyue.activity.order.ServerTimerAty;
import com.zenrania.qianyue.bean.order.UnFinishOrderResponse;
import com.zenrania.qianyue.util.Constants;
import com.zenrania.qianyue.util.HttpUtils;
import com.zenrania.qianyue.util.JsonUtils;
import com.zenrania.qianyue.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UnFinishOrderAdapterTest extends AppTestBase {

    private MainActivity main;

    @Test
    public void rowsByStatus() throws Exception {
        login();
        // Rows come newest first, so the unpaid order, created last, is row 0 and the
        // final-payment order is row 5.
        String finalPay = order("pendingFinalPayment", 6);
        order("pendingRefund", 2);
        String started = order("serviceStarted", 0);
        order("pendingStartService", 0);
        String accept = order("pendingAccept", 0);
        String unpaid = order("pendingPayment", 0);
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("flag", "order")).setup().get();
        final ListView list = (ListView) main.findViewById(R.id.order_uncomplete_lv);
        waitForRows(list, 6);

        // pendingPayment: price; pay goes to WeChat Pay
        View row = row(list, 0);
        assertEquals(unpaid, text(row, R.id.order_sn));
        assertEquals("￥:200元", text(row, R.id.uncom_item_unpay_price));
        row.findViewById(R.id.uncom_item_unpay_pay).performClick();
        assertEquals(unpaid, started(WXPayEntryActivity.class).getStringExtra("sn"));

        // pendingAccept: escorts who accepted; cancel asks; the row opens the detail; select the escort list
        final View acceptRow = row(list, 1);
        // The count of escorts who accepted fills in after the row is drawn, so the test polls
        // until it reads 1.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(acceptRow, R.id.uncom_item_unorder_numbervalue).equals("1");
            }
        });
        acceptRow.findViewById(R.id.uncom_item_unorder_cancle).performClick();
        // Here cancel only asks for confirmation; the dialog is left unconfirmed.
        assertEquals("订单已付款，您确定取消吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        acceptRow.performClick();
        Intent detail = started(OrderDetailAty.class);
        assertEquals("unFinshOrder", detail.getStringExtra("flag"));
        UnFinishOrderResponse.ContentBean bean = (UnFinishOrderResponse.ContentBean) detail.getSerializableExtra("unOrderBean");
        assertEquals(accept, bean.getSn());
        acceptRow.findViewById(R.id.uncom_item_unorder_select).performClick();
        // The escort list gets the order's numeric id under "owerId".
        assertEquals(bean.getId(), started(AccompanyListAty.class).getIntExtra("owerId", 0));

        // pendingStartService: escort, stars (rate 4.2 shows four); cancel asks
        row = row(list, 2);
        assertEquals("陪诊人:吴强", text(row, R.id.uncom_item_unservice_servicename));
        // The rating 4.2 lights four stars: star4 shows star_select and star5 shows star_normal.
        assertStar(row, R.id.uncom_item_unservice_star4, R.mipmap.star_select);
        assertStar(row, R.id.uncom_item_unservice_star5, R.mipmap.star_normal);
        row.findViewById(R.id.uncom_item_unservice_cancle).performClick();
        assertEquals("订单待服务状态，您确定取消吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // serviceStarted: running time, stars; end opens the timer
        row = row(list, 3);
        // The service clock reads under one minute, since the order was started moments before.
        assertTrue(text(row, R.id.uncom_item_servicing_time).matches("00:00:\\d\\d"));
        assertStar(row, R.id.uncom_item_servicing_star4, R.mipmap.star_select);
        row.findViewById(R.id.uncom_item_servicing_endservice).performClick();
        assertEquals(started, started(ServerTimerAty.class).getStringExtra("sn"));

        // pendingRefund: the refund; pendingFinalPayment: the balance, paid through WeChat Pay
        assertEquals("100.0", text(row(list, 4), R.id.uncom_item_money));
        row = row(list, 5);
        assertEquals("100.00", text(row, R.id.uncom_item_payMoney));
        row.findViewById(R.id.uncom_item_pay).performClick();
        Intent pay = started(WXPayEntryActivity.class);
        assertEquals(finalPay, pay.getStringExtra("sn"));
        // The pay screen receives the balance as a string in the same two-decimal form.
        assertEquals("100.00", pay.getStringExtra("price"));

        // cancel of an unpaid order, confirmed: the server cancels it and the list reloads
        row(list, 0).findViewById(R.id.uncom_item_unpay_cancle).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("订单未付款，您确定取消吗？", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reload drops the canceled order, leaving five rows.
        waitForRows(list, 5);
        assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
        // The server side also records the order as canceled.
        assertEquals("canceled", server.orderStatus(unpaid));
    }

    @Test
    public void unknownStatusAndUnratedEscortRowsShow() throws Exception {
        // No login is needed: the rows come from hand-written JSON.
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("flag", "order")).setup().get();
        ListView list = (ListView) main.findViewById(R.id.order_uncomplete_lv);
        // The serviceStarted entry has an escort name but no rate, so its row must draw without a
        // rating.
        UnFinishOrderAdapter adapter = new UnFinishOrderAdapter(main, JsonUtils.getResponseObject("{content:[{sn:'U1',status:'refunded'},"
                + "{sn:'U2',status:'serviceStarted',serverName:'吴强'}]}", UnFinishOrderResponse.class).getContent());
        list.setAdapter(adapter);
        settle();
        adapter.notifyDataSetChanged(); // lays the rows out again, recycling the old ones
        settle();
        assertEquals("订单号：U1", text(list.getChildAt(0), android.R.id.text1));
        // The unrated started row still shows its escort's name.
        assertEquals("陪诊人:吴强", text(list.getChildAt(1), R.id.uncom_item_servicing_servicename));
    }

    @Test
    public void cancelRefusedByTheServerSaysItFailed() throws Exception {
        login();
        String sn = order("pendingPayment", 0);
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("flag", "order")).setup().get();
        ListView list = (ListView) main.findViewById(R.id.order_uncomplete_lv);
        waitForRows(list, 1);
        // Canceling through URL_ORDER_OFF before the UI tries makes the server refuse the later
        // cancel.
        HttpUtils.postResponseString(Constants.URL_ORDER_OFF, "userkey="
                + context().getSharedPreferences("user", 0).getString("userkey", "") + "&sn=" + sn); // canceled elsewhere
        row(list, 0).findViewById(R.id.uncom_item_unpay_cancle).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // String.valueOf turns a missing toast into "null", so polling goes on until
                // either cancel-outcome toast appears.
                return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("订单取消");
            }
        });
        assertEquals("订单取消失败", ShadowToast.getTextOfLatestToast());
    }

    /** The next screen of this class the app starts (WeChat's own answer to a pay request skipped). */
    private Intent started(final Class<?> screen) throws Exception {
        // A one-slot array carries the match out of the anonymous Callable, because the locals it
        // captures must be final.
        final Intent[] found = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes each start it returns, so starts of other screens
                // met while polling are dropped.
                Intent next = shadowOf(main).getNextStartedActivity();
                if (next != null && next.getComponent().getClassName().equals(screen.getName())
                        && (screen != WXPayEntryActivity.class || next.hasExtra("sn"))) {
                    found[0] = next;
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    private static void assertStar(View row, int id, int star) {
        // Compares the resource id the drawable was created from, so star_select versus
        // star_normal is checked rather than pixels.
        assertEquals(star, shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId());
    }
}
