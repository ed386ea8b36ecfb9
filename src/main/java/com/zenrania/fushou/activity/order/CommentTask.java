package com.zenrania.fushou.activity.order;

import android.os.AsyncTask;
import android.widget.Toast;

import com.zenrania.fushou.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

class CommentTask extends AsyncTask<String, Integer, String> {
    @Override
    protected String doInBackground(String... params) {
        String url = params[0];
        String json = params[1];
        String result = HttpUtils.postResponseString(url, json);
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (!s.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.getString("type").equals("success")) {
                    Toast.makeText(PublishCommentAty.this, "评论成功", Toast.LENGTH_SHORT).show();
                    PublishCommentAty.this.finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(PublishCommentAty.this, "评论失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
