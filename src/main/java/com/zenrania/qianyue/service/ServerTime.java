/*
 * Service that cannot be bound, because onBind returns null, and that owns a daemon Timer which it
 * cancels in onDestroy so its thread stops with the service.
 */
package com.zenrania.qianyue.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import java.util.Timer;

public class ServerTime extends Service{
    Timer timer = new Timer(true);
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }
}
