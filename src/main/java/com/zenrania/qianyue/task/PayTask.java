/*
 * Starts a WeChat payment for an order. The background step posts userkey and sn to the prepay-ID
 * URL. On the main thread the reply is parsed, payReq is filled from it, sent through the WeChat
 * API, and WXPayEntryActivity is opened with the order data. The constructor registers the app
 * with WeChat before sendReq is used, and payReq is the shared state that getPayReq fills before
 * it is sent.
 */
package com.zenrania.qianyue.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrania.qianyue.bean.PrepareidBean;
import com.zenrania.qianyue.util.Constants;
import com.zenrania.qianyue.bean.order.PayOrderBean;
import com.zenrania.qianyue.bean.order.UnFinishOrderResponse;
import com.zenrania.qianyue.util.HttpUtils;
import com.zenrania.qianyue.util.JsonUtils;
import com.zenrania.qianyue.util.MD5;
import com.zenrania.qianyue.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayTask extends AsyncTask<String, Void, String> {
    private Context context;
    private UnFinishOrderResponse.ContentBean orderBean;
    private String sn;
    private String userkey;
    private String cost;
    private IWXAPI msgApi;
    private PayReq payReq;
    private PayOrderBean payOrderBean;

    public PayTask(Context context,  String sn, String userkey, String cost, UnFinishOrderResponse.ContentBean orderBean) {
        this.context = context;
        this.sn = sn;
        this.userkey = userkey;
        this.cost = cost;
        this.orderBean = orderBean;

        msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp("YOUR_WX_APP_ID");
        payReq = new PayReq();
        payOrderBean = new PayOrderBean();
    }

    @Override
    protected String doInBackground(String... params) {
        String url = Constants.URL_GET_PREPAREID;
        // The values are joined as they are, with no URL encoding.
        String sParaTemp = "userkey=" + userkey + "&sn=" + sn;
        String result = HttpUtils.postResponseString(url, sParaTemp);
        Log.i("PayTask", result);
        return result;
    }

    @Override
    protected void onPostExecute(String string) {
        super.onPostExecute(string);
        String flagString = null;
        try {
            JSONObject jsonObject = new JSONObject(string);
            flagString = jsonObject.getString("message");
            // Only a "message" of "success" goes on to pay; any other value starts nothing, and a
            // reply that is not JSON or lacks "message" ends in the catch below.
            if (flagString != null && flagString.equals("success")) {//下单成功
                PrepareidBean prepareidBean = JsonUtils.getResponseObject(string, PrepareidBean.class);
                // The payment sn from the reply is passed to the result screen along with the
                // order sn.
                String paySn = prepareidBean.getPaymentSn();
                getPayReq(prepareidBean);
                Log.i("PayTask", prepareidBean.getAppid());
                msgApi.sendReq(payReq);

                Intent intent = new Intent(context, WXPayEntryActivity.class);
                intent.putExtra("sn", sn);
                intent.putExtra("paySn", paySn);
                intent.putExtra("price", cost);
                intent.putExtra("orderBean", orderBean);
                // "payYuYue" marks a payment made without an order bean; when a bean is present
                // the flag is empty.
                intent.putExtra("flag", orderBean == null ? "payYuYue" : "");
                context.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("PayTask", "Json获取异常");
        }
    }

    private void getPayReq(PrepareidBean prepareidBean) {
        payReq.appId = prepareidBean.getAppid();
        payReq.partnerId = prepareidBean.getPartnerid();
        payReq.prepayId = prepareidBean.getPrepayid();
        payReq.packageValue = prepareidBean.getPackageX();
        payReq.nonceStr = prepareidBean.getNoncestr();
        payReq.timeStamp = String.valueOf(prepareidBean.getTimestamp());
        // This server-provided signature is replaced at the end of this method by the one computed
        // locally.
        payReq.sign = prepareidBean.getSign();

        // TreeMap keeps the keys in ascending order, so they are signed as appid, noncestr,
        // package, partnerid, prepayid, timestamp, which is the sorted order WeChat Pay signing
        // uses.
        Map<String, String> signParams = new TreeMap<String, String>();
        signParams.put("appid", payReq.appId);
        signParams.put("noncestr", payReq.nonceStr);
        signParams.put("package", payReq.packageValue);
        signParams.put("partnerid", payReq.partnerId);
        signParams.put("prepayid", payReq.prepayId);
        signParams.put("timestamp", payReq.timeStamp);
        payReq.sign = genPackageSign(signParams);
    }

    private String genNonceStr()
    {
        Random random = new Random();
        // Returns the MD5 hex of a random decimal integer from 0 to 9999.
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }

    private String genPackageSign(Map<String, String> params)
    {
        StringBuilder sb = new StringBuilder();

        // Each entry adds key=value&, so {appid=a, noncestr=n} becomes "appid=a&noncestr=n&key="
        // followed by the API key; the upper-cased MD5 of that string is the signature.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey());
            sb.append('=');
            sb.append(entry.getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append("YOUR_WX_API_KEY");

        return MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
    }

    private long genTimeStamp()
    {
        // Converts milliseconds to whole seconds, for example 1700000000123 becomes 1700000000.
        return System.currentTimeMillis() / 1000;
    }
}
