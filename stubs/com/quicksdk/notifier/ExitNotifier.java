/*
 * Stand-in for the QuickSDK sign-in and billing SDK: the ExitNotifier callback it reports to.
 */
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
