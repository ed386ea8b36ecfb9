package com.zenrania.fushou.activity.login;

import android.view.View;

import com.zenrania.fushou.util.ValidateUtils;

class PhoneFocusListener implements View.OnFocusChangeListener {
    PhoneFocusListener(RegisterUsernameAty aty) {
        this.activity = aty;
    }

    private final RegisterUsernameAty activity;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (RegisterUsernameAty.getPhoneEditText(activity).getText().toString().trim().length() == 11) {
            if (ValidateUtils.validatePhone(RegisterUsernameAty.getPhoneEditText(activity).getText().toString().trim())) {

                RegisterUsernameAty.ValidePhoneTask validePhoneTask = activity.new ValidePhoneTask();
                validePhoneTask.execute("http://203.0.113.10:18080/fushou/ws/userValidatePhone?phone=" + RegisterUsernameAty.getPhoneEditText(activity).getText().toString().trim());
            }
        }
    }
}
