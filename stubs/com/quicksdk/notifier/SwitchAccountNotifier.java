/*
 * Stand-in for the QuickSDK sign-in and billing SDK: the SwitchAccountNotifier callback it reports to.
 */
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo userInfo);
    void onCancel();
    void onFailed(String message, String trace);
}
