package com.zenrania.fushou.activity.home;

import android.content.Intent;
import android.os.AsyncTask;

import com.zenrania.fushou.activity.order.ServerTimerAty;
import com.zenrania.fushou.bean.StartTimeBean;
import com.zenrania.fushou.db.StarttimeDao;
import com.zenrania.fushou.db.StarttimeDaoImpl;
import com.zenrania.fushou.util.HttpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

class ConfirmStartTask extends AsyncTask<String, Integer, String> {
    @Override
    protected String doInBackground(String... params) {
        String url = params[0];
        String json = params[1];
        String result = HttpUtils.postResponseString(url, json);
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (!s.equals("")) {
            ConfirmStartAty.this.finish();
            Intent intent = new Intent(ConfirmStartAty.this, ServerTimerAty.class);
            intent.putExtra("sn", getSn(ConfirmStartAty.this));
            startActivity(intent);
            StarttimeDao dao = new StarttimeDaoImpl(ConfirmStartAty.this);
            StartTimeBean bean = new StartTimeBean();
            bean.setSn(getSn(ConfirmStartAty.this));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            bean.setConfirmTime(sdf.format(date));
            dao.insert(bean);
        }
    }
}
