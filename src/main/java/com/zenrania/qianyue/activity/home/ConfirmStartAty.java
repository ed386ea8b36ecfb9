/*
 * Confirms the start of service for one order. It takes the user key and id from the "user"
 * preferences and the sn from the launching intent, and the confirm button posts them to the
 * confirm-start endpoint in a background task. When a reply arrives it broadcasts "refreshOrder".
 * On a non-empty reply it also closes itself, opens ServerTimerAty for the same sn and stores the
 * confirmation time locally.
 */
package com.zenrania.qianyue.activity.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.zenrania.qianyue.R;
import com.zenrania.qianyue.util.Constants;
import com.zenrania.qianyue.activity.order.ServerTimerAty;
import com.zenrania.qianyue.bean.StartTimeBean;
import com.zenrania.qianyue.db.StarttimeDao;
import com.zenrania.qianyue.db.StarttimeDaoImpl;
import com.zenrania.qianyue.util.HttpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ConfirmStartAty extends AppCompatActivity implements View.OnClickListener {
    private  TextView start;
    private  TextView cancle;
    private String userkey;
    private String userId;
    private String sn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirmstart);
        SharedPreferences preferences=getSharedPreferences("user",MODE_PRIVATE);
        // Missing preferences yield empty strings, which are still sent, as in "userkey=&userId=".
        userkey=preferences.getString("userkey","");
        userId=preferences.getString("userId","");
        sn=getIntent().getStringExtra("sn");
        start = (TextView) findViewById(R.id.comfirm_confirm);
        cancle = (TextView) findViewById(R.id.comfirm_cancle);
        start.setOnClickListener(this);
        cancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comfirm_confirm:
                // Example: userkey "k", userId "5" and sn "A1" give "userkey=k&userId=5&sn=A1".
                String params="userkey="+userkey+"&userId="+userId+"&sn="+sn;
                ConfirmStartTask  startTask=new ConfirmStartTask();
                startTask.execute(Constants.URL_CONFIRM_START,params);
                break;
            case R.id.comfirm_cancle:

                finish();
                break;
        }
    }

    class  ConfirmStartTask extends AsyncTask<String,Integer,String> {

        @Override
        protected String doInBackground(String... params) {
            return HttpUtils.postResponseString(params[0],params[1]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // the order lists refresh once the server has answered
            Intent intent1=new Intent("refreshOrder");
            sendBroadcast(intent1);
            // Any non-empty reply counts as a started service; the body is never parsed.
            if (!s.equals("")){
                //开启计时功能
                finish();
                // finish() only schedules the close, so this launch and the database write below
                // still run with this activity as their context.
                Intent intent=new Intent(ConfirmStartAty.this, ServerTimerAty.class);
                intent.putExtra("sn",sn);
                startActivity(intent);
                StarttimeDao dao=new StarttimeDaoImpl(ConfirmStartAty.this);
                StartTimeBean startTimeBean=new StartTimeBean();
                startTimeBean.setSn(sn);
                SimpleDateFormat format =new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The time is stored as local wall-clock text in year-month-day, 24-hour
                // hour:minute:second form, keyed by the order sn.
                String startTime =format.format(new Date());
                startTimeBean.setConfirmTime(startTime);
             dao.insert(startTimeBean);
            }

        }
    }
}
