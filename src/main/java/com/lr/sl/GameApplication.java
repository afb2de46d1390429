/*
 * Application subclass whose startup does nothing beyond QuickSdkApplication's own onCreate.
 */
package com.lr.sl;

import com.quicksdk.QuickSdkApplication;

/**
 * 继承SDK中的应用类
 *
 */
public class GameApplication extends QuickSdkApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
