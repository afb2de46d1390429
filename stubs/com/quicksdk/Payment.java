/*
 * Stand-in for the QuickSDK sign-in and billing SDK: its payment. No billing is done here, so
 * every order is answered unpaid through PayNotifier.onFailed.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {

    private static final Payment INSTANCE = new Payment();

    public static Payment getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        if (!Sdk.getInstance().ready(activity, "pay " + orderInfo + " role " + roleInfo)) {
            return;
        }
        QuickSDK.getInstance().payNotifier.onFailed(orderInfo.getCpOrderID(), "unpaid", "");
    }
}
