/*
 * Application entry point that only runs the QuickSDK base application setup on startup.
 */
package com.tormedex.hz;

import com.quicksdk.QuickSdkApplication;

public class GameApplication extends QuickSdkApplication
{
    @Override
    public void onCreate()
    {
        super.onCreate();
    }
}
