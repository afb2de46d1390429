/*
 * Hosts the Unity player and connects it to the QuickSDK channel SDK. Every activity lifecycle
 * event is forwarded to the SDK, and the SDK is initialized with its notifiers only once the
 * needed permissions are granted. Unity calls the static onLogin, onUpdateRole, loginOut and onPay
 * methods, which reach the SDK through the static instance set in onCreate. SDK results come back
 * through the notifiers registered in initQkNotifiers, and these reply to Unity with JSON sent to
 * the onExternalInterface method of the object named main. Static fields carry state between these
 * paths: the last reported level, the last payment price and the login reply.
 */
package com.tormedex.hz;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
	//用于标记类名
    private static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Level from the previous role report. Zero means no report has been made since the last
	 * successful login, so the next report counts as entering a server rather than a level up.
	 */
	private static int lastLevel = 0;
	/**
	 * Set in onCreate and dereferenced by every static entry point and by the login notifier, so
	 * none of them can run before the activity has been created.
	 */
	private static MainActivity instance;
	/**
	 * Price from the most recent onPay request, read by the pay success notifier.
	 */
	private static double CallBackMoney;
	//登录成功后发送给Unity的数据
	private static JSONObject jsonObj;

    private static String loginCallback;

    private static String mOAID;
    private static String ProductCode = "YOUR_PRODUCT_CODE";
    private static String ProductKey = "YOUR_PRODUCT_KEY";
    /**
     * 初始化quicksdk代码
     * @param savedInstanceState
     */
    @SuppressWarnings("unused")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned first so that static entry points called from Unity can reach this activity.
        instance = this;
        //调用sdk 的oncreate
        Sdk.getInstance().onCreate(this);
        //注册Bugly
        try
        {
        	 // A crash-reporting failure is only printed, so startup continues without it.
        	 CrashReport.initCrashReport(this);
        }
        catch(Exception e)
        {
        	System.out.print("CrashReport.initCrashReport fail:"+e.toString());
        }

        //游戏方向为横屏
        QuickSDK.getInstance().setIsLandScape(true);

        //动态获取权限，已获得权限时直接初始化sdk
        try
        {

        	// The notifiers are set up and init runs now only if both permissions are already
        	// held. Otherwise request code 1 leaves that work to onRequestPermissionsResult.
        	if ((ContextCompat.checkSelfPermission(this, READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED))// 已经获得权限了
            {
            	//初始化回调
                initQkNotifiers();
                //初始化sdk
                Sdk.getInstance().init(this, ProductCode, ProductKey);
            } else
            {
            	 // 权限请求，动态获取权限的方法
                ActivityCompat.requestPermissions(this, new String[]{READ_PHONE_STATE,WRITE_EXTERNAL_STORAGE}, 1);
            }
        	
        } catch (Exception e)
        {
        	e.printStackTrace();
            // If the permission check throws, both permissions are requested again and init is
            // left to the result callback.
            ActivityCompat.requestPermissions(this, new String[]{READ_PHONE_STATE,WRITE_EXTERNAL_STORAGE}, 1);
        }

    }

    /**
     * Scans all running processes for the one whose pid matches this process and returns its name.
     * If there are several matches, the last one wins. Returns null if nothing matches or the
     * lookup throws.
     */
    public static String getProcessName(Context context) {
        String sCurProcessName = null;
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                	sCurProcessName = appProcess.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sCurProcessName;
    }
    
    /**
     * Handles request code 1, which both onCreate and requestPermission use. Only the first result
     * is checked, and that is READ_PHONE_STATE in both requests, so init goes ahead even if
     * storage is denied. An empty result array skips init.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 动态权限申请之后回调，需要重新调用sdk的初始化方法，
    	if (requestCode == 1)
        {
            if (grantResults.length >=1)
            {
                int readPhoneState = grantResults[0];
                if (readPhoneState == PackageManager.PERMISSION_GRANTED)
                {
                    initQkNotifiers();
                    Sdk.getInstance().init(this, ProductCode, ProductKey);
                }
            }
        }
        // Forwarded to the base class for every request code, including code 1.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 6.0以上手机需要动态获取权限
     */
    private void requestPermission() {
        // On Android 6.0 and later, phone state is requested again while it is still missing. This
        // reuses request code 1, so a grant here also registers the notifiers and inits the SDK.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        }
    }


    /**
     * 调用sdk生命周期 方法
     * 游戏不要忽略这些方法的调用
     */
    @Override
    protected void onStart() {
        super.onStart();
        //调用sdk的onStart方法
        Sdk.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //调用sdk的onRestart方法
        Sdk.getInstance().onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //调用sdk的onPause方法
        Sdk.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //调用sdk的onResume方法
        Sdk.getInstance().onResume(this);
        // Runs on every resume, so a missing phone-state permission is asked for again each time
        // the activity returns to the foreground.
        requestPermission();
    }

    @Override
    protected void onStop() {
        super.onStop();
        //调用sdk的onStop方法
        Sdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //调用sdk的onDestroy方法
        Sdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //调用sdk的onNewIntent方法
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after the base handler so the SDK receives results from the screens it opened.
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
    
   
    
    /**
     * Called from Unity, and the jsonStr argument is not read. Login is started on the UI thread,
     * and its result arrives through the LoginNotifier.
     */
    public static void onLogin(String jsonStr) {
    	
        System.out.println( "begin login");
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              	User.getInstance().login(instance);
            }
        });
    }
    
    /**
     * Sends role data from Unity to the SDK. The type is createRole when upType says so. Otherwise
     * it is enterServer when no level is known yet or the level is unchanged, and levelUp in any
     * other case. For example, after login lastLevel is 0, so level 12 reports enterServer. A
     * later report at 13 gives levelUp, and another report at 13 gives enterServer.
     */
    public static void onUpdateRole(String jsonStr)
    {
    	instance.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
            	try
        		{
        			JSONObject dataJson = new JSONObject(jsonStr);
        			String type ;
        			if(dataJson.getString("upType").equals("createRole"))
        			{
        				type = "createRole";
        				Log.i("roleName", "_________________");
        			}
        			else if(lastLevel == 0 || lastLevel == dataJson.getInt("level"))
        				type = "enterServer";
        			else
        			{
        				type = "levelUp";
        				Log.i("level", "_________________");
        			}
        			// Updated on every report, including createRole, so the next comparison uses
        			// this level.
        			lastLevel=dataJson.getInt("level");
        			GameRoleInfo roleInfo = new GameRoleInfo();
        			// Numeric fields are read with getInt and turned into strings. A missing or
        			// non-numeric key throws JSONException, which skips the whole report.
        			roleInfo.setServerID(""+dataJson.getInt("zoneid"));
        			roleInfo.setServerName(dataJson.getString("zonename"));
        			roleInfo.setGameRoleName(dataJson.getString("roleName"));			//角色名称
        			roleInfo.setGameRoleID(dataJson.getString("roleId"));			//角色id
        			roleInfo.setGameUserLevel(""+dataJson.getInt("level"));			//角色等级
        			roleInfo.setVipLevel(dataJson.getString("vipLv"));					//vip等级
        			roleInfo.setGameBalance(""+dataJson.getInt("roleBalance"));			//用户游戏币余额
        			roleInfo.setGameUserLevel(""+dataJson.getInt("level"));
        			// Guild, power and friend fields are fixed values and are not read from the
        			// JSON.
        			roleInfo.setPartyName("无");					//工会，帮派
        			roleInfo.setRoleCreateTime(""+dataJson.getLong("createTime"));	//创建角色时间
        			roleInfo.setPartyId("1100");							//工会id
        			roleInfo.setGameRoleGender(dataJson.getString("gender"));
        			roleInfo.setGameRolePower("10000");						//角色战力
        			roleInfo.setPartyRoleId("11");							//角色工会id
        			roleInfo.setPartyRoleName("无");	//角色工会职位名称
        			roleInfo.setProfessionId(dataJson.getString("professionid"));						//职业id		
        			roleInfo.setProfession(dataJson.getString("profession"));   //职业名称
        			roleInfo.setFriendlist("无");						//好友关系列表
    				
        			// The third argument is true only for createRole reports.
        			User.getInstance().setGameRoleInfo(instance, roleInfo,type.equals("createRole"));
        		}
        		catch (JSONException e)
        		{
        			e.printStackTrace();
        		}
            }
        }); 
    	
    }
    
    /**
     * Tells Unity to return to its login screen by sending a JSON message whose callback is
     * loginOutCallBack. The message is sent from the UI thread.
     */
    private void  doLoginOut(JSONObject json)
	{	
		runOnUiThread(new Runnable()
		{
		
            @Override
            public void run()
            {
            	JSONObject jobj = new JSONObject();
    			try
    			{
    	        	jobj.put("callback", "loginOutCallBack");
    			
    			}
    			catch (JSONException e)
    			{
    				e.printStackTrace();
    			}
    			// Sent even if the put failed, in which case Unity receives an empty object.
    			UnityPlayer.UnitySendMessage("main", "onExternalInterface",jobj.toString());
            }
        });
	}
    
	/**
	 * Used by loginOut and by the logout and switch-account notifiers to put Unity back on its
	 * login view.
	 */
	private void showStartLoginView( ){
		JSONObject jobj = new JSONObject();
		 doLoginOut(jobj);
	}
   
 
    /**
     * Called from Unity, and jsonStr is not read. Unity is told to show its login view before the
     * SDK logout starts. A successful logout then tells Unity again and starts login once more
     * after two seconds.
     */
    public static void loginOut(String jsonStr) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                instance.showStartLoginView();
                User.getInstance().logout(instance);
            }
        });
    }

    /**
     * Relaunches this package's launch activity and clears any activities above it.
     */
    private void restartApplication() {
        final Intent intent = getPackageManager()
                .getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
  
  
    /**
     * Builds role and order data from Unity's JSON and starts the payment. Unlike the other entry
     * points, this runs on the calling thread. A missing key throws JSONException before pay is
     * called, so no order is started.
     */
    public static void onPay(String jsonStr) {
        try
		{
			JSONObject dataJson = new JSONObject(jsonStr);
			System.out.println("onPay");
		
				GameRoleInfo roleInfo = new GameRoleInfo();
				roleInfo.setServerID(""+dataJson.getInt("zoneid"));
				roleInfo.setServerName(dataJson.getString("zonename"));
				roleInfo.setGameRoleName(dataJson.getString("roleName"));			//角色名称
				roleInfo.setGameRoleID(dataJson.getString("roleId"));			//角色id
				roleInfo.setGameUserLevel(""+dataJson.getInt("level"));		//角色等级
				roleInfo.setVipLevel(dataJson.getString("vipLv"));					//vip等级
				roleInfo.setGameBalance(""+dataJson.getInt("roleBalance"));			//用户游戏币余额
				roleInfo.setPartyName("无");					//工会，帮派
				// The creation time here is the current time in milliseconds, not the createTime
				// value that onUpdateRole reads.
				roleInfo.setRoleCreateTime(""+System.currentTimeMillis());	//创建角色时间
	    		OrderInfo orderInfo = new OrderInfo();
	    		orderInfo.setCpOrderID(dataJson.getString("orderId"));						//订单号
	    		orderInfo.setGoodsName(dataJson.getString("productName"));					//商品名称
	    		orderInfo.setCount(dataJson.getInt("count"));							//购买数量
	    		// getDouble keeps a fractional price, so 6.5 stays 6.5 in the order, as
	    		// CallBackMoney below does.
	    		orderInfo.setAmount(dataJson.getDouble("price"));									//此次购买累计金额。
	    		orderInfo.setGoodsID(dataJson.getString("productId"));						//商品id
	    		orderInfo.setGoodsDesc(dataJson.getString("desc"));			//商品描述

	    		//拓展参数
	    		orderInfo.setExtrasParams(getOrderExtraParams(dataJson));
	    		Payment.getInstance().pay(instance, orderInfo, roleInfo);
			// Set only after pay returns. An exception earlier in this method leaves the previous
			// value in place.
			CallBackMoney = dataJson.getDouble("price");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
    }

    /**
     * Copies zoneid, price, channel, roleId, productId, orderId and url into a JSON string for the
     * order's extras. Because the exception is caught after the puts, a missing key keeps the
     * fields copied before it and drops the rest. For example, with no channel key, only zoneid
     * and price remain.
     */
    private static String getOrderExtraParams(JSONObject dataJson ) {
    	 JSONObject jobj = new JSONObject();
 		try
 		{
 			jobj.put("zoneid", dataJson.getInt("zoneid"));
 			jobj.put("price", dataJson.getInt("price"));
 			jobj.put("channel", dataJson.getInt("channel"));
 			jobj.put("roleId", dataJson.getString("roleId"));
 			jobj.put("productId", dataJson.getString("productId"));
 			jobj.put("orderId", dataJson.getString("orderId"));
 			jobj.put("url", dataJson.getString("url")); 
 		}
 		catch (JSONException e)
 		{
 			e.printStackTrace();
 		}
 		return jobj.toString();
    }
    
    
    //返回键弹出退出流程，其余按键交给Unity处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Back starts the exit flow and returns false. Every other key goes to the Unity
            // player.
            if (keyCode == KeyEvent.KEYCODE_BACK){
                doExit();
                return false;
            }else {
                return mUnityPlayer.injectEvent(event);
            }
    }

    /**
     * Uses the channel's own exit dialog when it has one, and otherwise asks the player first. In
     * both cases the activity finishes only when the ExitNotifier reports success.
     */
    private void doExit() {
        //判断渠道是否支持退出弹出框
        if (QuickSDK.getInstance().isShowExitDialog()) {
            //调用SDK的退出方法。
            Sdk.getInstance().exit(this);
        } else {
            //当渠道不支持退出框时，游戏弹出自己的退出框
            new AlertDialog.Builder(this).setTitle("退出").setMessage("是否退出游戏?").setPositiveButton(
                    "确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //用户选择退出游戏后，调用SDK的退出方法
                            Sdk.getInstance().exit(MainActivity.this);
                        }
                    }).setNegativeButton("取消", null).show();
        }
    }

    /**
     * Registers every result callback on QuickSDK in one chain. Both init sites call this just
     * before Sdk.init.
     */
    private void initQkNotifiers() {
        //初始化结果回调
        QuickSDK.getInstance().setInitNotifier(new InitNotifier()
        {
			
			@Override
			public void onSuccess()
			{
				System.out.print( "初始化成功");
			}
			
			@Override
			public void onFailed(String message, String trace)
			{
				System.out.print( "初始化失败:"+message);
			}
		}).setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                if (userInfo != null)
                {
                	System.out.print( "登陆成功\n\rUserID:  "
                            + userInfo.getUID() + "\n\rUserName:  "
                            + userInfo.getUserName() );

 
                  
                    // A fresh login resets the level so that the next role report counts as
                    // entering a server.
                    lastLevel = 0;
                    
                	JSONObject jobj = new JSONObject();
        			try
        			{
        				jobj.put("userId", userInfo.getUID());
        				jobj.put("token", userInfo.getToken());
        				jobj.put("callback", "loginCallBack");
        			}
        			catch (JSONException e)
        			{
        				e.printStackTrace();
        			}
    	           
    	            // Stored in the static field that the UI-thread runnable below reads when it
    	            // runs.
    	            jsonObj = jobj;
        			instance.runOnUiThread(new Runnable()
        			{
        				
        	            @Override
        	            public void run()
        	            {
            				 // Unity receives userId, token and a callback of loginCallBack.
            				 UnityPlayer.UnitySendMessage("main", "onExternalInterface",jsonObj.toString());
        	            	
        	            }
        	        });

                }
            }
            @Override
            public void onCancel() {
            	System.out.print( "取消登陆");
            }

            @Override
            public void onFailed(String message, String trace) {
            	System.out.print( "登陆失败:"+message);
            }
        }).setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
            	System.out.print( "注销成功");
                // Unity returns to its login view at once. onLogin is then called after 2000 ms on
                // the Timer's thread, and onLogin itself moves the login to the UI thread.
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
    			}, 2000);
            }

            @Override
            public void onFailed(String message, String trace) {
            	System.out.print( "注销失败:"+message);
            }
        }).setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // A null userInfo skips everything, so Unity is not reset and no new login starts.
                if (userInfo != null)
                {
                	System.out.print( "切换账号成功\n\rUserID:  "
                            + userInfo.getUID() + "\n\rUserName:  "
                            + userInfo.getUserName() );

                  
                    // Same as logout success: Unity goes back to its login view and login starts
                    // again after two seconds.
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
        			}, 2000);

                }
            }

            @Override
            public void onFailed(String message, String trace) {
            	System.out.print( "切换账号失败:"+message);
            }

            @Override
            public void onCancel() {
            	System.out.print( "取消切换账号");
            }
        }).setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
            	if(CallBackMoney != 0)
            	{

            	}
            	System.out.print( "支付成功，sdkOrderID:"+sdkOrderID+",cpOrderID:"+cpOrderID);
            	
            }

            @Override
            public void onCancel(String cpOrderID) {
            	System.out.print( "支付取消，cpOrderID:"+cpOrderID);
            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
            	System.out.print( "支付失败:pay failed,cpOrderID:"+ cpOrderID + ",message:" + message);
            }
        }).setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                // The only place the activity finishes itself, reached through either exit path in
                // doExit.
                MainActivity.this.finish();
            }

            @Override
            public void onFailed(String message, String trace) {
            	System.out.print( "退出失败："+message);
            }
        });
    }
}
