/*
 * Application entry that runs QuickSDK's application-level setup, adding nothing of its own.
 */
package com.obtarel.sl;

import com.quicksdk.QuickSdkApplication;

public class GameApplication extends QuickSdkApplication {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
