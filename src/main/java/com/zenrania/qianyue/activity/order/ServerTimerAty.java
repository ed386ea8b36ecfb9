/*
 * Shows a running clock of how long a service order has been in progress and lets the user ask to
 * end it. The start time comes from the "startTime" extra, and a Handler ticker redraws the
 * elapsed time through showTimeCount once per second until isTime is cleared. Tapping the end
 * button posts a finish request through FinishTask, after which the screen waits for a
 * "confirmFinish" broadcast. That broadcast stops the ticker, fetches the order detail with
 * OrderDetailTask and replaces this screen with FinishOrderAty.
 */
package com.zenrania.qianyue.activity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrania.qianyue.R;
import com.zenrania.qianyue.util.Constants;
import com.zenrania.qianyue.bean.order.OrderDetailBean;
import com.zenrania.qianyue.bean.order.OrderStateBean;
import com.zenrania.qianyue.db.OrderStateDao;
import com.zenrania.qianyue.db.OrderStateDaoImpl;
import com.zenrania.qianyue.db.StarttimeDao;
import com.zenrania.qianyue.db.StarttimeDaoImpl;
import com.zenrania.qianyue.task.FinishTask;
import com.zenrania.qianyue.util.HttpUtils;
import com.zenrania.qianyue.util.JsonUtils;

/**
 * 服务计时界面
 */
public class ServerTimerAty extends AppCompatActivity implements View.OnClickListener {
    private ImageView back;
    private TextView timer;
    private TextView hos;
    private TextView sn;
    private Button endServer;
    private ConfirmReceiver receiver;
    private long startTime;
    private boolean isTime;
    private Handler stepTimeHandler;
    private Runnable mTicker;
    private String orderSn;
    private OrderStateBean stateBean;
    private OrderStateDao dao;
    private StarttimeDao starttimeDao;
    private String orderState;
    private String userkey;
    private String userId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.server_timer);
        receiver = new ConfirmReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("confirmFinish");
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity.
        registerReceiver(receiver,intentFilter);
        initView();
        initData();


    }

    /**
     * 初始化所有view
     */
    private void initView(){
        back = (ImageView)findViewById(R.id.server_timer_back);
        timer = (TextView)findViewById(R.id.server_timer_time);
        hos = (TextView)findViewById(R.id.server_timer_hos);
        sn = (TextView)findViewById(R.id.server_timer_sn);
        endServer = (Button)findViewById(R.id.server_time_endserver);

        back.setOnClickListener(this);
        endServer.setOnClickListener(this);

        SharedPreferences shared = getSharedPreferences("user",MODE_PRIVATE);
        userkey = shared.getString("userkey","");
        userId = shared.getString("userId","");
        dao = new OrderStateDaoImpl(this);
        starttimeDao = new StarttimeDaoImpl(this);

    }

    /**
     * 初始化数据
     */
    private void initData(){
        orderSn = getIntent().getStringExtra("sn");
        // Defaulting to the current time makes the clock start at 00:00:00 when no start time is
        // passed.
        startTime = getIntent().getLongExtra("startTime",System.currentTimeMillis());
        sn.setText("订单编号:"+orderSn);
        // The locally stored state row for this order number supplies the current state and the
        // hos label.
        stateBean = dao.findBySn(orderSn);
        orderState = stateBean.getOrderstate();
        hos.setText(stateBean.getHos());
        // isTime must be true before runTime; otherwise the first tick would draw once and never
        // reschedule.
        isTime = true;
        runTime();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.server_timer_back:
                finish();
                break;
            case R.id.server_time_endserver:
                Toast.makeText(this,"等待陪诊人员确认结束",Toast.LENGTH_SHORT).show();
                FinishTask finishTask = new FinishTask();
                // FinishTask only sends the request. Ending is confirmed later by the
                // "confirmFinish" broadcast, not by this call.
                String params = "userkey="+userkey+"&userId="+userId+"&sn="+orderSn;
                finishTask.execute(Constants.URL_FINISH_SERVER,params);
                break;

        }
    }

    /**
     * 修改订单状态
     */
    private void updateStateBean(String orderState){
        // Changes the in-memory bean first, then persists the same bean through dao.update.
        stateBean.setOrderstate(orderState);
        dao.update(stateBean);
    }

    /**
     * 运行计时
     */
    private void runTime(){
        stepTimeHandler = new Handler();
        mTicker = new Runnable() {
            public void run() {
                String text = showTimeCount(System.currentTimeMillis() - startTime);
                timer.setText(text);
                long now = SystemClock.uptimeMillis();
                // Rounds up to the next whole second of uptime, so ticks stay aligned: now=12345
                // gives next=13000, and now=13000 gives 14000, never the same instant.
                long next = now + (1000 - now % 1000);
                // Each tick schedules the next one, so the chain stops as soon as isTime is false
                // or the callback is removed.
                if (isTime){
                    stepTimeHandler.postAtTime(mTicker, next);
                }
            }
        };
        // The first run is immediate, drawing the clock without waiting a second.
        mTicker.run();
    }

    /**
     * 显示计时内容
     */
    public String showTimeCount(long time)
    {

        String timeCount ="";
        long hourc = 0;
        String hour = "";
        long minuec =0;
        String minue ="";
        long secc = 0;
        String sec = "";

        System.out.println("time="+time);

        // 3600*100000 ms is 100 hours. At or above that, the two-digit hour field cannot hold the
        // value, so a fixed "00:00:00" is returned.
        if(time>=3600*100000)
        {
            timeCount = "00:00:00";
            return timeCount;
        }
        else
        {

            // Worked case: 3,725,000 ms gives hourc=1, minuec=(3,725,000-3,600,000)/60,000=2 and
            // secc=(125,000-120,000)/1000=5, which displays as "01:02:05".
            hourc = time/(3600*1000);
            hour = "0"+hourc;
            System.out.println("hour="+hour);

            // Prefixing "0" and keeping the last two characters pads single digits: 7 becomes
            // "07", and 12 becomes "012", then "12".
            hour = hour.substring(hour.length()-2, hour.length());
            System.out.println("hour2="+hour);

            minuec = (time-hourc*3600*1000)/(60*1000);
            minue = "0"+minuec;
            System.out.println("minue="+minue);

            minue = minue.substring(minue.length()-2, minue.length());
            System.out.println("minue2="+minue);

            secc = (time-hourc*3600*1000-minuec*60*1000)/1000;
            sec = "0"+secc;
            System.out.println("sec="+sec);

            sec = sec.substring(sec.length()-2, sec.length());

            System.out.println("sec2="+sec);

            timeCount = hour+":"+minue+":"+sec;
            System.out.println("timeCount="+timeCount);

        }
        return timeCount;


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // Clearing isTime stops the ticker from rescheduling after the activity is gone.
        isTime = false;
    }

    /**
     * Loads the finished order's detail, then hands it to FinishOrderAty and closes this screen.
     */
    class OrderDetailTask extends AsyncTask<String,Integer,String>{

        @Override
        protected String doInBackground(String... params) {
            return HttpUtils.postResponseString(params[0],params[1]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!s.equals("")){
                // The parsed bean travels to the next screen as the "order" extra. An empty
                // response leaves this screen open with the clock already stopped.
                OrderDetailBean orderDetailBean = JsonUtils.getResponseObject(s,OrderDetailBean.class);
                Intent timeupIntent = new Intent(ServerTimerAty.this,FinishOrderAty.class);
                timeupIntent.putExtra("order",orderDetailBean);
                startActivity(timeupIntent);
                finish();
            }
        }
    }

    class ConfirmReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()){
                case "confirmFinish":
                    // Freezes the clock at once, so it stops while the detail request is in
                    // flight.
                    stepTimeHandler.removeCallbacks(mTicker);
                    OrderDetailTask orderDetailTask = new OrderDetailTask();
                    String params = "userkey="+userkey+"&sn="+orderSn;
                    orderDetailTask.execute(Constants.URL_ORDER_DETAIL,params);
                    break;
            }
        }
    }
}
