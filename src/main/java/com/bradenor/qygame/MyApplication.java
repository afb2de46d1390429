/*
 * Calls super.onCreate, then passes the application to RequestInctence.getInstance().initApp so
 * the SDK is set up before any activity is created.
 */
package com.bradenor.qygame;

import android.util.Log;

import com.obmebex.sdkall.sdk.activity.QYApplication;
import com.obmebex.sdkall.sdk.activity.RequestInctence;

public class MyApplication extends QYApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        //SDK初始化
        RequestInctence.getInstance().initApp(this);
        Log.e("MyApplication", "=========>>onCreate()");
    }
}
