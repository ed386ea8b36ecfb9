package com.zenrania.fushou.activity.login;

import android.os.AsyncTask;

import com.zenrania.fushou.util.HttpUtils;

class ValidePhoneTask extends AsyncTask<String, Integer, String> {
    @Override
    protected String doInBackground(String... params) {
        String url = params[0];
        return HttpUtils.getResponseString(RegisterUsernameAty.this, url);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            setPhoneAvailable(RegisterUsernameAty.this, !Boolean.valueOf(s));
        } catch (Exception e) {
            setPhoneAvailable(RegisterUsernameAty.this, false);
        }
        if (!isPhoneAvailable(RegisterUsernameAty.this))            // 已注册
            getPhoneLayout(RegisterUsernameAty.this).setError("手机号码被注册");
        else {                // 合法可以注册
            getPhoneLayout(RegisterUsernameAty.this).setError(null);
            // 后台发送验证码给此手机号
            CodeAsyncTask codeAsyncTask = new CodeAsyncTask();
            codeAsyncTask.execute("http://203.0.113.10:18080/fushou/ws/restfulSendValidCode?mobile=" + getPhoneEditText(RegisterUsernameAty.this).getText());
        }
    }
}
