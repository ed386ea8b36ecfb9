package com.zenrania.qianyue.activity.home;

import android.content.Intent;

import com.zenrania.qianyue.AppTestBase;
import com.zenrania.qianyue.R;
import com.zenrania.qianyue.activity.order.ServerTimerAty;
import com.zenrania.qianyue.db.StarttimeDaoImpl;
import com.zenrania.qianyue.util.Constants;
import com.zenrania.qianyue.util.HttpUtils;

import org.json.JSONObject;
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

    /** An order made as PayOrderAty makes it, paid and an escort chosen. */
    private String chosenOrder(String key) throws Exception {
        String patient = new JSONObject(HttpUtils.postResponseString(Constants.URL_ADD_PATIENT, "name=p&userid="
                + context().getSharedPreferences("user", 0).getString("userId", ""))).getJSONObject("content").getString("id");
        HttpUtils.postResponseString(Constants.URL_SUBMIT_ORDER, "patientid=" + patient
                + "&hospitalid=1&userkey=" + key + "&couponCodeid=0&memo=&appointTime=2030-01-01 10:00:00");
        String sn = server.lastOrderSn();
        String keySn = "userkey=" + key + "&sn=" + sn;
        HttpUtils.postResponseString(Constants.URL_GET_PREPAREID, keySn);
        server.markPaid(sn);
        server.acceptOrder(sn, 0);
        HttpUtils.postResponseString(Constants.URL_ACCOM_SELECT, keySn + "&userId=501");
        return sn;
    }

    @Test
    public void confirmsTheStartFromThePush() throws Exception {
        login();
        String sn = chosenOrder(context().getSharedPreferences("user", 0).getString("userkey", ""));
        context().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "serviceStarted").putExtra(JPushInterface.EXTRA_EXTRA, server.startService(sn)));
        settle();
        Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConfirmStartAty.class.getName(), push.getComponent().getClassName());
        final ConfirmStartAty aty = Robolectric.buildActivity(ConfirmStartAty.class, push).setup().get();

        click(aty, R.id.comfirm_confirm);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("refreshOrder", sent.get(sent.size() - 1).getAction());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return aty.isFinishing();
            }
        });
        assertEquals("serviceStarted", server.orderStatus(sn));
        assertTrue(new StarttimeDaoImpl(context()).findBySn(sn).getConfirmTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        Intent timer = shadowOf(aty).getNextStartedActivity();
        assertEquals(ServerTimerAty.class.getName(), timer.getComponent().getClassName());
        assertEquals(sn, timer.getStringExtra("sn"));

        ConfirmStartAty other = Robolectric.buildActivity(ConfirmStartAty.class, push).setup().get();
        click(other, R.id.comfirm_cancle);
        assertTrue(other.isFinishing());
    }
}
