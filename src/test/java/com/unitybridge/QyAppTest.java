/*
 * What a QY app does, played through the privacy gate, the splash and its real MainActivity as
 * Unity and the user would. Each app runs these tests from a subclass in its own package, so that
 * AppRunner loads its manifest.
 */
package com.unitybridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obmebex.sdkall.QYManager;
import com.obmebex.sdkall.sdk.activity.SplashActivity;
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

/**
 * The class is abstract. A subclass in each QY app's package makes AppRunner load that app's
 * manifest.
 */
@RunWith(AppRunner.class)
public abstract class QyAppTest {

    /**
     * The onPay line is left unclosed after "productId":. Tests append a quoted product id and
     * "}".
     */
    static final String ORDER = "onPay {\"zoneid\":1,\"price\":98,\"channel\":1,\"roleId\":\"r1\",\"roleName\":\"Hero\",\"orderId\":\"o1\","
            + "\"url\":\"u\",\"gameMoneyName\":\"gems\",\"productName\":\"98 gems\",\"productId\":";

    final Start app = new Start();
    final String pkg = RuntimeEnvironment.getApplication().getPackageName();
    final List<String> unity = UnityPlayer.MESSAGES;
    /**
     * QYManager.RECEIVED is a static record of QY SDK calls, cleared in signIn before each test.
     */
    final List<String> sdk = QYManager.RECEIVED;

    @Before
    public void signIn() {
        System.setProperty("sdk.account", "alice");
        unity.clear();
        sdk.clear();
    }

    @After
    public void clearSettings() {
        System.clearProperty("sdk.account");
    }

    /**
     * The gate is expected on every first start: after agreeing, 1000 ms of waiting lets the
     * splash hand over to MainActivity, and then the given lines are played.
     */
    void open(String... then) throws Exception {
        app.play("start", "tap btn_agree", "wait 1000");
        assertEquals(pkg + ".MainActivity", app.top().getClass().getName());
        app.play(then);
    }

    JSONObject last() throws Exception {
        // Unlike QuickSdkAppTest.last(), this does not check the prefix. It strips the prefix's
        // length from the newest Unity message and parses the rest.
        return new JSONObject(unity.get(unity.size() - 1).substring("main.onExternalInterface ".length()));
    }

    String role(String upType, int level) {
        return "onUpdateRole {\"zoneid\":1,\"zonename\":\"S1\",\"roleName\":\"Hero\",\"roleId\":\"r1\",\"roleBalance\":0,"
                + "\"createTime\":1700000000,\"upType\":\"" + upType + "\",\"level\":" + level + "}";
    }

    /**
     * The newest entry the QY SDK recorded.
     */
    String lastReport() {
        return sdk.get(sdk.size() - 1);
    }

    @Test
    public void startGoesFromTheApplicationThroughTheGateAndTheWhiteSplashToMainActivity() throws Exception {
        // The Application is created before any script line runs. Its first QY log entry is
        // "initApp" with the package name.
        assertEquals(pkg + ".MyApplication", RuntimeEnvironment.getApplication().getClass().getName());
        assertEquals("initApp " + pkg, ShadowLog.getLogsForTag("QY").get(0).msg);
        app.play("start", "tap btn_agree");
        assertTrue(app.top() instanceof SplashActivity);
        // After the agreement the splash is on top, and it is recorded as a white splash.
        assertTrue(QuickSDK.RECEIVED.contains("splash #FFFFFFFF"));
        app.play("wait 1000");
        assertEquals(pkg + ".MainActivity", app.top().getClass().getName());
        // The SDK's first two entries are init with MainActivity's name, then onInit 0.
        assertEquals(List.of("init " + pkg + ".MainActivity", "onInit 0"), sdk.subList(0, 2));
    }

    @Test
    public void loginAnswersUnityWithTheUserAndTheSignedToken() throws Exception {
        open("onLogin {}");
        JSONObject answer = last();
        assertEquals("alice", answer.getString("userId"));
        // The token must be 500005, then digits, a comma and a 40-digit lowercase hex string.
        assertTrue(answer.getString("token"), answer.getString("token").matches("500005\\d+,[0-9a-f]{40}"));
        assertEquals("loginCallBack", answer.getString("callback"));
    }

    @Test
    public void aFailedLoginLeavesUnityWaiting() throws Exception {
        System.clearProperty("sdk.account");
        open("onLogin {}");
        // With no account, the SDK records a login answer starting "onLogin 1", and Unity receives
        // nothing.
        assertTrue(lastReport().startsWith("onLogin 1"));
        assertTrue(unity.isEmpty());
    }

    @Test
    public void rolesAreReportedAsType0Twice1Or2CountedFromTheLogin() throws Exception {
        // createRole reports infoType 0 and then 1. A level rise reports 2, and the same level
        // reports 1. After a new login the level is forgotten, so level 3 reports 1.
        open("onLogin {}", role("createRole", 1));
        assertTrue(sdk.get(sdk.size() - 2).startsWith("sdkRoleInfo {infoType=0, roleId=r1, roleLevel=1, serverId=1, roleName=Hero, serverName=S1"));
        assertTrue(lastReport().startsWith("sdkRoleInfo {infoType=1, roleId=r1, roleLevel=1"));
        app.play(role("enterServer", 2));
        assertTrue(lastReport().startsWith("sdkRoleInfo {infoType=2, roleId=r1, roleLevel=2"));
        app.play(role("enterServer", 2));
        assertTrue(lastReport().startsWith("sdkRoleInfo {infoType=1"));
        app.play("onLogin {}", role("enterServer", 3));
        assertTrue(lastReport().startsWith("sdkRoleInfo {infoType=1"));
    }

    @Test
    public void loginOutTellsUnityAndLogsInAgainTwoSecondsAfterTheSdkLogout() throws Exception {
        open("onLogin {}", "loginOut {}");
        assertEquals(3, unity.size());
        assertEquals("main.onExternalInterface {\"callback\":\"loginOutCallBack\"}", unity.get(1));
        assertEquals("loginOutCallBack", last().getString("callback"));
        app.play("wait 2500");
        assertEquals("loginCallBack", last().getString("callback"));
    }

    @Test
    public void payHandsTheMappedOrderToTheSdkWhichAnswersUnpaid() throws Exception {
        // The order is the second-newest entry, because the SDK's answer follows it. The product
        // id charge_98 maps to 98.
        open("onLogin {}", ORDER + "\"charge_98\"}");
        String order = sdk.get(sdk.size() - 2);
        assertTrue(order, order.startsWith("pay {callBackStr={\"zoneid\":1,\"price\":98,\"channel\":1,\"roleId\":\"r1\",\"productId\":\"charge_98\","
                + "\"orderId\":\"o1\",\"url\":\"u\"}, cpOrderId=o1, gameGold=gems, moreCharge=0, noticeUrl=http://"));
        assertTrue(order, order.endsWith("productName=98 gems, rate=100, roleId=r1, roleName=Hero, money=98, productId=98, exStr=}"));
        assertEquals("onPay 1: unpaid", lastReport());
        // The mapping is case-sensitive: Charge_98 gives an empty productId.
        app.play(ORDER + "\"Charge_98\"}");
        assertTrue(sdk.get(sdk.size() - 2).endsWith("productId=, exStr=}"));
    }

    @Test
    public void backExitsTheSdkWhichEndsTheProcessAndOtherKeysGoToUnity() throws Exception {
        open();
        assertTrue(app.printed("key KEYCODE_VOLUME_UP").contains("[Unity] key "));
        // Back calls sdkExit and then sdkDestroy. The process is killed, so Start clears its stack
        // and no activity remains.
        assertTrue(app.printed("key KEYCODE_BACK").contains("[Android] process killed"));
        assertEquals(List.of("sdkExit", "sdkDestroy"), sdk.subList(sdk.size() - 2, sdk.size()));
        assertNull(app.top());
    }

    @Test
    public void lifecycleIntentsAndResultsAreForwardedToTheSdk() throws Exception {
        open();
        sdk.clear();
        app.play("start");
        // The QY SDK spells its restart call onReStart.
        assertEquals(List.of("onPause", "onStop", "onReStart", "onStart", "onResume"), sdk);
        app.controller().newIntent(new Intent("com.example.AGAIN"));
        shadowOf(app.top()).callOnActivityResult(7, -1, null);
        assertTrue(sdk.contains("onNewIntent com.example.AGAIN"));
        assertTrue(sdk.contains("onActivityResult 7 -1"));
    }
}
