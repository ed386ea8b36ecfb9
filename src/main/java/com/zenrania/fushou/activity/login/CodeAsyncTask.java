package com.zenrania.fushou.activity.login;

import android.os.AsyncTask;
import android.widget.Toast;

import com.zenrania.fushou.util.HttpUtils;

// 手机获取验证码
class CodeAsyncTask extends AsyncTask<String, Integer, String> {
    CodeAsyncTask() {
        super();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        String url = params[0];
        return HttpUtils.getResponseString(RegisterUsernameAty.this, url);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            int data = Integer.valueOf(s);
            if (data >= 0)
                Toast.makeText(RegisterUsernameAty.this, "发送成功", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(RegisterUsernameAty.this, "发送失败", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(RegisterUsernameAty.this, "手机号码被注册", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }
}
