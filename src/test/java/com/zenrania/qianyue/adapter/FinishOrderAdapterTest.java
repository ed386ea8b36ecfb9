/*
 * Checks how the finished-order list draws each status. rowsByStatus logs in and creates
 * completed, canceled and reviewed orders through the server. It then opens MainActivity on its
 * order page and checks each row's fields and the screens its buttons start. unknownStatusRowShows
 * gives the adapter an order whose status is none of those three. Each test sets the main field
 * before started() reads activity starts from it.
 */
package com.zenrania.qianyue.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenrania.qianyue.AppTestBase;
import com.zenrania.qianyue.R;
import com.zenrania.qianyue.activity.MainActivity;
import com.zenrania.qianyue.activity.home.convention.ConventionEditOrderAty;
import com.zenrania.qianyue.activity.order.OrderDetailAty;
import com.zenrania.qianyue.activity.order.PublishCommentAty;
import com.zenrania.qianyue.bean.order.FinishOrderBean;
import com.zenrania.qianyue.util.Constants;
import com.zenrania.qianyue.util.HttpUtils;
import com.zenrania.qianyue.util.JsonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FinishOrderAdapterTest extends AppTestBase {

    private MainActivity main;

    @Test
    public void rowsByStatus() throws Exception {
        login();
        String completed = order("completed");
        String canceled = order("canceled");
        String reviewed = order("reviewed");
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("flag", "order")).setup().get();
        final ListView list = (ListView) main.findViewById(R.id.order_complete_lv);
        // Rows come newest first: the reviewed order, created last, is row 0 and the completed one
        // is row 2.
        waitForRows(list, 3);

        // completed: time range, count, amount; again books anew, comment opens the review
        View row = row(list, 2);
        assertEquals(completed, text(row, R.id.com_item_com_sn));
        assertEquals("订单已完成", text(row, R.id.order_stutass));
        // A completed row shows start and end as MM-dd HH:mm~MM-dd HH:mm.
        assertTrue(text(row, R.id.com_item_com_servicedate).matches("\\d\\d-\\d\\d \\d\\d:\\d\\d~\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertTrue(text(row, R.id.com_item_com_times).matches("服务\\d+次"));
        // The completed price shows one decimal place; the canceled price below shows none.
        assertEquals("￥:200.0元", text(row, R.id.com_item_com_price));
        row.findViewById(R.id.com_item_com_again).performClick();
        // Again starts the booking screen with the whole FinishOrderBean under "order".
        assertEquals(completed, ((FinishOrderBean) started(ConventionEditOrderAty.class).getSerializableExtra("order")).getSn());
        row.findViewById(R.id.com_item_com_comment).performClick();
        assertEquals(completed, started(PublishCommentAty.class).getStringExtra("sn"));

        // canceled: date and price; again
        row = row(list, 1);
        assertEquals(canceled, text(row, R.id.com_item_cancle_sn));
        // A canceled row shows only a date, not a time range.
        assertEquals("2030-01-02", text(row, R.id.com_item_cancle_servicedate));
        assertEquals("￥:200元", text(row, R.id.com_item_cancle_price));
        row.findViewById(R.id.com_item_cancle_again).performClick();
        assertEquals(canceled, ((FinishOrderBean) started(ConventionEditOrderAty.class).getSerializableExtra("order")).getSn());

        // reviewed: no comment button; a row opens the order detail
        row = row(list, 0);
        assertEquals("订单已点评", text(row, R.id.order_stutass));
        // A reviewed order hides the comment button entirely (GONE) rather than disabling it.
        assertEquals(View.GONE, row.findViewById(R.id.com_item_com_comment).getVisibility());
        row.performClick();
        Intent detail = started(OrderDetailAty.class);
        assertEquals("finishOrder", detail.getStringExtra("flag"));
        assertEquals(reviewed, ((FinishOrderBean) detail.getSerializableExtra("orderBean")).getSn());
    }

    @Test
    public void unknownStatusRowShows() throws Exception {
        // No login is needed here: the adapter is built by hand from one bean.
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("flag", "order")).setup().get();
        ListView list = (ListView) main.findViewById(R.id.order_complete_lv);
        FinishOrderAdapter adapter = new FinishOrderAdapter(main, Collections.singletonList(
                JsonUtils.getResponseObject("{sn:'F1',status:'refunded'}", FinishOrderBean.class)));
        list.setAdapter(adapter);
        settle();
        adapter.notifyDataSetChanged(); // lays the row out again, recycling the old one
        settle();
        // An unknown status falls back to a row whose text1 shows only the order number.
        assertEquals("订单号：F1", text(list.getChildAt(0), android.R.id.text1));
    }

    /** Makes an order of the logged-in user (booked as PayOrderAty books) canceled, or served 4 h, completed and maybe reviewed. */
    private String order(String state) throws Exception {
        // The userkey form field comes from the "user" preferences that the login step fills.
        String key = "userkey=" + context().getSharedPreferences("user", 0).getString("userkey", "");
        if (state.equals("canceled")) {
            String sn = order("pendingPayment", 0);
            HttpUtils.postResponseString(Constants.URL_ORDER_OFF, key + "&sn=" + sn);
            return sn;
        }
        String sn = order("completed", 4);
        if (state.equals("reviewed")) {
            HttpUtils.postResponseString(Constants.URL_PUBLISH_COMMENT, key + "&sn=" + sn + "&content=很好&score=5");
        }
        return sn;
    }

    private Intent started(Class<?> screen) {
        // Each call takes the next started activity off the list, so successive calls check
        // successive starts.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
