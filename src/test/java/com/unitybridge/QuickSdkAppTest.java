/*
 * What a QuickSDK app does, played through its real MainActivity as Unity and the user would.
 * Each app runs these tests from a subclass in its own package, so that AppRunner loads its manifest.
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

/**
 * The class is abstract. Each app runs it from a subclass in its own package, and that package
 * decides which manifest AppRunner loads.
 */
@RunWith(AppRunner.class)
public abstract class QuickSdkAppTest {

    /**
     * This is the start of an onUpdateRole JSON object with no "level", "upType" or closing brace.
     * role() appends all three.
     */
    static final String ROLE = "{\"zoneid\":1,\"zonename\":\"S1\",\"roleName\":\"Hero\",\"roleId\":\"r1\",\"vipLv\":\"0\","
            + "\"roleBalance\":0,\"createTime\":1700000000,\"gender\":\"m\",\"professionid\":\"1\",\"profession\":\"warrior\",";
    /**
     * The onPay payload is left unclosed. Tests close it with ",\"channel\":3}" or with a bare "}"
     * to show how the extras stop at a missing key.
     */
    static final String ORDER = "{\"zoneid\":1,\"zonename\":\"S1\",\"roleName\":\"Hero\",\"roleId\":\"r1\",\"level\":2,\"vipLv\":\"0\","
            + "\"roleBalance\":0,\"orderId\":\"o1\",\"productName\":\"gems\",\"desc\":\"60 gems\",\"count\":1,\"price\":6,\"productId\":\"gems_60\",\"url\":\"u\"";

    final Start app = new Start();
    /**
     * The fully qualified name of the app's MainActivity. open() expects it on top once the gate
     * is passed.
     */
    final String main = RuntimeEnvironment.getApplication().getPackageName() + ".MainActivity";
    /**
     * Both lists are static and record every call across tests, so signIn clears them before each
     * test.
     */
    final List<String> unity = UnityPlayer.MESSAGES;
    final List<String> sdk = QuickSDK.RECEIVED;

    @Before
    public void signIn() {
        // The tests use this property to choose the account the SDK login yields. "alice" signs
        // in, a cleared property fails with "no account", and an empty value cancels.
        System.setProperty("sdk.account", "alice");
        // This checks that AppRunner loaded the manifest of the subclass's own package, whose
        // Application is that package's GameApplication.
        assertEquals(getClass().getPackage().getName() + ".GameApplication", RuntimeEnvironment.getApplication().getClass().getName());
        unity.clear();
        sdk.clear();
    }

    /**
     * The properties are JVM-wide. Clearing them keeps one test's account or exit-dialog setting
     * from reaching the next test.
     */
    @After
    public void clearSettings() {
        System.clearProperty("sdk.account");
        System.clearProperty("quicksdk.exitDialog");
    }

    /** Opens the app through the privacy gate where it has one, and gives back what was printed. */
    String open(String... then) throws Exception {
        // The first start may show the privacy gate's dialog. Agreeing to it lets the gate open
        // MainActivity. The printed text of every step is concatenated and returned.
        String shown = app.printed("start");
        if (app.dialog() != null) {
            shown += app.printed("tap btn_agree");
        }
        assertEquals(main, app.top().getClass().getName());
        return shown + app.printed(then);
    }

    /**
     * The newest Unity message must be a main.onExternalInterface call. Its JSON argument, after
     * the prefix, is parsed and returned. A failed check shows the message itself.
     */
    JSONObject last() throws Exception {
        String message = unity.get(unity.size() - 1);
        assertTrue(message, message.startsWith("main.onExternalInterface "));
        return new JSONObject(message.substring("main.onExternalInterface ".length()));
    }

    /**
     * For example, role("enterServer", 2) ends with
     * ...\"profession\":\"warrior\",\"upType\":\"enterServer\",\"level\":2}.
     */
    String role(String upType, int level) {
        return "onUpdateRole " + ROLE + "\"upType\":\"" + upType + "\",\"level\":" + level + "}";
    }

    /**
     * The number of log entries under the tag "level". The tests treat this as the count of
     * level-up reports.
     */
    int levelUps() {
        return ShadowLog.getLogsForTag("level").size();
    }

    @Test
    public void startInitialisesTheSdkOnceThePermissionsAreGranted() throws Exception {
        // Opening forwards onCreate to the SDK, but the SDK is initialised only after the
        // permission request is answered with allow.
        open();
        assertTrue(sdk.contains("onCreate"));
        assertFalse(sdk.toString().contains("init YOUR_"));
        app.play("allow");
        assertTrue(sdk.toString().contains("init YOUR_"));
    }

    @Test
    public void permissionsGrantedBeforeTheStartInitialiseTheSdkAtOnce() throws Exception {
        // When the permissions are already held, no request is printed and the SDK initialises
        // during the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertFalse(open().contains("asks for"));
        assertTrue(sdk.toString().contains("init YOUR_"));
    }

    @Test
    public void aDeniedPermissionIsAskedAgainOnResumeUntilGranted() throws Exception {
        open();
        // Denying delivers the result and resumes the activity. On that resume the app asks again,
        // and follow prints the new request.
        assertTrue(app.printed("deny").contains("asks for [android.permission.READ_PHONE_STATE]"));
        assertFalse(sdk.toString().contains("init YOUR_"));
        // A login before the SDK is initialised is refused and recorded.
        app.play("onLogin {}");
        assertTrue(sdk.contains("login refused: SDK not initialised"));
        app.play("allow");
        assertTrue(sdk.toString().contains("init YOUR_"));
    }

    @Test
    public void loginAnswersUnityWithTheUserAndToken() throws Exception {
        open("allow", "onLogin {}");
        JSONObject answer = last();
        assertEquals("alice", answer.getString("userId"));
        assertFalse(answer.getString("token").isEmpty());
        assertEquals("loginCallBack", answer.getString("callback"));
    }

    @Test
    public void aFailedOrCancelledLoginIsPrintedAndUnityHearsNothing() throws Exception {
        open("allow");
        // With no account the login fails, and with an empty one it is cancelled. Either way only
        // the printed text tells, and Unity receives nothing.
        System.clearProperty("sdk.account");
        assertTrue(app.printed("onLogin {}").contains("登陆失败:no account"));
        System.setProperty("sdk.account", "");
        assertTrue(app.printed("onLogin {}").contains("取消登陆"));
        assertTrue(unity.isEmpty());
    }

    @Test
    public void rolesAreReportedAsCreateEnterOrLevelUpCountedFromTheLogin() throws Exception {
        // createRole reports createRole=true. enterServer at the same level reports false. A rise
        // to level 2 logs one level-up, and a repeat of level 2 logs none.
        open("allow", "onLogin {}", role("createRole", 1));
        assertTrue(sdk.get(sdk.size() - 1).startsWith("setGameRoleInfo createRole=true {ServerID=1, ServerName=S1, GameRoleName=Hero"));
        app.play(role("enterServer", 1));
        assertTrue(sdk.get(sdk.size() - 1).contains("createRole=false"));
        assertEquals(0, levelUps());
        app.play(role("enterServer", 2));
        assertEquals(1, levelUps());
        assertTrue(sdk.get(sdk.size() - 1).contains("GameUserLevel=2"));
        app.play(role("enterServer", 2));
        assertEquals(1, levelUps());
        // A new login forgets the level, so the next report enters the server.
        app.play("onLogin {}", role("enterServer", 3));
        assertEquals(1, levelUps());
    }

    @Test
    public void loginOutTellsUnityAndLogsInAgainTwoSecondsAfterTheSdkLogout() throws Exception {
        // Unity gets three messages: the login answer, then loginOutCallBack at index 1 and again
        // as the last one. The SDK records its logout.
        open("allow", "onLogin {}", "loginOut {}");
        assertEquals(3, unity.size());
        assertEquals("loginOutCallBack", last().getString("callback"));
        assertEquals("main.onExternalInterface {\"callback\":\"loginOutCallBack\"}", unity.get(1));
        assertTrue(sdk.contains("logout"));
        // The 2500 ms wait covers the two-second delay, after which a fresh loginCallBack reaches
        // Unity.
        app.play("wait 2500");
        assertEquals("loginCallBack", last().getString("callback"));
    }

    @Test
    public void payHandsTheOrderToTheSdkAndPrintsTheUnpaidAnswer() throws Exception {
        open("allow", "onLogin {}");
        // ExtrasParams keeps only zoneid, price, channel, roleId, productId, orderId and url, in
        // that order. The SDK answers unpaid, and the answer is printed as 支付失败.
        String printed = app.printed("onPay " + ORDER + ",\"channel\":3}");
        String order = sdk.get(sdk.size() - 1);
        for (String field : new String[] {"pay {CpOrderID=o1, GoodsName=gems, ", "GoodsDesc=60 gems", "Count=1, Amount=6.0, GoodsID=gems_60, ",
                "ExtrasParams={\"zoneid\":1,\"price\":6,\"channel\":3,\"roleId\":\"r1\",\"productId\":\"gems_60\",\"orderId\":\"o1\",\"url\":\"u\"}} role {ServerID=1"}) {
            assertTrue(order, order.contains(field));
        }
        assertTrue(printed.contains("支付失败:pay failed,cpOrderID:o1,message:unpaid"));
    }

    @Test
    public void aFractionalPriceIsChargedInFull() throws Exception {
        // A price of 6.5 becomes Amount=6.5, not a rounded 6.
        open("allow", "onLogin {}", "onPay " + ORDER.replace("\"price\":6,", "\"price\":6.5,") + ",\"channel\":3}");
        assertTrue(sdk.get(sdk.size() - 1), sdk.get(sdk.size() - 1).contains("Count=1, Amount=6.5, GoodsID=gems_60, "));
    }

    @Test
    public void orderExtrasStopAtTheFirstMissingKeyAndAMissingOrderKeyDropsThePayment() throws Exception {
        // Without "channel" the extras stop after price, so only zoneid and price appear. Removing
        // "desc" makes onPay send nothing to the SDK.
        open("allow", "onLogin {}", "onPay " + ORDER + "}");
        assertTrue(sdk.get(sdk.size() - 1).contains("ExtrasParams={\"zoneid\":1,\"price\":6}}"));
        int calls = sdk.size();
        app.play("onPay " + ORDER.replace("\"desc\":\"60 gems\",", "") + "}");
        assertEquals(calls, sdk.size());
    }

    @Test
    public void backAsksTheGameConfirmThenTheSdkExitFinishesTheGame() throws Exception {
        // Back shows the game's own confirm dialog. 取消 closes it without exiting, while back then
        // 确定 calls the SDK exit and finishes MainActivity.
        open("allow", "key KEYCODE_BACK");
        assertNotNull(app.dialog());
        app.play("tap 取消");
        assertNull(app.dialog());
        assertFalse(sdk.contains("exit"));
        app.play("key KEYCODE_BACK", "tap 确定");
        assertTrue(sdk.contains("exit"));
        assertNull(app.top());
    }

    @Test
    public void backExitsAtOnceWhenTheSdkShowsItsOwnExitDialogAndOtherKeysGoToUnity() throws Exception {
        // With the SDK's own exit dialog enabled, back calls the SDK exit at once, and the volume
        // key is passed to Unity instead.
        System.setProperty("quicksdk.exitDialog", "true");
        open("allow");
        assertTrue(app.printed("key KEYCODE_VOLUME_UP").contains("[Unity] key "));
        app.play("key KEYCODE_BACK");
        assertTrue(sdk.contains("exit"));
        assertNull(app.top());
    }

    @Test
    public void theSdkMenuSwitchesTheAccountAndUnityLogsInAgain() throws Exception {
        // The SDK menu's 切换账号 logs out to Unity, then logs in again after the wait. A failed or
        // cancelled switch is only printed and adds no Unity message.
        open("allow", "onLogin {}", "tap 切换账号");
        assertEquals("loginOutCallBack", last().getString("callback"));
        app.play("wait 2500");
        assertEquals("loginCallBack", last().getString("callback"));
        int messages = unity.size();
        System.clearProperty("sdk.account");
        assertTrue(app.printed("tap 切换账号").contains("切换账号失败"));
        System.setProperty("sdk.account", "");
        assertTrue(app.printed("tap 切换账号").contains("取消切换账号"));
        assertEquals(messages, unity.size());
    }

    @Test
    public void lifecycleIntentsAndResultsAreForwardedToTheSdk() throws Exception {
        open("allow");
        sdk.clear();
        // With the app already open, start pauses, stops, restarts and resumes the top activity,
        // and each step reaches the SDK in that order.
        app.play("start");
        assertEquals(List.of("onPause", "onStop", "onRestart", "onStart", "onResume"), sdk);
        app.controller().newIntent(new Intent("com.example.AGAIN"));
        shadowOf(app.top()).callOnActivityResult(7, -1, null);
        assertTrue(sdk.contains("onNewIntent com.example.AGAIN"));
        assertTrue(sdk.contains("onActivityResult 7 -1"));
        // MainActivity's static getProcessName(Context) is expected to give back the app's package
        // name.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(),
                Class.forName(main).getMethod("getProcessName", android.content.Context.class).invoke(null, app.top()));
    }
}
