package com.zenrania.fushou.activity.login;

import android.text.Editable;
import android.text.TextWatcher;

import com.zenrania.fushou.util.KeyBoardUtils;
import com.zenrania.fushou.util.ValidateUtils;

class PhoneTextWatcher implements TextWatcher {
    PhoneTextWatcher(RegisterUsernameAty aty) {
        this.activity = aty;
    }

    private final RegisterUsernameAty activity;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 11) {// 手机号已输入完成
            KeyBoardUtils.closeKeybord(RegisterUsernameAty.getPhoneEditText(activity), activity);
            RegisterUsernameAty.getPhoneLayout(activity).setError(null);
            if (ValidateUtils.validatePhone(RegisterUsernameAty.getPhoneEditText(activity).getText().toString().trim())) {// 判断手机号合理性
            }
        } else { //手机号应为11位
            RegisterUsernameAty.getPhoneLayout(activity).setError("手机号码必须为11位");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
