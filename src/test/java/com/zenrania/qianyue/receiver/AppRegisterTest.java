/*
 * Exactly one receiver, an AppRegister, must be registered for the refresh action used here, and
 * sending that broadcast and running the main looper must raise no exception.
 */
package com.zenrania.qianyue.receiver;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import com.zenrania.qianyue.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppRegisterTest extends AppTestBase {

    @Test
    public void wechatBroadcastReachesTheRegister() {
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        List<BroadcastReceiver> receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(refresh);
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof AppRegister);
        context().sendBroadcast(refresh);
        // Idling the main looper runs the queued delivery, so an exception in the receiver fails
        // the test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
