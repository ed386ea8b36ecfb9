/*
 * Shows the signed-in user's orders in two tabbed lists, unfinished and finished, under one
 * swipe-to-refresh layout whose target follows the selected tab. A load can start from the first
 * view creation, a swipe, onResume when a preference flag is set, a "refreshOrder" broadcast, or a
 * String event from the event bus. Each load starts two AsyncTasks that POST the stored userkey to
 * two endpoints and put new adapters on the lists. Each task sets its own completion flag and
 * calls close, which stops the spinner and dismisses the dialog once both flags are true. The
 * unfinished-orders task also stores, in a local database, each serial number it has not stored
 * before, with a state mapped from the server status.
 */
package com.zenrania.qianyue.activity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenrania.qianyue.R;
import com.zenrania.qianyue.util.Constants;
import com.zenrania.qianyue.activity.login.LoginAty;
import com.zenrania.qianyue.activity.view.ElveProgeressDialog;
import com.zenrania.qianyue.activity.view.MySwipeRefreshLayout;
import com.zenrania.qianyue.adapter.FinishOrderAdapter;
import com.zenrania.qianyue.adapter.UnFinishOrderAdapter;
import com.zenrania.qianyue.bean.order.FinishOrderBean;
import com.zenrania.qianyue.bean.order.FinishOrderResponse;
import com.zenrania.qianyue.bean.order.OrderStateBean;
import com.zenrania.qianyue.bean.order.UnFinishOrderResponse;
import com.zenrania.qianyue.db.OrderStateDao;
import com.zenrania.qianyue.db.OrderStateDaoImpl;
import com.zenrania.qianyue.util.HttpUtils;
import com.zenrania.qianyue.util.JsonUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Acts as its own click, refresh and scroll listener; the scroll callback decides whether a pull
 * starts a refresh.
 */
public class OrderFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    private View view;
    private ImageView back;
    private ImageView search;
    private TabLayout tabLayout;
    private ListView completeLv;
    private ListView uncompleteLv;
    private MySwipeRefreshLayout refreshLayout;

    /**
     * Read from the "user" preferences with "" as the default; an empty value counts as signed
     * out, so no request is sent and a login prompt appears instead.
     */
    private String userkey;
    private FinishOrderAdapter foAdater;
    private UnFinishOrderAdapter unfoAdater;
    /**
     * Both lists are replaced whole by each successful response, and a new adapter is built around
     * the new list each time.
     */
    private List<FinishOrderBean> finishObList;
    private List<UnFinishOrderResponse.ContentBean> unFinishObList;

    private ElveProgeressDialog dialog;

    /**
     * Set to true by the finished and unfinished task when it completes; close needs both. Only
     * onRefresh resets them, so on other load paths close can act as soon as either task returns.
     */
    private boolean isComFlag;
    private boolean isUncomFlag;

    /**
     * Registered on the host activity in initView and unregistered in onDestroy.
     */
    private BroadcastReceiver refreshReciver;

    private Boolean isEventBus = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.order, container, false);
        // initView must run first, because initData and initOrderList use the refresh layout, the
        // lists and the dialog that it looks up.
        initView(view);
        initData();
        Log.i("xxxxxxxxxxxxxxxxxx", "xxxxxxxxxxxxxxxxx");
        return view;
    }

    private void initView(View view) {
        back = (ImageView) view.findViewById(R.id.order_back);
        search = (ImageView) view.findViewById(R.id.order_search);
        tabLayout = (TabLayout) view.findViewById(R.id.order_tablayout);
        completeLv = (ListView) view.findViewById(R.id.order_complete_lv);
        uncompleteLv = (ListView) view.findViewById(R.id.order_uncomplete_lv);
        refreshLayout = (MySwipeRefreshLayout) view.findViewById(R.id.order_refreshlayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        dialog = new ElveProgeressDialog(getActivity(), "正在加载...", R.drawable.progressdialog_elves);

        back.setOnClickListener(this);
        search.setOnClickListener(this);
        // Both lists report their scroll position so that onScroll can allow a refresh only when
        // the visible list is at its top.
        uncompleteLv.setOnScrollListener(this);
        completeLv.setOnScrollListener(this);

        //注册广播接收者
        refreshReciver = new RefreshReciver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("refreshList");
        filter.addAction("refreshOrder");
        getActivity().registerReceiver(refreshReciver, filter);
    }

    private void initData() {
        // The unfinished tab is added first, so it starts selected, and the refresh layout is
        // pointed at its list to match.
        refreshLayout.setViewGroup(uncompleteLv);

        userkey = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("userkey", "");
        //初始化tab
        initTab();

        initOrderList();
    }

    private void initOrderList() {
        // Example: with no stored key, both tasks are skipped and a Snackbar offers a button that
        // opens the login screen.
        if (userkey != null && !userkey.equals("")) {
            dialog.show();
            //查询订单列表
            FinishOrderTask foTast = new FinishOrderTask();
            // The body is form-encoded; the unfinished request asks only for page 1 with 20 rows,
            // so any later orders do not appear.
            foTast.execute(Constants.URL_FINISH_ORDER, "userkey=" + userkey);

            UnFinishOrderTask unfoTast = new UnFinishOrderTask();
            unfoTast.execute(Constants.URL_UNFINISH_ORDER, "userkey=" + userkey + "&pageNumber=1&pageSize=20");


        } else {
            //定义一个提醒框
            Snackbar.make(completeLv, "请先登录", Snackbar.LENGTH_SHORT).setAction("登录", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //登录
                    startActivity(new Intent(getActivity(), LoginAty.class));
                }
            }).show();
        }
    }

    private void initTab() {
        // Tab order matters: the first tab added starts selected, which must agree with the
        // setViewGroup call in initData.
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.order_uncomplete)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.order_complete)));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.primary_color));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are told apart by comparing their text with the same string resources used
                // for their labels. The hidden list is set INVISIBLE rather than GONE, so it keeps
                // its adapter and layout.
                if (tab.getText().equals(getResources().getString(R.string.order_uncomplete))) {
                    refreshLayout.setViewGroup(uncompleteLv);
                    uncompleteLv.setVisibility(View.VISIBLE);
                    completeLv.setVisibility(View.INVISIBLE);
                } else if (tab.getText().equals(getResources().getString(R.string.order_complete))) {
                    refreshLayout.setViewGroup(completeLv);
                    completeLv.setVisibility(View.VISIBLE);
                    uncompleteLv.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_back:
                //返回
                break;
            case R.id.order_search:
                //搜索
                break;
        }

    }

    @Override
    public void onRefresh() {
        // Clearing both flags makes the spinner and dialog stay until both new responses have
        // arrived.
        isComFlag = false;
        isUncomFlag = false;
        initOrderList();
    }

    private void close() {
        // Example: the finished task returns first (true, false) and nothing happens; when the
        // unfinished one returns (true, true), the spinner stops and the dialog closes.
        if (isComFlag && isUncomFlag) {
            refreshLayout.setRefreshing(false);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    //FinishOrderTask
    class FinishOrderTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the endpoint URL and params[1] is the form body built by the caller.
            return HttpUtils.postResponseString(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.i("OrderFind", s);
            FinishOrderResponse finishOrderResponse = JsonUtils.getResponseObject(s, FinishOrderResponse.class);
            // The flag is set before the result is checked, so a failed or unparseable reply still
            // counts as done and does not leave the spinner running.
            isComFlag = true;
            close();
            // A null response or null content leaves the previous list and adapter showing.
            if (finishOrderResponse != null && finishOrderResponse.getContent() != null) {

                finishObList = finishOrderResponse.getContent();
                foAdater = new FinishOrderAdapter(getActivity(), finishObList);
                completeLv.setAdapter(foAdater);
            }
        }
    }

    //UNFinishOrderTask
    class UnFinishOrderTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            return HttpUtils.postResponseString(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.i("OrderUnFind", s);
            UnFinishOrderResponse unfinishOrderResponse = JsonUtils.getResponseObject(s, UnFinishOrderResponse.class);
            isUncomFlag = true;
            close();
            if (unfinishOrderResponse != null && unfinishOrderResponse.getContent() != null) {
                unFinishObList = unfinishOrderResponse.getContent();
                unfoAdater = new UnFinishOrderAdapter(getActivity(), unFinishObList);
                uncompleteLv.setAdapter(unfoAdater);

                OrderStateDao stateDao = new OrderStateDaoImpl(getActivity());

                //添加数据到数据库
                List<String> snList = stateDao.findOrderSn();
                for (UnFinishOrderResponse.ContentBean bean : unFinishObList) {
                    if (!isExist(snList, bean.getSn())) {
                        OrderStateBean stateBean = new OrderStateBean();
                        stateBean.setSn(bean.getSn());
                        stateBean.setHos(bean.getHospitalName());
                        // This default applies to any status the switch does not list. Example:
                        // "pendingStartService" is stored as "unserver", and any other unlisted
                        // status stays "servicing".
                        stateBean.setOrderstate("servicing");
                        switch (bean.getStatus()) {
                            case "pendingPayment":
                                stateBean.setOrderstate("pendingPayment");
                                break;
                            case "pendingAccept":
                                stateBean.setOrderstate("pendingAccept");
                                break;
                            case "pendingStartService":
                                stateBean.setOrderstate("unserver");
                                break;
                            case "serviceStarted":
                                stateBean.setOrderstate("servicing");
                                break;
                        }
                        stateDao.insert(stateBean);
                    }
                }
            }
        }
    }

    /**
     * Linear scan that compares the given serial number with each stored one; it returns false for
     * an empty list.
     */
    private boolean isExist(List<String> snList, String sn) {
        for (String s : snList) {
            if (sn.equals(s)) return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        // A true orderFragmentFlag asks for one reload when the fragment resumes. The userkey is
        // read again so that a login made in the meantime is picked up.
        boolean flag = sharedPreferences.getBoolean("orderFragmentFlag", false);
        userkey = sharedPreferences.getString("userkey", "");
        if ((userkey != null && !userkey.equals("")) && flag) {
            //刷新数据
            initOrderList();
            // The flag is cleared right after the reload starts, so later resumes do not load
            // again until it is set once more.
            sharedPreferences.edit().putBoolean("orderFragmentFlag", false).commit();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: at item 0 a pull refreshes; at item 3 it is disabled, so pulling down scrolls
        // the list instead of starting a refresh.
        if (firstVisibleItem == 0) {
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("xxxxxxxxxxxxxxxxxx", "ssssssssssssssssss");


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("xxxxxxxxxxxxxxxxxx", "DDDDDDDDDDDDDDDDDDDD");
        EventBus.getDefault().unregister(this);
        // Pairs with the registerReceiver call in initView, made on the same activity.
        getActivity().unregisterReceiver(refreshReciver);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Called on the main thread for String events. It sends the same two requests as
     * initOrderList, but shows no dialog and does not check for a signed-in key.
     */
    public void onEventMainThread(String message) {
        Log.i("Order", message);
        //查询订单列表
        FinishOrderTask foTast = new FinishOrderTask();
        foTast.execute(Constants.URL_FINISH_ORDER, "userkey=" + userkey);

        UnFinishOrderTask unfoTast = new UnFinishOrderTask();
        unfoTast.execute(Constants.URL_UNFINISH_ORDER, "userkey=" + userkey + "&pageNumber=1&pageSize=20");
    }

    /**
     * Called on a background thread for String events; it starts the same two requests.
     */
    public void onEventBackgroundThread(String message) {
        Log.i("Order", message);
        //查询订单列表
        FinishOrderTask foTast = new FinishOrderTask();
        foTast.execute(Constants.URL_FINISH_ORDER, "userkey=" + userkey);

        UnFinishOrderTask unfoTast = new UnFinishOrderTask();
        unfoTast.execute(Constants.URL_UNFINISH_ORDER, "userkey=" + userkey + "&pageNumber=1&pageSize=20");
    }

    class RefreshReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // "refreshOrder" fetches both lists again. The other action in the filter,
            // "refreshList", only redraws the unfinished list from the data it already holds.
            if (intent.getAction().equals("refreshOrder")) {
                Log.i("Order", "刷新尼玛 啊啊啊 啊啊啊啊啊啊");
                //查询订单列表
                FinishOrderTask foTast = new FinishOrderTask();
                foTast.execute(Constants.URL_FINISH_ORDER, "userkey=" + userkey);

                UnFinishOrderTask unfoTast = new UnFinishOrderTask();
                unfoTast.execute(Constants.URL_UNFINISH_ORDER, "userkey=" + userkey + "&pageNumber=1&pageSize=20");
            } else if (unfoAdater != null) {
                //刷新未完成订单列表
                unfoAdater.notifyDataSetChanged();
            }
        }
    }
}
