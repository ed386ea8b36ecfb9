/*
 * Tests the patient edit screen while logged out and when the server refuses the patient. open()
 * stores a fixed patient in the local database and opens UpdatePatient with it. Edits and deletes
 * that the server refuses must leave the screen open and the local row unchanged.
 */
package com.zenrania.qianyue.activity.personal;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.zenrania.qianyue.AppTestBase;
import com.zenrania.qianyue.R;
import com.zenrania.qianyue.bean.patient.PatientBean;
import com.zenrania.qianyue.db.PatientDaoImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class UpdatePatientTest extends AppTestBase {

    private UpdatePatient open() {
        // The server does not know this patient, so the test expects each save or delete to be
        // refused with "患者不存在" (patient does not exist).
        PatientBean patient = new Gson().fromJson("{\"id\":\"0\",\"name\":\"李四\",\"mobile\":\"13912345678\",\"gender_key\":\"male\"}", PatientBean.class);
        new PatientDaoImpl(context()).insert(patient);
        Intent intent = new Intent(context(), UpdatePatient.class).putExtra("patientBean", patient);
        return Robolectric.buildActivity(UpdatePatient.class, intent).setup().get();
    }

    @Test
    public void loggedOutIsStoppedAndAnEditOrDeleteTheServerRefusesKeepsTheRow() throws Exception {
        UpdatePatient loggedOut = open();
        click(loggedOut, R.id.updatepatient_save);
        ArrayList<View> found = new ArrayList<>();
        // Logged out, save shows "登录过期，请重新登录" (login expired) as text in the view tree, matched
        // exactly once, and no toast is awaited.
        loggedOut.getWindow().getDecorView().findViewsWithText(found, "登录过期，请重新登录", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());

        login();
        UpdatePatient aty = open();
        type(aty, R.id.updatepatient_name, "王五");
        click(aty, R.id.updatepatient_save);
        waitForToast("患者不存在");
        assertFalse(aty.isFinishing());
        assertEquals("李四", new PatientDaoImpl(aty).query().get(0).getName());
        // Clears the first refusal's toast so the wait after delete can only be met by the
        // delete's own toast.
        ShadowToast.reset();
        click(aty, R.id.addpatient_delete);
        waitForToast("患者不存在");
        assertFalse(aty.isFinishing());
        assertEquals(1, new PatientDaoImpl(aty).query().size());
    }
}
