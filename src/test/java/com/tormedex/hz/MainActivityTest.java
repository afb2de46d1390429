package com.tormedex.hz;

import com.unitybridge.QuickSdkAppTest;

public class MainActivityTest extends QuickSdkAppTest {
}
