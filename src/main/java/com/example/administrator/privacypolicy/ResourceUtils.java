/*
 * Finds resources by name in this app's own package, so that the gate works in any app that
 * carries its resources.
 */
package com.example.administrator.privacypolicy;

import android.content.Context;

public class ResourceUtils {

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
