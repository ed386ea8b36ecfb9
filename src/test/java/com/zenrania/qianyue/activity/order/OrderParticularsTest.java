/*
 * Opens three simple screens and checks their content. OrderParticulars is filled from its intent
 * extras and closes on back. CouponsAty shows its single no-coupons message. AccomDetailAty has
 * its list view.
 */
package com.zenrania.qianyue.activity.order;

import android.content.Intent;
import android.view.View;

import com.zenrania.qianyue.AppTestBase;
import com.zenrania.qianyue.R;
import com.zenrania.qianyue.activity.home.coupons.CouponsAty;
import com.zenrania.qianyue.activity.personal.AccomDetailAty;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class OrderParticularsTest extends AppTestBase {

    @Test
    public void screensStartedByIntentShowTheirContent() {
        // Each extra feeds one text view; the key for the phone is spelled ServicePhone, with a
        // capital S.
        Intent intent = new Intent(context(), OrderParticulars.class).putExtra("sn", "201605200001")
                .putExtra("name", "张三").putExtra("time", "2016-05-21 09:00").putExtra("hospital", "市第一人民医院")
                .putExtra("serviceName", "周丽").putExtra("ServicePhone", "13812345671");
        OrderParticulars order = Robolectric.buildActivity(OrderParticulars.class, intent).setup().get();
        assertEquals("201605200001", text(order, R.id.order_number));
        assertEquals("张三", text(order, R.id.order_name));
        assertEquals("2016-05-21 09:00", text(order, R.id.order_time));
        assertEquals("市第一人民医院", text(order, R.id.order_hospname));
        assertEquals("周丽", text(order, R.id.order_peizhenname));
        assertEquals("13812345671", text(order, R.id.order_phone));
        // The back button only finishes the activity; no result or new screen is checked.
        order.findViewById(R.id.order_back).performClick();
        assertTrue(order.isFinishing());

        ArrayList<View> found = new ArrayList<>();
        Robolectric.buildActivity(CouponsAty.class).setup().get().getWindow().getDecorView()
                .findViewsWithText(found, "暂无优惠券", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view may hold the no-coupons text, so a duplicated message would fail here.
        assertEquals(1, found.size());
        assertNotNull(Robolectric.buildActivity(AccomDetailAty.class).setup().get().findViewById(R.id.accom_detail_lv));
    }
}
