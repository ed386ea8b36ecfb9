package com.zenrania.fushou.activity.login;

import android.text.Editable;
import android.text.TextWatcher;

import com.zenrania.fushou.util.KeyBoardUtils;

class CodeTextWatcher implements TextWatcher {
    CodeTextWatcher(RegisterUsernameAty aty) {
        this.activity = aty;
    }

    private final RegisterUsernameAty activity;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 6) {//验证码已输入
            KeyBoardUtils.closeKeybord(RegisterUsernameAty.getCodeEditText(activity), activity);
            RegisterUsernameAty.getCodeLayout(activity).setError(null);
        } else {//长度必须为6
            RegisterUsernameAty.getCodeLayout(activity).setError("验证码必须为6位");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
