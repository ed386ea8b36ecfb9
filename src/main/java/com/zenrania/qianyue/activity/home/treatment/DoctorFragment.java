/*
 * Shows the doctors of the department whose id was last posted as a String on the default
 * EventBus. The fragment registers in onCreate and unregisters in onDestroy. Each event arrives in
 * onEventMainThread and calls getData, which numbers the request and fetches on a new thread. The
 * body returns to the main thread through mHandler with its request number in arg1, and only the
 * newest request's answer reaches setDoctorData.
 */
package com.zenrania.qianyue.activity.home.treatment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.zenrania.qianyue.R;
import com.zenrania.qianyue.util.Constants;
import com.zenrania.qianyue.adapter.HospitalDoctorAdapter;
import com.zenrania.qianyue.bean.doctor.DoctorBean;
import com.zenrania.qianyue.bean.doctor.DoctorResponse;
import com.zenrania.qianyue.util.JsonUtils;
import com.zenrania.qianyue.util.NetworkHelper;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DoctorFragment extends Fragment {

	private View view;

	private ListView listView;
	private String doctorString;
	private DoctorResponse doctorResponse;
	private HospitalDoctorAdapter doctorAdapter;
	/**
	 * Message codes for a fetched body and for a failed request.
	 */
	private  static  final int WHAT_DOCTOR=2;
	private  static  final int WHAT_ERROR=3;
	// Counts the requests; only the answer to the latest one is shown.
	private int asked;

	private List<DoctorBean> doctorBeanList;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering in onCreate lets the fragment receive the department id posted by
		// DepartmentFragment; onDestroy undoes it.
		EventBus.getDefault().register(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.hospital_doctor, container, false);
		initData(view);
		return view;
	}
	private void initData(View view) {
		listView = (ListView) view.findViewById(R.id.hospital_doctor_lv);
	}

	/**
	 * A null or empty id is ignored. Each new id starts its own request, and an answer that arrives
	 * after a newer request was made is dropped.
	 */
	private void getData(final String depId){
		if (depId != null&&!depId.equals("")) {
			// asked is only touched on the main thread, by getData from onEventMainThread and by
			// handleMessage. For example, department A gets ask 1 and B gets ask 2; if A's body
			// arrives last, arg1 1 differs from asked 2 and it is dropped.
			final int ask = ++asked;
			if (!NetworkHelper.isNetWorkConnect(getActivity())) {
				// The counter has already moved, so going offline also causes any answer still
				// pending to be dropped.
				NetworkHelper.setNetWork(getActivity(), listView);
			}else{
				new Thread(new Runnable() {
					@Override
					public void run() {
						HttpURLConnection connection = null;
						try {
							// The department id goes into the query string as-is, e.g. "7" gives
							// "?hospitalDeptid=7".
							URL url = new URL(Constants.URL_DOCTOR + "?hospitalDeptid="+depId);
							connection = (HttpURLConnection) url.openConnection();
							connection.setConnectTimeout(10000);
							connection.setRequestMethod("GET");
							connection.connect();
							InputStream is = connection.getInputStream();
							BufferedReader reader = new BufferedReader(new InputStreamReader(is));
							StringBuffer buffer = new StringBuffer();
							String line = null;
							while ((line = reader.readLine()) != null) {
								buffer.append(line);
							}
							is.close();
							reader.close();
							// The answer goes to the main thread with the number of its request.
							mHandler.obtainMessage(WHAT_DOCTOR, ask, 0, buffer.toString()).sendToTarget();
						} catch (Exception e) {
							// The error message carries no request number, so a failure of an
							// older request still shows the toast.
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
	}
	private void setDoctorData(){
		if (doctorString != null&&!doctorString.equals("")) {
			doctorResponse = JsonUtils.getResponseObject(doctorString, DoctorResponse.class);
			Log.i("xxx",doctorString);
			if (doctorResponse != null) {
				List<DoctorBean> doctorBeanList = doctorResponse.getContent();
				// An empty or missing content list installs an adapter over an empty list, which
				// clears the doctors of the previous department.
				if (doctorBeanList != null && doctorBeanList.size() > 0) {
					doctorAdapter = new HospitalDoctorAdapter(getActivity(), doctorBeanList);
					listView.setAdapter(doctorAdapter);
				}else{
					List<DoctorBean> doctorBeanList1=new ArrayList<>();
					doctorAdapter = new HospitalDoctorAdapter(getActivity(), doctorBeanList1);
					listView.setAdapter(doctorAdapter);
				}

			}else{
				// When the body can't be parsed, only a Snackbar is shown and the previous list
				// stays on screen.
				Snackbar.make(listView,getResources().getString(R.string.response_data_error),Snackbar.LENGTH_SHORT).show();
			}
		}
	}
	
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			// A request may end after the user left the screen; a detached fragment shows nothing.
			if (!isAdded()) {
				return;
			}
			// Only a body whose request number equals the current counter is stored and shown.
			if (msg.what==WHAT_DOCTOR && msg.arg1==asked) {
				doctorString = (String) msg.obj;
				setDoctorData();
			}
			if (msg.what==WHAT_ERROR) {
				Toast.makeText(getActivity(), getResources().getString(R.string.response_fail), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * EventBus calls this on the main thread for every String event posted while the fragment is
	 * registered.
	 */
	public void onEventMainThread(String departmentId){
		getData(departmentId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
