/*
 * Stand-in for the QY sign-in and billing SDK: the Application base class that the game's
 * Application extends.
 */
package com.obmebex.sdkall.sdk.activity;

import android.app.Application;

public class QYApplication extends Application {
}
