/*
 * Stand-in for the QuickSDK sign-in and billing SDK: sign-in, sign-out, role reports and the
 * SDK's floating menu. Sign-in takes the account from the system property sdk.account; once
 * signed in, the menu shows a "切换账号" button that switches to the account named there then.
 */
package com.quicksdk;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {

    private static final User INSTANCE = new User();
    private static final String MENU = "quicksdk.menu";

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(final Activity activity) {
        if (!Sdk.getInstance().ready(activity, "login")) {
            return;
        }
        QuickSDK sdk = QuickSDK.getInstance();
        String account = System.getProperty("sdk.account");
        if (account == null) {
            sdk.loginNotifier.onFailed("no account (set sdk.account)", "");
        } else if (account.isEmpty()) {
            sdk.loginNotifier.onCancel();
        } else {
            sdk.loginNotifier.onSuccess(signIn(account));
            showMenu(activity);
        }
    }

    private static UserInfo signIn(String account) {
        return new UserInfo(account, account, UUID.randomUUID().toString());
    }

    /** The floating menu: its button switches the account as the SDK's own menu does. */
    private void showMenu(Activity activity) {
        if (activity.getWindow().getDecorView().findViewWithTag(MENU) != null) {
            return;
        }
        Button switchAccount = new Button(activity);
        switchAccount.setTag(MENU);
        switchAccount.setText("切换账号");
        switchAccount.setOnClickListener(v -> {
            QuickSDK.received("switch account");
            String account = System.getProperty("sdk.account");
            QuickSDK sdk = QuickSDK.getInstance();
            if (account == null) {
                sdk.switchAccountNotifier.onFailed("no account (set sdk.account)", "");
            } else if (account.isEmpty()) {
                sdk.switchAccountNotifier.onCancel();
            } else {
                sdk.switchAccountNotifier.onSuccess(signIn(account));
            }
        });
        activity.addContentView(switchAccount, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }

    public void logout(Activity activity) {
        if (!Sdk.getInstance().ready(activity, "logout")) {
            return;
        }
        QuickSDK.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        QuickSDK.received("setGameRoleInfo createRole=" + isCreateRole + " " + roleInfo);
    }
}
