/*
 * Lists a hospital's departments and announces the chosen department id as a String on the default
 * EventBus, which DoctorFragment subscribes to. initData fetches the list with a plain
 * HttpURLConnection GET on a new thread and stores the raw body in departmentString. It then
 * signals mHandler, whose main-thread handleMessage calls setDepartment to parse the body, fill
 * the list and post the first department's id. Tapping a row posts that row's id and moves the
 * adapter's highlight to it.
 */
package com.zenrania.qianyue.activity.home.treatment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zenrania.qianyue.R;
import com.zenrania.qianyue.util.Constants;
import com.zenrania.qianyue.adapter.HospitalDepartmentAdapter;
import com.zenrania.qianyue.bean.department.DepartmentBean;
import com.zenrania.qianyue.bean.department.DepartmentResponse;
import com.zenrania.qianyue.bean.hospital.HospitalBean;
import com.zenrania.qianyue.util.JsonUtils;
import com.zenrania.qianyue.util.NetworkHelper;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class DepartmentFragment extends Fragment implements AdapterView.OnItemClickListener{
	private View view;
	
	private ListView listView;
	/**
	 * Written by the worker thread, then read on the main thread in setDepartment once the
	 * WHAT_DEPARTMENT message arrives.
	 */
	private String departmentString;
	private DepartmentResponse departmentResponse;
	private HospitalDepartmentAdapter departmentAdapter;
	private static final int WHAT_DEPARTMENT=1;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.hospital_department, container, false);
		initData(view);
		return view;
	}

	private void initData(View view) {
		listView = (ListView) view.findViewById(R.id.hospital_department_lv);
		listView.setOnItemClickListener(this);
		final HospitalBean hospitalBean = (HospitalBean) getActivity().getIntent().getSerializableExtra("hospitalBean");
		// Without a bean or with a null or empty id, no request is made and the list stays empty.
		if (hospitalBean != null) {
			final String hosId = hospitalBean.getId();
			if (hosId != null&&!hosId.equals("")) {
				// When offline, the list view is handed to NetworkHelper.setNetWork and no request
				// is sent.
				if (!NetworkHelper.isNetWorkConnect(getActivity())) {
					NetworkHelper.setNetWork(getActivity(),listView);
				}else{
					new Thread(new Runnable() {
						@Override
						public void run() {
							HttpURLConnection connection = null;
							try {
								// The id is appended to the query string as-is, e.g. "12" gives
								// "?hospitalid=12".
								URL url = new URL(Constants.URL_DEPARTMENT + "?hospitalid="+hosId);
								connection= (HttpURLConnection) url.openConnection();
								// Only the connect timeout is set to 10 s; no read timeout is set
								// here.
								connection.setConnectTimeout(10000);
								connection.setRequestMethod("GET");
								connection.connect();
								InputStream is = connection.getInputStream();
								BufferedReader reader=new BufferedReader(new InputStreamReader(is));
								StringBuffer buffer=new StringBuffer();
								String line=null;
								// readLine drops line breaks, so the body is the lines joined
								// together, which does not change JSON.
								while((line=reader.readLine())!=null){
									buffer.append(line);
								}
								is.close();
								reader.close();
								// The field is assigned before the message is sent, so the handler
								// sees the complete body.
								departmentString = buffer.toString();
								mHandler.sendEmptyMessage(WHAT_DEPARTMENT);
							} catch (Exception e) {
								// a Toast must be shown on the main thread
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										// the user may have left the screen meanwhile
										if (isAdded()) {
											Toast.makeText(getActivity(), getResources().getString(R.string.response_fail), Toast.LENGTH_SHORT).show();
										}
									}
								});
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
		
	}
	private void setDepartment(){
		// An empty body does nothing; an unparsable one shows a Snackbar; an empty department list
		// leaves the list unchanged.
		if (departmentString!=null&&!departmentString.equals("")) {
			departmentResponse = JsonUtils.getResponseObject(departmentString, DepartmentResponse.class);
			if (departmentResponse != null) {
				List<DepartmentBean> departmentBeanList=departmentResponse.getContent();
				if (departmentBeanList!=null&&departmentBeanList.size()>0) {
					departmentAdapter = new HospitalDepartmentAdapter(getActivity(), departmentBeanList);
					listView.setAdapter(departmentAdapter);
					// Posting the first department's id makes DoctorFragment load that
					// department's doctors without a tap.
					EventBus.getDefault().post(departmentResponse.getContent().get(0).getId());
				}
			}else{
				Snackbar.make(listView, getResources().getString(R.string.response_data_error), Snackbar.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Created with the fragment on the main thread, so handleMessage runs there; the isAdded check
	 * keeps a late reply from touching views after the fragment is detached.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what==WHAT_DEPARTMENT && isAdded()) {
				setDepartment();
			}
		}
	};
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the same content list the adapter was built from, so the posted id
		// matches the tapped row.
		EventBus.getDefault().post(departmentResponse.getContent().get(position).getId());
		departmentAdapter.setCurrentPosition(position);
		departmentAdapter.notifyDataSetChanged();
	}
	
	
}
