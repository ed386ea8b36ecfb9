/*
 * Shows the handlers returned for one order. On creation it registers a broadcast receiver.
 * initData then copies saved parent rows from the local database and posts the user key and order
 * id from the launching intent to the order-grab endpoint. The reply is parsed into an order bean,
 * and its handler list, order sn and the user key feed a new list adapter. A "refreshList"
 * broadcast repeats initData and a "closeActivity" broadcast finishes the screen; the receiver is
 * registered in onCreate and removed in onDestroy.
 */
package com.zenrania.qianyue.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.zenrania.qianyue.R;
import com.zenrania.qianyue.util.Constants;
import com.zenrania.qianyue.adapter.AccomponyListAdapter;
import com.zenrania.qianyue.bean.accomlist.AccomBean;
import com.zenrania.qianyue.bean.accomlist.AccomDbBean;
import com.zenrania.qianyue.bean.order.PeiZhenOrderBean;
import com.zenrania.qianyue.db.AccompanyDaoImpl;
import com.zenrania.qianyue.util.HttpUtils;
import com.zenrania.qianyue.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class AccompanyListAty extends AppCompatActivity implements View.OnClickListener {
    private ListView listView;
    private AccomponyListAdapter listAdapter;
    private List<AccomBean>beanList;
    private ImageView acc_list_back;
    /**
     * Created anew on every initData run, so each refresh opens a fresh DAO on this activity.
     */
    AccompanyDaoImpl dbManager;
    RefreshReceiver receiver;
    private  String userkey;
    private  String owerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accompany_listview);
        // Registered in onCreate, so broadcasts keep arriving while the activity is stopped, until
        // onDestroy unregisters it.
        receiver=new RefreshReceiver();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("refreshList");
        intentFilter.addAction("closeActivity");
        intentFilter.addAction("notice");
        registerReceiver(receiver,intentFilter);
        initView();
        initData();
    }

    private void initView() {
        acc_list_back = (ImageView) findViewById(R.id.acc_list_back);
        listView = (ListView) findViewById(R.id.acc_list_lv);
        acc_list_back.setOnClickListener(this);
    }

    /**
     * Runs once from onCreate and again for each "refreshList" broadcast; every run rebuilds
     * beanList and starts a new request whose reply replaces the adapter.
     */
    private void initData() {
        dbManager=new AccompanyDaoImpl(this);
        beanList =new ArrayList<>();
        // Each parent row becomes an AccomBean that keeps only its sn, hospital name and
        // appointment time.
        List<AccomDbBean>parentBeanList=dbManager.queryParent();
        for (AccomDbBean accomDbBean : parentBeanList) {
            AccomBean accomBean=new AccomBean();
            accomBean.setSn(accomDbBean.getSn());
            accomBean.setHospitalName(accomDbBean.getHospitalName());
            accomBean.setAppointTime(accomDbBean.getAppointTime());
            beanList.add(accomBean);
        }
        Intent intent=getIntent();
        userkey=intent.getStringExtra("userkey");
       // The extra is read as an int under the key "owerId", so orderId is 0 when it is absent.
       // Example: userkey "abc" with owerId 7 gives "userkey=abc&orderId=7".
       int orderId =intent.getIntExtra("owerId",0);
        String params="userkey="+userkey+"&orderId="+orderId;
        Log.i("AccmoangLisAty","orderId="+orderId);
        OrderGrabAsyTask orderGrabAsyTask =new OrderGrabAsyTask();
        // The URL goes in as params[0] and the parameter string as params[1]; the post runs off
        // the UI thread and the reply comes back in onPostExecute.
        orderGrabAsyTask.execute(Constants.URL_ORDER_GRAB,params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acc_list_back:
                finish();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; without it the system reports a leaked receiver
        // and broadcasts still target the finished activity.
        unregisterReceiver(receiver);
    }

    class OrderGrabAsyTask extends AsyncTask<String,Void,String>{
        @Override
        protected String doInBackground(String... params) {
            // Passes on whatever HttpUtils returns; an empty string is treated below as a
            // connection timeout.
            return HttpUtils.postResponseString(params[0],params[1]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.i("AccmoangLisAty",s);
            // Only an empty reply counts as failure; any other body is parsed straight into
            // PeiZhenOrderBean.
            if (!s.equals("")) {
                PeiZhenOrderBean peiZhenOrderBean = JsonUtils.getResponseObject(s, PeiZhenOrderBean.class);
                List<PeiZhenOrderBean.HandlersBean> handlers = peiZhenOrderBean.getHandlers();
                // A new adapter is built for each reply, so a refresh replaces the shown handlers
                // instead of appending to them.
                listAdapter = new AccomponyListAdapter(AccompanyListAty.this,handlers,peiZhenOrderBean.getOrderSn(),userkey);
                listView.setAdapter(listAdapter);
            }else {
                Toast.makeText(AccompanyListAty.this,"连接超时",Toast.LENGTH_SHORT).show();
            }
        }
    }

    class  RefreshReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions other than the two cases below fall through the switch and do nothing.
            switch (intent.getAction()){
                case "refreshList":
                    initData();
                    break;
                case "closeActivity":
                    finish();
                    break;
            }
        }
    }
}
