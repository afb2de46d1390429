/*
 * Bridges a Unity game to the QY SDK. Unity calls the static methods with JSON strings: login,
 * role updates, logout and payment. These use the static instance set in onCreate to post SDK
 * calls onto the UI thread. SDK results arrive in mListener and go back to Unity as JSON through
 * UnitySendMessage. The JSON carries a "callback" name such as loginCallBack or loginOutCallBack.
 * The static lastLevel holds state between role submissions and resets to 0 on each login.
 * Lifecycle events and the back key are forwarded to the SDK, and a successful SDK exit destroys
 * the SDK and kills the process.
 */
package com.bradenor.qygame;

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
    private static MainActivity instance;// 静态本类指针，方便static调用
    private static JSONObject jsonObj;   // 回调数据
    private static String loginCallback;
    private static int lastLevel = 0;    // 最后一次提交等级

    // SDK 回调监听，结果通过 UnitySendMessage 发给 "main" 物体的 onExternalInterface
    SDKListener mListener = new SDKListener() {

		@Override
		public void onInit(int resultCode) {
		}

		@Override
		public void onLogin(Object resultInfo, int resultCode) {
            // Logs the current call stack under the tag dump_test on every login callback,
            // including failed ones.
            Log.e("dump_test", Log.getStackTraceString(new Throwable()));
            if (resultCode == 0) {
                //用户登录成功
                CallbackInfo callbackInfo = (CallbackInfo) resultInfo;
                lastLevel = 0;

                JSONObject jobj = new JSONObject();
                try {
                    jobj.put("userId", callbackInfo.userId);
                    // The token is platformId and timestamp joined with no separator, then a comma
                    // and the sign.
                    jobj.put("token", callbackInfo.platformId + callbackInfo.timestamp + "," + callbackInfo.sign);
                    jobj.put("callback", "loginCallBack");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The runnable reads the static jsonObj when it runs, not when it is posted, so it
                // sends whatever the latest login stored.
                jsonObj = jobj;

                instance.runOnUiThread(new Runnable() { // 在主线程中执行
                    public void run() {
                        UnityPlayer.UnitySendMessage("main", "onExternalInterface", jsonObj.toString());
                    }
                });
            }
        }

		@Override
		public void onLogout(int resultCode) {
			if (resultCode == 0) {
				//注销成功

				//1 、通知游戏已注销
				showStartLoginView();
				//2 、2秒后重新登录
				Timer time = new Timer();
				// Runs on the Timer's own thread; onLogin then posts the actual SDK login back to
				// the UI thread.
				TimerTask task = new TimerTask() {
					@Override
					public void run() {

						MainActivity.onLogin("");
						time.cancel();
					}
				};
				time.schedule(task, 2000);

			}
		}

		@Override
		public void onPay(int resultCode) {
		}

		@Override
		public void onExit(int resultCode) {
			if (resultCode == 0) {
                //sdk退出成功后 释放sdk资源并结束进程
				QYManager.getInstace().sdkDestroy();
				// Kills the process right after releasing SDK resources, so no further lifecycle
				// callbacks should be relied on.
				android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any static entry point is called from Unity, because they all
        // dereference instance.
        instance = this; //初始化静态指针

        SdkInitInfo info = new SdkInitInfo();
        info.setmCtx(instance);
        QYManager.getInstace().init(info, mListener);
    }

    /**
     * Only starts the SDK login. The result comes back asynchronously through mListener.onLogin,
     * which answers Unity only on success.
     */
    public static void onLogin(String msgStr) {     //游戏登录接口
        System.out.println("begin login");
        instance.runOnUiThread(new Runnable() { // 在主线程中执行
            public void run() {
                QYManager.getInstace().login();
            }
        });
    }

    public static void onUpdateRole(String msgStr) {    //游戏提交角色信息接口
        instance.runOnUiThread(new Runnable() { // 在主线程中执行
            public void run() {
                try {
                    JSONObject dataJson = new JSONObject(msgStr);

                    RoleInfos roleInfo = new RoleInfos();
                    // Info type is 0 for role creation. Otherwise it is 1 when no level has been
                    // recorded since login or the level is unchanged, and 2 when it differs.
                    // Example: lastLevel 10 with level 11 gives 2.
                    if (dataJson.getString("upType").equals("createRole")) {
                        roleInfo.setInfoType(0);
                    } else {
                        if (lastLevel == 0 || lastLevel == dataJson.getInt("level")) {
                            roleInfo.setInfoType(1);
                        } else {
                            roleInfo.setInfoType(2);
                        }
                    }
                    // Updated before the remaining fields are read. If a later key such as roleId
                    // is missing, the JSONException skips the submission but lastLevel has already
                    // changed.
                    lastLevel = dataJson.getInt("level");

                    roleInfo.setRoleId(dataJson.getString("roleId")); //角色id
                    roleInfo.setRoleLevel(dataJson.getInt("level") + ""); //角色等级
                    roleInfo.setServerId(dataJson.getInt("zoneid") + ""); //服务器id
                    roleInfo.setRoleName(dataJson.getString("roleName")); //角色名
                    roleInfo.setServerName(dataJson.getString("zonename")); //服务器名称
                    roleInfo.setCreateRoleTime(dataJson.getLong("createTime") + ""); //创建角色时间
                    roleInfo.setBalance(dataJson.getInt("roleBalance") + ""); //角色余额

                    roleInfo.setPartyName("无"); //帮派|公会
                    roleInfo.setRoleUpLevelTime("" + dataJson.getLong("createTime")); //角色升级时间
                    QYManager.getInstace().sdkRoleInfo(roleInfo);

                    // A created role is submitted twice: first as type 0, then again as type 1
                    // with the same data.
                    if (dataJson.getString("upType").equals("createRole")) {
                        roleInfo.setInfoType(1);
                        QYManager.getInstace().sdkRoleInfo(roleInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Always sends a fresh object holding only callback loginOutCallBack to the Unity "main"
     * object, on the UI thread.
     */
    private void doLoginOut(JSONObject jobj) {        // 注销游戏数据 返回给游戏
        runOnUiThread(new Runnable() { // 在主线程中执行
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

    private void showStartLoginView() {
        JSONObject jobj = new JSONObject();
        doLoginOut(jobj);
    }

    /**
     * Tells the game it is logged out before asking the SDK to log out. A successful SDK logout
     * then notifies the game again and schedules a new login two seconds later.
     */
    public static void loginOut(String msgStr) {   //游戏注销接口
        instance.runOnUiThread(new Runnable() { // 在主线程中执行
            public void run() {
                instance.showStartLoginView();
                QYManager.getInstace().logout();
            }
        });
    }

    private void restartApplication() {
        final Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Runs on the calling thread, unlike the other entry points. It requires the keys orderId,
     * gameMoneyName, productName, roleId, roleName, price and productId. A missing one throws
     * JSONException and no payment is started.
     */
    public static void onPay(String msgStr) {//支付充值
        try {
            JSONObject dataJson = new JSONObject(msgStr);
            QYPayInfo paymentInfo = new QYPayInfo();
            System.out.println("jsonStr==============" + msgStr);
            // The JSON text from getOrderExtraParams is passed to the SDK as the callback string.
            paymentInfo.setCallBackStr(getOrderExtraParams(dataJson));
            paymentInfo.setCpOrderId(dataJson.getString("orderId"));    //游戏订单号
            paymentInfo.setGameGold(dataJson.getString("gameMoneyName")); //游戏币名称
            paymentInfo.setMoreCharge(0);                                  // 是否是自由金额充值
            paymentInfo.setNoticeUrl("http://203.0.113.10:10503/pay"); //支付回调地址
            paymentInfo.setPayType(1); //支付方案ID

            paymentInfo.setProductName(dataJson.getString("productName")); //商品名称
            paymentInfo.setRate(100); //兑换比例

            paymentInfo.setRoleId(dataJson.getString("roleId")); //角色id
            paymentInfo.setRoleName(dataJson.getString("roleName")); //角色名

            paymentInfo.setMoney(dataJson.getInt("price")); //商品价格

            // Example: "charge_98" becomes "98"; an unrecognised id becomes an empty string.
            paymentInfo.setProductId(getProductId(dataJson.getString("productId")));
            System.out.println("dataJson.getString(\"productId\")==============" + getProductId(dataJson.getString("productId")));

            paymentInfo.setExStr(""); //透传字段

            QYManager.getInstace().pay(paymentInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps only the six listed charge_ ids; anything else, including a case mismatch, returns "".
     */
    private static String getProductId(String target) {          // 根据传过来的productId 找对应的额度
        String ret = "";
        switch (target) {
            case "charge_10": {
                ret = "10";
                break;
            }
            case "charge_30": {
                ret = "30";
                break;
            }
            case "charge_98": {
                ret = "98";
                break;
            }
            case "charge_198": {
                ret = "198";
                break;
            }
            case "charge_648": {
                ret = "648";
                break;
            }
            case "charge_3000": {
                ret = "3000";
                break;
            }
        }
        return ret;
    }

    /**
     * Copies seven order fields in a fixed order. A missing key stops copying at that point, so
     * the result still holds the fields put before it. Example: if only url is missing, the other
     * six are present.
     */
    private static String getOrderExtraParams(JSONObject dataJson) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("zoneid", dataJson.getInt("zoneid"));
            jobj.put("price", dataJson.getInt("price"));
            jobj.put("channel", dataJson.getInt("channel"));
            jobj.put("roleId", dataJson.getString("roleId"));
            jobj.put("productId", dataJson.getString("productId"));
            jobj.put("orderId", dataJson.getString("orderId"));
            jobj.put("url", dataJson.getString("url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj.toString();
    }

    // Android Activity 生命周期
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never closes the activity directly; it starts the SDK exit flow, and only a
        // successful onExit ends the process. Other keys are injected into the Unity player.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doExit();
            return false;
        } else {
            return mUnityPlayer.injectEvent(event);
        }
    }

    private void doExit() {
        QYManager.getInstace().sdkExit();
    }

    /**
     * These lifecycle overrides each call the superclass first, then forward the same event to the
     * SDK with this activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i("com.game.tiexuery.Log", "onResume");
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

    @Override
    protected void onDestroy() {
        // Releases SDK resources here as well as in onExit.
        super.onDestroy();
        Log.i("com.game.tiexuery.Log", "onDestroy");
        QYManager.getInstace().sdkDestroy();
    }
}
