/*
 * Robolectric tests for two-step registration. The username screen must reject an empty phone and
 * a 7-digit phone, send a code and reject a wrong code. It must then close and pass the phone and
 * code on. The password screen must check length and the match of both entries before registering.
 * Once the phone is taken, asking for a code again and registering again must both be refused.
 */
package com.zenrania.qianyue.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import com.zenrania.qianyue.AppTestBase;
import com.zenrania.qianyue.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class RegisterUsernameAtyTest extends AppTestBase {

    // Waits until the screen shows the text (a Snackbar, an error, a toast) or the screen closes (text null).
    private static void shows(final Activity a, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ArrayList<View> found = new ArrayList<>();
                // String.valueOf turns a null text into "null"; that search result is not used,
                // because a null text only checks whether the screen is finishing.
                a.getWindow().getDecorView().findViewsWithText(found, String.valueOf(text), View.FIND_VIEWS_WITH_TEXT);
                return text == null ? a.isFinishing() : !found.isEmpty() || text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Returns the EditText inside the given TextInputLayout.
     */
    private static EditText edit(Activity a, int layout) {
        return ((TextInputLayout) a.findViewById(layout)).getEditText();
    }

    @Test
    public void registersANewPhoneThroughBothScreens() throws Exception {
        // A fresh phone is used so that the registration does not meet one left by another test.
        String phone = newPhone();
        RegisterUsernameAty first = Robolectric.buildActivity(RegisterUsernameAty.class).setup().get();
        click(first, R.id.register_nextstep);
        shows(first, "手机号码不能为空");
        // The first 7 digits are typed without a click, and the length error still appears.
        edit(first, R.id.register_username).setText(phone.substring(0, 7));
        shows(first, "手机号码必须为11位");
        edit(first, R.id.register_username).setText(phone);
        click(first, R.id.register_getcode);
        shows(first, "发送成功");
        // The code is read from the server, so the test needs no SMS.
        String code = server.lastCode(phone);
        // The wrong code is chosen so that it always differs from the real one, for example
        // "111111" when the real code is "000000".
        edit(first, R.id.register_validecode).setText(code.equals("000000") ? "111111" : "000000");
        click(first, R.id.register_nextstep);
        shows(first, "验证码错误");
        edit(first, R.id.register_validecode).setText(code);
        click(first, R.id.register_nextstep);
        // A null text waits for the screen to finish, which happens only when a correct code is
        // accepted.
        shows(first, null);
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(phone, next.getStringExtra("phone"));
        assertEquals(code, next.getStringExtra("code"));

        RegisterPasswordAty second = Robolectric.buildActivity(RegisterPasswordAty.class, next).setup().get();
        EditText password = edit(second, R.id.register_password);
        EditText repassword = edit(second, R.id.register_repassword);
        password.setText("abc12");
        // The length error is set on the field as soon as 5 characters are typed.
        assertEquals("密码长度必须为6-13位", String.valueOf(password.getError()));
        repassword.setText("abc12");
        click(second, R.id.register_complete);
        shows(second, "密码长度必须为6-13位");
        password.setText("abc123");
        click(second, R.id.register_complete);
        shows(second, "两次输入密码不一致");
        // The test settles before checking, so a mismatch is shown to leave the screen open even
        // after pending work runs.
        settle();
        assertFalse(second.isFinishing());
        repassword.setText("abc123");
        click(second, R.id.register_complete);
        shows(second, null);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        // The phone is taken now: the first screen says so, and registering it again fails.
        RegisterUsernameAty again = Robolectric.buildActivity(RegisterUsernameAty.class).setup().get();
        edit(again, R.id.register_username).setText(phone);
        click(again, R.id.register_getcode);
        shows(again, "手机号码被注册");
        // The first intent is reused, so this second attempt carries the same phone and code.
        RegisterPasswordAty twice = Robolectric.buildActivity(RegisterPasswordAty.class, next).setup().get();
        edit(twice, R.id.register_password).setText("abc123");
        edit(twice, R.id.register_repassword).setText("abc123");
        click(twice, R.id.register_complete);
        shows(twice, null);
        assertEquals("注册失败", ShadowToast.getTextOfLatestToast());
    }
}
