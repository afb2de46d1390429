/*
 * Stand-in for the QuickSDK sign-in and billing SDK: the InitNotifier callback it reports to.
 */
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
