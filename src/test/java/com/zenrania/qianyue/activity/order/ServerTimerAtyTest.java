/*
 * Tests the service timer screen. It shows the order number and the hospital stored in
 * OrderStateDaoImpl, and counts up from the startTime extra. It asks the server to end the service
 * and, on a JPush "completed" message, finishes and opens FinishOrderAty with the refund.
 * showTimeCount turns milliseconds into HH:MM:SS and is checked at the edges of its two-digit hour
 * range.
 */
package com.zenrania.qianyue.activity.order;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zenrania.qianyue.AppTestBase;
import com.zenrania.qianyue.R;
import com.zenrania.qianyue.bean.order.OrderStateBean;
import com.zenrania.qianyue.db.OrderStateDaoImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServerTimerAtyTest extends AppTestBase {

    @Test
    public void timesTheServiceUntilTheEscortFinishes() throws Exception {
        login();
        String sn = order("serviceStarted", 0);
        OrderStateBean state = new OrderStateBean(); // as the orders tab stores it
        state.setSn(sn);
        state.setHos("市第一人民医院");
        // The screen reads the hospital name from the local state row for this sn, so the row is
        // inserted before the activity starts.
        new OrderStateDaoImpl(context()).insert(state);
        // as the serviceStarted row's "end" button opens it
        Intent intent = new Intent(context(), ServerTimerAty.class).putExtra("sn", sn)
                .putExtra("startTime", System.currentTimeMillis() - 3723000);
        // startTime is 3,723,000 ms ago, which is 1 h 2 min 3 s, so the first text starts with
        // 01:02:0 whatever the seconds digit has reached meanwhile.
        final ServerTimerAty aty = Robolectric.buildActivity(ServerTimerAty.class, intent).setup().get();
        assertEquals("订单编号:" + sn, ((TextView) aty.findViewById(R.id.server_timer_sn)).getText().toString());
        assertEquals("市第一人民医院", ((TextView) aty.findViewById(R.id.server_timer_hos)).getText().toString());
        TextView timer = (TextView) aty.findViewById(R.id.server_timer_time);
        String first = timer.getText().toString();
        assertTrue(first, first.startsWith("01:02:0"));
        // Sleeping moves the real clock the timer reads, and idling the main looper for one second
        // runs its next tick, so the text must change.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(first, timer.getText().toString());

        click(aty, R.id.server_time_endserver);
        assertEquals("等待陪诊人员确认结束", ShadowToast.getTextOfLatestToast());
        // The end request answers asynchronously; an entry under the FinishTask log tag shows its
        // answer arrived.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowLog.getLogsForTag("FinishTask").isEmpty(); // the server's success
            }
        });
        // After the escort ends the service, the order's new state is pendingRefund.
        assertEquals("pendingRefund", server.finishService(sn, 2));
        // The pushed message completed makes the screen finish and start FinishOrderAty, which
        // shows a refund of 100.0.
        context().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "completed"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return aty.isFinishing();
            }
        });
        FinishOrderAty finish = Robolectric.buildActivity(FinishOrderAty.class, shadowOf(aty).getNextStartedActivity()).setup().get();
        assertEquals("退还金额：", ((TextView) finish.findViewById(R.id.orderfinish_typekey)).getText().toString());
        assertEquals("100.0", ((TextView) finish.findViewById(R.id.orderfinish_typevalue)).getText().toString());
    }

    @Test
    public void showTimeCountGivesHoursMinutesSecondsUnder100Hours() {
        ServerTimerAty aty = Robolectric.buildActivity(ServerTimerAty.class,
                new Intent(context(), ServerTimerAty.class).putExtra("sn", "none")).setup().get();
        // 3,723,999 ms gives 01:02:03, dropping the 999 ms. 359,999,000 ms is 99:59:59.
        // 360,000,000 ms, exactly 100 hours, shows 00:00:00, so only two hour digits are kept.
        assertEquals("00:00:00", aty.showTimeCount(0));
        assertEquals("01:02:03", aty.showTimeCount(3723999));
        assertEquals("99:59:59", aty.showTimeCount(359999000));
        assertEquals("00:00:00", aty.showTimeCount(360000000));
    }
}
