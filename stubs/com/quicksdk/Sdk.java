/*
 * Stand-in for the QuickSDK sign-in and billing SDK: its init, exit and the lifecycle hooks the game
 * forwards. init succeeds and ties the SDK to that activity; exit reports success.
 */
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;

public class Sdk {

    private static final Sdk INSTANCE = new Sdk();

    /** The activity the SDK was initialised for; sign-in and payment refuse any other. */
    Activity initialised;

    public static Sdk getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String productCode, String productKey) {
        QuickSDK.received("init " + productCode);
        initialised = activity;
        if (QuickSDK.getInstance().initNotifier != null) {
            QuickSDK.getInstance().initNotifier.onSuccess();
        }
    }

    /** True when the SDK was initialised for this activity; otherwise the call is refused. */
    boolean ready(Activity activity, String call) {
        QuickSDK.received(call);
        if (initialised == activity) {
            return true;
        }
        QuickSDK.received(call.split(" ")[0] + " refused: SDK not initialised");
        return false;
    }

    public void exit(Activity activity) {
        if (!ready(activity, "exit")) {
            return;
        }
        QuickSDK.getInstance().exitNotifier.onSuccess();
    }

    public void onCreate(Activity activity) {
        QuickSDK.received("onCreate");
    }

    public void onStart(Activity activity) {
        QuickSDK.received("onStart");
    }

    public void onRestart(Activity activity) {
        QuickSDK.received("onRestart");
    }

    public void onResume(Activity activity) {
        QuickSDK.received("onResume");
    }

    public void onPause(Activity activity) {
        QuickSDK.received("onPause");
    }

    public void onStop(Activity activity) {
        QuickSDK.received("onStop");
    }

    public void onDestroy(Activity activity) {
        QuickSDK.received("onDestroy");
        if (initialised == activity) {
            initialised = null;
        }
    }

    public void onNewIntent(Intent intent) {
        QuickSDK.received("onNewIntent " + intent.getAction());
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        QuickSDK.received("onActivityResult " + requestCode + " " + resultCode);
    }
}
