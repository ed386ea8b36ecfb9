package com.zenrania.qianyue.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrania.qianyue.AppTestBase;
import com.zenrania.qianyue.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterUsernameAtyTest extends AppTestBase {

    private static boolean shows(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static Callable<Boolean> showing(final Activity a, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(a.getWindow().getDecorView(), text);
            }
        };
    }

    private static EditText edit(Activity a, int layout) {
        return ((TextInputLayout) a.findViewById(layout)).getEditText();
    }

    @Test
    public void registersANewPhoneThroughBothScreens() throws Exception {
        final String phone = newPhone();
        final RegisterUsernameAty first = Robolectric.buildActivity(RegisterUsernameAty.class).setup().get();
        click(first, R.id.register_nextstep);
        assertTrue(showing(first, "手机号码不能为空").call());
        edit(first, R.id.register_username).setText(phone.substring(0, 7));
        assertTrue(showing(first, "手机号码必须为11位").call());
        edit(first, R.id.register_username).setText(phone);
        assertFalse(showing(first, "手机号码必须为11位").call());

        click(first, R.id.register_getcode);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "发送成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        String code = server.lastCode(phone);
        edit(first, R.id.register_validecode).setText(code.equals("000000") ? "111111" : "000000");
        click(first, R.id.register_nextstep);
        waitFor(showing(first, "验证码错误"));
        edit(first, R.id.register_validecode).setText(code);
        click(first, R.id.register_nextstep);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return first.isFinishing();
            }
        });
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(phone, next.getStringExtra("phone"));
        assertEquals(code, next.getStringExtra("code"));

        final RegisterPasswordAty second = Robolectric.buildActivity(RegisterPasswordAty.class, next).setup().get();
        edit(second, R.id.register_password).setText("abc123");
        edit(second, R.id.register_repassword).setText("abc123");
        click(second, R.id.register_complete);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return second.isFinishing();
            }
        });
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        RegisterUsernameAty again = Robolectric.buildActivity(RegisterUsernameAty.class).setup().get();
        edit(again, R.id.register_username).setText(phone);
        click(again, R.id.register_getcode);
        waitFor(showing(again, "手机号码被注册"));
    }
}
