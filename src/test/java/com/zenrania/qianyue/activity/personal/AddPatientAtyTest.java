/*
 * Checks saving a patient from AddPatientAty in three states: logged out, logged in, and with the
 * server down. fillAndSave types name, phone and emergency phone, then saves, leaving gender and
 * birthday untouched. The local PatientDaoImpl table shows whether a row was written.
 */
package com.zenrania.qianyue.activity.personal;

import android.view.View;
import android.widget.TextView;

import com.zenrania.qianyue.AppTestBase;
import com.zenrania.qianyue.R;
import com.zenrania.qianyue.bean.patient.PatientBean;
import com.zenrania.qianyue.db.PatientDaoImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class AddPatientAtyTest extends AppTestBase {

    private static void fillAndSave(AddPatientAty aty) {
        ((TextView) aty.findViewById(R.id.addpatient_name)).setText("张三");
        ((TextView) aty.findViewById(R.id.addpatient_phone)).setText("13912345678");
        ((TextView) aty.findViewById(R.id.addpatient_emerphone)).setText("13812345678");
        click(aty, R.id.addpatient_save);
    }

    @Test
    public void loggedOutIsStoppedAPatientWithoutBirthdaySendsNoneAndServerDownIsTold() throws Exception {
        AddPatientAty loggedOut = Robolectric.buildActivity(AddPatientAty.class).setup().get();
        fillAndSave(loggedOut);
        ArrayList<View> found = new ArrayList<>();
        // Logged out, saving shows the expired-login message and keeps the screen open.
        loggedOut.getWindow().getDecorView().findViewsWithText(found, "登录过期，请重新登录", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        settle();
        assertFalse(loggedOut.isFinishing());

        login();
        final AddPatientAty aty = Robolectric.buildActivity(AddPatientAty.class).setup().get();
        final PatientDaoImpl dao = new PatientDaoImpl(aty);
        fillAndSave(aty);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The test waits until the screen has finished and exactly one row is stored.
                return aty.isFinishing() && dao.query().size() == 1;
            }
        });
        PatientBean row = dao.query().get(0);
        // No gender was picked, so male is stored; no birthday was set, so none is stored.
        assertEquals("male", row.getGender_key());
        assertNull(row.getBirthday());

        serverDown = true;
        final AddPatientAty down = Robolectric.buildActivity(AddPatientAty.class).setup().get();
        fillAndSave(down);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // With the server down, the screen still finishes after showing the server-error
                // toast.
                return down.isFinishing() && "服务器跪了".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The failed save adds no second row.
        assertEquals(1, dao.query().size());
    }
}
