/*
 * Follows a service-start push through ConfirmStartAty. The push receiver opens the screen, and
 * confirming updates the server, stores the local confirm time and opens the timer. Cancelling
 * just closes the screen.
 */
package com.zenrania.qianyue.activity.home;

import android.content.Intent;

import com.zenrania.qianyue.AppTestBase;
import com.zenrania.qianyue.R;
import com.zenrania.qianyue.activity.order.ServerTimerAty;
import com.zenrania.qianyue.db.StarttimeDaoImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConfirmStartAtyTest extends AppTestBase {

    @Test
    public void confirmsTheStartFromThePush() throws Exception {
        login();
        String sn = order("pendingStartService", 0);
        // Simulates a JPush custom message whose extra is the JSON that startService returns.
        context().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "serviceStarted").putExtra(JPushInterface.EXTRA_EXTRA, server.startService(sn)));
        settle();
        // The push opens the screen from the application context, so the started intent is read
        // from the application's shadow.
        Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConfirmStartAty.class.getName(), push.getComponent().getClassName());
        final ConfirmStartAty aty = Robolectric.buildActivity(ConfirmStartAty.class, push).setup().get();

        click(aty, R.id.comfirm_confirm);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return aty.isFinishing();
            }
        });
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("refreshOrder", sent.get(sent.size() - 1).getAction());
        assertEquals("serviceStarted", server.orderStatus(sn));
        // The stored confirm time uses the yyyy-MM-dd HH:mm:ss layout that TimeUtils.getStartTime
        // parses.
        assertTrue(new StarttimeDaoImpl(context()).findBySn(sn).getConfirmTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        Intent timer = shadowOf(aty).getNextStartedActivity();
        assertEquals(ServerTimerAty.class.getName(), timer.getComponent().getClassName());
        assertEquals(sn, timer.getStringExtra("sn"));

        ConfirmStartAty other = Robolectric.buildActivity(ConfirmStartAty.class, push).setup().get();
        click(other, R.id.comfirm_cancle);
        // Cancel finishes at once, with no wait for the network.
        assertTrue(other.isFinishing());
    }
}
