package com.torvenia.mysz.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.torvenia.mysz.application.MyApplication;

/**
 * The SMS-code countdown: started when a code has been sent, it sets MyApplication.time to 60
 * and lowers it once a second down to 0, then stops. Screens opened meanwhile read the time left.
 */
public class TimeSerVice extends Service {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (MyApplication.time > 0) {
                MyApplication.time--;
            }
            if (MyApplication.time > 0) {
                handler.postDelayed(this, 1000);
            } else {
                stopSelf();
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(tick);
        MyApplication.time = 60;
        handler.postDelayed(tick, 1000);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
