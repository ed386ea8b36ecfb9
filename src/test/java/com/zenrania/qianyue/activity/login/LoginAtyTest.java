/*
 * Robolectric tests for login. The first test registers a user through login() and adds a patient
 * on the server for that user, then clears the saved session. It then checks that a wrong password
 * keeps the screen open with the server's message. The right password must then save the user's
 * preferences, bind this device's registration id on the server and copy the patient into the
 * local database. Reflection helpers read the server's private user list for the binding. The
 * second test checks that creating a user closes login and opens registration.
 */
package com.zenrania.qianyue.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.TextInputLayout;

import com.zenrania.qianyue.AppTestBase;
import com.zenrania.qianyue.R;
import com.zenrania.qianyue.bean.patient.PatientBean;
import com.zenrania.qianyue.db.PatientDaoImpl;
import com.zenrania.qianyue.util.Constants;
import com.zenrania.qianyue.util.HttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginAtyTest extends AppTestBase {

    /**
     * Fills the phone and password fields, then presses submit.
     */
    private static void fill(LoginAty login, String phone, String password) {
        ((TextInputLayout) login.findViewById(R.id.login_username)).getEditText().setText(phone);
        ((TextInputLayout) login.findViewById(R.id.login_password)).getEditText().setText(password);
        click(login, R.id.login_submit);
    }

    // The server keeps the bound registration id to itself: read it from its users.
    private static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Scans the server's users while holding the server's lock. It returns null when no user has
     * the phone or the user's registerId is still null.
     */
    private static String boundRegisterId(String phone) throws Exception {
        synchronized (server) {
            for (Object user : (List<?>) field(server, "users")) {
                if (phone.equals(field(user, "phone"))) {
                    return (String) field(user, "registerId");
                }
            }
            return null;
        }
    }

    @Test
    public void wrongPasswordShowsServerErrorRightOneSavesUserBindsDeviceAndCopiesPatients() throws Exception {
        final String phone = login();
        final SharedPreferences user = context().getSharedPreferences("user", Context.MODE_PRIVATE);
        String userId = user.getString("userId", "");
        // The patient is added through the server's API, so login has a row to copy into the local
        // database.
        HttpUtils.postResponseString(Constants.URL_ADD_PATIENT, "name=Li&mobile=13800000001&gender=female&userid=" + userId);
        // Clearing the preferences logs the user out while the server account stays.
        user.edit().clear().commit();

        final LoginAty login = Robolectric.buildActivity(LoginAty.class).setup().get();
        fill(login, phone, "654321");
        waitForToast("用户名或密码错误");
        assertFalse(login.isFinishing());
        assertEquals("", user.getString("userkey", ""));

        fill(login, phone, "123456");
        // One wait covers all three results of a right login: the screen finishes, the device is
        // bound and the patients are copied.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return login.isFinishing() && boundRegisterId(phone) != null
                        && !new PatientDaoImpl(login).query().isEmpty();
            }
        });
        assertEquals(userId, user.getString("userId", ""));
        assertFalse(user.getString("userkey", "").equals(""));
        assertTrue(user.getBoolean("orderFragmentFlag", false));
        assertTrue(user.getString("loginResponse", "").contains("\"phone\":\"" + phone + "\""));
        // The id saved in the "context" preferences must be the one the server bound to this
        // phone.
        String registrationId = context().getSharedPreferences("context", Context.MODE_PRIVATE).getString("registrationId", "");
        assertFalse(registrationId.equals(""));
        assertEquals(registrationId, boundRegisterId(phone));
        PatientBean patient = new PatientDaoImpl(login).query().get(0);
        assertEquals("Li", patient.getName());
        assertEquals("female", patient.getGender_key());
    }

    @Test
    public void createUserOpensRegistration() {
        // Pressing create user also finishes the login screen.
        LoginAty login = Robolectric.buildActivity(LoginAty.class).setup().get();
        click(login, R.id.login_createuser);
        assertTrue(login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterUsernameAty.class.getName(), next.getComponent().getClassName());
    }
}
