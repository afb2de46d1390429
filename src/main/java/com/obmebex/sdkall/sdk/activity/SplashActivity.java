/*
 * Shows the SDK splash screen on a white background, then starts whichever activity answers the
 * intent action set below and finishes itself.
 */
package com.obmebex.sdkall.sdk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.obmebex.sdkall.utils.LogUtil;
import com.quicksdk.QuickSdkSplashActivity;

public class SplashActivity extends QuickSdkSplashActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSplashStop() {
        LogUtil.log("---- onSplashStop ----");
        Intent intent = new Intent();
        intent.setAction("com.quickgame.hjylt29");
        startActivity(intent);
        // Finishing keeps the splash off the back stack.
        finish();
    }

    /**
     * 设置欢迎界面背景颜色
     */
    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }
}
