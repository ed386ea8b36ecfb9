/*
 * Posts params[1] to the address in params[0] through HttpUtils.postResponseString off the main
 * thread, then on the UI thread parses the reply and logs when its type is success.
 */
package com.zenrania.fushou.task;

import android.os.AsyncTask;
import android.util.Log;

import com.zenrania.qianyue.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FinishTask extends AsyncTask<String, Integer, String> {

	@Override
	protected String doInBackground(String... params) {
		return HttpUtils.postResponseString(params[0], params[1]);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// An empty reply skips parsing; malformed JSON or a missing "type" key ends in the catch
		// and is only printed.
		if (!result.equals("")) {
			try {
				JSONObject json = new JSONObject(result);
				String type = json.getString("type");
				if(type.equals("success")){
					Log.i("xxx", "结束服务成功"); 
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
