package com.zenrania.qianyue.activity.login;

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

public class RegisterPasswordAtyTest extends AppTestBase {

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

    @Test
    public void passwordRulesStopTheFormAndARefusedRegistrationFails() throws Exception {
        // Someone registered the phone between the two screens: the server refuses.
        String phone = newPhone();
        server.addUser(phone, "123456");
        Intent intent = new Intent(context(), RegisterPasswordAty.class).putExtra("phone", phone).putExtra("code", "123456");
        final RegisterPasswordAty aty = Robolectric.buildActivity(RegisterPasswordAty.class, intent).setup().get();
        EditText password = ((TextInputLayout) aty.findViewById(R.id.register_password)).getEditText();
        EditText repassword = ((TextInputLayout) aty.findViewById(R.id.register_repassword)).getEditText();

        password.setText("abc12");
        assertEquals("密码长度必须为6-13位", String.valueOf(password.getError()));
        repassword.setText("abc12");
        assertEquals("密码长度必须为6-13位", String.valueOf(repassword.getError()));
        click(aty, R.id.register_complete);
        assertTrue(shows(aty.getWindow().getDecorView(), "密码长度必须为6-13位"));
        password.setText("abc123");
        repassword.setText("abc124");
        click(aty, R.id.register_complete);
        assertTrue(shows(aty.getWindow().getDecorView(), "两次输入密码不一致"));
        settle();
        assertFalse(aty.isFinishing());

        repassword.setText("abc123");
        click(aty, R.id.register_complete);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return aty.isFinishing();
            }
        });
        assertEquals("注册失败", ShadowToast.getTextOfLatestToast());
    }
}
