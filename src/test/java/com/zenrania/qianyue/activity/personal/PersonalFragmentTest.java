/*
 * Checks the personal tab of MainActivity, first logged out and then logged in. Logged out, the
 * tab offers a login button that starts LoginAty. After login(), a fresh MainActivity shows the
 * profile. Its nickname row starts ModifyUserinfo for a result, and that screen's save is passed
 * back to update both the tab and the stored login JSON. The realname and patient rows are checked
 * only for the screens they start.
 */
package com.zenrania.qianyue.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenrania.qianyue.AppTestBase;
import com.zenrania.qianyue.R;
import com.zenrania.qianyue.activity.MainActivity;
import com.zenrania.qianyue.activity.login.LoginAty;
import com.zenrania.qianyue.bean.LoginResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonalFragmentTest extends AppTestBase {

    private static MainActivity personalTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        settle();
        return main;
    }

    @Test
    public void offersLoginThenShowsProfileRowsThatOpenModifyUserinfoAndPatients() throws Exception {
        MainActivity main = personalTab();
        assertTrue(main.findViewById(R.id.personal_login).isShown());
        click(main, R.id.personal_login);
        assertEquals(LoginAty.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        String phone = login();
        // A new MainActivity is built after login so the tab reads the logged-in state when it is
        // created.
        main = personalTab();
        assertTrue(main.findViewById(R.id.personal_userinfo).isShown());
        assertEquals(phone, ((TextView) main.findViewById(R.id.personal_phone)).getText().toString());

        click(main, R.id.personal_nickname_layout);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        Intent intent = started.intent;
        assertEquals("nickname", intent.getStringExtra("flag"));
        // The nickname row passes an empty title along with the current LoginResponse.
        assertEquals("", intent.getStringExtra("title"));
        assertEquals(phone, ((LoginResponse) intent.getSerializableExtra("loginBean")).getPhone());
        final ModifyUserinfo modify = Robolectric.buildActivity(ModifyUserinfo.class, intent).setup().get();
        ((EditText) modify.findViewById(R.id.modify_userinfo_edittext)).setText("小王");
        click(modify, R.id.modify_userinfo_save);
        // The save waits on the server's answer, so the test polls until the screen finishes
        // before it reads the result.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return modify.isFinishing();
            }
        });
        // The original request, plus the screen's result code and data, go back to main as on a
        // normal return.
        shadowOf(main).receiveResult(intent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        assertEquals("小王", ((TextView) main.findViewById(R.id.personal_nickname)).getText().toString());
        // The new nickname is also written into the stored login JSON.
        assertTrue(context().getSharedPreferences("user", Context.MODE_PRIVATE).getString("loginResponse", "").contains("小王"));

        click(main, R.id.personal_realname_layout);
        assertEquals("realname", shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("flag"));
        click(main, R.id.personal_patient);
        // The patient row uses a plain start rather than a start for a result.
        assertEquals(PatientListAty.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
