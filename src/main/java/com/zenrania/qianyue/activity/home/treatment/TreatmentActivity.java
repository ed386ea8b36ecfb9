/*
 * Shows a list of hospitals fetched from the server and lets the user narrow it through three
 * drop-down popups. initData downloads the JSON on a worker thread, stores the body in
 * hosResString and posts a message; mHandler then calls setHospitalData on the main thread. That
 * method parses the body, fills the ListView, builds the popups and copies any hospitals not
 * already stored into the local database. The popups exist only after a successful response, so
 * the header clicks before then do nothing.
 */
package com.zenrania.qianyue.activity.home.treatment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrania.qianyue.R;
import com.zenrania.qianyue.util.Constants;
import com.zenrania.qianyue.adapter.HospitalAdapter;
import com.zenrania.qianyue.adapter.SpinnerAdapter;
import com.zenrania.qianyue.bean.hospital.HospitalBean;
import com.zenrania.qianyue.bean.hospital.HospitalResponse;
import com.zenrania.qianyue.db.HospitalDao;
import com.zenrania.qianyue.db.HospitalDaoImpl;
import com.zenrania.qianyue.util.JsonUtils;
import com.zenrania.qianyue.util.NetworkHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/*
*   TreatmentActivity 专业门诊界面
*   设置点击事件在初始化点击之后加载数据
*   hosWindow 全部医院
*   areaWindow 地区
*   sortWindow 排序
* */

public class TreatmentActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView back;
    private ImageView search;
    private TextView hospitalType;
    private TextView area;
    private TextView sort;
    /**
     * These stay null until initPopupData runs after data arrives; onClick checks for null before
     * showing them.
     */
    private PopupWindow hosWindow;
    private PopupWindow areaWindow;
    private PopupWindow sortWindow;
    private ListView listView;
    private View areaView;
    private HospitalAdapter hospitalAdapter;
    private SpinnerAdapter areaSpinnerAdapter;
    private SpinnerAdapter sortSpinnerAdapter;
    private SpinnerAdapter hospitalSpinnerAdapter;
    /**
     * Server order is kept: position n in the hospital popup maps to index n-1 here, because the
     * popup has one extra first entry.
     */
    private List<HospitalBean> hospitalBeanList;
    private HospitalDao hospitalDao;
    /**
     * Written by the download thread and read on the main thread once WHAT_HOSPITAL is handled.
     */
    private String hosResString;
    private HospitalResponse hospitalResponse;


    private static final int WHAT_HOSPITAL = 0x00;
    private static final int WHAT_ERROR = 0x01;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature must be called before any content is set, so it comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.treatment);
        initView();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.treatment_back);
        search = (ImageView) findViewById(R.id.treatment_search);
        hospitalType = (TextView) findViewById(R.id.treatment_hospital_type);
        area = (TextView) findViewById(R.id.treatment_area);
        sort = (TextView) findViewById(R.id.treatment_sort);
        listView = (ListView) findViewById(R.id.treatment_lv);
        back.setOnClickListener(this);
        search.setOnClickListener(this);
        hospitalType.setOnClickListener(this);
        area.setOnClickListener(this);
        sort.setOnClickListener(this);
        // Created before initData so the DAO is ready when the response is handled.
        hospitalDao = new HospitalDaoImpl(this);
        initData();
    }

    private void initPopupData() {
        String[] areas = getResources().getStringArray(R.array.area_list);
        String[] sorts = getResources().getStringArray(R.array.sort_list);
        List<String> hosList = new ArrayList<>();
        List<String> areaList = new ArrayList<>();
        List<String> sortList = new ArrayList<>();
        // Fixed first entry that stands for the whole list; onItemClick treats position 0 as "show
        // everything".
        hosList.add("全部医院");
        // If the response had no content, the popup holds only the fixed first entry.
        if (hospitalBeanList != null) {
            for (HospitalBean bean : hospitalBeanList) {
                hosList.add(bean.getName());
            }
        }
        for (int i = 0; i < areas.length; i++) {
            areaList.add(areas[i]);
        }
        for (int i = 0; i < sorts.length; i++) {
            sortList.add(sorts[i]);
        }
        View hosView = View.inflate(this, R.layout.treat_hos_window, null);
        ListView hosListView = (ListView) hosView.findViewById(R.id.treat_hos_window_lv);
        hospitalSpinnerAdapter = new SpinnerAdapter(this, hosList);
        hosListView.setAdapter(hospitalSpinnerAdapter);
        areaView = View.inflate(this, R.layout.treat_area_window, null);
        ListView areaListView = (ListView) areaView.findViewById(R.id.treat_area_window_lv);
        areaSpinnerAdapter = new SpinnerAdapter(this, areaList);
        areaListView.setAdapter(areaSpinnerAdapter);
        View sortView = View.inflate(this, R.layout.treat_sort_window, null);
        ListView sortListView = (ListView) sortView.findViewById(R.id.treat_sort_window_lv);
        sortSpinnerAdapter = new SpinnerAdapter(this, sortList);
        sortListView.setAdapter(sortSpinnerAdapter);
        // All three lists share this activity as listener; onItemClick tells them apart by the
        // list's view id.
        hosListView.setOnItemClickListener(this);
        areaListView.setOnItemClickListener(this);
        sortListView.setOnItemClickListener(this);
        // The last argument makes the popup focusable so it receives touches; the width comes from
        // a dimension resource.
        hosWindow = new PopupWindow(hosView, (int) getResources().getDimension(R.dimen.x400), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        hosWindow.setTouchable(true);
        hosWindow.setOutsideTouchable(true);
        // A background drawable, even one with no bitmap, lets touches outside close the popup on
        // older platform versions.
        hosWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        areaWindow = new PopupWindow(areaView, (int) getResources().getDimension(R.dimen.x200), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        areaWindow.setTouchable(true);
        areaWindow.setOutsideTouchable(true);
        areaWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        sortWindow = new PopupWindow(sortView, (int) getResources().getDimension(R.dimen.x200), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        sortWindow.setTouchable(true);
        sortWindow.setOutsideTouchable(true);
        sortWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
    }

    private void initData() {
        // When offline, NetworkHelper is handed the list view and no request is made.
        if (!NetworkHelper.isNetWorkConnect(this)) {
            NetworkHelper.setNetWork(this, listView);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection connection = null;
                    try {
                        // Adds the serviceOpen=true query parameter to the hospital endpoint.
                        URL hosUrl = new URL(Constants.URL_HOSPITAL + "?serviceOpen=true");
                        connection = (HttpURLConnection) hosUrl.openConnection();
                        // The 10000 ms limit applies to setting up the connection only.
                        connection.setConnectTimeout(10000);
                        connection.setRequestMethod("GET");
                        connection.connect();
                        InputStream inputStream = connection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                        String res = null;
                        StringBuffer buffer = new StringBuffer();
                        // readLine drops line breaks, so the body is joined into one line, which
                        // does not matter for JSON.
                        while ((res = reader.readLine()) != null) {
                            buffer.append(res);
                        }
                        inputStream.close();
                        reader.close();
                        connection.disconnect();
                        hosResString = buffer.toString();
                        // The field is set before the message is posted, so handleMessage reads
                        // the complete body.
                        mHandler.sendEmptyMessage(WHAT_HOSPITAL);
                    } catch (Exception e) {
                        mHandler.sendEmptyMessage(WHAT_ERROR);
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
            }).start();
        }
    }

    private void setHospitalData() {
        // A null result means the body could not be parsed, and a snackbar is shown instead of
        // touching the list.
        hospitalResponse = JsonUtils.getResponseObject(hosResString, HospitalResponse.class);
        Log.i("TreatmentActivity", hosResString);
        if (hospitalResponse != null) {
            hospitalBeanList = hospitalResponse.getContent();
            hospitalAdapter = new HospitalAdapter(hospitalBeanList, this);
            listView.setAdapter(hospitalAdapter);
            // Built after hospitalBeanList is set so the hospital popup contains the fetched
            // names.
            initPopupData();
            // Only hospitals whose id is not already stored are inserted; existing rows are left
            // as they are. Example: database holds ids A and B, server returns B and C, so only C
            // is inserted.
            List<HospitalBean> dbBeanList = hospitalDao.query();
            if (dbBeanList != null && dbBeanList.size() > 0) {
                for (HospitalBean hosBean : hospitalBeanList) {
                    boolean isContainer = isContaner(dbBeanList, hosBean);
                    if (!isContainer) {//判断数据库中是否已经存在该条数据如果不存在就添加
                        hospitalDao.insert(hosBean);
                    }
                }
            } else {//当数据为空时直接添加
                // A null or empty table means every fetched hospital is inserted.
                for (HospitalBean hosBean : hospitalBeanList) {
                    hospitalDao.insert(hosBean);
                }
            }
        } else {
            Snackbar.make(listView, getResources().getString(R.string.response_data_error), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Linear scan comparing ids with equals; returns true on the first match.
     */
    private boolean isContaner(List<HospitalBean> dbBeanList, HospitalBean urlBean) {
        boolean isContainer = false;
        for (HospitalBean dbean : dbBeanList) {
            if (dbean.getId().equals(urlBean.getId())) {
                isContainer = true;
                break;
            }
        }
        return isContainer;
    }

    /**
     * The handler is created while the activity is constructed on the main thread, so
     * handleMessage runs where views may be changed.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_HOSPITAL:
                    Log.i("xxx", "555");
                    setHospitalData();
                    break;
                case WHAT_ERROR:
                    Toast.makeText(TreatmentActivity.this, getResources().getString(R.string.response_fail), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.treatment_back:
                finish();
                break;
            case R.id.treatment_hospital_type:
                if (hosWindow != null) {
                    hosWindow.showAsDropDown(hospitalType);
                }
                break;
            case R.id.treatment_area:
                // The area popup is centred on the screen rather than dropped under its label.
                WindowManager manager = getWindowManager();
                int[] location = new int[2];
                area.getLocationOnScreen(location);
                if (areaWindow != null) {
                    // x is half the screen width minus half the popup width, y is the label's
                    // bottom edge. Example: a 1080 px screen and a 200 px popup gives x = 540 -
                    // 100 = 440.
                    areaWindow.showAtLocation(area, Gravity.NO_GRAVITY, manager.getDefaultDisplay().getWidth() / 2 - areaWindow.getWidth() / 2, location[1] + area.getHeight());
                }
                break;
            case R.id.treatment_sort:
                if (sortWindow != null) {
                    sortWindow.showAsDropDown(sort);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.treat_hos_window_lv:
                // Records the chosen row in the adapter and refreshes it before closing the popup
                // and copying the row text into the header label.
                hospitalSpinnerAdapter.setCurrentPosition(position);
                hospitalSpinnerAdapter.notifyDataSetChanged();
                hosWindow.dismiss();
                hospitalType.setText(hospitalSpinnerAdapter.getItemString(position));
                // Position 0 restores the full list; any other position shows only that hospital.
                // Example: position 3 shows hospitalBeanList.get(2).
                if (position == 0) {//等于零时为全部医院显示所有listview
                    hospitalAdapter = new HospitalAdapter(hospitalBeanList, this);
                    listView.setAdapter(hospitalAdapter);
                } else {
                    HospitalBean bean = hospitalBeanList.get(position-1);
                    List<HospitalBean> currentList = new ArrayList<>();
                    currentList.add(bean);
                    hospitalAdapter = new HospitalAdapter(currentList, this);
                    listView.setAdapter(hospitalAdapter);
                }
                break;
            // Area and sort choices only update their label and highlighted row; the hospital list
            // is not changed.
            case R.id.treat_area_window_lv:
                areaSpinnerAdapter.setCurrentPosition(position);
                areaSpinnerAdapter.notifyDataSetChanged();
                areaWindow.dismiss();
                area.setText(areaSpinnerAdapter.getItemString(position));
                break;
            case R.id.treat_sort_window_lv:
                sortSpinnerAdapter.setCurrentPosition(position);
                sortSpinnerAdapter.notifyDataSetChanged();
                sortWindow.dismiss();
                sort.setText(sortSpinnerAdapter.getItemString(position));
                break;
        }
    }
}
