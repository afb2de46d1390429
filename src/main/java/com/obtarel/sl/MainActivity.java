/*
 * Hosts a Unity game and bridges it to QuickSDK. Static methods (onLogin, onUpdateRole, loginOut,
 * onPay) turn Unity requests into SDK calls, and most of them are posted to the UI thread. SDK
 * results come back through notifiers, which send JSON with a "callback" key to the Unity object
 * "main" via onExternalInterface. Lifecycle events are forwarded to Sdk. The SDK is initialized
 * only once the needed permissions are granted, either right away in onCreate or later in
 * onRequestPermissionsResult. The static instance and lastLevel are shared between the bridge
 * calls and the notifiers.
 */
package com.obtarel.sl;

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

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {
	private final static String TAG = MainActivity.class.getSimpleName();
	/**
	 * Set in onCreate and used by every static bridge method, so those methods need the activity
	 * to have been created first.
	 */
	private static MainActivity instance;  
	/**
	 * Level from the previous role report; 0 means no report since the last successful login, and
	 * onUpdateRole compares the incoming level against it.
	 */
	private static int lastLevel = 0;
	private static String ProductCode = "YOUR_QUICKSDK_PRODUCT_CODE";
    private static String ProductKey = "YOUR_QUICKSDK_PRODUCT_KEY";
	/**
	 * Price of the most recent order handed to onPay, read as a double after the pay call returns.
	 */
	private static double CallBackMoney;
	private static String loginCallback;
	/**
	 * Login payload passed from the login notifier to the UI-thread runnable that sends it to
	 * Unity; each login overwrites it.
	 */
	private static  JSONObject jsonObj;
	private static String mOAID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		instance = this;
        // Lifecycle forwarding starts here, before init, which may be delayed until permissions
        // are granted.
        Sdk.getInstance().onCreate(this);
		try {
			// Crash reporting setup is wrapped so that a failure there is printed and startup
			// continues.
			CrashReport.initCrashReport(this);
		} catch (Exception e){
			System.out.print("CrashReport.initCrashReport fail:" + e.toString());
		}
		QuickSDK.getInstance().setIsLandScape(true);
		try {
			// Both permissions must already be granted to initialize now; otherwise both are
			// requested with code 1 and init moves to onRequestPermissionsResult.
			if (ContextCompat.checkSelfPermission(this,Manifest.permission.READ_PHONE_STATE)
					== PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED){
				// The notifiers are registered before init so that a listener is in place when the
				// init outcome arrives.
				initQkNotifiers();
				Sdk.getInstance().init(this, ProductCode, ProductKey);
			} else{
				//没权限，申请权限
				ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
			}

			}catch (Exception e)
		{
			// If the permission check itself throws, the code falls back to the same
			// two-permission request with code 1.
			e.printStackTrace();
			ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE},1);

		}

    }
	/**
	 * Scans the running processes for the one whose pid matches this process. Returns null if none
	 * matches or if the lookup throws; a null process list also throws inside the try.
	 */
	public static String getProcessName(Context context) {
		String processName = null;

		try {
			//当前应用pid
			int pid = android.os.Process.myPid();
			//任务管理类
			ActivityManager mActivityManager = (ActivityManager) context.getSystemService
					(Context.ACTIVITY_SERVICE);
			//遍历所有运行中的进程
			List<ActivityManager.RunningAppProcessInfo> infos = mActivityManager
					.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo info : infos) {
				if (info.pid == pid)//得到当前进程
					processName = info.processName;//进程名
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return processName;
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Code 1 is used both by onCreate and by requestPermission, so a grant from either request
		// starts init. Only the first result is checked, which is READ_PHONE_STATE in both
		// requests; for example, granting phone state while denying storage still starts init.
		if (requestCode == 1) {
			if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED){//权限已授予
				initQkNotifiers();
				Sdk.getInstance().init(this, ProductCode, ProductKey);
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	private void requestPermission() {
		// Runtime permission requests exist only from API 23, and this check runs on every resume
		// while READ_PHONE_STATE is still denied.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
			}
		}
	}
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
		// Re-asks for phone state on each resume until it is granted.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
		
	/**
	 * jsonStr is not read. The login is posted to the UI thread, and its result arrives in the
	 * LoginNotifier set in initQkNotifiers.
	 */
	public static void onLogin (String jsonStr) {
	    System.out.println("begin login");
		instance.runOnUiThread(new Runnable() {
			public void run() {
				User.getInstance().login(instance);
			}
		});
	}
	
 	/**
 	 * Parses the role JSON on the UI thread, picks the report type and passes the role to the SDK.
 	 */
 	public static void onUpdateRole (final String jsonStr) {
		instance.runOnUiThread(new Runnable() {
			public void run() {
				try {
					JSONObject dataJson = new JSONObject(jsonStr);

					String type = "";
					// The report type is chosen as follows: createRole if upType says so;
					// otherwise enterServer when no level has been seen yet or the level is
					// unchanged, and levelUp when it differs. For example, after login lastLevel
					// is 0, so level 5 gives enterServer, level 5 again gives enterServer, and
					// level 6 gives levelUp.
					if (dataJson.getString("upType").equals("createRole")) {
						type = "createRole";
						Log.i("roleName", "_________________");
					} else
					if((lastLevel == 0) || lastLevel == dataJson.getInt("level")) {
						type = "enterServer";
					}else {
						type = "levelUp";
						Log.i("level", "_________________");
					}
					// Updated on every report, createRole included, so the next report compares
					// against this level.
					lastLevel = dataJson.getInt("level");

					// Party, power, partyRole and friend list are fixed constants. Any missing
					// JSON key throws and is caught below, so nothing is reported; if that happens
					// past this point, lastLevel has already been updated.
					GameRoleInfo roleInfo = new GameRoleInfo();
					roleInfo.setServerID(dataJson.getInt("zoneid")+"");
					roleInfo.setServerName(dataJson.getString("zonename"));
					roleInfo.setGameRoleName(dataJson.getString("roleName"));
					roleInfo.setGameRoleID(dataJson.getString("roleId"));
					roleInfo.setGameUserLevel(dataJson.getInt("level")+"");
					roleInfo.setVipLevel(dataJson.getString("vipLv"));
					roleInfo.setGameBalance(dataJson.getInt("roleBalance")+"");
					roleInfo.setGameUserLevel(dataJson.getInt("level")+"");
					roleInfo.setPartyName("无");
					roleInfo.setRoleCreateTime(dataJson.getLong("createTime")+"");
					roleInfo.setPartyId("1100");
					roleInfo.setGameRoleGender(dataJson.getString("gender"));
					roleInfo.setGameRolePower("10000");
					roleInfo.setPartyRoleId("11");
					roleInfo.setPartyRoleName("无");
					roleInfo.setProfessionId(dataJson.getString("professionid"));
					roleInfo.setProfession(dataJson.getString("profession"));
					roleInfo.setFriendlist("无");
					// The flag is true only for createRole reports.
					User.getInstance().setGameRoleInfo(instance,roleInfo,type.equals("createRole"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * Posts a message with callback loginOutCallBack to Unity's main object on the UI thread.
	 */
	private void doLoginOut(final JSONObject json) {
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
	 * Tells Unity to return to its login screen.
	 */
	private void showStartLoginView() {
		 JSONObject jobj = new JSONObject();
			doLoginOut(jobj);
	}
	
	/**
	 * Unity is told to go back to login first, then the SDK logs out. On success, LogoutNotifier
	 * notifies Unity again and schedules a new login.
	 */
	public static void loginOut(String jsonStr) {
		instance.runOnUiThread(new Runnable() {
			public void run() {
				instance.showStartLoginView();
				User.getInstance().logout(instance);//注销
			}
		});
	}
	/**
	 * Relaunches the package's launch activity with CLEAR_TOP.
	 */
	private void restartApplication() {  
        final Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());  
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
        startActivity(intent); 
	}
	
	/**
	 * Unlike the other bridge methods, this runs on the caller's thread. Any missing key throws
	 * before pay is reached, so no order is sent.
	 */
	public static void onPay(String jsonStr) {
		try {
			JSONObject dataJson = new JSONObject(jsonStr);
			System.out.println("onPay");
			//初始化角色信息
			GameRoleInfo roleInfo = new GameRoleInfo();
			roleInfo.setServerID(dataJson.getInt("zoneid")+"");
			roleInfo.setServerName(dataJson.getString("zonename"));
			roleInfo.setGameRoleName(dataJson.getString("roleName"));
			roleInfo.setGameRoleID(dataJson.getString("roleId"));
			roleInfo.setGameUserLevel(dataJson.getInt("level")+"");
			roleInfo.setVipLevel(dataJson.getString("vipLv"));
			roleInfo.setGameBalance(dataJson.getInt("roleBalance")+"");
			roleInfo.setPartyName("无");
			// The create time here is the current time, whereas onUpdateRole takes it from the
			// JSON.
			roleInfo.setRoleCreateTime(System.currentTimeMillis()+"");
			//初始化订单信息
			OrderInfo orderInfo = new OrderInfo();
			orderInfo.setCpOrderID(dataJson.getString("orderId"));
			orderInfo.setGoodsName(dataJson.getString("productName"));
			orderInfo.setGoodsDesc(dataJson.getString("desc"));
			orderInfo.setCount(dataJson.getInt("count"));
			// Price is read as a double here and for CallBackMoney below, so a price of
			// 6.5 gives an amount of 6.5 and CallBackMoney holds 6.5.
			orderInfo.setAmount(dataJson.getDouble("price"));
			orderInfo.setGoodsID(dataJson.getString("productId"));
			orderInfo.setExtrasParams(getOrderExtraParams(dataJson));
			//支付
			Payment.getInstance().pay(instance,orderInfo, roleInfo);
			CallBackMoney = dataJson.getDouble("price");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies seven order fields into a JSON string sent as the order extras. A missing key stops
	 * the copy at that key and returns only the fields already copied; for example, without "url"
	 * the first six fields are returned.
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
	 * Back starts the exit flow and returns false; every other key goes to the Unity player, and
	 * the player's result is returned.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// 返回键弹出退出流程，其他按键交给Unity处理
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doExit();
		} else {
			result = mUnityPlayer.injectEvent(event);
		}

		return result;
	}

	private void doExit() {
		// When the SDK supplies its own exit dialog, exit is called directly; otherwise a local
		// confirm dialog calls it. Either path ends in ExitNotifier.
		if (QuickSDK.getInstance().isShowExitDialog()) {
			Sdk.getInstance().exit(this);
		} else {
			new AlertDialog.Builder(this).setTitle("退出").setMessage("是否退出游戏?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Sdk.getInstance().exit(MainActivity.this);
						}
					}).setNegativeButton("取消", null).show();
		}
	}
	/**
	 * 设置SDK的回调Notifier.
	 *
	 */
	private void initQkNotifiers() {
		// All six notifiers are set in one chain. Login, logout, switch account and exit act on
		// Unity or the activity, while init and pay results are only logged.
		QuickSDK.getInstance()
				.setInitNotifier(new InitNotifier() {
					@Override
					public void onSuccess() {
						System.out.print("初始化成功");
					}

					@Override
					public void onFailed(String message, String trace) {
						//初始化失败
						System.out.print("初始化失败:" + message);
					}
				})
				.setLoginNotifier(new LoginNotifier() {
					@Override
					public void onSuccess(UserInfo userInfo) {
						//登录成功
						if (userInfo != null) {
							System.out.print("登陆成功\n\r" + "UserID:  " + userInfo.getUID() +
									"\n\rUserName:  " + userInfo.getUserName());
							// Resets lastLevel so the first role report after this login counts as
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
							// Kept in the static field so the runnable can read it; if a newer
							// login lands before the runnable runs, the newer payload is sent.
							jsonObj = jobj;
							instance.runOnUiThread(new Runnable() {
								public void run() {
									UnityPlayer.UnitySendMessage("main", "onExternalInterface", jsonObj.toString());
								}
							});
						}
					}

					@Override
					public void onCancel() {
						//登录取消
						System.out.print("取消登陆");
					}

					@Override
					public void onFailed(String message, String trace) {
						//登录失败
						System.out.print("登陆失败:" + message);
					}
				})
				.setLogoutNotifier(new LogoutNotifier() {
					@Override
					public void onSuccess() {
						//通知游戏返回登录界面，2秒后重新登录
						System.out.print("注销成功");
						// Unity returns to its login screen, then after 2000 ms onLogin runs on
						// the Timer thread and posts the login to the UI thread.
						showStartLoginView();
						Timer time = new Timer();
						time.schedule(new TimerTask()
						{
							@Override
							public void run()
							{
								onLogin("");
								time.cancel();
							}
						},2000);
					}

					@Override
					public void onFailed(String message, String trace) {
						//注销失败
						System.out.print("注销失败:" + message);
					}
				})
				.setSwitchAccountNotifier(new SwitchAccountNotifier() {
					@Override
					public void onSuccess(UserInfo userInfo) {
						//切换账号成功
						if (userInfo != null) {
							System.out.print("切换账号成功\n\r" + "UserID:  " + userInfo.getUID() +
									"\n\rUserName:  " + userInfo.getUserName());
								// A successful switch runs the same flow as logout, returning
								// Unity to login and logging in again after 2000 ms, instead of
								// passing the new user's details straight to Unity.
								showStartLoginView();
								Timer time = new Timer();
								time.schedule(new TimerTask()
								{
									@Override
									public void run()
									{
										onLogin("");
										time.cancel();
									}
								},2000);
						}
					}

					@Override
					public void onFailed(String message, String trace) {
						//切换账号失败
						System.out.print("切换账号失败:" + message);
					}

					@Override
					public void onCancel() {
						//取消切换账号
						System.out.print("取消切换账号");
					}
				})
				.setPayNotifier(new PayNotifier() {
					@Override
					public void onSuccess(final String sdkOrderID, String cpOrderID, final String extrasParams) {
						// 支付成功后的回调
						if(CallBackMoney != 0)
						{
						}
						// Payment results are only logged; nothing is sent to Unity.
						System.out.print("支付成功，sdkOrderID:" + sdkOrderID + ",cpOrderID:" + cpOrderID);
					}

					@Override
					public void onCancel(String cpOrderID) {
						//支付取消
						System.out.print("支付取消，cpOrderID:" + cpOrderID);
					}

					@Override
					public void onFailed(String cpOrderID, String message, String trace) {
						//支付失败
						System.out.print("支付失败:pay failed,cpOrderID:" + cpOrderID + ",message:" + message);
					}
				})
				.setExitNotifier(new ExitNotifier() {
					@Override
					public void onSuccess() {
						// The only place the exit flow ends the activity.
						finish();
					}

					@Override
					public void onFailed(String message, String trace) {
						System.out.print("退出失败：" + message);
					}
				});
	}
	
	}
