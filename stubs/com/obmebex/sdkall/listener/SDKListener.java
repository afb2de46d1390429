/*
 * Stand-in for the QY sign-in and billing SDK: the listener it reports results to, code 0 for success.
 */
package com.obmebex.sdkall.listener;

public interface SDKListener {
    void onInit(int resultCode);
    void onLogin(Object resultInfo, int resultCode);
    void onLogout(int resultCode);
    void onPay(int resultCode);
    void onExit(int resultCode);
}
