/*
 * Shows the overall rating of one hospital and the list of its comments. initData reads the
 * HospitalBean from the host activity's intent and starts two independent requests keyed by its
 * id. HospTypeAsynTask posts for the score summary and fills the score, attitude, expertise and
 * count labels. An OkHttp post fetches one page of comments into the ListView through
 * HospEvaluateAdapter. The four filter labels share onClick, which only moves the highlight
 * between them and does not reload the list.
 */
package com.zenrania.qianyue.activity.home.treatment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrania.qianyue.R;
import com.zenrania.qianyue.util.Constants;
import com.zenrania.qianyue.adapter.HospEvaluateAdapter;
import com.zenrania.qianyue.bean.hospital.HospCommentBean;
import com.zenrania.qianyue.bean.hospital.HospTypeBean;
import com.zenrania.qianyue.bean.hospital.HospitalBean;
import com.zenrania.qianyue.util.HttpUtils;
import com.zenrania.qianyue.util.JsonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CompreEvalFragment extends Fragment implements
		View.OnClickListener {

	/**
	 * Inflated root, kept for the fragment's lifetime after onCreateView.
	 */
	private View view;
	//综合评分，服务态度，专业能力，好评，中评，差评
	private TextView tv_zhongHePingFen,tv_attitude,tv_capacity,tv_comment_all,tv_comment_good,
	tv_comment_middle,tv_comment_bad;
	private ListView lv_host_evaluate;
	/**
	 * Read from the activity intent's "hospitalBean" extra; its id keys both requests started in
	 * initData.
	 */
	private HospitalBean hospitalBean;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.compre_evaluation, container, false);
		// All views are bound in initData before either request starts, so both callbacks can
		// write to them.
		initData(view);
		return view;
	}

	private void initData(View view) {
		tv_comment_all = (TextView) view.findViewById(R.id.tv_comment_all);
		tv_comment_good = (TextView) view.findViewById(R.id.tv_comment_good);
		tv_comment_middle = (TextView) view.findViewById(R.id.tv_comment_middle);
		tv_comment_bad = (TextView) view.findViewById(R.id.tv_comment_bad);
		tv_zhongHePingFen = (TextView) view.findViewById(R.id.tv_zhongHePingFen);
		tv_attitude = (TextView) view.findViewById(R.id.tv_attitude);
		tv_capacity = (TextView) view.findViewById(R.id.tv_capacity);
		lv_host_evaluate = (ListView) view.findViewById(R.id.lv_host_evaluate);
		// The fragment relies on its host activity having put a serializable HospitalBean under
		// "hospitalBean"; its id is used just below with no null check.
		hospitalBean = (HospitalBean) getActivity().getIntent().getSerializableExtra("hospitalBean");
		tv_comment_all.setOnClickListener(this);
		tv_comment_good.setOnClickListener(this);
		tv_comment_middle.setOnClickListener(this);
		tv_comment_bad.setOnClickListener(this);

		Log.i("ComperEvalFragment",hospitalBean.getId());
		// The summary task and the comment request run concurrently, and either may finish first;
		// they write to separate views.
		HospTypeAsynTask hospTypeAsynTask = new HospTypeAsynTask();
		// The body is passed as a ready form string, e.g. id "12" gives "hospitalId=12";
		// doInBackground takes it as strings[1] and the URL as strings[0].
		String pamas = "hospitalId="+hospitalBean.getId();
		hospTypeAsynTask.execute(Constants.URL_HOSPT_TYPE,pamas);

		// Asks for page 1 with a page size of 100, so only that first page of comments is loaded.
		OkHttpUtils.post().url(Constants.URL_HOSPT_COMMENT)
				.addParams("hospitalId",hospitalBean.getId())
				.addParams("pagenumber","1").addParams("pagesize","100")
				.build().execute(new StringCallback() {
			// With an empty onError, a failed request leaves the list without an adapter, so
			// nothing is shown.
			@Override
			public void onError(Call call, Exception e) {

			}

			@Override
			public void onResponse(String response) {
				Log.i("ComperEveFragment",response);
				// Each response builds a new adapter that replaces any earlier one on the list.
				HospCommentBean hospCommentBean = JsonUtils.getResponseObject(response, HospCommentBean.class);
				HospEvaluateAdapter hospEvaluateAdapter = new HospEvaluateAdapter(hospCommentBean,getActivity());
				lv_host_evaluate.setAdapter(hospEvaluateAdapter);
			}
		});


	}

	/**
	 * Each case paints the tapped label white on green_select and the other three textcolor_small
	 * on green_normal, so exactly one label looks selected; other ids fall through untouched.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_comment_all:
				tv_comment_all.setTextColor(getResources().getColor(R.color.white));
				tv_comment_all.setBackground(getResources().getDrawable(R.mipmap.green_select));

				tv_comment_good.setTextColor(getResources().getColor(R.color.textcolor_small));
				tv_comment_good.setBackground(getResources().getDrawable(R.mipmap.green_normal));

				tv_comment_middle.setTextColor(getResources().getColor(R.color.textcolor_small));
				tv_comment_middle.setBackground(getResources().getDrawable(R.mipmap.green_normal));

				tv_comment_bad.setTextColor(getResources().getColor(R.color.textcolor_small));
				tv_comment_bad.setBackground(getResources().getDrawable(R.mipmap.green_normal));
				break;
			case R.id.tv_comment_good:
				tv_comment_good.setTextColor(getResources().getColor(R.color.white));
				tv_comment_good.setBackground(getResources().getDrawable(R.mipmap.green_select));

				tv_comment_all.setTextColor(getResources().getColor(R.color.textcolor_small));
				tv_comment_all.setBackground(getResources().getDrawable(R.mipmap.green_normal));

				tv_comment_middle.setTextColor(getResources().getColor(R.color.textcolor_small));
				tv_comment_middle.setBackground(getResources().getDrawable(R.mipmap.green_normal));

				tv_comment_bad.setTextColor(getResources().getColor(R.color.textcolor_small));
				tv_comment_bad.setBackground(getResources().getDrawable(R.mipmap.green_normal));
				break;
			case R.id.tv_comment_middle:
				tv_comment_middle.setTextColor(getResources().getColor(R.color.white));
				tv_comment_middle.setBackground(getResources().getDrawable(R.mipmap.green_select));

				tv_comment_all.setTextColor(getResources().getColor(R.color.textcolor_small));
				tv_comment_all.setBackground(getResources().getDrawable(R.mipmap.green_normal));

				tv_comment_good.setTextColor(getResources().getColor(R.color.textcolor_small));
				tv_comment_good.setBackground(getResources().getDrawable(R.mipmap.green_normal));

				tv_comment_bad.setTextColor(getResources().getColor(R.color.textcolor_small));
				tv_comment_bad.setBackground(getResources().getDrawable(R.mipmap.green_normal));
				break;
			case R.id.tv_comment_bad:
				tv_comment_bad.setTextColor(getResources().getColor(R.color.white));
				tv_comment_bad.setBackground(getResources().getDrawable(R.mipmap.green_select));

				tv_comment_all.setTextColor(getResources().getColor(R.color.textcolor_small));
				tv_comment_all.setBackground(getResources().getDrawable(R.mipmap.green_normal));

				tv_comment_good.setTextColor(getResources().getColor(R.color.textcolor_small));
				tv_comment_good.setBackground(getResources().getDrawable(R.mipmap.green_normal));

				tv_comment_middle.setTextColor(getResources().getColor(R.color.textcolor_small));
				tv_comment_middle.setBackground(getResources().getDrawable(R.mipmap.green_normal));
				break;
		}
	}
	/**
	 * doInBackground runs on a worker thread; onPostExecute runs on the main thread, which is what
	 * allows it to set the TextViews.
	 */
	class HospTypeAsynTask extends AsyncTask<String,Void,String>{
		@Override
		protected String doInBackground(String... strings) {

			return HttpUtils.postResponseString(strings[0], strings[1]);

		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			Log.i("CompreEvalFragment",s);
			try {
				// The body is parsed twice: the positive count comes from the bean, while the
				// other values are read by key from the top-level JSON.
				HospTypeBean hospTypeBean = JsonUtils.getResponseObject(s, HospTypeBean.class);
				JSONObject object = new JSONObject(s);
				// getString throws JSONException on a missing key and the catch stops the rest.
				// For example, without "negativeCount", score, good and middle are set, but bad,
				// attitude and capacity keep their layout text.
				tv_zhongHePingFen.setText(object.getString("score"));
				// Prefixes the label, e.g. a count of 12 shows "好评:12".
				tv_comment_good.setText("好评:"+hospTypeBean.getPositiveCount());
				tv_comment_middle.setText("中评:"+object.getString("moderateCount"));
				tv_comment_bad.setText("差评:"+object.getString("negativeCount"));
				tv_attitude.setText(object.getString("attitude"));
				tv_capacity.setText(object.getString("expertise"));

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
}
