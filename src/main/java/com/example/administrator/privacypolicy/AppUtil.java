/*
 * Reads facts about the installed app.
 */
package com.example.administrator.privacypolicy;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

    /** The installed versionCode of this app, or 0 when the package cannot be read. */
    public static long getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
