/*
 * Stand-in for the QY sign-in and billing SDK (not the SDK itself). Each call that reaches it is
 * printed as "[QY] ..." and kept in RECEIVED for the start command and tests; results go to the
 * SDKListener given to init, code 0 for success. Sign-in takes the account from the system property
 * sdk.account and fails (code 1) when it is unset or empty; payment always answers unpaid (code 1)
 * and never contacts the order's notice URL; logout and exit succeed.
 */
package com.obmebex.sdkall;

import android.app.Activity;
import android.content.Intent;

import com.obmebex.sdkall.entity.CallbackInfo;
import com.obmebex.sdkall.entity.QYPayInfo;
import com.obmebex.sdkall.entity.RoleInfos;
import com.obmebex.sdkall.entity.SdkInitInfo;
import com.obmebex.sdkall.listener.SDKListener;
import com.obmebex.sdkall.sdk.request.QuickConstants;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QYManager {

    /** Every call that reached the SDK, oldest first. */
    public static final List<String> RECEIVED = new CopyOnWriteArrayList<>();

    private static final QYManager INSTANCE = new QYManager();

    private SDKListener listener;

    public static QYManager getInstace() {
        return INSTANCE;
    }

    private static void received(String call) {
        RECEIVED.add(call);
        System.out.println("[QY] " + call);
    }

    public void init(SdkInitInfo info, SDKListener listener) {
        received("init " + info.getmCtx().getClass().getName());
        this.listener = listener;
        received("onInit 0");
        listener.onInit(0);
    }

    /** A session is signed with SHA-1 over the account, platform, timestamp and product key. */
    public void login() {
        received("login");
        String account = System.getProperty("sdk.account");
        if (account == null || account.isEmpty()) {
            received("onLogin 1: no account (set sdk.account)");
            listener.onLogin("no account", 1);
            return;
        }
        CallbackInfo info = new CallbackInfo();
        info.userId = account;
        info.platformId = QuickConstants.sdk_platform;
        info.timestamp = String.valueOf(System.currentTimeMillis());
        info.sign = sha1(account + info.platformId + info.timestamp + QuickConstants.productKey);
        received("onLogin 0: " + account);
        listener.onLogin(info, 0);
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void logout() {
        received("logout");
        listener.onLogout(0);
    }

    public void sdkRoleInfo(RoleInfos roleInfos) {
        received("sdkRoleInfo " + roleInfos);
    }

    public void pay(QYPayInfo payInfo) {
        received("pay " + payInfo);
        received("onPay 1: unpaid");
        listener.onPay(1);
    }

    public void sdkExit() {
        received("sdkExit");
        listener.onExit(0);
    }

    public void sdkDestroy() {
        received("sdkDestroy");
    }

    public void onStart(Activity activity) {
        received("onStart");
    }

    public void onReStart(Activity activity) {
        received("onReStart");
    }

    public void onResume(Activity activity) {
        received("onResume");
    }

    public void onPause(Activity activity) {
        received("onPause");
    }

    public void onStop(Activity activity) {
        received("onStop");
    }

    public void onNewIntent(Activity activity, Intent intent) {
        received("onNewIntent " + intent.getAction());
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        received("onActivityResult " + requestCode + " " + resultCode);
    }
}
