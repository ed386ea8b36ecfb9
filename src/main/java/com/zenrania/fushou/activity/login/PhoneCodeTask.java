package com.zenrania.fushou.activity.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;

import com.zenrania.fushou.util.HttpUtils;

class PhoneCodeTask extends AsyncTask<String, Integer, String> {
    @Override
    protected String doInBackground(String... params) {
        String url = params[0];
        return HttpUtils.getResponseString(RegisterUsernameAty.this, url);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        boolean validateCode = Boolean.valueOf(s);
        if (validateCode) {
            Intent i = new Intent(RegisterUsernameAty.this, RegisterPasswordAty.class);
            i.putExtra("phone", getPhoneEditText(RegisterUsernameAty.this).getText().toString());
            i.putExtra("code", getCodeEditText(RegisterUsernameAty.this).getText().toString());
            startActivity(i);
            finish();
        } else
            Snackbar.make(getRootView(RegisterUsernameAty.this), "验证码错误", Snackbar.LENGTH_SHORT).show();
    }
}
