/*
 * Bridges a Unity game to the QY SDK. Unity calls the static entry points (onLogin, onUpdateRole,
 * loginOut, onPay); all but onPay hop onto the UI thread through the static instance and call
 * QYManager. SDK results arrive at mListener, which packs them as JSON and sends them to the Unity
 * object "main" through onExternalInterface. Every static entry point dereferences instance, so
 * none may run before onCreate has assigned it. lastLevel is shared state: login resets it and
 * role reporting reads and updates it. Lifecycle callbacks are forwarded to QYManager, and the
 * back key starts the SDK exit flow.
 */
package com.ralnorex.qygame;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.obmebex.sdkall.QYManager;
import com.obmebex.sdkall.entity.CallbackInfo;
import com.obmebex.sdkall.entity.QYPayInfo;
import com.obmebex.sdkall.entity.RoleInfos;
import com.obmebex.sdkall.entity.SdkInitInfo;
import com.obmebex.sdkall.listener.SDKListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {
    private static final String TAG = MainActivity.class.getSimpleName();

    // 游戏调用的入口,
    private static MainActivity instance;
    // 登录成功后发给游戏的数据
    private static JSONObject jsonObj;
    // 登录的回调
    private static String loginCallback;
    // 上次进入的等级
    private static int lastLevel = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 赋值activity
        instance = this;
        // SDK 初始化
        SdkInitInfo sdkInitInfo = new SdkInitInfo();
        // instance must already be set here, because init registers mListener and its callbacks
        // use instance. Every SDK result of this activity goes through that listener.
        sdkInitInfo.setmCtx(instance); // 赋值Activity
        // 进行初始化
        QYManager.getInstace().init(sdkInitInfo, mListener);
    }

    // 监听变量
    SDKListener mListener = new SDKListener() {

        @Override
        public void onInit(int resultCode) {
        }

        @Override
        public void onLogin(Object resultInfo, int resultCode) {
            Log.e("dump_test",  Log.getStackTraceString(new Throwable()));
            // Only resultCode 0 is handled; any other code sends nothing to Unity.
            if (resultCode == 0) {
                // 登录成功，登录信息返回
                final CallbackInfo callbackInfo = (CallbackInfo) resultInfo;
                // Resetting lastLevel makes the first role report after each login count as info
                // type 1 rather than a level change (see onUpdateRole).
                lastLevel = 0;
                JSONObject jobj = new JSONObject();
                try {
                    jobj.put("userId", callbackInfo.userId);
                    // The sign always follows the last comma of the token string.
                    jobj.put("token",
                            callbackInfo.platformId + callbackInfo.timestamp + "," + callbackInfo.sign);
                    // The callback key names the Unity-side handler; doLoginOut uses the same key
                    // with loginOutCallBack.
                    jobj.put("callback", "loginCallBack");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // The JSON is kept in the static field that the Runnable reads; a later login
                // overwrites it.
                jsonObj = jobj;
                instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 游戏调用App的接口，如果是登录成功
                        UnityPlayer.UnitySendMessage("main", "onExternalInterface", jsonObj.toString());
                    }
                });
            }
        }

        @Override
        public void onLogout(int resultCode) {
            // On a successful logout, Unity first gets loginOutCallBack, then a Timer thread calls
            // onLogin after 2000 ms to reopen the SDK login on the UI thread.
            if (resultCode == 0) {
                // 进行注销
                showStartLoginView();
                Timer time = new Timer();
                time.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        MainActivity.onLogin("");
                        time.cancel();
                    }
                }, 2000);
            }
        }

        // 支付回调
        @Override
        public void onPay(int resultCode) {
        }

        // 游戏退出
        @Override
        public void onExit(int resultCode) {
            // On success the SDK is destroyed and then the process kills itself, so no code after
            // this point runs.
            if (resultCode == 0) {
                // 游戏退出成功，清理destory 所有的activity
                QYManager.getInstace().sdkDestroy();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }


    };

    // 登录
    public static void onLogin(final String jsonStr) {
        System.out.println("begin login");
        // The SDK login is always started on the UI thread; its result comes back through
        // mListener.onLogin.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 游戏调用Sdk进行登录接口
                QYManager.getInstace().login();
            }
        });
    }

    // 游戏调用上报角色信息；
    public static void onUpdateRole(final String jsonStr) {
        // Parsing runs on the UI thread; a missing or mistyped key throws JSONException, which is
        // printed, and nothing is reported.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject dataJson = new JSONObject(jsonStr);
                    final RoleInfos roleInfos = new RoleInfos();
                    // 判断用户是创建角色还是升级
                    if (dataJson.getString("upType").equals("createRole")) {
                        roleInfos.setInfoType(0);
                    } else if (lastLevel == 0 || lastLevel == dataJson.getInt("level")) {
                        roleInfos.setInfoType(1);
                    } else {
                        roleInfos.setInfoType(2);
                    }
                    // lastLevel is updated for every report, including createRole, so the next
                    // report compares against this level.
                    lastLevel = dataJson.getInt("level");
                    roleInfos.setRoleId(dataJson.getString("roleId"));
                    roleInfos.setRoleLevel(dataJson.getInt("level")+"");
                    roleInfos.setServerId(dataJson.getInt("zoneid")+"");
                    roleInfos.setRoleName(dataJson.getString("roleName"));
                    roleInfos.setServerName(dataJson.getString("zonename"));
                    roleInfos.setCreateRoleTime(dataJson.getLong("createTime")+"");
                    roleInfos.setBalance(dataJson.getInt("roleBalance")+"");
                    roleInfos.setPartyName("无");
                    // createTime fills both the creation time and the level-up time.
                    roleInfos.setRoleUpLevelTime(dataJson.getLong("createTime")+"");
                    // 游戏调用SDK传入參数
                    QYManager.getInstace().sdkRoleInfo(roleInfos);
                    // A role creation is reported twice with the same object: first as type 0,
                    // then as type 1.
                    if(dataJson.getString("upType").equals("createRole")){
                        roleInfos.setInfoType(1);
                        QYManager.getInstace().sdkRoleInfo(roleInfos);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 游戏调用App的注销方法
     */
    private void doLoginOut(JSONObject backResult) {

        // The message is built and sent on the UI thread; Unity only receives the callback name
        // loginOutCallBack.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jobj = new JSONObject();
                try {
                    jobj.put("callback", "loginOutCallBack");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage("main", "onExternalInterface", jobj.toString());
            }
        });
    }

    /**
     * 展现
     */
    private void showStartLoginView() {
        // 游戏需要重新登录
        JSONObject jobj = new JSONObject();
        doLoginOut(jobj);
    }

    // 游戏调用注销方法
    public static void loginOut(String data) {
        // Unity is told first, then the SDK logs out. If the SDK reports success, onLogout sends
        // loginOutCallBack again and schedules a fresh login.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                instance.showStartLoginView();
                QYManager.getInstace().logout();
            }
        });
    }

    private void restartApplication() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    /**
     * 充值
     */
    public static void onPay(String jsonStr) {
        // Unlike the other entry points, this runs on the calling thread. Any missing key throws
        // before pay is called, so no order reaches the SDK.
        try {

            JSONObject dataJson = new JSONObject(jsonStr);
            final QYPayInfo payInfos = new QYPayInfo();
            System.out.println("jsonStr==============" + jsonStr);
            // The callback string is the JSON built by getOrderExtraParams from the same input.
            payInfos.setCallBackStr(getOrderExtraParams(dataJson));
            payInfos.setCpOrderId(dataJson.getString("orderId"));//　应用　订单号
            payInfos.setGameGold(dataJson.getString("gameMoneyName"));//虚拟货币名称
            payInfos.setMoreCharge(0);
            payInfos.setNoticeUrl("http://203.0.113.10:9848/pay");
            payInfos.setPayType(1);//支付类型
            payInfos.setProductName(dataJson.getString("productName"));
            payInfos.setRate(100);
            payInfos.setRoleId(dataJson.getString("roleId"));
            payInfos.setRoleName(dataJson.getString("roleName"));
            payInfos.setMoney( dataJson.getInt("price"));
            // The Unity product name is mapped to an SDK id, e.g. "charge_98" becomes "98".
            payInfos.setProductId(getProductId(dataJson.getString("productId")));
            System.out.println("dataJson.getString(\"productId\")" + "==============" + getProductId(dataJson.getString("productId")));
            payInfos.setExStr("");
            QYManager.getInstace().pay(payInfos);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the six known charge_ names to their numeric suffix; any other name returns an empty
     * string.
     */
    private static String getProductId(String unityName){
        String productId = "";
        switch (unityName){
            case "charge_10":
                productId = "10";
                break;
            case "charge_30":
                productId = "30";
                break;
            case "charge_98":
                productId = "98";
                break;
            case "charge_198":
                productId = "198";
                break;
            case "charge_648":
                productId = "648";
                break;
            case "charge_3000":
                productId = "3000";
                break;
        }
        return productId;
    }


    /**
     * Copies seven fields into a new JSON string. If one is missing, the exception is caught and
     * the fields put so far are returned; e.g. with no "channel", only zoneid and price are kept.
     */
    private static String getOrderExtraParams(JSONObject dataJson) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("zoneid", dataJson.getInt("zoneid"));
            jobj.put("price", dataJson.getInt("price"));
            jobj.put("channel",dataJson.getInt("channel"));
            jobj.put("roleId", dataJson.getString("roleId"));
            jobj.put("productId", dataJson.getString("productId"));
            jobj.put("orderId", dataJson.getString("orderId"));
            jobj.put("url", dataJson.getString("url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj.toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按退出键,
        boolean isKeyDown = false;
        // The back key is not passed to Unity and the method returns false for it; every other key
        // is injected into mUnityPlayer and its result returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doExit();
        } else {
            isKeyDown = mUnityPlayer.injectEvent(event);
        }
        return isKeyDown;
    }

    // 除非游戏需要退出才进行退出
    private void doExit() {
        // The SDK decides whether to exit; its answer arrives at mListener.onExit.
        QYManager.getInstace().sdkExit();
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.i("com.game.tiexuery.Log", "onResume");
        // Each lifecycle callback calls super first, then hands this activity to the matching
        // QYManager hook.
        QYManager.getInstace().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("com.game.tiexuery.Log", "onPause");
        QYManager.getInstace().onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i("com.game.tiexuery.Log", "onRestart");
        QYManager.getInstace().onReStart(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("com.game.tiexuery.Log", "onActivityResult");
        QYManager.getInstace().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("com.game.tiexuery.Log", "onNewIntent");
        QYManager.getInstace().onNewIntent(this, intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("com.game.tiexuery.Log", "onStart");
        QYManager.getInstace().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("com.game.tiexuery.Log", "onStop");
        QYManager.getInstace().onStop(this);
    }

    /**
     * 游戏onDestroy方法调用QYManager.getInstace().sdkDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("com.game.tiexuery.Log", "onDestroy");
        // 退出
        QYManager.getInstace().sdkDestroy();
    }

}
