/*
 * Stand-in for the QY sign-in and billing SDK: its request client, set up once per process with the
 * game's Application.
 */
package com.obmebex.sdkall.sdk.activity;

import android.app.Application;

import com.obmebex.sdkall.utils.LogUtil;

public class RequestInctence {

    private static final RequestInctence INSTANCE = new RequestInctence();

    public static RequestInctence getInstance() {
        return INSTANCE;
    }

    public void initApp(Application application) {
        LogUtil.log("initApp " + application.getPackageName());
    }
}
