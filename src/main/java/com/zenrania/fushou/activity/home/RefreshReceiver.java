package com.zenrania.fushou.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// 广播接收的类
class RefreshReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction(); // 获取广播的频道
        // 动态分发不同的频道广播
        switch (action) {
            case "refreshList": // 接收到刷新频道
                AccompanyListAty.refreshList(AccompanyListAty.this);
                break;
            case "closeActivity":
                AccompanyListAty.this.finish();
                break;
            default:
                break;
        }
    }
}
