package com.zenrania.fushou.activity.home.treatment;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.zenrania.qianyue.R;

// 定义Handler
class PayHandler extends Handler {
    PayHandler(TreatmentActivity activity) {
        this.activity = activity;
    }

    private final TreatmentActivity activity;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                Log.i("xxx", "555");
                TreatmentActivity.handlePayResult(activity);
                break;
            case 1:
                Toast.makeText(activity, activity.getResources().getString(R.string.pay_repay),
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
