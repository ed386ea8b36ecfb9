/*
 * Drives the push receiver with real broadcasts under Robolectric and checks its effects as the
 * app's state changes. The helpers send a push and call settle(), set the activity the
 * ActivityManager reports in front, and scan the broadcasts the app has sent. One test follows a
 * single order from an unreadable payload through accept and start-service pushes, whose outcome
 * depends on the screen in front and on the saved user. The other checks the registration id, the
 * completion push and an opened notification.
 */
package com.zenrania.qianyue.receiver;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zenrania.qianyue.AppTestBase;
import com.zenrania.qianyue.activity.MainActivity;
import com.zenrania.qianyue.activity.home.AccompanyListAty;
import com.zenrania.qianyue.activity.home.ConfirmStartAty;
import com.zenrania.qianyue.db.AccompanyDaoImpl;
import com.zenrania.qianyue.util.Constants;
import com.zenrania.qianyue.util.HttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyJpushReceiverTest extends AppTestBase {

    private ShadowApplication app;

    @Before
    public void freshApp() throws Exception {
        app = shadowOf(RuntimeEnvironment.getApplication());
        // a new application per test: drop the receiver's DAO kept from an earlier one
        Field shared = AccompanyDaoImpl.class.getDeclaredField("accomDbManager");
        shared.setAccessible(true);
        shared.set(null, null);
    }

    private void push(String message, String extra) throws Exception {
        context().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, message).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        settle();
    }

    /** The screen the system reports in front. */
    private void inFront(Class<?> activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(context(), activity);
        // This replaces the whole task list, so each call moves the reported front screen.
        shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    private boolean sent(String action) {
        boolean found = false;
        for (Intent intent : app.getBroadcastIntents()) {
            found |= action.equals(intent.getAction());
        }
        return found;
    }

    @Test
    public void answersAnOrdersPushesAsTheAppStands() throws Exception {
        login();
        String key = context().getSharedPreferences("user", 0).getString("userkey", "");
        String sn = order("paid", 0);
        // Drops activities started during setup, so the null checks below see only what the pushes
        // start.
        app.clearNextStartedActivities();
        AccompanyDaoImpl dao = new AccompanyDaoImpl(context());
        push("received", "not json");
        // A payload that is not JSON adds no row.
        assertEquals(0, dao.getTotal());

        push("received", server.acceptOrder(sn, 0));
        assertEquals("13812345671", dao.queryChild(sn).get(0).getServerPhone());
        // No screen has been reported in front yet, so the push stores the server phone but starts
        // no activity.
        assertNull(app.getNextStartedActivity());
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertEquals("有人接单，请查看", ShadowToast.getTextOfLatestToast());

        inFront(MainActivity.class);
        push("received", server.acceptOrder(sn, 1));
        Intent list = app.getNextStartedActivity();
        // With MainActivity in front, an accept opens AccompanyListAty, and that intent then
        // builds the screen.
        assertEquals(AccompanyListAty.class.getName(), list.getComponent().getClassName());
        Robolectric.buildActivity(AccompanyListAty.class, list).setup();
        settle();
        inFront(AccompanyListAty.class);
        push("received", server.acceptOrder(sn, 2));
        // With the list in front, the push broadcasts refreshList instead of opening another list.
        assertTrue(sent("refreshList"));
        assertNull(app.getNextStartedActivity());

        HttpUtils.postResponseString(Constants.URL_ACCOM_SELECT, "userkey=" + key + "&userId=501&sn=" + sn);
        String started = server.startService(sn);
        inFront(ConfirmStartAty.class);
        push("serviceStarted", started);
        assertNull(app.getNextStartedActivity());
        inFront(MainActivity.class);
        // an unreadable start message opens nothing, here and in the receiver's older copy
        push("serviceStarted", "not json");
        // The com.zenrania.fushou receiver is called directly on the same unreadable payload.
        new com.zenrania.fushou.receiver.MyJpushReceiver().onReceive(context(), new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "serviceStarted").putExtra(JPushInterface.EXTRA_EXTRA, "not json"));
        assertNull(app.getNextStartedActivity());
        context().getSharedPreferences("user", 0).edit().clear().commit();
        // With the user preferences cleared, even a valid start push opens nothing.
        push("serviceStarted", started);
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void savesTheIdAndAnswersCompletionAndOpenedNotifications() throws Exception {
        settle();
        // The id kept in the "jpush_stand_in" preferences must also be saved in the "context"
        // preferences.
        String id = context().getSharedPreferences("jpush_stand_in", 0).getString("registrationId", null);
        assertEquals(id, context().getSharedPreferences("context", 0).getString("registrationId", null));

        push("completed", null);
        assertTrue(sent("confirmFinish"));
        assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

        context().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_ALERT, "有人接单"));
        settle();
        Intent main = app.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The notification's alert text reaches MainActivity as an extra.
        assertEquals("有人接单", main.getStringExtra(JPushInterface.EXTRA_ALERT));
    }
}
