/*
 * Stand-in for the QuickSDK sign-in and billing SDK: the LogoutNotifier callback it reports to.
 */
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
