/*
 * Application class that leaves all startup work to the SDK base class.
 */
package com.brivatec.zc;

import com.quicksdk.QuickSdkApplication;

public class GameApplication extends QuickSdkApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
