/*
 * Stand-in for the QuickSDK sign-in and billing SDK (not the SDK itself): it keeps the notifiers
 * that the game sets and the settings that the other stand-ins read. Each call that reaches the
 * stand-ins is printed as "[QuickSDK] ..." and kept in RECEIVED for the start command and tests.
 * Settings (system properties): sdk.account names the account that signs in (unset: sign-in
 * fails; empty: the user cancels), quicksdk.exitDialog=true says the SDK shows its own exit dialog.
 */
package com.quicksdk;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QuickSDK {

    /** Every call that reached the SDK, oldest first. */
    public static final List<String> RECEIVED = new CopyOnWriteArrayList<>();

    private static final QuickSDK INSTANCE = new QuickSDK();

    InitNotifier initNotifier;
    LoginNotifier loginNotifier;
    LogoutNotifier logoutNotifier;
    SwitchAccountNotifier switchAccountNotifier;
    PayNotifier payNotifier;
    ExitNotifier exitNotifier;

    public static QuickSDK getInstance() {
        return INSTANCE;
    }

    static void received(String call) {
        RECEIVED.add(call);
        System.out.println("[QuickSDK] " + call);
    }

    public void setIsLandScape(boolean landScape) {
        received("setIsLandScape " + landScape);
    }

    public boolean isShowExitDialog() {
        return Boolean.getBoolean("quicksdk.exitDialog");
    }

    public QuickSDK setInitNotifier(InitNotifier notifier) {
        initNotifier = notifier;
        return this;
    }

    public QuickSDK setLoginNotifier(LoginNotifier notifier) {
        loginNotifier = notifier;
        return this;
    }

    public QuickSDK setLogoutNotifier(LogoutNotifier notifier) {
        logoutNotifier = notifier;
        return this;
    }

    public QuickSDK setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
        switchAccountNotifier = notifier;
        return this;
    }

    public QuickSDK setPayNotifier(PayNotifier notifier) {
        payNotifier = notifier;
        return this;
    }

    public QuickSDK setExitNotifier(ExitNotifier notifier) {
        exitNotifier = notifier;
        return this;
    }
}
