package com.zenrania.qianyue.activity.order;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenrania.qianyue.AppTestBase;
import com.zenrania.qianyue.R;
import com.zenrania.qianyue.bean.order.OrderDetailBean;
import com.zenrania.qianyue.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FinishOrderAtyTest extends AppTestBase {

    private FinishOrderAty open(String json) {
        Intent intent = new Intent(context(), FinishOrderAty.class)
                .putExtra("order", new Gson().fromJson(json, OrderDetailBean.class));
        return Robolectric.buildActivity(FinishOrderAty.class, intent).setup().get();
    }

    @Test
    public void showsBalanceDueOrCompletion() {
        FinishOrderAty due = open("{\"sn\":\"S1\",\"amount\":300,\"amountPaid\":200}");
        assertEquals("需补金额：", text(due, R.id.orderfinish_typekey));
        assertEquals("100.0", text(due, R.id.orderfinish_typevalue));
        assertEquals(View.GONE, due.findViewById(R.id.orderfinish_notice).getVisibility());
        due.findViewById(R.id.orderfinish_paybt).performClick();
        assertTrue(due.isFinishing());
        Intent pay = shadowOf(due).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("S1", pay.getStringExtra("sn"));
        assertEquals("100.0", pay.getStringExtra("price"));
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class, pay).setup().get();
        assertEquals("正在跳转微信支付", ((TextView) wx.findViewById(R.id.sp_result_success)).getText().toString());

        FinishOrderAty done = open("{\"sn\":\"S2\",\"amount\":200,\"amountPaid\":200}");
        assertEquals(View.GONE, done.findViewById(R.id.orderfinish_type).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.orderfinish_paybt).getVisibility());
        assertEquals("恭喜您，服务完成！", text(done, R.id.orderfinish_notice));
    }
}
