/*
 * Bridges a Unity game to QuickSDK: the activity forwards its lifecycle events to Sdk, registers
 * the SDK notifiers, and initialises the SDK only once the phone-state and storage permissions are
 * held. Unity calls the static entry points onLogin, onUpdateRole, loginOut and onPay with JSON
 * strings, and each reaches the SDK through the static instance set in onCreate, all but onPay on
 * the UI thread. SDK results come back through the notifiers. Login and logout results reach Unity
 * through UnitySendMessage to object "main", method "onExternalInterface", as JSON with a
 * "callback" key. Logout and account switch both send Unity to its login view and re-open SDK
 * login two seconds later.
 */
package com.lr.sl;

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
     * Set in onCreate; the Unity entry points and the notifiers dereference it, so none of them
     * may run before the activity is created.
     */
    private static MainActivity instance;

    /**
     * Level from the previous role report, or 0 when there has been none since the last login;
     * onUpdateRole compares it with the new level to choose between enterServer and levelUp.
     */
    private static int lastLevel = 0;

    // 回调Unity时的临时变量
    private static JSONObject jsonObj;
    private static String loginCallback;

    private static String mOAID;

    // QuickSDK 产品参数
    private static String ProductCode = "YOUR_PRODUCT_CODE";

    /**
     * ProductCode and ProductKey are passed to Sdk.init on both init paths, the direct one in
     * onCreate and the permission callback.
     */
    private static String ProductKey = "YOUR_PRODUCT_KEY";

    // 支付金额
    private static double CallBackMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before the SDK starts so that callbacks and static entry points can reach this
        // activity.
        instance = this;

		/* 初始化QuickSDK引擎 */
        Sdk.getInstance().onCreate(this);

        // Crash reporting is optional: a failure is printed and startup continues.
        try {
            CrashReport.initCrashReport(this);
        } catch (Exception exception) {
            System.out.print("CrashReport.initCrashReport fail:" + exception.toString());
        }

		/* 如果是横板，则调用setIsLandScape(true) */
        QuickSDK.getInstance().setIsLandScape(true);

		/* 已有权限则初始化SDK，否则申请权限 */
        try {
            // Init runs here only when both permissions are already granted; otherwise the result
            // of the request arrives in onRequestPermissionsResult with request code 1, which
            // performs the same two steps. Notifiers are registered before Sdk.init so the init
            // result has a receiver.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                initQkNotifiers();
                Sdk.getInstance().init(this, ProductCode, ProductKey);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // If the check itself throws, the permissions are requested anyway, so init then
            // happens only through the permission callback.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

        }
    }

    /**
     * Scans ActivityManager's running-process list for the entry whose pid equals this process's
     * pid and returns its name; if several matched, the last would win. Returns null when nothing
     * matches or when any step throws.
     */
    public static String getProcessName(Context context) {
        String processName = null;
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                    .getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                }
            }
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processName;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == 1) {

            // Only the first result is checked, and READ_PHONE_STATE is first in every request
            // this class makes. requestPermission from onResume also uses code 1, so a grant there
            // also registers the notifiers and calls Sdk.init. A denial leaves the SDK
            // uninitialised until a later grant.
            if (grantResults.length >= 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initQkNotifiers();
                Sdk.getInstance().init(this, ProductCode, ProductKey);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void requestPermission() {
        // Runs on every onResume: on Android 6.0 and above it asks again for READ_PHONE_STATE
        // while that permission is still denied; storage permission is not asked for here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断是否拥有权限，
            if (ContextCompat.checkSelfPermission(this
                    , Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                //申请权限
                ActivityCompat.requestPermissions(this
                        , new String[]{Manifest.permission.READ_PHONE_STATE}
                        , 1);
            }
        }
    }

    /* 以下是生命周期函数,需要在相应的生命周期调用SDK对应的函数 */
    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle override below calls the superclass first and then the Sdk hook of the
        // same name with this activity.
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
        // Placed after the SDK hook, so a denied phone-state permission is asked for again
        // whenever the game returns to the foreground.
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
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Entry point called from Unity; the argument is not read. The SDK login is posted to the UI
     * thread, which also lets the Timer threads of the logout and switch-account notifiers call
     * this method. The result arrives in the LoginNotifier.
     */
    public static void onLogin(String jsonStr) {
        System.out.println("begin login");
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().login(instance);
            }
        });

    }

    /**
     * 角色上报
     *
     * @param jsonStr
     */
    public static void onUpdateRole(String jsonStr) {
        // Parses the role JSON on the UI thread and reports it to the SDK. The type is createRole
        // when upType says so; otherwise enterServer when no level is remembered or the level is
        // unchanged, and levelUp otherwise. Example: after login lastLevel is 0, so a report at
        // level 5 is enterServer, a second one at 5 is enterServer again, and one at 6 is levelUp,
        // as one at 4 would be, since any change counts.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject dataJson = new JSONObject(jsonStr);
                    String type;
                    if (dataJson.getString("upType").equals("createRole")) {
                        type = "createRole";
                        Log.i("roleName", "_________________");
                    } else if (lastLevel == 0 || lastLevel == dataJson.getInt("level")) {
                        type = "enterServer";
                    } else {
                        type = "levelUp";
                        Log.i("level", "_________________");
                    }
                    // Remembered after every report type, createRole included, so the next report
                    // compares against this level.
                    lastLevel = dataJson.getInt("level");
                    // 创建角色信息对象
                    GameRoleInfo roleInfo = new GameRoleInfo();
                    // A missing or mistyped key from here on throws JSONException, which skips the
                    // whole report while lastLevel has already been updated.
                    roleInfo.setServerID("" + dataJson.getInt("zoneid")); // 服务器ID
                    roleInfo.setServerName(dataJson.getString("zonename")); // 服务器名称
                    roleInfo.setGameRoleName(dataJson.getString("roleName")); // 角色名称
                    roleInfo.setGameRoleID(dataJson.getString("roleId")); // 角色id
                    roleInfo.setGameUserLevel("" + dataJson.getInt("level")); // 角色等级
                    roleInfo.setVipLevel(dataJson.getString("vipLv")); // 角色vip等级
                    roleInfo.setGameBalance("" + dataJson.getInt("roleBalance")); // 虚拟币余额
                    roleInfo.setGameUserLevel("" + dataJson.getInt("level")); // 角色等级
                    // Party, power and friend fields are fixed values, not read from the JSON.
                    roleInfo.setPartyName("无");// 所属帮派
                    // createTime is read as a long and sent as its decimal string.
                    roleInfo.setRoleCreateTime("" + dataJson.getLong("createTime")); // 角色创建的时间
                    roleInfo.setPartyId("1100");// 帮派ID
                    roleInfo.setGameRoleGender(dataJson.getString("gender")); // 角色性别
                    roleInfo.setGameRolePower("10000"); // 角色战斗力
                    roleInfo.setPartyRoleId("11");// 帮派角色ID
                    roleInfo.setPartyRoleName("无");// 帮派角色名
                    roleInfo.setProfessionId(dataJson.getString("professionid"));// 职业ID
                    roleInfo.setProfession(dataJson.getString("profession"));// 设置职业名称
                    roleInfo.setFriendlist("无");// 好友关系列表

                    User.getInstance().setGameRoleInfo(instance, roleInfo, type.equals("createRole")); // 第三个参数true表示角色创建，false表示角色升级或登录

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //通知Unity脚本已登出
    private void doLoginOut(JSONObject json) {
        // The message is built inside the runnable as {"callback":"loginOutCallBack"} and sent
        // from the UI thread.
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
     * Sends Unity back to its login view; used by loginOut and by the logout and switch-account
     * notifiers.
     */
    private void showStartLoginView() {
        JSONObject jobj = new JSONObject();
        doLoginOut(jobj);
    }

    // 游戏退出至登录
    public static void loginOut(String jsonStr) {
        // Unity is told first, then SDK logout runs; on success the LogoutNotifier tells Unity
        // once more and re-opens login after two seconds.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                instance.showStartLoginView();
                User.getInstance().logout(instance);

            }
        });

    }

    // 重启应用
    private void restartApplication() {
        // Relaunches this package's launch activity, clearing any activities above it if it is
        // already in the task.
        final Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    /**
     * Entry point called from Unity; unlike the others it runs on the caller's thread. A missing
     * key throws before pay is called, so no payment starts and CallBackMoney keeps its previous
     * value.
     */
    public static void onPay(String jsonStr) {
        try {
            JSONObject dataJson = new JSONObject(jsonStr);
            System.out.println("onPay");
            //创建角色信息传递到sdk中
            // 创建角色信息对象
            GameRoleInfo roleInfo = new GameRoleInfo();
            roleInfo.setServerID("" + dataJson.getInt("zoneid")); // 服务器ID
            roleInfo.setServerName(dataJson.getString("zonename")); // 服务器名称
            roleInfo.setGameRoleName(dataJson.getString("roleName")); // 角色名称
            roleInfo.setGameRoleID(dataJson.getString("roleId")); // 角色id
            roleInfo.setGameUserLevel("" + dataJson.getInt("level")); // 角色等级
            roleInfo.setVipLevel(dataJson.getString("vipLv")); // 角色vip等级
            roleInfo.setGameBalance("" + dataJson.getInt("roleBalance")); // 虚拟币余额
            roleInfo.setPartyName("无");// 所属帮派
            // The creation time here is the current time, not a value from the JSON.
            roleInfo.setRoleCreateTime("" + System.currentTimeMillis()); // 角色创建的时间

            OrderInfo orderInfo = new OrderInfo();
            orderInfo.setCpOrderID(dataJson.getString("orderId")); // CP订单号
            orderInfo.setGoodsName(dataJson.getString("productName")); // 道具名称
            orderInfo.setGoodsDesc(dataJson.getString("desc")); // 道具描述
            orderInfo.setCount(dataJson.getInt("count")); // 道具数量
            // The amount is read with getDouble, so a price of 6.5 is sent as 6.5, as CallBackMoney
            // below reads the same key.
            orderInfo.setAmount(dataJson.getDouble("price")); // 交易金额
            orderInfo.setGoodsID(dataJson.getString("productId")); // 道具ID
            // This string is what the PayNotifier receives back as extrasParams.
            orderInfo.setExtrasParams(getOrderExtraParams(dataJson)); // 透传参数

            Payment.getInstance().pay(instance, orderInfo, roleInfo);

            // 设置支付金额
            CallBackMoney = dataJson.getDouble("price");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies seven order fields into a new JSON string for the SDK extras. A missing key stops the
     * copy at that key, yet what was put so far is still returned; for example, without "channel"
     * the result holds only zoneid and price.
     */
    private static String getOrderExtraParams(JSONObject dataJson) {
        // 添加参数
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit flow instead of reaching Unity; every other key is injected into the
        // Unity player.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doExit();
            return false;
        } else {
            return mUnityPlayer.injectEvent(event);
        }
    }

    /**
     * 游戏退出处理
     */
    private void doExit() {
        /* SDK有退出框时由SDK处理，否则使用自己的退出框 */
        if (QuickSDK.getInstance().isShowExitDialog()) {
            // Both paths end in Sdk.exit; the activity itself closes only in
            // ExitNotifier.onSuccess.
            Sdk.getInstance().exit(this);
        } else {
            // Fallback confirmation dialog: Cancel just closes it, OK calls Sdk.exit.
            new AlertDialog.Builder(this).setTitle("退出").setMessage("是否退出游戏?").
                    setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Sdk.getInstance().exit(MainActivity.this);
                        }
                    }).setNegativeButton("取消", null).show();
        }
    }


    /**
     * 注册SDK回调通知
     */
    private void initQkNotifiers() {
        /* 1）初始化. */
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {

            /**
             * 初始化成功回调
             */
            @Override
            public void onSuccess() {
                // Init results are only logged; Unity is not told either way.
                System.out.print("初始化成功");
            }

            /**
             * 初始化失败回调
             *
             * @param message 失败信息描述
             * @param trace   失败stacktrace
             */
            @Override
            public void onFailed(String message, String trace) {
                System.out.print("初始化失败:" + message);
            }
        })

        /* 2）登录.  */
                .setLoginNotifier(new LoginNotifier() {

                    /**
                     * 登录成功回调
                     */
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        // A null user is ignored, so Unity gets no callback.
                        if (userInfo != null) {
                            System.out.print("登陆成功" + "\n\r" + "UserID:  " + userInfo.getUID() + "\n\r" + "UserName:  " + userInfo.getUserName());
                            // Reset so the first role report after this login counts as
                            // enterServer.
                            lastLevel = 0;
                            JSONObject jobj = new JSONObject();
                            try {
                                jobj.put("userId", userInfo.getUID());
                                jobj.put("token", userInfo.getToken());
                                jobj.put("callback", "loginCallBack");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The runnable reads this static field when it runs, not the local
                            // object, so a second login completing before the post runs would have
                            // both posts send the newer data.
                            jsonObj = jobj;

                            instance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Unity receives userId, token and "callback":"loginCallBack".
                                    UnityPlayer.UnitySendMessage("main", "onExternalInterface", jsonObj.toString());
                                }
                            });

                        }

                    }

                    /**
                     * 取消登录回调
                     *
                     */
                    @Override
                    public void onCancel() {
                        System.out.print("取消登陆");
                    }

                    /**
                     * 登录失败回调
                     *
                     * @param message 失败信息描述
                     * @param trace   失败stacktrace
                     */
                    @Override
                    public void onFailed(String message, String trace) {
                        System.out.print("登陆失败:" + message);
                    }
                })


                /* 3）登出.  */
                .setLogoutNotifier(
                        new LogoutNotifier() {
                            /**
                             * 注销成功回调
                             */
                            @Override
                            public void onSuccess() {
                                System.out.print("注销成功");
                                // Unity is sent to its login view, then after 2000 ms a Timer
                                // thread calls onLogin, which moves the SDK login onto the UI
                                // thread; each event creates its own Timer.
                                showStartLoginView();
                                Timer time = new Timer();
                                time.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        onLogin("");
                                        time.cancel();
                                    }
                                }, 2000);
                            }

                            /**
                             * 注销失败回调
                             *
                             * @param message 失败信息描述
                             * @param trace   失败stacktrace
                             */
                            @Override
                            public void onFailed(String message, String trace) {
                                System.out.print("注销失败:" + message);
                            }
                        })

                /* 4）切换账号.  */
                .setSwitchAccountNotifier(new SwitchAccountNotifier() {

                    /**
                     * 账号切换成功
                     *
                     */
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        if (userInfo != null) {
                            System.out.print("切换账号成功" + "\n\r" + "UserID:  " + userInfo.getUID() + "\n\r" + "UserName:  " + userInfo.getUserName());
                            // Same flow as a logout: Unity returns to its login view and SDK login
                            // re-opens two seconds later; a null user skips it.
                            showStartLoginView();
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

                    /**
                     * 切换账号失败
                     *
                     * @param message 失败信息描述
                     */
                    @Override
                    public void onFailed(String message, String trace) {
                        System.out.print("切换账号失败:" + message);
                    }

                    /**
                     * 取消切换账号
                     */
                    @Override
                    public void onCancel() {
                        System.out.print("取消切换账号");
                    }
                })

                /* 5）支付.  */
                .setPayNotifier(
                        new PayNotifier() {

                            /**
                             * 支付成功回调
                             *
                             * @param sdkOrderID     quicksdk支付订单号
                             * @param cpOrderID      CP下单时生成的订单号，即支付时的cpOrderID
                             * @param extrasParams   支付时传入的扩展参数
                             */
                            @Override
                            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                                if (CallBackMoney != 0) {
                                }
                                // Payment outcomes, success, cancel and failure, are only logged;
                                // none of them reaches Unity.
                                System.out.print("支付成功，sdkOrderID:" + sdkOrderID + ",cpOrderID:" + cpOrderID);
                            }

                            /**
                             * 取消支付回调
                             *
                             * @param cpOrderID 取消支付时订单号，即支付时的cpOrderID
                             */
                            @Override
                            public void onCancel(String cpOrderID) {
                                System.out.print("支付取消，cpOrderID:" + cpOrderID);
                            }

                            /**
                             * 支付失败回调
                             *
                             * @param cpOrderID 支付失败时订单号，即支付时的cpOrderID
                             * @param message   失败信息描述
                             * @param trace     失败stacktrace
                             */
                            @Override
                            public void onFailed(String cpOrderID, String message, String trace) {
                                System.out.print("支付失败:" + "pay failed,cpOrderID:" + cpOrderID + ",message:" + message);
                            }
                        })
                /* 6）退出.  */
                .setExitNotifier(new ExitNotifier() {

                    @Override
                    public void onSuccess() {
                        // The only finish() call in this class, reached after a confirmed SDK
                        // exit.
                        MainActivity.this.finish();
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        System.out.print("退出失败：" + message);
                    }
                });
    }
}
