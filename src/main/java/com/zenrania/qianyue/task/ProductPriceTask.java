/*
 * Fetches a price in the background and writes it into the given TextView. The background step
 * posts the userkey with a fixed goodsSn to the order-price URL. On the main thread the JSON reply
 * is read, and on a "type" of "success" its content is shown followed by 元.
 */
package com.zenrania.qianyue.task;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.zenrania.qianyue.util.HttpUtils;
import com.zenrania.qianyue.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductPriceTask extends AsyncTask<String, Void, String> {
    String userkey;
    TextView textView;

    public ProductPriceTask(String userkey, TextView textView) {
        this.userkey = userkey;
        this.textView = textView;
    }

    @Override
    protected String doInBackground(String... params) {
        String url = Constants.URL_ORDER_PRICE;
        // goodsSn is a fixed value, so every run asks for the same product's price.
        String pricedata = "userkey=" + userkey + "&goodsSn=99999999999";
        String postResponseString = HttpUtils.postResponseString(url, pricedata);
        Log.i("ProductPriceTask",postResponseString);
        return postResponseString;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            JSONObject jsonObject = new JSONObject(s);
            String type = jsonObject.getString("type");
            // Any other type leaves the TextView unchanged, and an unparseable reply only prints a
            // stack trace.
            if (type.equals("success")) {
                String content = jsonObject.getString("content");
                // For example, a content of "30" is shown as "30元".
                textView.setText(content+"元");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
