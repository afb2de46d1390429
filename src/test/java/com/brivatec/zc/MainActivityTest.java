/*
 * Runs the shared QuickSdkAppTest cases against the app whose manifest AppRunner finds by this
 * package.
 */
package com.brivatec.zc;

import com.unitybridge.QuickSdkAppTest;

public class MainActivityTest extends QuickSdkAppTest {
}
