/*
 * Tests the booking form for a regular appointment: how the home button reaches it only while the
 * server allows bookings, and how the hospital and patient popups and the date-time dialog fill it
 * in. It also covers the order of the submit checks and how a finished order's again button
 * prefills the form. A successful submit hands every field to PayOrderAty in intent extras.
 */
package com.zenrania.qianyue.activity.home.convention;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TimePicker;

import com.zenrania.qianyue.AppTestBase;
import com.zenrania.qianyue.R;
import com.zenrania.qianyue.activity.MainActivity;
import com.zenrania.qianyue.activity.order.PayOrderAty;
import com.zenrania.qianyue.adapter.FinishOrderAdapter;
import com.zenrania.qianyue.bean.hospital.HospitalBean;
import com.zenrania.qianyue.bean.order.FinishOrderResponse;
import com.zenrania.qianyue.bean.patient.PatientBean;
import com.zenrania.qianyue.db.HospitalDaoImpl;
import com.zenrania.qianyue.db.PatientDaoImpl;
import com.zenrania.qianyue.util.Constants;
import com.zenrania.qianyue.util.HttpUtils;
import com.zenrania.qianyue.util.JsonUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConventionEditOrderAtyTest extends AppTestBase {

    @Test
    public void homeAsksServerThenBooksWithPickers() throws Exception {
        login();
        String userId = context().getSharedPreferences("user", Context.MODE_PRIVATE).getString("userId", "");
        // The name is percent-encoded here because postResponseString writes the form body exactly
        // as given, without encoding it.
        JSONObject saved = new JSONObject(HttpUtils.postResponseString(Constants.URL_ADD_PATIENT,
                "name=%E5%BC%A0%E4%B8%89&mobile=13800001111&gender=female&userid=" + userId));
        final PatientBean patient = JsonUtils.getResponseObject(saved.getString("content"), PatientBean.class);
        // Saving the server's patient locally makes it the row that the patient popup offers.
        new PatientDaoImpl(context()).insert(patient);

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Drains the activities MainActivity started during setup, so later checks see only what
        // the button starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        // With reserved service switched off, the button only shows the pause toast and starts
        // nothing.
        server.setReservedService(false);
        click(main, R.id.home_ll_convention);
        waitForToast("预约服务暂停，请稍后再试");
        assertNull(shadowOf(main).getNextStartedActivity());
        server.setReservedService(true);
        click(main, R.id.home_ll_convention);
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(main).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals(ConventionEditOrderAty.class.getName(), started[0].getComponent().getClassName());
        final ConventionEditOrderAty form = Robolectric.buildActivity(ConventionEditOrderAty.class, started[0]).setup().get();
        // No hospital stored locally: the popup waits for the server's list.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The hospital button gets its click listener only once the server's list has
                // arrived, so picking before that would do nothing.
                return form.findViewById(R.id.con_eo_selecthos).hasOnClickListeners();
            }
        });
        // Row 1 of the server's list is 市中医院, and the pay intent later carries its id as hosId 2.
        pick(form, R.id.con_eo_selecthos, R.id.hos_window_lv, 1);
        assertEquals("市中医院", text(form, R.id.con_eo_hosname));
        pick(form, R.id.con_eo_selectuser, R.id.user_window_lv, 0);
        assertEquals("张三", text(form, R.id.con_eo_name));
        assertEquals("13800001111", text(form, R.id.con_eo_phone));
        // Picking the saved patient also sets the gender radio button, here female as in the
        // server record.
        assertTrue(((RadioButton) form.findViewById(R.id.con_eo_woman)).isChecked());
        click(form, R.id.con_eo_need);
        // Two days ahead clears the form's 12-hour minimum lead.
        String time = pickTime(form, 2 * 24);

        click(form, R.id.con_eo_submit);
        Intent pay = shadowOf(form).getNextStartedActivity();
        assertEquals(PayOrderAty.class.getName(), pay.getComponent().getClassName());
        assertEquals("convention", pay.getStringExtra("type"));
        assertEquals("市中医院", pay.getStringExtra("hospital"));
        assertEquals("2", pay.getStringExtra("hosId"));
        assertEquals(patient.getId(), pay.getStringExtra("patientId"));
        assertTrue(pay.getBooleanExtra("isExist", false));
        assertEquals("female", pay.getStringExtra("sex"));
        assertEquals("need", pay.getStringExtra("isneed"));
        assertEquals(time, pay.getStringExtra("time"));
        assertEquals(userId, pay.getStringExtra("userId"));

        // The saved patient is ordered for as is, at the picked time.
        final PayOrderAty check = Robolectric.buildActivity(PayOrderAty.class, pay).setup().get();
        assertEquals(time, text(check, R.id.checkorder_time));
        // The wait reads started intents until one that carries a time extra appears, skipping any
        // that lack it.
        click(check, R.id.checkorder_submit);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(check).getNextStartedActivity();
                return started[0] != null && started[0].hasExtra("time");
            }
        });
        assertEquals(time, started[0].getStringExtra("time"));
        // Only the one saved patient remains, so booking for an existing patient adds no local
        // copy.
        assertEquals(1, new PatientDaoImpl(context()).query().size());
    }

    @Test
    public void submitChecksStopInOrder() throws Exception {
        // With no login, a hospital stored in the local table lets the form offer hospitals
        // without asking the server.
        HospitalBean local = new HospitalBean();
        local.setId("7");
        local.setName("本地医院");
        new HospitalDaoImpl(context()).insert(local);
        ConventionEditOrderAty form = Robolectric.buildActivity(ConventionEditOrderAty.class).setup().get();

        // Each submit stops at the first failing check, in this order: hospital, name and phone,
        // phone length, time present, time not past, at least 12 hours ahead, then login.
        click(form, R.id.con_eo_submit);
        // snack reads and removes the newest bar, so each check sees only the message from its own
        // click.
        assertEquals("请选择医院", snack(form));
        click(form, R.id.con_eo_selectuser);
        assertEquals("请先登录", snack(form));
        // The stored hospital is offered at once, without asking the server.
        pick(form, R.id.con_eo_selecthos, R.id.hos_window_lv, 0);
        assertEquals("本地医院", text(form, R.id.con_eo_hosname));
        click(form, R.id.con_eo_submit);
        assertEquals("姓名，号码不能为空", snack(form));
        type(form, R.id.con_eo_name, "李四");
        click(form, R.id.con_eo_submit);
        // A name alone still fails, since both name and phone must be filled in.
        assertEquals("姓名，号码不能为空", snack(form));
        type(form, R.id.con_eo_phone, "1380000");
        click(form, R.id.con_eo_submit);
        // Seven digits break the 11-digit length rule.
        assertEquals("手机号为11位", snack(form));
        type(form, R.id.con_eo_phone, "13800002222");
        click(form, R.id.con_eo_submit);
        assertEquals("预约时间不能为空", snack(form));
        pickTime(form, -24);
        click(form, R.id.con_eo_submit);
        // A time one day ago fails as wrong rather than as too soon.
        assertEquals("预约时间错误", snack(form));
        pickTime(form, 2);
        click(form, R.id.con_eo_submit);
        // Two hours ahead is in the future but under the 12-hour lead.
        assertEquals("请预约在12小时之后", snack(form));
        pickTime(form, 13);
        click(form, R.id.con_eo_submit);
        // Thirteen hours passes every time check, leaving only the missing login, so nothing
        // starts.
        assertEquals("请先登录", snack(form));
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void againFromFinishedOrderPrefills() throws Exception {
        login();
        SharedPreferences user = context().getSharedPreferences("user", Context.MODE_PRIVATE);
        String key = user.getString("userkey", "");
        JSONObject patient = new JSONObject(HttpUtils.postResponseString(Constants.URL_ADD_PATIENT,
                "name=%E7%8E%8B%E4%BA%94&mobile=13800003333&gender=male&userid=" + user.getString("userId", ""))).getJSONObject("content");
        // The order needs a patient and hospital 1, and the time part is percent-encoded since the
        // body is sent exactly as given.
        JSONObject order = new JSONObject(HttpUtils.postResponseString(Constants.URL_SUBMIT_ORDER, "patientid="
                + patient.getString("id") + "&hospitalid=1&userkey=" + key + "&appointTime=2030-01-01%2009:00:00")).getJSONObject("content");
        // Cancelling moves the order to the finished list, which the again button works from.
        HttpUtils.postResponseString(Constants.URL_ORDER_OFF, "userkey=" + key + "&sn=" + order.getString("sn"));
        FinishOrderResponse finished = JsonUtils.getResponseObject(HttpUtils.postResponseString(Constants.URL_FINISH_ORDER,
                "userkey=" + key), FinishOrderResponse.class);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The adapter is built directly on the server's finished list, with MainActivity serving
        // only as its context.
        FinishOrderAdapter adapter = new FinishOrderAdapter(main, finished.getContent());
        View row = adapter.getView(0, null, new ListView(main));
        // Drains the activities started during setup so that the next one read comes from the
        // again button.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        // The again button starts the form with the old order's hospital and patient, and the form
        // shows them at once.
        row.findViewById(R.id.com_item_cancle_again).performClick();
        Intent again = shadowOf(main).getNextStartedActivity();
        ConventionEditOrderAty form = Robolectric.buildActivity(ConventionEditOrderAty.class, again).setup().get();
        assertEquals("市第一人民医院", text(form, R.id.con_eo_hosname));
        assertEquals("王五", text(form, R.id.con_eo_name));
    }

    /** Picks now plus the given hours in the date-time dialog; returns the form's time text. */
    private static String pickTime(Activity activity, int hours) {
        click(activity, R.id.con_eo_time);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Calendar c = Calendar.getInstance();
        // Hours may be negative; for example, -24 goes back one day, and Calendar rolls the date
        // over.
        c.add(Calendar.HOUR_OF_DAY, hours);
        // The dialog's custom view holds a scroll view wrapping one group, with the DatePicker
        // first and the TimePicker second.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        ViewGroup pickers = (ViewGroup) scroll.getChildAt(0);
        ((DatePicker) pickers.getChildAt(0)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) pickers.getChildAt(1)).setHour(c.get(Calendar.HOUR_OF_DAY));
        ((TimePicker) pickers.getChildAt(1)).setMinute(c.get(Calendar.MINUTE));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the positive button's handler write the chosen time into the form before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return text(activity, R.id.con_eo_time);
    }
}
