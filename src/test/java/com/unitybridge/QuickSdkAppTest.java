/*
 * The jobs of a QuickSDK app, played through its real MainActivity as Unity and the user would.
 * Each app runs them from a subclass in its own package, so that AppRunner loads its manifest.
 */
package com.unitybridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.quicksdk.QuickSDK;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(AppRunner.class)
public abstract class QuickSdkAppTest {

    static final String ROLE = "{\"zoneid\":1,\"zonename\":\"S1\",\"roleName\":\"Hero\",\"roleId\":\"r1\",\"vipLv\":\"0\","
            + "\"roleBalance\":0,\"createTime\":1700000000,\"gender\":\"m\",\"professionid\":\"1\",\"profession\":\"warrior\",";
    static final String ORDER = "{\"zoneid\":1,\"zonename\":\"S1\",\"roleName\":\"Hero\",\"roleId\":\"r1\",\"level\":2,\"vipLv\":\"0\","
            + "\"roleBalance\":0,\"orderId\":\"o1\",\"productName\":\"gems\",\"desc\":\"60 gems\",\"count\":1,\"price\":6,\"productId\":\"gems_60\",\"url\":\"u\"";

    final Start app = new Start();
    final String main = RuntimeEnvironment.getApplication().getPackageName() + ".MainActivity";
    final List<String> unity = UnityPlayer.MESSAGES;
    final List<String> sdk = QuickSDK.RECEIVED;

    @Before
    public void signIn() {
        System.setProperty("sdk.account", "alice");
        assertEquals(getClass().getPackage().getName() + ".GameApplication", RuntimeEnvironment.getApplication().getClass().getName());
        unity.clear();
        sdk.clear();
    }

    @After
    public void clearSettings() {
        System.clearProperty("sdk.account");
        System.clearProperty("quicksdk.exitDialog");
    }

    /** Opens the app through the privacy gate where it has one. */
    void open(String... then) throws Exception {
        app.play("start");
        if (app.dialog() != null) {
            app.play("tap btn_agree");
        }
        assertEquals(main, app.top().getClass().getName());
        for (String line : then) {
            app.play(line);
        }
    }

    String last() {
        return unity.get(unity.size() - 1);
    }

    @Test
    public void startInitialisesTheSdkOnceThePermissionsAreGranted() throws Exception {
        open();
        assertFalse(sdk.contains("init YOUR_PRODUCT_CODE") || sdk.contains("init YOUR_QUICKSDK_PRODUCT_CODE"));
        app.play("allow");
        assertTrue(sdk.get(sdk.size() - 2).startsWith("init YOUR_"));
    }
}
