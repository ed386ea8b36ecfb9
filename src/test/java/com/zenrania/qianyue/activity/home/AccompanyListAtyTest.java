/*
 * Exercises the screen that lists escorts who accepted an order. It reloads on a refreshList
 * broadcast and lets the user pick an escort through a confirm dialog. It finishes itself on
 * success or on a closeActivity broadcast, and it shows toasts when the server is unreachable or
 * refuses the choice.
 */
package com.zenrania.qianyue.activity.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenrania.qianyue.AppTestBase;
import com.zenrania.qianyue.R;
import com.zenrania.qianyue.util.Constants;
import com.zenrania.qianyue.util.HttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccompanyListAtyTest extends AppTestBase {

    @Test
    public void choosesAnEscortWhoAccepted() throws Exception {
        login();
        String key = context().getSharedPreferences("user", 0).getString("userkey", "");
        // Slot 1 holds the sn of a paid order, and slot 0 is filled next with the order's numeric
        // id.
        String[] order = {null, order("paid", 0)};
        // The freshly registered user has only this order, so row 0 gives its id, which the screen
        // takes instead of the sn.
        order[0] = new JSONObject(HttpUtils.postResponseString(Constants.URL_UNFINISH_ORDER, "userkey=" + key))
                .getJSONArray("content").getJSONObject(0).getString("id");
        // One escort accepts first so the list opens with one row; a second (index 1) accepts only
        // after the screen has loaded.
        server.acceptOrder(order[1], 0);
        // as the pendingAccept row's "select" button opens it
        Intent intent = new Intent(context(), AccompanyListAty.class)
                .putExtra("owerId", Integer.parseInt(order[0])).putExtra("userkey", key);
        AccompanyListAty aty = Robolectric.buildActivity(AccompanyListAty.class, intent).setup().get();
        ListView list = (ListView) aty.findViewById(R.id.acc_list_lv);
        waitForRows(list, 1);
        server.acceptOrder(order[1], 1);
        // The broadcast makes the screen fetch again, and this time it finds both escorts.
        context().sendBroadcast(new Intent("refreshList"));
        waitForRows(list, 2);

        View row = list.getAdapter().getView(1, null, list);
        // Selecting the second escort opens a confirm dialog; its positive button sends the
        // choice, and a success dialog titled 选择成功 follows.
        row.findViewById(R.id.list_subitem_select).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "选择成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
            }
        });
        assertEquals("pendingStartService", server.orderStatus(order[1]));
        // Closing the success dialog finishes the screen, and the last broadcast sent must be
        // refreshOrder so that order lists reload.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(aty.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("refreshOrder", sent.get(sent.size() - 1).getAction());

        AccompanyListAty other = Robolectric.buildActivity(AccompanyListAty.class, intent).setup().get();
        context().sendBroadcast(new Intent("closeActivity"));
        settle();
        assertTrue(other.isFinishing());

        serverDown = true;
        // With serverDown set, every request goes to a proxy address nobody listens on, so the
        // first load fails with a timeout toast.
        Robolectric.buildActivity(AccompanyListAty.class, intent).setup();
        waitForToast("连接超时");
    }

    @Test
    public void serverRefusalIsNoSuccess() throws Exception {
        login();
        String key = context().getSharedPreferences("user", 0).getString("userkey", "");
        String sn = order("pendingAccept", 0);
        String id = new JSONObject(HttpUtils.postResponseString(Constants.URL_UNFINISH_ORDER, "userkey=" + key))
                .getJSONArray("content").getJSONObject(0).getString("id");
        final AccompanyListAty aty = Robolectric.buildActivity(AccompanyListAty.class, new Intent(context(), AccompanyListAty.class)
                .putExtra("owerId", Integer.parseInt(id)).putExtra("userkey", key)).setup().get();
        ListView list = (ListView) aty.findViewById(R.id.acc_list_lv);
        waitForRows(list, 1);
        // Cancelling after the list has loaded makes the server reject the later choice as not
        // awaiting acceptance, and the screen stays open.
        HttpUtils.postResponseString(Constants.URL_ORDER_OFF, "userkey=" + key + "&sn=" + sn); // canceled meanwhile
        list.getAdapter().getView(0, null, list).findViewById(R.id.list_subitem_select).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("订单不是待接单状态");
        assertFalse(aty.isFinishing());
    }
}
