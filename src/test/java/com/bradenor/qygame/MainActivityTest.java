/*
 * Runs the shared QyAppTest cases against the app whose manifest AppRunner finds by this package.
 */
package com.bradenor.qygame;

import com.unitybridge.QyAppTest;

public class MainActivityTest extends QyAppTest {
}
