package com.ralnorex.qygame;

import com.unitybridge.QyAppTest;

public class MainActivityTest extends QyAppTest {
}
