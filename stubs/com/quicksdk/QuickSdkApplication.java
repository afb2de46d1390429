/*
 * Stand-in for the QuickSDK sign-in and billing SDK: the Application base class that the game's
 * Application extends.
 */
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        QuickSDK.received("application onCreate");
    }
}
