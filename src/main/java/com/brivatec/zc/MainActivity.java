/*
 * Connects the Unity game to QuickSDK. Static entry points take JSON strings for login, role
 * updates, logout and payment and turn them into SDK calls, all but payment posted to the UI
 * thread. SDK results return through notifiers set in initQkNotifiers, and login and logout
 * outcomes go to Unity as JSON via UnitySendMessage to the object main. SDK init waits for
 * permissions, at startup or in the permission result, and always follows notifier registration.
 * The static instance and lastLevel are shared by entry points and callbacks, and lifecycle
 * events, intents and activity results are forwarded to the SDK.
 */
package com.brivatec.zc;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {


    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Set in onCreate; the static entry points and the login notifier reach the activity through
     * it, so they must not run before onCreate or they fail with a NullPointerException.
     */
    private static MainActivity instance;

    /**
     * Login result built by the login notifier; the posted runnable reads this field when it runs,
     * not when it was posted.
     */
    private static JSONObject jsonObj;
    private static String loginCallback;
    /**
     * Price of the latest payment request, read with getDouble after the pay call returns.
     */
    private static double CallBackMoney;
    /**
     * Level from the previous role update; 0 means no update since the last login, so the next
     * update cannot be reported as a level-up.
     */
    private static int lastLevel = 0;
    /**
     * Passed with ProductKey to Sdk.init in both initialization paths.
     */
    private static String ProductCode = "YOUR_PRODUCT_CODE";
    private static String ProductKey = "YOUR_PRODUCT_KEY";
    private static String mOAID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before any SDK call below, since callbacks fired during init may
        // already use it.
        instance = this;
        Sdk.getInstance().onCreate(this);

        // A crash-reporting setup failure is printed and ignored so the rest of startup still
        // runs.
        try {
            CrashReport.initCrashReport(MainActivity.this);
        } catch (Exception e) {
            System.out.print("CrashReport.initCrashReport fail:"+e.toString());
        }

        QuickSDK.getInstance().setIsLandScape(true); //如果屏幕是横屏，请传入true
        // Init runs here only if both permissions are already granted; otherwise request code 1 is
        // issued and onRequestPermissionsResult performs the init.
        try {
            //动态申请READ_PHONE_STATE(电话状态)和WRITE_EXTERNAL_STORAGE(读写)权限
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                //初始化SDK
                initQkNotifiers();
                // Notifiers are registered before init in both paths, so the init result callback
                // is already in place.
                Sdk.getInstance().init(this, ProductCode, ProductKey);
            }
        } catch (Exception e) {
            // If the permission check itself throws, the request is still made, which leaves init
            // to the permission result callback.
            e.printStackTrace();
            //检查失败时直接申请权限
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

    }

    /**
     * Finds this process's name by matching its pid against the running app processes; returns
     * null if nothing matches or the lookup throws, for example when the process list is null.
     */
    public static String getProcessName(Context context) {
        String currentProcessName = null;
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // The loop does not stop at a match, but pids are unique, so at most one entry sets
            // the name.
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    currentProcessName = appProcess.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentProcessName;
    }

    //获取权限结果Callback
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both requests in this class use code 1 and put READ_PHONE_STATE first, so only that
        // grant is checked. Phone state granted with storage denied still initializes the SDK,
        // while an empty result from an interrupted request or a denial leaves it uninitialized
        // until a later grant.
        if (requestCode == 1 && grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //获取权限成功，初始化SDK
            initQkNotifiers();
            Sdk.getInstance().init(this, ProductCode, ProductKey);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Runs on every resume: on Android 6.0 and later, while phone-state permission is missing it
     * is requested again as code 1, and a grant then initializes the SDK through
     * onRequestPermissionsResult.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        1);
            }
        }
    }

    /**
     * Each lifecycle override calls super first, then passes the same event to the SDK with this
     * activity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Sdk.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Sdk.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Sdk.getInstance().onResume(this);
        // The check follows the SDK resume, so a user who denied the permission is asked again
        // each time the game returns to the foreground.
        requestPermission();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Sdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Sdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents and activity results are handed to the SDK unchanged after the base activity
        // has seen them.
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }


    /**
     * 平台登录
     * @param jsonStr
     */
    public static void onLogin(String jsonStr) {

        System.out.println("begin login");
        // The SDK login call is posted to the UI thread because callers such as the re-login timer
        // run on other threads; the result comes later through the LoginNotifier, not as a return
        // value.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                User.getInstance().login(MainActivity.instance);
            }
        });
    }

    /**
     * Turns a role JSON string into a GameRoleInfo and reports it to the SDK on the UI thread,
     * with the report type chosen from upType and the change in level.
     */
    public static void onUpdateRole(final String jsonStr) {

        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject dataJson;
                try {
                    dataJson = new JSONObject(jsonStr);

                    //刷新游戏角色信息

                    String type = "enterServer";
                    // upType createRole always wins; otherwise the report is levelUp only if a
                    // level was seen since login and differs. Example: after login lastLevel is 0,
                    // level 5 gives enterServer, then 6 gives levelUp, then 6 again gives
                    // enterServer.
                    if (dataJson.getString("upType").equals("createRole")) {
                        type = "createRole";
                        Log.i("roleName", "_________________");
                    } else if (lastLevel != 0 && lastLevel != dataJson.getInt("level")) {
                        // 升级
                        type = "levelUp";
                        Log.i("level", "_________________");
                    }
                    // lastLevel is stored before the remaining keys are read, so a JSONException
                    // on a later key still records the new level even though nothing is reported.
                    lastLevel = dataJson.getInt("level");
                    GameRoleInfo gameRoleInfo = new GameRoleInfo();
                    gameRoleInfo.setServerID(dataJson.getInt("zoneid")+""); //游戏服id，类型必须为String，若为int类型，请强转为String
                    gameRoleInfo.setServerName(dataJson.getString("zonename")); //游戏服名称
                    gameRoleInfo.setGameRoleName(dataJson.getString("roleName")); //角色名称
                    gameRoleInfo.setGameRoleID(dataJson.getString("roleId")); //角色id
                    gameRoleInfo.setGameUserLevel(dataJson.getInt("level")+""); //角色等级，类型必须为String，若为int类型，请强转为String
                    gameRoleInfo.setVipLevel(dataJson.getString("vipLv")); //vip等级
                    gameRoleInfo.setGameBalance(dataJson.getInt("roleBalance")+""); //角色剩余游戏币
                    gameRoleInfo.setGameUserLevel(dataJson.getInt("level")+""); //角色等级，类型必须为String，若为int类型，请强转为String
                    // Party, power and friend values are fixed strings, not read from the JSON.
                    gameRoleInfo.setPartyName("无"); //帮会、社团或帮派名
                    gameRoleInfo.setRoleCreateTime(dataJson.getLong("createTime")+""); //角色创建时间戳，类型必须为String，若为int类型，请强转为String
                    gameRoleInfo.setPartyId("1100"); //帮会id
                    gameRoleInfo.setGameRoleGender(dataJson.getString("gender")); //角色性别
                    gameRoleInfo.setGameRolePower("10000"); //角色战力，类型必须为String，若为int类型，请强转为String
                    gameRoleInfo.setPartyRoleId("11"); //帮会role id
                    gameRoleInfo.setPartyRoleName("无"); //帮会role名称
                    gameRoleInfo.setProfessionId(dataJson.getString("professionid")); //职业id
                    gameRoleInfo.setProfession(dataJson.getString("profession")); //职业名称
                    gameRoleInfo.setFriendlist("无"); //好友关系列表
                    // The flag is true only when the type chosen above is createRole.
                    User.getInstance().setGameRoleInfo(instance,gameRoleInfo,type.equals("createRole"));

                } catch (JSONException e) {
                    // Any missing or mistyped key ends up here, and the SDK gets no role update.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 通知Unity登出
     * @param json
     */
    private void doLoginOut(final JSONObject json) {
        // Sends {"callback":"loginOutCallBack"} to the Unity object main's onExternalInterface,
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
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
     * Used by loginOut and by the logout and switch-account notifiers to send Unity back to its
     * login screen.
     */
    private void showStartLoginView(){
        JSONObject jobj = new JSONObject();
        doLoginOut(jobj);

    }

    /**
     * 登出
     * @param jsonStr
     */
    public static void loginOut(String jsonStr) {
        // Unity is notified first, then the SDK logout runs; on success the LogoutNotifier
        // notifies Unity again and schedules a new login.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                instance.showStartLoginView();
                User.getInstance().logout(MainActivity.instance);
            }
        });
    }

    private void restartApplication() {
        // Relaunches the package's launch activity; FLAG_ACTIVITY_CLEAR_TOP removes activities
        // above it when it is already in the task.
        Intent intent = this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
    }
    /**
     * 付费
     * @param jsonStr
     */
    public static void onPay(String jsonStr){
        // Unlike the other entry points, this one calls pay on the caller's thread rather than
        // through runOnUiThread.
        try {
            // Each key read directly here is required: a missing one throws JSONException before
            // pay, and the request is dropped with only a stack trace.
            JSONObject dataJson = new JSONObject(jsonStr);
            System.out.println("onPay");
            GameRoleInfo gameRoleInfo = new GameRoleInfo();
            gameRoleInfo.setServerID(dataJson.getInt("zoneid")+""); //游戏服id，类型必须为String，若为int类型，请强转为String
            gameRoleInfo.setServerName(dataJson.getString("zonename")); //游戏服名称
            gameRoleInfo.setGameRoleName( dataJson.getString("roleName")); //角色名称
            gameRoleInfo.setGameRoleID( dataJson.getString("roleId")); //角色id
            gameRoleInfo.setGameUserLevel(dataJson.getInt("level")+""); //角色等级，类型必须为String，若为int类型，请强转为String
            gameRoleInfo.setVipLevel(dataJson.getString("vipLv")); //vip等级
            gameRoleInfo.setGameBalance(dataJson.getInt("roleBalance")+""); //角色剩余游戏币
            gameRoleInfo.setPartyName("无"); //帮会、社团或帮派名
            // The create time here is the current time, whereas onUpdateRole reads it from the
            // JSON.
            gameRoleInfo.setRoleCreateTime(System.currentTimeMillis()+""); //角色创建时间戳，类型必须为String

            OrderInfo orderInfo = new OrderInfo();
            orderInfo.setCpOrderID(dataJson.getString("orderId"));
            orderInfo.setGoodsName(dataJson.getString("productName"));
            orderInfo.setGoodsDesc(dataJson.getString("desc"));
            orderInfo.setCount(dataJson.getInt("count"));
            // getDouble keeps a fractional price, so 6.5 is an amount of 6.5, the same as
            // CallBackMoney below.
            orderInfo.setAmount(dataJson.getDouble("price"));
            orderInfo.setGoodsID(dataJson.getString("productId"));
            orderInfo.setExtrasParams(getOrderExtraParams(dataJson));
            Payment.getInstance().pay(instance, orderInfo,gameRoleInfo);

            // Reached only when pay was called without a JSON error.
            CallBackMoney = dataJson.getDouble("price");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies seven fields from the payment JSON into a new object and returns its text. A missing
     * key stops the copy and the fields already put are returned: without channel, only zoneid and
     * price remain, and an input lacking zoneid gives {}.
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

    /**
     * 监听物理按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts the exit flow instead of closing the activity directly; the activity ends
        // only when the ExitNotifier calls finish().
        if(keyCode == KeyEvent.KEYCODE_BACK){
            //点击返回键调起退出接口
            doExit();
            return false;
        }else{
            // mUnityPlayer is the player held by UnityPlayerActivity, so every other key goes to
            // the game.
            return mUnityPlayer.injectEvent(event);
        }
    }

    /**
     * 退出
     */
    private void doExit(){
        // When the SDK shows its own exit dialog, exit is called at once; otherwise a local
        // confirm dialog asks first, and Cancel only dismisses it. In both cases the game closes
        // in the ExitNotifier.
        if(QuickSDK.getInstance().isShowExitDialog()){
            Sdk.getInstance().exit(this);
        }else{
            new AlertDialog.Builder(this).setTitle("退出").setMessage("是否退出游戏?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Sdk.getInstance().exit(MainActivity.this);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }


    // 初始化所有Notifier
    private void initQkNotifiers() {
        // Registers the six notifiers on the SDK singleton in one chain and is called right before
        // each Sdk.init.
        QuickSDK.getInstance()
                //设置SDK初始化回调
                .setInitNotifier(new InitNotifier() {
                    @Override
                    public void onSuccess() {
                        System.out.print("初始化成功");
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        System.out.print("初始化失败:"+message);
                    }
                })
                //设置登录玩家账户回调
                .setLoginNotifier(new LoginNotifier() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        // A null user is ignored, so Unity receives nothing for that login.
                        if(userInfo!=null){
                            System.out.print("登陆成功"+"\n\rUserID:  " + userInfo.getUID()
                                    + "\n\rUserName:  " + userInfo.getUserName());
                            // Resetting here means the first role update of the new session
                            // reports enterServer or createRole, never levelUp.
                            lastLevel = 0;
                            // Unity receives userId, token and callback loginCallBack as one JSON
                            // object through onExternalInterface.
                            JSONObject jobj = new JSONObject();
                            try {
                                jobj.put("userId", userInfo.getUID());
                                jobj.put("token", userInfo.getToken());
                                jobj.put("callback", "loginCallBack");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            jsonObj = jobj;
                            MainActivity.instance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    UnityPlayer.UnitySendMessage("main", "onExternalInterface", jsonObj.toString());
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancel() {
                        // 取消登录
                        System.out.print("取消登陆");
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        System.out.print("登陆失败:"+message);
                    }
                })
                //设置注销当前用户登录回调
                .setLogoutNotifier(new LogoutNotifier() {
                    @Override
                    public void onSuccess() {
                        System.out.print("注销成功");
                        // 注销成功后通知Unity返回登录界面
                        showStartLoginView();
                        // 2秒后请求登录
                        Timer time = new Timer();
                        // The TimerTask runs on the Timer's own thread after 2000 ms, and onLogin
                        // moves the SDK call back to the UI thread.
                        time.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                onLogin("");
                                time.cancel();
                            }
                        }, 2000);
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        System.out.print("注销失败:"+message);
                    }
                })
                //设置切换帐号回调
                .setSwitchAccountNotifier(new SwitchAccountNotifier() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        // A switch is handled like a logout: Unity returns to its login screen and
                        // a timed login follows, whose success sends the new user to Unity and
                        // resets lastLevel.
                        if(userInfo!=null){
                            System.out.print("切换账号成功"+"\n\rUserID:  " + userInfo.getUID()
                                    + "\n\rUserName:  " + userInfo.getUserName());

                            // 切换账号成功后通知Unity返回登录界面
                            showStartLoginView();
                            // 2秒后请求登录
                            Timer time = new Timer();
                            time.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    onLogin("");
                                    time.cancel();
                                }
                            }, 2000);
                        }
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        System.out.print("切换账号失败:"+message);
                    }

                    @Override
                    public void onCancel() {
                        System.out.print("取消切换账号");
                    }
                })
                //设置支付回调
                .setPayNotifier(new PayNotifier() {
                    @Override
                    public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {

                        if(CallBackMoney != 0){
                        }

                        // Payment outcomes are only printed; Unity is not told of success,
                        // cancellation or failure.
                        System.out.print("支付成功，sdkOrderID:"+sdkOrderID+",cpOrderID:"+cpOrderID);

                    }

                    @Override
                    public void onCancel(String cpOrderID) {
                        System.out.print("支付取消，cpOrderID:"+cpOrderID);
                    }

                    @Override
                    public void onFailed(String cpOrderID,String message, String trace) {
                        System.out.print("支付失败:"+"pay failed,cpOrderID:"+cpOrderID+",message:"+message);
                    }
                })
                .setExitNotifier(new ExitNotifier() {
                    @Override
                    public void onSuccess() {
                        //SDK退出时触发，可进行退出游戏操作
                        finish();

                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        //可忽略
                        System.out.print("退出失败："+message);
                    }
                })
        ;
    }

}
