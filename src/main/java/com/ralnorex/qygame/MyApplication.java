/*
 * Application subclass that, after the QYApplication setup in super.onCreate, initialises
 * RequestInctence with this application once per process.
 */
package com.ralnorex.qygame;

import android.util.Log;

import com.obmebex.sdkall.sdk.activity.QYApplication;
import com.obmebex.sdkall.sdk.activity.RequestInctence;

public class MyApplication extends QYApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化SDK请求
        RequestInctence.getInstance().initApp(this);
        Log.e("MyApplication", "=========>>onCreate()");
    }
}
