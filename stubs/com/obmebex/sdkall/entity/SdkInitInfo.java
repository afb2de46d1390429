/*
 * Stand-in for the QY sign-in and billing SDK: what init is given, the game's activity.
 */
package com.obmebex.sdkall.entity;

import android.app.Activity;

public class SdkInitInfo {
    private Activity mCtx;

    public Activity getmCtx() {
        return mCtx;
    }

    public void setmCtx(Activity mCtx) {
        this.mCtx = mCtx;
    }
}
