/*
 * Runs the shared QuickSdkAppTest cases against the app whose manifest AppRunner finds by this
 * package.
 */
package com.lr.sl;

import com.unitybridge.QuickSdkAppTest;

public class MainActivityTest extends QuickSdkAppTest {
}
