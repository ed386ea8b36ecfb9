/*
 * Posts params[1] as the body to the URL in params[0] off the main thread, then parses the reply
 * as JSON and logs when its "type" is "success". Other types do nothing, and bad JSON only prints
 * a stack trace.
 */
package com.zenrania.qianyue.task;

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
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // An empty reply is skipped without parsing.
        if (!s.equals("")) {
            try {
                JSONObject jsonObject  = new JSONObject(s);
                String type = jsonObject.getString("type");
                if (type.equals("success")) {
                    Log.i("FinishTask","结束服务成功");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
