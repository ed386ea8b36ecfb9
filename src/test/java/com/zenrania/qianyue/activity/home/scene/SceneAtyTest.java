/*
 * Robolectric tests for the scene booking form. The first test logs in and stores a patient
 * locally. It then follows the home tile into the form, fills it from the hospital and patient
 * pickers and checks every extra handed to the pay screen. The second test leaves out the login
 * and the patient and clicks submit repeatedly, checking that each click reports only the first
 * condition still unmet and that nothing is started.
 */
package com.zenrania.qianyue.activity.home.scene;

import android.content.Intent;
import android.widget.RadioButton;

import com.zenrania.qianyue.AppTestBase;
import com.zenrania.qianyue.R;
import com.zenrania.qianyue.activity.MainActivity;
import com.zenrania.qianyue.activity.order.PayOrderAty;
import com.zenrania.qianyue.bean.hospital.HospitalBean;
import com.zenrania.qianyue.bean.patient.PatientBean;
import com.zenrania.qianyue.db.HospitalDaoImpl;
import com.zenrania.qianyue.db.PatientDaoImpl;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SceneAtyTest extends AppTestBase {

    @Test
    public void homeOpensSceneAndBooks() throws Exception {
        // Login comes first because the patient picker only answers a logged-in user; without it
        // the second test shows the picker replying "请先登录".
        login();
        PatientBean patient = new PatientBean();
        patient.setId("9001");
        patient.setName("赵六");
        patient.setMobile("13800004444");
        patient.setGender_key("male");
        // The patient stored in the local database is the one the user picker later offers at row
        // 0, so its id, name, mobile and gender come back in the form and the extras.
        new PatientDaoImpl(context()).insert(patient);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // The empty loop drains every activity MainActivity started during setup, so the next
        // getNextStartedActivity returns only the one the scene tile starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        click(main, R.id.home_ll_scene);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SceneAty.class.getName(), started.getComponent().getClassName());

        final SceneAty form = Robolectric.buildActivity(SceneAty.class, started).setup().get();
        // The test waits until the hospital selector has a click listener; clicking it before then
        // would open no list.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return form.findViewById(R.id.scene_editorder_selecthos).hasOnClickListeners();
            }
        });
        // Row 0 of the hospital popup is hospital 1, which reappears below as hosId "1".
        pick(form, R.id.scene_editorder_selecthos, R.id.hos_window_lv, 0);
        assertEquals("市第一人民医院", text(form, R.id.scene_editorder_hosname));
        pick(form, R.id.scene_editorder_selectuser, R.id.user_window_lv, 0);
        assertEquals("赵六", text(form, R.id.scene_editorder_name));
        assertEquals("13800004444", text(form, R.id.scene_editorder_phone));
        assertTrue(((RadioButton) form.findViewById(R.id.scene_editorder_man)).isChecked());
        // Ticking this box is what makes the isneed extra "need".
        click(form, R.id.scene_editorder_need);

        click(form, R.id.scene_editorder_submit);
        Intent pay = shadowOf(form).getNextStartedActivity();
        assertEquals(PayOrderAty.class.getName(), pay.getComponent().getClassName());
        assertEquals("scene", pay.getStringExtra("type"));
        assertEquals("市第一人民医院", pay.getStringExtra("hospital"));
        assertEquals("1", pay.getStringExtra("hosId"));
        assertEquals("9001", pay.getStringExtra("patientId"));
        // The patient was picked from the stored list, so the pay screen is told the patient
        // already exists.
        assertTrue(pay.getBooleanExtra("isExist", false));
        assertEquals("male", pay.getStringExtra("sex"));
        assertEquals("need", pay.getStringExtra("isneed"));
    }

    @Test
    public void submitChecksStopInOrder() throws Exception {
        // Hospital 7 exists only in the local database and nobody is logged in, so the hospital
        // picker fills from that local row while the user picker still refuses.
        HospitalBean local = new HospitalBean();
        local.setId("7");
        local.setName("本地医院");
        new HospitalDaoImpl(context()).insert(local);
        SceneAty form = Robolectric.buildActivity(SceneAty.class).setup().get();

        // The checks run in this order: hospital, then name and phone, then login.
        click(form, R.id.scene_editorder_submit);
        assertEquals("请选择医院", snack(form));
        click(form, R.id.scene_editorder_selectuser);
        assertEquals("请先登录", snack(form));
        pick(form, R.id.scene_editorder_selecthos, R.id.hos_window_lv, 0);
        assertEquals("本地医院", text(form, R.id.scene_editorder_hosname));
        click(form, R.id.scene_editorder_submit);
        assertEquals("姓名，号码不能为空", snack(form));
        // A name alone is not enough; the name check passes only once the phone is filled as well.
        type(form, R.id.scene_editorder_name, "李四");
        click(form, R.id.scene_editorder_submit);
        assertEquals("姓名，号码不能为空", snack(form));
        type(form, R.id.scene_editorder_phone, "13800002222");
        click(form, R.id.scene_editorder_submit);
        // Even with every field filled, the login check still stops submission.
        assertEquals("请先登录", snack(form));
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
